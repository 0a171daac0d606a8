/*
 * Loads one page of a chase order's detail and reports it through the handler as several messages.
 * buildEntity sends the ticket id, game id, flag, a fixed page size of 10 and the page number.
 * parseBody walks the XML only when code is "0". In that case the rows tag posts paging stats
 * straight away, each titlerow fills one shared summary object and posts it, and row tags collect
 * into a list. That list is posted at the end under a code chosen by isLastPage and flag. Any
 * other code skips parsing and posts message 24 with the description and code.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.LotteryStats;
import com.lormevio.data.ZhuihaoItemDetailInfo;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 我的追号订单详情
 * 
 */
public class ZhuiHaoDetailParser extends BaseErrorRunnable {

	private String ticketId;// 追号ID
	private String gameId;// 彩种
	private String pageNum;
	/**
	 * Chooses the final message: 57 or 80 by flag on the last page, 56 otherwise.
	 */
	private boolean isLastPage;// 是否是最后一页
	/**
	 * Sent to the server as flag and read again in parseBody, where "44" and "45" pick different
	 * message codes for the stats and for the last-page list.
	 */
	private String flag;
	/**
	 * Not sent; it is copied into every row and title object through setTotalMoney.
	 */
	private String ownerId;

	public ZhuiHaoDetailParser(Context context, Handler handler,
			String runnableName, String gameId, String ticketId,
			String pageNum, boolean isLastPage, String flag, String ownerId) {
		super(context, handler, runnableName);
		this.gameId = gameId;
		this.ticketId = ticketId;
		this.pageNum = pageNum;
		this.isLastPage = isLastPage;
		this.flag = flag;
		this.ownerId = ownerId;

	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<BasicNameValuePair> list = getParams();
		BasicNameValuePair param_temp = new BasicNameValuePair("tid", ticketId);
		list.add(param_temp);
		 param_temp = new BasicNameValuePair("gid",
				gameId);
		list.add(param_temp);
		param_temp = new BasicNameValuePair("flag", flag);
		list.add(param_temp);
		// Page size is fixed at 10 regardless of the caller.
		param_temp = new BasicNameValuePair("ps", "10");
		list.add(param_temp);
		param_temp = new BasicNameValuePair("pn", pageNum + "");
		list.add(param_temp);
		Logger2.log("DoGetZhItemDetailRunnable", "list : " + list.toString());
		UrlEncodedFormEntity entity = null;
		entity = new UrlEncodedFormEntity(list, "UTF-8");
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser pullParser, String code, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(pullParser, code, desc);
		// A null, empty or non-"0" code goes to the else branch at the end, so the parser is never
		// advanced in that case.
		if (!TextUtils.isEmpty(code) && "0".equals(code)) {

			int eventType = pullParser.getEventType();
			String elementName = "";
			ArrayList<ZhuihaoItemDetailInfo> listInfo = new ArrayList<ZhuihaoItemDetailInfo>();
			ZhuihaoItemDetailInfo titleZhuihaoItemDetailInfo = new ZhuihaoItemDetailInfo();
			LotteryStats lotteryStats = new LotteryStats();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				elementName = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("row".equals(elementName)) {
						Logger2.log("DoGetZhItemDetailRunnable",
								"current type name=" + elementName);
						ZhuihaoItemDetailInfo info = new ZhuihaoItemDetailInfo();
						// Each row copies its attributes into a fresh object; istate is stored
						// twice, as CurrentState and as State, and cwininfo feeds ZhongjiangInfo.
						info.setBianHao(pullParser.getAttributeValue(null,
								"czhid"));
						info.setCodes(pullParser
								.getAttributeValue(null, "ccodes"));
						info.setCurrentQi(pullParser.getAttributeValue(null,
								"cperiodid"));
						info.setCurrentDate(pullParser.getAttributeValue(null,
								"ccastdate"));
						info.setStartDate(pullParser.getAttributeValue(null,
								"cadddate"));
						info.setCurrentMoney(pullParser.getAttributeValue(null,
								"icmoney"));
						info.setKaijiangNum(pullParser.getAttributeValue(null,
								"awardcode"));
						info.setZhongjiangInfo(pullParser.getAttributeValue(
								null, "cwininfo"));
						info.setJiangjin(pullParser.getAttributeValue(null,
								"itax"));
						info.setTotalMoney(ownerId);

						info.setCurrentState(pullParser.getAttributeValue(null,
								"istate"));
						info.setJiesuanState(pullParser.getAttributeValue(null,
								"ijiesuan"));

						info.setState(pullParser
								.getAttributeValue(null, "istate"));
						info.setIsReturn(pullParser.getAttributeValue(null,
								"isreturn"));
						info.setZhongjiangStop(pullParser.getAttributeValue(
								null, "izhflag"));

						info.setZhuihaoType(pullParser.getAttributeValue(null,
								"zhtype"));
						info.setSelectType(pullParser.getAttributeValue(null,
								"seltype"));

						info.setSource(pullParser
								.getAttributeValue(null, "source"));
						Logger2.log("DoGetZhItemDetailRunnable",
								"source:"
										+ pullParser.getAttributeValue(null,
												"source"));

						listInfo.add(info);
					} else if ("rows".equals(elementName)) {

						// The paging attributes map onto LotteryStats fields as follows: tp to
						// TotalCount, tr to OkCount, ps to SkipCount, pn to FailCount, yzqc to
						// Label, total to Tag and isnext to Note.
						lotteryStats.setTotalCount(pullParser
								.getAttributeValue(null, "tp"));
						lotteryStats.setOkCount(pullParser.getAttributeValue(
								null, "tr"));
						lotteryStats.setSkipCount(pullParser.getAttributeValue(
								null, "ps"));
						lotteryStats.setFailCount(pullParser.getAttributeValue(
								null, "pn"));
						lotteryStats.setLabel(pullParser.getAttributeValue(
								null, "yzqc"));
						lotteryStats.setTag(pullParser.getAttributeValue(null,
								"total"));
						lotteryStats.setNote(pullParser.getAttributeValue(null,
								"isnext"));

						{
							Message message = Message.obtain();
							// This message goes out as soon as the rows tag is read, so it arrives
							// before the row list posted after the loop.
							if (flag.equals("44")) {
								message.what = 58;
							} else if (flag.equals("45")) {
								message.what = 81;
							}
							message.obj = lotteryStats;
							getHandler().sendMessage(message);
						}
					} else if ("titlerow".equals(elementName)) {
						Logger2.log("DoGetZhItemDetailRunnable",
								"current type name=" + elementName);
						// the title row fills one shared object for the whole response
						ZhuihaoItemDetailInfo info = titleZhuihaoItemDetailInfo;
						info.setBianHao(pullParser.getAttributeValue(null,
								"czhid"));
						info.setCodes(pullParser
								.getAttributeValue(null, "ccodes"));
						info.setCurrentQi(pullParser.getAttributeValue(null,
								"cperiodid"));
						info.setCurrentDate(pullParser.getAttributeValue(null,
								"ccastdate"));
						info.setStartDate(pullParser.getAttributeValue(null,
								"cadddate"));
						info.setCurrentMoney(pullParser.getAttributeValue(null,
								"icmoney"));
						info.setKaijiangNum(pullParser.getAttributeValue(null,
								"awardcode"));
						// Unlike row, the title takes its win text from cwintitleinfo.
						info.setZhongjiangInfo(pullParser.getAttributeValue(
								null, "cwintitleinfo"));
						info.setJiangjin(pullParser.getAttributeValue(null,
								"itax"));
						info.setTotalMoney(ownerId);

						info.setCurrentState(pullParser.getAttributeValue(null,
								"istate"));
						info.setJiesuanState(pullParser.getAttributeValue(null,
								"ijiesuan"));

						info.setState(pullParser
								.getAttributeValue(null, "istate"));
						info.setIsReturn(pullParser.getAttributeValue(null,
								"isreturn"));

						info.setZhongjiangStop(pullParser.getAttributeValue(
								null, "izhflag"));

						info.setZhuihaoType(pullParser.getAttributeValue(null,
								"zhtype"));
						info.setSelectType(pullParser.getAttributeValue(null,
								"seltype"));

						info.setSource(pullParser
								.getAttributeValue(null, "source"));

						// reason, not istate, drives the readable chase state set on the title.
						String zhuihaoState = pullParser.getAttributeValue(
								null, "reason");
						Message message = Message.obtain();
						message.what = 3;

						/*
						 * 追号状态: 0进行中 1已完成 2中奖停止 3用户手动停止
						 */
						Logger2.log("DoGetZhItemDetailRunnable", "zhuihaostate:"
								+ zhuihaoState);
						// A missing reason, or a value outside 0 to 3, leaves ZhuihaoState
						// untouched; for example, reason "2" stores 中奖停止.
						if (!TextUtils.isEmpty(zhuihaoState)) {
							String recordState = null;
							if ("0".equals(zhuihaoState)) {
								recordState = "进行中";
							} else if ("1".equals(zhuihaoState)) {
								recordState = "已完成";
							} else if ("2".equals(zhuihaoState)) {
								recordState = "中奖停止";
							} else if ("3".equals(zhuihaoState)) {
								recordState = "用户手动停止";
							}
							if (!TextUtils.isEmpty(recordState)) {
								info.setZhuihaoState(recordState);
							}
						}
						{
							// The title is posted as message 3 whether or not a state label was
							// set.
							message.obj = info;
							getHandler().sendMessage(message);
						}

					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = pullParser.next();
			}
			// The list is posted even when empty. With flag "44" and isLastPage true the code is
			// 57; with isLastPage false it is 56 for any flag.
			if (isLastPage) {
				Message message = Message.obtain();
				message.obj = listInfo;
				if (flag.equals("44")) {
					message.what = 57;
				} else if (flag.equals("45")) {
					message.what = 80;
				}
				getHandler().sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = 56;
				message.obj = listInfo;
				getHandler().sendMessage(message);
			}

		} else {
			Message message = Message.obtain();
			message.what = 24;
			// Description and code are joined by a space; for example, desc "busy" and code "9"
			// give "busy 9".
			message.obj = desc + " " + code;
			getHandler().sendMessage(message);
		}

	}

}
