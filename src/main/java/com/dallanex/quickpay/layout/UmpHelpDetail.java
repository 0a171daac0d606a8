/*
 * Builds a help screen for one entry of BankRegistry.helpItems: a centred bold title, a divider,
 * the entry's content text and, when present, its first image. The body scrolls and has no bottom
 * logo. Each constructor picks the entry by list position, and one of them first overwrites the
 * entry's content with a given string; getView later calls bodyContent to lay it out. ToDBC turns
 * full-width characters in the content into their half-width forms before display.
 */
package com.dallanex.quickpay.layout;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.model.BankInfo2;
import com.dallanex.quickpay.model.data.BankRegistry;
import com.dallanex.quickpay.util.DensityUtil;
import com.dallanex.quickpay.util.ResourceUtil;

/** 帮助详情 */
public class UmpHelpDetail extends UmpBaseView {
	
	private BankInfo2 helpBean;

	public UmpHelpDetail(DallanexActivity context, int position) {
		super(context, "帮助详情", true, false);
		helpBean = BankRegistry.helpItems.get(position);
	}
	/**
	 * Overwrites the selected entry's content with hotLine, so bodyContent shows hotLine instead
	 * of the stored content.
	 */
	public UmpHelpDetail(DallanexActivity context, int position, String hotLine) {
		super(context, "帮助详情", true, false);
		helpBean = BankRegistry.helpItems.get(position);
		helpBean.setContent(hotLine);
	}

	/** 全角字符转半角 */
	public static String ToDBC(String input) {
		// Maps character by character, so the output keeps the input's length: ideographic space
		// 12288 becomes an ASCII space, and 65281 to 65374 shift down by 65248 into ASCII 33 to
		// 126, e.g. full-width A (65313) becomes 65, 'A'. A null input throws here.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}if (c[i]>65280&&c[i]<65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	@Override
	protected void bodyContent(LinearLayout bg) {
		
		// The 10 dp side padding applies to the whole body container that getView supplies.
		bg.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 10), 0);
		
		TextView bankName = new TextView(context);
		bankName.setGravity(Gravity.CENTER_HORIZONTAL);
        android.widget.LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(CommonLayoutParams.matchWidthParams);
		layParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
		bankName.setLayoutParams(layParams);
        SpannableString bankNameSS = new SpannableString(helpBean.getTitle());
        bankNameSS.setSpan(new StyleSpan(Typeface.BOLD), 0, helpBean.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bankNameSS.setSpan(new ForegroundColorSpan(0xff4d4d4d), 0, helpBean.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bankName.setText(bankNameSS);
        bankName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bg.addView(bankName);
		bg.addView(getLineView("ump_line"));
		
		TextView bankHelp = new TextView(context);
		layParams = new LinearLayout.LayoutParams(CommonLayoutParams.matchWidthParams);
		layParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
		bankHelp.setLayoutParams(layParams);
        SpannableString bankHelpTxSS = new SpannableString(ToDBC(helpBean.getContent()));
        // Span ends use the unconverted content length, which matches the converted text because
        // ToDBC never changes the length.
        bankHelpTxSS.setSpan(new StyleSpan(Typeface.NORMAL), 0, helpBean.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bankHelpTxSS.setSpan(new ForegroundColorSpan(0xff4d4d4d), 0, helpBean.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		bankHelp.setText(bankHelpTxSS);
		bankHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bg.addView(bankHelp);
		// Only the first image name is shown; a null or empty array adds no image.
		if ((helpBean.getImageNames() != null) && (helpBean.getImageNames().length != 0)) {
			ImageView bankHelpImg = new ImageView(context);
			LinearLayout.LayoutParams bankHelpImgLayParams = new LinearLayout.LayoutParams(
					CommonLayoutParams.matchWidthParams);
			bankHelpImgLayParams.gravity = Gravity.CENTER_HORIZONTAL;
			bankHelpImg.setLayoutParams(bankHelpImgLayParams);
			bankHelpImg.setImageResource(ResourceUtil.getDrawableId(context, helpBean.getImageNames()[0]));
			bg.addView(bankHelpImg);
		}
	}
}
