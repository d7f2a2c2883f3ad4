/*
 * Plain data holder for one entry of the weekly ranking list that AllThisWeekRankControl passes to
 * its View: an id, a nickname, an image address, an int value and a rank, each with a getter and
 * setter.
 */
package com.cy.edu.mvp.bean;

public class AllThisWeekInfo {
    private int mId;
    private String nickname;
    private String qrcodeImg;
    private int attrValue;
    /**
     * rank is stored as given, and nothing here orders entries by it.
     */
    private int rank;

    public int getMId() {
        return mId;
    }

    public void setMId(int mId) {
        this.mId = mId;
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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
