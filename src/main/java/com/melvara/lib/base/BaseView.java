package com.melvara.lib.base;

/**
 * What a screen bound to a BasePresenter offers it: loading state, tips and errors, and the
 * expired-session callback.
 */
public interface BaseView {
    /**
     * CallbackObserver calls stopLoading when a request completes and when it fails.
     */
    void showLoading();

    void stopLoading();

    void showTip(String tip, int errorCode);

    void showServerErrorView(String message, int errorCode);

    /**
     * The server refused the session token (HTTP 401).
     */
    void tokenLose();
}
