/*
 * Shows a web page for one service item with a horizontally scrolling row of text tabs above it.
 * onCreate reads the item fields from the json extra, and initView registers this screen as the
 * OnWebUrlListener of a LoadWeb on the WebView, whose onWebUrl callback posts the url-encoded ids
 * to index_url. initData keeps the top-level entries of the menu_list extra in oneList, and each
 * entry gets one TextView in linearlayout, so child index i and oneList index i refer to the same
 * menu. A tap loads that menu's url, and moveTitleLabel marks the label red and scrolls it into
 * view.
 */
package com.telvotec.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotec.activity.myeid.EnterServiceActivity;
import com.telvotec.activity.myeid.R;
import com.telvotec.base.BaseActivity;
import com.telvotec.bean.Menu;
import com.telvotec.engine.LoadWeb;
import com.telvotec.inter.OnWebUrlListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopTabActivity extends BaseActivity implements View.OnClickListener, OnWebUrlListener {

	private ImageButton ib_man;
	private LinearLayout linearlayout, ib_arrows, ll_progress;
	private TextView tv_title;
	/**
	 * Index of the last selected label, starting at 0; moveTitleLabel compares it with the new
	 * index to pick a scroll rule.
	 */
	private int mPreSelectItem;
	private WebView webView;
	/**
	 * Each map holds the name and url of one top-level menu, in menu_list order.
	 */
	private ArrayList<Map<String, Object>> oneList;
	private JSONObject jsonObject;
	private int item_id;
	private String item_name, index_url, appId, appeidcode, idhash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toptab);
		// The json extra carries item_name, item_id, index_url and the three ids posted in
		// onWebUrl. A missing key reads as empty (item_id as 0).
		String json = getIntent().getStringExtra("json");
		try {
			jsonObject = new JSONObject(json);
			item_name = jsonObject.optString("item_name");
			item_id = jsonObject.optInt("item_id");
			index_url = jsonObject.optString("index_url");
			appId = jsonObject.optString("appId");
			appeidcode = jsonObject.optString("appeidcode");
			idhash = jsonObject.optString("idhash");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		initView();
	}

	@Override
	public Activity getInstance() {
		return this;
	}

	/**
	 * Posts appId, appeidcode and idhash as a url-encoded form body, e.g. idhash a/b is sent as
	 * a%2Fb; a value whose encoding throws is sent empty.
	 */
	@Override
	public void onWebUrl() {
		String encodedAppId = "";
		String encodedAppeidcode = "";
		String encodedIdhash = "";
		try {
			encodedAppId = URLEncoder.encode(appId, "utf-8");
			encodedAppeidcode = URLEncoder.encode(appeidcode, "utf-8");
			encodedIdhash = URLEncoder.encode(idhash, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String postData = "appId=" + encodedAppId + "&appeidcode=" + encodedAppeidcode + "&idhash=" + encodedIdhash;
		webView.postUrl(index_url, postData.getBytes());
		// Progress 0 shows the loader and hides the page, 100 reverses that, and other values
		// change nothing.
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					ll_progress.setVisibility(View.INVISIBLE);
					webView.setVisibility(View.VISIBLE);
				} else if (newProgress == 0) {
					ll_progress.setVisibility(View.VISIBLE);
					webView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void initView() {
		linearlayout = findViewById(R.id.linearlayout);
		ib_arrows = findViewById(R.id.ib_arrows);
		tv_title = findViewById(R.id.tv_title);
		ib_man = findViewById(R.id.ib_man);
		tv_title.setText(item_name);
		webView = findViewById(R.id.webview);
		ll_progress = findViewById(R.id.ll_progress);
		LoadWeb lWeb = new LoadWeb(ll_progress, webView);
		lWeb.setOnWebUrlListener(this);
		lWeb.setWeb();
		ib_arrows.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ib_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent jumpIntent = new Intent(TopTabActivity.this, EnterServiceActivity.class);
				jumpIntent.putExtra("item_name", item_name);
				jumpIntent.putExtra("item_id", item_id);
				startActivity(jumpIntent);
				finish();
			}
		});
		// Has to run before the loop below, which reads oneList.
		initData();
		for (int i = 0; i < oneList.size(); i++) {
			TextView label = new TextView(this);
			// The width is taken with the label's default paint, before setTextSize(18) is
			// applied; the layout then asks for 2.5 times it with weight 1, e.g. 40 px of text
			// requests 100 px.
			int textWidth = (int) (label.getPaint().measureText((String) oneList.get(i).get("name")));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (textWidth * 2.5), LinearLayout.LayoutParams.MATCH_PARENT, 1);
			label.setLayoutParams(lp);
			label.setTextSize(18);
			label.setText((String) oneList.get(i).get("name"));
			label.setGravity(Gravity.CENTER);
			label.setOnClickListener(this);
			label.setTextColor(Color.BLACK);
			linearlayout.addView(label);
		}
	}

	private void initData() {
		List<Menu.ResultObject.MenusObject> menusObjectList = (List<Menu.ResultObject.MenusObject>) getIntent().getSerializableExtra("menu_list");
		oneList = new ArrayList<Map<String, Object>>();
		for (Menu.ResultObject.MenusObject menusObject : menusObjectList) {
			// Only entries with a parentId of 0 or below count as top-level; all others are left
			// out.
			if (menusObject.getParentId() <= 0) {
				HashMap<String, Object> oneMap = new HashMap<String, Object>();
				oneMap.put("name", menusObject.getName());
				oneMap.put("url",menusObject.getUrl());
				oneList.add(oneMap);
			}
		}
	}

	/**
	 * Finds the tapped label's index by identity and uses it to index oneList, which works because
	 * both were built in the same order.
	 */
	@Override
	public void onClick(View v) {
		for (int i = 0; i < linearlayout.getChildCount(); i++) {
			TextView child = (TextView) linearlayout.getChildAt(i);
			if (child == v) {
				webView.loadUrl((String) oneList.get(i).get("url"));
				moveTitleLabel(i);
				break;
			}
		}
	}

	/**
	 * Colors the selected label red and the rest black, then scrolls the parent
	 * HorizontalScrollView toward centering it; leftPos sums the widths of the labels before sel
	 * and width sums all of them.
	 */
	private void moveTitleLabel(int sel) {
		int leftPos = 0;
		int width = 0;
		// Measures the row and pins its layout width to the measured width, vertically centered;
		// the loop below reads the children's measured widths.
		linearlayout.measure(linearlayout.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(linearlayout.getMeasuredWidth(),
				ViewGroup.LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.CENTER_VERTICAL;
		linearlayout.setLayoutParams(fl);
		for (int i = 0; i < linearlayout.getChildCount(); i++) {
			TextView child = (TextView) linearlayout.getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			if (i < sel)
				leftPos += childWidth;
			width += childWidth;
			if (sel != i)
				child.setTextColor(Color.BLACK);
			else
				child.setTextColor(Color.RED);
		}
		View selView = linearlayout.getChildAt(sel);
		int selWidth = selView.getMeasuredWidth();
		int selWidthNext = 0;
		// selWidthNext stays 0 for both the first and the last label.
		if (sel > 0) {
			if (sel == linearlayout.getChildCount() - 1)
				selWidthNext = 0;
			else
				selWidthNext = linearlayout.getChildAt(sel + 1).getMeasuredWidth(); // 偷懒
		}
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// E.g. leftPos 500, selWidth 100 and a 720 px screen give scrollLeft 500 - 310 = 190.
		// Moving right, it scrolls only once leftPos plus the selected and next widths reach half
		// the screen; otherwise only if width minus leftPos does.
		int scrollLeft = leftPos - (screenWidth - selWidth) / 2;
		// 判断滚动方向，是否偷懒.
		if (mPreSelectItem < sel) {
			int totalLeft = leftPos + selWidth + selWidthNext;
			if (totalLeft >= (screenWidth / 2))
				((HorizontalScrollView) linearlayout.getParent()).setScrollX(scrollLeft);
		} else {
			if ((width - leftPos) >= (screenWidth / 2))
				((HorizontalScrollView) linearlayout.getParent()).setScrollX(scrollLeft);
		}
		mPreSelectItem = sel;
	}

}
