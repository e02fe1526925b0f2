/*
 * Models a list of shops as MsgBean.ShoplistBean records, each with many String fields, a list of
 * plain strings, a list of CxinfoBean entries and a list of Recomgoodslist entries. Most fields
 * are read-only; tag is the one field with a setter, and it starts at "0" rather than null.
 * getIs_show_ztimg turns a text field into a boolean instead of returning it raw.
 */
package bean;

import java.util.List;

public class ShopListBean {
    public static class MsgBean {
        public static class ShoplistBean {
            private String shopid;
            private String shopname;
            private String shopimg;
            private String shoptype;
            private String shoptypename;
            private String opentype;
            private String goodlistmodule;
            private String isforyou;
            private String limitcost;
            /**
             * point is a String here, unlike the double in ShopInfoBean, so reading it numerically
             * needs parsing.
             */
            private String point;
            private String monthcount;
            private String pscost;
            private String juli;
            private String arrivetime;
            private String starttime;
            private String averagecost;
            private String sendtype;
            private String is_show_ztimg;
            /**
             * cxinfox holds bare strings while cxinfo holds name and imgurl pairs; both are
             * returned as stored and are null when unset.
             */
            private List<String> cxinfox;
            private List<CxinfoBean> cxinfo;
            private List<Recomgoodslist> recomgoodslist;
            /**
             * The only field with a default and a setter; a fresh record reads "0" until setTag
             * changes it, and setTag(null) makes getTag return null.
             */
            private String tag = "0";

            public String getShopid() {
                return shopid;
            }

            public String getShopname() {
                return shopname;
            }

            public String getShopimg() {
                return shopimg;
            }

            public String getShoptype() {
                return shoptype;
            }

            public String getShoptypename() {
                return shoptypename;
            }

            public String getOpentype() {
                return opentype;
            }

            public String getGoodlistmodule() {
                return goodlistmodule;
            }

            public String getIsforyou() {
                return isforyou;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getPoint() {
                return point;
            }

            public String getMonthcount() {
                return monthcount;
            }

            public String getPscost() {
                return pscost;
            }

            public String getJuli() {
                return juli;
            }

            public String getArrivetime() {
                return arrivetime;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getAveragecost() {
                return averagecost;
            }

            public String getSendtype() {
                return sendtype;
            }

            /**
             * True only for the exact text "1": "1" gives true, while null, "0", " 1" or "01" give
             * false. Calling equals on the literal keeps an unset field from throwing a
             * NullPointerException.
             */
            public boolean getIs_show_ztimg() {
            return "1".equals(is_show_ztimg);
        }

        public List<String> getCxinfox() {
                return cxinfox;
            }

            public List<CxinfoBean> getCxinfo() {
                return cxinfo;
            }

            public List<Recomgoodslist> getRecomgoodslist() {
                return recomgoodslist;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            /**
             * Pair of name and imgurl for one cxinfo entry, both read back unchanged.
             */
            public static class CxinfoBean {
                private String name;
                private String imgurl;

                public String getName() {
                    return name;
                }

                public String getImgurl() {
                    return imgurl;
                }
            }

            /**
             * One entry of recomgoodslist; it carries its own shopid, which nothing here checks
             * against the enclosing record's shopid.
             */
            public static class Recomgoodslist {
                private String id;
                private String shopid;
                private String name;
                private String img;
                private String cost;
                private String sellcount;

                public String getId() {
                    return id;
                }

                public String getShopid() {
                    return shopid;
                }

                public String getName() {
                    return name;
                }

                public String getImg() {
                    return img;
                }

                public String getCost() {
                    // cost and sellcount are text, so sorting by them without parsing orders by
                    // characters, e.g. "9" after "10".
                    return cost;
                }

                public String getSellcount() {
                    return sellcount;
                }
            }
        }
    }
}
