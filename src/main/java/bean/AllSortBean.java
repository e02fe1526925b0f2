/*
 * Describes a nested listing: AllSortBean wraps MsgBean, which wraps AlllistBean entries that each
 * carry a list of SonlistBean children. The outer two classes have no members of their own and
 * serve only as namespaces; all data sits in the two innermost classes as Strings, plus one
 * boolean.
 */
package bean;

import java.util.List;

public class AllSortBean {
    public static class MsgBean {
        /**
         * Static nested, so an AlllistBean can be created and held without any AllSortBean or
         * MsgBean instance.
         */
        public static class AlllistBean {
            private String id;
            private String name;
            /**
             * shopcount is a String here as in SonlistBean, so any arithmetic on it needs a parse
             * first.
             */
            private String shopcount;
            private String type;
            /**
             * sonlist has a getter but no setter, so it stays null unless filled by code that
             * writes the field directly, such as reflection.
             */
            private List<SonlistBean> sonlist;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShopcount() {
                return shopcount;
            }

            public void setShopcount(String shopcount) {
                this.shopcount = shopcount;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Returns the field itself, so changes made to the returned list show up in this bean.
             */
            public List<SonlistBean> getSonlist() {
                return sonlist;
            }

            public static class SonlistBean {
                private String id;
                private String name;
                /**
                 * img, like title, lacks one side of its accessor pair: img can only be read and
                 * title can only be written.
                 */
                private String img;
                private String shopcount;
                private String parent_id;
                private String titleName;
                private String type;
                private String tag;
                /**
                 * A primitive boolean, so it is false until setTitle(true) is called.
                 */
                private boolean title;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getImg() {
                    return img;
                }

                public String getShopcount() {
                    return shopcount;
                }

                public void setShopcount(String shopcount) {
                    this.shopcount = shopcount;
                }

                public String getParent_id() {
                    return parent_id;
                }

                public void setParent_id(String parent_id) {
                    this.parent_id = parent_id;
                }

                public String getTag() {
                    return tag;
                }

                public String getTitleName() {
                    return titleName;
                }

                public void setTitleName(String titleName) {
                    this.titleName = titleName;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }

                public void setTitle(boolean title) {
                    this.title = title;
                }
            }
        }
    }
}
