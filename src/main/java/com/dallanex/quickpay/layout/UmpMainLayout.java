/*
 * Builds the root screen of a payment flow: a header bar pinned to the top and a body container
 * placed below it, into which a ViewManager swaps child views. The constructor builds the header
 * and then the body. If the activity's model holds a bank list, the body shows that list, and
 * tapping a bank opens the payment input view. Otherwise it goes straight to that input view for
 * the model's single bank. Header buttons call back into the activity to end the payment or open
 * the "more" view, and two methods swap the header's centre slot between a logo and a title text.
 */
package com.dallanex.quickpay.layout;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallanex.analytics.Analytics;
import com.dallanex.quickpay.ClassTagUtil;
import com.dallanex.quickpay.DallanexActivity;
import com.dallanex.quickpay.ViewManager;
import com.dallanex.quickpay.bank.BankFilter;
import com.dallanex.quickpay.model.BankIconResolver;
import com.dallanex.quickpay.widget.BankListAdapter;
import com.dallanex.quickpay.widget.BankListView;
import com.dallanex.quickpay.widget.FormView;
import com.dallanex.quickpay.layout.style.DefaultStateStyle;
import com.dallanex.quickpay.util.AmountFormatter;
import com.dallanex.quickpay.util.LogUtil;
import com.dallanex.quickpay.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 主布局
 * UmpMainLayout
 */
public class UmpMainLayout extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * The header container takes this id so the body's BELOW rule can anchor to it; footer() gives
	 * its bar the other id, while onClick tells the header buttons apart by the literal ids 4 and
	 * 5.
	 */
	public final static int ump_header_id = 1;
	public final static int ump_footer_id = 3;
	private ImageView logo;
	private TextView textTv;
	DallanexActivity dallanexActivity;
	
	private RelativeLayout footerRelative;

	// 标志当前银行图标显示是否为银行列表
	public boolean isBankListVisible = false;

	/**
	 * header() runs before body(), so logo and textTv already exist when body() starts showing
	 * views.
	 */
	public UmpMainLayout(DallanexActivity activity) {
		super(activity);
		this.dallanexActivity = activity;
		UmpMainLayout.this.setLayoutParams(new LayoutParams(CommonLayoutParams.fillParams));
		UmpMainLayout.this.setBackgroundResource(ResourceUtil.getDrawableId(dallanexActivity, "ump_qucikpay_bg"));
		header();
		body();
	}
	
	/**
	 * * 方法摘要：body<br> 功能说明：界面主体 <br>
	 */
	private void body() {
		LinearLayout body = new LinearLayout(dallanexActivity);
		LayoutParams bodyParams = new LayoutParams(CommonLayoutParams.fillParams);
		// The body fills the parent but sits below the header, so it gets the space the header
		// leaves.
		bodyParams.addRule(RelativeLayout.BELOW, UmpMainLayout.ump_header_id);
		body.setLayoutParams(bodyParams);
		UmpMainLayout.this.addView(body);
		// The manager uses body as its container and is registered on the activity, which is where
		// onClick later fetches it.
		final ViewManager viewManager = new ViewManager(dallanexActivity, body, this);
		dallanexActivity.setViewManager(viewManager);
		
		// A list that is both non-null and non-empty takes the list branch; null or empty falls
		// through to the single-bank path.
		if (dallanexActivity.model.getBankList() != null && dallanexActivity.model.getBankList().size() != 0) {
			this.isBankListVisible = true;
			// 加载银行列表
			final BankListView bankListView = new BankListView(dallanexActivity);
			// Only a null result from the "1" filter triggers the "0" retry; an empty list from
			// the first filter is used as is.
			ArrayList bankList = BankFilter.filter(dallanexActivity.model.getBankList(), "1");
			if (bankList == null) {
				bankList = BankFilter.filter(dallanexActivity.model.getBankList(), "0");
			}
			BankListAdapter banklistAdapter = BankListView.createAdapter(bankList, dallanexActivity);
			bankListView.setAdapter(banklistAdapter);
			FormView bankListViewFormView = bankListView.getView();
			bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Looks up the tapped bank by position in the adapter currently attached to
					// the list.
					BankIconResolver resolver = (BankIconResolver) ((BankListAdapter) parent.getAdapter()).getBankItem(position);
					try {
						// The saved card type is the list's current type. Any other value leaves
						// the existing card type unchanged.
						if ("0".equals(bankListView.getCurrentCardType())) {
							dallanexActivity.payInfo.setCardType("0");
						} else if ("1".equals(bankListView.getCurrentCardType())) {
							dallanexActivity.payInfo.setCardType("1");
						}
						// The bank is stored on payInfo before the input view is built from that
						// same payInfo. The list path passes true to showView, while the
						// single-bank path below passes false.
						dallanexActivity.payInfo.setBankBean(resolver);
						viewManager.showView(new UmpPayElementsInputView(dallanexActivity, dallanexActivity.payInfo).getView(), true);
					} catch (Exception e) {
						// Any failure is printed and the tap has no other effect, so the bank list
						// stays on screen.
						e.printStackTrace();
					}
				}
			});
			try {
				viewManager.showView(bankListViewFormView, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 若没有可用银行列表: 直接以 model 中的银行信息进行银行账户输入
			try {
				// The bank is built from the model's name and code and stored on payInfo even when
				// the name is empty.
				BankIconResolver bankBean = new BankIconResolver();
				bankBean.setBankName(dallanexActivity.model.getBankName());
				bankBean.setBankCode(dallanexActivity.model.getBankCode());
				dallanexActivity.payInfo.setBankBean(bankBean);
				// TextUtils.isEmpty treats null as empty, so a missing name shows the toast and
				// leaves the body with no child view.
				if (TextUtils.isEmpty(dallanexActivity.model.getBankName())) {
					Toast.makeText(dallanexActivity, "服务端银行列表为空", Toast.LENGTH_LONG).show();
				} else {
					viewManager.showView(new UmpPayElementsInputView(dallanexActivity, dallanexActivity.payInfo).getView(), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void changeHeaderToNormal(){
		// The null checks guard calls made before header() has set the fields, and the visibility
		// checks skip redundant updates; this shows the logo and hides the title text.
		if(logo!=null && logo.getVisibility()!=View.VISIBLE){
			logo.setVisibility(View.VISIBLE);
		}
		if(textTv !=null && textTv.getVisibility()!=View.GONE){
			textTv.setVisibility(View.GONE);
		}

	}
	
	
	public void changeHearderToText(){
		// This is the inverse of changeHeaderToNormal: the title text takes the centre slot and
		// the logo is removed from layout.
		if(textTv!=null&&textTv.getVisibility()!=View.VISIBLE){
			textTv.setVisibility(View.VISIBLE);
		}
		if(logo!=null && logo.getVisibility()!=View.GONE){
			logo.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * * 方法摘要：footer<br>
	 * 功能说明：界面底部 not used <br>
	 */
	protected void footer() {
		// The bar is aligned to the parent's bottom, holds one full-width background image and
		// carries ump_footer_id.
		footerRelative = new RelativeLayout(dallanexActivity);
		LayoutParams layoutParams = new LayoutParams(CommonLayoutParams.matchWidthParams);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerRelative.setLayoutParams(layoutParams);
		footerRelative.setId(ump_footer_id);
		ImageView imgFooter = new ImageView(dallanexActivity);
		imgFooter.setLayoutParams(new LinearLayout.LayoutParams(CommonLayoutParams.matchWidthParams));
		imgFooter.setBackgroundResource(ResourceUtil.getDrawableId(dallanexActivity, "ump_footer_bg"));
		footerRelative.addView(imgFooter);
		this.addView(footerRelative);
	}
	
	/**
	 * * 方法摘要：header<br>
	 * 功能说明：初始化界面头部 <br>
	 */
	protected void header() {
		RelativeLayout rl_headerLayout = new RelativeLayout(dallanexActivity);
		rl_headerLayout.setId(UmpMainLayout.ump_header_id);
		LayoutParams headerLayoutLp = new LayoutParams(CommonLayoutParams.matchWidthParams);
		headerLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl_headerLayout.setLayoutParams(headerLayoutLp);
		rl_headerLayout.setBackgroundResource(ResourceUtil.getDrawableId(dallanexActivity, "ump_header_bg"));
		// 0.中间logo
		logo = new ImageView(dallanexActivity);
		logo.setImageResource(ResourceUtil.getDrawableId(dallanexActivity, "ump_header_logo"));

		LayoutParams layoutParams = new LayoutParams(CommonLayoutParams.wrapParams);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		logo.setLayoutParams(layoutParams);
		rl_headerLayout.addView(logo);
		// 0.中间text
		textTv = new TextView(dallanexActivity);
		textTv.setText("请选择银行卡");
		textTv.setTextColor(Color.WHITE);
		textTv.setTextSize(22);
		LayoutParams textParams = new LayoutParams(CommonLayoutParams.wrapParams);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The text starts hidden, so the header first shows the logo.
		textTv.setVisibility(View.GONE);
		rl_headerLayout.addView(textTv,textParams);
		// 1.左边返回按钮
		Button btnBack = new Button(dallanexActivity);
		LayoutParams btnBackLp = new LayoutParams(CommonLayoutParams.wrapParams);
		btnBackLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnBackLp.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setLayoutParams(btnBackLp);
		btnBack.setBackgroundDrawable(
				new DefaultStateStyle(dallanexActivity, "ump_header_back_btn_normal", "ump_header_back_btn_forcus").getBackground());
		// onClick matches id 4 to end the payment.
		btnBack.setId(4);
		btnBack.setOnClickListener(this);
		rl_headerLayout.addView(btnBack);
		// 2.右边更多按钮
		Button btnMore = new Button(dallanexActivity);
		// onClick requires both this tag and id 5 before it opens the "more" view.
		btnMore.setTag("more");
		LayoutParams btnMoreLp = new LayoutParams(CommonLayoutParams.wrapParams);
		btnMoreLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnMoreLp.addRule(RelativeLayout.CENTER_VERTICAL);
		btnMore.setLayoutParams(btnMoreLp);
		btnMore.setId(5);
		btnMore.setBackgroundDrawable(
				new DefaultStateStyle(dallanexActivity, "ump_header_more_btn_normal", "ump_header_more_btn_touch").getBackground());
		btnMore.setOnClickListener(this);
		rl_headerLayout.addView(btnMore);
		// 4.加入头部
		this.addView(rl_headerLayout);
	}
	
	
	/**
	 * * 方法摘要：linParamsFW<br>
	 * 功能说明：创建线性布局参数 <br>
	 *
	 * @return LinearLayout.LayoutParams
	 */
	public LinearLayout.LayoutParams linParamsFW() {
		// These parameters give full width and wrap-content height.
		LinearLayout.LayoutParams layoutpr = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return layoutpr;
	}
	

	@Override
	public void onClick(View v) {
		// Any id other than 4 and 5 is ignored.
		switch (v.getId()) {
		case 4:
			dallanexActivity.finishPay();
			break;
		case 5:
			if ("more".equals((String) v.getTag())) {
				LogUtil.debug("帮助");
				// The "more" path first logs an analytics event and hides the keyboard.
				Analytics.onEvent(dallanexActivity,ClassTagUtil.getTag(UmpMainLayout.class), "10000004",true);
				AmountFormatter.hideKeyboard(dallanexActivity);
				try {
					// The header is switched back to the logo before the "more" view is shown, and
					// the view is given a callback that wraps this layout.
					changeHeaderToNormal();
					dallanexActivity.getViewManager().showView(new UmpMoreView(dallanexActivity).getView(), new MainLayoutCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

}
