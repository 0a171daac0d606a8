/*
 * Confirmation screen shown after a recharge. The title closes only this screen. The close label
 * finishes both this screen and the recharge form through DianhuaChongzhiActivity.activityContext,
 * and the details button does the same after first opening AccountDetailActivity.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DianhuaChongzhiSuccessActivity extends BaseActivity implements View.OnClickListener{

	private static final boolean DEBUG =false;
	private static final String TAG = "DianhuaChongzhiSuccessActivity";
	private TextView mTitleView;
	private TextView mCloseView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_dianhua_chongzhi_success);
		
		mTitleView = (TextView)findViewById(R.id.label_center);
		mTitleView.setText("银联电话充值");
		mTitleView.setOnClickListener(this);
		// The right-hand label is made visible here and serves as the close action.
		mCloseView = (TextView)findViewById(R.id.label_right);
		mCloseView.setVisibility(View.VISIBLE);
		mCloseView.setText("关闭");
		mCloseView.setOnClickListener(this);
		
		View chognzhiBtn = findViewById(R.id.chongzhi_checkmingxi);
		chognzhiBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.label_center:{
			finish();
			break;
		}
		case R.id.chongzhi_checkmingxi:{
			// 启动查看交易明细的页面
			Intent intent = new Intent(DianhuaChongzhiSuccessActivity.this, AccountDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// The recharge form may already be destroyed, in which case activityContext is null,
			// so it is checked before finishing.
			if(DianhuaChongzhiActivity.activityContext != null){
				DianhuaChongzhiActivity.activityContext.finish();
			}
			finish();
			break;
		}
		case R.id.label_right:{
			if(DianhuaChongzhiActivity.activityContext != null){
				DianhuaChongzhiActivity.activityContext.finish();
			}
			finish();
			break;
		}
		default:
			break;
		}
	}
	
}
