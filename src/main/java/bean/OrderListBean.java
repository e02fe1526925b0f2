/*
 * Summarises one order in MsgBean: shop fields, times, total cost, status strings, an is_ziti
 * flag, the goods names as plain strings and a list of buttons. Fields have getters only and
 * nothing here assigns them, so the lists read null and is_ziti reads false until set from
 * outside.
 */
package bean;

import java.util.List;

public class OrderListBean {
    public static class MsgBean {
        private String id;
        private String shopid;
        private String shopname;
        private String shoplogo;
        private String shoptype;
        private String goodlistmodule;
        private String addtime;
        private String posttime;
        private String allcost;
        private String pstype;
        private String seestatus;
        /**
         * candelete is a String, not a boolean, so callers must compare its text rather than test
         * it directly.
         */
        private String candelete;
        private boolean is_ziti;
        private List<String> goodsnamelist;
        private List<ButtonsBean> buttons;

        public String getId() {
            return id;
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

        public String getPstype() {
            return pstype;
        }

        public String getSeestatus() {
            return seestatus;
        }

        public String getCandelete() {
            return candelete;
        }

        public boolean getIs_ziti() {
            return is_ziti;
        }

        public List<String> getGoodsnamelist() {
            return goodsnamelist;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        /**
         * Adds nothing to OrderDetailBean.MsgBean.BtnarrBean but is a distinct type, so under Java
         * generics a List of it is not a List of the parent type.
         */
        public static class ButtonsBean extends OrderDetailBean.MsgBean.BtnarrBean {
        }
    }
}
