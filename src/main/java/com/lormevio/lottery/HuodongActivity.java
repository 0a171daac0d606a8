/*
 * Shows a list of activity entries, first from a copy serialized into the app's files directory
 * and then from the network. onCreate opens a loading dialog and starts a background thread. That
 * thread reads the saved list, posts it to mHandler as message 176, and calls loadData. loadData,
 * also called by the empty view's action, starts a GetHuodongListThread that reports to the same
 * handler. Each 176 message holding a list updates the adapter and is written back to the file on
 * another thread, so the next launch shows the latest list before the network answers. Other codes
 * show toasts, and the empty view is refreshed after every message.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.HuodongAdapter;
import com.lormevio.data.HuodongData;
import com.lormevio.net.GetHuodongListThread;
import com.lormevio.ui.EmptyView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class HuodongActivity extends BaseActivity {
    private final static String TAG = "HuodongActivity";
    private final static boolean DEBUG = false;

    private HuodongAdapter mAdapter;
    private EmptyView emptyView;

    private ProgressDialog mLoadingDialog;
    private GetHuodongListThread mThread;
    /**
     * The file name under getFilesDir() that saveList and readList share.
     */
    final static String HUODONG_DATA_FILE = "huodongData";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong);
        TextView tv = (TextView) this.findViewById(R.id.label_center);
        tv.setText("活动中心");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuodongActivity.this.finish();
            }
        });
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        ListView list = (ListView) this.findViewById(R.id.list);
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                loadData();
            }
        });
        mAdapter = new HuodongAdapter(getLayoutInflater());
        list.setAdapter(mAdapter);
        mLoadingDialog = Utility.createProgressDialog(this);
        // Touching outside dismisses the dialog; the handler also dismisses it on the first
        // message it receives.
        mLoadingDialog.setCanceledOnTouchOutside(true);
        mLoadingDialog.show();
        // Show the cached list first, then refresh from the network
        Thread thread = new Thread() {
            // readList returns null when there is no file or the read fails; the handler skips
            // non-list payloads, so a first launch simply waits for the network.
            public void run() {
                Message msg = Message.obtain();
                msg.what = 176;
                msg.obj = readList();
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
                loadData();
            }
        };
        thread.start();
    }

    private void saveList(ArrayList<HuodongData> list) {
        // A null list is not written, so an existing saved copy stays in place.
        if (list != null) {
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                fos = new FileOutputStream(getFilesDir() + "/" + HUODONG_DATA_FILE);
                oos = new ObjectOutputStream(fos);
                // Writing requires the list and every HuodongData to be Serializable; any
                // exception is swallowed and nothing is reported.
                oos.writeObject(list);

            } catch (Exception e) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayList<HuodongData> readList() {
        ArrayList<HuodongData> list = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            File file = new File(getFilesDir() + "/" + HUODONG_DATA_FILE);
            // A missing file, or any read or cast failure, yields null rather than an exception.
            if (file.exists() && file.isFile()) {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                list = (ArrayList<HuodongData>) ois.readObject();

            }
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Built on the main thread's looper, so cached and network results are handled on the UI
     * thread even though background threads send them.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message, success or error, closes the loading dialog.
            mLoadingDialog.dismiss();
            switch (msg.what) {
                case 176:
                    // Only the ArrayList class can be checked at runtime, not its element type, so
                    // the cast relies on the sender delivering HuodongData elements.
                    if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                        final ArrayList<HuodongData> list = (ArrayList<HuodongData>) msg.obj;
                        mAdapter.updateData(list, false);
                        // Saving runs off the main thread, and on the cached pass it rewrites the
                        // file with the list just read from it.
                        Thread thread = new Thread() {
                            public void run() {
                                saveList(list);
                            }
                        };
                        thread.start();
                    }
                    break;
                case 4:
                    showToast(getString(R.string.network_not_connected));
                    break;
                case 2:
                    if (msg.obj != null) {
                        // A message that is empty or the text "null" falls back to the generic
                        // request error, while a null obj shows no toast at all.
                        if (!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())) {
                            showToast(msg.obj.toString());
                        } else {
                            showToast(getString(R.string.exception_request_data));
                        }
                    }
                    break;
                case 1:
                    showToast(getString(R.string.error_network));
                    break;
                default:
                    break;
            }
            Utility.updateEmptyView(mAdapter, emptyView);
            return true;
        }
    });

    private void loadData() {
        // Offline, code 4 is sent through the handler, so the toast and empty-view update run on
        // the main thread even when loadData is called from the startup thread.
        if (!Utility.isNetworkAvailable(this)) {
            mHandler.sendEmptyMessage(4);
            return;
        }
        // A request already in flight is kept, so the startup call and a tap on the empty view
        // never overlap; a finished request that needs auth is completed before it is replaced.
        if (mThread != null && mThread.isRunning()) {
            return;
        } else {
            if (mThread != null && mThread.needsAuth()) {
                mThread.onComplete();
            }
            mThread = new GetHuodongListThread(this, mHandler, AppConfig.getInstance(this).getActivityListUrl());
            mThread.register2();
        }
    }

}
