/*
 * Builds a "More" screen as a scrolling column: a hidden bank-card panel, then three tappable rows
 * (common questions, cooperation contacts, about), each directly followed by its own content panel
 * that starts hidden. bodyContent assembles the whole view tree, keeps the rows and panels in
 * fields, and only then attaches click listeners that receive this view. Each row holds a
 * down-arrow image whose view id equals the row's icon resource id, which is how
 * setArrowImageViewDefault finds the arrows again. The two arrow bitmaps are decoded once in the
 * constructor and shared by every row.
 */
package com.dallanex.quickpay.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.model.data.BankRegistry;
import com.dallanex.quickpay.layout.values.ThemeColors;
import com.dallanex.quickpay.util.DensityUtil;
import com.dallanex.quickpay.util.ResourceUtil;

/**
 * 更多界面
 * 
 */
public class UmpMoreView extends UmpBaseView
{
	/** 常见问题视图 */
	RelativeLayout questionsLinearLayout;
	/** 常见问题视图 布局 */
	LinearLayout questionsConLinearLayout;
	/** 合作咨询视图 */
	RelativeLayout cooperationLinearLayout;
	/** 合作咨询视图 布局 */
	LinearLayout cooperationConLinearLayout;
	/** 关于 视图 */
	RelativeLayout aboutLinearLayout;
	/** 关于视图 布局 */
	LinearLayout aboutConLinearLayout;
	/** 可以使用的银行卡列表 */
	LinearLayout banksConLinearLayout;
	
	/** 银行卡列表视图的id */
	public static final int banksTvId = 0;
	
	/**
	 * Decoded once and reused by all three rows; getItemRelativeLayout sets the down arrow and
	 * setArrowImageViewDefault restores it, so both read this field rather than decoding again.
	 */
	Bitmap arrowDownBitmap;
	Bitmap arrowUpBitmap;
	
	public UmpMoreView(DallanexActivity context)
	{
		super(context);
		
		// Resource ids are looked up by name at run time, so renaming the drawable files breaks
		// these lookups.
		arrowDownBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "ump_more_arrow_down"));
		arrowUpBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "ump_more_arrow_up"));
	}
	
	/**
	 * 得到条目布局
	 * 
	 * @param imageId 图标资源id，同时作为箭头视图的id
	 * @param title 条目标题
	 * @return 条目布局
	 */
	private RelativeLayout getItemRelativeLayout(int imageId, String title)
	{
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// New params are built from the shared template so the rules and margins set on this row
		// don't change the template used by other views.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonLayoutParams.matchWidthParams);
		relativeLayout.setLayoutParams(params);
		
		relativeLayout.setBackgroundDrawable(getItemBackground());
		// Row height comes from its children; the icon, title and arrow are all centred vertically
		// so they line up in one band.
		relativeLayout.setGravity(Gravity.FILL_HORIZONTAL);
		
		// 图标
		ImageView imageView = new ImageView(context);
		RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(CommonLayoutParams.wrapParams);
		imageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The icon sits 10dp from the left edge, and the title's 50dp left margin below leaves
		// room for it, since neither view is positioned relative to the other.
		imageViewLayoutParams.setMargins(DensityUtil.dpToPx(context, 10.0f), 0, 0, 0);
		imageView.setLayoutParams(imageViewLayoutParams);
		imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imageId));
		relativeLayout.addView(imageView);
		
		// 标题
		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(CommonLayoutParams.wrapParams);
		textViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textViewLayoutParams.setMargins(DensityUtil.dpToPx(context, 50.0f), 0, 0, 0);
		
		textView.setLayoutParams(textViewLayoutParams);
		textView.setTextSize(16.0f);
		textView.setTextColor(ThemeColors.colorBlack);
		textView.setText(title);
		relativeLayout.addView(textView);
		
		// 小箭头
		ImageView arrowImageView = new ImageView(context);
		RelativeLayout.LayoutParams arrowImageViewLayoutParams = new RelativeLayout.LayoutParams(CommonLayoutParams.wrapParams);
		arrowImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowImageViewLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(context, 15.0f), 0);
		arrowImageView.setLayoutParams(arrowImageViewLayoutParams);
		// Every row starts with the down arrow; only the arrow gets an id (the icon ImageView has
		// none), so findViewById(imageId) on the row returns the arrow and never the icon.
		arrowImageView.setImageBitmap(arrowDownBitmap);
		
		// 设置id以便之后查找箭头
		arrowImageView.setId(imageId);
		relativeLayout.addView(arrowImageView);
		
		return relativeLayout;
	}
	
	/**
	 * 带有提示符的文本
	 * 
	 * @param text 显示的文字
	 * @param len 需要着色的前缀长度
	 * @return 文本视图
	 */
	private TextView getQuestionView(String text, int len)
	{
		// len must be between 0 and text.length(), or setSpan throws. The callers pass the length
		// of the question line before "\n". For example, "3.银行预留手机号码错误？" is 13 chars, so only the
		// question is dark and the answer stays lighter.
		TextView tv = new TextView(context);
		
		// 四边padding
		tv.setPadding(DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 5.0f), DensityUtil.dpToPx(context, 5.0f), DensityUtil.dpToPx(context, 5.0f));
		
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new ForegroundColorSpan(ThemeColors.colorGrayDark), 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// The base colour is the lighter grey, and the span above overrides only characters 0 to
		// len, so the question prefix is dark and the rest of the text keeps the lighter colour.
		tv.setTextColor(ThemeColors.colorGrayLighter);
		
		tv.setText(ss);
		return tv;
	}
	
	/**
	 * 将三个条目的箭头恢复为向下
	 */
	final void setArrowImageViewDefault()
	{
		ImageView iv;
		
		// Looks each arrow up by the same drawable ids that bodyContent passed to
		// getItemRelativeLayout, so those name strings must match exactly or findViewById returns
		// null. The row fields are only set in bodyContent, so calling this earlier throws
		// NullPointerException.
		iv = (ImageView) questionsLinearLayout.findViewById(ResourceUtil.getDrawableId(context, "ump_more_questions"));
		ImageView iv2 = (ImageView) cooperationLinearLayout.findViewById(ResourceUtil.getDrawableId(context, "ump_more_cooporation"));
		ImageView iv3 = (ImageView) aboutLinearLayout.findViewById(ResourceUtil.getDrawableId(context, "ump_more_about"));
		
		iv.setImageBitmap(arrowDownBitmap);
		iv2.setImageBitmap(arrowDownBitmap);
		iv3.setImageBitmap(arrowDownBitmap);
	}
	
	/**
	 * 给三个点击项添加点击监听器
	 */
	private void setOnItemClickListeners()
	{
		// Each listener gets this view, so it can reach the row and panel fields and
		// setArrowImageViewDefault; this must run after all three rows exist.
		questionsLinearLayout.setOnClickListener(new MoreQuestionsClickListener(this));
		
		cooperationLinearLayout.setOnClickListener(new MoreCooperationClickListener(this));
		
		aboutLinearLayout.setOnClickListener(new MoreAboutClickListener(this));
	}
	
	@Override
	protected void bodyContent(LinearLayout linearLayout)
	{
		// The outer layout is horizontal but holds a single child, the scroll view, which holds
		// the vertical column with all the content.
		linearLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
		
		// 设置布局参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonLayoutParams.matchWidthParams);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout newlinearLayout = new LinearLayout(context);
		// 设置为纵向
		newlinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		// 滚动视图
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Fill viewport stretches the column to the scroll view's full height when the content is
		// shorter, for example while every panel is hidden.
		scrollView.setFillViewport(true);
		
		// 银行卡显示列表
		banksConLinearLayout = new LinearLayout(context);
		// The id comes from the constant 0, which is also the index used to pick the bank below,
		// so changing banksTvId changes both.
		banksConLinearLayout.setId(UmpMoreView.banksTvId);
		LinearLayout.LayoutParams banksTvConLLP = new LinearLayout.LayoutParams(CommonLayoutParams.matchWidthParams);
		banksConLinearLayout.setLayoutParams(banksTvConLLP);
		banksConLinearLayout.setPadding(DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f));
		// 设置为纵向
		banksConLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// 默认隐藏
		banksConLinearLayout.setVisibility(View.GONE);
		
		TextView banksTvCab = new TextView(context);
		// BankRegistry.banks must have at least one entry here, otherwise get(0) throws. Only the
		// first bank's name is shown under the heading.
		SpannableString banksTvCabStr = new SpannableString("信用卡\n" + BankRegistry.banks.get(UmpMoreView.banksTvId).getName());
		// The span end of 3 is the length of the three-character heading "信用卡", so only the
		// heading is dark and the bank name after the line break keeps the lighter colour.
		banksTvCabStr.setSpan(new ForegroundColorSpan(ThemeColors.colorGrayDark), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		banksTvCab.setPadding(DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 5.0f), DensityUtil.dpToPx(context, 5.0f), 0);
		banksTvCab.setTextColor(ThemeColors.colorGrayLighter);
		banksTvCab.setText(banksTvCabStr);
		banksConLinearLayout.addView(banksTvCab);
		
		// 加到线性布局中
		newlinearLayout.addView(banksConLinearLayout);
		
		// The row and its panel are added next to each other below, so a panel set to visible
		// opens directly under its row.
		questionsLinearLayout = getItemRelativeLayout(ResourceUtil.getDrawableId(context, "ump_more_questions"), "常见问题");
		
		// 显示数据用
		questionsConLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams questionsConLLP = new LinearLayout.LayoutParams(CommonLayoutParams.matchWidthParams);
		questionsConLinearLayout.setLayoutParams(questionsConLLP);
		questionsConLinearLayout.setPadding(DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f));
		// 设置为纵向
		questionsConLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// 默认隐藏
		questionsConLinearLayout.setVisibility(View.GONE);
		
		// The second argument is the length of the question line before the line break; it must be
		// counted again whenever a question's wording changes.
		TextView questionTv = getQuestionView("1.如何查看信用卡的有效期与CVN2信息？\n信用卡卡号为信用卡正面的最长数字，有效期为信用卡中间的带/的两个数字信息(如08/13,前面是月份，后面是年份)，安全码为信用卡背面签名栏数字后三位。", 21);
		questionsConLinearLayout.addView(questionTv);
		questionTv = getQuestionView("2.收不到短信验证码怎么办？\n网络通讯异常时会造成短信丢失或延时，如果出现丢失或者延时未收到短信，需要您耐心等待一下，并请确认您的短信没有被安全软件拦截。您也可以尝试再次点击页面上的“获取”按钮，重新获取验证码。如有疑问请致电：4000123456。", 14);
		questionsConLinearLayout.addView(questionTv);
		questionTv = getQuestionView("3.银行预留手机号码错误？\n银行预留手机号码错误，应致电相关发卡银行进行修改。", 13);
		questionsConLinearLayout.addView(questionTv);
		questionTv = getQuestionView("4.我在银行预留的手机号码已停用怎么办？\n银行预留手机号码错误，应致电相关发卡银行进行修改。", 20);
		questionsConLinearLayout.addView(questionTv);
		questionTv = getQuestionView("5.手机支付单笔支付限额是多少？\n单笔支付限额以发卡行规定限额为准。", 16);
		questionsConLinearLayout.addView(questionTv);
		questionTv = getQuestionView("6.如何使用快捷支付？\n当用户成功在U付收银台成功支付过一笔订单的用户，在下次支付时，可以不必输入银行卡号，快速选择历史卡进行支付。", 11);
		questionsConLinearLayout.addView(questionTv);
		questionTv = getQuestionView("7.银行卡扣款成功了却显示支付失败？\n如果您确认已扣款已成功了，由于网络延迟原因返回信息有误，请您不必着急，以商户客户端支付结果为准。", 18);
		questionsConLinearLayout.addView(questionTv);
		questionTv = getQuestionView("8.信息泄露如何处理？\n若发生银行卡遗失、密码泄露，请第一时间致电发卡行冻结相关银行卡。", 11);
		questionsConLinearLayout.addView(questionTv);
		
		// The order of these addView calls sets the on-screen order: bank panel, questions row,
		// questions panel, cooperation row and panel, then about row and panel.
		newlinearLayout.addView(questionsLinearLayout);
		newlinearLayout.addView(questionsConLinearLayout);
		
		cooperationLinearLayout = getItemRelativeLayout(ResourceUtil.getDrawableId(context, "ump_more_cooporation"), "我想合作");
		// 显示数据用
		cooperationConLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams cooperationConLLP = new LinearLayout.LayoutParams(CommonLayoutParams.matchWidthParams);
		cooperationConLinearLayout.setLayoutParams(cooperationConLLP);
		cooperationConLinearLayout.setPadding(DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f));
		// 设置为纵向
		cooperationConLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// 默认隐藏
		cooperationConLinearLayout.setVisibility(View.GONE);
		
		LinearLayout cooperationTelConLL = new LinearLayout(context);
		LinearLayout.LayoutParams cooperationTelConLLP = new LinearLayout.LayoutParams(CommonLayoutParams.wrapParams);
		cooperationTelConLL.setPadding(DensityUtil.dpToPx(context, 10.0f), 0, DensityUtil.dpToPx(context, 10.0f), 0);
		cooperationTelConLL.setLayoutParams(cooperationTelConLLP);
		// 设置为纵向
		cooperationTelConLL.setOrientation(LinearLayout.VERTICAL);
		TextView cooperationTelTv = new TextView(context);
		cooperationTelTv.setTextColor(ThemeColors.colorGrayDark);
		cooperationTelTv.setText("U付手机支付：");
		cooperationTelConLL.addView(cooperationTelTv);
		
		TextView cooperationTelNumTv = new TextView(context);
		cooperationTelNumTv.setTextColor(ThemeColors.colorGrayLighter);
		cooperationTelNumTv.setPadding(DensityUtil.dpToPx(context, 0.0f), 0, 0, 0);
		// The auto-link mask is set before setText because TextView applies linkification when the
		// text is set; setting the mask afterwards would leave this text without a link.
		cooperationTelNumTv.setAutoLinkMask(Linkify.WEB_URLS);
		cooperationTelNumTv.setText("m.mobilepay.example");
		cooperationTelConLL.addView(cooperationTelNumTv);
		cooperationConLinearLayout.addView(cooperationTelConLL);
		
		LinearLayout CPTelConLL = new LinearLayout(context);
		LinearLayout.LayoutParams CPTelConLLP = new LinearLayout.LayoutParams(CommonLayoutParams.wrapParams);
		CPTelConLL.setPadding(DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), 0);
		CPTelConLL.setLayoutParams(CPTelConLLP);
		// 设置为纵向
		CPTelConLL.setOrientation(LinearLayout.VERTICAL);
		TextView CPTelTv = new TextView(context);
		CPTelTv.setTextColor(ThemeColors.colorGrayDark);
		CPTelTv.setText("U付业务门户：");
		CPTelConLL.addView(CPTelTv);
		
		TextView CPTelNumTv = new TextView(context);
		CPTelNumTv.setTextColor(ThemeColors.colorGrayLighter);
		CPTelNumTv.setPadding(DensityUtil.dpToPx(context, 0.0f), 0, 0, 0);
		CPTelNumTv.setAutoLinkMask(Linkify.WEB_URLS);
		CPTelNumTv.setText("www.payportal.example");
		CPTelConLL.addView(CPTelNumTv);
		cooperationConLinearLayout.addView(CPTelConLL);
		
		LinearLayout CEmaConLL = new LinearLayout(context);
		LinearLayout.LayoutParams CEmaConLLP = new LinearLayout.LayoutParams(CommonLayoutParams.wrapParams);
		CEmaConLL.setPadding(DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), 0);
		CEmaConLL.setLayoutParams(CEmaConLLP);
		// 设置为纵向
		CEmaConLL.setOrientation(LinearLayout.VERTICAL);
		TextView CEmaTv = new TextView(context);
		CEmaTv.setTextColor(ThemeColors.colorGrayDark);
		CEmaTv.setText("业务联系邮箱：");
		CEmaConLL.addView(CEmaTv);
		
		TextView CEmaEmaTv = new TextView(context);
		CEmaEmaTv.setTextColor(ThemeColors.colorGrayLighter);
		CEmaEmaTv.setPadding(DensityUtil.dpToPx(context, 0.0f), 0, 0, 0);
		// An email mask is used here instead of a web mask, so tapping opens a mail action rather
		// than a browser.
		CEmaEmaTv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
		CEmaEmaTv.setText("user@mobilepay.example");
		CEmaConLL.addView(CEmaEmaTv);
		
		cooperationConLinearLayout.addView(CEmaConLL);
		newlinearLayout.addView(cooperationLinearLayout);
		newlinearLayout.addView(cooperationConLinearLayout);
		
		aboutLinearLayout = getItemRelativeLayout(ResourceUtil.getDrawableId(context, "ump_more_about"), "关于");
		// 显示数据用
		aboutConLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams aboutConLLP = new LinearLayout.LayoutParams(CommonLayoutParams.matchWidthParams);
		aboutConLinearLayout.setLayoutParams(aboutConLLP);
		aboutConLinearLayout.setPadding(DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 10.0f));
		// 设置为纵向
		aboutConLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// 默认隐藏
		aboutConLinearLayout.setVisibility(View.GONE);
		
		TextView versionTv = new TextView(context);
		// Built as a SpannableString although no span is added, so it shows as plain text in the
		// lighter colour.
		SpannableString versionString = new SpannableString("U付一键支付\n版本号： V1.3\n适用于Android1.6及以上操作系统");
		versionTv.setTextColor(ThemeColors.colorGrayLighter);
		versionTv.setPadding(DensityUtil.dpToPx(context, 10.0f), DensityUtil.dpToPx(context, 5.0f), DensityUtil.dpToPx(context, 5.0f), 0);
		versionTv.setText(versionString);
		aboutConLinearLayout.addView(versionTv);
		
		ImageView cdirTv = new ImageView(context);
		
		// The cast needs linParamsFW() to return margin-capable params, or it throws
		// ClassCastException. Copying them into new LinearLayout params lets setMargins add 10dp
		// above and below the divider without changing what linParamsFW() returned.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) linParamsFW());
		params1.setMargins(0, DensityUtil.dpToPx(context, 10.0f), 0, DensityUtil.dpToPx(context, 10.0f));
		cdirTv.setLayoutParams(params1);
		cdirTv.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_orderdetail_divideline"));
		aboutConLinearLayout.addView(cdirTv);
		
		LinearLayout customerServiceTelConLL = new LinearLayout(context);
		LinearLayout.LayoutParams customerServiceTelConLLP = new LinearLayout.LayoutParams(CommonLayoutParams.wrapParams);
		customerServiceTelConLL.setPadding(DensityUtil.dpToPx(context, 10.0f), 0, DensityUtil.dpToPx(context, 10.0f), 0);
		customerServiceTelConLL.setLayoutParams(customerServiceTelConLLP);
		// 设置为横向
		customerServiceTelConLL.setOrientation(LinearLayout.HORIZONTAL);
		TextView customerServiceTelTv = new TextView(context);
		customerServiceTelTv.setTextColor(ThemeColors.colorGrayLighter);
		customerServiceTelTv.setText("客服电话：");
		customerServiceTelConLL.addView(customerServiceTelTv);
		
		TextView customerServiceTelNumTv = new TextView(context);
		customerServiceTelNumTv.setTextColor(ThemeColors.colorGrayLighter);
		customerServiceTelNumTv.setPadding(DensityUtil.dpToPx(context, 10.0f), 0, 0, 0);
		// The phone mask makes the number tappable for dialling; as with the URL blocks, it has to
		// be set before setText.
		customerServiceTelNumTv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		customerServiceTelNumTv.setText("4000 123456");
		customerServiceTelConLL.addView(customerServiceTelNumTv);
		aboutConLinearLayout.addView(customerServiceTelConLL);
		
		cdirTv = new ImageView(context);
		
		params1 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) linParamsFW());
		params1.setMargins(0, DensityUtil.dpToPx(context, 10.0f), 0, DensityUtil.dpToPx(context, 10.0f));
		cdirTv.setLayoutParams(params1);
		
		cdirTv.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_orderdetail_divideline"));
		aboutConLinearLayout.addView(cdirTv);
		
		TextView cptTv = new TextView(context);
		cptTv.setTextColor(ThemeColors.colorGrayLighter);
		cptTv.setPadding(DensityUtil.dpToPx(context, 10.0f), 0, DensityUtil.dpToPx(context, 5.0f), 0);
		cptTv.setText("示例公司 版权所有 \nCopyright© 2003-2014");
		aboutConLinearLayout.addView(cptTv);
		cdirTv = new ImageView(context);
		
		params1 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) linParamsFW());
		params1.setMargins(0, DensityUtil.dpToPx(context, 10.0f), 0, DensityUtil.dpToPx(context, 10.0f));
		cdirTv.setLayoutParams(params1);
		
		cdirTv.setBackgroundResource(ResourceUtil.getDrawableId(context, "ump_orderdetail_divideline"));
		
		aboutConLinearLayout.addView(cdirTv);
		
		newlinearLayout.addView(aboutLinearLayout);
		newlinearLayout.addView(aboutConLinearLayout);
		// FrameLayout params are used because ScrollView is a FrameLayout and reads its child's
		// params as that type.
		scrollView.addView(newlinearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.addView(scrollView);
		
		// Listeners are attached last because they use the row fields that were assigned above.
		setOnItemClickListeners();
	}
	
	/**
	 * 条目的背景，按下时显示触摸背景
	 * 
	 * @return 条目背景
	 */
	public Drawable getItemBackground()
	{
		// Each call builds a new StateListDrawable, so each row gets its own instance and pressing
		// one row doesn't change how the others look.
		StateListDrawable drawables = new StateListDrawable();
		int[] state1 = new int[3];
		state1[0] = android.R.attr.state_enabled;
		state1[1] = android.R.attr.state_focused;
		state1[2] = android.R.attr.state_pressed;
		Drawable d1 = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ump_more_bg_touch"));
		
		int[] state2 = new int[2];
		state2[0] = android.R.attr.state_enabled;
		state2[1] = android.R.attr.state_pressed;
		
		int[] state3 = new int[2];
		state3[0] = android.R.attr.state_enabled;
		state3[1] = android.R.attr.state_focused;
		Drawable d3 = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ump_more_bg_normal"));
		
		int[] state4 = new int[1];
		state4[0] = android.R.attr.state_enabled;
		
		int[] state5 = new int[0];
		
		// StateListDrawable picks the first entry whose listed states are all present, so the
		// order of these addState calls matters. For example, enabled and pressed but not focused
		// fails state1, matches state2 and shows the touch background.
		drawables.addState(state1, d1);
		drawables.addState(state2, d1);
		// An enabled, focused row that is not pressed skips both pressed entries and gets the
		// normal background. A plain enabled row matches state4.
		drawables.addState(state3, d3);
		drawables.addState(state4, d3);
		// The empty state set matches any state, so it is the fallback, for example for a disabled
		// row. Adding it before the other entries would hide all of them.
		drawables.addState(state5, d3);
		return drawables;
	}
}
