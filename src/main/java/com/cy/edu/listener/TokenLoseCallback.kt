/*
 * Declares two actions, resetLogin and exit, that implementers must supply.
 */
package com.cy.edu.listener

interface TokenLoseCallback {
    fun resetLogin()
    fun exit()
}
