/*
 * Shows a squad list. resetData parses one delimited string into PlayerStats rows, stores them in
 * playdetialDatas and triggers a full refresh. getItemCount and onBindViewHolder then read that
 * same list by position. Each bound row gets a status icon chosen by the player's type code, plus
 * number, name, appearance, goal, assist, yellow and red text. Holder looks up the row views once
 * at creation, so binding only sets values.
 */
package com.lormevio.lottery.match.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.PlayerStats;

import java.util.ArrayList;

public class FootballBallZhengrongAdapter extends RecyclerView.Adapter<FootballBallZhengrongAdapter.Holder> {
    private Context context;
    /**
     * Owned by the adapter and rebuilt in place by resetData, which is the only method that
     * changes what the list shows.
     */
    private ArrayList<PlayerStats> playdetialDatas = new ArrayList<>();

    public FootballBallZhengrongAdapter(Context context) {
        this.context = context;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_analyse_zhenrong, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        PlayerStats playerStats = playdetialDatas.get(position);
        if (playerStats != null) {
            // Type codes pick the icon: "1", "0", "3", "4" and "5" each set a drawable and show
            // it, while "2" hides it with INVISIBLE so the row keeps its column width. Any other
            // code, such as the "-" placeholder, matches no branch, so the icon keeps whatever
            // image and visibility the recycled holder last had.
            if ("1".equals(playerStats.getType())) {//首发
                holder.image_icon.setImageResource(R.drawable.shoufa);
                holder.image_icon.setVisibility(View.VISIBLE);
            } else if ("2".equals(playerStats.getType())) {
                holder.image_icon.setVisibility(View.INVISIBLE);
            } else if ("0".equals(playerStats.getType())) {
                holder.image_icon.setImageResource(R.drawable.tibu);
                holder.image_icon.setVisibility(View.VISIBLE);
            } else if ("3".equals(playerStats.getType())) {//停赛
                holder.image_icon.setImageResource(R.drawable.tingsai);
                holder.image_icon.setVisibility(View.VISIBLE);
            } else if ("4".equals(playerStats.getType())) {//伤疑
                holder.image_icon.setImageResource(R.drawable.shangyi);
                holder.image_icon.setVisibility(View.VISIBLE);
            } else if ("5".equals(playerStats.getType())) {//伤停
                holder.image_icon.setImageResource(R.drawable.shangting);
                holder.image_icon.setVisibility(View.VISIBLE);
            }
            holder.haoma.setText(playerStats.getHaoma());
            holder.chuchuang.setText(playerStats.getPalyCount());
            holder.zhugong.setText(playerStats.getZhugong());
            holder.jinqiu.setText(playerStats.getScore());
            holder.huangpai.setText(playerStats.getHuangpai());
            holder.hongpai.setText(playerStats.getHongpai());
            // Names longer than six characters are cut to their first six, so a nine-character
            // name shows only characters 0 to 5; shorter names pass through unchanged.
            holder.play_name.setText(playerStats.getName().length() > 6 ? playerStats.getName().substring(0, 6) : playerStats.getName());
        }
    }

    @Override
    public int getItemCount() {
        return playdetialDatas.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView image_icon;
        private TextView haoma;
        private TextView play_name;
        private TextView chuchuang;
        private TextView jinqiu;
        private TextView zhugong;
        private TextView huangpai;
        private TextView hongpai;


        public Holder(View itemView) {
            super(itemView);
            image_icon = (ImageView) itemView.findViewById(R.id.image_icon);
            haoma = (TextView) itemView.findViewById(R.id.haoma);
            play_name = (TextView) itemView.findViewById(R.id.play_name);
            chuchuang = (TextView) itemView.findViewById(R.id.chuchuang);
            jinqiu = (TextView) itemView.findViewById(R.id.jinqiu);
            zhugong = (TextView) itemView.findViewById(R.id.zhugong);
            huangpai = (TextView) itemView.findViewById(R.id.huangpai);
            hongpai = (TextView) itemView.findViewById(R.id.hongpai);

        }

    }

    /**
     * Expects comma-separated entries, each made of three '/' parts with 3, 2 and 4 '-' fields.
     * For "10-Name-20/3-5/2-1-0-1" the row gets number 10, appearances "20(3)", goals 5, assists
     * 2, yellows 1, reds 0 and type 1. Entries of any other shape are skipped silently. A null
     * string throws at the split, after the list has already been cleared.
     */
    public void resetData(String data) {
        playdetialDatas.clear();
        String[] datas = data.split(",");
        for (int i = 0; i < datas.length; i++) {
            String[] dd = datas[i].split("/");
            if (dd.length != 3)
                continue;
            String[] s1 = dd[0].split("-");//3
            String[] s2 = dd[1].split("-");//2
            String[] s3 = dd[2].split("-");//4
            // String.split drops trailing empty strings, so a part ending in '-' yields fewer
            // pieces and fails this check. The "-" placeholders below therefore only replace empty
            // leading or middle fields.
            if (s1.length != 3 || s2.length != 2 || s3.length != 4)
                continue;
            PlayerStats playerStats = new PlayerStats();
            playerStats.setHaoma(TextUtils.isEmpty(s1[0]) ? "-" : s1[0]);
            playerStats.setName(s1[1]);
            // Appearance text joins the first part's last field with the second part's first field
            // in brackets, so "20" and "3" give "20(3)".
            playerStats.setPalyCount(s1[2] + "(" + s2[0] + ")");
            playerStats.setScore(TextUtils.isEmpty(s2[1]) ? "-" : s2[1]);
            playerStats.setZhugong(TextUtils.isEmpty(s3[0]) ? "-" : s3[0]);
            // The third part's field order is assists, yellow, red, type, so type is read from
            // s3[3] even though it is set before the cards.
            playerStats.setType(TextUtils.isEmpty(s3[3]) ? "-" : s3[3]);
            playerStats.setHuangpai(TextUtils.isEmpty(s3[1]) ? "-" : s3[1]);
            playerStats.setHongpai(TextUtils.isEmpty(s3[2]) ? "-" : s3[2]);
            playdetialDatas.add(playerStats);
        }
        // Full refresh, because the whole list was rebuilt.
        notifyDataSetChanged();
    }

}
