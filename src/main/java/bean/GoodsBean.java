/*
 * Mutable holder for one goods item, covering shop details, price and packaging cost as floats,
 * promotion values, stock and sales counts, menu-tree ids and display flags. Nearly all values are
 * stored as raw Strings with no parsing or validation. Several fields have two accessor pairs
 * under different spellings, such as getName and getname, setCartcount and setCart, or setIshaved
 * and setIsHaved. Both pairs read and write the same field, so a value set through one is seen
 * through the other. toString prints a fixed subset of the fields for logging.
 */
package bean;

public class GoodsBean {


	private String ggnum;// 商品规格
	private String countsState;
	private String type;// 商铺状态
	private String shopname;// 商铺名称
	private String outrange;// 是否超出范围
	private String is_cx;
	private String oldcost;// 活动价格
	private String zhekou;// 活动折扣
	private String opentype;// 判断营业还是休息 1营业 2休息时间
	private String virtuasellcount;
	/**
	 * This field is separate from stock: it is reached through getGetStock and setGetStock, while
	 * the method named getStock returns stock.
	 */
	private String getStock;
	/**
	 * stock, goodsid2, cxmsg, descgoods, shopType, titleName, firstid, attr, ggid, ddid, dis and
	 * id start as empty strings. cxnum and ishaved start as "0" and chose as "1". Their getters
	 * return non-null values until a setter stores null, while fields without an initialiser
	 * return null.
	 */
	private String stock = "";
	private String goodsid2 = "";
	private String cxmsg="";
	private String cxnum="0";
	private String descgoods = "";
	private String shopType = "";
	private String chose = "1";
	private String titleName = "";
	private String firstid = "";
	private String attr = "";
	/**
	 * 判断送达和自提和重量
	 */
	private String clera;
	private String ggid = "";
	private String ddid = "";
	/**
	 * 判断打包费
	 */
	private String zc;
	public String getGgnum() {
		return ggnum;
	}
	public void setGgnum(String ggnum) {
		this.ggnum = ggnum;
	}
	public String getCountsState() {
		return countsState;
	}
	public void setCountsState(String countsState) {
		this.countsState = countsState;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getOutrange() {
		return outrange;
	}
	public void setOutrange(String outrange) {
		this.outrange = outrange;
	}
	public String getIs_cx() {
		return is_cx;
	}
	public void setIs_cx(String is_cx) {
		this.is_cx = is_cx;
	}
	public String getoldcost() {
		return oldcost;
	}
	public void setoldcost(String oldcost) {
		this.oldcost = oldcost;
	}
	public String getZhekou() {
		return zhekou;
	}
	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}
	/**
	 * Returned exactly as stored; the 1/2 coding noted on the field is neither checked nor
	 * converted here.
	 */
	public String getOpentype() {
		return opentype;
	}
	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}
	public String getVirtuasellcount() {
		return virtuasellcount;
	}
	public void setVirtuasellcount(String virtuasellcount) {
		this.virtuasellcount = virtuasellcount;
	}
	public String getGetStock() {
		return getStock;
	}
	public void setGetStock(String getStock) {
		this.getStock = getStock;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getGoodsid2() {
		return goodsid2;
	}
	public void setGoodsid2(String goodsid2) {
		this.goodsid2 = goodsid2;
	}
	public String getCxmsg() {
		return cxmsg;
	}
	public void setCxmsg(String cxmsg) {
		this.cxmsg = cxmsg;
	}
	public String getCxnum() {
		return cxnum;
	}
	public void setCxnum(String cxnum) {
		this.cxnum = cxnum;
	}
	public String getDescgoods() {
		return descgoods;
	}
	public void setDescgoods(String descgoods) {
		this.descgoods = descgoods;
	}
	public void setShopType(String shopType) {
		this.shopType = shopType;
	}

	public String getShopType() {
			return shopType;
}

	/**
	 * Writes the same ishaved field as setIshaved below, so the two spellings are interchangeable.
	 */
	public void setIsHaved(String ishaved) {
		this.ishaved = ishaved;
	}

	public String getIsHaved() {
		return ishaved;
	}

	public String getChose() {
		return chose;
	}

	public void setChose(String chose) {
		this.chose = chose;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getParent_id2() {
		return parent_id2;
	}

	public void setParent_id2(String parent_id2) {
		this.parent_id2 = parent_id2;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	/**
	 * 是否被删除
	 */
	private String ishaved = "0";

	public String getIshaved() {
		return ishaved;
	}

	public void setIshaved(String ishaved) {
		this.ishaved = ishaved;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	/**
	 * typeid is also reachable through gettypeid and settypeid further down.
	 */
	private String typeid;

	/**
	 * 商品名字
	 */
	private String name;
	/**
	 * 价格
	 */
	private float cost;
	/**
	 * 图片
	 */
	private String img;
	/**
	 * 积分
	 */
	private String point;
	/**
	 * 新包装费
	 */
	private float bagcost;
	/**
	 * 销量
	 */
	private String sellcount;
	/**
	 * 库存
	 */
	private String counts;
	/**
	 * 购买
	 */

	private String cartcount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * cost and bagcost are floats, so an unset value reads as 0.0 rather than null, unlike the
	 * String fields.
	 */
	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public float getBagcost() {
		return bagcost;
	}

	public void setBagcost(float bagcost) {
		this.bagcost = bagcost;
	}

	public String getSellcount() {
		return sellcount;
	}

	public void setSellcount(String sellcount) {
		this.sellcount = sellcount;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	/**
	 * Reads the same field as getCart further down.
	 */
	public String getCartcount() {
		return cartcount;
	}

	public void setCartcount(String cartcount) {
		this.cartcount = cartcount;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getFirstid() {
		return firstid;
	}

	public void setFirstid(String firstid) {
		this.firstid = firstid;
	}

	/**
	 * zc, clera and the other flag-like fields are kept as raw strings, and nothing in this class
	 * interprets them.
	 */
	public String getZc() {
		return zc;
	}

	public void setZc(String zc) {
		this.zc = zc;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getClera() {
		return clera;
	}

	public void setClera(String clera) {
		this.clera = clera;
	}

	public String getGgid() {
		return ggid;
	}

	public void setGgid(String ggid) {
		this.ggid = ggid;
	}

	public String getDdid() {
		return ddid;
	}

	public void setDdid(String ddid) {
		this.ddid = ddid;
	}

	private String dis = "";

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * goodlistmodule, limitcost, pspoint, state and have_det are declared further down the class;
	 * Java allows fields to follow the methods that use them.
	 */
	public void setGoodlistmodule(String goodlistmodule) {
		this.goodlistmodule = goodlistmodule;
	}

	public String getGoodlistmodule() {
		return goodlistmodule;
	}

	public String getLimitcost() {
		return limitcost;
	}

	public void setLimitcost(String limitcost) {
		this.limitcost = limitcost;
	}

	public String getPspoint() {
		return pspoint;
	}

	public void setPspoint(String pspoint) {
		this.pspoint = pspoint;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getHave_det() {
		return have_det;
	}

	public void setHave_det(String have_det) {
		this.have_det = have_det;
	}

	/**
	 * 商铺id
	 */
	private String shopid;
	/**
	 * 简介
	 */
	private String instro;

	/**
	 * 首页id
	 */
	private String id = "";
	/**
	 * 首页新3级菜单
	 */
	private String parent_id;
	/**
	 * 首页2级菜单
	 */

	private String parent_id2;
	/**
	 * 首页pid
	 */

	private String pid;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getInstro() {
		return instro;
	}

	public void setInstro(String instro) {
		this.instro = instro;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String have_det;
	// 上下架
	private String state;

	private String pspoint;

	/**
	 * 判断送达和自提
	 */
	private String limitcost;
	/**
	 * 自改新类型
	 */
	private String goodlistmodule;

	/**
	 * This lowercase block, from gettypeid through setcounts, duplicates the camel-case accessors
	 * above and reads and writes the same fields.
	 */
	public String gettypeid() {
		return typeid;
	}

	public void settypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public float getcost() {
		return cost;
	}

	public void setcost(float cost) {
		this.cost = cost;
	}

	public String getimg() {
		return img;
	}

	public void setimg(String img) {
		this.img = img;
	}

	public String getpoint() {
		return point;
	}

	public void setpoint(String point) {
		this.point = point;
	}

	public float getbagcost() {
		return bagcost;
	}

	public void setbagcost(float bagcost) {
		this.bagcost = bagcost;
	}

	public String getsellcount() {
		return sellcount;
	}

	public void setsellcount(String sellcount) {
		this.sellcount = sellcount;
	}

	public String getcounts() {
		return counts;
	}

	public void setcounts(String counts) {
		this.counts = counts;
	}

	/**
	 * Stores into cartcount, the field behind getCartcount.
	 */
	public void setCart(String cart) {
		this.cartcount = cart;

	}

	public String getCart() {

		return cartcount;
	}

	/**
	 * Leaves every field at its declared default.
	 */
	public GoodsBean() {
		super();
	}

	@Override
	public String toString() {
		// Builds a single-line dump of selected fields. Floats print through string concatenation,
		// so a cost of 12f appears as "cost=12.0" and an unset String as "null". Fields such as
		// type, shopname, stock, oldcost, zhekou, pspoint and goodlistmodule are not included.
		return "GoodsBean [countsState=" + countsState + ", pid=" + pid
				+ ", ddid=" + ddid + ", ggid=" + ggid + ", ggnum=" + ggnum
				+ ", clera=" + clera + ", attr=" + attr + ", firstid="
				+ firstid + ", titleName=" + titleName + ", zc=" + zc
				+ ", chose=" + chose + ", ishaved=" + ishaved + ", shopType="
				+ shopType + ", descgoods=" + descgoods + ", cxnum=" + cxnum
				+ ", cxmsg=" + cxmsg + ", parent_id=" + parent_id
				+ ", parent_id2=" + parent_id2 + ", dis=" + dis + ", typeid="
				+ typeid + ", content=" + content + ", id=" + id + ", shopid="
				+ shopid + ", name=" + name + ", cost=" + cost + ", img="
				+ img + ", point=" + point + ", bagcost=" + bagcost
				+ ", limitcost=" + limitcost + ", sellcount=" + sellcount
				+ ", counts=" + counts + ", cartcount=" + cartcount
				+ ", instro=" + instro + ", have_det=" + have_det + ", state="
				+ state + "]";
	}

}
