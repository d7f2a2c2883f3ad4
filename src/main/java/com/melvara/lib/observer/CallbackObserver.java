package com.melvara.lib.observer;

import com.melvara.base.engine.ExceptionEngine;
import com.melvara.lib.base.BaseView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a request's result to a ResultCallback and its end to the view: loading stops when the
 * request ends; a 401 goes to the callback's tokenLose, other failures to the view's server error.
 */
public class CallbackObserver<T> implements Observer<T> {

    private final BaseView mView;
    private final ResultCallback<T> mCallback;

    public CallbackObserver(BaseView view, ResultCallback<T> callback) {
        mView = view;
        mCallback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The callback receives the Disposable so the request can be cancelled later.
        mCallback.onSubscribe(d);
    }

    @Override
    public void onNext(T value) {
        mCallback.onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        // Loading stops on every failure, including a 401.
        mView.stopLoading();
        // Every Throwable is mapped to a code and a message.
        ExceptionEngine.ApiException exception = ExceptionEngine.handleException(e);
        if (exception.code == 401) {
            // A 401 goes only to the callback. The view gets no server error for it.
            mCallback.tokenLose();
        } else {
            mView.showServerErrorView(exception.mes, exception.code);
        }
    }

    @Override
    public void onComplete() {
        // Loading stops only at the end of the request, never on each onNext.
        mView.stopLoading();
    }

    public interface ResultCallback<T> {
        void onSubscribe(Disposable d);

        void onNext(T value);

        void tokenLose();
    }
}
