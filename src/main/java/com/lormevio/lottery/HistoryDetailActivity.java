/*
 * Shows how the codes passed in TYPE_CODES would have fared in past draws. onCreate shows a
 * loading indicator and starts HistoryUtil.HistoryQueryThread with mHandler. The thread answers
 * with message 113, carrying a PrizeStat array in obj and the issue count in arg1. The handler
 * reveals the list, writes a summary using the TYPE_ZHUSHU extra (default 1), and passes the stats
 * to MHistoryAdapter, which builds a header row plus one row per stat. Any other payload shows a
 * failure toast and closes the screen.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.ViewCache;
import com.lormevio.utils.HistoryUtil;

import java.util.ArrayList;

/**
 * 历史中奖情况说明
 * 
 */
public class HistoryDetailActivity extends BaseActivity implements View.OnClickListener {

	public final static String TYPE_CODES = "TYPE_CODES";
	public final static String TYPE_ZHUSHU = "TYPE_ZHUSHU";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages arriving while isStop() reports true are dropped without touching the
			// views.
			if (isStop())
				return;
			switch (msg.what) {

			case 113:
				// Any other payload, including null, counts as a failed calculation.
				if (msg.obj != null && msg.obj instanceof HistoryUtil.PrizeStat[]) {
					mList.setVisibility(View.VISIBLE);
					mDesc.setVisibility(View.VISIBLE);
					hideLoadingProgress();
					int issue = msg.arg1;
					HistoryUtil.PrizeStat[] lastNIssuePrizes = (HistoryUtil.PrizeStat[]) msg.obj;
					String description = "您选择的" + getIntent().getIntExtra(TYPE_ZHUSHU, 1) + "注号码在历史" + issue + "期中奖情况如下：";
					mDesc.setText(description);
					mAdapter.updateData(lastNIssuePrizes);
				} else {
					showToast("计算失败！");
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	private TextView mDesc;
	private ListView mList;
	private MHistoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_detail);
		TextView title = (TextView) findViewById(R.id.label_center);
		title.setText("历史中奖明细");
		title.setOnClickListener(this);

		mList = (ListView) findViewById(R.id.list);
		mDesc = (TextView) findViewById(R.id.desc);

		showLoadingProgress();

		// The header and footer draw 1-pixel gray lines above and below the rows; the adapter does
		// not count them.
		mList.addHeaderView(getDividerView());
		mList.addFooterView(getDividerView());
		mAdapter = new MHistoryAdapter();
		mList.setAdapter(mAdapter);

		ArrayList<String> result = getIntent().getStringArrayListExtra(TYPE_CODES);
		new HistoryUtil.HistoryQueryThread(this, result, mHandler, false).start();
	}

	private View getDividerView() {
		TextView divider = new TextView(this);
		divider.setHeight(1);
		divider.setWidth(-1);
		divider.setBackgroundColor(0xffd9d9d9);
		return divider;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		}
	}

	class MHistoryAdapter extends BaseAdapter {
		/**
		 * Each entry is one row of three cells, and index 0 is always the column header row built
		 * by updateData.
		 */
		private ArrayList<String[]> data = new ArrayList<String[]>();

		public void updateData(HistoryUtil.PrizeStat[] lastNIssuePrizes) {
			data.clear();
			data.add(new String[] { "奖级", "曾中次数", "最近中奖期次" });
			for (int i = 0; i < lastNIssuePrizes.length; i++) {
				HistoryUtil.PrizeStat prize = lastNIssuePrizes[i];
				// A stat with no lastIssue shows a fixed "not hit" text; otherwise, for example,
				// lastIssue "A" with missCount 5 gives "A 相隔5期".
				String last = prize.lastIssue == null ? "未中" : prize.lastIssue + " 相隔" + prize.missCount + "期";
				data.add(new String[] { HistoryUtil.toChineseNumeral(prize.level) + "等奖", String.valueOf(prize.hitCount), last });
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int index) {
			// Returns the position rather than the row; getView reads data directly.
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			// Recycled row views are reused, and ViewCache lookups then fetch the three cells of
			// the row layout.
			if (view == null)
				view = getLayoutInflater().inflate(R.layout.history_detail_item, arg2, false);
			TextView first = (TextView) ViewCache.findCachedView(view, R.id.hemai_detail_item_left);
			TextView second = (TextView) ViewCache.findCachedView(view, R.id.hemai_detail_item_middle);
			TextView third = (TextView) ViewCache.findCachedView(view, R.id.hemai_detail_item_right);
			String[] item = data.get(index);
			first.setText(item[0]);
			second.setText(item[1]);
			third.setText(item[2]);
			return view;
		}
	}
}
