/*
 * Renders each bet record of an order as one list row, with the play-type label and the bet
 * numbers, and colours the bet numbers that match the draw. The constructor splits the draw string
 * once into red and blue arrays. getView reads those arrays for every row and picks a formatting
 * branch from the record's numeric game id. Each branch calls dealPlain, dealDan, dealQian,
 * dealSSCZhixuan, dealDanShuang or dealKuai3, which append styled text to one
 * SpannableStringBuilder; ids with no branch go to setBallNumber. setNeedVertical and
 * notifyDataSetChanged only change what the next getView pass draws.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.lottery.DcBuyFragment;
import com.lormevio.lottery.HappyPoker3Activity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * 投注号码列表的Adapter
 */
public class DingdanCodeAdapter extends BaseAdapter {

	private static final String TAG = "DingdanCodeAdapter";
	private static final boolean DEBUG = false;

	/**
	 * Twelve three-rank straights in rank order, with ranks in formatKuai3 form. A draw matches
	 * the first entry that contains each of its three ranks as a substring. For example Q,K,A
	 * fails "A23" because it has no Q, and matches "QKA".
	 */
	private static final String[] SHUNZI = { "A23", "234", "345", "456",
			"567", "678", "789", "8910", "910J", "10JQ", "JQK", "QKA" };
	private static final String PU_TONG = "[普   通]";
	private static final String DAN_TUO = "[胆   拖]";
	/**
	 * LINE_SEPATATOR goes between bet positions and SPACE_SEPATATOR between numbers within a
	 * position; the helpers widen the single spaces of the raw bet text to these.
	 */
	private static final String LINE_SEPATATOR = "  |  ";
	private static final String SPACE_SEPATATOR = "  ";
	/**
	 * These hold colour resource ids, not colour values, so every use resolves them through
	 * getResources().getColor before building a span.
	 */
	private static final int RED_TEXT_COLOR = R.color.dingdan_red;
	private static final int BLUE_TEXT_COLOR = R.color.lottery_blue_ball_color;
	private static final int PLAIN_TEXT_COLOR = R.color.dingdan_gray;

	/**
	 * This is the caller's own list. notifyDataSetChanged(ArrayList) clears and refills it in
	 * place, so the caller sees the same contents. getView expects every element to be non-null.
	 */
	private ArrayList<LotteryRecord> touzhuList;
	private LayoutInflater inflate;
	private Context mContext;
	/**
	 * Read on every getView. A change only shows on rows bound after it.
	 */
	private boolean mNeedVertical;
	/**
	 * kaijiangRed and kaijiangBlue stay null when the draw string is empty, and kaijiangBlue also
	 * stays null when there is no second "|" segment. Every highlighter treats a null draw as no
	 * draw and prints the bet unstyled.
	 */
	private String mKaijiangNum;
	private String[] kaijiangRed;
	private String[] kaijiangBlue;

	/**
	 * The draw is parsed only here, so rows show against the same draw for the whole life of the
	 * adapter.
	 */
	public DingdanCodeAdapter(Context context,
			ArrayList<LotteryRecord> touzhuList, String kaijiangNum) {
		this.mNeedVertical = false;
		this.mContext = context;
		this.touzhuList = touzhuList;
		mKaijiangNum = kaijiangNum;
		getKaijiang(mKaijiangNum);

		mNeedVertical = false;
		inflate = LayoutInflater.from(mContext);
	}

	/**
	 * Clears first and then copies. If the argument is the very list held in touzhuList, the clear
	 * empties it before addAll, and the adapter ends up with no rows.
	 */
	public void notifyDataSetChanged(ArrayList<LotteryRecord> mAdpterList) {
		touzhuList.clear();
		touzhuList.addAll(mAdpterList);
		super.notifyDataSetChanged();
	}

	/**
	 * Example: "1,2,3,3,4,5|7,6" gives red [1,2,3,3,4,5] and blue [7,6]. String.split drops
	 * trailing empty pieces, so "1,2|" yields one segment and blue stays null.
	 */
	private void getKaijiang(String snum) {
		if (TextUtils.isEmpty(snum))
			return;

		// 将获得的兑奖号码按照|与,来分割为数组。例如 "1,2,3,3,4,5|7,6"
		String[] nums = snum.split("\\|");// 按|分割

		kaijiangRed = nums[0].split(",");// 红球

		/**
		 * 如果只有一个数组的话,那么就是说只有红球
		 */
		if (nums.length == 2) {
			// Blue is set only for exactly two segments; a string with three or more "|" parts
			// leaves blue null.
			kaijiangBlue = nums[1].split(",");// 蓝球
		}
	}

	/**
	 * 判断字符串在字符串数组中是否存在。
	 * 
	 * @param str
	 * @param strArray
	 * @return
	 */
	private boolean isInArray(String str, String[] strArray) {
		// Only the array elements are trimmed, not str, so " 05" in the draw matches bet "05" but
		// not the other way round. A null array or null str yields false.
		if (strArray != null && str != null) {
			for (String s : strArray) {
				if (str.equals(s.trim())) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public int getCount() {
		return (touzhuList == null) ? 0 : touzhuList.size();
	}

	/**
	 * Returns the position itself rather than the record. getItemId does the same, so ids are not
	 * stable across changes to the list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows whose game id is empty get a bare placeholder View with no tag and no text.
		LotteryRecord mRecord = touzhuList.get(position);
		if (TextUtils.isEmpty(mRecord.getGid())) {
			// The placeholder has no ViewHolder tag, so when it is recycled the instanceof check
			// below forces a fresh inflate.
			convertView = new View(mContext);
		} else {
			final LotteryRecord record = touzhuList.get(position);
			// Integer.valueOf throws NumberFormatException for a non-numeric game id, because the
			// emptiness check above only filters empty values.
			int gid = Integer.valueOf(record.getGid());

			ViewHolder viewHolder;
			// The tag type is checked, not just null, because convertView may be the placeholder
			// View created for an empty game id.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = inflate.inflate(R.layout.codelist_item_view, null);
				viewHolder = new ViewHolder();
				viewHolder.playType = (TextView) convertView.findViewById(R.id.codelist_play_type);
				viewHolder.codeValue = (TextView) convertView.findViewById(R.id.codelist_code_value);
				viewHolder.mainLayout = convertView.findViewById(R.id.codelist_item_main);
				viewHolder.spinView = convertView.findViewById(R.id.codelist_spin_view);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			/**
			 * 如果要加旋转矩阵，就纵向把投注号码与玩法类型排列，否则就把它们横向排列。
			 */
			if (mNeedVertical) {
				((LinearLayout) viewHolder.mainLayout).setOrientation(LinearLayout.VERTICAL);
				viewHolder.spinView.setVisibility(View.VISIBLE);
				// A new listener is set on every bind and captures this row's record, so a
				// recycled row always opens the matrix page for the record it now shows.
				viewHolder.spinView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WebActivity.class);
						// The URL argument is red1 with spaces turned into commas, then "|", then
						// blue1 the same way, then "-" and red2. For example "01 02 03", "07" and
						// "S6E5" give "01,02,03|07-S6E5".
						intent.putExtra(
								"key_dingdan_chongzhi_wap_url",
								AppConfig.getInstance(mContext)
										.getMatrixInfosUrl(
												record.getRed1().trim().replaceAll(" ", ",")
														+ "|"
														+ record.getBlue1()
																.trim()
																.replaceAll(" ",
																		",")
														+ "-" + record.getRed2()));
						intent.putExtra("WEBPAGE_TITLE", "旋转矩阵详情");
						// mContext may not be an Activity. Starting an activity from a
						// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			} else {
				((LinearLayout) viewHolder.mainLayout).setOrientation(LinearLayout.HORIZONTAL);
				viewHolder.spinView.setVisibility(View.GONE);
			}

			/**
			 * 设置玩法类型以及投注号码的颜色。
			 */
			viewHolder.playType.setTextColor(mContext.getResources().getColor(
					R.color.dingdan_black));
			// Both texts are reset to black on every bind. Highlight spans added later override
			// this only over the matched characters.
			viewHolder.codeValue.setTextColor(mContext.getResources().getColor(
					R.color.dingdan_black));

			/**
			 * 根据不同的彩种id拼接不同的投注号码。
			 */
			SpannableStringBuilder sb = new SpannableStringBuilder();
			String playType = record.getPlayType();
			String playDes = record.getPlaydes();
			String mPlayDes;
			// Each case fills sb and then sets both texts. A case whose play type matches none of
			// its branches can leave the code text empty.
			switch (gid) {
			// For game 1, dan numbers come from red1 wrapped in parentheses, tuo numbers from red2
			// and blue from blue1, with red and blue parts joined by " - ".
			case 1:
				if (record.getPlayType().equals("dantuo")) {// 胆拖
					dealDan(record.getRed1(), " ", kaijiangRed, RED_TEXT_COLOR, sb);
					dealPlain(record.getRed2(), " ", kaijiangRed,
							SPACE_SEPATATOR, RED_TEXT_COLOR, sb);
					sb.append(" - ");
					dealPlain(record.getBlue1(), " ", kaijiangBlue,
							SPACE_SEPATATOR, BLUE_TEXT_COLOR, sb);
					// The label "[胆拖]" is shown widened to "[胆   拖]". Any other description is
					// shown as stored.
					if ("[胆拖]".equals(playDes)) {
						viewHolder.playType.setText("[胆   拖]");
					} else {
						viewHolder.playType.setText(playDes);
					}
				} else if (record.getPlayType().equals("putong")) { // 普通
					dealPlain(record.getRed1(), " ", kaijiangRed,
							SPACE_SEPATATOR, RED_TEXT_COLOR, sb);
					sb.append(" - ");
					dealPlain(record.getBlue1(), " ", kaijiangBlue,
							SPACE_SEPATATOR, BLUE_TEXT_COLOR, sb);
					if ("[普通]".equals(playDes)) {
						viewHolder.playType.setText("[普   通]");
					} else {
						viewHolder.playType.setText(playDes);
					}
				} else if (record.getPlayType().equals(DcBuyFragment.DCPLAYTYPE.spinmatrix.name())) {// 旋转矩阵
					dealPlain(record.getRed1(), " ", null, SPACE_SEPATATOR,
							RED_TEXT_COLOR, sb);
					sb.append(" - ");
					dealPlain(record.getBlue1(), " ", null, SPACE_SEPATATOR,
							BLUE_TEXT_COLOR, sb);
					// red2 holds the matrix rule here. Any value other than S6E5 or S6E4 falls to
					// the 中5保5 label.
					if ("S6E5".equals(record.getRed2())) {
						viewHolder.playType.setText("[旋转矩阵(中6保5)]");
					} else if("S6E4".equals(record.getRed2())){
						viewHolder.playType.setText("[旋转矩阵(中6保4)]");
					} else {
						viewHolder.playType.setText("[旋转矩阵(中5保5)]");
					}
				}
				viewHolder.codeValue.setText(sb);
				break;
			case 3:
			case 53:
				if ("zhixuan".equals(playType)) { // 直选
					// All three positions are selected, so no "-" placeholders are written. Each
					// digit is compared with the drawn digit at the same position, and only when
					// the draw has exactly three entries.
					dealSSCZhixuan(record.getRed1(), " ", 3, 3, kaijiangRed,
							RED_TEXT_COLOR, sb);
				} else if ("zhixuanhezhi".equals(playType)) { // 直选和值
					// The sum of the drawn digits is matched against each bet value, for example
					// draw 1,2,3 gives 6. With no draw the sum is -1.
					int hezhi = getHezhi(kaijiangRed);
					dealPlain(record.getRed1(), " ",
							new String[] { String.valueOf(hezhi) },
							SPACE_SEPATATOR, RED_TEXT_COLOR, sb);
				} else if ("zu3fushi".equals(playType)
						|| "zu6".equals(playType) || "zu6fushi".equals(playType)) { // 组选3复式,组6,组6复式
					// Group plays ignore position: a bet digit is red if it appears anywhere in
					// the draw.
					dealPlain(record.getRed1(), " ", kaijiangRed,
							SPACE_SEPATATOR, RED_TEXT_COLOR, sb);
				} else if ("zu3danshi".equals(playType)) { // 组三单式
					// The first token is the single digit and the second the pair digit, so at
					// least two tokens are expected. Example: bet "3 5" against draw 5,5,3 gives
					// pair "5" and single "3". Both parts turn red: character 0 and the text from
					// the "5" to the end.
					String origin = record.getRed1().replace(" ", SPACE_SEPATATOR);
					String tonghao = is2Tonghao(kaijiangRed);
					if (tonghao != null) {
						String[] origins = origin.split(SPACE_SEPATATOR);
						// num1 is the second token, the pair value; num2 is the first token, the
						// single value.
						String num1 = origins[1];
						String num2 = origins[0];
						String shenchu = null;
						for (String s : kaijiangRed) {
							// Skips every entry equal to the pair value, so shenchu becomes the
							// first drawn digit that is not part of the pair.
							if (s.endsWith(tonghao)) {
								continue;
							}
							shenchu = s;
							break;
						}
						SpannableString sp = new SpannableString(origin);
						// Only the first character is coloured, which assumes the single value is
						// one character long.
						if (num2.equals(shenchu)) {
							sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(RED_TEXT_COLOR)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (num1.equals(tonghao)) {
							// indexOf finds the first occurrence of the pair value, and the span
							// runs from there to the end of the text.
							int start = origin.indexOf(num1);
							sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(RED_TEXT_COLOR)), start, origin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						sb.append(sp);
					} else {
						sb.append(origin);
					}
				} else { // 非组三单式
					// Other plays for these games are shown with wider spacing and no
					// highlighting.
					sb.append(record.getRed1().replace(" ", SPACE_SEPATATOR));
				}

				viewHolder.playType.setText(record.getPlaydes());

				// When the helpers appended nothing, the raw red1 text is shown instead.
				if (sb.toString().length() == 0) {
					viewHolder.codeValue.setText(record.getRed1());
				} else {
					viewHolder.codeValue.setText(sb);
				}
				break;

			// Game 50 splits both colours into dan and tuo: red dan in red1, red tuo in red2, blue
			// dan in blue1, blue tuo in blue2.
			case 50:
				if (record.getPlayType().equals("dantuo")) { // 胆拖
					dealDan(record.getRed1(), " ", kaijiangRed, RED_TEXT_COLOR, sb);
					dealPlain(record.getRed2(), " ", kaijiangRed,
							SPACE_SEPATATOR, RED_TEXT_COLOR, sb);
					sb.append(" - ");
					// Blue dan numbers also get parentheses. They are checked against the blue
					// draw, so a null blue draw leaves them plain.
					dealDan(record.getBlue1(), " ", kaijiangBlue,
							BLUE_TEXT_COLOR, sb);
					dealPlain(record.getBlue2(), " ", kaijiangBlue,
							SPACE_SEPATATOR, BLUE_TEXT_COLOR, sb);
					if ("[胆拖]".equals(playDes)) {
						viewHolder.playType.setText("[胆   拖]");
					} else {
						viewHolder.playType.setText(playDes);
					}
				} else if (record.getPlayType().equals("putong")) { // 普通
					dealPlain(record.getRed1(), " ", kaijiangRed,
							SPACE_SEPATATOR, RED_TEXT_COLOR, sb);
					sb.append(" - ");
					dealPlain(record.getBlue1(), " ", kaijiangBlue,
							SPACE_SEPATATOR, BLUE_TEXT_COLOR, sb);
					if ("[普通]".equals(playDes)) {
						viewHolder.playType.setText("[普   通]");
					} else {
						viewHolder.playType.setText(playDes);
					}
				}

				viewHolder.codeValue.setText(sb);

				break;

			case 4:
			case 20:
				// Five-digit games: group plays match against the last N drawn digits in any
				// order. getHouNCode returns null when the draw is shorter, and then nothing is
				// highlighted.
				if (playType.equals("star2zuxuan")) { // 后二组选
					dealPlain(record.getRed1(), " ",
							getHouNCode(2, kaijiangRed), SPACE_SEPATATOR,
							RED_TEXT_COLOR, sb);
				} else if (playType.equals("star3zu3")) { // 组三
					dealPlain(record.getRed1(), " ",
							getHouNCode(3, kaijiangRed), SPACE_SEPATATOR,
							RED_TEXT_COLOR, sb);
				} else if (playType.equals("star3zu6")) { // 组六
					dealPlain(record.getRed1(), " ",
							getHouNCode(3, kaijiangRed), SPACE_SEPATATOR,
							RED_TEXT_COLOR, sb);
				} else if (playType.equals("star2zuxuanhezhi")) { // 二星组选和值
					// Sum of the last two drawn digits, for example draw 1,2,3,4,5 gives 4+5=9.
					int hezhi = getHezhi(getHouNCode(2, kaijiangRed));
					dealPlain(record.getRed1(), " ",
							new String[] { String.valueOf(hezhi) },
							SPACE_SEPATATOR, RED_TEXT_COLOR, sb);
				} else if (playType.equals("star1zhixuan")) { // 一星直选
					// Selected positions are right-aligned in the five-digit draw. One star writes
					// four "-" placeholders and then compares the fifth token with the fifth drawn
					// digit.
					dealSSCZhixuan(record.getRed1(), " ", 1, 5, kaijiangRed,
							RED_TEXT_COLOR, sb);
				} else if (playType.equals("star2zhixuan")) { // 二星直选
					dealSSCZhixuan(record.getRed1(), " ", 2, 5, kaijiangRed,
							RED_TEXT_COLOR, sb);
				} else if (playType.equals("star3zhixuan")) { // 三星直选
					dealSSCZhixuan(record.getRed1(), " ", 3, 5, kaijiangRed,
							RED_TEXT_COLOR, sb);
				} else if (playType.equals("star5zhixuan")
						|| playType.equals("star5tongxuan")) { // 五星直选、五星通选
					dealSSCZhixuan(record.getRed1(), " ", 5, 5, kaijiangRed,
							RED_TEXT_COLOR, sb);
				} else if (playType.equals("daxiaodanshuang")) { // 大小单双
					// Bet token i is judged against the i-th of the last two drawn digits. For
					// example last digits 7,2 make "大" or "单" red in the first token and "小" or
					// "双" red in the second.
					dealDanShuang(record.getRed1(),
							getHouNCode(2, kaijiangRed), sb);
				} else {
					sb.append(record.getRed1().replace(" ", SPACE_SEPATATOR));
				}

				viewHolder.playType.setText(record.getPlaydes());
				if (sb.toString().length() == 0) {
					viewHolder.codeValue.setText(record.getRed1());
				} else {
					viewHolder.codeValue.setText(sb);
				}

				break;

			// These games share the dice-style formatting in dealKuai3, which switches on play
			// type.
			case 6:
			case 8:
			case 9:
			case 10:
				dealKuai3(record.getRed1(), kaijiangRed, playType, sb);
				viewHolder.playType.setText(record.getPlaydes());
				viewHolder.codeValue.setText(sb);

				break;
			// Any red bet number found anywhere in the draw is highlighted, regardless of
			// position.
			case 7:
				dealPlain(record.getRed1(), " ", kaijiangRed, SPACE_SEPATATOR,
						RED_TEXT_COLOR, sb);
				if ("[普通]".equals(playDes)) {
					viewHolder.playType.setText("[普   通]");
				} else {
					viewHolder.playType.setText(playDes);
				}
				viewHolder.codeValue.setText(sb);
				break;
			// Games 51 and 52 treat every position as selected: seven positions and five
			// positions, each compared with the draw at the same index.
			case 51:
				dealSSCZhixuan(record.getRed1(), " ", 7, 7, kaijiangRed,
						RED_TEXT_COLOR, sb);
				viewHolder.playType.setText(record.getPlaydes());
				viewHolder.codeValue.setText(sb);

				break;
			case 52:
				dealSSCZhixuan(record.getRed1(), " ", 5, 5, kaijiangRed,
						RED_TEXT_COLOR, sb);
				viewHolder.playType.setText(record.getPlaydes());
				viewHolder.codeValue.setText(sb);

				break;

			case 54:
			case 55:
			case 56:
			case 57:
			case 59:
				// Pick-N plays highlight a bet number if it appears anywhere in the full draw.
				if (playType.equals("renxuan2") || playType.equals("renxuan3")
						|| playType.equals("renxuan4")
						|| playType.equals("renxuan5")
						|| playType.equals("renxuan6")
						|| playType.equals("renxuan7")
						|| playType.equals("renxuan8")) { // 任选2~8
					dealPlain(record.getRed1(), " ", kaijiangRed,
							SPACE_SEPATATOR, RED_TEXT_COLOR, sb);
				} else if (playType.equals("renxuan2dantuo")
						|| playType.equals("renxuan3dantuo")
						|| playType.equals("renxuan4dantuo")
						|| playType.equals("renxuan5dantuo")
						|| playType.equals("renxuan6dantuo")
						|| playType.equals("renxuan7dantuo")
						|| playType.equals("renxuan8dantuo")) { // 任选2~8胆拖
					// The literal "(胆)" marker splits dan from tuo, for example "01 02(胆)03 04 05"
					// gives dan "01 02" and tuo "03 04 05". Text with no marker or more than one
					// is shown raw.
					String[] danAndRen = record.getRed1().split("\\(胆\\)");
					if (danAndRen.length == 2) {
						dealDan(danAndRen[0], " ", kaijiangRed, RED_TEXT_COLOR,
								sb);
						dealPlain(danAndRen[1], " ", kaijiangRed,
								SPACE_SEPATATOR, RED_TEXT_COLOR, sb);
					} else {
						sb.append(record.getRed1());
					}
				} else if (playType.equals("qian2zuxuan")) { // 前二组选
					dealPlain(record.getRed1(), " ",
							getQianNCode(2, kaijiangRed), SPACE_SEPATATOR,
							RED_TEXT_COLOR, sb);
				} else if (playType.equals("qian3zuxuan")) { // 前三组选
					dealPlain(record.getRed1(), " ",
							getQianNCode(3, kaijiangRed), SPACE_SEPATATOR,
							RED_TEXT_COLOR, sb);
				} else if (playType.equals("qian1")) { // 前1直选
					// Positions in red1 are separated by "|" and numbers within a position by
					// spaces. Each number is compared with the drawn number at the same position.
					// Four "-" placeholders pad out the five positions.
					dealQian(record.getRed1(), 1, 5, getQianNCode(1, kaijiangRed),
							LINE_SEPATATOR, RED_TEXT_COLOR, sb);
				} else if (playType.equals("qian2")) { // 前2直选
					dealQian(record.getRed1(), 2, 5, getQianNCode(2, kaijiangRed),
							LINE_SEPATATOR, RED_TEXT_COLOR, sb);
				} else if (playType.equals("qian3")) { // 前3直选
					dealQian(record.getRed1(), 3, 5, getQianNCode(3, kaijiangRed),
							LINE_SEPATATOR, RED_TEXT_COLOR, sb);
				} else {
					sb.append(record.getRed1().replace(" ", SPACE_SEPATATOR));
				}
				viewHolder.playType.setText(record.getPlaydes());
				if (sb.toString().length() == 0) {
					viewHolder.codeValue.setText(record.getRed1());
				} else {
					viewHolder.codeValue.setText(sb);
				}
				break;

			/**
			 * 欢乐扑克
			 */
			case 58:
				// valueOf throws IllegalArgumentException when the stored play type is not a
				// constant name of the enum. The enum's name is used as the label when no
				// description is stored.
				HappyPoker3Activity.PK3PlayType playtype = HappyPoker3Activity.PK3PlayType.valueOf(record.getPlayType());

				if (TextUtils.isEmpty(record.getPlaydes())) {
					mPlayDes = "["+playtype.getName()+"]";
				} else {
					mPlayDes = record.getPlaydes();
				}

				playType = record.getPlayType();
				String k3Ball = record.getRed1();

				String[] kjk3Red = null;// 开奖号的点数
				String[] kjk3HuaSe = null;// 开奖号的花色
				// Each draw entry is a suit digit followed by a rank. For example "113" gives suit
				// 黑桃 and rank K, and "201" gives 红桃 and A. Only the first three entries are read,
				// so a draw with fewer than three throws here.
				if (kaijiangRed != null) {
					kjk3Red = new String[] { formatKuai3(kaijiangRed[0].substring(1)),
							formatKuai3(kaijiangRed[1].substring(1)),
							formatKuai3(kaijiangRed[2].substring(1)) };
					kjk3HuaSe = new String[] { getHuase(kaijiangRed[0].charAt(0) + ""),
							getHuase(kaijiangRed[1].charAt(0) + ""),
							getHuase(kaijiangRed[2].charAt(0) + "") };
				}

				// Pick plays highlight each bet rank that equals any drawn rank in A/J/Q/K form.
				if ("renxuan1".equals(playType) || "renxuan2".equals(playType)
						|| "renxuan3".equals(playType)
						|| "renxuan4".equals(playType)
						|| "renxuan5".equals(playType)
						|| "renxuan6".equals(playType)) {// 任选一 任选二 任选三 任选四 任选五
															// 任选六
					dealPlain(k3Ball, " ", kjk3Red, SPACE_SEPATATOR, RED_TEXT_COLOR, sb);
				} else if ("duizi".equals(playType)) { // 对子
					// For a pair, the text "QQ" (when Q is the paired rank) is coloured. "包选" is
					// coloured as well whenever any pair was drawn.
					String origin = k3Ball.replace(" ", SPACE_SEPATATOR);
					String tonghao = is2Tonghao(kjk3Red);
					if (tonghao != null) {
						SpannableString sp = new SpannableString(origin);
						// The match is by text, so a bet written with other separators between the
						// two ranks is not highlighted.
						int start = origin.indexOf(tonghao + tonghao);
						if (start != -1) {
							sp.setSpan(getColorSpan(RED_TEXT_COLOR), start, start + (tonghao + tonghao).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						// 对于包选
						start = origin.indexOf("包选");
						// Each play-type branch colours the "包选" catch-all whenever the draw
						// qualifies for that play type, whatever the bet text around it.
						if (start != -1) {
							sp.setSpan(getColorSpan(RED_TEXT_COLOR), start, start + "包选".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						sb.append(sp);
					} else {
						sb.append(origin.trim());
					}
				} else if ("baozi".equals(playType)) { // 豹子
					String origin = k3Ball.replace(" ", SPACE_SEPATATOR);
					// For three of a kind, the rank written three times, for example "KKK", is
					// coloured. The null check in is3Tonghao means a missing draw also takes the
					// plain branch.
					if (is3Tonghao(kjk3Red)) {
						SpannableString sp = new SpannableString(origin);
						int start = origin.indexOf(kjk3Red[0] + kjk3Red[0] + kjk3Red[0]);
						if (start != -1) {
							sp.setSpan(getColorSpan(RED_TEXT_COLOR), start, start + (kjk3Red[0] + kjk3Red[0] + kjk3Red[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						// 对于包选
						start = origin.indexOf("包选");
						if (start != -1) {
							sp.setSpan(getColorSpan(RED_TEXT_COLOR), start, start + "包选".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						sb.append(sp);
					} else {
						sb.append(origin.trim());
					}
				} else if ("shunzi".equals(playType)) { // 顺子
					String origin = k3Ball.replace(" ", SPACE_SEPATATOR);
					// A straight needs three distinct ranks, so any draw with a repeated rank
					// skips highlighting.
					if (kjk3Red != null && is2Tonghao(kjk3Red) == null
							&& !is3Tonghao(kjk3Red)) {
						SpannableString sp = new SpannableString(origin);
						// 遍历顺子，如果包含有中奖号则通红，否则继续遍历
						String shunzi = null;
						// Takes the first straight in SHUNZI order that contains all three drawn
						// ranks. If none does, the text is appended with no spans.
						A: for (String s : SHUNZI) {
							if (s.contains(kjk3Red[0]) && s.contains(kjk3Red[1])
									&& s.contains(kjk3Red[2])) {
								shunzi = s;
								break A;
							}
						}

						if (shunzi != null) {
							int start = origin.indexOf(shunzi);
							if (start != -1) {
								sp.setSpan(getColorSpan(RED_TEXT_COLOR), start, start + shunzi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							// 对于包选
							start = origin.indexOf("包选");
							if (start != -1) {
								sp.setSpan(getColorSpan(RED_TEXT_COLOR), start, start + "包选".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}

						sb.append(sp);
					} else {
						sb.append(origin.trim());
					}
				} else if ("tonghua".equals(playType)) { // 同花
					String origin = k3Ball.replace(" ", SPACE_SEPATATOR);
					// All three suit names must be equal. The coloured text is the suit name
					// itself, for example "红桃".
					boolean is3tonghua = is3Tonghao(kjk3HuaSe);
					if (kjk3HuaSe != null) {
						if (is3tonghua) {
							SpannableString sp = new SpannableString(origin);
							int start = origin.indexOf(kjk3HuaSe[0]);
							if (start != -1) {
								sp.setSpan(getColorSpan(RED_TEXT_COLOR), start, start + kjk3HuaSe[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							// 对于包选
							start = origin.indexOf("包选");
							if (start != -1) {
								sp.setSpan(getColorSpan(RED_TEXT_COLOR), start, start + "包选".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							sb.append(sp);
						} else {
							sb.append(origin.trim());
						}
					} else {
						sb.append(origin.trim());
					}
				} else if ("tonghuashun".equals(playType)) { // 同花顺
					String origin = k3Ball.replace(" ", SPACE_SEPATATOR);
					// Needs three distinct ranks, a shared suit and a straight. The bet text is
					// then searched for the suit name followed by "顺子", for example "黑桃顺子".
					if (kjk3Red != null && is2Tonghao(kjk3Red) == null
							&& !is3Tonghao(kjk3Red) && is3Tonghao(kjk3HuaSe)) {
						// 遍历顺子是否中奖，然后再判断是否同花
						String shunzi = null;
						A: for (String s : SHUNZI) {
							if (s.contains(kjk3Red[0]) && s.contains(kjk3Red[1])
									&& s.contains(kjk3Red[2])) {
								shunzi = s;
								break A;
							}
						}

						if (shunzi != null) {
							SpannableString sp = new SpannableString(origin);
							// Only the suit-plus-顺子 label is coloured, not the ranks of the
							// straight.
							String tonghuashun = kjk3HuaSe[0] + "顺子";
							int start = origin.indexOf(tonghuashun);
							if (start != -1) {
								sp.setSpan(getColorSpan(RED_TEXT_COLOR), start, start + tonghuashun.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							// 对于包选
							start = origin.indexOf("包选");
							if (start != -1) {
								sp.setSpan(getColorSpan(RED_TEXT_COLOR), start, start + "包选".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							sb.append(sp);
						} else {
							sb.append(origin.trim());
						}
					} else {
						sb.append(origin.trim());
					}
				} else {
					sb.append(record.getRed1().replace(" ", SPACE_SEPATATOR));
				}

				viewHolder.playType.setText(mPlayDes);

				if (sb.toString().length() == 0) {
					viewHolder.codeValue.setText(record.getRed1());
				} else {
					viewHolder.codeValue.setText(sb);
				}

				break;

			default:
				// The red/blue split index passed here is the full length of red1, so the whole
				// text is coloured red and the blue span is empty.
				setBallNumber(viewHolder.codeValue, record.getRed1(),
						record.getPlaydes(),viewHolder.playType, record.getRed1().length(),record.getGid());
				break;
			}
		 }
		return convertView;
	}

	/**
	 * 将花色数值换成汉字
	 * 
	 * @param huase
	 * @return
	 */
	private String getHuase(String huase) {
		// Maps suit codes 1 to 4 to suit names. Other numbers and non-numeric text give an empty
		// name, because the NumberFormatException is swallowed.
		String hs = "";
		try {
			switch (Integer.parseInt(huase)) {
			case 1:
				hs = "黑桃";
				break;
			case 2:
				hs = "红桃";
				break;
			case 3:
				hs = "梅花";
				break;
			case 4:
				hs = "方块";
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {
		}
		return hs;
	}

	/**
	 * 格式化快三
	 * 
	 * @param kaijiangNum
	 */
	private String formatKuai3(String kaijiangNum) {
		// Strips one leading zero and then maps 1, 11, 12 and 13 to A, J, Q and K. For example
		// "01" gives "A", "07" gives "7" and "10" stays "10".
		String kjn = kaijiangNum;
		if (kjn.startsWith("0")) {
			kjn = kjn.substring(1);
		}

		if (kjn.equals("1")) {
			kjn = "A";
		} else if (kjn.equals("11")) {
			kjn = "J";
		} else if (kjn.equals("12")) {
			kjn = "Q";
		} else if (kjn.equals("13")) {
			kjn = "K";
		}

		return kjn;
	}

	/**
	 * 平铺型
	 * 
	 * @param sourceCode
	 *            原号
	 * @param regex
	 *            分隔原号的分隔符
	 * @param hitCode
	 *            开奖号数组，传null则表示无开奖。
	 * @param separator
	 *            格式化原号时使用的分隔符
	 * @param highlight
	 *            高亮颜色
	 * @param sb
	 *            要拼接成的StringBuilder
	 */
	private void dealPlain(String sourceCode, String regex, String[] hitCode,String separator, int highlight, SpannableStringBuilder sb) {
		// regex goes to String.split, so it is a regular expression rather than a literal.
		if (!TextUtils.isEmpty(sourceCode)) {
			String[] codes = sourceCode.split(regex);
			for (int i = 0; i < codes.length; i++) { // 遍历原号
				String code = codes[i];
				String co = "";
				// The separator follows every code except the last, so the text has no trailing
				// gap.
				if (i < codes.length - 1) {
					co = code + separator;
				} else {
					co = code;
				}
				// Example: "01 05 09" with draw [05, 11] becomes "01  05  09" with only "05" red.
				if (hitCode != null && isInArray(code, hitCode)) { // 为中奖的元素加上特殊颜色
					SpannableString ss = new SpannableString(co);
					// The span covers only the code, not the separator appended after it.
					ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(highlight)), 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.append(ss);
				} else {
					sb.append(co);
				}
			}
		}
	}

	/**
	 * 前n直选
	 * 
	 * @param source
	 *            要拼接的字符串
	 * @param selectN
	 *            前几直选
	 * @param allN
	 *            总前几
	 * @param hitCode
	 *            开奖号
	 * @param separator
	 *            各位之间的分隔符
	 * @param hiliter
	 *            高亮色
	 * @param sb
	 *            要拼接成的StringBuilder
	 */
	private void dealQian(String source, int selectN, int allN, String[] hitCode,String separator, int hiliter, SpannableStringBuilder sb) {
		// At least selectN "|"-separated positions are expected. hitCode from getQianNCode has
		// exactly selectN entries, so index i stays in range whenever it is non-null.
		if (!TextUtils.isEmpty(source)) {

			String[] mul = source.split("\\|");
			for (int i = 0; i < selectN; i++) { // 遍历有选择的
				// Numbers within one position are joined back with a single space, while positions
				// use the wider separator.
				String[] nums = mul[i].split(" ");
				for (int j = 0, len = nums.length; j < len; j++) {
					String num = nums[j];
					String s = "";
					if (j < len - 1) {
						s = num + " ";
					} else {
						s = num;
					}

					// Matching is by position: only the drawn number at index i can colour a
					// number in position i.
					if (hitCode != null && num.equals(hitCode[i])) { // 为中奖的元素加上特殊颜色
						SpannableString ss = new SpannableString(s);
						ss.setSpan(new ForegroundColorSpan(
								mContext.getResources().getColor(hiliter)), 0,
								num.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.append(ss);
					} else {
						sb.append(s);
					}
				}
				if (i < selectN - 1) {
					sb.append(separator);
				}
			}
			// Appends allN-selectN placeholders, for example one selected position out of five
			// adds four " | -" segments.
			for (int i = selectN + 1; i <= allN; i++) { // 为不做选号的位置加上“-”
				sb.append(separator);
				sb.append("-");
			}
		}
	}

	/**
	 * 平铺,每个号码括号包起来
	 * 
	 * @param sourceCode
	 *            原号
	 * @param separator
	 *            分隔原号的分隔符
	 * @param hitCode
	 *            开奖号数组
	 * @param hightlight
	 *            高亮色
	 * @param sb
	 *            要拼接成的StringBuilder
	 */
	private void dealDan(String sourceCode, String separator, String[] hitCode,int hightlight, SpannableStringBuilder sb) {
		// Each number becomes "(n)" plus two trailing spaces, so tuo text appended next is already
		// spaced. For "03" the span runs from 1 to 3, inside the parentheses.
		if (!TextUtils.isEmpty(sourceCode)) {
			String[] dan = sourceCode.split(separator);
			for (String num : dan) {
				String formatNum = "(" + num + ")  ";
				if (hitCode != null && isInArray(num, hitCode)) {
					SpannableString ss = new SpannableString(formatNum);
					// 仅标红括号中间的数，不标括号
					ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(hightlight)),formatNum.indexOf("(") + 1,formatNum.indexOf(")"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.append(ss);
				} else {
					sb.append(formatNum);
				}
			}
		}
	}

	/**
	 * 时时彩直选
	 * 
	 * @param sourceCode
	 *            原号
	 * @param regex
	 *            分隔原号的分隔符
	 * @param selectN
	 *            有选号的位数
	 * @param allN
	 *            总位数
	 * @param hitCode
	 *            开奖号数组
	 * @param hightlight
	 *            高亮色
	 * @param sb
	 *            要拼接成的StringBuilder
	 */
	private void dealSSCZhixuan(String sourceCode, String regex, int selectN,int allN, String[] hitCode, int hightlight, SpannableStringBuilder sb) {
		// sourceCode must hold at least allN space-separated tokens; the first allN-selectN are
		// skipped and shown as "-". Example: selectN 2, allN 5, tokens 3 and 4 "47" and "5", draw
		// 1,2,3,4,5 gives "-  |  -  |  -  |  4 7  |  5" with 4 and 5 red.
		if (!TextUtils.isEmpty(sourceCode)) {
			// 在前面未选号的位置加上“ - ”
			for (int i = 0; i < allN - selectN; i++) {
				sb.append("-");
				sb.append(LINE_SEPATATOR);
			}

			String[] betNum = sourceCode.split(regex);
			for (int i = allN - selectN; i < allN; i++) {// 保留选号的位数
				// Every character of a token counts as a separate digit, so the digits within a
				// position are shown one space apart.
				char[] bcc = betNum[i].toCharArray(); // 逐个字符处理
				for (int j = 0; j < bcc.length; j++) {
					String code = String.valueOf(bcc[j]);
					String c = "";
					if (j < bcc.length - 1) {
						c = code + " ";
					} else {
						c = code;
					}
					// Highlighting needs a draw with exactly allN entries, so positions line up
					// with the draw indices.
					if (hitCode != null && hitCode.length == allN && code.equals(hitCode[i])) { // 中奖的数字加上高亮颜色
						SpannableString ss = new SpannableString(c);
						ss.setSpan(new ForegroundColorSpan(mContext
								.getResources().getColor(hightlight)), 0,code.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.append(ss);
					} else {
						sb.append(c);
					}
				}
				if (i < allN - 1) { // 在各位的中间加入“|”
					sb.append(LINE_SEPATATOR);
				}
			}
		}
	}

	/**
	 * 大小单双
	 * 
	 * @param sourceCode
	 *            原号，分隔符为空格
	 * @param hitCode
	 *            中奖号
	 * @param sb
	 *            要拼接成的StringBuilder
	 */
	private void dealDanShuang(String sourceCode, String[] hitCode,
			SpannableStringBuilder sb) {
		// There is no empty check here. Bet token i reads hitCode[i], so a non-null draw needs at
		// least as many entries as there are bet tokens.
		String[] dans = sourceCode.split(" ");
		for (int i = 0; i < dans.length; i++) {
			String dan = dans[i];
			String s = "";
			if (i < dans.length - 1) {
				s = dan + SPACE_SEPATATOR;
			} else {
				s = dan;
			}
			if (hitCode != null) {
				// A token matches when it equals either the size or the parity of the drawn digit.
				// A non-numeric digit gives null for both and never matches.
				String xi = getDaXiao(hitCode[i]);
				String shuang = getDanShuang(hitCode[i]);
				if (dan.equals(xi) || dan.equals(shuang)) {
					SpannableString ss = new SpannableString(s);
					ss.setSpan(new ForegroundColorSpan(mContext.getResources()
							.getColor(R.color.dingdan_red)), 0, dan.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.append(ss);
				} else {
					sb.append(s);
				}
			} else {
				sb.append(s);
			}
		}
	}

	/**
	 * 处理快三中的大部分玩法
	 * 
	 * @param sourceCode
	 * @param hitCode
	 * @param playType
	 * @param sb
	 */
	private void dealKuai3(String sourceCode, String[] hitCode, String playType,
			SpannableStringBuilder sb) {
		// Dice sum, for example draw 1,4,6 gives 11. A missing draw gives -1, which no listed sum
		// equals.
		if (playType.equals("hezhi")) { // 和值
			int hezhi = getHezhi(hitCode);
			dealPlain(sourceCode, " ",
					new String[] { String.valueOf(hezhi) }, SPACE_SEPATATOR,
					RED_TEXT_COLOR, sb);
		} else if ("三同号单选".equals(playType) || "三同号通选".equals(playType)
				|| "santonghaodanxuan".equals(playType)
				|| "santonghaotongxuan".equals(playType)) { // 三同号单选、三同号通选
			String origin = sourceCode.replace(" ", SPACE_SEPATATOR);
			if (hitCode != null && is3Tonghao(hitCode)) {
				// The span is three characters long, which assumes single-character dice faces
				// such as "444".
				int start = origin.indexOf(hitCode[0] + hitCode[0] + hitCode[0]);
				if (start != -1) {
					SpannableString s = new SpannableString(origin);
					s.setSpan(
							new ForegroundColorSpan(mContext.getResources()
									.getColor(R.color.dingdan_red)), start,
							start + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.append(s);
				} else {
					sb.append(origin);
				}
			} else {
				sb.append(origin);
			}
		} else if ("ertonghaodanxuan".equals(playType)) { // 二同号单选
			// Example: bet "11 3" against draw 1,1,3 becomes "11  3". The pair "11" (positions 0
			// to 2) and the single "3" at position 4 are coloured.
			String origin = sourceCode.replace(" ", SPACE_SEPATATOR);
			String tonghao = is2Tonghao(hitCode);
			if (hitCode != null && tonghao != null) {
				String shenchu = null;
				for (String s : hitCode) {
					if (s.equals(tonghao)) {
						continue;
					}
					shenchu = s;
					break;
				}

				// Only the first character is checked against the pair value and the last against
				// the single value. An empty bet string throws here.
				String firstCh = String.valueOf(origin.charAt(0));
				String endCh = String.valueOf(origin.charAt(origin.length() - 1));
				SpannableString sp = new SpannableString(origin);
				// The span runs from the first to the last occurrence of the pair digit, so
				// anything between them is coloured too.
				if (firstCh.equals(tonghao)) {
					int firstIndex = origin.indexOf(firstCh);
					int lastIndex = origin.lastIndexOf(firstCh);
					if (firstIndex != -1 && lastIndex != -1) {
						ForegroundColorSpan fcs = new ForegroundColorSpan(
								mContext.getResources().getColor(
										R.color.dingdan_red));
						sp.setSpan(fcs, firstIndex, lastIndex + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				// indexOf finds the first occurrence of the single value, which may lie before the
				// end of the text.
				if (endCh.equals(shenchu)) {
					int index = origin.indexOf(endCh);
					if (index != -1) {
						sp.setSpan(getColorSpan(RED_TEXT_COLOR), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				sb.append(sp);
			} else {
				sb.append(origin);
			}
		} else if ("ertonghaofuxuan".equals(playType)) { // 二同号复选
			String origin = sourceCode.replace(" ", SPACE_SEPATATOR);
			String tonghao = is2Tonghao(hitCode);
			if (hitCode != null && tonghao != null) {
				SpannableString sp = new SpannableString(origin);
				int index = origin.indexOf(tonghao);
				if (index != -1) {
					// Colours three characters from the first occurrence of the pair value,
					// covering a form like "11*".
					sp.setSpan(getColorSpan(RED_TEXT_COLOR), index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				sb.append(sp);
			} else {
				sb.append(origin);
			}
		} else if ("二同号单选".equals(playType)) { // 二同号单选
			// "|" is widened to "  |  ", so sepIndex is measured in the widened text. With no "|",
			// sepIndex is -1 and any occurrence of the single value qualifies.
			String origin = sourceCode.replace(" ", SPACE_SEPATATOR).replace("|", LINE_SEPATATOR);
			String tonghao = is2Tonghao(hitCode);
			if (hitCode != null && tonghao != null) {
				String shenchu = null;
				for (String s : hitCode) {
					if (s.equals(tonghao)) {
						continue;
					}
					shenchu = s;
					break;
				}

				// Example: "11|3" becomes "11  |  3" with sepIndex 4. Against draw 1,1,3 the pair
				// at 0 to 2 and the "3" at 7 turn red.
				int sepIndex = origin.indexOf("|"); // 分隔符开始的下标
				SpannableString sp = new SpannableString(origin);
				int index = origin.indexOf(tonghao + tonghao);
				if (index != -1) {
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dingdan_red)), index, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// lastIndexOf looks for the single value after the separator, so a digit of the
				// same value inside the pair part is not coloured by mistake.
				index = origin.lastIndexOf(shenchu);
				if (index != -1 && index > sepIndex) { // 只标红分隔符之后的不同号
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dingdan_red)), index, index + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				sb.append(sp);
			} else {
				sb.append(origin);
			}
		} else if ("二同号复选".equals(playType)) { // 二同号复选
			String origin = sourceCode.replace(" ", SPACE_SEPATATOR);
			String tonghao = is2Tonghao(hitCode);
			if (hitCode != null && tonghao != null) {
				SpannableString sp = new SpannableString(origin);
				// Only the exact form pair plus pair plus "*", for example "55*", is coloured.
				int index = origin.indexOf(tonghao + tonghao + "*");
				if (index != -1) {
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dingdan_red)), index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				sb.append(sp);
			} else {
				sb.append(origin);
			}
		} else if ("三不同号".equals(playType) || "sanbutonghao".equals(playType)) { // 三不同号
			dealPlain(sourceCode, " ", hitCode, SPACE_SEPATATOR,
					RED_TEXT_COLOR, sb);
		} else if ("三连号通选".equals(playType)
				|| "sanlianhaotongxuan".equals(playType)) { // 三连号通选
			// Tokens are split back on the wide separator. The first token containing all three
			// drawn faces, for example "345" for draw 5,3,4, gets a three-character span. A draw
			// with any repeated face never colours anything.
			String origin = sourceCode.replace(" ", SPACE_SEPATATOR);
			if (hitCode != null) {
				SpannableString sp = new SpannableString(origin);
				String[] os = origin.split(SPACE_SEPATATOR);
				for (String o : os) {
					// 开奖号有同号时不可能中三连号通选
					if (is3Tonghao(hitCode) || is2Tonghao(hitCode) != null) {
						break;
					}
					// A substring test, so the faces can appear in any order within the token.
					boolean contain = o.contains(hitCode[0])
							&& o.contains(hitCode[1]) && o.contains(hitCode[2]);
					if (contain) {
						int start = origin.indexOf(o);
						if (start != -1) {
							sp.setSpan(
									new ForegroundColorSpan(mContext
											.getResources().getColor(
													R.color.dingdan_red)),
									start, start + 3,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						break;
					}
				}
				sb.append(sp);
			} else {
				sb.append(origin);
			}
		} else if ("二不同号".equals(playType) || "erbutonghao".equals(playType)) { // 二不同号
			dealPlain(sourceCode, " ", hitCode, SPACE_SEPATATOR,
					RED_TEXT_COLOR, sb);
		} else { // 剩下的玩法不需要标颜色，直接显示原号即可
			sb.append(sourceCode.replace(" ", SPACE_SEPATATOR));
		}
	}

	/**
	 * 判断快三中的三同号
	 * 
	 * @param hitCode
	 *            开号
	 * @return
	 */
	private boolean is3Tonghao(String[] hitCode) {
		// Only the first three entries are compared. Fewer than three or null gives false.
		if (hitCode == null || hitCode.length < 3) {
			return false;
		}
		return hitCode[0].equals(hitCode[1]) && hitCode[1].equals(hitCode[2]);
	}

	/**
	 * 判断快三中的二同号
	 * 
	 * @param hitCode
	 *            开号
	 * @return
	 */
	private String is2Tonghao(String[] hitCode) {
		// Returns the repeated value when exactly two of the first three match. For example
		// [2,5,2] gives "2", [5,2,2] gives "2", and [2,2,2] or [1,2,3] gives null.
		if (hitCode == null || hitCode.length < 3) {
			return null;
		} else {
			// 快三没有三同号时
			if (!(hitCode[0].equals(hitCode[1]) && hitCode[1]
					.equals(hitCode[2]))) {
				// Index 0 is checked against both others first, so the returned value is always
				// the one that appears twice.
				if (hitCode[0].equals(hitCode[1])
						|| hitCode[0].equals(hitCode[2])) {
					return hitCode[0];
				} else if (hitCode[1].equals(hitCode[2])) {
					return hitCode[1];
				}
			}
		}

		return null;
	}

	/**
	 * 获取高亮ForegroundColorSpan
	 * 
	 * @param colorId
	 *            高亮号id
	 * @return
	 */
	private ForegroundColorSpan getColorSpan(int colorId) {
		// The colour is resolved from resources when the span is built.
		return new ForegroundColorSpan(mContext.getResources().getColor(
				colorId));
	}

	/**
	 * 前n个位置
	 * 
	 * @param wei
	 *            前n位数
	 * @param kj
	 *            开号
	 * @return
	 */
	private String[] getQianNCode(int wei, String[] kj) {
		// Returns null when the draw is missing or shorter than wei, which the callers treat as no
		// draw. For example wei 2 of [03,07,11] gives [03,07].
		String[] qian = null;
		if (kj == null || kj.length < wei) {
			return qian;
		}
		qian = new String[wei];
		for (int i = 0; i < wei; i++) {
			qian[i] = kj[i];
		}
		return qian;
	}

	/**
	 * 获取开奖号的后n个位置
	 * 
	 * @param back
	 *            后n位数
	 * @param kj
	 *            开号
	 * @return
	 */
	private String[] getHouNCode(int back, String[] kj) {
		// Copies the last back entries in order, for example back 2 of [1,2,3,4,5] gives [4,5].
		String[] houEr = null;
		if (kj == null || kj.length < back) {
			return houEr;
		}
		houEr = new String[back];
		int k = 0;
		for (int i = kj.length - back; i < kj.length; i++) {
			houEr[k++] = kj[i];
		}
		return houEr;
	}

	/**
	 * 获取开奖号的和值
	 * 
	 * @param hitCode
	 *            开号
	 * @return
	 */
	private int getHezhi(String[] hitCode) {
		int hezhi = 0;
		// -1 marks a missing draw. Callers turn it into the string "-1" to compare with bet
		// values.
		if (hitCode == null || hitCode.length == 0) {
			return -1;
		}
		for (String num : hitCode) {
			try {
				// A non-numeric entry adds nothing, so a partly numeric draw sums only its numeric
				// entries.
				hezhi += Integer.parseInt(num);
			} catch (NumberFormatException e) {
			}
		}

		return hezhi;
	}

	/**
	 * 判断开奖号的大小情况
	 * 
	 * @param kjn
	 * @return
	 */
	private String getDaXiao(String kjn) {
		String dx = null;
		try {
			// 5 to 9 count as 大 and below 5 as 小. A non-number leaves null, which no bet token
			// equals.
			int kjnInt = Integer.parseInt(kjn);
			dx = (kjnInt >= 5) ? "大" : "小";
		} catch (NumberFormatException e) {
		}
		return dx;
	}

	/**
	 * 判断开奖号的单双情况
	 * 
	 * @param kjn
	 * @return
	 */
	private String getDanShuang(String kjn) {
		String juShu = null;
		try {
			// Parity by remainder: even gives 双 and odd gives 单.
			int kjnInt = Integer.parseInt(kjn);
			juShu = (kjnInt % 2 == 0) ? "双" : "单";
		} catch (NumberFormatException e) {
		}
		return juShu;
	}

	/**
	 * With "$", text before it is dan and text after it is tuo; a non-empty part after "$" is
	 * expected. Otherwise gameType is the index where red colouring stops and blue starts, and up
	 * to four "|" get the separator colour.
	 */
	public void setBallNumber(TextView ball_Number, String ballNum,String playName, TextView play_Type, int gameType,String gid) {

		if (ballNum.contains("$")) {
			String[] fullNum = ballNum.split("\\$");
			StringBuilder sb = new StringBuilder();
			sb.append(fullNum[0]);
			sb.append("(胆)");
			sb.append(fullNum[1]);
			// Example: "01 02$03 04" becomes "01 02(胆)03 04". The dan colour covers 0 to 8 and red
			// covers the rest.
			int tmp = fullNum[0].length() + "(胆)".length();
			SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
			ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dan_bg_color)), 0, tmp,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_red)), tmp,sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ball_Number.setText(ssb);
			play_Type.setText(playName);
		} else {
			SpannableStringBuilder ssb = new SpannableStringBuilder(ballNum);
			// The blue span from gameType to the end is added before the red span from 0 to
			// gameType.
			ssb.setSpan(new ForegroundColorSpan(Color.BLUE), gameType,ballNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_red)), 0,gameType, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// 为最多四个分隔符“|”设置颜色
			int fir = ballNum.indexOf("|", 0);
			// The check is fir > 0, so a "|" at index 0 is not coloured, and then none of the
			// later ones are either.
			if (fir > 0) {
				int sec = ballNum.indexOf("|", fir + 1);
				int thi = ballNum.indexOf("|", sec + 1);
				int fou = ballNum.indexOf("|", thi + 1);
				ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_fenge)), fir,fir + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if (sec > 0) {
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_fenge)), sec,sec + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				if (thi > 0) {
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_fenge)), thi,thi + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				if (fou > 0) {
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_color_fenge)), fou,fou + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}

			play_Type.setText(playName);
			ball_Number.setText(ssb);
		}

	}

	/**
	 * 设置true即纵向排列，玩法类型换行；设置为false即玩法类型同投注号码同行
	 * 
	 * @param needVertical
	 */
	public void setNeedVertical(boolean needVertical) {
		// Only rows bound afterwards change layout, so callers refresh the list to restyle rows
		// already on screen.
		this.mNeedVertical = needVertical;
	}

	/**
	 * Stored as the row's tag. getView relies on that tag type to tell inflated rows from
	 * placeholders.
	 */
	private class ViewHolder {
		/*** 玩法类型*/
		TextView playType;
		/*** 投注号码*/
		TextView codeValue;
		/*** 条目主布局*/
		View mainLayout;
		/*** 旋转矩阵按钮*/
		View spinView;
	}
}
