/*
 * Shows a list of announcements fetched in the background and opens the tapped one in a web page.
 * onCreate sets up the title label, which closes the screen when tapped, and starts the fetch
 * through bindThread. The runnable reports back through mHandler, whose message 69 carries the
 * list as its obj and replaces the adapter. onDestroy stops the runnable and drops any pending
 * messages.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.AnnouncementAdapter;
import com.lormevio.data.NullSafeStrings;
import com.lormevio.net.AnnouncementRunnable;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * 公告界面
 */
public class AnnouncementActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AnnouncementActivity";
	private static final boolean DEBUG = false;

	private ListView mGonggaoList;
	private AnnouncementRunnable getAnnouncementThread;
	private AnnouncementAdapter mAdapter;
	private ProgressDialog mProgressDialog;// 加载进度对话框
	/**
	 * Starts empty and is replaced whole by the list in the handler's result message; item clicks
	 * read from whichever list is current.
	 */
	private ArrayList<NullSafeStrings> mAnnouncementList = new ArrayList<NullSafeStrings>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_announcement);
		TextView centerLabel = (TextView) findViewById(R.id.label_center);

		mGonggaoList = (ListView) findViewById(R.id.announcement_list);

		centerLabel.setVisibility(View.VISIBLE);
		centerLabel.setText("公告");
		centerLabel.setOnClickListener(this);
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		bindThread();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.label_center:
				finish();
				break;
			default:
				break;
		}
	}

	private void bindThread() {
		// A new fetch starts only when none exists or the old one is no longer running, so a
		// running fetch is never doubled; a finished runnable gets onComplete before it is
		// dropped.
		if (getAnnouncementThread == null || !getAnnouncementThread.isRunning()) {
			if (getAnnouncementThread != null) {
				getAnnouncementThread.onComplete();
				getAnnouncementThread = null;
			}
			String url = AppConfig.getInstance(AnnouncementActivity.this).getAppGonggaoListUrl();
			getAnnouncementThread = new AnnouncementRunnable(AnnouncementActivity.this, mHandler, url);
			getAnnouncementThread.register2();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2:
					 mProgressDialog.dismiss();
					break;
				case 69:
					mProgressDialog.dismiss();
					// The cast is unchecked: obj has to be an ArrayList of NullSafeStrings for the
					// adapter and the later get calls to work.
					mAnnouncementList = (ArrayList<NullSafeStrings>) msg.obj;

					mAdapter = new AnnouncementAdapter(AnnouncementActivity.this, mAnnouncementList);
					mGonggaoList.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					mGonggaoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(AnnouncementActivity.this, WebActivity.class);
							// The tapped item's hint value is handed to WebActivity as the page
							// address, together with the fixed title 公告.
							intent.putExtra("key_dingdan_chongzhi_wap_url", mAnnouncementList.get(position).getHint());
							intent.putExtra("WEBPAGE_TITLE", "公告");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AnnouncementActivity.this.startActivity(intent);
						}
					});
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getAnnouncementThread != null) {
			getAnnouncementThread.onComplete();
			getAnnouncementThread = null;
		}
		// Removing all callbacks and messages keeps a late result from reaching the handler and
		// touching the views of a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

}
