package com.lormevio.lottery;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import com.lormevio.adapters.AbstractBeiDanTouzhuAdapter;
import com.lormevio.adapters.BeiDanBallTouzhuAdapter;
import com.lormevio.adapters.BeiDanBqcTouzhuAdapter;
import com.lormevio.adapters.BeiDanGuoguanAdapter;
import com.lormevio.adapters.BeiDanSXDSTouzhuAdapter;
import com.lormevio.adapters.BeiDanZJQBallTouzhuAdapter;
import com.lormevio.adapters.BeidanBifenTouzhuAdapter;
import com.lormevio.data.BeiDanMatchData;
import com.lormevio.ui.GuoguanStylePopuWindow;
import com.lormevio.utils.FootballTicketUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This activity shows the selected matches through a play-type-specific adapter chosen by
 * BdBuycenterFragment.pos. It offers pass types sized to the match count and builds the bet code
 * from the selections.
 */
public class TouzhuBeiDanActivity extends BaseActivity implements View.OnClickListener,
        BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack, BeiDanGuoguanAdapter.ChoiceClickBD,
        GuoguanStylePopuWindow.GuoguanStyleChange {
	private Executor mExecutor;

	private ListView mList;
	private AbstractBeiDanTouzhuAdapter<BeiDanMatchData> mTouzhuAdapter;

	private CloseReceiver mCloaseReceiver = new CloseReceiver();

	/**
	 * These are the score labels for the win, draw and lose groups, indexed by the numbers stored
	 * in the selection string for pos 1.
	 */
	private static final String[] win_item = {"1:0", "2:0", "2:1", "3:0", "3:1",
		"3:2", "4:0", "4:1", "4:2", "9:0"};
	private static final String[] ping_item = {"0:0", "1:1", "2:2", "3:3", "9:9"};
	private static final String[] lose_item = {"0:1", "0:2", "1:2", "0:3", "1:3",
		"2:3", "0:4", "1:4", "2:4", "0:9"};
	private static final String[] BQC_TOUZHU = { "3-3", "3-1", "3-0",
        "1-3", "1-1", "1-0", "0-3", "0-1", "0-0" };
	/**
	 * Double-brace initialisation creates an anonymous HashMap subclass. It declares its own
	 * serialVersionUID because HashMap is Serializable.
	 */
	private static final HashMap<String, String> POS_TO_CODE = new HashMap<String, String>() {
        private static final long serialVersionUID = -737559779848727029L;

        {
            put("0", "3");
            put("1", "2");
            put("2", "1");
            put("3", "0");
        }
    };

    /**
     * This list is static, so it is shared by every instance and outlives this activity.
     */
    public static ArrayList<Integer> mFreePositions = new ArrayList<Integer>();

	/**
	 * These must be filled before initData runs with more than one selected match. Their lengths
	 * must cover every index the caps in initData can produce.
	 */
	private static String[][] BJDC_GUOGUAN;

    private static String[][] BJDC_DUOCHUAN;

    private GuoguanStylePopuWindow stylePopuWindow;

    private String mSelectedGuoguan = "1串1";

    private String mLotteryType;

	/**
	 * This reads the shared static selection in BdBuycenterFragment and needs mList to be assigned
	 * first. It also registers the receiver again each time it runs.
	 */
	private void initData() {
	    // A single-thread executor runs submitted tasks one at a time, in submission order.
	    mExecutor = Executors.newSingleThreadExecutor(Executors
                .defaultThreadFactory());
		// With any match selected, the default pass type becomes "单关" and position 0 is appended
		// to mFreePositions. The list is never cleared here, so repeated calls add duplicates.
		if(BdBuycenterFragment.mSelectedMatches.size()>=1){
			mSelectedGuoguan = "单关";
			mFreePositions.add(0);
		}
		setGuoguanText();
		switch (BdBuycenterFragment.pos) {
		case 0:
			mTouzhuAdapter = new BeiDanBallTouzhuAdapter(getLayoutInflater(),BdBuycenterFragment.mSelectedMatches,
			        BdBuycenterFragment.mSelectedMatchesID,this);
			break;
		case 1:
			mTouzhuAdapter = new BeidanBifenTouzhuAdapter(getLayoutInflater(),BdBuycenterFragment.mSelectedMatches,
			        BdBuycenterFragment.mSelectedMatchesID,this);
			break;
		case 2:
			mTouzhuAdapter = new BeiDanZJQBallTouzhuAdapter(getLayoutInflater(),BdBuycenterFragment.mSelectedMatches,
			        BdBuycenterFragment.mSelectedMatchesID,this);
			break;
		case 3:
			mTouzhuAdapter = new BeiDanBqcTouzhuAdapter(getLayoutInflater(),BdBuycenterFragment.mSelectedMatches,
			        BdBuycenterFragment.mSelectedMatchesID,this);
			break;
		case 4:
			mTouzhuAdapter = new BeiDanSXDSTouzhuAdapter(getLayoutInflater(),BdBuycenterFragment.mSelectedMatches,
			        BdBuycenterFragment.mSelectedMatchesID,this);
			break;
		default:
			break;
		}
		// This relies on BdBuycenterFragment.pos being 0 to 4, the only values that assign an
		// adapter.
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		mList.setAdapter(mTouzhuAdapter);
        // With no selected match, neither branch runs and stylePopuWindow keeps its previous
        // value.
        if ( mTouzhuAdapter.getSelectedMatches()==1 ) {
            stylePopuWindow = new GuoguanStylePopuWindow(this, new String[] { "单关" },
                    new String[0], this);
        } else if (mTouzhuAdapter.getSelectedMatches() > 1) {
		    int selectedMatches = mTouzhuAdapter.getSelectedMatches();
		    switch (BdBuycenterFragment.pos) {
		    case 0:
		        // only the multi-bet list is capped at 6 matches here
		        int duochuanCount = selectedMatches > 6 ? 6 : selectedMatches;
                // Both arrays are indexed by match count: the single list at count minus 1, the
                // multi list at count minus 2. With 8 matches, the single list uses index 7 and
                // the multi list uses index 4.
                stylePopuWindow = new GuoguanStylePopuWindow(this, BJDC_GUOGUAN[selectedMatches-1], BJDC_DUOCHUAN[duochuanCount-2], this);
                break;
		    case 1:
		        if(selectedMatches>3){selectedMatches=3;}
		        // This play type is capped at 3 matches in both lists. With 5 matches, both use
		        // the entry for 3 (indexes 2 and 1).
		        stylePopuWindow = new GuoguanStylePopuWindow(this, BJDC_GUOGUAN[selectedMatches-1], BJDC_DUOCHUAN[selectedMatches-2], this);
		        break;
		    case 2:
		        if(selectedMatches>6){selectedMatches=6;}
		        stylePopuWindow = new GuoguanStylePopuWindow(this, BJDC_GUOGUAN[selectedMatches-1], BJDC_DUOCHUAN[selectedMatches-2], this);
		        break;
		    case 3:
		        if(selectedMatches>6){selectedMatches=6;}
		        stylePopuWindow = new GuoguanStylePopuWindow(this, BJDC_GUOGUAN[selectedMatches-1], BJDC_DUOCHUAN[selectedMatches-2], this);
		        break;
		    case 4:
		        if(selectedMatches>6){selectedMatches=6;}
		        stylePopuWindow = new GuoguanStylePopuWindow(this, BJDC_GUOGUAN[selectedMatches-1], BJDC_DUOCHUAN[selectedMatches-2], this);
		        break;
		    default:
		        break;
		    }

		}
		setGuoGuan();
		switch (BdBuycenterFragment.pos) {
        case 0:
            mLotteryType = "85";
            break;
        case 1:
            mLotteryType = "86";
            break;
        case 2:
            mLotteryType = "89";
            break;
        case 3:
            mLotteryType = "87";
            break;
        case 4:
            mLotteryType = "88";
            break;
        default:
            break;
        }
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.lormevio.lottery.closeactivity");
        filter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
        registerReceiver(mCloaseReceiver, filter);
	}

	/**
	 * Builds the bet code: play type prefix, then the dan (banker) matches,
	 * a "$" separator if any, then the remaining selected matches.
	 */
	private String getGuoguanStr() {
		System.currentTimeMillis();
		StringBuilder builder = new StringBuilder();
		switch (BdBuycenterFragment.pos) {
		case 0:
			builder.append("SPF|");
			break;
		case 1:
			builder.append("CBF|");
			break;
		case 2:
			builder.append("JQS|");
			break;
		case 3:
			builder.append("BQC|");
			break;
		case 4:
			builder.append("SXP|");
			break;
		default:
			break;
		}
		ArrayList<String> danData = mTouzhuAdapter.getDanData();
		int size = danData.size();
		for (int i = 0; i < danData.size(); i++) {
			// Selections are keyed by the trimmed match id. Ids with surrounding spaces must be
			// trimmed the same way on both sides.
			String s = mTouzhuAdapter.getSelectedIds().get(danData.get(i).trim());
			switch (BdBuycenterFragment.pos) {
			case 0:
				if (!TextUtils.isEmpty(s)) {
					builder.append(danData.get(i).trim());
					builder.append("=");
					switch (s.length()) {
					case 1:
						builder.append(s);
						break;
					case 2:
						String choice = FootballTicketUtil.formatSpfChoice(s);
						builder.append(choice.charAt(0));
						builder.append("/");
						builder.append(choice.charAt(1));
						break;
					case 3:
						builder.append("3/1/0");
						break;
					default:
						break;
					}
				}
				// The comma depends only on the position in danData, so every dan match is
				// expected to have a non-empty selection.
				if (i < size - 1) {
					builder.append(",");
				}
				break;
			case 1:
				if (!TextUtils.isEmpty(s)) {
					builder.append(danData.get(i).trim());
					builder.append("=");
					// String.split drops trailing empty strings, so ss.length tells which group
					// comes last, not how many groups were chosen. "0,2|1" gives length 2 and
					// writes win_item[0], win_item[2], ping_item[1] as "1:0/2:1/1:1"; "0|" gives
					// length 1 (win only), and "|1" gives length 2 with an empty ss[0] (draw
					// only).
					String[] ss = s.split("\\|");
					switch (ss.length) {
					case 1:
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								// Integer.valueOf throws on non-numeric text. An index above 9 for
								// win_item, or above 4 for ping_item, throws
								// ArrayIndexOutOfBoundsException.
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								if (j < list.size() - 1) {
									builder.append("/");
								}
							}
						}
						break;
					case 2: {
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								builder.append("/");
							}
							ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[1].split(",")));
							for (int j = 0; j < list1.size(); j++) {
								int index = Integer.valueOf(list1.get(j));
								builder.append(ping_item[index]);
								if (j < list1.size() - 1) {
									builder.append("/");
								}
							}
							break;
						}
						ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[1].split(",")));
						for (int j = 0; j < list.size(); j++) {
							int index = Integer.valueOf(list.get(j));
							builder.append(ping_item[index]);
							if (j < list.size() - 1) {
								builder.append("/");
							}
						}
						break;
					}
					case 3: {
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								builder.append("/");
							}
							if (!TextUtils.isEmpty(ss[1])) {
								ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[1].split(",")));
								for (int j = 0; j < list1.size(); j++) {
									int index = Integer.valueOf(list1.get(j));
									builder.append(ping_item[index]);
									if (j < list1.size()) {
										builder.append("/");
									}
								}
							}
							ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[2].split(",")));
							for (int j = 0; j < list1.size(); j++) {
								int index = Integer.valueOf(list1.get(j));
								builder.append(lose_item[index]);
								if (j < list1.size() - 1) {
									builder.append("/");
								}
							}
							break;
						}
						if (!TextUtils.isEmpty(ss[1])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[1].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(ping_item[index]);
								if (j < list.size()) {
									builder.append("/");
								}
							}
							ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[2].split(",")));
							for (int j = 0; j < list1.size(); j++) {
								int index = Integer.valueOf(list1.get(j));
								builder.append(lose_item[index]);
								if (j < list1.size() - 1) {
									builder.append("/");
								}
							}
							break;
						}
						ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[2].split(",")));
						for (int j = 0; j < list.size(); j++) {
							int index = Integer.valueOf(list.get(j));
							builder.append(lose_item[index]);
							if (j < list.size() - 1) {
								builder.append("/");
							}
						}
						break;
					}
					default:
						break;
					}
				}
				if (i < size - 1) {
					builder.append(",");
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(s)) {
					builder.append(danData.get(i).trim());
					builder.append("=");
					// Each character of s is one option, so "023" becomes "0/2/3". An option
					// longer than one character cannot be expressed.
					for (int j = 0; j < s.length(); j++) {
						if (j == s.length() - 1) {
							builder.append("" + s.charAt(j));
						} else {
							builder.append(s.charAt(j) + "/");
						}
					}
				}
				if (i < size - 1) {
					builder.append(",");
				}
				break;
			case 3:
				if (!TextUtils.isEmpty(s)) {
					builder.append(danData.get(i).trim());
					builder.append("=");
					if (s.indexOf(',') < 0) {
						// s is a comma list of indexes into BQC_TOUZHU. "0,4" gives "3-3/1-1", and
						// the trailing "/" is removed afterwards.
						builder.append(BQC_TOUZHU[Integer.parseInt(s)]);
					} else {
						for (String code : s.split(",")) {
							builder.append(BQC_TOUZHU[Integer.parseInt(code)]);
							builder.append("/");
						}
						builder.deleteCharAt(builder.lastIndexOf("/"));
					}
				}
				if (i < size - 1) {
					builder.append(",");
				}
				break;
			case 4:
				if (!TextUtils.isEmpty(s)) {
					builder.append(danData.get(i).trim());
					builder.append("=");
					for (int j = 0; j < s.length(); j++) {
						if (j == s.length() - 1) {
							// Each character is a position from 0 to 3, written as its code. "02"
							// gives "3/1". Any other character maps to null, and string
							// concatenation writes it as "null".
							builder.append("" + POS_TO_CODE.get(String.valueOf(s.charAt(j))));
						} else {
							builder.append(POS_TO_CODE.get(String.valueOf(s.charAt(j))) + "/");
						}
					}
				}
				if (i < size - 1) {
					builder.append(",");
				}
				break;
			default:
				break;
			}
		}
		// "$" is written only when at least one dan match exists. It separates the dan entries
		// from the rest.
		if (size > 0) {
			builder.append("$");
		}
		// Index of the last non-dan entry, used so commas go only between entries actually
		// written. With 4 selected ids and 1 dan, lastIndex is 2, and commas follow entries 0 and
		// 1. This assumes every non-dan id in getSelectedIds has a non-empty selection and appears
		// in getSelectMes.
		int lastIndex = mTouzhuAdapter.getSelectedIds().size() - danData.size() - 1;
		int count = 0;
		for (BeiDanMatchData match : mTouzhuAdapter.getSelectMes()) {
			String s = mTouzhuAdapter.getSelectedIds().get(match.getMatchId().trim());
			switch (BdBuycenterFragment.pos) {
			case 0:
				// Dan matches were already written before "$" and are skipped here.
				if (!TextUtils.isEmpty(s) && !danData.contains(match.getMatchId().trim())) {
					builder.append(match.getMatchId().trim());
					builder.append("=");
					switch (s.length()) {
					case 1:
						builder.append(s);
						break;
					case 2:
						String choice = FootballTicketUtil.formatSpfChoice(s);
						builder.append(choice.charAt(0));
						builder.append("/");
						builder.append(choice.charAt(1));
						break;
					case 3:
						builder.append("3/1/0");
						break;
					default:
						break;
					}
					if (count < lastIndex) {
						builder.append(",");
					}
					count++;
				}
				break;
			case 1:
				if (!TextUtils.isEmpty(s) && !danData.contains(match.getMatchId().trim())) {
					builder.append(match.getMatchId().trim());
					builder.append("=");
					String[] ss = s.split("\\|");
					switch (ss.length) {
					case 1:
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								if (j < list.size() - 1) {
									builder.append("/");
								}
							}
						}
						break;
					case 2: {
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								builder.append("/");
							}
							ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[1].split(",")));
							for (int j = 0; j < list1.size(); j++) {
								int index = Integer.valueOf(list1.get(j));
								builder.append(ping_item[index]);
								if (j < list1.size() - 1) {
									builder.append("/");
								}
							}
							break;
						}
						ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[1].split(",")));
						for (int j = 0; j < list.size(); j++) {
							int index = Integer.valueOf(list.get(j));
							builder.append(ping_item[index]);
							if (j < list.size() - 1) {
								builder.append("/");
							}
						}
						break;
					}
					case 3: {
						if (!TextUtils.isEmpty(ss[0])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[0].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(win_item[index]);
								builder.append("/");
							}
							ArrayList<String> list1 = new ArrayList<>(Arrays.asList(ss[1].split(",")));
							if (!TextUtils.isEmpty(ss[1])) {
								for (int j = 0; j < list1.size(); j++) {
									int index = Integer.valueOf(list1.get(j));
									builder.append(ping_item[index]);
									if (j < list1.size()) {
										builder.append("/");
									}
								}
							}
							ArrayList<String> list2 = new ArrayList<>(Arrays.asList(ss[2].split(",")));
							for (int j = 0; j < list2.size(); j++) {
								int index = Integer.valueOf(list2.get(j));
								builder.append(lose_item[index]);
								if (j < list2.size() - 1) {
									builder.append("/");
								}
							}
							break;
						}
						if (!TextUtils.isEmpty(ss[1])) {
							ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[1].split(",")));
							for (int j = 0; j < list.size(); j++) {
								int index = Integer.valueOf(list.get(j));
								builder.append(ping_item[index]);
								if (j < list.size()) {
									builder.append("/");
								}
							}
						}
						ArrayList<String> list = new ArrayList<>(Arrays.asList(ss[2].split(",")));
						for (int j = 0; j < list.size(); j++) {
							int index = Integer.valueOf(list.get(j));
							builder.append(lose_item[index]);
							if (j < list.size() - 1) {
								builder.append("/");
							}
						}
						break;
					}
					default:
						break;
					}
					if (count < lastIndex) {
						builder.append(",");
					}
					count++;
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(s) && !danData.contains(match.getMatchId().trim())) {
					builder.append(match.getMatchId().trim());
					builder.append("=");
					for (int j = 0; j < s.length(); j++) {
						if (j == s.length() - 1) {
							builder.append("" + s.charAt(j));
						} else {
							builder.append(s.charAt(j) + "/");
						}
					}
					if (count < lastIndex) {
						builder.append(",");
					}
					count++;
				}
				break;
			case 3:
				if (!TextUtils.isEmpty(s) && !danData.contains(match.getMatchId().trim())) {
					builder.append(match.getMatchId().trim());
					builder.append("=");
					if (s.indexOf(',') < 0) {
						builder.append(BQC_TOUZHU[Integer.parseInt(s)]);
					} else {
						for (String code : s.split(",")) {
							builder.append(BQC_TOUZHU[Integer.parseInt(code)]);
							builder.append("/");
						}
						builder.deleteCharAt(builder.lastIndexOf("/"));
					}
					if (count < lastIndex) {
						builder.append(",");
					}
					count++;
				}
				break;
			case 4:
				if (!TextUtils.isEmpty(s) && !danData.contains(match.getMatchId().trim())) {
					builder.append(match.getMatchId().trim());
					builder.append("=");
					for (int j = 0; j < s.length(); j++) {
						if (j == s.length() - 1) {
							builder.append("" + POS_TO_CODE.get(String.valueOf(s.charAt(j))));
						} else {
							builder.append(POS_TO_CODE.get(String.valueOf(s.charAt(j))) + "/");
						}
					}
					if (count < lastIndex) {
						builder.append(",");
					}
					count++;
				}
				break;
			default:
				break;
			}
		}
		return builder.toString();
	}

}
