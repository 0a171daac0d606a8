/*
 * Shows a dialog that fills labels with one match's analysis data, centered horizontally and not
 * closed by touches outside it. The constructor inflates the layout, sizes it to 78% of the screen
 * width, binds every label in initView and wires the close icon to dismiss. setData comes after
 * construction and fills the labels from the MatchAnalyseData fields. dealBifen reduces the final
 * score to an outcome code (1, 2, 3 or -1), which setData then uses to pick which volume and
 * profit entry to highlight. Comma-separated fields are shown only when they split into the
 * expected count, and famartStr turns empty entries into a dash.
 */
package com.lormevio.lottery.match.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.match.model.MatchAnalyseData;

public class MatchDetialDialog extends Dialog{
	private View rootView;
	private Activity activity;
	private TextView zhu_name;
	private TextView ke_name;
	private TextView spf_pl;
	private TextView rqspf_pl;
	private TextView bf_pl;
	private TextView zjq_pl;
	private TextView bqc_pl;
	private TextView spf;
	private TextView rqspf;
	private TextView bf;
	private TextView zjq;
	private TextView bqc;
	private TextView bifen;
	private TextView half_bifen;
    private TextView end_o_sheng;
    private TextView end_o_ping;
    private TextView end_o_fu;
    private TextView begin_o_sheng;
    private TextView begin_o_ping;
    private TextView begin_o_fu;
    private TextView end_a_sheng;
    private TextView end_a_ping;
    private TextView end_a_fu;
    private TextView begin_a_sheng;
    private TextView begin_a_ping;
    private TextView begin_a_fu;
    private TextView yingkui;
    private TextView touzhu_sheng_pre;
    private TextView touzhu_ping_pre;
    private TextView touzhu_fu_pre;
    private TextView touzhu_sheng_money;
    private TextView touzhu_ping_money;
    private TextView touzhu_fu_money;
    private ImageView deleteView;
    private MatchAnalyseData detialData;
    /**
     * jiangColor marks an odds value that fell from its old to its new figure and shengColor one
     * that rose; hlColor marks the entry matching the final result and nomalColor the other profit
     * entries.
     */
    private int shengColor = Color.parseColor("#E16464");
    private int pingColor = Color.parseColor("#737373");
    private int jiangColor = Color.parseColor("#02B171");
    private int hlColor = Color.parseColor("#A16767");
    private int nomalColor = Color.parseColor("#A9A9A9");
	/**
	 * rootView must be inflated before initView runs, because initView looks up every label inside
	 * it.
	 */
	public MatchDetialDialog(@NonNull Activity context) {
		super(context, R.style.TwoButtonDialog);
		activity = context;
		rootView = inflaterContentView();
		setContentView(rootView, getLayoutParams());
		Window window = getWindow();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.BottomUpStyle);
		initView();
		setCanceledOnTouchOutside(false);
	}
	private ViewGroup.LayoutParams getLayoutParams() {
		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width is 78% of the default display's width truncated to an int, e.g. 1080 px gives 842;
		// height wraps the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (display.getWidth() * 0.78f), ViewGroup.LayoutParams.WRAP_CONTENT);
		return params;
	}
	
	private View inflaterContentView() {
		// Inflated with no parent, so the dialog's size comes from the params passed to
		// setContentView rather than from the layout root.
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_football_analyse_dialog, null, false);
		return view;
	}
	
	private void initView(){
		deleteView = (ImageView)rootView.findViewById(R.id.delete);
		zhu_name = (TextView) rootView.findViewById(R.id.zhu_name);
		bifen = (TextView) rootView.findViewById(R.id.bifen);
		ke_name = (TextView) rootView.findViewById(R.id.ke_name);
		half_bifen = (TextView) rootView.findViewById(R.id.half_bifen);
		spf = (TextView) rootView.findViewById(R.id.spf);
		rqspf = (TextView) rootView.findViewById(R.id.rqspf);
		bf = (TextView) rootView.findViewById(R.id.bf);
		zjq = (TextView) rootView.findViewById(R.id.zjq);
		bqc = (TextView) rootView.findViewById(R.id.bqc);
		spf_pl = (TextView) rootView.findViewById(R.id.spf_pl);
		rqspf_pl = (TextView) rootView.findViewById(R.id.rqspf_pl);
		bf_pl = (TextView) rootView.findViewById(R.id.bf_pl);
		zjq_pl = (TextView) rootView.findViewById(R.id.zjq_pl);
		bqc_pl = (TextView) rootView.findViewById(R.id.bqc_pl);	
		end_o_sheng = (TextView) rootView.findViewById(R.id.end_o_sheng);
		end_o_ping = (TextView) rootView.findViewById(R.id.end_o_ping);
		end_o_fu = (TextView) rootView.findViewById(R.id.end_o_fu);
		begin_o_sheng = (TextView) rootView.findViewById(R.id.begin_o_sheng);
		begin_o_ping = (TextView) rootView.findViewById(R.id.begin_o_ping);
		begin_o_fu = (TextView) rootView.findViewById(R.id.begin_o_fu);
		end_a_sheng = (TextView) rootView.findViewById(R.id.end_a_sheng);
		end_a_ping = (TextView) rootView.findViewById(R.id.end_a_ping);
		end_a_fu = (TextView) rootView.findViewById(R.id.end_a_fu);
		begin_a_sheng = (TextView) rootView.findViewById(R.id.begin_a_sheng);
		begin_a_ping = (TextView) rootView.findViewById(R.id.begin_a_ping);
		begin_a_fu = (TextView) rootView.findViewById(R.id.begin_a_fu);
		yingkui = (TextView) rootView.findViewById(R.id.yingkui);
		touzhu_sheng_pre  = (TextView) rootView.findViewById(R.id.touzhu_sheng_pre);
		touzhu_ping_pre = (TextView) rootView.findViewById(R.id.touzhu_ping_pre);
		touzhu_fu_pre = (TextView) rootView.findViewById(R.id.touzhu_fu_pre);
		touzhu_sheng_money = (TextView) rootView.findViewById(R.id.touzhu_sheng_money);
		touzhu_ping_money = (TextView) rootView.findViewById(R.id.touzhu_ping_money);
		touzhu_fu_money = (TextView) rootView.findViewById(R.id.touzhu_fu_money);
		
		// Clicking the close icon dismisses the dialog; outside touches were disabled in the
		// constructor.
		deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setData(MatchAnalyseData data){
		// A null argument dismisses the dialog and leaves all labels as they were.
		if (data == null) {
			dismiss();
		}else {
			// Team names longer than five characters are cut to their first five, e.g. a
			// seven-character name shows characters 0 to 4.
			zhu_name.setText(data.getHomeTeamName().length()>5?data.getHomeTeamName().substring(0, 5):data.getHomeTeamName());
			ke_name.setText(data.getGuestTeamName().length()>5?data.getGuestTeamName().substring(0, 5):data.getGuestTeamName());
			bifen.setText(data.getScore());
			
			// hl is computed once here and reused by the volume and profit blocks below; -1 means
			// no highlight is applied there.
			int hl = dealBifen(data.getScore());
			if (!TextUtils.isEmpty(data.getHalfscore())) {
				// The half-time score gets a fixed prefix; when it is empty the label keeps its
				// previous text.
				half_bifen.setText("半场"+data.getHalfscore());
			}
			
			String jcsg = data.getJcsg();
			if (!TextUtils.isEmpty(jcsg)) {
				// String.split drops trailing empty entries, so "a,b,c,d," yields four parts and
				// the whole block is skipped. "a,,c,d,e" yields five parts, and its empty second
				// entry shows as a dash.
				String[] strings = jcsg.split(",");
				if (strings.length == 5) {
					spf.setText(famartStr(strings[0]));
					rqspf.setText(famartStr(strings[1]));
					bf.setText(famartStr(strings[2]));
					zjq.setText(famartStr(strings[3]));
					bqc.setText(famartStr(strings[4]));
				}
			}
			// Same five-part rule as the block above, applied to the odds labels.
			String jcodds = data.getJcodds();
			if (!TextUtils.isEmpty(jcodds)) {
				String[] strings = jcodds.split(",");
				if (strings.length == 5) {
					spf_pl.setText(famartStr(strings[0]));
					rqspf_pl.setText(famartStr(strings[1]));
					bf_pl.setText(famartStr(strings[2]));
					zjq_pl.setText(famartStr(strings[3]));
					bqc_pl.setText(famartStr(strings[4]));
				}
			}
			
			String old = data.getOcOldOdds();
			String newS = data.getOcNewOdds();
			if (!TextUtils.isEmpty(newS) && !TextUtils.isEmpty(old)) {
				String[] oldArr = old.split(",");
				String[] newArr = newS.split(",");
				// Both old and new lists need exactly three entries; old values fill the begin_a
				// labels and new values the end_a labels.
				if (oldArr.length == 3 && newArr.length == 3) {
					begin_a_sheng.setText(oldArr[0]);
					begin_a_ping.setText(oldArr[1]);
					begin_a_fu.setText(oldArr[2]);
					end_a_sheng.setText(newArr[0]);
					end_a_ping.setText(newArr[1]);
					end_a_fu.setText(newArr[2]);
					
					// Each new value is colored by comparing it with its old one: a drop (old
					// 2.10, new 1.95) gets jiangColor, a rise gets shengColor, and an equal value
					// keeps its existing text color. Entries must parse as floats, otherwise
					// Float.valueOf throws NumberFormatException out of setData.
					if(Float.valueOf(oldArr[0])>Float.valueOf(newArr[0])){
						end_a_sheng.setTextColor(jiangColor);
					}else if(Float.valueOf(oldArr[0])<Float.valueOf(newArr[0])){
						end_a_sheng.setTextColor(shengColor);
					}
					if(Float.valueOf(oldArr[1])>Float.valueOf(newArr[1])){
						end_a_ping.setTextColor(jiangColor);
					}else if(Float.valueOf(oldArr[1])<Float.valueOf(newArr[1])){
						end_a_ping.setTextColor(shengColor);
					}
					if(Float.valueOf(oldArr[2])>Float.valueOf(newArr[2])){
						end_a_fu.setTextColor(jiangColor);
					}else if(Float.valueOf(oldArr[2])<Float.valueOf(newArr[2])){
						end_a_fu.setTextColor(shengColor);
					}
				}
			}
			
			String avgOld = data.getAvgOld();
			String avgNew = data.getAvgNew();
			// Mirrors the block above for the avgOld/avgNew pair, filling the begin_o and end_o
			// labels with the same three-entry rule and coloring.
			if (!TextUtils.isEmpty(avgNew) && !TextUtils.isEmpty(avgOld)) {
				String[] oldArra = avgOld.split(",");
				String[] newArra = avgNew.split(",");
				if (oldArra.length == 3 && newArra.length == 3) {
					begin_o_sheng.setText(oldArra[0]);
					begin_o_ping.setText(oldArra[1]);
					begin_o_fu.setText(oldArra[2]);
					end_o_sheng.setText(newArra[0]);
					end_o_ping.setText(newArra[1]);
					end_o_fu.setText(newArra[2]);
					if(Float.valueOf(oldArra[0])>Float.valueOf(newArra[0])){
						end_o_sheng.setTextColor(jiangColor);
					}else if(Float.valueOf(oldArra[0])<Float.valueOf(newArra[0])){
						end_o_sheng.setTextColor(shengColor);
					}
					if(Float.valueOf(oldArra[1])>Float.valueOf(newArra[1])){
						end_o_ping.setTextColor(jiangColor);
					}else if(Float.valueOf(oldArra[1])<Float.valueOf(newArra[1])){
						end_o_ping.setTextColor(shengColor);
					}
					if(Float.valueOf(oldArra[2])>Float.valueOf(newArra[2])){
						end_o_fu.setTextColor(jiangColor);
					}else if(Float.valueOf(oldArra[2])<Float.valueOf(newArra[2])){
						end_o_fu.setTextColor(shengColor);
					}
				}
			}
			
			String shengzhang = data.getVolume();
			if (!TextUtils.isEmpty(shengzhang)) {
				String[] szArr = shengzhang.split(",");
				if (szArr.length == 3) {
					touzhu_sheng_pre.setText(famartStr(szArr[0]));
					touzhu_ping_pre.setText(famartStr(szArr[1]));
					touzhu_fu_pre.setText(famartStr(szArr[2]));
					// Only the entry matching hl is recolored, and only if it is non-empty; e.g.
					// score "2-1" gives hl 1 and highlights the first volume entry. The other two
					// keep whatever color they already had.
					if (hl == 1 && !"-".equals(famartStr(szArr[0]))) {
						touzhu_sheng_pre.setTextColor(hlColor);
					}else if (hl == 2 && !"-".equals(famartStr(szArr[1]))) {
						touzhu_ping_pre.setTextColor(hlColor);
					}else if (hl == 3 && !"-".equals(famartStr(szArr[2]))) {
						touzhu_fu_pre.setTextColor(hlColor);
					}
				}
			}
			
			String yingkuiM = data.getProfit();
			if (!TextUtils.isEmpty(yingkuiM)) {
				String[] ykArr = yingkuiM.split(",");
				if (ykArr.length == 3) {
					touzhu_sheng_money.setText(famartStr(ykArr[0]));
					touzhu_ping_money.setText(famartStr(ykArr[1]));
					touzhu_fu_money.setText(famartStr(ykArr[2]));
					// Unlike the volume block, all three profit labels are recolored here: the
					// matching one with hlColor and the rest with nomalColor. The yingkui text is
					// chosen by whether the raw matching entry contains a minus sign, so "-350"
					// and "350" give the two different fixed texts. When nothing matches, yingkui
					// is left unchanged.
					if (hl == 1 && !"-".equals(famartStr(ykArr[0]))) {
						touzhu_sheng_money.setTextColor(hlColor);
						touzhu_ping_money.setTextColor(nomalColor);
						touzhu_fu_money.setTextColor(nomalColor);
						if (ykArr[0].contains("-")) {
							yingkui.setText("庄家亏损");
						}else {
							yingkui.setText("庄家获利");
						}
					}else if (hl == 2 && !"-".equals(famartStr(ykArr[1]))) {
						touzhu_sheng_money.setTextColor(nomalColor);
						touzhu_ping_money.setTextColor(hlColor);
						touzhu_fu_money.setTextColor(nomalColor);
						if (ykArr[1].contains("-")) {
							yingkui.setText("庄家亏损");
						}else {
							yingkui.setText("庄家获利");
						}
					}else if (hl == 3 && !"-".equals(famartStr(ykArr[2]))) {
						touzhu_sheng_money.setTextColor(nomalColor);
						touzhu_ping_money.setTextColor(nomalColor);
						touzhu_fu_money.setTextColor(hlColor);
						if (ykArr[2].contains("-")) {
							yingkui.setText("庄家亏损");
						}else {
							yingkui.setText("庄家获利");
						}
					}
				}
			}
		}
	}
	/**
	 * Maps null or empty to "-" and returns anything else unchanged; setData compares against "-"
	 * to detect a missing entry.
	 */
	private String famartStr(String str){
		if (TextUtils.isEmpty(str)) {
			return "-";
		}else {
			return str;
		}
	}
	
	// Returns 1 for a home win, 2 for a draw, 3 for an away win, -1 when there is no score
	private int dealBifen(String scoreStr){
		int value = -1;
		if (!TextUtils.isEmpty(scoreStr)) {
			// Expects "home-away" digits, e.g. "3-1" gives 3 and 1, so 3 - 1 = 2 > 0 and the
			// result is 1. A score without a dash, or with non-numeric parts, throws from the
			// array index or from Integer.valueOf.
			String[] scores = scoreStr.split("-");
			int zhudui = Integer.valueOf(scores[0]);
			int kedui = Integer.valueOf(scores[1]);
			if (zhudui - kedui > 0) {
				value = 1;
			}else if (zhudui - kedui == 0) {
				value = 2;
			}else if (zhudui - kedui < 0) {
				value = 3;
			}
		}
		return value;
	}
}
