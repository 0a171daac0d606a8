/*
 * Inflates a layout with two vertical lists, each filled by its own FootballBallZhengrongAdapter
 * from a raw string. It swaps each list with its no-data placeholder depending on whether that
 * string is empty. The constructor inflates and wires every child view once through intView. After
 * that, updateAlldata can be called any number of times: it only toggles visibility and passes
 * non-empty strings to the adapters. A separate explanatory view is shown or hidden by the second
 * string alone.
 */
package com.lormevio.lottery.match.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lormevio.lottery.R;
import com.lormevio.lottery.match.adapter.FootballBallZhengrongAdapter;

public class MatchAnalysezrView  extends LinearLayout {
    private Context context ;
    private RecyclerView zhenrongRecyclerview, shangtingRecyclerview;
    private View zhengrongNodata, shangtingNodata, shuoming;
    private FootballBallZhengrongAdapter zhengrongAdapter, shangtingAdapter;

    public MatchAnalysezrView(Context context) {
        this(context, null);
    }

    public MatchAnalysezrView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchAnalysezrView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, which is why intView must run afterwards for its findViewById lookups to
        // succeed.
        LayoutInflater.from(context).inflate(R.layout.layout_zhengrong_item,this);
        intView();
    }

    private void intView() {
        zhenrongRecyclerview = (RecyclerView) findViewById(R.id.zhenrong_recyclerview);
        zhenrongRecyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is disabled on both lists, so they do not take part in an enclosing
        // scrolling parent's nested-scroll handling.
        zhenrongRecyclerview.setHasFixedSize(false);
        zhenrongRecyclerview.setNestedScrollingEnabled(false);
        zhengrongNodata = findViewById(R.id.nodata_zhenrong);

        shangtingRecyclerview = (RecyclerView) findViewById(R.id.st_recycler);
        shangtingRecyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        shangtingRecyclerview.setNestedScrollingEnabled(false);
        shangtingRecyclerview.setHasFixedSize(false);
        shangtingNodata = findViewById(R.id.nodata_shangtin);
        shuoming = findViewById(R.id.shuoming_layout);
        // Both lists use the same adapter type but separate instances, so resetting one list's
        // data never touches the other.
        zhengrongAdapter = new FootballBallZhengrongAdapter(context);
        zhenrongRecyclerview.setAdapter(zhengrongAdapter);

        shangtingAdapter = new FootballBallZhengrongAdapter(context);
        shangtingRecyclerview.setAdapter(shangtingAdapter);

    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either input shows that section's placeholder
     * and leaves its adapter's previous data untouched.
     */
    public void updateAlldata(String zhengrong, String shangtin) {
        if (TextUtils.isEmpty(zhengrong)) {
            zhenrongRecyclerview.setVisibility(View.GONE);
            zhengrongNodata.setVisibility(View.VISIBLE);
        } else {
            zhengrongNodata.setVisibility(View.GONE);
            zhenrongRecyclerview.setVisibility(View.VISIBLE);
            zhengrongAdapter.resetData(zhengrong);
        }
        if (TextUtils.isEmpty(shangtin)) {
            shangtingRecyclerview.setVisibility(View.GONE);
            shangtingNodata.setVisibility(View.VISIBLE);
        } else {
            shangtingRecyclerview.setVisibility(View.VISIBLE);
            shangtingNodata.setVisibility(View.GONE);
            shangtingAdapter.resetData(shangtin);
        }
        // The explanatory view depends only on the second string; the first string has no effect
        // on it.
        if (TextUtils.isEmpty(shangtin)) {
            shuoming.setVisibility(View.GONE);
        } else {
            shuoming.setVisibility(View.VISIBLE);
        }
    }
}
