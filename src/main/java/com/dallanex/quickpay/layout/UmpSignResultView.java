/*
 * Builds the screens and blocks that report a completed card binding. The constructor stores the
 * result code, prompt, parameter bean, card number and a flag for showing name and ID rows, and
 * copies the pay info out of the parameter bean. bodyContent, on result "0000", stacks a banner
 * naming the bank and card type with the prompt, a card-detail block, and a back button wired to
 * SignResultClickListener; on any other code it asks the view manager to go back. The public
 * getSignInfoDetailView also serves UmpResultView, and getBindInfoView builds a separate
 * order-summary block from the activity model.
 */
package com.dallanex.quickpay.layout;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.quickpay.UmpPayInfoBean;
import com.dallanex.quickpay.UmpSdkParamBean;
import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.layout.style.DefaultStateStyle;
import com.dallanex.quickpay.layout.values.ThemeColors;
import com.dallanex.quickpay.util.AmountFormatter;
import com.dallanex.quickpay.util.DensityUtil;
import com.dallanex.quickpay.util.ResourceUtil;

public class UmpSignResultView extends UmpBaseView{
		
	public static final int id_bankImage = 3417172;
	public static final int id_amountUint = 3417173;
	public static final int id_amount = 3417174;
	/**
	 * The label and value TextViews of every detail row get these two ids, so a lookup must start
	 * from the row itself to find that row's views.
	 */
	private static final int id_textTv2=3429496;
	private static final int id_textTv1=3429497;
	public static int result_backapp_btn_id = 0x500001;
	
	private String retCode;
	private final String prompt;
	private final UmpSdkParamBean paramBean;
	private final UmpPayInfoBean infoBean;
	private final String cardNo;
	private final boolean isNeedNameId;
	private View.OnClickListener backApplication = new SignResultClickListener(this);
	
	public UmpSignResultView(DallanexActivity context,String retCode,String prompt,UmpSdkParamBean paramBean,String cardNo,boolean isNeedNameId){
		super(context, "关联结果页",true, true);
		this.retCode = retCode;
		this.prompt = prompt;
		this.paramBean = paramBean;
		this.cardNo = cardNo;
		this.isNeedNameId = isNeedNameId;
		// The pay info is read once here; a null parameter bean throws at this line, before any
		// view is built.
		infoBean = paramBean.getPayInfoBean();
		context.setRetCode(retCode);
	}
	
	/**
	 * Maps card type "1" to the credit-card label; any other value, including null, gives the
	 * debit-card label, because the constant is on the left of equals.
	 */
	private String getCardtypeName(){
		return "1".equals(paramBean.getCardType())?"信用卡":"借记卡";
	}

	/**
	 * Unlike UmpResultView's banner, the text right of the success icon is the bound bank name
	 * plus card type, and the constructor's prompt appears beneath it.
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
		
		TextView textTv = new TextView(context);
		RelativeLayout.LayoutParams text_params = UmpBaseView.relaParamsWW();
		text_params.setMargins(DensityUtil.dpToPx(context,4f), DensityUtil.dpToPx(context,19f), 0, 0);
		text_params.addRule(RelativeLayout.RIGHT_OF, id_bankImage);
		textTv.setLayoutParams(text_params);
		String cardName = getCardtypeName();
		// For example, bank name X with card type "1" reads as 已开通X信用卡, meaning X's credit card is
		// now enabled.
		textTv.setText("已开通"+paramBean.getBankBean().getBankName()+cardName);
		// The sign id is reused so the prompt's ALIGN_LEFT and BELOW rules can anchor to this
		// text.
		textTv.setId(id_amountUint);

		textTv.setTextColor(Color.WHITE);
		textTv.setTextSize(23f);
		view.addView(textTv);
		
		TextView promptTv = new TextView(context);
		RelativeLayout.LayoutParams order_text = UmpBaseView.relaParamsWW();
		order_text.topMargin = DensityUtil.dpToPx(context, 40f / 3);
		order_text.addRule(RelativeLayout.ALIGN_LEFT, id_amountUint);
		order_text.addRule(RelativeLayout.BELOW, id_amountUint);
		promptTv.setLayoutParams(order_text);
		promptTv.setIncludeFontPadding(false);
		promptTv.setText(prompt);
		promptTv.setTextColor(0xff983200);
		promptTv.setTextSize(44f / 3);
		view.addView(promptTv);
		
		return view;
	}
	
	/**
	 * Builds one horizontal label-value row with 4 dp above and below; both texts are gray 16sp
	 * and wrap their content, so the value starts right after the label.
	 */
	private LinearLayout getSignInfoDetailView(String p,String value){
		LinearLayout lv = new LinearLayout(context);
		LinearLayout.LayoutParams lvParams = linParamsFW();
		lvParams.setMargins(0, DensityUtil.dpToPx(context, 4f), 0, DensityUtil.dpToPx(context, 4f));
		lv.setLayoutParams(lvParams);
		lv.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView tipTv = new TextView(context);
		tipTv.setId(id_textTv1);
		tipTv.setLayoutParams(linParamsWW());
		tipTv.setText(p);
		tipTv.setTextSize(16);
		tipTv.setTextColor(Color.GRAY);
		lv.addView(tipTv);
		
		TextView infoTv = new TextView(context);
		infoTv.setId(id_textTv2);
		infoTv.setLayoutParams(linParamsWW());
		infoTv.setText(value);
		infoTv.setTextSize(16);
		infoTv.setTextColor(Color.GRAY);
		lv.addView(infoTv);
		
		return lv;
	}
	
	/**
	 * Makes an 18sp black text line indented 10 dp from the left.
	 */
	private TextView getTextLine(String text){
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams params = linParamsFW();
		params.setMargins(DensityUtil.dpToPx(context, 10f),0, 0, 0);
		params.gravity=Gravity.LEFT;
		textView.setTextColor(ThemeColors.colorBlack);
		textView.setTextSize(18f);
		textView.setLayoutParams(params);
		textView.setText(text);
		return textView;
	}

	@Override
	protected void bodyContent(LinearLayout bodyTab) {
		if("0000".equals(retCode)) {
			bodyTab.addView(getResultView());
			// The detail block is built from the pay info copied in the constructor.
			bodyTab.addView(getSignInfoDetailView(infoBean));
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
	
	/**
	 * Lays out a padded order-summary block from the activity model: order number, merchant name,
	 * description, time and amount rows, a divider drawable, then a centred success icon with a
	 * completion message.
	 */
	protected View getBindInfoView(){
		LinearLayout linearLayout=new LinearLayout(context);
		linearLayout.setPadding(DensityUtil.dpToPx(context,10),0,DensityUtil.dpToPx(context,10),0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_order_detail_bg"));
	    LinearLayout orderDetailLayout =new LinearLayout(context);
	    orderDetailLayout.setLayoutParams(linParamsFF());
	    orderDetailLayout.setOrientation(LinearLayout.VERTICAL);
	    // This copy of the full-width params, carrying width, height and margins, replaces the
	    // fill-fill params set two lines up.
	    LinearLayout.LayoutParams orderDetailLayoutLp =new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams)linParamsFW());
	    orderDetailLayout.setPadding(DensityUtil.dpToPx(context, 10F), DensityUtil.dpToPx(context, 10F),
				DensityUtil.dpToPx(context, 10F), DensityUtil.dpToPx(context, 10F));
	    orderDetailLayout.setLayoutParams(orderDetailLayoutLp);
	    View orderNoView =orderLableView("","订单编号：","ump_base_icon_no", context.model.getOrderNo());
	    View orderMerchanNameView =orderLableView("","商品名称：","ump_base_icon_goods_name", context.model.getMerchantName());
	    // The merchant and time rows get a background colour, so every other row is shaded.
	    orderMerchanNameView.setBackgroundColor(0xffeeeee7);
	    View orderGoodsDescView =orderLableView("","订单描述：","ump_base_icon_goods_lable", context.model.getGoodsDesc());
	    View orderTimeView =orderLableView("","订单时间：","ump_base_icon_time", context.model.getOrderTime());
	    orderTimeView.setBackgroundColor(0xffeeeee7);
	    // The amount row takes one more argument than the other four rows.
	    LinearLayout orderAmountView =orderLableView("","消费金额：","ump_base_icon_goods_amout", AmountFormatter.format(context.model.getAmount()),0xFFFF8400);
	    orderDetailLayout.addView(orderNoView);orderDetailLayout.addView(orderMerchanNameView);orderDetailLayout.addView(orderGoodsDescView);
	    orderDetailLayout.addView(orderTimeView);orderDetailLayout.addView(orderAmountView);
	    LinearLayout linearLayout3 = new LinearLayout(context);
		LinearLayout.LayoutParams orderDurationParmas3 = linParamsFW();
		orderDurationParmas3.setMargins(0, DensityUtil.dpToPx(context, 10F), 0, DensityUtil.dpToPx(context, 10F));
		linearLayout3.setGravity(Gravity.CENTER);
		linearLayout3.setLayoutParams(orderDurationParmas3);
		linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		ImageView image1=new ImageView(context);
		LinearLayout.LayoutParams imageLp1 = linParamsWW();
		imageLp1.gravity=Gravity.CENTER;
		image1.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_pay_success"));
		imageLp1.setMargins(0, 0, 0, 0);
		image1.setLayoutParams(imageLp1);
		linearLayout3.addView(image1);
		TextView prompt1 =new TextView(context);
		LinearLayout.LayoutParams promLp = linParamsWW();
		promLp.setMargins(DensityUtil.dpToPx(context,10f), 0, 0,0);
		promLp.gravity=android.view.Gravity.CENTER;
		prompt1.setTextColor(ThemeColors.colorBlack);
		prompt1.setTextSize(18f);
		prompt1.setLayoutParams(promLp);
		prompt1.setText("完成签约！");
		linearLayout3.addView(prompt1);


	    linearLayout.addView(orderDetailLayout);linearLayout.addView(getLineView("ump_orderdetail_divideline"));
		linearLayout.addView(linearLayout3);
		return linearLayout;
	}
	
	
	/**
	 * Builds the card-detail block: a title naming the card type, a divider, the card-number row,
	 * the holder-name and ID-number rows only when isNeedNameId is set, the reserved-mobile row
	 * and a closing divider. Margins are 20 dp at the sides and 40 dp on top, from px20 * 2.
	 */
	public LinearLayout getSignInfoDetailView(UmpPayInfoBean infoBean){
		LinearLayout linearLayout2=new LinearLayout(context);
		LinearLayout.LayoutParams relaParamsWW = linParamsFW();
		int px20 = DensityUtil.dpToPx(context, 20f);
		relaParamsWW.setMargins(px20, px20 * 2, px20, 0);
		linearLayout2.setLayoutParams(relaParamsWW);
		linearLayout2.setOrientation(LinearLayout.VERTICAL);
		TextView orderDetailPrompt1=new TextView(context);
		LinearLayout.LayoutParams diverParmas = linParamsWW();
		diverParmas.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 6f));
		orderDetailPrompt1.setLayoutParams(diverParmas);
		orderDetailPrompt1.setText(getCardtypeName()+"信息");
		orderDetailPrompt1.setTextSize(20F);
		orderDetailPrompt1.setTextColor(Color.BLACK);
		linearLayout2.addView(orderDetailPrompt1);
		linearLayout2.addView(getLine());
		// The card number is shown as passed to the constructor; this method applies no masking.
		LinearLayout cardNoView =getSignInfoDetailView(getCardtypeName()+"卡号：",cardNo);
		linearLayout2.addView(cardNoView);
		if(isNeedNameId){
			// The label has six characters like the ID label below; span indexes 1 to 4 exclusive
			// cover the three middle placeholder characters, so only the first and last show and
			// the label keeps roughly the same width as its neighbours.
			SpannableString spannableString = new SpannableString("姓占位符名：");
			
			//将占位文字设置为透明
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
			spannableString.setSpan(colorSpan, 1, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The row is built with an empty label, then findViewById on this row returns its own
			// label view, which gets the spanned text; searching from cardHolderView matters
			// because every row uses the same label id.
			LinearLayout cardHolderView =getSignInfoDetailView("",infoBean.getCardHolder());
			TextView textView1 = (TextView) cardHolderView.findViewById(id_textTv1);
			textView1.setText(spannableString);
			linearLayout2.addView(cardHolderView);
			// Upper-casing makes a lowercase letter in the ID, such as a trailing x, show as a
			// capital.
			linearLayout2.addView(getSignInfoDetailView("身份证号码：",infoBean.getIdentityCode().toUpperCase()));
		}
		linearLayout2.addView(getSignInfoDetailView("银行预留手机号码：",infoBean.getMobileId()));
		linearLayout2.addView(getLine());
		return linearLayout2;
	}

	/**
	 * Returns a gray divider inset 5 dp on the left, top and right, built as an ImageView with a
	 * colour-drawable background.
	 */
	protected View getLine() {
		ImageView imgView = new ImageView(context);
		LinearLayout.LayoutParams diverParmas = linParamsFZ(1);
		diverParmas.setMargins(DensityUtil.dpToPx(context, 5f),
				DensityUtil.dpToPx(context, 5f),
				DensityUtil.dpToPx(context, 5f), 0);
		imgView.setLayoutParams(diverParmas);
		imgView.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
		return imgView;
	}
}
