/*
 * Mutable record of twenty-four String fields, each stored and returned unchanged with no checks.
 * Fields fall into groups by name prefix, tx, xx and yjpm, next to ungrouped ones like addtime and
 * ordercost; one instance can carry any mix of them, and unset ones read null.
 */
package bean;

public class YongjinBean {
    private String addtime;
    private String buyername;
    private String dno;
    private String grade;
    private String ordercost;
    private String selfone;
    private String txaddtime;
    /**
     * The tx fields (txaddtime, txcost, txid, txstatus) are independent strings; nothing here
     * keeps them consistent with each other.
     */
    private String txcost;
    private String txid;
    private String txstatus;
    /**
     * The xx fields run from xxbefxtime to xxyjbcost; counts such as xxjuniorcount and xxordershu
     * are text, so "10" sorts before "9" unless parsed.
     */
    private String xxbefxtime;
    private String xxjuniorcount;
    private String xxlogo;
    private String xxordershu;
    private String xxusername;
    private String xxyjbcost;
    /**
     * yjbcost has no prefix, while xxyjbcost and yjpmyjbcost carry one; the three are separate
     * fields, and setting one leaves the others unchanged.
     */
    private String yjbcost;
    /**
     * The yjpm fields hold a logo, ranking, username and yjbcost; yjpmranking is text, so ranking
     * order needs parsing first.
     */
    private String yjpmlogo;
    private String yjpmranking;
    private String yjpmusername;
    private String yjpmyjbcost;
    private String id;
    private String xxuid;
    private String yjpmuid;

    public String getAddtime() {
        return addtime;
    }

    /**
     * Stores the text as given, with no format check, so an empty string and null stay distinct.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getBuyername() {
        return buyername;
    }

    public void setBuyername(String buyername) {
        this.buyername = buyername;
    }

    public String getDno() {
        return dno;
    }

    public void setDno(String dno) {
        this.dno = dno;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getOrdercost() {
        return ordercost;
    }

    /**
     * ordercost is kept as text, so "5.00" and "5" are stored as different values.
     */
    public void setOrdercost(String ordercost) {
        this.ordercost = ordercost;
    }

    public String getSelfone() {
        return selfone;
    }

    public void setSelfone(String selfone) {
        this.selfone = selfone;
    }

    public String getTxaddtime() {
        return txaddtime;
    }

    public void setTxaddtime(String txaddtime) {
        this.txaddtime = txaddtime;
    }

    public String getTxcost() {
        return txcost;
    }

    /**
     * Stores txcost as given; there is no numeric check, so a value like "abc" is accepted.
     */
    public void setTxcost(String txcost) {
        this.txcost = txcost;
    }

    public String getTxid() {
        return txid;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public String getTxstatus() {
        return txstatus;
    }

    public void setTxstatus(String txstatus) {
        this.txstatus = txstatus;
    }

    public String getXxbefxtime() {
        return xxbefxtime;
    }

    public void setXxbefxtime(String xxbefxtime) {
        this.xxbefxtime = xxbefxtime;
    }

    public String getXxjuniorcount() {
        return xxjuniorcount;
    }

    public void setXxjuniorcount(String xxjuniorcount) {
        this.xxjuniorcount = xxjuniorcount;
    }

    public String getXxlogo() {
        return xxlogo;
    }

    public void setXxlogo(String xxlogo) {
        this.xxlogo = xxlogo;
    }

    public String getXxordershu() {
        return xxordershu;
    }

    public void setXxordershu(String xxordershu) {
        this.xxordershu = xxordershu;
    }

    public String getXxusername() {
        return xxusername;
    }

    public void setXxusername(String xxusername) {
        this.xxusername = xxusername;
    }

    public String getXxyjbcost() {
        return xxyjbcost;
    }

    public void setXxyjbcost(String xxyjbcost) {
        this.xxyjbcost = xxyjbcost;
    }

    public String getYjbcost() {
        return yjbcost;
    }

    public void setYjbcost(String yjbcost) {
        this.yjbcost = yjbcost;
    }

    public String getYjpmlogo() {
        return yjpmlogo;
    }

    public void setYjpmlogo(String yjpmlogo) {
        this.yjpmlogo = yjpmlogo;
    }

    public String getYjpmranking() {
        return yjpmranking;
    }

    public void setYjpmranking(String yjpmranking) {
        this.yjpmranking = yjpmranking;
    }

    public String getYjpmusername() {
        return yjpmusername;
    }

    public void setYjpmusername(String yjpmusername) {
        this.yjpmusername = yjpmusername;
    }

    public String getYjpmyjbcost() {
        return yjpmyjbcost;
    }

    public void setYjpmyjbcost(String yjpmyjbcost) {
        this.yjpmyjbcost = yjpmyjbcost;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setXxuid(String xxuid) {
        this.xxuid = xxuid;
    }

    public void setYjpmuid(String yjpmuid) {
        this.yjpmuid = yjpmuid;
    }
}
