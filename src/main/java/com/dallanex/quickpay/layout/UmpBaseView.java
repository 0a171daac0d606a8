/*
 * Abstract full-screen LinearLayout that subclasses fill by implementing bodyContent, plus factory
 * methods that build styled labels, links, buttons, input boxes, divider lines and label rows
 * sized in dp. Construction only records the activity, screen width, density and orientation, and
 * nothing is laid out until getView is called. getView then creates a vertical container and asks
 * bodyTitle for an optional heading. It lets bodyContent add the subclass's widgets and optionally
 * appends a bottom logo. When scrolling was requested it wraps the result in a ScrollView, and
 * then adds it to this view.
 */
package com.dallanex.quickpay.layout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.bean.InitEntity;
import com.dallanex.quickpay.layout.style.ButtonDrawables;
import com.dallanex.quickpay.layout.style.DefaultStateStyle;
import com.dallanex.quickpay.layout.values.ThemeColors;
import com.dallanex.quickpay.util.DensityUtil;
import com.dallanex.quickpay.util.ResourceUtil;

public abstract class UmpBaseView extends LinearLayout {

	protected boolean DEBUG = false;
	
	/** 布局最外层大布局id */
	public int ump_body_linearlayout_id = 0x200002;
	
	/** "赠值订单详情"按钮*/
	public int base_openorder_btn_id = 0x200003;
	
	protected String cardType;
	protected String payType;
	protected String payTypeName;

	/** 显示屏的宽度 */
	protected int screenWidth;

	/** 屏幕的密度 */
	protected float density;

	protected View orderInfoView = null;
	
	//标题
	private String headerTitle = "";
	
	//是否滚动加页脚
	private boolean isScroll;
	/**
	 * Activity supplied at construction; every widget factory builds its views with it, and
	 * getInitEntity reads its model.
	 */
	protected DallanexActivity context;	
	/**
	 * When true, getView puts the body in a weighted wrapper and appends the bottom logo beneath
	 * it; it stays false when the one-argument constructor is used.
	 */
	private boolean isAddBottom;
	/**
	 * Orientation captured once at construction; nothing in this class updates it afterwards,
	 * including screenChangeRefreshView.
	 */
	protected int currentScreenOrientation;	
	
	private PopupWindow orderDetilPopup;	

	/**
	 * Short constructor: leaves headerTitle empty and both isScroll and isAddBottom false, so
	 * getView adds the body directly, with no scrolling and no logo.
	 */
	public UmpBaseView(DallanexActivity context) {
		super(context);
		this.context = context;
		this.setLayoutParams(linParamsFF());//设置布局参数		
		// Width in raw pixels of the default display at construction time; it is not refreshed
		// when the screen rotates.
		screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Display scale factor, e.g. 2.0 on a screen where 1 dp equals 2 px.
		density = dm.density;
		currentScreenOrientation = getResources().getConfiguration().orientation;		
	}
	
	/**
	 * Full constructor: headerTitle is only stored for getHeaderTitle, while isScroll and
	 * isAddBottom decide how getView wraps the body.
	 */
	public UmpBaseView(DallanexActivity context,String headerTitle,boolean isScroll,boolean isAddBottom) {
		super(context);
		this.context = context;
		this.setLayoutParams(linParamsFF());//设置布局参数		
		
		//初始化
		this.isScroll = isScroll;
		this.isAddBottom = isAddBottom;
		this.headerTitle = headerTitle;
		this.screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();//手机屏幕的宽度
		
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;
		this.currentScreenOrientation = getResources().getConfiguration().orientation;	
	}

	/**
	 * 根据具体界面，动态更改部分不能自动按照横竖屏转化的控件。
	 */
	public void screenChangeRefreshView(int currentScreenOrientation) {
	}

	/** 主题内容体
	 *  @param bgLinearLayout 是背景的LinearLayout， 在主题体内容中根据具体情况白LinearLayout所需的元素作为背景元素进行添加 */
	protected abstract void bodyContent(LinearLayout bgLinearLayout);

	/** title标题 */
	protected String bodyTitle() {
		// Returning null, as this default does, makes getView skip the heading; an override that
		// returns text gets a title view above its body content.
		return null;
	};
	
	/**
	 * Each of these factories returns a fresh params object, so callers can set margins, weight or
	 * gravity on it without affecting other views.
	 */
	public static LinearLayout.LayoutParams linParamsFF() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		return params;
	}
    
	public static LinearLayout.LayoutParams linParamsFZ(int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		return params;
	}
    
	public static LinearLayout.LayoutParams linParamsFW() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		return params;
	}
    
	public static LinearLayout.LayoutParams linParamsWF() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		return params;
	}

	/**
	 * Unlike its neighbours this is an instance method; the width is in pixels, not dp.
	 */
	public LinearLayout.LayoutParams linParamsZW(int width) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		return params;
	}
    
	public static LinearLayout.LayoutParams linParamsWW() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		return params;
	}

	/**
	 * The argument is used as the height, while the width wraps content.
	 */
	public static LinearLayout.LayoutParams linParamsWZ(int width) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, width);
		return params;
	}
    
	/**
	 * RelativeLayout variants; their positioning rules only take effect for views whose parent is
	 * a RelativeLayout.
	 */
	public static RelativeLayout.LayoutParams relaParamsFF() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		return params;
	}
    
	public static RelativeLayout.LayoutParams relaParamsFW() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		return params;
	}

	public static RelativeLayout.LayoutParams relaParamsWW() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		return params;
	}
    
	public static RelativeLayout.LayoutParams relaParamsZW(int width) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		return params;
	}

	/** title标题*/
	public View title(String titleName) {
		// Heading used by getView when bodyTitle returns text: 16 sp gray text with 8 dp of top
		// padding and 3 dp of bottom padding.
		TextView titleTextView = new TextView(context);
		titleTextView.setLayoutParams(linParamsWW());
		titleTextView.setPadding(0, DensityUtil.dpToPx(context, 8f), 0, DensityUtil.dpToPx(context, 3f));
		titleTextView.setText(titleName);
		titleTextView.setTextColor(ThemeColors.colorGrayAlt);
		titleTextView.setTextSize(16);
		return titleTextView;
	}
	

	/**
	 * Underlined text carrying the caller's id, so RelativeLayout siblings can position themselves
	 * against it; unlike hyperLink it gets no click listener here.
	 */
	public TextView link(int tvId, String text, int color, int textSize) {
		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams layParams = relaParamsWW();
		textView.setLayoutParams(layParams);
		textView.setText(text);
		textView.getPaint().setUnderlineText(true);
		textView.setTextColor(color);
		textView.setTextSize(textSize);
		textView.setId(tvId);
		return textView;
	}

	/**
	 *文本label
	 */
	public TextView lable(Spanned text, int textSize) {
		// Keeps any spans already in the given text; colour and padding stay at TextView defaults.
		TextView lable = new TextView(context);
		LayoutParams lableLayParams = linParamsWW();
		lable.setLayoutParams(lableLayParams);
		lable.setText(text);
		lable.setTextSize(textSize);
		return lable;
	}
    
	/**
	 *文本label
	 */
	public TextView lable(String text, int color, int textSize) {
		// Single-line label with 3 dp of padding on every side; it is made non-clickable and
		// non-focusable so it does not take taps or focus itself.
		TextView lable = new TextView(context);
		lable.setSingleLine(true);
		lable.setClickable(false);
		lable.setFocusable(false);
		LayoutParams lableLayParams = linParamsWW();
		lable.setPadding(DensityUtil.dpToPx(context, 3), DensityUtil.dpToPx(context, 3),
				DensityUtil.dpToPx(context, 3), DensityUtil.dpToPx(context, 3));
		lable.setLayoutParams(lableLayParams);
		lable.setText(text);
		lable.setTextSize(textSize);
		lable.setTextColor(color);
		return lable;
	}

	/**
	 *跳转layout中的label
	 */
	public TextView lable(String text, int textSize, int startIndex,
			int endIndex, OnClickListener listener) {
		// Only characters from startIndex up to but not including endIndex are clickable, and
		// indices outside the text make setSpan throw. Example: a 10-character text with 6 and 10
		// turns the last four characters into the link.
		SpannableString clickableText = new SpannableString(text);
		ClickSpan clickableSpan = new ClickSpan(this, listener);
		clickableText.setSpan(clickableSpan, startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tv = new TextView(context);
		LayoutParams lableLayParams = linParamsWW();
		tv.setPadding(DensityUtil.dpToPx(context, 3), DensityUtil.dpToPx(context, 3),
				DensityUtil.dpToPx(context, 3), DensityUtil.dpToPx(context, 3));
		tv.setLayoutParams(lableLayParams);
		tv.setText(clickableText);
		tv.setTextSize(textSize);
		tv.setLineSpacing(7f, 1.0f);
		tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		// LinkMovementMethod routes taps to clickable spans; without it the ClickSpan would not
		// receive clicks.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		return tv;
	}

	/**
	 * 跳转超链接界面,靠父布局左侧对齐
	 */
	protected TextView hyperLink(String text, OnClickListener listener) {
		// A single rule pins the link to the left edge of its RelativeLayout parent.
		int[] rules = new int[1];
		rules[0] = RelativeLayout.ALIGN_PARENT_LEFT;
		return hyperLink(text, rules, listener);
	}

	/**
	 * 跳转超链接界面
	 */
	protected TextView hyperLink(String text, int[] rules, OnClickListener listener) {
		TextView hyperLink = new TextView(context);
		RelativeLayout.LayoutParams hyperLinkLayParams = relaParamsWW();
		// Each entry is passed to addRule with no anchor, so only parent-relative rules fit here;
		// an empty array leaves the default position.
		for (int i = 0; i < rules.length; i++)
			hyperLinkLayParams.addRule(rules[i]);
		hyperLink.setLayoutParams(hyperLinkLayParams);
		hyperLink.setText(text);
		hyperLink.getPaint().setUnderlineText(true);
		hyperLink.setTextColor(ThemeColors.colorBlueBright);		
		hyperLink.setTextSize(12);
		hyperLink.setOnClickListener(listener);
		return hyperLink;
	}

	/**
	 * 横向button
	 */
	public View button(int btnId, String btnText, int width) {
		Button btn = new Button(context);
		LinearLayout.LayoutParams layParams;
		// A width of 0 makes the button span its parent, and any other value is a fixed width in
		// pixels; 7 dp margins above and below apply in both cases.
		if(width == 0){//单独的按钮宽度占满
			layParams = linParamsFW();
		}else{//其他情况
			layParams = linParamsZW(width);
		}
		layParams.setMargins(0,DensityUtil.dpToPx(context, 7f),0,DensityUtil.dpToPx(context, 7f));
		btn.setLayoutParams(layParams);
		btn.setBackgroundDrawable((new ButtonDrawables(context)).getForwardButton());
		btn.setText(btnText);
		btn.setTextColor(ThemeColors.colorWhiteAlt);		
		btn.setTextSize(16);
		btn.setId(btnId);
		return btn;
	}

	/**
	 * 横向button
	 */
	public View smsButton(int btnId, String btnText, int width) {
		Button btn = new Button(context);
		RelativeLayout.LayoutParams layParams;
		// Same width rule as button, but with RelativeLayout params and no margins; the padding is
		// zeroed on the next steps.
		if (width == 0) // 单独的按钮宽度占满
			layParams = relaParamsFW();
		else
			// 其他情况
			layParams = relaParamsZW(width);
		
		btn.setLayoutParams(layParams);
		btn.setPadding(0,0,0,0);
		btn.setBackgroundDrawable((new ButtonDrawables(context))
				.getSmsButton());
		btn.setText(btnText);
		btn.setTextColor(Color.parseColor("#848584"));
		btn.setTypeface(null, Typeface.BOLD);
		btn.setTextSize(15);
		btn.setId(btnId);
		return btn;
	}
	

	/**
	 * @return a horizontal dividing line layout
	 */
	public View line() {
		LinearLayout lineBg = new LinearLayout(context);
		// The container height is a raw 2 px, not dp, and holds two stacked full-width images; its
		// 5 dp margins above and below separate it from neighbours.
		LinearLayout.LayoutParams lineBgLayParams = linParamsFZ(2);
		lineBgLayParams.setMargins(0,DensityUtil.dpToPx(context, 5f),0,DensityUtil.dpToPx(context, 5f));
		lineBg.setLayoutParams(lineBgLayParams);
		lineBg.setOrientation(LinearLayout.VERTICAL);
		ImageView line = new ImageView(context);
		LinearLayout.LayoutParams lineLayParams = linParamsFW();
		line.setLayoutParams(lineLayParams);
		line.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_line_1"));
		ImageView line2 = new ImageView(context);
		LinearLayout.LayoutParams lineLayParams2 = linParamsFW();
		line2.setLayoutParams(lineLayParams2);
		line2.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_line"));
		lineBg.addView(line);
		lineBg.addView(line2);
		return lineBg;
	}
	
	/**
	 * One divider image with 5 dp side margins; background is a drawable resource name that
	 * ResourceUtil resolves at run time.
	 */
	protected View getLineView(String background) {
		ImageView line = new ImageView(context);
		LinearLayout.LayoutParams lineLayParams = linParamsFW();
		lineLayParams.setMargins(DensityUtil.dpToPx(context, 5f),0, DensityUtil.dpToPx(context, 5f),0);
		line.setLayoutParams(lineLayParams);
		line.setBackgroundResource(ResourceUtil.getDrawableId(context, background));
		return line;
	}

	/**
	 * @return a text input box
	 */
	public EditText input() {
		// Overload chain: input() and input(width) pass an empty hint and id -1, and input(text,
		// id) passes width 0; all of them end in the three-argument version.
		return input(0);
	}

	/**
	 * @return a text input box
	 */
	public EditText input(int width) {
		return input("", -1, width);
	}

	/**
	 * @return a text input box
	 */
	public EditText input(String initText, int inputId) {
		return input(initText, inputId, 0);
	}

	/**
	 * @return a text input box
	 */
	public EditText input(String initText, int inputId, int width) {
		EditText input = new EditText(context);
		// Width codes: 0 fills the parent, 1 wraps content, and anything else is a width in
		// pixels, so an exact width of 1 px cannot be requested.
		if (width == 0) // fill_parent
			input.setLayoutParams(linParamsFW());
		else if (width == 1) // wrap_content
			input.setLayoutParams(linParamsWW());
		else
			input.setLayoutParams(linParamsZW(width));
		input.setId(inputId);
		// initText is only the hint, not the field's contents, so getText stays empty until the
		// user types.
		input.setHint(initText);
		input.setHintTextColor(ThemeColors.colorGrayPale);
		input.setSingleLine(true);
		input.setTextSize(17.333334f);
		input.setTextColor(ThemeColors.colorBlackAlt);
		input.setBackgroundDrawable((new DefaultStateStyle(context,
				"ump_edit_bg_normal", "ump_edit_bg_focus")).getBackground());
		return input;
	}

	/**
	 * 领键式-订单详细信息---------布局（一排控件）
	 */
	public LinearLayout orderLableView(String background,String bebackLabTx,String drawable,String vebackLabTx,int valueColor){
		// Builds one row that is centred vertically: an optional icon, a gray caption and a value
		// text in valueColor, each with a 10 dp left margin and 3 dp margins above and below.
		LinearLayout line1 = new LinearLayout(context);
		line1.setBackgroundResource(ResourceUtil.getDrawableId(context, background));
		line1.setGravity(Gravity.CENTER_VERTICAL);
		// Passing null omits the icon; the two-string overload does this and also passes an empty
		// background name.
		if(drawable != null){
			ImageView arrowImg = new ImageView(context);
			LinearLayout.LayoutParams arrowLayParams = linParamsWW();
			arrowLayParams.setMargins(DensityUtil.dpToPx(context, 10f), DensityUtil.dpToPx(context, 3f), 0, DensityUtil.dpToPx(context, 3f));
			arrowImg.setLayoutParams(arrowLayParams);
			arrowImg.setImageResource(ResourceUtil.getDrawableId(context, drawable));
			line1.addView(arrowImg);
		}
		TextView boundLabel = new TextView(context);
		// The caption gets the same fixed id in every row built here.
		boundLabel.setId(2386054);
		LinearLayout.LayoutParams boundLabelLayParams = linParamsWW();
		boundLabelLayParams.setMargins(DensityUtil.dpToPx(context, 10f), DensityUtil.dpToPx(context, 3f), 0, DensityUtil.dpToPx(context, 3f));
		boundLabel.setLayoutParams(boundLabelLayParams);
		boundLabel.setText(bebackLabTx);
		boundLabel.setTextSize(15);
		boundLabel.setTextColor(ThemeColors.colorGrayHint);			
		line1.addView(boundLabel);
		
		TextView lableTxTv = new TextView(context);
		LinearLayout.LayoutParams lableTxLayParams = linParamsWW();
		lableTxLayParams.setMargins(DensityUtil.dpToPx(context, 10f), DensityUtil.dpToPx(context, 3f), 0, DensityUtil.dpToPx(context, 3f));
		lableTxTv.setLayoutParams(lableTxLayParams);
		lableTxTv.setText(vebackLabTx);
		lableTxTv.setTextSize(15);
		lableTxTv.setTextColor(valueColor);	
		line1.addView(lableTxTv);
		
		return line1;
	}
	public View orderLableView(String bebackLabTx,String vebackLabTx){
		return orderLableView("",bebackLabTx,null,vebackLabTx,ThemeColors.colorGrayHint);
	}
	public View orderLableView(String background,String bebackLabTx,String drawable,String vebackLabTx){
		return orderLableView(background,bebackLabTx,drawable,vebackLabTx,ThemeColors.colorGrayHint);
	}
	
	/**
	 * 领键式logo(获取底部支持底部图标))
	 */
	public View getBottomLogoView(){
		// Logo centred horizontally with 17 dp above and 10 dp below; getView adds it only when
		// isAddBottom is true.
		ImageView logo = new ImageView(context);
		logo.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_bottom_logo"));
		LinearLayout.LayoutParams iconLayParams = linParamsWW();
		iconLayParams.gravity=Gravity.CENTER_HORIZONTAL;
		iconLayParams.setMargins(0,DensityUtil.dpToPx(context, 17f),0,DensityUtil.dpToPx(context, 10f));
		logo.setLayoutParams(iconLayParams);
		return logo;
	}
	
	/**
	 * 组装标题、内容体及底部logo，按需放入滚动视图
	 */
	public UmpBaseView getView() {
		
		// Root of the assembled screen; the inner body container gets the same background colour,
		// so the two read as one surface.
		LinearLayout headLayout = new LinearLayout(context);
		headLayout.setOrientation(LinearLayout.VERTICAL);
		headLayout.setBackgroundColor(Color.rgb(0xec, 0xef, 0xf2));
		
		//如果是后面有logo
		if (isAddBottom) {
			// With a logo, the body gets its own container with weight 1 so it takes any spare
			// height and keeps the logo at the bottom, even when the content is shorter than the
			// screen.
			LinearLayout bodyLayout = new LinearLayout(context);
			bodyLayout.setOrientation(LinearLayout.VERTICAL);
			bodyLayout.setBackgroundColor(Color.rgb(0xec, 0xef, 0xf2));
			// bodyTitle is evaluated twice, once for the test and once for the text, so an
			// override should return the same value each time.
			if (bodyTitle() != null)
				bodyLayout.addView(title(bodyTitle()));
			// bodyContent runs after any title has been added, so the subclass's views appear
			// beneath it.
			bodyContent(bodyLayout);
			LayoutParams lp = linParamsFW();
			lp.weight = 1.0f;
			headLayout.addView(bodyLayout,lp);
			headLayout.addView(getBottomLogoView());
		} else {
			// Without a logo, the title and the body go straight into the root container.
			if (bodyTitle() != null)
				headLayout.addView(title(bodyTitle()));
			bodyContent(headLayout);
		}

		if(isScroll){
			ScrollView sc = new ScrollView(context);
			// fillViewport stretches the content to at least the viewport height, which lets the
			// weighted body push the logo to the bottom.
			sc.setFillViewport(true);
			sc.addView(headLayout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
			// Each call appends a newly built tree to this view, so calling getView twice stacks
			// two copies.
			addView(sc,linParamsFF());
		}else{
			addView(headLayout, linParamsFF());
		}
		
		// Returning this lets callers construct and build in one expression, e.g. new
		// UmpHelpDetail(activity, 0).getView().
		return this;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}
	
	/**
	 * Reads the activity's model field at call time, so the result reflects any later assignment
	 * to it.
	 */
	protected InitEntity getInitEntity(){
		return context.model;
	}

	public int getCurrentScreenOrientation() {
		return currentScreenOrientation;
	}
}
