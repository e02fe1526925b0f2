/*
 * Describes one order's detail as a read-only tree rooted at MsgBean: flat fields for the order,
 * shop and buyer, single nested objects for status, psy, map and share data, and lists for status
 * history, goods, cx entries, other costs and buttons. Every class has getters only, and no code
 * here assigns a field, so a new instance reads null for objects and lists, 0 for the int fields
 * and false for is_ziti. BtnarrBean is also the base of the button types in OrderInformationBean,
 * OrderListBean and PaoTuiBean.
 */
package bean;

import java.util.List;

public class OrderDetailBean {
    /**
     * Root of the detail; most values are Strings, including amounts such as allcost, so numeric
     * use needs parsing, while endtime, psstatus and is_show_map are ints.
     */
    public static class MsgBean {
        private String id;
        private String dno;
        private String shopid;
        private String shopname;
        private String shoplogo;
        private String shoptype;
        private String shopphone;
        private String shopaddress;
        private String goodlistmodule;
        private String addtime;
        private String posttime;
        /**
         * A primitive int, so an absent value can't be told from a real 0; both read as 0.
         */
        private int endtime;
        private String ziti_time;
        private String allcost;
        private String buyername;
        private String buyerphone;
        private String buyeraddress;
        private String status;
        private String paystatus;
        private String paytype;
        private String paystatusintro;
        private String pstypedesc;
        private String is_make;
        private int psstatus;
        /**
         * Kept as an int rather than a boolean, so it can hold values other than 0 and 1, and
         * callers decide how to read them.
         */
        private int is_show_map;
        /**
         * Reads false when never set, the same as an explicit false.
         */
        private boolean is_ziti;
        /**
         * Each nested object is null until assigned, so a chain like
         * getMapinfo().getShop().getShoplat() needs a null check at every step.
         */
        private OrderstatusBean orderstatus;
        private PsyinfoBean psyinfo;
        private MapinfoBean mapinfo;
        private ShareinfoBean shareinfo;
        /**
         * The list fields are null until assigned, which differs from an empty list that callers
         * can iterate safely.
         */
        private List<StatuslistBean> statuslist;
        private List<GoodlistBean> goodlist;
        private List<CxlistBean> cxlist;
        private List<OthercostlistBean> othercostlist;
        private List<BtnarrBean> btnarr;

        public String getId() {
            return id;
        }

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

        public String getShopphone() {
            return shopphone;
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

        public int getEndtime() {
            return endtime;
        }

        public String getZiti_time() {
            return ziti_time;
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

        public String getStatus() {
            return status;
        }

        public String getPaystatus() {
            return paystatus;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getPaystatusintro() {
            return paystatusintro;
        }

        public String getPstypedesc() {
            return pstypedesc;
        }

        public String getIs_make() {
            return is_make;
        }

        public int getPsstatus() {
            return psstatus;
        }

        public int getIs_show_map() {
            return is_show_map;
        }

        public boolean getIs_ziti() {
            return is_ziti;
        }

        public OrderstatusBean getOrderstatus() {
            return orderstatus;
        }

        public PsyinfoBean getPsyinfo() {
            return psyinfo;
        }

        public MapinfoBean getMapinfo() {
            return mapinfo;
        }

        public ShareinfoBean getShareinfo() {
            return shareinfo;
        }

        /**
         * Like the other list getters, this returns the stored list itself, not a copy, so edits
         * made through it change this order.
         */
        public List<StatuslistBean> getStatuslist() {
            return statuslist;
        }

        public List<GoodlistBean> getGoodlist() {
            return goodlist;
        }

        public List<CxlistBean> getCxlist() {
            return cxlist;
        }

        public List<OthercostlistBean> getOthercostlist() {
            return othercostlist;
        }

        public List<BtnarrBean> getBtnarr() {
            return btnarr;
        }

        /**
         * Holds ordtitle and describe as two read-only strings.
         */
        public static class OrderstatusBean {
            private String ordtitle;
            private String describe;

            public String getOrdtitle() {
                return ordtitle;
            }

            public String getDescribe() {
                return describe;
            }
        }

        /**
         * Five read-only strings: psuid, psusername, psemail, psyimgurl and psyping.
         */
        public static class PsyinfoBean {
            private String psuid;
            private String psusername;
            private String psemail;
            private String psyimgurl;
            private String psyping;

            public String getPsuid() {
                return psuid;
            }

            public String getPsusername() {
                return psusername;
            }

            public String getPsemail() {
                return psemail;
            }

            public String getPsyimgurl() {
                return psyimgurl;
            }

            public String getPsyping() {
                return psyping;
            }
        }

        /**
         * Groups three nested objects, user, psy and shop, each with its own logo string and a
         * lat/lng pair; any of the three may be null.
         */
        public static class MapinfoBean {
            private UserBean user;
            private PsyBean psy;
            private ShopBean shop;

            public UserBean getUser() {
                return user;
            }

            public PsyBean getPsy() {
                return psy;
            }

            public ShopBean getShop() {
                return shop;
            }

            /**
             * Coordinates are Strings, so they must be parsed, for example with
             * Double.parseDouble, before any calculation; that call throws on a null or blank
             * value.
             */
            public static class UserBean {
                private String userlogo;
                private String userlat;
                private String userlng;

                public String getUserlogo() {
                    return userlogo;
                }

                public String getUserlat() {
                    return userlat;
                }

                public String getUserlng() {
                    return userlng;
                }
            }

            /**
             * Same shape as UserBean with psy-prefixed names; the three classes share no base
             * type, so code handling all of them must treat each one separately.
             */
            public static class PsyBean {
                private String psylogo;
                private String psylat;
                private String psylng;

                public String getPsylogo() {
                    return psylogo;
                }

                public String getPsylat() {
                    return psylat;
                }

                public String getPsylng() {
                    return psylng;
                }
            }

            /**
             * Its shoplogo is a separate field from MsgBean.shoplogo, and the two may hold
             * different values.
             */
            public static class ShopBean {
                private String shoplogo;
                private String shoplat;
                private String shoplng;

                public String getShoplogo() {
                    return shoplogo;
                }

                public String getShoplat() {
                    return shoplat;
                }

                public String getShoplng() {
                    return shoplng;
                }
            }
        }

        /**
         * Four read-only strings: link, title, describe and img.
         */
        public static class ShareinfoBean {
            private String link;
            private String title;
            private String describe;
            private String img;

            public String getLink() {
                return link;
            }

            public String getTitle() {
                return title;
            }

            public String getDescribe() {
                return describe;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * One status history entry; name and time are both text, so the stored list order is the
         * only ordering this class gives.
         */
        public static class StatuslistBean {
            private String name;
            private String time;

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }
        }

        /**
         * One goods line with its amounts as text; a line total needs parsing, e.g. goodscount "2"
         * and newcost "3.50" give 2 × 3.50 = 7.00 once converted.
         */
        public static class GoodlistBean {
            private String goodimg;
            private String goodsname;
            private String attrname;
            private String goodscount;
            private String newcost;
            private String oldcost;

            public String getGoodimg() {
                return goodimg;
            }

            public String getGoodsname() {
                return goodsname;
            }

            public String getAttrname() {
                return attrname;
            }

            public String getGoodscount() {
                return goodscount;
            }

            public String getNewcost() {
                return newcost;
            }

            public String getOldcost() {
                return oldcost;
            }
        }

        /**
         * One cx entry: a name, an img and a downcost amount kept as text.
         */
        public static class CxlistBean {
            private String name;
            private String img;
            private String downcost;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getDowncost() {
                return downcost;
            }
        }

        /**
         * One extra cost line: a name and its amount, both strings.
         */
        public static class OthercostlistBean {
            private String goodsname;
            private String goodscost;

            public String getGoodsname() {
                return goodsname;
            }

            public String getGoodscost() {
                return goodscost;
            }
        }

        /**
         * Button data with text, style and dotype. OrderInformationBean.MsgBean.ButtonsBean
         * extends it with explain, PaoTuiBean.MsgBean.BtnarrBean extends that in turn, and
         * OrderListBean.MsgBean.ButtonsBean extends it unchanged, so adding or renaming a field
         * here changes all three.
         */
        public static class BtnarrBean {
            private String text;
            private String style;
            private String dotype;

            public String getText() {
                return text;
            }

            public String getStyle() {
                return style;
            }

            public String getDotype() {
                return dotype;
            }
        }
    }
}
