/*
 * Lets the user switch eight push notification channels on or off. Each row's state is kept as a
 * boolean under "PREFIX_" plus its tag in the AppStartInfo preferences; it is read when the row is
 * drawn and written when its switch is tapped, while the matching tag is set or deleted through
 * the Baidu PushManager. The first row, winning notices, uses the logged-in user name as its push
 * tag. It also records the user's choice in the Userinfo preferences, so the row is not forced
 * back on. Toggles require a network connection.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class PushSettingsActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "PushSettingsActivity";
	private static final boolean DEBUG = false;

	private static final String USER_PREFS_NAME = "AppStartInfo";
	private static final String PUSH_TAG_PREFIX = "PREFIX_";// 推送开关记录的键前缀
	/**
	 * Stored in Userinfo and true by default. It is set false when the user turns winning notices
	 * off, and while it is true, initViews marks the first row on at every open.
	 */
	private static final String USER_AWARD_AUTO_PUSH = "USER_AWARD_AUTO_PUSH";
	private static final String PREFS_NAME = "Userinfo";
	
	/**
	 * Userinfo preferences and editor; here they hold only the award opt-out flag.
	 */
	private SharedPreferences mSP;
    private SharedPreferences.Editor mUserEditor;
    
	/**
	 * AppStartInfo preferences and editor, holding each row's on/off state.
	 */
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	
	
	private ListView mList;
	
	/**
	 * Row titles; PUSH_TAGS is indexed by the same position, so both arrays must keep the same
	 * length and order.
	 */
	private final String[] PUSH_TITLES = new String[]{"中奖推送", "双色球开奖推送", "大乐透开奖推送", "排列三开奖推送", "排列五开奖推送", "七乐彩开奖推送", "七星彩开奖推送", "福彩3D开奖推送"};
	
	private final String[] PUSH_TAGS = new String[] {"awardpush", "ssq", "dlt", "pls", "plw", "qlc", "qxc", "fc3d"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_push_settings);
		initViews();
		
	}
	/**
	 * The editors are created here and committed later from the click listeners, hence the lint
	 * suppression.
	 */
	@SuppressLint("CommitPrefEdits")
	private void initViews() {
		mSharedPreferences = getSharedPreferences(USER_PREFS_NAME,
                MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        
        mSP = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mUserEditor = mSP.edit();

        // 用户未关闭中奖推送时，默认开启
        if (mSP.getBoolean(USER_AWARD_AUTO_PUSH, true)) {
            mEditor.putBoolean(PUSH_TAG_PREFIX + PUSH_TAGS[0], true);
            mEditor.commit();
        }
        
		TextView label = (TextView) findViewById(R.id.label_center);
		label.setVisibility(View.VISIBLE);
		label.setOnClickListener(this);
		label.setText(getString(R.string.settings_push_set));
		
		mList = (ListView) findViewById(R.id.list);
		PushAdapter adapter = new PushAdapter();
		mList.setAdapter(adapter);
		
		
	}
	
	
	class PushAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return PUSH_TITLES == null ? 0 : PUSH_TITLES.length;
		}

		@Override
		public Object getItem(int position) {
			return PUSH_TITLES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call without reusing convertView, so each row rereads
			// its state from preferences.
			View view = getLayoutInflater().inflate(R.layout.push_settings_list_item, null);
			final ViewHolder holder = new ViewHolder(); 
			
			holder.titleView = (TextView) view.findViewById(R.id.push_list_title);
			holder.switchView = (ImageView) view.findViewById(R.id.push_list_switch);
			
			view.setTag(holder);
			
			holder.titleView.setText(PUSH_TITLES[position]);
			
			if (mSharedPreferences.getBoolean(PUSH_TAG_PREFIX + PUSH_TAGS[position], false)) {
				holder.switchView.setImageResource(R.drawable.btn_push_open);
				// The switch view's tag records the drawn state, which the click listener reads to
				// decide which way to toggle.
				holder.switchView.setTag("open");
			}else {
				holder.switchView.setImageResource(R.drawable.btn_push_close);
				holder.switchView.setTag("close");
			}
			
			holder.switchView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Offline taps only show a toast; the switch, the tags and the preferences
					// stay unchanged.
					if (!Utility.isNetworkAvailable(getApplicationContext())) {
						
						showToast("抱歉，请在网络连接的情况下设置");
						
					}else {
						
						String stateTag = (String) holder.switchView.getTag();
						if (!TextUtils.isEmpty(stateTag) && stateTag.equals("open")) {
							
							// Turning winning notices off deletes the user-name tag and saves the
							// opt-out, so initViews stops forcing the row on the next time.
							if (position == 0) {
								
								holder.switchView.setImageResource(R.drawable.btn_push_open);
								holder.switchView.setTag("close");
								holder.switchView.setImageResource(R.drawable.btn_push_close);
								
								List<String> delTags = new ArrayList<String>();
								delTags.add(FragmentUserCenter.mLoginUserName);
								delTags.add(FragmentUserCenter.mLoginUserName);
								delTags.add(FragmentUserCenter.mLoginUserName);
								PushManager.delTags(getApplicationContext(), delTags);
								
								mEditor.putBoolean(PUSH_TAG_PREFIX + PUSH_TAGS[position], false);
								mEditor.commit();
								
								mUserEditor.putBoolean(USER_AWARD_AUTO_PUSH, false);
								mUserEditor.commit();
								
							}else {

								// Other rows delete their lottery tag, e.g. position 1 deletes ssq
								// and stores false under PREFIX_ssq.
								holder.switchView.setImageResource(R.drawable.btn_push_open);
								holder.switchView.setTag("close");
								holder.switchView.setImageResource(R.drawable.btn_push_close);
								
								List<String> tagList = new ArrayList<String>();
								tagList.add(PUSH_TAGS[position]);
								tagList.add(PUSH_TAGS[position]);
								tagList.add(PUSH_TAGS[position]);
								
								PushManager.delTags(getApplicationContext(), tagList);

								mEditor.putBoolean(PUSH_TAG_PREFIX + PUSH_TAGS[position], false);
								mEditor.commit();
								
								mUserEditor.putBoolean(USER_AWARD_AUTO_PUSH, mSP.getBoolean(USER_AWARD_AUTO_PUSH, true));
								mUserEditor.commit();
								
							}

						}else {
							
							// Turning winning notices on registers the user-name tag and stores
							// the row as on; USER_AWARD_AUTO_PUSH keeps its value.
							if (position == 0) {
								
								holder.switchView.setImageResource(R.drawable.btn_push_open);
								holder.switchView.setTag("open");

								List<String> tagList = new ArrayList<String>();
								tagList.add(FragmentUserCenter.mLoginUserName);
								
								PushManager.setTags(getApplicationContext(), tagList);
								
								mEditor.putBoolean(PUSH_TAG_PREFIX + PUSH_TAGS[position], true);
								mEditor.commit();
							}else {
								
								// Other rows register their own tag, e.g. position 2 sets dlt and
								// stores true under PREFIX_dlt.
								holder.switchView.setImageResource(R.drawable.btn_push_open);
								holder.switchView.setTag("open");
								
								List<String> tagList = new ArrayList<String>();
								tagList.add(PUSH_TAGS[position]);
								PushManager.setTags(getApplicationContext(), tagList);

								mEditor.putBoolean(PUSH_TAG_PREFIX + PUSH_TAGS[position], true);
								mEditor.commit();
								
							}
							
						}
						
					}
					
				}
			});
			
			return view;
		}
		
	}
	
	class ViewHolder{
		
		TextView titleView;
		ImageView switchView;
		
	}

	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		// The title label closes the page.
		case R.id.label_center:
			finish();
			break;
		default:
			break;
		}
		
	}

}
