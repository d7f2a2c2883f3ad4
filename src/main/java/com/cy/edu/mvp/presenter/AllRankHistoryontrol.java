/*
 * Contract and presenter for paging through ranking history. Both the first load and load-more
 * call historyWinner with a string map of the View's page number, page size and type. The first
 * load shows loading and sends the page to load, while load-more sends it to loadMore. Failures
 * show the server message through showTip, and load-more also calls loadMoreFail. Subscriptions go
 * to addDisposable and a lost token goes to the View.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.AllRankHistory;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public interface AllRankHistoryontrol {
    interface View extends BaseView {
        int pageNum();

        int pageSize();

        int type();

        void load(PagingData<AllRankHistory> listPagingData);

        void loadMore(PagingData<AllRankHistory> listPagingData);

        void loadMoreFail();
    }

    /**
     * Uses RetrofitService with CallbackObserver and reads results through ServerDataRes getters,
     * instead of the public fields used by the ProxyRetrofitService presenters.
     */
    class Presenter extends BasePresenter<View, RetrofitService> {
        public static final int GET_DATA = 1;
        public static final int LOAD_MORE = 3;

        @Override
        protected RetrofitService initDataSource() {
            return new RetrofitService();
        }

        /**
         * Only GET_DATA and LOAD_MORE start a request; 2 and any other value do nothing.
         */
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
         * Every value is converted to a string. For example, pageNum 3, pageSize 20 and type 1
         * give pageNumber "3", pageSize "20" and type "1".
         */
        private Map<String, String> getMap() {
            Map<String, String> map = new HashMap<>();
            map.put("pageNumber", String.valueOf(getView().pageNum()));
            map.put("pageSize", String.valueOf(getView().pageSize()));
            map.put("type", String.valueOf(getView().type()));
            return map;
        }

        private void getData() {
            getView().showLoading();
            // This is the same request as loadMore; only the View callback differs, so pageNum
            // decides which page arrives.
            this.getDataSource().historyWinner(getMap())
                    .subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<PagingData<AllRankHistory>>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ServerDataRes<PagingData<AllRankHistory>> pagingServerDataRespond) {
                            if (pagingServerDataRespond.getSuccess()) {
                                getView().load(pagingServerDataRespond.getData());
                            } else {
                                getView().showTip(pagingServerDataRespond.getMsg(), 3);
                            }
                        }
                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));

        }

        private void loadMore() {
            // No loading indicator is shown when a further page is requested.
            this.getDataSource().historyWinner(getMap())
                    .subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<PagingData<AllRankHistory>>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);

                        }

                        @Override
                        public void onNext(ServerDataRes<PagingData<AllRankHistory>> pagingServerDataRespond) {
                            if (pagingServerDataRespond.getSuccess()) {
                                getView().loadMore(pagingServerDataRespond.getData());
                            } else {
                                // loadMoreFail comes before the tip, so the View learns of the
                                // failure and also sees the server's reason.
                                getView().loadMoreFail();
                                getView().showTip(pagingServerDataRespond.getMsg(), 3);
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
