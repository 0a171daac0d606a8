/*
 * Builds a fixed five-row detail screen for a chase plan or package. Rows 0–2 show the number,
 * issue count and status taken from mInfo. Row 3 nests a DingdanCodeAdapter list of bet records;
 * for packages it is an empty, hidden view. Row 4 nests an XListView driven by a
 * ZhuihaoMingxiAdapter with a "load more" footer. Every row is inflated fresh on each getView
 * call, so notifyDataSetChanged rebuilds both nested lists. The footer asks the owner for more
 * rows through ZhuihaoMingxiChange, and they come back through loadMingxiMore.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.data.LotteryStats;
import com.lormevio.data.ZhuihaoItemDetailInfo;
import com.lormevio.lottery.R;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.XListView;

import java.util.ArrayList;

public class ZhuihaoItemDetailAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Tells setListHeight whether to add the footer's height; only showFooterView sets it.
	 */
	private boolean showFooter = false;
	/**
	 * Indexed by row: 0 number, 1 issue count, 2 status, 3 stop-on-win flag. It needs at least
	 * four entries because getZhongjiangStopInfo reads index 3.
	 */
	private String[] mInfo;
	/**
	 * getView fills only positions 0–4 and returns null for any higher position.
	 */
	private int mItemCount;
	private ArrayList<LotteryRecord> mcodeList;
	private ArrayList<ZhuihaoItemDetailInfo> mMingxiList;
	private ZhuihaoMingxiAdapter mingxiAdapter;
	/**
	 * Assigned on each getView call and reused by addFooterLoadMore, so the footer can only be
	 * built after getView has run.
	 */
	private LayoutInflater inflate;
	private ZhuihaoMingxiChange callback;
	private String mLotteryType;
	private LotteryStats mPageInfo;
	private boolean mIsTaocan;
	private String mSource;
	/**
	 * Stays null until row 4 is built, so getMingxiListView, loadMingxiMore and showFooterView
	 * depend on that row having been shown.
	 */
	private XListView detailList;
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;
	private String mTotalQishu;
	private static final boolean DEBUG = false;
	private static final String TAG = "ZhuihaoItemDetailAdapter";

	public ZhuihaoItemDetailAdapter(Context context, String[] info,
			int itemCount, ArrayList<LotteryRecord> codeList,
			ArrayList<ZhuihaoItemDetailInfo> mingxiList, String lotteryType,
			boolean isTaocan, LotteryStats pageInfo, String source,
			ZhuihaoMingxiChange call) {
		mContext = context;
		mInfo = info;
		mItemCount = itemCount;
		mcodeList = codeList;
		mMingxiList = mingxiList;
		mLotteryType = lotteryType;
		mIsTaocan = isTaocan;
		callback = call;
		mPageInfo = pageInfo;
		mSource = source;
	}

	public int getCount() {
		return mItemCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setTotalQishu(String totalQishu) {
		mTotalQishu = totalQishu;
		notifyDataSetChanged();
	}

	/**
	 * convertView is never reused: each position builds its own layout, so a recycled view from
	 * another row cannot carry over.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (position) {
		case 0:
			convertView = inflate.inflate(R.layout.dingdan_detail_common_item,
					null);
			if (mIsTaocan) {
				((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("套餐编号");
			} else {
				((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("方案编号");
			}
			// Once setTotalQishu stores a non-empty value, it replaces mInfo[0] in this row.
			if (!TextUtils.isEmpty(mTotalQishu)) {
				((TextView) convertView.findViewById(R.id.dingdan_detail_item_right)).setText(mTotalQishu);
			} else {
				((TextView) convertView.findViewById(R.id.dingdan_detail_item_right)).setText(mInfo[position]);

			}
			break;
		case 1:
			convertView = inflate.inflate(R.layout.dingdan_detail_common_item,
					null);
			if (mIsTaocan) {
				((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("套餐期数");
			} else {
				((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("方案期数");
			}
			((TextView)convertView.findViewById(R.id.dingdan_detail_item_right)).setText(mInfo[position]+getZhongjiangStopInfo());
			break;
		case 2:
			convertView = inflate.inflate(R.layout.dingdan_detail_common_item,
					null);
			if (mIsTaocan) {
				((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("套餐状态");
			} else {
				((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("方案状态");
			}
			((TextView) convertView.findViewById(R.id.dingdan_detail_item_right)).setText(mInfo[position]);
			break;
		case 3:
			if (mIsTaocan) {
				// A GONE placeholder keeps the mingxi list at position 4 for packages.
				convertView = new View(mContext);
	            convertView.setVisibility(View.GONE);
			} else {
				convertView = inflate.inflate(R.layout.dingdan_detail_last_item, null);
				DingdanCodeAdapter adapter = new DingdanCodeAdapter(mContext, mcodeList, null);
				((TextView) convertView.findViewById(R.id.dingdan_detail_item_left)).setText("投注内容");
				InnerListView inlist = (InnerListView) convertView.findViewById(R.id.dingdan_num_list);
				inlist.setAdapter(adapter);
				if ("9".equals(mSource)) {
					adapter.setNeedVertical(true);
				}
				// The inner list is given an explicit height: the children measured with
				// unspecified size, plus one divider between each pair. For example, three 40 px
				// children and a 2 px divider give 120 + 2*2 = 124 px.
				int allheight = 0;
				for (int i = 0; i < adapter.getCount(); i++) {
					View tempView = adapter.getView(i, null, inlist);
					tempView.measure(0, 0);
					allheight += tempView.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = inlist.getLayoutParams();
				int totalheight = allheight + inlist.getDividerHeight()*(inlist.getCount()-1);
				params.height = totalheight;
				inlist.setLayoutParams(params);
				adapter.notifyDataSetChanged();
			}

			break;
		case 4:
			convertView = inflate.inflate(R.layout.zhuihao_detail_last_item,
					null);
			if (mIsTaocan) {
				((TextView) convertView.findViewById(R.id.zhuihao_last_item_title)).setText("套餐明细");
			} else {
				((TextView) convertView.findViewById(R.id.zhuihao_last_item_title)).setText("追号明细");
			}
			detailList = (XListView) convertView.findViewById(R.id.zhuihao_last_item_list);
			// A new adapter is created on each rebuild, but it reads the same mMingxiList object,
			// because its constructor keeps a non-null list as given. Rows appended by
			// loadMingxiMore therefore survive a rebuild.
			mingxiAdapter = new ZhuihaoMingxiAdapter(mContext, mMingxiList,
					mLotteryType, mIsTaocan);
			detailList.setAdapter(mingxiAdapter);
			// The footer state is settled first so setListHeight knows whether to include the
			// footer's height.
			showFooterView();

			setListHeight();
			mingxiAdapter.notifyDataSetChanged();
			break;
		default:
			convertView = null;
			break;
		}
		return convertView;
	}

	private String getZhongjiangStopInfo() {
		// Gives the suffix for row 1: "0" means chasing continues after a win, "1" means it stops,
		// and any other value adds nothing.
		if (mInfo[3].equals("0")) {
			return "(中奖后追号不停止)";
		} else if (mInfo[3].equals("1")) {
			return "(中奖后追号停止)";
		}
		return "";
	}

	public XListView getMingxiListView() {
		return detailList;
	}

	public void loadMingxiMore(ArrayList<ZhuihaoItemDetailInfo> mingxiList) {
		// A null batch is ignored. Otherwise the rows go into the list the mingxi adapter reads,
		// and then the footer and height are recomputed.
		if ( null != mingxiList) {
			mMingxiList.addAll(mingxiList);
			mingxiAdapter.notifyDataSetChanged();
			showFooterView();
			setListHeight();
		}
	}
	
	public void showFooterView() {
		// The footer is created only when the list has none, so after hideFooterView removes it,
		// the next call builds a new one.
		if (detailList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		// The footer stays while getTotalCount exceeds getFailCount: 30 and 20 keep it, 20 and 20
		// remove it. This branch also puts the text back in place of the progress bar after a
		// load.
		if (mPageInfo.getTotalCount() > mPageInfo.getFailCount()) {
			showFooter = true;
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {  // 如果数据加载完了，就remove加载更多
			showFooter = false;
			hideFooterView();
		}
	}

	private void hideFooterView() {
		 detailList.removeFooterView(mFooterView);
	}
	
	private void addFooterLoadMore() {
		mFooterView = inflate.inflate(R.layout.lottery_result_load_more_footer, detailList, false);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		// A click swaps the text for the progress bar before calling the owner; the next
		// showFooterView swaps them back.
		mFooterView.findViewById(R.id.load_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFooterText.setVisibility(View.GONE);
				mFooterProgressBar.setVisibility(View.VISIBLE);
				callback.callBackMingxiChange();
			}
		});
		detailList.addFooterView(mFooterView);
	}
	
	private void setListHeight() {
		int allheight = 0;
		for (int i = 0; i < mingxiAdapter.getCount(); i++) {
			View tempView = mingxiAdapter.getView(i, null, detailList);
			tempView.measure(0, 0);
			allheight += tempView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = detailList.getLayoutParams();
		int totalheight = 0;
		// A divider is counted for each of detailList.getCount() entries. Rows summing to 300 px
		// with a 1 px divider and a count of 6 give 306 px, plus the footer's measured height when
		// it is shown.
		if (showFooter) {
			mFooterView.measure(0, 0);
			totalheight = allheight + detailList.getDividerHeight()*detailList.getCount() + mFooterView.getMeasuredHeight();
		} else {
			totalheight = allheight + detailList.getDividerHeight()*detailList.getCount();
		}

		params.height = totalheight;
		detailList.setLayoutParams(params);
	}


	public interface ZhuihaoMingxiChange {
		public void callBackMingxiChange();
	}

	/**
	 * Only stores the stats; footer visibility changes at the next showFooterView call.
	 */
	public void updatePageinfo(LotteryStats pageInfo) {
		mPageInfo = pageInfo;
	}

	/**
	 * Overwrites the status row's text and rebuilds every row, including both nested lists.
	 */
	public void setZhuangtaiInfo(String zhuangtaiInfo) {
		mInfo[2] = zhuangtaiInfo;
		notifyDataSetChanged();
	}
}
