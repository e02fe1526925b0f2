/*
 * Holds a title and a describe text in the nested MsgBean; each setter stores its argument as
 * given, null included, with no checks.
 */
package bean;

public class HealthBean {
    public static class MsgBean {
        private String title;
        private String describe;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
}
