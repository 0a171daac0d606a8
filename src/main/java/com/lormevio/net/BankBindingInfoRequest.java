/*
 * Requests a user's bank binding details and turns the server's reply into handler messages. The
 * request posts only the shared parameters from getParams. parseBody first logs or reports the
 * result code. It then scans for the first row element, copies its attributes into an
 * IDBankBindingInfo and sends that object with message 157.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.drawmoney.activity.DrawMoneySelectorActivity;
import com.lormevio.utils.Logger2;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;

public class BankBindingInfoRequest extends ApiRequest {

	public BankBindingInfoRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		// Nothing is added to the shared parameter list, so the form body carries only what
		// getParams supplies.
		List<NameValuePair> params = getParams();
        return new UrlEncodedFormEntity(params, "utf-8");
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc)
	        throws org.xmlpull.v1.XmlPullParserException, java.io.IOException {
		super.parseBody(parser, code, desc);

		// Codes 0, 1000 and 1001 are only logged. A null or empty code skips this block entirely.
		if (!TextUtils.isEmpty(code)) {
			if ("0".equals(code)) {
				Logger2.log("get binding info successful");
			} else if ("1000".equals(code)) {
				Logger2.log("有待审核的申请，不能重复申请");
			} else if ("1001".equals(code)) {
				Logger2.log("您的申请已通过审核");
			} else {
				// Any other non-empty code sends message 1. Parsing still goes on below, so a row
				// in the same reply can also produce message 157.
				Message msg = Message.obtain();
				msg.what = 1;
				getHandler().sendMessage(msg);
			}
		}

		int eventType = parser.getEventType();
		// One object is created per call and is filled from the first row only, because the method
		// returns right after sending it.
		IDBankBindingInfo bindingInfo = new IDBankBindingInfo();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("row".equals(name)) {
					String prov = parser.getAttributeValue(null, "prov");
					String city = parser.getAttributeValue(null, "city");
					String bankName = parser.getAttributeValue(null, "bankname");
					String bcode = parser.getAttributeValue(null, "bcode");
					// BANCK_BCODE and BANCK_CODE are read as parallel arrays: the position of
					// bcode in the first gives the bank code at the same position in the second.
					// An unknown or missing bcode gives -1, and the bank code is then null.
					int num = Arrays.asList(DrawMoneySelectorActivity.BANCK_BCODE).indexOf(bcode);
					String bankCode = num >= 0 ? DrawMoneySelectorActivity.BANCK_CODE[num] : null;
					String bankCard = parser.getAttributeValue(null, "bankcard");
					String branchName = parser.getAttributeValue(null, "subbankname");

				    // The reply's code and desc are stored alongside the row attributes, so the
				    // receiver can check the result itself.
				    bindingInfo.setCode(code);
				    bindingInfo.setDesc(desc);
					bindingInfo.setProvince(prov);
					bindingInfo.setCity(city);
					bindingInfo.setBankCode(bankCode);
					bindingInfo.setBankCard(bankCard);
					bindingInfo.setBankName(bankName);
					bindingInfo.setBranchName(branchName);

					Message msg = Message.obtain();
					msg.what = 157;
					msg.obj = bindingInfo;
					getHandler().sendMessage(msg);
					// If no row element appears before the end of the document, no 157 message is
					// sent.
					return;
				}

				break;
			}
			eventType = parser.next();
		}
	}
}
