/*
 * Holds one evaluation entry: text fields plus two string lists, goodnames and imglist. Setters
 * store and getters return the very list object given, so a list changed after setImglist also
 * changes what getImglist returns.
 */
package bean;

import java.util.List;

public class EvaluateBean {
    private String caipin;
    private String evaluaterIcon;
    private String evaluaterName;
    private List<String> goodnames;
    private List<String> imglist;
    private String message;
    private String returnMessage;
    private String returnTime;
    /**
     * startNumber is text, so any numeric display such as a count of stars needs a parse.
     */
    private String startNumber;
    private String time;
    private String type;

    public String getCaipin() {
        return caipin;
    }

    public void setCaipin(String caipin) {
        this.caipin = caipin;
    }

    public String getEvaluaterIcon() {
        return evaluaterIcon;
    }

    public void setEvaluaterIcon(String evaluaterIcon) {
        this.evaluaterIcon = evaluaterIcon;
    }

    public String getEvaluaterName() {
        return evaluaterName;
    }

    public void setEvaluaterName(String evaluaterName) {
        this.evaluaterName = evaluaterName;
    }

    /**
     * Returns the field itself; it is null until setGoodnames runs.
     */
    public List<String> getGoodnames() {
        return goodnames;
    }

    public void setGoodnames(List<String> goodnames) {
        this.goodnames = goodnames;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(String startNumber) {
        this.startNumber = startNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
