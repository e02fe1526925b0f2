/*
 * Holds three String values with plain getters and setters and no parsing.
 */
package bean;

public class ChargeBean {
    private String charge;
    private String name;
    private String send;

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSend() {
        return send;
    }

    public void setSend(String send) {
        this.send = send;
    }
}
