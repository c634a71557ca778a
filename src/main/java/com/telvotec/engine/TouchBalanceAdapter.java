/*
 * Adapter for the balance-detail list. It holds a copy of the first page of transaction rows,
 * grows with addItem as later pages arrive, and binds each row's type, time and signed, colored
 * amount. A tap on a row opens the detail screen with that row's object.
 */
package com.telvotec.engine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvotec.activity.myeid.PayDetailsActivity;
import com.telvotec.activity.myeid.R;
import com.telvotec.bean.TranDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额明细列表。点击一行打开 PayDetailsActivity，该行作为 "paydetails" 传过去。
 */
public class TouchBalanceAdapter extends BaseAdapter {

    Context context;
    List<TranDetail.ResultObject.RowsObject> list;

    public TouchBalanceAdapter(Context context, List<TranDetail.ResultObject.RowsObject> list) {
        this.context = context;
        // A copy, so rows of later pages added here stay out of the first page's list.
        this.list = new ArrayList<>(list);
    }

    /**
     * Adds to the adapter's own copy only and does not refresh the list, so callers must call
     * notifyDataSetChanged after adding.
     */
    public void addItem(TranDetail.ResultObject.RowsObject rowsObject) {
        list.add(rowsObject);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listview_touchbalanceitem, null);
            holder.tv_type = convertView.findViewById(R.id.tv_type);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_money = convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TranDetail.ResultObject.RowsObject rowsObject = list.get(position);
        holder.tv_type.setText(rowsObject.getType());
        holder.tv_time.setText(rowsObject.getTime());
        // 与 PayDetailsActivity 相同：2 为入账（绿色 +），其余为出账
        if (rowsObject.getTranFlag() == 2) {
            holder.tv_money.setTextColor(Color.GREEN);
            holder.tv_money.setText("+ " + rowsObject.getMoney());
        } else {
            holder.tv_money.setTextColor(Color.BLACK);
            holder.tv_money.setText("- " + rowsObject.getMoney());
        }
        // A new listener is set on every bind so that it captures the row now shown, not the one
        // the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayDetailsActivity.class);
                // The row goes into the intent as an object extra, so it must be Serializable or
                // Parcelable for this call to compile.
                intent.putExtra("paydetails", rowsObject);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_type, tv_time, tv_money;
    }
}
