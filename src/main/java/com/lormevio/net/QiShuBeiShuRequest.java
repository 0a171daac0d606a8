/*
 * Reads per-lottery issue and multiple limits from the Resp reply of a POST that carries
 * caller-supplied extra pairs, and stores them. parseBody starts on the root tag handed over by
 * ApiRequest, stops when the Resp code is not "0", and otherwise walks the rest of the document:
 * BS and QS tags pick the kind, lottery tags pick gid and version, and each item tag becomes a
 * BeiShuLimit. The list is saved through LotteryQiShuBeiShuControl, and message 162 is sent only
 * when the list is non-empty and buildDebunkSql succeeds.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.BeiShuLimit;
import com.lormevio.database.LotteryQiShuBeiShuControl;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QiShuBeiShuRequest extends ApiRequest {

public QiShuBeiShuRequest(Context context, Handler handler, String url, HashMap<String, String> extraParams) {
		super(context, handler, url, extraParams);
	}

@Override
protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
	// Items before any BS or QS tag count as BS.
	String qs_or_bs = "BS";
	ArrayList<BeiShuLimit> result = new ArrayList<BeiShuLimit>();
	String gid = ""; // gid实际上是lotteryid
	// An empty ver fails to parse, so items before any lottery tag get gid "" and version 100.
	String ver = "";
	// The parser arrives on the root start tag, so the first pass sees Resp when the root is Resp.
	int event = parser.getEventType();
	while(event != XmlPullParser.END_DOCUMENT) {
		switch (event) {
		case XmlPullParser.START_TAG:
			String name = parser.getName();
			if("Resp".equals(name)) {
				// Any code other than "0", including null, ends parsing with nothing saved and no
				// message.
				if(!"0".equals(code)) {
					Logger2.debug("GetLotteryQSBSControl", "返回有误！");
					return;
				}
			} else if("BS".equals(name)) {
				qs_or_bs = "BS";
			} else if("QS".equals(name)) {
				qs_or_bs = "QS";
			} else if("nomal".equals(name)) {
				gid = "nomal";
				ver = parser.getAttributeValue(null, "ver");
			}else if("SSQ".equals(name)) {
				gid = "SSQ";
				ver = parser.getAttributeValue(null, "ver");
			} else if("DLT".equals(name)) {
				gid = "DLT";
				ver = parser.getAttributeValue(null, "ver");
			} else if("FC3D".equals(name)) {
				gid = "FC3D";
				ver = parser.getAttributeValue(null, "ver");
			} else if("PL3".equals(name)) {
				gid = "PL3";
				ver = parser.getAttributeValue(null, "ver");
			} else if("PL5".equals(name)) {
				gid = "PL5";
				ver = parser.getAttributeValue(null, "ver");	
			} else if("QXC".equals(name)) {
				gid = "QXC";
				ver = parser.getAttributeValue(null, "ver");
			} else if("QLC".equals(name)) {
				gid = "QLC";
				ver = parser.getAttributeValue(null, "ver");
			} else if("_11X5".equals(name)) {
				gid = "_11X5";
				ver = parser.getAttributeValue(null, "ver");				
			} else if("_11YDJ".equals(name)) {
				gid = "_11YDJ";
				ver = parser.getAttributeValue(null, "ver");				
			} else if("H11X5".equals(name)) {
				gid = "H11X5";
				ver = parser.getAttributeValue(null, "ver");				
			} else if("HB11X5".equals(name)) {
				gid = "HB11X5";
				ver = parser.getAttributeValue(null, "ver");				
			} else if("GD11X5".equals(name)) {
				gid = "GD11X5";
				ver = parser.getAttributeValue(null, "ver");
			} else if("SSC".equals(name)) {
				gid = "SSC";
				ver = parser.getAttributeValue(null, "ver");
			} else if("K3".equals(name)) {
				gid = "K3";
				ver = parser.getAttributeValue(null, "ver");
			} else if("XK3".equals(name)) {
				gid = "XK3";
				ver = parser.getAttributeValue(null, "ver");
			} else if("FCK3".equals(name)) {
				gid = "FCK3";
				ver = parser.getAttributeValue(null, "ver");
			} else if("JSK3".equals(name)) {
				gid = "JSK3";
				ver = parser.getAttributeValue(null, "ver");
			} else if("KLPK3".equals(name)) {
				gid = "KLPK3";
				ver = parser.getAttributeValue(null, "ver");
			}else if("JCZQ".equals(name)) {
				gid = "JCZQ";
				ver = parser.getAttributeValue(null, "ver");
			}else if("JCZQDG".equals(name)) {
				gid = "JCZQDG";
				ver = parser.getAttributeValue(null, "ver");
			} else if("JCLQ".equals(name)) {
				gid = "JCLQ";
				ver = parser.getAttributeValue(null, "ver");
			} else if("JCLQDG".equals(name)) {
				gid = "JCLQDG";
				ver = parser.getAttributeValue(null, "ver");
			} else if("ZQDC".equals(name)) {
				gid = "ZQDC";
				ver = parser.getAttributeValue(null, "ver");
			} else if("RX9".equals(name)) {
				gid = "RX9";
				ver = parser.getAttributeValue(null, "ver");
			} else if("SFC".equals(name)) {
				gid = "SFC";
				ver = parser.getAttributeValue(null, "ver");
			} else if("SFGG".equals(name)) {
				gid = "SFGG";
				ver = parser.getAttributeValue(null, "ver");
			} else if("item".equals(name)) {
				String type = parser.getAttributeValue(null, "type");
				String min = parser.getAttributeValue(null, "min");
				String max = parser.getAttributeValue(null, "max");
				String def = parser.getAttributeValue(null, "default");
				// The id joins gid, kind and type, e.g. gid SSQ in a QS section with type 2 gives
				// "SSQQS2".
				String id = gid + qs_or_bs + type;
				int ver_i = 100;
				try {
					// A missing or non-numeric ver throws NumberFormatException, which leaves
					// ver_i at 100.
					ver_i = Integer.valueOf(ver);
				} catch (NumberFormatException e) {
					Logger2.error("GetLotteryQSBSControl", "彩种的期数倍数的ver 版本有问题");
				}
				result.add(new BeiShuLimit(gid, qs_or_bs, id, ver_i, type, min, max, def));
			}
			break;
		default:
			break;
		}
		event = parser.next();
	}
	// 开始将数据保存到数据库中！
	Logger2.error("GetLotteryQSBSControl", result.toString());
	// The message targets the request's handler but is sent only after a successful save.
	Message msg = Message.obtain(getHandler());
	if(result.size() > 0) {
		LotteryQiShuBeiShuControl control = LotteryQiShuBeiShuControl.getInstance(getContext2());
		// upsertAll runs only when buildDebunkSql returns true; otherwise the limits are logged as
		// not saved.
		if(!control.buildDebunkSql()) {
			Logger2.error("GetLotteryQSBSControl", "没有保存限制期数倍数限制到数据库！！！");
		} else {
			control.upsertAll(result);
			msg.what = 162;
			msg.obj = "save update qibeishu success!";
			getHandler().sendMessage(msg);
		}
	}
}
}
