/*
 * Deprecated fragment that shows one of three banner pages for a GodPersonInfo. The position
 * passed to newInstance picks the page: 0 shows the ranking, 1 the return rate and totals, and any
 * other value the hit rate. onCreate reads the arguments and the screen width. onCreateView
 * inflates the page's layout, binds its views, pushes one view right by 48% of the screen width,
 * then calls setBannerData. updateBanner swaps in new data and refills the same views.
 */
package com.lormevio.lottery.shendan.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodPersonInfo;

@Deprecated
public class GodPersonBannerFragment extends BaseFragment {

    private static final String BANNER_POSITION = "banner_position";
    private static final String BANNER_DATA = "banner_data";
    /**
     * Only 0 and 1 are special-cased; every other value uses the third layout.
     */
    private int position;
    private GodPersonInfo bannerData;
    private TextView tvRankText, tvRankPercent;
    private ImageView tvRankIcon;
    private TextView tvReturnRate, tvReturnTime, tvTotalWinning, tvTotalBetting;
    private TextView tvHitRate, tvHitTime, tvShareHit;
    /**
     * Screen width in pixels, read in onCreate and used to place the right-hand column.
     */
    private int widthPixels;

    /**
     * Values go into the arguments Bundle, so a fragment the system recreates reads the same
     * position and data back in onCreate.
     */
    public static GodPersonBannerFragment newInstance(int position, GodPersonInfo bannerData) {
        GodPersonBannerFragment instance = new GodPersonBannerFragment();
        Bundle args = new Bundle();
        args.putInt(BANNER_POSITION, position);
        args.putParcelable(BANNER_DATA, bannerData);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt(BANNER_POSITION, 0);
            // Without arguments, position stays 0 and bannerData stays null. setBannerData
            // dereferences bannerData, so callers must pass non-null data through newInstance.
            bannerData = args.getParcelable(BANNER_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Cast truncates; for example a 1080 px wide screen gives 1080 * 0.48 = 518.4, so 518.
        int leftMargin = (int) (widthPixels * 0.48);
        if (position == 0) {
            rootView = inflater.inflate(R.layout.layout_item_godpersonbanner_first, container, false);
            tvRankText = (TextView) rootView.findViewById(R.id.godperson_ranktext);
            tvRankIcon = (ImageView) rootView.findViewById(R.id.godperson_rankicon);
            tvRankPercent = (TextView) rootView.findViewById(R.id.godperson_rankpercent);
            // The cast requires this view's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvRankPercent.getLayoutParams();
            params.leftMargin = leftMargin;
            tvRankPercent.setLayoutParams(params);
        } else if (position == 1) {
            rootView = inflater.inflate(R.layout.layout_item_godpersonbanner_second, container, false);
            tvReturnRate = (TextView) rootView.findViewById(R.id.godperson_returnrate);
            tvReturnTime = (TextView) rootView.findViewById(R.id.godperson_returntimeframe);
            tvTotalWinning = (TextView) rootView.findViewById(R.id.godperson_totalwinning);
            tvTotalBetting = (TextView) rootView.findViewById(R.id.godperson_totalbetting);
            View returnRight = rootView.findViewById(R.id.godperson_return_right);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) returnRight.getLayoutParams();
            params.leftMargin = leftMargin;
            returnRight.setLayoutParams(params);
        } else {
            rootView = inflater.inflate(R.layout.layout_item_godpersonbanner_third, container, false);
            tvHitRate = (TextView) rootView.findViewById(R.id.godperson_hitrate);
            tvHitTime = (TextView) rootView.findViewById(R.id.godperson_hittimeframe);
            tvShareHit = (TextView) rootView.findViewById(R.id.godperson_share_and_hit_number);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvShareHit.getLayoutParams();
            params.leftMargin = leftMargin;
            tvShareHit.setLayoutParams(params);
        }
        // Filled right after binding, because setBannerData uses the view fields bound just above.
        setBannerData();
        return rootView;
    }

    /**
     * Valid only after onCreateView, since setBannerData writes to the views bound for this
     * position.
     */
    public void updateBanner(GodPersonInfo bannerData) {
        this.bannerData = bannerData;
        setBannerData();
    }

    private void setBannerData() {
        if (position == 0) {
            String ranking = bannerData.getRanking();
            // Ranks "1" to "3" show a medal icon. Any other value, including null, is shown as
            // text.
            if ("1".equals(ranking) || "2".equals(ranking) || "3".equals(ranking)) {
                tvRankIcon.setVisibility(View.VISIBLE);
                tvRankText.setVisibility(View.GONE);
                if ("1".equals(ranking)) {
                    tvRankIcon.setImageResource(R.drawable.icon_ranking_first);
                } else if ("2".equals(ranking)) {
                    tvRankIcon.setImageResource(R.drawable.icon_ranking_second);
                } else if ("3".equals(ranking)) {
                    tvRankIcon.setImageResource(R.drawable.icon_ranking_third);
                }
            } else {
                tvRankText.setVisibility(View.VISIBLE);
                tvRankIcon.setVisibility(View.GONE);
                tvRankText.setText(ranking);
            }

            // Empty or null becomes "0", and a "%" is appended when missing: "12" becomes "12%",
            // while "12%" stays as is.
            String rankPercent = bannerData.getRankPercent();
            rankPercent = TextUtils.isEmpty(rankPercent) ? "0" : rankPercent;
            if (!rankPercent.endsWith("%")) {
                rankPercent += "%";
            }
            String rankFormat = String.format(getResources().getString(R.string.rank_percent), rankPercent);
            SpannableString styledText = new SpannableString(rankFormat);
            // The styled range skips the first 2 and last 4 characters of the formatted text, so
            // it depends on R.string.rank_percent placing exactly that many characters around the
            // value.
            styledText.setSpan(new TextAppearanceSpan(getContext(), R.style.rank_percent),
                    2, rankFormat.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRankPercent.setText(styledText);
        } else if (position == 1) {
            String returnRate = bannerData.getReturnRate();
            returnRate = TextUtils.isEmpty(returnRate) ? "0" : returnRate;
            if (!returnRate.endsWith("%")) {
                returnRate = returnRate + "%";
            }
            SpannableString styledText = new SpannableString(returnRate);
            // Only the last character is styled, which is always "%" after the step above. For
            // example "35.2%" styles the range 4 to 5.
            styledText.setSpan(new TextAppearanceSpan(getContext(), R.style.percent_sign_rate),
                    returnRate.length() - 1, returnRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvReturnRate.setText(styledText);

            // Concatenates the time frame with "日"; a null time frame gives "null日".
            tvReturnTime.setText((bannerData.getTimeFrame()+"日"));

            String totalWinning = bannerData.getTotalWinning();
            totalWinning = TextUtils.isEmpty(totalWinning) ? "0" : totalWinning;
            totalWinning = String.format(getString(R.string.total_winning), totalWinning);
            tvTotalWinning.setText(totalWinning);

            String totalBetting = bannerData.getTotalBetting();
            totalBetting = TextUtils.isEmpty(totalBetting) ? "0" : totalBetting;
            totalBetting = String.format(getString(R.string.total_betting), totalBetting);
            tvTotalBetting.setText(totalBetting);
        } else {
            String hitRate = bannerData.getHitRate();
            hitRate = TextUtils.isEmpty(hitRate) ? "0" : hitRate;
            if (!hitRate.endsWith("%")) {
                hitRate = hitRate + "%";
            }
            SpannableString styledText = new SpannableString(hitRate);
            styledText.setSpan(new TextAppearanceSpan(getContext(), R.style.percent_sign_rate),
                    hitRate.length() - 1, hitRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvHitRate.setText(styledText);
            tvHitTime.setText((bannerData.getTimeFrame()+"日"));

            // Both counts default to "0" when empty and go into the template with the share count
            // first, then the hit count.
            String shotNum = bannerData.getShareNum();
            String hitNum = bannerData.getHitNum();
            shotNum = TextUtils.isEmpty(shotNum) ? "0" : shotNum;
            hitNum = TextUtils.isEmpty(hitNum) ? "0" : hitNum;
            String shareAndHit = String.format(getString(R.string.share_and_hit_number), shotNum, hitNum);
            tvShareHit.setText(shareAndHit);
        }
    }
}
