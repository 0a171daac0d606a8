/*
 * Shows lists of basketball matches grouped under string titles in an expandable list. resetData
 * copies the non-empty groups into mBasket, rebuilds mTitles from its keys in insertion order,
 * then notifies the list. Every position lookup goes through mTitles, so it must stay in step with
 * mBasket's keys. Group rows show the title, with a divider on the first group only. Child rows
 * bind one BasketData into a reused holder, set padding and score text from its numeric status,
 * and open the detail screen when tapped.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BasketData;
import com.lormevio.data.BasketMatchStatus;
import com.lormevio.interfaces.ScoreValidate;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.match.activity.BasketballDetailActivity;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BasketDoneAdapter extends BaseExpandableListAdapter
{
	/**
	 * Built from the default team-logo drawable and passed to every logo load in displayImage.
	 */
	private ImageOptions defaultOptions;
	private static final boolean DEBUG = false;
	private static final String TAG = "BasketDoneAdapter";
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	public static final int NORMAL_PADDING = 15;

	/**
	 * 直播比赛上面间距
	 */
	public static final int ONGOING_TOP_PADDING = 10;

	public static final int RECORD_ADD = 1;

	public static final int RECORD_REMOVE = 0;
	public static final int MAX_TEAM_NAME_LENGTH = 5;

	private ScoreValidate mSv;

	/**
	 * Insertion order of this LinkedHashMap fixes the group order, and mTitles copies its keys in
	 * that order.
	 */
	public LinkedHashMap<String, ArrayList<BasketData>> mBasket = new LinkedHashMap<String, ArrayList<BasketData>>();

	/**
	 * Maps group position to map key: position 0 is the first key inserted into mBasket.
	 */
	private ArrayList<String> mTitles = new ArrayList<String>();

	public BasketDoneAdapter(Context context, ScoreValidate sv)
	{
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mSv = sv;
		defaultOptions = ImageOptions.create(R.drawable.default_team_logo_lq, R.drawable.default_team_logo_lq);
	}

	/**
	 * A null argument is ignored and leaves the current data shown. Entries with a null key, a
	 * null list or an empty list are dropped. The kept lists are stored by reference, not copied.
	 * Titles are rebuilt before notifyDataSetChanged so the list never reads positions against
	 * stale keys.
	 */
	public void resetData(LinkedHashMap<String, ArrayList<BasketData>> basket)
	{
		if (basket != null)
		{
			mBasket.clear();
			for (Map.Entry<String, ArrayList<BasketData>> entry : basket.entrySet())
			{
				if (entry.getValue() != null && entry.getKey() != null && entry.getValue().size() > 0)
				{
					mBasket.put(entry.getKey(), entry.getValue());
				}
			}

			updateTitles();

			notifyDataSetChanged();
		}
	}
	private void updateTitles()
	{
		Set<String> keys = this.mBasket.keySet();
		this.mTitles.clear();
		this.mTitles.addAll(keys);
	}

	@Override
	public int getGroupCount()
	{
		return this.mBasket.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// mTitles.get runs before the guard below, so a group position past the end throws here.
		ArrayList<BasketData> datas = this.mBasket.get(mTitles.get(groupPosition));
		if (mTitles != null && mTitles.size() >= groupPosition && datas != null)
		{
			// An empty list reports one child so getChildView can show its empty-text row. A
			// missing list reports zero.
			return datas.size() == 0 ? 1 : datas.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		// groups are keyed by their title
		if (groupPosition < 0 || groupPosition >= mTitles.size())
		{
			return null;
		}
		// Returns the match list stored under that title, not the title text itself.
		return this.mBasket.get(mTitles.get(groupPosition));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Throws if the group's list is missing or childPosition is past its end.
		return this.mBasket.get(mTitles.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.item_basket_or_score_group, parent, false);
			GroupViewHolder holder = new GroupViewHolder();
			holder.title = (TextView) convertView.findViewById(com.lormevio.match.R.id.title);
			holder.titleHeadDivider = convertView.findViewById(R.id.title_head_divider);
			convertView.setTag(holder);
		}
		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		holder.title.setText(mTitles.get(groupPosition));
		// Only the first group shows the divider. The else branch is needed because a recycled
		// header may come from group 0.
		if (groupPosition == 0)
		{
			holder.titleHeadDivider.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.titleHeadDivider.setVisibility(View.GONE);
		}
		// Clears any click listener on the header row.
		convertView.setOnClickListener(null);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		ArrayList<BasketData> datas  = this.mBasket.get(mTitles.get(groupPosition));
		ChildViewHolder holder = null;
		if (convertView == null)
		{
			// Inflated with a null parent, so the row's own layout params come from the list when
			// it is attached.
			convertView = mLayoutInflater.inflate(R.layout.item_score_child, null);
			holder = new ChildViewHolder();
			holder.parent = (LinearLayout) convertView.findViewById(com.lormevio.match.R.id.parent);
			holder.idText = (TextView) convertView.findViewById(R.id.id);
			holder.leagueText = (TextView) convertView.findViewById(R.id.league);
			holder.hostName = (TextView) convertView.findViewById(R.id.host);
			holder.hostLogo = (ImageView) convertView.findViewById(R.id.hostlogo);
			holder.guestName = (TextView) convertView.findViewById(R.id.guest);
			holder.guestLogo = (ImageView) convertView.findViewById(R.id.guestlogo);
			holder.liveImage = (ImageView) convertView.findViewById(R.id.liveimage);
			holder.liveLogoImage = (ImageView) convertView.findViewById(R.id.live_logo_img);
			holder.liveList = (TextView) convertView.findViewById(R.id.livelist);
			holder.viewCount = (TextView) convertView.findViewById(R.id.viewcount);
			holder.matchTime = (TextView) convertView.findViewById(R.id.matchtime);
			holder.matchScore = (TextView) convertView.findViewById(R.id.matchscore);
			holder.matchAbnormal = (ImageView) convertView.findViewById(R.id.matchabnormal);
			holder.ongoingStatus = (LinearLayout) convertView.findViewById(R.id.ongoingstatus);
			holder.ongoingIndicator = (ImageView) convertView.findViewById(R.id.ongoingindicator);
			holder.ongoingScore = (TextView) convertView.findViewById(R.id.ongoingscore);
			holder.ongoingTime = (TextView) convertView.findViewById(R.id.ongoingtime);
			holder.focus = (ImageView) convertView.findViewById(R.id.focus);
			holder.focusArea = convertView.findViewById(R.id.focusarea);
			holder.emptyText = (TextView) convertView.findViewById(R.id.emptytext);
			holder.teamList = (LinearLayout) convertView.findViewById(R.id.teamlist);
			holder.animView = convertView.findViewById(R.id.animview);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below can capture it.
		final BasketData match;

		// With no matches, the empty-text message is shown and the match layout hidden. Both
		// branches set both views because rows are recycled.
		if (datas == null || datas.size() == 0)
		{
			holder.emptyText.setText("没有已完成的比赛呦!");
			holder.emptyText.setVisibility(View.VISIBLE);
			holder.parent.setVisibility(View.GONE);
			match = null;
		}
		else
		{
			holder.emptyText.setVisibility(View.GONE);
			holder.parent.setVisibility(View.VISIBLE);
			match = datas.get(childPosition);
		}

		if (match != null)
		{

			// An empty status counts as 0, not started. A non-numeric value makes Integer.valueOf
			// throw NumberFormatException.
			updatePadding(BasketMatchStatus.getMatchStatus(TextUtils.isEmpty(match.getStatus()) ? 0 : Integer.valueOf(match.getStatus())), holder);
			String hometeam = match.getHomeName();
			String guestteam = match.getGuestName();

			// The home team's name and logo go into the guest-side views, and the guest team's go
			// into the host-side views. Names are cut to MAX_TEAM_NAME_LENGTH characters.
			holder.guestName.setText(Utility.truncate(hometeam, MAX_TEAM_NAME_LENGTH));
			holder.hostName.setText(Utility.truncate(guestteam, MAX_TEAM_NAME_LENGTH));

			// The full-name values are passed to displayImage as image URLs.
			String HomeTeamLogo = match.getHomeFullName();
			String GuestTeamLogo = match.getGuestFullName();

			displayImage(holder.guestLogo, HomeTeamLogo);
			displayImage(holder.hostLogo, GuestTeamLogo);

			holder.idText.setText(match.getJcNumber());
			holder.leagueText.setText(match.getMatchNo());

			String logs = match.getVisits();
			// The value "-1" shows a dash before the viewer suffix. Any other value is
			// concatenated as is, so a null prints as "null".
			if ("-1".equals(logs))
			{
				holder.viewCount.setText("-人在看");
			}
			else
			{
				holder.viewCount.setText(logs + "人在看");
			}

			String live = match.getLive();
			// An empty value or the literal string "null" hides both live views.
			if (TextUtils.isEmpty(live) || "null".equals(live))
			{
				holder.liveLogoImage.setVisibility(View.GONE);
				holder.liveList.setVisibility(View.GONE);
			}
			else
			{
				holder.liveLogoImage.setVisibility(View.VISIBLE);
				holder.liveList.setVisibility(View.VISIBLE);
				holder.liveList.setText(live);
			}


			// The focus icon is always hidden in this list.
			holder.focus.setVisibility(View.GONE);

			updateScore(holder, match);

			// Logs an analytics event, then starts the basketball detail screen built from this
			// match's zone, expect, sort and match id.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (match != null)
					{
						AnalyticsHelper.onEvent(mContext, "yiwanshaijishibifen_erjiyemian");
						Intent intent = BasketballDetailActivity.getStartIntent(mContext, match.getZoneId(), match.getExpect(),
								match.getSort(), match.getMatchId(), true, 0);
						mContext.startActivity(intent);
					}
				}
			});
		}
		else
		{
			// Clears the listener so a recycled row does not keep a previous match's click target.
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	private void displayImage(ImageView imageView, String url)
	{
		ImageLoaderUtil.loadImage(imageView, url, defaultOptions);
	}


	/**
	 * Acts only on the 完赛 and 完赛1 statuses, and leaves the views untouched for any other status. A
	 * recycled row therefore keeps whatever those views showed before. A non-numeric status throws
	 * NumberFormatException at the valueOf call.
	 */
	private void updateScore(ChildViewHolder holder, BasketData match)
	{
		String matchStatus = match.getStatus();
		String homescore = match.getHomeScore();
		String guestscore = match.getGuestScore();
		if (!TextUtils.isEmpty(matchStatus))
		{

			int iMatchStatus=Integer.valueOf(matchStatus);
			BasketMatchStatus status = BasketMatchStatus.getMatchStatus(iMatchStatus);
			switch (status)
			{
				case 完赛:
				case 完赛1:
					holder.ongoingStatus.setVisibility(View.GONE);
					holder.matchAbnormal.setVisibility(View.GONE);
					holder.matchScore.setVisibility(View.GONE);
					holder.matchTime.setVisibility(View.VISIBLE);
					// Sets the text colour to opaque black (ARGB).
					holder.matchTime.setTextColor(0XFF000000);
					// The score shows as guest then home: guestscore "98" and homescore "102" give
					// "98 - 102". If either score is empty or the string "null", the match time is
					// shown instead.
					if (!TextUtils.isEmpty(guestscore) && !TextUtils.isEmpty(homescore))
					{
						if (!"null".equals(guestscore) && !"null".equals(homescore))
						{
							holder.matchTime.setText(guestscore + " - " + homescore);
						}
						else
						{
							holder.matchTime.setText(match.getMatchTime());
						}
					}
					else
					{
						holder.matchTime.setText(match.getMatchTime());
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The listed finished, not-started and postponed statuses get NORMAL_PADDING (15 dp) at top
	 * and bottom. The listed in-play, break and overtime statuses get ONGOING_TOP_PADDING (10 dp).
	 * Both are converted to pixels with dip2px. Any other status keeps the padding the recycled
	 * row already had.
	 */
	private void updatePadding(BasketMatchStatus refreshStatus, ChildViewHolder holder)
	{
		switch (refreshStatus)
		{
			case 完赛:
			case 完赛1:
			case 未开赛:
			case 延期:
				holder.teamList.setPadding(0, Utility.dip2px(mContext, NORMAL_PADDING), 0,
						Utility.dip2px(mContext, NORMAL_PADDING));
				break;
			case 进行1:
			case 进行2:
			case 进行3:
			case 进行4:
			case 暂停:
			case 第1节结束:
			case 中场:
			case 第3节结束:
			case 加时1:
			case 加时2:
			case 加时:
				holder.teamList.setPadding(0, Utility.dip2px(mContext, ONGOING_TOP_PADDING), 0,
						Utility.dip2px(mContext, ONGOING_TOP_PADDING));
				break;

			default:
				break;

		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	/**
	 * Holds the child row's views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ChildViewHolder
	{

		TextView idText;
		TextView leagueText;
		TextView hostName;
		ImageView hostLogo;
		TextView guestName;
		ImageView guestLogo;
		TextView liveList;
		ImageView liveImage;
		ImageView liveLogoImage;
		TextView viewCount;
		TextView matchTime;
		TextView matchScore;
		ImageView matchAbnormal;
		LinearLayout ongoingStatus;
		TextView ongoingScore;
		TextView ongoingTime;
		ImageView ongoingIndicator;
		ImageView focus;
		View focusArea;
		LinearLayout parent;
		TextView emptyText;
		LinearLayout teamList;
		View animView;
	}

	/**
	 * Holds the group header's title and the divider that only the first group shows.
	 */
	private class GroupViewHolder
	{

		TextView title;
		View titleHeadDivider;
	}

}
