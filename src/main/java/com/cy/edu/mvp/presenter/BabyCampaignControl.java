/*
 * Loads a paged list of baby campaigns for a screen and hands each page back to that screen. The
 * View supplies the page size, the campaign type and, for later pages, the page number. The
 * Presenter builds a query map from those values plus the session's area id and calls
 * findYxwActivityList. It sends the result to load for the first page or to LoadMoreData for later
 * pages. execute picks the path from GET_DATA or LOAD_MORE_DATA, and each subscription is
 * registered through addDisposable.
 */
package com.cy.edu.mvp.presenter;

import android.text.TextUtils;

import com.debug.log.DebugLogger;
import com.cy.edu.mvp.bean.BabyCampaignInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.cy.edu.session.UserSessionManager;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.ApiObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * 宝贝的活动界面中的“共有活动接口”
 */

public interface BabyCampaignControl {
    interface View extends BaseView {
        void load(BabyCampaignInfo info);

        /**
         * Sent to the server under the key "sType" on every list request.
         */
        int type();

        String areaId();

        /**
         * Read only by loadMore; the first-page request always asks for page 1, whatever this
         * returns.
         */
        int pageNum();

        int pageSize();

        /**
         * Receives later pages on success; loadMoreFail is called instead when the server reports
         * failure, and no tip is shown on that path.
         */
        void LoadMoreData(BabyCampaignInfo info);

        void loadMoreFail();


    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {

        /**
         * 初次获取数据
         */
        public static final int GET_DATA = 0X01;

        /**
         * 加载更多数据
         */
        public static final int LOAD_MORE_DATA = 0X02;


        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }


        /**
         * Codes other than GET_DATA and LOAD_MORE_DATA are ignored.
         */
        @Override
        public void execute(int what) {
            switch (what) {
                case GET_DATA:
                    getData();
                    break;

                case LOAD_MORE_DATA:
                    loadMore();
                    break;
                default:
                    break;
            }
        }

        /**
         * The areaId key is added only when the session's area id is non-empty; otherwise it is
         * left out of the map. For example, page 2, pageSize 10 and type 1 with area "A" give
         * {areaId=A, pageNumber=2, pageSize=10, sType=1}.
         */
        private Map<String, Object> getMap(int pageNumber) {
            BundleBuilder builder = BundleBuilder.create();
            if (!TextUtils.isEmpty(UserSessionManager.getInstance().getAreaId())) {
                builder.put("areaId", UserSessionManager.getInstance().getAreaId());
            }

            builder.put("pageNumber", pageNumber)
                    .put("pageSize", getView().pageSize())
                    .put("sType", getView().type());

            return builder.toMap();
        }

        /**
         * getMap is built twice, once for the log and once for the request, and each build reads
         * the session and the view again.
         */
        private void getData() {
            DebugLogger.log(getMap(1));
            getDataSource().findYxwActivityList(getMap(1))
                    .subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ServerDataRespond<BabyCampaignInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<BabyCampaignInfo> value) {
                            // On failure the server's msg is shown as a tip with level 3, and load
                            // is not called.
                            if (value.success) {
                                getView().load(value.data);
                            } else {
                                getView().showTip(value.msg, 3);
                            }

                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }

        /**
         * Uses the page number the view reports at call time, so the view must advance it before
         * asking for the next page.
         */
        private void loadMore() {
            DebugLogger.log(getMap(getView().pageNum()));
            getDataSource().findYxwActivityList(getMap(getView().pageNum()))
                    .subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ServerDataRespond<BabyCampaignInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<BabyCampaignInfo> value) {
                            if (value.success) {
                                getView().LoadMoreData(value.data);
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
