/*
 * Models a detailed order answer as a read-only MsgBean whose fields mix plain strings, two ints,
 * nested single records and three lists. Some nested types back more than one field:
 * AddressinfoBean serves both pick_addressinfo and receiving_addressinfo, and CoordinateBean
 * serves psy_coordinate, receiving_coordinate and songda_coordinate, so each group reads with one
 * shape. OrderstatusBean and BtnarrBean add nothing and only extend the matching types under
 * OrderDetailBean.MsgBean, so any member added to those parents also appears here. No field has a
 * setter, so values stay at their defaults (null, or 0 for the ints) unless set from outside these
 * methods.
 */
package bean;

import java.util.List;

public class RunOrderDetailBean {
    public static class MsgBean {
        private String ordernumber;
        private String addtime;
        /**
         * Unlike addtime and operate_time, endtime is an int, so an absent value reads as 0 rather
         * than null and a caller cannot tell absent from a real 0.
         */
        private int endtime;
        private String status;
        private String paystatus;
        private String psstatus;
        private String pttype;
        private String demand;
        private String operate_time;
        private String remarks;
        private String ptcost;
        private String consultphone;
        /**
         * An int that defaults to 0 when unset; getIs_show_map returns the raw number, not a
         * boolean, so the caller decides which values count as true.
         */
        private int is_show_map;
        private OrderstatusBean orderstatus;
        private PsyinfoBean psyinfo;
        private BuyaddressBean buyaddress;
        /**
         * Both address fields share AddressinfoBean, so pick and receiving details carry the same
         * three strings.
         */
        private AddressinfoBean pick_addressinfo;
        private AddressinfoBean receiving_addressinfo;
        /**
         * The three coordinate fields share CoordinateBean; lat and lng are kept as strings, so a
         * caller must parse them before any numeric use, and a null or non-numeric value fails at
         * that parse, not here.
         */
        private CoordinateBean psy_coordinate;
        private CoordinateBean receiving_coordinate;
        private CoordinateBean songda_coordinate;
        /**
         * The three lists are returned as stored, not copied, and are null when never set.
         */
        private List<OrderstatuslistBean> orderstatuslist;
        private List<PtcostdetBean> ptcostdet;
        private List<BtnarrBean> btnarr;

        public String getOrdernumber() {
            return ordernumber;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getEndtime() {
            return endtime;
        }

        public String getStatus() {
            return status;
        }

        public String getPaystatus() {
            return paystatus;
        }

        public String getPsstatus() {
            return psstatus;
        }

        public String getPttype() {
            return pttype;
        }

        public String getDemand() {
            return demand;
        }

        public String getOperate_time() {
            return operate_time;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getPtcost() {
            return ptcost;
        }

        public String getConsultphone() {
            return consultphone;
        }

        public int getIs_show_map() {
            return is_show_map;
        }

        public OrderstatusBean getOrderstatus() {
            return orderstatus;
        }

        public PsyinfoBean getPsyinfo() {
            return psyinfo;
        }

        public BuyaddressBean getBuyaddress() {
            return buyaddress;
        }

        public AddressinfoBean getPick_addressinfo() {
            return pick_addressinfo;
        }

        public AddressinfoBean getReceiving_addressinfo() {
            return receiving_addressinfo;
        }

        public CoordinateBean getPsy_coordinate() {
            return psy_coordinate;
        }

        public CoordinateBean getReceiving_coordinate() {
            return receiving_coordinate;
        }

        public CoordinateBean getSongda_coordinate() {
            return songda_coordinate;
        }

        public List<OrderstatuslistBean> getOrderstatuslist() {
            return orderstatuslist;
        }

        public List<PtcostdetBean> getPtcostdet() {
            return ptcostdet;
        }

        public List<BtnarrBean> getBtnarr() {
            return btnarr;
        }

        /**
         * Adds no members, so it has exactly the fields and methods of
         * OrderDetailBean.MsgBean.OrderstatusBean; a change there changes this type too.
         */
        public static class OrderstatusBean extends OrderDetailBean.MsgBean.OrderstatusBean {
        }

        /**
         * Four strings read back unchanged; grade is a String, so ordering by it compares
         * characters, not numbers, e.g. "9" sorts after "10" unless parsed first.
         */
        public static class PsyinfoBean {
            private String name;
            private String phone;
            private String logo;
            private String grade;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getLogo() {
                return logo;
            }

            public String getGrade() {
                return grade;
            }
        }

        /**
         * distance is a String, so it can hold any text or be empty; nothing here parses it.
         */
        public static class BuyaddressBean {
            private String buyaddress;
            private String distance;

            public String getBuyaddress() {
                return buyaddress;
            }

            public String getDistance() {
                return distance;
            }
        }

        public static class AddressinfoBean {
            private String address;
            private String username;
            private String phone;

            public String getAddress() {
                return address;
            }

            public String getUsername() {
                return username;
            }

            public String getPhone() {
                return phone;
            }
        }

        /**
         * One shape for all three coordinate fields: a logo string plus lat and lng as text.
         */
        public static class CoordinateBean {
            private String logo;
            private String lat;
            private String lng;

            public String getLogo() {
                return logo;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }

        /**
         * One entry of orderstatuslist: a title with its time, both kept as text and not parsed
         * here.
         */
        public static class OrderstatuslistBean {
            private String title;
            private String time;

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }
        }

        /**
         * One line of ptcostdet, a name with a cost string; since cost is text, any arithmetic
         * over the list needs parsing first.
         */
        public static class PtcostdetBean {
            private String name;
            private String cost;

            public String getName() {
                return name;
            }

            public String getCost() {
                return cost;
            }
        }

        /**
         * Adds no members, so it has exactly the fields and methods of
         * OrderDetailBean.MsgBean.BtnarrBean and follows any change made there.
         */
        public static class BtnarrBean extends OrderDetailBean.MsgBean.BtnarrBean {
        }
    }
}
