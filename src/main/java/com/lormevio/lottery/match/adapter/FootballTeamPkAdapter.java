/*
 * Builds a fixed table of eight head-to-head team statistics and draws each as one row with two
 * values and a PbpBBPlyaerPKView comparison. updateData takes the first TeamStats as the H side
 * and the second as the G side, then replaces pkDatas with eight TeamPkItems in a set order and
 * refreshes the list. onBindViewHolder formats the two values for the text views, with special
 * handling for the lineup-worth row, and passes the raw values to the comparison view.
 */
package com.lormevio.lottery.match.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.TeamPkItem;
import com.lormevio.lottery.match.model.TeamStats;
import com.lormevio.ui.PbpBBPlyaerPKView;

import java.util.ArrayList;

public class FootballTeamPkAdapter extends RecyclerView.Adapter<FootballTeamPkAdapter.Holder> {
    private ArrayList<TeamPkItem> pkDatas = new ArrayList<>();
    private Context context;

    public FootballTeamPkAdapter(Context context) {
        this.context = context;
    }

    /**
     * Requires at least two entries: index 0 fills every Hvalue and index 1 every Gvalue. Row
     * order is goals scored, goals conceded, fouls, possession, pass success rate, height, age and
     * lineup worth.
     */
    public void updateData(ArrayList<TeamStats> pkDatasData) {
        if (pkDatas != null) {
            pkDatas.clear();
            TeamPkItem pkitem1 = new TeamPkItem();
            pkitem1.setHvalue(pkDatasData.get(0).getAveragewin());
            pkitem1.setGvalue(pkDatasData.get(1).getAveragewin());
            pkitem1.setTitle("场均进球");
            pkDatas.add(pkitem1);
            TeamPkItem pkitem2 = new TeamPkItem();
            pkitem2.setHvalue(pkDatasData.get(0).getAveragelost());
            pkitem2.setGvalue(pkDatasData.get(1).getAveragelost());
            pkitem2.setTitle("场均失球");
            pkDatas.add(pkitem2);

            TeamPkItem pkitem3 = new TeamPkItem();
            pkitem3.setHvalue(pkDatasData.get(0).getAveragefoul());
            pkitem3.setGvalue(pkDatasData.get(1).getAveragefoul());
            pkitem3.setTitle("场均犯规");
            pkDatas.add(pkitem3);

            TeamPkItem pkitem4 = new TeamPkItem();
            pkitem4.setHvalue(pkDatasData.get(0).getAveragerate());
            pkitem4.setGvalue(pkDatasData.get(1).getAveragerate());
            pkitem4.setTitle("场均控球率");
            pkDatas.add(pkitem4);

            TeamPkItem pkitem5 = new TeamPkItem();
            pkitem5.setHvalue(pkDatasData.get(0).getAveragesuccessrate());
            pkitem5.setGvalue(pkDatasData.get(1).getAveragesuccessrate());
            pkitem5.setTitle("场均传球成功率");
            pkDatas.add(pkitem5);

            TeamPkItem pkitem6 = new TeamPkItem();
            pkitem6.setHvalue(pkDatasData.get(0).getAverageheight());
            pkitem6.setGvalue(pkDatasData.get(1).getAverageheight());
            pkitem6.setTitle("平均身高");
            pkDatas.add(pkitem6);

            TeamPkItem pkitem7 = new TeamPkItem();
            pkitem7.setHvalue(pkDatasData.get(0).getAverageage());
            pkitem7.setGvalue(pkDatasData.get(1).getAverageage());
            pkitem7.setTitle("平均年龄");
            pkDatas.add(pkitem7);

            TeamPkItem pkitem8 = new TeamPkItem();
            pkitem8.setHvalue(pkDatasData.get(0).getLineupworth());
            pkitem8.setGvalue(pkDatasData.get(1).getLineupworth());
            // This title literal is also the key onBindViewHolder compares against, so both
            // strings must stay identical.
            pkitem8.setTitle("阵容身价");
            pkDatas.add(pkitem8);
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_football_teampk, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TeamPkItem herodata = pkDatas.get(position);
        if (herodata != null) {
            String gvalue, hvalue;
            // Lineup worth turns an empty value into "0" and appends the 万英镑 unit unless it is
            // already present. So "1200" becomes "1200万英镑", "" becomes "0万英镑", and "1200万英镑" stays
            // as it is.
            if ("阵容身价".equals(herodata.getTitle())) {
                gvalue = TextUtils.isEmpty(herodata.getGvalue()) ? "0" : herodata.getGvalue();
                hvalue = TextUtils.isEmpty(herodata.getHvalue()) ? "0" : herodata.getHvalue();
                gvalue = gvalue.contains("万英镑") ? gvalue : gvalue + "万英镑";
                hvalue = hvalue.contains("万英镑") ? hvalue : hvalue + "万英镑";
                // In both branches the G value goes to mZhuDataView and the H value to
                // mKeDataView.
                holder.mZhuDataView.setText(gvalue);
                holder.mKeDataView.setText(hvalue);
            } else {
                // Other rows show an empty value as an empty string rather than "0".
                gvalue = TextUtils.isEmpty(herodata.getGvalue()) ? "" : herodata.getGvalue();
                hvalue = TextUtils.isEmpty(herodata.getHvalue()) ? "" : herodata.getHvalue();
                if (TextUtils.isEmpty(herodata.getGvalue()) && TextUtils.isEmpty(herodata.getHvalue())) {
                    gvalue = "";
                    hvalue = "";
                }
                holder.mZhuDataView.setText(gvalue);
                holder.mKeDataView.setText(hvalue);
            }
            // The type is set on every bind, so a recycled view always draws as type 1.
            holder.mDesView.setType(1);
            holder.mDesDataView.setText(herodata.getTitle());
            // The comparison view gets the unformatted H and G values, not the defaulted or
            // suffixed text shown beside it.
            holder.mDesView.setCompareNum(herodata.getHvalue(), herodata.getGvalue());
        }
    }

    @Override
    public int getItemCount() {
        // Either 0 before the first updateData or 8 after it, because updateData always clears and
        // then adds exactly eight rows.
        return pkDatas.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView mKeDataView;
        private PbpBBPlyaerPKView mDesView;
        private TextView mZhuDataView;
        private TextView mDesDataView;

        public Holder(View itemView) {
            super(itemView);
            mKeDataView = (TextView) itemView.findViewById(R.id.pbp_bb_playerpk_shujuz);
            mDesView = (PbpBBPlyaerPKView) itemView.findViewById(R.id.pbp_bb_playerpk);
            mZhuDataView = (TextView) itemView.findViewById(R.id.pbp_bb_playerpk_shujuy);
            mDesDataView = (TextView) itemView.findViewById(R.id.pbp_bb_playerpk_neirong);
        }

    }


}
