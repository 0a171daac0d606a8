/*
 * Shows the users who follow one god order, identified by the "hid" fragment argument. loadData
 * checks the network and starts a GodOrderFollowListRequest, and that request reports back through
 * mHandler. On success the handler fills the header texts and passes the rows to updateData, which
 * also shows a footer that opens GodOrderFollowUserActivity when the response reports more than
 * one page. loading, loadSuccess, loadError and updateEmptyViewVisibility each pick which one of
 * the progress header, data layout and empty view is visible. userRunnable holds the current
 * request so that only one runs at a time.
 */
package com.lormevio.lottery.shendan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.activity.GodOrderFollowUserActivity;
import com.lormevio.lottery.shendan.adapter.GodOrderFollowUserAdapter;
import com.lormevio.lottery.shendan.data.FollowUserListInfo;
import com.lormevio.lottery.shendan.data.GodOrderFollowerInfo;
import com.lormevio.net.GodOrderFollowListRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public class GodOrderFollowUserFragment extends BaseFragment implements View.OnClickListener{

    private List<GodOrderFollowerInfo> mDatas = new ArrayList<>();
    private LinearLayout mDataLayout;
    private TextView mTimeView;
    private TextView mFollowUser;
    /**
     * Last successful response; set only when a success message carries a non-null object.
     */
    private FollowUserListInfo mDate;
    private LinearLayout mHeader;
    private ProgressBar mProgressBar;
    private InnerListView mListView;
    private GodOrderFollowUserAdapter mAdapter;
    /**
     * Current request. loadData checks isRunning() on it so that repeated calls don't start a
     * second request.
     */
    private GodOrderFollowListRequest userRunnable;
    private EmptyView emptyview;
    private View mFootView;
    private String mHid;
    /**
     * Receives the request's result messages. A branch runs only while the fragment is added and
     * not detached; otherwise clear() is called instead.
     */
    private WeakHandler mHandler = new WeakHandler(this){
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);

            if (isAdded() && !isDetached()){

                switch (msg.what) {

                    // Code 72 switches to the data layout first, so a null payload leaves the data
                    // layout shown with whatever it already held.
                    case 72:

                        loadSuccess();
                        if (msg.obj != null){
                            mDate = (FollowUserListInfo) msg.obj;
                            String totalPage = mDate.getListInfo().getTp();
                            // The column title is "中奖" only when isOpened() is true and winStatus
                            // is exactly "1". Any other winStatus, including null, gives "时间".
                            if(mDate.getListInfo().isOpened() && "1".equals(mDate.getListInfo().getWinStatus())){
                                mTimeView.setText("中奖");
                            }else {
                                mTimeView.setText("时间");
                            }
                            // The hint template receives the follow count and then tmoney, in that
                            // order.
                            String hint = String.format(getString(R.string.shendan_people_hint), mDate.getListInfo().getFollowNum(),
                                    mDate.getListInfo().getTmoney());
                            mFollowUser.setText(hint);
                            try {
                                // tp arrives as a string. For example "3" adds the footer and "1"
                                // or "0" removes it, while a null or non-numeric value throws
                                // NumberFormatException before updateData runs.
                                if (Integer.parseInt(totalPage) > 1){
                                    updateData(mDate.getLists(),true);
                                }else {
                                    updateData(mDate.getLists(),false);
                                }
                            }catch (NumberFormatException e){
                                // an unparsable page count leaves the list untouched
                            }

                        }

                        break;
                    // Codes 1 and 2 share one path: the error empty state, then a toast with the
                    // payload's text, or the generic load-failed text when there is none.
                    case 1:
                    case 2:
                        updateEmptyViewVisibility(1);
                        if (msg.obj != null) {
                            showToast(String.valueOf(msg.obj));
                        } else {
                            showToast(getString(R.string.error_loaddatafailed));
                        }
                        break;
                    // Code 74 shows the non-error empty state, but only if the adapter has no
                    // rows.
                    case 74:
                        updateEmptyViewVisibility(0);
                        break;
                    default:
                        break;

                }
            }else{
                clear();
            }

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments containing "hid". Without any arguments getArguments() returns null
        // and this line throws.
        mHid = getArguments().getString("hid");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_user, container,false);
        initView(view);
        return view;
    }

    /**
     * Does nothing until initView has created the adapter, so a call made before the view exists
     * starts no request.
     */
    public void reLoadData(){
        if (mAdapter != null){
            loadData();
        }
    }
    private void initView(View view){
        mAdapter = new GodOrderFollowUserAdapter(getContext());
        mListView = (InnerListView)view.findViewById(R.id.usr_detial);
        // Inflated once and kept as a field, so updateData can remove and re-add this exact view.
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.usercenter_loadmore, null);
        emptyview = (EmptyView)view.findViewById(R.id.emptyview);
        emptyview.setAllHintText(R.string.shendan_no_data,0);
        // Automatic judging is turned off; this class sets the empty view's visibility and state
        // itself.
        emptyview.setAutoJudgeEnabled(false);
        emptyview.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                loadData();
            }
        });
        mFollowUser = (TextView)view.findViewById(R.id.shendan_follow_people);
        mHeader = (LinearLayout)view.findViewById(R.id.dc_inner_list_header);
        mProgressBar = (ProgressBar)view.findViewById(R.id.dc_inner_progress);
        mDataLayout = (LinearLayout)view.findViewById(R.id.daata_layout);
        mTimeView = (TextView)view.findViewById(R.id.time);
        // The first request starts as soon as the views are bound.
        loadData();
    }
    /**
     * With no rows, the empty view is shown; with existing rows, the data stays visible instead.
     */
    private void loadError(){

        if (mAdapter != null && mAdapter.isEmpty()) {
            mHeader.setVisibility(View.GONE);
            emptyview.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
        } else {
            mHeader.setVisibility(View.GONE);
            emptyview.setVisibility(View.GONE);
            mDataLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The spinner header appears only when there is nothing to show yet; existing rows stay
     * visible while a refresh runs.
     */
    private void loading(){

        if(mAdapter != null && mAdapter.isEmpty()){
            mHeader.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
            emptyview.setVisibility(View.GONE);
        }else {
            mHeader.setVisibility(View.GONE);
            mDataLayout.setVisibility(View.VISIBLE);
            emptyview.setVisibility(View.GONE);
        }


    }

    private void loadSuccess(){
        mDataLayout.setVisibility(View.VISIBLE);
        mHeader.setVisibility(View.GONE);;
        emptyview.setVisibility(View.GONE);

    }

    /**
     * Handles three cases: non-empty rows are shown (achieve true adds the footer, false removes
     * it), an empty list shows the empty view, and null falls back to loadError.
     */
    public void updateData(List<GodOrderFollowerInfo> datas,boolean achieve){

        if (datas != null && datas.size() > 0){
            if (achieve){
                // Removing before re-adding keeps at most one copy of the footer when several
                // successes arrive.
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(mFootView);
                    mListView.addFooterView(mFootView);
                } else {
                    mListView.addFooterView(mFootView);

                }
                // Reset on every call. The click opens the full follower list for the same hid.
                mFootView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), GodOrderFollowUserActivity.class);
                                intent.putExtra("hid",mHid);
                                startActivity(intent);

                            }
                        });
            }else {
                if (mListView.getFooterViewsCount() > 0){
                    mListView.removeFooterView(mFootView);
                }
            }
            // Attached once; later calls only push new rows through upData.
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(mAdapter);
            }
            loadSuccess();
            mAdapter.upData(datas);
        }else if (datas != null && datas.size() == 0){
            emptyview.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
            mHeader.setVisibility(View.GONE);
        }else {
            loadError();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * With no network, shows the error empty state and sends nothing. Otherwise a new request
     * starts only when none is running; a finished previous one gets onComplete() and is dropped
     * first.
     */
    public void loadData() {

        if (!Utility.isNetworkAvailable(getContext())) {
            updateEmptyViewVisibility(1);
        } else {
            if (userRunnable == null || !userRunnable.isRunning()) {
                if (userRunnable != null) {
                    userRunnable.onComplete();
                    userRunnable = null;
                }
                loading();
                String uri = AppConfig.getInstance(getContext()).getGodFollowListUrl();
                // Results come back through mHandler; the request receives mHid and "1".
                userRunnable = new GodOrderFollowListRequest(getContext(),mHandler,uri,mHid,"1");
                userRunnable.register2();
            }
        }

    }

    /**
     * Only an empty adapter shows the empty view. A value of 1 selects state 1 without the icon,
     * and any other value selects state 0 with the icon; with rows present the data layout stays
     * visible.
     */
    private void updateEmptyViewVisibility(int isError) {
        if (mAdapter != null && mAdapter.isEmpty()){
            if(1 == isError){
                emptyview.setShowIcon(false);
                emptyview.setEmptyState(1);
            }else{
                emptyview.setShowIcon(true);
                emptyview.setEmptyState(0);
            }

            emptyview.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
            mHeader.setVisibility(View.GONE);
        }else {
            emptyview.setVisibility(View.GONE);
            mDataLayout.setVisibility(View.VISIBLE);
            mHeader.setVisibility(View.GONE);
        }

    }
}
