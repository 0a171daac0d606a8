/*
 * Requests the detail of one draw and collects it into a single update message for the result
 * detail adapter. parseBody fills pool, game, sale and node info from the rows element and adds
 * per-match rows only for games 80 and 81. It sends the collected data with code 176 at the end of
 * the document.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.adapters.LotteryResultDetailAdapter;
import com.lormevio.data.SafeTextBean;
import com.lormevio.data.SaleInfoData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 开奖结果详细请求任务
 * 
 */
public class ResultDetailTask extends BaseErrorRunnable {
	private String gameId;
	private String playId;
	/**
	 * Used both as the update's position and as the detail status.
	 */
	private int poolType;

	public ResultDetailTask(Context context, Handler handler,
			String accesstoken, String gid, String pid, int poolType) {
		super(context, handler, accesstoken);
		this.gameId = gid;
		this.playId = pid;
		this.poolType = poolType;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();

		params.add(new BasicNameValuePair("gid", gameId));
		params.add(new BasicNameValuePair("pid", playId));
		HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		return entity;
	}

	@Override
	protected void parseBody(XmlPullParser parser, String respCode, String desc)
			throws XmlPullParserException, IOException {
		super.parseBody(parser, respCode, desc);
		int eventType = parser.getEventType();
		LotteryResultDetailAdapter.UpdateMessage data = new LotteryResultDetailAdapter.UpdateMessage();
		data.detail = new SaleInfoData();
		data.position = poolType;
		// Only games "80" and "81" get a match list, with initial capacity 14, and only they set
		// loaded, which gates row parsing below.
		if ("80".equals(gameId) || "81".equals(gameId)) {
			data.loaded = true;
			data.matchList = new ArrayList<SafeTextBean>(14);
		}
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Reaching a Resp start tag sends the data filled so far with code 2 and returns,
				// so code 176 is not sent on that path.
				if ("Resp".equals(tag)) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = data;
					getHandler().sendMessage(msg);
					return;
				} else if ("rows".equals(tag)) {
					data.detail.setPoolInfo(parser.getAttributeValue(null,
							"gpool"));
					data.detail.setGameInfo(parser.getAttributeValue(null,
							"ginfo"));
					data.detail.setSaleInfo(parser.getAttributeValue(null,
							"gsale"));
					data.detail.setNodeInfo(parser.getAttributeValue(null,
							"ninfo"));
					// A rows element marks the detail as on sale and sets its status to poolType.
					data.detail.setOnSale(true);
					data.detail.setStatus(poolType);
				} else if (data.loaded && "row".equals(tag)) {
					SafeTextBean bean = new SafeTextBean();
					bean.setCode(parser.getAttributeValue(null, "hn"));
					bean.setName(parser.getAttributeValue(null, "vn"));
					bean.setDate(parser.getAttributeValue(null, "hs"));
					bean.setTryCode(parser.getAttributeValue(null, "vs"));
					bean.setExtra(parser.getAttributeValue(null, "result"));
					data.matchList.add(bean);
				}

				break;
			}
			eventType = parser.next();
		}
		// Reached only when no Resp start tag appeared during the walk.
		Message message = Message.obtain();
		message.obj = data;
		message.what = 176;
		getHandler().sendMessage(message);
	}
}
