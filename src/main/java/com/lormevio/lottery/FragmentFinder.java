/*
 * Shows the discovery list: the locally visible entries are displayed at once, then a
 * FinderRequest fetches entries from the network. Its handler replaces the list with sorted
 * results or shows an error toast. A login-success broadcast, registered in onCreate and
 * unregistered in onDestroy, triggers another fetch. Fetches only start when the network is
 * available and no earlier request is still running.
 */
package com.lormevio.lottery;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lormevio.adapters.FinderAdapter;
import com.lormevio.data.FinderData;
import com.lormevio.net.FinderRequest;
import com.lormevio.receiver.LoginReceiver;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * 发现列表界面
 *
 */
public class FragmentFinder extends BaseFragment implements LoginReceiver.OnLoginCallBack {
    private static final boolean DEBUG = false;

    private static final String TAG = "FragmentFinder";
    private static final String FINDER_LAST_UPDATE_TIME = "FINDER_LAST_UPDATE_TIME";
    private FinderRequest mFinderThread;
    private FinderAdapter mFinderAdapter;
    private SharedPreferences mSp;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isAdded()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 176 carries the fetched entries; anything other than a list is ignored.
                case 176:
                    if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                        updateData((ArrayList<FinderData>) msg.obj);
                    }
                    break;
                case 1:
                    if (msg.obj != null) {
                        // Code 1 is an error; an empty message falls back to the generic
                        // load-failed text.
                        if (TextUtils.isEmpty(msg.obj.toString())) {
                            showToast(getString(R.string.data_load_faild));
                        } else {
                            showToast(msg.obj.toString());
                        }
                    }
                    break;
            }
        };
    };
    private LoginReceiver mRefreshReceiver;

    public FragmentFinder() {
        // Gives the fragment an empty arguments bundle, so the arguments are present rather than
        // null.
        Bundle args = new Bundle();
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is Context.MODE_PRIVATE; this file holds the last update time sent with each
        // request.
        mSp = getActivity().getSharedPreferences("SP_FINDER", 0);
        initBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finder, container, false);
        initView(view);
        loadData();
        return view;
    }

    private void initBroadcast() {
        mRefreshReceiver = new LoginReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lormevio.lottery.loginsuccess");
        getActivity().registerReceiver(mRefreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshReceiver != null) {
            getActivity().unregisterReceiver(mRefreshReceiver);
        }
    }

    public void loadData() {
        if (Utility.isNetworkAvailable(getActivity())) {
            getFinderData();
        }
    }

    private void initView(View view) {
        ListView mListView = (ListView) view.findViewById(R.id.list);

        // The adapter is built only once, so a recreated view reuses entries already loaded
        // instead of resetting to the local list.
        if (mFinderAdapter == null) {
            ArrayList<FinderData> finders = FinderData.getVisibleFinders(getActivity());
            mFinderAdapter = new FinderAdapter(getActivity(), finders);
        }
        mListView.setAdapter(mFinderAdapter);
    }

    private void updateData(ArrayList<FinderData> mFinder) {
        // A null or empty result leaves the current list in place.
        if (!(mFinder != null && mFinder.size() > 0)) {
            return;
        }

        FinderData.sortFinders(mFinder);
        mFinderAdapter.resetData(mFinder);
    }

    private void getFinderData() {
        if (mFinderThread == null || !mFinderThread.isRunning()) {
            // A finished request that needs authentication is completed and dropped before a new
            // one is created.
            if (mFinderThread != null && mFinderThread.needsAuth()) {
                mFinderThread.onComplete();
                mFinderThread = null;
            }
            // Sends the stored last update time, or an empty string when none is stored.
            mFinderThread = new FinderRequest(getActivity(), mHandler, AppConfig.getInstance(getActivity())
                    .getDiscoverUrl(), mSp.getString(FINDER_LAST_UPDATE_TIME, ""));

            mFinderThread.register2();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Login changes the results, so a new fetch runs as soon as login succeeds.
        loadData();
    }
}
