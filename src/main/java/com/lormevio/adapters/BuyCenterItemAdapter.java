/*
 * Lists the lottery games of one collection type, fetched from LotteryDescControl once in the
 * constructor. Each row shows the game's icon and name, then either its fixed description or, when
 * setHomeInfoData has supplied an entry for that game id, rotating texts for pool size, buyer
 * count and winner count built by formatSwitcherText. The same home info marks draw days, while
 * the game data decides the extra-award and off-sale flag icons. Tapping a row's item view
 * launches that game through LotteryDescControl.
 */
package com.lormevio.adapters;

import android.content.Context;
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

import com.lormevio.data.HomeInfoData;
import com.lormevio.data.LotteryGameData;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.lottery.R;
import com.lormevio.lottery.PageTracker;
import com.lormevio.ui.LotteryTextSwitcher;

import java.util.ArrayList;
import java.util.HashMap;

public class BuyCenterItemAdapter extends BaseAdapter {

    private final String mCollectionType;
    /**
     * Keyed by game id. It starts empty, so rows show plain descriptions until setHomeInfoData
     * supplies data.
     */
    HashMap<String, HomeInfoData> mHomeInfo = new HashMap<String, HomeInfoData>();
    private ArrayList<LotteryGameData> mDatas;
    Context mContext;

    public BuyCenterItemAdapter(Context context, String collectionType) {
        mContext = context;
        mCollectionType = collectionType;
        mDatas = LotteryDescControl.getInstance(mContext).getGroupDescs(mCollectionType);
    }

    public void setHomeInfoData(
            HashMap<String, HomeInfoData> homInfo) {
        // A null map is ignored and the previous map kept. No notifyDataSetChanged is called here,
        // so the caller must trigger the redraw.
        if (homInfo != null)
            mHomeInfo = homInfo;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_buycenter_item, parent, false);

        LotteryGameData ldata = mDatas.get(position);

        View item = ViewCache.findCachedView(convertView, R.id.item);
        ImageView iconView = (ImageView) ViewCache.findCachedView(convertView, com.lormevio.match.R.id.icon);
        TextView titleView = (TextView) ViewCache.findCachedView(convertView, com.lormevio.match.R.id.title);
        TextView descView = (TextView) ViewCache.findCachedView(convertView, R.id.desc);
        TextView kaijiang = (TextView) ViewCache.findCachedView(convertView, R.id.kaijiang);
        ImageView flag = (ImageView) ViewCache.findCachedView(convertView, R.id.flag);

        final LotteryTextSwitcher switcher = (LotteryTextSwitcher) ViewCache.findCachedView(convertView, R.id.switcher);
        final String gameId = ldata.getGameId();
        titleView.setText(ldata.getGameName());

        String descStr = ldata.getGameDesc();

        iconView.setImageResource(ldata.getLogoId());

        // Custom descriptions take priority over home info, so such games never get the rotating
        // texts.
        if(ldata.isShowCustomDesc()) { // 有一些自定义的文本
        	switcher.setVisibility(View.GONE);
            descView.setVisibility(View.VISIBLE);
            descView.setText(descStr);
        } else {
            // 开奖数据
			if (mHomeInfo.containsKey(gameId)){
				HomeInfoData data = mHomeInfo.get(gameId);
				String period = data.getPools();
				String schedule = data.getCycount();
				String win = data.getWins();
				// Values that are empty or "0" count as missing. If all three are missing, the
				// fixed description is shown instead.
				if (!isMeaningfulText(period) && !isMeaningfulText(schedule) && !isMeaningfulText(win)) {
					descView.setVisibility(View.VISIBLE);
					switcher.setVisibility(View.GONE);
					descView.setText(descStr);
				} else {
					switcher.setVisibility(View.VISIBLE);
					// At least one value is meaningful in this branch, so the array has one to
					// three entries. A single entry is shown without animation; more are
					// registered with PageTracker, whose cycling is started if it is not already
					// running.
					CharSequence[] texts = formatSwitcherText(data);
					if (texts.length == 1)
						switcher.setTextWithountAnim(texts[0]);
					else if (texts.length > 1) {
						switcher.setContents(texts);
						switcher.setTag(gameId);
						PageTracker.getInstance().addSwitcher(switcher);
						if (!PageTracker.getInstance().isCycling())
							PageTracker.getInstance().startCycling();
					}
					descView.setVisibility(View.GONE);
				}
			} else {
                switcher.setVisibility(View.GONE);
                descView.setVisibility(View.VISIBLE);
                descView.setText(descStr);
            }
        }

        int jiajiang = ldata.getExtraAward();
        // 图标
        if (jiajiang == 1) {
            flag.setVisibility(View.VISIBLE);
            flag.setImageResource(R.drawable.buycenter_flag_jiajiang);
        } else {
            flag.setVisibility(View.GONE);
        }

        // 开奖
        if (mHomeInfo.containsKey(gameId)) {
            // The draw marker shows only when the day value is exactly "1".
            HomeInfoData data = mHomeInfo.get(gameId);
            String day = data.getDay();
            // 判断是否标注开奖
            if ("1".equals(day))
                kaijiang.setVisibility(View.VISIBLE);
            else
                kaijiang.setVisibility(View.GONE);
        } else {
            kaijiang.setVisibility(View.GONE);
        }

        // 图标
        if (ldata.isTingshou()) {
            flag.setVisibility(View.VISIBLE);
            flag.setImageResource(R.drawable.buycenter_flag_offsale);
        } else {
            if (jiajiang != 1)
                flag.setVisibility(View.GONE);
        }

        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Looks up the game in mDatas at click time, using the position captured when the
                // row was drawn.
                dealClick(position);
            }
        });

        return convertView;
    }

    private void dealClick(int position) {
        LotteryDescControl.launchLottery(mContext, mDatas.get(position));
    }
    
    
    private boolean isMeaningfulText(String text) {
        // Example: null, "" and "0" are all treated as absent, while "00" counts as meaningful.
        return !TextUtils.isEmpty(text) && !"0".equals(text);
    }

    private CharSequence[] formatSwitcherText(HomeInfoData data) {
        String period = data.getPools();
        String schedule = data.getCycount();
        String win = data.getWins();
        // Counting first sizes the array exactly, and current fills it in the order pool, buyers,
        // winners.
        int count = isMeaningfulText(period) ? 1 : 0;
        count = isMeaningfulText(schedule) ? count + 1 : count;
        count = isMeaningfulText(win) ? count + 1 : count;
        SpannableString[] texts = new SpannableString[count];
        int current = 0;
        ForegroundColorSpan spannableSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.lottery_pool_span_color));
        if (isMeaningfulText(period)) {
            String prefix = "奖池 : ";
            String string = "奖池" + " : " + period;
            SpannableString spannable = new SpannableString(string);
            // Only the value is colored: for "奖池 : 1000" the prefix is 5 characters long, so the
            // span covers characters 5 to 9.
            spannable.setSpan(spannableSpan, prefix.length(), string.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            texts[current++] = spannable;
        }
        if (isMeaningfulText(schedule)) {
            String p = schedule + "人已购";
            SpannableString spannable = new SpannableString(p);
            // The span runs from 0 up to the suffix, coloring just the number: "88人已购" colors
            // characters 0 and 1.
            spannable.setSpan(spannableSpan, 0, p.indexOf("人已购"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            texts[current++] = spannable;
        }
        if (isMeaningfulText(win)) {
            String p = win + "人中奖";
            SpannableString spannable = new SpannableString(p);
            spannable.setSpan(spannableSpan, 0, p.indexOf("人中奖"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            texts[current++] = spannable;
        }
        return texts;
    }
}
