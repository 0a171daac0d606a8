/*
 * Shows a reusable drop-down list popup of string categories under an anchor view and reports the
 * tapped index through FilterMenuSelectedCallbak. The popup is built on the first showMenu and
 * reused, and later calls toggle it open or closed. mSelPos remembers the last tapped index so the
 * adapter can highlight it on each show. resetData swaps the list contents without dropping that
 * position.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
public class LormevioFilterMenu {

    private Context mContext;
    private String[] mCategories;
    private FilterMenuSelectedCallbak mCallBack;// 回调接口
    private FilterMenuAdapter adapter;
    private int mSelPos;// 展开菜单中被选中的位置
    private android.widget.PopupWindow mPopupLottery;
    private int xoffset;
    private int yoffset;
    /**
     * These offsets are in dp, and the constructor scales them by screen density, so density 2.0
     * gives -126 and -16 pixels.
     */
    private static final int DEFAULT_X_OFFSET = -63;
    private static final int DEFAULT_Y_OFFSET = -8;

    public LormevioFilterMenu(Context context, String[] catergories, FilterMenuSelectedCallbak callBack) {
        mContext = context;
        mCategories = catergories;
        mCallBack = callBack;
        mSelPos = 0;
        adapter = new FilterMenuAdapter(mContext, mCategories);
        xoffset = (int) (DEFAULT_X_OFFSET * context.getResources().getDisplayMetrics().density);
        yoffset =  (int) (DEFAULT_Y_OFFSET * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The values are used as raw pixels, without density scaling.
     */
    public void setOffSets(int x, int y){
    	xoffset = x;
    	yoffset = y;
    }

    /**
     * 重置数据
     */
    public void resetData(final String[] array) {
        // A new adapter replaces the old one. If the popup already exists, its ListView is pointed
        // at the new adapter; otherwise showMenu picks it up when building. mSelPos is kept even
        // if the new array is shorter.
        mCategories = array;
        adapter = new FilterMenuAdapter(mContext, mCategories);
        if (mPopupLottery != null) {
            ((ListView) mPopupLottery.getContentView()).setAdapter(adapter);
        }
    }

    /**
     * 展开或收起菜单
     */
    public void showMenu(View view) {
        // The highlight is refreshed before every show or toggle so it reflects the latest
        // mSelPos.
        adapter.setSelectPos(mSelPos);
        if (mPopupLottery == null) {
            ListView contentView_more = (ListView) LayoutInflater.from(mContext).inflate(R.layout.filter_menu, null);
            contentView_more.setAdapter(adapter);

            // A fixed popup width of 110dp, converted to pixels.
            int width = (int) (110 * mContext.getResources().getDisplayMetrics().density);

            mPopupLottery = new android.widget.PopupWindow(contentView_more, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupLottery.setAnimationStyle(R.style.TogetherBuyPopup);// 动画效果
            mPopupLottery.setFocusable(true);// 获得焦点
            mPopupLottery.setOutsideTouchable(true);// 设置点击菜单框以外的视图可以使该菜单关闭
            mPopupLottery.setBackgroundDrawable(new BitmapDrawable());
            mPopupLottery.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            contentView_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                    // The callback runs before mSelPos is updated, so getCurrentPos called from
                    // inside it still returns the previous index. mCallBack must be non-null here.
                    mCallBack.onFilterMenuSelected(pos);
                    mSelPos = pos;
                    mPopupLottery.dismiss();
                }
            });
            mPopupLottery.showAsDropDown(view, xoffset, yoffset);
        } else {
            // Later calls act as a toggle for the same anchor.
            if (mPopupLottery.isShowing()) {
                mPopupLottery.dismiss();
            } else {
                mPopupLottery.showAsDropDown(view, xoffset, yoffset);
            }
        }
    }

    public int getCurrentPos(){
    	return mSelPos;
    }
    
    /**
     * Only stores the position; the adapter picks it up on the next showMenu.
     */
    public void setDefPos(int pos){
    	mSelPos = pos;
    }
    
    public interface FilterMenuSelectedCallbak {
        public void onFilterMenuSelected(int index);
    }
}
