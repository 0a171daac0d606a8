/*
 * Posts the client's startup state (version, start-image version, channel, last issue number and
 * stored lottery-description version) and walks the XML reply once, acting on each start tag. Some
 * tags act at once: they write upgrade, activity or popup settings to the "AppStartInfo"
 * preferences, download a newer start image, or send the match broadcast. Others are gathered into
 * local lists and saved only after the document ends. The quickenter version and the jingxuan
 * title set on one tag are read by the tags after it, so tag order in the reply matters. Values
 * written here, such as image_version and LOTTERY_DESC_VERSION, become the parameters of the next
 * request.
 */
package com.lormevio.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.data.BannerInfo;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.data.LotteryGameData;
import com.lormevio.data.LotteryStatus;
import com.lormevio.data.NameValueItem;
import com.lormevio.data.SortableItem;
import com.lormevio.database.AnotherQuickEnterControl;
import com.lormevio.database.BannerControl;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.database.QuickEnterControl;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.UrlUtils;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.HistoryUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 发送应用启动时需要更新的一系列信息的线程
 */
@Deprecated
public class AppStartInfoRequest extends ApiRequest {

    /**
     * Application context taken in the constructor, so the request never holds the caller's own
     * context; used for preferences, files, strings and the data controls.
     */
    private Context context;
    /**
     * One editor created with the request and shared by the JX_TIME write, downloadStartImage and
     * saveUpgradeInfo, each of which commits after its puts; other writes use a fresh
     * prefs.edit().
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    /**
     * Overwritten from the banner tag's ver attribute; keeps its previous value when that
     * attribute is missing or not a number.
     */
    private int bannerVersion = 1;
    /**
     * Set by each quickenter tag and compared by every quick tag after it; a saved version of 3
     * and a reply ver of 4 keep the quick rows with count 4, while ver 3 keeps none.
     */
    private int quickEnterVersion = 1;
    //处理掉的信息类别
    private ArrayList<String> handledTypes = new ArrayList<>();
    /**
     * Opens the private "AppStartInfo" preferences once, so buildEntity and parseBody read and
     * write the same file.
     */
    public AppStartInfoRequest(Context context, Handler handler, String url) {
        super(context, handler, url);
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    @Override
    public void run() {
        super.run();
    }

    @Override
    protected HttpEntity buildEntity() throws UnsupportedEncodingException {
        SharedPreferences appStartInfo = prefs;
        // Uses a stored user-modified version when present, otherwise the installed version code.
        int userModifyVersion = appStartInfo.getInt("APP_USER_MODIFY_VERSION", Utility.getVersionCode(context));
        List<NameValuePair> params = getParams();
        params.add(new BasicNameValuePair("aversion",  userModifyVersion + ""));//客户端的版本号
        // Start-image version last recorded by downloadStartImage, defaulting to 22 before any
        // download has succeeded.
        params.add(new BasicNameValuePair("pversion", appStartInfo.getInt("image_version", 22) + ""));//启动页的版本
        params.add(new BasicNameValuePair("come", AppConfig.getInstance(context).getChannelSource() + ""));
        // Always sent as the fixed value "1".
        params.add(new BasicNameValuePair("qtype", "1"));
        // parseBody rewrites this value only when the reply holds at least one lot row, so the
        // server sees the last version actually applied.
        String lotteryDesc = appStartInfo.getString("LOTTERY_DESC_VERSION", "497");
        params.add(new BasicNameValuePair("oflag", lotteryDesc));//彩种描述
        // Last issue number known to HistoryUtil; the his tags parsed from the reply are appended
        // to that history at the end of parseBody.
        String lastIssueNo = HistoryUtil.getLastIssueNo(context);
        params.add(new BasicNameValuePair("pid", lastIssueNo));
        return new UrlEncodedFormEntity(params, "utf-8");
    }

    @Override
   protected void parseBody(XmlPullParser parser, String message, String reason) throws XmlPullParserException,IOException {
        // The base class handles the common body first, and the loop below starts from whatever
        // event the parser is left on.
        super.parseBody(parser, message, reason);
        // Filled only with rows that are not match rows and whose isale is "0"; saved once the
        // whole reply has been read.
        ArrayList<LotteryStatus> offsale = new ArrayList<LotteryStatus>();
        int eventType = parser.getEventType();
        int localVersion = prefs.getInt("BANNER_VERSION", 189);
        int parserVersion;
        // 尝试解析快捷入口
        int savedQuickEnterVersion = prefs.getInt("QUICKENTER_VERSION", 1);
        if (savedQuickEnterVersion < 1) {
            savedQuickEnterVersion = 1;
            prefs.edit().putInt("QUICKENTER_VERSION", savedQuickEnterVersion).commit();
        }
        StringBuilder ntitles = new StringBuilder();
        StringBuilder ndates = new StringBuilder();
        // Stays null until a jingxuan tag is seen; match rows that come before it get a null
        // rqspf.
        String jingxuanTitle = null;
        ArrayList<LotteryFootBall> balls = new ArrayList<LotteryFootBall>();
        HashMap<String, LotteryGameData> datas = new HashMap<String, LotteryGameData>();
        int lotteryDescVersion = 0;
        ArrayList<String> his = new ArrayList<String>();
        ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();
        ArrayList<NameValueItem> quickEnters = new ArrayList<NameValueItem>();
        ArrayList<SortableItem> sortableItems = new ArrayList<SortableItem>();
        // Only START_TAG events do any work; every other event falls to default, and parser.next()
        // advances at the bottom of each pass.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String xmlNode = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("jingxuan".equals(xmlNode)) {
                        jingxuanTitle = parser.getAttributeValue(null, "title");
                    } else if ("row".equals(xmlNode)) {
                        // Only the first attribute decides the row kind: a row that starts with
                        // name is a match row, any other row is a lottery sale-status row.
                        String name = parser.getAttributeName(0);
                        if (!TextUtils.isEmpty(name) && name.equals("name")) {
                            LotteryFootBall bean = new LotteryFootBall();
                            String itemid = parser.getAttributeValue(null, "itemid");
                            String hn = parser.getAttributeValue(null, "hn");
                            String gn = parser.getAttributeValue(null, "gn");
                            String et = parser.getAttributeValue(null, "et");
                            String mname = parser.getAttributeValue(null, "mname");
                            String cl = parser.getAttributeValue(null, "cl");
                            String close = parser.getAttributeValue(null, "close");
                            String contentName = parser.getAttributeValue(null, "name");
                            String spf = parser.getAttributeValue(null, "spf");
                            String hm = parser.getAttributeValue(null, "hm");
                            String gm = parser.getAttributeValue(null, "gm");
                            String htn = parser.getAttributeValue(null, "htn");
                            String gtn = parser.getAttributeValue(null, "gtn");
                            String oh = parser.getAttributeValue(null, "oh");
                            String od = parser.getAttributeValue(null, "od");
                            String oa = parser.getAttributeValue(null, "oa");
                            String htid = parser.getAttributeValue(null, "htid");
                            String gtid = parser.getAttributeValue(null, "gtid");
                            String mt = parser.getAttributeValue(null, "mt");

                            bean.setItemid(itemid);
                            bean.setHn(hn);
                            bean.setGn(gn);
                            bean.setEt(et);
                            bean.setMname(mname);
                            bean.setCl(cl);
                            bean.setClose(close);
                            bean.setName(contentName);
                            bean.setSpf(spf);
                            bean.setHm(hm);
                            bean.setGm(gm);
                            bean.setHtn(htn);
                            bean.setGtn(gtn);
                            bean.setOh(oh);
                            bean.setOd(od);
                            bean.setOa(oa);
                            bean.setHtid(htid);
                            bean.setGtid(gtid);
                            bean.setMt(mt);

                            // Each match row copies the title of the latest jingxuan tag seen so
                            // far.
                            bean.setRqspf(jingxuanTitle);

                            balls.add(bean);
                        } else {
                            // Only an isale of exactly "0" marks the gid as stopped; any other
                            // value, or none, adds nothing.
                            if ("0".equals(parser.getAttributeValue(null, "isale"))) {
                                LotteryStatus data = new LotteryStatus();
                                data.setTypeName(parser.getAttributeValue(null, "gid"));
                                data.setStopSale(true);
                                offsale.add(data);
                            }
                        }
                    } else if ("image".equals(xmlNode)) {
                        String version = parser.getAttributeValue(null, "version");
                        String path = parser.getAttributeValue(null, "path");
                        String link = parser.getAttributeValue(null, "link");
                        try {
                            // A missing or non-numeric version lands in the empty catch, so no
                            // download happens. Example: stored 22 and version 23 downloads;
                            // version 22 does not.
                            parserVersion = Integer.valueOf(version);
                            if (parserVersion > prefs.getInt("image_version", 22)) {
                                // Runs synchronously inside the parse loop, so a slow download
                                // delays the rest of the reply.
                                downloadStartImage(path, parserVersion, link);
                            }
                        } catch (Exception e) {
                        }
                    } else if ("app".equals(xmlNode)) {
                        String type = parser.getAttributeValue(null, "type");
                        String content = parser.getAttributeValue(null, "content");
                        String version = parser.getAttributeValue(null, "aversion");
                        String url = parser.getAttributeValue(null, "url");
                        // Stored only when all four attributes are present; see saveUpgradeInfo.
                        saveUpgradeInfo(type, url, content, version);
                    } else if ("banner".equals(xmlNode)) {
                        // The broadcast needs exactly two match rows parsed before the banner tag.
                        // It fires only while JX_TIME is empty or holds another day's date, and
                        // storing today's date makes later runs that day skip it. Being sticky, it
                        // also reaches receivers registered afterwards.
                        if (balls != null && balls.size() == 2) {
                            String sxTime = prefs.getString("JX_TIME", "");
                            String nowTime = Utility.formatCurrentDate(context, context.getString(R.string.time_fortmat_nyr));
                            if (TextUtils.isEmpty(sxTime) || (!TextUtils.isEmpty(nowTime) && !nowTime.equals(sxTime))) {
                                editor.putString("JX_TIME", nowTime);
                                editor.commit();
                                Intent sendActivityBroadcast = new Intent("ACTION_JINGXUAN");
                                sendActivityBroadcast.putExtra("JUMP_JINGXUAN_DATA", balls);
                                context.sendStickyBroadcast(sendActivityBroadcast);
                            }
                        }
                        try {
                            // The try is needed because a missing or non-numeric ver would
                            // otherwise stop the whole parse.
                            bannerVersion = Integer.parseInt(parser.getAttributeValue(null, "ver"));
                        } catch (Exception e) {
                        }
                    } else if ("ban".equals(xmlNode)) {
                        String url = parser.getAttributeValue(null, "link");
                        String title = parser.getAttributeValue(null, "title");
                        String evid = parser.getAttributeValue(null, "evid");
                        // Empty or missing link and src values skip resolveDefaultUrl and are
                        // stored as given.
                        if (!TextUtils.isEmpty(url)) {
                            url = UrlUtils.resolveDefaultUrl(url);
                        }
                        Logger2.debug("DoAppStartInfoRunnable", "jumpurl:" + url);
                        Logger2.debug("DoAppStartInfoRunnable", "evid:" + evid);
                        String src = parser.getAttributeValue(null, "src");
                        if (!TextUtils.isEmpty(src)) {
                            src = UrlUtils.resolveDefaultUrl(src);
                        }
                        BannerInfo bannerInfo = new BannerInfo();
                        bannerInfo.setBannerUrl(url);
                        bannerInfo.setImageUrl(src);
                        bannerInfo.setEvid(evid);
                        bannerInfo.setTitle(title);
                        // Banners keep the order of their ban tags and are saved together after
                        // the loop.
                        banners.add(bannerInfo);
                    } else if ("gg".equals(xmlNode)) {
                        try {
                            // The first gg tag is appended bare and later ones are joined with
                            // "&"; ntitle A then B gives "A&B". A missing attribute appends the
                            // text "null".
                            if (TextUtils.isEmpty(ntitles)) {
                                ntitles.append(parser.getAttributeValue(null, "ntitle"));
                                ndates.append(parser.getAttributeValue(null, "ndate"));
                            } else {
                                ntitles.append("&");
                                ntitles.append(parser.getAttributeValue(null, "ntitle"));
                                ndates.append("&");
                                ndates.append(parser.getAttributeValue(null, "ndate"));
                            }
                        } catch (Exception e) {
                        }
                    } else if ("activity".equals(xmlNode)) {
                        // Recording the tag here stops the clearing step after the loop from
                        // wiping the activity title and link.
                        handledTypes.add("activity");
                        String title = parser.getAttributeValue(null, "title");
                        String url = parser.getAttributeValue(null, "link");
                        // An empty title or link leaves the previously stored value unchanged.
                        if (!TextUtils.isEmpty(title)) {
                            prefs.edit().putString("NEW_USER_ADVERTISE_TITLE", title + "").commit();
                        }
                        if (!TextUtils.isEmpty(url)) {
                            prefs.edit().putString("NEW_USER_ADVERTISE_LINK", url + "").commit();
                        }
                    } else if ("homepagedialog".equals(xmlNode)) {
                        // Only a popup value of 1 enables the dialog; a missing or non-numeric
                        // value is logged, and false is still written.
                        boolean canshowPopup = false;
                        try {
                            int value = Integer.valueOf(parser.getAttributeValue(null, "popup"));
                            if (1 == value) {
                                canshowPopup = true;
                            }
                        } catch (Exception e) {
                            Log.e("DoAppStartInfoRunnable", e.toString());
                        }
                        prefs.edit().putBoolean("SP_NEW_REG_55_STATUS", canshowPopup).commit();
                    } else if ("his".equals(xmlNode)) {
                        String pid = parser.getAttributeValue(null, "pid");
                        String code = parser.getAttributeValue(null, "code");
                        // Stored as pid, a tab, then code; a missing attribute becomes the text
                        // "null".
                        his.add(pid + "\t" + code);
                    } else if ("quickenter".equals(xmlNode)) {
                        try {
                            quickEnterVersion = Integer.valueOf(parser.getAttributeValue(null, "ver"));
                        } catch (Exception e) {
                            // A bad ver falls back to 1, which is never above the saved version,
                            // so the quick tags after it are skipped.
                            quickEnterVersion = 1;
                        }
                    } else if ("quick".equals(xmlNode)) {
                        // Quick rows are collected only when the reply's version is newer than the
                        // saved one, and each carries that version as its count.
                        if (quickEnterVersion > savedQuickEnterVersion) {
                            NameValueItem item = new NameValueItem();
                            item.setCount(quickEnterVersion);
                            item.setLabel(parser.getAttributeValue(null, "title"));
                            item.setValue(parser.getAttributeValue(null, "src"));
                            item.setName(parser.getAttributeValue(null, "link"));
                            quickEnters.add(item);
                        }
                    } else if ("lots".equals(xmlNode)) {
                        String versionStr = parser.getAttributeValue(null, "ver");
                        if (!TextUtils.isEmpty(versionStr)) {
                            try {
                                // Stays 0 when ver is missing or not a number, and 0 is then
                                // stored as the description version if lot rows follow.
                                lotteryDescVersion = Integer.valueOf(versionStr);
                            } catch (NumberFormatException e) {
                            }
                        }
                    } else if ("lot".equals(xmlNode)) {
                        String index = parser.getAttributeValue(null, "index");
                        String gid = parser.getAttributeValue(null, "gid");
                        String jiajiang = parser.getAttributeValue(null, "jiajiang");
                        String level = parser.getAttributeValue(null, "level");
                        String desc = parser.getAttributeValue(null, "desc");
                        String isShow = parser.getAttributeValue(null, "ishow");
                        String isDisplay = parser.getAttributeValue(null, "idisplay");
                        LotteryGameData data = new LotteryGameData();
                        data.setGameId(gid);
                        data.setGameDesc(desc);
                        data.setIsShow(isShow);
                        data.setDisplayFlag(isDisplay);
                        // Only the exact value "1" sets the extra-award and top flags; anything
                        // else leaves them at their defaults.
                        if ("1".equals(jiajiang)) {
                            data.setExtraAward(1);
                        }
                        if ("1".equals(level)) {
                            data.setTop(1);
                        }
                        try {
                            if (!TextUtils.isEmpty(index)) {
                                // The index is trimmed before parsing, so " 3 " gives 3; a
                                // non-numeric index leaves the sort index unset.
                                data.setSortIndex(Integer.valueOf(index.trim()));
                            }
                        } catch (NumberFormatException e) {
                        }
                        if (!TextUtils.isEmpty(gid)) {
                            // Rows without a gid are dropped, and a repeated gid replaces the
                            // earlier row in the map.
                            datas.put(gid, data);
                        }
                    } else if ("play".equals(xmlNode)) {
                        String index = parser.getAttributeValue(null, "index");
                        // Attributes map across by position in the item: umengid to title, name to
                        // subtitle, desc to image URL, color to date text, src to URL, and link to
                        // tag.
                        String title = parser.getAttributeValue(null, "umengid");
                        String name = parser.getAttributeValue(null, "name");
                        String icon = parser.getAttributeValue(null, "desc");
                        String bgColor = parser.getAttributeValue(null, "color");
                        String siteUrl = parser.getAttributeValue(null, "src");
                        String siteType = parser.getAttributeValue(null, "link");
                        SortableItem item = new SortableItem();
                        int indexOrder = -1;
                        try {
                            // Integer.valueOf throws NumberFormatException for a null or
                            // non-numeric index, leaving -1. Only values above 0 set a priority,
                            // so 0 and negatives are ignored as well.
                            indexOrder = Integer.valueOf(index);
                        } catch (NumberFormatException e) {
                        }
                        if (indexOrder > 0) {
                            item.setPriority(indexOrder);
                        }
                        item.setTitle(title);
                        item.setSubtitle(name);
                        item.setImageUrl(icon);
                        item.setDateText(bgColor);
                        item.setUrl(siteUrl);
                        item.setTag(siteType);
                        sortableItems.add(item);
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        // 如果活动不存在，就清空活动内容
        if (!handledTypes.contains("activity")) {
            prefs.edit().putString("NEW_USER_ADVERTISE_TITLE", "").commit();
            prefs.edit().putString("NEW_USER_ADVERTISE_LINK", "").commit();
        }
        // Off-sale rows, banners and quick entries are saved even when their lists are empty.
        saveOffsale(offsale);
        saveBanners(banners);
        QuickEnterControl.getInstance(context).saveEntries(quickEnters);
        // The description version and the descriptions are written only when at least one lot row
        // had a gid.
        if (datas.size() > 0) {
            prefs.edit().putString("LOTTERY_DESC_VERSION", lotteryDescVersion + "").commit();
            LotteryDescControl.getInstance(context).saveDescs(datas);
        }
        AnotherQuickEnterControl.getInstance(context).saveAll(sortableItems);
        // 带上有效时间
        prefs.edit().putLong("ACTION_NEED_REFRESH_BUYCENTER_DATA", System.currentTimeMillis()).commit();
        // Formats the server time with the same day pattern that the JX_TIME check uses.
        String strServerTime = new SimpleDateFormat(getContext2().getString(R.string.time_fortmat_nyr)).format(new Date(getServerTime()));
        prefs.edit().putString("SERVER_CURRENT_TIME", strServerTime).commit();
        // Appends this reply's his lines to the history that supplies pid for the next request.
        HistoryUtil.appendHistory(his, context);
    }

    private void saveBanners(ArrayList<BannerInfo> banners) {
            BannerControl.getInstance(context).saveBanners(banners);
    }

    private void saveOffsale(ArrayList<LotteryStatus> offsale) {
            LotteryOffsaleControl.getInstance(context).replaceOffsale(offsale);
    }

    /**
     * Streams the image into startimg_tmp.jpg in the app's files directory, deletes the previously
     * recorded image, then renames the file to startimg_<version>.jpg (version 23 gives
     * startimg_23.jpg). The preferences change only after the whole body has been read; on any
     * exception the temporary file is removed and image_version stays as it was, so a later reply
     * can trigger the download again.
     */
    private void downloadStartImage(String url, int version, String intentLink) {
        String dirPath = context.getFilesDir() + File.separator + "startimg_";
        File dest = new File(dirPath + "tmp.jpg");
        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection con = null;
        try {
            URL mUrl = new URL(url);
            con = (HttpURLConnection) mUrl.openConnection();
            // Allows 20 seconds to connect and 2 minutes between reads.
            con.setConnectTimeout(1000 * 20);
            con.setReadTimeout(1000 * 60 * 2);
            input = con.getInputStream();
            output = new FileOutputStream(dest);
            byte[] buff = new byte[1024];
            int length;
            while ((length = input.read(buff)) != -1) {
                output.write(buff, 0, length);
            }
            input.close();
            String oldName = prefs.getString("image_name", null);
            if (!TextUtils.isEmpty(oldName)) {
                File oldFile = new File(oldName);
                if (oldFile.exists() && !oldFile.isDirectory()) {
                    oldFile.delete();
                }
            }
            String target = dirPath + version + ".jpg";
            // If the rename fails, the temporary file's path is recorded instead.
            if (!dest.renameTo(new File(target))) {
                target = dest.getAbsolutePath();
            }
            // 标记客户端图片此名和版本
            editor.putString("image_name", target);
            editor.commit();
            editor.putInt("image_version", version);
            editor.commit();
            editor.putString("image_link", intentLink);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            if (dest.exists()) {
                dest.delete();
            }
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }

    }

    private void saveUpgradeInfo(String type, String url, String content,
                                 String version) {
        // Nothing is written unless all four values are non-empty. A non-numeric version throws in
        // Integer.valueOf before any put, and the catch leaves the preferences untouched.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(version)) {
            try {
                editor.putInt("APP_UPGRADE_VERSION", Integer.valueOf(version));
                editor.putString("APP_UPGRADE_TYPE", type);
                editor.putString("APP_UPGRADE_URL", url);
                editor.putString("APP_UPGRADE_CONTENT", content);

                Logger2.info("DoAppStartInfoRunnable", "type:" + type);
                Logger2.info("DoAppStartInfoRunnable", "url:" + url);
                Logger2.info("DoAppStartInfoRunnable", "aversion:" + version);

                editor.commit();
            } catch (Exception e) {
            }
        }
    }

}
