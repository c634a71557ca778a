/*
 * Lists the user's bank cards, with swipe-left unbinding and a footer for adding a card. initView
 * binds the views and asks EidWallet for the card list; onGetBankCardList stores the reply, and
 * initListView builds the adapter, footer and swipe menu. Unbinding a card calls back
 * onUnBindBankCard, which reruns initView and so fetches and rebuilds the list again. The name
 * from the Intent is only passed on to the add-card screen.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvotec.bean.BankCardList;
import com.telvotec.bean.UnBindBankCard;
import com.telvotec.engine.BankListAdapter;
import com.telvotec.engine.EidWallet;
import com.telvotec.inter.OnGetBankCardListListener;
import com.telvotec.inter.OnUnBindBankCardListener;
import com.telvotec.ui.NoNetWork;
import com.telvotec.utils.SizeUtils;

import java.util.List;

public class BankCardActivity extends Activity implements View.OnClickListener, OnGetBankCardListListener, OnUnBindBankCardListener {

    private LinearLayout ll_root;
    private LinearLayout ll_arrows;
    private TextView tv_title;
    private SwipeMenuListView listview;
    private TextView tv_addbankfoot;
    /**
     * Last card list received; the swipe handler looks cards up in it by position, so it must
     * match the list behind the adapter.
     */
    private BankCardList bankCardList;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        initView();
    }

    private void initView() {
        ll_root = findViewById(R.id.ll_root);
        ll_arrows = findViewById(R.id.ll_arrows);
        tv_title = findViewById(R.id.tv_title);
        listview = findViewById(R.id.listview);
        ll_arrows.setOnClickListener(this);
        tv_title.setText("银行卡");

        EidWallet eidWallet = new EidWallet(this);
        eidWallet.setOnGetBankCardListListener(this);
        // Also runs after each unbind, so the list is requested again from the wallet.
        eidWallet.getBankcardList();
    }

    private void initListView() {
        List<BankCardList.ResultObject> list = bankCardList.getResult();
        Log.i("测试", "initListView: " + list.size());
        // A new adapter is set on every list reply instead of the old one being updated.
        BankListAdapter bankListAdapter = new BankListAdapter(this, list);
        listview.setAdapter(bankListAdapter);
        // 银行卡列表尾部
        View view = View.inflate(this, R.layout.share_bankfoot, null);
        // On a repeat call this footer is not added, and tv_addbankfoot then points at a view that
        // is never shown; the footer in the list keeps the click listener set when it was first
        // added.
        tv_addbankfoot = view.findViewById(R.id.tv_addbankfoot);
        tv_addbankfoot.setOnClickListener(this);
        // 解绑后重新查询列表时尾部已在
        if (listview.getFooterViewsCount() == 0) listview.addFooterView(view);
        // 步骤1. 创建SwipeMenuCreator对象
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建一个item
                SwipeMenuItem deleteItem = new SwipeMenuItem(BankCardActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // item宽度
                deleteItem.setWidth(SizeUtils.px2dp(BankCardActivity.this, 700));
                // item标题
                deleteItem.setTitle("解除绑定");
                // 标题大小
                deleteItem.setTitleSize(18);
                // 标题字体颜色
                deleteItem.setTitleColor(Color.WHITE);
                // 添加一个按钮到侧滑菜单中
                menu.addMenuItem(deleteItem);
            }
        };
        // 步骤2. 设置 mSwipeListView 的菜单创建器
        listview.setMenuCreator(creator);
        // 步骤3. 设置监听事件
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // 解除绑定，成功后在 onUnBindBankCard 中重新查询列表
                EidWallet eidWallet = new EidWallet(BankCardActivity.this);
                eidWallet.setOnUnBindBankCardListener(BankCardActivity.this);
                // position indexes bankCardList's result, the same list the adapter was built
                // from; nothing changes it locally, and only the refetch after a successful unbind
                // replaces it.
                eidWallet.unBindBankCard(bankCardList.getResult().get(position).getId());
                // false : 关闭菜单, true : 不关闭菜单
                return false;
            }
        });
        // Left 方向侧滑
        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    public void onGetBankCardList(BankCardList bankCardList) {
        this.bankCardList = bankCardList;
        initListView();
    }

    @Override
    public void onUnBindBankCard(UnBindBankCard bean) {
        // Rebinding the views reruns the list request, which is how the unbound card disappears
        // from the screen.
        initView();
    }

    @Override
    public void onNoNetWork() {
        new NoNetWork(this, ll_root).showPop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_arrows:
                finish();
                break;
            case R.id.tv_addbankfoot:
                Intent intent1 = new Intent(this, AddBankCardActivity.class);
                // Forwards the name received from this screen's Intent.
                intent1.putExtra("name", name);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
