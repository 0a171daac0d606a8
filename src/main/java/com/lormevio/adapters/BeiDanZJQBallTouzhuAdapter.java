/*
 * Backs a list of matches where each row shows the home and guest names plus eight odds fields,
 * and tapping a field toggles that option's digit in a map from item id to a string of chosen
 * digits. A separate ordered list holds the ids marked as dan. Its length is capped by a limit
 * that setDanSize derives from a pass-type string. getView repaints every row from the map and the
 * list, and each change calls notifyDataSetChanged so all rows redraw. Changes are reported
 * through the callback: selection-count changes through matchCountChange, option edits through
 * onContentChange and dan toggles through onDanSet. The odds getters read the same map and list to
 * return per-match maximum or minimum odds for non-dan, dan or all selected matches.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.BeiDanMatchData;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The constructor copies the incoming set and map into this adapter's own collections, so later
 * edits to the caller's originals are not seen here. Callers read state back through
 * getSelectedIds and getDanData, which return the live collections.
 */
public class BeiDanZJQBallTouzhuAdapter extends AbstractBeiDanTouzhuAdapter<BeiDanMatchData> {

    /**
     * Placeholder shown for an empty odds field; a cell showing it ignores taps, so an option
     * without odds can never be selected.
     */
    private static final String NON = "--";
    /**
     * White text for a dan button that is switched on; both colors are resolved once here instead
     * of on every bind.
     */
    final int pressedColor;
    final int originColor;
    private LayoutInflater mLayoutInflater;
    /**
     * Upper bound on the number of dan entries; it starts at 0 and only setDanSize changes it, so
     * no match can be marked dan before that call.
     */
    private int mDanSize;
    /**
     * Matches in display order after the constructor's sort; getView, getItem and getCount index
     * into this list by position.
     */
    private ArrayList<BeiDanMatchData> mMatches = new ArrayList<BeiDanMatchData>();
    /**
     * Trimmed item id to match, used by the odds getters to find each selected match's odds
     * string.
     */
    private HashMap<String, BeiDanMatchData> mTidMatchMap = new HashMap<String, BeiDanMatchData>();
    /**
     * Item id exactly as getItemId returns it, mapped to the chosen option digits in tap order;
     * for example, tapping option 3 and then option 0 stores "30". A match with no options has no
     * entry.
     */
    HashMap<String, String> mSelects = new HashMap<String, String>();
    /**
     * Trimmed ids of dan matches, oldest first; setDanSize shrinks the list from the front, so the
     * earliest marked dan entries are dropped first.
     */
    private ArrayList<String> mDanMap = new ArrayList<String>();
    private BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack mCb;
    /**
     * Selection count last reported to the callback; refreshSelectedSize compares against it so
     * that only real changes are reported.
     */
    private int lastsize = 0;
    public BeiDanZJQBallTouzhuAdapter(LayoutInflater mLayoutInflater, HashSet<BeiDanMatchData> mMatches,
                                      HashMap<String, String> mSelects, BeiDanBallTouzhuAdapter.TouzhuBDBallCallBack cb) {
        this.mLayoutInflater = mLayoutInflater;
        // Null inputs leave the lists empty. A HashSet has no order, so the sort below sets the
        // display order.
        if (mMatches != null) this.mMatches.addAll(mMatches);
        if (mSelects != null) this.mSelects.putAll(mSelects);
        for (int i = 0; i < this.mMatches.size(); i++) {
            // Keys are trimmed here, so every lookup in this map must trim the id as well.
            mTidMatchMap.put(this.mMatches.get(i).getItemId().trim(), this.mMatches.get(i));
        }
        pressedColor = mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white);
        originColor = mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item);
        mCb = cb;
        // Seeding from the initial selections means the first report compares against the count
        // the adapter started with, not against zero.
        lastsize = this.mSelects.size();
        // order matches by their numeric item id
        Collections.sort(this.mMatches, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				// Casts are unchecked; every element is a BeiDanMatchData because the list comes
				// from the constructor argument.
				return compareByTid((BeiDanMatchData)lhs, (BeiDanMatchData)rhs);
			}
			
			// Parses both ids as ints. If parsing fails, the stack trace is printed and any id not
			// yet parsed stays -1. For example, "12" against "5" gives 7, so "5" sorts first; if
			// the left id fails, both stay -1 and the result is 0 (equal); if only the right
			// fails, "12" against -1 gives 13.
			public int compareByTid(BeiDanMatchData lhs, BeiDanMatchData rhs) {
				int id1 = -1;
				int id2 = -1;
				try {
					id1 = Integer.parseInt(lhs.getItemId().trim());
					id2 = Integer.parseInt(rhs.getItemId().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return id1 - id2;
			}
		});
    }


    // derives the allowed number of "dan" matches from a pass type such as "3串1"
    @Override
    public void setDanSize(String passType) {
        // Parses text of the form "<count>串<n>". With a comma, the limit is the first count minus
        // 1. Otherwise, when n is "1", the limit is count minus 1 only if more matches are
        // selected than count: "3串1" with 4 selections gives 2, with 3 selections gives 0. Any
        // other n uses the first character as a one-digit count, so "4串5" gives 3.
        int size = 0;
        try {
            // Only the part before the first "串" matters here; for example, "3串1,3串3" gives 3 - 1
            // = 2.
            if (passType.indexOf(",") != -1) {
                size = Integer.parseInt("" + passType.substring(0, passType.indexOf("串"))) - 1;
            } else {
                String danStr = "" + passType.substring(passType.indexOf("串") + 1, passType.length());
                int matechCount = Integer.parseInt("" + passType.substring(0, passType.indexOf("串")));
                int selectCount = mSelects.size();
                if (danStr.equals("1")) {
                    if (selectCount > matechCount)
                        size = matechCount - 1;
                    else {
                        size = 0;
                    }
                } else {
                    // Reads just the first character, so the count is taken as a single digit.
                    size = Integer.parseInt("" + passType.charAt(0)) - 1;
                }
            }
        } catch (Exception e) {
        }
        // Drops the oldest dan entries until the list fits; for example, three dan ids with a new
        // limit of 1 removes the first two and keeps the last one marked.
        if (mDanMap.size() >= size) {
            while (mDanMap.size() > size && mDanMap.size() > 0) {
                mDanMap.remove(0);
            }
        }
        mDanSize = size;
        // Redraws so that dan buttons switch between their enabled and disabled colors under the
        // new limit.
        notifyDataSetChanged();

    }

    @Override
    public ArrayList<String> getDanData() {
        // Returns the live list, so callers see later dan toggles and any change they make affects
        // this adapter.
        return mDanMap;
    }

    @Override
    public HashMap<String, String> getSelectedIds() {
        // Returns the live selection map rather than a copy, with keys untrimmed as stored by
        // getData.
        return mSelects;
    }

    @Override
    public int getSelectedMatches() {
        // Equals the number of selected matches, because an entry exists only while at least one
        // option is chosen.
        return mSelects == null ? 0 : mSelects.size();
    }

    @Override
    public ArrayList<BeiDanMatchData> getSelectMes() {
        // Returns every displayed match in sorted order, not only the selected ones.
        return mMatches;
    }

    @Override
    public int getCount() {
        return mMatches == null ? 0 : mMatches.size();
    }

    @Override
    public Object getItem(int position) {
        return mMatches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is the position itself, so it changes if the list order changes.
        return (long) position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: a new row inflates the layout and caches its views in the tag,
        // and a recycled row reuses the cached holder.
        MatchHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.beidan_zjq_touzhu_item, null);
            holder = new MatchHolder();
            holder.matchZhu = (TextView) convertView.findViewById(R.id.match_zhu);
            holder.matchKe = (TextView) convertView.findViewById(R.id.match_ke);
            holder.zhi0Text = (TextView) convertView.findViewById(R.id.zhi_0);
            holder.zhi1Text = (TextView) convertView.findViewById(R.id.zhi_1);
            holder.zhi2Text = (TextView) convertView.findViewById(R.id.zhi_2);
            holder.zhi3Text = (TextView) convertView.findViewById(R.id.zhi_3);
            holder.zhi4Text = (TextView) convertView.findViewById(R.id.zhi_4);
            holder.zhi5Text = (TextView) convertView.findViewById(R.id.zhi_5);
            holder.zhi6Text = (TextView) convertView.findViewById(R.id.zhi_6);
            holder.zhi7Text = (TextView) convertView.findViewById(R.id.zhi_7);
            holder.relayout01 = (RelativeLayout) convertView.findViewById(R.id.relayout_01);
            holder.relayout02 = (RelativeLayout) convertView.findViewById(R.id.relayout_02);
            holder.relayout03 = (RelativeLayout) convertView.findViewById(R.id.relayout_03);
            holder.relayout04 = (RelativeLayout) convertView.findViewById(R.id.relayout_04);
            holder.relayout05 = (RelativeLayout) convertView.findViewById(R.id.relayout_05);
            holder.relayout06 = (RelativeLayout) convertView.findViewById(R.id.relayout_06);
            holder.relayout07 = (RelativeLayout) convertView.findViewById(R.id.relayout_07);
            holder.relayout08 = (RelativeLayout) convertView.findViewById(R.id.relayout_08);

            holder.beidan0Label = (TextView) convertView.findViewById(R.id.beidan_0);
            holder.beidan1Label = (TextView) convertView.findViewById(R.id.beidan_1);
            holder.beidan2Label = (TextView) convertView.findViewById(R.id.beidan_2);
            holder.beidan3Label = (TextView) convertView.findViewById(R.id.beidan_3);
            holder.beidan4Label = (TextView) convertView.findViewById(R.id.beidan_4);
            holder.beidan5Label = (TextView) convertView.findViewById(R.id.beidan_5);
            holder.beidan6Label = (TextView) convertView.findViewById(R.id.beidan_6);
            holder.beidan7Label = (TextView) convertView.findViewById(R.id.beidan_7);
            holder.matchDan = (TextView) convertView.findViewById(R.id.match_dan);
            holder.matchClear = (ImageView) convertView.findViewById(R.id.match_clear);
            convertView.setTag(holder);
        } else {
            holder = (MatchHolder) convertView.getTag();
        }

        final BeiDanMatchData match = mMatches.get(position);
        final MatchHolder finalMatchHolder = holder;
        finalMatchHolder.matchZhu.setText(match.getHomeName());
        finalMatchHolder.matchKe.setText(match.getGuestName());
        // The limit -1 keeps trailing empty fields, so positions 0 to 7 line up with the eight
        // cells; the odds string must have at least eight comma-separated fields. An empty field
        // shows the placeholder.
        String[] sps = match.getJqsResult().split(",", -1);
        finalMatchHolder.zhi0Text.setText(TextUtils.isEmpty(sps[0]) ? NON : sps[0]);
        finalMatchHolder.zhi1Text.setText(TextUtils.isEmpty(sps[1]) ? NON : sps[1]);
        finalMatchHolder.zhi2Text.setText(TextUtils.isEmpty(sps[2]) ? NON : sps[2]);
        finalMatchHolder.zhi3Text.setText(TextUtils.isEmpty(sps[3]) ? NON : sps[3]);
        finalMatchHolder.zhi4Text.setText(TextUtils.isEmpty(sps[4]) ? NON : sps[4]);
        finalMatchHolder.zhi5Text.setText(TextUtils.isEmpty(sps[5]) ? NON : sps[5]);
        finalMatchHolder.zhi6Text.setText(TextUtils.isEmpty(sps[6]) ? NON : sps[6]);
        finalMatchHolder.zhi7Text.setText(TextUtils.isEmpty(sps[7]) ? NON : sps[7]);

        // Listeners are attached again on every bind so that a recycled row acts on its current
        // match. Each listener ignores a placeholder cell, passes that cell's digit to getData,
        // and then redraws every row so the colors reflect the new selection.
        finalMatchHolder.relayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = finalMatchHolder.zhi0Text.getText().toString();
                if (!TextUtils.isEmpty(s) && NON.equals(s)) {
                    return;
                }
                getData("0", match, finalMatchHolder);
                notifyDataSetChanged();
            }
        });
        finalMatchHolder.relayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = finalMatchHolder.zhi1Text.getText().toString();
                if (!TextUtils.isEmpty(s) && NON.equals(s)) {
                    return;
                }
                getData("1", match, finalMatchHolder);
                notifyDataSetChanged();
            }
        });
        finalMatchHolder.relayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = finalMatchHolder.zhi2Text.getText().toString();
                if (!TextUtils.isEmpty(s) && NON.equals(s)) {
                    return;
                }
                getData("2", match, finalMatchHolder);
                notifyDataSetChanged();

            }
        });
        finalMatchHolder.relayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = finalMatchHolder.zhi3Text.getText().toString();
                if (!TextUtils.isEmpty(s) && NON.equals(s)) {
                    return;
                }
                getData("3", match, finalMatchHolder);
                notifyDataSetChanged();

            }
        });
        finalMatchHolder.relayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = finalMatchHolder.zhi4Text.getText().toString();
                if (!TextUtils.isEmpty(s) && NON.equals(s)) {
                    return;
                }
                getData("4", match, finalMatchHolder);
                notifyDataSetChanged();

            }
        });
        finalMatchHolder.relayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = finalMatchHolder.zhi5Text.getText().toString();
                if (!TextUtils.isEmpty(s) && NON.equals(s)) {
                    return;
                }
                getData("5", match, finalMatchHolder);
                notifyDataSetChanged();


            }
        });
        finalMatchHolder.relayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = finalMatchHolder.zhi6Text.getText().toString();
                if (!TextUtils.isEmpty(s) && NON.equals(s)) {
                    return;
                }
                getData("6", match, finalMatchHolder);
                notifyDataSetChanged();

            }
        });
        finalMatchHolder.relayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = finalMatchHolder.zhi7Text.getText().toString();
                if (!TextUtils.isEmpty(s) && NON.equals(s)) {
                    return;
                }
                getData("7", match, finalMatchHolder);
                notifyDataSetChanged();

            }
        });

        finalMatchHolder.matchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the whole selection and any dan mark for this match. The selection key
                // is the untrimmed id and the dan key is the trimmed id, matching how each
                // collection stores them. The count change is then reported.
                mSelects.remove(match.getItemId());
                mDanMap.remove(match.getItemId().trim());
                refreshSelectedSize();
            }
        });
        // Dan button state has three outcomes. If the match is not dan, the button is enabled only
        // if it is selected and a dan slot is free. If the match is dan and selected, it is
        // highlighted. If the match is dan but not selected, it shows plain styling.
        if (!mDanMap.contains(match.getItemId().trim())) {
            finalMatchHolder.matchDan.setBackgroundResource(R.drawable.fb_item_shape);
            if (mDanMap.size() < mDanSize && mSelects.containsKey(match.getItemId())) {
                finalMatchHolder.matchDan.setTextColor(originColor);
            } else {
                finalMatchHolder.matchDan.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.football_disable_click));
            }
        } else {
            if (mSelects.containsKey(match.getItemId())) {
                finalMatchHolder.matchDan.setTextColor(pressedColor);
                finalMatchHolder.matchDan.setBackgroundResource(R.color.result_game_score_default_bg);
            } else {
                finalMatchHolder.matchDan.setBackgroundResource(R.drawable.fb_item_shape);
                finalMatchHolder.matchDan.setTextColor(originColor);
            }

        }
        // Only selected matches can toggle dan; refreshDan adds the id only while a slot is free.
        finalMatchHolder.matchDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelects.containsKey(match.getItemId()))
                    refreshDan(finalMatchHolder, match.getItemId().trim());
            }
        });
        // Paints each cell from the stored digits: a cell is highlighted if its index digit
        // appears anywhere in the value string, so tap order does not affect the display.
        if (mSelects.containsKey(match.getItemId())) {
            String value = mSelects.get(match.getItemId());
            if (!TextUtils.isEmpty(value)) {
                if (value.contains("0")) {
                    finalMatchHolder.relayout01.setBackgroundResource(R.drawable.fb_item_selected);
                    finalMatchHolder.beidan0Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                    finalMatchHolder.zhi0Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                } else {
                    finalMatchHolder.relayout01.setBackgroundResource(R.drawable.fb_item_shape);
                    finalMatchHolder.beidan0Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
                    finalMatchHolder.zhi0Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));
                }

                if (value.contains("1")) {
                    finalMatchHolder.relayout02.setBackgroundResource(R.drawable.fb_item_selected);
                    finalMatchHolder.beidan1Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                    finalMatchHolder.zhi1Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                } else {
                    finalMatchHolder.relayout02.setBackgroundResource(R.drawable.fb_item_shape);
                    finalMatchHolder.beidan1Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
                    finalMatchHolder.zhi1Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));
                }


                if (value.contains("2")) {
                    finalMatchHolder.relayout03.setBackgroundResource(R.drawable.fb_item_selected);
                    finalMatchHolder.beidan2Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                    finalMatchHolder.zhi2Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                } else {
                    finalMatchHolder.relayout03.setBackgroundResource(R.drawable.fb_item_shape);
                    finalMatchHolder.beidan2Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
                    finalMatchHolder.zhi2Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));
                }


                if (value.contains("3")) {
                    finalMatchHolder.relayout04.setBackgroundResource(R.drawable.fb_item_selected);
                    finalMatchHolder.beidan3Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                    finalMatchHolder.zhi3Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                } else {
                    finalMatchHolder.relayout04.setBackgroundResource(R.drawable.fb_item_shape);
                    finalMatchHolder.beidan3Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
                    finalMatchHolder.zhi3Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));
                }

                if (value.contains("4")) {
                    finalMatchHolder.relayout05.setBackgroundResource(R.drawable.fb_item_selected);
                    finalMatchHolder.beidan4Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                    finalMatchHolder.zhi4Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                } else {
                    finalMatchHolder.relayout05.setBackgroundResource(R.drawable.fb_item_shape);
                    finalMatchHolder.beidan4Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
                    finalMatchHolder.zhi4Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));
                }

                if (value.contains("5")) {
                    finalMatchHolder.relayout06.setBackgroundResource(R.drawable.fb_item_selected);
                    finalMatchHolder.beidan5Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                    finalMatchHolder.zhi5Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                } else {
                    finalMatchHolder.relayout06.setBackgroundResource(R.drawable.fb_item_shape);
                    finalMatchHolder.beidan5Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
                    finalMatchHolder.zhi5Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));
                }

                if (value.contains("6")) {
                    finalMatchHolder.relayout07.setBackgroundResource(R.drawable.fb_item_selected);
                    finalMatchHolder.beidan6Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                    finalMatchHolder.zhi6Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                } else {
                    finalMatchHolder.relayout07.setBackgroundResource(R.drawable.fb_item_shape);
                    finalMatchHolder.beidan6Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
                    finalMatchHolder.zhi6Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));
                }

                if (value.contains("7")) {
                    finalMatchHolder.relayout08.setBackgroundResource(R.drawable.fb_item_selected);
                    finalMatchHolder.beidan7Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                    finalMatchHolder.zhi7Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(com.lormevio.match.R.color.white));
                } else {
                    finalMatchHolder.relayout08.setBackgroundResource(R.drawable.fb_item_shape);
                    finalMatchHolder.beidan7Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
                    finalMatchHolder.zhi7Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));
                }


            } else {
                // An empty stored value is treated as no selection and its entry is dropped. The
                // row keeps whatever colors the recycled view already had until the next redraw.
                mSelects.remove(match.getItemId());
            }


        } else {
            // Unselected rows are reset explicitly, because a recycled view may still carry the
            // highlight of another match.
            refreshBg(finalMatchHolder);
        }
        return convertView;
    }

    /**
     * Called from getData after the selection has already been removed, so the second branch
     * applies when the match was not dan. Either way, the button is shown disabled; the first
     * branch also drops the id from the dan list without calling onDanSet.
     */
    private void removeDan(String itemId, MatchHolder holder) {
        if (mDanMap.contains(itemId)) {
            mDanMap.remove(itemId);
            holder.matchDan.setBackgroundResource(R.drawable.fb_item_shape);
            holder.matchDan.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.football_disable_click));
        } else if (!mSelects.containsKey(itemId)) {
            holder.matchDan.setBackgroundResource(R.drawable.fb_item_shape);
            holder.matchDan.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.football_disable_click));
        }
    }

    // at most 15 matches may be selected
    private boolean refreshLimit() {
        // The cap is checked only when a new match is added; adding options to an already selected
        // match is never blocked. At 15 selections, a toast is shown and false is returned.
        boolean underLimit = false;
        if (mSelects.size() < 15) {
            underLimit = true;
        } else {
            Toast.makeText(mLayoutInflater.getContext(), mLayoutInflater.getContext().getString(R.string.touzhu_limit), Toast.LENGTH_SHORT).show();
        }

        return underLimit;
    }

    /**
     * Puts all eight cells back to the unselected background and text colors; used for unselected
     * rows and when the last option of a match is removed.
     */
    private void refreshBg(MatchHolder holder) {
        holder.relayout01.setBackgroundResource(R.drawable.fb_item_shape);
        holder.beidan0Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
        holder.zhi0Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));

        holder.relayout02.setBackgroundResource(R.drawable.fb_item_shape);
        holder.beidan1Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
        holder.zhi1Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));

        holder.relayout03.setBackgroundResource(R.drawable.fb_item_shape);
        holder.beidan2Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
        holder.zhi2Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));

        holder.relayout04.setBackgroundResource(R.drawable.fb_item_shape);
        holder.beidan3Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
        holder.zhi3Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));

        holder.relayout05.setBackgroundResource(R.drawable.fb_item_shape);
        holder.beidan4Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
        holder.zhi4Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));

        holder.relayout06.setBackgroundResource(R.drawable.fb_item_shape);
        holder.beidan5Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
        holder.zhi5Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));

        holder.relayout07.setBackgroundResource(R.drawable.fb_item_shape);
        holder.beidan6Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
        holder.zhi6Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));


        holder.relayout08.setBackgroundResource(R.drawable.fb_item_shape);
        holder.beidan7Label.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_item));
        holder.zhi7Text.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.fb_color_text_sp));

    }

    /**
     * Toggles the dan mark. Removing always proceeds. Adding happens only while fewer than
     * mDanSize ids are marked; otherwise the method returns with no redraw and no callback. After
     * a change, it redraws the rows and then notifies the callback.
     */
    private void refreshDan(MatchHolder holder, String itemId) {
        if (mDanMap.contains(itemId)) {
            mDanMap.remove(itemId);

        } else {
            if (mDanMap.size() < mDanSize) {
                mDanMap.add(itemId.trim());
            } else {
                return;
            }
        }
        notifyDataSetChanged();
        mCb.onDanSet();

    }

    @Override
    public String getMinWinValue() {
        // Returns "0" when nothing is selected and an empty string otherwise.
        return mSelects == null || mSelects.size() == 0 ? "0" : "";
    }


    /**
     * Reports the new and previous counts only when the count differs, then remembers the new
     * count; the clear and toggle paths call it after every change to the selection map.
     */
    private void refreshSelectedSize() {
        if (mSelects.size() != lastsize) {
            mCb.matchCountChange(mSelects.size(), lastsize);
            lastsize = mSelects.size();
        }
    }

    /**
     * For each selected match not marked dan, takes the largest odds among its chosen digits; for
     * example, value "02" with odds "3.5,4.2,2.8,..." gives 3.5. The results are sorted ascending.
     * The split has no limit, so trailing empty fields are dropped and a chosen digit must index
     * an existing, numeric field.
     */
    @Override
    public ArrayList<Float> getMaxSps() {
        ArrayList<Float> values = new ArrayList<Float>();
        Iterator<Map.Entry<String, String>> item = mSelects.entrySet().iterator();
        while (item.hasNext()) {
            Map.Entry<String, String> entry = item.next();
            String key = entry.getValue();
            String tid = entry.getKey();
            if (!mDanMap.contains(tid.trim())) {
                BeiDanMatchData match = mTidMatchMap.get(entry.getKey().trim());
                String[] sps = match.getJqsResult().split(",");
                if (key.length() > 0) {
                    // Float.MIN_VALUE is the smallest positive float, so any positive odds value
                    // replaces it.
                    float spMax = Float.MIN_VALUE;
                    for (int i = 0; i < key.length(); i++) {
                        int index = Integer.parseInt("" + key.charAt(i));
                        float sp = Float.parseFloat(sps[index]);
                        if (spMax < sp) {
                            spMax = sp;
                        }
                    }
                    values.add(spMax);
                } else {
                    // Maps code 0 to field 2, code 1 to field 1 and code 3 to field 0; any other
                    // code adds nothing for that match.
                    int num = Integer.parseInt(key.trim());
                    switch (num) {
                        case 0:
                            values.add(Float.parseFloat(sps[2]));
                            break;
                        case 1:
                            values.add(Float.parseFloat(sps[1]));
                            break;
                        case 3:
                            values.add(Float.parseFloat(sps[0]));
                            break;
                    }

                }
            }
        }
        // Sorting loses the link to each match; callers get only the ascending list of values.
        Collections.sort(values);
        return values;
    }

    @Override
    public ArrayList<Float> getDanMaxSps() {
        // Same per-match maximum as getMaxSps, but only for dan matches, in the order they were
        // marked and without sorting. The trimmed dan id is used as the key for both maps.
        ArrayList<Float> danSps = new ArrayList<Float>();
        for (int i = 0; i < mDanMap.size(); i++) {
            String tid = mDanMap.get(i);
            BeiDanMatchData match = mTidMatchMap.get(tid);
            String select = mSelects.get(tid);
            String[] sps = match.getJqsResult().split(",");
            if (select.length() > 0) {
                float spMax = Float.MIN_VALUE;
                for (int j = 0; j < select.length(); j++) {
                    int index = Integer.parseInt("" + select.charAt(j));
                    float sp = Float.parseFloat(sps[index]);
                    if (spMax < sp) {
                        spMax = sp;
                    }
                }
                danSps.add(spMax);
            } else {
                switch (Integer.parseInt(select.trim())) {
                    case 0:
                        danSps.add(Float.parseFloat(sps[2]));
                        break;
                    case 1:
                        danSps.add(Float.parseFloat(sps[1]));
                        break;
                    case 3:
                        danSps.add(Float.parseFloat(sps[0]));
                        break;
                }
            }
        }
        return danSps;
    }

    @Override
    public ArrayList<Float> getDanMinSps() {
        // Mirror of getDanMaxSps that keeps the smallest odds among each dan match's chosen
        // digits; for example, "02" with odds "3.5,4.2,2.8" gives 2.8. Results stay in dan order,
        // unsorted.
        ArrayList<Float> danSps = new ArrayList<Float>();
        for (int i = 0; i < mDanMap.size(); i++) {
            String tid = mDanMap.get(i);
            BeiDanMatchData match = mTidMatchMap.get(tid);
            String select = mSelects.get(tid);
            String[] sps = match.getJqsResult().split(",");
            if (select.length() > 0) {
                // Float.MAX_VALUE as the start value means any parsed odds value is smaller and
                // replaces it.
                float spMin = Float.MAX_VALUE;
                for (int j = 0; j < select.length(); j++) {
                    int index = Integer.parseInt("" + select.charAt(j));
                    float sp = Float.parseFloat(sps[index]);
                    if (spMin > sp) {
                        spMin = sp;
                    }
                }
                danSps.add(spMin);
            } else {
                switch (Integer.parseInt(select.trim())) {
                    case 0:
                        danSps.add(Float.parseFloat(sps[2]));
                        break;
                    case 1:
                        danSps.add(Float.parseFloat(sps[1]));
                        break;
                    case 3:
                        danSps.add(Float.parseFloat(sps[0]));
                        break;
                }
            }
        }
        return danSps;
    }

    @Override
    public ArrayList<Float> getMinSpsWithOutDan() {

        // For each selected match not marked dan, takes the smallest odds among its chosen digits,
        // then sorts the results ascending.
        ArrayList<Float> minValues = new ArrayList<Float>();
        Iterator<Map.Entry<String, String>> item = mSelects.entrySet().iterator();
        while (item.hasNext()) {
            Map.Entry<String, String> entry = item.next();
            String key = entry.getValue();
            String tid = entry.getKey();
            tid = tid.trim();
            if (!mDanMap.contains(tid.trim())) {
                BeiDanMatchData match = mTidMatchMap.get(entry.getKey().trim());
                String[] sps = match.getJqsResult().split(",");
                if (key.length() > 0) {
                    float spMin = Float.MAX_VALUE;
                    for (int i = 0; i < key.length(); i++) {
                        int index = Integer.parseInt("" + key.charAt(i));
                        float sp = Float.parseFloat(sps[index]);
                        if (spMin > sp) {
                            spMin = sp;
                        }
                    }
                    minValues.add(spMin);
                } else {
                    int num = Integer.parseInt("" + key.trim());
                    switch (num) {
                        case 0:
                            minValues.add(Float.parseFloat(sps[2]));
                            break;
                        case 1:
                            minValues.add(Float.parseFloat(sps[1]));
                            break;
                        case 3:
                            minValues.add(Float.parseFloat(sps[0]));
                            break;
                    }
                }
            }
        }
        Collections.sort(minValues);
        return minValues;
    }

    @Override
    public ArrayList<Float> getMinSps() {
        // Like getMinSpsWithOutDan but includes dan matches too, so the list has one value per
        // selected match that yields one, sorted ascending.
        ArrayList<Float> minValues = new ArrayList<Float>();
        Iterator<Map.Entry<String, String>> item = mSelects.entrySet().iterator();
        while (item.hasNext()) {
            Map.Entry<String, String> entry = item.next();
            String key = entry.getValue();
            String tid = entry.getKey();
            tid = tid.trim();
            BeiDanMatchData match = mTidMatchMap.get(entry.getKey().trim());
            String[] sps = match.getJqsResult().split(",");
            if (key.length() > 0) {
                float spMin = Float.MAX_VALUE;
                for (int i = 0; i < key.length(); i++) {
                    int index = Integer.parseInt("" + key.charAt(i));
                    float sp = Float.parseFloat(sps[index]);
                    if (spMin > sp) {
                        spMin = sp;
                    }
                }
                minValues.add(spMin);
            } else {
                int num = Integer.parseInt("" + key.trim());
                switch (num) {
                    case 0:
                        minValues.add(Float.parseFloat(sps[2]));
                        break;
                    case 1:
                        minValues.add(Float.parseFloat(sps[1]));
                        break;
                    case 3:
                        minValues.add(Float.parseFloat(sps[0]));
                        break;
                }
            }
        }
        Collections.sort(minValues);
        return minValues;
    }


    // toggles the option ss of the given match in the selection
    public void getData(String ss, BeiDanMatchData match, MatchHolder holder) {
        // Toggles digit ss for this match. Tapping a chosen digit removes it; tapping a new digit
        // appends it, so "3" then "0" stores "30". A match's first digit is added only while under
        // the 15-match cap.
        if (mSelects.containsKey(match.getItemId())) {
            String options = mSelects.get(match.getItemId());
            if (options.contains(ss)) {
                // replace removes every occurrence of ss, which is exactly one since each digit is
                // appended only when it is absent.
                options = options.replace(ss, "").trim();
                // When the last digit is removed, the whole match is deselected. Its cells are
                // reset, the count change is reported, and any dan mark is dropped.
                if (TextUtils.isEmpty(options)) {
                    mSelects.remove(match.getItemId());
                    refreshBg(holder);
                    refreshSelectedSize();
                    removeDan(match.getItemId(), holder);

                    // Returning here skips onContentChange; the callback hears about this case
                    // only through matchCountChange.
                    return;
                }
                mSelects.remove(match.getItemId());
                mSelects.put(match.getItemId(), options);

            } else {
                options += ss;
                mSelects.remove(match.getItemId());
                mSelects.put(match.getItemId(), options);
            }
            // Fires only when an already selected match gains or loses a digit without being
            // emptied; adding or removing a whole match goes through matchCountChange instead.
            mCb.onContentChange();
        } else {
            if (refreshLimit()) {
                // A new match starts with just the tapped digit and changes the selection count,
                // so the count is reported.
                mSelects.put(match.getItemId(), ss);
                refreshSelectedSize();
            }
        }
    }

    /**
     * Per-row view cache stored in the row's tag. Cell index n uses zhiNText for the odds,
     * beidanNLabel for the label and relayout0(n+1) for the tappable container.
     */
    class MatchHolder {
        TextView matchZhu;
        TextView matchKe;
        TextView zhi0Text;
        TextView zhi1Text;
        TextView zhi2Text;
        TextView zhi3Text;
        TextView zhi4Text;
        TextView zhi5Text;
        TextView zhi6Text;
        TextView zhi7Text;
        TextView beidan0Label;
        TextView beidan1Label;
        TextView beidan2Label;
        TextView beidan3Label;
        TextView beidan4Label;
        TextView beidan5Label;
        TextView beidan6Label;
        TextView beidan7Label;
        TextView matchDan;
        ImageView matchClear;
        RelativeLayout relayout01;
        RelativeLayout relayout02;
        RelativeLayout relayout03;
        RelativeLayout relayout04;
        RelativeLayout relayout05;
        RelativeLayout relayout06;
        RelativeLayout relayout07;
        RelativeLayout relayout08;
    }

    private static final String TAG = "BeiDanZJQBallTouzhuAdapter";
    private static final boolean DEBUG = false;
}
