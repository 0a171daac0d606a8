/*
 * Shows a pass-mode label and a list of order detail rows, plus a tip row that opens an
 * explanatory dialog when tapped. Detail updates that arrive while the fragment is not visible are
 * wrapped in Runnables, queued in mTodoList and replayed in onResume. A replayed update that still
 * finds the fragment invisible queues itself again.
 */
package com.lormevio.lottery.shendan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.adapter.GodOrderDetialBeforeAdapter;
import com.lormevio.lottery.yczs.data.YczsDetailData;
import com.lormevio.ui.InnerListView;
import com.lormevio.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class GodOrderDetialBeforeFragment extends BaseFragment implements View.OnClickListener {


    private TextView mGuoguan;
    private InnerListView listView;
    private GodOrderDetialBeforeAdapter mAdapter;
    private ImageView mTip;
    private TextView mTipTexitview;
    // Updates deferred until the fragment becomes visible
    private ArrayList<Runnable> mTodoList = new ArrayList<>(1);
    private LinearLayout mLayoutTip;

    public GodOrderDetialBeforeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_shendan_detial_before, container, false);
        initView(inflate);
        return inflate;
    }

    /**
     * Binds the views and creates the adapter; the update methods check mAdapter for null because
     * it exists only after this runs.
     */
    private void initView(View inflate) {
        mGuoguan = (TextView) inflate.findViewById(R.id.guoguan_style);
        listView = (InnerListView) inflate.findViewById(R.id.listView);
        mTip = (ImageView) inflate.findViewById(R.id.tip_detial);
        mTipTexitview = (TextView) inflate.findViewById(R.id.tv);
        mLayoutTip = (LinearLayout) inflate.findViewById(R.id.layout_tip);
        mAdapter = new GodOrderDetialBeforeAdapter(getContext());
        mLayoutTip.setOnClickListener(this);
        listView.setAdapter(mAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Empties the queue, then replays the queued updates in arrival order so none runs twice.
        ArrayList<Runnable> todo = new ArrayList<>(mTodoList);
        mTodoList.clear();
        for (Runnable r : todo) {
            r.run();
        }
    }

    /**
     * Applies at once, with no visibility check. The first element is removed from the caller's
     * own list before display, so a list of 4 passes 3 rows to the adapter and the caller's list
     * shrinks to 3.
     */
    public void updataDetail(List<DingDanFBDetailInfo> list) {
        if (mAdapter != null && list != null) {
            if (list.size() > 0) {
                list.remove(0);
            }
            mAdapter.updata(list);
        }
    }

    public void updataDetail(final List<DingDanFBDetailInfo> list, final String guoguan) {
        // A detached fragment ignores the call; an invisible one queues it with the same list and
        // label.
        if (!isDetached()) {

            if (!isVisible()) {
                mTodoList.add(new Runnable() {
                    @Override
                    public void run() {
                        updataDetail(list,guoguan);
                    }
                });
            } else {
                // Like the one-argument form, this drops the first element of the passed list; the
                // label shows the fixed prefix followed by the given pass mode.
                if (mAdapter != null && list!= null) {
                    if (list.size() > 0) {
                        list.remove(0);
                    }
                    mGuoguan.setText("过关方式:"+guoguan);
                    mAdapter.updata(list);
                }
            }
        }
    }
    /**
     * Converts each YczsDetailData to its getZxitem entry, keeping order and size; the label is
     * set to a fixed text instead of the guoguan argument.
     */
    public void updataDetail(final ArrayList<YczsDetailData> list, final String guoguan) {
        if (!isDetached()) {
            if (!isVisible()) {
                mTodoList.add(new Runnable() {
                    @Override
                    public void run() {
                        updataDetail(list,guoguan);
                    }
                });
            } else {
                List<DingDanFBDetailInfo> mlist=new ArrayList<>();
                if (mAdapter != null && list!= null) {
                    for (int i = 0; i < list.size(); i++) {
                        mlist.add(list.get(i).getZxitem());
                    }

                    mGuoguan.setText("过关方式:"+"2串1，一场制胜");
                    mAdapter.updata(mlist);
                }
            }
        }
    }

    /**
     * A null or empty value leaves the label as it was; the view must already exist, since there
     * is no visibility check.
     */
    public void updataGuoguan(String guoguan){
        if (!TextUtils.isEmpty(guoguan)){
            mGuoguan.setText("过关方式:"+guoguan);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Only the tip row has this listener; it shows a dialog with a fixed title, message and
        // button text.
        switch (v.getId()){
            case R.id.layout_tip:
                DialogUtils.showDialog(getActivity(),"开赛后公开","方案中最晚场次开赛后，方可查看方案投注内容","知道了");
                break;
            default:
                break;
        }

    }
}
