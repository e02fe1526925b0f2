/*
 * Carries one entry in the nested MsgBean: six values with getter-setter pairs plus xuanguo, which
 * has a setter but no getter, all stored as given with no checks or conversions.
 */
package bean;

public class HealthListBean {
    public static class MsgBean {
        private String sort;
        private String type;
        private String contnet;
        private String fenshu;
        /**
         * Integer rather than int, so page is null until set; unboxing that null into an int
         * throws NullPointerException.
         */
        private Integer page;
        /**
         * Primitive, so it reads false until set; unlike xuanguo it can never be null.
         */
        private boolean dqzt;
        private Boolean xuanguo;

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContnet() {
            return contnet;
        }

        public void setContnet(String contnet) {
            this.contnet = contnet;
        }

        public String getFenshu() {
            return fenshu;
        }

        public void setFenshu(String fenshu) {
            this.fenshu = fenshu;
        }

        public Integer getPage() {
            return page;
        }

        public void setPage(Integer page) {
            this.page = page;
        }

        public boolean getDqzt() {
            return dqzt;
        }

        public void setDqzt(boolean dqzt) {
            this.dqzt = dqzt;
        }

        public void setXuanguo(Boolean xuanguo) {
            this.xuanguo = xuanguo;
        }
    }
}
