package com.melvara.lib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.melvara.base.LazyFragment;
import com.melvara.base.utils.ToastUtils;

/**
 * Pager page bound to one presenter of this library, the fragment twin of BaseActivity: loading
 * shows on the host screen, tips as toasts; onFirstUserVisible runs once, when the page is first seen.
 */
public abstract class BaseFragment extends LazyFragment implements BaseView {

    private BasePresenter mBasePresenter;

    public abstract void findViews(View rootView, Bundle savedInstanceState);

    public abstract void setListeners();

    /**
     * True for a page that is seen as soon as its view exists (one not switched in by a pager).
     */
    public abstract boolean isCurrent();

    @Override
    public void initViews(@Nullable ViewGroup view, @Nullable Bundle savedInstanceState) {
        // findViews receives the ViewGroup that LazyFragment passes in, which is the root view.
        findViews(view, savedInstanceState);
    }

    @Override
    public void setListener() {
        setListeners();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page that no pager switches in never receives a visibility hint from a pager. Setting
        // the hint here, once the view exists, lets the page count as seen.
        if (isCurrent()) setUserVisibleHint(true);
    }

    /**
     * Only one presenter per fragment; a second call throws.
     */
    @SuppressWarnings("unchecked")
    public <T extends BasePresenter> T setPresenter(Class<? extends T> clazz) {
        // The check comes before creation, so a second call fails without replacing the presenter
        // that is already bound.
        if (mBasePresenter != null) {
            throw new RuntimeException("only one presenter can be bound");
        }
        try {
            // The presenter class needs an accessible no-argument constructor. Otherwise the
            // failure is rethrown unchecked.
            mBasePresenter = clazz.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The view is bound before the presenter is returned, so the caller can start requests
        // right away.
        mBasePresenter.setView(this);
        return (T) mBasePresenter;
    }

    @Override
    public void showLoading() {
        // The host activity shows loading only when it is a BaseView. A detached fragment has a
        // null activity, and nothing happens.
        if (getActivity() instanceof BaseView) ((BaseView) getActivity()).showLoading();
    }

    @Override
    public void stopLoading() {
        if (getActivity() instanceof BaseView) ((BaseView) getActivity()).stopLoading();
    }

    @Override
    public void showTip(String tip, int errorCode) {
        // errorCode is ignored here. Both tips and server errors become toasts.
        ToastUtils.show(tip);
    }

    @Override
    public void showServerErrorView(String message, int errorCode) {
        ToastUtils.show(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after release so a destroyed fragment no longer holds its presenter.
        if (mBasePresenter != null) {
            mBasePresenter.release();
            mBasePresenter = null;
        }
    }
}
