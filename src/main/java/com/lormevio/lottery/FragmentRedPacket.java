/*
 * Shows the red packet screen: onCreate only defers to the base class, and onCreateView inflates
 * fragment_redpacket with no parent and returns it as the fragment's view.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 红包Fragment
 */
public class FragmentRedPacket extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redpacket, null);
        return view;
    }
}
