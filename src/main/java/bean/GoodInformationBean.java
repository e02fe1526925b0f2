/*
 * Describes one goods detail: MsgBean pairs a GoodsBean with a list of CommentBean. GoodsBean
 * carries image entries (ImgBean) and variants (ProductBean). No class here has setters, so values
 * arrive only through code that writes the private fields directly, such as reflection. Fields
 * stay null, or 0 for ints, when absent.
 */
package bean;

import java.util.List;

public class GoodInformationBean {
    public static class MsgBean {
        private GoodsBean goods;
        private List<CommentBean> comment;

        public GoodsBean getGoods() {
            return goods;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public static class GoodsBean {
            private String id;
            /**
             * typeid, is_cx and cxnum are ints defaulting to 0, while cost, count and sellcount
             * are Strings defaulting to null.
             */
            private int typeid;
            private String name;
            private String sellcount;
            private String descgoods;
            /**
             * Images are wrapped one url per ImgBean rather than kept as plain strings.
             */
            private List<ImgBean> img;
            private String cost;
            private String count;
            private String goodattr;
            private int is_cx;
            private int cxnum;
            private List<ProductBean> product;

            public String getId() {
                return id;
            }

            public String getCost() {
                return cost;
            }

            public String getCount() {
                return count;
            }

            public String getGoodattr() {
                return goodattr;
            }

            /**
             * is_cx is an int, so callers test it against numbers, not booleans.
             */
            public int getIs_cx() {
                return is_cx;
            }

            public int getCxnum() {
                return cxnum;
            }

            /**
             * Returns the field itself; null until filled.
             */
            public List<ProductBean> getProduct() {
                return product;
            }

            public int getTypeid() {
                return typeid;
            }

            public String getName() {
                return name;
            }

            public String getSellcount() {
                return sellcount;
            }

            public String getDescgoods() {
                return descgoods;
            }

            public List<ImgBean> getImg() {
                return img;
            }

            public static class ImgBean {
                private String imgurl;

                public String getImgurl() {
                    return imgurl;
                }
            }

            /**
             * One variant: its stock and cost are Strings, separate from the goods-level cost and
             * count above.
             */
            public static class ProductBean {
                private String id;
                private String stock;
                private String attrname;
                private String cost;

                public String getAttrname() {
                    return attrname;
                }

                public String getCost() {
                    return cost;
                }

                public String getId() {
                    return id;
                }

                public String getStock() {
                    return stock;
                }
            }
        }

        public static class CommentBean {
            private String username;
            private String userlogo;
            private String addtime;
            private String content;
            private String replycontent;
            private String replytime;
            /**
             * name is a list of strings, not one name, unlike username.
             */
            private List<String> name;
            private List<String> imglist;

            public String getUsername() {
                return username;
            }

            public String getUserlogo() {
                return userlogo;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getContent() {
                return content;
            }

            public String getReplycontent() {
                return replycontent;
            }

            public String getReplytime() {
                return replytime;
            }

            public List<String> getName() {
                return name;
            }

            public List<String> getImglist() {
                return imglist;
            }
        }
    }
}
