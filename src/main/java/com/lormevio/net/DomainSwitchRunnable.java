/*
 * Fetches domain settings with GET and, when the request fails, retries it on the next host of a
 * fixed three-host list. On success parseBody reads site and api_site elements. It saves the
 * normal domain in AppConfig and the data domain, API site, content API path and a timestamp in
 * the AppStartInfo preferences, then calls StartupRequests.markIssuedDomain.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.lormevio.common.codec.AccountMasker;
import com.lormevio.lottery.base.utils.StartupRequests;
import com.lormevio.lottery.base.utils.UrlUtils;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 域名切换
 */

public class DomainSwitchRunnable extends ApiRequest
{

	private Context context3;

	/**
	 * The order sets the failover path: a failure on one host retries on the next one, and the
	 * last host has no successor.
	 */
	private static final String[] hostDomains = {"http://primary.example","http://secondary.example","http://tertiary.example"};

	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;

	public DomainSwitchRunnable(Context context, Handler handler, String url)
	{
		super(context, handler, url);
		context3 = context;
		setHttpMethod("GET");
		mPreferences = this.context3.getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	@Override
	protected void onException(String exceptionName, Exception e)
	{
		// The base handler sends its error message first, so the Handler sees every failed
		// attempt, including attempts that are then retried.
		super.onException(exceptionName, e);
		addCommonParams();
	}

	@Override
	protected void onStatusError(int status)
	{
		super.onStatusError(status);
		addCommonParams();
	}

	private void addCommonParams()
	{

		String currentUrl = UrlUtils.extractRootDomain(url);
		Logger2.log("当前域名：" + currentUrl + "\nUrl：" + url);

		// A root domain that is not in the list gives -1, so there is no retry. Example: a url on
		// secondary.example gives 1 and is retried on tertiary.example; a failure there gives 2,
		// which equals length - 1, so it stops.
		int currentPos = Arrays.asList(hostDomains).indexOf(UrlUtils.normalizeUrl(currentUrl));

		if (currentPos >= 0 && currentPos < hostDomains.length - 1)
		{
			String newUrl = UrlUtils.resolveUrl(url, hostDomains[currentPos + 1], true);
			setUrl(newUrl);
			Logger2.log("第" + (currentPos + 1) + "次切换下发域名\n切换域名后的Url：" + url);
			// run() is called on the current thread, so a failed retry re-enters onException or
			// onStatusError and moves one host further before this call returns.
			this.run();
			return;
		}

	}

	@Override
	protected void parseBody(XmlPullParser xpp, String type, String name) throws XmlPullParserException, IOException
	{
		super.parseBody(xpp, type, name);
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String xppname = xpp.getName();
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					if ("site".equals(xppname))
					{
						
						String nomal_site = AccountMasker.mask(xpp.getAttributeValue(null, "nomal_site"));
						String data_site = AccountMasker.mask(xpp.getAttributeValue(null, "data_site"));

						// A blank nomal_site leaves AppConfig's normal domain unchanged.
						// data_site, by contrast, is written below even when blank or null, and
						// putString with null removes the key.
						if (!TextUtils.isEmpty(nomal_site) && !TextUtils.isEmpty(nomal_site.trim()))
						{
							nomal_site = UrlUtils.normalizeUrl(nomal_site);
							AppConfig.getInstance(context3).setNormalDomain(nomal_site);
						}

						if (!TextUtils.isEmpty(data_site) && !TextUtils.isEmpty(data_site.trim()))
						{
							data_site = UrlUtils.normalizeUrl(data_site);
						}

						mEditor.putString("data_domain", data_site).apply();
						mEditor.putLong("last_request_domain_time", System.currentTimeMillis()).apply();

					}
					else if ("api_site".equals(xppname))
					{
						String site = AccountMasker.mask(xpp.getAttributeValue(null, "site"));
						String content_api = xpp.getAttributeValue(null, "content_api");

						if (!TextUtils.isEmpty(site) && !TextUtils.isEmpty(site.trim()))
						{
							site = UrlUtils.normalizeUrl(site);
						}
						
						// site is stored even when blank, and content_api is stored exactly as
						// received.
						mEditor.putString("dongtaixiafadomain", site).apply();
						mEditor.putString("dongtaixiafajiekou", content_api).apply();

					}
					else if ("links".equals(xppname))
					{/*可扩展参数*/
					}
					break;
			}
			eventType = xpp.next();
		}
		// Called after the whole document has been read, even if no site or api_site element
		// appeared.
		StartupRequests.markIssuedDomain();
	}
}
