/*
 * Declares file-private argument key names for the description and link.
 */
package com.cy.edu.mvp.view.imlp

private const val ARG_DESC = "desc"
private const val ARG_LINE = "link"
