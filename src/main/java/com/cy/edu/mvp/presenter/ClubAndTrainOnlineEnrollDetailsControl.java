/*
 * Backs a detail screen that loads one record, loads its banner images and sends a favourite
 * request. The screen calls execute with GET_DATA or FAV. GET_DATA fetches the detail by
 * productId, adding the stored longitude and latitude when they are set. Every detail response
 * then starts a second request for banners, keyed by orgId and type. Results come back through the
 * two View.load overloads, unsuccessful responses become showTip messages, and each subscription
 * is handed to addDisposable.
 */
package com.cy.edu.mvp.presenter;

import android.annotation.SuppressLint;

import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.ClubAndTrainOnlineEnrollInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.cy.edu.session.UserSessionManager;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface ClubAndTrainOnlineEnrollDetailsControl {
    interface View extends BaseView {
        int id();//详情id

        /**
         * Sent as "type" both in the banner query and in the favourite request body.
         */
        int type();

        void load(List<BannerInfo> bannerInfos);

        void load(ClubAndTrainOnlineEnrollInfo newsInfos);

        /**
         * Called after a successful favourite request; the presenter does not read the returned
         * int.
         */
        int favSuccess();

        /**
         * Sent as "id" in the banner query, separate from id(), which keys the detail and
         * favourite requests.
         */
        int orgId();

    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        /**
         * Request codes understood by execute; any other code reaches the default branch and does
         * nothing.
         */
        public static final int GET_DATA = 1;
        public static final int FAV = 3;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @SuppressLint("CheckResult")
        @Override
        public void execute(int requestCode) {
            switch (requestCode) {
                case GET_DATA:
                    getData();
                    break;
                case FAV:
                    favSchool();
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds a new query map on each call. A coordinate is added only when it is above -1.0,
         * so -1.0 or anything lower counts as unset: a longitude of 116.4 is sent, while -1.0 is
         * left out.
         */
        private Map<String, Object> getMap() {
            Map<String, Object> map = BundleBuilder.create()
                    .put("productId", getView().id()).build();
            if (UserSessionManager.getInstance().getLongitude()>-1.0){
                map.put("longitude",UserSessionManager.getInstance().getLongitude());
            }
            if (UserSessionManager.getInstance().getLatitude()>-1.0){
                map.put("latitude",UserSessionManager.getInstance().getLatitude());
            }
            return map;
        }

        @SuppressLint("CheckResult")
        private void getData() {

            getView().showLoading();
            getDataSource().agencyApplyDetail(getMap())
                    .subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond<ClubAndTrainOnlineEnrollInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<ClubAndTrainOnlineEnrollInfo> value) {
                            // The banner request starts before success is checked, so banners load
                            // even when the detail response reports failure.
                            getBanner();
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
         * Builds a fresh map per call from the view's orgId and type, read at the moment the
         * banner request is made.
         */
        private Map<String, Object> bannerAndDetailsMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("id", getView().orgId());
            map.put("type", getView().type());
            return map;
        }
        @SuppressLint("CheckResult")
        private void getBanner() {
            getView().showLoading();
            getDataSource().getAdvImg(bannerAndDetailsMap())
                    .subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond<List<BannerInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<List<BannerInfo>> value) {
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

        @SuppressLint("CheckResult")
        private void favSchool() {
            // The JSON body carries id() under "sId" together with type(); on success the view is
            // told through favSuccess and no response data is used.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), BundleBuilder.create()
                    .put("sId", getView().id())
                    .put("type", getView().type())
                    .toJson());
            getDataSource().collectSchool(body)
                    .subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond value) {
                            if (value.success) {
                                getView().favSuccess();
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


    }
}
