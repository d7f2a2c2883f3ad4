package com.melvara.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the bound view and the subscriptions of its requests; release() drops both, so results
 * arriving after the screen is gone reach no view.
 */
public class BasePresenter {

    private BaseView mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void setView(BaseView view) {
        mView = view;
    }

    public BaseView getView() {
        return mView;
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void release() {
        // clear, unlike dispose, leaves the container usable for later requests.
        mDisposables.clear();
        // After this, getView returns null.
        mView = null;
    }
}
