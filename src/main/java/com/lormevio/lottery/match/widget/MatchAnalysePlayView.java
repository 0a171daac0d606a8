/*
 * Shows a list of past games with a coloured summary line, a filter dialog and a show-more toggle.
 * setAllMatchData stores the games and the reference match data. filterData then picks the games
 * that pass the current filter choices, up to 10, 20 or 30. updateMatchData copies the picks into
 * temMatchdata, writes the tally text and decides whether the more button appears. setExpendIcn
 * shows either all picked games or the first six, and the dialog reports new choices through
 * selectCallback, which reruns the filter.
 */
package com.lormevio.lottery.match.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.GameInfo;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.MatchData2;
import com.lormevio.lottery.match.adapter.MatchAnalyseAdapter;

import java.util.ArrayList;

/**
 * 分析头部自定义view
 */
public class MatchAnalysePlayView extends LinearLayout implements View.OnClickListener, MatchFilterDialog.MatchFilterCallback {
    private TextView mTitleView;
    private TextView mZhanJiView;
    private TextView mShaiView;
    private LinearLayout mDataLayout;
    private RecyclerView mDataRecyclerView;
    private TextView mNodataView;
    private ImageView mAddMoreView;

    private MatchAnalyseAdapter adapter;
    private ArrayList<GameInfo> matchData;
    //筛选后的比赛数据
    private ArrayList<GameInfo> temMatchdata = new ArrayList<>();
    private MatchFilterDialog filterDialog;
    /**
     * true shows every filtered game; false shows only the first six.
     */
    private boolean isExpend;
    /**
     * When the title is "历史交锋", zuName takes the name from jbsData.getHn() for the summary;
     * otherwise it is empty.
     */
    private String title, zuName;
    private MatchData2 jbsData;
    /**
     * Filter choices as indexes: mHISMatch selects the league rule, mHISChang the time rule, and
     * mHISCount the limit (0 gives 10, 1 gives 20, otherwise 30).
     */
    private int mHISMatch = 0, mHISChang = 0, mHISCount = 0;
    /**
     * Chooses between "主场" and "客场" in the summary.
     */
    private boolean iszhu;
    public MatchAnalysePlayView(Context context) {
        this(context,null);
    }

    public MatchAnalysePlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchAnalysePlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_analyse_history_play,this);
        mTitleView = findViewById(R.id.title);
        mZhanJiView = findViewById(R.id.zhanji_data);
        mShaiView = findViewById(R.id.shaixuan);
        mDataLayout = findViewById(R.id.data_layout);
        mDataRecyclerView = findViewById(R.id.recyclerview);
        mAddMoreView = findViewById(R.id.add_more);
        mNodataView = findViewById(R.id.nodata);
        // The view itself is the dialog's callback, so selections arrive in selectCallback.
        filterDialog = new MatchFilterDialog(context,MatchAnalysePlayView.this);

        mShaiView.setOnClickListener(this);

        adapter = new MatchAnalyseAdapter(context);
        LinearLayoutManager linearLayout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        mDataRecyclerView.setLayoutManager(linearLayout);

        mDataRecyclerView.setHasFixedSize(false);
        mDataRecyclerView.setNestedScrollingEnabled(false);
        mDataRecyclerView.setAdapter(adapter);

        mAddMoreView.setOnClickListener(this);
    }

    public void setDetialcallback(MatchAnalyseAdapter.HistoryDetialcallback detialcallback){
        adapter.setDetialcallback(detialcallback);
    }

    public void setAllMatchData(MatchData2 jbsData, ArrayList<GameInfo> data, boolean ishome){
        iszhu = ishome;
        this.jbsData = jbsData;
        this.matchData = data;
        // The title view only gets the stored title when it is non-empty and not "历史交锋"; setTitle
        // has already set it in either case.
        if(!TextUtils.isEmpty(title) && !"历史交锋".equals(title)){
            mTitleView.setText(title);
        }
        // Without games or reference data, the summary, filter button and list are hidden and the
        // empty view is shown, since filtering needs both.
        if(data == null || data.size() == 0 || jbsData == null){
            mZhanJiView.setVisibility(GONE);
            mShaiView.setVisibility(GONE);
            mDataLayout.setVisibility(GONE);
            mNodataView.setVisibility(VISIBLE);
        } else {
            if("历史交锋".equals(title)){
                zuName =  jbsData.getHn();
            } else {
                zuName = "";
            }
            mZhanJiView.setVisibility(VISIBLE);
            mShaiView.setVisibility(VISIBLE);
            mDataLayout.setVisibility(VISIBLE);
            mNodataView.setVisibility(GONE);
            // This first pass does not come from a click, so a list longer than six starts
            // collapsed.
            filterData(iszhu, false);
        }

    }

    public void setTitle(String title){
        this.title = title;
        mTitleView.setText(title);
    }

    private void filterData(boolean ishome, boolean isByClick){
        ArrayList<GameInfo> historyAllMatchdata = new ArrayList<>();
        historyAllMatchdata.clear();
        int count;
        if(mHISCount == 0){
            count = 10;
        } else if(mHISCount == 1){
            count = 20;
        }else {
            count = 30;
        }
        // Games are kept in input order, and the loop stops once count fitting games are held, so
        // only the earliest matches appear.
        for(int i = 0; i < matchData.size(); i++){
            GameInfo data = matchData.get(i);
            if(!isNotFit(mHISChang, mHISMatch, data)){
                if(historyAllMatchdata.size() >= count){
                    break;
                }
                historyAllMatchdata.add(data);
            }
        }
        updateMatchData(historyAllMatchdata, adapter, mZhanJiView, ishome,isByClick);
    }


    private boolean isNotFit(int mHISChang,int mHISMatch , GameInfo historyMatch){
        // Time rule: 0 accepts all games, while 1 or 2 require getTime to equal that digit.
        if(1 == mHISChang){
            if(!"1".equals(historyMatch.getTime())){
                return true;
            }
        } else if(2 == mHISChang){
            if(!"2".equals(historyMatch.getTime())){
                return true;
            }
        }

        // League rule: 1 keeps only games whose name equals the reference league name, and 2 drops
        // games whose name contains "友谊"; both are skipped when the reference league name is
        // empty.
        if(1 == mHISMatch){
            if(!TextUtils.isEmpty(jbsData.getmLName()) && !jbsData.getmLName().equals(historyMatch.getName())){
                return true;
            }
        } else if(2 == mHISMatch){
            if(!TextUtils.isEmpty(jbsData.getmLName()) && !TextUtils.isEmpty(historyMatch.getName())
                    &&  historyMatch.getName().contains("友谊")){
                return true;
            }
        }
        return false;
    }


    private void updateMatchData(ArrayList<GameInfo> data, MatchAnalyseAdapter adapter,
                                 TextView tex, boolean ishome, boolean isByClick){
        temMatchdata.clear();
        temMatchdata.addAll(data);
        // Six or fewer games are shown directly with the toggle hidden; with more games the toggle
        // appears, and isByClick decides whether the list opens expanded.
        if(data.size() <= 6){
            mAddMoreView.setVisibility(GONE);
            adapter.resetData(data);
        } else {
            mAddMoreView.setVisibility(VISIBLE);
            this.isExpend = isByClick;
            setExpendIcn();
        }
        String result;
        int win=0, draw=0, fu=0;
        int wins=0, draws=0, fus=0;
        // There are two tallies. win, draw and fu count games by their getDate code ("3", "1",
        // "0"; other values are counted nowhere), while wins, draws and fus add up getPoints,
        // getWins and getLosses.
        for(GameInfo data1 : data){
            wins+=data1.getPoints();
            draws+=data1.getWins();
            fus+=data1.getLosses();
            result = data1.getDate();
            if("3".equals(result)){
                win++;
            } else if("1".equals(result)){
                draw++;
            } else if("0".equals(result)){
                fu++;
            }
        }

        // For example, three games with codes "3", "1", "3" and an empty zuName give "近3场，2胜1平0负"
        // before the home or away part.
        String historyTitle = "近" + data.size() + "场，" + zuName;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(historyTitle);
        SpannableString spannstr = new SpannableString(win + "胜");
        spannstr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_history_sheng_color)),
                0, spannstr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.append(spannstr);
        SpannableString spannstr1 = new SpannableString(draw + "平");
        spannstr1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_history_ping_color)),
                0, spannstr1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.append(spannstr1);
        SpannableString spannstr2 = new SpannableString(fu + "负");
        spannstr2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_history_fu_color)),
                0, spannstr2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.append(spannstr2);

        SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder();
        // Two leading spaces separate the home/away label, which is drawn in grey #525252.
        String homeString = ishome ? "  主场" : "  客场";
        SpannableString spannstr3 = new SpannableString(homeString);
        spannstr3.setSpan(new ForegroundColorSpan(Color.parseColor("#525252")),
                0, spannstr3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder1.append(spannstr3);

        SpannableString  spannstr4= new SpannableString(wins + "胜");
        spannstr4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_history_sheng_color)),
                0, spannstr4.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder1.append(spannstr4);
        SpannableString spannstr5  = new SpannableString(draws + "平");
        spannstr5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_history_ping_color)),
                0, spannstr5.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder1.append(spannstr5);
        SpannableString spannstr6  = new SpannableString(fus + "负");
        spannstr6.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_history_fu_color)),
                0, spannstr6.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder1.append(spannstr6);
        stringBuilder.append(stringBuilder1);

        tex.setText(stringBuilder);
    }

    @Override
    public void selectCallback(int matchSelect, int changSelect, int timeSelect) {
        this.mHISMatch = matchSelect;
        this.mHISChang = changSelect;
        this.mHISCount = timeSelect;
        //筛选化
        filterData(iszhu,true);
    }

    @Override
    public void onClick(View view) {
        // Both branches end in setExpendIcn, which re-renders the list with the current expanded
        // state.
        switch (view.getId()){
            case R.id.shaixuan:
                filterDialog.showFilter(mHISMatch,mHISChang,mHISCount);
                break;
            case R.id.add_more:
                isExpend = !isExpend;
                break;
        }
        setExpendIcn();
    }

    private void setExpendIcn(){
        if(isExpend){
            mAddMoreView.setImageResource(R.drawable.arrow_up);
            adapter.resetData(temMatchdata);

        } else {
            mAddMoreView.setImageResource(R.drawable.arrow_analyse_down);
            // The collapsed view keeps the first six games and passes position 0 to the adapter's
            // MoveToPosition for the list.
            ArrayList<GameInfo> data = new ArrayList<>();
            if(temMatchdata.size() > 6){
                for(int i = 0; i < 6; i++){
                    data.add(temMatchdata.get(i));
                }
                adapter.resetData(data);
            } else {
                adapter.resetData(temMatchdata);
            }
            adapter.MoveToPosition(mDataRecyclerView, 0);
        }
    }
}
