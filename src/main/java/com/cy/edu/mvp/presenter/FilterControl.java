/*
 * Drives a filtered search screen with two lists: organisations and activities. The View supplies
 * filter, location and paging values through its getters, and the Presenter turns them into
 * request maps, calls the data source and hands results back through the View's callbacks. execute
 * dispatches on a mode constant, and the first page and later pages of each list have their own
 * request path. Every organisation search response, whether it succeeds or not, is followed by a
 * classify request keyed on the View's city, so the View receives a SearchClassifyInfo after each
 * page. Each subscription's Disposable is registered through addDisposable, and a lost token is
 * passed on to the View.
 */
package com.cy.edu.mvp.presenter;

import android.text.TextUtils;

import com.logger.util.LogUtil;
import com.cy.edu.mvp.bean.BabyCampaignInfo;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.bean.SearchClassifyInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.cy.edu.session.UserSessionManager;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.LoadingView;
import com.melvara.lib.observer.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * Groups the View contract and the Presenter for this screen under one name.
 */
public interface FilterControl {

    /**
     * The Presenter reads these getters on every request. An int getter returning -1, a latitude
     * or longitude of -1 or less, or an empty name leaves that filter out of the organisation
     * search.
     */
    interface View extends LoadingView {

        void load(PagingData<OrgInfo> orgInfoPagingData);

        void loadMore(PagingData<OrgInfo> orgInfoPagingData);

        void load(SearchClassifyInfo classifyInfo);

        /**
         * Also sent as sType in the activity list request, with no -1 check, so -1 is sent there
         * as it is.
         */
        int type();

        int classifyId();

        int town();

        int sortType();

        String name();

        /**
         * Always sent, as city in the search and as cityId in the classify request, with no -1
         * check.
         */
        int city();

        double latitude();

        double longitude();

        /**
         * Sent as given for organisation searches. The first activity load ignores it and uses 1
         * instead.
         */
        int pageNumber();

        int pageSize();

        /**
         * 加载亲子活动数据
         *
         * @param data 亲子活动data
         */
        void loadActivity(BabyCampaignInfo data);

        /**
         * 加载更多亲子活动
         *
         * @param data data
         */
        void loadActivityMore(BabyCampaignInfo data);
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {

        /**
         * Mode values for execute. A mode not listed here falls through the switch and does
         * nothing.
         */
        public static final int GET_DATA = 1;

        public static final int LOAD_MORE_DATA = 2;

        public static final int GET_CLASSIFY = 4;

        public static final int GET_ACTIVITY_DATA = 6;

        public static final int LOAD_MORE_DATA_ACTIVITY = 7;


        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int mode) {
            // Only the two first-page modes call showLoading before requesting. The load-more
            // modes and GET_CLASSIFY start their request without it.
            switch (mode) {
                case GET_DATA:
                    getView().showLoading();
                    getData();
                    break;

                case LOAD_MORE_DATA:
                    loadMore();
                    break;

                case GET_CLASSIFY:
                    getClassify();
                    break;

                case GET_ACTIVITY_DATA:
                    getView().showLoading();
                    getActivityData();
                    break;

                case LOAD_MORE_DATA_ACTIVITY:
                    loadActivityMore();
                    break;
            }
        }

        /**
         * Builds the first-page search request. Each optional filter is added only when it passes
         * its -1 or empty check, while pageNumber, pageSize and city are always put. For example,
         * type 2, classifyId -1 and latitude 0.0 give a map with type and latitude but no
         * classifyId. The map is logged as JSON before the call.
         */
        private void getData() {

            BundleBuilder bundleBuilder = BundleBuilder.create();
            // Only negative values are treated as unset, so 0 passes the check and is sent.
            if (getView().type() > -1) {
                bundleBuilder.put("type", getView().type());
            }

            if (getView().classifyId() > -1) {
                bundleBuilder.put("classifyId", getView().classifyId());
            }

            if (getView().town() > -1) {
                bundleBuilder.put("town", getView().town());
            }

            if (getView().sortType() > -1) {
                bundleBuilder.put("sortType", getView().sortType());
            }

            // TextUtils.isEmpty treats null and "" alike, so either one leaves name out.
            if (!TextUtils.isEmpty(getView().name())) {
                bundleBuilder.put("name", getView().name());
            }

            // Doubles are also compared with -1, so any coordinate at or below -1 is left out, not
            // only the -1 default, while a value such as -0.5 is sent.
            if (getView().latitude() > -1) {
                bundleBuilder.put("latitude", getView().latitude());
            }

            if (getView().longitude() > -1) {
                bundleBuilder.put("longitude", getView().longitude());
            }

            // Paging and city are sent unconditionally, so the View must return usable values for
            // them even when no filter is set.
            bundleBuilder.put("pageNumber", getView().pageNumber());

            bundleBuilder.put("pageSize", getView().pageSize());
            bundleBuilder.put("city", getView().city());
            LogUtil.log(bundleBuilder.toJson());

            // A successful result goes to load, which replaces the list. When success is false,
            // the server msg is shown as a tip with the value 3.
            getDataSource().search(bundleBuilder.build())
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond<PagingData<OrgInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<PagingData<OrgInfo>> orgInfoServerDataRespond) {

                            if (orgInfoServerDataRespond.success) {
                                getView().load(orgInfoServerDataRespond.data);
                            } else {
                                getView().showTip(orgInfoServerDataRespond.msg, 3);
                            }
                            // Runs after either branch, so the classify options are refreshed even
                            // when the search reports failure.
                            getClassify();
                        }

                        @Override
                        public void tokenLose() {

                            getView().tokenLose();

                        }
                    }));
        }

        /**
         * Same filter rules as getData, including "city", so load-more pages are narrowed by city
         * the way the first page is.
         */
        private void loadMore() {

            BundleBuilder bundleBuilder = BundleBuilder.create();
            if (getView().type() > -1) {
                bundleBuilder.put("type", getView().type());
            }

            if (getView().classifyId() > -1) {
                bundleBuilder.put("classifyId", getView().classifyId());
            }

            if (getView().town() > -1) {
                bundleBuilder.put("town", getView().town());
            }

            if (getView().sortType() > -1) {
                bundleBuilder.put("sortType", getView().sortType());
            }

            if (!TextUtils.isEmpty(getView().name())) {
                bundleBuilder.put("name", getView().name());
            }

            if (getView().latitude() > -1) {
                bundleBuilder.put("latitude", getView().latitude());
            }

            if (getView().longitude() > -1) {
                bundleBuilder.put("longitude", getView().longitude());
            }

            bundleBuilder.put("pageNumber", getView().pageNumber());
            bundleBuilder.put("pageSize", getView().pageSize());
            bundleBuilder.put("city", getView().city());
            LogUtil.log(bundleBuilder.toJson());

            getDataSource().search(bundleBuilder.build())
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond<PagingData<OrgInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<PagingData<OrgInfo>> orgInfoServerDataRespond) {

                            if (orgInfoServerDataRespond.success) {
                                // Success is appended through loadMore instead of replaced through
                                // load, which is how this callback differs from getData's.
                                getView().loadMore(orgInfoServerDataRespond.data);
                            } else {
                                getView().showTip(orgInfoServerDataRespond.msg, 3);
                            }
                            // As in getData, classify is re-requested after every page, so each
                            // load-more also triggers a classify request.
                            getClassify();

                        }

                        @Override
                        public void tokenLose() {

                            getView().tokenLose();

                        }
                    }));
        }

        /**
         * Requests classify options for the View's city under the key cityId (not city, as in the
         * search) and passes them to the load(SearchClassifyInfo) overload. It runs directly for
         * GET_CLASSIFY and after every organisation search page.
         */
        private void getClassify() {
            BundleBuilder bundleBuilder = BundleBuilder.create();
            bundleBuilder.put("cityId", getView().city());

            getDataSource().schoolClassify(bundleBuilder.build())
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond<SearchClassifyInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                            addDisposable(d);

                        }

                        @Override
                        public void onNext(ServerDataRespond<SearchClassifyInfo> searchClassifyInfoServerDataRespond) {

                            if (searchClassifyInfoServerDataRespond.success) {
                                getView().load(searchClassifyInfoServerDataRespond.data);

                            } else {
                                getView().showTip(searchClassifyInfoServerDataRespond.msg, 3);
                            }

                        }

                        @Override
                        public void tokenLose() {

                            getView().tokenLose();

                        }
                    }));
        }

        /**
         * Builds the activity list request. areaId comes from the user session rather than the
         * View and is added only when non-empty, the name goes under activeName, and pageSize and
         * sType are always put. The page number is a parameter, so the first load can pin it to 1
         * while load-more uses the View's value.
         */
        private Map<String, Object> getMap(int pageNumber) {
            BundleBuilder bundleBuilder = BundleBuilder.create();

            if (!TextUtils.isEmpty(UserSessionManager.getInstance().getAreaId())) {
                bundleBuilder.put("areaId", UserSessionManager.getInstance().getAreaId());
            }

            if (!TextUtils.isEmpty(getView().name())) {
                bundleBuilder.put("activeName", getView().name());
            }

            bundleBuilder.put("pageNumber", pageNumber);
            bundleBuilder.put("pageSize", getView().pageSize());
            bundleBuilder.put("sType", getView().type());

            return bundleBuilder.build();
        }

        private void getActivityData() {

            // getMap runs here and again for the request, so the logged map and the sent map are
            // built separately from the same View and session values.
            LogUtil.log(getMap(1));

            getDataSource().findYxwActivityList(getMap(1))
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond<BabyCampaignInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                            addDisposable(d);

                        }

                        @Override
                        public void onNext(ServerDataRespond<BabyCampaignInfo> babyCampaignInfoServerDataRespond) {

                            if (babyCampaignInfoServerDataRespond.success) {

                                // The first activity page goes to loadActivity. Unlike
                                // organisation searches, no classify request follows.
                                getView().loadActivity(babyCampaignInfoServerDataRespond.data);

                            } else {
                                getView().showTip(babyCampaignInfoServerDataRespond.msg, 3);
                            }

                        }

                        @Override
                        public void tokenLose() {

                            getView().tokenLose();

                        }
                    }));
        }

        private void loadActivityMore() {

            // Uses the View's pageNumber, so the View must have advanced it before asking for
            // more. If it still holds 1, the first page is fetched again and handed to
            // loadActivityMore.
            getDataSource().findYxwActivityList(getMap(getView().pageNumber()))
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond<BabyCampaignInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<BabyCampaignInfo> babyCampaignInfoServerDataRespond) {

                            if (babyCampaignInfoServerDataRespond.success) {

                                getView().loadActivityMore(babyCampaignInfoServerDataRespond.data);

                            } else {
                                getView().showTip(babyCampaignInfoServerDataRespond.msg, 3);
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
