/*
 * Backs a ListView of ranked users for the one ranking type fixed in the constructor. When a row's
 * holder is first made, only the ViewStub for that type is inflated, and getView fills only the
 * fields that stub provides, so the holder and getView must agree on the type. Values from the
 * data are normalised before display: blanks become "0", a "%" is appended, decimals are cut and
 * thousands are grouped. Parts of each formatted resource string are then styled with spans placed
 * at fixed offsets.
 */
package com.lormevio.lottery.shendan.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.utils.ShendanUtils;
import com.lormevio.lottery.shendan.widget.BadgeView;
import com.lormevio.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class GodListClassifyDetailAdapter extends BaseAdapter {
    private Context context;
    private List<GodPersonInfo> mList;
    /**
     * This value selects both which ViewStub each row inflates and which branch of getView fills
     * the row. Values 0 to 5 are handled; any other value shows only the avatar, name and badge.
     */
    private int classifyType;
    private ImageOptions defaultOptions;

    /**
     * The list is kept by reference, and addAll appends to that same list.
     */
    public GodListClassifyDetailAdapter(List<GodPersonInfo> list,int type){
        this.mList = list;
        this.classifyType = type;
        this.defaultOptions = ImageOptions.create(R.drawable.ic_default_header,R.drawable.ic_default_header);
    }

    /**
     * 刷新列表数据
     * @param list
     */
    public void refresh(List<GodPersonInfo> list){
        // The new list replaces the old one by reference and may be null, in which case getCount
        // returns 0.
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * 追加列表数据
     * @param list
     */
    public void addAll(List<GodPersonInfo> list){
        // The list is created here if it is null, so appending works after a null refresh. The
        // argument itself must not be null, because ArrayList.addAll(null) throws.
        if (mList == null){
            mList = new ArrayList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GodPersonInfo getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder viewHolder;
        // A new row inflates the layout and builds a holder, which inflates one stub. A recycled
        // row takes its holder from the tag, so its stub is never inflated a second time.
        if (convertView == null){
            // The context is captured only when a row is new. Every branch below uses it for
            // resource strings and spans.
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_godlist_classifydetail,parent, false);
            viewHolder = new DetailViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (DetailViewHolder) convertView.getTag();
        }

        GodPersonInfo personInfo = getItem(position);
        if (personInfo != null){
            ImageLoaderUtil.loadImage(viewHolder.headerImage,personInfo.getHeaderUrl(),defaultOptions);
            viewHolder.username.setText(personInfo.getDisplayName());
            viewHolder.badgeView.setBadgeText(personInfo.getOnGoingNum());// 设置跟单标记

            if(classifyType == 0){// 赢取奖金
                String bonus = personInfo.getTotalWinning();
                // Only the integer part is kept, so "12345.67" becomes "12345" before grouping
                // with "#,##0". A null or empty bonus is passed on unchanged.
                bonus = !TextUtils.isEmpty(bonus) && bonus.contains(".") ? bonus.substring(0,bonus.indexOf(".")) : bonus;
                bonus = ShendanUtils.formatWithPattern(bonus, "#,##0");
                String text = String.format(context.getResources().getString(R.string.total_bonus),bonus);
                viewHolder.bonusText.setText(text);
            }else if(classifyType == 1){// 人气大神
                String format = context.getResources().getString(R.string.total_follow_num);
                String followNum = String.format(format,personInfo.getFollowNum());
                SpannableString spFollowNum = new SpannableString(followNum);
                // Two spans are applied: offset 4 up to one before the end, and then the last
                // character. For example, text of length 10 is styled as [4,9) and [9,10).
                spFollowNum.setSpan(new TextAppearanceSpan(context,R.style.total_follow_num),4,followNum.length() - 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spFollowNum.setSpan(new TextAppearanceSpan(context,R.style.total_follow_num2),followNum.length() - 1,followNum.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.followNumText.setText(spFollowNum);

                format = context.getResources().getString(R.string.total_follow_money);
                String followMoney = String.format(format,ShendanUtils.formatMoney(personInfo.getFollowMoney()));
                viewHolder.followMoneyText.setText(followMoney);
            }else if(classifyType == 2){// 盈利之神
                String rate = personInfo.getReturnRate();
                // Examples: "12.5" becomes "12.5%", "" becomes "0%", and "30%" is kept as is. The
                // span then styles only the final "%".
                rate = TextUtils.isEmpty(rate) ? "0" : rate;
                rate = !rate.endsWith("%") ? (rate + "%") : rate;
                SpannableString spReturnRate = new SpannableString(rate);
                spReturnRate.setSpan(new TextAppearanceSpan(context,R.style.return_rate_per),rate.length()-1,rate.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.returnRateText.setText(spReturnRate);
            }else if (classifyType == 3){// 命中之神
                String shareNum = personInfo.getShareNum();
                String hitNum = personInfo.getHitNum();
                shareNum = TextUtils.isEmpty(shareNum) ? "0" : shareNum;
                hitNum = TextUtils.isEmpty(hitNum) ? "0" : hitNum;
                String text = String.format(context.getResources().getString(R.string.banner_hit_record),shareNum,hitNum);
                SpannableString spHitRecord = new SpannableString(text);
                // The styled range runs from shareNum's length to hitNum's length before the end.
                // For example, shareNum "10", hitNum "7" and a 20-character text give [2,19).
                spHitRecord.setSpan(new TextAppearanceSpan(context,R.style.hit_record_center),shareNum.length(),text.length()-hitNum.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.hitRecordText.setText(spHitRecord);

                String hitRate = personInfo.getHitRate();
                hitRate = TextUtils.isEmpty(hitRate) ? "0" : hitRate;
                hitRate = !hitRate.endsWith("%") ? (hitRate + "%") : hitRate;
                text = String.format(context.getResources().getString(R.string.godlist_hit_rate),hitRate);
                viewHolder.hitRateText.setText(text);
            }else if (classifyType == 4){// 连红之神
                String serialred = personInfo.getSerialRed();
                serialred = TextUtils.isEmpty(serialred) ? "0" : serialred;
                String text = String.format(context.getResources().getString(R.string.godlist_serialred),serialred);
                SpannableString spSerialRed = new SpannableString(text);
                // Every character except the last two is styled.
                spSerialRed.setSpan(new TextAppearanceSpan(context,R.style.serialred_num),0,text.length()-2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.serialRedText.setText(spSerialRed);
            }else if (classifyType == 5){// 潜力之星
                String bonus = personInfo.getTotalWinning();
                bonus = !TextUtils.isEmpty(bonus) && bonus.contains(".") ? bonus.substring(0,bonus.indexOf(".")) : bonus;
                bonus = ShendanUtils.formatWithPattern(bonus, "#,##0");
                String text = String.format(context.getString(R.string.total_reward_money),bonus);
                SpannableString spBonus = new SpannableString(text);
                // The style covers offset 5 to the end of the text.
                spBonus.setSpan(new TextAppearanceSpan(context,R.style.total_reward_money),5,text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.bonusText.setText(spBonus);

                String rate = personInfo.getReturnRate();
                rate = TextUtils.isEmpty(rate) ? "0" : rate;
                rate = !rate.endsWith("%") ? (rate + "%") : rate;
                text = String.format(context.getResources().getString(R.string.godlist_return_rate),rate);
                SpannableString spReturnRate = new SpannableString(text);
                // The style covers offset 4 to the end of the text.
                spReturnRate.setSpan(new TextAppearanceSpan(context,R.style.return_rate_desc),4,text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.returnRateText.setText(spReturnRate);

                String shareNum = personInfo.getShareNum();
                String hitNum = personInfo.getHitNum();
                shareNum = TextUtils.isEmpty(shareNum) ? "0" : shareNum;
                hitNum = TextUtils.isEmpty(hitNum) ? "0" : hitNum;
                text = String.format(context.getResources().getString(R.string.banner_risingstar_record),shareNum,hitNum);
                // The rising-star record is set as plain text, with no span.
                viewHolder.hitRecordText.setText(text);
            }
        }
        return convertView;
    }

    class DetailViewHolder {
        BadgeView badgeView;
        ImageView headerImage;
        TextView username;

        TextView bonusText;// 奖金总计
        TextView followNumText;// 被关注数
        TextView followMoneyText;// 理论跟买金额
        TextView hitRecordText;// 命中率战绩
        TextView hitRateText; // 命中率
        TextView returnRateText;// 盈利率
        TextView serialRedText; // 连红数

        DetailViewHolder(View itemView) {
            badgeView = itemView.findViewById(R.id.godperson_badgecount);
            headerImage = itemView.findViewById(R.id.godperson_header);
            username = itemView.findViewById(R.id.godperson_username);

            // One stub is inflated per holder, chosen by classifyType, and the fields of other
            // types stay null. Type 5 fills bonusText, hitRecordText and returnRateText from its
            // own stub.
            if (classifyType == 0){
                ViewStub vsBonus = itemView.findViewById(R.id.classifydetail_bonus);
                View view = vsBonus.inflate();
                bonusText = view.findViewById(R.id.godlist_bonus);
            }else if (classifyType == 1){
                ViewStub vsPopularity = itemView.findViewById(R.id.classifydetail_popularity);
                View view = vsPopularity.inflate();
                followNumText = view.findViewById(R.id.godlist_follow_num);
                followMoneyText = view.findViewById(R.id.godlist_follow_money);
            }else if (classifyType == 2){
                ViewStub vsReturns = itemView.findViewById(R.id.classifydetail_returns);
                View view = vsReturns.inflate();
                returnRateText = view.findViewById(R.id.godlist_return_rate);
            }else if (classifyType == 3){
                ViewStub vsHit = itemView.findViewById(R.id.classifydetail_hit);
                View view = vsHit.inflate();
                hitRecordText = view.findViewById(R.id.godlist_hit_record);
                hitRateText = view.findViewById(R.id.godlist_hit_rate);
            }else if (classifyType == 4){
                ViewStub vsSerialRed = itemView.findViewById(R.id.classifydetail_serialred);
                View view = vsSerialRed.inflate();
                serialRedText = view.findViewById(R.id.godlist_serialred);
            }else if (classifyType == 5){
                ViewStub vsRisingStar = itemView.findViewById(R.id.classifydetail_risingstar);
                View view = vsRisingStar.inflate();
                bonusText = view.findViewById(R.id.godlist_bonus);
                hitRecordText = view.findViewById(R.id.godlist_hit_record);
                returnRateText = view.findViewById(R.id.godlist_return_rate);
            }
        }
    }
}
