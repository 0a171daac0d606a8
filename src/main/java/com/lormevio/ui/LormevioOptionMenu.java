/*
 * Shows a drop-down list popup of options under an anchor and passes the tapped index to
 * OptionMenuSelectedCallbak, without remembering a selection. The popup is built on the first
 * showMenu and toggled on later calls. resetData updates the single adapter in place, so the popup
 * picks up new options without being rebuilt.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormevio.adapters.FilterMenuAdapter;
import com.lormevio.lottery.R;

/**
 * 一个重复利用的PopMenu
 * */
public class LormevioOptionMenu {

    private Context mContext;
    private String[] mCategories;
    private OptionMenuSelectedCallbak mCallBack;// 回调接口
    final private FilterMenuAdapter adapter;
    private android.widget.PopupWindow mPopupLottery;
    private int xoffset;
    private int yoffset;

    public LormevioOptionMenu(Context context, String[] catergories, OptionMenuSelectedCallbak callBack) {
        mContext = context;
        mCategories = catergories;
        mCallBack = callBack;
        adapter = new FilterMenuAdapter(mContext, mCategories);
        // -63dp and -8dp are scaled by density, so density 3.0 gives -189 and -24 pixels.
        // setOffSets replaces them with raw pixel values.
        xoffset = (int) (-63 * context.getResources().getDisplayMetrics().density);
        yoffset =  (int) (-8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOffSets(int x, int y){
    	xoffset = x;
    	yoffset = y;
    }

    /**
     * 重置数据
     */
    public void resetData(final String[] array) {
    	// A null array is replaced by an empty one, so after this call mCategories is not null.
    	if(array == null){
    		mCategories = new String[]{};
    	}else{
    		mCategories = array;
    	}
        if(adapter != null){
        	adapter.updateMenu(mCategories);
        }
    }

    /**
     * 展开或收起菜单
     */
    public void showMenu(View view) {
        if (mPopupLottery == null) {
            ListView contentView_more = (ListView) LayoutInflater.from(mContext).inflate(R.layout.filter_menu, null);
            contentView_more.setAdapter(adapter);

            // A width of 110dp, converted to pixels.
            int width = (int) (110 * mContext.getResources().getDisplayMetrics().density);

            mPopupLottery = new android.widget.PopupWindow(contentView_more, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupLottery.setAnimationStyle(R.style.TogetherBuyPopup);// 动画效果
            mPopupLottery.setFocusable(true);// 获得焦点
            mPopupLottery.setOutsideTouchable(true);// 设置点击菜单框以外的视图可以使该菜单关闭
            mPopupLottery.setBackgroundDrawable(new ColorDrawable(0));
            mPopupLottery.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            contentView_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                    // mCallBack must be non-null, and the popup closes only after the callback
                    // returns.
                    mCallBack.onOptionMenuSelected(pos);
                    mPopupLottery.dismiss();
                }
            });
            mPopupLottery.showAsDropDown(view, xoffset, yoffset);
        } else {
            if (mPopupLottery.isShowing()) {
                mPopupLottery.dismiss();
            } else {
                mPopupLottery.showAsDropDown(view, xoffset, yoffset);
            }
        }
    }
    
    /**
     * Returns the array last stored by the constructor or resetData.
     */
    public String[] getCategories(){
    	return mCategories;
    }

    public interface OptionMenuSelectedCallbak {
        void onOptionMenuSelected(int index);
    }
}
