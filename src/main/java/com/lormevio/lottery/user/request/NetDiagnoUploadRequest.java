/*
 * Sends the user's diagnostic input as a UTF-8 form post. When the server answers with code "0",
 * it clears the stored diagnostic info, records the upload time and deletes the diagnostic file.
 * buildEntity adds the userInputs field to the parameter list from getParams before encoding.
 * parseBody runs with the return code already extracted, and it leaves the stored diagnostic data
 * untouched on any code other than "0".
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;

import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.lottery.user.utils.NetDiagnoUtils;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能：上传网络诊断信息，上传成功后清理诊断信息
 */
public class NetDiagnoUploadRequest extends BaseErrorRunnable {

	/**
	 * Text sent as the userInputs form field, passed exactly as the constructor received it.
	 */
	private String userInputs;

	public NetDiagnoUploadRequest(Context context, Handler handler,
			String url, String userInputs) {
		super(context, handler, url);
		this.userInputs = userInputs;
	}

	@Override
	protected HttpEntity buildEntity() throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = getParams();
		// Appended after the base parameters, so it is the last field in the encoded body.
		params.add(new BasicNameValuePair("userInputs", userInputs));
		Logger2.debug("UploadNetDiagnoRunnable", params.toString());
		return new UrlEncodedFormEntity(params, "utf-8");
	}

	@Override
	protected void parseBody(XmlPullParser xpp, String retCode, String describe)
			throws XmlPullParserException, IOException {
		super.parseBody(xpp, retCode, describe);
		if ("0".equals(retCode)) {
			Logger2.debug("UploadNetDiagnoRunnable", "网络诊断信息上传成功！");
			// The info is cleared before the upload time is saved and the file is deleted. A
			// failed delete is only logged and does not undo the cleared info or the saved time.
			NetDiagnoUtils.clearDiagnoInfo(getContext2());
			// The time of this upload starts the hour the next non-immediate upload waits.
			NetDiagnoUtils.saveUploadTime(getContext2());
			boolean isDeleteSuccess = NetDiagnoUtils.deleteDiagnoFile(getContext2());
			Logger2.debug("UploadNetDiagnoRunnable", "网络诊断信息删除"
					+ (isDeleteSuccess ? "成功" : "失败") + "！");
		} else {
			Logger2.error("UploadNetDiagnoRunnable", "网络诊断信息上传失败！");
		}
	}
}
