/*
 * Builds a screen of menu rows. initViews binds each row's tap to onClick, which opens push
 * settings, feedback or network diagnosis, the app store page, a phone call or an upgrade dialog.
 * initOthers runs checkUpdateVersion, which reads a cached AppVersion from preferences into the
 * version field and sets the version row's hint text and enabled state. onClick reads that same
 * field, so the upgrade dialog appears only when a cached version was found. A blank, transparent
 * label in the title bar carries a multi-tap entry to a debug page.
 */
package com.lormevio.lottery.theme.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.data.AppVersion;
import com.lormevio.listener.MultiClickListener;
import com.lormevio.lottery.BaseLazyFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.activity.DebugActivity;
import com.lormevio.lottery.user.activity.NetDiagnoActivity;
import com.lormevio.lottery.user.activity.ProductFeedbackActivtiy;
import com.lormevio.lottery.user.activity.PushSettingActivity;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

public class FragmentMore extends BaseLazyFragment implements View.OnClickListener{

    private static final String TAG = "FragmentMore";
    private RelativeLayout rlVersionCheck;
    private TextView tvVersionHint;
    /**
     * Cached update info, or null when preferences hold none. It is written by checkUpdateVersion
     * and read when the version row is tapped.
     */
    private AppVersion version;
    /**
     * Obtained in onCreate, so it is ready before any click, and it supplies the service phone
     * value.
     */
    private AppConfig mConfig;

    public static FragmentMore newInstance() {
        return new FragmentMore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = AppConfig.getInstance(getContext());
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void initViews(View contentView) {
        TextView mLabelCenter = (TextView) contentView.findViewById(R.id.label_center);
        mLabelCenter.setText("更多");
        TextView mLabelRight = (TextView) contentView.findViewById(R.id.label_right);
        // Whitespace text and a transparent background give the label a tappable area that shows
        // nothing.
        mLabelRight.setText("       ");
        mLabelRight.setVisibility(View.VISIBLE);
        mLabelRight.setBackgroundColor(0x00000000);
        // Hidden entry: repeated taps on the invisible right label open the debug page
        mLabelRight.setOnClickListener(new MultiClickListener(8, 500L, 1600L) {

            @Override
            protected void onMultiClick(View v) {
                Intent intent = new Intent(getActivity(), DebugActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            protected void onClickProgress(int num, int duration) {
            }
        });
        contentView.findViewById(R.id.more_push_setting_rl).setOnClickListener(this);
        rlVersionCheck = (RelativeLayout) contentView.findViewById(R.id.more_version_check_rl);
        rlVersionCheck.setOnClickListener(this);
        contentView.findViewById(R.id.more_product_proposal_rl).setOnClickListener(this);
        contentView.findViewById(R.id.more_net_diagno_rl).setOnClickListener(this);
        tvVersionHint = (TextView) contentView.findViewById(R.id.more_version_check_hint);
        contentView.findViewById(R.id.more_enjoy_good_rl).setOnClickListener(this);
        contentView.findViewById(R.id.more_service_phone_rl).setOnClickListener(this);

    }

    @Override
    protected void initOthers() {
        checkUpdateVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_push_setting_rl: {
                gotoPushSettingPage();
                break;
            }
            case R.id.more_version_check_rl: {
                // Guards against a null version. In that case setVersionHint has also disabled the
                // row.
                if (version != null) {
                    DialogUtils.showUpgradeDialog(getActivity(), version);
                }
                break;
            }
            case R.id.more_product_proposal_rl: {
                gotoProductFeedbackPage();
                break;
            }
            case R.id.more_net_diagno_rl: {
                gotoNetDiagnoPage();
                break;
            }
            case R.id.more_enjoy_good_rl: {
                // Connectivity is checked before handing off to the store; when offline a dialog
                // is shown instead.
                if (!Utility.isNetworkAvailable(getContext())) {
                    DialogUtils.showNoNetworkDialog(getContext());
                } else {
                    gotoEnjoyGoodPage();
                }
                break;
            }
            case R.id.more_service_phone_rl: {
                // The getKefuUrl value is passed unchanged to Utility.callPhone.
                String phone = mConfig.getKefuUrl();
                Utility.callPhone(getActivity(), phone);
                break;
            }
            default: {
                break;
            }

        }
    }

    private void gotoPushSettingPage() {
        Intent intent = new Intent(getActivity(), PushSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void gotoProductFeedbackPage() {
        Intent intent = new Intent(getActivity(), ProductFeedbackActivtiy.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void gotoNetDiagnoPage() {
        Intent intent = new Intent(getActivity(), NetDiagnoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void gotoEnjoyGoodPage() {
        try {
            String mAddress = "market://details?id=" + getContext().getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mAddress));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.log(TAG, "您的设备没有安装应用市场");
        }
    }

    private void checkUpdateVersion() {
        // Reads local preferences only, with no network call here. A non-null result counts as a
        // new version.
        version = AppVersion.loadFromPreferences(getContext());
        if (version != null) {
            setVersionHint(true);
        } else {
            setVersionHint(false);
        }
    }

    /**
     * Keeps the hint text and both enabled flags in step. True shows the new-version text and
     * enables the hint and the row; false shows the latest-version text and disables both.
     */
    private void setVersionHint(boolean hasNewVersion) {
        if (hasNewVersion) {
            tvVersionHint.setText(R.string.has_new_version);
            tvVersionHint.setEnabled(true);
            rlVersionCheck.setEnabled(true);
        } else {
            tvVersionHint.setText(R.string.is_latest_version);
            tvVersionHint.setEnabled(false);
            rlVersionCheck.setEnabled(false);
        }
    }
}
