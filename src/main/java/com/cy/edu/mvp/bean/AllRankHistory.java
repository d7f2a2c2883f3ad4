/*
 * Plain data holder for one row of the ranking history pages that AllRankHistoryontrol fetches: an
 * id, a period number, a nickname, an image address and an int value, each with a getter and
 * setter.
 */
package com.cy.edu.mvp.bean;

public class AllRankHistory {
    /**
     * Ints are 0 and strings are null until set, and no setter checks its input.
     */
    private int mId;
    private int periods;
    private String nickname;
    private String qrcodeImg;
    private int attrValue;

    public int getMId() {
        return mId;
    }

    public void setMId(int mId) {
        this.mId = mId;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getQrcodeImg() {
        return qrcodeImg;
    }

    public void setQrcodeImg(String qrcodeImg) {
        this.qrcodeImg = qrcodeImg;
    }

    public int getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(int attrValue) {
        this.attrValue = attrValue;
    }
}
