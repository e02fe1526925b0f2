/*
 * Describes cart data per shop: MsgBean holds one shop's summary and a list of GoodsinfoBean
 * lines. Both classes only have getters, so values arrive through code that writes the private
 * fields directly, such as reflection; nothing here can set them.
 */
package bean;

import java.util.List;

public class CartListBean {
    public static class MsgBean {
        private String id;
        private String shopname;
        private String shoplogo;
        private String shoptype;
        private String opentype;
        private String goodlistmodule;
        /**
         * Costs are Strings, so sums or comparisons need parsing first.
         */
        private String allcost;
        private String bagcost;
        private String downcost;
        private String btntext;
        /**
         * can_click is text, not a boolean, so callers compare strings.
         */
        private String can_click;
        private List<GoodsinfoBean> goodsinfo;

        public String getId() {
            return id;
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

        public String getOpentype() {
            return opentype;
        }

        public String getGoodlistmodule() {
            return goodlistmodule;
        }

        public String getAllcost() {
            return allcost;
        }

        public String getBagcost() {
            return bagcost;
        }

        public String getDowncost() {
            return downcost;
        }

        public String getBtntext() {
            return btntext;
        }

        public String getCan_click() {
            return can_click;
        }

        /**
         * Returns the field itself, which is null until filled; callers should check before
         * iterating.
         */
        public List<GoodsinfoBean> getGoodsinfo() {
            return goodsinfo;
        }

        public static class GoodsinfoBean {
            private String name;
            private String img;
            private String attrname;
            /**
             * count is a String here, while CartGoodBean keeps it as an int.
             */
            private String count;
            private String cost;
            private String oldcost;
            private String is_cx;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getAttrname() {
                return attrname;
            }

            public String getCount() {
                return count;
            }

            public String getCost() {
                return cost;
            }

            public String getOldcost() {
                return oldcost;
            }

            public String getIs_cx() {
                return is_cx;
            }
        }
    }
}
