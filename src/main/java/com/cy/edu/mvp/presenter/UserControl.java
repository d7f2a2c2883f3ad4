/*
 * Fetches the profile for a user screen. Execute with GET_DATA shows loading, calls
 * showPersonInfo, and passes the returned UserInfo to load, or the server message to showTip when
 * success is false. FRESHEN routes to freshen, which sends no request, and any other id does
 * nothing.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;

import io.reactivex.disposables.Disposable;

public interface UserControl {
    interface View extends BaseView {
        void load(UserInfo info);
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {

        public static final int GET_DATA = 1;
        public static final int FRESHEN = 2;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int id) {
            switch (id) {
                case GET_DATA:
                    getUserData();
                    break;
                case FRESHEN:
                    freshen();
                    break;
                default:
                    break;
            }
        }

        private void getUserData() {
            getView().showLoading();
            // The subscription goes to addDisposable, and token loss is forwarded to the view's
            // tokenLose.
            getDataSource().showPersonInfo().subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRespond<UserInfo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<UserInfo> value) {
                    // Only the success flag decides the branch; data is handed to load without
                    // further checks.
                    if (value.success) {
                        getView().load(value.data);
                    } else {
                        getView().showTip(value.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        private void freshen() {
        }
    }
}
