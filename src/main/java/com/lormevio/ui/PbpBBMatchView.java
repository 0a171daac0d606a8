/*
 * Shows a colored title line with a list of player entries under it. updateData builds the title
 * from the section's title, subtitle and note, then passes the entries and the plain title to the
 * inner adapter. Each row fills seven text views from one entry, highlights whichever of two name
 * columns occurs in that title and colors two result columns. init must have run before
 * updateData, since it creates the adapter and finds the header and list views.
 */
package com.lormevio.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.ViewCache;
import com.lormevio.data.SectionInfo;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class PbpBBMatchView extends LinearLayout {
    private TextView matchResult;
    private MatchListAdapter mAdapter;

    public PbpBBMatchView(Context context) {
        super(context);
        init(context, null);
    }

    public PbpBBMatchView(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PbpBBMatchView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init(context, set);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PbpBBMatchView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * attachToRoot true puts the layout's children inside this view, so the lookups below search
     * this view's own tree.
     */
    private void init(Context context, AttributeSet set) {
        LayoutInflater minflater = LayoutInflater.from(context);
        minflater.inflate(R.layout.pbp_bb_match, this, true);
        matchResult = (TextView) findViewById(R.id.match_result);
        ListView matchList = (ListView) findViewById(R.id.match_list);
        mAdapter = new MatchListAdapter(minflater);
        matchList.setAdapter(mAdapter);
    }

    /**
     * data must be non-null. The adapter receives the plain title, not the styled text, for its
     * highlight check.
     */
    public void updateData(SectionInfo data) {
        matchResult.setText(getMatchNameText(data));
        mAdapter.updateData(data.getPlayers(), data.getTitle());
    }

    /**
     * Unless both subtitle and note are non-empty, the title is returned unstyled. Otherwise the
     * text is the title, two spaces, the subtitle and the note, with the subtitle range red and
     * the note range blue. Example: title "AB", subtitle "X" and note "YZ" give "AB  XYZ", red
     * over index 4 to 5 and blue over 5 to 7.
     */
    private CharSequence getMatchNameText(SectionInfo data) {
        CharSequence result;
        String sub = data.getSubtitle();
        String subtitle = data.getNote();
        String title = data.getTitle();
        result = title;
        if (!TextUtils.isEmpty(sub)&&!TextUtils.isEmpty(subtitle)) {
            String pre = title + "  ";
            int color = Color.parseColor("#DD4A4A");
            int color1 = Color.parseColor("#3465A6");
            SpannableString sp = new SpannableString(pre + sub + subtitle);
            result = sp;
            sp.setSpan(new ForegroundColorSpan(color), pre.length(),
                    pre.length() + sub.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(color1), pre.length() + sub.length(),
                    sp.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    private static class MatchListAdapter extends BaseAdapter {
        private LayoutInflater mInflter;
        private List<SectionInfo.PlayerEntry> matchList = new ArrayList<>();
        private String name;

        MatchListAdapter(LayoutInflater inflter) {
            this.mInflter = inflter;
        }

        /**
         * A null list leaves the adapter empty. The title is stored as the string each row is
         * matched against.
         */
        public void updateData(List<SectionInfo.PlayerEntry> matchList, String title) {
            this.matchList.clear();
            if (matchList != null) {
                this.matchList.addAll(matchList);
            }
            this.name = title;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return matchList.size();
        }

        @Override
        public Object getItem(int position) {
            return matchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflter.inflate(R.layout.pbp_bb_match_item, parent, false);
            }
            TextView matchName = (TextView) ViewCache.findCachedView(convertView, com.lormevio.match.R.id.match_name);
            TextView matchTime = (TextView) ViewCache.findCachedView(convertView, com.lormevio.match.R.id.match_time);
            TextView matchName1 = (TextView) ViewCache.findCachedView(convertView, R.id.match_ke_name);
            TextView mathchScore = (TextView) ViewCache.findCachedView(convertView, R.id.match_score);
            TextView matchName2 = (TextView) ViewCache.findCachedView(convertView, R.id.match_zhu_name);
            TextView matchName3 = (TextView) ViewCache.findCachedView(convertView, R.id.match_rangfen);
            TextView matchName4 = (TextView) ViewCache.findCachedView(convertView, R.id.match_daxiao);

            SectionInfo.PlayerEntry item = matchList.get(position);
            String score = item.getAge();
            // split takes a regex, and the pattern "\\-" matches a literal dash, so "3-1" splits
            // into "3" and "1".
            if (!TextUtils.isEmpty(score) && score.contains("-")) {
                String[] scores = score.split("\\-");
                // the comparison result is not used
                try {
                    if (scores.length>1 && Integer.valueOf(scores[0]) > Integer.valueOf(scores[1])) {
                    }
                } catch (NumberFormatException ignored) {
                    // score parts that are not integers are shown as they are
                }
            }
            // School is checked before position, so when the title contains both, the school
            // column is highlighted. With a null title neither name column's text nor color is set
            // here, so a recycled row keeps its earlier names. school and position must be
            // non-null when the title is set, since String.contains throws on null.
            if (name != null) {
                if (name.contains(item.getSchool())) {
                    matchName2.setText(item.getSchool());
                    matchName2.setTextColor(Color.parseColor("#A16767"));
                    matchName1.setTextColor(Color.parseColor("#525252"));
                    matchName1.setText(item.getPosition());
                } else if (name.contains(item.getPosition())) {
                    matchName2.setText(item.getSchool());
                    matchName1.setText(item.getPosition());
                    matchName1.setTextColor(Color.parseColor("#A16767"));
                    matchName2.setTextColor(Color.parseColor("#525252"));
                } else {
                    matchName2.setText(item.getSchool());
                    matchName1.setText(item.getPosition());
                    matchName1.setTextColor(Color.parseColor("#525252"));
                    matchName2.setTextColor(Color.parseColor("#525252"));
                }
            }
            matchName.setText(item.getName());
            matchTime.setText(item.getNumber());
            mathchScore.setText(item.getAge());
            matchName3.setText(getResultText(item.getHeight()));
            matchName4.setText(getResultText(item.getWeight()));

            return convertView;
        }

        /**
         * Null and empty strings are returned as they are. The first two listed values get the red
         * span and the next two the blue span via getColorText; any other value is returned plain.
         */
        private CharSequence getResultText(String result) {
            CharSequence text;
            text = result;
            if (result != null && !"".equals(result)) {
                if (result.equals("大") || result.equals("赢")) {
                    text = getColorText(true, result);
                } else if (result.equals("小") || result.equals("输")) {
                    text = getColorText(false, result);
                }
            }
            return text;
        }

        /**
         * w true picks red #DD4A4A and false picks blue #3465A6. The span covers the whole string.
         */
        private CharSequence getColorText(boolean w, String result) {
            int color;
            color = Color.parseColor("#DD4A4A");
            if (!w) {
                color = Color.parseColor("#3465A6");
            }
            SpannableString sp = new SpannableString(result);
            sp.setSpan(new ForegroundColorSpan(color), 0, sp.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sp;

        }
    }
}
