/*
 * Shows a details screen with the selected matches in one list and a second list with its own
 * adapter. Both lists are built from public static collections that callers fill before the
 * activity starts. initView wires up the two vertical RecyclerViews and passes mSelectedMatches
 * and mMatchDatas to the match adapter. It also makes the header title close the screen.
 */
package com.lormevio.lottery.yczs.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;
import com.lormevio.lottery.yczs.adapter.YCZSMatchDetailAdapter;
import com.lormevio.lottery.yczs.adapter.YCZSMatchTouzhuDetailAdapter;
import com.lormevio.lottery.yczs.adapter.YCZStouzhuDetailAdapter;
import com.lormevio.lottery.yczs.data.YczsMatchdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class YCZSPeiduiDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String YCZS_MATCH_SELECT = "SELECT_MATCH";
    public static final String YCZS_MATCH_PEIDUI = "SELECT_PEIDUI";
    public static final String YCZS_MATCH_SELECT_ITEM = "SELECT_ITEM";
    private static final String TAG = "YCZSPeiduiDetailActivity";
    private RecyclerView mDuizhenView;
    private RecyclerView mMingxiView;

    /**
     * These statics are shared state read when the screen is built. Their contents at onCreate
     * time decide what the match list shows, and nothing here clears them.
     */
    public static HashSet<LotteryFootBall> mSelectedMatches = new HashSet<>();
    public static HashMap<String,String> mSeletcedMatchIds = new HashMap<>();
    public static ArrayList<YczsMatchdate> mMatchDatas = new ArrayList<>();
    public static HashMap<String, ArrayList<YCZStouzhuDetailAdapter.TouzhuItem>> mTouzhuItem = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yczspeidui_detail);
        initView();
    }

    private void initView() {
        findViewById(R.id.youhua_header).setBackgroundResource(R.color.fb_color_top_bg);
        TextView title = (TextView) findViewById(R.id.label_center);

        YCZSMatchDetailAdapter duizhenAdapter = new YCZSMatchDetailAdapter();
        mDuizhenView = (RecyclerView) findViewById(R.id.match_recycler);
        mMingxiView = (RecyclerView) findViewById(R.id.peidui_recycler);
        // Nested scrolling is turned off so neither list takes part in nested scroll handling with
        // a parent. setHasFixedSize tells RecyclerView that its size does not change with adapter
        // contents.
        mMingxiView.setHasFixedSize(true);
        mMingxiView.setNestedScrollingEnabled(false);
        mDuizhenView.setHasFixedSize(true);
        mDuizhenView.setNestedScrollingEnabled(false);
        mMingxiView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mDuizhenView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mDuizhenView.setAdapter(duizhenAdapter);

        // The detail adapter receives only this activity; no data is passed to it here.
        YCZSMatchTouzhuDetailAdapter mingxiAdapter = new YCZSMatchTouzhuDetailAdapter(this);
        mMingxiView.setAdapter(mingxiAdapter);


        // resetData runs after setAdapter, so the match list is filled from the statics as they
        // stand at this point.
        duizhenAdapter.resetData(this,mSelectedMatches,mMatchDatas);

        title.setText("匹配详情");
        // The header title doubles as the close control, and onClick finishes the activity when it
        // is tapped.
        title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.label_center:
                finish();
                break;
        }
    }

}
