/*
 * ListView adapter listing the followers of an order. Each row shows an avatar, a user id or "--",
 * the bought amount in 元, and either a positive note amount or the add time. upData copies a new
 * list of GodOrderFollowerInfo into the adapter's own list and redraws. getView recycles rows
 * through a FollowUserHolder kept in the view tag.
 */
package com.lormevio.lottery.shendan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodOrderFollowerInfo;
import com.lormevio.lottery.user.widget.RoundImageView;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class GodOrderFollowUserAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned list that starts empty; only upData changes its contents.
     */
    private List<GodOrderFollowerInfo> datas = new ArrayList<>();
    private ImageOptions defaultOptions;

    public GodOrderFollowUserAdapter(Context mContext) {
        this.mContext = mContext;
        defaultOptions = ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the old entries are replaced by
     * copies of the new references.
     */
    public void upData(List<GodOrderFollowerInfo> entityList) {
        if(entityList != null){
            datas.clear();
            datas.addAll(entityList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowUserHolder holder = null;
        if (convertView == null) {
            holder = new FollowUserHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shendan_follow_user_item, null);
            holder.userImage = (RoundImageView) convertView.findViewById(R.id.user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.userMoney = (TextView) convertView.findViewById(R.id.user_money);
            holder.userTime = (TextView) convertView.findViewById(R.id.user_time);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder's views, so every field below is overwritten on each
            // call.
            holder = (FollowUserHolder) convertView.getTag();
        }
        GodOrderFollowerInfo followerEntity = datas.get(position);
        // The avatar address comes from getFlag(), loaded with the ic_default_header options built
        // in the constructor.
        ImageLoaderUtil.loadImage(holder.userImage,followerEntity.getFlag(),defaultOptions);
        // A null or empty id shows "--" so the name cell is never blank.
        if(TextUtils.isEmpty(followerEntity.getUid())){
            holder.userName.setText("--");
        }else {
            holder.userName.setText(followerEntity.getUid());
        }
        // Only a note that parses as a positive number replaces the add time and gets the "元"
        // suffix, so "5" shows "5元" while "0" or non-numeric text falls back to getAddtime().
        if(!TextUtils.isEmpty(followerEntity.getNote()) && isPositiveNumber(followerEntity.getNote())) {
            holder.userTime.setText(followerEntity.getNote() + "元");
        }else {
            holder.userTime.setText(followerEntity.getAddtime());
        }
        holder.userMoney.setText(followerEntity.getBuymoney()+"元");

        return convertView;
    }

    /**
     * Relies on Double.parseDouble, which trims surrounding whitespace. "NaN" parses but fails the
     * > 0 test, and unparseable text returns false. The caller checks for empty first because a
     * null string makes parseDouble throw NullPointerException, which this catch does not handle.
     */
    private static boolean isPositiveNumber(String value) {
        try {
            return Double.parseDouble(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Holds the four row views looked up once per inflated row.
     */
    class FollowUserHolder {
        RoundImageView userImage;
        TextView userName, userTime, userMoney;

    }
}
