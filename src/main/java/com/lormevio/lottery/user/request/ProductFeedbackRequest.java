/*
 * Builds a multipart product-feedback request. It holds the base parameters, the feedback text, a
 * contact number, client and device details, network type, source and city, plus up to three image
 * files. buildEntity stores the entity's Content-Type header in a field, and onBeforeRequest then
 * sets that header on the HTTP request, so buildEntity must run first. parseBody forwards the
 * server's description with the numeric return code in arg1 as message 176, whatever the code.
 */
package com.lormevio.lottery.user.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.common.app.StringEncoder;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.center.UserCenterInfo;
import com.lormevio.lottery.user.utils.CreateImageItemUtils;
import com.lormevio.net.ApiRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 产品反馈 requester
 * 以 multipart 形式提交反馈内容、设备信息及图片
 */
public class ProductFeedbackRequest extends ApiRequest {
    /**
     * Sent as plain UTF-8 text without StringEncoder, unlike the mobile number, source and city.
     */
    private String feedContent;
    private String mobile;
    /**
     * Read only when mobile is null or empty, to supply the fallback number.
     */
    private UserCenterInfo user;
    /**
     * Only the first three items are sent, and the thumbnailPath of each is used as the file path.
     */
    private List<CreateImageItemUtils.ImageItem> images;
    private String comeFrom;
    private String cityId;
    
    /**
     * Set inside buildEntity and read in onBeforeRequest, so it is null until buildEntity has run.
     */
    private Header contentType;
    
    public ProductFeedbackRequest(Context context, Handler handler, String url, UserCenterInfo info, String content, String mobile, List<CreateImageItemUtils.ImageItem> list, String comeFrom, String cityId) {
        super(context, handler, url);
        this.user = info;
        this.feedContent = content;
        this.mobile = mobile;
        this.images = list;
        this.comeFrom = comeFrom;
        this.cityId = cityId;
    }
    
    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {

        Context context = getContext2();
        AppConfig.getInstance(context);
        // 判断网络链接类型(wifi/cmnet)
        String newValue = "0";
        // Wifi is checked first, so a connection that passes both checks reports "1".
        if (Utility.isWifi(context)) {
            newValue = "1";
        } else if (Utility.isCmnet(context)) {
            newValue = "2";
        }

        // 优先使用传入的号码，而不是用登录用户的信息
        String tempMobile = mobile;
        // Both null and "" fall back to the logged-in user's mobile number.
        if (TextUtils.isEmpty(tempMobile)) {
            tempMobile = user.getMobile();
        }

        String clientName = context.getString(R.string.app_name);
        String phoneModel = AppConfig.getDeviceBrand() + " " + AppConfig.getDeviceModel();
        
        String phoneSys = "Android " + AppConfig.getOsVersion();
        String netWork = Utility.getNetworkName(context);

        Charset charset = Charset.forName("UTF-8");


        MultipartEntity multipartEntity = new MultipartEntity();
        List<NameValuePair> params = getParams();
        
        // Each base parameter value passes through StringEncoder.encode before it is wrapped. By
        // contrast, feedContent, clientName, phoneModel, phoneSys and netWork are sent as plain
        // UTF-8 text.
        for(NameValuePair param : params){
        	multipartEntity.addPart(new FormBodyPart(param.getName(),new StringBody(StringEncoder.encode(param.getValue()),charset)));
        }
        // newValue：wifi为1，cmnet为2，其他为0
        multipartEntity.addPart(new FormBodyPart("newValue", new StringBody(newValue,charset)));

        // 意见反馈内容
        multipartEntity.addPart(new FormBodyPart("feedContent", new StringBody(feedContent,charset)));

        // 手机号码
        multipartEntity.addPart(new FormBodyPart("mobileNo", new StringBody(StringEncoder.encode(tempMobile),charset)));

        // 客户端
        multipartEntity.addPart(new FormBodyPart("clientName", new StringBody(clientName,charset)));

        // 手机型号
        multipartEntity.addPart(new FormBodyPart("phoneModel", new StringBody(phoneModel,charset)));

        // 手机平台
        multipartEntity.addPart(new FormBodyPart("phoneSys", new StringBody(phoneSys,charset)));

        // 网络环境
        multipartEntity.addPart(new FormBodyPart("netWork", new StringBody(netWork,charset)));
        
        //跳转来源
        multipartEntity.addPart(new FormBodyPart("comeFrom", new StringBody(StringEncoder.encode(comeFrom),charset)));
        
        //城市id
        multipartEntity.addPart(new FormBodyPart("cityid", new StringBody(StringEncoder.encode(cityId),charset)));

        // 遍历图片集合并且把前三张图片上传
        if (images != null && images.size() > 0) {
            int size = images.size();
            String picName;
            // The first image goes to img0, the second to img1 and the third to bankCardPosiUrl.
            // With five images, indexes 3 and 4 match no branch and are skipped, although the loop
            // still visits them.
            int img0Index = 0, img1Index = 1, imgOtherIndex = 2;
            for (int picIndex = 0; picIndex < size; picIndex++) {
                picName = images.get(picIndex).thumbnailPath;
                if (picIndex == img0Index) {
                    multipartEntity.addPart("img0", new FileBody(new File(picName)));
                } else if (picIndex == img1Index) {
                    multipartEntity.addPart("img1", new FileBody(new File(picName)));
                } else if (picIndex == imgOtherIndex) {
                    multipartEntity.addPart("bankCardPosiUrl", new FileBody(new File(picName)));
                }
            }
        }
        // Logs only the base parameters, not the added parts or the images.
        Logger2.debug("DoProductFeedbackRunnable", params.toString());
        // Captured so that onBeforeRequest can put this multipart type, boundary included, on the
        // request.
        contentType = multipartEntity.getContentType();
        return multipartEntity;
    }
    
    @Override
    protected void onBeforeRequest(HttpUriRequest request) {
    	// Replaces any Content-Type header already on the request with the one taken from the
    	// multipart entity.
    	request.setHeader(contentType);
    }

    @Override
    protected void parseBody(XmlPullParser xpp, String retCode, String describe)
            throws XmlPullParserException, IOException {
        super.parseBody(xpp, retCode, describe);
        
        Message message = Message.obtain();
        message.what = 176;
        message.obj = describe;
        String retCodeStr=retCode;
        // A retCode of "0" gives arg1 0 and "-100" gives -100. A null or non-numeric code makes
        // Integer.parseInt throw before any message is sent.
        int tempRetCode =Integer.parseInt(retCodeStr);
        message.arg1 = tempRetCode;
        getHandler().sendMessage(message);
    }

}
