/*
 * Holds a server reply's success flag, message, code and typed data payload.
 */
package com.cy.edu.net.data;

public class ServerDataRespond<T> {

    public boolean success;
    public String msg;
    public int code;
    public T data;

}
