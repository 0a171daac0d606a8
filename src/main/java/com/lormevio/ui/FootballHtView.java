/*
 * Shows a full-screen popup for one football match where the user picks several plays at once:
 * win/draw/lose and handicap win/draw/lose buttons, correct-score grids split into home win, draw
 * and away win, a total-goals grid and a half/full-time grid. setData must run before the popup is
 * used, because it loads the odds, reads which plays are stopped from the isale bit field,
 * snapshots the incoming selections and builds the adapters. Each accepted tap edits one of four
 * selection strings held in fields and sends all four to the FootballHtChange callback through
 * dataCallBack. Cancel restores the snapshot, confirm sets static flags on the buy-center fragment
 * and activity, and dismiss clears the stopped-play flags.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevio.adapters.BeidanMenuItemAdapter;
import com.lormevio.adapters.FBTouzhuPopAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.FootballHtChange;
import com.lormevio.lottery.FbBuycenterFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuBallActivity;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as click listener for the six win/draw/lose buttons plus cancel and confirm, and as
 * FBTouzhuCallBack for the total-goals grid only; the half/full-time grid uses its own inline
 * callback.
 */
public class FootballHtView extends PopupWindow implements View.OnClickListener, FBTouzhuPopAdapter.FBTouzhuCallBack {
	
	/*
	 * 足球会投合选项框
	 */

	private final static String NON = "未开售";
	
	/**
	 * Home-win score labels; index i pairs with win[i], and the grid position, not the label, is
	 * what goes into mSelectionBifen.
	 */
	private final static String[] BF_WIN_TAGS = new String[] { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1",
		"4:2", "5:0", "5:1", "5:2", "胜其它" };
	/**
	 * Draw score labels, paired by index with ping.
	 */
	private final static String[] BF_PING_TAGS = new String[] { "0:0", "1:1", "2:2", "3:3", "平其它" };
	/**
	 * Away-win score labels, paired by index with lose.
	 */
	private final static String[] BF_LOSE_TAGS = new String[] { "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4",
		"2:4", "0:5", "1:5", "2:5", "负其它" };
	/**
	 * Total-goals labels, paired by index with the comma-split jqs odds in setData.
	 */
	private final static String[] TAGS_ZJQ = { "0球", "1球", "2球", "3球", "4球", "5球", "6球", "7+球" };

	private static final String TAG = "FootballHtView";
	private static final boolean DEBUG = false;
	/**
	 * 半全场选项顺序
	 */
	private final static String[] TAGS_BQC = { "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平", "负负" };


	/**
	 * Background layer inside the inflated layout, handed out through getBgView.
	 */
	private View vBg;
	private View vContent;
	
	/**
	 * Match being edited; its item id goes with every callback and showSps re-reads its odds
	 * strings on each repaint.
	 */
	private LotteryFootBall ball;
	/**
	 * Split with limit -1 so that ",," still yields three empty entries; onClick passes sps[0..2]
	 * as the status, and an empty entry blocks the tap.
	 */
	private String[] sps;
	/**
	 * Handicap odds, split the same way and used the same way by the handicap buttons.
	 */
	private String[] rqsps;

	private InnerGridView mBifenWin;
	private InnerGridView mBifenPing;
	private InnerGridView mBifenLose;
	private InnerGridView mZongjinqiu;
	private InnerGridView mBanquanchang;

	/**
	 * Total-goals selection as returned by the adapter's getSelectItems; its format is whatever
	 * FBTouzhuPopAdapter produces.
	 */
	private String mSelectionZongjinqiu;
	/**
	 * Half/full-time selection as handed back by its adapter's callback.
	 */
	private String mSelectionBanquanChang;
	/**
	 * Three '|'-separated segments for the home-win, draw and away-win grids, each a comma list of
	 * grid positions, e.g. "0,3|1|12". Trailing segments may be absent ("2" means only home-win
	 * position 2), so the grid handlers switch on how many segments split returns.
	 */
	private String mSelectionBifen;
	/**
	 * "plain|handicap", each part a run of the digits 3, 1 and 0 set by the home-win, draw and
	 * away-win buttons with no separator, e.g. "31|0"; a missing '|' means no handicap picks.
	 */
	private String mSelectionShengfu;
	private Context mContext;

	/**
	 * Odds for the score grids, filled by arrangeBifenSp and given to the adapters; the sizes
	 * match the tag arrays, and the arrays are reused across setData calls.
	 */
	private String[] win = new String[13];
	private String[] ping = new String[5];
	private String[] lose = new String[13];
	private BeidanMenuItemAdapter mWinSelAdapter;
	private BeidanMenuItemAdapter mPingSelAdapter;
	private BeidanMenuItemAdapter mLoseSelAdapter;
	private FBTouzhuPopAdapter mZongjinqiuAdapter;
	private FBTouzhuPopAdapter mBanquanchangAdapter;

	/**
	 * Copies of the four selections taken in setData; cancel puts them back.
	 */
	private String mSelectionZongjinqiuOld;
	private String mSelectionBanquanChangOld;
	private String mSelectionBifenOld;
	private String mSelectionShengfuOld;
	/**
	 * Chooses which group of five isale bits decides the stopped flags.
	 */
	private boolean mIsDanguan;

	/**
	 * Colour and background pairs for painting the six buttons selected or not; the two Bg fields
	 * hold drawable resource ids for setBackgroundResource, not colours.
	 */
	private int selectedTextColor;
	private int selectedBg;
	private int defaultTextColor;
	private int defaultBg;

	/**
	 * Receives the match id and all four selection strings after each change.
	 */
	private FootballHtChange mCallBack;
	private TextView mTitleZhu;
	private TextView mTitleKe;
	private TextView matchShengSpf;
	private TextView matchShengRqspf;
	private TextView matchPingSpf;
	private TextView matchPingRqspf;
	private TextView matchFuSpf;
	private TextView matchFuRqspf;
	/**
	 * Pixel sizes (14dp and 12dp) for the label part and the odds part of each button's text.
	 */
	private int mTopSize;
	private int mDownSize;
	/**
	 * Stopped-play flags, set from isale in setData and cleared in dismiss; when one is true the
	 * matching taps are ignored and NON is shown.
	 */
	boolean isSPFTingshou = false;
	boolean isRQSPFTingshou = false;
	boolean isBifenTingshou = false;
	boolean isZongjinqiuTingshou = false;
	boolean isBanquanchangTingshou = false;

	/**
	 * Both constructors build the whole view tree at once, so every widget field is ready before
	 * setData.
	 */
	public FootballHtView(Context context) {
		super(context);
		initView(context);
	}

	public FootballHtView(Context context, AttributeSet set) {
		super(context, set);
		initView(context);
	}

	public View getBgView() {
		return vBg;
	}

	/**
	 * Returns the inner content panel, not the root view that initView passes to setContentView.
	 */
	@Override
	public View getContentView() {
		return vContent;
	}

	private void initView(Context context) {
		mContext = context;
		// Inflated with no parent; a click on the root dismisses without restoring the snapshot,
		// so whatever was already reported through dataCallBack stays.
		View v = LayoutInflater.from(context).inflate(R.layout.fb_ht_dialog_item, null);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		vBg = v.findViewById(R.id.v_pw_bg);
		vContent = v.findViewById(R.id.v_pw_content);
		selectedTextColor = context.getResources().getColor(com.lormevio.match.R.color.white);
		defaultTextColor = context.getResources().getColor(R.color.fb_color_text_itemtop);
		selectedBg = R.drawable.fb_item_selected;
		defaultBg = R.drawable.fb_item_flat;
		// Full-screen, focusable and outside-touchable, with a transparent drawable so only the
		// layout's own background is seen.
		setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		mBifenWin = (InnerGridView) v.findViewById(R.id.bf_winselect);
		mBifenPing = (InnerGridView) v.findViewById(R.id.bf_ping);
		mBifenLose = (InnerGridView) v.findViewById(R.id.bf_fu);
		mZongjinqiu = (InnerGridView) v.findViewById(R.id.zongjinqiu);
		mBanquanchang = (InnerGridView) v.findViewById(R.id.banquanchang);

		mTitleZhu = (TextView) v.findViewById(R.id.fb_zhu_name);
		mTitleKe = (TextView) v.findViewById(R.id.fb_ke_name);

		matchShengSpf = (TextView) v.findViewById(R.id.zhu_sheng);
		matchShengRqspf = (TextView) v.findViewById(R.id.rq_zhu_sheng);

		matchPingSpf = (TextView) v.findViewById(R.id.ping);
		matchPingRqspf = (TextView) v.findViewById(R.id.rq_ping);

		matchFuSpf = (TextView) v.findViewById(R.id.zhu_fu);
		matchFuRqspf = (TextView) v.findViewById(R.id.rq_zhu_fu);
		// Only these six buttons, cancel and confirm go through onClick; grid taps are handled by
		// setClickListener and the adapters' callbacks.
		matchShengSpf.setOnClickListener(this);
		matchPingSpf.setOnClickListener(this);
		matchFuSpf.setOnClickListener(this);

		matchShengRqspf.setOnClickListener(this);
		matchPingRqspf.setOnClickListener(this);
		matchFuRqspf.setOnClickListener(this);
		// Converted to pixels because AbsoluteSizeSpan with a single int argument measures in
		// pixels.
		mTopSize = Utility.dip2px(context, 14);
		mDownSize = Utility.dip2px(context, 12);
		v.findViewById(R.id.cancel).setOnClickListener(this);
		v.findViewById(R.id.confirm).setOnClickListener(this);
		setContentView(v);
	}

	/**
	 * 设置接口和过关方式
	 */
	public void setData(LotteryFootBall ball, String shengfuSelIds, String bifenSelIds, String banquanchangSelIds,
			String zongjinqiuSelIds, Context context, FootballHtChange foothtShowSelect, boolean isDanguan) {
		// A null ball leaves the popup as it was. Otherwise order matters: odds and stopped flags
		// are set before the adapters are built, since each adapter gets its flag at construction,
		// and showSps runs last because it reads ball, the flags and mSelectionShengfu.
		if (ball != null) {
			this.ball = ball;
			sps = ball.getSpf().split(",", -1);
			rqsps = ball.getRqspf().split(",", -1);
			this.mSelectionBifen = bifenSelIds;
			this.mSelectionBanquanChang = banquanchangSelIds;
			this.mSelectionShengfu = shengfuSelIds;
			this.mSelectionZongjinqiu = zongjinqiuSelIds;

			// Snapshot for cancel; taken after the new selections are stored so it matches what
			// the caller passed in.
			mSelectionBifenOld = mSelectionBifen;
			mSelectionBanquanChangOld = mSelectionBanquanChang;
			mSelectionShengfuOld = mSelectionShengfu;
			mSelectionZongjinqiuOld = mSelectionZongjinqiu;

			this.mIsDanguan = isDanguan;
			this.mCallBack = foothtShowSelect;

			arrangeBifenSp(ball);
			mTitleZhu.setText(ball.getHn() + "(主)");
			mTitleKe.setText(ball.getGn() + "(客)");

			if (!TextUtils.isEmpty(ball.getIsale())) {
				int intValue = -1;
				try {
					// Parsed as a decimal integer; a cleared bit marks that play stopped, and
					// mIsDanguan picks the bit group. Example: "31" (0x1F) with mIsDanguan false
					// has 0x01 to 0x10 all set, so nothing is stopped; with mIsDanguan true none
					// of 0x20 to 0x200 is set, so all five plays are stopped. An empty isale or a
					// parse failure leaves the flags at their previous values, which are false
					// after dismiss.
					intValue = Integer.valueOf(ball.getIsale().trim());
					// 对应位为0表示该玩法停售
					if (mIsDanguan) {
						isSPFTingshou = (intValue & 0x200) == 0;
						isRQSPFTingshou = (intValue & 0x20) == 0;
						isBifenTingshou = (intValue & 0x40) == 0;
						isZongjinqiuTingshou = (intValue & 0x100) == 0;
						isBanquanchangTingshou = (intValue & 0x80) == 0;
					} else {
						isSPFTingshou = (intValue & 0x10) == 0;
						isRQSPFTingshou = (intValue & 0x01) == 0;
						isBifenTingshou = (intValue & 0x02) == 0;
						isZongjinqiuTingshou = (intValue & 0x08) == 0;
						isBanquanchangTingshou = (intValue & 0x04) == 0;
					}
				} catch (Exception e) {
				}
			}
			// Each score grid gets its own odds array and a different index argument, and all
			// three share the correct-score stopped flag.
			mWinSelAdapter = new BeidanMenuItemAdapter(BF_WIN_TAGS, win, context, 0, isBifenTingshou);
			mPingSelAdapter = new BeidanMenuItemAdapter(BF_PING_TAGS, ping, context, 1, isBifenTingshou);
			mLoseSelAdapter = new BeidanMenuItemAdapter(BF_LOSE_TAGS, lose, context, 2, isBifenTingshou);
			// This adapter reports to saveMathCallBack below; jqs is split without a limit, so
			// trailing empty odds are dropped.
			mZongjinqiuAdapter = new FBTouzhuPopAdapter(context, this,ball.getItemid());
			mZongjinqiuAdapter.resetListData(Arrays.asList(TAGS_ZJQ), Arrays.asList(ball.getJqs().split(",")),
					mSelectionZongjinqiu, R.drawable.fb_item_flat,isZongjinqiuTingshou);
			// The half/full-time callback stores the string it is handed, while the total-goals
			// callback re-reads its adapter instead.
			mBanquanchangAdapter = new FBTouzhuPopAdapter(context, new FBTouzhuPopAdapter.FBTouzhuCallBack() {

				@Override
				public void saveMathCallBack(String matchId, String allSelections) {
					mSelectionBanquanChang = allSelections;
					dataCallBack();
				}
			},ball.getItemid());
			mBanquanchangAdapter.resetListData(Arrays.asList(TAGS_BQC), Arrays.asList(ball.getBqc().split(",")),
					mSelectionBanquanChang, R.drawable.fb_item_flat,isBanquanchangTingshou);
			mBifenWin.setAdapter(mWinSelAdapter);
			mBifenPing.setAdapter(mPingSelAdapter);
			mBifenLose.setAdapter(mLoseSelAdapter);
			mZongjinqiu.setAdapter(mZongjinqiuAdapter);
			mBanquanchang.setAdapter(mBanquanchangAdapter);

			// Listeners are attached after the adapters, and all three grids get the same combined
			// score string to mark their selected cells.
			setClickListener();
			mWinSelAdapter.setSelection(mSelectionBifen);
			mPingSelAdapter.setSelection(mSelectionBifen);
			mLoseSelAdapter.setSelection(mSelectionBifen);
			showSps(isSPFTingshou, isRQSPFTingshou, false);
		}

	}

	/**
	 * 筛选比分顺序的数据
	 * 
	 * @param ball
	 */
	private void arrangeBifenSp(LotteryFootBall ball) {
		// Spreads the comma-separated cbf odds by position: indexes 0 to 12 go to win, 13 to 17 to
		// ping and 18 to 30 to lose, matching the tag arrays. Entries past 30 are ignored; with a
		// shorter list the remaining slots keep what they held, null on a fresh view or an earlier
		// match's value, since the arrays are reused.
		String[] sparray = ball.getCbf().split(",");
		for (int i = 0; i < sparray.length; i++) {
			if (i == 0) {
				win[0] = sparray[0];
			} else if (i == 1) {
				win[1] = sparray[1];
			} else if (i == 2) {
				win[2] = sparray[2];
			} else if (i == 3) {
				win[3] = sparray[3];
			} else if (i == 4) {
				win[4] = sparray[4];
			} else if (i == 5) {
				win[5] = sparray[5];
			} else if (i == 6) {
				win[6] = sparray[6];
			} else if (i == 7) {
				win[7] = sparray[7];
			} else if (i == 8) {
				win[8] = sparray[8];
			} else if (i == 9) {
				win[9] = sparray[9];
			} else if (i == 10) {
				win[10] = sparray[10];
			} else if (i == 11) {
				win[11] = sparray[11];
			} else if (i == 12) {
				win[12] = sparray[12];
			} else if (i == 13) {
				ping[0] = sparray[13];
			} else if (i == 14) {
				ping[1] = sparray[14];
			} else if (i == 15) {
				ping[2] = sparray[15];
			} else if (i == 16) {
				ping[3] = sparray[16];
			} else if (i == 17) {
				ping[4] = sparray[17];
			} else if (i == 18) {
				lose[0] = sparray[18];
			} else if (i == 19) {
				lose[1] = sparray[19];
			} else if (i == 20) {
				lose[2] = sparray[20];
			} else if (i == 21) {
				lose[3] = sparray[21];
			} else if (i == 22) {
				lose[4] = sparray[22];
			} else if (i == 23) {
				lose[5] = sparray[23];
			} else if (i == 24) {
				lose[6] = sparray[24];
			} else if (i == 25) {
				lose[7] = sparray[25];
			} else if (i == 26) {
				lose[8] = sparray[26];
			} else if (i == 27) {
				lose[9] = sparray[27];
			} else if (i == 28) {
				lose[10] = sparray[28];
			} else if (i == 29) {
				lose[11] = sparray[29];
			} else if (i == 30) {
				lose[12] = sparray[30];
			}
		}
	}

	/**
	 * 设置比分胜、平、负的item点击事件
	 */
	private void setClickListener() {
		// A home-win tap toggles its position in the first segment and copies the other segments
		// through. Trace: null, tap 2 gives "2"; tap 5 gives "2,5"; tap 2 gives "5". From "2,5|1",
		// tapping 2 then 5 leaves "|1", keeping an empty first segment so draw positions stay
		// second.
		mBifenWin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on a stopped correct-score play change nothing and send no callback.
				if(isBifenTingshou){
					return ;
				}
				if (!TextUtils.isEmpty(mSelectionBifen)) {//mSelectionBifen 有值
					String[] split = mSelectionBifen.split("\\|");
					switch (split.length) {
					case 1: {
						ArrayList<String> winList = new ArrayList<String>(Arrays.asList(split[0].split(",")));
						if (!TextUtils.isEmpty(split[0]) && winList.contains(position + "")) {
							winList.remove(position + "");
							// ArrayList.toString gives "[a, b]"; removing brackets and spaces
							// restores "a,b". contains and remove compare whole tokens, so
							// removing 1 leaves 11 alone.
							split[0] = (winList.toString()).replaceAll("\\[", "").replaceAll("\\]", "")
									.replaceAll(" ", "");
							mSelectionBifen = null;
							if (!TextUtils.isEmpty(split[0])) {
								mSelectionBifen = split[0];
							}
							break;
						}
						// A new position is appended after a comma, or starts the segment when it
						// is empty.
						mSelectionBifen = (split[0].length() > 0 ? split[0] + "," + position : position + "").trim();
						break;
					}
					case 2:
						ArrayList<String> winList = new ArrayList<String>(Arrays.asList(split[0].split(",")));
						if (winList.contains(position + "")) {
							winList.remove(position + "");
							split[0] = (winList.toString()).replaceAll("\\[", "").replaceAll("\\]", "")
									.replaceAll(" ", "");
							mSelectionBifen = null;
							if (TextUtils.isEmpty(split[0])) {
								mSelectionBifen = "" + "|" + split[1];
							} else {
								mSelectionBifen = split[0] + "|" + split[1];
							}
							break;
						}
						mSelectionBifen = null;
						if (split[0].length() > 0) {
							split[0] = split[0] + "," + position;
						} else {
							split[0] = position + "";
						}
						mSelectionBifen = split[0] + "|" + split[1];
						break;
					case 3: {
						ArrayList<String> winList1 = new ArrayList<String>(Arrays.asList(split[0].split(",")));
						if (winList1.contains(position + "")) {
							winList1.remove(position + "");
							split[0] = (winList1.toString()).replaceAll("\\[", "").replaceAll("\\]", "")
									.replaceAll(" ", "");
							mSelectionBifen = null;
							if (!TextUtils.isEmpty(split[0])) {
								mSelectionBifen = split[0] + "|" + split[1] + "|" + split[2];
							} else {
								mSelectionBifen = "" + "|" + split[1] + "|" + split[2];
							}
							break;
						}
						mSelectionBifen = null;
						if (split[0].length() > 0) {
							split[0] = split[0] + "," + position;
						} else {
							split[0] = split[0] + position;
						}
						mSelectionBifen = split[0] + "|" + split[1] + "|" + split[2];
						break;
					}
					}
				} else {//mSelectionBifen 没有值
					// With no selection at all, the tap starts a one-segment string.
					mSelectionBifen = "" + position;
				}
				mWinSelAdapter.setSelection(mSelectionBifen);
				dataCallBack();
			}
		});
		// A draw tap toggles the second segment. With one segment there are no draw picks yet, so
		// it just appends: "2" becomes "2|1". Removing the last draw pick drops trailing empties:
		// "2|1" tap 1 gives "2" and "|1" gives null, but with a third segment the slot is kept,
		// "2|1|3" giving "2||3".
		mBifenPing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(isBifenTingshou){
					return ;
				}
				if (!TextUtils.isEmpty(mSelectionBifen)) {//mSelectionBifen有值
					String[] split = mSelectionBifen.split("\\|");
					switch (split.length) {
					case 1: {
						mSelectionBifen = split[0] + "|" + position;
						break;
					}
					case 2: {
						ArrayList<String> winList = new ArrayList<String>(Arrays.asList(split[1].split(",")));
						if (winList.contains(position + "")) {
							winList.remove((position + ""));
							split[1] = (winList.toString()).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ",
									"");
							if (!TextUtils.isEmpty(split[1])) {
								mSelectionBifen = split[0] + "|" + split[1];
							} else if (!TextUtils.isEmpty(split[0])) {
								mSelectionBifen = split[0];
							} else {
								mSelectionBifen = null;
							}
						} else {
							if (split[1].length() > 0) {
								split[1] = split[1] + "," + position;
							} else {
								split[1] = split[1] + position;
							}
							mSelectionBifen = (split[0] + "|" + split[1]);
						}
						break;
					}
					case 3: {
						ArrayList<String> winList = new ArrayList<String>(Arrays.asList(split[1].split(",")));
						if (winList.contains(position + "")) {
							winList.remove((position + ""));
							split[1] = (winList.toString()).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ",
									"");
							if (!TextUtils.isEmpty(split[1])) {
								mSelectionBifen = split[0] + "|" + split[1] + "|" + split[2];
							} else {
								mSelectionBifen = split[0] + "||" + split[2];
							}
						} else {
							if (split[1].length() > 0) {
								split[1] = split[1] + "," + position;
							} else {
								split[1] = split[1] + position;
							}
							mSelectionBifen = split[0] + "|" + split[1] + "|" + split[2];
						}
						break;
					}
					}
				} else {
					// The leading '|' keeps the draw position in the second segment.
					mSelectionBifen = "|" + position;
				}
				mPingSelAdapter.setSelection(mSelectionBifen);
				mPingSelAdapter.notifyDataSetChanged();
				dataCallBack();
			}

		});
		// An away-win tap toggles the third segment. With one or two segments it appends a new
		// third segment: "2" gives "2||3" and "2|1" gives "2|1|3". Removal rebuilds the string
		// from the segments still non-empty, dropping trailing separators: "2||3" tap 3 gives "2",
		// "|1|3" gives "|1", and "||3" gives null.
		mBifenLose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(isBifenTingshou){
					return ;
				}
				if (!TextUtils.isEmpty(mSelectionBifen)) {
					String[] split = mSelectionBifen.split("\\|");
					switch (split.length) {
					case 1: {
						mSelectionBifen = split[0] + "||" + position;
						break;
					}
					case 2: {
						mSelectionBifen = split[0] + "|" + split[1] + "|" + position;
						break;
					}
					case 3: {
						ArrayList<String> winList = new ArrayList<String>(Arrays.asList(split[2].split(",")));
						if (winList.contains(position + "")) {
							winList.remove((position + ""));
							split[2] = (winList.toString()).replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ",
									"");
							if (!TextUtils.isEmpty(split[2])) {
								if (!TextUtils.isEmpty(split[0])) {
									if (!TextUtils.isEmpty(split[1])) {
										mSelectionBifen = split[0] + "|" + split[1] + "|" + split[2];
									} else {
										mSelectionBifen = split[0] + "||" + split[2];
									}
								} else if (!TextUtils.isEmpty(split[1])) {
									mSelectionBifen = "|" + split[1] + "|" + split[2];
								} else {
									mSelectionBifen = "||" + split[2];
								}
							} else if (!TextUtils.isEmpty(split[0])) {
								if (!TextUtils.isEmpty(split[1])) {
									mSelectionBifen = split[0] + "|" + split[1];
								} else {
									mSelectionBifen = split[0];
								}
							} else if (!TextUtils.isEmpty(split[1])) {
								mSelectionBifen = "|" + split[1];
							} else {
								mSelectionBifen = null;
							}
						} else {
							if (split[2].length() > 0) {
								split[2] = split[2] + "," + position;
							} else {
								split[2] = split[2] + position;
							}
							mSelectionBifen = split[0] + "|" + split[1] + "|" + split[2];
						}
						break;
					}
					}
				} else {
					// The two leading separators place the position in the third segment.
					mSelectionBifen = "||" + position;
				}
				// This grid and the draw grid also call notifyDataSetChanged after setSelection;
				// the home-win grid relies on setSelection alone.
				mLoseSelAdapter.setSelection(mSelectionBifen);
				mLoseSelAdapter.notifyDataSetChanged();
				dataCallBack();
			}
		});
	}

	/**
	 * 取消上次选择，设置当前选择 rq
	 * 
	 * @param currentSelection
	 */
	private void refreshSelectionRq(String status, LotteryFootBall ball, String currentSelection) {

		// status is the odds text for the tapped button; empty or NON means not on sale, and the
		// tap changes nothing.
		if (TextUtils.isEmpty(status) || NON.equals(status)) {
			return;
		}
		String newRqSpStr = null;
		// Toggles the digit in the handicap part and keeps the plain part. Examples: null plus "0"
		// gives "|0"; "3" plus "0" gives "3|0"; "3|0" plus "1" gives "3|01"; "3|01" plus "0" gives
		// "3|1"; "3|1" plus "1" gives "3"; "|1" plus "1" gives null, and the callback also fires
		// here for that case.
		if (!TextUtils.isEmpty(mSelectionShengfu)) {
			String[] split = mSelectionShengfu.split("\\|");
			if (2 == split.length) {// rq不为空
				String oldRqSpStr = split[1];
				String oldSpStr = split[0];
				if (oldRqSpStr.contains(currentSelection)) {// 本次点击，重复
					newRqSpStr = oldRqSpStr.replace(currentSelection, "");
					newRqSpStr = newRqSpStr.trim();
					if (!TextUtils.isEmpty(newRqSpStr)) {
						mSelectionShengfu = oldSpStr + "|" + newRqSpStr;
					} else {
						mSelectionShengfu = null;
						if (!TextUtils.isEmpty(oldSpStr)) {
							mSelectionShengfu = oldSpStr;
						} else {
							dataCallBack();
						}
					}
				} else {// 本次点击，不重复
					newRqSpStr = oldRqSpStr + currentSelection;
					mSelectionShengfu = oldSpStr + "|" + newRqSpStr;
				}
			} else if (1 == split.length) {
				String spStr = split[0];
				mSelectionShengfu = spStr + "|" + currentSelection;
			}
		} else {
			mSelectionShengfu = "|" + currentSelection;
		}
		// Repaints both rows from the updated string; the caller reports the change afterwards.
		showSps(isSPFTingshou, isRQSPFTingshou, false);
	}

	/**
	 * 取消上次选择，设置当前选择
	 * 
	 * @param currentSelection
	 */
	private void refreshSelection(String status, LotteryFootBall ball, String currentSelection) {

		// Same on-sale guard as the handicap version, using the plain odds text.
		if (TextUtils.isEmpty(status) || NON.equals(status)) {
			return;
		}
		String newSpStr = null;
		// Toggles the digit in the plain part and keeps any handicap part. Examples: null plus "3"
		// gives "3"; "3" plus "1" gives "31"; "31|0" plus "3" gives "1|0"; "3|0" plus "3" gives
		// "|0", so handicap picks stay second; "3" plus "3" gives null with an immediate callback.
		if (!TextUtils.isEmpty(mSelectionShengfu)) {
			String[] split = mSelectionShengfu.split("\\|");
			if (split.length > 0) {
				String oldSpStr = split[0];
				if (oldSpStr.contains(currentSelection)) {// 本次点击，重复
					newSpStr = oldSpStr.replace(currentSelection, "");
					newSpStr = newSpStr.trim();
					if (!TextUtils.isEmpty(newSpStr)) {
						if (split.length > 1) {
							mSelectionShengfu = newSpStr + "|" + split[1];
						} else {
							mSelectionShengfu = newSpStr;
						}
					} else {
						if (split.length == 2) {
							mSelectionShengfu = newSpStr + "|" + split[1];
						} else {
							mSelectionShengfu = null;
							dataCallBack();
						}

					}
				} else {// 本次点击，不重复
					newSpStr = oldSpStr + currentSelection;
					if (split.length > 1) {
						mSelectionShengfu = newSpStr + "|" + split[1];
					} else {
						mSelectionShengfu = newSpStr;
					}
				}
			}
		} else {
			mSelectionShengfu = currentSelection;
		}
		showSps(isSPFTingshou, isRQSPFTingshou, false);
	}

	private void dataCallBack() {
		// Without a callback, selection changes stay inside the popup. ball.getItemid() needs a
		// ball, so this relies on setData having run with a non-null ball.
		if (mCallBack != null) {
			mCallBack.selectionChanged(ball.getItemid(), mSelectionShengfu, mSelectionBifen, mSelectionZongjinqiu,
					mSelectionBanquanChang);
		}
	}

	/**
	 * 胜平负、让球胜平负的显示
	 */
	private void showSps(boolean spfTingshou, boolean rqspfTingshou, boolean refresh) {
		// Repaints the six win/draw/lose buttons. Each text is a label followed by its odds, e.g.
		// "主胜" plus "2.10", styled by setDZT when unselected or setDztSelected when selected. The
		// first blocks set NON texts for stopped or empty plays; the switch then paints selection
		// state per part of mSelectionShengfu, and with no selection only default texts and
		// backgrounds are set.
		String spf = ball.getSpf();
		String rqspf = ball.getRqspf();
		String[] values = spf.split(",");
		String[] rqspfValues = rqspf.split(",");
		// One part ("31") holds only plain picks; two parts ("31|0" or "|0") include handicap
		// picks, because split drops a trailing empty part ("3|" counts as one).
		if (!TextUtils.isEmpty(mSelectionShengfu)) {//mSelectionShengFu有值,右胜、平、负，下胜平负
			String[] mSfValues = mSelectionShengfu.split("\\|");
			// spf规则
			if (spfTingshou) {
				matchFuSpf.setText(NON);
				matchShengSpf.setText(NON);
				matchPingSpf.setText(NON);
			} else if (TextUtils.isEmpty(spf) || spfTingshou || ",,".equals(spf)) {
				matchFuSpf.setText(NON);
				matchShengSpf.setText(NON);
				matchPingSpf.setText(NON);
			} else if (!spfTingshou && !",,".equals(spf)) {
				if (values.length == 3) {

				} else {
					matchFuSpf.setText("客胜未开售");
					matchShengSpf.setText("主胜未开售");
					matchPingSpf.setText("平未开售");
				}
			}
			// rqspf规则
			if (rqspfTingshou) {
				matchFuRqspf.setText(NON);
				matchShengRqspf.setText(NON);
				matchPingRqspf.setText(NON);
			} else if (TextUtils.isEmpty(rqspf)) {
				matchFuRqspf.setText(NON);
				matchShengRqspf.setText(NON);
				matchPingRqspf.setText(NON);
			} else if (!rqspfTingshou && !",,".equals(rqspf)) {
				if (rqspfValues.length == 3) {
					
				} else {
					matchFuRqspf.setText("客胜未开售");
					matchShengRqspf.setText("主胜未开售");
					matchPingRqspf.setText("平未开售");
				}
			} else if (!rqspfTingshou && ",,".equals(rqspf)) {
				matchFuRqspf.setText("客胜");
				matchShengRqspf.setText("主胜");
				matchPingRqspf.setText("平未开售");
			}
			switch (mSfValues.length) {
			// Only plain picks: each digit found by contains marks its button, and the handicap
			// row is drawn unselected.
			case 1: {
				String mRightSelection = mSfValues[0];
				if (!TextUtils.isEmpty(mRightSelection)) {
					if (mRightSelection.contains("3")) { // mSelection有值，用户已选择过
						matchShengSpf.setTextColor(selectedTextColor);
						matchShengSpf.setBackgroundResource(selectedBg);
						setDztSelected(matchShengSpf, "主胜" + values[0], "主胜");
					} else {
						matchShengSpf.setBackgroundResource(defaultBg);
						setDZT(matchShengSpf, "主胜" + values[0], "主胜");
					}
					if (mRightSelection.contains("1")) {
						matchPingSpf.setTextColor(selectedTextColor);
						matchPingSpf.setBackgroundResource(selectedBg);
						matchPingSpf.setText("平" + values[1]);
						setDztSelected(matchPingSpf, "平" + values[1], "平");
					} else {
						matchPingSpf.setBackgroundResource(defaultBg);
						setDZT(matchPingSpf, "平" + values[1], "平");
					}
					if (mRightSelection.contains("0")) {
						matchFuSpf.setBackgroundResource(selectedBg);
						matchFuSpf.setTextColor(selectedTextColor);
						setDztSelected(matchFuSpf, "客胜" + values[2], "客胜");
					} else {
						matchFuSpf.setBackgroundResource(defaultBg);
						setDZT(matchFuSpf, "客胜" + values[2], "客胜");
					}

				} else {
					setDZT(matchShengSpf, "主胜" + values[0], "主胜");
					setDZT(matchPingSpf, "平" + values[1], "平");
					setDZT(matchFuSpf, "客胜" + values[2], "客胜");
					matchShengSpf.setBackgroundResource(defaultBg);
					matchPingSpf.setBackgroundResource(defaultBg);
					matchFuSpf.setBackgroundResource(defaultBg);
				}
				matchShengRqspf.setBackgroundResource(defaultBg);
				matchPingRqspf.setBackgroundResource(defaultBg);
				matchFuRqspf.setBackgroundResource(defaultBg);
				if(rqspfTingshou){
					matchFuRqspf.setText(NON);
				matchShengRqspf.setText(NON);
				matchPingRqspf.setText(NON);
					break;
				}
				// close is parsed as an int and a positive value gets an explicit plus: "1" gives
				// "(+1) ", "-1" gives "(-1) ", "0" gives "(0) ". A non-numeric close makes
				// Integer.valueOf throw NumberFormatException.
				int close = Integer.valueOf(ball.getClose());
				String closeStr = "(" + (close > 0 ? "+" + close : ball.getClose()) + ") ";
				setDztRangqiu(matchShengRqspf, "主胜" + closeStr + rqspfValues[0], "主胜", closeStr, close);
				setDZT(matchPingRqspf, "平" + rqspfValues[1], "平");
				setDZT(matchFuRqspf, "客胜" + rqspfValues[2], "客胜");
				break;
			}
			// Both parts present: the plain row and the handicap row are each painted from their
			// own digits.
			case 2: {
				String spfSelection = mSfValues[0];
				if (!TextUtils.isEmpty(spfSelection)) {
					if (spfSelection.contains("3")) {
						matchShengSpf.setTextColor(selectedTextColor);
						matchShengSpf.setBackgroundResource(selectedBg);
						setDztSelected(matchShengSpf, "主胜" + values[0], "主胜");
					} else {
						setDZT(matchShengSpf, "主胜" + values[0], "主胜");
						matchShengSpf.setTextColor(defaultTextColor);
						matchShengSpf.setBackgroundResource(defaultBg);
					}
					if (spfSelection.contains("1")) {
						matchPingSpf.setTextColor(selectedTextColor);
						matchPingSpf.setBackgroundResource(selectedBg);
						setDztSelected(matchPingSpf, "平" + values[1], "平");
					} else {
						matchPingSpf.setTextColor(defaultTextColor);
						matchPingSpf.setBackgroundResource(defaultBg);
						setDZT(matchPingSpf, "平" + values[1], "平");
					}
					if (spfSelection.contains("0")) {
						matchFuSpf.setBackgroundResource(selectedBg);
						matchFuSpf.setTextColor(selectedTextColor);
						setDztSelected(matchFuSpf, "客胜" + values[2], "客胜");
					} else {
						matchFuSpf.setTextColor(defaultTextColor);
						matchFuSpf.setBackgroundResource(defaultBg);
						setDZT(matchFuSpf, "客胜" + values[2], "客胜");
					}
				} else {
					if (!spfTingshou && values != null && 3 == values.length) {
						setDZT(matchShengSpf, "主胜" + values[0], "主胜");
						matchShengSpf.setTextColor(defaultTextColor);
						matchShengSpf.setBackgroundResource(defaultBg);
						matchPingSpf.setTextColor(defaultTextColor);
						matchPingSpf.setBackgroundResource(defaultBg);
						setDZT(matchPingSpf, "平" + values[1], "平");
						matchFuSpf.setTextColor(defaultTextColor);
						matchFuSpf.setBackgroundResource(defaultBg);
						setDZT(matchFuSpf, "客胜" + values[2], "客胜");
					} else {
						matchFuSpf.setText(NON);
						matchShengSpf.setText(NON);
						matchPingSpf.setText(NON);
					}
				}
				/*********** 让球胜負 **************/
				String rqspfSelection = mSfValues[1];
				if (!TextUtils.isEmpty(rqspfSelection)) {
					if (rqspfSelection.contains("3")) {
						matchShengRqspf.setTextColor(selectedTextColor);
						matchShengRqspf.setBackgroundResource(selectedBg);
						// The selected handicap home-win text is all white and shows close as
						// stored, e.g. "(1) ", without the plus sign added in the unselected form.
						setDztSelected(matchShengRqspf, "主胜(" + ball.getClose() + ") " + rqspfValues[0], "主胜");
					} else {
						matchShengRqspf.setTextColor(defaultTextColor);
						matchShengRqspf.setBackgroundResource(defaultBg);
						int close = Integer.valueOf(ball.getClose());
						String closeStr = "(" + (close > 0 ? "+" + close : ball.getClose()) + ") ";
						setDztRangqiu(matchShengRqspf, "主胜" + closeStr + rqspfValues[0], "主胜", closeStr, close);
					}
					if (rqspfSelection.contains("1")) {
						matchPingRqspf.setTextColor(selectedTextColor);
						matchPingRqspf.setBackgroundResource(selectedBg);
						setDztSelected(matchPingRqspf, "平" + rqspfValues[1], "平");
					} else {
						matchPingRqspf.setTextColor(defaultTextColor);
						matchPingRqspf.setBackgroundResource(defaultBg);
						setDZT(matchPingRqspf, "平" + rqspfValues[1], "平");
					}
					if (rqspfSelection.contains("0")) {
						matchFuRqspf.setTextColor(selectedTextColor);
						matchFuRqspf.setBackgroundResource(selectedBg);
						setDztSelected(matchFuRqspf, "客胜" + rqspfValues[2], "客胜");
					} else {
						matchFuRqspf.setTextColor(defaultTextColor);
						matchFuRqspf.setBackgroundResource(defaultBg);
						setDZT(matchFuRqspf, "客胜" + rqspfValues[2], "客胜");
					}
				} else {
					matchShengRqspf.setBackgroundResource(defaultBg);
					matchPingRqspf.setBackgroundResource(defaultBg);
					matchFuRqspf.setBackgroundResource(defaultBg);
					int close = Integer.valueOf(ball.getClose());
					String closeStr = "(" + (close > 0 ? "+" + close : ball.getClose()) + ") ";
					setDztRangqiu(matchShengRqspf, "主胜" + closeStr + rqspfValues[0], "主胜", closeStr, close);
					setDZT(matchPingRqspf, "平" + rqspfValues[1], "平");
					setDZT(matchFuRqspf, "客胜" + rqspfValues[2], "客胜");
				}
				break;
			}
			}
		} else {
			// No selection: every button gets the default background, and texts come from the odds
			// when three values exist, otherwise NON.
			matchShengSpf.setBackgroundResource(defaultBg);
			matchShengRqspf.setBackgroundResource(defaultBg);
			matchPingSpf.setBackgroundResource(defaultBg);
			matchPingRqspf.setBackgroundResource(defaultBg);
			matchFuSpf.setBackgroundResource(defaultBg);
			matchFuRqspf.setBackgroundResource(defaultBg);
			if (TextUtils.isEmpty(spf) || spfTingshou || ",,".equals(spf)) {
				matchFuSpf.setText(NON);
				matchShengSpf.setText(NON);
				matchPingSpf.setText(NON);
			} else if (!spfTingshou && !",,".equals(spf)) {
				if (values.length == 3) {
					setDZT(matchShengSpf, "主胜" + values[0], "主胜");
					setDZT(matchPingSpf, "平" + values[1], "平");
					setDZT(matchFuSpf, "客胜" + values[2], "客胜");
				} else {
					matchFuSpf.setText(NON);
					matchShengSpf.setText(NON);
					matchPingSpf.setText(NON);
				}
			}
			if (TextUtils.isEmpty(rqspf) || rqspfTingshou || ",,".equals(rqspf)) {
				matchFuRqspf.setText(NON);
				matchShengRqspf.setText(NON);
				matchPingRqspf.setText(NON);
			} else if (!rqspfTingshou && !",,".equals(rqspf)) {
				if (rqspfValues.length == 3) {
					int close = Integer.valueOf(ball.getClose());
					String closeStr = "(" + (close > 0 ? "+" + close : ball.getClose()) + ") ";
					setDztRangqiu(matchShengRqspf, "主胜" + closeStr + rqspfValues[0], "主胜", closeStr, close);
					setDZT(matchPingRqspf, "平" + rqspfValues[1], "平");
					setDZT(matchFuRqspf, "客胜" + rqspfValues[2], "客胜");
				} else {
					matchFuRqspf.setText(NON);
					matchShengRqspf.setText(NON);
					matchPingRqspf.setText(NON);
				}
			} else {
				matchFuRqspf.setText(NON);
				matchShengRqspf.setText(NON);
				matchPingRqspf.setText(NON);
			}

		}
	}

	// 让球数为正时用大球颜色，否则用小球颜色
	private void setDztRangqiu(TextView textView, String allText, String underText, String correctText, int closeValue) {
		// The handicap bracket takes football_big_color for a positive close and
		// football_small_color for zero or negative.
		if (closeValue > 0)
			setSpannableStyle(textView, allText, underText, correctText, mContext.getResources().getColor(
					R.color.black), mContext.getResources().getColor(R.color.fb_color_text_sp), mContext
					.getResources().getColor(R.color.football_big_color), mTopSize, mDownSize);
		else
			setSpannableStyle(textView, allText, underText, correctText, mContext.getResources().getColor(
					R.color.black), mContext.getResources().getColor(R.color.fb_color_text_sp), mContext
					.getResources().getColor(R.color.football_small_color), mTopSize, mDownSize);
	}

	/**
	 * underText用restColor，紧随其后的correctText用correctColor，其余部分用underColor
	 */
	private void setSpannableStyle(TextView textView, String sb, String underText, String correctText, int restColor,
			int underColor, int correctColor, int mTopSize2, int mDownSize2) {
		// Expects sb to start with underText followed by correctText. Trace: sb "主胜(+1) 2.10",
		// underText "主胜" (2 chars), correctText "(+1) " (5 chars) gives the large size on 0 to 2
		// and the small size on 2 to the end; restColor on 0 to 2, correctColor on 2 to 7,
		// underColor on 7 to the end.
		SpannableString spannable = new SpannableString(sb);
		spannable.setSpan(new AbsoluteSizeSpan(mTopSize2), 0, underText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new AbsoluteSizeSpan(mDownSize2), underText.length(), sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(restColor), 0, underText.length(),
				SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(correctColor), underText.length(),
				(correctText + underText).length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(underColor), (correctText + underText).length(), sb.length(),
				SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
	}

	/**
	 * underText用restColor和mTopSize2，其余部分用underColor和mDownSize2
	 */
	private void setSpannableStyle(TextView textView, String sb, String underText, int restColor, int underColor,
			int mTopSize2, int mDownSize2) {
		// Two-part form: for "平3.20" with underText "平", index 0 to 1 gets the large size and
		// restColor, and 1 to the end gets the small size and underColor.
		SpannableString spannable = new SpannableString(sb);
		spannable.setSpan(new AbsoluteSizeSpan(mTopSize2), 0, underText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new AbsoluteSizeSpan(mDownSize2), underText.length(), sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(restColor), 0, underText.length(),
				SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(underColor), underText.length(), sb.length(),
				SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
	}

	/**
	 * Unselected style: black label and fb_color_text_sp odds.
	 */
	private void setDZT(TextView textView, String sb, String underStr) {
		setSpannableStyle(textView, sb, underStr, mContext.getResources().getColor(R.color.black),
				mContext.getResources().getColor(R.color.fb_color_text_sp), mTopSize, mDownSize);
	}

	/**
	 * Selected style: label and odds both white, to stand out on the selected background.
	 */
	private void setDztSelected(TextView textView, String sb, String underStr) {
		setSpannableStyle(textView, sb, underStr, mContext.getResources().getColor(com.lormevio.match.R.color.white),
				mContext.getResources().getColor(com.lormevio.match.R.color.white), mTopSize, mDownSize);

	}

	@Override
	public void onClick(View v) {
		// After the switch, dataCallBack runs for every id that reaches it, including confirm and
		// cancel; the stopped-play branches return early, so nothing is reported for them.
		switch (v.getId()) {
		case R.id.confirm:
			// mContainsBBZ becomes true when any correct-score or half/full-time pick exists;
			// otherwise mContainsOnlyZjq is true only if total goals is picked. Win/draw/lose
			// picks affect neither flag.
			if (TextUtils.isEmpty(mSelectionBifen) && TextUtils.isEmpty(mSelectionBanquanChang)) {
				if (!TextUtils.isEmpty(mSelectionZongjinqiu)) {
					FbBuycenterFragment.mContainsOnlyZjq = true;
					FbBuycenterFragment.mContainsBBZ = false;
				} else {
					FbBuycenterFragment.mContainsOnlyZjq = false;
					FbBuycenterFragment.mContainsBBZ = false;
				}
			} else {
				FbBuycenterFragment.mContainsBBZ = true;
				FbBuycenterFragment.mContainsOnlyZjq = false;
			}
			// Static flag read elsewhere; it is set on every confirm, whether or not anything
			// changed.
			TouzhuBallActivity.Need_Refresh_Guoguan = true;
			dismiss();
			break;
		case R.id.cancel:
			// Cancel restores the snapshot from setData, and the callback after the switch reports
			// the restored values.
			mSelectionBanquanChang = mSelectionBanquanChangOld;
			mSelectionBifen = mSelectionBifenOld;
			mSelectionShengfu = mSelectionShengfuOld;
			mSelectionZongjinqiu = mSelectionZongjinqiuOld;
			dismiss();
			break;
		case R.id.zhu_sheng:
			// sps[0], sps[1] and sps[2] are the odds for home win, draw and away win, passed as
			// the on-sale status, with digits 3, 1 and 0 recorded.
			if(!isSPFTingshou)refreshSelection(sps[0], ball, "3");
			else return ;
			break;
		case R.id.ping:
			if(!isSPFTingshou)refreshSelection(sps[1], ball, "1");
			else return ;
			break;
		case R.id.zhu_fu:
			if(!isSPFTingshou)refreshSelection(sps[2], ball, "0");
			else return ;
			break;

		case R.id.rq_zhu_sheng:
			// Handicap buttons follow the same index-to-digit mapping on rqsps and write to the
			// part after '|'.
			if(!isRQSPFTingshou)refreshSelectionRq(rqsps[0], ball, "3");
			else return ;
			break;
		case R.id.rq_ping:
			if(!isRQSPFTingshou)refreshSelectionRq(rqsps[1], ball, "1");
			else return ;
			break;
		case R.id.rq_zhu_fu:
			if(!isRQSPFTingshou)refreshSelectionRq(rqsps[2], ball, "0");
			else return ;
			break;
		}
		dataCallBack();
	}

	@Override
	public void saveMathCallBack(String matchId, String allSelections) {
		// The arguments are ignored; the full selection is read back from the total-goals adapter.
		mSelectionZongjinqiu = mZongjinqiuAdapter.getSelectItems();
		dataCallBack();
	}
	@Override
	public void dismiss() {
		// Clears the stopped flags so a later setData starts with every play on sale unless isale
		// says otherwise; selections and the snapshot are kept.
		super.dismiss();
		isBanquanchangTingshou =false;
		isSPFTingshou= false;
		isBifenTingshou =false;
		isRQSPFTingshou= false;
		isZongjinqiuTingshou=false;
	}
}
