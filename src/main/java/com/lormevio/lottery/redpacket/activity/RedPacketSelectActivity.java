/*
 * Shows a red packet picker built from a RedPacketSelect passed in the launching Intent. It splits
 * the packets into a clickable list of available ones and a display-only list of unavailable ones,
 * both inside one scroll view. onCreate must run handleIntent before initViews and
 * setRedPacketData, because filling the lists needs both the parcelled data and the bound views.
 * Tapping an available row moves the tick mark directly in the row views, then finishes after a
 * short delay with the chosen RedPacketInfo as the result. The "not use" button clears the tick
 * and returns RESULT_OK with no extra, while tapping the title just closes the page.
 */
package com.lormevio.lottery.redpacket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.redpacket.adapter.RedPacketSelectAdapter;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.redpacket.data.RedPacketSelect;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.recycleview.DividerListItemDecoration;
import com.lormevio.recycleview.RecyclerViewScrollListener;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;

import java.util.List;

public class RedPacketSelectActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Read from the "redpacket_select" extra. When it is null, setRedPacketData fills neither list
     * and only resets the scroll.
     */
    private RedPacketSelect redPacketSelect;

    /**
     * Id of the packet already chosen, read from "redpacket_id". It marks the starting selection
     * only when the usable adapter is first created.
     */
    private String redpacketId;

    private NestedScrollView scrollView;
    private RelativeLayout rlUsable;
    private RecyclerView usableListView;
    private RedPacketSelectAdapter usableAdapter;

    private RelativeLayout rlUnusable;
    private RecyclerView unusableListView;
    private RedPacketSelectAdapter unusableAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_select);
        handleIntent(getIntent());
        initViews();
        setRedPacketData();
    }

    /**
     * A null intent leaves both fields null, which setRedPacketData treats as nothing to show.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            redpacketId = intent.getStringExtra("redpacket_id");
            redPacketSelect = intent.getParcelableExtra("redpacket_select");
        }
    }

    private void initViews() {
        TextView tvCenter = findViewById(R.id.label_center);
        tvCenter.setText("选择红包");
        tvCenter.setOnClickListener(this);
        findViewById(R.id.redpacket_help).setOnClickListener(this);
        findViewById(R.id.redpacket_not_use).setOnClickListener(this);

        scrollView = findViewById(R.id.redpacket_scrollview);

        // usable
        rlUsable = findViewById(R.id.redpacket_usable_title_rl);
        usableListView = findViewById(R.id.redpacket_usable_listview);

        // unusable
        rlUnusable = findViewById(R.id.redpacket_unusable_title_rl);
        unusableListView = findViewById(R.id.redpacket_unusable_listview);

        usableListView.setHasFixedSize(true);
        unusableListView.setHasFixedSize(true);

        usableListView.addOnScrollListener(new RecyclerViewScrollListener());
        unusableListView.addOnScrollListener(new RecyclerViewScrollListener());


        usableListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        unusableListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // list item divider
        usableListView.addItemDecoration(new DividerListItemDecoration(this, 1,
                R.drawable.divider_space_redpacket));
        unusableListView.addItemDecoration(new DividerListItemDecoration(this, 1,
                R.drawable.divider_space_redpacket));

        // With nested scrolling off, the outer NestedScrollView scrolls both lists together as one
        // page instead of each list scrolling inside its own area.
        usableListView.setNestedScrollingEnabled(false);
        unusableListView.setNestedScrollingEnabled(false);
    }


    private void setRedPacketData() {
        if (redPacketSelect != null) {
            List<RedPacketInfo> usableList = redPacketSelect.getAvailableList();
            updateUsableRedpacket(usableList);

            List<RedPacketInfo> unusableList = redPacketSelect.getUnavailableList();
            updateUnusableRedpacket(unusableList);
        }

        // Runs after both sections are filled, so the page starts at its first visible section.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_center:

                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
                break;
            case R.id.redpacket_help:
                Utility.openWebPage(this, UrlConfig.hbHelpUrl, "红包说明");
                break;
            case R.id.redpacket_not_use:
                // 重置可用红包列表的选中状态
                if (usableAdapter != null) {
                    // -1 means the adapter has no selected row, so there is no tick to clear.
                    int prePos = usableAdapter.getSelectRedPosition();
                    if (prePos != -1) {
                        updateItemSelectState(usableListView, prePos, false);
                    }
                }

                // Returns RESULT_OK with no Intent, unlike a row pick, which attaches
                // "redpacket_info".
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * A null or empty list hides both the section header and the list. The first real data builds
     * the adapter with type 4, wires it to this activity's onItemClick and preselects redpacketId.
     * Later calls only swap the data through refresh, so the preselection is applied once.
     */
    private void updateUsableRedpacket(List<RedPacketInfo> usableList) {
        if (usableList != null && !usableList.isEmpty()) {
            rlUsable.setVisibility(View.VISIBLE);
            usableListView.setVisibility(View.VISIBLE);

            if (usableAdapter == null) {
                usableAdapter = new RedPacketSelectAdapter(4, usableList);
                usableAdapter.setOnItemClickListener(this);
                // 设置选中状态(若有)
                if (!TextUtils.isEmpty(redpacketId)) {
                    usableAdapter.setSelectRedPacketId(redpacketId);
                }
                usableListView.setAdapter(usableAdapter);
            } else {
                usableAdapter.refresh(usableList);
            }
        } else {
            rlUsable.setVisibility(View.GONE);
            usableListView.setVisibility(View.GONE);
        }
    }

    private void updateUnusableRedpacket(List<RedPacketInfo> unusableList) {
        if (unusableList != null && !unusableList.isEmpty()) {
            rlUnusable.setVisibility(View.VISIBLE);
            unusableListView.setVisibility(View.VISIBLE);

            if (unusableAdapter == null) {
                // No click listener is set here, so rows in this list never reach onItemClick.
                unusableAdapter = new RedPacketSelectAdapter(5, unusableList);
                unusableListView.setAdapter(unusableAdapter);
            } else {
                unusableAdapter.refresh(unusableList);
            }
        } else {
            rlUnusable.setVisibility(View.GONE);
            unusableListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (adapter instanceof RedPacketSelectAdapter) {
            // Only the adapter built with type 4, the usable list, drives selection; clicks from
            // other adapters are ignored.
            if (((RedPacketSelectAdapter) adapter).getType() == 4) {
                // 如果是可用红包列表的item点击事件，更改选中状态，并返回选中的红包
                final RedPacketInfo redPacketInfo = ((RedPacketSelectAdapter) adapter).getItem(position);

                if (redPacketInfo != null) {

                    // 重置原选择状态
                    int prePos = usableAdapter.getSelectRedPosition();
                    if (prePos != -1) {
                        updateItemSelectState(usableListView, prePos, false);
                    }

                    updateItemSelectState(usableListView, position, true);

                    // 延迟300ms 关闭页面
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("redpacket_info", redPacketInfo);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * 更新某个选中项的选择状态指示
     *
     * @param recyclerView 列表
     * @param position 选中项position
     * @param isSelect 是否设置为选中状态
     */
    private void updateItemSelectState(RecyclerView recyclerView, int position, boolean isSelect) {
        // Finds the row by its RecyclerView child index and expects it to be a ViewGroup whose
        // second child is also a ViewGroup. It then finds the ImageView tagged "redpacket_state"
        // there and swaps its drawable. Only the views change, not the adapter's data.
        View itemView = recyclerView.getChildAt(position);
        View childView = ((ViewGroup) itemView).getChildAt(1);
        int childCount = ((ViewGroup) childView).getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = ((ViewGroup) childView).getChildAt(i);
            if (view != null && view instanceof ImageView && "redpacket_state".equals(view.getTag())) {
                if (isSelect) {
                    ((ImageView) view).setImageResource(R.drawable.icon_selected);
                } else {
                    ((ImageView) view).setImageResource(R.drawable.icon_unselected);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Only the usable adapter was ever given this activity as a click listener, so only it is
        // cleared.
        if (usableAdapter != null) {
            usableAdapter.setOnItemClickListener(null);
        }
        super.onDestroy();
    }

}
