/*
 * Hosts two child fragments for one football match, a prediction view and a chat view, and
 * switches between them with two tab labels, clicks and a broadcast. onCreate reads the match
 * identity from the arguments: a non-empty itemid marks a JINGCAI match, otherwise stage and sort
 * mark a BEIDAN one, and rid, gid and sid are kept as well. onCreateView finds or creates both
 * child fragments, gives each its own copy of these ids, and shows the starting tab. While the
 * fragment is resumed, a receiver on the host activity listens for ACTION_SWITCH_TAB and switches
 * to the tab named in its KEY_TAB_POS extra.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

public class FootballCommentFragment extends BaseFragment implements View.OnClickListener{


    private static final boolean DEBUG = false;
    public static final int TAB_POS_PREDICT = 1;
    public static final int TAB_POS_CHAT = 2;
    public static final String ACTION_SWITCH_TAB = "com.lormevio.lottery.switchtab";
    public static final String KEY_TAB_POS = "key_tab_position";
    /**
     * Static, so every instance shares it; onDestroy resets it to null.
     */
    public static String mDate;
    
    public enum FootbalType {
        BEIDAN, JINGCAI
    }
    
	private static final String TAG = "FootballCommentFragment";
    private static final String PREDICT_TAG = "predict_fragment";
    private static final String CHAT_TAG = "chat_fragment";
    private FootbalType mFootballType;
    
    private FragmentManager mManager;
    private String mItemid; //竞彩比赛id
    private String mStage; //北单stage【期号】
    private String mSort; //北单sort【编号】
    private String mRid;
    private String mSid;
    private String mGid;
    
    private TextView mPredictTab;
    private TextView mChatTab;
    private FragmentMatchPredict mPredictFragment;
    private FragmentMatchChat mChatFragment;
    /**
     * Position of the visible child; only switchToTab changes it after onCreate, and only once its
     * checks pass.
     */
    private int mCurrentTab = TAB_POS_PREDICT;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments must be non-null here, otherwise the next line throws NullPointerException.
		Bundle params = getArguments();
		
		// A non-empty itemid wins; stage and sort are read only when itemid is null or empty.
		String itemid = params.getString("itemid");
		if (!TextUtils.isEmpty(itemid)) {
			setJingcaiId(itemid);
		} else {
			setBeidanId(params.getString("stage"), params.getString("sort"));
		}
		
		mRid = params.getString("rid");
		mGid = params.getString("gid");
		mSid = params.getString("sid");

		try {
			// A non-numeric defaulttab throws NumberFormatException and leaves the prediction
			// default. A missing one passes null to Integer.valueOf, which throws the same
			// exception and is also caught.
			mCurrentTab = Integer.valueOf(params.getString("defaulttab"));
		} catch (NumberFormatException e) {
		}
		
		//未登录聊天或系统版本低于2.3时默认显示预测
		if(!AppConfig.getInstance(getActivity()).isAtlBound()||osLowerThanGingerBread()){
			mCurrentTab = TAB_POS_PREDICT;
		}
		// After this assignment the starting tab is prediction whatever defaulttab, login state or
		// OS version said.
		mCurrentTab = TAB_POS_PREDICT;
		
        // The child manager ties both tab fragments to this fragment's lifecycle and lets
        // initFragments look them up again by tag.
        mManager = getChildFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_footballcomment, container, false);
    	mPredictTab = (TextView)v.findViewById(R.id.predicttab);
    	mChatTab = (TextView)v.findViewById(R.id.chattab);
    	mPredictTab.setOnClickListener(this);
    	mChatTab.setOnClickListener(this);
    	
    	initFragments();
    	switchToTab(mCurrentTab);
    	
		return v;
    }

    /**
     * Reuses a child already held by the manager under its tag, otherwise creates one, then sets
     * fresh arguments on it. The chat arguments also carry gid, which the prediction arguments
     * leave out. This must run before switchToTab, which dereferences both fields.
     */
    private void initFragments() {
        mPredictFragment = (FragmentMatchPredict) mManager.findFragmentByTag(PREDICT_TAG);
        if (mPredictFragment == null) {
            mPredictFragment = new FragmentMatchPredict();
        }
        Bundle bundle = new Bundle();
        bundle.putString("itemid", mItemid);
        bundle.putString("stage", mStage);
        bundle.putString("sort", mSort);
        bundle.putString("rid", mRid);
        bundle.putString("sid", mSid);
        mPredictFragment.setArguments(bundle);
        
        
        mChatFragment = (FragmentMatchChat) mManager.findFragmentByTag(CHAT_TAG);
        if (mChatFragment == null) {
        	mChatFragment = new FragmentMatchChat();
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("itemid", mItemid);
        bundle2.putString("stage", mStage);
        bundle2.putString("sort", mSort);
        bundle2.putString("rid", mRid);
        bundle2.putString("gid", mGid);
        bundle2.putString("sid", mSid);
        mChatFragment.setArguments(bundle2);
        
    }
    
	/**
	 * Does nothing while the fragment is detached. Below API 9 the chat tab is refused with a
	 * dialog, and mCurrentTab is left unchanged. Otherwise one transaction marks the chosen label
	 * selected, shows its fragment (adding it to R.id.container on first use) and hides the other
	 * one if it was added. commitAllowingStateLoss lets the switch commit even after state has
	 * been saved. A position other than 1 or 2 updates mCurrentTab but commits nothing.
	 */
	private void switchToTab(int pos) {
		if (!isAdded()) {
			return;
		}
		
		//如果是需要跳转到聊天但系统版本过低的话
		if (pos == TAB_POS_CHAT && osLowerThanGingerBread()) {
			Utility.showDialog(getActivity(), "温馨提示", "您的手机系统版本过低，无法聊天。应用最低系统版本要求为2.3.3", "确定");
			return;
		}
		
		mCurrentTab = pos;
        final FragmentTransaction transaction = mManager.beginTransaction();
		switch (pos) {
        case TAB_POS_PREDICT:
            mPredictTab.setSelected(true);
            mChatTab.setSelected(false);
            
            if (mPredictFragment.isAdded()) {
            	transaction.show(mPredictFragment);
            } else {
            	transaction.add(R.id.container, mPredictFragment);
            }
            
            if (mChatFragment.isAdded()) {
            	transaction.hide(mChatFragment);
            }
            transaction.commitAllowingStateLoss();
            break;
        case TAB_POS_CHAT:
            mChatTab.setSelected(true);
            mPredictTab.setSelected(false);
            
            if (mChatFragment.isAdded()) {
            	transaction.show(mChatFragment);
            } else {
            	transaction.add(R.id.container, mChatFragment);
            }
            
            if (mPredictFragment.isAdded()) {
            	transaction.hide(mPredictFragment);
            }
            transaction.commitAllowingStateLoss();
            break;
		}
	}
    
    /**
     * Lets other components switch tabs by broadcast; a missing extra falls back to prediction.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_SWITCH_TAB.equals(intent.getAction())) {
				int pos = intent.getIntExtra(KEY_TAB_POS, TAB_POS_PREDICT);
				switchToTab(pos);
			}
		}
	};

    @Override
    public void onResume() {
    	super.onResume();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(ACTION_SWITCH_TAB);
    	// Registered on the host activity, and onPause unregisters it there, so it only fires
    	// between onResume and onPause.
    	getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onPause() {
    	super.onPause();
    	getActivity().unregisterReceiver(mReceiver);
    }

	@Override
	public void onDestroy() {
		mDate = null;
		super.onDestroy();
	}

	/**
	 * Marks the match as JINGCAI; stage and sort keep any earlier values.
	 */
	public void setJingcaiId(String itemid) {
        mFootballType = FootbalType.JINGCAI;
        mItemid = itemid;
    }

    /**
     * Marks the match as BEIDAN; a previously set itemid is kept.
     */
    public void setBeidanId(String stage, String sort) {
        mFootballType = FootbalType.BEIDAN;
        mStage = stage;
        mSort = sort;
    }

	/**
	 * Clicking the tab that is already current does nothing. The chat tab also requires
	 * isAtlBound; without it the user gets a toast and NewLoginActivity, and the current tab stays
	 * as it is.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
            case R.id.predicttab:
                if (mCurrentTab != TAB_POS_PREDICT) {
                    switchToTab(TAB_POS_PREDICT);
                }
                break;
            case R.id.chattab:
            	//已登录聊天
            	if(AppConfig.getInstance(getActivity()).isAtlBound()){
            		if (mCurrentTab != TAB_POS_CHAT) {
                    	switchToTab(TAB_POS_CHAT);
                    }
            	}else{//用户未登录聊天
            		showToast("请先登录");
            		Intent loginIntent=new Intent(getActivity(),NewLoginActivity.class);
            		startActvitiyWithAnim(loginIntent);
            	}
                break;
		}
	}
	
	/**
	 * 如果系统版本低于2.3返回true
	 */
	private boolean osLowerThanGingerBread(){
		return Build.VERSION.SDK_INT < 9;
	}
	
	
}
