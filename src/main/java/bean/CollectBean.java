/*
 * Plain holder for one shop entry, with every value kept as a String and no parsing or checks: id,
 * name, JuLi, limit cost, sell count, image, open type, send type, pscost and sureimg. Callers
 * fill it through the setters and read it back through the getters.
 */
package bean;

public class CollectBean {

	private String ShopId;
	private String ShopName;

	private String JuLi;
	private String LimitCost;
	private String Sellcount;
	private String ShopImg;
	public String getShopId() {
		return ShopId;
	}
	public void setShopId(String shopId) {
		ShopId = shopId;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getJuLi() {
		return JuLi;
	}
	public void setJuLi(String juLi) {
		JuLi = juLi;
	}
	public String getLimitCost() {
		return LimitCost;
	}
	public void setLimitCost(String limitCost) {
		LimitCost = limitCost;
	}
	public String getSellcount() {
		return Sellcount;  
	}
	public void setSellcount(String sellcount) {
		Sellcount = sellcount;
	}
	public String getShopImg() {
		return ShopImg;
	}
	public void setShopImg(String shopImg) {
		ShopImg = shopImg;
	}
	/**
	 * 开店时间
	 */
	private String OpenType;
	public String getOpenType() {
		return OpenType;
	}
	public void setOpenType(String openType) {
		OpenType = openType;
	}
	private String sendtype;
	/**
	 * This pair and the two after it use all-lowercase names such as setsendtype, unlike the
	 * camel-case accessors above, so lookups by name must match exactly.
	 */
	public void setsendtype(String sendtype){
		this.sendtype=sendtype;
	}
	public String getsendtype(){
		return sendtype;
	}
	private String pscost;
	public void setpscost(String pscost){
		this.pscost=pscost;
	}
	public String getpscost(){
		return pscost;
	}
	/**
	 * sureimg is set to null explicitly, and every other field here also starts null because none
	 * has an initialiser.
	 */
	private String sureimg=null;
	public void setsureimg(String sureimg){
		this.sureimg=sureimg;
	}
	public String getsureimg(){
		return sureimg;
	}
}
