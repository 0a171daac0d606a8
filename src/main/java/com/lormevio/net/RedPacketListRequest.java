/*
 * Fetches one page of red-packet detail records, ten per page, and reports both the paging counts
 * and the rows to the handler. The constructor stores the packet id, the page number, and the
 * choice of message code for the rows. parseBody turns each row element into a RedPacketDetail. A
 * rows element becomes a RecordCount that is sent at once as message 18. After the document ends,
 * the whole detail list is sent as message 19 or 176, depending on isMails.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.RecordCount;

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

// 红包 详情
public class RedPacketListRequest extends ApiRequest {
	private String packetId;
	/**
	 * This only chooses the what value of the final list message: true gives 19, false gives 176.
	 */
	private boolean isMails;

	/**
	 * Sent as pn as given, so 2 becomes "2"; no range check is made here.
	 */
	private int pageNo;

	public RedPacketListRequest(Context context, Handler handler, String url,
			String pacId, boolean isMails, int pageNo) {
		super(context, handler, url);
		this.packetId = pacId;
		this.isMails = isMails;
		this.pageNo = pageNo;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> list = this.getParams();
		list.add(new BasicNameValuePair("pn", "" + pageNo));
		list.add(new BasicNameValuePair("ps", "10"));
		// flag and ps are the same for every request of this type, and only pn and cupacketid
		// vary.
		list.add(new BasicNameValuePair("flag", "31"));
		list.add(new BasicNameValuePair("cupacketid", packetId));
		return new UrlEncodedFormEntity(list, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String resultCode,
			String resultDesc) throws XmlPullParserException, IOException {
		super.parseBody(parser, resultCode, resultDesc);
		// Rows accumulate in document order, and the list is sent even when no row was found.
		ArrayList<RedPacketDetail> list = new ArrayList<RedPacketDetail>();
		int eventType = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("row".equals(tagName)) {
					String gid = parser.getAttributeValue(null, "gid");
					String imoney = parser.getAttributeValue(null, "imoney");
					String itype = parser.getAttributeValue(null, "itype");
					// The cadddate attribute is stored under the name caddate in the detail.
					String caddate = parser.getAttributeValue(null, "cadddate");
					String ibiztype = parser
							.getAttributeValue(null, "ibiztype");
					String ioldmoney = parser.getAttributeValue(null,
							"ioldmoney");
					String ibalance = parser
							.getAttributeValue(null, "ibalance");
					String hid = parser.getAttributeValue(null, "hid");
					String ibmoney = parser.getAttributeValue(null, "ibmoney");
					RedPacketDetail detail = new RedPacketDetail();
					detail.setCaddate(caddate);
					// Only gid is trimmed; the other attributes are stored exactly as they arrive.
					detail.setGid(gid.trim());
					detail.setHid(hid);
					detail.setIbalance(ibalance);
					detail.setIbiztype(ibiztype);
					detail.setIbmoney(ibmoney);
					detail.setImoney(imoney);
					detail.setIoldmoney(ioldmoney);
					detail.setItype(itype);
					list.add(detail);
				} else if ("rows".equals(tagName)) {
					// A missing or non-numeric paging attribute makes Integer.valueOf throw. That
					// turns into message 2 with a fixed error text instead of message 18, and
					// parsing of later rows continues either way.
					try {
						String totalCount = parser.getAttributeValue(null, "tr");
						String totalPages = parser.getAttributeValue(null, "tp");
						String pageNum = parser.getAttributeValue(null, "pn");
						String pageSize = parser.getAttributeValue(null, "ps");
						
						RecordCount count = new RecordCount();
						// Example: tr=25, tp=3, pn=1 and ps=10 give a RecordCount of 25 records
						// over 3 pages, showing page 1 of size 10.
						count.setPageNum(Integer.valueOf(pageNum));
						count.setTotalPages(Integer.valueOf(totalPages));
						count.setTotalRecords(Integer.valueOf(totalCount));
						count.setPageSize(Integer.valueOf(pageSize));
						Message msg = Message.obtain();
						msg.what = 18;
						msg.obj = count;
						getHandler().sendMessage(msg);
					} catch (Exception e) {
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = "抱歉，获取分页信息失败";
						getHandler().sendMessage(msg);
					}
				}
				break;
			}
			eventType = parser.next();
		}
		// The list is sent only after the whole document, so it always follows any paging message
		// sent from a rows element.
		Message msg = Message.obtain();
		msg.obj = list;
		if (isMails) {
			msg.what = 19;
		} else {
			msg.what = 176;
		}
		this.getHandler().sendMessage(msg);
	}

	/**
	 * A holder for one record's attributes, all kept as strings. Being an inner class, each
	 * instance is tied to its enclosing request.
	 */
	public class RedPacketDetail {
		private String gid;
		private String imoney;
		private String itype;
		private String caddate;
		private String ibiztype;
		private String ioldmoney;
		private String ibalance;
		private String ibmoney;
		private String hid;

		public String getHid() {
			return hid;
		}

		public void setHid(String hid) {
			this.hid = hid;
		}

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}

		public String getImoney() {
			return imoney;
		}

		public void setImoney(String imoney) {
			this.imoney = imoney;
		}

		public String getItype() {
			return itype;
		}

		public void setItype(String itype) {
			this.itype = itype;
		}

		public String getCaddate() {
			return caddate;
		}

		public void setCaddate(String caddate) {
			this.caddate = caddate;
		}

		public String getIbiztype() {
			return ibiztype;
		}

		public void setIbiztype(String ibiztype) {
			this.ibiztype = ibiztype;
		}

		public void setIoldmoney(String ioldmoney) {
			this.ioldmoney = ioldmoney;
		}

		public String getIbalance() {
			return ibalance;
		}

		public void setIbalance(String ibalance) {
			this.ibalance = ibalance;
		}

		public void setIbmoney(String ibmoney) {
			this.ibmoney = ibmoney;
		}

		/**
		 * Lists all nine fields under the label HbDetail.
		 */
		@Override
		public String toString() {
			return "HbDetail [gid=" + gid + ", imoney=" + imoney + ", itype="
					+ itype + ", caddate=" + caddate + ", ibiztype=" + ibiztype
					+ ", ioldmoney=" + ioldmoney + ", ibalance=" + ibalance
					+ ", ibmoney=" + ibmoney + ", hid=" + hid + "]";
		}
	}
}
