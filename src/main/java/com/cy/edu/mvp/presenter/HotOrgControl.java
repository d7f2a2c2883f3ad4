/*
 * Drives a paged list of organisations with a banner. The View reports its location, page number,
 * page size and type, and receives results through load, loadMore, loadMoreFail and loadBanner.
 * GET_ORG_DATA requests a page with a loading indicator and fetches the banner only after that
 * page succeeds. LOAD_MORE requests another page and reports to the paging callbacks instead of
 * tips. Both list requests read the View afresh through getMap, so the page fetched is whatever
 * pageNum returns at call time.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.BaseObserver;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface HotOrgControl {
    interface View extends BaseView {
        double longitude();

        double latitude();

        int pageNum();

        int pageSize();

        int type();

        void load(List<OrgInfo> data);

        void loadMore(List<OrgInfo> data);

        void loadMoreFail();

        void loadBanner(List<BannerInfo> data);

    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        /**
         * Action codes for execute; any other value, 2 included, does nothing.
         */
        public static final int GET_ORG_DATA = 1;
        public static final int LOAD_MORE = 3;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int action) {
            switch (action) {
                case GET_ORG_DATA:
                    getData();
                    break;
                case LOAD_MORE:
                    loadMore();
                default:
                    break;
            }
        }

        /**
         * Builds the query shared by the first load and load-more. A coordinate is sent only when
         * it is greater than zero. For example, a View reporting latitude 0.0 sends no latitude
         * key, and a value of -1.5 is left out as well. Page number, page size and type are always
         * sent.
         */
        private Map<String, Object> getMap() {
            Map<String, Object> map = new HashMap<>();
            if (getView().latitude() > 0) {
                map.put("latitude", getView().latitude());
            }
            if (getView().longitude() > 0) {
                map.put("longitude", getView().longitude());
            }
            map.put("pageNumber", getView().pageNum());
            map.put("pageSize", getView().pageSize());
            map.put("type", getView().type());
            return map;
        }

        private void getData() {
            getView().showLoading();
            // Loading is shown before the request. On success the list is loaded and then the
            // banner request starts, so the banner is fetched only after the list has arrived.
            this.getDataSource().hotOrganization(getMap()).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<ServerDataRespond<List<OrgInfo>>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond<List<OrgInfo>> respond) {
                    if (respond.success) {
                        getView().load(respond.data);
                        getBanner();
                    } else {
                        getView().showTip(respond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        /**
         * The banner query always uses the string id "0" together with the View's type.
         */
        private Map<String, Object> bannerMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("id", "0");
            map.put("type", getView().type());
            return map;
        }

        private void getBanner() {
            // The banner request uses the same success and tip handling as the list request, so a
            // banner failure shows a tip after the list is already loaded.
            this.getDataSource().getAdvImg(bannerMap()).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<ServerDataRespond<List<BannerInfo>>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond<List<BannerInfo>> respond) {
                    if (respond.success) {
                        getView().loadBanner(respond.data);
                    } else {
                        getView().showTip(respond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        private void loadMore() {
            // This request shows no loading indicator. A failed response calls loadMoreFail
            // instead of showing the server message.
            this.getDataSource().hotOrganization(getMap()).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<ServerDataRespond<List<OrgInfo>>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond<List<OrgInfo>> respond) {
                    if (respond.success) {
                        getView().loadMore(respond.data);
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
