/*
 * Binds a list of BetSelectionData prediction entries to list rows. Each row shows an option badge
 * taken from the selection tag, the comment from the selection name, a time from the selection
 * code, an extra label when the entry is hidden, and a like control. getView pads the comment with
 * spaces so it lines up beside the badge, truncates long comments, and keeps each row's expanded
 * state in expandStatus so recycled rows redraw the same way. A like tap checks the login state
 * and FragmentMatchPredict.mBindFlag, then opens a login or binding dialog, or broadcasts the like
 * and updates the item in place. Entries are replaced through resetData, and the row count depends
 * on mShowAll.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.BetSelectionData;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.FragmentMatchPredict;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.activity.AccountSecurityActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows prediction comments for one match, with the pick, time, and a like button per row. Rows
 * collapse to DEFAULT_COUNT unless show-all is on. Comments longer than COUNT_LIMIT + 1 get a
 * tap-to-expand toggle.
 */
public class MatchPredictItemAdapter extends BaseAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = "MatchPredictAdapter";
    public static final int DEFAULT_COUNT = 3;
    public static final int MAX_COUNT = 20 ;
    /**
     * Expanded state per row position; a missing or false entry means the comment is shown
     * collapsed. The comment click handler writes it and getView reads it back.
     */
    private Map<Integer, Boolean> expandStatus = new HashMap<Integer, Boolean>();
    /**
     * When false, getCount caps the visible rows. switchMode toggles it and setShowAll sets it.
     */
    private boolean mShowAll = false;
    private static final int EXTRA_SPACE = 8;
    private static final int COUNT_LIMIT = 140;
    /**
     * Leading padding is computed once from the first visible option badge and then reused for
     * every row without measuring again.
     */
    private String mSpaceString;
    /**
     * Cached bind dialog, kept together with the message it was built for; see showBindDialog.
     */
    private PopTextDialog mBindDialog;
    private String mBindMessage;
    /**
     * Builder made the first time it is needed; gotoLogin creates a fresh dialog from it on each
     * call.
     */
    private PopTextDialog.Builder mLoginDialog;
    /**
     * Adapter-owned list: both constructors and resetData copy the given entries into it, so later
     * changes to the caller's list are not seen here.
     */
    private List<BetSelectionData> mPredicts;
    

    private Context mContext;

    public MatchPredictItemAdapter(Context context) {
        mContext = context;
        mPredicts = new ArrayList<BetSelectionData>();
    }

    /**
     * A null list yields an empty adapter.
     */
    public MatchPredictItemAdapter(Context context, List<BetSelectionData> predicts) {
        mContext = context;
        mPredicts = new ArrayList<BetSelectionData>();
        if(predicts != null){
            mPredicts.addAll(predicts);
        }

    }


    /**
     * Replaces all entries and redraws; null clears the list.
     */
    public void resetData(List<BetSelectionData> predicts) {
        mPredicts.clear();
        if(predicts != null){
            mPredicts.addAll(predicts);
        }
        notifyDataSetChanged();
    }

    public void switchMode() {
        mShowAll = !mShowAll;
        notifyDataSetChanged();
    }

    /**
     * Unlike switchMode this does not call notifyDataSetChanged, so the caller must refresh the
     * list for the new count to show.
     */
    public void setShowAll(boolean show) {
        mShowAll = show;
    }

    /**
     * Example: with 5 entries, 5 rows show when mShowAll is on and 3 when it is off; with 2
     * entries, 2 rows show either way.
     */
    @Override
    public int getCount() {
        if (mShowAll) {
            return mPredicts.size();
        }

        int size = mPredicts.size();

        if (size <= DEFAULT_COUNT) {
            return size;
        }

        return DEFAULT_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return mPredicts.get(position);
    }

    /**
     * Uses the position itself as the row id.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is given and stores its child views in a
        // holder kept as the view's tag. Every branch below sets visibility, text and listeners
        // again, because a recycled view keeps the previous row's state.
        MatchPredictViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_matchpredict_item, parent, false);
            holder = new MatchPredictViewHolder();
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.option = (TextView) convertView.findViewById(R.id.option);
            holder.time = (TextView) convertView.findViewById(com.lormevio.match.R.id.time);
            holder.appendLabel = (TextView) convertView.findViewById(R.id.zhuijia);
            holder.likeCount = (TextView) convertView.findViewById(R.id.likecount);
            holder.likeImage = (ImageView) convertView.findViewById(R.id.likeimage);
            holder.likeView = convertView.findViewById(R.id.likeview);
            convertView.setTag(holder);
        } else {
            holder = (MatchPredictViewHolder) convertView.getTag();
        }
        final BetSelectionData item = mPredicts.get(position);

        // The selection tag carries the option code: 3, 1 and 0 each map to their own label and
        // background drawable, and an empty tag hides the badge.
        final String optionCode = item.getSelectionTag();
        if (TextUtils.isEmpty(optionCode)) {
            holder.option.setVisibility(View.GONE);
        } else {
            holder.option.setVisibility(View.VISIBLE);
            if ("3".equals(optionCode)) {
                holder.option.setText("主胜");
                holder.option.setBackgroundResource(R.drawable.bg_choice_sheng);
            } else if ("1".equals(optionCode)) {
                holder.option.setText("平局");
                holder.option.setBackgroundResource(R.drawable.bg_choice_ping);
            } else if ("0".equals(optionCode)) {
                holder.option.setText("主负");
                holder.option.setBackgroundResource(R.drawable.bg_choice_fu);
            }
        }

        // The selection name is the comment body. An empty one hides both the comment and the like
        // control, which also skips the like section further down.
        String commentText = item.getSelectionName();

        if (TextUtils.isEmpty(commentText)) {
            holder.comment.setVisibility(View.GONE);
            holder.likeView.setVisibility(View.GONE);

        } else {
            holder.comment.setVisibility(View.VISIBLE);
            holder.likeView.setVisibility(View.VISIBLE);

            if (holder.option.getVisibility() == View.VISIBLE) {
                //由于 comment 和  option 采用的 文字方向，所以需要在 comment 前几个空格，保持和 option 对齐
                // 采用计算的方式是 option 的 长度 + 8dp ，每个字符平均长度来计算需要的空格数目

                if (TextUtils.isEmpty(mSpaceString)) {
                    // measure(0, 0) passes unspecified measure specs, so the badge reports its
                    // natural width even before layout. Example: a 60 px badge plus 8 dp at
                    // density 2 (16 px), divided by a 4 px space, gives (60 + 16) / 4 = 19 spaces;
                    // the int cast drops any fraction.
                    holder.option.measure(0, 0);
                    int width = holder.option.getMeasuredWidth();
                    float spaceLen = holder.comment.getPaint().measureText(" ");
                    int count = (int) ((width + Utility.dip2px(mContext, EXTRA_SPACE)) / spaceLen);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < count; i++) {
                        sb.append(" ");
                    }
                    mSpaceString = sb.toString();
                }
                // From here on commentText includes the padding, while item.getSelectionName()
                // stays the raw text.
                commentText = mSpaceString + commentText;
            }

            // Trimming strips the padding so only the comment's own characters count. A
            // 141-character comment is shown whole, and a 142-character one gets the toggle.
            if (commentText.trim().length() > COUNT_LIMIT + 1) {

                int usedLen = 0;
                String textToDisplay = null;

                // 只有加了前导空格时才需要计入空格长度
                if (!TextUtils.isEmpty(mSpaceString) && holder.option.getVisibility() == View.VISIBLE) {
                    usedLen = mSpaceString.length();
                }


                // Collapsed text keeps the padding plus the first COUNT_LIMIT + 1 comment
                // characters, then the expand suffix. Example: with 19 spaces of padding this is
                // substring(0, 160).
                Boolean needExpand = expandStatus.get(position);
                if (needExpand == null || needExpand.equals(Boolean.FALSE)) {
                    usedLen += COUNT_LIMIT + 1;
                    textToDisplay = commentText.substring(0, usedLen) + "...展开";
                } else {
                    textToDisplay = commentText + "收起";
                }
                SpannableString span = new SpannableString(textToDisplay);
                // Colors only the last two characters, which form the toggle label at the end of
                // either suffix.
                span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.match_comment_expand_color)), textToDisplay.length() - 2, textToDisplay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.comment.setText(span);
                // The click handler works on the raw comment without padding and decides the new
                // state from what the view currently shows.
                final String finalComment = item.getSelectionName();
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tv = (TextView) v;
                        String tvValue = tv.getText().toString();
                        String textToDisplay;
                        // If the whole raw comment is on screen the row is expanded, so it
                        // collapses; otherwise it expands. In both cases expandStatus is updated
                        // first, so a later getView for this position rebuilds the same state.
                        if (tvValue.contains(finalComment)) {
                            expandStatus.put(position, false);

                            textToDisplay = finalComment.substring(0, COUNT_LIMIT + 1) + "...展开";

                            // Padding is added back only when the current text already carried it,
                            // which keeps the alignment with the badge.
                            if (mSpaceString != null && tvValue.contains(mSpaceString)) {
                                textToDisplay = mSpaceString + textToDisplay;
                            }

                        } else {
                            expandStatus.put(position, true);
                            textToDisplay = finalComment + "收起";

                            if (mSpaceString != null && tvValue.contains(mSpaceString)) {
                                textToDisplay = mSpaceString + textToDisplay;
                            }

                        }

                        SpannableString span = new SpannableString(textToDisplay);
                        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.match_comment_expand_color)), textToDisplay.length() - 2, textToDisplay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(span);
                        // Triggers a full redraw, which rebinds this row from expandStatus in
                        // getView.
                        notifyDataSetChanged();
                    }
                });
            } else {
                // Clears any toggle listener that a recycled view may still hold from a long
                // comment.
                holder.comment.setOnClickListener(null);
                holder.comment.setText(commentText);
            }

        }

        // The selection code is shown as the row's time text.
        final String timeData = item.getSelectionCode();

        holder.time.setText(timeData);

        // isHidden decides whether the extra label is shown.
        if (item.isHidden()) {
            holder.appendLabel.setVisibility(View.VISIBLE);
        } else {
            holder.appendLabel.setVisibility(View.GONE);
        }


        // Only rows with a visible comment get like handling, since the like view is hidden
        // together with the comment.
        if (holder.likeView.getVisibility() == View.VISIBLE) {
            // 点赞数为空或为 0 时显示“赞同”
            final String likeCountText = item.getSelectionLabel();
            if (TextUtils.isEmpty(likeCountText) || likeCountText.equals("0")) {
                holder.likeCount.setText("赞同");
            } else {
                holder.likeCount.setText(likeCountText);
            }

            // An entry already marked selected shows the liked icon and ignores taps.
            if (item.isSelected()) {
                holder.likeView.setClickable(false);
                holder.likeImage.setBackgroundResource(R.drawable.like_selected);
            } else {
                holder.likeView.setClickable(true);
                holder.likeImage.setBackgroundResource(R.drawable.like_normal);

                // Final copies of the holder views, so the click listener can update this row's
                // views directly without a redraw.
                final ImageView likeImage = holder.likeImage;
                final TextView likeTv = holder.likeCount;
                holder.likeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order of checks: without login the login prompt opens; bind flag 2, 3 or
                        // 5 shows the matching binding prompt; any other flag value records the
                        // like.
                        if (!AppConfig.getInstance(mContext).isAtlBound()) {
                            gotoLogin();
                        } else {
                            if (FragmentMatchPredict.mBindFlag == 2) {
                                showBindDialog("您未绑定身份证，无法点赞");
                            } else if (FragmentMatchPredict.mBindFlag == 3) {
                                showBindDialog("您未绑定手机号，无法点赞");
                            } else if (FragmentMatchPredict.mBindFlag == 5) {
                                showBindDialog("您未绑定身份证和手机号，无法点赞");
                            } else {
                                // Broadcasts the like, then marks the entry selected so later
                                // getView calls draw it as liked and disable the tap.
                                sendLikeMessage(item.getSelectionKey());
                                item.setSelected(true);
                                v.setClickable(false);
                                int count = 0;
                                // likeCountText was captured at bind time, and an empty or
                                // non-numeric value leaves count at 0. Example: "12" becomes 13,
                                // and an empty count becomes 1.
                                try {
                                    count = Integer.parseInt(likeCountText);
                                } catch (NumberFormatException e) {
                                }
                                count += 1;
                                item.setSelectionLabel(String.valueOf(count));
                                likeTv.setText(String.valueOf(count));
                                likeImage.setBackgroundResource(R.drawable.like_selected);
                            }
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * setPackage restricts the broadcast, so only receivers inside this app's package get the
     * comment id.
     */
    private void sendLikeMessage(String key) {
        Intent intent = new Intent("com.lormevio.lottery.action.like");
        intent.putExtra("key_comment_id", key);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private void gotoLogin() {
        // The builder is kept across calls, but create() makes a new dialog every time.
        if (mLoginDialog == null) {
            mLoginDialog = new PopTextDialog.Builder(mContext);
            mLoginDialog.setTitle("温馨提示").setShowClose(false);
            mLoginDialog.setMessage("登录后才能点赞，是否去登录");
            mLoginDialog.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewLoginActivity.class);
                    // The next step casts mContext to BaseActivity, so the login button needs this
                    // adapter to be built with a BaseActivity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((BaseActivity) mContext).StartActvitiyWithAnim(intent);
                    FragmentMatchPredict.needRefresh = true;
                }
            });
            mLoginDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
        mLoginDialog.create().show();
    }

    private void showBindDialog(String message) {

        // The dialog is built once and reused, and rebuilt when the message changes.
        if (mBindDialog == null || !message.equals(mBindMessage)) {
            PopTextDialog.Builder builder = new PopTextDialog.Builder(mContext);
            builder.setTitle("温馨提示").setShowClose(false);
            builder.setMessage(message);
            builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(mContext, AccountSecurityActivity.class);
                    // Calls mContext.startActivity directly, without the NEW_TASK flag or the
                    // animated start that the login path uses.
                    mContext.startActivity(intent);
                    FragmentMatchPredict.needRefresh = true;
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mBindDialog = builder.create();
            mBindMessage = message;
        }
        mBindDialog.show();
    }

    /**
     * Holds a row's child views so getView looks them up only once per inflated row.
     */
    class MatchPredictViewHolder {
        TextView option;
        TextView comment;
        TextView likeCount;
        TextView time;
        TextView appendLabel;

        ImageView likeImage;
        View likeView;


    }

}
