/*
 * Fetches one news item for a details screen. The Presenter reads the item id from the View and,
 * whatever action it is given, sends that id to the newsRedirection endpoint. It then hands back
 * either the item or the server message as a tip.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.HomeMsgInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.BaseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

public interface HomeInfoDetailsControl {
    interface View extends BaseView {
        int id();

        void load(HomeMsgInfo.ListBean data);

    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int action) {
            // The action code is ignored, so any value triggers the same single request.
            newsRedirection();
        }

        private void newsRedirection() {
            BundleBuilder bundle = BundleBuilder.create();
            bundle.put("id", getView().id());
            getView().showLoading();
            // A successful response passes its data to load; otherwise the server message is shown
            // as a tip. The subscription is registered with addDisposable so the base presenter
            // can track it.
            this.getDataSource().newsRedirection(bundle.build()).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<ServerDataRespond<HomeMsgInfo.ListBean>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond<HomeMsgInfo.ListBean> respond) {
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
