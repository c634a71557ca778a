/*
 * Shows a paged list of TranDetail rows fetched through EidWallet, with this activity as the
 * listener. The first request asks for page 1 with 10 rows. Each response lands in
 * onGetTranDetail, which keeps it in tranDetail, builds the adapter from the first non-null rows
 * and appends the rows of later responses. Pulling up calls loadData only while the last response
 * reports a next page, and loadData requests that page number.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvotec.bean.TranDetail;
import com.telvotec.engine.EidWallet;
import com.telvotec.engine.TouchBalanceAdapter;
import com.telvotec.inter.OnGetTranDetailListener;
import com.telvotec.ui.NoNetWork;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.widget.SpringView;

import java.util.List;

public class TouchBalanceActivity extends Activity implements View.OnClickListener, OnGetTranDetailListener {


	private LinearLayout ll_root;
	private LinearLayout ll_arrows;
	private TextView tv_title;
	private SpringView springview;
	private ListView listview;


	//当前页
	private int pagenum = 1;

	//每页的数量
	private int pagesize = 10;
	private List<TranDetail.ResultObject.RowsObject> list;
	/**
	 * Latest response; onLoadmore and loadData read hasNextPage and getNextPage from it, so they
	 * need a response to have arrived.
	 */
	private TranDetail tranDetail;
	private TouchBalanceAdapter adapter;
	private Boolean firstPage;

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touchbalance);
		// firstPage stays true until the first non-null rows build the adapter, so later responses
		// never replace it.
		firstPage = true;
		initView();
		initData();
	}

	private void initView() {
		ll_root = findViewById(R.id.ll_root);
		ll_arrows = findViewById(R.id.ll_arrows);
		tv_title = findViewById(R.id.tv_title);
		springview = findViewById(R.id.springview);
		listview = findViewById(R.id.listview);

		tv_title.setText("余额明细");


		ll_arrows.setOnClickListener(this);
		springview.setListener(new SpringView.OnFreshListener() {
			// Pull-down refresh does nothing.
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadmore() {
				if (tranDetail.getResult().isHasNextPage()) {
					loadData();
				}
			}
		});
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void initData() {
		EidWallet eidWallet = new EidWallet(this);
		eidWallet.setOnGetTranDetailListener(this);
		eidWallet.getTranDetail(pagenum, pagesize);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_arrows:
				finish();
				break;
		}
	}

	@Override
	public void onGetTranDetail(TranDetail orderDetail) {
		tranDetail = orderDetail;
		list = orderDetail.getResult().getRows();
		if (list != null) {
			if (firstPage) {
				adapter = new TouchBalanceAdapter(this, list);
				listview.setAdapter(adapter);
				firstPage = false;
			} else {
				/**
				 * 将请求得到的数据添加到原有list中
				 */
				List<TranDetail.ResultObject.RowsObject> new_list = tranDetail.getResult().getRows();

				int count = adapter.getCount();
				// Appends every new row after the existing ones: with 10 shown and 10 received, i
				// runs from 10 to 19 and reads rows 0 to 9.
				for (int i = count; i < new_list.size() + count; i++) {
					adapter.addItem(new_list.get(i - count));
				}
				adapter.notifyDataSetChanged();
				// Ends the load-more animation; only this append branch calls it.
				springview.onFinishFreshAndLoad();
			}
		}

		// With no next page, setEnable(false) turns off the pull gestures so no further loads
		// start.
		if (orderDetail.getResult().isHasNextPage()) {
			springview.setFooter(new AliFooter(this, true));
		} else {
			springview.setEnable(false);
		}
	}

	@Override
	public void onNoNetWork() {
		new NoNetWork(TouchBalanceActivity.this, ll_root).showPop();
	}

	private void loadData() {
		EidWallet eidWallet = new EidWallet(this);
		eidWallet.setOnGetTranDetailListener(this);
		// The page number comes from the response, so pagenum is used only for the first request.
		int nextPage = tranDetail.getResult().getNextPage();
		eidWallet.getTranDetail(nextPage, pagesize);
	}

}
