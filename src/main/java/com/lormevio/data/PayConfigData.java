/*
 * Describes one payment option, with all values kept as strings, and can fill itself from the
 * attributes of an XML element through an XmlPullParser. It is Serializable, which lets lists of
 * it sit inside PayConfigAndBankCardData.
 */
package com.lormevio.data;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

public class PayConfigData implements Serializable {
    /**
     * Flag-like values such as isWeb, isSdk and openInApp are stored as the raw attribute text; no
     * conversion to boolean happens here.
     */
    private String rectype, name,desc,link,isWeb,isSdk,andriodHerf,andriodBankId,runWay,openInApp;

    public String getRectype() {
        return rectype;
    }

    public void setRectype(String rectype) {
        this.rectype = rectype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIsWeb() {
        return isWeb;
    }

    public void setIsWeb(String isWeb) {
        this.isWeb = isWeb;
    }

    public String getIsSdk() {
        return isSdk;
    }

    public void setIsSdk(String isSdk) {
        this.isSdk = isSdk;
    }

    public String getAndriodHerf() {
        return andriodHerf;
    }

    public void setAndriodHerf(String andriodHerf) {
        this.andriodHerf = andriodHerf;
    }

    public String getAndriodBankId() {
        return andriodBankId;
    }

    public void setAndriodBankId(String andriodBankId) {
        this.andriodBankId = andriodBankId;
    }

    public String getRunWay() {
        return runWay;
    }

    public void setRunWay(String runWay) {
        this.runWay = runWay;
    }

    public String getOpenInApp() {
        return openInApp;
    }

    public void setOpenInApp(String openInApp) {
        this.openInApp = openInApp;
    }

    /**
     * Reads the attributes of the element the parser currently stands on and does not move the
     * parser, so the caller must call it while positioned on that element's start tag and advance
     * afterwards. The null namespace looks each attribute up by its plain name. An absent
     * attribute yields null, which overwrites any value set earlier.
     */
    public void fromParserXml(XmlPullParser parser){
        setRectype(parser.getAttributeValue(null,"rectype"));
        setName(parser.getAttributeValue(null,"name"));
        setDesc(parser.getAttributeValue(null,"desc"));
        setLink(parser.getAttributeValue(null,"link"));
        setIsWeb(parser.getAttributeValue(null,"isWeb"));
        setAndriodHerf(parser.getAttributeValue(null,"andriodHerf"));
        // Attribute names differ from field names in places: isSdk comes from "sdk", andriodBankId
        // from "andriod_bankid" and runWay from "runway".
        setIsSdk(parser.getAttributeValue(null,"sdk"));
        setAndriodBankId(parser.getAttributeValue(null,"andriod_bankid"));
        setRunWay(parser.getAttributeValue(null,"runway"));
        setOpenInApp(parser.getAttributeValue(null,"openInApp"));
    }

    @Override
    public String toString() {
        return "PayConfigData{" +
                "rectype='" + rectype + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", isWeb='" + isWeb + '\'' +
                ", isSdk='" + isSdk + '\'' +
                ", andriodHerf='" + andriodHerf + '\'' +
                ", andriodBankId='" + andriodBankId + '\'' +
                ", runWay='" + runWay + '\'' +
                ", openInApp='" + openInApp + '\'' +
                '}';
    }
}
