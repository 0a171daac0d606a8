/*
 * Base fragment that gives subclasses a cached context, a reusable loading dialog, and toast and
 * animation helpers that forward to the host activity. The dialog is created on first show and
 * dismissed in onDetach. The toast and start helpers cast getActivity() to BaseActivity, so the
 * host must be one.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.utils.Utility;

public class BaseFragment extends Fragment {

	private ProgressDialog mLoadingProgress;
	private boolean mProgressCancelable = true;
	protected String mTag;

	public BaseFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public String getTags() {
		return mTag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public Context context;

	@Override
	public Context getContext() {
		// Caches getActivity() on first use; onAttach sets it again, so the field holds the host
		// from the most recent attach.
		if (context == null) {
			context = getActivity();
		}
		return context;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	public void onDetach() {
		// Dismisses the dialog before detaching so it does not outlive the host.
		hideLoadingProgress();
		super.onDetach();
	}

	/**
	 * Returning false means the key was not handled; subclasses override this to consume keys.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	protected void showLoadingProgress() {
		// Shows only while the fragment is added; the dialog is created on first use and then
		// reused.
		if (isAdded()) 
		{
			if (mLoadingProgress == null) 
			{
				mLoadingProgress = Utility.createProgressDialog(getActivity());
			}
			
			// The cancelable flag is applied on every show, so setProgressCancelable takes effect
			// at the next show.
			mLoadingProgress.setCancelable(mProgressCancelable);
			mLoadingProgress.show();
		}
	}

	protected void hideLoadingProgress() {
		if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
			mLoadingProgress.dismiss();
		}
	}

	protected void setProgressCancelable(boolean cancelable) 
	{
		mProgressCancelable = cancelable;
	}

	protected void showToast(int resId) 
	{
		((BaseActivity) getActivity()).showToast(getString(resId));
	}

	protected void showToast(CharSequence str) {
		((BaseActivity) getActivity()).showToast(str);
	}
	
	protected void startActvitiyWithAnim(Intent intent) {
		if (isAdded()) 
		{
			((BaseActivity) getActivity()).StartActvitiyWithAnim(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0); 
		}
	}
}
