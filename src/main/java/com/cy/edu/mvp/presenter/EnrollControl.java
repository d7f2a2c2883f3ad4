/*
 * Lists paged enrolment-style records and favourites a single activity. The view's type picks the
 * endpoint: type 1 reads activityCollections, and any other value reads activityApply. Both calls
 * use the same pageNumber/pageSize map. GET_DATA delivers a first page through load and wraps the
 * request in show/stop loading. LOAD_MORE delivers later pages through loadMore and reports
 * failure through loadMoreFail without a message. FAV posts the view's id as activityId.
 */
package com.cy.edu.mvp.presenter;

import android.annotation.SuppressLint;

import com.cy.edu.mvp.bean.EnrollInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface EnrollControl {
    interface View extends BaseView {
        /**
         * 1 selects the collections endpoint; 0, 2 or any other value selects the apply endpoint.
         */
        int type();

        /**
         * Sent only as "activityId" in the favourite request.
         */
        int id();

        void load(EnrollInfo info);

        void loadMore(EnrollInfo info);

        /**
         * Called on an unsuccessful paging response; no message is passed with it.
         */
        void loadMoreFail();

        void favSuccess();

        int pageSize();

        int pageNum();
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        /**
         * Request codes for execute; any other value does nothing.
         */
        public static final int GET_DATA = 1;
        public static final int LOAD_MORE = 3;
        public static final int FAV = 4;


        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int requestCode) {
            switch (requestCode) {
                case GET_DATA:
                    getData();
                    break;
                case LOAD_MORE:
                    loadMore();
                    break;
                case FAV:
                    favActivity();
                    break;
                default:
                    break;

            }
        }

        /**
         * pageNum and pageSize are read at call time, so the view must set the page it wants
         * before calling execute.
         */
        private Map<String, Object> getMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("pageNumber", getView().pageNum());
            map.put("pageSize", getView().pageSize());
            return map;
        }

        @SuppressLint("CheckResult")
        private void getData() {
            // Example: type() == 1 subscribes to activityCollections(map); type() == 2 subscribes
            // to activityApply(map).
            Observable<ServerDataRespond<EnrollInfo>> observable =
                    getView().type() == 1 ?
                            getDataSource().activityCollections(
                                    getMap()) : getDataSource().activityApply(getMap());
            // Loading is shown when the request is subscribed. doFinally hides it after
            // completion, error or disposal, so the indicator is cleared whichever way the request
            // ends.
            observable.doOnSubscribe(disposable -> getView().showLoading())
                    .doFinally(() -> getView().stopLoading())
                    .subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond<EnrollInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<EnrollInfo> newsInfoServerDataRespond) {
                            if (newsInfoServerDataRespond.success) {
                                getView().load(newsInfoServerDataRespond.data);
                            } else {
                                getView().showTip(newsInfoServerDataRespond.msg, 3);
                            }
                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }

                    }));
        }

        @SuppressLint("CheckResult")
        private void favActivity() {
            // The JSON body contains only activityId; success calls favSuccess, and failure shows
            // the server's msg.
            String httpBody = BundleBuilder.create().put("activityId", getView().id()).toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), httpBody);
            getDataSource().collectActivity(body).subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond serverDataRespond) {
                    if (serverDataRespond.success) {
                        getView().favSuccess();
                    } else {
                        getView().showTip(serverDataRespond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        /**
         * Uses the same endpoint choice and query map as getData, but shows no loading indicator
         * and sends failures to loadMoreFail instead of showTip.
         */
        @SuppressLint("CheckResult")
        private void loadMore() {
            (getView().type() == 1 ? getDataSource().activityCollections(getMap()) :
                    getDataSource().activityApply(getMap()))
                    .subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond<EnrollInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<EnrollInfo> newsInfoServerDataRespond) {
                            if (newsInfoServerDataRespond.success) {
                                getView().loadMore(newsInfoServerDataRespond.data);
                            } else {
                                getView().loadMoreFail();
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
