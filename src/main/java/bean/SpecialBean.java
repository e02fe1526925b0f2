/*
 * Models an answer with shop and goods parts under MsgBean: Shop reuses
 * GoodListBean.MsgBean.ShopBean unchanged, and GoodsinfoBean is a read-only goods record with two
 * nested lists. Each ProductBean in product carries its own cost, oldcost and stock, and each
 * ProductAttrBean in product_attr pairs a name with a det list of AttrDetBean entries that each
 * hold one name. Fields have getters only, so values stay null, or 0 for the ints, unless set from
 * outside these methods.
 */
package bean;

import java.util.List;

public class SpecialBean {
    public static class MsgBean {
        /** The shop part of the answer has the same keys as the shop's goods list. */
        public static class Shop extends GoodListBean.MsgBean.ShopBean {
        }

        public static class GoodsinfoBean {
            private String id;
            private String shopid;
            private String name;
            private String img;
            private String descgoods;
            /**
             * cost and oldcost appear here and again in each ProductBean; this class does not
             * relate the two levels.
             */
            private String cost;
            private String oldcost;
            private String count;
            private String sellcount;
            private String goodattr;
            private String zhekou;
            private String cxnum;
            /**
             * typeid and is_cx are ints, so unset values read 0 and getIs_cx returns the number,
             * not a boolean.
             */
            private int typeid;
            private int is_cx;
            private List<ProductBean> product;
            private List<ProductAttrBean> product_attr;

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

            public String getDescgoods() {
                return descgoods;
            }

            public String getCost() {
                return cost;
            }

            public String getOldcost() {
                return oldcost;
            }

            public String getCount() {
                return count;
            }

            public String getSellcount() {
                return sellcount;
            }

            public String getGoodattr() {
                return goodattr;
            }

            public String getZhekou() {
                return zhekou;
            }

            public String getCxnum() {
                return cxnum;
            }

            public int getTypeid() {
                return typeid;
            }

            public int getIs_cx() {
                return is_cx;
            }

            /**
             * Both lists are returned as stored, not copied, and are null when unset.
             */
            public List<ProductBean> getProduct() {
                return product;
            }

            public List<ProductAttrBean> getProduct_attr() {
                return product_attr;
            }

            /**
             * One entry of product; stock is a String, so checking it against zero needs parsing
             * first.
             */
            public static class ProductBean {
                private String id;
                private String attrname;
                private String cost;
                private String stock;
                private String oldcost;

                public String getId() {
                    return id;
                }

                public String getAttrname() {
                    return attrname;
                }

                public String getCost() {
                    return cost;
                }

                public String getStock() {
                    return stock;
                }

                public String getOldcost() {
                    return oldcost;
                }
            }

            /**
             * A name plus its det list; an empty det list and a null one are different states the
             * caller sees.
             */
            public static class ProductAttrBean {
                private String name;
                private List<AttrDetBean> det;

                public String getName() {
                    return name;
                }

                public List<AttrDetBean> getDet() {
                    return det;
                }

                /**
                 * Leaf of the attribute tree, holding only a name.
                 */
                public static class AttrDetBean {
                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
