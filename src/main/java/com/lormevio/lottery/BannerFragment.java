/*
 * Shows one banner image chosen from a list of BannerInfo entries and opens that banner's link
 * when it is tapped. The list comes from the factory, from updateBannerDatas, or from
 * BannerControl when the view is created and no list is held. The position always comes from the
 * arguments Bundle read in onCreate, and it wraps around the list. setBannerData writes to
 * mImageView, so it needs onCreateView to have run first.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BannerInfo;
import com.lormevio.database.BannerControl;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class BannerFragment extends Fragment {
    private static final String TAG = "BannerFragment";
    private static final boolean DEBUG = false;
    public static final String SHARED_FILE_NAME = "AppStartInfo";
    private ArrayList<BannerInfo> datas;

    private ImageView mImageView;

    private static final String ARG_POSITION = "position";


    private int position;

    private BannerInfo mBanner;

    private SharedPreferences mSp;

    private SharedPreferences.Editor mEditor;

    private ImageOptions defaultOptions;

    /**
     * Empty constructor required for fragment subclasses
     */
    public BannerFragment() {
        // Gives the fragment an empty arguments Bundle, so getArguments() in onCreate is not null
        // when the system recreates it through this constructor; position then reads as 0.
        setArguments(new Bundle());
    }

    /**
     * The list is held only in this field and not in the arguments, so a recreated fragment starts
     * with datas null and loads its banners in onCreateView. The position parameter is not stored
     * here; newInstance puts it in the arguments.
     */
    @SuppressLint("ValidFragment")
    public BannerFragment(int position, ArrayList<BannerInfo> banners) {
        this.datas = banners;
        defaultOptions = ImageOptions.create(R.drawable.bannerdefault, R.drawable.bannerdefault);
    }

    public static BannerFragment newInstance(int position, ArrayList<BannerInfo> banners) {
        BannerFragment f = new BannerFragment(position, banners);

        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.banner_item, container, false);
        mImageView = (ImageView) layout.findViewById(R.id.banner_img);
        // Uses the stored banners when none were passed in, or when the fragment was recreated.
        if (datas == null) {
            datas = BannerControl.getInstance(getActivity()).getBanners();
        }
        setBannerData();
        return layout;
    }

    private void setBannerData() {
        if (datas == null || datas.size() == 0) {
            // An empty BannerInfo keeps mBanner non-null, so the code below needs no null checks.
            mBanner = new BannerInfo();
        } else {
            // The modulo wraps the index onto the list, e.g. position 7 with 3 banners shows index
            // 1.
            mBanner = datas.get(position % datas.size());
        }
        // Order of preference: the in-memory drawable first, then the remote image URL, then the
        // bundled default.
        if (mBanner.getDrawable() != null) {
            mImageView.setImageDrawable(mBanner.getDrawable());
        } else {
            String bannerUrl = mBanner.getImageUrl();
            if (!TextUtils.isEmpty(bannerUrl)) {
                ImageLoaderUtil.loadImage(
                        mImageView, bannerUrl, defaultOptions
                );
            } else {
                mImageView.setImageResource(R.drawable.bannerdefault);
            }
        }

        final String title = mBanner.getTitle();
        // The listener reads mBanner when clicked, while title is fixed when the listener is set;
        // each setBannerData call installs a fresh listener.
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap does nothing without a target URL; the analytics event is sent only when
                // an event id exists, and it is sent before the page opens.
                if (!TextUtils.isEmpty(mBanner.getBannerUrl())) {
                    if (!TextUtils.isEmpty(mBanner.getEvid())) {
                        AnalyticsHelper.onEvent(getActivity(), mBanner.getEvid());
                    }
                    Utility.openWebPage(getActivity(), mBanner.getBannerUrl(), title);
                }
            }
        });
    }

    /**
     * Must be called after onCreateView, because setBannerData writes to mImageView.
     */
    public void updateBannerDatas(ArrayList<BannerInfo> banners) {
        this.datas = banners;
        setBannerData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
