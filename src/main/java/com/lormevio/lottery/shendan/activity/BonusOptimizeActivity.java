/*
 * Shows the bonus optimization screen: on creation it inflates its layout and sets the centre
 * title label to a fixed text, with no other behavior.
 */
package com.lormevio.lottery.shendan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;

/**
 * 奖金优化页面
 */
public class BonusOptimizeActivity extends BaseActivity{

    private TextView mLabel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only finds views in the
        // current content view.
        setContentView(R.layout.activity_bonus_optimize);
        initView();
    }

    /**
     * 初始化控件相关
     */
    private void initView(){
        mLabel=(TextView)findViewById(R.id.label_center);
        mLabel.setText("优化原单");
    }
}
