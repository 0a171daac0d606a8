/*
 * Lets the user pick a bank for a savings or a credit card and returns the choice to the calling
 * activity. onCreate chooses the list URL from the intent's charge-type extra and submits
 * BankListRequest to ExecutorManager. The request's parseBody turns each XML row element into a
 * BankInfo and posts the list back through mHandler. The full list is kept in mBankLists and
 * filtered by card type into RecyclerAdatper each time a card-type button is chosen. Confirming
 * stamps the chosen type onto the selected BankInfo and returns it with result code 1000.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.BankInfo;
import com.lormevio.net.ApiRequest;
import com.lormevio.net.ExecutorManager;
import com.lormevio.ui.DividerItemDecoration;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.WeakHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BankSelectionActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "BankSelectionActivity";
	private RecyclerAdatper mAdapter;
	private RecyclerView mChargeList;
	private ImageView mCheckCxk;
	private ImageView mCheckXyk;
	/**
	 * Built during construction and possibly replaced in onCreate; BankListRequest copies it in
	 * its own constructor, so any replacement must happen before the request is created.
	 */
	private String URL_BANK_SELECTIONS = AppConfig.getInstance(this).getNormalDomain() + "/user/select_support_card_list.go";
	private TextView bank_msg;
	private ArrayList<BankInfo> mBankLists;
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(int what, Message msg) {
			super.handleMessage(what, msg);
			// Once the activity is destroyed or finishing, clear() is called and no view is
			// touched.
			if (isDestroy() || isFinishing()) {
				clear();
			} else {
				switch (what) {
				// 银行列表加载完成
				case 176:
					hideLoadingProgress();
					// A null obj leaves the list as it is; otherwise the rows are appended and the
					// savings filter is applied.
					if (msg.obj != null)
						updateBankList((ArrayList<BankInfo>) msg.obj);
					break;
				// 请求出错
				case 2:
					hideLoadingProgress();
					break;
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_selection);
		initView();
		Intent intent=getIntent();
		mChargeType = intent.getStringExtra("LANDONG_OR_SHENGFUTONG");
		// Without a charge type, the recharge card list endpoint is used instead, and buildEntity
		// then adds no verifycode parameter.
		if(TextUtils.isEmpty(mChargeType)){
			URL_BANK_SELECTIONS = AppConfig.getInstance(this).getNormalDomain() + "/user/recharge_bankcard_list.go";			
		}
		mBankLists = new ArrayList<BankInfo>();
		BankListRequest request = new BankListRequest(this, mHandler, null);
		// With no network nothing is requested, so the list stays empty and no progress indicator
		// is shown.
		if (isNetConneted()) {
			showLoadingProgress();
			ExecutorManager.getInstance().submit(request);
		}
	}

	private String mChargeType;
	private void updateBankList(ArrayList<BankInfo> info) {
		if (info != null) {
			// Appends rather than replaces, so mBankLists holds every row from every response
			// received.
			mBankLists.addAll(info);
		}

		// Always opens on the savings tab, whichever tab was showing when the data arrived.
		refreshCardType(R.id.chrage_type_cxk);
	}

	private void initView() {

		findViewById(R.id.label_center).setOnClickListener(this);

		mChargeList = (RecyclerView) findViewById(R.id.charge_list);
		mCheckCxk = (ImageView) findViewById(R.id.charge_cxk_check);
		mCheckXyk = (ImageView) findViewById(R.id.charge_xyk_check);
		findViewById(R.id.chrage_type_xyk).setOnClickListener(this);
		findViewById(R.id.chrage_type_cxk).setOnClickListener(this);
		findViewById(R.id.charge_confirm).setOnClickListener(this);
		bank_msg = (TextView) findViewById(R.id.charge_bank_msg);
		mAdapter = new RecyclerAdatper(null);
		LinearLayoutManager mgr = new LinearLayoutManager(this);
		mgr.setOrientation(LinearLayoutManager.VERTICAL);
		mChargeList.setLayoutManager(mgr);
		mChargeList.setAdapter(mAdapter);
		mChargeList.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));

	}

	class RecyclerAdatper extends RecyclerView.Adapter<RecyclerAdatper.Holder> {

		private ArrayList<BankInfo> mBankList;
		/**
		 * Index of the chosen row in mBankList, or -1 for none; it indexes the filtered list, not
		 * mBankLists.
		 */
		private int mSelPos = -1;

		public RecyclerAdatper(ArrayList<BankInfo> info) {
			mBankList = new ArrayList<BankInfo>();
			if (info != null) {
				mBankList.addAll(info);
			}
		}

		private void setPos(int pos) {
			mSelPos = pos;
		}

		public BankInfo getSelBank() {
			// Returns null while nothing is chosen, which onClick uses to ask for a selection.
			return (mSelPos != -1) ? mBankList.get(mSelPos) : null;
		}

		public void resetData(ArrayList<BankInfo> info) {
			if (info != null) {
				// A new filtered list makes the old index meaningless, so the choice is cleared
				// before the rows change.
				setPos(-1);
				mBankList.clear();
				mBankList.addAll(info);
				notifyDataSetChanged();
			} else {
				mBankList.clear();
				notifyDataSetChanged();
			}

		}

		@Override
		public Holder onCreateViewHolder(ViewGroup arg0, int arg1) {
			View item = LayoutInflater.from(arg0.getContext()).inflate(R.layout.charge_bank_item, null);
			Holder h = new Holder(item);
			return h;
		}

		@Override
		public void onBindViewHolder(Holder h, final int pos) {
			h.mTxt.setText(mBankList.get(pos).getBankName());
			if (pos == mSelPos) {
				h.mImg.setVisibility(View.VISIBLE);
			} else {
				h.mImg.setVisibility(View.GONE);
			}
			// pos is captured at bind time; every change calls notifyDataSetChanged, so rows are
			// rebound and the captured index stays current, and the full rebind moves the mark off
			// the previously chosen row.
			h.mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setPos(pos);
					notifyDataSetChanged();
				}
			});

		}

		@Override
		public int getItemCount() {
			return mBankList.size();
		}

		class Holder extends RecyclerView.ViewHolder {
			View mView;
			TextView mTxt;
			ImageView mImg;

			public Holder(View arg0) {
				super(arg0);
				mView = arg0;
				mTxt = (TextView) arg0.findViewById(R.id.chrage_type_xyk);
				mImg = (ImageView) arg0.findViewById(R.id.charge_xyk_check);
			}

		}
	}

	class BankListRequest extends ApiRequest {

		public BankListRequest(Context context, Handler handler, String presetUrl) {
			super(context, handler, presetUrl);
			setUrl(URL_BANK_SELECTIONS);
		}

		@Override
		protected HttpEntity buildEntity() throws UnsupportedEncodingException {
			List<NameValuePair> params = getParams();
			// Maps the charge type to verifycode: "2" to "0", "7" to "2", "10" to "3" and "11" to
			// "4"; any other value sends no verifycode.
			if (!TextUtils.isEmpty(mChargeType)) {
				if ("2".equals(mChargeType)) {
					params.add(new BasicNameValuePair("verifycode", "0"));
				} else if ("7".equals(mChargeType)) {
					params.add(new BasicNameValuePair("verifycode", "2"));
				}
				if ("10".equals(mChargeType)) {
					params.add(new BasicNameValuePair("verifycode", "3"));
				}
				if ("11".equals(mChargeType)) {
					params.add(new BasicNameValuePair("verifycode", "4"));
				}
			}
			return new UrlEncodedFormEntity(params, "utf-8");
		}

		@Override
		protected void parseBody(XmlPullParser xml, String retCode, String retMsg) throws XmlPullParserException, IOException {
			super.parseBody(xml, retCode, retMsg);
			int eventType = xml.getEventType();
			ArrayList<BankInfo> banList = new ArrayList<BankInfo>();
			// A non-zero code posts message 2 with the trimmed code parsed into arg1 and the text
			// in obj; a code that is not an integer makes parseInt throw.
			if (!"0".equals(retCode)) {
				Message msg = Message.obtain();
				msg.obj = retMsg;
				msg.arg1 = Integer.parseInt(retCode.trim());
				msg.what = 2;
				mHandler.sendMessage(msg);
			} else {
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tagName = xml.getName();
					// Only row start tags produce entries, and an attribute missing from a row
					// leaves null in the matching BankInfo field.
					if (eventType == XmlPullParser.START_TAG && "row".equals(tagName)) {
						BankInfo info = new BankInfo();
						info.setBankId(xml.getAttributeValue(null, "bankCode"));
						info.setBankName(xml.getAttributeValue(null, "bankname"));
						info.setCardType(xml.getAttributeValue(null, "cardtype"));
						info.setBankId(xml.getAttributeValue(null, "bankid"));
						info.setAuthOk(xml.getAttributeValue(null, "authOk"));
						banList.add(info);
					}

					// Advancing until END_DOCUMENT walks every remaining event from wherever the
					// base parseBody left the parser.
					eventType = xml.next();
				}
			}
			Message msg = Message.obtain();
			msg.obj = banList;
			// Sent on both branches; on failure banList is empty, so updateBankList adds nothing
			// and only reapplies the savings filter.
			msg.what = 176;
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.charge_confirm:

			if (mAdapter.getSelBank() == null) {
				showToast("请选卡片所属银行或卡组织!");
			} else {
				Intent intent = new Intent();
				BankInfo info = mAdapter.getSelBank();
				// The visible checkmark shows which tab is active, so a bank of type "2" is
				// returned as "0" or "1" depending on that tab; info and getSelBank() are the same
				// object.
				if (mCheckCxk.getVisibility() == View.VISIBLE) {
					mAdapter.getSelBank().setCardTypeName("储蓄卡");
					info.setCardType("0");
				} else {
					mAdapter.getSelBank().setCardTypeName("信用卡");
					info.setCardType("1");
				}
				intent.putExtra("PARAM_MONEY_VALUE", info);
				// The caller receives the BankInfo under PARAM_MONEY_VALUE with result code 1000.
				setResult(1000, intent);
				finish();
			}
			break;
		case R.id.chrage_type_cxk:
			refreshCardType(R.id.chrage_type_cxk);
			break;
		case R.id.chrage_type_xyk:
			refreshCardType(R.id.chrage_type_xyk);
			break;
		}
	}

	/**
	 * Switches the checkmarks and refills the adapter from the full mBankLists; for example, rows
	 * typed "0", "1" and "2" give the savings tab the first and third and the credit tab the
	 * second and third.
	 */
	private void refreshCardType(int id) {
		switch (id) {
		case R.id.chrage_type_cxk: {
			mCheckCxk.setVisibility(View.VISIBLE);
			mCheckXyk.setVisibility(View.GONE);
			// 储蓄卡：卡类型为 0 或 2
			ArrayList<BankInfo> list = new ArrayList<BankInfo>();
			for (BankInfo info : mBankLists) {
				if ("0".equals(info.getCardType()) || "2".equals(info.getCardType())) {
					list.add(info);
				}
			}
			bank_msg.setText(R.string.charge_bank_msg_zhichi);
			mAdapter.resetData(list);
			break;
		}
		case R.id.chrage_type_xyk: {
			mCheckCxk.setVisibility(View.GONE);
			mCheckXyk.setVisibility(View.VISIBLE);
			// 信用卡：卡类型为 1 或 2
			ArrayList<BankInfo> list = new ArrayList<BankInfo>();
			for (BankInfo info : mBankLists) {
				if ("1".equals(info.getCardType()) || "2".equals(info.getCardType())) {
					list.add(info);
				}
			}
			// An empty credit list shows a different message string, while the savings tab always
			// shows the same one.
			if (list.size() == 0) {
				bank_msg.setText(R.string.charge_bank_msg);
			} else {
				bank_msg.setText(R.string.charge_bank_msg_zhichi);
			}
			mAdapter.resetData(list);
			break;
		}
		default:
			break;
		}
	}

}
