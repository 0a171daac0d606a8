/*
 * Shows a grid popup of categories under an anchor and keeps an indicator ImageView in step: the
 * open image while the popup shows, and the close image once it is dismissed. The popup is built
 * on the first showMenu and toggled afterwards. mSelectedMenuPos holds the chosen cell and is
 * pushed to the adapter before each show. A tap updates it, notifies MenuSelectedCallbak and
 * closes the popup. The dismiss listener then restores the indicator and calls the optional
 * MenuDimssCallbak.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lormevio.adapters.LotteryResultBallMenuAdapter;
import com.lormevio.lottery.R;

/**
 * 一个重复利用的PopMenu
 * */
public class LormevioGridMenu {

    private Context mContext;
    private String[] mCategories;
    private MenuSelectedCallbak mCallBack;// 回调接口
    /**
     * Created once in the constructor; the setters below pass data straight to it.
     */
    final LotteryResultBallMenuAdapter adapter;
    private int mGirdItemSize = 3;
    private int mSelectedMenuPos;// 展开菜单中被选中的位置
    private android.widget.PopupWindow mPopupLottery;
    private ImageView mLabel;
    private MenuDimssCallbak mMenuDimssCallbak;
    private int triggleOpenRes;
    private int triggleCloseRes;

    public LormevioGridMenu(Context context, String[] catergories, MenuSelectedCallbak callBack, ImageView label) {
        mContext = context;
        mCategories = catergories;
        mCallBack = callBack;
        mLabel = label;
        adapter = new LotteryResultBallMenuAdapter(mCategories, mContext);
        // Default indicator images; setTriggleResource can replace them before the next open or
        // close.
        triggleOpenRes = R.drawable.triangle_orange;
        triggleCloseRes = R.drawable.triangle_black;
    }
    
    public void setLotteryGidAndBonus(String lotteryGid,String[] array){
    	adapter.setLotteryGidAndBonus(lotteryGid,array);
    }
    
    public void setLotteryAwards(String[] array){
    	adapter.setLotteryAwards(array);
    }
    
    public String[] getCatergories(){
    	return mCategories;
    }
    
    public void setTriggleResource(int open,int close){
    	triggleOpenRes = open;
    	triggleCloseRes = close;
    }

    /**
     * The column count is only read when the popup is first built, so a change after the first
     * showMenu does not affect the grid.
     */
    public void setGridItemSize(int size) {
        mGirdItemSize = size;
    }

    /**
     * The position is stored and sent to the adapter at once, and showMenu also reapplies it
     * before opening.
     */
    public void setSelectedPos(int pos) {
        mSelectedMenuPos = pos;
        adapter.setSelectedItem(mSelectedMenuPos);
    }

    public int getSelectedPos() {
        return mSelectedMenuPos;
    }

    /**
     * 展开或收起菜单
     */
    public void showMenu(View view) {
        if (mPopupLottery == null) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.top_menu_pop_window, null);
            GridView gridView = (GridView) layout.findViewById(R.id.top_menu_pop_grid);
            gridView.setNumColumns(mGirdItemSize);
            gridView.setAdapter(adapter);
            gridView.setSelector(R.drawable.top_menu_item_selector);

            adapter.notifyDataSetChanged();

            mPopupLottery = new android.widget.PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupLottery.setAnimationStyle(R.style.TogetherBuyPopup);// 动画效果
            mPopupLottery.setFocusable(true);// 获得焦点
            mPopupLottery.setOutsideTouchable(true);// 设置点击菜单框以外的视图可以使该菜单关闭
            mPopupLottery.setBackgroundDrawable(new BitmapDrawable());
            mPopupLottery.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Runs on every dismissal, including outside taps and item taps, so the
                    // indicator returns to the close image whenever the popup closes.
                    mLabel.setImageResource(triggleCloseRes);
                    if (mMenuDimssCallbak != null) {
                        mMenuDimssCallbak.onMenuDimss();
                    }
                }
            });
            // The indicator switches to the open image before the first show, so mLabel must be
            // non-null.
            mLabel.setImageResource(triggleOpenRes);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                    mSelectedMenuPos = pos;
                    adapter.setSelectedItem(pos);
                    // The position and highlight are updated before the callback, so
                    // getSelectedPos inside the callback already returns the new index.
                    mCallBack.onMenuSelected(pos, view);
                    mPopupLottery.dismiss();
                }
            });
            adapter.setSelectedItem(mSelectedMenuPos);
            mPopupLottery.showAsDropDown(view, 0, 0);
        } else {
            if (mPopupLottery.isShowing()) {
                mPopupLottery.dismiss();
                // The dismiss listener also sets this image, so it is applied twice.
                mLabel.setImageResource(triggleCloseRes);
            } else {
                adapter.setSelectedItem(mSelectedMenuPos);
                mLabel.setImageResource(triggleOpenRes);
                mPopupLottery.showAsDropDown(view, 0, 0);
            }
        }
    }

    /**
     * Marks one item through the adapter, while disMisNew passes -1 to clear the mark. Both
     * refresh the grid right away.
     */
    public void setNewPos(int pos) {
        adapter.setNewItemPos(pos);
        adapter.notifyDataSetChanged();
    }

    public void disMisNew() {
        adapter.setNewItemPos(-1);
        adapter.notifyDataSetChanged();
    }

    public void setMenuDimssCallbak(MenuDimssCallbak callbak) {
        mMenuDimssCallbak = callbak;
    }

    public interface MenuSelectedCallbak {
        public void onMenuSelected(int index, View view);
    }

    // 定义回调接口，用来报告给调用者
    public interface MenuDimssCallbak {
        public void onMenuDimss();
    }
}
