/*
 * Runs a full-screen popup in which the user toggles picks for one match across four play types
 * keyed SF, RFSF, DXF and SFC, and returns them as an encoded string. updateData parses an
 * existing string such as "SF=3+RFSF=0/3+SFC=01/13", resets the selection fields, reads the
 * match's sale bits and redraws every button. Taps then go through onClick and changeStatus, which
 * rewrite those fields and repaint one button, while the two SFC grids keep their picks inside
 * their adapters. On confirm, getSelectsIds rebuilds the string, a count and two label texts from
 * both sources and passes them to the ITouzhuSelected listener. The static helpers parse the same
 * format without a popup.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.FBTouzhuPopAdapter;
import com.lormevio.adapters.ViewCache;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.BBFragment;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.Arrays;
import java.util.List;

/**
 * Extends PopupWindow and acts as the click listener for the six two-way pick buttons; cancel, the
 * backdrop and confirm get their own listeners.
 */
public class BasketBallHtView extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private View rootView;
	/**
	 * Set by checkTingshou from the match's sale bits. A true flag makes updateData draw that play
	 * type's buttons in the fixed not-on-sale state, or hide the SFC grids.
	 */
	boolean isSFTingshou = false;
	boolean isRFSFTingshou = false;
	boolean isSFCTingshou = false;
	boolean isDXFTingshou = false;

	// 存储用户的选择
	String sfSels = "";
	/**
	 * sfSels, rfSfSels and dxfSels each hold their play type's picked codes joined by "/", for
	 * example "3/0" or "", with no prefix. getSelectsIds adds the "SF=", "RFSF=" and "DXF="
	 * prefixes.
	 */
	String rfSfSels = "";
	String dxfSels = "";

	private FBTouzhuPopAdapter mKeAdapter; // 负责客队的SFC
	private FBTouzhuPopAdapter mZhuAdapter; // 负责主队的SFC
	private LotteryFootBall mLotteryFootball;
	/**
	 * Chooses which four bits of the sale value checkTingshou reads. Only the two-argument
	 * constructor sets it, so a popup built from an AttributeSet keeps false.
	 */
	private boolean mIsDanguan;
	/**
	 * Six bucket labels shared by both SFC grids. SFC codes 1 to 6 and 11 to 16 index into this
	 * array after subtracting 1 or 11, and updateData expects exactly twice this many entries in
	 * getGm().
	 */
	private final static String[] SFC_TITLES = { "1-5", "6-10", "11-15",
			"16-20", "21-25", "26+" };
	private final static boolean DEBUG = false;
	private final static String TAG = "BasketBallHtView";

	/**
	 * Receives the encoded picks, the pick count, space-separated short names and a ";"-separated
	 * summary, in the order getSelectsIds builds them.
	 */
	public interface ITouzhuSelected {
		public void onSelected(LotteryFootBall football, String selectsIds,
				int ZhuNum, String selectsNames, String selectInfo);
	}

	/**
	 * mIsDanguan is assigned after init, which does not read it; it only has to be set before
	 * updateData runs checkTingshou.
	 */
	public BasketBallHtView(Context context, boolean isDanguan) {
		super(context);
		init(context);
		mIsDanguan = isDanguan;
	}

	public BasketBallHtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public View getBgView() {
		return ViewCache.findCachedView(rootView, R.id.v_pw_bg);
	}

	/**
	 * Overridden to return an inner view of the layout rather than the root passed to
	 * setContentView in init.
	 */
	@Override
	public View getContentView() {
		return ViewCache.findCachedView(rootView, R.id.v_pw_content);
	}

	/**
	 * Inflates the layout once per popup and wires the listeners. The SFC grids get empty adapters
	 * here and receive their data only in updateData.
	 */
	private void init(final Context context) {
		mContext = context;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.basketball_ht_view, null);
		ViewCache.findCachedView(rootView, R.id.sheng_ke).setOnClickListener(
				this);
		ViewCache.findCachedView(rootView, R.id.sheng_zhu)
				.setOnClickListener(this);
		ViewCache.findCachedView(rootView, R.id.rf_ke).setOnClickListener(this);
		ViewCache.findCachedView(rootView, R.id.rf_zhu).setOnClickListener(this);
		ViewCache.findCachedView(rootView, R.id.fb_zhu_name);
		ViewCache.findCachedView(rootView, R.id.fb_ke_name);
		ViewCache.findCachedView(rootView, R.id.sfc_container);
		ViewCache.findCachedView(rootView, R.id.dxf_ke).setOnClickListener(this);
		ViewCache.findCachedView(rootView, R.id.dxf_zhu)
				.setOnClickListener(this);

		// 初始化SFC
		InnerGridView mkeGview = (InnerGridView) ViewCache.findCachedView(
				rootView, R.id.sfc_ke_grid);
		InnerGridView mzhuGview = (InnerGridView) ViewCache.findCachedView(
				rootView, R.id.sfc_zhu_grid);
		// Three columns lay the six SFC titles out as two rows per grid.
		mkeGview.setNumColumns(3);
		mzhuGview.setNumColumns(3);
		mKeAdapter = new FBTouzhuPopAdapter(context, null, null);
		mZhuAdapter = new FBTouzhuPopAdapter(context, null, null);
		mkeGview.setAdapter(mKeAdapter);
		mzhuGview.setAdapter(mZhuAdapter);

		// Cancel and a tap on the root both dismiss without calling the listener, so picks made
		// since updateData are not reported.
		rootView.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});

		// 点击任何位置取消窗口的操作
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Focusable plus outside-touchable with a transparent background drawable lets touches
		// outside the content reach the window; the layout mode makes the popup fill the screen.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setContentView(rootView);
		this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * When false, every pick button shows only the touzhu_limit toast, and confirm shows the toast
	 * and dismisses.
	 */
	private boolean mCanClick = true;

	public void setCanClick(boolean canClick) {
		mCanClick = canClick;
	}

	/**
	 * Toggles one side's code in a selection string and repaints that button; type 0 is SF, 1 is
	 * RFSF and 2 is DXF. For SF and RFSF the home button owns code "3" and the other "0"; for DXF
	 * the home button owns "0" and the other "3". The result lists the codes still on in a fixed
	 * order joined by "/", or "" when both are off.
	 */
	private String changeStatus(String oldSels, boolean isHome, int type) {
		String curSels = "";
		if (type == 2) {
			// 大小分
			if (TextUtils.isEmpty(oldSels)) {
				if (isHome) {
					curSels = "0";
				} else {
					curSels = "3";
				}
				setDxfTouzhuItem(mLotteryFootball, isHome, true, false);
			} else {
				// Example: oldSels "0" and a tap on the non-home side: home stays true and
				// visiting becomes true, giving "/0/3" and then "0/3".
				boolean home = oldSels.contains("0");
				boolean visiting = oldSels.contains("3");
				if (isHome) {
					home = !home;
				} else {
					if (!visiting) {
						visiting = true;
					} else {
						visiting = false;
					}
				}
				setDxfTouzhuItem(mLotteryFootball, isHome, isHome ? home
						: visiting, false);
				if (home) {
					curSels += "/0";
				}
				if (visiting) {
					curSels += "/3";
				}
				// Drops the leading separator; if both flags are off curSels stays "".
				if (curSels.startsWith("/")) {
					curSels = curSels.substring(1);
				}
			}
		} else {
			if (TextUtils.isEmpty(oldSels)) {
				if (isHome) {
					curSels = "3";
				} else {
					curSels = "0";
				}
				setSfTouzhuItem(mLotteryFootball, type == 1, isHome, true, false);
			} else {
				// Example: oldSels "3" with isHome false keeps "3" and turns on "0", so curSels
				// goes "/3/0" and becomes "3/0". A home tap on "3/0" then turns "3" off and yields
				// "0".
				boolean visiting = oldSels.contains("3");
				boolean home = oldSels.contains("0");
				if (isHome) {
					visiting = !visiting;
				} else {
					home = !home;
				}
				setSfTouzhuItem(mLotteryFootball, type == 1, isHome, isHome ? visiting
						: home, false);
				if (visiting) {
					curSels += "/3";
				}
				if (home) {
					curSels += "/0";
				}

				if (curSels.startsWith("/")) {
					curSels = curSels.substring(1);
				}
			}
		}
		return curSels;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the six two-way buttons are handled; no SFC grid id appears in this switch.
		if (mCanClick) {
			switch (id) {
			case R.id.sheng_ke:
				sfSels = changeStatus(sfSels, false, 0);
				break;
			case R.id.sheng_zhu:
				sfSels = changeStatus(sfSels, true, 0);
				break;
			case R.id.rf_ke:
				rfSfSels = changeStatus(rfSfSels, false, 1);
				break;

			case R.id.rf_zhu:
				rfSfSels = changeStatus(rfSfSels, true, 1);
				break;

			case R.id.dxf_ke:
				dxfSels = changeStatus(dxfSels, false, 2);
				break;
			case R.id.dxf_zhu:
				dxfSels = changeStatus(dxfSels, true, 2);
				break;
			}
		} else {
			Toast.makeText(v.getContext(),
					v.getContext().getString(R.string.touzhu_limit),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 检查比赛的停售情况
	private void checkTingshou(LotteryFootBall football) {
		// All four flags are cleared first, so an empty or unparsable sale value leaves every play
		// type unflagged.
		isSFTingshou = false;
		isRFSFTingshou = false;
		isSFCTingshou = false;
		isDXFTingshou = false;
		boolean isTingshou = TextUtils.isEmpty(football.getIsale());
		if (!isTingshou) {
			try {
				int isale = Integer.valueOf(football.getIsale().trim());
				if (mIsDanguan) {
					// Single mode reads bits 4 to 7 and the other mode bits 0 to 3, in SF, RFSF,
					// SFC, DXF order, and a clear bit flags that type. Example: value 31 in single
					// mode has bit 4 set and bits 5 to 7 clear, so RFSF, SFC and DXF are flagged
					// and SF is not.
					for (int i = 4; i < 8; i++) {
						if ((isale & (1 << i)) == 0) {
							switch (i) {
							case 4:
								isSFTingshou = true;
								break;
							case 5:
								isRFSFTingshou = true;
								break;
							case 6:
								isSFCTingshou = true;
								break;
							case 7:
								isDXFTingshou = true;
								break;
							}
						}
					}

				} else {
					for (int i = 0; i < 4; i++) {
						if ((isale & (1 << i)) == 0) {
							switch (i) {
							case 0:
								isSFTingshou = true;
								break;
							case 1:
								isRFSFTingshou = true;
								break;
							case 2:
								isSFCTingshou = true;
								break;
							case 3:
								isDXFTingshou = true;
								break;
							}
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Must run before the popup is used for a match. It stores the match for later repaints from
	 * changeStatus and getSelectsIds, replaces all three selection strings, repaints every button
	 * and rebinds confirm. A null or empty data string clears all picks.
	 */
	public void updateData(final LotteryFootBall football, String data,
			final ITouzhuSelected listener) {
		if (TextUtils.isEmpty(data)) {
			data = "";
		}
		mLotteryFootball = football;
		checkTingshou(football);
		// data is "+"-separated parts like "SF=3" or "SFC=01/13". Unknown parts are ignored, and a
		// later part of the same type overwrites an earlier one.
		String[] status = data.split("\\+");
		String sfSelStatus = "";
		String rfSfSelStatus = "";
		String dxfSelStatus = "";
		String sfcSelStatus = "";

		sfSels = "";
		rfSfSels = "";
		dxfSels = "";

		// 初始化各个玩法的选择情况
		for (String sel : status) {
			if (sel.startsWith("SF=")) {
				sfSelStatus = sel.substring("SF=".length());
				sfSels = sfSelStatus;
			} else if (sel.startsWith("RFSF=")) {
				rfSfSelStatus = sel.substring("RFSF=".length());
				rfSfSels = rfSfSelStatus;
			} else if (sel.startsWith("DXF=")) {
				dxfSelStatus = sel.substring("DXF=".length());
				dxfSels = dxfSelStatus;
			} else if (sel.startsWith("SFC=")) {

				sfcSelStatus = sel.substring("SFC=".length());
			}
		}

		TextView zhuName = (TextView) ViewCache.findCachedView(rootView,
				R.id.fb_zhu_name);
		TextView keName = (TextView) ViewCache.findCachedView(rootView,
				R.id.fb_ke_name);
		// Team names are cut to 5 characters. Only the home name goes through
		// Utility.fitText.
		zhuName.setText(Utility.fitText(mContext, zhuName,
				football.getHn().length() > 5 ? football.getHn().substring(0,
						5) : football.getHn()));
		keName.setText(football.getGn().length() > 5 ? football.getGn()
				.substring(0, 5) : football.getGn());

		// Button state follows the same code ownership as changeStatus: "3" for the SF and RFSF
		// home buttons, "0" for the DXF home button.
		setSfTouzhuItem(football, false, true, sfSelStatus.contains("3"),
				isSFTingshou);
		setSfTouzhuItem(football, false, false, sfSelStatus.contains("0"),
				isSFTingshou);

		setSfTouzhuItem(football, true, true, rfSfSelStatus.contains("3"),
				isRFSFTingshou);
		setSfTouzhuItem(football, true, false, rfSfSelStatus.contains("0"),
				isRFSFTingshou);

		setDxfTouzhuItem(football, true, dxfSelStatus.contains("0"),
				isDXFTingshou);
		setDxfTouzhuItem(football, false, dxfSelStatus.contains("3"),
				isDXFTingshou);

		// 设置胜分差的Adapter
		if (isSFCTingshou) {
			// With SFC flagged the grids are hidden and their picks cleared, so confirm reports no
			// SFC picks.
			ViewCache.findCachedView(rootView, R.id.sfc_container)
					.setVisibility(View.GONE);
			mKeAdapter.clearSelectedItems();
			mZhuAdapter.clearSelectedItems();
		} else sfcBlock: {
			ViewCache.findCachedView(rootView, R.id.sfc_container)
					.setVisibility(View.VISIBLE);
			// Leaving the block here, or at the size check below, clears the SFC picks and still
			// binds the confirm listener further down.
			if (TextUtils.isEmpty(football.getGm())) {
				mKeAdapter.clearSelectedItems();
				mZhuAdapter.clearSelectedItems();
				break sfcBlock;
			}
			// getGm() must split into twelve comma-separated values. The first six feed mKeAdapter
			// and the last six mZhuAdapter, each paired with SFC_TITLES.
			String[] gamePool = football.getGm().split(",");
			List<String> poolGroup = Arrays.asList(gamePool);

			if (poolGroup.size() != SFC_TITLES.length * 2) {
				mKeAdapter.clearSelectedItems();
				mZhuAdapter.clearSelectedItems();
				break sfcBlock;
			}
			List<String> keGroup = poolGroup.subList(0, SFC_TITLES.length);
			List<String> zhuGroup = poolGroup.subList(SFC_TITLES.length,
					SFC_TITLES.length * 2);

			StringBuilder mKeSels = new StringBuilder();
			StringBuilder mZhuSels = new StringBuilder();
			if (!TextUtils.isEmpty(sfcSelStatus)) {
				String[] sels = sfcSelStatus.split("/");
				for (String code : sels) {
					// Codes above 10 go to mKeAdapter as code minus 11, and the rest go to
					// mZhuAdapter as code minus 1. Example: "01/13" gives zhu index "0" and ke
					// index "2".
					int sel = Integer.valueOf(code);
					if (sel > 10) {// 客队
						sel -= 11;
						mKeSels.append(sel + ",");
					} else {// 主队
						sel--;
						mZhuSels.append(sel + ",");
					}
				}
				if (mKeSels.toString().endsWith(",")) {
					mKeSels.deleteCharAt(mKeSels.length() - 1);
				}
				if (mZhuSels.toString().endsWith(",")) {
					mZhuSels.deleteCharAt(mZhuSels.length() - 1);
				}

			} else {
				mKeAdapter.clearSelectedItems();
				mZhuAdapter.clearSelectedItems();
			}
			// The comma-joined indices are passed as the preselection; they are "" when
			// sfcSelStatus is empty.
			mKeAdapter.resetListData(Arrays.asList(SFC_TITLES), keGroup,
					mKeSels.toString(), R.drawable.fb_item_flat, false);

			mZhuAdapter.resetListData(Arrays.asList(SFC_TITLES), zhuGroup,
					mZhuSels.toString(), R.drawable.fb_item_flat, false);
		}
		// A new listener is set on every updateData call, so confirm always reports the football
		// and listener from the latest call.
		ViewCache.findCachedView(rootView, R.id.confirm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (mCanClick) {
							String mZhuSets = mZhuAdapter.getSelectItems();
							String mKeSets = mKeAdapter.getSelectItems();
							if (TextUtils.isEmpty(mZhuSets)
									&& TextUtils.isEmpty(mKeSets)) {
								// Records in a static field on BBFragment whether either grid has
								// a pick, before the listener runs.
								BBFragment.isHtContainSfc = false;
							} else {
								BBFragment.isHtContainSfc = true;
							}
							if (listener != null) {
								String[] strings = getSelectsIds();
								listener.onSelected(football, strings[0],
										Integer.valueOf(strings[1]),
										strings[2], strings[3]);
							}
							dismiss();
						} else {
							Toast.makeText(
									view.getContext(),
									view.getContext().getString(
											R.string.touzhu_limit),
									Toast.LENGTH_SHORT).show();
							dismiss();
						}
					}
				});
	}

	/**
	 * Builds the four listener values: [0] the encoded string in SF, RFSF, DXF, SFC order joined
	 * by "+", [1] the pick count as text, [2] short names separated by spaces, [3] the summary
	 * with sections joined by ";". SFC picks come from the adapters and the rest from the three
	 * fields.
	 */
	private String[] getSelectsIds() {
		StringBuilder sb = new StringBuilder();
		StringBuilder sbNames = new StringBuilder();
		StringBuilder sbInfos=new StringBuilder();
		int zhuNum = 0;
		if (!TextUtils.isEmpty(sfSels) && !"/".equals(sfSels)) {
			sb.append("+SF=" + sfSels);
			// Each code in the "/"-joined string counts once, so "3/0" adds 2.
			zhuNum += sfSels.split("/").length;
			sbInfos.append("胜负:");
			if (sfSels.contains("3")) {
				sbNames.append("主胜 ");
				sbInfos.append("主胜,");
			}
			if (sfSels.contains("0")) {
				sbNames.append("主负 ");
				sbInfos.append("主负,");
			}
			if(sbInfos.toString().endsWith(",")){
				sbInfos.deleteCharAt(sbInfos.length()-1);
			}
		}
		if (!TextUtils.isEmpty(rfSfSels) && !"/".equals(rfSfSels)) {
			sb.append("+RFSF=" + rfSfSels);
			zhuNum += rfSfSels.split("/").length;
			if (rfSfSels.contains("3")) {
				sbNames.append("让分主胜 ");
			}
			if (rfSfSels.contains("0")) {
				sbNames.append("让分主负 ");
			}
			// A section gets a leading ";" only when text already precedes it, so the summary
			// never starts with a separator.
			if(sbInfos.length()>0){
				sbInfos.append(";让分:");
				if (rfSfSels.contains("3")) {
					sbInfos.append("主胜,");
				}
				if (rfSfSels.contains("0")) {
					sbInfos.append("主负,");
				}
			}else{
				sbInfos.append("让分:");
				if (rfSfSels.contains("3")) {
					sbInfos.append("主胜,");
				}
				if (rfSfSels.contains("0")) {
					sbInfos.append("主负,");
				}
			}
			if(sbInfos.toString().endsWith(",")){
				sbInfos.deleteCharAt(sbInfos.length()-1);
			}
		}
		if (!TextUtils.isEmpty(dxfSels) && !"/".equals(dxfSels)) {
			sb.append("+DXF=" + dxfSels);
			zhuNum += dxfSels.split("/").length;
			if (dxfSels.contains("3")) {
				sbNames.append("大分 ");
			}
			if (dxfSels.contains("0")) {
				sbNames.append("小分 ");
			}
			if(sbInfos.length()>0){
				sbInfos.append(";大小分:");
				if (dxfSels.contains("3")) {
					sbInfos.append("大于"+mLotteryFootball.getHm()+",");
				}
				if (dxfSels.contains("0")) {
					sbInfos.append("小于"+mLotteryFootball.getHm()+",");
				}
			}else{
				sbInfos.append("大小分:");
				if (dxfSels.contains("3")) {
					sbInfos.append("大于"+mLotteryFootball.getHm()+",");
				}
				if (dxfSels.contains("0")) {
					sbInfos.append("小于"+mLotteryFootball.getHm()+",");
				}
			}

			if(sbInfos.toString().endsWith(",")){
				sbInfos.deleteCharAt(sbInfos.length()-1);
			}
		}
		// 胜分差的结果
		String zhuSels = mZhuAdapter.getSelectItems();
		String keSels = mKeAdapter.getSelectItems();
		StringBuilder sbSfc = new StringBuilder();
		if (!TextUtils.isEmpty(keSels) || !TextUtils.isEmpty(zhuSels)) {
			if(sbInfos.length()>0){
				sbInfos.append(";胜分差:");
			}else{
				sbInfos.append("胜分差:");
			}
		}
		if (!TextUtils.isEmpty(keSels)) {
			String[] keItems = keSels.split(",");
			for (String ke : keItems) {
				int num = Integer.valueOf(ke);
				// Adapter indices turn back into codes in the form updateData parses: ke index 2
				// becomes 13 and zhu index 0 becomes "01".
				sbSfc.append((num + 11) + "/");
				sbNames.append("主负" + SFC_TITLES[num] + " ");
				sbInfos.append("主负" + SFC_TITLES[num] + ",");
				zhuNum++;
			}
		}
		if (!TextUtils.isEmpty(zhuSels)) {
			String[] zhuItems = zhuSels.split(",");
			for (String zhu : zhuItems) {
				int num = Integer.valueOf(zhu);
				sbSfc.append(("0" + (num + 1)) + "/");
				sbNames.append("主胜" + SFC_TITLES[num] + " ");
				sbInfos.append("主胜" + SFC_TITLES[num] + ",");
				zhuNum++;
			}
		}
		// The SFC part is added only if at least one grid index was appended.
		if (sbSfc.toString().endsWith("/")) {
			sbSfc.deleteCharAt(sbSfc.length() - 1);
			sb.append("+SFC=" + sbSfc);
		}
		// Removes the "+" in front of the first part; an empty result stays empty.
		if (sb.length() > 0 && sb.charAt(0) == '+') {
			sb.deleteCharAt(0);
		}
		if (sbNames.length() > 0) {
			sbNames.deleteCharAt(sbNames.length() - 1);
		}
		// Trims a trailing comma or semicolon left by the last section.
		if(sbInfos.toString().endsWith(",")||sbInfos.toString().endsWith(";")){
			sbInfos.deleteCharAt(sbInfos.length()-1);
		}
		String[] result = new String[4];
		result[0] = sb.toString();
		result[1] = String.valueOf(zhuNum);
		result[2] = sbNames.toString();
		result[3]=sbInfos.toString();
		return result;
	}

	/**
	 * Counts picks in an encoded string without a popup. SF, RFSF and DXF add one each when their
	 * part contains "3" and when it contains "0"; SFC adds one per code in 1 to 6 or 11 to 16.
	 * Example: "SF=3/0+SFC=01/13" gives 4, and null or empty input gives 0.
	 */
	public static int getSelectCount(String selected) {
		if (!TextUtils.isEmpty(selected)) {
			int num = 0;
			String[] status = selected.split("\\+");
			String sfSelStatus = "";
			String rfSfSelStatus = "";
			String dxfSelStatus = "";
			String sfcSelStatus = "";
			for (String sel : status) {
				if (sel.startsWith("SF=")) {
					sfSelStatus = sel.substring("SF=".length());
				} else if (sel.startsWith("RFSF=")) {
					rfSfSelStatus = sel.substring("RFSF=".length());
				} else if (sel.startsWith("DXF=")) {
					dxfSelStatus = sel.substring("DXF=".length());
				} else if (sel.startsWith("SFC=")) {
					sfcSelStatus = sel.substring("SFC=".length());
				}
			}
			// 胜负
			if (!TextUtils.isEmpty(sfSelStatus) && !"/".equals(sfSelStatus)) {
				if (sfSelStatus.contains("3"))
					num++;
				if (sfSelStatus.contains("0"))
					num++;
			}
			// 让分胜负
			if (!TextUtils.isEmpty(rfSfSelStatus) && !"/".equals(rfSfSelStatus)) {
				if (rfSfSelStatus.contains("3"))
					num++;
				if (rfSfSelStatus.contains("0"))
					num++;
			}
			// 大小分
			if (!TextUtils.isEmpty(dxfSelStatus) && !"/".equals(dxfSelStatus)) {
				if (dxfSelStatus.contains("3"))
					num++;
				if (dxfSelStatus.contains("0"))
					num++;
			}
			// 胜分差
			if (!TextUtils.isEmpty(sfcSelStatus)) {
				String[] sfcSels = sfcSelStatus.split("/");
				for (String code : sfcSels) {
					int sel = Integer.valueOf(code);
					if ((sel > 10 && sel < 17) || (sel > 0 && sel < 7)) {
						num++;
					}
				}
			}
			return num;
		}
		return 0;
	}

	/**
	 * Turns an encoded string into space-separated labels in SF, RFSF, DXF, SFC order, with SFC
	 * codes mapped through SFC_TITLES. Returns null for null or empty input and "" when no part
	 * produces a label.
	 */
	public static String getSelectStr(String selected) {
		String result = null;
		if (TextUtils.isEmpty(selected)) {
			return null;
		}
		StringBuilder sBuilder = new StringBuilder();
		String[] status = selected.split("\\+");
		String sfSelStatus = "";
		String rfSfSelStatus = "";
		String dxfSelStatus = "";
		String sfcSelStatus = "";
		for (String sel : status) {
			if (sel.startsWith("SF=")) {
				sfSelStatus = sel.substring("SF=".length());
			} else if (sel.startsWith("RFSF=")) {
				rfSfSelStatus = sel.substring("RFSF=".length());
			} else if (sel.startsWith("DXF=")) {
				dxfSelStatus = sel.substring("DXF=".length());
			} else if (sel.startsWith("SFC=")) {
				sfcSelStatus = sel.substring("SFC=".length());
			}
		}
		// 胜负
		if (!TextUtils.isEmpty(sfSelStatus) && !"/".equals(sfSelStatus)) {
			if (sfSelStatus.contains("3"))
				sBuilder.append("主胜 ");
			if (sfSelStatus.contains("0"))
				sBuilder.append("客胜 ");
		}
		// 让分胜负
		if (!TextUtils.isEmpty(rfSfSelStatus) && !"/".equals(rfSfSelStatus)) {
			if (rfSfSelStatus.contains("3"))
				sBuilder.append("让分主胜 ");
			if (rfSfSelStatus.contains("0"))
				sBuilder.append("让分客胜 ");
		}
		// 大小分
		if (!TextUtils.isEmpty(dxfSelStatus) && !"/".equals(dxfSelStatus)) {
			if (dxfSelStatus.contains("3"))
				sBuilder.append("大分 ");
			if (dxfSelStatus.contains("0"))
				sBuilder.append("小分 ");
		}
		// 胜分差
		if (!TextUtils.isEmpty(sfcSelStatus)) {
			String[] sfcSels = sfcSelStatus.split("/");
			for (String code : sfcSels) {
				int sel = Integer.valueOf(code);
				// Codes outside 1 to 6 and 11 to 16 add no text.
				if (sel > 10 && sel < 17) {
					sBuilder.append("客胜" + SFC_TITLES[sel - 11] + " ");
				} else if (sel > 0 && sel < 7) {
					sBuilder.append("主胜" + SFC_TITLES[sel - 1] + " ");
				}

			}
		}
		if (sBuilder.length() > 0) {
			sBuilder.deleteCharAt(sBuilder.length() - 1);
		}
		result = sBuilder.toString();
		return result;
	}

	/**
	 * Builds the same kind of ";"-separated summary as sbInfos in getSelectsIds from an encoded
	 * string, using football.getHm() as the DXF threshold. Returns null for null or empty input.
	 */
	public static String getSelectInfo(String selected, LotteryFootBall football) {
		String result = null;
		if (TextUtils.isEmpty(selected)) {
			return null;
		}
		StringBuilder sBuilder = new StringBuilder();
		String[] status = selected.split("\\+");
		String sfSelStatus = "";
		String rfSfSelStatus = "";
		String dxfSelStatus = "";
		String sfcSelStatus = "";
		for (String sel : status) {
			if (sel.startsWith("SF=")) {
				sfSelStatus = sel.substring("SF=".length());
			} else if (sel.startsWith("RFSF=")) {
				rfSfSelStatus = sel.substring("RFSF=".length());
			} else if (sel.startsWith("DXF=")) {
				dxfSelStatus = sel.substring("DXF=".length());
			} else if (sel.startsWith("SFC=")) {
				sfcSelStatus = sel.substring("SFC=".length());
			}
		}
		// 胜负
		if (!TextUtils.isEmpty(sfSelStatus) && !"/".equals(sfSelStatus)) {
			sBuilder.append("胜负:");
			if (sfSelStatus.contains("3"))
				sBuilder.append("主胜,");
			if (sfSelStatus.contains("0"))
				sBuilder.append("主负,");
			if(sBuilder.toString().endsWith(",")){
				sBuilder.deleteCharAt(sBuilder.length()-1);
			}
		}
		// 让分胜负
		if (!TextUtils.isEmpty(rfSfSelStatus) && !"/".equals(rfSfSelStatus)) {
			if(sBuilder.length()>0){
				sBuilder.append(";让分:");
				if (rfSfSelStatus.contains("3"))
					sBuilder.append("主胜,");
				if (rfSfSelStatus.contains("0"))
					sBuilder.append("主负,");

			}else{
				sBuilder.append("让分:");
				if (rfSfSelStatus.contains("3"))
					sBuilder.append("主胜,");
				if (rfSfSelStatus.contains("0"))
					sBuilder.append("主负,");
			}
			if(sBuilder.toString().endsWith(",")){
				sBuilder.deleteCharAt(sBuilder.length()-1);
			}
		}
		// 大小分
		if (!TextUtils.isEmpty(dxfSelStatus) && !"/".equals(dxfSelStatus)) {
			if(sBuilder.length()>0){
				sBuilder.append(";大小分:");
				if(dxfSelStatus.contains("3")){
					sBuilder.append("大于"+football.getHm()+",");
				}
				if(dxfSelStatus.contains("0")){
					sBuilder.append("小于"+football.getHm()+",");
				}
			}else{
				sBuilder.append("大小分:");
				if(dxfSelStatus.contains("3")){
					sBuilder.append("大于"+football.getHm()+",");
				}
				if(dxfSelStatus.contains("0")){
					sBuilder.append("小于"+football.getHm()+",");
				}
			}
			if(sBuilder.toString().endsWith(",")){
				sBuilder.deleteCharAt(sBuilder.length()-1);
			}
		}
		// 胜分差
		if (!TextUtils.isEmpty(sfcSelStatus)) {
			if(sBuilder.length()>0){
				sBuilder.append(";胜分差:");
			}else{
				sBuilder.append("胜分差:");
			}
			String[] sfcSels = sfcSelStatus.split("/");
			for (String code : sfcSels) {
				int sel = Integer.valueOf(code);
				if (sel > 10 && sel < 17) {
					sBuilder.append("主负" + SFC_TITLES[sel - 11] + ",");
				} else if (sel > 0 && sel < 7) {
					sBuilder.append("主胜" + SFC_TITLES[sel - 1] + ",");
				}

			}
			if(sBuilder.toString().endsWith(",")||sBuilder.toString().endsWith(";")){
				sBuilder.deleteCharAt(sBuilder.length()-1);
			}

		}
		result = sBuilder.toString();
		return result;
	}

	/**
	 * Draws one DXF button. When isTimeOver is set it shows fixed text, becomes unclickable and
	 * returns. Otherwise it shows the mark and getHm(), with one value from getHtn() on a second
	 * line.
	 */
	private void setDxfTouzhuItem(final LotteryFootBall football,
			boolean isHome, boolean isSelected, boolean isTimeOver) {
		TextView tv;
		if (isHome) {
			tv = (TextView) ViewCache.findCachedView(rootView, R.id.dxf_zhu);
		} else {
			tv = (TextView) ViewCache.findCachedView(rootView, R.id.dxf_ke);
		}
		if (isTimeOver) {
			tv.setTextColor(mContext.getResources().getColor(
					R.color.fb_color_text_item));
			tv.setBackgroundResource(R.drawable.fb_item_shape);
			tv.setClickable(false);
			tv.setText("未开售");
			return;
		} else {
			tv.setClickable(true);
		}
		String mark = (isHome ? "小于" : "大于");
		String hm = football.getHm();
		String prePer = "";
		String htn = football.getHtn();
		// getHtn() must split into exactly two comma parts, with index 1 for the home button and 0
		// for the other. Any other value leaves the second line empty and the button unclickable.
		if (!TextUtils.isEmpty(htn) && !",".equals(htn)) {
			String percent[] = htn.split(",");
			if (percent.length == 2) {
				prePer = (isHome ? percent[1] : percent[0]);
			} else {
				tv.setClickable(false);
			}
		} else {
			prePer = "";
			tv.setClickable(false);
		}

		tv.setBackgroundResource(isSelected ? R.drawable.fb_item_selected
				: R.drawable.fb_item_shape);

		// The spans start after mark and hm, so they cover only the newline and the second-line
		// value. The selected state keeps the size span and drops the color span.
		SpannableString sbStr = new SpannableString(mark + hm + "\n" + prePer);
		if (isSelected) {
			tv.setTextColor(0xffffffff);
			sbStr.setSpan(new AbsoluteSizeSpan(mContext.getResources()
					.getDimensionPixelSize(R.dimen.fb_dimen_itemsp)),
					mark.length() + hm.length(), sbStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			tv.setTextColor(mContext.getResources().getColor(
					R.color.fb_color_text_item));
			sbStr.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.fb_color_text_sp)), mark.length()
							+ hm.length(), sbStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sbStr.setSpan(new AbsoluteSizeSpan(mContext.getResources()
					.getDimensionPixelSize(R.dimen.fb_dimen_itemsp)), mark
					.length() + hm.length(), sbStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(sbStr);
	}

	/**
	 * Picks one of four buttons from isRF and isHome and draws it like setDxfTouzhuItem: a fixed
	 * not-on-sale state when isTimeOver is set, else a label plus one value from getRqspf() for
	 * RFSF or getSpf() for SF. Index 1 goes to the home button and 0 to the other.
	 */
	private void setSfTouzhuItem(final LotteryFootBall football, boolean isRF,
			boolean isHome, boolean isSelected, boolean isTimeOver) {
		TextView tv;
		if (isHome && isRF) {
			tv = (TextView) ViewCache.findCachedView(rootView, R.id.rf_zhu);
		} else if (isHome && !isRF) {
			tv = (TextView) ViewCache.findCachedView(rootView, R.id.sheng_zhu);
		} else if (!isHome && isRF) {
			tv = (TextView) ViewCache.findCachedView(rootView, R.id.rf_ke);
		} else {
			tv = (TextView) ViewCache.findCachedView(rootView, R.id.sheng_ke);
		}
		if (isTimeOver) {
			tv.setTextColor(mContext.getResources().getColor(
					R.color.fb_color_text_item));
			tv.setBackgroundResource(R.drawable.fb_item_shape);
			tv.setText("未开售");
			tv.setClickable(false);
			return;
		} else {
			tv.setClickable(true);
		}
		tv.setBackgroundResource(isSelected ? R.drawable.fb_item_selected
				: R.drawable.fb_item_shape);
		tv.setTextColor(isSelected ? 0xffffffff : mContext.getResources()
				.getColor(R.color.fb_color_text_item));

		String prePer;
		if (isRF) {
			prePer = football.getRqspf();
		} else {
			prePer = football.getSpf();
		}

		SpannableStringBuilder sb = new SpannableStringBuilder("");
		// Only the RFSF home button is prefixed with getClose() in parentheses.
		if (isRF && isHome) {
			// 获取让球数,并判断类别
			float rqs = Float.parseFloat(football.getClose());
			String rqsStr = "(" + football.getClose() + ") ";
			SpannableString sbRqs = new SpannableString(rqsStr);
			if (!isSelected) {
				int rqsColor;
				// getClose() must parse as a float; values above zero take one color and zero or
				// below the other. No color is applied when selected, so the white text shows.
				if (rqs > 0.0f) {
					rqsColor = mContext.getResources().getColor(
							R.color.football_big_color);
				} else {
					rqsColor = mContext.getResources().getColor(
							R.color.football_small_color);
				}
				sbRqs.setSpan(new ForegroundColorSpan(rqsColor), 0,
						rqsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			sbRqs.setSpan(new AbsoluteSizeSpan(mContext.getResources()
					.getDimensionPixelSize(R.dimen.fb_dimen_itemsp)), 0, rqsStr
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append(sbRqs);
		}
		sb.append((isHome ? "主胜" : "主负"));

		// A missing or "," value leaves just the label and makes the button unclickable. A value
		// that does not split into two parts also leaves just the label but keeps the button
		// clickable.
		if (!TextUtils.isEmpty(prePer) && !",".equals(prePer)) {
			String percent[] = prePer.split(",");
			if (percent.length == 2) {
				String percentStr = (isHome ? percent[1] : percent[0]);
				SpannableString sbPercentage = new SpannableString(percentStr);
				sbPercentage.setSpan(new AbsoluteSizeSpan(mContext
						.getResources().getDimensionPixelSize(
								R.dimen.fb_dimen_itemsp)), 0,
						sbPercentage.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (!isSelected) {
					sbPercentage
							.setSpan(
									new ForegroundColorSpan(mContext
											.getResources().getColor(
													R.color.fb_color_text_sp)),
									0, sbPercentage.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				sb.append(sbPercentage);
			}
		} else {
			tv.setClickable(false);
		}
		tv.setText(sb);
	}
}
