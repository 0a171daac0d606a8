/*
 * Popup for picking from six ranges on each side of a match. Two three-column grids list the
 * TITLES labels, each paired with one entry of item.getGm(). updateData() splits that list, and
 * the stored selection string, into per-grid index lists. The confirm button converts the grids'
 * chosen indices back into the stored id form and passes them, with a readable description, to the
 * ITouzhuSelected callback. Ids 1–6 belong to the zhu grid and 11–16 to the ke grid, and
 * getSelectsIds() and getSelDes() both depend on that mapping.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.adapters.FBTouzhuPopAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.Arrays;
import java.util.List;

public class SfcView extends PopupWindow{
	private static final boolean DEBUG = false;
	private static final String TAG = "SfcView";
	
	/**
	 * Six range labels; their count sets both grid sizes and the expected length of the getGm()
	 * list.
	 */
	public static final String[] TITLES = new String[] {"1-5", "6-10", "11-15", "16-20", "21-25", "26+"};
	
	private Context mContext;
	private TextView tvMatchZhu, tvMatchKe;
	
	private View vBg, vContent;
	
	private LotteryFootBall mLotteryFootball;
	private FBTouzhuPopAdapter mKeAdapter, mZhuAdapter;

	private View mConfirmBtn;
	
	public SfcView(Context context) {
		this.mContext = context;
		View root = LayoutInflater.from(context).inflate(R.layout.bb_sfc_touzhu, null);
		tvMatchZhu = (TextView)root.findViewById(R.id.fb_zhu_name);
		tvMatchKe = (TextView)root.findViewById(R.id.fb_ke_name);
		vBg = root.findViewById(R.id.v_pw_bg);
		vContent = root.findViewById(R.id.v_pw_content);
		InnerGridView rqspfKe = (InnerGridView)root.findViewById(R.id.bb_sfc_ke_grid);
		InnerGridView rqspfZhu = (InnerGridView)root.findViewById(R.id.bb_sfc_zhu_grid);
		rqspfKe.setNumColumns(3);
		rqspfZhu.setNumColumns(3);
		
		mKeAdapter = new FBTouzhuPopAdapter(context, null, null);
		// Both adapters start empty and are filled by updateData().
		mZhuAdapter = new FBTouzhuPopAdapter(context, null, null);
		
		rqspfKe.setAdapter(mKeAdapter);
		rqspfZhu.setAdapter(mZhuAdapter);
		
		setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        
        // A tap on the root that no child handles dismisses the popup.
        root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        mConfirmBtn = root.findViewById(R.id.fb_pop_confirm);
        root.findViewById(R.id.fb_pop_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        setContentView(root);
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	public void updateData(LotteryFootBall item, String mSelect, final ITouzhuSelected cb) {
		// Both names are cut to their first five characters; only the zhu name is also passed
		// through Utility.fitText().
		tvMatchZhu.setText(Utility.fitText(mContext, tvMatchZhu, item.getHn().length() > 5 ? item.getHn().substring(0, 5) : item.getHn()));
		tvMatchKe.setText(item.getGn().length() > 5 ? item.getGn().substring(0, 5) : item.getGn());
		mLotteryFootball = item;
		
		// On either early return, the grids keep their previous data and the confirm button keeps
		// any listener set by an earlier call.
		if (TextUtils.isEmpty(item.getGm())) {
			return ;
		}
		List<String> totalOdds = Arrays.asList(item.getGm().split(","));
		// Exactly twelve entries are required: indices 0–5 feed the ke grid and 6–11 the zhu grid.
		if (totalOdds.size() != TITLES.length * 2) {
			return ;
		}
		final List<String> kelucky = totalOdds.subList(0, TITLES.length);
		final List<String> zhuodds = totalOdds.subList(TITLES.length, TITLES.length * 2);
		StringBuilder kePlayid = new StringBuilder();
		StringBuilder zhuPlayid = new StringBuilder();
		if (mSelect != null) {
			String[] selectIds = mSelect.split(",");
			for (String id : selectIds) {
				// Integer.valueOf accepts the leading zero that getSelectsIds() writes ("03" gives
				// 3) and throws NumberFormatException on any non-numeric id.
				int selectId = Integer.valueOf(id);
				// 主负是11-16,主胜是1-6;
				if (selectId > 10) {
					selectId -= 11;
					kePlayid.append(selectId + ",");
				} else {
					selectId -= 1;
					zhuPlayid.append(selectId + ",");
				}
			}
			
			// Trailing commas are trimmed so each adapter gets a plain index list, or an empty
			// string when that side had no selection.
			if (kePlayid.toString().endsWith(",")) {
				kePlayid.deleteCharAt(kePlayid.length() - 1);
			}
			
			if (zhuPlayid.toString().endsWith(",")) {
				zhuPlayid.deleteCharAt(zhuPlayid.length() - 1);
			}
		}
		
		mKeAdapter.resetListData(Arrays.asList(TITLES), kelucky, kePlayid.toString(), R.drawable.fb_item_flat, false);
		mZhuAdapter.resetListData(Arrays.asList(TITLES), zhuodds, zhuPlayid.toString(), R.drawable.fb_item_flat, false);
		// The listener is replaced on each call so it uses the latest cb; the popup is dismissed
		// even when cb is null.
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cb != null && mLotteryFootball != null) {
					String[] ids = getSelectsIds();
					cb.onSelected(mLotteryFootball, ids[0], ids[1]);
				}
				dismiss();
			}
		});
		mKeAdapter.notifyDataSetChanged();
		mZhuAdapter.notifyDataSetChanged();
	}

	public View getBgView() {
		return vBg;
	}
	
	/**
	 * Returns the inner content panel rather than the root passed to setContentView().
	 */
	@Override
	public View getContentView() {
		return vContent;
	}
	
	public void show(View anchor) {
		Utility.showPopup(anchor, this, vBg, vContent);
	}
	
	public String[] getSelectsIds() {
		String zhuSelect = mZhuAdapter.getSelectItems();
		String kePlayid = mKeAdapter.getSelectItems();
		StringBuilder mSelectIds = new StringBuilder();
		StringBuilder mSelectDs = new StringBuilder();
		
		if (!TextUtils.isEmpty(kePlayid)) {
			String[] selectIds = kePlayid.split(",");
			for (String id : selectIds) {
				int sid = Integer.valueOf(id);
				// Ke index 1 becomes id 12 with text 主负6-10, and zhu index 2 becomes "03" with
				// 主胜11-15, so picking both gives "12,03": ke ids always come first.
				sid += 11;
				mSelectIds.append(sid + ",");
				mSelectDs.append("主负" + TITLES[sid - 11] + " ");
			}
		}
		
		if (!TextUtils.isEmpty(zhuSelect)) {
			String[] selectIds = zhuSelect.split(",");
			for (String id : selectIds) {
				int sid = Integer.valueOf(id) + 1;
				// Zhu ids are zero-padded; only the id string loses its trailing comma, while the
				// description keeps a trailing space.
				mSelectIds.append("0" + sid + ",");
				mSelectDs.append("主胜" + TITLES[sid - 1] + " ");
			}
		}
		
		if (mSelectIds.toString().endsWith(",")) {
			mSelectIds.deleteCharAt(mSelectIds.length() - 1);
		}
		
		return new String[]{mSelectIds.toString(), mSelectDs.toString()};
	}
	
	/**
	 * Builds the same description from a stored id string; ids outside 1–6 and 11–16 are skipped,
	 * and empty or null input returns null rather than an empty string.
	 */
	public static String getSelDes(String selected) {
		if (TextUtils.isEmpty(selected)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		String[] ids = selected.split(",");
		for (String id : ids) {
			int playid = Integer.valueOf(id);
			if (playid >= 1 && playid <= 6) {
				sb.append("主胜" + TITLES[playid - 1] + " ");
			} else if (playid >= 11 && playid <= 16) {
				sb.append("主负" + TITLES[playid - 11] + " ");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Receives the item, the comma-separated ids and the description produced by getSelectsIds().
	 */
	public interface ITouzhuSelected{
		void onSelected(LotteryFootBall item, String ids, String des);
	}
}
