/*
 * Feeds a list of authorization records to a list view, one row per record showing the target name
 * and the authorization time. Rows are recycled through a ViewHolder stored as the view's tag, so
 * inflation and findViewById run only for new rows.
 */
package com.telvotec.engine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvotec.activity.myeid.R;
import com.telvotec.bean.Accredit;

import java.util.List;

/**
 * 授权记录列表：被授权的应用和授权时间
 */
public class AccreditAdapter extends BaseAdapter {

    Activity activity;
    List<Accredit.ResultObject> list;

    public AccreditAdapter(Activity activity, List<Accredit.ResultObject> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Throws if the list is null; an empty list shows no rows. The adapter holds the caller's
        // list reference, so changes to that list appear after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the list.
            convertView = View.inflate(activity, R.layout.item_accredit, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Accredit.ResultObject resultObject = list.get(position);
        holder.tv_name.setText(resultObject.getTargetName());
        holder.tv_time.setText(resultObject.getAuthTime());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_time;
    }
}
