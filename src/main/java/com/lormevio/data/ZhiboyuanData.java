/*
 * Pairs a commentator name with the URL for watching the match; both start null.
 */
package com.lormevio.data;

public class ZhiboyuanData {
    //解说员名字
    private String name;
    //比赛直播查看的url
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Labels the URL as Url in the output.
     */
    @Override
    public String toString() {
        return "ZhiboyuanData{" +
                "name='" + name + '\'' +
                ", Url='" + url + '\'' +
                '}';
    }
}
