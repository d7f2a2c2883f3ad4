package com.cy.edu.mvp.presenter;

import com.debug.log.DebugLog;
import com.cy.edu.mvp.bean.AllThisWeekInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.MvpView;
import com.melvara.lib.rx.ResponseObserver;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract for this week's ranking, loaded in one request without paging.
 */
public interface AllThisWeekRankControl {
    interface View extends MvpView {
        int type();

        void load(List<AllThisWeekInfo> allThisWeekInfoList);
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        public static final int GET_DATA = 1;
        /**
         * LOAD_MORE is declared but execute only handles GET_DATA.
         */
        public static final int LOAD_MORE = 3;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int option) {
            if (option == GET_DATA) {
                getData();
            }
        }

        /**
         * Only type is sent; there are no paging fields.
         */
        private Map<String, Object> getMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("type", getView().type());
            return map;
        }

        private void getData() {
            DebugLog.log(getMap());
            // Loading is shown here and again on subscribe; doFinally stops it whether the request
            // succeeds or fails.
            getView().showLoading();
            this.getDataSource().weekRank(getMap())
                    .doOnSubscribe(disposable -> {
                        getView().showLoading();
                    })
                    .doFinally(() -> {
                        getView().stopLoading();
                    })
                    .subscribe(new ResponseObserver<ServerDataRespond<List<AllThisWeekInfo>>>(getView(), new ResponseObserver.Callback<ServerDataRespond<List<AllThisWeekInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ServerDataRespond<List<AllThisWeekInfo>> listServerDataRespond) {
                            // data is passed on as it arrives and may be an empty list.
                            if (listServerDataRespond.success) {
                                getView().load(listServerDataRespond.data);
                            } else
                                getView().showTip(listServerDataRespond.msg, 3);


                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }

    }
}
