/*
 * Posts news_id to the Newsinfo endpoint and returns the reply's news_url field. It returns ""
 * when the reply is empty or unparsable, fails checkResponse, or has no news_url, because
 * getString throws and the catch leaves url unchanged.
 */
package com.galvivan.feiyu.api;

import com.galvivan.feiyu.net.HttpClientUtil;
import com.galvivan.feiyu.net.Url;
import com.galvivan.feiyu.tool.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdApi extends AppApi {
	public AdApi() {

	}

	public String getAdUrl(int news_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", news_id + "");

		String result = HttpClientUtil.sendPost(Url.Newsinfo, params);

		String url = "";
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (checkResponse(jsonObject)) {
					url = jsonObject.getString("news_url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

}
