package com.cy.edu.mvp.bean;

/**
 * A ticket type (package) of an activity; prices in fen.
 */
public class TicketInfo {
    private int id;
    private String name;
    /**
     * Prices are in fen as double, so 1990 shows as 19.90 yuan.
     */
    private double marketPrice;
    private double discountPrice;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }
}
