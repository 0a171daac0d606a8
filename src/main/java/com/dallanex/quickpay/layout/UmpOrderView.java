/*
 * Builds the order header banner: a bank logo at the left, a currency sign to its right, the
 * formatted order amount beside that sign, and a line naming the merchant under the amount.
 * Children are placed with RelativeLayout rules keyed by the ids below, so the logo, sign and
 * amount ids must stay distinct within this layout. After construction, setMontyText swaps the
 * sign's text and moves the merchant line to vertical centre, while the prompt getter and setter
 * read or replace that line's text.
 */
package com.dallanex.quickpay.layout;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.util.AmountFormatter;
import com.dallanex.quickpay.util.DensityUtil;
import com.dallanex.quickpay.util.ResourceUtil;
import com.dallanex.quickpay.model.BankIconResolver;

public class UmpOrderView extends RelativeLayout{

	public static final int id_orderView = 3294599;
	public static final int id_orderView_orderDetail_btn = 2372244;// 订单详情
	public static final int id_orderView_orderAmount_tv = 2372245; // 消费金额
	private static final int id_yuan =2372246; //Text Id

	private DallanexActivity context;

	private static final int id_change_card_btn =2372249;
	private static final int id_orderdetail_btn=2372248;
	private static final int id_text=2372247;

	public static final int id_bankImage = 3417172;
	public static final int id_amountUint = 3417173;
	public static final int id_amount = 3417174;

	private TextView promptTv;
	private TextView textTv;
	
	public UmpOrderView(final DallanexActivity context, final String imagekey,
			final boolean complexBank) {
		super(context);
		setId(id_orderView);
		this.context= context;
		this.setBackgroundColor(0xffe58a12);

		ImageView imgView = new ImageView(context);
		imgView.setId(id_bankImage);
		RelativeLayout.LayoutParams logolay = UmpBaseView.relaParamsWW();
		// 16f / 3 is about 5.33 dp, converted to pixels for the screen density.
		logolay.leftMargin = DensityUtil.dpToPx(context, 16f / 3);
		imgView.setLayoutParams(logolay);
		// A positive resource id from the resolver selects that bank's logo; zero or a negative
		// value falls back to the generic other-bank drawable.
		int bankIconId = BankIconResolver.getIconResId(context, imagekey);
		if(bankIconId > 0){
			imgView.setBackgroundDrawable(context.getResources().getDrawable(bankIconId));
		}else{
			imgView.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"ump_otherbank_bg")));
		}
		
		this.addView(imgView);
		
		textTv = new TextView(context);
		RelativeLayout.LayoutParams text_params = UmpBaseView.relaParamsWW();
		text_params.leftMargin = DensityUtil.dpToPx(context, 70f / 3);
		text_params.topMargin = DensityUtil.dpToPx(context, 68f / 3);
		text_params.addRule(RelativeLayout.RIGHT_OF, id_bankImage);
		textTv.setLayoutParams(text_params);
		textTv.setText("￥");
		textTv.setId(id_amountUint);

		textTv.setTextColor(Color.WHITE);
		textTv.setTextSize(16);
		this.addView(textTv);
		
		TextView amountTv = new TextView(context);
		RelativeLayout.LayoutParams amountparams = UmpBaseView.relaParamsWW();
		// The amount sits right of the currency sign and shares its top edge, so the small sign
		// lines up with the top of the large 36sp digits.
		amountparams
				.addRule(RelativeLayout.RIGHT_OF, id_amountUint);
		amountparams
		.addRule(RelativeLayout.ALIGN_TOP, id_amountUint);
		amountTv.setLayoutParams(amountparams);
		amountTv.setTextColor(Color.WHITE);
		amountTv.setTextSize(36);
		amountTv.setId(id_amount);
		amountTv.setIncludeFontPadding(false);
		// With font padding off, the negative padding trims the large text's box further so its
		// top sits closer to the sign.
		amountTv.setPadding(0, -2, 0, -2);
		amountTv.setText(AmountFormatter.format(context.model.getAmount()));
		this.addView(amountTv);
		
		promptTv = new TextView(context);
		RelativeLayout.LayoutParams order_text = UmpBaseView.relaParamsWW();
		order_text.topMargin = DensityUtil.dpToPx(context, 40f / 3);
		order_text.addRule(RelativeLayout.ALIGN_LEFT, id_amountUint);
		order_text.addRule(RelativeLayout.BELOW, id_amount);
		promptTv.setLayoutParams(order_text);
		promptTv.setIncludeFontPadding(false);
		promptTv.setText("本服务由U付与" + context.model.getMerchantName() + "联合提供");
		promptTv.setId(id_yuan);
		promptTv.setTextColor(0xff983200);
		promptTv.setTextSize(44f / 3);
		this.addView(promptTv);
	}
	
	/**
	 * Returns an empty string instead of null when the prompt view is absent.
	 */
	public String getPromptText(){
		if(promptTv!=null)
			return promptTv.getText().toString();
		return "";
	}
	
	/**
	 * The new params drop the below-amount rule and the top margin, so the merchant line is
	 * centred vertically in the banner while still aligned left with the sign; invalidate asks for
	 * a redraw.
	 */
	public void setMontyText(String unitText){
		if(textTv!=null){
			textTv.setText(unitText);
		}
		if(promptTv!=null){
			RelativeLayout.LayoutParams order_text = UmpBaseView.relaParamsWW();
			order_text.addRule(RelativeLayout.CENTER_VERTICAL);
			order_text.addRule(RelativeLayout.ALIGN_LEFT, id_amountUint);
			promptTv.setLayoutParams(order_text);
			promptTv.invalidate();
		}
	}
	
	public void setPromptText(String promptText){
		if(promptTv!=null){
			promptTv.setText(promptText);
		}
	}

}
