package com.lormevio.lottery;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.adapters.AbstractBeiDanTouzhuAdapter;
import com.lormevio.adapters.BeiDanBallTouzhuAdapter;
import com.lormevio.adapters.BeiDanGuoguanAdapter;
import com.lormevio.data.BeiDanMatchData;
import com.lormevio.data.BeiShuLimit;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.ui.GuoguanStylePopuWindow;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.OrderUtil;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public class TouzhuBeiDanActivity extends BaseActivity implements View.OnClickListener,
        BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack, BeiDanGuoguanAdapter.ChoiceClickBD,
        GuoguanStylePopuWindow.GuoguanStyleChange {
	/**
	 * These are static, so their contents last beyond this activity instance until guoguan() runs
	 * again.
	 */
	private static String[][] BJDC_GUOGUAN=null;
	private static String[][] BJDC_DUOCHUAN=null;
    private AbstractBeiDanTouzhuAdapter<BeiDanMatchData> mTouzhuAdapter;

    private float mHemaiBtnYLocation = 0;
    // 默认倍数1
    private int mBeishu = 1, mMaxBeishu = 50000, mMinBeishu = 1, mDefaultBeishu = 1;
    // 过关方式默认单关
    private String mSelectedGuoguan = "1串1";
    private boolean mGuoguanSet = false;// 是否设定过过关方式
    private boolean mGuoguanShowing = false;// 是否过关方式菜单已显示

    final int mCenterDegress = 180, mFinalDegress = 360, mAniDuration = 500;
    private Button mTouzhuBtn,mMatchAdd;
    private LinearLayout mBeishuChoiceView;
    private EditText mBeishuView;
    private TextView mBeishu1, mBeishu2, mBeishu3, mBeishu4, mAwardMoney,
            mTouzhuTotalPrice, mTouzhuTotalZhu,mGuoguan,mTitleView,mHemai;
    private ExpandableListView mExpandList;
    private ImageView mGuoguanTrig;
    private ListView mList;
    private BeiShuLimit mLotteryBeiShu;
    private ArrayList<String> mOffsaleData;
    private Thread computeThread;
    private ProgressBar mProgressbar;
    private Executor mExecutor;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_touzhu_ball);
		mOffsaleData = LotteryOffsaleControl.getInstance(this)
				.buildLotteryDescSql();
		// initViews must run before initQiShuBeiShu, because initBeiShu writes into mBeishuView.
		initViews();
		initQiShuBeiShu();
		guoguan();
		initData();
	}
    private void initQiShuBeiShu() {
 		LotteryQiShuBeiShuControl item = LotteryQiShuBeiShuControl.getInstance(this);
 		if (item.buildDebunkSql()) {
 			String playtype = initPlayType();
 			String abbr = item.getLotteryAbbr("85") ;
 			String playcode = item.getPlayCode("85", playtype);
 			ArrayList<BeiShuLimit> limits = item.queryItems("85",playcode, "BS");
 			// A null or empty result keeps the built-in limits of 1 to 50000.
 			if (limits!= null && limits.size() != 0) {
 				for (BeiShuLimit ball : limits) {
 					// Only a limit whose abbreviation, type "BS" and play code all match is used.
 					// If several match, each one is applied in turn and the last one wins.
 					if (abbr.equals(ball.getLotteryAbbr())&& "BS".equals(ball.getLimitType())&& playcode.equals(ball.getPlayCode())) {
 						mLotteryBeiShu = ball;
 						Logger2.debug("TouzhuBeiDanActivity", "足球单场限制：" + ball.toString());
 						initBeiShu();
 					}
 				}
 			}
 		}
 	}
 	private String initPlayType() {
		String playtype = "";
		// Maps the buy-center tab position to a play-type code. Any position outside 0 to 4 falls
		// back to "rqspf".
		switch (BdBuycenterFragment.pos) {
		case 0:// 让球胜平负
			playtype = "rqspf";
			break;
		case 1:// 比分
			playtype = "bf";
			break;
		case 2:// 总进球数
			playtype = "zjq";
			break;
		case 3:// 半全场
			playtype = "bqc";
			break;
		case 4:// 上下单双
			playtype = "sxds";
			break;
		default:
			playtype = "rqspf";
			break;
		}
		return playtype;
	}
   private void initBeiShu() {
	   if (mLotteryBeiShu != null) {
			mLotteryBeiShu.getMinBeishu();
			// Fields are parsed one at a time. If a later value fails to parse, any earlier value
			// already assigned stays in place, for example a new minimum with the old default.
			try {
				mMinBeishu = Integer.parseInt(mLotteryBeiShu.getMinBeishu());
			    mDefaultBeishu = Integer.parseInt(mLotteryBeiShu.getDefaultBeishu());
				mMaxBeishu = Integer.parseInt(mLotteryBeiShu.getMaxBeishu());
			    // VIP users are not bound by the configured minimum. Both the minimum and the
			    // default drop to 1, while the maximum still applies.
			    if (AppConfig.getInstance(getApplicationContext()).isVipLevel())
		        	mMinBeishu =mDefaultBeishu = 1;
		        // This runs after the TextWatcher is attached, so it updates mBeishu through
		        // afterTextChanged.
		        mBeishuView.setText(String.valueOf(mDefaultBeishu));
		        mBeishuView.setSelection(mBeishuView.length());
			} catch (NumberFormatException e) {
				Logger2.error("TouzhuBeiDanActivity", " 彩种的限制倍数 错误！");
			}
		}
	}
   private void initViews() {
		// 确认投注按钮，底部操作
		mTouzhuBtn = (Button) findViewById(R.id.touzhu_confirm);
		mTouzhuBtn.setOnClickListener(TouzhuBeiDanActivity.this);
		// 提交合买按钮
		mHemai = (TextView) findViewById(R.id.touzhu_hemai_btn);
		mHemai.setOnClickListener(TouzhuBeiDanActivity.this);

		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

		// 倍数选择梯形view
		mBeishuChoiceView = (LinearLayout) findViewById(R.id.beishu);
		mBeishu1 = (TextView) findViewById(R.id.beishu1);
		mBeishu2 = (TextView) findViewById(R.id.beishu2);
		mBeishu3 = (TextView) findViewById(R.id.beishu3);
		mBeishu4 = (TextView) findViewById(R.id.beishu4);
		mBeishu1.setOnClickListener(this);
		mBeishu2.setOnClickListener(this);
		mBeishu3.setOnClickListener(this);
		mBeishu4.setOnClickListener(this);

		// 根据合买按钮的位置显隐倍数选择view
		mHemai.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int[] location = new int[2];
						mHemai.getLocationOnScreen(location);
						// The first layout pass records the button's resting Y, with 0 in
						// mHemaiBtnYLocation meaning not yet measured. Later, if the button has
						// risen by 200 px or more from that position, the multiplier shortcuts are
						// shown; otherwise they are hidden.
						int y = location[1];
						if (mHemaiBtnYLocation == 0)
							mHemaiBtnYLocation = y;
						else if ((mHemaiBtnYLocation - y) < 200)
							mBeishuChoiceView.setVisibility(View.GONE);
						else
							mBeishuChoiceView.setVisibility(View.VISIBLE);
					}
				});

		// 添加赛事
		mMatchAdd = (Button) findViewById(R.id.match_add);
		mMatchAdd.setOnClickListener(this);
		mProgressbar=(ProgressBar)findViewById(R.id.progressbar);
		mMatchAdd.setText("添加赛事(已选"
				+ BdBuycenterFragment.mSelectedMatches.size() + "场)");

		mAwardMoney = (TextView) findViewById(R.id.touzhu_ball_award);
		mTouzhuTotalPrice = (TextView) findViewById(R.id.touzhu_total_price);
		mTouzhuTotalZhu = (TextView) findViewById(R.id.touzhu_total_zhu);

		mExpandList = (ExpandableListView) findViewById(R.id.guoguanList);
		if (mExpandList == null)
			showToast("expand list is null");
		//头部标题
		mTitleView = (TextView) findViewById(R.id.commen_header_back);
		mTitleView.setText(getString(R.string.touzhu_beidan_title));
		mTitleView.setOnClickListener(this);
		mList = (ListView) findViewById(R.id.match_list);

		View cb = getLayoutInflater().inflate(R.layout.touzhu_xieyi_checkbox,
				mList, false);
		ImageView v = (ImageView) getLayoutInflater().inflate(
				R.layout.touzhuball_footer, mList, false);
		mList.addFooterView(v);
		// 用户协议
		cb.findViewById(R.id.touzhu_xieyi_title)
				.setOnClickListener(this);
		mList.addFooterView(cb);
		//过关方式
		mGuoguan = (TextView) findViewById(R.id.touzhu_edit_qi);
		mGuoguanTrig = (ImageView) findViewById(R.id.iv_touzhu_edit_qi);
		mGuoguanTrig.setOnClickListener(this);
		mBeishuView = (EditText) findViewById(R.id.touzhu_edit_bei);
		mBeishuView.setText(String.valueOf(mDefaultBeishu));
		mBeishuView.setSelection(String.valueOf(mDefaultBeishu).length());
		// The initial setText above runs before the TextWatcher is attached, so it does not update
		// mBeishu.
		mGuoguan.setOnClickListener(this);
		// 投注倍数监听，对倍数输入进行过滤
		// mBeishuView创建时被设置了初始倍数为1，此处不会被触发
		mBeishuView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
				// Drops one leading zero per pass. The setText call fires the watcher again, so
				// "007" becomes "07" and then "7".
				if (!TextUtils.isEmpty(s) && s.toString().startsWith("0") && s.length() >1) {
					s = s.toString().subSequence(1, s.toString().length());
					mBeishuView.setText(s);
					mBeishuView.setSelection(mBeishuView.length());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				int beishu = 0;
				try {
					// An empty or non-numeric entry leaves beishu at 0, and that 0 is stored as
					// mBeishu below.
					beishu = Integer.valueOf(arg0.toString());
				} catch (NumberFormatException e) {

				}
				// A lone "0" is replaced with the minimum. Values from 1 up to just below the
				// minimum only raise a toast and are still accepted.
				if ("0".equals(arg0.toString().trim())) {
					mBeishuView.setText(String.valueOf(mMinBeishu));
					mBeishuView.setSelection(mBeishuView.length());
					beishu = mMinBeishu;
				} else if(beishu != 0 && beishu<mMinBeishu){
					showToast("最小输入" + mMinBeishu);
				}else if (beishu > mMaxBeishu) {
					mBeishuView.setText(String.valueOf(mMaxBeishu));
					mBeishuView.setSelection(mBeishuView.length());
					showToast("最大投注" + mMaxBeishu +"倍");
					return;
				}
				mBeishu = beishu;
				setGuoGuan();
			}

        });
        //当前为输入框在被选中的时候进行处理显示和隐藏
		mBeishuView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			   @Override
			   public void onFocusChange(View v, boolean hasFocus) {
		        	if (hasFocus) {
		        		if (mGuoguanShowing)
		        			;
		        		mBeishuChoiceView.setVisibility(View.VISIBLE);
		        	}else{
		        		mBeishuChoiceView.setVisibility(View.GONE);
		        	}
		        }
		});
		//设置当前选择的监听
		mBeishuView.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
		        	if (mGuoguanShowing)
		        		;
		        	mBeishuChoiceView.setVisibility(View.VISIBLE);
		        }
		});
		updateUIByUserLevel(AppConfig.getInstance(TouzhuBeiDanActivity.this)
				.getUserLevel());
	}
  private void updateUIByUserLevel(int level) {
		// Users at level 1 and above get the appointment wording on the button and in the title.
		if (level >= 1) {
			// 修改了界面标题
			// 按钮文本
			mTouzhuBtn.setText(R.string.makeappointment);
			OrderUtil.replaceBetLabel(mTitleView);
		} else {
			mTouzhuBtn.setText(R.string.touzhu_confirm);

		}
	}
    // 根据过关方式更新奖金与注数显示
	private void setGuoGuan() {
        // "1串1" leaves mGuoguanSet false (see setGuoguanText), so a single pass always shows the
        // placeholder texts.
        if (!mGuoguanSet) {
            mAwardMoney.setText(getString(R.string.touzhu_zhongjiang2));
            mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
            mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
        } else {
        	// Stops a computation that is still running before a new one starts for the current
        	// multiplier and pass type.
        	if (computeThread != null && computeThread.isAlive()) {
				computeThread.interrupt();
				computeThread = null;
			}
        	if (mTouzhuAdapter != null)
				if (mTouzhuAdapter.getSelectedMatches() > 6) {
					mProgressbar.setVisibility(View.VISIBLE);
					mAwardMoney.setText(getString(R.string.touzhu_zhongjiang2));
					mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
					mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
				} else if (mTouzhuAdapter.getSelectedMatches() < 1) {
					mAwardMoney.setText(getString(R.string.touzhu_zhongjiang2));
					mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
					mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
					return;
				}
        	computeThread = null;
				computeThread = new Thread(runnable);
				computeThread.setName("ThreadForcastMoney");
				mExecutor.execute(computeThread);
        	
        }
    }
    /**
     * 过关方式，多串
     */
	private void guoguan() {
		// Each row repeats the previous row and adds one more "n串1" entry. The longest row ends at
		// 15串1 for position 0, at 3串1 for position 1, and at 6串1 for positions 2 to 4. Any other
		// position leaves both static arrays as they were before.
		switch(BdBuycenterFragment.pos){
		case 0:
			BJDC_GUOGUAN =  new String[][]{{"单关"},
					{ "单关","2串1"},
					{"单关","2串1","3串1"},
					{"单关","2串1","3串1","4串1"},
					{"单关","2串1","3串1","4串1","5串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1","11串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1","11串1","12串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1","11串1","12串1","13串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1","11串1","12串1","13串1","14串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1","7串1","8串1","9串1","10串1","11串1","12串1","13串1","14串1","15串1"}
				};
			BJDC_DUOCHUAN = new String[][]{{"2串3"},{"2串3","3串4","3串7"},
										{"2串3","3串4","3串7","4串5","4串11","4串15"},
										{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31"},
										{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31","6串7","6串22","6串42","6串57","6串63"}};
			break;
		case 1:
			BJDC_GUOGUAN =  new String[][]{{"单关"},
					{ "单关","2串1"},
					{"单关","2串1","3串1"},
				};
			BJDC_DUOCHUAN = new String[][]{{"2串3"},{"2串3","3串4","3串7"}};
			break;
		case 2:
			BJDC_GUOGUAN =  new String[][]{{"单关"},
					{ "单关","2串1"},
					{"单关","2串1","3串1"},
					{"单关","2串1","3串1","4串1"},
					{"单关","2串1","3串1","4串1","5串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1"}
				};
			BJDC_DUOCHUAN = new String[][]{{"2串3"},{"2串3","3串4","3串7"},
					{"2串3","3串4","3串7","4串5","4串11","4串15"},
					{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31"},
					{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31","6串7","6串22","6串42","6串57","6串63"}};
			break;
		case 3:
		case 4:
			BJDC_GUOGUAN =  new String[][]{{"单关"},
					{ "单关","2串1"},
					{"单关","2串1","3串1"},
					{"单关","2串1","3串1","4串1"},
					{"单关","2串1","3串1","4串1","5串1"},
					{"单关","2串1","3串1","4串1","5串1","6串1"}
				};
			BJDC_DUOCHUAN = new String[][]{{"2串3"},{"2串3","3串4","3串7"},
					{"2串3","3串4","3串7","4串5","4串11","4串15"},
					{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31"},
					{"2串3","3串4","3串7","4串5","4串11","4串15","5串6","5串16","5串26","5串31","6串7","6串22","6串42","6串57","6串63"}};
			break;
		}
	}
    private SpannableString getEmptyGuoguanText(){
		String guoguantext = getResources().getString(R.string.guoguanfangshi);
		SpannableString builder = new SpannableString(guoguantext);
		// From the first "(" to the end of the text is drawn red at 12dp. If there is no "(", the
		// text stays plain.
		int index=guoguantext.indexOf("(");
		if(index!=-1){
			ForegroundColorSpan foreground = new ForegroundColorSpan(getResources().getColor(R.color.red));
			builder.setSpan(new AbsoluteSizeSpan(12,true), index, guoguantext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(foreground, index, guoguantext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return builder;
	}
	private void setGuoguanText(){
		// "1串1" counts as no pass type chosen. The label shows the multi-line placeholder instead
		// of the value.
		if("1串1".equals(mSelectedGuoguan)){
			mGuoguan.setSingleLine(false);
			mGuoguan.setText(getEmptyGuoguanText());
			mGuoguanSet = false;
		}else{
			mGuoguan.setSingleLine(true);
			mGuoguan.setText(mSelectedGuoguan);
			mGuoguanSet = true;
		}
	}
}
