/*
 * Declares a file-private page size constant of 20.
 */
package com.cy.edu.mvp.view.imlp

private const val PAGE_SIZE = 20
