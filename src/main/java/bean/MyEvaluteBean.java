/*
 * Models a nesting from MyEvaluteBean through MsgBean and ListBean down to imgList, where each
 * ListBean holds one entry with shop fields, text fields and a list of image entries. Every class
 * here is read-only: fields are private and have getters but no setters or constructors, so no
 * code here assigns them and they stay null until written from outside.
 */
package bean;

import java.util.List;

public class MyEvaluteBean {
    public static class MsgBean {
        public static class ListBean {
            private String id;
            private String shopid;
            private String shopname;
            private String shoplogo;
            private String shoptype;
            private String opentype;
            private String goodlistmodule;
            private String type;
            private String content;
            private String addtime;
            private String replycontent;
            private String shoppoint;
            private String pspoint;
            /**
             * May be null when nothing filled it, so callers need a null check before iterating;
             * an empty list simply yields no images.
             */
            private List<imgList> goodsimglist;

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

            public String getOpentype() {
                return opentype;
            }

            public String getGoodlistmodule() {
                return goodlistmodule;
            }

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getReplycontent() {
                return replycontent;
            }

            public String getShoppoint() {
                return shoppoint;
            }

            public String getPspoint() {
                return pspoint;
            }

            /**
             * Returns the stored list itself, not a copy, so any change a caller makes to it shows
             * up in this object.
             */
            public List<imgList> getGoodsimglist() {
                return goodsimglist;
            }

            public static class imgList {
                private String img;

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
