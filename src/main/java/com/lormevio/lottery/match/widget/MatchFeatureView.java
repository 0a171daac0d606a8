/*
 * Compound view that inflates its own layout into itself and shows a titled list of GameInfo rows
 * through a MatchAnalyseFeatureAdapter, or a no-data label when there is nothing to show. Every
 * constructor funnels into initView, so the views and the adapter exist before setMathdata or
 * setTitle is called.
 */
package com.lormevio.lottery.match.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.GameInfo;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.adapter.MatchAnalyseFeatureAdapter;

import java.util.ArrayList;

public class MatchFeatureView extends LinearLayout{
	private TextView mTitle;
	private TextView mNodataView;
	private LinearLayout mDataLayout;
	private RecyclerView mRecyclerView;
	private ArrayList<GameInfo> gameInfos = new ArrayList<>();
	private String title;
	private MatchAnalyseFeatureAdapter adapter;
	public MatchFeatureView(Context context) {
		this(context, null);
	}

	public MatchFeatureView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MatchFeatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.item_analyse_feature, this);
		mTitle = (TextView)findViewById(R.id.feature_name);
		mDataLayout = (LinearLayout)findViewById(R.id.data_layout);
		mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
		mRecyclerView.setHasFixedSize(false);
		// Nested scrolling is turned off, so the list does not take part in nested scrolls with a
		// scrolling parent.
		mRecyclerView.setNestedScrollingEnabled(false);
		mNodataView = (TextView)findViewById(R.id.nodata);
		adapter = new MatchAnalyseFeatureAdapter(context);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setAdapter(adapter);
	}
	
	public void setMathdata(ArrayList<GameInfo> mathdata){
		// A null or empty list only swaps visibility; the adapter keeps the rows it was last
		// given.
		if (mathdata != null && mathdata.size() > 0) {
			gameInfos = mathdata;
			adapter.resetData(gameInfos);
			mDataLayout.setVisibility(VISIBLE);
			mNodataView.setVisibility(GONE);
		}else {
			mDataLayout.setVisibility(GONE);
			mNodataView.setVisibility(VISIBLE);
		}
	}
	
	public void setTitle(String title) {
		this.title = title;
		// The given title gets a fixed suffix appended before it is displayed.
		mTitle.setText(title+"未来三场");
	}
}
