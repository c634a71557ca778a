/*
 * Reads a my-service page ID from the JSON stored under allId, keyed by the page name with 2
 * appended.
 */
package com.telvotec.fragment.state;

import android.content.Context;

import com.telvotec.utils.SPIdUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的服务状态
 */
public class MyServiceState implements State {

	@Override
	public String queryId(Context context,String pageName) {
		// 获取我的服务的页面ID，以JSONObject的保存，我的服务名称以2结尾
		String allId = (String) SPIdUtils.get(context, "allId", "");
		String pageId="";
		try {
			JSONObject json=new JSONObject(allId);
			pageId=(String) json.get(pageName+"2");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parse failure or a missing key returns an empty string.
		return pageId;
	}

}
