/*
 * Models a list of shops as MsgBean.ShoplistBean records with mostly read-only String fields,
 * including lat and lng as text, plus a list of plain strings. The only derived value is
 * getIs_show_ztimg, which turns a text field into a boolean; every other getter returns its field
 * raw, null when unset.
 */
package bean;

import java.util.List;

public class ZitiBean {
    public static class MsgBean {
        public static class ShoplistBean {
            private String id;
            private String shopid;
            private String shopname;
            private String shopimg;
            private String shoplogo;
            private String shoptype;
            private String opentype;
            /**
             * is_open and opentype are separate strings; this class does not derive one from the
             * other.
             */
            private String is_open;
            private String goodlistmodule;
            /**
             * lat and lng stay text, so a caller must parse them before any distance math, and a
             * null value fails there.
             */
            private String lat;
            private String lng;
            private String limitcost;
            private String point;
            private String monthcount;
            private String pscost;
            private String juli;
            private String arrivetime;
            private String starttime;
            private String sendtype;
            private String is_show_ztimg;
            private List<String> cxinfox;

            public String getId() {
                return id;
            }

            public String getShopid() {
                return shopid;
            }

            public String getShopname() {
                return shopname;
            }

            public String getShopimg() {
                return shopimg;
            }

            public String getShoplogo() {
                return shoplogo;
            }

            public String getShoptype() {
                return shoptype;
            }

            public String getOpentype() {
                return opentype;
            }

            public String getIs_open() {
                return is_open;
            }

            public String getGoodlistmodule() {
                return goodlistmodule;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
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

            public String getSendtype() {
                return sendtype;
            }

            /**
             * True only when the field is exactly "1"; null, "0" or "01" give false, and calling
             * equals on the literal keeps a null field from throwing.
             */
            public boolean getIs_show_ztimg() {
            return "1".equals(is_show_ztimg);
        }

        /**
         * Returns the list itself, not a copy, and null if it was never set.
         */
        public List<String> getCxinfox() {
                return cxinfox;
            }
        }
    }
}
