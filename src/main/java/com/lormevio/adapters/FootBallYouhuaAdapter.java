/*
 * Lists bet rows held as FbZhuData, each showing up to six match columns, the stake amount, an
 * editable multiple and the resulting bonus. Typing in a row's multiple field runs a TextWatcher
 * that parses and clamps the value and stores it on the row. It then recomputes the bonus as
 * multiple times stake amount and reports the row to YouhuaBallCallBack. The index field, set by
 * focus changes, ties edits to the row being typed in, and the input method state decides whether
 * a change counts as typed input.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.FbZhuData;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;
import com.lormevio.match.utils.ChartLabelFormat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FootBallYouhuaAdapter extends AbstractTouzhuAdapter {

	private static final boolean DEBUG = false;
	private static final String TAG = "FootBallYouhuaAdapter";
	private static final int MAX_BEISHU = 50000;  //最大倍数50000

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<FbZhuData> lists = new ArrayList<FbZhuData>();

	private YouhuaBallCallBack mCb;
	
	private InputMethodManager imm;

	/**
	 * Position of the row whose multiple field has focus, or -1 when none does; one value is
	 * shared by all rows.
	 */
	private int index = -1;
	private View ts;
	private boolean isNeedHideLastLine = false;

	public static interface YouhuaBallCallBack{
		void onBeishuChange(int position,FbZhuData data);
	}

	/**
	 * Caches the views of one row. Each of columns 0 to 5 holds its tn text at [i][0] and its sps
	 * text at [i][1].
	 */
	public static class ItemHolder {
		public View rootView;
		public TextView itemTexts[][] = new TextView[6][2];
		public FrameLayout lyFrame0, lyFrame1, lyFrame2, lyFrame3, lyFrame4, lyFrame5;
		public FrameLayout columnLayouts[] = new FrameLayout[6];
		public LinearLayout zhuheContainer;
		public TextView haploidBonusText;
		public EditText multipleEdit;
		public TextView bonusText;
		public TextWatcher watcher;
		public ItemHolder(View view){
			rootView = view;
			lyFrame0 = (FrameLayout) rootView.findViewById(R.id.ly_0);
			lyFrame1 = (FrameLayout) rootView.findViewById(R.id.ly_1);
			lyFrame2 = (FrameLayout) rootView.findViewById(R.id.ly_2);
			lyFrame3 = (FrameLayout) rootView.findViewById(R.id.ly_3);
			lyFrame4 = (FrameLayout) rootView.findViewById(R.id.ly_4);
			lyFrame5 = (FrameLayout) rootView.findViewById(R.id.ly_5);
			zhuheContainer = (LinearLayout) rootView.findViewById(R.id.zhuhe_container);
			haploidBonusText = (TextView) rootView.findViewById(R.id.haploid_bonus);
			multipleEdit = (EditText) rootView.findViewById(R.id.multiple);
			bonusText = (TextView) rootView.findViewById(R.id.bonus);

			columnLayouts = new FrameLayout[] { lyFrame0, lyFrame1, lyFrame2, lyFrame3, lyFrame4, lyFrame5 };
			for (int i = 0; i < columnLayouts.length; i++) {
				itemTexts[i][0] = (TextView) columnLayouts[i].findViewById(R.id.tn);
				itemTexts[i][1] = (TextView) columnLayouts[i].findViewById(R.id.sps);
			}
		}
	}

	public FootBallYouhuaAdapter(Context context, LayoutInflater inflater, ArrayList<FbZhuData> list, YouhuaBallCallBack cb) {
		this.mContext = context;
		this.mLayoutInflater = inflater;
		if (list != null) {
			lists.addAll(list);
		}
		this.mCb = cb;
		this.imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Adds the row count to the sum of every row's multiple: two rows with multiples 3 and 5 give
	 * 2 + 8 = 10.
	 */
	public int getZbs(){
		int result = lists.size();
		for(FbZhuData zhuData:lists){
			result += zhuData.getMultiple();
		}
		return result;
	}

	/**
	 * Once set to true the flag stays true, because later calls are ignored while it is set.
	 */
	public void setHideLine(boolean isHide){
		if (!this.isNeedHideLastLine){
			isNeedHideLastLine = isHide;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FbZhuData info = lists.get(position);
		ItemHolder tempHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.football_youhua_item, null);
			tempHolder = new ItemHolder(convertView);
			convertView.setTag(tempHolder);
		} else {
			tempHolder = (ItemHolder) convertView.getTag();
		}
		final ItemHolder holder = tempHolder;
		holder.multipleEdit.setTag(position);
		holder.multipleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				FootBallYouhuaAdapter.this.index = hasFocus ? position : -1;
			}
		});

		int len = info.getItems().size();
		for (int i = 0; i < len; i++) {
			holder.columnLayouts[i].setVisibility(View.VISIBLE);
			String[] ss = info.getItems().get(i);
			if (ss != null) {
				// Seven-element items show ss[1], plus ss[4] with ss[5] in brackets. Three-element
				// items show ss[1] and ss[2]. Null items and other lengths leave the texts
				// untouched.
				if (ss.length == 7) {
					holder.itemTexts[i][0].setText(ss[1]);
					holder.itemTexts[i][1].setText(ss[4] + "(" + ss[5] + ")");
				} else if (ss.length == 3) {
					holder.itemTexts[i][0].setText(ss[1]);
					holder.itemTexts[i][1].setText(ss[2]);
				}
			}
		}
		for (int i = len; i < 6; i++) {
			holder.columnLayouts[i].setVisibility(View.GONE);
		}

		// Two fixed decimals, so a stake amount of 2.5 shows as 2.50.
		DecimalFormat dft = new DecimalFormat("##0.00");
		holder.haploidBonusText.setText(dft.format(info.getStakeAmount()));

		// The old watcher is removed before setText, so filling a recycled field with this row's
		// multiple does not run the previous row's watcher.
		if (holder.watcher != null) {
			holder.multipleEdit.removeTextChangedListener(holder.watcher);
		}
		holder.multipleEdit.setText("" + info.getMultiple());
		holder.watcher = new TextWatcher() {
			// guards against re-entry while the text is rewritten below
			private boolean editing = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!editing) {
					// If the keyboard has left this field while a row is still marked, the mark
					// and the focus are cleared.
					if (!imm.isActive(holder.multipleEdit) && index != -1){
						index = -1;
						holder.multipleEdit.clearFocus();
					}
					// Changes made without a focused row or an active keyboard are ignored, so
					// only typed input updates the row.
					if (index == -1 || !imm.isActive(holder.multipleEdit)) {
						return;
					}
					// An emptied field counts as 0. The field is then rewritten to 0 and fully
					// selected so the next digit replaces it.
					String text = "".equals(s.toString()) ? "0" : s.toString();
					int beishu = 50000;
					try {
						beishu = Integer.parseInt(text);
						// Caps at 50000, so typing 70000 leaves 50000 in both the field and the
						// row.
						if (beishu > MAX_BEISHU)beishu = MAX_BEISHU;
						// editing stays true while the field is rewritten, so the nested
						// afterTextChanged this causes returns at once.
						editing = true;
						int selection = holder.multipleEdit.getSelectionStart();
						// The caret is kept at most five places in, the length of 50000, and never
						// beyond the new text.
						selection = selection > 5 ? 5 : selection;
						holder.multipleEdit.setText(String.valueOf(beishu));
						if (beishu == 0){
							holder.multipleEdit.selectAll();
						}else{
							holder.multipleEdit.setSelection(Math.min(selection, holder.multipleEdit.length()));
						}
						editing = false;
					} catch (NumberFormatException e) {
						// 大于Integer.Max_VALUE
						beishu = MAX_BEISHU;
						editing = true;
						holder.multipleEdit.setText(String.valueOf(beishu));
						holder.multipleEdit.setSelection(holder.multipleEdit.length());
						editing = false;
					}
					// Also reached after a parse failure, with the multiple and the field both
					// clamped to 50000.
					info.setMultiple(beishu);
					// Example: a multiple of 4 with a stake amount of 2.5 sets the bonus to 10.0
					// and calls back with this position.
					double bonus = beishu * info.getStakeAmount();
					info.setBonus(bonus);
					holder.bonusText.setText(ChartLabelFormat.format(info.getBonus(), 2));
					mCb.onBeishuChange(position, info);
				}
			}
		};
		holder.multipleEdit.addTextChangedListener(holder.watcher);
		holder.bonusText.setText(ChartLabelFormat.format(info.getBonus(),2));
		return convertView;
	}

	/**
	 * list must not be null, since addAll is called on it directly.
	 */
	public void setData(ArrayList<FbZhuData> list) {
		lists.clear();
		lists.addAll(list);
		notifyDataSetChanged();
	}

	public ArrayList<FbZhuData> getData() {
		return lists;
	}

	@Override
	public int getSelectedMatches() {
		return 0;
	}

	@Override
	public void setDanSize(String danSize) {

	}

	@Override
	public ArrayList<String> getDanData() {
		return null;
	}

	@Override
	public HashMap<String, String> getSelectedIds() {
		return null;
	}

	@Override
	public ArrayList<LotteryFootBall> getSelectMes() {
		return null;
	}

	@Override
	public String getMinWinValue() {
		return null;
	}

	@Override
	public ArrayList<Float> getMaxSps() {
		return null;
	}

	@Override
	public ArrayList<Float> getDanMaxSps() {
		return null;
	}

	@Override
	public ArrayList<Float> getDanMinSps() {
		return null;
	}

	@Override
	public ArrayList<Float> getMinSpsWithOutDan() {
		return null;
	}

	@Override
	public ArrayList<Float> getMinSps() {
		return null;
	}

	@Override
	public ArrayList<Float[]> getMaxArray() {
		return null;
	}

	@Override
	public HashMap<String, LotteryFootBall> getSelectedMatchMap() {
		return null;
	}
}
