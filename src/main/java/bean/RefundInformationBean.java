/*
 * Describes a refund answer as a read-only MsgBean: three String fields at the top, plus two lists
 * of nested records, DrawbacklogBean entries and BottonBean entries. Every field has only a
 * getter, so each value stays null until set from outside these methods, and callers must handle a
 * null list as well as an empty one.
 */
package bean;

import java.util.List;

public class RefundInformationBean {
    public static class MsgBean {
        private String status;
        private String account;
        private String cost;
        private List<DrawbacklogBean> drawbacklog;
        private List<BottonBean> botton;

        public String getStatus() {
            return status;
        }

        public String getAccount() {
            return account;
        }

        public String getCost() {
            return cost;
        }

        /**
         * Returns the list itself, not a copy, so changes the caller makes to it show up in this
         * bean.
         */
        public List<DrawbacklogBean> getDrawbacklog() {
            return drawbacklog;
        }

        public List<BottonBean> getBotton() {
            return botton;
        }

        public static class DrawbacklogBean {
            private String title;
            private String addtime;
            private String content1;
            private String content2;

            public String getTitle() {
                return title;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getContent1() {
                return content1;
            }

            public String getContent2() {
                return content2;
            }
        }

        public static class BottonBean {
            private String text;
            private String styletype;
            private String dotype;

            public String getText() {
                return text;
            }

            public String getStyletype() {
                return styletype;
            }

            public String getDotype() {
                return dotype;
            }
        }
    }
}
