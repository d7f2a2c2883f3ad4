/*
 * Plain settings holder with three fields and matching getters and setters: a boolean flag for
 * circle activities and two strings for baby life and the integral entrance. Values stay false and
 * null until set.
 */
package com.cy.edu.mvp.bean;

public class SettingInfo {
    //亲宝圈活动
    private boolean allowCircleActivity;
    //亲宝生活
    private String babyLife;
    private String integralEntrance;

    public boolean isAllowCircleActivity() {
        return allowCircleActivity;
    }

    public void setAllowCircleActivity(boolean allowCircleActivity) {
        this.allowCircleActivity = allowCircleActivity;
    }

    public String getBabyLife() {
        return babyLife;
    }

    public void setBabyLife(String babyLife) {
        this.babyLife = babyLife;
    }

    public String getIntegralEntrance() {
        return integralEntrance;
    }

    public void setIntegralEntrance(String integralEntrance) {
        this.integralEntrance = integralEntrance;
    }
}
