package com.lormevio.lottery;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvatia.plugin.BqcParser;
import com.jalvatia.plugin.JqsTicketParser;
import com.jalvatia.plugin.RqspfParser;
import com.jalvatia.plugin.SpfParser;
import com.jalvatia.plugin.SxpParser;
import com.jalvatia.plugin.model.BetOrder;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.lormevio.adapters.AbstractBeiDanTouzhuAdapter;
import com.lormevio.adapters.BeiDanBallTouzhuAdapter;
import com.lormevio.adapters.BeiDanGuoguanAdapter;
import com.lormevio.data.BeiDanMatchData;
import com.lormevio.ui.GuoguanStylePopuWindow;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Betting screen that takes selections from the BeiDan adapters and the pass-type popup. Its
 * runnable rebuilds the ticket code, parses it for the price, and posts an estimated prize string
 * to mHandler with what = 0. The string is "low~high" when a lower bound is shown, otherwise a
 * single value.
 */
public class TouzhuBeiDanActivity extends BaseActivity
		implements View.OnClickListener,
		BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack, BeiDanGuoguanAdapter.ChoiceClickBD,
		GuoguanStylePopuWindow.GuoguanStyleChange {

	/**
	 * BdBuycenterFragment.pos is compared against these five values to pick the parser. Any other
	 * value skips parsing, so gcc and mPrice keep whatever the last successful run left. The
	 * estimate below still runs in that case.
	 */
	private static final int LOTTERY_SPF = 0;
	private static final int LOTTERY_RQSPF = 1;
	private static final int LOTTERY_JQS = 2;
	private static final int LOTTERY_BD_BQC = 3;
	private static final int LOTTERY_SXDS = 4;

	/**
	 * Starts at 1. Every amount the runnable produces scales linearly with it, so doubling mBeishu
	 * doubles both ends of the displayed range.
	 */
	private int mBeishu = 1;
	/**
	 * Supplies every SP list used below: max, min, dan max, dan min and min-without-dan. It also
	 * supplies the selected-match count that decides which branch of each case runs.
	 */
	private AbstractBeiDanTouzhuAdapter<BeiDanMatchData> mTouzhuAdapter;

	/**
	 * Overwritten on every run with mGuoguan's text after "串" is replaced by "*". For example,
	 * "3串4" becomes "3*4" and "2串1,3串1" becomes "2*1,3*1".
	 */
	private String choice;
	private TextView mGuoguan;
	/**
	 * Updated only after a parse succeeds. A CodeFormatException leaves the value from the
	 * previous run.
	 */
	private int mPrice;

	/**
	 * Last order that parsed successfully. It is not replaced when parsing fails.
	 */
	private BetOrder gcc;
	/**
	 * Built as getGuoguanStr() + "|" + choice. The parsers receive exactly this string.
	 */
	private String touzhuCode;

	// 最大奖
	Runnable runnable = new Runnable() {

		// Builds and parses the ticket code, then computes a prize range from the adapter's SPs.
		// Only the range reaches the UI, through mHandler. The range depends on choice, mBeishu
		// and the adapter lists, never on gcc.
		@Override
		public void run() {
			// This lowers the priority of whichever thread executes the runnable, not a dedicated
			// one. The combination loops below can be long for large pass types.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND); // 设置线程优先级

			// touzhuCode must be rebuilt before choice is appended. Otherwise the "|" suffix from
			// the previous run would stay in the string.
			touzhuCode = getGuoguanStr();
			// choice is read from the view on every run, so it must already show the pass type the
			// user picked.
			choice = mGuoguan.getText().toString().replaceAll("串", "*"); // 选择的是哪几串过关
			touzhuCode = touzhuCode + "|" + choice;
			// All five branches follow the same order: parse, then forcastMoney, then getMoney.
			// forcastMoney and getMoney run only when parse returns without a CodeFormatException.
			// Other exceptions thrown in this switch are not caught and end the run before any
			// message is sent.
			switch (BdBuycenterFragment.pos) {
				case LOTTERY_SPF:
					SpfParser spfParser = new SpfParser();

					try {
						gcc = spfParser.parse(touzhuCode);
						forcastMoney(choice, touzhuCode, gcc);
						mPrice = gcc.getMoney();
					} catch (CodeFormatException e1) {
						// invalid code: keep the previous order
					}

					break;

				case LOTTERY_RQSPF:
					RqspfParser rqspfParser = new RqspfParser();

					try {
						gcc = rqspfParser.parse(touzhuCode);
						forcastMoney(choice, touzhuCode, gcc);
						mPrice = gcc.getMoney();
					} catch (CodeFormatException e) {
						// invalid code: keep the previous order
					}
					break;

				case LOTTERY_JQS:
					JqsTicketParser jqsParser = new JqsTicketParser();

					try {
						gcc = jqsParser.parse(touzhuCode);
						forcastMoney(choice, touzhuCode, gcc);
						mPrice = gcc.getMoney();
					} catch (CodeFormatException e) {
						// invalid code: keep the previous order
					}
					break;

				case LOTTERY_BD_BQC:
					BqcParser bqcParser = new BqcParser();
					try {
						gcc = bqcParser.parse(touzhuCode);
						forcastMoney(choice, touzhuCode, gcc);
						mPrice = gcc.getMoney();
					} catch (CodeFormatException e) {
						// invalid code: keep the previous order
					}
					break;
				case LOTTERY_SXDS:
					SxpParser sxpParser = new SxpParser();
					try {
						gcc = sxpParser.parse(touzhuCode);
						forcastMoney(choice, touzhuCode, gcc);
						mPrice = gcc.getMoney();
					} catch (CodeFormatException e) {
						// invalid code: keep the previous order
					}
					break;
				default:
					break;
			}

			// Max SPs are fetched once and shared by the mixed path and by every multi-size case
			// below.
			ArrayList<Float> spList = mTouzhuAdapter.getMaxSps();
			// Leading and trailing spaces would otherwise break both the "单关" comparison and the
			// integer parse.
			String chioceStr = choice.trim();
			// A comma means several pass types were chosen together, for example "2*1,3*1". Each
			// is summed separately into one upper bound. Without a comma, the single pass type is
			// dispatched through the switch below.
			if (chioceStr.contains(",")) {
				// 混合串关
				long StartTime = System.currentTimeMillis();
				// One entry per chosen pass type. Each contributes its own term to mix_max_total.
				String[] guoguan_total_way = chioceStr.split(",");
				ArrayList<Float> danList = mTouzhuAdapter.getDanMaxSps();

				DecimalFormat format = null;
				int m1 = 0;
				double mix_max_total = 0;
				for (int i = 0; i < guoguan_total_way.length; i++) {
					// Only the first entry is checked for "单关" and rewritten to "1*1". Only the
					// first entry sets m1, which decides how many min SPs form the lower bound.
					// Both branches add the same kind of term to the upper bound.
					if (i == 0) {
						if ("单关".equals(guoguan_total_way[i])) {
							guoguan_total_way[i] = "1*1";
						}
						// m is the number before "*", so "3*1" gives 3. An entry without "*" makes
						// indexOf return -1 and substring throw. This path has no try, so the run
						// ends with no message.
						int m = Integer.parseInt(guoguan_total_way[i].substring(0,
								guoguan_total_way[i].indexOf("*")));
						m1 = m;
						// Product of all dan max SPs. With no dans it stays 1. Dans of 1.5 and 2.0
						// give 3.0.
						float mMax = 1;
						for (int j = 0; j < danList.size(); j++) {
							mMax = mMax * danList.get(j);
						}
						// The dan product multiplies the Utility.combinationSpSum result over
						// spList at size m minus the dan count. With m = 3 and one dan, size 2 is
						// taken from spList.
						float a = (float) (mMax * Utility.combinationSpSum(spList, m - danList.size()));

						mix_max_total = mix_max_total + (a);
					} else {
						int m = Integer.parseInt(guoguan_total_way[i].substring(0,
								guoguan_total_way[i].indexOf("*")));
						float mMax = 1;
						for (int j = 0; j < danList.size(); j++) {
							mMax = mMax * danList.get(j);
						}
						float a = (float) (mMax * Utility.combinationSpSum(spList, m - danList.size()));
						mix_max_total = mix_max_total + (a);
					}

				}

				// The lower bound multiplies the first m1 min SPs, capped at the list length. For
				// example, m1 = 2 with 1.2 and 1.5 gives 1.8, which becomes "2.34" at mBeishu 1.
				ArrayList<Float> minSpList = mTouzhuAdapter.getMinSps();
				double mix_min_total = 1;
				for (int i = 0; i < m1 && i < minSpList.size(); i++) {
					mix_min_total = mix_min_total * minSpList.get(i);
				}
				// "#.00" always prints two decimals but drops a leading zero, so 0.5 prints as
				// ".50". DecimalFormat rounds half-even by default, so 0.125 prints as ".12".
				format = new DecimalFormat("#.00");
				if (true) {
					Message message = Message.obtain();
					message.what = 0;
					StringBuilder moNey = new StringBuilder();
					// m1 stays 0 only when the first pass type starts with 0. In that case no
					// lower bound or "~" is sent, only the upper value.
					if (m1 != 0) {
						moNey.append(format.format(mix_min_total * 0.65 * 2.0 * mBeishu));
						moNey.append("~");
					}
					// Upper bound = mix_max_total × 0.65 × 2.0 × mBeishu. A total of 10 at mBeishu
					// 1 prints "13.00".
					moNey.append(format.format(mix_max_total * 0.65 * 2.0 * mBeishu));
					message.obj = moNey.toString();
					mHandler.sendMessage(message);
				}
			} else {
				// Only the single-type path is inside this try. An unexpected choice string, such
				// as one with a letter, throws NumberFormatException here. That exception and any
				// failure inside a case end the run without sending a message.
				try {
					int chioceInt = 0;
					// 获取已选选项
					if ("单关".equals(chioceStr)) {
						chioceInt = 11;
					} else {
						// Removing "*" turns the pass type into the switch key. "2*3" becomes 23,
						// "6*63" becomes 663 and "10*1" becomes 101. "单关" is mapped to 11 by hand
						// so it reaches the same case as "1*1".
						chioceStr = chioceStr.replace("*", "");
						chioceInt = Integer.parseInt(chioceStr);
					}

					// Keys ending in a single 1 (N*1) hand off to calSingleAwardMoney when more
					// than N matches are selected, otherwise to calSingleChoiceAwardMoney. Every
					// other key computes its range inline, and unlisted keys send nothing.
					switch (chioceInt) {
						// More than one match goes to calSingleAwardMoney with size 1. A single
						// match goes to calSingleChoiceAwardMoney.
						case 11:
							// 1
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 1, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						case 21:
							// 2
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 2, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						// Pattern shared by every multi-size case. Above the match threshold, dans
						// select the first branch and no dans select the second. At or below the
						// threshold, spList is used directly. In each branch, the sums already
						// include 2.0 × mBeishu, and 0.65 is applied once when formatting.
						case 23:
							// 2*3
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								// Taken when either dan list is non-empty. Combinations are drawn
								// at 2 minus the number of dan max SPs. If only the min dan list
								// is non-empty, the size stays 2.
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									// Passed to getMinMonye together with the dan max SPs and the
									// min SPs without dans.
									int m1 = 1;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											2 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										// Each combination is copied into a fresh list and the dan
										// max SPs are appended. Every candidate therefore holds
										// the combination plus all dans. For example, 3*4 with one
										// dan takes 2 values from spList plus 1 dan, making 3.
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										// Each term already carries 2.0 and mBeishu. The 0.65 is
										// applied once when the total is formatted, so a new term
										// must not repeat it.
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									// danfy already includes 0.65. The lower bound therefore
									// multiplies only 2.0 and mBeishu, giving the same overall
									// factor as the no-dan branches.
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									// The lower bound appears only when danfy exceeds 1. Otherwise
									// the upper value is sent alone.
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 2);
									// No dans: every 2-combination of spList is summed at sizes 2
									// and 1.
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										// Without dans, the lower bound uses plain min SPs, not
										// the without-dan list.
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										// Multiplies the first k min SPs, where k equals the
										// smallest size summed in that case. Here k is 1, for 3*4
										// it is 2 and for 4*5 it is 3. A shorter list contributes
										// fewer factors.
										for (int i = 0; i < 1 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										// A first min SP of 1.8 gives 1.17, which passes, and
										// "2.34~..." is sent at mBeishu 1. A value of 1.5 gives
										// 0.975 and only the upper value is sent. An empty list
										// leaves min at 1, so 0.65 never passes.
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								// Too few matches for combinations, so spList is summed directly
								// at sizes 2 and 1.
								double total = 0;
								total = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 1) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 1 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						case 31:
							// 3
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 3, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						// 3*4: sizes 2 and 3, used when more than two matches are selected. The
						// no-dan lower bound uses two min SPs.
						case 34:
							// 3*4
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {

									// With dans, m1 is 2 for this case.
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											3 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 3);
									// All 3-combinations of spList, each summed at sizes 2 and 3.
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 2 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								// At most two matches: spList is summed at sizes 2 and 3 without
								// combinations.
								double total = 0;
								total = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 2 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 3*7: sizes 1, 2 and 3, with a threshold of more than one match. The
						// no-dan lower bound uses one min SP.
						case 37:
							// 3*7
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {

									// With dans, m1 is 2 here even though size 1 is summed.
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											3 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 3);
									// Every 3-combination contributes its size 1, 2 and 3 sums.
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 1 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								// spList is summed at sizes 1, 2 and 3.
								double total = 0;
								total = Utility.combinationSpSum(spList, 1) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 1 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// More than four matches go to calSingleAwardMoney at size 4. Otherwise
						// calSingleChoiceAwardMoney is used.
						case 41:
							// 4
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 4, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						// 4*5: sizes 3 and 4, used when more than three matches are selected. The
						// no-dan lower bound uses three min SPs.
						case 45:
							// 4*5
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {

									// With dans, m1 is 3 and combinations are drawn at 4 minus the
									// dan count.
									int m1 = 3;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											4 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 4);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 3 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								// spList is summed at sizes 3 and 4.
								double total = 0;
								total = Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 3 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 5*6: sizes 4 and 5, used when more than four matches are selected. The
						// no-dan lower bound uses four min SPs.
						case 56:
							// 5*6
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {

									// With dans, m1 is 4 and combinations are drawn at 5 minus the
									// dan count.
									int m1 = 4;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											5 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 5);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 4 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 4 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;

						// More than five matches go to calSingleAwardMoney at size 5.
						case 51:
							// 5
							if (mTouzhuAdapter.getSelectedMatches() > 5) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 5, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}
							break;
						// 6*7: sizes 5 and 6, used when more than five matches are selected.
						// Strings from this case end in "元".
						case 67:
							// 6*7
							if (mTouzhuAdapter.getSelectedMatches() > 5) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {

									// With dans, m1 is 5 and combinations are drawn at 6 minus the
									// dan count.
									int m1 = 5;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											6 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 6);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										// Five min SPs form the no-dan lower bound here.
										for (int i = 0; i < 5 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}

							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 6) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 5 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// N*1 keys from 6 through 10 follow the same rule: strictly more than N
						// matches means calSingleAwardMoney at size N.
						case 61:
							// 6
							if (mTouzhuAdapter.getSelectedMatches() > 6) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 6, mBeishu);

							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);

							}
							break;

						case 71:
							// 7
							if (mTouzhuAdapter.getSelectedMatches() > 7) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 7, mBeishu);

							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);

							}
							break;

						case 81:
							// 8
							if (mTouzhuAdapter.getSelectedMatches() > 8) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 8, mBeishu);

							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);

							}
							break;

						case 91:
							// 9
							if (mTouzhuAdapter.getSelectedMatches() > 9) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 9, mBeishu);

							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);

							}
							break;

						case 101:
							// 10
							if (mTouzhuAdapter.getSelectedMatches() > 10) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 10, mBeishu);

							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);

							}
							break;

						// 6*63: every size from 1 to 6, with a threshold of more than one match.
						// Strings end in "元".
						case 663:
							// 6*63
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									// With dans, m1 is 2 while sizes start at 1.
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											6 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										// Six sums per candidate, so the cost grows with both the
										// number of combinations and the sizes.
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);

									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}

									mHandler.sendMessage(message);

								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 6);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										// One min SP forms the no-dan lower bound, matching the
										// smallest size 1.
										for (int i = 0; i < 1 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}

								}
							} else {
								// Sizes 2 through 6 are accumulated in total1, and only total1
								// forms the upper value shown below.
								double total = 0;
								total = Utility.combinationSpSum(spList, 1) * 2.0 * mBeishu;

								double total1 = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 6) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 1 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total1 * 0.65) + "元";
									} else {
										message.obj = format.format(total1 * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}

							}
							break;
						// 6*57: sizes 2 to 6, used when more than two matches are selected. The
						// no-dan lower bound uses two min SPs. Strings end in "元".
						case 657:
							// 6*57
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									// With dans, m1 is 2 and combinations are drawn at 6 minus the
									// dan count.
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											6 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 6);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 2 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 6) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 2 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;

						// 6*42: sizes 3 to 6, used when more than three matches are selected. The
						// no-dan lower bound uses three min SPs. Strings end in "元".
						case 642:
							// 6*42
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									// With dans, m1 is 3.
									int m1 = 3;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											6 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 6);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 3 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 6) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 3 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}

							break;

						// 6*22: sizes 4 to 6, used when more than four matches are selected. The
						// no-dan lower bound uses four min SPs. Strings end in "元".
						case 622:
							// 6*22
							if (mTouzhuAdapter.getSelectedMatches() > 4) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									// With dans, m1 is 4.
									int m1 = 4;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											6 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 6);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 6) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 4 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 6) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 4 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 5*16: sizes 3 to 5, used when more than three matches are selected. The
						// dan branch sends bare numbers, while both no-dan branches append "元".
						case 516:
							// 5*16
							if (mTouzhuAdapter.getSelectedMatches() > 3) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									// With dans, m1 is 3 and combinations are drawn at 5 minus the
									// dan count.
									int m1 = 3;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											5 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 5);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 3 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 3 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 4*15: sizes 1 to 4, with a threshold of more than one match. Strings
						// carry no "元".
						case 415:
							// 4*15
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									// With dans, m1 is 2 while sizes start at 1.
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											4 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}

									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 4);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}

									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 1 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								// Size 1 is kept separately, and the upper value shown is total1,
								// built from sizes 2 to 4.
								double total = 0;
								total = Utility.combinationSpSum(spList, 1) * 2.0 * mBeishu;

								double total1 = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu;

								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 1 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total1 * 0.65);
									} else {
										message.obj = "" + format.format(total1 * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 5*26: sizes 2 to 5, used when more than two matches are selected. The
						// no-dan lower bound uses two min SPs. Strings end in "元".
						case 526:
							// 5*26
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											5 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 5);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}
									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 2 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 2 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65) + "元";
									} else {
										message.obj = format.format(total * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// 5*31: sizes 1 to 5, with a threshold of more than one match. Strings end
						// in "元".
						case 531:
							// 5*31
							if (mTouzhuAdapter.getSelectedMatches() > 1) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									// With dans, m1 is 2 while sizes start at 1.
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											5 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65) + "元";
									} else {
										message.obj = format.format(total_max * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 5);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 1) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 5) * 2.0 * mBeishu);
									}
									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 1 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65) + "元";
										} else {
											message.obj = format.format(total * 0.65) + "元";
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								// Size 1 is kept separately, and the upper value shown is total1,
								// built from sizes 2 to 5.
								double total = 0;
								total = Utility.combinationSpSum(spList, 1) * 2.0 * mBeishu;

								double total1 = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 5) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 1 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total1 * 0.65) + "元";
									} else {
										message.obj = format.format(total1 * 0.65) + "元";
									}
									mHandler.sendMessage(message);
								}
							}
							break;

						// 4*11: sizes 2 to 4, used when more than two matches are selected. The
						// no-dan lower bound uses two min SPs. Strings carry no "元".
						case 411:
							// 4*11
							if (mTouzhuAdapter.getSelectedMatches() > 2) {
								ArrayList<Float> danMaxList = mTouzhuAdapter.getDanMaxSps();
								ArrayList<Float> danMinList = mTouzhuAdapter.getDanMinSps();
								if (danMaxList.size() > 0 || danMinList.size() > 0) {
									// With dans, m1 is 2 and combinations are drawn at 4 minus the
									// dan count.
									int m1 = 2;
									ArrayList<Float[]> cacularList = Utility.combinations(spList,
											4 - danMaxList.size());
									DecimalFormat format = null;
									double total_max = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										for (int k = 0; k < danMaxList.size(); k++) {
											cacularList1.add(danMaxList.get(k));
										}
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total_max = total_max + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}

									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSpsWithOutDan();
									double danfy = getMinMonye(danMaxList, dataList, m1) * 0.65;
									if (danfy > 1) {
										message.obj = format.format(danfy * 2.0 * mBeishu) + "~"
												+ format.format(total_max * 0.65);
									} else {
										message.obj = "" + format.format(total_max * 0.65);
									}
									mHandler.sendMessage(message);
								} else {
									// 没有胆计算
									ArrayList<Float[]> cacularList = Utility.combinations(spList, 4);
									double total = 0;
									for (int i = 0; i < cacularList.size(); i++) {
										ArrayList<Float> cacularList1 = new ArrayList<Float>();
										for (int j = 0; j < cacularList.get(i).length; j++) {
											cacularList1.add(cacularList.get(i)[j]);
										}
										total = total + (Utility.combinationSpSum(cacularList1, 2) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 3) * 2.0 * mBeishu);
										total = total + (Utility.combinationSpSum(cacularList1, 4) * 2.0 * mBeishu);
									}
									DecimalFormat format = null;
									if (true) {
										Message message = Message.obtain();
										message.what = 0;
										format = new DecimalFormat("#.00");
										ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
										double min = 1;
										for (int i = 0; i < 2 && i < dataList.size(); i++) {
											min = min * dataList.get(i);
										}
										if (min * 0.65 > 1) {
											message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
													+ format.format(total * 0.65);
										} else {
											message.obj = "" + format.format(total * 0.65);
										}
										mHandler.sendMessage(message);
									}
								}
							} else {
								double total = 0;
								total = Utility.combinationSpSum(spList, 2) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 3) * 2.0 * mBeishu
										+ Utility.combinationSpSum(spList, 4) * 2.0 * mBeishu;
								DecimalFormat format = null;
								if (true) {
									Message message = Message.obtain();
									message.what = 0;
									format = new DecimalFormat("#.00");
									ArrayList<Float> dataList = mTouzhuAdapter.getMinSps();
									double min = 1;
									for (int i = 0; i < 2 && i < dataList.size(); i++) {
										min = min * dataList.get(i);
									}
									if (min * 0.65 > 1) {
										message.obj = format.format(min * 0.65 * 2.0 * mBeishu) + "~"
												+ format.format(total * 0.65);
									} else {
										message.obj = "" + format.format(total * 0.65);
									}
									mHandler.sendMessage(message);
								}
							}
							break;
						// N*1 keys from 11 through 15 use the same strict greater-than threshold
						// as the smaller ones.
						case 111:
							// 11
							if (mTouzhuAdapter.getSelectedMatches() > 11) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 11, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						case 121:
							// 12
							if (mTouzhuAdapter.getSelectedMatches() > 12) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 12, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						case 131:
							// 13
							if (mTouzhuAdapter.getSelectedMatches() > 13) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 13, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						case 141:
							// 14
							if (mTouzhuAdapter.getSelectedMatches() > 14) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 14, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						case 151:
							// 15
							if (mTouzhuAdapter.getSelectedMatches() > 15) {
								calSingleAwardMoney(mTouzhuAdapter.getMaxSps(), 15, mBeishu);
							} else {
								calSingleChoiceAwardMoney(mTouzhuAdapter.getMaxSps(), mBeishu);
							}

							break;
						// Any key not listed above sends no message, so the display is not updated
						// for it.
						default:
							break;
					}
				} catch (Exception e) {
					// unparsable choice or failed calculation: nothing is shown
				}
			}
		}
	};
}
