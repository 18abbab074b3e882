/*
 * Sends POST requests with the JDK's HttpURLConnection and returns the response body as a UTF-8
 * string. Both public methods only build a body and a content type and then share one private
 * sender. Every failure path, including encoding errors, a non-200 status and any exception, ends
 * in null, so callers must check for null rather than catch exceptions.
 */
package com.galvivan.feiyu.net;

import com.alibaba.fastjson.JSON;

import com.galvivan.feiyu.tool.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：以POST提交参数，返回服务器的回复；任何失败都返回null
 */
public class HttpClientUtil {

	/**
	 * In milliseconds, applied to both the connect and the read timeout, so a single request can
	 * wait up to about 20 s.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 以表单(application/x-www-form-urlencoded)提交参数
	 */
	public static String sendPost(String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// An ampersand goes in front of every pair except the first; for example, a=1 and
				// b=x y become a=1&b=x+y.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return post(url, body.toString(), "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/**
	 * 把参数作为一个JSON对象提交
	 */
	public static String sendPostJsonArray(String url, Map<String, String> params) {
		// The whole map is serialized by fastjson as one JSON object.
		return post(url, JSON.toJSONString(params), "application/json; charset=UTF-8");
	}

	/**
	 * Must run off the main thread; on Android a network call there throws, and that exception is
	 * caught below and turned into null.
	 */
	private static String post(String url, String body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only 200 counts as success; any other status, including other 2xx codes, returns
			// null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// The whole body is collected in memory in 4 KB reads before it is decoded.
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			// The URL is logged together with the exception so a failure can be matched to its
			// request.
			Logger.e("HttpClientUtil", url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null returns.
				conn.disconnect();
			}
		}
	}
}
