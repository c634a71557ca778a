/*
 * Feeds a grid of recommended items, one cell per element of the supplied list, each showing a
 * normal and a pressed icon loaded with Glide. getView builds or reuses a cell through a
 * ViewHolder kept in the view's tag. It then attaches a touch listener that swaps the two icons
 * while the finger is down and, on release, hands the item to controlType. controlType picks the
 * destination: the item with one fixed name opens FlowActivity, types 0 and 3 open
 * HotServiceActivity, and types 1 and 2 start another installed app or show an install prompt.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telvotec.activity.myeid.FlowActivity;
import com.telvotec.activity.myeid.HotServiceActivity;
import com.telvotec.activity.myeid.R;
import com.telvotec.bean.Recommend;
import com.telvotec.utils.AppInstall;
import com.telvotec.utils.LogUtils;

import java.util.List;

public class HomeHotAdapter extends BaseAdapter {

	Activity mActivity;

	List<Recommend.ResultObject> mList;

	public HomeHotAdapter(Activity activity, List<Recommend.ResultObject> mList) {
		this.mActivity = activity;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// The list is held by reference, not copied, so it must be non-null, and later edits to
		// the caller's list change the count.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled cell is available. The holder is then created once
		// and stored in the tag, so a recycled cell skips the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			//	1. 加载布局资源
			convertView = View.inflate(mActivity, R.layout.homehot_grid_item, null);
			holder.img_normal = convertView.findViewById(R.id.image_normal);
			holder.img_press = convertView.findViewById(R.id.image_press);
			holder.rl_image = convertView.findViewById(R.id.rl_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Recommend.ResultObject resultObject = mList.get(position);
		String icon_normal = resultObject.getIconNormal();
		String icon_press = resultObject.getIconPress();
		// Both images are reloaded on every bind, recycled cells included, so a cell does not keep
		// the previous item's icons. The placeholder shows until each load completes.
		Glide.with(mActivity).load(icon_normal)
				.placeholder(R.drawable.default_image)
				.into(holder.img_normal);
		Glide.with(mActivity).load(icon_press)
				.placeholder(R.drawable.default_image)
				.into(holder.img_press);
		final ViewHolder finalHolder = holder;
		// Each bind sets a new listener that replaces the old one, so a recycled cell acts on its
		// current item. Returning true consumes the whole gesture, which is what lets ACTION_UP
		// arrive here. Navigation happens only on UP; CANCEL restores the icons without
		// navigating.
		holder.rl_image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						finalHolder.img_press.setVisibility(View.VISIBLE);
						finalHolder.img_normal.setVisibility(View.INVISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						finalHolder.img_press.setVisibility(View.INVISIBLE);
						finalHolder.img_normal.setVisibility(View.VISIBLE);
						controlType(resultObject);
						break;
					case MotionEvent.ACTION_CANCEL:
						finalHolder.img_press.setVisibility(View.INVISIBLE);
						finalHolder.img_normal.setVisibility(View.VISIBLE);
						break;
				}
				return true;
			}
		});
		return convertView;
	}


	private void controlType(Recommend.ResultObject resultObject) {
		LogUtils.i("姓名：" + resultObject.getName() + "类型：" + resultObject.getType());
		// The name check runs before the type switch, so the item with this name goes to
		// FlowActivity whatever its type.
		if (TextUtils.equals(resultObject.getName(), "乌兰察布")) {
			Intent intent = new Intent(mActivity, FlowActivity.class);
			intent.putExtra("click_object", resultObject);
			mActivity.startActivity(intent);
		} else {
			// Types outside 0 to 3 match no case, and the touch does nothing.
			switch (resultObject.getType()) {
				case 0:
				case 3:
					Intent intentHtml = new Intent(mActivity, HotServiceActivity.class);
					intentHtml.putExtra("click_object", resultObject);
					mActivity.startActivity(intentHtml);
					break;
				case 1:
				case 2:
					AppInstall appInstall = new AppInstall(mActivity);
					// Type 1 starts the app's launcher activity by explicit package and class
					// name. Type 2 fires an intent that carries only the item's action string. If
					// the package is not installed, neither starts and the item's alert text is
					// shown instead.
					if (appInstall.isAppInstalled(resultObject.getPackagename())) {
						if (resultObject.getType() == 1) {
							Intent intentAppSplash = new Intent(Intent.ACTION_MAIN);
							intentAppSplash.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName componentName = new ComponentName(resultObject.getPackagename(), resultObject.getLaunchername());
							intentAppSplash.setComponent(componentName);
							mActivity.startActivity(intentAppSplash);
						} else {
							Intent intentAppPage = new Intent();
							intentAppPage.setAction(resultObject.getAction());
							mActivity.startActivity(intentAppPage);
						}
					} else {
						appInstall.showPop(resultObject.getAlerstr());
					}
					break;
			}
		}
	}


	/**
	 * Caches the three views of one cell; it is stored in the cell's tag so a reused cell finds
	 * them again.
	 */
	public final class ViewHolder {
		public ImageView img_normal;
		public ImageView img_press;
		public RelativeLayout rl_image;
	}

}
