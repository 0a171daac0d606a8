/*
 * Shows a one-choice list for one step of entering bank details (bank, province then city, or
 * branch), picked by the "type" intent extra, and hands the choice back to the caller as extras on
 * a RESULT_OK intent. dealIntent loads the data first: province/city pairs from the region.json
 * asset, or branch names from the intent. initDatas then fills BankInfoSelectorAdapter, and the
 * adapter calls onSelectedItemCallBack with the tapped position. Picking a province does not
 * return; it switches the same list to that province's cities and keeps mProvice for the second
 * tap.
 */
package com.lormevio.lottery.drawmoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.drawmoney.adapter.BankInfoSelectorAdapter;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawMoneySelectorActivity extends BaseActivity implements View.OnClickListener,
		BankInfoSelectorAdapter.OnSelectedListener {

	public static final int REQUEST_BANKNAME = 1;
	public static final int REQUEST_BANKCITY = 2;
	public static final int REQUEST_BANKBRANCH = 3;

	/**
	 * Values carried by the "type" extra and passed to the adapter; a missing extra defaults to
	 * TYPE_BANK.
	 */
	public static final int TYPE_BANK = 0, TYPE_PROVINCE = 1, TYPE_CITY = 2, TYPE_BRANCH = 3;

	/**
	 * The same five codes as the first five entries of BANCK_BCODE.
	 */
	public static final String[] BANCK_CODE_TOPFIVE = new String[] { "1", "2", "13", "3", "6" };

	/**
	 * BANCK_BCODE, BANCK_CODE and BANCK_NAME are parallel arrays of 15 entries read by the same
	 * list position, so position 2 gives the third entry of each.
	 */
	public static final String[] BANCK_BCODE = new String[] { "1", "2", "13", "3", "6", "8", "9", "10", "4", "12",
			"4000", "23", "25", "1000", "11" };

	public static final String[] BANCK_CODE = new String[] { "CMB", "ICBC", "ABC", "CCB", "COMM", "CITIC", "CIB", "CEB",
			"BOC", "CMBC", "SPDB", "SZPAB", "PSBC", "GDB", "HXB" };

	public static final String[] BANCK_NAME = new String[] { "招商银行", "工商银行", "农业银行", "建设银行", "交通银行", "中信银行", "兴业银行",
			"光大银行", "中国银行", "民生银行", "浦发银行", "平安银行", "邮储银行", "广发银行", "华夏银行" };

	/**
	 * BRANCH is set only for TYPE_BRANCH, PROVINCE only for TYPE_PROVINCE, and CITY only after a
	 * province is picked.
	 */
	private String[] BRANCH;
	private String[] CITY;
	private String[] PROVINCE;

	/**
	 * Kept in the same order as PROVINCE, so one list position indexes both.
	 */
	private List<ProvinceInfo> provinceList;

	private LinkedHashMap<String, String> bankInfoMap = new LinkedHashMap<String, String>();

	private int type;
	private String title;

	private String mProvice;
	private String mCity;
	private String mBankName;
	private String mBankCode;
	private String mBCode;
	private String mBankBranch;

	private ListView mList;
	private BankInfoSelectorAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_drawmoney_selector);
		mStackManager.pushActivity(this);

		// Must run before initViews and initDatas, which read title, type and the arrays it fills.
		dealIntent(getIntent());
		initViews();
		initDatas();
	}

	private void dealIntent(Intent intent) {
		title = intent.getStringExtra("title");
		type = intent.getIntExtra("type", 0);

		// 城市数据
		if (type == TYPE_PROVINCE) {// 城市选择
			String citys_json = Utility.readAssetFile(this, "region.json");
			// Strips every space in the text, including any inside names, before parsing.
			citys_json = citys_json.replace(" ", "");
			Logger2.log("城市数据 = " + citys_json);

			try {
				JSONArray array = new JSONArray(citys_json);
				if (array != null && array.length() > 0) {
					int length = array.length();
					provinceList = new ArrayList<DrawMoneySelectorActivity.ProvinceInfo>();
					PROVINCE = new String[length];
					for (int i = 0; i < length; i++) {
						ProvinceInfo info = new ProvinceInfo();
						JSONObject json = (JSONObject) array.opt(i);
						String province = json.getString("province");
						// The cities value is kept as raw JSON text and is parsed only when this
						// province is picked.
						String cities = json.getString("cities");

						info.province = province;
						info.cities = cities;
						provinceList.add(info);

						PROVINCE[i] = province;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (type == TYPE_BRANCH) {
			BRANCH = intent.getStringArrayExtra("branchArray");
		}
	}

	private void initViews() {
		TextView centerLabel = (TextView) findViewById(R.id.label_center);
		centerLabel.setOnClickListener(this);
		centerLabel.setText(title);

		mList = (ListView) findViewById(R.id.bankcard_selector_list);
		mAdapter = new BankInfoSelectorAdapter(this, this);
		mList.setAdapter(mAdapter);
	}

	private void initDatas() {
		switch (type) {
		case TYPE_BANK:
			List<String> bankNameList1 = new ArrayList<String>();
			bankNameList1.addAll(Arrays.asList(BANCK_NAME));
			// The hint row goes after the last bank, so its position equals BANCK_NAME.length
			// (15), which the callback treats as "more banks".
			int sectionIndex = bankNameList1.size();
			bankNameList1.add(sectionIndex, getString(R.string.drawmoney_more_bank_hint));
			mAdapter.resetListData(type, bankNameList1);
			break;
		case TYPE_PROVINCE:
			mAdapter.resetListData(type, Arrays.asList(PROVINCE));
			break;
		case TYPE_CITY:
			mAdapter.resetListData(type, Arrays.asList(CITY));
			break;
		case TYPE_BRANCH:
			List<String> branchList = new ArrayList<String>();
			branchList.addAll(Arrays.asList(BRANCH));
			int branchSection = branchList.size();
			// As with banks, the hint row's position is BRANCH.length, which the callback maps to
			// a null branch.
			branchList.add(branchSection, getString(R.string.drawmoney_input_branch_hint));
			mAdapter.resetListData(type, branchList);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			onBackClick();
			break;
		}
	}

	@Override
	public void onSelectedItemCallBack(int type, int position) {

		Intent it = new Intent();
		switch (type) {
		case TYPE_BANK:

			// Position 0 yields the first entry of the name, code and bCode arrays, while position
			// 15 (the hint row) sends all three extras as null.
			if (position < BANCK_NAME.length) {
				mBankName = BANCK_NAME[position];
				mBankCode = BANCK_CODE[position];
				mBCode = BANCK_BCODE[position];
			} else {
				// 更多银行
				mBankName = null;
				mBankCode = null;
				mBCode = null;
			}

			it.putExtra("bankName", mBankName);
			it.putExtra("bankCode", mBankCode);
			it.putExtra("bCode", mBCode);
			break;
		case TYPE_PROVINCE:
			mProvice = PROVINCE[position];
			String cityArr = provinceList.get(position).cities;
			// Parses the stored cities text into strings; an empty or failed result shows a toast
			// and leaves the province list in place.
			List<String> list = com.alibaba.fastjson.JSONArray.parseArray(cityArr, String.class);
			if (list != null && list.size() > 0) {
				CITY = list.toArray(new String[list.size()]);
				// Changes the field, not the callback parameter, so the adapter reports TYPE_CITY
				// on the next tap while this call still skips returning a result.
				this.type = TYPE_CITY;
				mAdapter.resetListData(this.type, Arrays.asList(CITY));
				mList.setSelection(0);
			} else {
				showToast("没有城市数据");
			}
			break;
		case TYPE_CITY:
			mCity = CITY[position];

			// mProvice comes from the earlier province tap in this same activity instance.
			it.putExtra("bankProvince", mProvice);
			it.putExtra("bankCity", mCity);
			break;
		case TYPE_BRANCH:
			if (position < BRANCH.length) {
				mBankBranch = BRANCH[position];
			} else {
				mBankBranch = null;
			}

			it.putExtra("bankBranch", mBankBranch);
			break;
		}
		// Province selection switches the list to cities instead of returning a result
		if (type != TYPE_PROVINCE) {
			setResult(RESULT_OK, it);
			onBackClick();
		}
	}

	@Override
	public void onBackPressed() {
		this.onBackClick();
	}

	/**
	 * Closing goes through mStackManager, matching the pushActivity call in onCreate.
	 */
	private void onBackClick() {
		mStackManager.popActivity(this);
	}

	/**
	 * Holds one province name and its unparsed cities JSON array text.
	 */
	static class ProvinceInfo {
		public String province;
		public String cities;
	}

}
