/*
 * Holds the argument key shared by the family-day fragments.
 */
@file:JvmName("FamilyDayFragmentKt")

package com.cy.edu.mvp.view.imlp

internal const val FAMILY_DAY_ARG_TYPE = "type"
