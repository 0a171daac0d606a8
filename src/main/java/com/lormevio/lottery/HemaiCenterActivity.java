/*
 * Shows the joint-purchase center screen by setting its layout, with no other logic.
 */
package com.lormevio.lottery;

import android.os.Bundle;

public class HemaiCenterActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hemai_center);
    }

}
