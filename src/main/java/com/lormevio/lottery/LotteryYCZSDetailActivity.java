/*
 * Shows the detail of one YCZS pairing as two lists: match rows in an InnerListView with a custom
 * header, and the remaining pairing rows in a plain ListView. The data comes either ready-made in
 * the YCZS_PEIDUI_ALL_MSG extra, or is loaded by a BetSubmitThread built from the BEISHU, MONEY
 * and CODES extras, with the result arriving through mHandler. Both paths end in showData, which
 * splits the rows between the two adapters. initView must run before either path, because both
 * touch the views and adapters it creates.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.LotteryYCZSDetailAdapter;
import com.lormevio.adapters.LotteryYCZSPeiduiAdapter;
import com.lormevio.net.BetSubmitThread;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LotteryYCZSDetailActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Intent keys. When ALL_MSG holds an ArrayList, the other three keys are never read.
	 */
	public static final String YCZS_PEIDUI_ALL_MSG = "YCZS_PEIDUI_ALL_MSG";
	public static final String YCZS_PEIDUI_DETAIL_BEISHU = "YCZS_PEIDUI_DETAIL_BEISHU";
	public static final String YCZS_PEIDUI_DETAIL_MONEY = "YCZS_PEIDUI_DETAIL_MONEY";
	public static final String YCZS_PEIDUI_DETAIL_CODES = "YCZS_PEIDUI_DETAIL_CODES";
	
	private ImageView ivZhibo;
	private ProgressDialog mProgressLoading;
	private LotteryYCZSDetailAdapter mAdapter;
	private LotteryYCZSPeiduiAdapter mPeiduiAdapter;
	private TextView tvBeizhu;
	
	private String mCodes;
	private int mTotalMoney, mBeishu;
	private BetSubmitThread mThread;
	
	/**
	 * Does nothing once isStop() is true, so a late message never touches a stopped screen. Any
	 * other message first dismisses the loading dialog, then what 1 shows obj as a toast and what
	 * 176 shows a row list.
	 */
	private Handler mHandler = new Handler()
	{
		public void dispatchMessage(Message msg) 
		{
			if(!isStop())
			{
				if(mProgressLoading!=null && mProgressLoading.isShowing())
					mProgressLoading.dismiss();
				switch(msg.what)
				{
				case 1:
					if(!TextUtils.isEmpty(msg.obj.toString()))
						showToast(msg.obj.toString());
					break;
				case 176:
					// A 176 payload that is not an ArrayList is ignored, and the dialog stays
					// dismissed.
					if(msg.obj!=null && msg.obj instanceof ArrayList<?>)
					{
						ArrayList<HashMap<String, String>> weiduiMsg = (ArrayList<HashMap<String, String>>) msg.obj;
						// false means rows loaded here are shown without the result column, unlike
						// the extra-supplied path.
						showData(weiduiMsg, false);
					}
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yczs_detail);
		initView();
		Intent intent = getIntent();
		Serializable data = intent.getSerializableExtra(YCZS_PEIDUI_ALL_MSG);
		// Ready-made data path: makes the header icon visible and renames the remark column, with
		// no loading thread.
		if(data!=null && data instanceof ArrayList<?>)
		{
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> weiduiMsg = (ArrayList<HashMap<String, String>>) data;
			ivZhibo.setVisibility(View.VISIBLE);
			tvBeizhu.setText("彩果");
			showData(weiduiMsg, true);
		}
		else
		{
			mBeishu = intent.getIntExtra(YCZS_PEIDUI_DETAIL_BEISHU, -1);
			mTotalMoney = intent.getIntExtra(YCZS_PEIDUI_DETAIL_MONEY, -1);
			mCodes = intent.getStringExtra(YCZS_PEIDUI_DETAIL_CODES);
			// -1 is the default for a missing int extra, so any missing or empty parameter logs
			// the values and closes the screen. The return keeps loadPeiduiMsg from starting.
			if(mBeishu==-1 || mTotalMoney==-1 || TextUtils.isEmpty(mCodes))
			{
				Log.e(TAG, "error para!!!->beishu="+mBeishu+"; totalMoney="+mTotalMoney+"; code="+mCodes);
				finish();
				return;
			}
			loadPeiduiMsg();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.commen_header_back:
			finish();
			break;
		// This icon is visible only on the ready-made data path. If the match adapter gives no
		// pids, a toast is shown and nothing opens.
		case R.id.commen_header_filter:
			String pids = mAdapter.getPids();
			if(TextUtils.isEmpty(pids))
			{
				showToast(getString(R.string.score_nomatch_pids));
				break;
			}
			Intent intent = new Intent(this, ScoreRecordActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("SOURCE_GID", "70");
			intent.putExtra("SOURCE_FROM_RECORD", true);
			intent.putExtra("SOURCE_FROM_RECORD_PIDS", pids);
			startActivity(intent);
			break;
		}
	}

	private void initView()
	{
		TextView tvHeader = (TextView) findViewById(R.id.commen_header_back);
		tvHeader.setOnClickListener(this);
		
		// The header filter slot is reused as an icon and hidden until onCreate chooses a path.
		ivZhibo = (ImageView) findViewById(R.id.commen_header_filter);
		ivZhibo.setImageResource(R.drawable.score_zhibo);
		ivZhibo.setOnClickListener(this);
		ivZhibo.setVisibility(View.GONE);
		
		tvHeader.setText(R.string.yczs_peidui_name);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		InnerListView ilvMatches = (InnerListView) findViewById(R.id.ilv_yczs_match);
		View header = getLayoutInflater().inflate(R.layout.dingdanfb_detail_middletitle, null);
		((TextView)header.findViewById(R.id.dingdan_item_number)).setText("编号");
		((TextView)header.findViewById(R.id.dingdan_item_options)).setText("主队VS客队");
		// Kept as a field so onCreate can relabel this column after the header is built.
		tvBeizhu = (TextView)header.findViewById(R.id.dingdan_item_score);
		tvBeizhu.setText("备注");
		ilvMatches.addHeaderView(header);
		View footer = new View(this);
		ilvMatches.addFooterView(footer);
		mAdapter = new LotteryYCZSDetailAdapter(getLayoutInflater());
		ilvMatches.setAdapter(mAdapter);
		
		ListView ilvPeidui = (ListView) findViewById(R.id.ilv_yczs_peidui);
		mPeiduiAdapter = new LotteryYCZSPeiduiAdapter(getLayoutInflater());
		ilvPeidui.setAdapter(mPeiduiAdapter);
	}
	
	/**
	 * Rows whose "_type" is exactly "row" go to the match adapter, and all others go to the
	 * pairing adapter, including rows with no "_type". For example, types row, row, null give two
	 * matches and one pairing row. Only the match adapter receives withCaiguo.
	 */
	private void showData(final ArrayList<HashMap<String, String>> peiduiMsg, boolean withCaiguo)
	{
		ArrayList<HashMap<String, String>> matches = new ArrayList<HashMap<String, String>>(2);
		ArrayList<HashMap<String, String>> peidui = new ArrayList<HashMap<String, String>>();
		for(HashMap<String, String> match:peiduiMsg)
		{
			String type = match.get("_type");
			if("row".equals(type))
				matches.add(match);
			else
				peidui.add(match);
		}
		mAdapter.updateData(matches, withCaiguo);
		mPeiduiAdapter.updateData(peidui);
	}
	
	private void loadPeiduiMsg()
	{
		// Starts a load only when no thread is running. A finished thread is interrupted and
		// dropped first. The dialog is created once, then reused on each show.
		if(mThread==null || !mThread.isRunning())
		{
			if(mThread!=null)
			{
				mThread.interrupt();
				mThread = null;
			}
			if(mProgressLoading==null)
			{
				mProgressLoading = Utility.createProgressDialog(this);
				mProgressLoading.setCancelable(true);
			}
			mProgressLoading.show();
			mThread = new BetSubmitThread(mHandler, this, mBeishu, mTotalMoney, mCodes);
			mThread.start();
		}
	}

	private static final String TAG = "LotteryYCZSDetailActivity";
	private static final boolean DEBUG = false;
}
