/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.cy.edu.mvp.bean;

public class BabyListInfo {
}
