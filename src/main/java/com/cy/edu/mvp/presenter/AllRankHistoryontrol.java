package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.AllRankHistory;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.MvpView;
import com.melvara.lib.rx.ResponseObserver;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Contract for the paged list of past winners.
 */
public interface AllRankHistoryontrol {
    interface View extends MvpView {
        int pageNum();

        int pageSize();

        int type();

        void load(PagingData<AllRankHistory> listPagingData);

        void loadMore(PagingData<AllRankHistory> listPagingData);

        void loadMoreFail();
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        public static final int GET_DATA = 1;
        /**
         * LOAD_MORE is 3, not 2; other option values are ignored.
         */
        public static final int LOAD_MORE = 3;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int option) {
            switch (option) {
                case GET_DATA:
                    getData();
                    break;
                case LOAD_MORE:
                    loadMore();
                    break;
            }
        }

        /**
         * The view owns page number and size; both are read fresh on every call.
         */
        private Map<String, Object> getMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("pageNumber", getView().pageNum());
            // Example: pageNum 3 with pageSize 10 asks for rows 21 to 30.
            map.put("pageSize", getView().pageSize());
            map.put("type", getView().type());
            return map;
        }

        private void getData() {
            // Loading is shown only on the first page, not on loadMore.
            getView().showLoading();
            this.getDataSource().historyWinner(getMap())
                    .subscribe(new ResponseObserver<ServerDataRespond<PagingData<AllRankHistory>>>(getView(), new ResponseObserver.Callback<ServerDataRespond<PagingData<AllRankHistory>>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ServerDataRespond<PagingData<AllRankHistory>> pagingServerDataRespond) {
                            if (pagingServerDataRespond.success) {
                                getView().load(pagingServerDataRespond.data);
                            } else {
                                getView().showTip(pagingServerDataRespond.msg, 3);
                            }
                        }
                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));

        }

        private void loadMore() {
            // Uses the same parameters as getData, so only the view's page number tells them
            // apart.
            this.getDataSource().historyWinner(getMap())
                    .subscribe(new ResponseObserver<ServerDataRespond<PagingData<AllRankHistory>>>(getView(), new ResponseObserver.Callback<ServerDataRespond<PagingData<AllRankHistory>>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);

                        }

                        @Override
                        public void onNext(ServerDataRespond<PagingData<AllRankHistory>> pagingServerDataRespond) {
                            if (pagingServerDataRespond.success) {
                                getView().loadMore(pagingServerDataRespond.data);
                            } else {
                                // Both calls run on failure: the view resets its load-more state
                                // and the server message is shown.
                                getView().loadMoreFail();
                                getView().showTip(pagingServerDataRespond.msg, 3);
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
