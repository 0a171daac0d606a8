/*
 * fastjson-mapped response wrapper with a code, a msg, an untyped extras value and a date payload.
 * DateBean holds paging counters, an ElementBean of three parallel string groups, and a list of
 * ListBean rows. Each row holds up to three IFormData entries, keyed in JSON by the result codes
 * 0, 1 and 3. Each entry reports its volumetotal as a trade volume and returns its own color
 * resource from R. Every class here is Serializable.
 */
package com.lormevio.match.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.lormevio.match.R;
import com.lormevio.match.interfaces.IFormData;

import java.io.Serializable;
import java.util.List;

public class BifaData implements Serializable {

    /**
     * This field is public and also has getDate and setDate, so other code may read or assign it
     * directly without going through the accessors.
     */
    public DateBean date;
    /**
     * An int that defaults to 0 when the JSON has no code key, so a missing code reads the same as
     * an explicit 0.
     */
    private int code;
    private String msg;
    /**
     * Typed as Object, so its runtime shape is whatever the parser builds for that key; callers
     * must check its type before casting.
     */
    private Object extras;

    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getExtras() {
        return extras;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    /**
     * Payload under date. element, pageinfo and list are each null when the JSON leaves them out.
     * Of the nested types, only ElementBean overrides toString, so pageinfo and the list rows
     * print here as default class-and-hash text.
     */
    public static class DateBean implements Serializable {
        private ElementBean element;
        private PageinfoBean pageinfo;
        private List<ListBean> list;

        @Override
        public String toString() {
            return "DateBean{" +
                    "element=" + element +
                    ", pageinfo=" + pageinfo +
                    ", list=" + list +
                    '}';
        }

        public ElementBean getElement() {
            return element;
        }

        public void setElement(ElementBean element) {
            this.element = element;
        }

        public PageinfoBean getPageinfo() {
            return pageinfo;
        }

        public void setPageinfo(PageinfoBean pageinfo) {
            this.pageinfo = pageinfo;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }


        /**
         * Four paging counters that all default to 0 when absent, so a pagecount of 0 cannot be
         * told apart from a missing value.
         */
        public static class PageinfoBean implements Serializable {

            private int pagesize;
            private int datacount;
            private int page;
            private int pagecount;

            public int getPagesize() {
                return pagesize;
            }

            public void setPagesize(int pagesize) {
                this.pagesize = pagesize;
            }

            public int getDatacount() {
                return datacount;
            }

            public void setDatacount(int datacount) {
                this.datacount = datacount;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public int getPagecount() {
                return pagecount;
            }

            public void setPagecount(int pagecount) {
                this.pagecount = pagecount;
            }

        }

        /**
         * One row of the list. Any of fu, ping and sheng is null when its numeric key is missing
         * from that row.
         */
        public static class ListBean implements Serializable {

            // JSON keys are result codes: 0 loss, 1 draw, 3 win
            @JSONField(name = "0")
            private Fu fu;
            @JSONField(name = "1")
            private Ping ping;
            @JSONField(name = "3")
            private Sheng sheng;

            public Fu getFu() {
                return fu;
            }

            /**
             * The key name is repeated on the setter because fastjson can bind through setters.
             * Without it, this setter would match a key named fu rather than 0.
             */
            @JSONField(name = "0")
            public void setFu(Fu fu) {
                this.fu = fu;
            }

            public Ping getPing() {
                return ping;
            }

            @JSONField(name = "1")
            public void setPing(Ping ping) {
                this.ping = ping;
            }

            public Sheng getSheng() {
                return sheng;
            }

            @JSONField(name = "3")
            public void setSheng(Sheng sheng) {
                this.sheng = sheng;
            }

            /**
             * Entry for key 0. time is a long and volumetotal an int, and both default to 0 when
             * missing.
             */
            public static class Fu implements IFormData, Serializable {

                private long time;

                private int volumetotal;

                public long getTime() {
                    return time;
                }

                public void setTime(long time) {
                    this.time = time;
                }

                public int getVolumetotal() {
                    return volumetotal;
                }

                public void setVolumetotal(int volumetotal) {
                    this.volumetotal = volumetotal;
                }

                /**
                 * The IFormData view reports volumetotal as the trade volume, so getVolumetotal
                 * and getTradeVolume return the same number.
                 */
                @Override
                public int getTradeVolume() {
                    return volumetotal;
                }

                /**
                 * Returns a color resource id from R, not a packed color value, so a caller has to
                 * resolve it. Each of the three entry types returns a different resource.
                 */
                @Override
                public int getColorInt() {
                    return R.color.default_linechart_ks_color;
                }
            }

            /**
             * Same fields and behaviour as Fu, but for key 1; it differs only in the color
             * resource it reports.
             */
            public static class Ping implements IFormData, Serializable {

                private long time;

                private int volumetotal;

                public long getTime() {
                    return time;
                }

                public void setTime(long time) {
                    this.time = time;
                }

                public int getVolumetotal() {
                    return volumetotal;
                }

                public void setVolumetotal(int volumetotal) {
                    this.volumetotal = volumetotal;
                }

                @Override
                public int getTradeVolume() {
                    return volumetotal;
                }

                @Override
                public int getColorInt() {
                    return R.color.default_linechart_pj_color;
                }
            }

            /**
             * Entry for key 3, with the same time and volumetotal fields as Fu and Ping.
             */
            public static class Sheng implements IFormData, Serializable {

                private long time;

                private int volumetotal;

                public long getTime() {
                    return time;
                }

                public void setTime(long time) {
                    this.time = time;
                }

                /**
                 * Widens the stored int to double, whereas the matching getters on Fu and Ping
                 * return int; getTradeVolume below still returns the int.
                 */
                public double getVolumetotal() {
                    return volumetotal;
                }

                public void setVolumetotal(int volumetotal) {
                    this.volumetotal = volumetotal;
                }

                @Override
                public int getTradeVolume() {
                    return volumetotal;
                }

                @Override
                public int getColorInt() {
                    return R.color.default_linechart_zs_color;
                }
            }
        }


        /**
         * Three parallel groups, p1, p2 and p3, each with hot, odds and profit variants. All
         * twelve values are kept as strings, so callers parse any numbers themselves and must
         * handle null or non-numeric text.
         */
        public static class ElementBean implements Serializable {

            private String p1;
            private String p1_hot;
            private String p1_odds;
            private String p1_profit;

            private String p2;
            private String p2_hot;
            private String p2_odds;
            private String p2_profit;

            private String p3;
            private String p3_hot;
            private String p3_odds;
            private String p3_profit;

            public String getP1() {
                return p1;
            }

            public void setP1(String p1) {
                this.p1 = p1;
            }

            public String getP1_hot() {
                return p1_hot;
            }

            public void setP1_hot(String p1_hot) {
                this.p1_hot = p1_hot;
            }

            public String getP1_odds() {
                return p1_odds;
            }

            public void setP1_odds(String p1_odds) {
                this.p1_odds = p1_odds;
            }

            public String getP1_profit() {
                return p1_profit;
            }

            public void setP1_profit(String p1_profit) {
                this.p1_profit = p1_profit;
            }

            public String getP2() {
                return p2;
            }

            public void setP2(String p2) {
                this.p2 = p2;
            }

            public String getP2_hot() {
                return p2_hot;
            }

            public void setP2_hot(String p2_hot) {
                this.p2_hot = p2_hot;
            }

            public String getP2_odds() {
                return p2_odds;
            }

            public void setP2_odds(String p2_odds) {
                this.p2_odds = p2_odds;
            }

            public String getP2_profit() {
                return p2_profit;
            }

            public void setP2_profit(String p2_profit) {
                this.p2_profit = p2_profit;
            }

            public String getP3() {
                return p3;
            }

            public void setP3(String p3) {
                this.p3 = p3;
            }

            public String getP3_hot() {
                return p3_hot;
            }

            public void setP3_hot(String p3_hot) {
                this.p3_hot = p3_hot;
            }

            public String getP3_odds() {
                return p3_odds;
            }

            public void setP3_odds(String p3_odds) {
                this.p3_odds = p3_odds;
            }

            public String getP3_profit() {
                return p3_profit;
            }

            public void setP3_profit(String p3_profit) {
                this.p3_profit = p3_profit;
            }

            /**
             * Prints all twelve fields inside single quotes, so an unset field shows as 'null'
             * rather than disappearing.
             */
            @Override
            public String toString() {
                return "ElementBean{" +
                        "p1='" + p1 + '\'' +
                        ", p1_hot='" + p1_hot + '\'' +
                        ", p1_odds='" + p1_odds + '\'' +
                        ", p1_profit='" + p1_profit + '\'' +
                        ", p2='" + p2 + '\'' +
                        ", p2_hot='" + p2_hot + '\'' +
                        ", p2_odds='" + p2_odds + '\'' +
                        ", p2_profit='" + p2_profit + '\'' +
                        ", p3='" + p3 + '\'' +
                        ", p3_hot='" + p3_hot + '\'' +
                        ", p3_odds='" + p3_odds + '\'' +
                        ", p3_profit='" + p3_profit + '\'' +
                        '}';
            }
        }
    }
}
