/*
 * Fetches the app's startup configuration and writes each recognised setting into the shared user
 * configuration. The configuration is applied only when the reply code is "0"; any other code
 * stores nothing and leaves startup unmarked. The parser is walked event by event, and each known
 * start tag has its attributes copied into getUserConfig() through a setter or a direct preference
 * write. When the walk ends, StartupRequests.markStartup() records that startup data has been
 * applied.
 */
package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import com.lormevio.data.BannerInfo;
import com.lormevio.lottery.base.utils.StartupRequests;
import com.lormevio.utils.Logger2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppIntroRequest extends BaseErrorRunnable {

	public AppIntroRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
	}
	
	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);

		if ("0".equals(code)) {
			
			// One BannerInfo serves the whole loop, so a second startImg tag changes the same
			// object that was already passed to setStartupAd.
			BannerInfo bannerInfo = new BannerInfo();
			
			// Scanning begins at whatever event the parser reached after super.parseBody, not at
			// the start of the document.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();

				if (eventType == XmlPullParser.START_TAG) {
					if ("godItemControl".equals(nodeName)) {
						boolean state = "1".equals(parser.getAttributeValue(null, "switch"));
						getUserConfig().setShendanControl(state);
						Logger2.log("DoAppIntroRunnable", "神单功能开放状态：" + (state ? "开放" : "关闭"));

					} else if ("readMode".equals(nodeName)) {
						boolean state = "1".equals(parser.getAttributeValue(null, "switch"));
						getUserConfig().setReadModeOn(state);
						Logger2.log("DoAppIntroRunnable", "阅读模式开关状态：" + (state ? "开启" : "关闭"));

					} else if ("adBanActivity".equals(nodeName)) {
						// The sense is inverted: switch "0" turns recharge on, while "1" or a
						// missing attribute turns it off.
						boolean state = "0".equals(parser.getAttributeValue(null, "switch"));
						getUserConfig().setRechargeControl(state);
						Logger2.log("DoAppIntroRunnable", "充值功能开关状态：" + (state ? "开启" : "关闭"));

					} else if ("whiteGrade".equals(nodeName)) {
						String gradeString = parser.getAttributeValue(null, "value");
						int grade = 0;
						
						// A missing or non-numeric value makes parseInt throw, so grade stays 0;
						// value="3" stores 3, value="abc" stores 0.
						try {
							grade = Integer.parseInt(gradeString);
						} catch (NumberFormatException e) {
						}
						
						getUserConfig().setUserLevel(grade);
						Logger2.log("DoAppIntroRunnable", "白名单等级：" + grade);

					} else if ("hotline".equals(nodeName)) {
						String title = parser.getAttributeValue(null, "desc");
						String phoneNumber = parser.getAttributeValue(null, "phoneNo");
						String contactUrl = parser.getAttributeValue(null, "url");
						getUserConfig().saveKefuInfo(title, phoneNumber, contactUrl);
						
						Logger2.log("DoAppIntroRunnable", "客服电话：" + phoneNumber);
						Logger2.log("DoAppIntroRunnable", "客服链接：" + contactUrl);
					} else if ("startImg".equals(nodeName)) {
						String imageUrl = parser.getAttributeValue(null, "newadsrc");
						String bannerUrl = parser.getAttributeValue(null, "newadlink");

						bannerInfo.setImageUrl(imageUrl);
						bannerInfo.setBannerUrl(bannerUrl);
						getUserConfig().setStartupAd(bannerInfo);
						Logger2.log("DoAppIntroRunnable", "图片链接：" + bannerInfo.getImageUrl());
						Logger2.log("DoAppIntroRunnable", "跳转链接：" + bannerInfo.getBannerUrl());
					} else if ("banWord".equals(nodeName)) {
						String value = parser.getAttributeValue(null, "value");

						getUserConfig().setAllBanWord(value);
						
						Logger2.log("DoAppIntroRunnable", "禁止关键字：" + value);
					} else if ("rechargeMessage".equals(nodeName)) {
						String topMessage = parser.getAttributeValue(null, "topMessage");
						String maxMoney = parser.getAttributeValue(null, "maxMoney");
						String maxMoneyMessage = parser.getAttributeValue(null, "maxMessage");
						
						// These values go straight into user prefs under the attribute names,
						// skipping any setter. A missing attribute gives null, which
						// SharedPreferences treats as removing that key, and apply() saves
						// asynchronously.
						getUserConfig().getUserPrefs().edit().putString("topMessage", topMessage)
							.putString("maxMoney", maxMoney)
							.putString("maxMessage", maxMoneyMessage).apply();
						
						Logger2.log("DoAppIntroRunnable", "充值页面顶部提示信息：" + topMessage
								+ "\n" + "最大充值金额：" + maxMoney 
								+ "\n" + "最大充值金额提示：" + maxMoneyMessage);
					} else if ("version".equals(nodeName)) {
						String versionCode = parser.getAttributeValue(null, "code");
						String state = parser.getAttributeValue(null, "state");
						// This is also inverted: state "0" turns review control on, and any other
						// value or no state turns it off.
						boolean stateBool = "0".equals(state);

						getUserConfig().setReviewControl(stateBool);

						Logger2.log("DoAppIntroRunnable", "APP版本：" + versionCode
								+ "\n" + "审核状态：" + (stateBool ? "审核通过" : "正在审核中..."));
					}
				}
				eventType = parser.next();
			}
			// This runs only after the whole document has been walked; a parser exception
			// propagates and this call is skipped.
			StartupRequests.markStartup();
		}
	}

}
