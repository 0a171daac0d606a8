/*
 * Fetches the user's withdrawal binding details: the form body is the shared parameters from
 * getParams, URL-encoded as UTF-8, and parseBody turns the XML reply into handler messages. The
 * result code is handled first, then the body is scanned for the first row element whatever the
 * code was, so a message with the parsed bean can follow a code message. Messages use what 111 for
 * code 1000, 1 with desc for unlisted codes, 3000 for a non-empty moblogin and 29 for the filled
 * IDBankBindingInfo.
 */
package com.lormevio.lottery.drawmoney.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.drawmoney.activity.DrawMoneySelectorActivity;
import com.lormevio.net.ApiRequest;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BankBindingInfoRequest extends ApiRequest {

	public BankBindingInfoRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> nvps = getParams();
		return new UrlEncodedFormEntity(nvps, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {

        super.parseBody(parser, code, desc);
        // An empty or missing code sends nothing here; 0 and 1001 are only logged, 1000 sends what
        // 111 with the code as arg1, and every other code sends what 1 carrying desc.
        if(!TextUtils.isEmpty(code)){
           if("0".equals(code)){
               Logger2.log("get binding info successful");
           }else if ("1000".equals(code)){
               Logger2.log("更改银行卡的申请正在审核中");
               Message msg = Message.obtain();
               msg.what = 111;
               msg.arg1 = Integer.parseInt(code);
               getHandler().sendMessage(msg);
           }else if ("1001".equals(code)){
               Logger2.log("更改银行卡的申请已审核通过");
           }else {
               Message msg = Message.obtain();
               msg.what = 1;
               msg.obj = desc;
               getHandler().sendMessage(msg);
           }
		}
		int eventTyoe = parser.getEventType();
		IDBankBindingInfo bean = new IDBankBindingInfo();
		// Event 1 is XmlPullParser.END_DOCUMENT, so the scan covers the rest of the document; if
		// there is no row element, no what 29 message is sent.
		while (eventTyoe != 1) {
			String node = parser.getName();
			if (eventTyoe == XmlPullParser.START_TAG && "row".equals(node)) {
				String prov = parser.getAttributeValue(null, "prov");// 省份
				String city = parser.getAttributeValue(null, "city");// 所在城市
				String bcode = parser.getAttributeValue(null, "bcode");// 银行的code
				String card = parser.getAttributeValue(null, "card");// 银行卡号
				String linkimg = parser.getAttributeValue(null, "linkimg");
				String mobile = parser.getAttributeValue(null, "mobile");// 手机号
				String mobbind = parser.getAttributeValue(null, "mobbind");// 是否已经绑定手机号
				String rname = parser.getAttributeValue(null, "rname");// 真实姓名
				String idcard = parser.getAttributeValue(null, "idcard");// 身份证
				String dmoney = parser.getAttributeValue(null, "dmoney");
				String moblogin = parser.getAttributeValue(null, "moblogin");
				String bankname = parser.getAttributeValue(null, "bankname");// 银行名称
                String takingMoneyDesc = parser.getAttributeValue(null, "tkMoneyDesc");
                String takingMoneyNums = parser.getAttributeValue(null, "takingMoneyNums");
                String dailyTakeMoneyNum = parser.getAttributeValue(null, "dailyTakeMoneyNum");
                String drawNum = parser.getAttributeValue(null, "drawNum");
                String safeIndex = parser.getAttributeValue(null, "safeIndex");
                String bankbranch = parser.getAttributeValue(null, "bankbranch");// 开户支行信息
                String cardmobile = parser.getAttributeValue(null, "cardmobile");// 银行卡绑定的手机号
                String cardbinflag = parser.getAttributeValue(null, "cardbinflag");

				// A non-empty moblogin must be an integer string, since Integer.valueOf throws
				// NumberFormatException for anything else.
				if (!TextUtils.isEmpty(moblogin)) {
					Message message = Message.obtain();
					message.what = 3000;
					message.arg1 = Integer.valueOf(moblogin);
					getHandler().sendMessage(message);
				}

                // BANCK_BCODE and BANCK_CODE are parallel arrays: the position of bcode in the
                // first picks the entry of the second, so a bcode at index 3 gives BANCK_CODE[3],
                // and a bcode not in the list gives null.
                List<String> bcodeList = Arrays.asList(DrawMoneySelectorActivity.BANCK_BCODE);
                int num = bcodeList.indexOf(bcode);
                String bankCode = num >= 0 ? DrawMoneySelectorActivity.BANCK_CODE[num] : null;
				
				bean.setCode(code);
				bean.setDesc(desc);
				bean.setProvince(prov);
				bean.setCity(city);
				bean.setBankName(bankname);
                bean.setBankCode(bankCode);
				bean.setBankCard(card);
				bean.setBCode(bcode);
				bean.setLinkImg(linkimg);
				bean.setMobile(mobile);
				bean.setMobBind(mobbind);
				bean.setRealName(rname);
				bean.setIdCard(idcard);
				bean.setDrawMoney(dmoney);
				bean.setMobLogin(moblogin);
                bean.setTakingMoneyDesc(takingMoneyDesc);
                bean.setTakingMoneyNums(takingMoneyNums);
                bean.setDailyTakeMoneyNum(dailyTakeMoneyNum);
                bean.setDrawNum(drawNum);
                bean.setSafeIndex(safeIndex);
                bean.setBranchName(bankbranch);
                bean.setCardMobile(cardmobile);
                bean.setCardBinFlag(cardbinflag);
				// code and desc are copied into the bean too, so the receiver sees the result code
				// alongside the row data.
				Message msg = Message.obtain();
				msg.what = 29;
				msg.obj = bean;
				getHandler().sendMessage(msg);
				Logger2.log("提款银行卡信息 = " + bean.toString());
				// Only the first row is read; breaking here ends the scan.
				break;
			}
			eventTyoe = parser.next();
		}
				
	}

}
