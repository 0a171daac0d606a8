/*
 * Shows a title and a text in a dialog with a confirm button. setContent() only stores the
 * strings. showPop() builds the dialog on first use and toggles it on later calls, pushing the
 * stored strings into the views each time it becomes visible.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class ScoreExplainPop implements View.OnClickListener{
	
	private Context mContext;
	
	private Dialog mPop;
	
	private TextView mTitleView;
	
	private TextView mContentView;
	
	
	private String mTitle;
	
	private String mContent;
	
	
	public  ScoreExplainPop(Context context){
		mContext=context;
		mTitle="";
		mContent="";
	}
	
	public void setContent(String title,String content){
		mTitle=title;
		mContent=content;
	}
	
	public void showPop(){
		if(null==mPop){
			View view=LayoutInflater.from(mContext).inflate(R.layout.score_explain_pop, null);
			mTitleView=(TextView)view.findViewById(R.id.score_title);
			mContentView=(TextView)view.findViewById(R.id.score_content);
			view.findViewById(R.id.score_confirm).setOnClickListener(this);
			mPop=new Dialog(mContext, R.style.dialog);
			mPop.setCanceledOnTouchOutside(true);
			mPop.setContentView(view);
			mPop.show();
			// refresh() needs the views found above, so it runs only after inflation.
			refresh();
		}else{
			// A second call while the dialog is visible closes it instead of refreshing it.
			if(mPop.isShowing()){
				mPop.dismiss();
			}else{
				mPop.show();
				refresh();
			}
		}
	}
	
	private void refresh(){
		mTitleView.setText(mTitle);
		mContentView.setText(mContent);
	}

	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.score_confirm:
			mPop.dismiss();
			break;
		}
	}

}
