/*
 * Shows a web page for one service item under a title bar, with up to three bottom tabs built from
 * a serialized menu list passed in the intent. onCreate reads the item fields from the json extra,
 * then initView finds the views and registers this screen as the OnWebUrlListener of a LoadWeb on
 * the WebView; the onWebUrl callback posts the url-encoded ids to index_url. initOneMenu lays out
 * the tab bar from the menu count. A tab tap either opens a popup list of that menu's children
 * above the tab or loads the menu's own url, and a popup row tap loads that child's url.
 */
package com.telvotec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvotec.activity.myeid.EnterServiceActivity;
import com.telvotec.activity.myeid.R;
import com.telvotec.base.BaseActivity;
import com.telvotec.bean.Menu;
import com.telvotec.engine.LoadWeb;
import com.telvotec.engine.PopListAdapter;
import com.telvotec.inter.OnWebUrlListener;
import com.telvotec.utils.Function;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopTabActivity extends BaseActivity implements View.OnClickListener, OnWebUrlListener, AdapterView.OnItemClickListener {
	private final static String TAG = "PopTabActivity";

	private ImageView iv_poptab;
	private TextView tv_title, tv_tab1, tab2, tab3;
	private View view, one_view, two_view;
	private LinearLayout ll_progress, basefunction, healthfile, baseinfo, ic_bottom, ll_bottom;
	private WebView webView;
	private PopupWindow popupWindow;
	private JSONObject jsonObject;
	/**
	 * Indexes 0, 1 and 2 back the basefunction, healthfile and baseinfo tabs; read from the
	 * menu_list extra.
	 */
	private List<Menu.ResultObject.MenusObject> menusObjectList;
	private int item_id;
	private String item_name, index_url, appId, appeidcode, idhash;
	/**
	 * Set just before each showPop so onItemClick resolves positions against the same list the
	 * popup adapter shows.
	 */
	private List<Menu.ResultObject.MenusObject.ChildrenObject> children;
	private LinearLayout ll_menu1, ll_menu2, ll_menu3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poptab);
		// The json extra carries item_name, item_id, index_url and the three ids posted in
		// onWebUrl. A missing key reads as empty (item_id as 0), and the view is still built.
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
	 * Builds a form body such as appId=a+b&appeidcode=...&idhash=... (URLEncoder turns a space
	 * into +) and posts it to index_url; if encoding throws, that value stays empty but its key is
	 * still sent.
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
		// Installed after the post: progress 0 shows the loader and hides the page, 100 reverses
		// that, and values in between leave visibility unchanged.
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
		ic_bottom = findViewById(R.id.ic_bottom);
		LinearLayout ib_arrows = findViewById(R.id.ib_arrows);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(item_name);
		ImageButton ib_man = findViewById(R.id.ib_man);
		ib_arrows.setOnClickListener(this);
		ib_man.setOnClickListener(this);
		webView = findViewById(R.id.webview);
		ll_progress = findViewById(R.id.ll_progress);
		LoadWeb lWeb = new LoadWeb(ll_progress, webView);
		lWeb.setOnWebUrlListener(this);
		lWeb.setWeb();
		view = findViewById(R.id.view);
		iv_poptab = findViewById(R.id.iv_poptab);
		ll_menu1 = findViewById(R.id.ll_menu1);
		tv_tab1 = findViewById(R.id.tv_tab1);
		basefunction = findViewById(R.id.basefunction);
		ll_menu2 = findViewById(R.id.ll_menu2);
		tab2 = findViewById(R.id.tab2);
		healthfile = findViewById(R.id.healthfile);
		ll_menu3 = findViewById(R.id.ll_menu3);
		tab3 = findViewById(R.id.tab3);
		baseinfo = findViewById(R.id.baseinfo);
		ll_bottom = findViewById(R.id.ll_bottom);
		one_view = findViewById(R.id.one_view);
		two_view = findViewById(R.id.two_view);

		// initOneMenu calls size() on this list right away, so the screen expects the menu_list
		// extra to be set.
		menusObjectList = (List<Menu.ResultObject.MenusObject>) getIntent().getSerializableExtra("menu_list");
		// Runs after every tab view has been found, because it sets their text and visibility.
		initOneMenu();
		basefunction.setOnClickListener(this);
		healthfile.setOnClickListener(this);
		baseinfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_arrows:
			finish();
			break;
		case R.id.basefunction:
			// An empty label stops the && before menusObjectList is indexed, so only tabs whose
			// text initOneMenu filled reach get(0); with children the popup opens, with none the
			// menu's own url loads.
			if (!TextUtils.equals("", tv_tab1.getText()) && menusObjectList.get(0).getChildren().size() > 0) {
				children = menusObjectList.get(0).getChildren();
				showPop(basefunction, children);
			} else if (!TextUtils.equals("", tv_tab1.getText()) && menusObjectList.get(0).getChildren().size() == 0) {
					webView.loadUrl(menusObjectList.get(0).getUrl());
			}
			break;
		case R.id.healthfile:
			if (!TextUtils.equals("", tab2.getText()) && menusObjectList.get(1).getChildren().size() > 0) {
				children = menusObjectList.get(1).getChildren();
				showPop(healthfile, children);
			} else if (!TextUtils.equals("", tab2.getText()) && menusObjectList.get(1).getChildren().size() == 0) {
					webView.loadUrl(menusObjectList.get(1).getUrl());
			}
			break;
		case R.id.baseinfo:
			if (!TextUtils.equals("", tab3.getText()) && menusObjectList.get(2).getChildren().size() > 0) {
				children = menusObjectList.get(2).getChildren();
				showPop(baseinfo, children);
			} else if (!TextUtils.equals("", tab3.getText()) && menusObjectList.get(2).getChildren().size() == 0) {
					webView.loadUrl(menusObjectList.get(2).getUrl());
			}
			break;
		// Opens EnterServiceActivity with this item's name and id, then closes this screen.
		case R.id.ib_man:
			Intent jumpIntent = new Intent(PopTabActivity.this, EnterServiceActivity.class);
			jumpIntent.putExtra("item_name", item_name);
			jumpIntent.putExtra("item_id", item_id);
			startActivity(jumpIntent);
			finish();
			break;
		}
	}

	/**
	 * Inflates a list of the given children and shows it in a new PopupWindow, replacing the field
	 * so onItemClick dismisses the latest popup.
	 */
	private void showPop(View v, List<Menu.ResultObject.MenusObject.ChildrenObject> list) {
		View view = View.inflate(this, R.layout.pop_tab, null);
		ListView listView = view.findViewById(R.id.listview);
		listView.setAdapter(new PopListAdapter(this, list));
		listView.setOnItemClickListener(this);
		Function.getTotalHeightofListView(listView);
		// The height is read from the list's layout params after Function.getTotalHeightofListView
		// runs, so that call has to come first; the width is 104 dp, e.g. 208 px at density 2.0.
		popupWindow = new PopupWindow(view, dp2px(this, 104.0f), listView.getLayoutParams().height);
		// 设置触摸外部时消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Centers the popup on the tab, e.g. a 300 px tab and a 208 px popup give xoff 46; y is
		// the tab's top minus the popup height, so the popup sits directly above the tab.
		int xoff = (v.getWidth() - popupWindow.getWidth()) / 2;
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + xoff, location[1] - popupWindow.getHeight());
	}

	/**
	 * Dismisses the popup first, then loads the chosen child's url; an empty url leaves the
	 * current page as it is.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		popupWindow.dismiss();
		String children_url = children.get(position).getUrl();
		if (!TextUtils.isEmpty(children_url)) {
			webView.loadUrl(children_url);
		}
	}

	/**
	 * 
	 * 手机像素转换，在不同的手机上都以dp为单位，
	 * 
	 * px在不同手机上显示出来的密度不一样，所以在不同手机上都采用dp作为单位使用同一的标准
	 * 
	 */
	public static int dp2px(Context context, float dpValue) {
		// 像素密度
		final float scale = context.getResources().getDisplayMetrics().density;
		// 0.5f是用作四舍五入
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Chooses the layout by menu count: 0 hides the whole bottom bar, 1 or 2 show that many tabs
	 * with the matching dividers, and 3 or more show three tabs, so menus past the third get none.
	 */
	private void initOneMenu() {
		switch (menusObjectList.size()) {
		case 0:
			ic_bottom.setVisibility(View.GONE);
			break;
		case 1:
			tv_tab1.setText(menusObjectList.get(0).getName());
			basefunction.setVisibility(View.VISIBLE);
			healthfile.setVisibility(View.GONE);
			baseinfo.setVisibility(View.GONE);
			one_view.setVisibility(View.GONE);
			two_view.setVisibility(View.GONE);
			control(1);
			break;
		case 2:
			tv_tab1.setText(menusObjectList.get(0).getName());
			tab2.setText(menusObjectList.get(1).getName());
			basefunction.setVisibility(View.VISIBLE);
			healthfile.setVisibility(View.VISIBLE);
			baseinfo.setVisibility(View.GONE);
			one_view.setVisibility(View.VISIBLE);
			two_view.setVisibility(View.GONE);
			control(1);
			control(2);
			break;
		// control below decides the final visibility of the ll_menu1 to ll_menu3 layouts set here.
		default:
			tv_tab1.setText(menusObjectList.get(0).getName());
			tab2.setText(menusObjectList.get(1).getName());
			tab3.setText(menusObjectList.get(2).getName());
			ll_menu1.setVisibility(View.VISIBLE);
			ll_menu2.setVisibility(View.VISIBLE);
			ll_menu3.setVisibility(View.VISIBLE);
			one_view.setVisibility(View.VISIBLE);
			two_view.setVisibility(View.VISIBLE);
			control(1);
			control(2);
			control(3);
			break;
		}
	}

	/**
	 * tabIndex is 1-based and reads menusObjectList.get(tabIndex - 1), showing that tab's ll_menu
	 * layout only when its menu has children; any other value does nothing.
	 */
	private void control(int tabIndex) {
		switch (tabIndex) {
		case 1:
			if (menusObjectList.get(0).getChildren().size() > 0) {
				ll_menu1.setVisibility(View.VISIBLE);
			} else {
				ll_menu1.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (menusObjectList.get(1).getChildren().size() > 0) {
				ll_menu2.setVisibility(View.VISIBLE);
			} else {
				ll_menu2.setVisibility(View.GONE);
			}
			break;
		case 3:
			if (menusObjectList.get(2).getChildren().size() > 0) {
				ll_menu3.setVisibility(View.VISIBLE);
			} else {
				ll_menu3.setVisibility(View.GONE);
			}
			break;
		}
	}
}
