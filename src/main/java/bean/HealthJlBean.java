/*
 * Models a record response made of a boolean error flag plus msg, whose single ConstitutionView
 * object holds id, uid, gender, age, addtime, tzname, tztype, nine score strings score_A to
 * score_I, and date. Every value in the view is a String, including those holding digits, so
 * numeric use requires parsing by the reader. Accessors only read or write one field each; nothing
 * is computed or validated.
 */
package bean;

/**
 * 功能：体质历史记录bean
 */
public class HealthJlBean {
    /**
     * error : false
     * msg : {"ConstitutionView":{"id":"4","uid":"381","gender":"男","age":"11","addtime":"0000-00-00 00:00:00","tzname":"A","tztype":"a","score_A":"10","score_B":"20","score_C":"20","score_D":"20","score_E":"40","score_F":"60","score_G":"50","score_H":"60","score_I":"0","date":"10月09日"}}
     */

    private boolean error;
    /**
     * ConstitutionView : {"id":"4","uid":"381","gender":"男","age":"11","addtime":"0000-00-00 00:00:00","tzname":"A","tztype":"a","score_A":"10","score_B":"20","score_C":"20","score_D":"20","score_E":"40","score_F":"60","score_G":"50","score_H":"60","score_I":"0","date":"10月09日"}
     */

    private MsgBean msg;

    /**
     * Primitive flag, so an absent value reads as false, exactly like an explicit false.
     */
    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * Null when no payload was assigned; check it before calling getConstitutionView.
     */
    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Payload wrapper holding one ConstitutionView object, not a list, so each instance carries a
     * single set of values.
     */
    public static class MsgBean {
        /**
         * id : 4
         * uid : 381
         * gender : 男
         * age : 11
         * addtime : 0000-00-00 00:00:00
         * tzname : A
         * tztype : a
         * score_A : 10
         * score_B : 20
         * score_C : 20
         * score_D : 20
         * score_E : 40
         * score_F : 60
         * score_G : 50
         * score_H : 60
         * score_I : 0
         * date : 10月09日
         */

        private ConstitutionViewBean ConstitutionView;

        public ConstitutionViewBean getConstitutionView() {
            return ConstitutionView;
        }

        public void setConstitutionView(ConstitutionViewBean ConstitutionView) {
            this.ConstitutionView = ConstitutionView;
        }

        /**
         * All seventeen fields are Strings, and their names, including the underscored score_
         * ones, match the sample keys exactly; keep the spelling when editing.
         */
        public static class ConstitutionViewBean {
            private String id;
            private String uid;
            private String gender;
            /**
             * Age is kept as text; a reader needing a number must parse it, and Integer.parseInt
             * throws NumberFormatException on null or non-digit input.
             */
            private String age;
            /**
             * Stored verbatim; nothing here parses or validates it as a time.
             */
            private String addtime;
            private String tzname;
            private String tztype;
            /**
             * score_A to score_I are nine separate strings. Summing them means parsing each one
             * first: "10" plus "20" gives 30 only after conversion, while string concatenation
             * would give "1020".
             */
            private String score_A;
            private String score_B;
            private String score_C;
            private String score_D;
            private String score_E;
            private String score_F;
            private String score_G;
            private String score_H;
            private String score_I;
            /**
             * Held apart from addtime; the two are independent fields, and no method keeps them
             * consistent.
             */
            private String date;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getTzname() {
                return tzname;
            }

            public void setTzname(String tzname) {
                this.tzname = tzname;
            }

            public String getTztype() {
                return tztype;
            }

            public void setTztype(String tztype) {
                this.tztype = tztype;
            }

            /**
             * Returns the raw string, or null if the response omitted score_A.
             */
            public String getScore_A() {
                return score_A;
            }

            public void setScore_A(String score_A) {
                this.score_A = score_A;
            }

            public String getScore_B() {
                return score_B;
            }

            public void setScore_B(String score_B) {
                this.score_B = score_B;
            }

            public String getScore_C() {
                return score_C;
            }

            public void setScore_C(String score_C) {
                this.score_C = score_C;
            }

            public String getScore_D() {
                return score_D;
            }

            public void setScore_D(String score_D) {
                this.score_D = score_D;
            }

            public String getScore_E() {
                return score_E;
            }

            public void setScore_E(String score_E) {
                this.score_E = score_E;
            }

            public String getScore_F() {
                return score_F;
            }

            public void setScore_F(String score_F) {
                this.score_F = score_F;
            }

            public String getScore_G() {
                return score_G;
            }

            public void setScore_G(String score_G) {
                this.score_G = score_G;
            }

            public String getScore_H() {
                return score_H;
            }

            public void setScore_H(String score_H) {
                this.score_H = score_H;
            }

            public String getScore_I() {
                return score_I;
            }

            public void setScore_I(String score_I) {
                this.score_I = score_I;
            }

            /**
             * Returns the text as received; no locale or format conversion happens here.
             */
            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }
    }
}
