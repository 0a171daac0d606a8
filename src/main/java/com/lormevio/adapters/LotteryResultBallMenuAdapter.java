/*
 * Shows a row of category strings, highlighting the selected one, marking one position with a
 * badge and optionally adding a bonus and award description under each entry.
 * setLotteryGidAndBonus writes the static PlayByPlayActivity.mGid, stores the bonus array and
 * recomputes whether descriptions show. setLotteryAwards supplies awards that getView pairs with
 * bonuses by position. mBonus and mAwards are indexed in parallel with mCategories.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.PlayByPlayActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Logger2;

public class LotteryResultBallMenuAdapter extends BaseAdapter {
    private static final String TAG = "LotteryResultBallMenuAdapter";
    private static final boolean DEBUG = false;

    /**
     * Separates two bonus values inside one bonus string, e.g. "5~10".
     */
    private static final String BONUS_SEPARATOR = "~";
    private String[] mCategories;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private String[] mBonus;
    private String[] mAwards;

    /**
     * Recomputed only in setLotteryGidAndBonus; setLotteryAwards leaves it unchanged.
     */
    private boolean showDesc;
    /**
     * Defaults to 0, so the first category is highlighted until setSelectedItem is called.
     */
    private int selected;
    /**
     * -1 matches no position, so no badge shows until setNewItemPos sets one.
     */
    private int mNewPos;

    public LotteryResultBallMenuAdapter(String[] categories, Context context) {
        mCategories = categories;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mNewPos = -1;
    }

    public void setSelectedItem(int position) {
        Logger2.log(TAG, "pos:" + position);
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategories == null ? 0 : mCategories.length;
    }

    @Override
    public Object getItem(int position) {
        return mCategories[position];
    }

    public String getSelectedString() {
        // Indexes the array directly, so a null array or an out-of-range selection throws.
        return mCategories[selected];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultBallMenuViewHolder holder = null;
        if (convertView == null) {
            holder = new ResultBallMenuViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.menu_text, null);

            holder.menuItem = (TextView) convertView.findViewById(R.id.top_menu_item);
            holder.bonus = (TextView) convertView.findViewById(R.id.top_menu_bonus);
            holder.newBadge = (ImageView) convertView.findViewById(R.id.top_menu_new);

            convertView.setTag(holder);
        } else {
            holder = (ResultBallMenuViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because recycled rows may carry the badge from another
        // position.
        if (position == mNewPos) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        holder.menuItem.setText(mCategories[position]);
        if (position == selected) {
            holder.menuItem.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_act_color));
            convertView.setBackgroundResource(R.drawable.menu_selected_new);
        } else {
            holder.menuItem.setTextColor(mContext.getResources().getColor(R.color.title_menu_text_def_color));
            convertView.setBackgroundResource(R.drawable.top_menu_item_selector);
        }

        if (showDesc) {
            holder.bonus.setVisibility(View.VISIBLE);
            String bonus = null;
            String award = null;
            // The length checks allow bonus and award arrays shorter than the categories; missing
            // entries count as absent.
            if (mBonus != null && mBonus.length > position) {
                bonus = mBonus[position];
            }

            if (mAwards != null && mAwards.length > position) {
                award = mAwards[position];
            }

            if (!TextUtils.isEmpty(bonus)) {
                // An empty award or "0" falls back to the bonus-only message.
                if (TextUtils.isEmpty(award) || "0".equals(award)) {
                    holder.bonus.setText(getDesc(R.string.bonus_msg, bonus));
                } else {
                    if (bonus.contains(BONUS_SEPARATOR)) {
                        // String.split takes a regex; "~" has no special meaning, so "5~10" splits
                        // into "5" and "10".
                        String[] bonuses = bonus.split(BONUS_SEPARATOR);
                        String desc = getDesc(R.string.bonus_awards_msg_2, bonuses[0], award, bonuses[1], award);
                        Spannable sb = new SpannableString(desc);
                        // The offsets assume the text layout of bonus_awards_msg_2. The first
                        // styled range starts two characters after the first bonus value and
                        // covers the award plus one character, e.g. bonus "5" and award "2" style
                        // characters 3 to 5, end exclusive.
                        sb.setSpan(new TextAppearanceSpan(mContext, R.style.top_menu_awards_style),
                                bonuses[0].length() + 2, bonuses[0].length() + 2 + award.length() + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Styles the award plus one character, ending one character before the end
                        // of the text, e.g. length 20 with award "2" gives 17 to 19.
                        sb.setSpan(new TextAppearanceSpan(mContext, R.style.top_menu_awards_style),
                                desc.length() - 1 - award.length() - 1, desc.length() - 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.bonus.setText(sb);
                    } else {
                        String desc = getDesc(R.string.bonus_awards_msg, bonus, award);
                        Spannable sb = new SpannableString(desc);
                        // Uses the same end-anchored range as the two-bonus case, based on the
                        // layout of bonus_awards_msg.
                        sb.setSpan(new TextAppearanceSpan(mContext, R.style.top_menu_awards_style), desc.length() - 1
                                - award.length() - 1, desc.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.bonus.setText(sb);
                    }
                }
            } else {
                holder.bonus.setVisibility(View.GONE);
            }

        } else {
            holder.bonus.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged; the badge moves on the next redraw.
     */
    public void setNewItemPos(int newPos) {
        mNewPos = newPos;
    }

    public void setLotteryGidAndBonus(String gid, String[] bonus) {
        // Writes a static field shared with PlayByPlayActivity; shouldShowDesc reads it back on
        // the next line.
        PlayByPlayActivity.mGid = gid;
        mBonus = bonus;
        showDesc = shouldShowDesc();
        notifyDataSetChanged();
    }

    public void setLotteryAwards(String[] awards) {
        mAwards = awards;
        notifyDataSetChanged();
    }

    private String getDesc(@StringRes int resId, Object... args) {
        // Formats the resource text with args using the default locale.
        return String.format(mContext.getString(resId), args);
    }

    private boolean shouldShowDesc() {
        // True only when the bonus array is non-empty and mGid exactly equals one of the listed
        // codes.
        return mBonus != null && mBonus.length > 0 && !TextUtils.isEmpty(PlayByPlayActivity.mGid)
                && (PlayByPlayActivity.mGid.equals("56") || PlayByPlayActivity.mGid.equals("54")
                        || PlayByPlayActivity.mGid.equals("57") || PlayByPlayActivity.mGid.equals("55")
                        || PlayByPlayActivity.mGid.equals("59") || PlayByPlayActivity.mGid.equals("08")
                        || PlayByPlayActivity.mGid.equals("06") || PlayByPlayActivity.mGid.equals("09")
                        || PlayByPlayActivity.mGid.equals("10") || PlayByPlayActivity.mGid.equals("20")
                        || PlayByPlayActivity.mGid.equals("04"));
    }

    /**
     * Holds the row's child views between binds.
     */
    class ResultBallMenuViewHolder {

        private TextView menuItem;
        private TextView bonus;
        private ImageView newBadge;
    }
}
