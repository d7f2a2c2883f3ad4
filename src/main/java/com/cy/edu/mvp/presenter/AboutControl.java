/*
 * Contract and presenter for fetching app version info. The presenter asks appVersionInfo on
 * ProxyRetrofitService for a fixed channel and type, then hands the result to the View's load or
 * shows the server message through showTip. The subscription is passed to addDisposable, and a
 * lost token is forwarded to the View.
 */
package com.cy.edu.mvp.presenter;

import com.debug.log.DebugLog;
import com.cy.edu.mvp.bean.AppUpdateInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.MvpView;
import com.melvara.lib.rx.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.Json;

import io.reactivex.disposables.Disposable;

public interface AboutControl {
    interface View extends MvpView {
        void load(AppUpdateInfo appUpdateInfo);
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        public static final int GET_DATA = 17;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int option) {
            // The option is ignored, so every value, not only GET_DATA, sends this request.
            getData();
        }

        private void getData() {
            getView().showLoading();
            // The query always carries the same channelName literal and type 1. Unlike
            // ActivityCommentControl.getData, no delay or scheduler transformer is added here.
            this.getDataSource()
                    .appVersionInfo(BundleBuilder.create()
                            .put("channelName", "xiaomi")
                            .put("type", 1)
                            .build())
                    .subscribe(new ResponseObserver<ServerDataRespond<AppUpdateInfo>>(getView(), new ResponseObserver.Callback<ServerDataRespond<AppUpdateInfo>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ServerDataRespond<AppUpdateInfo> appUpdateInfoServerDataRespond) {
                            // The whole response is logged as JSON before the success check, so
                            // failed responses are logged too.
                            DebugLog.log((Object) Json.toJson(appUpdateInfoServerDataRespond));
                            // Only a successful response reaches load; otherwise the View gets the
                            // server message through showTip with the argument 3.
                            if (appUpdateInfoServerDataRespond.success)
                                getView().load(appUpdateInfoServerDataRespond.data);
                            else getView().showTip(appUpdateInfoServerDataRespond.msg, 3);
                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }
    }
}
