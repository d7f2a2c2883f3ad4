/*
 * Loads a school's photo list. The Presenter reads sId and type from the View and requests the
 * school pictures while a loading indicator shows. It then passes the list to load, or shows the
 * server message as a tip.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.SchoolInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.BaseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.util.List;

public interface KindergartenSchoolElegantControl {
    interface View extends BaseView {
        int sId();

        int type();

        void load(List<SchoolInfo> data);

    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int action) {
            // The action code is ignored; every call issues the same request.
            getKindergartenData();
        }

        private void getKindergartenData() {
            getView().showLoading();
            // The query is built from sId and type at call time, so changing them on the View
            // before execute fetches another school's pictures. The subscription is registered for
            // the base presenter to track.
            this.getDataSource().schoolPics(BundleBuilder.create().put("sId", getView().sId()).put("type", getView().type()).build()).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<ServerDataRespond<List<SchoolInfo>>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond<List<SchoolInfo>> respond) {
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
