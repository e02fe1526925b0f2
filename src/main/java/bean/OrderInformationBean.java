/*
 * Describes order information as a read-only tree under MsgBean: order, shop and buyer strings, an
 * is_ziti flag, one nested PsbpsyinfoBean, and lists of status entries, goods lines and buttons.
 * Nothing here assigns a field, so objects and lists read null and is_ziti reads false until set
 * from outside. Its ButtonsBean reuses the button fields of OrderDetailBean and is itself the
 * parent of PaoTuiBean's button type.
 */
package bean;

import java.util.List;

public class OrderInformationBean {
    public static class MsgBean {
        private String dno;
        private String shopid;
        private String shopname;
        private String shoplogo;
        private String shoptype;
        private String shopaddress;
        private String goodlistmodule;
        private String addtime;
        private String posttime;
        /**
         * The amount is kept as text, so convert it before arithmetic; compared as strings, "100"
         * sorts before "20".
         */
        private String allcost;
        private String buyername;
        private String buyerphone;
        private String buyeraddress;
        private String content;
        private String paystatusintro;
        private String pstype;
        private String kefuphone;
        private boolean is_ziti;
        private PsbpsyinfoBean psbpsyinfo;
        private List<StatuslistBean> statuslist;
        private List<GdlistBean> gdlist;
        private List<ButtonsBean> buttons;

        public String getDno() {
            return dno;
        }

        public String getShopid() {
            return shopid;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShoplogo() {
            return shoplogo;
        }

        public String getShoptype() {
            return shoptype;
        }

        public String getShopaddress() {
            return shopaddress;
        }

        public String getGoodlistmodule() {
            return goodlistmodule;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getAllcost() {
            return allcost;
        }

        public String getBuyername() {
            return buyername;
        }

        public String getBuyerphone() {
            return buyerphone;
        }

        public String getBuyeraddress() {
            return buyeraddress;
        }

        public String getContent() {
            return content;
        }

        public String getPaystatusintro() {
            return paystatusintro;
        }

        public String getPstype() {
            return pstype;
        }

        public String getKefuphone() {
            return kefuphone;
        }

        public boolean getIs_ziti() {
            return is_ziti;
        }

        public PsbpsyinfoBean getPsbpsyinfo() {
            return psbpsyinfo;
        }

        public List<StatuslistBean> getStatuslist() {
            return statuslist;
        }

        public List<GdlistBean> getGdlist() {
            return gdlist;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        public static class PsbpsyinfoBean {
            /**
             * Each element is a String, so any numeric use needs parsing, and the list itself is
             * null until assigned.
             */
            private List<String> posilnglatarr;

            public List<String> getPosilnglatarr() {
                return posilnglatarr;
            }
        }

        /**
         * Unlike OrderDetailBean's StatuslistBean of the same name, this one also carries miaoshu
         * and phone; the two are unrelated types, so one can't be passed where the other is
         * expected.
         */
        public static class StatuslistBean {
            private String name;
            private String time;
            private String miaoshu;
            private String phone;

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }

            public String getMiaoshu() {
                return miaoshu;
            }

            public String getPhone() {
                return phone;
            }
        }

        /**
         * One goods line whose count and cost are strings; a line total needs both parsed, e.g.
         * "3" and "2.00" give 6.00.
         */
        public static class GdlistBean {
            private String goodsname;
            private String goodscount;
            private String goodscost;

            public String getGoodsname() {
                return goodsname;
            }

            public String getGoodscount() {
                return goodscount;
            }

            public String getGoodscost() {
                return goodscost;
            }
        }

        /**
         * Inherits text, style and dotype from OrderDetailBean.MsgBean.BtnarrBean and adds
         * explain, so one instance answers all four getters; PaoTuiBean.MsgBean.BtnarrBean extends
         * this class in turn.
         */
        public static class ButtonsBean extends OrderDetailBean.MsgBean.BtnarrBean {
            private String explain;

            public String getExplain() {
                return explain;
            }
        }
    }
}
