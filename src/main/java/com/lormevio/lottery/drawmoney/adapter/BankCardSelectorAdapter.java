/*
 * Backs an expandable list whose groups are key strings and whose children are bank binding
 * records. The constructor keeps the caller's key list and map and adds a fixed trailing group
 * with no children to both. Group indexes are turned into keys through the key list, and keys into
 * children through the map. The two collections must therefore hold the same keys in the same
 * order. Group rows split the key into a description and an optional recommendation. Child rows
 * show a logo loaded through ImageLoaderUtil and the bank name.
 */
package com.lormevio.lottery.drawmoney.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.widget.RoundImageView;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BankCardSelectorAdapter extends BaseExpandableListAdapter {

    private LinkedHashMap<String /* 组名 */, ArrayList<IDBankBindingInfo>> mDataMap = new LinkedHashMap<>();
    private ArrayList<String> mKeyList = new ArrayList<>();

    private ImageOptions defaultOptions;

    public BankCardSelectorAdapter(
            LinkedHashMap<String, ArrayList<IDBankBindingInfo>> dataMap,
            ArrayList<String> keys) {
        // The caller's collections are kept by reference, so the add and put below change them as
        // well.
        mDataMap = dataMap;
        mKeyList = keys;

        // The key is added to the list and to the map together so that their sizes still match.
        // Its empty child list makes it a group with a header only.
        mKeyList.add("更多银行即将加入");
        mDataMap.put("更多银行即将加入", new ArrayList<IDBankBindingInfo>(0));

        defaultOptions = ImageOptions.createDefault();
    }

    @Override
    public int getGroupCount() {
        // The count comes from the map, but getGroup indexes the key list, so the two must be the
        // same size.
        return mDataMap.size();
    }

    @Override
    public String getGroup(int i) {
        return mKeyList.get(i);
    }

    @Override
    public int getChildrenCount(int i) {
        // The index is resolved to a key through the list, and the key to its children through the
        // map.
        ArrayList<IDBankBindingInfo> child = mDataMap.get(getGroup(i));
        return child.size();
    }

    @Override
    public IDBankBindingInfo getChild(int group, int child) {
        ArrayList<IDBankBindingInfo> childList = mDataMap.get(getGroup(group));
        return childList.get(child);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int group, int child) {
        // For example, group 2, child 3 gives 203. Ids stay distinct only while every group has
        // fewer than 100 children.
        return group * 100 + child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        GroupViewHolder holder;
        // Holder pattern: the row is inflated and its views are looked up once, then cached in the
        // tag for recycled rows.
        if (view == null) {
            holder = new GroupViewHolder();
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.layout_item_bankcard_group, null);
            holder.desc = (TextView) view.findViewById(R.id.bankcard_group_desc);
            holder.recommend = (TextView) view.findViewById(R.id.bankcard_group_recommend);

            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        String key = getGroup(i);

        if (!TextUtils.isEmpty(key)) {
            // 组名格式：描述&推荐语
            String[] splits = key.split("&");
            // "A&B" gives description A and recommendation B. "A" alone, or a key with more than
            // one "&", leaves the recommendation null, so that line is hidden.
            String desc = splits[0];
            String recommend = null;
            if (splits.length == 2) {
                recommend = splits[1];
            }

            holder.desc.setText(desc);

            if (TextUtils.isEmpty(recommend)) {
                holder.recommend.setVisibility(View.GONE);
            } else {
                holder.recommend.setVisibility(View.VISIBLE);
                holder.recommend.setText(recommend);
            }

        }
        // Only the last group, when it has no children (such as the group added in the
        // constructor), gets no top padding. Every other group gets 10dp. Padding is set on each
        // call because views are recycled.
        if (i == getGroupCount() - 1 && getChildrenCount(i) == 0) {
            view.setPadding(0, 0, 0, 0);
        } else {
            view.setPadding(0, Utility.dip2px(viewGroup.getContext(), 10F), 0, 0);
        }

        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean b, View view, ViewGroup viewGroup) {

        ChildViewHolder holder;

        if (view == null) {

            holder = new ChildViewHolder();
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.layout_item_bankcard, null);
            holder.logo = (RoundImageView) view.findViewById(R.id.bankcard_item_logo);
            holder.name = (TextView) view.findViewById(R.id.bankcard_item_name);

            view.setTag(holder);

        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        IDBankBindingInfo info = getChild(group, child);
        if (info != null) {
            String logo = info.getLinkImg();
            if (TextUtils.isEmpty(logo)) {
                // Clearing the image keeps a recycled row from still showing the previous bank's
                // logo.
                holder.logo.setImageResource(0);
            } else {
                ImageLoaderUtil.loadImage(holder.logo, logo, defaultOptions);
            }

            holder.name.setText(info.getBankName());
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }

    private static class GroupViewHolder {
        TextView desc;
        TextView recommend;
    }

    private static class ChildViewHolder {
        RoundImageView logo;
        TextView name;
    }
}
