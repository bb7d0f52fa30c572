/*
 * Models one bet type with its options. The option lists come with read-only data fields and
 * several boolean flags with setters, so selection state can be kept on the same objects that hold
 * the odds.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 一种玩法及其选项
 */
public class SpListBean {
    private String sp;
    private String name;
    private String notes;
    /**
     * Both this class and OpListBean keep a flag string of their own; neither is derived from the
     * other.
     */
    private String flag;
    private List<OpListBean> op_list;
    /**
     * Starts false and changes only through setNullData; it is not worked out from op_list, so an
     * empty or null list does not set it.
     */
    private boolean nullData;

    public String getSp() {
        return sp;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getFlag() {
        return flag;
    }

    public List<OpListBean> getOp_list() {
        return op_list;
    }

    public boolean isNullData() {
        return nullData;
    }

    public void setNullData(boolean nullData) {
        this.nullData = nullData;
    }

    /**
     * Holds an option's identity and odds as strings, plus seven mutable booleans that start
     * false.
     */
    public static class OpListBean {
        private String oid;
        private String op;
        private String name;
        private String odds;
        private String flag;
        private String header;
        /**
         * The competing and concede-points flags come in home and away pairs with independent
         * setters, so nothing here stops both of a pair from being true at once.
         */
        private boolean competingHome;
        private boolean competingAway;
        private boolean concedePointsHome;
        private boolean concedePointsAway;
        /**
         * op0, op1 and op2 are three independent flags; setting one never clears the others.
         */
        private boolean op0;
        private boolean op1;
        private boolean op2;

        public String getOid() {
            return oid;
        }

        public String getOp() {
            return op;
        }

        public String getName() {
            return name;
        }

        public String getOdds() {
            return odds;
        }

        public String getFlag() {
            return flag;
        }

        public String getHeader() {
            return header;
        }

        public boolean isCompetingHome() {
            return competingHome;
        }

        public void setCompetingHome(boolean competingHome) {
            this.competingHome = competingHome;
        }

        public boolean isCompetingAway() {
            return competingAway;
        }

        public void setCompetingAway(boolean competingAway) {
            this.competingAway = competingAway;
        }

        public boolean isConcedePointsHome() {
            return concedePointsHome;
        }

        public void setConcedePointsHome(boolean concedePointsHome) {
            this.concedePointsHome = concedePointsHome;
        }

        public boolean isConcedePointsAway() {
            return concedePointsAway;
        }

        public void setConcedePointsAway(boolean concedePointsAway) {
            this.concedePointsAway = concedePointsAway;
        }

        public boolean isOp0() {
            return op0;
        }

        public void setOp0(boolean op0) {
            this.op0 = op0;
        }

        public boolean isOp1() {
            return op1;
        }

        public void setOp1(boolean op1) {
            this.op1 = op1;
        }

        public boolean isOp2() {
            return op2;
        }

        public void setOp2(boolean op2) {
            this.op2 = op2;
        }
    }
}
