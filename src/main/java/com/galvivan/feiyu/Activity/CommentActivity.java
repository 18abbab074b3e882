/*
 * Lists the comments of one news item in a pull-to-refresh list and collects the user's comments,
 * replies and likes for a single batch upload. getData runs the comments request on a background
 * task. Its callback then rebuilds or extends the shared data list on the UI thread: hot comments
 * first, then comments sent in this session, then fetched pages. hotNum records where the hot
 * block ends. Sending a comment or liking clears hasPost. onPause then calls postMessage, which
 * serializes commentList, rePlyList and zanList, sends them with the news and user ids, and
 * empties them once the send returns.
 */
package com.galvivan.feiyu.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.galvivan.feiyu.Adapter.AllCommentAdapter;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.CommenApi;
import com.galvivan.feiyu.model.Comment;
import com.galvivan.feiyu.pullRefresh.PullToRefreshBase;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;
import com.galvivan.feiyu.tool.GlobalParams;
import com.galvivan.feiyu.tool.MyListView;
import com.galvivan.feiyu.tool.StringUtils;
import com.umeng.fb.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论页面
 * 
 */
public class CommentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * newsID stays 0 when the intent has no extras. page is the last page requested. hasComment is
	 * 1 once a plain comment has been sent; a later reply leaves it so.
	 */
	private int newsID, page, hasComment; // 页面跳入是必须用到的
	/**
	 * userID is re-read in onResume, so a login made on LoginBeforeActivity takes effect here;
	 * while it is empty, the send button opens the login screen instead.
	 */
	private String sendKey, userID; // 需要用到的变量
	private PullToRefreshListView list;// 滑动刷新列表
	/**
	 * Ordered as hotNum hot comments, then this session's sent entries, then fetched pages; click
	 * positions and insertions rely on this order.
	 */
	private List<Comment> data; // 添加所有评论列表
	private List<Comment> hotData; // 添加热门评论列表
	private MyListView hostList;// 点击热门评论显示;
	private AllCommentAdapter adapter, hotAdapter; // 所有评论适配器
	private Button sendBtn; // 发送评论按钮
	private EditText sendEdit; // 发送评论文本框
	private TextView Commenttext;// 无评论文本
	private RelativeLayout re;// 有评论时显示

	/************ 上传评论和赞所需要的信息 *******************/
	// 上传的所有评论
	List<String> commentList = new ArrayList<String>();
	/**
	 * Display entries for everything sent this session; getData(1) puts them back right after the
	 * hot block, so a reload before upload does not hide them.
	 */
	List<Comment> commentsList = new ArrayList<Comment>();
	// 上传的点赞
	List<String> zanList = new ArrayList<String>();

	/**
	 * True after a logged-in user taps a comment row; any scroll state change sets it back to
	 * false.
	 */
	private boolean isReply;// 判断是否点击回复选项
	Comment comItem;

	List<Comment> rePlyList = new ArrayList<Comment>();
	/**
	 * Cleared by a send or a logged-in like tap, and set again in onPause after postMessage is
	 * started.
	 */
	private boolean hasPost = true; // 为false时有待上传的评论或赞

	InputMethodManager imm;// 隐藏键盘

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// 修改标题栏
		((TextView) findViewById(R.id.title_text)).setText("评论");
		// 标题栏转跳
		RelativeLayout backRe = (RelativeLayout) findViewById(R.id.title_back_re);
		sendBtn = (Button) findViewById(R.id.commentpop_send_btn);
		sendEdit = (EditText) findViewById(R.id.commentpop_send_edit);
		re = (RelativeLayout) findViewById(R.id.comment_re);
		// 如没有请求到数据则显示
		Commenttext = (TextView) findViewById(R.id.comment_comment_text);
		// 获取输入键盘方式
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 获取跳转时传递的参数,文章ID
		if (getIntent().getExtras() != null) {
			newsID = getIntent().getExtras().getInt("newsid");
		}
		// 获取用在id;
		userID = GlobalParams.user.getUser_id();

		backRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivityWithAnim();
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});

		list = (PullToRefreshListView) findViewById(R.id.comment_listview);
		data = new ArrayList<Comment>();
		// 设置全部评论的评论列表
		adapter = new AllCommentAdapter(data, this, zanList,
				new CommentzanClick() {

					// 未登录点赞时执行转跳
					@Override
					public void zanOnclick() {
						// A like tap while logged out opens the login screen; otherwise it only
						// marks the batch as pending, since the like ids are in zanList, which the
						// adapter received.
						if (!GlobalParams.hasLogin) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("toUserInfo", false);
							startActivityWithSlideAnimation(
									LoginBeforeActivity.class, bundle);
						} else {
							hasPost=false;
						}
					}
				});
		list.setAdapter(adapter);
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 获取item的comItem
				if (arg2 <= hotNum + 1 && arg2 > 1) {
					// Hot rows sit two positions after their data index and the rest three;
					// positions 0, 1 and hotNum+2 are ignored. With hotNum=3, positions 2-4 map to
					// data 0-2, position 5 is ignored, and position 6 maps to data[3].
					comItem = data.get(arg2 - 2);
				} else if (arg2 <= hotNum + 2) {
					return;
				} else {
					comItem = data.get(arg2 - 3);
				}

				if (!GlobalParams.hasLogin) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("toUserInfo", false);
					startActivityWithSlideAnimation(LoginBeforeActivity.class,
							bundle);
				} else {
					// The next send becomes a reply to comItem until a scroll resets the mode.
					sendEdit.setHint("回复'" + comItem.getUser_name() + "':");
					isReply = true;
				}

			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(sendEdit.getText().toString())) {
					Toast.makeText(getApplicationContext(), "评论不能为空",
							Toast.LENGTH_LONG).show();

				} else if (StringUtils.isEmpty(userID)) {

					Bundle bundle = new Bundle();
					bundle.putBoolean("toUserInfo", false);
					startActivityWithSlideAnimation(LoginBeforeActivity.class,
							bundle);
				} else {
					// This local copy of the text shadows the sendKey field.
					String sendKey = sendEdit.getText().toString();
					Commenttext.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// 将一条评论显示在列表上
					Comment comment = new Comment();
					// Seconds, not milliseconds, since the epoch.
					comment.setComments_ctime(System.currentTimeMillis() / 1000);
					comment.setUser_icon(GlobalParams.user.getUser_icon());
					comment.setUser_name(GlobalParams.user.getUser_name());
					// A reply builds two objects: comment1 carries the "回复'name':" prefix and is
					// the one shown and kept in commentsList, while comment holds the raw text and
					// goes to rePlyList for upload. Both get the target's comments_id in
					// comment_num, and hasComment is left unchanged.
					if (isReply) {
						Comment comment1 = new Comment();
						comment1.setComments_ctime(System.currentTimeMillis() / 1000);
						comment1.setUser_icon(GlobalParams.user.getUser_icon());
						comment1.setUser_name(GlobalParams.user.getUser_name());
						comment1.setComments_content("回复'" + comItem.getUser_name() + "':"
								+ sendKey);
						comment1.setComment_num(comItem.getComments_id());
						
					
						comment.setComments_content(sendKey);
						comment.setComment_num(comItem.getComments_id());
						commentsList.add(comment1);
						rePlyList.add(comment);
						// Inserting at hotNum puts the new entry first after the hot block; with
						// two hot comments it lands at index 2.
						data.add(hotNum, comment1);
					} else {
						comment.setComments_content(sendKey);
						commentsList.add(comment);
						// Plain comments upload only as their text, and hasComment=1 is passed to
						// SendComment.
						commentList.add(sendKey);
						hasComment = 1;
						data.add(hotNum, comment);
					}

					Commenttext.setVisibility(View.GONE);
					re.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					sendEdit.setText("");
					// Marks the batch as pending so the next onPause uploads it.
					hasPost=false;
				}
			}
		});

		// Any scroll state change ends reply mode and restores the default hint.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 输入框获得焦点，并恢复为普通评论模式
				sendEdit.requestFocus();
				sendEdit.setHint("想评论么？点这里！点这里...");
				isReply = false;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
 
		// Type 1 loads page 1 and fills in the hot comments.
		getData(1);	
		getHotComment(); // 获取热门评论;
	}
	
	/**
	 * Size of the hot block at the head of data, set by each getData(1) callback; it is both the
	 * insertion index for new comments and the click offset.
	 */
	private int hotNum=0; // 做全部评论的偏移量

	private void getHotComment() {
		
		 
	}

	/**
	 * Type 1 reloads from page 1 and type 2 appends the next page. The task returns "true", "null"
	 * (empty page) or "false" (exception), and the callback acts on that.
	 */
	private void getData(final int type) { // 请求评论数据
		// Filled by the task and put into data by the callback, on the UI thread that the list
		// reads data on.
		final List<Comment> hotFetched = new ArrayList<Comment>();
		final List<Comment> fetched = new ArrayList<Comment>();
		Callback call = new Callback() {
			@Override
			public void handleResult(String result) {
				// "null" still merges, so an empty first page still restores the hot and local
				// entries. Example: 2 hot, 1 local and 10 fetched give data of size 13 with
				// hotNum=2.
				if (!result.equals("false")) {
					if (type == 1) {
						data.clear();
						data.addAll(hotFetched);
						hotNum = hotFetched.size();
						data.addAll(commentsList);
					}
					data.addAll(fetched);
				}
				// On "true" the view is refreshed only when data is non-empty, "null" refreshes
				// and reports that everything has loaded, and "false" shows an error toast.
				if (result.equals("true")) {
					if (data.size() > 0) {
						Commenttext.setVisibility(View.GONE);
						re.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				} else if (result.equals("false")) {
					Toast.makeText(getApplicationContext(), "获取数据错误",
							Toast.LENGTH_SHORT).show();
				}else if(result.equals("null")){
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplication(), "已经加载全部内容", Toast.LENGTH_SHORT).show();
				}
				// Called for every result so the refresh indicator always stops.
				list.onRefreshComplete();
			}
		};
		new DataAsyncTask(call, true) {
			@Override
			protected String doInBackground(String... args) {
				SystemClock.sleep(500);
				List<Object> list=null;
				try {
					// page is changed on the background thread before the request; type 2 moves
					// one page ahead of the last request.
					if (type==2) {
						page++;
					} else {
						page = 1;
					}
					CommenApi dataC = new CommenApi();
					// Pages hold 10 comments; the returned list has all comments at index 0 and
					// hot comments at index 1.
					list = dataC.getAllCommenList(newsID, page, 10,
							true);
					if (type==1) {
						page=1;
						if (list!=null) {
							
							List<Comment> mListhot=(List<Comment>) list.get(1);
							if (mListhot!=null) {
								for (Comment comment : mListhot) {
									// Hot comments are flagged before they reach data.
									comment.setHot(true);
								}
								hotFetched.addAll(mListhot);
							}

							List<Comment> mList = (List<Comment>) list.get(0);
							if (mList != null) {

								fetched.addAll(mList);
							}
							if (mList.size()==0) {
								return "null";
							}
						}
					}else {
						if (list!=null) {
							
							List<Comment> mList = (List<Comment>) list.get(0);
							if (mList != null) {
								fetched.addAll(mList);
							}
							if (mList.size()==0) {
								return "null";
							}
						}
						if (list.size()==0) {
							return "null";
						}

					}

				} catch (Exception e) {
					// Any exception leaves data untouched, because the callback skips merging on
					// "false".
					return "false";
				}
				return "true";
			}
		}.executeProxy("");

	}

	private void postMessage() { // 发布评论信息
		Callback call = new Callback() {

			@Override
			public void handleResult(String result) {
				result.equals("true");
			}
		};
		new DataAsyncTask(call, false) {
			@Override
			protected String doInBackground(String... args) {
				try {
					// commentList becomes a JSON array of strings, while rePlyList is serialized
					// from its Comment objects by fastjson.
					JSONArray jsonArray = new JSONArray();
					jsonArray.addAll(commentList);
					JSONArray jsonArray1 = new JSONArray();
					jsonArray1.addAll(rePlyList);
					String rePlycomment = jsonArray1.toJSONString();
					String comments = jsonArray.toJSONString();
					Log.e("comments", comments);
					CommenApi dataC = new CommenApi();
					String supID = "";
					// Joins the like ids with commas: ["5","8","9"] gives "5,8,9", and an empty
					// list gives "".
					for (int j = 0; j < zanList.size(); j++) {
						if (j == 0) { // 如果从第一个开始
							supID += zanList.get(j);
						} else {
							supID += "," + zanList.get(j);
						}
					}
					dataC.SendComment(newsID, userID, hasComment, comments,
							supID, rePlycomment);
					// Reached only when SendComment throws nothing; on an exception all four lists
					// keep their entries.
					commentList.clear();
					commentsList.clear();
					zanList.clear();
					rePlyList.clear();
				} catch (Exception e) {
					e.printStackTrace();
					return "false";
				}
				return "true";
			}
		}.executeProxy("");

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 下拉刷新
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			getData(1);
		}
		// 上拉加载更多
		else {
			getData(2);
		}

	}
	 
	// 接口类，接收点赞操作
	public interface CommentzanClick {
		/**
		 * Called by the adapter on a like tap.
		 */
		void zanOnclick();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Picks up a user id set while this screen was covered, such as after logging in.
		userID = GlobalParams.user.getUser_id();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Starts at most one upload per pause and only when something is pending.
		if (!hasPost) {
			postMessage();
			hasPost=true;
		}
	}
	
}
