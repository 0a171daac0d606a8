/*
 * Shows three playing cards, each drawn as a suit image plus a rank label, in a layout inflated
 * once at construction. setResult splits a comma-separated string into card codes. The first
 * character of each code picks the suit drawable through getTypeByCode, and the rest becomes the
 * rank label through getNumByCode. An empty string resets all three cards to a hidden suit and a
 * question mark. setPokeBg restyles the three card containers and is independent of setResult.
 */
package com.lormevio.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;

public class PK3ResultShow extends LinearLayout {

    private ImageView mType1, mType2, mType3;
    private TextView mNum1, mNum2, mNum3;
    private View mView1, mView2, mView3;
    /**
     * Minimum number of comma-separated codes setResult needs before it changes any card.
     */
    public static final int MAX_LEN = 3;
    private Context mContext;

    public PK3ResultShow(Context context) {
        super(context);
        initView(context);
    }

    public PK3ResultShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PK3ResultShow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each instance loads the digit typeface from assets again and applies it to the three rank
     * views. The layout is inflated with a null parent and then added as a child, so the root's
     * layout parameters are not taken from its XML; addView gives it this LinearLayout's defaults.
     */
    private void initView(Context context) {
        mContext = context;
        AssetManager mgr = context.getAssets();//得到AssetManager
        Typeface tf = Typeface.createFromAsset(mgr, "fonts/pocknum.ttf");//根据路径得到Typeface

        LinearLayout mainView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pk3_resultshow_view, null);
        mView1 = mainView.findViewById(R.id.pk3_resultshow_1);
        mView2 = mainView.findViewById(R.id.pk3_resultshow_2);
        mView3 = mainView.findViewById(R.id.pk3_resultshow_3);

        mType1 = (ImageView) mainView.findViewById(R.id.pk3_typeimg1);
        mType2 = (ImageView) mainView.findViewById(R.id.pk3_typeimg2);
        mType3 = (ImageView) mainView.findViewById(R.id.pk3_typeimg3);
        mNum1 = (TextView) mainView.findViewById(R.id.pk3_typenum1);
        mNum1.setTypeface(tf);
        mNum2 = (TextView) mainView.findViewById(R.id.pk3_typenum2);
        mNum2.setTypeface(tf);
        mNum3 = (TextView) mainView.findViewById(R.id.pk3_typenum3);
        mNum3.setTypeface(tf);
        addView(mainView);
    }

    /**
     * A shorter input such as "105,213" returns without touching the views, so the previous cards
     * stay shown. Each of the first three parts must be at least one character long, or substring
     * throws. Example: "105,213,301" gives suit codes 1, 2 and 3 with ranks "5", "K" and "A".
     * Parts after the third are ignored.
     */
    public void setResult(String result) {
        if (TextUtils.isEmpty(result)) {
            mType1.setVisibility(GONE);
            mType2.setVisibility(GONE);
            mType3.setVisibility(GONE);
            mNum1.setText("   ?");
            mNum2.setText("   ?");
            mNum3.setText("   ?");
            return;
        }
        String[] vaues = result.split(",");
        if (vaues == null || vaues.length < MAX_LEN) {
            return;
        }
        mType1.setVisibility(VISIBLE);
        mType2.setVisibility(VISIBLE);
        mType3.setVisibility(VISIBLE);
        String first = vaues[0].substring(0, 1);
        mType1.setImageResource(getTypeByCode(first));
        first = vaues[1].substring(0, 1);
        mType2.setImageResource(getTypeByCode(first));
        first = vaues[2].substring(0, 1);
        mType3.setImageResource(getTypeByCode(first));
        // A rank code of exactly "10" selects the separate num10 dimension for text size. The size
        // is set on every call, so a card that last showed 10 returns to the normal size.
        mNum1.setText(getNumByCode(vaues[0].substring(1)));
        if ("10".equals(vaues[0].substring(1))) {
            mNum1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.pk3_top_num10_size));
        } else {
            mNum1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.pk3_top_num_size));
        }
        mNum2.setText(getNumByCode(vaues[1].substring(1)));
        if ("10".equals(vaues[1].substring(1))) {
            mNum2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.pk3_top_num10_size));
        } else {
            mNum2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.pk3_top_num_size));
        }
        mNum3.setText(getNumByCode(vaues[2].substring(1)));
        if ("10".equals(vaues[2].substring(1))) {
            mNum3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.pk3_top_num10_size));
        } else {
            mNum3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.pk3_top_num_size));
        }
    }

    /**
     * Maps suit codes "1" to "4" to four small suit drawables; any other code returns 0.
     */
    private int getTypeByCode(String code) {
        if ("1".equals(code)) {
            return R.drawable.pk_spade_small;
        }
        if ("2".equals(code)) {
            return R.drawable.pk_heart_small;
        }
        if ("3".equals(code)) {
            return R.drawable.pk_club_small;
        }
        if ("4".equals(code)) {
            return R.drawable.pk_diomand_small;
        }

        return 0;
    }

    /**
     * Codes 01, 11, 12 and 13 become A, J, Q and K. "10" is matched before the fallback because
     * stripping zeros would turn it into "1". Other codes drop every zero, so "05" becomes "5".
     */
    private String getNumByCode(String code) {
        if ("01".equals(code)) {
            return "A";
        }
        if ("11".equals(code)) {
            return "J";
        }
        if ("12".equals(code)) {
            return "Q";
        }
        if ("13".equals(code)) {
            return "K";
        }
        if ("10".equals(code)) {
            return "10";
        }
        return code.replace("0", "");
    }

    /**
     * Applies the same background resource to all three card containers.
     */
    public void setPokeBg(int resId) {
        mView1.setBackgroundResource(resId);
        mView2.setBackgroundResource(resId);
        mView3.setBackgroundResource(resId);
    }
}
