/*
 * Builds a form-encoded request that asks either for one page of coupon rows or for one packet by
 * its id, then parses the XML reply and reports to the Handler. A non-null couponPacketId selects
 * packet mode in both buildEntity and parseBody; otherwise list type, state and page number shape
 * the request. While parsing, each row element becomes a RedPacket2, and nested condition elements
 * add fields to the row most recently started. The rows element sends paging counts, and a final
 * message carries either the list or the Resp code and description.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.RecordCount;
import com.lormevio.data.RedPacket2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CouponPageRequest extends ApiRequest {
	/**
	 * Kept as a field so that condition elements, which arrive after their row's start tag, can
	 * write into the same object before its end tag adds it to the list.
	 */
	private RedPacket2 currentCoupon;
	private int requestTag;
	private boolean isReload;
	private int listType;
	private int state;
	private int pageNo;
	private String couponPacketId;
	private Context appContext;
	
	/**
	 * List-mode constructor; couponPacketId stays null, so buildEntity and parseBody both take
	 * their list branches.
	 */
	public CouponPageRequest(Context context, Handler handler, String url,
			int requestTag, int listType, int state, int pageNo, boolean isReload) {
		super(context, handler, url);
		this.pageNo = pageNo;
		this.requestTag = requestTag;
		this.isReload = isReload;
		this.listType = listType;
		this.state = state;
		appContext = context;
	}

	/**
	 * Packet-mode constructor; the list fields keep their defaults (0 and false), and a non-null
	 * id is what switches both methods to packet mode, while a null id falls back to list mode.
	 */
	public CouponPageRequest(Context context, Handler handler, String url, String couponPacketId) {
		super(context, handler, url);
		this.couponPacketId = couponPacketId;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		// Packet mode sends only cupacketid on top of the base parameters from getParams.
		if (couponPacketId != null) {
			params.add(new BasicNameValuePair("cupacketid", "" + couponPacketId));
		} else {
			// List type 2 sends mtype=1 in place of flag and istate, so state is not sent; for
			// example listType 1, state 0, pageNo 3 gives pn=3, ps=10, flag=1, istate=0.
			if (listType == 2) {
				params.add(new BasicNameValuePair("pn", "" + pageNo));
				params.add(new BasicNameValuePair("ps", "10"));
				params.add(new BasicNameValuePair("mtype", "1"));
			} else {
				params.add(new BasicNameValuePair("pn", "" + pageNo));
				params.add(new BasicNameValuePair("ps", "10"));
				params.add(new BasicNameValuePair("flag", "" + listType));
				params.add(new BasicNameValuePair("istate", "" + state));
			}
		}
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser pull, String resultCode,
			String resultMsg) throws XmlPullParserException, IOException {
		super.parseBody(pull, resultCode, resultMsg);
		
		ArrayList<RedPacket2> coupons = new ArrayList<RedPacket2>();
		int eventType = pull.getEventType();
		String resCode = null;
		String resDesc = null;
		// Walks events from the parser's current position to the end of the document; only start
		// and end tags are acted on.
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String name = pull.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("row".equals(name)) {
					// Attribute values are stored as raw strings, so any attribute missing from
					// the row leaves its field null.
					currentCoupon = new RedPacket2();
					String rec = pull.getAttributeValue(null, "rec");
					String cdeAddDate = pull.getAttributeValue(null, "cdeaddate");
					String cAddDate = pull.getAttributeValue(null, "cadddate");
					String crpName = pull.getAttributeValue(null, "crpname");
					String imoney = pull.getAttributeValue(null, "imoney");
					String irmoney = pull.getAttributeValue(null, "irmoney");
					String rcMemo = pull.getAttributeValue(null, "rcmemo");
					String rid2 = pull.getAttributeValue(null, "rid");
					
					currentCoupon.setRecId(rec);
					currentCoupon.setAddTime(cAddDate);
					currentCoupon.setEndDate(cdeAddDate);
					currentCoupon.setCrpname(crpName);
					currentCoupon.setImoney(imoney);
					currentCoupon.setIrmoney(irmoney);
					currentCoupon.setRcMemo(rcMemo);
					currentCoupon.setShareMemo(rid2);
					
					String rpName = pull.getAttributeValue(null, "rpname");
					String rpId = pull.getAttributeValue(null, "rpid");
					String money = pull.getAttributeValue(null, "money");
					String isAvailable = pull.getAttributeValue(null, "isavailable");
					String cupacketId = pull.getAttributeValue(null, "cupacketid");
					String expireType = pull.getAttributeValue(null, "expiretype");
					
					currentCoupon.setGameKind(rpName);
					currentCoupon.setAddDate(rpId);
					currentCoupon.setPayState(money);
					currentCoupon.setDueDate(isAvailable);
					currentCoupon.setCupacketid(cupacketId);
					currentCoupon.setRec(expireType);
				} else if ("Resp".equals(name)) {
					resCode = pull.getAttributeValue(null, "code");
					resDesc = pull.getAttributeValue(null, "desc");
				}  else if ("condition".equals(name)) {
					// The setters used depend on which attributes are present: if mobbind or
					// idcardbind is present, the binding fields and memo are set; otherwise
					// ischarge gives the expire date plus memo, isconsume gives extra plus memo as
					// ratio, and with neither, memo alone becomes the note.
					String ticketType = pull.getAttributeValue(null, "mobbind");
					String batchNo = pull.getAttributeValue(null, "idcardbind");
					String expireDate = pull.getAttributeValue(null, "ischarge");
					String extra = pull.getAttributeValue(null, "isconsume");
					String payMethod = pull.getAttributeValue(null, "memo");
					if (ticketType == null && batchNo == null) {
						if (expireDate != null) {
							currentCoupon.setExpireDate(expireDate);
							currentCoupon.setBonusDate(payMethod);
						} else if (extra != null) {
							currentCoupon.setExtra(extra);
							currentCoupon.setRatio(payMethod);
						} else {
							currentCoupon.setNote(payMethod);
						}
					} else {
						currentCoupon.setTicketType(ticketType);
						currentCoupon.setBatchNo(batchNo);
						currentCoupon.setPayMethod(payMethod);
					}
				} else if ("rows".equals(name)) {
					// If any of tr, tp, pn or ps is missing or not numeric, Integer.valueOf
					// throws, and a what 2 message with the failure text is sent instead; parsing
					// continues either way.
					try {
						String recordsTotal = pull.getAttributeValue(null, "tr");
						String pagesTotal = pull.getAttributeValue(null, "tp");
						String pageNum = pull.getAttributeValue(null, "pn");
						String pageSize = pull.getAttributeValue(null, "ps");
						
						RecordCount r = new RecordCount();
						r.setPageNum(Integer.valueOf(pageNum));
						r.setTotalPages(Integer.valueOf(pagesTotal));
						r.setTotalRecords(Integer.valueOf(recordsTotal));
						r.setPageSize(Integer.valueOf(pageSize));
						
						Message msg = Message.obtain();
						msg.what = 18;
						msg.obj = r;
						msg.arg1 = requestTag;
						getHandler().sendMessage(msg);
					} catch (Exception e) {
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = "抱歉，获取分页信息失败";
						getHandler().sendMessage(msg);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("row".equals(name)) {
					// Adding on the end tag rather than the start tag means conditions nested in
					// the row are already applied.
					coupons.add(currentCoupon);
				}
				break;
			}
			eventType = pull.next();
		}
		// Packet mode sends what 2000 with the Resp description and its code as arg1; list mode
		// sends the list, even if it is empty, tagged with requestTag, as what 19 when reloading
		// and 176 otherwise.
		Message msg = Message.obtain();
		
		if (couponPacketId != null) {
			msg.what = 2000;
			msg.obj = resDesc;
			msg.arg1 = Integer.valueOf(resCode);
		} else {
			msg.obj = coupons;
			msg.arg1 = requestTag;
			
			if (isReload) {
				msg.what = 19;
			} else {
				msg.what = 176;
			}
		}
		getHandler().sendMessage(msg);
	}
	
}
