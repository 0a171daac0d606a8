/*
 * Presents a dialog of trend-chart settings (period count, yilou display, line display and
 * orientation) and reports confirmed choices to a SetupChangeListener. The constructor reads the
 * selected positions from the AppStartInfo SharedPreferences, and setDefaultSelectedPos can
 * override them. These fields hold the committed state, while four grid adapters hold the pending
 * picks. showMenu builds the dialog on its first call and after that toggles it, resetting the
 * adapters to the committed positions before each reshow. Cancel reverts the adapters; confirm
 * stores changes, copies the picks back into the fields and notifies the listener.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormevio.adapters.FootballMenuItemAdapter;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

public class LormevioTrendSetupMenu implements View.OnClickListener{
	private Dialog mMenu;
	private Context mContext;
	private LinearLayout mZhexianLayout;
	
	private static final String SP_PID = "SP_PID";
	private static final String SP_YILOU = "SP_YILOU";
    private static final String SP_LINE = "SP_LINE";
    public static final String SP_ORI = "SP_ORI";
    
    public static final int TREND_QISHU_30 = 30;
    public static final int TREND_QISHU_50 = 50;
    public static final int TREND_QISHU_100 = 100;
    
    private  String mSPFileName = "AppStartInfo";
	
    /**
     * selected positions of the menus
     */
	private int mPositionPid;
	private int mPositionLine;
	private int mPositionYilou;
	private int mOrientation;
	
	final int mDefItemCount = 3;
	private TextView tvZhexianText;
	
	public interface SetupChangeListener {
		
		/**
		 * when pid count, yilou, line or orientation is changed
		 * @param pidCount
		 * @param isShowOmit
		 * @param isShowLine
		 * @param isLandscape
		 */
		public void onSetupChange(int pidCount,boolean isShowOmit,boolean isShowLine,boolean isLandscape);
	}
	
	private SetupChangeListener mSetupChangeListener;
	private FootballMenuItemAdapter mMenuPidAdapter;
	private FootballMenuItemAdapter mMenuYilouAdapter;
	private FootballMenuItemAdapter mMenuZhexianAdapter;
	private FootballMenuItemAdapter mMenuOriAdapter;
	/**
	 * Cleared by setDefaultSelectedPos; while it is false, confirmed period, yilou and line picks
	 * are no longer written to preferences, but orientation still is.
	 */
	private boolean mUseDefaultSp = true;
	/**
	 * Remembers whether the orientation row should show, and is applied whenever the dialog is
	 * built or reshown, since the row's view does not exist before the first showMenu.
	 */
	private boolean mShowOri =false;
	private View mPopRootView;
	private View mOriLayout;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	
	public LormevioTrendSetupMenu(Context context,SetupChangeListener listener) {
		mContext = context;
		mSetupChangeListener = listener;
		
        mSp = mContext.getSharedPreferences(mSPFileName,
                Context.MODE_PRIVATE);       
        mEditor = mSp.edit();
		// Missing keys default to position 0, the first item of each row.
		mPositionLine = mSp.getInt(SP_LINE, 0);
        mPositionPid = mSp.getInt(SP_PID, 0);
        mPositionYilou = mSp.getInt(SP_YILOU, 0);
        mOrientation = mSp.getInt(SP_ORI, 0);
	}
	
	/**
	 * @param selectedPid
	 * @param selectedYilou
	 * @param selectedLine
	 */
	public void setDefaultSelectedPos(int selectedPid,int selectedYilou,int selectedLine) {
		mUseDefaultSp = false;
		mPositionPid = selectedPid;
		mPositionLine = selectedLine;
		mPositionYilou = selectedYilou;
		
		// The adapters exist only after showMenu has built the dialog; before that, the new
		// positions are applied when showMenu creates them.
		if (mMenuPidAdapter!=null) {
			mMenuPidAdapter.setSelectedItem(mPositionPid);
			mMenuYilouAdapter.setSelectedItem(mPositionYilou);
			mMenuZhexianAdapter.setSelectedItem(mPositionLine);
		}
	}
	
	/**
	 * Position 0 is the first item of its row and maps to true.
	 */
	public boolean getShowYilou() {
		return mPositionYilou==0;
	}
	
	public boolean getShowLine() {
		return mPositionLine==0;
	}
	
	/**
	 * Maps positions 0, 1 and 2 to 30, 50 and 100 periods; any other position falls back to 30.
	 */
	public int getPidCount() {
		return mPositionPid==1?TREND_QISHU_50:mPositionPid==2?TREND_QISHU_100:TREND_QISHU_30;
	}
	
	
	public void setOnSetupChangeListener(SetupChangeListener listener){
		mSetupChangeListener = listener;
	}

	public void setShowZhexianSetup(boolean isShow){
		// Has an effect only after showMenu has inflated the layout; earlier calls do nothing.
		if(mZhexianLayout != null){
			if(isShow)
				mZhexianLayout.setVisibility(View.VISIBLE);
			else
				mZhexianLayout.setVisibility(View.GONE);
		}
	}
	
	public void setZhexianDes(CharSequence str){
		if(tvZhexianText != null)
			tvZhexianText.setText(str);
	}
	
	public void setShowOrientationLayout(boolean isShown) {
		if (mOriLayout!=null) {
			mOriLayout.setVisibility(isShown?View.VISIBLE:View.GONE);
		}
		mShowOri=isShown;
	}
	
	public void showMenu() {
		// First call: inflate the layout, bind four three-column grids to adapters preselected
		// from the committed positions, then create and show the dialog.
		if (mMenu==null) {
			mPopRootView = LayoutInflater.from(mContext).inflate(R.layout.trend_menu, null);
	        // Clicks on the root view itself dismiss the dialog.
	        mPopRootView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mMenu != null && mMenu.isShowing())
						mMenu.dismiss();
				}
			});
			
			String[] PidMenuItems = new String[] {"30期","50期","100期"};
			String[] ShowTypeItems = new String[] {"显示","不显示"};
			String[] oriItems = new String[] {"竖屏","横屏"};
			
			mZhexianLayout = (LinearLayout)mPopRootView.findViewById(R.id.zhexian_layout);
			tvZhexianText = (TextView)mPopRootView.findViewById(R.id.trend_zhexian_txt);
			mOriLayout = mPopRootView.findViewById(R.id.orientation_layout);
			
			ExpandGridView gvPid = (ExpandGridView) mPopRootView.findViewById(R.id.trend_pid);
	        ExpandGridView gvYilou = (ExpandGridView) mPopRootView.findViewById(R.id.trend_yilou);
	        ExpandGridView gzhexian = (ExpandGridView) mPopRootView.findViewById(R.id.trend_zhexian);
	        ExpandGridView gvTrendOri = (ExpandGridView) mPopRootView.findViewById(R.id.trend_ori);
	        
	        mPopRootView.findViewById(R.id.trend_cancel).setOnClickListener(this);
	        mPopRootView.findViewById(R.id.fb_confirm).setOnClickListener(this);
	        gvPid.setNumColumns(3);
	        gvYilou.setNumColumns(3);
	        gzhexian.setNumColumns(3);
	        gvTrendOri.setNumColumns(3);
	        
	        mMenuPidAdapter = new FootballMenuItemAdapter(PidMenuItems,
	                mContext);
	        mMenuPidAdapter.setSelectedItem(mPositionPid);
	        gvPid.setAdapter(mMenuPidAdapter);
	        
	        mMenuYilouAdapter = new FootballMenuItemAdapter(ShowTypeItems,
	                mContext);
	        mMenuYilouAdapter.setSelectedItem(mPositionYilou);
	        gvYilou.setAdapter(mMenuYilouAdapter);
	        
	        mMenuZhexianAdapter = new FootballMenuItemAdapter(ShowTypeItems,
	                mContext);
	        mMenuZhexianAdapter.setSelectedItem(mPositionLine);
	        gzhexian.setAdapter(mMenuZhexianAdapter);
	        
	        mMenuOriAdapter = new FootballMenuItemAdapter(oriItems,
	                mContext);
	        mMenuOriAdapter.setSelectedItem(mOrientation);
	        gvTrendOri.setAdapter(mMenuOriAdapter);
	        
	        mMenu = new Dialog(mContext,R.style.dialog);
	        mMenu.setCanceledOnTouchOutside(true);
	        mMenu.setContentView(mPopRootView);
	        
	        // Item clicks only move the pending selection inside each adapter; nothing is stored
	        // until the confirm button is pressed.
	        gvPid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	mMenuPidAdapter.setSelectedItem(position);
	            }
	        });
	        
	        gvYilou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	mMenuYilouAdapter.setSelectedItem(position);
	            }
	        });
	        
	        gzhexian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	mMenuZhexianAdapter.setSelectedItem(position);
	            }
	        });
	        
	        gvTrendOri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    mMenuOriAdapter.setSelectedItem(position);
                }
            });
	        
	        mOriLayout.setVisibility(mShowOri?View.VISIBLE:View.GONE);
	        mMenu.show();
	        
	        // The resize is posted to the root view, so it runs after the dialog's views have been
	        // attached.
	        resizeScrollViewHeight();
		}else if(mMenu.isShowing()){
			mMenu.dismiss();
		}else {
            // Restores the committed positions, which discards unconfirmed picks left over from a
            // dismissal by tapping outside or on the root.
            if(mMenuPidAdapter != null) {
				mMenuPidAdapter.setSelectedItem(mPositionPid);
		        mMenuYilouAdapter.setSelectedItem(mPositionYilou);
		        mMenuZhexianAdapter.setSelectedItem(mPositionLine);
		        mMenuOriAdapter.setSelectedItem(mOrientation);
		        mOriLayout.setVisibility(mShowOri?View.VISIBLE:View.GONE);
			}
            
            mMenu.show();
            resizeScrollViewHeight();
		}
	}
	
	private void resizeScrollViewHeight(){
        mPopRootView.post(new Runnable() {
            @Override
            public void run() {
                ScrollView scView = ((ScrollView)mPopRootView.findViewById(R.id.sv_trend_menu));
                View sc = scView.getChildAt(0);
                // limit the scroll view to the screen height minus 140dp
                sc.measure(0,View.MeasureSpec.makeMeasureSpec( mContext.getResources().getDisplayMetrics().heightPixels - Utility.dip2px(mContext, 140f),View.MeasureSpec.AT_MOST));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scView.getLayoutParams();
                // The child's measured height, capped by that limit, becomes the scroll view's own
                // height, so short content shrinks the dialog and long content scrolls; the cast
                // requires the scroll view to sit in a LinearLayout.
                lp.height = sc.getMeasuredHeight();
                scView.setLayoutParams(lp);
            }
        });
	}

	@Override
	public void onClick(View v) {
		 int id = v.getId();
		 switch (id) {
		 case R.id.trend_cancel:
			// Cancel puts the adapters back to the committed positions so the next show starts
			// from them.
			mMenuPidAdapter.setSelectedItem(mPositionPid);
	        mMenuYilouAdapter.setSelectedItem(mPositionYilou);
	        mMenuZhexianAdapter.setSelectedItem(mPositionLine);
	        mMenuOriAdapter.setSelectedItem(mOrientation);
	        
	        mMenu.dismiss();
			break;
		 case R.id.fb_confirm:
			 int newPid = mMenuPidAdapter.getSelectedPos();
	         int newYilou = mMenuYilouAdapter.getSelectedPos();
	         int newZhexian = mMenuZhexianAdapter.getSelectedPos();
	         int newOri = mMenuOriAdapter.getSelectedPos();
	         
	         // Stays -1 unless the period pick changed, so the listener receives -1 for an
	         // unchanged period count and 30, 50 or 100 otherwise.
	         int pidCount = -1;
	         if (newPid!=mPositionPid) {
	        	 switch (newPid) {
					case 0:
						pidCount = TREND_QISHU_30;
						break;
					case 1:
						pidCount = TREND_QISHU_50;
						break;
					case 2:
						pidCount = TREND_QISHU_100;
						break;
					default:
						break;
	        	 }
				 if (mUseDefaultSp) {
					mEditor.putInt(SP_PID, newPid).commit();
				 }
			}
	         
	         // Yilou and line picks are stored only when they changed and the defaults came from
	         // preferences; orientation below is stored on any change regardless.
	         if (mUseDefaultSp) {	             
	        	 if (newYilou!=mPositionYilou) {
					mEditor.putInt(SP_YILOU, newYilou).commit();
	        	 }
	 	         
	 	         if (newZhexian!=mPositionLine) {
					mEditor.putInt(SP_LINE, newZhexian).commit();
	 	         }
			 }
	         if (mOrientation!=newOri) {
				 mEditor.putInt(SP_ORI, newOri).commit();
			 }
	         
	         // The fields are updated only after the comparisons above, which need the old values
	         // to detect changes.
	         mPositionLine = newZhexian;
	         mPositionPid = newPid;
	         mPositionYilou = newYilou;
	         mOrientation = newOri;
	         
	         if (mSetupChangeListener!=null) {
	        	 // Yilou and line report true at position 0; landscape is reported for orientation
	        	 // position 1.
	        	 mSetupChangeListener.onSetupChange(pidCount, newYilou==0, newZhexian==0, mOrientation==1);
	        }
	         mMenu.dismiss();
			break;
		 default:
			break;
		}
	}
}
