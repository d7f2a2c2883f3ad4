/*
 * Fetches a school's profile for display. The Presenter takes the id from the View and requests
 * the profile while loading is shown. It delivers the result to load, or shows the server message
 * as a tip.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.SchoolSynopsisInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.BaseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

public interface KindergartenSchoolSynopsisControl {
    interface View extends BaseView {
        int id();

        void load(SchoolSynopsisInfo data);

    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int action) {
            // Any action value runs the same profile request.
            getKindergartenData();
        }

        private void getKindergartenData() {
            getView().showLoading();
            // Only the id key is sent, with no type, unlike the photo request. On success the data
            // is passed unchanged to load.
            this.getDataSource().schoolProfile(BundleBuilder.create().put("id", getView().id()).build()).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<ServerDataRespond<SchoolSynopsisInfo>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond<SchoolSynopsisInfo> respond) {
                    if (respond.success) {
                        getView().load(respond.data);
                    } else {
                        getView().showTip(respond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }
    }
}
