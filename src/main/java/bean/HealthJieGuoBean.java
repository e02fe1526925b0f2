/*
 * Models a response with a boolean error flag and a msg payload. The payload nests a type string,
 * an explain object holding a title, and a view object with nine score groups, A through I.
 * Objects nest strictly downward: the outer bean holds MsgBean, MsgBean holds
 * ConstitutionTypeExplainBean and ConstitutionViewBean, and the view holds one ABean to IBean per
 * letter. Each group bean carries two int totals and a list of score strings. No method computes
 * anything, so any null or range checking falls to the code that reads these objects.
 */
package bean;

import java.util.List;

/**
 * 功能：感受体质接口返回bean
 */
public class HealthJieGuoBean {
    /**
     * error : false
     * msg : {"ConstitutionView":{"A":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"B":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"C":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"D":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"E":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"F":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"G":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"H":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"I":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90}},"ConstitutionType":"平和体质","ConstitutionTypeExplain":{"title":"阳气旺盛"}}
     */

    private boolean error;
    /**
     * ConstitutionView : {"A":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"B":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"C":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"D":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"E":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"F":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"G":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"H":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90},"I":{"Score":["测试1","测试1","测试1","测试1","测试1","测试1","测试1"],"TotalScore":45,"ChangeScore":90}}
     * ConstitutionType : 平和体质
     * ConstitutionTypeExplain : {"title":"阳气旺盛"}
     */

    private MsgBean msg;

    /**
     * Reads a primitive flag, so a response that never set it reports false, the same as an
     * explicit false; a caller cannot tell the two apart.
     */
    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * Returns null whenever msg was never assigned, so a chain such as
     * getMsg().getConstitutionView().getA() must check each step for null.
     */
    public MsgBean getMsg() {
        return msg;
    }

    /**
     * Stores the given reference as is, without copying; later changes made through that MsgBean
     * show up here too.
     */
    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Payload of the response; its fields keep the exact capitalized spelling of the keys in the
     * sample above, so renaming one breaks any binding that matches JSON keys to field names.
     */
    public static class MsgBean {
        /**
         * Plain type string, stored and returned unchanged, with no check against the nine groups
         * in ConstitutionView.
         */
        private String ConstitutionType;
        /**
         * title : 阳气旺盛
         */

        private ConstitutionTypeExplainBean ConstitutionTypeExplain;

        /**
         * Holds the nine per-letter groups; it is null if the payload had no such object, and then
         * none of the group getters can be reached.
         */
        private ConstitutionViewBean ConstitutionView;

        public String getConstitutionType() {
            return ConstitutionType;
        }

        public void setConstitutionType(String ConstitutionType) {
            this.ConstitutionType = ConstitutionType;
        }

        /**
         * Returns the wrapper object, not the title text; read the string through getTitle, after
         * guarding against a null wrapper.
         */
        public ConstitutionTypeExplainBean getConstitutionTypeExplain() {
            return ConstitutionTypeExplain;
        }

        public void setConstitutionTypeExplain(ConstitutionTypeExplainBean ConstitutionTypeExplain) {
            this.ConstitutionTypeExplain = ConstitutionTypeExplain;
        }

        public ConstitutionViewBean getConstitutionView() {
            return ConstitutionView;
        }

        public void setConstitutionView(ConstitutionViewBean ConstitutionView) {
            this.ConstitutionView = ConstitutionView;
        }

        /**
         * Wraps a single title string, mirroring a nested object in the payload rather than a bare
         * string value.
         */
        public static class ConstitutionTypeExplainBean {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Has one field per letter, A to I, each typed by its own nested class; because the types
         * are separate, code cannot loop over the nine groups or pass them to one method without
         * handling each type on its own.
         */
        public static class ConstitutionViewBean {
            /**
             * Group A; like the eight fields below it, it stays null when the payload omits that
             * letter, and its getter then returns null rather than an empty group.
             */
            private ABean A;
            private BBean B;
            private CBean C;
            private DBean D;
            private EBean E;
            private FBean F;
            private GBean G;
            private HBean H;
            private IBean I;

            /**
             * Returns the stored ABean directly; callers reading its TotalScore must first confirm
             * it is not null.
             */
            public ABean getA() {
                return A;
            }

            public void setA(ABean A) {
                this.A = A;
            }

            public BBean getB() {
                return B;
            }

            public void setB(BBean B) {
                this.B = B;
            }

            public CBean getC() {
                return C;
            }

            public void setC(CBean C) {
                this.C = C;
            }

            public DBean getD() {
                return D;
            }

            public void setD(DBean D) {
                this.D = D;
            }

            public EBean getE() {
                return E;
            }

            public void setE(EBean E) {
                this.E = E;
            }

            public FBean getF() {
                return F;
            }

            public void setF(FBean F) {
                this.F = F;
            }

            public GBean getG() {
                return G;
            }

            public void setG(GBean G) {
                this.G = G;
            }

            public HBean getH() {
                return H;
            }

            public void setH(HBean H) {
                this.H = H;
            }

            /**
             * getA through getI all follow this shape, so a caller needing all nine groups must
             * call each getter by name.
             */
            public IBean getI() {
                return I;
            }

            public void setI(IBean I) {
                this.I = I;
            }

            /**
             * Score group with two int totals and a list of strings; BBean through IBean repeat
             * the same three fields and accessors with no common supertype, so a field added here
             * must be added to the other eight by hand.
             */
            public static class ABean {
                /**
                 * Primitive int, so a missing total reads as 0 and cannot be told apart from a
                 * real score of 0.
                 */
                private int TotalScore;
                /**
                 * Kept separately from TotalScore; nothing in this class relates the two, so any
                 * link between them exists only in the data that fills them.
                 */
                private int ChangeScore;
                /**
                 * Score entries are held as strings, not numbers; each list in the sample has
                 * seven entries, but nothing here fixes or checks the length.
                 */
                private List<String> Score;

                public int getTotalScore() {
                    return TotalScore;
                }

                public void setTotalScore(int TotalScore) {
                    this.TotalScore = TotalScore;
                }

                public int getChangeScore() {
                    return ChangeScore;
                }

                public void setChangeScore(int ChangeScore) {
                    this.ChangeScore = ChangeScore;
                }

                /**
                 * Returns the same list object that was stored, so adding to or clearing the
                 * returned list changes this bean's state; the result may be null.
                 */
                public List<String> getScore() {
                    return Score;
                }

                /**
                 * Keeps the caller's list reference, so modifying that list afterward also changes
                 * what getScore returns.
                 */
                public void setScore(List<String> Score) {
                    this.Score = Score;
                }
            }

            /**
             * Same shape as ABean: TotalScore and ChangeScore are ints that default to 0, and
             * Score is a string list that defaults to null.
             */
            public static class BBean {
                private int TotalScore;
                private int ChangeScore;
                private List<String> Score;

                public int getTotalScore() {
                    return TotalScore;
                }

                public void setTotalScore(int TotalScore) {
                    this.TotalScore = TotalScore;
                }

                public int getChangeScore() {
                    return ChangeScore;
                }

                public void setChangeScore(int ChangeScore) {
                    this.ChangeScore = ChangeScore;
                }

                public List<String> getScore() {
                    return Score;
                }

                public void setScore(List<String> Score) {
                    this.Score = Score;
                }
            }

            /**
             * Identical in layout to ABean, but a CBean value cannot be assigned to an ABean field
             * or the reverse, because the classes are unrelated types.
             */
            public static class CBean {
                private int TotalScore;
                private int ChangeScore;
                private List<String> Score;

                public int getTotalScore() {
                    return TotalScore;
                }

                public void setTotalScore(int TotalScore) {
                    this.TotalScore = TotalScore;
                }

                public int getChangeScore() {
                    return ChangeScore;
                }

                public void setChangeScore(int ChangeScore) {
                    this.ChangeScore = ChangeScore;
                }

                public List<String> getScore() {
                    return Score;
                }

                public void setScore(List<String> Score) {
                    this.Score = Score;
                }
            }

            /**
             * Holds the D group's totals and score strings; it behaves like ABean field for field.
             */
            public static class DBean {
                private int TotalScore;
                private int ChangeScore;
                private List<String> Score;

                public int getTotalScore() {
                    return TotalScore;
                }

                public void setTotalScore(int TotalScore) {
                    this.TotalScore = TotalScore;
                }

                public int getChangeScore() {
                    return ChangeScore;
                }

                public void setChangeScore(int ChangeScore) {
                    this.ChangeScore = ChangeScore;
                }

                public List<String> getScore() {
                    return Score;
                }

                public void setScore(List<String> Score) {
                    this.Score = Score;
                }
            }

            /**
             * E group; each setter overwrites the whole value and replaces the Score list
             * reference rather than merging entries.
             */
            public static class EBean {
                private int TotalScore;
                private int ChangeScore;
                private List<String> Score;

                public int getTotalScore() {
                    return TotalScore;
                }

                public void setTotalScore(int TotalScore) {
                    this.TotalScore = TotalScore;
                }

                public int getChangeScore() {
                    return ChangeScore;
                }

                public void setChangeScore(int ChangeScore) {
                    this.ChangeScore = ChangeScore;
                }

                public List<String> getScore() {
                    return Score;
                }

                public void setScore(List<String> Score) {
                    this.Score = Score;
                }
            }

            /**
             * F group; the same three fields with no validation, so negative or out-of-range
             * totals are stored as given.
             */
            public static class FBean {
                private int TotalScore;
                private int ChangeScore;
                private List<String> Score;

                public int getTotalScore() {
                    return TotalScore;
                }

                public void setTotalScore(int TotalScore) {
                    this.TotalScore = TotalScore;
                }

                public int getChangeScore() {
                    return ChangeScore;
                }

                public void setChangeScore(int ChangeScore) {
                    this.ChangeScore = ChangeScore;
                }

                public List<String> getScore() {
                    return Score;
                }

                public void setScore(List<String> Score) {
                    this.Score = Score;
                }
            }

            /**
             * G group; like the others, its Score list may hold any number of entries, including
             * none.
             */
            public static class GBean {
                private int TotalScore;
                private int ChangeScore;
                private List<String> Score;

                public int getTotalScore() {
                    return TotalScore;
                }

                public void setTotalScore(int TotalScore) {
                    this.TotalScore = TotalScore;
                }

                public int getChangeScore() {
                    return ChangeScore;
                }

                public void setChangeScore(int ChangeScore) {
                    this.ChangeScore = ChangeScore;
                }

                public List<String> getScore() {
                    return Score;
                }

                public void setScore(List<String> Score) {
                    this.Score = Score;
                }
            }

            /**
             * H group; getTotalScore never returns null, since the field is a primitive int.
             */
            public static class HBean {
                private int TotalScore;
                private int ChangeScore;
                private List<String> Score;

                public int getTotalScore() {
                    return TotalScore;
                }

                public void setTotalScore(int TotalScore) {
                    this.TotalScore = TotalScore;
                }

                public int getChangeScore() {
                    return ChangeScore;
                }

                public void setChangeScore(int ChangeScore) {
                    this.ChangeScore = ChangeScore;
                }

                public List<String> getScore() {
                    return Score;
                }

                public void setScore(List<String> Score) {
                    this.Score = Score;
                }
            }

            public static class IBean {
                private int TotalScore;
                private int ChangeScore;
                private List<String> Score;

                public int getTotalScore() {
                    return TotalScore;
                }

                public void setTotalScore(int TotalScore) {
                    this.TotalScore = TotalScore;
                }

                public int getChangeScore() {
                    return ChangeScore;
                }

                public void setChangeScore(int ChangeScore) {
                    this.ChangeScore = ChangeScore;
                }

                public List<String> getScore() {
                    return Score;
                }

                public void setScore(List<String> Score) {
                    this.Score = Score;
                }
            }
        }
    }
}
