/*
 * Holds the news API request addresses as static strings, each built by appending an action name
 * to the shared Host_url prefix.
 */
package com.galvivan.feiyu.net;

/**
 * 该类是关于网络请求的一些地址内容
 */
public class Url {
	
	/**
	 * Shared prefix for every address below; they are concatenated from it once, when the class
	 * initializes, so reassigning it later leaves them unchanged.
	 */
	public static String Host_url = "http://news.example/index.php/api/index/android_v1/opt/";
	
	public static String Login_url = Host_url + "login";
	
	public static String UserInfo_url = Host_url + "getuserinfo";
	
	/**
	 * Ends with a slash, like Search, so any text appended to it becomes a further path segment.
	 */
	public static String Newslist = Host_url + "getnewslist_new/";
	
	public static String Search = Host_url + "search/";
	
	public static String Newsinfo = Host_url + "getnewsinfo";
	
	public static String Newscommment = Host_url + "getnewscommment";
	
	public static String Dofavorite = Host_url + "dofavorite";
	
	public static String Favoritelist = Host_url + "getfavoritelist";
	
	public static String DeleteFavorite = Host_url + "unfavorite";
	
	public static String Docomment = Host_url + "readnews";
	
	public static String Commentlist = Host_url + "getcommentlist";
	
	public static String Doshare = Host_url + "doshare";
	
	public static String Sharelist = Host_url + "getsharelist";
	
	public static String Feedback = Host_url + "feedback";
	
	public static String Version = Host_url + "getversion";
	
	public static String ReadNews = Host_url + "readnews";
	
	/**获取可订阅的栏目列表*/
	public static String GetBook = Host_url + "getbook";
	
	/**订阅请求地址*/
	public static String Book = Host_url + "book";
	
	/**获取我订阅的内容*/
	public static String MySubscribe = Host_url + "getmybook";
	
	/**获取订阅栏目的新闻资讯*/
	public static String SubscribeNewsList = Host_url + "getbooknews";
	
	/**解除订阅该栏目*/
	public static String DeleteSubscribe = Host_url + "unbook";
}
