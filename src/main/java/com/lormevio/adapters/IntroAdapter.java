/*
 * Supplies a pager with five fixed intro pages, built once in the constructor and returned by
 * position from getItem. Each page is a FirstIntroPage given a drawable resource under the "id"
 * argument, and list order sets page order.
 */
package com.lormevio.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lormevio.interfaces.IntroImagClickCallback;
import com.lormevio.intro.BaseIntroPage;
import com.lormevio.intro.FirstIntroPage;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

public class IntroAdapter extends LormeVioFragmentPagerAdapter {
	/**
	 * Holds the pages in display order; getCount is its size, five.
	 */
	List<BaseIntroPage> fragments = new ArrayList<BaseIntroPage>();

	public IntroAdapter(FragmentManager fm, IntroImagClickCallback callback) {
		super(fm);
		FirstIntroPage p = new FirstIntroPage();
		Bundle b = new Bundle();
		b.putInt("id", R.drawable.n_intro_1);
		p.setArguments(b);

		FirstIntroPage p1 = new FirstIntroPage();
		Bundle b1 = new Bundle();
		b1.putInt("id", R.drawable.n_intro_2);
		p1.setArguments(b1);

		FirstIntroPage p2 = new FirstIntroPage();
		Bundle b2 = new Bundle();
		b2.putInt("id", R.drawable.n_intro_3);
		p2.setArguments(b2);

		FirstIntroPage p3 = new FirstIntroPage();
		Bundle b3 = new Bundle();
		b3.putInt("id", R.drawable.n_intro_4);
		p3.setArguments(b3);

		// Only the fifth page gets setClickView and the click callback, so it is the only page
		// handed the caller's callback.
		FirstIntroPage p4 = new FirstIntroPage();
		Bundle b4 = new Bundle();
		b4.putInt("id", R.drawable.n_intro_5);
		p4.setArguments(b4);
		p4.setClickView(R.drawable.n_intro_5);
		p4.setDeleteback(callback);

		fragments.add(p);
		fragments.add(p1);
		fragments.add(p2);
		fragments.add(p3);
		fragments.add(p4);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
