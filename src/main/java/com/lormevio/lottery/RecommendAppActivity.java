/*
 * Shows a paged list of recommended apps fetched from the app-store URL by an XmlFetchThread.
 * Pull-to-refresh goes through onRefresh and loads page 1; a tap on the footer loads page
 * mCurrentPage + 1. The thread posts to mHandler: code 89 stores the total and current page, which
 * showFooterView uses to decide whether the load-more footer stays, while 87 and 88 replace or
 * extend the adapter's rows. Each completed load stores the time in the "Userinfo" preferences,
 * and onLoad shows that stored time as the list's refresh time.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.DecommendAppAdapter;
import com.lormevio.data.NoticeInfo;
import com.lormevio.net.XmlFetchThread;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecommendAppActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
    private static final String TAG = "RecommendAppActivity";
    private static final boolean DEBUG = false;
    private static final String PREFS_NAME = "Userinfo";
    /**
     * Preferences key holding the formatted time of the last completed load, written after each
     * load and read by onLoad.
     */
    private static final String LAST_UPDATE_TIME_KEY = "decommend_lastupdatetime";

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private TextView mBackView;
    private TextView mAllHintNullTxt;
    
    private XListView mListView;

    private DecommendAppAdapter mAppListAdapter;

    private XmlFetchThread mThread;
    
    private View mFooterView;
    private View mFooterProgressBar;
    private TextView mFooterText;
    
    /**
     * Both page counters are set only by updatePageInfo; while both are 0 the footer is removed.
     */
    private int mTotalPage = 0;
    private int mCurrentPage = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendapp);

        mSharedPreferences = getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mBackView = (TextView) findViewById(R.id.label_center);
        mBackView.setText("精品应用推荐");
        mBackView.setOnClickListener(this);
        
        mListView = (XListView) findViewById(R.id.recommendapp_list);
        mListView.setBackgroundResource(R.color.transparent);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.decommendapp_divider_size));
        mListView.setHeaderDividersEnabled(false);
        
        mAppListAdapter = new DecommendAppAdapter(this);
        mListView.setAdapter(mAppListAdapter);
        
        mListView.setXListViewListener(this);
        
        loadData();
    }
    
    private void loadData(){
    	// Nothing here calls loadAllData directly; onRefresh is the only caller that loads page 1.
    	mListView.setFirstShowHeader(true);
    	mListView.HandleRefresh();
    }

    @Override
    public void onRefresh() {
        loadAllData(false);
    }
    
    @Override
    public void onLoadMore() {
        
    }
    
    private void loadMoreReuslt(ArrayList<NoticeInfo> newsArrayList) {
        onLoad();
        SimpleDateFormat df = new SimpleDateFormat(
                getString(R.string.time_fortmat));
        // New rows are appended after the existing ones rather than replacing them.
        mAppListAdapter.addMore(newsArrayList);
        showFooterView();
        mEditor.putString(LAST_UPDATE_TIME_KEY, df.format(new Date()));
        mEditor.commit();
    }

    private void updateList(ArrayList<NoticeInfo> newsArrayList) {
        onLoad();
        SimpleDateFormat df = new SimpleDateFormat(
                getString(R.string.time_fortmat));
        mEditor.putString(LAST_UPDATE_TIME_KEY, df.format(new Date()));
        mEditor.commit();
        // A null list keeps the current rows but still stamps the time and refreshes the footer.
        if (newsArrayList != null) {
            mAppListAdapter.resetListData(newsArrayList);
            mAppListAdapter.notifyDataSetChanged();
        }
        showFooterView();
    }
    
    private void showFooterView() {
        // The footer is inflated lazily; once hideFooterView removes it the count is back to 0, so
        // the next call inflates a fresh one.
        if (mListView.getFooterViewsCount() == 0) {
            addFooterLoadMore();
        }
        // For example page info "5,2" keeps the footer with its text showing, while "2,2" removes
        // it.
        if (mTotalPage > mCurrentPage) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            hideFooterView();
        }
    }
    
    private void hideFooterView() {
        mListView.removeFooterView(mFooterView);
    }
    
    private void addFooterLoadMore() {
        mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
        mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
        mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
        mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
        mListView.addFooterView(mFooterView);
    }
    
    private void onLoad() {
        if (mListView != null) {
            mListView.HideHeader();
            mListView.stopRefresh();
            // Shows whatever time is stored at this moment, or an empty string if none has been
            // saved.
            mListView.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY,""));
        }
    }
    
    // pageInfo has the form "totalPages,currentPage"
    private void updatePageInfo(String pageInfo){
        // For "5,2" this sets total 5 and current 2; input such as "5" or "a,b" throws inside the
        // try and resets both to 0, which removes the footer.
        String[] pages = pageInfo.split(",");
        try{
            mTotalPage = Integer.valueOf(pages[0]);
            mCurrentPage = Integer.valueOf(pages[1]);
        }catch(Exception e){
            mTotalPage = 0;
            mCurrentPage = 0;
        }
    }
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // first page loaded
                case 87:
                    onLoad();
                    if(msg.obj != null){
                        // updateList already calls showFooterView, so the footer check runs twice
                        // with the same page numbers.
                        updateList((ArrayList<NoticeInfo>)msg.obj);
                        showFooterView();
                    }
                    break;
                // next page loaded
                case 88:
                    onLoad();
                    if(msg.obj != null){
                        loadMoreReuslt((ArrayList<NoticeInfo>)msg.obj);
                        showFooterView();
                    }
                    break;
                // page info
                case 89:
                    // The numbers stored here only affect the footer on the next showFooterView
                    // call, so their effect depends on this message arriving before the page data.
                    updatePageInfo((String)msg.obj);
                    break;
            }
        }
    };
    
    private void loadAllData(boolean loadMore) {
        // A new fetch starts only when no thread exists or the last one no longer reports running;
        // otherwise the call does nothing.
        if (mThread == null || !mThread.isRunning()) {

            if(mThread != null){
                // A thread that reports not running but is still alive is interrupted before its
                // reference is dropped.
                if(mThread.isAlive()){
                    mThread.interrupt();
                }
            }

            mThread = null;

            if(loadMore){
                // Load more asks for the page after mCurrentPage, e.g. 2 gives "3"; the final
                // boolean matches loadMore.
                mThread = new XmlFetchThread(mHandler, this,
                        AppConfig.getInstance(this).getAppStoreUrl(String.valueOf(mCurrentPage + 1)),true);
            }else{
                mThread = new XmlFetchThread(mHandler, this,
                        AppConfig.getInstance(this).getAppStoreUrl("1"),false);
            }
            mThread.start();
        }
    }
    
    @Override
    protected void onDestroy() {
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
        }
        mThread = null;
        // Removing queued messages before super.onDestroy stops a result already posted by the
        // thread from touching views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.label_center:
                finish();
                break;
            case R.id.load_more:
                // Swaps the footer text for its progress bar; showFooterView resets them when a
                // next-page result arrives, and if a fetch is already running loadAllData does
                // nothing.
                mFooterText.setVisibility(View.GONE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                loadAllData(true);
                break;
        }
    }

}
