/*
 * Loads paged OrgInfo lists from schoolCollections and sends a collect request for one school.
 * execute maps each mode constant to one request. The first load and load-more both build their
 * query from getMap, so paging moves forward only through the View's pageNum. The first load wraps
 * its request in showLoading and stopLoading. Load-more calls showLoading up front and reports a
 * failed response through loadMoreFail instead of a tip.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.LoadingView;
import com.melvara.lib.observer.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface FollowSchoolControl {

    interface View extends LoadingView {

        int pageNum();

        int pageSize();

        void load (PagingData<OrgInfo> o);

        void loadMore (PagingData<OrgInfo> o);

        void loadMoreFail ();

        void favSuccess ();

        /**
         * Sent as type in both the list and collect requests, except that a value of 4 is left out
         * of list queries.
         */
        int type();

        int sid();
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {

        /**
         * Mode values for execute. Any other value matches no case and does nothing.
         */
        public static final int GET_ORG_DATA = 0x1;

        public static final int LOAD_MORE = 0x3;

        public static final int FAV = 0x04;//收藏

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int mode) {
            switch (mode) {

                case GET_ORG_DATA :

                    getData();

                    break;

                case LOAD_MORE :

                    loadMore();

                    break;

                case FAV:

                    favSchool();

                    break;
            }
        }


        private Map<String, Object> getMap () {

            Map<String, Object> map = new HashMap<>();
            map.put("pageNumber", getView().pageNum());
            map.put("pageSize", getView().pageSize());
            // Type 4 is excluded from the list query, so with type 4 the server receives only
            // pageNumber and pageSize. Any other value, including 0 or -1, is sent.
            if (getView().type() != 0x4) {
                map.put("type", getView().type());
            }

            return  map;
        }

        private void getData() {

            // doOnSubscribe shows loading when the request starts, and doFinally stops it on
            // completion, error or disposal, so loading is cleared whatever the outcome.
            getDataSource().schoolCollections(getMap())
                    .doOnSubscribe(disposable -> getView().showLoading())
                    .doFinally(() -> getView().stopLoading())
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond<PagingData<OrgInfo>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<PagingData<OrgInfo>> datas) {
                    if (datas.success) {

                        getView().load(datas.data);

                    } else {
                        getView().showTip(datas.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {

                    getView().tokenLose();

                }
            }));
        }

        private void loadMore() {

            getView().showLoading();

            getDataSource().schoolCollections(getMap())
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond<PagingData<OrgInfo>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<PagingData<OrgInfo>> datas) {
                    if (datas.success) {

                        getView().loadMore(datas.data);

                    } else {
                        // A failed page goes to loadMoreFail without the server msg, so the View
                        // can reset its load-more state itself.
                        getView().loadMoreFail();
                    }
                }

                @Override
                public void tokenLose() {

                    getView().tokenLose();

                }
            }));
        }

        private void favSchool () {

            // The collect request is a JSON body built from sid under the key sId plus type, sent
            // with a UTF-8 JSON media type, whereas the list requests pass a map.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), BundleBuilder.create().put("sId", getView().sid()).put("type", getView().type()).toJson());

            getDataSource().collectSchool(body)
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond datas) {
                    if (datas.success) {
                        getView().favSuccess();
                    } else {
                        getView().showTip(datas.msg, 3);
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
