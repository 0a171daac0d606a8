/*
 * Shows the screen after a lottery order is paid. It reads the order's gid, hid, source, period
 * count and binding data from the launching Intent, relabels the two buttons by user level and
 * order type, and asks the server for a post-payment promotion. Replies from the server and from
 * sharing come back as messages on mHandler, which fills the promotion row or shows dialogs.
 * Button clicks then lead to an order detail page chosen by order source and lottery kind, to the
 * betting page, to the shared-order list or to a share popup.
 */
package com.lormevio.lottery;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.data.ActivityInfo2;
import com.lormevio.data.BindingInfo;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.shendan.activity.SportsLotteryGodActivity;
import com.lormevio.lottery.shendan.widget.ShareShenDanPopupWindow;
import com.lormevio.lottery.user.activity.AccountSecurityActivity;
import com.lormevio.net.ActivityInfoRequest;
import com.lormevio.net.CodeDescRequest;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 付款成功页面
 */
public class PurchaseSuccessActivity extends BaseActivity {

	private static final String TAG = "PurchaseSuccessActivity";
    private static final boolean DEBUG = false;
    /**
     * 活动信息
     */
    public static final int MSG_CHECK_SUCCESS = 0x64;
    public static final int MSG_CHECK_FAILED = 0x65;

    /**
     * 购彩跳转详情
     */
    Button mDetailBtn;
    /**
     * 继续购彩
     */
    Button mContinueBtn;
    
    /**
     * 成功提示1
     */
    TextView mSuccessTip1;
    /**
     * 成功提示2
     */
    TextView mSuccessTip2;

    /**
     * Title bar label; tapping it closes the page.
     */
    TextView mTitle;

    /**
     * 安全提示栏
     */
    View mSafetyTip;

    /**
     * 活动信息
     */
    View mActvityArea;
    TextView mActivityText;

    /**
     * 当前的gid hid
     */
    private String mGid, mHid ;
    
    /**
     * 追号信息
     */
    private int mQiCount, mTotalZhuihaoPrice;
    
    /**
     * 该订单是否需要绑定信息
     */
    private BindingInfo mBindInfo;
    /**
     * Rendered with Html.fromHtml into the binding link label only when initValues finds an
     * unbound ID card or phone; the u and font tags give the underlined orange link text.
     */
    private String mHtml = "根据有关部门最新规定，不绑定手机号和身份证将无法领奖！请及时<u><font color=\"#ff912f\">完善账户信息>></font></u>";

    /**
     * 竞彩标识<br>
     * 根据是否是竞彩，进入不同的详情页
     */
    private boolean mIsJingcai;
    /**
     * Passed on as key_detail_youhua when the sports detail page is opened for a source-20 order.
     */
    private boolean mIsRewardOptimize;
    
    /**
     * Order source from key_dingdan_source: 20 opens own-order details, 22 and 23 open group-buy
     * details, and any other value, including the default 0, makes gotoDetail do nothing.
     */
    private int mDingdanSource;
    
    /**
     * When set, clicks on the detail and continue buttons also log basketball analytics events.
     */
    private boolean mIsFormBasketball;
    
    /**
     * Follow-buy order: for level 1+ users the continue button reads 继续跟买, and it leads to the
     * shared-order list instead of the betting page.
     */
    private boolean mIsGengMai;
    
    /**
     * Share mode: the detail button opens the share popup and the continue button opens the order
     * details.
     */
    private boolean mIsCanShare;

    /**
     * Latest promotion request; loadData calls onComplete on one that is still running before
     * replacing it.
     */
    private ActivityInfoRequest mThread;
    /**
     * Set from the promotion message and read by gotoActivityPage for the link and the title.
     */
    private ActivityInfo2 mActivityInfo;
    
    /**
     * Created on the first share click and reused afterwards.
     */
    private ShareShenDanPopupWindow shareShenDanPop;

    private WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Replies that arrive after the page is finishing or destroyed are dropped, and
            // clear() is called instead of touching the views.
            if (PurchaseSuccessActivity.this.isDestroy() || PurchaseSuccessActivity.this.isFinishing()) {
                clear();
            } else {
                /**
                 * 活动数据解析
                 */
                switch (msg.what) {
                    case MSG_CHECK_SUCCESS: {
                        mActivityInfo = (ActivityInfo2) msg.obj;
                        if (mActivityInfo != null) {
                            mActvityArea.setVisibility(View.VISIBLE);
                            mActivityText.setText(mActivityInfo.getTitle());
                        } else {
                            Log.i(TAG, "没有获取到活动信息");
                        }
                        break;
                    }

                    // Share succeeded: once the success dialog is dismissed, the order detail page
                    // opens, the same target as the detail button.
                    case 172:

                        Logger2.log("分享神单成功");
                        DialogUtils.showSuccessDialog(PurchaseSuccessActivity.this, "分享成功", new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                gotoDetail();
                            }
                        });

                        break;
                    // Share failed: msg.obj should be a String[] whose second entry is the server
                    // message; an empty entry falls back to a generic retry text, and any other
                    // obj shows nothing.
                    case 173:

                        if (msg.obj != null && msg.obj instanceof String[]) {
                            String[] errorInfo = (String[]) msg.obj;
                            DialogUtils.showDialog(PurchaseSuccessActivity.this, "温馨提示", TextUtils.isEmpty(errorInfo[1]) ? "出错了，请稍候在试" : errorInfo[1], "确定");
                        }

                        break;
                    default:
                        break;
                }
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an Intent there is no order to show, so the page closes before any layout is
        // set.
        if (null == intent) {
            showToast("打开出错了");
            finish();
        } else {

            setContentView(R.layout.activity_purchasesuccess);

            mDetailBtn = (Button) findViewById(R.id.gotoDetail);
            mContinueBtn = (Button) findViewById(R.id.gotoTouzhu);
            mSuccessTip1 = (TextView) findViewById(R.id.successtip1);
            mSuccessTip2 = (TextView) findViewById(R.id.successtip2);
            mSafetyTip = findViewById(R.id.safetyTip);
            mActvityArea = findViewById(R.id.activityArea);
            mActivityText = (TextView) findViewById(R.id.activityInfo);
            // setFlags replaces the whole flag set, so anti-aliasing is switched back on
            // afterwards.
            mActivityText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mActivityText.getPaint().setAntiAlias(true);

            // The order extras are read first so that the flags used by updateUIByUserLevel are
            // set; mTitle must also be found before that call, which writes to it.
            initValues(intent);
            mTitle = (TextView) findViewById(R.id.label_center);
            mTitle.setText("付款成功");

            mTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            updateUIByUserLevel();

            // Fetched only after the views exist, since a successful reply makes the promotion row
            // visible.
            loadData();
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initValues(intent);
    }

    /**
     * Level 0 users keep the layout's default texts. At level 1 or above the labels switch to
     * appointment wording. Share mode then overrides both buttons, and a follow-buy order finally
     * overrides the continue label, so with both flags set the buttons read 分享赢打赏 and 继续跟买.
     */
    private void updateUIByUserLevel() {
        if (AppConfig.getInstance(this).getUserLevel() >= 1) {
            mDetailBtn.setText(R.string.viewappointmentdetail);
            mContinueBtn.setText(R.string.continueappointment);
            if (mIsCanShare) {
            	mDetailBtn.setText("分享赢打赏");
            	mContinueBtn.setText(R.string.viewappointmentdetail);
            }
            if (mIsGengMai) {
				mContinueBtn.setText("继续跟买");
			}
            mTitle.setText(R.string.appointmentorder);
            mSuccessTip1.setText(R.string.successtip1);
            mSuccessTip2.setText(R.string.successtip2);
        }
    }

    private void initValues(Intent intent) {

        mIsJingcai = intent.getBooleanExtra("jingcai", false);
        mIsRewardOptimize = intent.getBooleanExtra("rewardoptimize", false);
        mDingdanSource = intent.getIntExtra("key_dingdan_source", 0);

        mIsFormBasketball = intent.getBooleanExtra("LOTTERY_TYPE_BASKETBALL", false);

        mGid = intent.getStringExtra("key_detail_gid");
        mHid = intent.getStringExtra("key_detail_hid");
        
        mIsCanShare = dealShowShare(mGid);

        Serializable item = intent.getSerializableExtra("bindinfo");
        if (null != item && item instanceof BindingInfo) {
            mBindInfo = (BindingInfo) item;
            Logger2.info(TAG, mBindInfo.toString());
            if (null != mBindInfo) {
                // Binding counts as incomplete when the ID card or phone field is non-empty and
                // not "1": idcard "0" with mobbind "1" shows the tip, while both "1" or both empty
                // do not.
                boolean isModified = (!TextUtils.isEmpty(mBindInfo.getIdcard()) && !"1".equals(mBindInfo.getIdcard())) || (!TextUtils.isEmpty(mBindInfo.getMobbind()) && !"1".equals(mBindInfo.getMobbind()));
                if (isModified) {
                    TextView label = (TextView) findViewById(R.id.gotoBinding);
                    label.setText(Html.fromHtml(mHtml));
                    mSafetyTip.setVisibility(View.VISIBLE);
                }
            }
        }

        // A qicount above 1 marks a multi-period order, which gotoDetail opens in the multi-period
        // detail page.
        mQiCount = intent.getIntExtra("qicount", 0);
        mTotalZhuihaoPrice = intent.getIntExtra("totalprice", 0);

        mIsGengMai = intent.getBooleanExtra("genmai", false);

        if (mIsGengMai) {
        	
        	mIsCanShare = false;
		}
        
        mIsCanShare = false ;
        
        Logger2.info(TAG, "hid：" + mHid + ", mGid：" +  mGid + ", mQiCount：" + mQiCount + ", totalprice：" + mTotalZhuihaoPrice
        		+ ", mIsJingcai：" + mIsJingcai);


        // Consumed keys are removed from this Intent object, so later reads of them get the
        // defaults; genmai and LOTTERY_TYPE_BASKETBALL are left in place.
        intent.removeExtra("key_detail_gid");
        intent.removeExtra("key_detail_hid");
        intent.removeExtra("qicount");
        intent.removeExtra("totalprice");
        intent.removeExtra("bindinfo");
        intent.removeExtra("rewardoptimize");
        intent.removeExtra("jingcai");
        intent.removeExtra("key_dingdan_source");
    }


    /**
     * True only for a gid that Utility judges to be football or basketball; a null or empty gid
     * gives false.
     */
    private boolean dealShowShare(String gGid) {

        boolean showShare = false;

        if (TextUtils.isEmpty(gGid)) {
            Logger2.info(TAG, "没有获取到 gid");
        } else {
            if (Utility.isFootballGid(gGid) || Utility.isBasketball(gGid)) {
                showShare = true;
            }
        }
        return showShare;
    }

    private void loadData() {

        // When offline, no request is made and the promotion area stays hidden.
        if (!Utility.isNetworkAvailable(PurchaseSuccessActivity.this)) {
            return;
        }

        if (mThread != null && mThread.isRunning()) {
            mThread.onComplete();
        }

        // 从服务器获取付款后的活动信息
        mThread = new ActivityInfoRequest(this, mHandler, AppConfig.getInstance(this).getNormalDomain() + "/user/afterPay.go");
        mThread.register2();
    }

    /**
     * Click handler for the layout's views, matched by id; the binding link opens account security
     * with source safetysetting.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.gotoBinding:
                Intent intent = new Intent();
                intent.setClass(this, AccountSecurityActivity.class);
                intent.putExtra("source", "safetysetting");
                startActivity(intent);
                break;
            case R.id.gotoDetail:
            	
            	if (mIsCanShare) {
					
            		showShareShenDan();
            		
				}else {
					if (mIsFormBasketball) {
						AnalyticsHelper.onEvent(PurchaseSuccessActivity.this, "lancai_dingdanchenggong_chakanxiangqing");
					}
					gotoDetail();
				}
                
                break;
            // Continue button: share mode opens the details, a follow-buy order opens the
            // shared-order list, and otherwise the betting page opens for this gid.
            case R.id.gotoTouzhu:
            	
            	if (mIsCanShare) {
					
            		gotoDetail();
            		
				}else {
					
	            	if (mIsGengMai) {
	            		
	            		goToShareGodListPage();
	            		
					}else {
						
	            		goToTouZhuPage();
	            		
					}
	            	
				}
               
                break;
            case R.id.activityInfo:
                gotoActivityPage();
                break;
            default:
                break;
        }
    }
    
    /**
     * Opens the betting page for mGid and closes this page, so Back does not return to the payment
     * result.
     */
    private void goToTouZhuPage() {
 	   
        if (mIsFormBasketball) {
        	AnalyticsHelper.onEvent(PurchaseSuccessActivity.this, "lancai_dingdanchenggong_jixuyuyue");
        }
    	
		Utility.startBettingPage(this, mGid);
		
		finish();

	}
    
    /**
     * 跳转到所有神单列表页面
     */
    private void goToShareGodListPage() {
    	
    	startActivity(SportsLotteryGodActivity.getStartIntent(PurchaseSuccessActivity.this));
    	finish();
    	
    }
    
    /**
     * The popup reports the chosen share ratio; an empty ratio sends nothing.
     */
    private void showShareShenDan() {
        if (shareShenDanPop == null) {
            shareShenDanPop = new ShareShenDanPopupWindow(this, new ShareShenDanPopupWindow.GoShareListener() {
                @Override
                public void goToShare(String shareRatio) {
                    if (!TextUtils.isEmpty(shareRatio)) {
                        Logger2.info(TAG, "shareRatio：" + shareRatio);
                        doShareShenDan(shareRatio);
                    }
                }
            });
        }
        shareShenDanPop.show();
    }

    /**
     * 购买分享 - 分享神单
     */
    private void doShareShenDan(String shareRatio) {
        // Posts gid, hid and the ratio as iwrate, handing over mHandler, whose 172 and 173 cases
        // show the success or failure dialog.
        if (Utility.isNetworkAvailable(this)) {
            String gUrl = AppConfig.getInstance(this).getShareGodProjBuyUrl();
            HashMap<String, String> params = new HashMap<>();
            params.put("gid", mGid);
            params.put("hid", mHid);
            params.put("iwrate", shareRatio);
            new CodeDescRequest(this, mHandler, gUrl, params).register2();
        } else {
            showToast(R.string.network_not_connected);
        }
    }
    
    private void gotoDetail() {
    	
    	// Source 20 is the buyer's own order. It is logged with code 05. A sports order then opens
    	// the ticket detail for gid 98 and the sports detail for any other gid, with gid 10000
    	// sent as 70.
    	if (mDingdanSource == 20) {
    		
    		ClickStatistics.record(this, "05", mGid);
    		
    		if (mIsJingcai) {
				
    			if (mGid.equals("98")) {
    				
    				Intent intent = new Intent(this, DingdanDetailActivity.class);
					intent.putExtra("key_detail_source", 20);
					if ("10000".equals(mGid)) {
						intent.putExtra("key_detail_gid", "70");
					} else {
						intent.putExtra("key_detail_gid", mGid);
					}
					intent.putExtra("key_detail_hid", mHid);
					startActivity(intent);
				}else {
					//竞彩
					Intent intent = new Intent(this, DingDanFBDetailActivity.class);
					if ("10000".equals(mGid)) {
					    intent.putExtra("key_detail_gid", "70");
				    } else {
						intent.putExtra("key_detail_gid", mGid);
					}
	                intent.putExtra("key_detail_hid", mHid);
	                intent.putExtra("key_detail_source", 20);
	                
	                intent.putExtra("key_detail_youhua", mIsRewardOptimize);
                
	                startActivity(intent);
					
				}
			}else {
				//传统 
				if (mQiCount > 1) {// 追号
                    Logger2.debug(TAG, "mQiCount=" + mQiCount);
                    Logger2.debug(TAG, "mTotalPrice=" + mTotalZhuihaoPrice);

                    // Multi-period orders pass the count and total as strings, e.g. qicount 5 and
                    // totalprice 100 become "5" and "100", with the state fixed to 进行中.
                    Intent intent = new Intent(this, NewZhuiHaoItemDetailActivity.class);
                    intent.putExtra("key_gid", mGid);
                    intent.putExtra("key_hid", mHid);
                    intent.putExtra("key_total_qi", String.valueOf(mQiCount));
                    intent.putExtra("key_state", "进行中");
                    intent.putExtra("key_total_money", String.valueOf(mTotalZhuihaoPrice));
                    startActivity(intent);
                } else {// 单票
                    Intent intent = new Intent(this, DingdanDetailActivity.class);
                    intent.putExtra("key_detail_source", 20);
                    intent.putExtra("key_detail_gid", mGid);
                    intent.putExtra("key_detail_hid", mHid);
                    startActivity(intent);
                }
			}
		}else if (mDingdanSource == 22) {
			
			// Source 22 is logged with code 07 and opens the group-buy detail with source 22; gid
			// 10000 is sent as 70.
			ClickStatistics.record(this, "07", mGid);
			Intent intent = new Intent(PurchaseSuccessActivity.this, HemaiDetailActivity.class);
			
			if ("10000".equals(mGid)) {
				intent.putExtra("key_detail_gid", "70");
			}else {
				intent.putExtra("key_detail_gid", mGid);
			}
            intent.putExtra("key_detail_hid", mHid);
            
            intent.putExtra("key_detail_source", 22);
            
            startActivity(intent);
			
		}else if (mDingdanSource == 23) {
			
			// Source 23 also opens the group-buy detail, but it passes source 21 and the gid
			// unchanged, and no click is recorded.
			Intent intent = new Intent(PurchaseSuccessActivity.this, HemaiDetailActivity.class);
            intent.putExtra("key_detail_gid", mGid);
            intent.putExtra("key_detail_hid", mHid);
            
            intent.putExtra("key_detail_source", 21);
            
            startActivity(intent);
			
		}
    }
    
    /**
     * Opens the promotion link in WebActivity as a new task. This is reached only from the
     * promotion text, which is shown once an ActivityInfo2 has arrived.
     */
    private void gotoActivityPage() {
    	
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("key_dingdan_chongzhi_wap_url", mActivityInfo.getLink());
        intent.putExtra("WEBPAGE_TITLE", mActivityInfo.getTitle());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
