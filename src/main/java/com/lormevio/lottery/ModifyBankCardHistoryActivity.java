/*
 * Shows a refreshable list of bank-card change requests fetched from the server. onCreate wires
 * the list, adapter and empty view, then starts a refresh. A pull-to-refresh or an empty-view tap
 * reaches loadData, which starts a BankCardListRequest that reports back through mHandler. The
 * handler stores the refresh time in the activity's private preferences, shows a toast for each
 * failure, and passes any new record list to HistoryListAdapter, which copies it and redraws the
 * rows.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.BankCardRecord;
import com.lormevio.net.BankCardListRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ModifyBankCardHistoryActivity extends BaseActivity{
	private static final String TAG = "ModifyBankCardHistoryActivity";
    private static final boolean DEBUG = false;
    /**
     * Key in the activity's private preferences for the millisecond time of the last finished
     * request; it is read at start-up and rewritten by mHandler.
     */
    private static final String KEY_LAST_UPDATE = "last_update";
    
    /**
     * Starts empty and is replaced, not changed in place, by the list carried in a result message;
     * the adapter keeps its own copy.
     */
    ArrayList<BankCardRecord> mData = new ArrayList<BankCardRecord>();
    XListView mList;
    private EmptyView emptyView;
    HistoryListAdapter mAdapter;

    /**
     * Formats the refresh time shown in the list header, using the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_modify_bank_card_history);
		setupHeader();

        mAdapter = new HistoryListAdapter(this, mData);
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        mList = (XListView) findViewById(R.id.historyList);
        // Tapping the empty view's action button runs the same refresh path as pulling down the
        // list.
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
			
			@Override
			public void onActionClick() {
				mList.HandleRefresh();
			}
		});
        mList.setDivider(new ColorDrawable(Color.GRAY));
        mList.setDividerHeight(1);
        mList.setSelector(new ColorDrawable(0));
        mList.setAdapter(mAdapter);
        mList.HandleRefresh();
        
        // When nothing has been stored the default 0 is used, so the header shows the epoch start
        // in local time until a request finishes.
        long lastUpdateTime = getPreferences(MODE_PRIVATE).getLong(KEY_LAST_UPDATE, 0);
        Date update = new Date(lastUpdateTime);
        mList.setRefreshTime(sdf.format(update));

        //无加载更多
		mList.setFooterLoadMoreEnabled(false);
        
        mList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
	}
	
	/**
     * 加载数据
     */
	protected void loadData(boolean showDialog){
		// With no network no request is sent, but updateEmptyView still runs so the empty view
		// matches what the adapter holds.
		if(!Utility.isNetworkAvailable(this)){
			showToast(R.string.network_not_connected);
			Utility.updateEmptyView(mAdapter, emptyView);
			return;
		}

        // Only one request runs at a time; a refresh that arrives while mDoHistoryThread is still
        // running is dropped.
        if (mDoHistoryThread == null || !mDoHistoryThread.isRunning()) {
            showLoadingProgress();
            mDoHistoryThread = new BankCardListRequest(this,
                    mHandler, 
                    AppConfig.getInstance(this).getQueryBankCardHistoryUrl());
            mDoHistoryThread.register2();
        }
	}
	
	private BankCardListRequest mDoHistoryThread;
	
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // replies are handled on the UI thread where views may be touched.
        public void handleMessage(Message msg) {
            hideLoadingProgress();
            mList.stopRefresh();
            // Every reply, errors included, stamps the refresh time, so the header shows the last
            // attempt rather than the last success.
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            long now = System.currentTimeMillis();
            editor.putLong(KEY_LAST_UPDATE, now).commit();
            Date update = new Date(now);
            mList.setRefreshTime(sdf.format(update));
            switch (msg.what) {
            // Code 1 carries an error text in msg.obj that is shown as given; code 2 shows a fixed
            // message.
            case 1: {
                String error = (String) msg.obj;
                showToast(error);
                break;
            }
            case 2:
            	showToast("请求出错");
                break;
            // Code 108 carries the record list; the cast is unchecked, so msg.obj must be an
            // ArrayList of BankCardRecord. An empty list still clears the old rows and adds a
            // toast.
            case 108: {
            	mData = (ArrayList<BankCardRecord>) msg.obj;
            	mAdapter.updateData(mData);
            	if(mData.size() == 0){
            		showToast("无记录");
            	}
                break;
            }
            default:
                break;
            }

            // Runs after every reply so the empty view always reflects the adapter's current
            // count.
            Utility.updateEmptyView(mAdapter, emptyView);
        }
    };
	
	/**
	 * Keeps a private copy of the records: the constructor and updateData clear and then addAll,
	 * so later edits to the caller's list only appear after another updateData call.
	 */
	class HistoryListAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<BankCardRecord> mData = new ArrayList<BankCardRecord>(0);

        public HistoryListAdapter(Context context, ArrayList<BankCardRecord> data) {
            mData.clear();
            mData.addAll(data);
            mContext = context;
        }
        
        public void updateData(ArrayList<BankCardRecord> data){

            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
        
        

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	
        	ViewHolder viewHolder;
        	// A layout is inflated only when no recycled view is offered; its five TextViews are
        	// cached in a ViewHolder tag and fetched back with getTag on reuse.
        	if(convertView == null){
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_modify_bank_card_history_list, parent, false);
        		viewHolder = new ViewHolder();
        		viewHolder.statusView = (TextView) convertView.findViewById(R.id.status);
        		viewHolder.reasonView = (TextView) convertView.findViewById(R.id.reason);
        		viewHolder.timestampView = (TextView) convertView.findViewById(R.id.timestamp);
        		viewHolder.oldNumberView = (TextView) convertView.findViewById(R.id.oldNumber);
        		viewHolder.newNumberView = (TextView) convertView.findViewById(R.id.newNumber);
        		
        		convertView.setTag(viewHolder);
        	}else{
        		viewHolder = (ViewHolder) convertView.getTag();
        	}
        	
        	BankCardRecord record = mData.get(position);
        	String status = record.getStatus();
        	// Recycled rows keep earlier state, so each branch sets reasonView's visibility
        	// explicitly. The first status string turns the status blue and hides the reason; the
        	// second turns it red and shows the labelled reason only when non-empty; any other
        	// status hides the reason.
        	if("\u5df2\u901a\u8fc7".equals(status)){
        		viewHolder.statusView.setTextColor(Color.BLUE);
        		viewHolder.reasonView.setVisibility(View.GONE);
			}else if("\u5df2\u9a73\u56de".equals(status)){
				viewHolder.statusView.setTextColor(Color.RED);
				String reason = record.getReason();
				if(TextUtils.isEmpty(reason)){
					viewHolder.reasonView.setVisibility(View.GONE);
				}else{
					viewHolder.reasonView.setVisibility(View.VISIBLE);
					viewHolder.reasonView.setText("备注:"+reason);
				}
			}else{
				viewHolder.reasonView.setVisibility(View.GONE);
			}
        	viewHolder.statusView.setText(record.getStatus());
        	viewHolder.reasonView.setTextColor(Color.GRAY);
        	viewHolder.timestampView.setText(record.getTimestamp());
        	viewHolder.oldNumberView.setText("旧卡 "+record.getOldNumber());
        	viewHolder.newNumberView.setText("新卡 "+record.getNewNumber());
        	return convertView;
        }
    }
	
	class ViewHolder{
		TextView timestampView;  //申请时间
		TextView statusView; //已通过、已驳回
		TextView oldNumberView; //旧卡
		TextView newNumberView; //新卡
		TextView reasonView; //备注信息
	}
	
	private void setupHeader() {
        
		// The centre title shows the activity label and also acts as the close button.
		TextView labelCenter = (TextView) findViewById(R.id.label_center);
		labelCenter.setText(getTitle().toString());
		labelCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

    }

}
