/*
 * Fills a list with one row per YczsDetailData, and each row shows two football matches: a chosen
 * match ("自选") and a matched match ("匹配"). For each match, getView writes the league name, the
 * teams with the handicap value, and either a score or the current goal. It then turns the
 * comma-separated code string into pick labels such as "胜(x)" or "让负(x)". When a score is present,
 * isSPFRight and isRQRight compare the picks with the outcome worked out from the score and return
 * "flag|outcome". A flag of "0" makes getContentSpan color the matching pick and getResultSpan
 * color the outcome text. resetData swaps in new rows, and every getView call builds its row view
 * from scratch.
 */
package com.lormevio.lottery.yczs.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.lottery.R;
import com.lormevio.lottery.yczs.data.YczsDetailData;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;

public class YczsDingdandetailAdapter extends BaseAdapter {
	
	private static final String TAG="YczsDingdandetailAdapter";
	/**
	 * Owned by the adapter: resetData copies the caller's items into it, so later changes to the
	 * caller's list do not reach the adapter.
	 */
	private ArrayList<YczsDetailData> detailDatas;
	private Context mContext;
	
	public YczsDingdandetailAdapter(Context context) {
		detailDatas=new ArrayList<YczsDetailData>();
		this.mContext = context;
	}

	/**
	 * A null argument is ignored, keeping the old rows with no refresh; an empty list clears the
	 * adapter and refreshes it.
	 */
	public void resetData(ArrayList<YczsDetailData> datas){
		if(datas!=null){
			detailDatas.clear();
			detailDatas.addAll(datas);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return detailDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the YczsDetailData, so callers of getItem never
		// get the row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always replaced by a fresh inflation. This matters because
		// addNewItem2View appends child views to dingdan_detail_content, and a recycled view would
		// keep the rows added for an earlier position.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.dingdan_yczs_detail_item, null);
		YczsDetailData data=detailDatas.get(position);
		
		//获取自选比赛
		DingDanFBDetailInfo zxitem=data.getZxitem();
		
		TextView zx_name=(TextView)convertView.findViewById(R.id.zx_name);
		TextView zx_item=(TextView)convertView.findViewById(R.id.zx_item);
		TextView zx_zhudui=(TextView)convertView.findViewById(R.id.zx_zhudui);
		TextView zx_kedui=(TextView)convertView.findViewById(R.id.zx_kedui);
		// Labels are 1-based, so position 0 shows "自选1".
		String name = "自选" + (position + 1);
		zx_item.setText(name);
		// The league name is broken after its second character, so a four-character name shows as
		// two lines of two. Names of two characters or fewer leave the layout's default text in
		// place.
		if (!TextUtils.isEmpty(zxitem.getMname()) && zxitem.getMname().length() > 2) {
			String mnameStr = zxitem.getMname().substring(0, 2) + "\n" + zxitem.getMname().substring(2);
			zx_name.setText(mnameStr);
		}
		zx_zhudui.setText(zxitem.getMhn() + "(" + zxitem.getClose() + ")");
		zx_kedui.setText(zxitem.getMgn());
		String mscores = "";
		String ppscores = "";
		// Three score states. If either full-time score is empty, ppscores is "--" and mscores is
		// "". If either is "-1", mscores is "延" and ppscores is "". Otherwise half-time and
		// full-time are joined; for example, mhhs 1, mhgs 0, mhs 2, mgs 1 gives "1:0/2:1".
		if (TextUtils.isEmpty(zxitem.getMhs()) || TextUtils.isEmpty(zxitem.getMgs())) {
			ppscores = "--";
		} else if (zxitem.getMgs().equals("-1") || zxitem.getMhs().equals("-1")) {
			mscores = "延";
		} else {
			ppscores = zxitem.getMhhs() + ":" + zxitem.getMhgs() + "/";
			mscores = zxitem.getMhs() + ":" + zxitem.getMgs();
		}
		TextView zx_scores = (TextView) convertView.findViewById(R.id.dingdan_detail_score);
		TextView zx_scoreinfo = (TextView) convertView.findViewById(R.id.dingdan_detail_scoreinfo);
		TextView detail_current = (TextView) convertView.findViewById(R.id.zx_detail_current);
		//没有比分时显示当前进球
		if((TextUtils.isEmpty(mscores) || "--".equals(mscores)) && !TextUtils.isEmpty(zxitem.getCurrentGoal())){
			// "延" counts as a score here, so a postponed match keeps the score views even when a
			// current goal exists.
			zx_scores.setVisibility(View.GONE);
			zx_scoreinfo.setVisibility(View.GONE);
			detail_current.setVisibility(View.VISIBLE);
			detail_current.setText(zxitem.getCurrentGoal());
		}else{
			zx_scores.setVisibility(View.VISIBLE);
			zx_scoreinfo.setVisibility(View.VISIBLE);
			detail_current.setVisibility(View.GONE);
			zx_scores.setText(ppscores + mscores);
		}
		LinearLayout dingdan_detail_content = (LinearLayout) convertView.findViewById(R.id.dingdan_detail_content);

		// Each code has the form prefix_option_value. "RQSPF_…" does not start with "SPF", so the
		// two loops below split the codes into disjoint lists; "SPF_3_1.50", for example, becomes
		// "3_1.50".
		String[] codearr = zxitem.getCode().split(",");
		ArrayList<String> spf_codes = new ArrayList();
		for (int i = 0; i < codearr.length; ++i) {
			if (codearr[i].startsWith("SPF")) {
				spf_codes.add(codearr[i].replace("SPF_", ""));
			}
		}
		ArrayList<String> rq_codes = new ArrayList();
		for (int i = 0; i < codearr.length; ++i) {

			if (codearr[i].startsWith("RQSPF")) {
				rq_codes.add(codearr[i].replace("RQSPF_", ""));
			}
		}
		if (spf_codes != null && spf_codes.size() > 0) {
			StringBuilder spf_result = new StringBuilder();
			for (int i = 0; i < spf_codes.size(); i++) {
				// Integer.valueOf throws NumberFormatException on a non-numeric option, and
				// nothing here catches it. An entry with the wrong part count, or an option other
				// than 3/1/0, adds no label, but the comma is still appended after it.
				String[] spf_item = spf_codes.get(i).split("\\_");
				if (spf_item != null && spf_item.length == 2) {
					switch (Integer.valueOf(spf_item[0])) {
						case 3:
							spf_result.append("胜(").append(spf_item[1]).append(")");
							break;
						case 1:
							spf_result.append("平(").append(spf_item[1]).append(")");
							break;
						case 0:
							spf_result.append("负(").append(spf_item[1]).append(")");
							break;
					}
				}
				if (i < spf_codes.size() - 1)
					spf_result.append(",");
			}
			CharSequence spf_content = "胜平负: " + spf_result.toString();
			CharSequence spf_content_show = spf_content;

			CharSequence spf_result_span = null;

			// Picks are judged only when a real score exists. Otherwise spf_result_span stays
			// null, and addNewItem2View sets the result text to null.
			if (!"--".equals(ppscores) && !"延".equals(mscores)) {
				String result = "";
				String temp = "";
				// isSPFRight always returns three characters: the flag, "|", and one outcome
				// character. So result gets the flag and temp gets the outcome.
				if (!TextUtils.isEmpty(isSPFRight(zxitem.getMhs(), zxitem.getMgs(), spf_result.toString(), "")) && isSPFRight(zxitem.getMhs(), zxitem.getMgs(), spf_result.toString(), "").length() > 1) {
					result = isSPFRight(zxitem.getMhs(), zxitem.getMgs(), spf_result.toString(), "").substring(0, 1);
				}
				if (!TextUtils.isEmpty(isSPFRight(zxitem.getMhs(), zxitem.getMgs(), spf_result.toString(), "")) && isSPFRight(zxitem.getMhs(), zxitem.getMgs(), spf_result.toString(), "").length() > 2) {
					temp = isSPFRight(zxitem.getMhs(), zxitem.getMgs(), spf_result.toString(), "").substring(2);
					spf_result_span = temp;
				}
				if (TextUtils.isEmpty(spf_result_span)) {
					temp = "--";
					spf_result_span = temp;
				}
				if (!TextUtils.isEmpty(result)) {
					// Flag "0" means the outcome word occurs in the pick text, and its first
					// occurrence is colored. For picks "胜(1.50),平(3.20)" with outcome "平", indexOf
					// gives 8. Adding the prefix "胜平负: " of length 5 gives the span 13–14.
					if (result.equals("0")) {
						spf_content_show = getContentSpan(spf_content,
								mContext.getResources().getColor(R.color.jczq_detail_result),
								"胜平负: ".length() + spf_result.toString().indexOf(temp),
								"胜平负: ".length() + spf_result.toString().indexOf(temp) + temp.length());
						spf_result_span = getResultSpan(spf_result_span);
					}
				}

			}
			// When the score exists but the flag is "1", the outcome appears uncolored in the
			// result column.
			addNewItem2View(dingdan_detail_content, spf_content_show, spf_result_span);
		}

		if (rq_codes != null && rq_codes.size() > 0) {
			StringBuilder rqspf_result = new StringBuilder();
			for (int i = 0; i < rq_codes.size(); i++) {
				String[] rqspf_item = rq_codes.get(i).split("\\_");
				if (rqspf_item != null && rqspf_item.length == 2) {
					switch (Integer.valueOf(rqspf_item[0])) {
						case 3:
							rqspf_result.append("让胜(").append(rqspf_item[1]).append(")");
							break;
						case 1:
							rqspf_result.append("让平(").append(rqspf_item[1]).append(")");
							break;
						case 0:
							rqspf_result.append("让负(").append(rqspf_item[1]).append(")");
							break;
					}
				}
				if (i < rq_codes.size() - 1)
					rqspf_result.append(",");
			}
			CharSequence rqspf_content = "让球胜平负: " + rqspf_result.toString();
			CharSequence rqspf_content_show = rqspf_content;

			CharSequence rq_result_span = null;

			if (!"--".equals(ppscores) && !"延".equals(mscores)) {
				String result = "";
				String temp = "";
				// isRQRight adds the handicap to the home score before comparing. For example,
				// home 2, guest 1, close "-1" gives 1 == 1, so "让平". Its two-character outcome
				// makes the return value four characters long.
				if (!TextUtils.isEmpty(isRQRight(zxitem.getMhs(), zxitem.getMgs(), zxitem.getClose(), rqspf_result.toString())) && isRQRight(zxitem.getMhs(), zxitem.getMgs(), zxitem.getClose(), rqspf_result.toString()).length() > 2) {
					result = isRQRight(zxitem.getMhs(), zxitem.getMgs(), zxitem.getClose(), rqspf_result.toString()).substring(0, 1);
					temp = isRQRight(zxitem.getMhs(), zxitem.getMgs(), zxitem.getClose(), rqspf_result.toString()).substring(2);
					rq_result_span = temp;
				}
				if (TextUtils.isEmpty(rq_result_span)) {
					temp = "--";
					rq_result_span = temp;
				}
				if (!TextUtils.isEmpty(result)) {
					if (result.equals("0")) {
						rqspf_content_show = getContentSpan(rqspf_content,
								mContext.getResources().getColor(R.color.jczq_detail_result),
								"让球胜平负: ".length() + rqspf_result.toString().indexOf(temp),
								"让球胜平负: ".length() + rqspf_result.toString().indexOf(temp) + temp.length());
						// On a hit, both the pick in the content line and the outcome text in the
						// result column are colored.
						rq_result_span = getResultSpan(rq_result_span);
					}
				}

			}
			addNewItem2View(dingdan_detail_content, rqspf_content_show, rq_result_span);
		}
		
		//获取匹配比赛
		DingDanFBDetailInfo ppitem=data.getPpitem();
		
		TextView pp_name=(TextView)convertView.findViewById(R.id.pp_name);
		TextView pp_item=(TextView)convertView.findViewById(R.id.pp_item);
		TextView pp_zhudui=(TextView)convertView.findViewById(R.id.pp_zhudui);
		TextView pp_kedui=(TextView)convertView.findViewById(R.id.pp_kedui);
		TextView pp_spf=(TextView)convertView.findViewById(R.id.pp_spf);
		TextView pp_rqspf=(TextView)convertView.findViewById(R.id.pp_rqspf);
		TextView pp_result=(TextView)convertView.findViewById(R.id.ppresult);
		
		if (!TextUtils.isEmpty(ppitem.getMname()) && ppitem.getMname().length() > 2) {
			String mnameStr = ppitem.getMname().substring(0, 2) + "\n" + ppitem.getMname().substring(2);
			pp_name.setText(mnameStr);
		}
		pp_item.setText("匹配" + (position + 1));
		pp_zhudui.setText(ppitem.getMhn() + "(" + ppitem.getClose() + ")");
		pp_kedui.setText(ppitem.getMgn());
		String mscores2 = "";
		String ppscores2 = "";
		if (TextUtils.isEmpty(ppitem.getMhs()) || TextUtils.isEmpty(ppitem.getMgs())) {
			ppscores2 = "--";
		} else if (ppitem.getMgs().equals("-1") || ppitem.getMhs().equals("-1")) {
			mscores2 = "延";
		} else {
			ppscores2 = ppitem.getMhhs() + ":" + ppitem.getMhgs() + "/";
			mscores2 = ppitem.getMhs() + ":" + ppitem.getMgs();
		}
		TextView pp_scores = (TextView) convertView.findViewById(R.id.pp_detail_score);
		TextView pp_scoreinfo = (TextView) convertView.findViewById(R.id.pp_detail_scoreinfo);
		TextView pp_detail_current = (TextView) convertView.findViewById(R.id.pp_detail_current);
		//没有比分时显示当前进球
		if((TextUtils.isEmpty(mscores2) || "--".equals(mscores2)) && !TextUtils.isEmpty(ppitem.getCurrentGoal())){
			pp_scores.setVisibility(View.GONE);
			pp_scoreinfo.setVisibility(View.GONE);
			pp_detail_current.setVisibility(View.VISIBLE);
			pp_detail_current.setText(ppitem.getCurrentGoal());
		}else{
			pp_scores.setVisibility(View.VISIBLE);
			pp_scoreinfo.setVisibility(View.VISIBLE);
			pp_detail_current.setVisibility(View.GONE);
			pp_scores.setText(ppscores2 + mscores2);
		}

		// Exactly two codes are expected: an SPF code first and an RQSPF code second. With any
		// other count, pp_spf, pp_rqspf and pp_result keep their layout text.
		codearr = ppitem.getCode().split(",");
		CharSequence pp_spf_content_show = null;
		// Shared by both branches, so a colored RQSPF outcome overwrites a colored SPF outcome. It
		// stays null when neither pick is a hit.
		CharSequence pp_result_span = null;
		if ( codearr.length == 2) {
			if ( codearr[0].startsWith("SPF")) {
				StringBuilder spf_result = new StringBuilder();
				String[] spf_item = codearr[0].replace("SPF_", "").split("_");
				if (spf_item != null && spf_item.length == 2) {
					switch (Integer.valueOf(spf_item[0])) {
						case 3:
							spf_result.append("胜(").append(spf_item[1]).append(")");
							break;
						case 1:
							spf_result.append("平(").append(spf_item[1]).append(")");
							break;
						case 0:
							spf_result.append("负(").append(spf_item[1]).append(")");
							break;
					}
				}
				CharSequence spf_content = "胜平负: " + spf_result.toString();
				pp_spf_content_show = spf_content;

				if (!"--".equals(ppscores2) && !"延".equals(mscores2)) {
					String result = "";
					String temp = "";
					if (!TextUtils.isEmpty(isSPFRight(ppitem.getMhs(), ppitem.getMgs(), spf_result.toString(), "")) && isSPFRight(ppitem.getMhs(), ppitem.getMgs(), spf_result.toString(), "").length() > 1) {
						result = isSPFRight(ppitem.getMhs(), ppitem.getMgs(), spf_result.toString(), "").substring(0, 1);
					}
					if (!TextUtils.isEmpty(isSPFRight(ppitem.getMhs(), ppitem.getMgs(), spf_result.toString(), "")) && isSPFRight(ppitem.getMhs(), ppitem.getMgs(), spf_result.toString(), "").length() > 2) {
						temp = isSPFRight(ppitem.getMhs(), ppitem.getMgs(), spf_result.toString(), "").substring(2);
					}
					if (TextUtils.isEmpty(temp)) {
						temp = "--";
					}
					if (!TextUtils.isEmpty(result)) {
						if (result.equals("0")) {
							pp_spf_content_show = getContentSpan(spf_content,
									mContext.getResources().getColor(R.color.jczq_detail_result),
									"胜平负: ".length() + spf_result.toString().indexOf(temp),
									"胜平负: ".length() + spf_result.toString().indexOf(temp) + temp.length());
							pp_result_span = getResultSpan(temp);
						}
					}
				}
			}
			if (codearr[1].startsWith("RQSPF")) {
				StringBuilder rqspf_result = new StringBuilder();
				String[] rqspf_item = codearr[1].replace("RQSPF_", "").split("_");
				if (rqspf_item != null && rqspf_item.length == 2) {
					switch (Integer.valueOf(rqspf_item[0])) {
						case 3:
							rqspf_result.append("让胜(").append(rqspf_item[1]).append(")");
							break;
						case 1:
							rqspf_result.append("让平(").append(rqspf_item[1]).append(")");
							break;
						case 0:
							rqspf_result.append("让负(").append(rqspf_item[1]).append(")");
							break;
					}
				}
				CharSequence rqspf_content = "让球胜平负: " + rqspf_result.toString();
				CharSequence rqspf_content_show = rqspf_content;

				if (!"--".equals(ppscores2) && !"延".equals(mscores2)) {
					String result = "";
					String temp = "";
					if (!TextUtils.isEmpty(isRQRight(ppitem.getMhs(), ppitem.getMgs(), ppitem.getClose(), rqspf_result.toString())) && isRQRight(ppitem.getMhs(), ppitem.getMgs(), ppitem.getClose(), rqspf_result.toString()).length() > 2) {
						result = isRQRight(ppitem.getMhs(), ppitem.getMgs(), ppitem.getClose(), rqspf_result.toString()).substring(0, 1);
						temp = isRQRight(ppitem.getMhs(), ppitem.getMgs(), ppitem.getClose(), rqspf_result.toString()).substring(2);
					}

					if (TextUtils.isEmpty(temp)) {
						temp = "--";
					}
					if (!TextUtils.isEmpty(result)) {
						if (result.equals("0")) {
							rqspf_content_show = getContentSpan(rqspf_content,
									mContext.getResources().getColor(R.color.jczq_detail_result),
									"让球胜平负: ".length() + rqspf_result.toString().indexOf(temp),
									"让球胜平负: ".length() + rqspf_result.toString().indexOf(temp) + temp.length());
							pp_result_span = getResultSpan(temp);
						}
					}

				}
				// Both pick lines are written here, inside the RQSPF branch, after both have been
				// built.
				dealTouzhuContent(pp_spf,pp_spf_content_show);
				dealTouzhuContent(pp_rqspf,rqspf_content_show);
				//设置预测消息最新数据
				if(!TextUtils.isEmpty(pp_result_span)) {
					String content = pp_result_span.toString();
					if (content.contains("\n")) {
						content = content.replaceAll("\n", "");
					}
					//过滤超过两位的小数
					if (content.contains(".")) {
						int index = content.indexOf(".");
						String fenshu = content.substring(index + 1, content.length() - 1);
						if (fenshu.length() > 2) {
							index += 3;
							content = content.substring(0, index) + content.substring(content.length() - 1, content.length());
						}
						pp_result.setText(content);
					} else {
						pp_result.setText(pp_result_span);
					}
				}else{
					pp_result.setText(pp_result_span);
				}
			}
		}
			
		return convertView;
	}

	/**
	 * Returns "0|outcome" when the outcome character appears anywhere in result, otherwise
	 * "1|outcome". An empty score counts as 0, and a non-numeric score throws
	 * NumberFormatException. The close argument does not affect the result.
	 */
	private String isSPFRight(String mhs, String mgs, String result,String close) {
		try {
			Integer.valueOf(close);
		}catch (Exception e){
		}
		int mhs_int = 0;
		int mgs_int = 0;
		if (!TextUtils.isEmpty(mhs)) {
			mhs_int = Integer.parseInt(mhs);
		}
		if (!TextUtils.isEmpty(mgs)) {
			mgs_int = Integer.parseInt(mgs);
		}
		String wdl_result = "";
		// The three comparisons cover every pair of ints, so wdl_result is never left empty.
		if (mhs_int < mgs_int) {
			wdl_result = "负";
		} else if (mhs_int == mgs_int) {
			wdl_result = "平";
		} else if (mhs_int > mgs_int) {
			wdl_result = "胜";
		}
		Logger2.info(TAG, mhs + "," + mgs + "," + result + "|" + wdl_result);
		if (result.contains(wdl_result)) {
			return "0" + "|" + wdl_result;
		}
		return "1" + "|" + wdl_result;
	}

	/**
	 * Same "flag|outcome" contract as isSPFRight, but the handicap is added to the home score.
	 * parseInt accepts signed text such as "-1" or "+1", and an empty close counts as 0.
	 */
	private String isRQRight(String mhs, String mgs, String close, String result) {

		int mhs_int = 0;
		int mgs_int = 0;
		int close_int = 0;
		if (!TextUtils.isEmpty(close)) {
			close_int = Integer.parseInt(close);
		}
		if (!TextUtils.isEmpty(mhs)) {
			mhs_int = Integer.parseInt(mhs);
		}
		if (!TextUtils.isEmpty(mgs)) {
			mgs_int = Integer.parseInt(mgs);
		}
		String wdl_result = "";
		if ((mhs_int + close_int) < mgs_int) {
			wdl_result = "让负";
		} else if (mhs_int + close_int == mgs_int) {
			wdl_result = "让平";
		} else if (mhs_int + close_int > mgs_int) {
			wdl_result = "让胜";
		}
		if (result.contains(wdl_result)) {
			return "0" + "|" + wdl_result;
		}
		return "1" + "|" + wdl_result;
	}

	/**
	 * Colors the characters from start to end (end not included) and returns the text unchanged
	 * otherwise; a null source gives null.
	 */
	private CharSequence getContentSpan(CharSequence src,int color,int start,int end){
		if(src==null){
			return null;
		}
		SpannableString sp=new SpannableString(src);
		//设置高亮颜色
		ForegroundColorSpan colorSpan1=new ForegroundColorSpan(color);
		sp.setSpan(colorSpan1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	/**
	 * Appends one divider line, then one pick row, to viewGroup. The order puts each divider above
	 * its row. The result text gets the same newline removal and two-decimal trimming as
	 * pp_result.
	 */
	private  void addNewItem2View(ViewGroup viewGroup, CharSequence content, CharSequence result) {
		Logger2.debug(TAG,"addNewItem2View content ="+content);
		Logger2.debug(TAG,"addNewItem2View result ="+result);
		View line = new View(mContext);
		line.setBackgroundColor(0xffd9d9d9);
		View item = LayoutInflater.from(mContext).inflate(R.layout.dingdanfb_detail_content_item, null);
		TextView tv_content = (TextView) item.findViewById(R.id.dingdan_detail_item_content);
		TextView tv_result = (TextView) item.findViewById(R.id.dingdan_detail_item_result);

		dealTouzhuContent(tv_content,content);
		//设置预测消息最新数据
		if(!TextUtils.isEmpty(result)) {
			String resultText = result.toString();
			if (resultText.contains("\n")) {
				resultText = resultText.replaceAll("\n", "");
			}
			//过滤超过两位的小数
			if (resultText.contains(".")) {
				int index = resultText.indexOf(".");
				String fenshu = resultText.substring(index + 1, resultText.length() - 1);
				if (fenshu.length() > 2) {
					index += 3;
					resultText = resultText.substring(0, index) + resultText.substring(resultText.length() - 1, resultText.length());
				}
				tv_result.setText(resultText);
			} else {
				tv_result.setText(result);
			}
		}else{
			tv_result.setText(result);
		}
		// The divider fills the parent's width, and its height is the fb_detail_divider_size
		// dimension in pixels.
		viewGroup.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.fb_detail_divider_size));
		viewGroup.addView(item);
	}


	/**
	 * Shrinks every parenthesized part of the text, brackets included, to fb_detail_item_sp_size.
	 * The int AbsoluteSizeSpan constructor takes pixels, which matches getDimensionPixelSize.
	 */
	private void dealTouzhuContent(TextView tv_content,CharSequence content){
		int len = mContext.getResources().getDimensionPixelSize(R.dimen.fb_detail_item_sp_size);
		SpannableString spannableString = new SpannableString(content);
		String contentstr=content.toString();
		try {
			int s=0;
			int e=0;
			int i=0;
			// For "胜平负: 胜(1.50),平(3.20)", the loop spans 6–12, then resumes at 12 and spans 14–20.
			// Text with no "(" makes setSpan throw on index -1; the catch swallows it, and the
			// text is shown without size spans.
			do {
				 s = contentstr.indexOf("(", i);
				 e = contentstr.indexOf(")", i);
				i=e+1;
				spannableString.setSpan(new AbsoluteSizeSpan(len), s, e + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}while(contentstr.indexOf("(", i)>-1);
		} catch (Exception e) {

		}
		tv_content.setText(spannableString);
	}

	private CharSequence getResultSpan(CharSequence src){
		return getResultSpan(src,null);
	}

	/**
	 * Colors only the src characters, leaving any appended end text plain. A null src returns end
	 * unchanged, which is null from the one-argument overload.
	 */
	private CharSequence getResultSpan(CharSequence src,String end){
		if(src==null){
			return end;
		}
		SpannableString sp;
		if(end==null) {
			sp = new SpannableString(src);
		}else{
			sp = new SpannableString(src+end);
		}
		//设置高亮颜色
		ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.jczq_detail_result));
		sp.setSpan(colorSpan1, 0, src.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

}
