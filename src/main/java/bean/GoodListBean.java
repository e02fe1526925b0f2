/*
 * Describes a shop page: ShopBean holds shop settings, GoodsBean groups DetBean goods, and each
 * DetBean lists Product variants and ProductAttrBean attribute groups of AttrDetBean names.
 * GoodsBean and everything under it implement Serializable, while ShopBean does not. Only DetBean
 * has setters, for name, type and tag; all other values arrive through code that writes the
 * private fields directly, such as reflection.
 */
package bean;

import java.io.Serializable;
import java.util.List;

public class GoodListBean {
    public static class MsgBean {
        public static class ShopBean {
            private String shopname;
            /**
             * opentype is an int, while openName, limitcost, pscost and is_ziti are Strings.
             */
            private int opentype;
            private String openName;
            private String limitcost;
            private String pscost;
            private String is_ziti;

            public String getShopname() {
                return shopname;
            }

            public int getOpentype() {
                return opentype;
            }

            public String getOpenName() {
                return openName;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getPscost() {
                return pscost;
            }

            public String getIs_ziti() {
                return is_ziti;
            }
        }

        /**
         * Being static nested, GoodsBean holds no reference to an outer MsgBean, so serializing it
         * takes only its own fields and the det list.
         */
        public static class GoodsBean implements Serializable {
            private String name;
            private String parent_id;
            /**
             * Java serialization needs the runtime list behind det to be serializable too, as well
             * as every DetBean in it.
             */
            private List<DetBean> det;

            public String getName() {
                return name;
            }

            public String getParent_id() {
                return parent_id;
            }

            public List<DetBean> getDet() {
                return det;
            }

            /**
             * No serialVersionUID is declared, so the runtime derives one from the class shape;
             * adding or removing a field makes earlier serialized forms fail to read.
             */
            public static class DetBean implements Serializable {
                private String id;
                private String shopid;
                private String name;
                private String img;
                private String ztimg;
                private String descgoods;
                private String cost;
                private String oldcost;
                private String count;
                private String sellcount;
                private String goodattr;
                private String zhekou;
                private String type;
                private String tag;
                /**
                 * typeid, is_cx and cxnum default to 0 when absent.
                 */
                private int typeid;
                private int is_cx;
                private int cxnum;
                /**
                 * Two separate structures: product holds priced variants with stock, product_attr
                 * holds attribute groups whose entries carry only a name.
                 */
                private List<Product> product;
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

                /**
                 * name, type and tag are the only DetBean fields that can be changed after
                 * filling.
                 */
                public void setName(String name) {
                    this.name = name;
                }

                public String getImg() {
                    return img;
                }

                public String getZtimg() {
                    return ztimg;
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

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getTag() {
                    return tag;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }

                public int getTypeid() {
                    return typeid;
                }

                public int getIs_cx() {
                    return is_cx;
                }

                public int getCxnum() {
                    return cxnum;
                }

                public List<Product> getProduct() {
                    return product;
                }

                public List<ProductAttrBean> getProduct_attr() {
                    return product_attr;
                }

                /**
                 * Each field is text, so comparing cost with oldcost or checking stock needs
                 * parsing.
                 */
                public static class Product implements Serializable {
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
                 * Each attribute group has a name and a det list of AttrDetBean, which reuses the
                 * field name det from GoodsBean for a different element type.
                 */
                public static class ProductAttrBean implements Serializable {
                    private String name;
                    private List<AttrDetBean> det;

                    public String getName() {
                        return name;
                    }

                    public List<AttrDetBean> getDet() {
                        return det;
                    }

                    /**
                     * Must stay Serializable so that a DetBean with product_attr can still be
                     * serialized.
                     */
                    public static class AttrDetBean implements Serializable {
                        private String name;

                        public String getName() {
                            return name;
                        }
                    }
                }
            }
        }
    }
}
