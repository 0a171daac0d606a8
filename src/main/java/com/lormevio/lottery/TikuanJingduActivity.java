/*
 * Shows the progress of one withdrawal as a three-step screen. The caller builds the launch intent
 * with getStartIntent, and onCreate reads the data back and maps its numeric status to a step
 * number pg. It then colours the step images and labels and fills in the amount, order number and
 * times. formatDateTime turns server timestamps into short labels for the request time and for the
 * final or predicted time of step 3. Missing data closes the screen before any view is set up.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.TikuanJingduData;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TikuanJingduActivity extends BaseActivity {
    private static final String TAG = "TikuanJingduActivity";
    private static final boolean DEBUG = false;

    private static final String FLAG_FROM_TIKUAN_SUCCESS = "FLAG_FROM_TIKUAN_SUCCESS";
    private static final String FLAG_TIKUAN_JINDU_DATA = "FLAG_TIKUAN_JINDU_DATA";

    /**
     * Returns 今天 or 明天 plus HH:mm when the time falls on today or tomorrow by the device clock,
     * and otherwise MM-dd HH:mm; an empty input gives an empty string. pFormatStr must describe
     * the input, since all three conversions read the input with that pattern.
     */
    private static String formatDateTime(String pPredictTime, String pFormatStr) {
        String ret;
        if (TextUtils.isEmpty(pPredictTime)) {
            ret = "";
        } else {
            String predictHour = Utility.convertDateFormat(pFormatStr, "HH:mm", pPredictTime);
            String predictDay = Utility.convertDateFormat(pFormatStr, "yyyy-MM-dd", pPredictTime);
            // Both day strings come from one Calendar, so tomorrow is today's instant plus one
            // day, which also rolls over month and year ends.
            Calendar c = Calendar.getInstance();
            String today = "" + DateFormat.format("yyyy-MM-dd", c.getTime());
            c.add(Calendar.DATE, 1);
            String tomorrow = "" + DateFormat.format("yyyy-MM-dd", c.getTime());
            if (today.equals(predictDay)) {
                ret = "今天" + predictHour;
            } else if (tomorrow.equals(predictDay)) {
                ret = "明天" + predictHour;
            } else {
                ret = Utility.convertDateFormat(pFormatStr, "MM-dd HH:mm", pPredictTime);
            }
        }
        return ret;
    }

    /**
     * The data is read back with getSerializableExtra, so TikuanJingduData travels as a
     * Serializable extra under FLAG_TIKUAN_JINDU_DATA.
     */
    public static Intent getStartIntent(Context pContext, TikuanJingduData pData, boolean pIsFromTikuanSuccess) {
        Intent ret = new Intent(pContext, TikuanJingduActivity.class);
        ret.putExtra(FLAG_FROM_TIKUAN_SUCCESS, pIsFromTikuanSuccess);
        ret.putExtra(FLAG_TIKUAN_JINDU_DATA, pData);
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tikuanjingdu);
        getIntent().getBooleanExtra(FLAG_FROM_TIKUAN_SUCCESS, false);
        TikuanJingduData jingduData = (TikuanJingduData) getIntent().getSerializableExtra(FLAG_TIKUAN_JINDU_DATA);
        // Without the data there is nothing to show, so the screen closes before any view is
        // touched.
        if (jingduData == null) {
            finish();
            return;
        }
        TextView labelCenter = (TextView) findViewById(R.id.label_center);
        labelCenter.setText("提款详情");
        // The title label doubles as the back control.
        labelCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tikuanJine = (TextView) findViewById(R.id.tikuan_jine);
        TextView pg1_time = (TextView) findViewById(R.id.pg1_time);
        ImageView pg2_img = (ImageView) findViewById(R.id.pg2_img);
        TextView pg2_label = (TextView) findViewById(R.id.pg2_label);

        ImageView pg3_img = (ImageView) findViewById(R.id.pg3_img);
        TextView pg3_label = (TextView) findViewById(R.id.pg3_label);
        TextView pg3_time = (TextView) findViewById(R.id.pg3_time);
        TextView tvKefuPhone = (TextView) findViewById(R.id.tv_kefu_phone);
        TextView pg1_dingdanhao = (TextView) findViewById(R.id.pg1_dingdanhao);
        TextView tv_reason = (TextView) findViewById(R.id.pg3_cause);

        // pg is the furthest step reached: 1 for a fresh request, 3 for any other code still in
        // progress, and 4 for a finished request, whether it succeeded or failed. A status that
        // does not parse stays -1 and so lands in the pg = 3 branch. For example, an empty success
        // field shows step 2 highlighted and a predicted finish time.
        int tikuanState = -1;
        boolean isTikuanFailed = false;
        int pg = 1;
        String failedCause = null;
        try {
            tikuanState = Integer.parseInt(jingduData.getSuccess());
        } catch (Exception e) {
            //empty
        }
        // Codes 2, 3, 6 and 13 end the flow as failures, each with a cause text for step 3; codes
        // 1, 5, 8 and 12 end it as a success.
        if (tikuanState == 2 || tikuanState == 6 || tikuanState == 13 || tikuanState == 3) {
            isTikuanFailed = true;
            pg = 4;/*用于显示 流程进度图片结果*/
            if (tikuanState == 2) {
                failedCause = "提款信息错误";
            } else if (tikuanState == 3) {
                failedCause = "银行处理失败";
            } else if (tikuanState == 6 || tikuanState == 13) {
                failedCause = "银行卡批付失败";
            }
        } else if (tikuanState == 1 || tikuanState == 5 || tikuanState == 8 || tikuanState == 12) {
            pg = 4;/*用于显示 流程进度图片结果*/
        }
        // 提款申请      已受理-未开始处理      已受理-处理中      提款成功
        else if (tikuanState == 0) {
            pg = 1;
        } else {
            pg = 3;
        }

        // Numeric amounts get two decimals, so 12.5 becomes 12.50; if parsing throws, the raw
        // value is shown as received.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        try {
            tikuanJine.setText("" + df.format(Double.valueOf(jingduData.getMoney())));
        } catch (Exception e) {
            tikuanJine.setText("" + jingduData.getMoney());
        }
        pg1_time.setText(formatDateTime(jingduData.getCashdate(), "yyyy-MM-dd HH:mm:ss"));
        pg1_dingdanhao.setText("订单号： " + jingduData.getCashid());
        // Step 2 counts as reached only for pg 3 or 4, which switches its image and darkens its
        // label.
        pg2_img.setImageResource(pg > 2 ? R.drawable.ic_tikuan_pg21 : R.drawable.ic_tikuan_pg20);
        pg2_label.setTextColor(pg > 2 ? 0xFF333333 : 0xFF666666);

        // For pg below 4, the step-3 image, label and reason keep their layout defaults.
        if (pg == 4 && !isTikuanFailed) {
            //提款成功
            pg3_img.setImageResource(R.drawable.ic_tikuan_pg31);
            pg3_label.setTextColor(0xFF333333);

            tv_reason.setVisibility(View.GONE);

        } else if (pg == 4 && isTikuanFailed) {
            //提款失败
            pg3_img.setImageResource(R.drawable.ic_tikuan_pg32);
            pg3_label.setText("提款失败");
            pg3_label.setTextColor(0xFF333333);
            if (!TextUtils.isEmpty(failedCause)) {
                tv_reason.setText(failedCause);
                tv_reason.setVisibility(View.VISIBLE);
            }
        }

        // Finished requests show the confirmation time, parsed with seconds. Pending ones show 预计
        // plus the predicted time, whose input format has no seconds.
        if (pg == 4) {
            pg3_time.setText(formatDateTime(jingduData.getChisconfdate(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            pg3_time.setText("预计" + formatDateTime(jingduData.getCpredicttime(), "yyyy-MM-dd HH:mm"));
        }

        tvKefuPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from AppConfig on every tap rather than once at creation.
                String callNo = AppConfig.getInstance(TikuanJingduActivity.this).getKefuUrl();
                Utility.callPhone(TikuanJingduActivity.this, callNo);
            }
        });

    }
}
