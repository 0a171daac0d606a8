/*
 * Abstract base for full-screen form pages. The constructor records the activity, display width,
 * density and orientation, and subclasses supply the body through bodyContent and, optionally, a
 * heading through bodyTitle. getView assembles the page from those hooks: title and body go in a
 * vertical column, optionally above a bottom logo and optionally inside a ScrollView, and the
 * result is added to this view. The other methods are factories that build styled buttons, inputs,
 * labels, links and separator lines, sized in dp through DensityUtil, for subclasses to place in
 * the body.
 */
package com.dallanex.quickpay.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.layout.UmpBaseView;
import com.dallanex.quickpay.layout.style.ButtonDrawables;
import com.dallanex.quickpay.layout.style.DefaultStateStyle;
import com.dallanex.quickpay.layout.values.ThemeColors;
import com.dallanex.quickpay.util.DensityUtil;
import com.dallanex.quickpay.util.ResourceUtil;

public abstract class FormView extends UmpBaseView {
	protected int screenWidth;
	protected float density;
	protected int orientation;
	protected Activity activity;
	protected boolean enabled = false;
	public int primaryId = 2097154;
	public int secondaryId = 2097155;
	protected View contentView = null;
	private String headerTitle = "";
	private boolean scrollable;
	private boolean withBottomLogo;

	public FormView(DallanexActivity ctx, String title, boolean scrollable, boolean withBottomLogo) {
		super(ctx);
		activity = ctx;
		this.setLayoutParams(linParamsFF2());
		this.scrollable = scrollable;
		this.withBottomLogo = withBottomLogo;
		headerTitle = title;
		// Width in pixels of the default display, read once at construction.
		screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();

		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		// density is the display's pixels-per-dp factor, e.g. 2.0 on a 320 dpi screen, where 10 dp
		// spans 20 px.
		density = metric.density;
		// Captured once here; getCurrentScreenOrientation returns this stored value and does not
		// query the configuration again.
		orientation = this.getResources().getConfiguration().orientation;
	}

	/**
	 * In these factories -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so FW means full width with
	 * wrapped height and WW wraps both dimensions.
	 */
	public static RelativeLayout.LayoutParams relParamsFW() {
		return new RelativeLayout.LayoutParams(-1, -2);
	}

	public static RelativeLayout.LayoutParams relParamsFixedW(int width) {
		return new RelativeLayout.LayoutParams(width, -2);
	}

	/**
	 * Full width with a fixed height in raw pixels; line() passes 2, which gives a 2 px strip at
	 * any density.
	 */
	public static LinearLayout.LayoutParams linParamsFixedH(int height) {
		return new LinearLayout.LayoutParams(-1, height);
	}

	public static RelativeLayout.LayoutParams relParamsWW() {
		return new RelativeLayout.LayoutParams(-2, -2);
	}

	public static LinearLayout.LayoutParams linParamsFF2() {
		return new LinearLayout.LayoutParams(-1, -1);
	}

	public static LinearLayout.LayoutParams linParamsFillW() {
		return new LinearLayout.LayoutParams(-1, -2);
	}

	public static LinearLayout.LayoutParams linParamsWrap() {
		return new LinearLayout.LayoutParams(-2, -2);
	}

	@Override
	protected abstract void bodyContent(LinearLayout layout);

	@Override
	protected String bodyTitle() {
		return null;
	}

	@Override
	public View button(int id, String text, int width) {
		Button button = new Button(activity);
		LinearLayout.LayoutParams linparams;
		// 0 selects full width, and any other value is used as a fixed pixel width, so here 1
		// gives a 1 px wide button, whereas input() treats 1 as wrap.
		if (width == 0)
			linparams = linParamsFillW();
		else {
			linparams = linParamsZW(width);
		}

		// 7 dp above and below, converted to pixels for this screen by DensityUtil.
		linparams.setMargins(0, DensityUtil.dpToPx(activity, 7f), 0,
				DensityUtil.dpToPx(activity, 7f));
		button.setLayoutParams(linparams);
		button.setBackgroundDrawable(new ButtonDrawables(activity)
				.getForwardButton());
		button.setText(text);
		button.setTextColor(ThemeColors.colorWhiteAlt);
		button.setTextSize(16f);
		button.setId(id);
		return button;
	}

	@Override
	public View getBottomLogoView() {
		ImageView iv = new ImageView(activity);
		iv.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ump_bottom_logo"));
		LinearLayout.LayoutParams linparams = linParamsWrap();
		linparams.gravity = Gravity.CENTER_HORIZONTAL;
		linparams.setMargins(0, DensityUtil.dpToPx(activity, 17f), 0, DensityUtil.dpToPx(activity, 10f));
		iv.setLayoutParams(linparams);
		return iv;
	}

	@Override
	public int getCurrentScreenOrientation() {
		return this.orientation;
	}

	@Override
	public String getHeaderTitle() {
		return this.headerTitle;
	}

	@Override
	protected View getLineView(String picName) {
		ImageView iv = new ImageView(activity);
		LinearLayout.LayoutParams linparams = linParamsFillW();
		linparams.setMargins(DensityUtil.dpToPx(activity, 5f), 0, DensityUtil.dpToPx(activity, 5f), 0);
		iv.setLayoutParams(linparams);
		iv.setBackgroundResource(ResourceUtil.getDrawableId(activity, picName));
		return iv;
	}

	@Override
	public FormView getView() {
		// Each call builds and adds a fresh tree, so call it once after construction. bodyContent
		// runs during this call, so any subclass fields it reads must already be set.
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(236, 239, 242));

		// With a bottom logo, the body goes in its own column with weight 1, so it takes all spare
		// height and pushes the logo to the bottom. Without a logo, title and body go straight
		// into root.
		if (withBottomLogo) {
			LinearLayout formLayout = new LinearLayout(activity);
			formLayout.setOrientation(LinearLayout.VERTICAL);
			formLayout.setBackgroundColor(Color.rgb(236, 239, 242));
			// The base bodyTitle returns null, so no heading is added unless a subclass overrides
			// it.
			if (bodyTitle() != null) {
				formLayout.addView(title(bodyTitle()));
			}
			bodyContent(formLayout);
			LinearLayout.LayoutParams linparams = linParamsFillW();
			linparams.weight = 1;
			root.addView(formLayout, linparams);
			root.addView(getBottomLogoView());
		} else {
			if (bodyTitle() != null) {
				root.addView(title(bodyTitle()));
			}
			bodyContent(root);
		}

		// setFillViewport(true) stretches root to at least the visible height, which the weighted
		// body needs in order to push the logo down when the content is short.
		if (scrollable) {
			ScrollView scrollView = new ScrollView(activity);
			scrollView.setFillViewport(true);
			scrollView.addView(root, new ScrollView.LayoutParams(
					ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.MATCH_PARENT));
			this.addView(scrollView, linParamsFF2());
		} else {
			this.addView(root, linParamsFF2());
		}
		return this;
	}

	@Override
	protected TextView hyperLink(String text,
			View.OnClickListener clickEventHandler) {
		// By default the link is placed against the parent's left edge; these are RelativeLayout
		// params, so the link belongs in a RelativeLayout.
		return hyperLink(text, new int[] { RelativeLayout.ALIGN_PARENT_LEFT }, clickEventHandler);
	}

	@Override
	protected TextView hyperLink(String text, int[] layoutParamsRules, View.OnClickListener clickEventHandler) {
		TextView tv = new TextView(activity);
		RelativeLayout.LayoutParams relparams = relParamsWW();
		// Each entry goes to addRule(verb), which covers only rules without an anchor id, such as
		// ALIGN_PARENT_RIGHT or CENTER_VERTICAL.
		for (int i : layoutParamsRules) {
			relparams.addRule(i);
		}
		tv.setLayoutParams(relparams);
		tv.setText(text);
		tv.getPaint().setUnderlineText(true);
		tv.setTextColor(ThemeColors.colorBlueBright);
		tv.setTextSize(12f);
		tv.setOnClickListener(clickEventHandler);
		return tv;
	}

	@Override
	public EditText input() {
		return input(0);
	}

	@Override
	public EditText input(int width) {
		// Passes an empty hint and id -1, which is View.NO_ID.
		return input("", -1, width);
	}

	@Override
	public EditText input(String text, int id) {
		return input(text, id, 0);
	}

	@Override
	public EditText input(String text, int id, int width) {
		EditText et = new EditText(activity);

		// width 0 fills the parent, 1 wraps the content, anything else is a fixed width
		if (width == 0)
			et.setLayoutParams(linParamsFillW());
		else if (width == 1)
			et.setLayoutParams(linParamsWrap());
		else
			et.setLayoutParams(linParamsZW(width));

		et.setId(id);
		// The text argument becomes the hint shown while the field is empty, not its initial
		// content.
		et.setHint(text);
		et.setHintTextColor(ThemeColors.colorGrayPale);
		et.setSingleLine(true);
		// 52/3 gives about 17.33 sp.
		et.setTextSize(52f / 3);
		et.setTextColor(ThemeColors.colorBlackAlt);
		Drawable background = new DefaultStateStyle(activity, "ump_edit_bg_normal", "ump_edit_bg_focus").getBackground();
		et.setBackgroundDrawable(background);
		return et;
	}

	@Override
	public TextView lable(Spanned text, int textSize) {
		TextView lable = new TextView(activity);
		lable.setLayoutParams(linParamsWrap());
		lable.setText(text);
		// The int size is taken as sp.
		lable.setTextSize(textSize);
		return lable;
	}

	@Override
	public TextView lable(String text, int textColor, int textSize) {
		TextView lable = new TextView(activity);

		lable.setSingleLine(true);
		lable.setClickable(false);
		lable.setFocusable(false);
		LinearLayout.LayoutParams linparams = linParamsWrap();
		lable.setPadding(DensityUtil.dpToPx(activity, 3f), DensityUtil.dpToPx(activity, 3f), DensityUtil.dpToPx(activity, 3f),
				DensityUtil.dpToPx(activity, 3f));
		lable.setLayoutParams(linparams);
		lable.setText(text);
		lable.setTextSize(textSize);
		lable.setTextColor(textColor);
		return lable;
	}

	@Override
	public TextView lable(String text, int textSize, int start, int stop, View.OnClickListener listener) {
		// start and stop must lie inside text with start <= stop, or setSpan throws
		// IndexOutOfBoundsException; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
		// outside the link.
		SpannableString textSpan = new SpannableString(text);
		textSpan.setSpan(new LinkSpan(this, listener), start, stop,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView regLink = new TextView(activity);
		LinearLayout.LayoutParams linparams = linParamsWrap();
		regLink.setPadding(DensityUtil.dpToPx(activity, 3f), DensityUtil.dpToPx(activity, 3f), DensityUtil.dpToPx(activity, 3f),
				DensityUtil.dpToPx(activity, 3f));
		regLink.setLayoutParams(linparams);
		regLink.setText(textSpan);
		regLink.setTextSize(textSize);
		// Adds 7 px between lines, with a multiplier of 1.
		regLink.setLineSpacing(7f, 1);
		regLink.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		// Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
		// the listener would never run.
		regLink.setMovementMethod(LinkMovementMethod.getInstance());
		return regLink;
	}

	@Override
	public LinearLayout.LayoutParams linParamsZW(int width) {
		return new LinearLayout.LayoutParams(width, -2);
	}

	@Override
	public View line() {
		LinearLayout line = new LinearLayout(activity);
		// 2 px high, holding two full-width images stacked vertically, ump_line_1 above ump_line,
		// with 5 dp margins above and below.
		LinearLayout.LayoutParams linparams = linParamsFixedH(2);
		linparams.setMargins(0, DensityUtil.dpToPx(activity, 5f), 0, DensityUtil.dpToPx(activity, 5f));
		line.setLayoutParams(linparams);
		line.setOrientation(LinearLayout.VERTICAL);

		ImageView iv1 = new ImageView(activity);
		iv1.setLayoutParams(linParamsFillW());
		iv1.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ump_line_1"));

		ImageView iv2 = new ImageView(activity);
		iv2.setLayoutParams(linParamsFillW());
		iv2.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ump_line"));

		line.addView(iv1);
		line.addView(iv2);

		return line;
	}

	@Override
	public TextView link(int id, String text, int textColor, int textSize) {
		TextView regLink = new TextView(activity);
		regLink.setLayoutParams(relParamsWW());
		regLink.setText(text);
		regLink.getPaint().setUnderlineText(true);
		regLink.setTextColor(textColor);
		regLink.setTextSize(textSize);
		regLink.setId(id);
		return regLink;
	}

	@Override
	public View orderLableView(String labelText, String dataText) {
		// Delegates with no label icon and the gray hint colour for the data text.
		return orderLableView("", labelText, null, dataText, ThemeColors.colorGrayHint);
	}

	@Override
	public View orderLableView(String bkgDrawable, String labelText, String labelDrawable, String dataText) {
		return orderLableView(bkgDrawable, labelText, labelDrawable, dataText, ThemeColors.colorGrayHint);
	}

	@Override
	public LinearLayout orderLableView(String bkgDrawable, String labelText, String labelDrawable, String dataText, int dataColor) {
		// Builds a row of an optional icon, then the label, then the data, each with a 10 dp left
		// margin and 3 dp vertical margins.
		LinearLayout temp = new LinearLayout(activity);
		temp.setBackgroundResource(ResourceUtil.getDrawableId(activity, bkgDrawable));
		temp.setGravity(Gravity.CENTER_VERTICAL);
		// A null labelDrawable skips the icon, so the label sits first in the row.
		if (labelDrawable != null) {
			ImageView labelImage = new ImageView(activity);
			LinearLayout.LayoutParams linparams = linParamsWrap();
			linparams.setMargins(DensityUtil.dpToPx(activity, 10f), DensityUtil.dpToPx(activity, 3f), 0, DensityUtil.dpToPx(activity, 3f));
			labelImage.setLayoutParams(linparams);
			labelImage.setImageResource(ResourceUtil.getDrawableId(activity, labelDrawable));
			temp.addView(labelImage);
		}

		TextView labelTextView = new TextView(activity);
		// A fixed id lets the label text view be found inside the returned row.
		labelTextView.setId(2386054);
		LinearLayout.LayoutParams linparams = linParamsWrap();
		linparams.setMargins(DensityUtil.dpToPx(activity, 10f), DensityUtil.dpToPx(activity, 3f), 0, DensityUtil.dpToPx(activity, 3f));
		labelTextView.setLayoutParams(linparams);
		labelTextView.setText(labelText);
		labelTextView.setTextSize(15);
		labelTextView.setTextColor(ThemeColors.colorGrayHint);

		TextView dataTextView = new TextView(activity);
		linparams = linParamsWrap();
		linparams.setMargins(DensityUtil.dpToPx(activity, 10f), DensityUtil.dpToPx(activity, 3f), 0, DensityUtil.dpToPx(activity, 3f));
		dataTextView.setLayoutParams(linparams);
		dataTextView.setText(dataText);
		dataTextView.setTextSize(15);
		dataTextView.setTextColor(dataColor);

		temp.addView(labelTextView);
		temp.addView(dataTextView);

		return temp;
	}

	@Override
	public void screenChangeRefreshView(int orientation) {

	}

	@Override
	public View smsButton(int id, String text, int width) {
		Button button = new Button(activity);
		// Unlike button(), this uses RelativeLayout params, so the button belongs in a
		// RelativeLayout; 0 fills the width and other values are fixed pixel widths.
		if (width == 0)
			button.setLayoutParams(relParamsFW());
		else {
			button.setLayoutParams(relParamsFixedW(width));
		}
		button.setPadding(0, 0, 0, 0);
		button.setBackgroundDrawable(new ButtonDrawables(activity).getSmsButton());
		button.setText(text);
		button.setTextColor(Color.parseColor("#848584"));
		// Style 1 is Typeface.BOLD; a null typeface keeps the default family.
		button.setTypeface(null, 1);
		button.setTextSize(15f);
		button.setId(id);
		return button;
	}

	@Override
	public View title(String text) {
		TextView titleLabel = new TextView(activity);
		LinearLayout.LayoutParams linparams = linParamsWrap();
		titleLabel.setLayoutParams(linparams);
		// 8 dp above and 3 dp below set the heading apart from the content that follows it.
		titleLabel.setPadding(0, DensityUtil.dpToPx(activity, 8f), 0,
				DensityUtil.dpToPx(activity, 3f));
		titleLabel.setText(text);
		titleLabel.setTextColor(ThemeColors.colorGrayAlt);
		titleLabel.setTextSize(16f);
		return titleLabel;
	}
}
