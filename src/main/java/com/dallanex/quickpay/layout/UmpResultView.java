/*
 * Shows the outcome screen after payment. When the result code is "0000", the body gets a success
 * banner with the formatted amount, the card and holder details drawn by a helper
 * UmpSignResultView when pay info is present, and a back button wired to ResultPayClickListener;
 * any other code makes the view manager go back instead. Both constructors push the result code
 * into the activity. Only the six-argument constructor sets the pay info and the helper, so the
 * details block appears only on that path.
 */
package com.dallanex.quickpay.layout;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.quickpay.UmpPayInfoBean;
import com.dallanex.quickpay.UmpSdkParamBean;
import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.layout.style.DefaultStateStyle;
import com.dallanex.quickpay.util.AmountFormatter;
import com.dallanex.quickpay.util.DensityUtil;
import com.dallanex.quickpay.util.ResourceUtil;

public class UmpResultView extends UmpBaseView{
		
	public static final int id_bankImage = 3417172;
	public static final int id_amountUint = 3417173;
	public static final int id_amount = 3417174;
	
	public static int result_backapp_btn_id = 0x500001;
	
	private String retCode;
	private String prompt;
	private UmpSdkParamBean paramBean;
	private UmpPayInfoBean infoBean;
	private String cardNo;
	/**
	 * Created at field initialisation, before the constructor body runs, and given this view so
	 * the listener can reach it.
	 */
	private View.OnClickListener backApplication = new ResultPayClickListener(this);
	private UmpSignResultView umpSignResultView;
	
	public UmpResultView(DallanexActivity context,String retCode,String prompt,UmpSdkParamBean paramBean,String cardNo,boolean isNeedNameId){
		super(context, "关联结果页",true, true);
		this.retCode = retCode;
		this.prompt = prompt;
		this.paramBean = paramBean;
		this.cardNo = cardNo;
		infoBean = paramBean.getPayInfoBean();
		context.setRetCode(retCode);
		// The helper is used here only for its detail-block builder; its own body is not added to
		// this screen.
		this.umpSignResultView = new UmpSignResultView(context, retCode, prompt, paramBean, cardNo, isNeedNameId);
	}
	
	/**
	 * Leaves the beans, card number and helper null; bodyContent reads the helper only after the
	 * infoBean null check, so this path shows no details block.
	 */
	public UmpResultView(DallanexActivity context,String retCode){
		super(context, "结果页",true, true);
		this.retCode = retCode;
		context.setRetCode(retCode);
	}

	/**
	 * Ids set on children here are resolved by RelativeLayout rules only among this layout's own
	 * children, so sharing values with other banners does not clash.
	 */
	private View getResultView(){
		RelativeLayout view = new RelativeLayout(context);
		view.setLayoutParams(linParamsFW());
		view.setPadding(0, 0, 0, DensityUtil.dpToPx(context, 19));
		view.setBackgroundColor(0xffe58a12);
		
		ImageView imgView = new ImageView(context);
		imgView.setId(id_bankImage);
		RelativeLayout.LayoutParams logolay = UmpBaseView.relaParamsWW();
		logolay.setMargins(DensityUtil.dpToPx(context,45f/3), DensityUtil.dpToPx(context,19), 0, 0);
		imgView.setLayoutParams(logolay);
		imgView.setBackgroundResource(ResourceUtil.getDrawableId(context,"ump_pay_success"));
		view.addView(imgView);
		
		TextView yuan = new TextView(context);
		RelativeLayout.LayoutParams yuanlay = UmpBaseView.relaParamsWW();
		yuanlay.setMargins(DensityUtil.dpToPx(context,14f), DensityUtil.dpToPx(context,19f), 0, 0);
		yuanlay.addRule(RelativeLayout.RIGHT_OF, id_bankImage);
		yuan.setLayoutParams(yuanlay);
		yuan.setText("￥");
		yuan.setId(id_amountUint);

		yuan.setTextColor(Color.WHITE);
		yuan.setTextSize(16);
		view.addView(yuan);
		
		TextView subCorpTv = new TextView(context);
		RelativeLayout.LayoutParams params = UmpBaseView.relaParamsWW();
		params.addRule(RelativeLayout.RIGHT_OF, id_amountUint);
		params.addRule(RelativeLayout.ALIGN_TOP, id_amountUint);
		subCorpTv.setLayoutParams(params);
		subCorpTv.setTextColor(Color.WHITE);
		subCorpTv.setTextSize(36);
		subCorpTv.setId(id_amount);
		subCorpTv.setIncludeFontPadding(false);
		subCorpTv.setPadding(0, -2, 0, -2);
		// The amount comes from the activity model, not from the result code or the beans.
		subCorpTv.setText(AmountFormatter.format(context.model.getAmount()));
		view.addView(subCorpTv);
		
		TextView backAmount = new TextView(context);
		RelativeLayout.LayoutParams back_amount_params = UmpBaseView
				.relaParamsWW();		
		// Placed under the amount and aligned left with the currency sign, then shifted 15 dp
		// right and 4 dp down.
		back_amount_params.setMargins(DensityUtil.dpToPx(context,15f), DensityUtil.dpToPx(context,4f), 0, 0);
		back_amount_params.addRule(RelativeLayout.ALIGN_LEFT, id_amountUint);
		back_amount_params.addRule(RelativeLayout.BELOW, id_amount);
		backAmount.setLayoutParams(back_amount_params);
		backAmount.setText("支付成功");
		backAmount.setTextColor(Color.WHITE);
		backAmount.setTextSize(23f);
		view.addView(backAmount);
		
		return view;
	}

	@Override
	protected void bodyContent(LinearLayout bodyTab) {
		// The constant is on the left, so a null result code falls into the else branch instead of
		// throwing; that branch adds nothing to the body.
		if("0000".equals(retCode)) {
			bodyTab.addView(getResultView());
			if(infoBean != null){
				bodyTab.addView(umpSignResultView.getSignInfoDetailView(infoBean));					
			}
			LinearLayout.LayoutParams backBtnParams = linParamsFW();
			backBtnParams.setMargins(DensityUtil.dpToPx(context,54f/3), DensityUtil.dpToPx(context,70f), DensityUtil.dpToPx(context,54f/3), 0);
			
			Button backBtn = (Button) button(result_backapp_btn_id, "返        回",0);
			backBtn.setLayoutParams(backBtnParams);
			backBtn.setBackgroundDrawable(new DefaultStateStyle(context, "ump_forward_btn_normal", "ump_forward_btn_forcus").getBackground());
			backBtn.setOnClickListener(this.backApplication);
			bodyTab.addView(backBtn);
		} else {
			context.getViewManager().goBack();
		}
	}
}
