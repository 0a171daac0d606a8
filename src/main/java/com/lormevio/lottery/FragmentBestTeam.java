/*
 * Shows a pull-to-refresh list of recommended football matches, where each row offers three
 * outcome buttons and a button that opens a betting screen. onCreateView builds the list and, when
 * a network is available, calls the list's HandleRefresh; refreshes go through loadData, which
 * starts a GetBestTeamRunnable that reports back through mHandler. The handler copies received
 * items into mTeamList, which the inner adapter reads, and stores the refresh time in the
 * activity's preferences for the next refresh header. The adapter keeps one SelectionState per row
 * so choices survive view recycling until the next data change rebuilds them.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.data.BestTeam;
import com.lormevio.net.GetBestTeamRunnable;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentBestTeam extends BaseFragment {
    private static final String TAG = FragmentBestTeam.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Formats the stored last-update time for the list header, using the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Preference key that setRefreshTime reads and updateRefreshTime writes, in the hosting
     * activity's own preferences.
     */
    private static final String KEY_LAST_UPDATE = "last_update_team_list";
    XListView mList;
    TextView mEmptyView;
    TeamListAdapter mAdapter;
    /**
     * Shared backing list: the handler replaces its contents and the adapter reads it by position,
     * so every change must be followed by mAdapter.notifyDataSetChanged to keep the adapter's
     * per-row selection list the same size.
     */
    ArrayList<BestTeam> mTeamList = new ArrayList<BestTeam>();
    /**
     * Holds the last request started, so loadData can skip starting a second one while it still
     * reports isRunning.
     */
    GetBestTeamRunnable mThread;
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Created here rather than in onCreateView, so the adapter and its data outlive a
        // re-creation of the fragment's view.
        mAdapter = new TeamListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_best_team, container, false);
        mList = (XListView) root.findViewById(R.id.teamList);
        mEmptyView = (TextView)root.findViewById(R.id.emptyView);
        mList.setAdapter(mAdapter);
        // The first load starts only when Utility.isNetworkAvailable returns true. Otherwise a not-connected toast
        // is shown and the list is left without data.
        if(Utility.isNetworkAvailable(getActivity())) {
            mList.HandleRefresh();
        } else {
            showToast(getString(R.string.network_not_connected));
            mList.setNoDataImg(0);
        }
        mList.setFooterLoadMoreEnabled(false);
        mList.setDivider(getResources().getDrawable(R.color.transparent));
        // DIVIDER_HEIGHT is in density-independent units; for example 5 at density 1.5 gives 7.5,
        // which the int cast truncates to 7 pixels.
        float density = getResources().getDisplayMetrics().density;
        int dividerHeight = (int) (DIVIDER_HEIGHT * density);
        mList.setDividerHeight(dividerHeight);
        // Pull-down refreshes are routed to loadData; load-more is disabled above, so onLoadMore
        // is left empty.
        mList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        return root;
    }


    /**
     * Does nothing once the fragment is detached, because the preference lookup and getString
     * below need an activity.
     */
    private void loadData() {
        if(getActivity() != null) {
            mEmptyView.setVisibility(View.GONE);
            setRefreshTime(mList);
            // Without a network, the refresh indicator is stopped here, because no handler message
            // will arrive to stop it.
            if(!Utility.isNetworkAvailable(getActivity())) {
                showToast(getString(R.string.network_not_connected));
                if(mList!=null)mList.stopRefresh();
            } else if(mThread != null && mThread.isRunning()) {
                // nothing to do.
            } else {
                // Clearing and notifying before the request empties the rows and discards every
                // SelectionState, so old selections don't carry over to the new data.
                mTeamList.clear();
                mAdapter.notifyDataSetChanged();
                String zuiqiuduiUrl = AppConfig.getInstance(getActivity()).getZuiqiuduiUrl();
                mThread = new GetBestTeamRunnable(getActivity(), mHandler, zuiqiuduiUrl);
                mThread.register2();
            }
        }

    }
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(getActivity()!=null) {
                // Every message, success or failure, ends the refresh and stores the current time
                // as the last update.
                mList.stopRefresh();
                updateRefreshTime(mList);
                switch (msg.what) {
                    case 108:
                        // A list replaces the rows and an empty one shows the empty view; a
                        // message with any other obj leaves the current rows untouched. The cast
                        // is unchecked, so the elements are taken to be BestTeam.
                        if(msg.obj != null && msg.obj instanceof ArrayList) {
                            ArrayList<BestTeam> teamList = (ArrayList)msg.obj;
                            mTeamList.clear();
                            mTeamList.addAll(teamList);
                            mAdapter.notifyDataSetChanged();
                            if(mTeamList.size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Shows the empty view without touching mTeamList, which loadData already
                    // cleared.
                    case 112: {
                        mEmptyView.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Codes 1 and 2 both show the same failure toast; any code not listed only
                    // gets the common steps before and after the switch.
                    case 1:
                        showToast("获取数据失败");
                        break;
                    case 2:
                        showToast("获取数据失败");
                        break;
                }
                mList.setNoDataImg(0);
            }
        }
    };
    /**
     * Divider height in dp, scaled by display density in onCreateView.
     */
    private static final int DIVIDER_HEIGHT = 5;

    class TeamListAdapter extends BaseAdapter {
        Context mContext;
        /**
         * One entry per row of mTeamList, rebuilt in notifyDataSetChanged; getView indexes it by
         * position.
         */
        ArrayList<SelectionState> mSelection;
        public TeamListAdapter(Context context) {
            mContext = context;
        }

        /**
         * Rebuilds the selection list with fresh, all-false states before notifying; for 4 teams
         * it creates 4 states. This clears recommendApplied too, so each row gets its recommended
         * outcome again on its next bind.
         */
        @Override
        public void notifyDataSetChanged() {
            mSelection = new ArrayList<SelectionState>();
            int N = mTeamList.size();
            for(int i=0; i<N; i++) {
                SelectionState state = new SelectionState();
                mSelection.add(state);
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTeamList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTeamList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Holder pattern: a new row caches its child views in a tag, and a recycled row reuses
            // them instead of searching again.
            if(convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_best_team, null);
                holder = new ViewHolder();
                holder.typeView = (TextView)view.findViewById(R.id.type);
                holder.reasonView = (TextView)view.findViewById(R.id.reason);
                holder.zhuNameView = (TextView)view.findViewById(R.id.zhuName);
                holder.keNameView = (TextView)view.findViewById(R.id.keName);
                holder.shengButton = (LinearLayout)view.findViewById(R.id.shengButton);
                holder.pingButton = (LinearLayout)view.findViewById(R.id.pingButton);
                holder.shengRateView = (TextView)view.findViewById(R.id.shengRate);
                holder.pingRateView = (TextView)view.findViewById(R.id.pingRate);
                holder.fuRateView = (TextView)view.findViewById(R.id.fuRate);
                holder.fuButton = (LinearLayout)view.findViewById(R.id.fuButton);
                holder.touZhuButton = (Button)view.findViewById(R.id.touZhu);
                holder.indicatorView = view.findViewById(R.id.indicator);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final BestTeam team = mTeamList.get(position);
            final LotteryFootBall match = team.getMatch();
            // The type value is used directly as an index into both LABELS and COLORS.
            int typeIndex = team.getType();
            holder.typeView.setText(BestTeam.LABELS[typeIndex]);
            try {
                int color = Color.parseColor(BestTeam.COLORS[typeIndex]);
                holder.indicatorView.setBackgroundColor(color);
            } catch (IllegalArgumentException e) {
                // unparsable color: keep the indicator's default background
            }
            holder.reasonView.setText(team.getReason());
            holder.zhuNameView.setText(match.getHn());
            holder.keNameView.setText(match.getGn());
            // The odds string is split on commas into three parts in the order shown; for example
            // "2.10,3.20,3.50" puts 2.10 on shengRate, 3.20 on pingRate and 3.50 on fuRate.
            final String[] rate = match.getSpf().split(",");
            holder.shengRateView.setText("主胜 " + rate[0]);
            holder.pingRateView.setText("平 " + rate[1]);
            holder.fuRateView.setText("主负 " + rate[2]);
            // The selection lives in SelectionState rather than in the row view, because recycled
            // views are rebound to other positions. The stored flags are applied first, and the
            // recommended outcome below is then set on top of them on the first bind of the row.
            final SelectionState selection = mSelection.get(position);
            holder.shengButton.setSelected(selection.getShengSelected());
            holder.pingButton.setSelected(selection.getPingSelected());
            holder.fuButton.setSelected(selection.getFuSelected());
            // recommended bet: 3 = home win, 1 = draw, 0 = home loss
            if (!selection.recommendApplied) {
                selection.recommendApplied = true;
                // Any bet value other than 3, 1 or 0 selects nothing, yet recommendApplied stays
                // set, so the row starts with nothing selected.
                switch (team.getBet()) {
                    case 3: {
                        setSelected(holder.shengButton);
                        selection.setShengSelected(true);
                        break;
                    }
                    case 1: {
                        setSelected(holder.pingButton);
                        selection.setPingSelected(true);
                        break;
                    }
                    case 0: {
                        setSelected(holder.fuButton);
                        selection.setFuSelected(true);
                        break;
                    }
                }
            }
            // Listeners are set again on every bind so each captures this position's
            // SelectionState; a recycled row then writes to the state of the row it now shows. The
            // state reads the button after toggling, so it matches what is drawn.
            holder.shengButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelected(v);
                    selection.setShengSelected(v.isSelected());
                }
            });
            holder.pingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelected(v);
                    selection.setPingSelected(v.isSelected());
                }
            });
            holder.fuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelected(v);
                    selection.setFuSelected(v.isSelected());
                }
            });
            // The stored state is read on click rather than the buttons, so the choices passed on
            // match the row even if its view was rebound.
            holder.touZhuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LotteryYCZSActivity.class);
                    Bundle b = new Bundle();
                    // Array order sheng, ping, fu, the same order the three buttons are laid out.
                    boolean[] select = new boolean[3];
                    select[0] = selection.getShengSelected();
                    select[1] = selection.getPingSelected();
                    select[2] = selection.getFuSelected();
                    b.putString("flag", "recommend");
                    b.putBooleanArray("selection" , select);
                    // putSerializable requires LotteryFootBall to be Serializable, so the match
                    // object is passed whole to the next activity.
                    b.putSerializable("match", match);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
            return view;
        }
        /**
         * The old state is read once and its inverse applied to the container and each direct
         * child, so they all end up the same; deeper descendants are left alone. The cast needs a
         * LinearLayout, which is what all three buttons are.
         */
        private void toggleSelected(View v) {
            boolean selected = v.isSelected();
            v.setSelected(!selected);
            LinearLayout layout = (LinearLayout) v;
            int count = layout.getChildCount();
            for(int i=0; i<count; i++) {
                layout.getChildAt(i).setSelected(!selected);
            }
        }
        /**
         * Unlike toggleSelected this only ever sets true, so applying it to an already selected
         * button changes nothing.
         */
        private void setSelected(View v) {
            v.setSelected(true);
            LinearLayout layout = (LinearLayout) v;
            int count = layout.getChildCount();
            for(int i=0; i<count; i++) {
                layout.getChildAt(i).setSelected(true);
            }
        }
        class ViewHolder {
            TextView typeView;
            TextView reasonView;
            TextView zhuNameView;
            TextView keNameView;
            TextView shengRateView;
            TextView pingRateView;
            TextView fuRateView;
            LinearLayout shengButton;
            LinearLayout pingButton;
            LinearLayout fuButton;
            Button touZhuButton;
            View indicatorView;
        }

        /**
         * recommendApplied is private, but getView can read and write it because Java lets a
         * top-level class reach its nested classes' private members.
         */
        class SelectionState {
            public boolean getShengSelected() {
                return shengSelected;
            }
            public void setShengSelected(boolean value) {
                shengSelected = value;
            }
            public boolean getPingSelected() {
                return pingSelected;
            }
            public void setPingSelected(boolean value) {
                pingSelected = value;
            }
            public boolean getFuSelected() {
                return fuSelected;
            }
            public void setFuSelected(boolean value) {
                fuSelected = value;
            }
            private boolean shengSelected;
            private boolean pingSelected;
            private boolean fuSelected;
            /**
             * Set on the first bind so the recommended bet is applied once per state, and not
             * again after the user deselects it.
             */
            private boolean recommendApplied;
        }
    }
    /**
     * Shows the time stored by updateRefreshTime; the default 0 means nothing was stored yet, so
     * the current time is shown instead.
     */
    private void setRefreshTime(XListView list) {
        long lastUpdate = getActivity().getPreferences(Activity.MODE_PRIVATE).getLong(KEY_LAST_UPDATE, 0);
        if(lastUpdate == 0) {
            lastUpdate = System.currentTimeMillis();
        }
        list.setRefreshTime(sdf.format(new Date(lastUpdate)));
    }

    private void updateRefreshTime(XListView list) {
        if(getActivity()!=null) {
            // commit writes synchronously on the calling thread, and its boolean result is not
            // checked.
            getActivity().getPreferences(Activity.MODE_PRIVATE).edit().putLong(KEY_LAST_UPDATE, System.currentTimeMillis()).commit();
        }
    }
}
