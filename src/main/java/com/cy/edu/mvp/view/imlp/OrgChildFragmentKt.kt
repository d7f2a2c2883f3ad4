@file:JvmName("OrgChildFragmentKt")

package com.cy.edu.mvp.view.imlp

/**
 * Argument key for the organization type.
 */
internal const val ORG_ARG_TYPE = "type"
