/*
 * Contract and presenter for the weekly ranking list. GET_DATA shows loading, logs the request and
 * sends the View's type to weekRank. The whole list is delivered to load in one call, and failures
 * show the server message through showTip. doFinally stops loading however the request ends, the
 * subscription goes to addDisposable and a lost token goes to the View.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.AllThisWeekInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.melvara.base.utils.LogUtil;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface AllThisWeekRankControl {
    interface View extends BaseView {
        int type();

        void load(List<AllThisWeekInfo> allThisWeekInfoList);
    }

    class Presenter extends BasePresenter<View, RetrofitService> {
        public static final int GET_DATA = 1;
        public static final int LOAD_MORE = 3;

        @Override
        protected RetrofitService initDataSource() {
            return new RetrofitService();
        }

        /**
         * Only GET_DATA starts a request; any other value does nothing.
         */
        @Override
        public void execute(int option) {
            if (option == GET_DATA) {
                getData();
            }
        }

        /**
         * type is the only parameter and is converted to a string, so type 2 gives "2".
         */
        private Map<String, String> getMap() {
            Map<String, String> map = new HashMap<>();
            map.put("type", String.valueOf(getView().type()));
            return map;
        }

        private void getData() {
            // getMap runs twice, once for this log line and once for the request, reading type
            // from the View each time.
            LogUtil.LogShow("AllThisWeekRankControl", getMap().toString());
            // Loading is shown once here; doFinally stops it whether the request succeeds or fails.
            getView().showLoading();
            this.getDataSource().weekRank(getMap())
                    .doFinally(() -> {
                        getView().stopLoading();
                    })
                    .subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<List<AllThisWeekInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ServerDataRes<List<AllThisWeekInfo>> listServerDataRespond) {
                            // There is no paging here: the full list arrives in one response.
                            if (listServerDataRespond.getSuccess()) {
                                getView().load(listServerDataRespond.getData());
                            } else
                                getView().showTip(listServerDataRespond.getMsg(), 3);


                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }

    }
}
