/*
 * Shows the draw history of one lottery (gid) in an expandable list with page-by-page loading.
 * onCreate reads the required gid and the canExpand flag; onCreateView sets up the list and
 * requests page 1 if the adapter has no groups. A PagedRecordTask replies to mHandler: code 176
 * replaces the data, MSG_LOAD_MORE_SUCCESS appends, and 185 stores the paging counts in
 * mRecorCount. After every handled message, the "load more" footer is shown while pages remain,
 * and tapping it loads the next page.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.adapters.LotteryResultDetailAdapter;
import com.lormevio.data.IssueResultData;
import com.lormevio.data.RecordCount;
import com.lormevio.net.PagedRecordTask;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.ExpandXListView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
*
* 开奖大厅的Fragment
*/
public class LotteryResultFragment extends BaseFragment 
implements View.OnClickListener,XListView.IXListViewListener {
public static final String TAG = "LotteryResultFragment";
public static final boolean DEBUG = false;
public static final String LAST_UPDATE_TIME_KEY = "LotteryResult_lastupdatetime";

/**
 * gid
 */
public static final String PARA_GID = "gid";
// bundle 用户参数的控制字段，若传入此字段值为false，则数据全部折叠，自行展开，若传入true，则默认展开第一条记录；
public static final String PARA_CAN_EXPAND = "canExpand";
// 当数据加载更多成功时，返回的数据存放的msg 的what
public static final int MSG_LOAD_MORE_SUCCESS = 100;

/**
 * list控件的Footer
 */
private View mFooterView;
private View pbFooter;
private TextView tvFooter;
private PagedRecordTask mThread;
/**
 * The initial true is always overwritten in onCreate, where a missing argument becomes false.
 */
private boolean	canExpand = true;

// 记录信息
private RecordCount mRecorCount = new RecordCount();
// 记录彩种
private String mGid;

private LotteryResultDetailAdapter mAdapter;
private ExpandXListView lvContent;
private EmptyView emptyView;


@Override
public void onCreate(Bundle savedInstanceState) {
	Bundle args = getArguments();
	mGid = args.getString(PARA_GID);
	canExpand = args.getBoolean(PARA_CAN_EXPAND, false);
	// A missing gid throws before super.onCreate runs, so the fragment cannot be created without
	// it.
	if( mGid == null){
		throw new NullPointerException("gid 为空！");
	}
	super.onCreate(savedInstanceState);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	View fragmentView = inflater.inflate(R.layout.fragment_jingcai_result, null);
	lvContent = (ExpandXListView) fragmentView.findViewById(R.id.expand_lv_lottery_result);
	lvContent.setBackgroundColor(Color.WHITE);
	lvContent.setCacheColorHint(Color.WHITE);
	lvContent.setGroupIndicator(null);
	lvContent.setHorizontalFadingEdgeEnabled(false);
	lvContent.setVerticalFadingEdgeEnabled(false);
	lvContent.setDividerHeight(1);
	lvContent.setChildDivider(new ColorDrawable(Color.TRANSPARENT));
	lvContent.setPinnedGroupEnable(false);
	lvContent.setXListViewListener(this);
	emptyView = (EmptyView) fragmentView.findViewById(R.id.emptyview);
	emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {

		@Override
		public void onActionClick() {
			lvContent.handleRefresh();

		}
	});
	
	mAdapter = new LotteryResultDetailAdapter(getActivity(),mGid,canExpand);
	if(mAdapter != null){
		lvContent.setAdapter(mAdapter);
	}
	if(canExpand){
		lvContent.setSelector(getResources().getDrawable(R.drawable.list_selector));
	}else{
		lvContent.setSelector(getResources().getDrawable(R.drawable.list_normal_white));

	}
	// Only an empty adapter triggers a first-page load here; refreshes later come through
	// onRefresh.
	if(mAdapter.getGroupCount() == 0 ){
		loadData(false);
	}
	// Applied after the general setup so that gid 58's background, selector and divider replace
	// the earlier ones.
	if("58".equals(mGid)){
		// 快乐扑克3背景图片处理一下
		lvContent.setBackgroundResource(R.drawable.pk3_repeat_bg);
		lvContent.setSelector(R.color.transparent);
		lvContent.setDivider(getResources().getDrawable(R.drawable.pk3_result_devider_shape));
		lvContent.setDividerHeight(1);
	}
	return fragmentView;
}

private WeakHandler mHandler = new WeakHandler(this){
	@Override
	public void handleMessage(int key , Message msg) {
		super.handleMessage(key,msg);
		// Messages arriving after the fragment is detached are ignored, so getString and the views
		// are never used then.
		if(isAdded()){
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.error_loaddatafailed));
				lvContent.stopRefresh();
				break;
			case 2:
				showToast(getString(R.string.error_loaddatafailed));
				lvContent.stopRefresh();
				break;
			case 4:
				showToast(R.string.network_not_connected);
				break;
			case 176:
				// Code 176 carries the first page and replaces the adapter's data.
				if(msg.obj != null ){
					updateData((ArrayList)msg.obj,false);
				}
				break;
			case 185:
				// Only updates the counts; the footer is recomputed by the shared steps below.
				if(msg.obj != null && msg.obj instanceof RecordCount){
					mRecorCount = (RecordCount)msg.obj;
				}
				
				break;
			case MSG_LOAD_MORE_SUCCESS:
				// Appends the next page to the data already shown.
				if(msg.obj != null ){
					updateData((ArrayList)msg.obj,true);
				}
				showFooterView();
				break;
			default:
				break;
			}

			// Runs after every message, so the footer and empty view always reflect the latest
			// counts and data.
			lvContent.stopRefresh();
			showFooterView();
			Utility.updateEmptyView(lvContent.getAdapter(), emptyView);
		}
	};
};


@Override
public void onRefresh() {
	loadData(false);
}

@Override
public void onLoadMore() {
	
}


private void updateData(ArrayList<IssueResultData> data,boolean loadMore){
	mAdapter.updateData(data,loadMore);
	SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time_fortmat), Locale.getDefault());
	// Saves the load time under LAST_UPDATE_TIME_KEY in the host activity's private preferences.
	getActivity().getPreferences(Context.MODE_PRIVATE).edit().putString(LAST_UPDATE_TIME_KEY, format.format(new Date())).commit();
	// Only a fresh load expands the first group, so appending pages keeps the user's expansion
	// state.
	if(canExpand && !loadMore && mAdapter.getGroupCount() > 0 ){
		lvContent.expandGroup(0);
	}
}

@Override
public void onDestroy() {
	// Cancels an active task so it does not post to this fragment after it is destroyed.
	if (mThread != null && mThread.isActive()) {
		mThread.cancel();
	}
	super.onDestroy();
}

private void loadData(boolean loadMore){
	// No new task starts while one is running, so a load-more tap during a refresh is dropped.
	if (mThread == null ||!mThread.isRunning()) {
		if(mThread != null && mThread.isActive()){
			mThread.cancel();
		}
		mThread = null;
		// 创建请求并提交
		String url = AppConfig.getInstance(getActivity()).getTradeListUrl();
		int currentPage = 1;
		if(loadMore){
			// The next page follows the last one loaded: with page 2 loaded, page 3 is requested.
			currentPage = mRecorCount.getPageNum() + 1;
		}
		mThread = new PagedRecordTask(getContext(), mHandler, url, mGid, currentPage,
				mRecorCount.getPageSize(), loadMore);
		mThread.register2();
	}
}

/**
 * 加载更多控件
 */
private void addFooterLoadMore() {
	// Inflated against lvContent without attaching, so the list's layout parameters apply when it
	// is added as a footer.
	mFooterView = LayoutInflater.from(getActivity()).inflate(
			R.layout.lottery_result_load_more_footer, lvContent, false);
	
	pbFooter = mFooterView.findViewById(R.id.footer_progressbar);
	tvFooter = (TextView) mFooterView.findViewById(R.id.load_more_txt);
	if("58".equals(mGid)){
		tvFooter.setTextColor(getResources().getColor(R.color.white));
	}
	mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
	lvContent.addFooterView(mFooterView);
}

// 显示更多
private void showFooterView(){
	// hideFooterView removes the footer, so the count drops back to 0 and a fresh footer is
	// inflated the next time.
	if(lvContent.getFooterViewsCount() == 0){
		addFooterLoadMore();
	}
	// More pages remain when the total exceeds the current page: 5 total with page 3 loaded shows
	// the footer, 5 of 5 removes it.
	if (mRecorCount.getTotalPages() > mRecorCount.getPageNum()) {
		mFooterView.setVisibility(View.VISIBLE);
		// Resets the footer to its idle state, with the spinner hidden and the text shown.
		pbFooter.setVisibility(View.GONE);
		tvFooter.setVisibility(View.VISIBLE);
	} else {
		hideFooterView();
	}
}

private void hideFooterView(){
	lvContent.removeFooterView(mFooterView);
}



@Override
public void onClick(View view) {
	int id = view.getId();
	switch (id) {
	case R.id.load_more:
		// The footer's tap asks for the page after mRecorCount's current one.
		loadData(true);
		break;
	default:
		break;

	}

}
}
