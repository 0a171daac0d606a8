/*
 * Shows the numbers of one joint-purchase ticket. onCreate reads the game id, issue, code text,
 * multiple, draw result and source from the Intent extras. It titles the page with the play name
 * and issue, then passes the records parsed by PriceUtil to a DingdanCodeAdapter on an
 * InnerListView. Tapping the header label closes the screen.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lormevio.adapters.DingdanCodeAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.PriceUtil;

public class HemaiCodeDetailActivity extends BaseActivity implements OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "HemaiCodeDetailActivity";

    public static final String HEMAI_CODE_GID = "key_hemai_code_gid";
    public static final String HEMAI_CODE_QI = "key_hemai_code_qi";
    public static final String HEMAI_CODE_CONTENT = "key_hemai_code_content";
    public static final String HEMAI_CODE_MULTIPLE = "key_hemai_code_multiple";
    public static final String HEMAI_CODE_KAIJIANG = "key_hemai_code_kaijiang";

    public static final String DINGDAN_DETAIL_SOURCE = "DINGDAN_DETAIL_SOURCE";

    private String mLotteryType;
    private String mQi;
    private String mCode;
    private String mMultiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hemai_code_detail);
        setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);

        // getExtras() is used without a check, so the screen must be started with extras; any
        // single missing key just yields null.
        Bundle bundle = getIntent().getExtras();
        mLotteryType = bundle.getString(HEMAI_CODE_GID);
        mQi = bundle.getString(HEMAI_CODE_QI);
        mCode = bundle.getString(HEMAI_CODE_CONTENT);
        mMultiple = bundle.getString(HEMAI_CODE_MULTIPLE);
        String mKaijiang = bundle.getString(HEMAI_CODE_KAIJIANG);
        String hemaiCodeSource = bundle.getString(DINGDAN_DETAIL_SOURCE);

        // The multiple is filled only when given, e.g. "3" becomes "3 倍"; otherwise the layout's
        // own text stays.
        if (mMultiple != null)
            ((TextView) findViewById(R.id.multiple)).setText(mMultiple + " 倍");

        ((TextView) findViewById(R.id.label_center)).setText("查看");

        findViewById(R.id.label_center).setOnClickListener(this);

        TextView tvHemaiCodeTitle = (TextView) findViewById(R.id.hemai_code_title);
        InnerListView hemaiCodeListView = (InnerListView) findViewById(R.id.hemai_num_list);

        // A missing issue appears as "null" in the title.
        tvHemaiCodeTitle.setText(LotteryLookup.getPlayName(mLotteryType) + "  " + "第" + mQi + "期");
        DingdanCodeAdapter hemaiAdapter = new DingdanCodeAdapter(this, PriceUtil.parseRecords(mCode, mLotteryType), mKaijiang);

        hemaiCodeListView.setAdapter(hemaiAdapter);
        // Only source "9" turns on vertical layout, and it is set on the same adapter after
        // setAdapter.
        if ("9".equals(hemaiCodeSource)) {

            hemaiAdapter.setNeedVertical(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.label_center:
            this.finish();
            break;

        default:
            break;
        }
    }
}
