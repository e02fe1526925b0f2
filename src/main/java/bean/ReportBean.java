/*
 * Mutable pair of an int, ischoose, which starts at 0, and a String, reportMessage, which starts
 * at null until its setter runs.
 */
package bean;

public class ReportBean {
    private int ischoose;
    private String reportMessage;

    public int getIschoose() {
        return ischoose;
    }

    public void setIschoose(int ischoose) {
        this.ischoose = ischoose;
    }

    public String getReportMessage() {
        return reportMessage;
    }

    public void setReportMessage(String reportMessage) {
        this.reportMessage = reportMessage;
    }
}
