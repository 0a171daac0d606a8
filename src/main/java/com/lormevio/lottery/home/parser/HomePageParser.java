/*
 * Parses the home page XML response and hands its pieces to a Handler as separate messages.
 * parseStream, unless in cache mode, reads the whole response into memory so that one copy is
 * parsed and another is kept for saving. parseBody then walks the pull-parser events, building
 * banners, quick entries, notices, operation blocks, bottom icons and the recommend/normal lottery
 * lists. Each block is posted when its closing tag is reached, and the lottery lists go out
 * together after the document ends. setCacheMode must be called before parsing starts, because
 * both methods read the flag.
 */
package com.lormevio.lottery.home.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormevio.data.BannerInfo;
import com.lormevio.lottery.base.utils.HashTagUtils;
import com.lormevio.lottery.base.utils.NumberParser;
import com.lormevio.lottery.home.a.LotteryConfig;
import com.lormevio.lottery.home.a.LotteryDetail;
import com.lormevio.lottery.home.a.LotteryGroup;
import com.lormevio.lottery.home.a.LotteryItem;
import com.lormevio.lottery.home.a.LotteryListData;
import com.lormevio.lottery.home.a.LotteryPrize;
import com.lormevio.lottery.home.cache.CacheFileUtil;
import com.lormevio.lottery.home.cache.HomeCacheStore;
import com.lormevio.net.BaseErrorRunnable;
import com.lormevio.utils.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HomePageParser extends BaseErrorRunnable {
    /**
     * Second copy of the buffered response, kept only for saving to the home cache after parsing;
     * it is set only in parseStream when not in cache mode.
     */
    private ByteArrayInputStream cacheStream;
    /**
     * True when the input comes from the local cache; it skips buffering and skips saving, so
     * parsing cached data does not save it again.
     */
    private boolean cacheMode;

    public HomePageParser(Context context, Handler handler, String url) {
        super(context, handler, url);
    }

    /**
     * Must be set before parsing begins: parseStream decides from this flag whether to buffer, and
     * parseBody decides whether to save.
     */
    public void setCacheMode(boolean useCache) {
        cacheMode = useCache;
    }

    @Override
    public void parseStream(InputStream is) throws XmlPullParserException, IOException {
        // Cached input is parsed straight through, since nothing needs to be kept.
        if (cacheMode) {
            super.parseStream(is);
        } else {
            // The incoming stream can be read only once, so the whole body is read into memory.
            // Two separate ByteArrayInputStreams are made from it, each from its own toByteArray
            // copy: one to parse and one to save.
            ByteArrayOutputStream bao = CacheFileUtil.readStreamToBytes(is);
            if (bao != null) {
                InputStream dis = new ByteArrayInputStream(bao.toByteArray());
                // Filled before parsing is handed on, because parseBody reads it when it saves the
                // cache.
                cacheStream = new ByteArrayInputStream(bao.toByteArray());
                super.parseStream(dis);
                is.close();
            } else {
                // If buffering yields null, the original stream is parsed and cacheStream is left
                // as it was.
                super.parseStream(is);
            }
        }
    }

    @Override
    protected void parseBody(XmlPullParser xmlParser, String errorcode, String errorMessage) throws XmlPullParserException, IOException {
        // The parent call runs first. Only the error codes "0" and "9005" lead to the body being
        // read; any other code posts message 6 with the error text.
        super.parseBody(xmlParser, errorcode, errorMessage);
        if ("0".equals(errorcode) || "9005".equals(errorcode)) {
            Handler mHandler;
            int eventType = -1;
            String currentName = null;
            //当前所在的 operation-top / operation-bottom 容器
            String operationName = null;
            //当前所在的 recommend / normal 分组
            String sectionName = null;
            // State kept across events: adlink is the operation-style block being filled, and
            // tempLotteryInfo is the open group lottery collecting childLottery entries. Both are
            // cleared at their closing tags.
            LotteryConfig quickenter = null;
            LotteryPrize adlink = null;
            LotteryGroup adContigGroup = null;
            LotteryItem tempLotteryInfo = null;
            LotteryDetail detail = null;

            String quickenterAdSrc = null;

            // Each list is filled by start tags and posted at its parent's end tag. The message
            // carries the live list object, not a copy.
            List<BannerInfo> listBanner = new ArrayList<>();
            List<LotteryConfig> listQuickenter = new ArrayList<>();
            List<LotteryGroup> listContig = new ArrayList<>();
            List<LotteryDetail> listLinks = new ArrayList<>();
            List<LotteryPrize> listTopAdlink = new ArrayList<>();
            List<LotteryPrize> listBottomAdlink = new ArrayList<>();

            mHandler = getHandler();

            // Receives the recommend and normal lottery sections and is posted once, after the
            // whole document has been read.
            LotteryListData listData = new LotteryListData();

            eventType = xmlParser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                // getName is null for text events, so every name check below calls equals on a
                // constant and simply fails for them.
                currentName = xmlParser.getName();
                if (XmlPullParser.START_TAG == eventType) {

                    // Remembered so that the operation-style end tag knows whether its block goes
                    // to the top list or the bottom list.
                    if ("operation-top".equals(currentName) || "operation-bottom".equals(currentName)) {
                        //头部或底部广告
                        operationName = currentName;
                    } else if ("banner".equals(currentName)) {
                        BannerInfo banner = new BannerInfo();
                        banner.setImageUrl(xmlParser.getAttributeValue(null, "newadsrc"));
                        banner.setBannerUrl(xmlParser.getAttributeValue(null, "newadlink"));
                        banner.setTitle(xmlParser.getAttributeValue(null, "title"));
                        banner.setEvid(xmlParser.getAttributeValue(null, "evid"));
                        listBanner.add(banner);
                    } else if ("quickenterlist".equals(currentName)) {
                        // May stay null if the attribute is absent; it is still posted as message
                        // 10003.
                        quickenterAdSrc = xmlParser.getAttributeValue(null, "newadsrc");
                    } else if ("quickenter".equals(currentName)) {
                        //快捷入口
                        quickenter = new LotteryConfig();
                        quickenter.setActionName(xmlParser.getAttributeValue(null, "newsrc"));
                        quickenter.setTag(xmlParser.getAttributeValue(null, "newadlink"));
                        quickenter.setKey(xmlParser.getAttributeValue(null, "title"));
                        quickenter.setLabel(xmlParser.getAttributeValue(null, "desc"));
                        // The three colour attributes are passed through
                        // HashTagUtils.addHashPrefix before they are stored; the other attributes
                        // are stored as read.
                        quickenter.setHint(HashTagUtils.addHashPrefix(xmlParser.getAttributeValue(null, "title_color")));
                        quickenter.setIconUrl(HashTagUtils.addHashPrefix(xmlParser.getAttributeValue(null, "desc_color")));
                        quickenter.setLinkUrl(HashTagUtils.addHashPrefix(xmlParser.getAttributeValue(null, "desc_bg_color")));
                        quickenter.setNote(xmlParser.getAttributeValue(null, "evid"));

                        listQuickenter.add(quickenter);
                    } else if ("notice".equals(currentName)) {
                        // Each notice becomes its own group, with desc, evid and adlink stored as
                        // name, icon and id.
                        adContigGroup = new LotteryGroup();
                        adContigGroup.setGroupName(xmlParser.getAttributeValue(null, "desc"));
                        adContigGroup.setGroupIcon(xmlParser.getAttributeValue(null, "evid"));
                        adContigGroup.setGroupId(xmlParser.getAttributeValue(null, "adlink"));

                        listContig.add(adContigGroup);
                    } else if ("operation-style".equals(currentName)) {
                        String style = xmlParser.getAttributeValue(null, "style");
                        // Width and height are parsed with NumberParser.parseFloatOrZero and
                        // stored as the min and max odds.
                        String minOdds = xmlParser.getAttributeValue(null, "adImgWidth");
                        String maxOdds = xmlParser.getAttributeValue(null, "adImgHeight");

                        adlink = new LotteryPrize();
                        adlink.setName(style);
                        adlink.setMinOdds(NumberParser.parseFloatOrZero(minOdds));
                        adlink.setMaxOdds(NumberParser.parseFloatOrZero(maxOdds));
                        // A fresh bonus list, so that the operation children that follow can be
                        // appended to it.
                        adlink.setBonuses(new ArrayList<BannerInfo>());
                    } else if ("operation".equals(currentName)) {
                        BannerInfo banner = new BannerInfo();
                        banner.setImageUrl(xmlParser.getAttributeValue(null, "newadsrc"));
                        banner.setBannerUrl(xmlParser.getAttributeValue(null, "newadlink"));
                        banner.setTitle(xmlParser.getAttributeValue(null, "title"));
                        banner.setEvid(xmlParser.getAttributeValue(null, "evid"));
                        // An operation is kept only inside an open operation-style; outside one it
                        // is built and then dropped.
                        if (adlink != null) {
                            List<BannerInfo> bonuses = adlink.getBonuses();
                            if (bonuses != null) {
                                bonuses.add(banner);
                            }
                        }
                    } else if ("icon".equals(currentName)) {
                        String label = xmlParser.getAttributeValue(null, "label");
                        String title = xmlParser.getAttributeValue(null, "title");
                        String color = xmlParser.getAttributeValue(null, "color");
                        String click_color = xmlParser.getAttributeValue(null, "click_color");
                        String newad_src = xmlParser.getAttributeValue(null, "newad_src");
                        String newclick_ad_src = xmlParser.getAttributeValue(null, "newclick_ad_src");
                        String hideTab = xmlParser.getAttributeValue(null, "hideTab");

                        // Five attributes must be non-empty for the icon to be kept, while label
                        // and hideTab may be missing. For example, an icon without click_color is
                        // skipped entirely.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(color) && !TextUtils.isEmpty
                                (click_color)
                                && !TextUtils.isEmpty(newad_src) && !TextUtils.isEmpty(newclick_ad_src)) {
                            detail = new LotteryDetail();
                            detail.setTitle(label);
                            detail.setUrl(title);
                            detail.setDate(HashTagUtils.addHashPrefix(color));
                            detail.setImage(HashTagUtils.addHashPrefix(click_color));
                            detail.setSummary(newad_src);
                            detail.setType(newclick_ad_src);
                            detail.setCode(hideTab);
                            listLinks.add(detail);
                        }
                    } else if ("recommend".equals(currentName) || "normal".equals(currentName)) {
                        String showNumString = xmlParser.getAttributeValue(null, "showNum");
                        int showNum = 0;
                        // Integer.parseInt throws NumberFormatException on null or non-numeric
                        // text, so a missing or bad showNum leaves 0.
                        try {
                            showNum = Integer.parseInt(showNumString);
                        } catch (NumberFormatException e2) {

                        }
                        // recommend fills total and items, and normal fills page and extraItems. A
                        // repeated section tag replaces the list started earlier, dropping what it
                        // held.
                        if ("recommend".equals(currentName)) {
                            listData.setTotal(showNum);
                            listData.setItems(new ArrayList<LotteryItem>());
                        } else if ("normal".equals(currentName)) {
                            listData.setPage(showNum);
                            listData.setExtraItems(new ArrayList<LotteryItem>());
                        }
                        // Remembered until the section's end tag, so that each lottery knows which
                        // list it joins.
                        sectionName = currentName;
                    } else if ("lottery".equals(currentName)) {
                        LotteryItem lotteryInfo = new LotteryItem();
                        lotteryInfo.setUrl(xmlParser.getAttributeValue(null, "newimgUrl"));
                        lotteryInfo.setDesc(xmlParser.getAttributeValue(null, "newadlink"));
                        lotteryInfo.setName(xmlParser.getAttributeValue(null, "gid"));
                        lotteryInfo.setTitle(xmlParser.getAttributeValue(null, "lotteryName"));
                        lotteryInfo.setIcon(xmlParser.getAttributeValue(null, "desc"));
                        lotteryInfo.setCategory(xmlParser.getAttributeValue(null, "pools"));
                        lotteryInfo.setRemark(xmlParser.getAttributeValue(null, "trycode"));
                        lotteryInfo.setEndTime(xmlParser.getAttributeValue(null, "remainMatch"));
                        lotteryInfo.setStartTime(xmlParser.getAttributeValue(null, "day"));
                        lotteryInfo.setStatus(xmlParser.getAttributeValue(null, "showSale"));
                        lotteryInfo.setType(xmlParser.getAttributeValue(null, "addAward"));
                        lotteryInfo.setChannel(xmlParser.getAttributeValue(null, "style"));
                        lotteryInfo.setColor(xmlParser.getAttributeValue(null, "evid"));

                        //是组合项目
                        if ("2".equalsIgnoreCase(lotteryInfo.getChannel())) {
                            lotteryInfo.setSubItems(new ArrayList<LotteryItem>());
                            tempLotteryInfo = lotteryInfo;
                        } else {
                            if ("recommend".equalsIgnoreCase(sectionName)) {
                                // This list exists because the recommend start tag created it.
                                listData.getItems().add(lotteryInfo);
                            } else if ("normal".equalsIgnoreCase(sectionName)) {
                                listData.getExtraItems().add(lotteryInfo);
                            }
                        }
                    } else if ("childLottery".equals(currentName)) {
                        LotteryItem lotteryInfo = new LotteryItem();
                        lotteryInfo.setUrl(xmlParser.getAttributeValue(null, "newimgUrl"));
                        lotteryInfo.setDesc(xmlParser.getAttributeValue(null, "newadlink"));
                        lotteryInfo.setName(xmlParser.getAttributeValue(null, "gid"));
                        lotteryInfo.setTitle(xmlParser.getAttributeValue(null, "lotteryName"));
                        lotteryInfo.setIcon(xmlParser.getAttributeValue(null, "desc"));
                        lotteryInfo.setCategory(xmlParser.getAttributeValue(null, "pools"));
                        lotteryInfo.setRemark(xmlParser.getAttributeValue(null, "trycode"));
                        lotteryInfo.setEndTime(xmlParser.getAttributeValue(null, "remainMatch"));
                        lotteryInfo.setStartTime(xmlParser.getAttributeValue(null, "day"));
                        lotteryInfo.setStatus(xmlParser.getAttributeValue(null, "showSale"));
                        lotteryInfo.setType(xmlParser.getAttributeValue(null, "addAward"));
                        lotteryInfo.setChannel(xmlParser.getAttributeValue(null, "style"));
                        lotteryInfo.setColor(xmlParser.getAttributeValue(null, "evid"));

                        // A child outside an open group has nowhere to go and is dropped.
                        if (tempLotteryInfo != null) {
                            tempLotteryInfo.getSubItems().add(lotteryInfo);
                        }
                    }
                } else if (XmlPullParser.END_TAG == eventType) {
                    // Each end tag posts its finished block to the handler, and the what codes
                    // 10001 to 10007 tell the blocks apart.
                    if ("bannerlist".equals(currentName)) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = listBanner;
                        msg.what = 10001;
                        mHandler.sendMessage(msg);
                    } else if ("quickenterlist".equals(currentName)) {//快捷入口
                        Message msg = mHandler.obtainMessage();
                        msg.obj = listQuickenter;
                        msg.what = 10002;
                        mHandler.sendMessage(msg);

                        // A second message carries the quickenterlist newadsrc that was read at
                        // its start tag.
                        msg = mHandler.obtainMessage();
                        msg.obj = quickenterAdSrc;
                        msg.what = 10003;
                        mHandler.sendMessage(msg);
                    } else if ("noticelist".equals(currentName)) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = listContig;
                        msg.what = 10004;
                        mHandler.sendMessage(msg);
                    } else if ("operation-top".equals(currentName)) {//头广告
                        // Cleared so that an operation-style outside any operation container is
                        // added to neither list.
                        operationName = null;
                        Message msg = mHandler.obtainMessage();
                        msg.obj = listTopAdlink;
                        msg.what = 10005;
                        mHandler.sendMessage(msg);
                    } else if ("operation-bottom".equals(currentName)) {//底广告
                        operationName = null;
                        Message msg = mHandler.obtainMessage();
                        msg.obj = listBottomAdlink;
                        msg.what = 10006;
                        mHandler.sendMessage(msg);
                    } else if ("icon-bottom".equals(currentName)) {//底图标
                        Message msg = mHandler.obtainMessage();
                        msg.obj = listLinks;
                        msg.what = 10007;
                        mHandler.sendMessage(msg);
                    } else if ("recommend".equals(currentName) || "normal".equals(currentName)) {
                        sectionName = null;
                    } else if ("lottery".equals(currentName)) {//彩种列表
                        // A plain lottery was already added at its start tag, so only an open
                        // group is added here, and then it is closed. For example, a style 2
                        // lottery holding three childLottery tags enters its section once, with
                        // three sub items.
                        if (tempLotteryInfo != null) {
                            if ("recommend".equalsIgnoreCase(sectionName)) {
                                listData.getItems().add(tempLotteryInfo);
                            } else if ("normal".equalsIgnoreCase(sectionName)) {
                                listData.getExtraItems().add(tempLotteryInfo);
                            }
                            tempLotteryInfo = null;
                        }
                    } else if ("operation-style".equals(currentName)) {
                        // Chooses the top or bottom list by the enclosing container. adlink is
                        // then cleared so that later operations are not appended to it.
                        if ("operation-top".equalsIgnoreCase(operationName)) {
                            listTopAdlink.add(adlink);
                        } else if ("operation-bottom".equalsIgnoreCase(operationName)) {
                            listBottomAdlink.add(adlink);
                        }
                        adlink = null;

                    }
                }
                // Advancing at the end of each pass means the first event handled is the one the
                // parser was already on.
                eventType = xmlParser.next();
            }

            // Posted as message 176 after END_DOCUMENT, holding whichever sections were seen.
            Message msg = mHandler.obtainMessage();
            msg.obj = listData;
            msg.what = 176;
            mHandler.sendMessage(msg);

            // Only a parse of fresh network data is saved. The result is only logged, so a failed
            // save does not affect the messages already sent.
            if (!cacheMode) {
                boolean ret = HomeCacheStore.saveHomeCache(getContext2(), cacheStream);
                Logger2.log("DoAppHomeRunnable", "首页缓存保存结果：" + (ret ? "成功" : "失败"));
            }
        } else {
            // For any other code, the error message is posted as message 6 and no content messages
            // are sent.
            Message msg = Message.obtain();
            msg.obj = errorMessage;
            msg.what = 6;
            getHandler().sendMessage(msg);
        }
    }
}
