/*
 * Binds a list of RedPacket2 items into rows of red_packet_item, in one of three display modes
 * chosen by mType. In mode 1 a row shows an amount, a label and an activation button. Clicking a
 * mode 1 row lazily inflates an expandable panel, toggles it, and has refreshInnterData fill it
 * with binding and condition states. Modes 0 and 2 show amount, balance, name, usage and a date
 * range; mode 2 adds a stamp, and clicking a mode 0 row opens RedPacketDetailActivity. Activation
 * sends a CouponPageRequest carrying mHandler and shows a progress dialog, which mHandler
 * dismisses on any message it receives.
 */
package com.lormevio.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.RedPacket2;
import com.lormevio.lottery.R;
import com.lormevio.lottery.RedPacketDetailActivity;
import com.lormevio.lottery.user.activity.IdentityCardBindingActivity;
import com.lormevio.lottery.user.activity.PhoneBindingActivity;
import com.lormevio.net.CouponPageRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RedPacketAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Name of the private SharedPreferences file that holds the one-time auto-expand flag.
	 */
	private static final String USER_OPREATION = "USER_OPREATION";
	/**
	 * Preference key, read with a default of true, so the auto-expand in getView happens until it
	 * is first written as false; the value persists across adapter instances.
	 */
	private static final String INITIAL_COMEIN_HB = "INITIAL_COMEIN_HB";
	private Context mContext;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	private LayoutInflater mLayoutInflater;
	private ArrayList<RedPacket2> mData = new ArrayList<RedPacket2>();
	/**
	 * Stored from the constructor but not read anywhere in this adapter.
	 */
	private boolean mIsGuoqi;
	/**
	 * Display mode: 1 selects the activation layout, 0 and 2 the amount/balance layout, and 2 also
	 * shows the stamp; getView leaves the fields of a row unset for any other value.
	 */
	private int mType;
	/**
	 * ARGB color for a binding button whose state is not "0"; RED below is used when the state is
	 * "0".
	 */
	private static final int GREEN = 0xff88b816;
	private static final int RED = 0xffb93116;
	private static final String TAG = "RedPacketAdapter";
	private static final boolean DEBUG = false;
	SimpleDateFormat sdfBefore;
	private String currentTime;
	private ProgressDialog mProgressDialog;
	/**
	 * Value of Message.what that mHandler treats as an activation result; it is public so the
	 * request side can post it.
	 */
	public static final int JH_MSG_NOTIFY_UPDATE = 2000;
	/**
	 * Broadcast action sent after a successful activation, so other screens can reload their
	 * records.
	 */
	public static final String RECORD_REFRESH_ACTION = "RECORD_REFRESH_ACTION";

	/**
	 * A null data list leaves the adapter empty instead of failing; the list is copied into mData,
	 * so later changes to the caller's list do not show here.
	 */
	public RedPacketAdapter(Context context, ArrayList<RedPacket2> data,
			boolean isGuoqi, int type) {
		if (data != null)
			mData.addAll(data);
		mContext = context;
		mSp = mContext.getSharedPreferences(USER_OPREATION,
				Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mLayoutInflater = LayoutInflater.from(context);
		sdfBefore = new SimpleDateFormat(mLayoutInflater.getContext()
				.getString(R.string.time_fortmat_nyr));
		// Formatted once at construction, so the value does not move forward while the adapter
		// lives.
		currentTime = sdfBefore.format(new Date(System.currentTimeMillis()));
		// The dialog is created once and reused for every activation; dismiss is called straight
		// away so it starts hidden.
		mProgressDialog = Utility.createProgressDialog(context);
		dismissProgressDialog();
		mIsGuoqi = isGuoqi;
		mType = type;
	}

	/**
	 * Null and empty messages are dropped, so mHandler can pass an error text through without
	 * checking it first.
	 */
	protected void showToast(final String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void showProgressDialog() {
		if (mProgressDialog != null)
			mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	/**
	 * Replaces all rows; unlike the constructor, a null list is not accepted here.
	 */
	public void resetData(ArrayList<RedPacket2> data) {
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// mData is created at field initialisation and never reassigned, so the null branch does
		// not occur in practice.
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Appends a page of rows after the current ones and refreshes the list.
	 */
	public void addMore(ArrayList<RedPacket2> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Reuses the recycled row and its holder when there is one. The expandable panel is hidden on
	 * every bind, so an expansion does not follow a recycled view to another item. The row is then
	 * filled according to mType.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedPacketViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.red_packet_item,
					null);
			holder = new RedPacketViewHolder();
			holder.balance = (TextView) convertView
					.findViewById(R.id.hb_yue);
			holder.name = (TextView) convertView
					.findViewById(R.id.hb_name);
			holder.nameJh = (TextView) convertView
					.findViewById(R.id.hb_name_jh);
			holder.detail = (TextView) convertView
					.findViewById(R.id.hb_detail);
			holder.totalMoney = (TextView) convertView
					.findViewById(R.id.hb_totalmoney);
			holder.activateButton = (TextView) convertView
					.findViewById(R.id.hb_jihuo);
			holder.activateArrow = (TextView) convertView
					.findViewById(R.id.hb_jihuo_arrow);
			holder.stamp = (TextView) convertView.findViewById(R.id.jh_yinzhang);
			holder.activateLayout = (LinearLayout)convertView.findViewById(R.id.hb_jihuo_layout);
			holder.nameLayout = (LinearLayout)convertView.findViewById(R.id.hb_name_layout);
			holder.activateFrame = (FrameLayout)convertView.findViewById(R.id.hb_jihuo_frame);
			holder.usage = (TextView)convertView.findViewById(R.id.hb_usage);
			holder.matchHandle = (LinearLayout) convertView
					.findViewById(R.id.match_handle);
			// A new row starts collapsed; the else branch resets recycled rows the same way.
			holder.matchHandle.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (RedPacketViewHolder) convertView.getTag();
			holder.matchHandle.setVisibility(View.GONE);
		}
		// A null item skips all binding, but the row click listener below is still attached and
		// dereferences item when clicked.
		final RedPacket2 item = mData.get(position);
		if (item != null) {
			// Mode 1: getPayState() supplies the displayed amount and getGameKind() the label, as
			// the code binds them.
			if(mType == 1){
				holder.activateLayout.setVisibility(View.VISIBLE);
				holder.activateFrame.setVisibility(View.VISIBLE);
				holder.nameLayout.setBackgroundResource(R.drawable.hb_white_middle);
				// set ammount
				if (!TextUtils.isEmpty(item.getPayState())){
					holder.totalMoney.setText("\u00A5 " + item.getPayState());			
				}else{
					holder.totalMoney.setText("\u00A5 --");
				}
				if(!TextUtils.isEmpty(item.getGameKind())){
					holder.nameJh.setVisibility(View.VISIBLE);
					holder.nameJh.setText(item.getGameKind());
				}else{
					holder.nameJh.setText("--");
				}
				// only first be expanded;
				if(position == 0){
					if (mSp.getBoolean(INITIAL_COMEIN_HB, true)) {					
						// The panel is inflated only once per row view; recycled rows that already
						// hold it skip this, so the holder's panel fields stay bound to the same
						// children.
						if (holder.matchHandle.getChildCount() == 0) {
							addExpandView(holder);
						}
						// matchHandle was just set to GONE above, so on this path the else branch
						// runs and the row is expanded with the button in its expanded look.
						if (holder.matchHandle != null&& holder.matchHandle.getVisibility() == View.VISIBLE) {
							holder.matchHandle.setVisibility(View.GONE);						
							updateButton(false, holder, item);
						} else if (holder.matchHandle != null) {
							holder.matchHandle.setVisibility(View.VISIBLE);
							updateButton(true, holder, item);						
						}
						// Fills the panel before the flag is cleared, so the first showing
						// displays the item's conditions.
						refreshInnterData(holder, item);
						// commit writes synchronously; the flag is saved before the method
						// returns.
						mEditor.putBoolean(INITIAL_COMEIN_HB, false);
						mEditor.commit();
					}										
				}		
				// set activate button
				holder.activateButton.setOnClickListener(null);
				holder.activateButton.setClickable(false);
				// getDueDate() picks the button state: "0" makes it an activation trigger, any
				// other non-empty value shows the condition text with an arrow, and empty shows
				// only the waiting text.
				if(!TextUtils.isEmpty(item.getDueDate())){
					if(item.getDueDate().equals("0")){				
						holder.activateLayout.setBackgroundResource(R.drawable.hb_jihuo);
						holder.activateButton.setText("可立即激活");
						holder.activateArrow.setVisibility(View.GONE);
						// activate button onClick
						holder.activateButton.setOnClickListener(new OnClickListener() {		
							@Override
							public void onClick(View arg0) {
								String id = item.getShareMemo();
								String url = AppConfig.getInstance(mContext)
										.getActivateRpUrl();
								// getShareMemo() is passed as the id of the packet to activate,
								// with the URL from AppConfig; the result comes back through
								// mHandler, which also dismisses the dialog shown next.
								CouponPageRequest request = new CouponPageRequest(mContext, mHandler, url, id);
								request.register2();
								showProgressDialog();
							}
						});
					}else{
						holder.activateArrow.setVisibility(View.VISIBLE);
						holder.activateLayout.setBackgroundResource(R.drawable.hb_jihuo_normal);
						holder.activateButton.setText("需要激活条件");
					}
				}else{
					holder.activateButton.setText("待激活");
				}
			}else if(mType == 0 || mType == 2){
				// set amount
				if (!TextUtils.isEmpty(item.getImoney())){
					holder.totalMoney.setText("\u00A5 " + item.getImoney());
				}else{
					holder.totalMoney.setText("\u00A5 --");
				}
				// set balance
				if (!TextUtils.isEmpty(item.getIrmoney())){
					holder.balance.setText("余额:" + item.getIrmoney() );	
				}else{
					holder.balance.setText("余额:--");
				}
				// set name
				if (!TextUtils.isEmpty(item.getCrpname())){
					holder.name.setText(item.getCrpname());
				}else{
					holder.name.setText("");
				}
				// set usage
				if (!TextUtils.isEmpty(item.getRcMemo())){
					holder.usage.setText(item.getRcMemo());
					holder.usage.setVisibility(View.VISIBLE);
				}else{
					holder.usage.setText("");
				}
				// set time
				if (TextUtils.isEmpty(item.getAddTime()) && TextUtils.isEmpty(item.getEndDate()) ){
					holder.detail.setText("抱歉未取到数据");
				}else{
					String startTime = TextUtils.isEmpty(item.getAddTime())? "": 
						Utility.convertDateFormat(mContext.getString(R.string.time_fortmat),mContext.getString(R.string.time_fortmat_nyr_sf), item.getAddTime());
					
					// The separator belongs to the end part, so start and end give "start ~ end",
					// only a start gives "start", and only an end gives " ~ end".
					String endTime = TextUtils.isEmpty(item.getEndDate())? "":
						" ~ " + Utility.convertDateFormat(mContext.getString(R.string.time_fortmat), mContext.getString(R.string.time_fortmat_nyr_sf),item.getEndDate());
					holder.detail.setVisibility(View.VISIBLE);
					holder.detail.setText(startTime + endTime);
				}
				
				// only used or invalid has stamp
				if(mType == 2){
					// getRecId() picks the stamp: "0" shows one drawable, any other non-null value
					// the other, and null hides it.
					String invalid = item.getRecId();
					if(invalid != null){
						holder.stamp.setVisibility(View.VISIBLE);
						if(invalid.equals("0")){							
							holder.stamp.setBackgroundResource(R.drawable.yiguoqi);
						}else{
							holder.stamp.setBackgroundResource(R.drawable.yiyongwan);
						}
					}else{
						holder.stamp.setVisibility(View.GONE);
					}
				}			
			}				
		}

		// A final copy is needed because the anonymous listener captures the holder; the holder
		// belongs to the row view, so it stays valid when the row is recycled.
		final RedPacketViewHolder holderCopy = holder;
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 0 opens the detail screen with getCupacketid() as "HB_ID";
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
				if (mType == 0) {
					Intent intent = new Intent(mContext,
							RedPacketDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("HB_ID",
							item.getCupacketid());
					mContext.startActivity(intent);
				} else if (mType == 1) {
					// Mode 1 click: inflate the panel if needed, flip its visibility, restyle the
					// button to match, then refill the panel from the item.
					if (holderCopy.matchHandle.getChildCount() == 0) {
						addExpandView(holderCopy);
					}
					if (holderCopy.matchHandle != null
							&& holderCopy.matchHandle.getVisibility() == View.VISIBLE) {
						holderCopy.matchHandle.setVisibility(View.GONE);						
						updateButton(false, holderCopy, item);
					} else if (holderCopy.matchHandle != null) {
						holderCopy.matchHandle.setVisibility(View.VISIBLE);
						updateButton(true, holderCopy, item);						
					}
					refreshInnterData(holderCopy, item);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Only items whose due-date value is "1" change look; for them expand picks the clicked
	 * background and up arrow, collapse the normal background and down arrow. Other items keep
	 * what getView set.
	 */
	private void updateButton(boolean expand, RedPacketViewHolder holderCopy, RedPacket2 item){
		if(!TextUtils.isEmpty(item.getDueDate()) && item.getDueDate().equals("1")){
			if(expand){
				holderCopy.activateArrow.setVisibility(View.VISIBLE);
				holderCopy.activateLayout.setBackgroundResource(R.drawable.hb_jihuo_click);
				holderCopy.activateArrow.setBackgroundResource(R.drawable.jh_arrow_up);
			}else{
				holderCopy.activateArrow.setVisibility(View.VISIBLE);
				holderCopy.activateLayout.setBackgroundResource(R.drawable.hb_jihuo_normal);
				holderCopy.activateArrow.setBackgroundResource(R.drawable.jh_arrow_down);
			}		
		}
	}

	// set green or red condition
	private void setStateText(TextView textView, String state,
			String originStr) {
		// state "0" appends the completed suffix, any other value the not-completed one; state
		// must be non-null, because equals is called on it.
		String conditionState = "";
		if (state.equals("0")) {
			conditionState = " 已完成";
		} else {
			conditionState = " 未完成";
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(originStr
				+ conditionState);
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(
				mContext.getResources().getColor(R.color.hongbao_gray));
		// Example: originStr "ABC" with state "0" gives "ABC 已完成"; gray covers 0 to 3 and the
		// suffix colour covers 3 to 7, since the suffix including its leading space is 4 chars.
		ssb.setSpan(blackSpan, 0, originStr.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// The suffix is hongbao_red for state "0" and hongbao_green otherwise, whatever the local
		// variable is called.
		if (state.equals("0")) {
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(
					mContext.getResources()
							.getColor(R.color.hongbao_red));
			ssb.setSpan(greenSpan, originStr.length(), originStr.length()
					+ conditionState.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(
					mContext.getResources().getColor(R.color.hongbao_green));
			ssb.setSpan(greenSpan, originStr.length(), originStr.length()
					+ conditionState.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		textView.setText(ssb);
	}

	/**
	 * Caches the row's child views so recycling skips repeated findViewById calls. The panel
	 * fields from phoneBind to bindLayout stay null until addExpandView has run for that row, so
	 * refreshInnterData may only be called after it.
	 */
	private class RedPacketViewHolder {
		TextView name; // red package name
		TextView nameJh; 
		TextView balance; // balance
		TextView detail; // time
		TextView usage; // red packet usage
		TextView totalMoney; // red package money amount
		TextView phoneBind; // phone bind
		TextView idCardBind; // id_card bind
		TextView condition1; // condition1
		TextView condition2; // condition2
		TextView condition3; // condition3
		TextView bindCondition; // binding_condition
		TextView activateButton;
		TextView stamp; // 已过期or 已使用
		TextView activateArrow;
		View divideBind; // divider
		View divider1; // divider
		View divider2; // divider
		LinearLayout matchHandle;
		LinearLayout nameLayout;
		LinearLayout activateLayout;
		FrameLayout activateFrame;
		LinearLayout bindLayout; // 绑定手机和身份证整体布局
	}

	/**
	 * Inflates redpacket_expand_item, stores its children in the holder, and attaches it under
	 * matchHandle; callers check getChildCount() first so this runs once per row view.
	 */
	private void addExpandView(RedPacketViewHolder holderCopy) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.redpacket_expand_item, null);
		holderCopy.phoneBind = (TextView) view
				.findViewById(R.id.phone_bind);
		holderCopy.idCardBind = (TextView) view
				.findViewById(R.id.idcard_bind);
		holderCopy.condition1 = (TextView) view
				.findViewById(R.id.red_conditon_1);
		holderCopy.condition2 = (TextView) view
				.findViewById(R.id.red_conditon_2);
		holderCopy.condition3 = (TextView) view
				.findViewById(R.id.red_conditon_3);
		holderCopy.bindCondition = (TextView) view
				.findViewById(R.id.bind_condition);

		holderCopy.divideBind = view
				.findViewById(R.id.divide_bind);
		holderCopy.divider1 = view.findViewById(R.id.divide_1);
		holderCopy.divider2 = view.findViewById(R.id.divide_2);
		holderCopy.bindLayout = (LinearLayout)view.findViewById(R.id.bind_layout);

		holderCopy.matchHandle.addView(view);
	}

	// to mobile bind page
	private void jumpToBindingMobilePage(boolean fromGiftRedPacket) {
		// fromGiftRedPacket is passed as the "NEED_BINDING_BANKCARD" extra; the binding panel
		// always passes false.
		Intent intent = new Intent(mContext,
				PhoneBindingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(
				"NEED_BINDING_BANKCARD",
				fromGiftRedPacket);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);	
	}

	// to idcard bind page
	private void jumpToBindingPage(boolean fromGiftRedPacket) {
		// Opens the ID card binding screen; the boolean argument is not put into the intent.
		Intent intent = new Intent(mContext,
				IdentityCardBindingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Fills the expanded panel. getTicketType() and getBatchNo() are the two binding states, where
	 * "0" means done; if both are null the whole binding section is hidden. Then getExpireDate(),
	 * getExtra() and getNote() each decide whether condition rows 1 to 3 are shown.
	 */
	private void refreshInnterData(RedPacketViewHolder holderCopy,
			final RedPacket2 item){
		// binding states: "0" means completed
		String mediaType = item.getTicketType();
		String eCard = item.getBatchNo();
		if (mediaType == null && eCard == null) {
			// hide view
			holderCopy.divideBind.setVisibility(View.GONE);
			holderCopy.bindCondition.setVisibility(View.GONE);
			holderCopy.bindLayout.setVisibility(View.GONE);
		} else {
			// The summary line counts as completed only when both states are "0"; one done, a null
			// or any other value shows it as not completed, with getPayMethod() as its label.
			holderCopy.bindCondition.setVisibility(View.VISIBLE);
			holderCopy.divideBind.setVisibility(View.VISIBLE);
			holderCopy.bindLayout.setVisibility(View.VISIBLE);
			
			// set state
			if (mediaType != null && mediaType.equals("0") && eCard != null && eCard.equals("0")){
				// two condition
				setStateText(holderCopy.bindCondition, "0", item.getPayMethod());
			}else{			
				// btw one condition or not completed
				setStateText(holderCopy.bindCondition, "1", item.getPayMethod());
			}

			// MediaType condition
			if (mediaType != null && mediaType.equals("0")) {
				// A done phone binding is shown in RED with no listener attached here; any other
				// value, null included, shows GREEN and opens the phone binding page on tap.
				holderCopy.phoneBind.setVisibility(View.VISIBLE);
				holderCopy.phoneBind.setTextColor(RED);
				holderCopy.phoneBind.setBackgroundResource(R.drawable.menu_selected_new);			
			} else {
				holderCopy.phoneBind.setVisibility(View.VISIBLE);
				holderCopy.phoneBind.setTextColor(GREEN);
				holderCopy.phoneBind.setBackgroundResource(R.drawable.green_rect_white_bg_shape);
				
				holderCopy.phoneBind.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						jumpToBindingMobilePage(false);
					}
				});
			}

			// ecard condition
			if (eCard != null && eCard.equals("0")) {
				holderCopy.idCardBind.setVisibility(View.VISIBLE);
				holderCopy.idCardBind.setTextColor(RED);
				holderCopy.idCardBind.setBackgroundResource(R.drawable.menu_selected_new);
			} else if(eCard != null && eCard.equals("1")){
				holderCopy.idCardBind.setVisibility(View.VISIBLE);
				holderCopy.idCardBind.setTextColor(GREEN);
				holderCopy.idCardBind.setBackgroundResource(R.drawable.green_rect_white_bg_shape);		
				holderCopy.idCardBind.setOnClickListener(new OnClickListener() {		
					@Override
					public void onClick(View v) {
						jumpToBindingPage(false);
					}
				});
			}
		}
			
		// Condition 1 uses getExpireDate() as its state and getBonusDate() as its label, and its
		// divider is shown or hidden together with it.
		String payExpire = item.getExpireDate();
		// condtion1
		if (payExpire != null) {
			holderCopy.condition1.setVisibility(View.VISIBLE);
			setStateText(holderCopy.condition1, payExpire, item.getBonusDate());
			holderCopy.divider1.setVisibility(View.VISIBLE);
		} else {
			holderCopy.condition1.setVisibility(View.GONE);
			holderCopy.divider1.setVisibility(View.GONE);
		}

		// Condition 2 follows the same rule, with getExtra() as state and getRatio() as label.
		String extra = item.getExtra();
		// condition2
		if (extra != null) {
			holderCopy.condition2.setVisibility(View.VISIBLE);
			setStateText(holderCopy.condition2, extra, item.getRatio());
			holderCopy.divider2.setVisibility(View.VISIBLE);
		} else {
			holderCopy.condition2.setVisibility(View.GONE);
			holderCopy.divider2.setVisibility(View.GONE);
		}

		// condition3
		if (item.getNote() != null) {
			// Condition 3 is plain text from getNote(), without a state suffix.
			holderCopy.condition3.setVisibility(View.VISIBLE);
			holderCopy.condition3.setText(item.getNote());
		} else {
			holderCopy.condition3.setVisibility(View.GONE);
		}
	}

	/**
	 * Value of msg.arg1 that marks a successful activation.
	 */
	private static final int JH_CODE_SUCCESS = 0;
	/**
	 * Created without an explicit Looper, so it binds to the looper of the thread that builds the
	 * adapter, normally the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case JH_MSG_NOTIFY_UPDATE:
				dismissProgressDialog();
				// On success it broadcasts RECORD_REFRESH_ACTION and shows a fixed toast; any
				// other code shows msg.obj as text, and nothing when obj is null.
				switch (msg.arg1) {
				case JH_CODE_SUCCESS:
					mContext.sendBroadcast(new Intent(RECORD_REFRESH_ACTION));
					showToast("红包已激活成功");
					break;
				default:
					if (msg.obj != null) {
						String message = msg.obj.toString();
						showToast(message);
					}
					break;
				}
				break;
			// Any other message still dismisses the dialog, so an unexpected reply does not leave
			// it on screen.
			default:
				dismissProgressDialog();
				break;
			}
		}
	};

	/**
	 * Row taps use the per-view listeners set in getView and refreshInnterData; this switch has
	 * only a default case and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
