/*
 * The server fills the private fields and the ranking screen reads them through getters. The bean
 * cannot be changed apart from an award's chosen flag, which is the only setter.
 */
package com.cy.edu.mvp.bean;

import java.util.List;

/**
 * The logged-in user's ranking page: list1 holds popularity (index 0) and activity (index 1) with
 * their values, list2 the awards to choose from, one of them marked chosen.
 */
public class MyRankInfo {
    private String qrcodeImg;
    private String rule;
    private String remark;
    private List<List1Bean> list1;
    private List<List2Bean> list2;

    public String getQrcodeImg() {
        return qrcodeImg;
    }

    public String getRule() {
        return rule;
    }

    public String getRemark() {
        return remark;
    }

    public List<List1Bean> getList1() {
        return list1;
    }

    public List<List2Bean> getList2() {
        return list2;
    }

    /**
     * One labelled figure of the user. attrValue is a String, so the screen shows it as it is,
     * with no number formatting.
     */
    public static class List1Bean {
        private String attrName;
        private String attrValue;

        public String getAttrName() {
            return attrName;
        }

        public String getAttrValue() {
            return attrValue;
        }
    }

    /**
     * One award. awardId identifies the award, and awardNum is a plain int count.
     */
    public static class List2Bean {
        private int awardId;
        private String awardName;
        private String awardImg;
        private String awardUrl;
        private int awardNum;
        private boolean chosedOrNot;

        public int getAwardId() {
            return awardId;
        }

        public String getAwardName() {
            return awardName;
        }

        public String getAwardImg() {
            return awardImg;
        }

        public String getAwardUrl() {
            return awardUrl;
        }

        public int getAwardNum() {
            return awardNum;
        }

        public boolean isChosedOrNot() {
            return chosedOrNot;
        }

        /**
         * Lets the screen move the selection locally, by clearing one award and marking another,
         * without loading the page again.
         */
        public void setChosedOrNot(boolean chosedOrNot) {
            this.chosedOrNot = chosedOrNot;
        }
    }
}
