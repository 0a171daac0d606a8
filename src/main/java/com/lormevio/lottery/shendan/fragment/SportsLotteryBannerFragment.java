/*
 * Shows one image page of a sports lottery banner carousel, taking its entry from a shared list by
 * page position. newInstance stores position and list as arguments, onCreate reads them and
 * prepares the default image options, and onCreateView inflates the page and calls setBannerData,
 * which loads the image and wires a click that opens the entry's web page. updateBanner replaces
 * the list and reapplies it to the existing view, so it must run after onCreateView.
 */
package com.lormevio.lottery.shendan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.SportsLotteryBanner;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class SportsLotteryBannerFragment extends BaseFragment {
    private static final String TAG = "SportsLotteryBannerFragment";
    private static final String BANNER_POSITION = "banner_position";
    private static final String BANNER_DATA = "banner_data";
    private ImageView imageView;
    private int position;
    private List<SportsLotteryBanner> bannerDatas;
    /**
     * The entry currently shown; the click listener reads this field when clicked, so a later
     * updateBanner also changes where a click leads.
     */
    private SportsLotteryBanner banner;
    private ProgressBar progressBar;
    private ImageOptions defaultOptions;

    public SportsLotteryBannerFragment() {
    }

    public static SportsLotteryBannerFragment newInstance(int position, ArrayList<SportsLotteryBanner> bannerDatas) {
        SportsLotteryBannerFragment fragment = new SportsLotteryBannerFragment();
        Bundle args = new Bundle();
        args.putInt(BANNER_POSITION, position);
        args.putParcelableArrayList(BANNER_DATA, bannerDatas);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt(BANNER_POSITION, 0);
            bannerDatas = args.getParcelableArrayList(BANNER_DATA);
        }
        // Built here because onCreate runs before onCreateView, and setBannerData needs these
        // options when it loads the image.
        defaultOptions = ImageOptions.create(R.drawable.god_banner_default, R.drawable.god_banner_default);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_item_sportslotterybanner, container, false);
        imageView = (ImageView)contentView.findViewById(R.id.sportslotterybanner_img);
        progressBar = (ProgressBar) contentView.findViewById(R.id.sportslotterybanner_progress);
        setBannerData();
        return contentView;
    }

    public void updateBanner(List<SportsLotteryBanner> bannerDatas) {
        banner = null;
        this.bannerDatas = bannerDatas;
        setBannerData();
    }

    private void setBannerData() {
        if (bannerDatas == null || bannerDatas.size() == 0) {
            // A null or empty list yields a blank SportsLotteryBanner, so the loader and click
            // handler still get an object to read.
            banner = new SportsLotteryBanner();
        } else {
            // Wraps the position over the list size, e.g. position 5 with 3 entries shows index 2,
            // so more pages than entries repeat the list.
            banner = bannerDatas.get(position % bannerDatas.size());
        }
        String url = banner.getImageUrl();
        ImageLoaderUtil.loadImage(imageView, url,defaultOptions );
        // Each call sets a new listener in place of the previous one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.openWebPage(getActivity(), banner.getUrl(), banner.getTitle());
                Logger2.log(TAG, "url = " + banner.getUrl() + "\ntitle = " + banner.getTitle());
            }
        });
    }

}
