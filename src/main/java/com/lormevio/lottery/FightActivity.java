/*
 * Shows a list of FootballMatch rows for the id passed as MATCH_TID, fetched once when the screen
 * is created. onCreate builds the adapter on mResult, and getFightData starts a
 * FootBallFightRunnable while a progress dialog is shown. The handler fills mResult on code 59 or
 * shows a failure toast on code 1. Tapping the close image or the view finishes the screen, and
 * onDestroy stops the request and drops pending messages.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.lormevio.adapters.FightAdapter;
import com.lormevio.data.FootballMatch;
import com.lormevio.net.FootBallFightRunnable;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class FightActivity extends BaseActivity implements OnClickListener {

    private static final boolean DEBUG = false;

    private static final String TAG = "FightActivity";
    private FightAdapter mFightAdapter;
    public  ListView mList;
    private ImageView mImage;
    private FootBallFightRunnable footBallFightThread;
    private ProgressDialog mProgressDialog;

    /**
     * Intent extra key whose value is passed both to the adapter and to the team query URL.
     */
    public static final String MATCH_TID = "MATCH_TID";
    private String mValue = "";
    private View view;
    /**
     * Held per instance. onCreate replaces it with a fresh list that the
     * adapter is built on.
     */
    private volatile ArrayList<FootballMatch> mResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_fight);
        // Created before the adapter so the adapter and refreshMingXi share this one list.
        mResult = new ArrayList<FootballMatch>();
        Intent intent = getIntent();
        // Without an intent only a toast appears; no views are wired and no request is made.
        if (intent == null) {
            showToast("获取对阵信息失败！");
        } else {
            mValue = intent.getStringExtra(MATCH_TID);
            mFightAdapter = new FightAdapter(LayoutInflater.from(this),
                    mResult, mValue);
            mProgressDialog = Utility.createProgressDialog(this);
            mProgressDialog.setCancelable(true);
            mList = (ListView) findViewById(R.id.list01);
            mList.setAdapter(mFightAdapter);
            mList.setSelector(getResources().getDrawable(
                    R.drawable.list_white_selector));
            
            view = findViewById(R.id.view);
            mImage = (ImageView) findViewById(R.id.quxiao);
            mImage.setOnClickListener(this);
            view.setOnClickListener(this);
            getFightData();
        }
    }
    
    /**
     * Starts a request only when none exists or the last has stopped. A stopped one gets
     * onComplete and is dropped first.
     */
    public void getFightData(){
        if (footBallFightThread == null || !footBallFightThread.isRunning()) {
            if (footBallFightThread != null) {
                footBallFightThread.onComplete();
                footBallFightThread = null;
            }

            // The URL is built from the MATCH_TID value, and results go to mHandler.
            String url = AppConfig.getInstance(this).getQueryTeamUrl(mValue);
            footBallFightThread = new FootBallFightRunnable(this, mHandler, url );
            footBallFightThread.register2();
            showProgressDialog();
        }
    }

    /**
     * Both handled codes dismiss the progress dialog. Code 59 carries the match list in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                dismissProgressDialog();
                showToast(getString(R.string.error_loaddatafailed));
                break;
           
            case 59:
                dismissProgressDialog();
                @SuppressWarnings("unchecked")
                ArrayList<FootballMatch> result =  (ArrayList<FootballMatch>) msg.obj;
                refreshMingXi(result);
                break;

            }
        }
    };
    
    private void refreshMingXi(ArrayList<FootballMatch> result) {
        // The shared list is cleared first. resetData is called only when rows arrived, and a null
        // or empty result gets a no-data toast instead.
        mResult.clear();
        if (result != null && result.size() > 0) {
            mResult.addAll(result);
            mFightAdapter.resetData(mResult);
        } else {
            showToast(getString(R.string.data_load_null));
        }
    }
    
    /**
     * Checks for null because onDestroy sets the dialog to null.
     */
    private void dismissProgressDialog(){
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        mProgressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the running request so that it stops reporting back.
        if (footBallFightThread != null) {
            footBallFightThread.onComplete();
            footBallFightThread = null;
        }
        // Drops messages still queued, so handleMessage does not run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.quxiao:
        // The close image and the view both finish the screen, using the slide-out-to-bottom
        // transition set in onCreate.
        case R.id.view:
            finish();
            break;
        default:
            break;
        }
    }
}
