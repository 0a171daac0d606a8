/*
 * Binds lottery draw results to list rows. Each LotteryFlagData supplies a row id, a code whose
 * part before the first "|" is a comma-separated number list, and a state string that picks a
 * right-hand icon. The number list is redrawn with two-space gaps and colored by mRedNumCount, and
 * a side text is derived from it in whatever mode one of the setDisExtendInfo setters chose last.
 * These setters and setRedNumCount only store values, and the adapter never calls
 * notifyDataSetChanged, so they affect rows bound afterwards. Tapping the icon opens
 * ZhongjiangInfoActivity with that row's fields.
 */
package com.lormevio.adapters;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.statistics.ClickStatistics;
import com.lormevio.data.LotteryFlagData;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ZhongjiangInfoActivity;

import java.util.ArrayList;
import java.util.TreeSet;

public class CS_InnerAdapter extends BaseAdapter{
	
	private static final String TAG = "CS_InnerAdapter";
	private LayoutInflater mLayoutInflater;
	/**
	 * Kept as passed. If it is null, getCount reports no rows, but getItem and getView index it
	 * directly.
	 */
	private ArrayList<LotteryFlagData> mResults;
	
	/**
	 * Number of trailing entries drawn in the red color when the joined number text is longer than
	 * 12 characters. It starts at 0; see the span arithmetic in getView.
	 */
	private int mRedNumCount;
	private EXTENDINFOTYPE mExtendInfoType;
	private static final boolean DEBUG = false;
	
	public CS_InnerAdapter(LayoutInflater layoutInflater, ArrayList<LotteryFlagData> results)
	{
		mLayoutInflater = layoutInflater;
		mResults = results;
		
		mRedNumCount = 0;
		mExtendInfoType = EXTENDINFOTYPE.NULLINFO;
	}
	
	/**
	 * Only stored, so rows already on screen keep their colors until they are rebound.
	 */
	public void setRedNumCount(int val)
	{
		mRedNumCount = val;
	}
	
	/**
	 * 显示扩展位信息，不显示
	 */
	public void setDisExtendInfoNull()
	{
		mExtendInfoType = EXTENDINFOTYPE.NULLINFO;
	}
	
	/**
	 * 显示扩展位信息，显示直选转组选信息
	 */
	public void setDisExtendInfoZu()
	{
		mExtendInfoType = EXTENDINFOTYPE.ZUINFO;
	}
	
	/**
	 * 显示扩展位信息，显示单双信息
	 */
	public void setDisExtendInfoDanshuang()
	{
		mExtendInfoType = EXTENDINFOTYPE.DANSHUANGINFO;
	}
	
	/**
	 * 显示扩展位信息，显示直和值信息
	 */
	public void setDisExtendInfoHezhi()
	{
		mExtendInfoType = EXTENDINFOTYPE.HEZHIINFO;
	}
	
	@Override
	public int getCount() {
		return mResults == null ? 0 : mResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Reuses the holder cached in the view tag when convertView is recycled, so each field set
	 * below must be reset on every call or a recycled row would keep the previous row's icon, text
	 * or divider.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InnerViewHolder holder;
		if(convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.cs_buycenter_inner_item, null);
			
			holder = new InnerViewHolder();
			holder.pid = (TextView) convertView.findViewById(R.id.cs_inner_pid);
			holder.redBall = (TextView) convertView.findViewById(R.id.cs_inner_redball);
			holder.extendInfo = (TextView) convertView.findViewById(R.id.cs_inner_extendinfo);
			holder.divider = convertView.findViewById(R.id.dc_buycenter_inner_divider);
			// Cached once at inflation so non-final rows can get back their layout background
			// after a recycled view showed the end divider.
			holder.dividerBg = holder.divider.getBackground();
			holder.rightBtn = (ImageView) convertView.findViewById(R.id.cs_inner_rightbtn);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (InnerViewHolder) convertView.getTag();
		}
		
		final String state = mResults.get(position).getExtraA();
		// Hidden first so a recycled row does not keep an icon when the state is empty or outside
		// 5 to 10.
		holder.rightBtn.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(state)) {
			// 按开奖状态显示右侧图标
			switch (Integer.valueOf(state)) {
			case 5:
				holder.rightBtn.setImageResource(R.drawable.ic_unknown_cancle);
				holder.rightBtn.setVisibility(View.VISIBLE);
				break;
			case 6:
				holder.rightBtn.setImageResource(R.drawable.ic_unknown_active);
				holder.rightBtn.setVisibility(View.VISIBLE);
				break;
			case 7:
				holder.rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
				holder.rightBtn.setVisibility(View.VISIBLE);
				break;
			case 8:
				holder.rightBtn.setImageResource(R.drawable.ic_lotteryzhong_cancle);
				holder.rightBtn.setVisibility(View.VISIBLE);
				break;
			case 9:
				holder.rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_active);
				holder.rightBtn.setVisibility(View.VISIBLE);
				break;
			case 10:
				holder.rightBtn.setImageResource(R.drawable.ic_lotteryzhong_active);
				holder.rightBtn.setVisibility(View.VISIBLE);
				break;
			default:
				holder.rightBtn.setVisibility(View.GONE);
				break;
			}
		}
		// The listener looks up mResults by the captured position at click time, and passes along
		// the state captured at bind time.
		holder.rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickStatistics.record(mLayoutInflater.getContext(), "60", "11");
				Intent intent = new Intent(mLayoutInflater.getContext(), ZhongjiangInfoActivity.class);
				intent.putExtra("key_zhongjianginfo_type", mResults.get(position).getExtraB());
				intent.putExtra("key_zhongjianginfo_pid", mResults.get(position).getExtraC());
				intent.putExtra("key_zhongjianginfo_piddis", mResults.get(position).getPid());
				intent.putExtra("key_zhongjianginfo_code", mResults.get(position).getCode());
				intent.putExtra("key_zhongjianginfo_state", state);
				// The context comes from the inflater and may not be an Activity, and starting an
				// activity from a non-Activity context needs the new-task flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mLayoutInflater.getContext().startActivity(intent);
			}
		});
		
		holder.pid.setText(mResults.get(position).getPid());

		if (position < mResults.size()) {
			
			// Only element 0 is read for display; the full code string goes to the click intent
			// unchanged.
			String[] tmpTOne = mResults.get(position).getCode().split("\\|");
			
			if(!TextUtils.isEmpty(tmpTOne[0]))
			{
				String[] tmp = tmpTOne[0].split(",");
				StringBuilder sb = new StringBuilder();
				// Entries are joined with two spaces, so "1,2,3,4,5" becomes "1  2  3  4  5" (13
				// characters); a single entry is kept as is.
				if(tmp.length > 1)
				{
					for(int i = 0; i < tmp.length; ++i)
					{
						if(i != (tmp.length - 1))
						{
							sb.append(tmp[i]);
							sb.append("  ");
						}
						else
						{
							sb.append(tmp[i]);
						}
					}
				}
				else
				{
					sb.append(tmp[0]);
				}
				SpannableStringBuilder redBall = new SpannableStringBuilder(sb.toString());
				// With one-character entries each takes three characters, so index (5 -
				// mRedNumCount) * 3 is where the last mRedNumCount entries start. For the
				// 13-character text above and mRedNumCount 2, characters 0 to 8 ("1  2  3  ") are
				// gray and "4  5" is red. Texts of 12 characters or fewer are all red.
				if(sb.toString().length() > 12)
				{
					redBall.setSpan(new ForegroundColorSpan(mLayoutInflater.getContext().getResources().getColor(R.color.history_result_gray_color)), 0, (5 - mRedNumCount) * 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					redBall.setSpan(new ForegroundColorSpan(mLayoutInflater.getContext().getResources().getColor(R.color.history_result_red_color)), (5 - mRedNumCount) * 3, sb.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				else
				{
					redBall.setSpan(new ForegroundColorSpan(mLayoutInflater.getContext().getResources().getColor(R.color.history_result_red_color)), 0, sb.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				
				holder.redBall.setText(redBall);
			}
			
			// 设置扩展信息显示
			String extendInfo = "";
			// Rows whose first part is the literal "正在开奖" get an empty side text instead of
			// derived info.
			if(!tmpTOne[0].equals("正在开奖"))
			{
				int zuType = 0;
				int redSum = 0;
				
				TreeSet<Integer> tmpSet = new TreeSet<Integer>();
				
				// A non-numeric entry throws out of the loop, and zuType, redSum and extendInfo
				// keep whatever was built before it.
				try
				{
					if(!TextUtils.isEmpty(tmpTOne[0]))
					{
						String[] tmp = tmpTOne[0].split(",");
						if(tmp.length > 1)
						{
							// Starts at index 2, so only entries from the third onward are
							// compared. zuType rises once for each value already seen: 0 when all
							// are distinct, 1 for "7,7,3" and 2 for "7,7,7" in those places.
							for(int i = 2; i < tmp.length; ++i)
							{
								if(!TextUtils.isEmpty(tmp[i]))
								{
									if(tmpSet.contains(Integer.valueOf((tmp[i]))))
									{
										++zuType;
									}
									else
									{
										tmpSet.add(Integer.valueOf(tmp[i]));
									}
									// Only indexes 3 and 4 feed redSum and the size/parity text. A
									// value greater than 4 adds "大", otherwise "小"; an even value
									// adds "双", otherwise "单"; two spaces separate the pair. For
									// example, "1,2,3,4,5" gives "小双  大单" and redSum 9, because
									// index 2 counts for repeats but is not summed.
									if(3 == i)
									{
										redSum += Integer.valueOf(tmp[i]);
										if(Integer.valueOf(tmp[i]) > 4)
										{
											extendInfo += "大";
										}
										else
										{
											extendInfo += "小";
										}
										if((Integer.valueOf(tmp[i]) % 2) == 0)
										{
											extendInfo += "双";
										}
										else
										{
											extendInfo += "单";
										}
										extendInfo += "  ";
									}
									else if(4 == i)
									{
										redSum += Integer.valueOf(tmp[i]);
										if(Integer.valueOf(tmp[i]) > 4)
										{
											extendInfo += "大";
										}
										else
										{
											extendInfo += "小";
										}
										if((Integer.valueOf(tmp[i]) % 2) == 0)
										{
											extendInfo += "双";
										}
										else
										{
											extendInfo += "单";
										}
									}
								}
							}
						}
					}

				}
				catch(Exception e)
				{
					
				}
				
				// Picks the shown text. NULLINFO sets null, which TextView shows as empty. ZUINFO
				// maps zuType 0, 1 and 2 to the three labels and any other value to "".
				// DANSHUANGINFO keeps the size/parity text built above. HEZHIINFO shows "和值"
				// followed by redSum.
				switch(mExtendInfoType)
				{
				case NULLINFO:
					extendInfo = null;
					break;
				case ZUINFO:
				{
					switch(zuType)
					{
					case 0:
						extendInfo = "组六";
						break;
					case 1:
						extendInfo = "组三";
						break;
					case 2:
						extendInfo = "豹子";
						break;
					default:
						extendInfo = "";
						break;
					}
				}
					break;
				case DANSHUANGINFO:
					break;
				case HEZHIINFO:
					extendInfo = "和值" + redSum;
					break;
				default:
					extendInfo = "";
					break;
				}
			}
			else {
				extendInfo = "";
			}
			holder.extendInfo.setText(extendInfo);
		}
		
		// The last row gets the end divider drawable and others restore the cached background,
		// since this view may have been the last row before it was recycled.
		if(position == (mResults.size() - 1))
		{
			holder.divider.setBackgroundResource(R.drawable.dc_buycenter_inner_divider_end);
		}
		else
		{
			holder.divider.setBackgroundDrawable(holder.dividerBg);
		}
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views in its tag so findViewById runs only when a row is inflated.
	 */
	private class InnerViewHolder
	{
		TextView pid;
		TextView redBall;
		TextView extendInfo;
		View divider;
		android.graphics.drawable.Drawable dividerBg;
		ImageView rightBtn;
	}
	
	/**
	 * 扩展信息类型
	 */
	private enum EXTENDINFOTYPE
	{
		NULLINFO,		// 空扩展
		ZUINFO,			// 组选转换
		DANSHUANGINFO,	// 单双转换
		HEZHIINFO		// 和值
	}
}
