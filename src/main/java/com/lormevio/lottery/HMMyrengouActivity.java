/*
 * Shows a list of subscription entries that arrive as a single string extra. showMyRengouInfo
 * splits the string into InfoBundle rows for HemaiMyRengouAdapter, or shows an empty view when the
 * string is empty. The list is then resized to fit all its rows, and tapping the title closes the
 * screen.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.HemaiMyRengouAdapter;
import com.lormevio.data.InfoBundle;

import java.util.ArrayList;

public class HMMyrengouActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "HMMyrengouActivity";
	private static final boolean DEBUG = false;
	public static final String MYRENGOU_INFO = "key_myrengou_info";
	private TextView mTitleView;
	
	private View mEmptyView;
	private View mContentView;
	private ListView mListView;
	private ArrayList<InfoBundle> mMyRengouInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hmmyrengou);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		mTitleView=(TextView) findViewById(R.id.label_center);
		mTitleView.setText("我的认购");
		mTitleView.setOnClickListener(this);
		
		mEmptyView = findViewById(R.id.hemai_myrengou_empty);
		mContentView = findViewById(R.id.hemai_myrengou_maincontent);
		mListView = (ListView) findViewById(R.id.hemai_detail_rengou_msg);
		
		Bundle extras = getIntent().getExtras();
		String myRengouInfo = extras.getString(MYRENGOU_INFO);
		showMyRengouInfo(myRengouInfo);
	}

	/**
	 * Entries are separated by ';' and fields by ','. Each entry needs at least four fields,
	 * mapped to remark, subtitle, code and content, so "a,b,c,d;e,f,g,h" gives two rows. Empty
	 * segments, such as one after a trailing ';', are skipped.
	 */
	private void showMyRengouInfo(String myRengouInfo) {
		if (TextUtils.isEmpty(myRengouInfo)) {
			mEmptyView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			mMyRengouInfo=new ArrayList<InfoBundle>();
			
			String[] content = myRengouInfo.split(";");
			for (int i = 0; i < content.length; i++) {
				if (!TextUtils.isEmpty(content[i])) {
					String[] item = content[i].split(",");
					InfoBundle bundle = new InfoBundle();
					bundle.setRemark(item[0]);
					bundle.setSubtitle(item[1]);
					bundle.setCode(item[2]);
					bundle.setContent(item[3]);
					mMyRengouInfo.add(bundle);
				}
			}
			HemaiMyRengouAdapter mAdapter = new HemaiMyRengouAdapter(this, mMyRengouInfo);
			mListView.setAdapter(mAdapter);
			setListViewHeightMyRengou(mAdapter);
		}
	}
	
	/**
	 * ListView计算高度使其全部展开
	 * 
	 * @param listAdapter
	 */
	private void setListViewHeightMyRengou(HemaiMyRengouAdapter listAdapter) {
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, mListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = totalHeight + (mListView.getDividerHeight() * (mListView.getCount()));
		mListView.setLayoutParams(params);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The centre title doubles as the back control.
		case R.id.label_center:
			finish();
			break;
		default:
			break;
		}
	}
}
