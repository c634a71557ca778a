/*
 * Hosts a web page under a bottom bar of up to four tabs built from the menu entries passed in the
 * intent. onCreate reads the "json" extra into fields. initView then wires the views, builds the
 * tab list in initData, fills the tabs through initRb and control, and starts LoadWeb, whose
 * listener callback onWebUrl posts appId, appeidcode and idhash to index_url. Selecting a tab
 * loads that entry's url into the same WebView, while tab icons arrive asynchronously through
 * Glide. The back arrow closes the activity and the person button opens EnterServiceActivity in
 * its place.
 */
package com.telvotec.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvotec.activity.myeid.EnterServiceActivity;
import com.telvotec.activity.myeid.R;
import com.telvotec.base.BaseActivity;
import com.telvotec.bean.Menu;
import com.telvotec.engine.LoadWeb;
import com.telvotec.inter.OnWebUrlListener;
import com.telvotec.utils.OneMenuComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, OnWebUrlListener {

    private RadioButton rb_one;
    private RadioButton rb_two;
    private RadioButton rb_three;
    private RadioButton rb_four;
    private RadioGroup rg_group;
    private TextView tv_title;
    private WebView webView;
    /**
     * Top-level menu entries as maps with the keys sort, icon, name and url, sorted in initData;
     * list index i backs tab i+1, so rb_one reads entry 0.
     */
    private ArrayList<Map<String, Object>> oneList;
    private String item_name;
    private int item_id;
    private LinearLayout ll_progress;
    private JSONObject jsonObject;
    /**
     * Target of the POST in onWebUrl; the tab handler loads the entries' own urls instead.
     */
    private String index_url;
    /**
     * These three values form the URL-encoded POST body built in onWebUrl.
     */
    private String appId;
    private String appeidcode;
    private String idhash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottomtab);
        // The "json" extra carries item_name, item_id, index_url, appId, appeidcode and idhash (a
        // missing one reads as empty, item_id as 0); these are read before initView, which shows
        // item_name and later posts the other three.
        String json = getIntent().getStringExtra("json");
        // If the string is not valid JSON, the exception is only logged and the fields keep their
        // defaults (null strings, item_id 0) when initView runs.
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

    private void initView() {
        rb_one = findViewById(R.id.rb_one);
        rb_two = findViewById(R.id.rb_two);
        rb_three = findViewById(R.id.rb_three);
        rb_four = findViewById(R.id.rb_four);
        rg_group = findViewById(R.id.rg_group);
        LinearLayout ib_arrows = findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        ImageButton ib_man = findViewById(R.id.ib_man);
        webView = findViewById(R.id.webview);
        ll_progress = findViewById(R.id.ll_progress);

        // The title comes from the json extra, so it is already set once the views are found.
        tv_title.setText(item_name);
        ib_arrows.setOnClickListener(this);
        ib_man.setOnClickListener(this);
        // initData must run before initRb, which reads oneList's size and entries; the
        // checked-change listener is attached only after the tabs are filled.
        initData();
        initRb();
        rg_group.setOnCheckedChangeListener(this);
        // LoadWeb gets the progress layout and the WebView; onWebUrl below is the callback it
        // reaches through this listener.
        LoadWeb loadWeb = new LoadWeb(ll_progress, webView);
        loadWeb.setOnWebUrlListener(this);
        loadWeb.setWeb();
    }
    @Override
    public void onWebUrl() {
        // The empty defaults keep the body well formed if encoding throws; UTF-8 is a charset
        // every Java platform must support, so the catch is not expected to run.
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
        // Builds a form body: for example appId "a b", appeidcode "x&y" and idhash "h" give
        // "appId=a+b&appeidcode=x%26y&idhash=h", because URLEncoder turns spaces into + and
        // escapes &.
        String postData = "appId=" + encodedAppId + "&appeidcode=" + encodedAppeidcode + "&idhash=" + encodedIdhash;
        // postUrl sends the bytes as a POST body to index_url; the encoded text is plain ASCII, so
        // the default charset used by getBytes does not alter it.
        webView.postUrl(index_url, postData.getBytes());
        // The client is installed after the post starts. Progress values from 1 to 99 leave both
        // views as they are, so only the start and the end of a load swap the spinner and the
        // page.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) { // 加载完成

                    ll_progress.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                } else if (newProgress == 0) { //开始加载

                    ll_progress.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button loads the url of the entry at its position. initRb shows a button only when
        // oneList has that entry, so these get calls stay in range for the visible tabs.
        switch (checkedId) {
            case R.id.rb_one:
                webView.loadUrl((String) oneList.get(0).get("url"));
                break;
            case R.id.rb_two:
                webView.loadUrl((String) oneList.get(1).get("url"));
                break;
            case R.id.rb_three:
                webView.loadUrl((String) oneList.get(2).get("url"));
                break;
            case R.id.rb_four:
                webView.loadUrl((String) oneList.get(3).get("url"));
                break;
        }

    }

    private void initRb() {

        // Shows as many buttons as there are entries, up to four, and fills each shown one through
        // control. With no entries the whole group is hidden, and the page posted in onWebUrl is
        // the only content.
        switch (oneList.size()) {
            case 0:
                rg_group.setVisibility(View.GONE);
                break;

            case 1:
                rb_one.setVisibility(View.VISIBLE);
                rb_two.setVisibility(View.GONE);
                rb_three.setVisibility(View.GONE);
                rb_four.setVisibility(View.GONE);
                control(1);
                break;
            case 2:
                rb_one.setVisibility(View.VISIBLE);
                rb_two.setVisibility(View.VISIBLE);
                rb_three.setVisibility(View.GONE);
                rb_four.setVisibility(View.GONE);
                control(1);
                control(2);
                break;
            case 3:
                rb_one.setVisibility(View.VISIBLE);
                rb_two.setVisibility(View.VISIBLE);
                rb_three.setVisibility(View.VISIBLE);
                rb_four.setVisibility(View.GONE);
                control(1);
                control(2);
                control(3);
                break;
            default: // only four tabs: the first four entries
            case 4:
                rb_one.setVisibility(View.VISIBLE);
                rb_two.setVisibility(View.VISIBLE);
                rb_three.setVisibility(View.VISIBLE);
                rb_four.setVisibility(View.VISIBLE);
                control(1);
                control(2);
                control(3);
                control(4);
                break;
        }
    }

    /**
     * Sets the label at once and requests the icon from the entry's icon URL; the icon is applied
     * in the Glide callback after the bitmap loads, so a tab can briefly show only text. tabIndex
     * is 1-based and maps to oneList index tabIndex-1; values outside 1..4 do nothing.
     */
    private void control(int tabIndex) {

        switch (tabIndex) {
            case 1:
                final Map<String, Object> oneMap = oneList.get(0);
                rb_one.setText((String) oneMap.get("name"));
                // asBitmap with a SimpleTarget hands the decoded bitmap to onResourceReady instead
                // of drawing it into a view, which lets setSelectTab place it as the button's top
                // drawable.
                Glide.with(this).load((String) oneMap.get("icon")).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(resource);
                        setSelectTab(rb_one, drawable);
                    }
                });
                break;
            case 2:
                final Map<String, Object> twoMap = oneList.get(1);
                rb_two.setText((String) twoMap.get("name"));
                Glide.with(this).load((String) twoMap.get("icon")).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(resource);
                        setSelectTab(rb_two, drawable);
                    }
                });
                break;
            case 3:
                final Map<String, Object> threeMap = oneList.get(2);
                rb_three.setText((String) threeMap.get("name"));
                Glide.with(this).load((String) threeMap.get("icon")).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(resource);
                        setSelectTab(rb_three, drawable);
                    }
                });
                break;
            case 4:
                final Map<String, Object> fourMap = oneList.get(3);
                rb_four.setText((String) fourMap.get("name"));
                Glide.with(this).load((String) fourMap.get("icon")).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(resource);
                        setSelectTab(rb_four, drawable);
                    }
                });
                break;
        }
    }

    /**
     * setCompoundDrawablesWithIntrinsicBounds places the icon above the text at its natural size.
     * The icon is then given base20dp square bounds and set again with setCompoundDrawables, which
     * keeps the bounds it is given, so every tab icon shows at the same size whatever its source
     * size.
     */
    private void setSelectTab(RadioButton radioButton, Drawable drawable) {
        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        Drawable[] drawables = radioButton.getCompoundDrawables();
        drawables[1].setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.base20dp), getResources().getDimensionPixelSize(R.dimen.base20dp)); //必须设置图片大小，否则不显示  1代表图标索引
        radioButton.setCompoundDrawables(null, drawables[1], null, null);
    }

    private void initData() {
        // "menu_list" must be present. Entries with parentId zero or below count as top-level and
        // become tab maps, and the others are dropped; for example, parentIds 0, 5 and -1 yield
        // two maps.
        List<Menu.ResultObject.MenusObject> menusObjectList = (List<Menu.ResultObject.MenusObject>) getIntent().getSerializableExtra("menu_list");
        oneList = new ArrayList<>();
        for (Menu.ResultObject.MenusObject menusObject : menusObjectList) {
            if (menusObject.getParentId() <= 0) {
                Map<String, Object> oneMap = new HashMap<>();
                oneMap.put("sort", menusObject.getSort());
                oneMap.put("icon", menusObject.getIcon());
                oneMap.put("name", menusObject.getName());
                oneMap.put("url", menusObject.getUrl());
                oneList.add(oneMap);
            }
        }
        // OneMenuComparator decides the order, so tab positions follow the sorted list and not the
        // order in the intent.
        Collections.sort(oneList, new OneMenuComparator());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow only closes this screen.
            case R.id.ib_arrows:
                finish();
                break;
            case R.id.ib_man:
                // Passes item_name and item_id on and finishes this activity, so leaving
                // EnterServiceActivity does not return to this page.
                Intent intent = new Intent(this, EnterServiceActivity.class);
                intent.putExtra("item_name", item_name);
                intent.putExtra("item_id", item_id);
                startActivity(intent);
                finish();
                break;


        }
    }

}
