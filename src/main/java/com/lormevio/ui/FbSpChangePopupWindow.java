/*
 * Shows a full-screen popup listing how the odds for one match item changed. It has two modes: a
 * play-by-play layout (ProfileData plus a company name mapped to an id) and a betting-list layout
 * (LotteryFootBall with home and away names). Each constructor stores its inputs, then init
 * inflates the view, builds a FbSpChangeAdapter over the shared mSPData list and shows the loading
 * ball. An OddsFetchTask then reports back through mHandler, which either fills and reveals the
 * list or shows a toast and dismisses. setTouZhuTitle and setPopupWindowStyle reuse an existing
 * window for another item.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.FbSpChangeAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.data.ProfileData;
import com.lormevio.lottery.PlayByPlayActivity;
import com.lormevio.lottery.R;
import com.lormevio.net.OddsFetchTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *
 *足彩详情界面，竞猜选项列表中的【赔率变化】PopupWindow
 *
 */
public class FbSpChangePopupWindow extends PopupWindow {

	public static final String TAG = "FbSpChangePopupWindow";
	
	private static final boolean DEBUG = false;
	
	/**
	 * These are the what codes the fetch sends to mHandler; LOAD_EXCEPTION and any unknown code
	 * get the same toast-and-dismiss handling.
	 */
	public static final int MSG_LOAD_COMPLETE = 101;
	public static final int NO_DATA_LOADED = 102;
	public static final int LOAD_EXCEPTION = 103;
	
	/**
	 * These are colour resource ids, not colour values.
	 */
	public static final int ODDS_UP = R.color.odds_red;
	public static final int ODDS_EQUAL = R.color.black;
	public static final int ODDS_DOWN = R.color.odds_green;

	/**
	 * The type passed in: 2 and 3 select the play-by-play header in init, anything else the
	 * betting header. Type 5 also hides the draw column and turns on the handicap-based title
	 * switch.
	 */
	public static final int PLAY_BY_PLAY_OP_TYPE = 2;
	public static final int PLAY_BY_PLAY_YZ_TYPE = 3;
	public static final int TOU_ZHU_TYPE = 4; // 足彩详情列表，rq
	public static final int TOU_ZHU2X1_TYPE = 5;// 足彩详情列表，半全场
	
	private int mType;
	private String mCompanyId;
	private ProfileData mSpChangeData;
	private TextView mSpNameTv;
	private ListView mSpChangeLv;
	private ArrayList<ProfileData> mSPData = new ArrayList<ProfileData>();
	private View mFrame;
	private String mItemId;
	private String mQiHaoId;
	//需要传递的一个参数是胜平负的状态，判断是让球胜平负还是常规胜平负
	private int mAdapterType;
	private TextView mZhuNameTv;
	private TextView mKeNameTv;
	private TextView mPingTitleView;
	private TextView mZhuTitleView;
	private TextView mKeTitleView;
	
	private LoadingBall mPb;
	private ImageView mCloseIv;
	private View mPBPTitle;
	private View mTouZhuTitle;
	private LotteryFootBall mTouZhuChangeData;
	
	private int mCount = 0;
	private static final int MIN_COUNT = 2;
	private FbSpChangeAdapter mFbSpAdapter;
	private Context mContext;

	/**
	 * Maps company display names to the ids sent by the play-by-play fetch; some alternate
	 * spellings and capitalisations map to the same id.
	 */
	public static final HashMap<String, String> COMPANY_ID_HM = new HashMap<String, String>()
	{
		private static final long serialVersionUID = 1L;
		{
			put("威廉希尔","1");	
			put("立博","2");		
			put("澳门","3");		
			put("Bet365","4");
			put("bwin","5");		
			put("伟德","6");		
			put("Interwetten","7");
			put("SNAI","8");		
			put("易胜博","9");		
			put("皇冠","10");		
			put("利记","11");	
			put("Oddset","12");		
			put("10BET","13");		
			put("Coral","14");	
			put("10Bet","13");
			put("BWin","5");
			put("bet 365","4");
		}
	};
	
	/**
	 * mTouZhuChangeData must be set before init, which reads its team names. init also sets
	 * mContext, which the fetch task then receives.
	 */
	public FbSpChangePopupWindow(Context context,LotteryFootBall data,String itemId, int IntType, int type) {
		super(context);
		mTouZhuChangeData = data;
		mItemId = itemId;
		mAdapterType = type;
		mType = IntType;
		init(context,mType);
		new OddsFetchTask(mContext, mHandler, mItemId, mType,mAdapterType,PlayByPlayActivity.mGid).register2();
	}
	
	/**
	 * mSpChangeData is set before init reads its name. mAdapterType is not set here and stays 0
	 * when init hands it to the adapter.
	 */
	public FbSpChangePopupWindow(Context context,ProfileData data,String itemId,String qiHaoId,String companyName, int type) {
		super(context);
		mSpChangeData = data;
		mItemId = itemId;
		mQiHaoId = qiHaoId;
		mType = type;
		init(context,mType);
		// A name that is not in COMPANY_ID_HM yields a null id, which is passed to the fetch task
		// as is.
		mCompanyId = processCompanyName(companyName);
		new OddsFetchTask(mContext,mHandler,mItemId,mQiHaoId,mCompanyId,mType,PlayByPlayActivity.mGid).register2();
	}
	
	/**
	 * Reloads the window for another item. mType is assigned before startOddsThread because the
	 * new task reads it, while the draw column's visibility follows the parameter directly.
	 */
	public void setPopupWindowStyle(String itemId, int type, int adapterType)
	{
		mItemId = itemId;
		setRangqiuType(adapterType);
		mPingTitleView.setVisibility(TOU_ZHU2X1_TYPE == type ? View.GONE : View.VISIBLE);
		mType = type; 
		startOddsThread(); 
	}
	
	/**
	 * Sets new team names and puts the window back into its loading state; the frame stays
	 * invisible until a MSG_LOAD_COMPLETE arrives.
	 */
	public void setTouZhuTitle(LotteryFootBall touZhuChangData)
	{
		mZhuNameTv.setText(touZhuChangData.getHn()+"(主)");
		mKeNameTv.setText(touZhuChangData.getGn()+"(客)");
		
		mFrame.setVisibility(View.INVISIBLE);
		mPb.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Keeps the field and the adapter's mode in step; later fetches take mAdapterType from the
	 * field.
	 */
	public void setRangqiuType(int adapterType)
	{
		mAdapterType = adapterType;
		mFbSpAdapter.setRangqiuType(adapterType);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this window, so
	 * results are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Expects msg.obj to be a list of ProfileData, and msg.arg1 a count handed to the
			// adapter with it.
			case MSG_LOAD_COMPLETE:
				ArrayList<ProfileData> dataList = (ArrayList<ProfileData>) msg.obj;
				int count = msg.arg1;			
				// A null or empty list is handled like NO_DATA_LOADED.
				if(dataList == null || dataList.size() <= 0)
				{
					Toast.makeText(mContext, "抱歉，赔率暂无变化", Toast.LENGTH_SHORT).show();
					dismiss();
					mPb.setVisibility(View.GONE);
					break;
				}
				if(TOU_ZHU2X1_TYPE == mType)
				{//判断状态码，看是否要更新标题
					// In half/full-time mode the first row's handicap decides the titles. A
					// negative integer gives the home-win / away-not-lose pair, and zero or
					// positive gives the opposite pair. A value that fails to parse leaves the
					// titles unchanged, since the exception is swallowed.
					String flag = dataList.get(0).getHandicap();//该状态码表示该值是否为负值
					try 
					{
						if(Integer.valueOf(flag) < 0)
						{
							mZhuTitleView.setText("主胜");
							mKeTitleView.setText("客不败");
						}
						else
						{
							mZhuTitleView.setText("主不败");
							mKeTitleView.setText("客胜");
						}
					} 
					catch (Exception e) {
						 
					}					
				}
				// The rows are copied into mSPData, the same list the adapter was built with,
				// before updateData runs.
				mSPData.clear();				
				mSPData.addAll(dataList);
				mFbSpAdapter.updateData(mSPData,count);
				
				mPb.setVisibility(View.GONE);
				mFrame.setVisibility(View.VISIBLE);
				mCloseIv.setVisibility(View.VISIBLE);
				break;
				
			case NO_DATA_LOADED:
				Toast.makeText(mContext, "抱歉，赔率暂无变化", Toast.LENGTH_SHORT).show();
				dismiss();
				mPb.setVisibility(View.GONE);	
				break;
					
			// Falls through to the default branch.
			case LOAD_EXCEPTION:

			default:
				Toast.makeText(mContext, "抱歉，暂未获取赔率变化数据.....请稍后", Toast.LENGTH_SHORT).show();
				dismiss();
				mPb.setVisibility(View.GONE);	
			}
		}
	};
	
	private void startOddsThread() {
		new OddsFetchTask(mContext, mHandler, mItemId, mType,mAdapterType,PlayByPlayActivity.mGid).register2();
	}
	
	@SuppressWarnings({ "static-access", "deprecation" })
	private void init(Context context, int type) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.fb_sp_change_popwindow_layout, null);
		this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		mTouZhuTitle = view.findViewById(R.id.touzhu_layout);
		mPBPTitle  = view.findViewById(R.id.pbp_layout);
		mSpChangeLv = (ListView)view.findViewById(R.id.fb_sp_list);
		mSpNameTv = (TextView)view.findViewById(R.id.fb_sp_name);
		mZhuNameTv = (TextView)view.findViewById(R.id.fb_zhu_name);
		mKeNameTv = (TextView)view.findViewById(R.id.fb_ke_name);
		mCloseIv = (ImageView)view.findViewById(R.id.fb_sp_close);
		mCloseIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();	
			}	
		});
		// The close button stays hidden until data has loaded.
		mCloseIv.setVisibility(View.GONE);
		if(type == PLAY_BY_PLAY_OP_TYPE || type == PLAY_BY_PLAY_YZ_TYPE)
		{//PBP界面的赔率列表
			mTouZhuTitle.setVisibility(View.GONE);
			mPBPTitle.setVisibility(View.VISIBLE);
			
			mSpNameTv.setText(mSpChangeData.getName());
			mSpNameTv.setGravity(Gravity.CENTER);
			mFbSpAdapter = new FbSpChangeAdapter(mContext, mSpChangeData, mSPData,mType,mAdapterType);
		}
		else
		{//足彩详情投注列表的赔率
			mTouZhuTitle.setVisibility(View.VISIBLE);
			mPBPTitle.setVisibility(View.GONE);
			mZhuNameTv.setText(mTouZhuChangeData.getHn()+"(主)");
			mKeNameTv.setText(mTouZhuChangeData.getGn()+"(客)");
			mFbSpAdapter = new FbSpChangeAdapter(mContext, mSpChangeData, mSPData,mType,mAdapterType);
		}
		mSpChangeLv.setAdapter(mFbSpAdapter);
		
		mFrame = view.findViewById(R.id.sp_change_frame);
		// A tap anywhere on the frame dismisses the window, just like the close button.
		mFrame.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();	
			}	
		});
		
		mZhuTitleView = (TextView)view.findViewById(R.id.sp_chart_title_zhu);
		mPingTitleView = (TextView)view.findViewById(R.id.sp_chart_title_ping);
		mKeTitleView = (TextView)view.findViewById(R.id.sp_chart_title_ke);
		
		//针对半全场赔率列表，需要修改
		if(TOU_ZHU2X1_TYPE == type)
		{
			mPingTitleView.setVisibility(View.GONE);			
		}
		else
		{
			mPingTitleView.setVisibility(View.VISIBLE);
		}
		// The content frame stays invisible and the loading ball stays visible until the handler
		// reports a result.
		mFrame.setVisibility(View.INVISIBLE);
		mPb = (LoadingBall)view.findViewById(R.id.progressbar);
		mPb.setVisibility(View.VISIBLE);
		
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		
		// The empty BitmapDrawable background, together with outside touch and focus, lets a touch
		// outside the window or the back key dismiss it on platform versions that need a
		// background for this.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.FbWindowStyle);
		this.setContentView(view);
		
	}


	private String processCompanyName(String name) {
		// HashMap.get returns null for a name that is not a key.
		String companyId = COMPANY_ID_HM.get(name);
		return companyId;
	}

}
