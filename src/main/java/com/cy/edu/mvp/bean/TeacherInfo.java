/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.cy.edu.mvp.bean;

public class TeacherInfo {
}
