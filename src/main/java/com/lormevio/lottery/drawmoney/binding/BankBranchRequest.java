/*
 * Requests the branch list for one bank in one place by adding the bcode, province and city of the
 * given IDBankBindingInfo to the shared parameters, form-encoded as UTF-8. Code -1 is answered
 * with handler message what 2 and -3 with what 6, both carrying desc. Any other code leads to a
 * what 3 message whose list holds the value attribute of each bankbranch element in document
 * order, possibly empty.
 */
package com.lormevio.lottery.drawmoney.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.net.BaseErrorRunnable;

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

public class BankBranchRequest extends BaseErrorRunnable{
	
	private IDBankBindingInfo bankInfo;

	public BankBranchRequest(Context context, Handler handler, String url, IDBankBindingInfo bankInfo) {
		super(context, handler, url);
		this.bankInfo = bankInfo;
	}
	
	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		List<NameValuePair> nvps = getParams();
		nvps.add(new BasicNameValuePair("bcode", bankInfo.getBCode()));
		nvps.add(new BasicNameValuePair("pro", bankInfo.getProvince()));
		nvps.add(new BasicNameValuePair("city", bankInfo.getCity()));
		return new UrlEncodedFormEntity(nvps, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		if("-1".equals(code)){
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		} else if ("-3".equals(code)){
			Message msg = Message.obtain();
			msg.what = 6;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		} else {
			int eventTyoe = parser.getEventType();
			String bankbranch = null;
			List<String> list = new ArrayList<String>();
			// Loops until event 1 (END_DOCUMENT); a bankbranch element without a value attribute
			// adds null to the list.
			while (eventTyoe != 1) {
				String node = parser.getName();
				if (eventTyoe == XmlPullParser.START_TAG && "bankbranch".equals(node)) {
					bankbranch = parser.getAttributeValue(null, "value");
					list.add(bankbranch);
				}
				eventTyoe = parser.next();
			}
			Message msg = Message.obtain();
			msg.what = 3;
			msg.obj = list;
			getHandler().sendMessage(msg);
		}
		
	}
}
