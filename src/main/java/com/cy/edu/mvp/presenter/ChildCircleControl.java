/*
 * Drives a paged circle news feed. GET_DATA fetches a page using the view's pageNum and pageSize
 * and, on success, chains a banner request. LOAD_MORE_DATA fetches with the same query and reports
 * through LoadMoreData or loadMoreFail. LIKED posts the view's cid as a JSON body. Paging state
 * lives in the view and is read again each time getMap builds a query. Each subscription is passed
 * to addDisposable, and each response is branched on its success flag.
 */
package com.cy.edu.mvp.presenter;

import com.debug.log.DebugLog;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.ChildCircleInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.RequestObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface ChildCircleControl {
    /**
     * pageNum, pageSize and cid are read at the moment a request is built, so the view must update
     * them before calling execute.
     */
    interface View extends BaseView {
        int pageNum();

        int pageSize();

        int cid();

        void load(List<BannerInfo> list);

        void load(ChildCircleInfo data);

        void likeSuccess();

        void LoadMoreData(ChildCircleInfo data);

        void loadMoreFail();

    }


    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        public static final int GET_DATA = 1;
        public static final int LOAD_MORE_DATA = 2;
        public static final int LIKED = 6;


        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int operation) {
            // There is no default branch, so any code other than 1, 2 or 6 does nothing.
            switch (operation) {
                case LIKED:
                    like();
                    break;
                case GET_DATA:
                    getData();
                    break;
                case LOAD_MORE_DATA:
                    loadMore();
                    break;
            }
        }

        /**
         * The key names differ from the view method names. For example, a view reporting page 2
         * and size 10 yields {pageNumber=2, pageSize=10}.
         */
        private Map<String, Object> getMap() {

            return BundleBuilder.of().put("pageNumber", getView().pageNum())
                    .put("pageSize", getView().pageSize())

                    .toMap();
        }

        private void getData() {
            getView().showLoading();
            // getMap runs twice here, once for the log and once for the request, and each run
            // reads the view again.
            DebugLog.log(getMap());
            getDataSource().circleNewsList(getMap()).subscribe(new RequestObserver<>(getView(), new RequestObserver.RequestCallback<ServerDataRespond<ChildCircleInfo>>() {


                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<ChildCircleInfo> listServerDataRespond) {
                    // The banner is requested only after the feed succeeds, so a failed feed also
                    // leaves the banner unloaded.
                    if (listServerDataRespond.success) {
                        getView().load(listServerDataRespond.data);
                        getBanner();
                    } else {
                        getView().showTip(listServerDataRespond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                }
            }));
        }

        private void loadMore() {
            // Unlike getData, this shows no loading indicator. A failure is reported through
            // loadMoreFail rather than a tip, and the view's pageNum must already point at the
            // next page or the same page is fetched again.
            getDataSource().circleNewsList(getMap()).subscribe(new RequestObserver<>(getView(), new RequestObserver.RequestCallback<ServerDataRespond<ChildCircleInfo>>() {


                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<ChildCircleInfo> listServerDataRespond) {
                    if (listServerDataRespond.success) {
                        getView().LoadMoreData(listServerDataRespond.data);
                    } else {
                        getView().loadMoreFail();
                    }
                }

                @Override
                public void tokenLose() {
                }
            }));
        }

        private void getBanner() {
            getView().showLoading();
            // The banner query uses fixed values, id as the string "0" and type 5, and does not
            // depend on any view state.
            getDataSource().getAdvImg(BundleBuilder.of().put("id", "0").put("type", 5).toMap()).subscribe(new RequestObserver<>(getView(), new RequestObserver.RequestCallback<ServerDataRespond<List<BannerInfo>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<List<BannerInfo>> listServerDataRespond) {
                    if (listServerDataRespond.success) {
                        // The compiler picks the load(List<BannerInfo>) overload from the static
                        // type of data, which keeps it apart from the load(ChildCircleInfo) used
                        // for the feed.
                        getView().load(listServerDataRespond.data);
                    } else {
                        getView().showTip(listServerDataRespond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                }
            }));


        }

        private void like() {
            // The like request sends {"cid": ...} as a UTF-8 JSON body, whereas the feed reads
            // send a query map.
            String json = BundleBuilder.of().put("cid", getView().cid()).toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            getDataSource().circleLike(body).subscribe(new RequestObserver<>(getView(), new RequestObserver.RequestCallback<ServerDataRespond>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond listServerDataRespond) {
                    if (listServerDataRespond.success) {
                        // likeSuccess carries no data, so the view updates its own like state.
                        getView().likeSuccess();
                    } else {
                        getView().showTip(listServerDataRespond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                }
            }));
        }
    }


}
