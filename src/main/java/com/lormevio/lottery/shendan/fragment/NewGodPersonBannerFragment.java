/*
 * Shows one page of a three-page banner about a GodPersonInfo record, picking the layout and
 * fields by the page position passed in its arguments. newInstance stores the position and data as
 * arguments, onCreate reads them back with the screen width, and onCreateView inflates that page's
 * layout, binds its TextViews and fills them through setBannerData. updateBanner swaps in new data
 * and refills the same views, so it must only be called after onCreateView has bound them. Missing
 * or empty values are treated as "0", and zero rates and streaks are shown as a placeholder text
 * in a dimmer color instead of a number.
 */
package com.lormevio.lottery.shendan.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodPersonInfo;

public class NewGodPersonBannerFragment extends BaseFragment {
    private static final String BANNER_POSITION = "banner_position";
    private static final String BANNER_DATA = "banner_data";
    private TextView tvTotalWinning;
    private TextView tvFollowNum;
    private TextView tvFollowMoney;
    private TextView tvHitRate7;
    private TextView tvHitRate15;
    private TextView tvHitRate30;
    private TextView tvSerialRed;
    private TextView tvReturnRate7;
    private TextView tvReturnRate15;
    private TextView tvReturnRate30;
    /**
     * Page index: 0 shows winnings and follow totals, 1 shows hit rates and the red streak, and
     * any other value shows return rates.
     */
    private int position;
    private GodPersonInfo bannerData;
    /**
     * Screen width in pixels, read in onCreate and used only to place the first page's follow
     * container.
     */
    private int widthPixels;

    public NewGodPersonBannerFragment() {
    }

    /**
     * The values go into the arguments Bundle rather than plain fields, so they survive the system
     * recreating the fragment through its no-argument constructor.
     */
    public static NewGodPersonBannerFragment newInstance(int position, GodPersonInfo bannerData) {
        NewGodPersonBannerFragment fragment = new NewGodPersonBannerFragment();
        Bundle args = new Bundle();
        args.putInt(BANNER_POSITION, position);
        args.putParcelable(BANNER_DATA, bannerData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        Bundle args = getArguments();
        // Without arguments, position stays 0 and bannerData stays null.
        if (args != null) {
            position = args.getInt(BANNER_POSITION, 0);
            bannerData = args.getParcelable(BANNER_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView;
        if (position == 0) {
            // Offsets the follow container to 52% of the screen width; on a 1080 px wide screen,
            // 1080 × 0.52 = 561.6, truncated to 561.
            int leftMargin = (int) ((double) widthPixels * 0.52);
            contentView = inflater.inflate(R.layout.layout_item_godpersonbanner_first_new, container, false);
            tvTotalWinning = (TextView) contentView.findViewById(R.id.godperson_totalwinning);
            tvFollowNum = (TextView) contentView.findViewById(R.id.godperson_follow_num);
            tvFollowMoney = (TextView) contentView.findViewById(R.id.godperson_follow_money);
            LinearLayout containerCenter = (LinearLayout) contentView.findViewById(R.id.godperson_follow_container);
            // The cast relies on this container's parent in the first-page layout being a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerCenter.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            containerCenter.setLayoutParams(layoutParams);
        } else if (position == 1) {
            contentView = inflater.inflate(R.layout.layout_item_godpersonbanner_second_new, container, false);
            tvHitRate7 = (TextView) contentView.findViewById(R.id.godperson_hitrate_7);
            tvHitRate15 = (TextView) contentView.findViewById(R.id.godperson_hitrate_15);
            tvHitRate30 = (TextView) contentView.findViewById(R.id.godperson_hitrate_30);
            tvSerialRed = (TextView) contentView.findViewById(R.id.godperson_serialred);
        } else {
            contentView = inflater.inflate(R.layout.layout_item_godpersonbanner_third_new, container, false);
            tvReturnRate7 = (TextView) contentView.findViewById(R.id.godperson_returnrate_7);
            tvReturnRate15 = (TextView) contentView.findViewById(R.id.godperson_returnrate_15);
            tvReturnRate30 = (TextView) contentView.findViewById(R.id.godperson_returnrate_30);
        }
        // Only the views bound in the branch above are non-null, and setBannerData branches on the
        // same position, so it touches only this page's views.
        setBannerData();
        return contentView;
    }

    public void updateBanner(GodPersonInfo bannerData) {
        this.bannerData = bannerData;
        setBannerData();
    }

    /**
     * Uses the same position branches as onCreateView; every setter reads bannerData at call time,
     * so updateBanner takes effect immediately.
     */
    private void setBannerData() {
        if (position == 0) {
            setTotalWinning();
            setFollowNum();
            setFollowMoney();
        } else if (position == 1) {
            setHitRateOrReturnRate(tvHitRate7, bannerData.getHitRate7());
            setHitRateOrReturnRate(tvHitRate15, bannerData.getHitRate15());
            setHitRateOrReturnRate(tvHitRate30, bannerData.getHitRate30());
            setSerialRed(bannerData.getSerialRed());
        } else {
            setHitRateOrReturnRate(tvReturnRate7, bannerData.getReturnRate7());
            setHitRateOrReturnRate(tvReturnRate15, bannerData.getReturnRate15());
            setHitRateOrReturnRate(tvReturnRate30, bannerData.getReturnRate30());
        }
    }

    private void setTotalWinning() {
        // Empty 30-day winnings become "0" before being inserted into the format resource.
        String winning30 = bannerData.getWinMoney30();
        if (TextUtils.isEmpty(winning30)) {
            winning30 = "0";
        }
        String totalWinning = String.format(getString(R.string.banner_total_winning), winning30);
        tvTotalWinning.setText(totalWinning);
    }

    private void setFollowNum() {
        String followNum = bannerData.getFollowNum();
        if (TextUtils.isEmpty(followNum)) {
            followNum = "0";
        }
        String followNumText = String.format(getString(R.string.banner_total_follow_num), followNum);
        SpannableString sp = new SpannableString(followNumText);
        // Styles everything between the first 2 and the last 4 characters of the formatted text,
        // so the resource must keep exactly that many characters around the number; text shorter
        // than 6 characters makes setSpan throw.
        sp.setSpan(new TextAppearanceSpan(getContext(), R.style.banner_follow_style),
                2, followNumText.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFollowNum.setText(sp);
    }

    private void setFollowMoney() {
        String followMoney = bannerData.getFollowMoney();
        if (TextUtils.isEmpty(followMoney)) {
            followMoney = "0";
        }
        String followMoneyText = String.format(getString(R.string.banner_total_follow_money), followMoney);
        SpannableString sp = new SpannableString(followMoneyText);
        // Same scheme as the follow count, but with a 4-character prefix and a 1-character suffix
        // around the money value.
        sp.setSpan(new TextAppearanceSpan(getContext(), R.style.banner_follow_style),
                4, followMoneyText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFollowMoney.setText(sp);
    }

    private void setSerialRed(String serialRed) {
        if (TextUtils.isEmpty(serialRed)) {
            serialRed = "0";
        }
        // An empty streak was turned into "0" just above, so both reach the placeholder branch,
        // which uses 25 sp, normal weight and the dim color; a real streak uses 20 sp, fake bold
        // and the highlight color.
        if ("0".equals(serialRed)) {
            tvSerialRed.setText("暂无");
            tvSerialRed.setTextSize(25);
            tvSerialRed.getPaint().setFakeBoldText(false);
            tvSerialRed.setTextColor(Color.parseColor("#a6a2a2"));
        } else {
            String serialRedStr = String.format(getString(R.string.banner_serialred), serialRed);
            tvSerialRed.setText(serialRedStr);
            tvSerialRed.setTextSize(20);
            tvSerialRed.getPaint().setFakeBoldText(true);
            tvSerialRed.setTextColor(Color.parseColor("#fd5739"));
        }
    }

    /**
     * Shared by the hit-rate and return-rate fields: appends "%" when missing and styles only that
     * last character with the percent-sign style. For "12", the text becomes "12%" and the span
     * covers index 2 to 3.
     */
    private void setHitRateOrReturnRate(TextView tvHitRateOrReturnRate, String hitRateOrReturnRate) {
        if (TextUtils.isEmpty(hitRateOrReturnRate))
            hitRateOrReturnRate = "0";
        if (!hitRateOrReturnRate.endsWith("%"))
            hitRateOrReturnRate += "%";
        // Only an exact "0%" counts as no data; "0.0" becomes "0.0%" and is shown as a value.
        if ("0%".equals(hitRateOrReturnRate)) {
            tvHitRateOrReturnRate.setText("暂无");
            tvHitRateOrReturnRate.setTextColor(Color.parseColor("#a6a2a2"));
        } else {
            SpannableString sp = new SpannableString(hitRateOrReturnRate);
            sp.setSpan(new TextAppearanceSpan(getContext(), R.style.banner_percent_sign),
                    hitRateOrReturnRate.length() - 1,
                    hitRateOrReturnRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvHitRateOrReturnRate.setText(sp);
            tvHitRateOrReturnRate.setTextColor(Color.parseColor("#fd5739"));
        }
    }
}
