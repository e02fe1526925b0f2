/*
 * Holds one shop's response data as strings, plus a list of GoodsinfoBean items and an adapter and
 * ListView that setters attach alongside the data. A few getters do more than return a field:
 * getIs_show_ztimg derives a boolean from two fields, and getCanps and getPoint replace a null
 * with a default and store it. Several fields also have a second, lower-case accessor pair, such
 * as setsendtype and getcanps, bound to the same field, so either pair changes the same state.
 * goodlistmodule, pstime, tag, showstatsu, address and is_waimai start with non-null values.
 */
package bean;

import android.widget.ListView;

import data.Main_ShopActivitysAdapter;

import java.util.List;

public class ShopBean {
    /**
     * Goods list for this shop; it is null until set, and getGoodsinfo returns the same list
     * object, so changes made through it affect this bean.
     */
    private List<GoodsinfoBean> goodsinfo;
    /**
     * ShopId and the other capitalized fields (ShopName, JuLi, LimitCost, Sellcount, ShopImg,
     * OpenType) are plain strings with no initial value, so each getter returns null until set.
     */
    private String ShopId;
    private String ShopName;
    private String JuLi;
    private String LimitCost;
    private String Sellcount;
    private String ShopImg;
    private String OpenType;
    /**
     * Distinct from notice_info below; the two are stored and read independently.
     */
    private String notic;
    private String lat;
    private String lng;
    public String getLat() {
        return lat;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }
    public void setLng(String lng) {
        this.lng = lng;
    }
    private String notice_info;//公告
    public String getNotice_info() {
        return notice_info;
    }
    public void setNotice_info(String notice_info) {
        this.notice_info = notice_info;
    }

    private String is_show_ztimg;
    private String ztimg;
    /**
     * True only when is_show_ztimg is exactly "1" and ztimg is neither null nor empty. For
     * example, "1" with ztimg "" gives false, and "1" with "a.jpg" gives true. It returns a
     * boolean even though the setter takes a string.
     */
    public boolean getIs_show_ztimg() {
        // Each null check comes before its equals call, so a missing value yields false instead of
        // a NullPointerException.
        if (is_show_ztimg != null && is_show_ztimg.equals("1") &&  ztimg != null && ! ztimg.equals("")) {
            return true;
        }
        return false;
    }
    public void setIs_show_ztimg(String is_show_ztimg) {
        this.is_show_ztimg = is_show_ztimg;
    }
    public String getZtimg() {
        return ztimg;
    }
    public void setZtimg(String ztimg) {
        this.ztimg = ztimg;
    }

    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;


    private String outrange;

    public String getOutrange() {
        return outrange;
    }
    public void setOutrange(String outrange) {
        this.outrange = outrange;
    }


    //判断商家是显示精选还是普通商品
    private String goodlistmodule="0";

    /**
     * Returns "0" unless a setter has replaced that initial value, which may include replacing it
     * with null.
     */
    public String getGoodlistmodule() {
        return goodlistmodule;
    }
    public void setGoodlistmodule(String goodlistmodule) {
        this.goodlistmodule = goodlistmodule;
    }
    private String pspoint;
    public String getPspoint() {
        return pspoint;
    }
    public void setPspoint(String pspoint) {
        this.pspoint = pspoint;
    }
    // 获取配送时间
    public String getPstime() {
        return pstime;
    }
    public void setPstime(String pstime) {
        this.pstime = pstime;
    }
    // Main地球找商铺配送时间 0不显示时间 1显示时间
    private String pstime="0";
    /**
     * tag is declared below this method but is set to "0" when the object is constructed, so a
     * fresh bean returns "0" here.
     */
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    //0隐藏1显示视频地址
    private String tag="0";
    /**
     * Adapter reference held with the data; this class only stores and returns it, and nothing
     * here creates, updates or clears it.
     */
    private Main_ShopActivitysAdapter activitysAdapter;
    public Main_ShopActivitysAdapter getActivitysAdapter() {
        return activitysAdapter;
    }
    public void setActivitysAdapter(Main_ShopActivitysAdapter activitysAdapter) {
        this.activitysAdapter = activitysAdapter;
    }
    /**
     * Stored and returned as given; the bean never builds or modifies the view.
     */
    private ListView listView;
    public ListView getListView() {
        return listView;
    }
    public void setListView(ListView listView) {
        this.listView = listView;
    }
    /**
     * Activity list, separate from goodsinfo; null until set.
     */
    private List<ShopdetActivityBean> activityBeans;
    public List<ShopdetActivityBean> getActivityBeans() {
        return activityBeans;
    }
    public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
        this.activityBeans = activityBeans;
    }
    private String intr_info;
    public String getIntr_info() {
        return intr_info;
    }
    public void setIntr_info(String intr_info) {
        this.intr_info = intr_info;
    }
    /**
     * Explicit null initializer, the same as the default; getSureimg and getsureimg both read this
     * field.
     */
    private String sureimg=null;
    public String getSureimg() {
        return sureimg;
    }
    public void setSureimg(String sureimg) {
        this.sureimg = sureimg;
    }
    private String sendtype;
    public String getSendtype() {
        return sendtype;
    }
    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }
    private String pscost;
    public String getPscost() {
        return pscost;
    }
    public void setPscost(String pscost) {
        this.pscost = pscost;
    }
    private String canps;
    /**
     * Replaces a null with "0" and writes it back, so the first call changes state: afterward
     * getcanps also returns "0" instead of null. An empty string is returned unchanged.
     */
    public String getCanps() {
        if (canps==null) {
            canps="0";
        }
        return canps;
    }
    public void setCanps(String canps) {
        this.canps = canps;
    }
    private String starttime;
    public String getStarttime() {
        return starttime;
    }
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
    private String arrivetime;
    public String getArrivetime() {
        return arrivetime;
    }
    public void setArrivetime(String arrivetime) {
        this.arrivetime = arrivetime;
    }
    /**
     * Starts at "1", whereas goodlistmodule, pstime, tag and is_waimai start at "0".
     */
    private String showstatsu="1";
    public String getShowstatsu() {
        return showstatsu;
    }
    public void setShowstatsu(String showstatsu) {
        this.showstatsu = showstatsu;
    }
    /**
     * Starts as an empty string rather than null, so getAddress returns "" on a fresh bean.
     */
    private String address="";
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    public String getNotic() {
        return notic;
    }
    public void setNotic(String notic) {
        this.notic = notic;
    }
    private String det;
    public String getDet() {
        return det;
    }
    public void setDet(String det) {
        this.det = det;
    }

    private  String psimg;
    public String getPsimg() {
        return psimg;
    }
    public void setPsimg(String psimg) {
        this.psimg = psimg;
    }
    private String virtuasellcount;
    public String getVirtuasellcount() {
        return virtuasellcount;
    }
    public void setVirtuasellcount(String virtuasellcount) {
        this.virtuasellcount = virtuasellcount;
    }
    private String isSubtract;
    public String getIsSubtract() {
        return isSubtract;
    }
    public void setIsSubtract(String isSubtract) {
        this.isSubtract = isSubtract;
    }
    private String isDiscount;
    public String getIsDiscount() {
        return isDiscount;
    }
    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }
    private  String isticket;
    public String getIsticket() {
        return isticket;
    }
    public void setIsticket(String isticket) {
        this.isticket = isticket;
    }
    private String is_netpay;
    public String getIs_netpay() {
        return is_netpay;
    }
    public void setIs_netpay(String is_netpay) {
        this.is_netpay = is_netpay;
    }

    private String point;
    /**
     * Uses the same lazy default as getCanps: a null becomes "0.0" and is stored. For example, a
     * fresh bean returns "0.0", and a later setPoint("4.5") replaces it.
     */
    public String getPoint() {
        if (point==null) {
            point="0.0";
        }
        return point;
    }
    public void setPoint(String point) {
        this.point = point;
    }



    private String shoptype;
    public String getShoptype() {
        return shoptype;
    }
    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }
    /**
     * Starts at "0", but setIs_waimai(null) would make getIs_waimai return null, since no fallback
     * is applied on read.
     */
    private String is_waimai="0";

    public void setIs_waimai(String is_waimai) {
        this.is_waimai = is_waimai;
    }
    public String getIs_waimai() {
        return is_waimai;
    }
    public List<GoodsinfoBean> getGoodsinfo() {
        return goodsinfo;
    }

    public void setGoodsinfo(List<GoodsinfoBean> goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    public String getLimitCost() {
        return LimitCost;
    }

    public void setLimitCost(String LimitCost) {
        this.LimitCost = LimitCost;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public String getSellcount() {
        return Sellcount;
    }

    public void setSellcount(String Sellcount) {
        this.Sellcount = Sellcount;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String ShopId) {
        this.ShopId = ShopId;
    }

    public String getJuLi() {
        return JuLi;
    }

    public void setJuLi(String JuLi) {
        this.JuLi = JuLi;
    }

    public String getShopImg() {
        return ShopImg;
    }

    public void setShopImg(String ShopImg) {
        this.ShopImg = ShopImg;
    }



    public String getOpenType() {
        return OpenType;
    }

    public void setOpenType(String OpenType) {
        this.OpenType = OpenType;
    }

    /**
     * Lower-case duplicate of setSendtype that writes the same sendtype field; the pairs below for
     * pscost, sureimg, canps, starttime, arrivetime, showstatsu and address follow the same
     * pattern.
     */
    public void setsendtype(String sendtype) {
        this.sendtype = sendtype;
    }
    public String getsendtype() {
        return sendtype;
    }
    public void setpscost(String pscost) {
        this.pscost = pscost;
    }
    public String getpscost() {
        return pscost;
    }
    public void setsureimg(String sureimg) {
        this.sureimg = sureimg;
    }
    public String getsureimg() {
        return sureimg;
    }
    public void setcanps(String canps) {
        this.canps = canps;
    }
    /**
     * Unlike getCanps, this returns the raw field without the "0" fallback, so it gives null on a
     * bean whose canps was never set and whose getCanps was never called.
     */
    public String getcanps() {
        return canps;
    }
    public void setstarttime(String starttime) {
        this.starttime = starttime;
    }
    public String getstarttime() {
        return starttime;
    }
    public void setarrivetime(String arrivetime) {
        this.arrivetime = arrivetime;
    }
    public String getarrivetime() {
        return arrivetime;
    }
    public void setshowstatsu(String showstatsu) {
        this.showstatsu = showstatsu;
    }
    public String getshowstatsu() {
        return showstatsu;
    }
    public void setaddress(String address) {
        this.address = address;
    }
    public String getaddress() {
        return address;
    }

    /**
     * cost : 20
     * name : 测试
     * img : /Public/upload/goods/2015-05-08/1431049400.jpg
     */


    public static class GoodsinfoBean {
        /**
         * cost, oldcost and zhekou are strings, so comparing or subtracting them needs parsing
         * first; for example, "20" compared as text sorts before "3".
         */
        private String cost;
        private String name;
        private String img;
        private String oldcost;
        private String zhekou;
        /**
         * is_cx is a raw string flag; nothing here maps it to a boolean, unlike getIs_show_ztimg
         * on the outer class.
         */
        private String is_cx;
        /**
         * Item id as text; it is independent of the outer ShopId, and nothing links an item to its
         * shop except its place in goodsinfo.
         */
        private String id;


        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }



        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getOldcost() {
            return oldcost;
        }

        public void setOldcost(String oldcost) {
            this.oldcost = oldcost;
        }

        public String getZhekou() {
            return zhekou;
        }

        public void setZhekou(String zhekou) {
            this.zhekou = zhekou;
        }

        public String getIs_cx() {
            return is_cx;
        }

        public void setIs_cx(String is_cx) {
            this.is_cx = is_cx;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
