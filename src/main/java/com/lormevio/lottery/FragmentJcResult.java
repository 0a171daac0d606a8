/*
 * Shows the detail sections of a lottery order result: a match list, a bonus-optimisation list, a
 * single-match list and a one-match-win list, each an InnerListView with its own adapter. Calls
 * that arrive before onCreateView has run, or while the fragment is not visible, are wrapped as
 * Runnables in mTodoList and replayed in arrival order on the next onResume. The update methods
 * use the adapters and footers that initView creates, so one initView overload has to be called
 * before them. A gid of "80" or "81" selects the SF adapter and footer; any other gid selects the
 * FB adapter, whose footer carries the pass-mode text.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.adapters.DanguanDetailAdapter;
import com.lormevio.adapters.DingDanFBDetailAdapter;
import com.lormevio.adapters.DingDanFBTouzhuDetailAdapter;
import com.lormevio.adapters.DingDanSFDetailAdapter;
import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.OptionData;
import com.lormevio.lottery.yczs.adapter.YczsDingdandetailAdapter;
import com.lormevio.lottery.yczs.data.YczsDetailData;
import com.lormevio.ui.InnerListView;

import java.util.ArrayList;

public class FragmentJcResult extends Fragment {
    private static final boolean DEBUG = false;
    private static final String TAG = "FragmentJcResult";
    /**
     * Set only by the hid-taking initView on its non-80/81 branch, and written by the
     * four-argument updateGuoguanMsg.
     */
    private TextView mGuoguanText;
    /**
     * Set only by the isSendan initView on its non-80/81 branch, and written by the five-argument
     * updateGuoguanMsg.
     */
    private TextView mShendanGuoguanText;
    /**
     * Decides which adapter updateDuizhenList feeds, is handed to every adapter, and is sent as an
     * extra by startChupiaomx.
     */
    private String mGid;
    /**
     * Assigned only by the hid-taking initView; otherwise it stays null when passed to the
     * ticket-detail screen.
     */
    private String mHid;
    private DingDanFBDetailAdapter mAdapter;
    private DanguanDetailAdapter mDanguanAdapter;
    private DingDanFBTouzhuDetailAdapter mJJYHAdapter;
    private DingDanSFDetailAdapter mSFAdapter;
    private YczsDingdandetailAdapter mYczsAdapter;
    private InnerListView mListDuizhen;
    private InnerListView mListJJYH;
    private InnerListView mListDanguan;
    private InnerListView mListYczs;
    /**
     * In the hid-taking initView this one view is the footer of both mListDuizhen and mListYczs.
     * updateDanguanList may later add it to mListDanguan, and updateYczs rewires its button.
     */
    private View mFooterView;
    private View mSFCFooterView;
    private View mJJYHHeader;
    private TextView mMsgDanshi;
    private Handler mHandler = new Handler();
    /**
     * Deferred calls. Each Runnable re-enters its own method with the captured arguments, so the
     * visibility check runs again at replay time.
     */
    private ArrayList<Runnable> mTodoList = new ArrayList<Runnable>(2);
    private boolean hasInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.jc_result, container, false);
        mListDuizhen = (InnerListView) rootView.findViewById(R.id.jc_result_duizhen);
        mListJJYH = (InnerListView) rootView.findViewById(R.id.jc_result_jjyh);
        mListDanguan = (InnerListView) rootView.findViewById(R.id.jc_result_danguan);
        mListYczs = (InnerListView) rootView.findViewById(R.id.jc_result_yczs);
        mMsgDanshi = (TextView) rootView.findViewById(R.id.jc_result_danshi);
        // Set only after every list and the message view have been looked up, so deferred calls
        // never see null views.
        hasInit = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // run the calls that arrived before the view was ready
        // Cleared before the replay so no call is applied a second time; calls that queue
        // themselves again wait for the next resume.
        ArrayList<Runnable> todo = new ArrayList<Runnable>(mTodoList);
        mTodoList.clear();
        for (Runnable runnable : todo) {
            runnable.run();
        }
    }

    @Override
    public void onDestroy() {
        // Dropped on destroy so queued calls holding views and lists are not replayed later.
        mTodoList.clear();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds adapters over an empty list, to be filled by the update methods. The footer's
     * live-broadcast button is shown only when clickListener is non-null.
     */
    public void initView(final String gid, final View.OnClickListener clickListener, final String hid) {
        // A detached fragment drops the call; it is not queued.
        if (isDetached()) return;
        // If the fragment is still hidden when the queued copy replays, it queues itself again and
        // waits for a later resume.
        if (!isVisible() || !hasInit) {
            mTodoList.add(new Runnable() {
                @Override
                public void run() {
                    initView(gid, clickListener, hid);
                }
            });
            return;
        }
        mGid = gid;
        mHid = hid;

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ArrayList<DingDanFBDetailInfo> list = new ArrayList<DingDanFBDetailInfo>(0);

        //初始化对阵列表
        if (gid.equals("80") || gid.equals("81")) {
            mSFCFooterView = inflater.inflate(R.layout.dingdansfc_detail_footer, mListDuizhen, false);
            mListDuizhen.addFooterView(mSFCFooterView);
            mSFAdapter = new DingDanSFDetailAdapter(getActivity(), mGid, list);
            mListDuizhen.setAdapter(mSFAdapter);
        } else {
            mFooterView = inflater.inflate(R.layout.dingdanfb_detail_footer, mListDuizhen, false);
            mListDuizhen.addFooterView(mFooterView);
            mGuoguanText = ((TextView) mFooterView.findViewById(R.id.dingdan_detail_guoguan));
            View zhiboView = mFooterView.findViewById(R.id.dingdan_detail_zhibo);
            if (clickListener == null) {
                zhiboView.setVisibility(View.GONE);
            } else {
                zhiboView.setVisibility(View.VISIBLE);
                zhiboView.setOnClickListener(clickListener);
            }
            mAdapter = new DingDanFBDetailAdapter(getActivity(), mGid, list);
            mListDuizhen.setAdapter(mAdapter);
            mYczsAdapter = new YczsDingdandetailAdapter(getActivity());
            // The same footer instance serves the one-match-win list, so the pass-mode text also
            // appears there.
            mListYczs.addFooterView(mFooterView);
            mListYczs.setAdapter(mYczsAdapter);
        }
        mJJYHHeader = inflater.inflate(R.layout.dingdanfb_touzhu_detail_middletitle, mListJJYH, false);
        mListJJYH.addHeaderView(mJJYHHeader);
        // Starts with no data; updateJJYHList supplies the rows.
        mJJYHAdapter = new DingDanFBTouzhuDetailAdapter(getActivity(), mGid, null);
        mListJJYH.setAdapter(mJJYHAdapter);

        mDanguanAdapter = new DanguanDetailAdapter(getActivity());
        mListDanguan.setAdapter(mDanguanAdapter);
    }

    /**
     * Uses the shendan footer and leaves mHid, mGuoguanText and mYczsAdapter untouched. With a
     * non-null listener, the detail button keeps its layout visibility.
     */
    public void initView(final String gid, final View.OnClickListener clickListener, final boolean isSendan) {
        if (isDetached()) return;
        if (!isVisible() || !hasInit) {
            mTodoList.add(new Runnable() {
                @Override
                public void run() {
                    initView(gid, clickListener, isSendan);
                }
            });
            return;
        }

        mGid = gid;

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ArrayList<DingDanFBDetailInfo> list = new ArrayList<>(0);

        //初始化对阵列表
        if (gid.equals("80") || gid.equals("81")) {
            mSFCFooterView = inflater.inflate(R.layout.dingdansfc_detail_footer, mListDuizhen, false);
            mListDuizhen.addFooterView(mSFCFooterView);
            mSFAdapter = new DingDanSFDetailAdapter(getActivity(), mGid, list);
            mListDuizhen.setAdapter(mSFAdapter);
        } else {
            mFooterView = inflater.inflate(R.layout.shendan_detail_footer, mListDuizhen, false);
            mListDuizhen.addFooterView(mFooterView);
            mShendanGuoguanText = ((TextView) mFooterView.findViewById(R.id.dingdan_detail_guoguan_shendan));
            View mingxiView = mFooterView.findViewById(R.id.dingdan_detail_mingxi);
            if (clickListener == null) {
                mingxiView.setVisibility(View.GONE);
            } else {
                mingxiView.setOnClickListener(clickListener);
            }
            mAdapter = new DingDanFBDetailAdapter(getActivity(), mGid, list);
            mListDuizhen.setAdapter(mAdapter);
        }
        mJJYHHeader = inflater.inflate(R.layout.dingdanfb_touzhu_detail_middletitle, mListJJYH, false);
        mListJJYH.addHeaderView(mJJYHHeader);
        mJJYHAdapter = new DingDanFBTouzhuDetailAdapter(getActivity(), mGid, null);
        mListJJYH.setAdapter(mJJYHAdapter);

        mDanguanAdapter = new DanguanDetailAdapter(getActivity());
        mListDanguan.setAdapter(mDanguanAdapter);
    }

    /**
     * Branches are tested in order. One-match-win gives a fixed text; an empty way or bonus
     * optimisation gives the way only; isNoMultiple also gives the way only; otherwise the
     * multiple is appended. Example: way "3串1", multiple "5", all flags false gives
     * "过关方式:3串1;倍数:5倍".
     */
    public void updateGuoguanMsg(final String way, final String multiple, final boolean isOneMatchWin,
                                 final boolean isBonusOpt, final boolean isNoMultiple) {
        if (isDetached()) return;
        if (!isVisible() || !hasInit) {
            mTodoList.add(new Runnable() {
                @Override
                public void run() {
                    updateGuoguanMsg(way, multiple, isOneMatchWin, isBonusOpt, isNoMultiple);
                }
            });
            return;
        }
        // Null unless the isSendan initView built the non-80/81 footer, in which case the call
        // does nothing.
        if (mShendanGuoguanText != null) {
            if (isOneMatchWin) {
                mShendanGuoguanText.setText("过关方式:2串1，一场制胜");
            } else if (TextUtils.isEmpty(way) || isBonusOpt) {
                mShendanGuoguanText.setText("过关方式:" + way);
            } else {
                if (isNoMultiple) {
                    mShendanGuoguanText.setText("过关方式:" + way);
                } else {
                    mShendanGuoguanText.setText("过关方式:" + way + ";倍数:" + multiple + "倍");
                }
            }
        }
    }

    /**
     * A non-empty way without bonus optimisation gets the multiple appended, and bonus
     * optimisation appends ",奖金优化". Example: way "2串1", isBonusOpt true gives "过关方式:2串1,奖金优化". An
     * empty way with isBonusOpt false falls to the last branch and shows "过关方式:" alone.
     */
    public void updateGuoguanMsg(final String way, final String multiple, final boolean isOneMatchWin, final boolean isBonusOpt) {
        if (isDetached()) return;
        if (!isVisible() || !hasInit) {
            mTodoList.add(new Runnable() {
                @Override
                public void run() {
                    updateGuoguanMsg(way, multiple, isOneMatchWin, isBonusOpt);
                }
            });
            return;
        }
        // Null unless the hid-taking initView built the FB footer.
        if (mGuoguanText != null) {
            if (isOneMatchWin) {
                mGuoguanText.setText("过关方式:2串1，一场制胜");
            } else if (!TextUtils.isEmpty(way) && !isBonusOpt) {
                mGuoguanText.setText("过关方式:" + way + ";倍数:" + multiple + "倍");
            } else if (isBonusOpt) {
                mGuoguanText.setText("过关方式:" + way + ",奖金优化");
            } else {
                mGuoguanText.setText("过关方式:" + way);
            }
        }
    }

    public void updateDuizhenList(final ArrayList<DingDanFBDetailInfo> list, final boolean is2x1,
                                  final boolean isYczs) {
        if (isDetached()) return;
        if (!isVisible() || !hasInit) {
            mTodoList.add(new Runnable() {
                @Override
                public void run() {
                    updateDuizhenList(list, is2x1, isYczs);
                }
            });
            return;
        }
        // With fewer than two matches the single-bet message replaces the match list, and the
        // adapter is not updated. Example: a list of size 1 shows mMsgDanshi only.
        mListDanguan.setVisibility(View.GONE);
        if (list.size() < 2) {
            mMsgDanshi.setVisibility(View.VISIBLE);
            mListDuizhen.setVisibility(View.GONE);
        } else {
            mMsgDanshi.setVisibility(View.GONE);
            mListDuizhen.setVisibility(View.VISIBLE);
            // TextUtils guards a null mGid, which sends the data to mAdapter. The flags are set
            // before resetData so the rebuilt rows use them.
            if (!TextUtils.isEmpty(mGid) && (mGid.equals("80") || mGid.equals("81"))) {
                mSFAdapter.resetData(list);
            } else {
                mAdapter.setIs2X1(is2x1);
                mAdapter.setIsYczs(isYczs);
                mAdapter.resetData(list);
            }
        }
    }

    public void updateJJYHList(final ArrayList<OptionData> list, final boolean showTip) {
        if (isDetached()) return;
        if (!isVisible() || !hasInit) {
            mTodoList.add(new Runnable() {
                @Override
                public void run() {
                    updateJJYHList(list, showTip);
                }
            });
            return;
        }
        // An empty list hides the section, and no tip is added.
        if (list.size() < 1) {
            mListJJYH.setVisibility(View.GONE);
        } else {
            mListJJYH.setVisibility(View.VISIBLE);
            if (mJJYHAdapter != null) {
                mJJYHAdapter.updateData(list);
            }
            // The footer-count check keeps repeated calls from stacking more than one tip footer.
            if (showTip && mListJJYH.getFooterViewsCount() <= 0) {
                TextView tip = new TextView(getActivity());
                tip.setText("倍数为0的奖金优化组合不显示");
                tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tip.setPadding(5, 10, 5, 10);
                mListJJYH.addFooterView(tip);
            }
        }
    }

    public void updateDanguanList(final ArrayList<DingDanFBDetailInfo> list) {
        if (isDetached()) return;
        if (!isVisible() || !hasInit) {
            mTodoList.add(new Runnable() {
                @Override
                public void run() {
                    updateDanguanList(list);
                }
            });
            return;
        }
        mListDuizhen.setVisibility(View.GONE);
        mListDanguan.setVisibility(View.VISIBLE);
        // The adapter is notified explicitly after its data is replaced.
        mDanguanAdapter.resetData(list, mGid);
        mDanguanAdapter.notifyDataSetChanged();
    }

    public void updateDanguanList(final ArrayList<DingDanFBDetailInfo> list, final boolean hasFooter) {
        if (isDetached()) return;
        if (!isVisible() || !hasInit) {
            mTodoList.add(new Runnable() {
                @Override
                public void run() {
                    updateDanguanList(list, hasFooter);
                }
            });
            return;
        }

        // Removes the first entry from the caller's own list, not a copy. Example: three entries
        // display as two rows. A deferred call removes it only once, when it finally runs.
        if (list != null && list.size() > 0) {
            list.remove(0);
        }

        // The footer is added at most once, and a white background is applied on that first add.
        if (mListDanguan.getFooterViewsCount() == 0) {
            mListDanguan.addFooterView(mFooterView);
            mFooterView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        mListDuizhen.setVisibility(View.GONE);
        mListDanguan.setVisibility(View.VISIBLE);
        // Rows are drawn without dividers in this variant.
        mListDanguan.setDividerHeight(0);
        mDanguanAdapter.resetData(list, mGid);
        mDanguanAdapter.notifyDataSetChanged();
    }

    public void updateYczs(final ArrayList<YczsDetailData> list) {
        if (isDetached()) return;
        if (!isVisible() || !hasInit) {
            mTodoList.add(new Runnable() {
                @Override
                public void run() {
                    updateYczs(list);
                }
            });
            return;
        }
        // Hides the match and single-match lists, but mListJJYH keeps its current visibility.
        mListDuizhen.setVisibility(View.GONE);
        mListDanguan.setVisibility(View.GONE);
        mListYczs.setVisibility(View.VISIBLE);
        mYczsAdapter.resetData(list);
        // Relabels the bonus-optimisation header as one-match-win combinations.
        if (mJJYHHeader != null) {
            TextView head = (TextView) mJJYHHeader.findViewById(R.id.dingdan_item_zhuhe);
            head.setText("一场制胜组合");
        }
        // The live-broadcast button created in initView now opens the ticket-detail screen instead
        // of calling the listener given earlier.
        TextView btn = (TextView) mFooterView.findViewById(R.id.dingdan_detail_zhibo);
        btn.setText("出票明细");
        btn.setOnClickListener(null);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChupiaomx();
            }
        });
    }

    /**
     * Passes the current mGid and mHid as the "key_detail_gid" and "key_detail_hid" extras.
     */
    private void startChupiaomx() {
        Intent intent = new Intent(getContext(), ChupiaoMingxiActivity.class);
        intent.putExtra("key_detail_gid", mGid);
        intent.putExtra("key_detail_hid", mHid);
        startActivity(intent);
    }
}
