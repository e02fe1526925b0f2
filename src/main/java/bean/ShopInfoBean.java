/*
 * Groups four nested types under MsgBean: a read-only ShopinfoBean, an empty ShareShopInfoBean
 * that only extends ShareBean, and two small read-only records, CxBean and QuanBean. Fields have
 * getters but no setters, so each keeps its Java default (null, 0 or 0.0) unless set from outside
 * these methods.
 */
package bean;

import module.lifechannel.bean.ShareBean;

public class ShopInfoBean {
    public static class MsgBean {
        public static class ShopinfoBean {
            private String shopname;
            private String shopimg;
            private String opentype;
            /**
             * point is the only double here; unset it reads as 0.0, which looks the same as a real
             * zero.
             */
            private double point;
            private String monthsellcount;
            private String arrivetime;
            private String starttime;
            private String limitcost;
            private String pscost;
            private String notice_info;
            /**
             * An int, 0 when unset; getCollect returns it raw, so callers decide which numbers
             * count as true.
             */
            private int collect;

            public String getShopname() {
                return shopname;
            }

            public String getShopimg() {
                return shopimg;
            }

            public String getOpentype() {
                return opentype;
            }

            public double getPoint() {
                return point;
            }

            public String getMonthsellcount() {
                return monthsellcount;
            }

            public String getArrivetime() {
                return arrivetime;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getPscost() {
                return pscost;
            }

            public String getNotice_info() {
                return notice_info;
            }

            public int getCollect() {
                return collect;
            }
        }

        /**
         * Adds no members, giving a distinct type that carries all of ShareBean's members.
         */
        public static class ShareShopInfoBean extends ShareBean {
        }

        public static class CxBean {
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
         * cost, limitcost and endtime are kept as text, so comparing cost with limitcost needs
         * parsing first.
         */
        public static class QuanBean {
            private String id;
            private String type;
            private String cost;
            private String limitcost;
            private String endtime;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getCost() {
                return cost;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getEndtime() {
                return endtime;
            }
        }
    }
}
