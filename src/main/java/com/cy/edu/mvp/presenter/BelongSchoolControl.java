/*
 * Defines the view contract and presenter for a screen that shows the school list returned by
 * schoolBelongShow. execute sends operation 17 to favSchool and every other code to getData.
 * getData hands a successful list to the view's load, or shows the server's message as a tip.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.BelongSchoolInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.RequestObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 所属学校
 */
public interface BelongSchoolControl {
    interface View extends BaseView {
        int type();

        int sid();

        void load(List<BelongSchoolInfo> data);

        void deleteSuccess();
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        /**
         * DELETE is the only code matched explicitly, so any other value, including 0, falls
         * through to the default branch and triggers a fetch.
         */
        public static final int DELETE = 17;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int operation) {
            switch (operation) {
                case DELETE:
                    favSchool();
                    break;
                default:
                    getData();
                    break;
            }
        }

        private void getData() {
            // doOnSubscribe shows loading before the request goes out. doFinally stops it on
            // completion, on error or on disposal, so the indicator is always paired with a stop
            // whatever the outcome.
            getDataSource().schoolBelongShow()
                    .doOnSubscribe(disposable -> getView().showLoading())
                    .doFinally(() -> getView().stopLoading())
                    .subscribe(new RequestObserver<>(getView(), new
                            RequestObserver.RequestCallback<ServerDataRespond<List<BelongSchoolInfo>>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Hands the subscription to addDisposable so the presenter
                                    // holds it together with its other requests.
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(ServerDataRespond<List<BelongSchoolInfo>> listServerDataRespond) {
                                    // The response's success flag picks the branch. A failed call
                                    // shows the server's msg instead of calling load.
                                    if (listServerDataRespond.success) {
                                        getView().load(listServerDataRespond.data);
                                    } else {
                                        getView().showTip(listServerDataRespond.msg, 3);
                                    }
                                }

                                @Override
                                public void tokenLose() {
                                    // Token loss is passed straight to the view.
                                    getView().tokenLose();
                                }
                            }));
        }

        private void favSchool() {
        }
    }
}
