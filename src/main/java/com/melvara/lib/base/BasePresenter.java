package com.melvara.lib.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter of one screen: V is the screen, D the data source its requests go to (made once, on
 * first use). execute(id) starts the request the id names.
 */
public abstract class BasePresenter<V extends BaseView, D> {

    private V mView;
    private D mDataSource;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    protected abstract D initDataSource();

    public abstract void execute(int id);

    public void setView(V view) {
        // getView returns null before setView and after release.
        mView = view;
    }

    public V getView() {
        return mView;
    }

    protected D getDataSource() {
        // The data source is created on first use, without locking. A null result makes the next
        // call try again.
        if (mDataSource == null) {
            mDataSource = initDataSource();
        }
        return mDataSource;
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /**
     * Cancels the running requests; the presenter stays usable.
     */
    public void disposable() {
        // clear() disposes the current requests but still accepts new ones, unlike dispose().
        mDisposables.clear();
    }

    /**
     * Cancels the running requests and drops the view.
     */
    public void release() {
        // Dropping the view means answers that arrive after this point find getView() null.
        mDisposables.clear();
        mView = null;
    }
}
