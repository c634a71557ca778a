/*
 * Fills a bank-card list with one row per element of the given list. Each row shows the bank logo,
 * bank name, masked card number, card-type label and a remote background image. getView reuses
 * rows through ViewHolder tags and loads both images with Glide. The list is kept by reference, so
 * getView reads whatever it holds at the time it runs.
 */
package com.telvotec.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.telvotec.activity.myeid.R;
import com.telvotec.bean.BankCardList;

import java.util.List;

public class BankListAdapter extends BaseAdapter {

    Context context;
    List<BankCardList.ResultObject> list;

    public BankListAdapter(Context context, List<BankCardList.ResultObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data here, so callers must index the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a ViewHolder stored as the tag; otherwise the cached holder is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,  R.layout.listview_banklistitem, null);
            holder.iv_banklogo = convertView.findViewById(R.id.iv_banklogo);
            holder.tv_bankname = convertView.findViewById(R.id.tv_bankname);
            holder.tv_banktype = convertView.findViewById(R.id.tv_banktype);
            holder.tv_banknum = convertView.findViewById(R.id.tv_banknum);
            holder.rl_background = convertView.findViewById(R.id.rl_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankCardList.ResultObject resultObject = list.get(position);

        //银行卡logo
        Glide.with(context).load(resultObject.getLogo()).into(holder.iv_banklogo);
        //银行名
        holder.tv_bankname.setText(resultObject.getBankName());

        // 银行卡号
        String cardNumber = resultObject.getCardNo();


        // Every character except the last four becomes an asterisk and the last four are kept, so
        // a 16-character number ending in 7890 becomes twelve asterisks followed by 7890.
        StringBuffer buffer = new StringBuffer();
        for ( int i = 0; i < cardNumber.length() - 4; i++) {
            buffer.append("*");
        }
        String endStr = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
        buffer.append(endStr);
        String newStr = buffer.toString();
        // Splits the masked string into groups of four with two spaces between them, and the last
        // group takes the rest; 16 characters give four groups of four, fewer than 12 make
        // substring throw, and fewer than 4 already throw at endStr.
        String str = newStr.substring(0, 4) +"  " + newStr.substring(4, 8) + "  " + newStr.substring(8, 12) + "  " + newStr.substring(12, newStr.length() );
        holder.tv_banknum.setText(str);


        // 背景图
        // Tied to the row's view, so a recycled row's earlier load is cancelled.
        Glide.with(context).load(resultObject.getBackground()).asBitmap().into(new ViewTarget<RelativeLayout, Bitmap>(holder.rl_background) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap becomes the layout's background rather than the content of an
                // ImageView, which is why a custom ViewTarget is used instead of a plain into
                // call.
                Drawable drawable = new BitmapDrawable(resource);
                holder.rl_background.setBackground(drawable);
            }
        });

        // 卡类型  (1-储蓄卡，2-信用卡)
        if (resultObject.getCardType() == 1) {
            // Only types 1 and 2 set the label; any other value leaves the text as it was, so a
            // recycled row keeps the previous card's type.
            holder.tv_banktype.setText("储蓄卡");
        } else if (resultObject.getCardType() == 2) {
            holder.tv_banktype.setText("信用卡");
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView iv_banklogo;
        TextView tv_bankname, tv_banktype, tv_banknum;
        RelativeLayout rl_background;
    }
}
