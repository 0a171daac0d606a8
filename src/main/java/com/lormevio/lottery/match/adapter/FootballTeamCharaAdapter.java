/*
 * Shows two columns of team traits side by side, one row per index: zhudata feeds the zhu column
 * from the first TeamStats, and kedata feeds the ke column from the second. updateSCData clears
 * both lists and adds strength items, while updateRuoData and updateCharData only append weakness
 * and trait items. updateSCData must therefore run first on each load, or items from earlier loads
 * stay and repeat. Each comma-separated piece becomes one TeamCharaItem tagged with a type code
 * from 0 to 4, which onBindViewHolder maps to the drawable beside the text. The row count follows
 * the longer list.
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
import com.lormevio.lottery.match.model.TeamCharaItem;
import com.lormevio.lottery.match.model.TeamStats;

import java.util.ArrayList;

public class FootballTeamCharaAdapter extends RecyclerView.Adapter<FootballTeamCharaAdapter.Holder> {
    /**
     * zhudata and kedata are filled independently and may differ in length; row i shows element i
     * of each list when that element exists.
     */
    private ArrayList<TeamCharaItem> zhudata = new ArrayList<>();
    private ArrayList<TeamCharaItem> kedata = new ArrayList<>();
    private Context context;

    public FootballTeamCharaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Needs at least two TeamStats: index 0 supplies the zhu column and index 1 the ke column,
     * otherwise get throws. Good1 pieces get type 0 and Good2 pieces get type 1, added in that
     * order, so within a column the type 0 items come first.
     */
    public void updateSCData(ArrayList<TeamStats> mScdata) {
        zhudata.clear();
        kedata.clear();
        String mSch1 = mScdata.get(0).getGood1();
        String mSch2 = mScdata.get(0).getGood2();
        String mSca1 = mScdata.get(1).getGood1();
        String mSca2 = mScdata.get(1).getGood2();
        if (!TextUtils.isEmpty(mSch1)) {
            // Splitting "a,b,c" yields three items. An empty middle piece, as in "a,,b", stays as
            // an empty item, while trailing commas are dropped by String.split. Null or empty
            // strings are skipped by the isEmpty check.
            String[] datas = mSch1.split(",");
            for (int i = 0; i < datas.length; i++) {
                TeamCharaItem item = new TeamCharaItem();
                item.setType(0);//强队
                item.setDesc(datas[i]);
                zhudata.add(item);
            }
        }
        if (!TextUtils.isEmpty(mSch2)) {
            String[] datas = mSch2.split(",");
            for (int i = 0; i < datas.length; i++) {
                TeamCharaItem item = new TeamCharaItem();
                item.setType(1);//较强
                item.setDesc(datas[i]);
                zhudata.add(item);
            }
        }
        if (!TextUtils.isEmpty(mSca1)) {
            String[] datas = mSca1.split(",");
            for (int i = 0; i < datas.length; i++) {
                TeamCharaItem item = new TeamCharaItem();
                item.setType(0);
                item.setDesc(datas[i]);
                kedata.add(item);
            }
        }
        if (!TextUtils.isEmpty(mSca2)) {
            String[] datas = mSca2.split(",");
            for (int i = 0; i < datas.length; i++) {
                TeamCharaItem item = new TeamCharaItem();
                item.setType(1);
                item.setDesc(datas[i]);
                kedata.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever the lists already hold, without clearing. Weak1 pieces become type 2 and
     * Weak2 pieces type 3, placed after any strength items added earlier. Also needs at least two
     * TeamStats.
     */
    public void updateRuoData(ArrayList<TeamStats> mRudata) {
        String weakh1 = mRudata.get(0).getWeak1();
        String weakh2 = mRudata.get(0).getWeak2();
        String weaka1 = mRudata.get(1).getWeak1();
        String weaka2 = mRudata.get(1).getWeak2();
        if (!TextUtils.isEmpty(weakh1)) {
            String[] datas = weakh1.split(",");
            for (int i = 0; i < datas.length; i++) {
                TeamCharaItem item = new TeamCharaItem();
                item.setType(2);
                item.setDesc(datas[i]);
                zhudata.add(item);
            }
        }
        if (!TextUtils.isEmpty(weakh2)) {
            String[] datas = weakh2.split(",");
            for (int i = 0; i < datas.length; i++) {
                TeamCharaItem item = new TeamCharaItem();
                item.setType(3);
                item.setDesc(datas[i]);
                zhudata.add(item);
            }
        }
        if (!TextUtils.isEmpty(weaka1)) {
            String[] datas = weaka1.split(",");
            for (int i = 0; i < datas.length; i++) {
                TeamCharaItem item = new TeamCharaItem();
                item.setType(2);
                item.setDesc(datas[i]);
                kedata.add(item);
            }
        }
        if (!TextUtils.isEmpty(weaka2)) {
            String[] datas = weaka2.split(",");
            for (int i = 0; i < datas.length; i++) {
                TeamCharaItem item = new TeamCharaItem();
                item.setType(3);
                item.setDesc(datas[i]);
                kedata.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Also appends only: each trait piece becomes type 4 and lands after the items from the two
     * earlier updates.
     */
    public void updateCharData(ArrayList<TeamStats> mTedata) {
        String charh = mTedata.get(0).getCharacter();
        String chara = mTedata.get(1).getCharacter();
        if (!TextUtils.isEmpty(charh)) {
            String[] datas = charh.split(",");
            for (int i = 0; i < datas.length; i++) {
                TeamCharaItem item = new TeamCharaItem();
                item.setType(4);//特征
                item.setDesc(datas[i]);
                zhudata.add(item);
            }
        }
        if (!TextUtils.isEmpty(chara)) {
            String[] datas = chara.split(",");
            for (int i = 0; i < datas.length; i++) {
                TeamCharaItem item = new TeamCharaItem();
                item.setType(4);
                item.setDesc(datas[i]);
                kedata.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_teach_layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Positions run up to the longer list, so each side checks its own size. With 3 zhu items
        // and 1 ke item, rows 1 and 2 take the else branch on the ke side.
        if (zhudata.size() > position) {
            holder.zhu.setText("" + zhudata.get(position).getDesc());
            // A code outside 0 to 4 sets no drawable, so the holder keeps its previous one.
            if (zhudata.get(position).getType() == 0) {//强队
                holder.zhu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analyse_qiang_bg, 0, 0, 0);
            } else if (zhudata.get(position).getType() == 1) {//较强强队
                holder.zhu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analyse_jiaorqiang_bg, 0, 0, 0);
            } else if (zhudata.get(position).getType() == 2) {//弱队
                holder.zhu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analyse_ruo_bg, 0, 0, 0);
            } else if (zhudata.get(position).getType() == 3) {//较弱弱队
                holder.zhu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analyse_jiaoruo_bg, 0, 0, 0);
            } else if (zhudata.get(position).getType() == 4) {//特征
                holder.zhu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analyse_tezheng_bg, 0, 0, 0);
            }
        } else {
            // Both text and drawable are cleared because the holder may be recycled from a row
            // that had an item on this side.
            holder.zhu.setText("");
            holder.zhu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (kedata.size() > position) {
            holder.ke.setText(kedata.get(position).getDesc());
            if (kedata.get(position).getType() == 0) {//强队
                holder.ke.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analyse_qiang_bg, 0, 0, 0);
            } else if (kedata.get(position).getType() == 1) {//较强强队
                holder.ke.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analyse_jiaorqiang_bg, 0, 0, 0);
            } else if (kedata.get(position).getType() == 2) {//弱队
                holder.ke.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analyse_ruo_bg, 0, 0, 0);
            } else if (kedata.get(position).getType() == 3) {//较弱弱队
                holder.ke.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analyse_jiaoruo_bg, 0, 0, 0);
            } else if (kedata.get(position).getType() == 4) {//特征
                holder.ke.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analyse_tezheng_bg, 0, 0, 0);
            }
        } else {
            // Same blanking as the zhu side, for rows beyond the end of kedata.
            holder.ke.setText("");
            holder.ke.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // The larger of the two sizes: 5 and 2 give 5 rows, and two empty lists give 0.
        return zhudata.size() >= kedata.size() ? zhudata.size() : kedata.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView zhu, ke;

        public Holder(View itemView) {
            super(itemView);
            zhu = (TextView) itemView.findViewById(R.id.zhu);
            ke = (TextView) itemView.findViewById(R.id.ke);

        }

    }


}
