/*
 * Nests a read-only JuanlistBean inside two otherwise empty static holders; its four String fields
 * have only getters, so each reads null until set from outside the class's methods.
 */
package bean;

public class ReadPaperBean {
    public static class MsgBean {
        public static class JuanlistBean {
            private String name;
            private String cost;
            private String limitcost;
            private String endtime;

            public String getName() {
                return name;
            }

            public String getCost() {
                return cost;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getEndtime() {
                return endtime;
            }
        }
    }
}
