/*
 * Reads a home-page ID from the JSON stored under allId, keyed by the page name with 1 appended.
 */
package com.telvotec.fragment.state;

import android.content.Context;

import com.telvotec.utils.SPIdUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 首页状态：获取首页某个功能的页面ID
 */
public class HomeState implements State {

	@Override
	public String queryId(Context context,String pageName) {
		// 获取首页的页面ID，以JSONObject的保存，首页以1结尾
		String allId = (String) SPIdUtils.get(context, "allId", "");
		
		String pageId="";
		try {
			JSONObject json=new JSONObject(allId);
			pageId = json.getString(pageName + "1");
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		// Returns an empty string when the stored text is not JSON or lacks the key.
		return pageId;
	}

}
