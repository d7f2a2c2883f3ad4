/*
 * The server values are read-only through getters, and setChecked is the only way to change the
 * bean. A product from the server starts unchecked, because a boolean field defaults to false.
 */
package com.cy.edu.mvp.bean;

/**
 * A school's enrolment product (prices in fen); checked is the screen's selection, not sent by the server.
 */
public class OrgOnlineEnrollInfo {
    private int productId;
    private String productName;
    private String productImg;
    /**
     * The three prices are doubles; the bean does no rounding or conversion.
     */
    private double applicationFee;
    private double marketPrice;
    private double promotePrice;
    private String explain;
    private boolean checked;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public double getApplicationFee() {
        return applicationFee;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public double getPromotePrice() {
        return promotePrice;
    }

    public String getExplain() {
        return explain;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
