/*
 * Shows how one match's odds have moved for a chosen bookmaker, and lets the user switch
 * bookmakers from a side list. onCreate reads the bookmaker names, their ids, the odds type and
 * the match keys from the intent extras. It then builds both lists and a column header, and calls
 * updateData for the starting name. updateData highlights the name, clears the detail list and
 * calls loadData, which starts an OddsChangeTask with mHandler as its callback; the handler fills
 * the detail adapter and toggles the empty view. mCompanyList and mCompanyIDList are parallel
 * lists, so a name's position selects the id sent in the request.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.EuropanSpChangeDetailAdapter;
import com.lormevio.adapters.SpCompanyAdapter;
import com.lormevio.data.ProfileData;
import com.lormevio.net.OddsChangeTask;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SpChangeActivity extends BaseActivity implements
		View.OnClickListener, SpCompanyAdapter.SPCompanyIntf {
	
	/**
	 * Key of the item id handed to OddsChangeTask together with the period and the bookmaker id.
	 */
	public static final String ITEM_ID = "ITEM_ID";
	
	public static final String ISBD = "isbd";

	public static final String SP_TYPE = "SP_TYPE";
	
	public static final String CURRENT_QI = "CURENT_QI";

	public static final String COMPANY_NAME = "COMPANY_NAME";
	
	public static final String COMPANY_LIST = "COMPANY_LIST";
	
	public static final String COMPANYID_LIST = "COMPANYID_LIST";
	
	private TextView mBackView;

	// 显示赔率的列表
	private ListView mSpListView;

	private ListView mCompanyListView;

	/**
	 * 当前公司的名称
	 */
	private String mCurrentName;

	/**
	 * 当前赔率的类型
	 */
	private int mType;
	
	private String mQi;
	
	/**
	 * Bookmaker names in display order; index i pairs with the entry at the same index in
	 * mCompanyIDList.
	 */
	private ArrayList<String> mCompanyList;
	
	private ArrayList<String> mCompanyIDList;
	
	/**
	 * Read from the ISBD extra and passed unchanged to OddsChangeTask as its last argument.
	 */
	private boolean isbd;

	/**
	 * Backing list for the detail adapter; it is replaced wholesale, and only when a non-empty
	 * result arrives.
	 */
	private ArrayList<ProfileData> mSPData = new ArrayList<ProfileData>();

	private EuropanSpChangeDetailAdapter mSpDetalAdapter;

	private SpCompanyAdapter mSpCompanyAdapter;

	private ProgressDialog mProgressDialog;
	
	private EmptyView mEmptyView;

	/**
	 * 获取欧赔的请求线程
	 */
	private OddsChangeTask mOddsThread;

	private static final String TAG = "SpChangeActivity";

	private static final boolean DEBUG = false;

	/**
	 * Preference key under which the handler stores the formatted time of the latest reply.
	 */
	private final static String REFRESH_TIME_KEY = "last_refresh_time";

	private SharedPreferences mSharedPreferences;

	/**
	 * 显示欧赔详情的id
	 */
	private String mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spchange);

		Bundle b = getIntent().getExtras();

		if (b != null) {
			mCurrentName = b.getString(COMPANY_NAME);
			mQi = b.getString(CURRENT_QI);
			mType = b.getInt(SP_TYPE);
			isbd = b.getBoolean(ISBD);
			
			// Both extras are comma-separated and matched by position, e.g. names "A,B,C" with ids
			// "11,22,33" pair B with 22. If the id list is shorter, the loop throws at the first
			// missing index and the catch keeps what was added, so the last name kept has no id
			// and falls back to "1" in getCIdByName.
			String [] array1 = b.getString(COMPANY_LIST).split(",");
			try{
				String [] array2 = b.getString(COMPANYID_LIST).split(",");
				mCompanyList = new ArrayList<String>();
				mCompanyIDList = new ArrayList<String>();
				for(int i = 0;i < array1.length;i++)
				{
					mCompanyList.add(array1[i]);
					mCompanyIDList.add(array2[i]);
				}
			}catch(Exception e)
			{
				
			}

			mId = b.getString(ITEM_ID);
		}
		
		findViewById(R.id.spchange_header)
				.setBackgroundResource(R.color.fb_color_top_bg);

		mBackView = (TextView) findViewById(R.id.label_center);
		mBackView.setOnClickListener(this);
		
		mEmptyView = (EmptyView) findViewById(R.id.emptyview);
		// The retry action on the empty view reloads the bookmaker currently shown.
		mEmptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			@Override
			public void onActionClick() {
				updateData(mCurrentName);
			}
		});

		mCompanyListView = (ListView) findViewById(R.id.company_list);
		mSpCompanyAdapter = new SpCompanyAdapter(this,this);
		mCompanyListView.setAdapter(mSpCompanyAdapter);
		// 读取上次刷新时间
		mSharedPreferences = getPreferences(MODE_PRIVATE);
		mSharedPreferences.getString(REFRESH_TIME_KEY, "");

		mSpListView = (ListView) findViewById(R.id.sp_list);
		// The detail adapter gets mType so that its rows match the header columns set by
		// soloveType.
		mSpDetalAdapter = new EuropanSpChangeDetailAdapter(this, mType);

		View header = LayoutInflater.from(this).inflate(
				R.layout.header_eurp_item_detail, null);

		mSpTitleView1 = (TextView) header.findViewById(R.id.sp_sheng);
		mSpTitleView2 = (TextView) header.findViewById(R.id.sp_ping);
		mSpTitleView3 = (TextView) header.findViewById(R.id.sp_fu);
		mSpTitleView4 = (TextView)header.findViewById(R.id.sp_returnLv);
		LinearLayout lyFirst = (LinearLayout)header.findViewById(R.id.ly_sheng);
		FrameLayout flReturnRate = (FrameLayout)header.findViewById(R.id.flChangeTime);
		// Must run after the four title views are looked up and before the header is added, since
		// it writes their text and may resize lyFirst and flReturnRate.
		soloveType(mType,lyFirst,flReturnRate);

		mSpListView.addHeaderView(header);

		mSpListView.setAdapter(mSpDetalAdapter);
		mSpListView.setDivider(null);
		
		mSpCompanyAdapter.updateData(mCompanyList);

		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		
		// A tap on the change-time column reaches onClick, which calls the adapter's changTime.
		if(null != flReturnRate){
			flReturnRate.setOnClickListener(this);
		}
		
		// The first load uses the bookmaker named in the COMPANY_NAME extra.
		updateData(mCurrentName);
	}

	private TextView mSpTitleView1;

	private TextView mSpTitleView2;

	private TextView mSpTitleView3;
	private TextView mSpTitleView4;
	
	/**
	 * Sets the header labels and the centre title for each odds type. Type 1 keeps the fourth
	 * column visible and the default widths; types 2, 3 and 4 hide the fourth column and reweight
	 * the first two; any other value leaves the header as inflated.
	 */
	private void soloveType(int type, LinearLayout lyFirst, FrameLayout flReturnRate) {
		switch(type)
		{
		case 1:
		{
			mSpTitleView1.setText("胜");
			mSpTitleView2.setText("平");
			mSpTitleView3.setText("负");
			mSpTitleView3.setVisibility(View.VISIBLE);
			mBackView.setText("欧赔详情");
		}
		break;
		case 2:
		{
			mSpTitleView1.setText("主水");
			mSpTitleView2.setText("盘口");
			mSpTitleView3.setText("客水");
			mSpTitleView4.setVisibility(View.GONE);
			mBackView.setText("亚盘详情");
			adjustLayoutParms(lyFirst,flReturnRate);
		}
		break;
		case 3:
		{
			mSpTitleView1.setText("大");
			mSpTitleView2.setText("盘口");
			mSpTitleView3.setText("小");
			mSpTitleView4.setVisibility(View.GONE);
			mBackView.setText("大小详情");
			adjustLayoutParms(lyFirst,flReturnRate);
		}
		break;
		case 4:
		{
			mSpTitleView1.setText("胜");
			mSpTitleView2.setText("平");
			mSpTitleView3.setText("负");
			mSpTitleView4.setVisibility(View.GONE);
			mBackView.setText("凯利详情");
			adjustLayoutParms(lyFirst,flReturnRate);
		}
		break;
		}
	}

	/**
	 * 调整布局比例
	 * @param lyFirst  第一个liner Layout
	 * @param flReturnRate  第二个FrameLayout
	 */
	private void adjustLayoutParms(LinearLayout lyFirst,FrameLayout flReturnRate){
		 // Width 0 with a weight lets the parent split space by weight, so lyFirst gets 2.1 shares
		 // for every 1 share given to flReturnRate.
		 LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(
		0, LinearLayout.LayoutParams.FILL_PARENT,2.1f);
		lyFirst.setLayoutParams(flParams);
		
		LinearLayout.LayoutParams flReturnParams =new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT,1f);
		flReturnRate.setLayoutParams(flReturnParams);
	}
	
	// 获取数据
	private void loadData(String cid) {

		// Without a network the dialog is closed, the empty view refreshed, and no request is
		// made.
		if (!Utility.isNetworkAvailable(this)) {
			// 结束进度显示
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			showToast(R.string.network_not_connected);
			updateEmptyViewState();
			return;
		}

		// The earlier task gets onComplete before its reference is replaced, so mOddsThread holds
		// only the newest request.
		if (mOddsThread != null) {
			mOddsThread.onComplete();
		}

		mOddsThread = new OddsChangeTask(this, mHandler,mId, mQi, cid, mType,isbd);

		// 如果没有显示进度
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// register2 starts the request; replies come back through mHandler.
		mOddsThread.register2();
	}
	
	//根据公司在列表中的位置获取公司ID，取不到时默认为"1"
	private String getCIdByName(int i)
	{
		// i comes from indexOf, so a name not in the list gives -1, get throws, and "1" is
		// returned; an index past the end of the id list does the same.
		try{
			return mCompanyIDList.get(i);
		}catch(Exception e)
		{
			return "1";
		}
	}

	/**
	 * The title doubles as a back button; flChangeTime forwards to the adapter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.flChangeTime:
			mSpDetalAdapter.changTime();
			break;
		}
	}

	/**
	 * Every message first stores the current time under REFRESH_TIME_KEY and closes the progress
	 * dialog, then acts on what.
	 */
	private WeakHandler mHandler = new WeakHandler(this){

		@Override
		public void handleMessage(int what, Message msg) {
			// 更新时间
			String timeFormater = getString(R.string.time_fortmat);
			SimpleDateFormat df = new SimpleDateFormat(timeFormater);
			String currentTime = df.format(new Date());
			mSharedPreferences.edit().putString(REFRESH_TIME_KEY, currentTime)
					.commit();

			// 结束进度显示
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			switch (msg.what) {
			// 获取赔率改变信息
			case 101: {
				@SuppressWarnings("unchecked")
				ArrayList<ProfileData> sps = (ArrayList<ProfileData>) msg.obj;
				// 有最新的数据返回，则说明有数据更新
				int firstVisiale = msg.arg1;
				// A null or empty list leaves the adapter as updateData cleared it, so the empty
				// view is shown.
				if (sps != null && sps.size() > 0) {
					mSPData.clear();
					mSPData.addAll(sps);
					mSpDetalAdapter.updateData(mSPData);
				}
				updateEmptyViewState();
			}
				break;
			case 102:
				mEmptyView.setEmptyState(0);
				updateEmptyViewState();
				break;
			// 103 sets empty state 1 and then falls through to default to refresh visibility.
			case 103:
				mEmptyView.setEmptyState(1);
			default:
				updateEmptyViewState();
				break;
			}
		
		}
	};

	/**
	 * Reselecting the current name does nothing; mCurrentName must be non-null here, since equals
	 * is called on it.
	 */
	@Override
	public void companySelCallBack(String name) {
		if (!this.mCurrentName.equals(name)) {
			this.mCurrentName = name;
			// 加载数据
			updateData(name);
		}
	}
	
	/**
	 * Every name change passes through here. It marks and scrolls to the name, and empties the
	 * detail list so stale odds are not shown. It then requests with the id at the same index.
	 */
	private void updateData(String data){
		mSpCompanyAdapter.updateSelName(data);
		mCompanyListView.setSelection(mCompanyList.indexOf(data));
		mSpDetalAdapter.clearData();
		loadData(getCIdByName(mCompanyList.indexOf(data)));
	}
	
	/**
	 * Visibility depends only on whether the detail adapter has rows.
	 */
	private void updateEmptyViewState(){
		if(null == mSpDetalAdapter || mSpDetalAdapter.isEmpty()){
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}
}
