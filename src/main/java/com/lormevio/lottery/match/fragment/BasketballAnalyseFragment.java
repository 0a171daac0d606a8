/*
 * Hosts two child fragments for one item behind a pair of text toggles, swapping which child fills
 * the fragment_analyse container. initViews creates both children, hands each the item id, and
 * shows the child for the stored selection. onClick records the chosen index in mType and calls
 * showChage, which restyles both toggles and replaces the container content. setItemId has to be
 * called before initViews, because the id reaches the children only there.
 */
package com.lormevio.lottery.match.fragment;

import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.PbpBBAnalyseFragment;
import com.lormevio.lottery.PbpBBPkFragment;
import com.lormevio.lottery.R;

public class BasketballAnalyseFragment extends BaseLazyFragment implements View.OnClickListener
{
    private static final String TAG = "BasketballAnalyseFragme";
    private TextView mJbView;
    private TextView mShilView;
    /**
     * Copied into both children only inside initViews, so a call to setItemId after that does not
     * reach them.
     */
    private String mItemId;
    /**
     * 0 selects the jibenmian toggle with the analyse child, 1 selects the shilimian toggle with
     * the pk child.
     */
    private int mType = 0;
    private PbpBBPkFragment mPkFragment;
    private PbpBBAnalyseFragment mAnalyseFragment;

    public void setItemId(String itemId){
        mItemId = itemId;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_basketball_analyse;
    }

    @Override
    protected void initViews(View mContentView) {
        mJbView = (TextView) mContentView.findViewById(R.id.jibenmian);
        mJbView.setOnClickListener(this);
        mShilView = (TextView) mContentView.findViewById(R.id.shilimian);
        mShilView.setOnClickListener(this);

        mPkFragment = new PbpBBPkFragment();
        mAnalyseFragment = new PbpBBAnalyseFragment();
        mPkFragment.setItemId(mItemId);
        mAnalyseFragment.setItemId(mItemId);
        // Applies the stored selection, so the first view shows type 0 unless onClick changed
        // mType earlier on this instance.
        showChage(mType);
    }

    /**
     * Each branch highlights one toggle, resets the other and replaces the container content, so
     * only one child sits in fragment_analyse at a time; any type other than 0 or 1 changes
     * nothing.
     */
    private void showChage(int type){
        switch (type){
            case 0:
                mJbView.setBackgroundResource(R.drawable.basket_rect_select_bg);
                mJbView.setTextColor(getResources().getColor(R.color.title_odds_sel_color));
                mShilView.setBackgroundResource(R.drawable.basket_rect_nomal_bg);
                mShilView.setTextColor(getResources().getColor(R.color.title_odds_normal_color));
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_analyse, mAnalyseFragment).commit();
                break;
            case 1:
                mShilView.setBackgroundResource(R.drawable.basket_rect_select_bg);
                mShilView.setTextColor(getResources().getColor(R.color.title_odds_sel_color));
                mJbView.setBackgroundResource(R.drawable.basket_rect_nomal_bg);
                mJbView.setTextColor(getResources().getColor(R.color.title_odds_normal_color));
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_analyse, mPkFragment).commit();
                break;
        }
    }

    @Override
    protected void initOthers() {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.jibenmian:
                mType = 0;
                showChage(mType);
                break;

            case R.id.shilimian:
                mType = 1;
                showChage(mType);
                break;
        }
    }

}
