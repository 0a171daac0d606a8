/*
 * Requests one item identified by gid, hid and state, and parses the XML reply into a single
 * HemaiDetailInfo plus a list of InfoBundle entries. parseBody scans start tags until the end of
 * the document. A row element fills most detail fields, qcode and jindu add further fields to the
 * same object, and each myjoin element becomes one InfoBundle. Both results are packed into a
 * two-element array and sent in one handler message after the scan.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.HemaiDetailInfo;
import com.lormevio.data.InfoBundle;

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

public class HemaiDetailRequest extends ApiRequest {

	/**
	 * The three values are fixed at construction and posted on every buildEntity call; hid is also
	 * copied into the parsed detail.
	 */
	private String gid;
	private String hid;
	private String state;

	public HemaiDetailRequest(Context context, Handler handler, String url, String gid, String hid, String state) {
		super(context, handler, url);
		this.gid = gid;
		this.hid = hid;
		this.state = state;
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> paramList = getParams();
		// These are added after the base parameters from getParams, in the order state, gid, hid.
		paramList.add(new BasicNameValuePair("state", state));
		paramList.add(new BasicNameValuePair("gid", gid));
		paramList.add(new BasicNameValuePair("hid", hid));
		return new UrlEncodedFormEntity(paramList, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser xmlPullParser, String namespace, String name) throws XmlPullParserException, IOException {
		super.parseBody(xmlPullParser, namespace, name);
		int event = xmlPullParser.getEventType();
		String tag;
		Object[] result = new Object[2];
		HemaiDetailInfo detail = new HemaiDetailInfo();
		List<InfoBundle> bundleList = new ArrayList<InfoBundle>();
		// The id comes from the request, not the reply, so it is set even when the XML has no row
		// element.
		detail.setHemaiId(this.hid);
		// Event 1 is END_DOCUMENT and event 2 is START_TAG; all other events are skipped.
		while (1 != event) {
			tag = xmlPullParser.getName();
			switch (event) {
				case 2:
					// Every row element writes into the same detail object, so if a reply held
					// several rows, the last one would win. An attribute absent from that row
					// makes getAttributeValue return null, and that null overwrites the earlier
					// value.
					if ("row".equals(tag)) {
						// Many setters hold attributes whose names differ from the setter, for
						// example mulity goes to setTitle and award to setSubtitle; receivers must
						// rely on these pairings.
						detail.setIssue(xmlPullParser.getAttributeValue(null, "pid"));
						detail.setEndTime(xmlPullParser.getAttributeValue(null, "etime"));
						detail.setCommission(xmlPullParser.getAttributeValue(null, "wrate"));
						detail.setGuarantee(xmlPullParser.getAttributeValue(null, "pnum"));
						detail.setState(xmlPullParser.getAttributeValue(null, "istate"));
						detail.setCodes(xmlPullParser.getAttributeValue(null, "ccodes"));
						detail.setSlogan(xmlPullParser.getAttributeValue(null, "cdesc"));
						detail.setName(xmlPullParser.getAttributeValue(null, "cnickid"));
						detail.setLevel(xmlPullParser.getAttributeValue(null, "aunum"));
						detail.setProgress(xmlPullParser.getAttributeValue(null, "jindu"));
						detail.setTotalMoney(xmlPullParser.getAttributeValue(null, "tmoney"));
						detail.setFollowCount(xmlPullParser.getAttributeValue(null, "views"));
						detail.setRemain(xmlPullParser.getAttributeValue(null, "lnum"));
						detail.setOpen(xmlPullParser.getAttributeValue(null, "iopen"));
						detail.setReturnMoney(xmlPullParser.getAttributeValue(null, "return"));
						detail.setRefundMoney(xmlPullParser.getAttributeValue(null, "rmoney"));
						detail.setCommissionMoney(xmlPullParser.getAttributeValue(null, "owins"));
						detail.setRedPacket(xmlPullParser.getAttributeValue(null, "rpmoney"));
						detail.setHanRedPacket(xmlPullParser.getAttributeValue(null, "rprgmoney"));
						detail.setCast(xmlPullParser.getAttributeValue(null, "cast"));
						detail.setTicket(xmlPullParser.getAttributeValue(null, "tax"));
						detail.setMatchCount(xmlPullParser.getAttributeValue(null, "btime"));
						detail.setBonus(xmlPullParser.getAttributeValue(null, "avg"));
						detail.setPrize(xmlPullParser.getAttributeValue(null, "wininfostr"));
						detail.setRemark(xmlPullParser.getAttributeValue(null, "rnickid"));
						detail.setSource(xmlPullParser.getAttributeValue(null, "source"));
						detail.setSubtitle(xmlPullParser.getAttributeValue(null, "award"));
						detail.setTitle(xmlPullParser.getAttributeValue(null, "mulity"));
					} else if ("myjoin".equals(tag)) {
						// One InfoBundle is created per myjoin element, kept in document order.
						InfoBundle infoBundle = new InfoBundle();
						infoBundle.setTitle(xmlPullParser.getAttributeValue(null, "nickid"));
						infoBundle.setSubtitle(xmlPullParser.getAttributeValue(null, "bmoney"));
						infoBundle.setContent(xmlPullParser.getAttributeValue(null, "buydate"));
						infoBundle.setRemark(xmlPullParser.getAttributeValue(null, "rmoney"));
						infoBundle.setCode(xmlPullParser.getAttributeValue(null, "rpmoney"));
						bundleList.add(infoBundle);
					} else if ("qcode".equals(tag)) {
						detail.setDrawCount(xmlPullParser.getAttributeValue(null, "acode"));
					} else if ("jindu".equals(tag)) {
						detail.setStatus(xmlPullParser.getAttributeValue(null, "node"));
						detail.setMode(xmlPullParser.getAttributeValue(null, "percent"));
						detail.setExtraInfo(xmlPullParser.getAttributeValue(null, "paint"));
						detail.setPlayType(xmlPullParser.getAttributeValue(null, "kjtime"));
					}
					break;
				default:
					break;
			}
			event = xmlPullParser.next();
		}
		// Receivers read the array by position: index 0 is the List of InfoBundle and index 1 is
		// the HemaiDetailInfo. The what 23 message is sent even when no tag matched.
		result[0] = bundleList;
		result[1] = detail;
		Message message = Message.obtain();
		message.what = 23;
		message.obj = result;
		getHandler().sendMessage(message);
	}
}
