/*
 * Holds one paotui order in MsgBean as read-only strings for shop, buyer, cost and status data,
 * plus a list of buttons. No field is assigned here, so each getter returns null until the object
 * is filled from outside.
 */
package bean;

import java.util.List;

public class PaoTuiBean {
    public static class MsgBean {
        private String id;
        private String shopname;
        private String shopphone;
        private String shopaddress;
        private String addtime;
        private String allcost;
        private String buyername;
        private String buyerphone;
        private String buyeraddress;
        private String content;
        private String paotuitype;
        private String orderwuliustatus;
        private String kefuphone;
        /**
         * Null until assigned; a missing list and an empty list are different states.
         */
        private List<BtnarrBean> btnarr;

        public String getId() {
            return id;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShopphone() {
            return shopphone;
        }

        public String getShopaddress() {
            return shopaddress;
        }

        public String getAddtime() {
            return addtime;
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

        public String getPaotuitype() {
            return paotuitype;
        }

        public String getOrderwuliustatus() {
            return orderwuliustatus;
        }

        public String getKefuphone() {
            return kefuphone;
        }

        public List<BtnarrBean> getBtnarr() {
            return btnarr;
        }

        /**
         * An empty subclass of OrderInformationBean.MsgBean.ButtonsBean, so each button offers
         * text, style, dotype and explain, inherited through two parent levels.
         */
        public static class BtnarrBean extends OrderInformationBean.MsgBean.ButtonsBean {
        }
    }
}
