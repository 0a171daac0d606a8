/*
 * Binds a list of string maps, one per match, to rows of the lottery_yczs_peidui_item layout. Each
 * row shows a two-line id, the two team names, a remark picked from the "type" key, and the bet
 * text. mShowResult picks the row mode, and it is set by the two-argument constructor or by
 * updateData. With it off, the ccodes text is rewritten into readable bet labels and the result
 * views are hidden. With it on, the raw ccodes text is shown beside the final score and its
 * outcome, and the outcome is coloured in both places when the bet contains it.
 */
package com.lormevio.adapters;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LotteryYCZSDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The adapter's own list of rows: updateData replaces its contents instead of keeping the
	 * caller's list.
	 */
	private ArrayList<HashMap<String, String>> mDatas = new ArrayList<HashMap<String,String>>(2);
	private boolean mShowResult;

	public LotteryYCZSDetailAdapter(LayoutInflater inflater) {
		mInflater = inflater;
	}
	
	/**
	 * @param showResult 是否显示比赛结果
	 */
	public LotteryYCZSDetailAdapter(LayoutInflater inflater,boolean showResult) {
		mInflater = inflater;
		mShowResult = showResult;
	}
	
	/**
	 * Joins each row's "mid" value, each followed by a comma, so two rows give "a,b," and an empty
	 * list gives an empty string.
	 */
	public String getPids(){
		StringBuilder sb = new StringBuilder();
		for (HashMap<String, String> map : mDatas) {
			sb.append(map.get("mid")+",");
		}
		return sb.toString();
	}

	public void updateData(ArrayList<HashMap<String, String>> datas,boolean shouResult) {
		mDatas.clear();
		mShowResult = shouResult;
		
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lottery_yczs_peidui_item, null);
			holder = new DetailViewHolder();
			holder.idText = (TextView) convertView.findViewById(R.id.tv_yczs_peidui_id);
			holder.teamText = (TextView) convertView.findViewById(R.id.tv_yczs_peidui_team);
			holder.betText = (TextView) convertView.findViewById(R.id.tv_yczs_peidui_touzhu);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_yczs_peidui_beizhu);
			holder.resultLine = convertView.findViewById(R.id.v_yczs_peidui_result_line);
			holder.resultText = (TextView) convertView.findViewById(R.id.tv_yczs_peidui_result);
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> map = mDatas.get(position);
		String uid = map.get("name");
		// Names longer than two characters are split after the second character, so "ABCDE" shows
		// as "AB" over "CDE". Null or shorter names are set unchanged.
		if (uid != null  && uid.length() > 2) {
			StringBuilder idBuilder = new StringBuilder();
			idBuilder.append(uid.substring(0, 2)).append("\n").append(uid.substring(2));
			uid =  idBuilder.toString();
		}
		holder.idText.setText(uid);
		holder.teamText.setText(map.get("hn")+" VS "+map.get("gn"));
		
		String remarkType = map.get("type");
		// Type "0" reads as a self-chosen match; any other value, including a missing key, reads
		// as a paired match.
		holder.remarkText.setText("0".equals(remarkType) ? "自选场次" : "配对场次");
		
		if (!mShowResult) {
			String codeStr = map.get("ccodes");
			if (codeStr != null) {
				// The RQSPF replacements run before the SPF ones because "SPF=3_" also occurs
				// inside "RQSPF=3_". Tracing "HH|RQSPF=3_1.5,SPF=0_2.1" gives "让胜(1.5)  主负(2.1",
				// and the closing parenthesis is added next.
				codeStr = codeStr.replace("HH|", "").replace("RQSPF=0_", "让负(").replace("RQSPF=3_", "让胜(")
						.replace(",", ")  ").replace("SPF=3_", "主胜(").replace("SPF=0_", "主负(").replace("SPF=1_", "主平(");
				codeStr+=")";
				holder.betText.setText(codeStr);
			}else {
				holder.betText.setText("");
			}
			holder.resultLine.setVisibility(View.GONE);
			holder.resultText.setVisibility(View.GONE);
		}else {
			holder.resultLine.setVisibility(View.VISIBLE);
			holder.resultText.setVisibility(View.VISIBLE);
			
			// In result mode the bet text keeps its raw ccodes form, so the outcome label can be
			// found in it by plain search and coloured.
			String ccodes = map.get("ccodes") == null ? "" : map.get("ccodes");
			SpannableString betStrSpan = new SpannableString(ccodes);
			
			String scoreStr = map.get("rs");
			if (!TextUtils.isEmpty(scoreStr)) {
				// "rs" must split on commas into exactly two parts. The second part is the score
				// that is used, and a bare ":" means no score yet.
				String[] scores = scoreStr.split(",");
				//比分为":"时表示没有比分
				if (scores.length == 2&&!scores[1].equals(":")) {
					String spfResult = getSPFResultStr(scores[1],map.get("rqs"));
					boolean isresult = ccodes.contains(spfResult);
					holder.resultText.setText(scores[1]+"  ");
					if (isresult) {
						// Only the first occurrence of the outcome label in the bet text is
						// coloured.
						int spanStart = ccodes.indexOf(spfResult);
						int spanEnd = spanStart+spfResult.length();
						betStrSpan.setSpan(new ForegroundColorSpan(mInflater.getContext().getResources().getColor(R.color.jczq_detail_result)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						SpannableString scoreResultStrSpan = new SpannableString(spfResult);
						scoreResultStrSpan.setSpan(new ForegroundColorSpan(mInflater.getContext().getResources().getColor(R.color.jczq_detail_result)), 0, spfResult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.resultText.append(scoreResultStrSpan);
					}else {
						holder.resultText.append(spfResult);
					}
				}
			}
			
			holder.betText.setText(betStrSpan);
		}
		
		return convertView;
	}
	
	//判断胜平负的结果
		private String getSPFResultStr(String score,String rqs) {
			if (TextUtils.isEmpty(score)||!score.contains(":")) {
				return "";
			}else {
				String[] str = score.split(":");
				String result = "";
				try {
					int home = Integer.valueOf(str[0]);
					int guest = Integer.valueOf(str[1]);
					int rq = Integer.valueOf(rqs);
					if (home+rq > guest) {
						result = (rq > 0) ? "让胜" : "胜";
					}else if (home+rq == guest) {
						result = (rq > 0) ? "负" : (rq == 0) ? "平" : "胜";
					}else {
						result = (rq >= 0) ? "负"  : "让负";
					}
				} catch (Exception e) {
				}
				return result;
			}
		}
	
	/**
	 * Holds the row's views in the row's tag, so a recycled row skips findViewById.
	 */
	class DetailViewHolder {
		TextView idText;
		TextView teamText;
		TextView betText;
		TextView remarkText;
		View resultLine;
		TextView resultText;
	}
	
}
