/*
 * The View is passive, and the screen drives the Presenter by passing an operation id to execute.
 * GET_DATA fetches the ranking and hands it to View.load. CHOOSE_AWARD posts the id that
 * View.awardId returns and then calls View.chooseSuccess. Both requests show the loading state
 * first and subscribe through a CallbackObserver given the view. Each registers its subscription
 * with addDisposable. A refused answer shows the server's message as a tip, and a lost session is
 * passed on to the view.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.MyRankInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.melvara.base.utils.ParameterUtils;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;

import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Contract of the my-ranking screen: loading the user's ranking and awards, and choosing an award.
 */
public interface MyRankControl {
    interface View extends BaseView {
        void load(MyRankInfo myRankInfo);

        void chooseSuccess();

        /**
         * Asked at send time, so the award chosen on screen when CHOOSE_AWARD runs is the one
         * sent.
         */
        int awardId();
    }

    class Presenter extends BasePresenter<View, RetrofitService> {
        public static final int GET_DATA = 1;
        public static final int CHOOSE_AWARD = 2;

        @Override
        protected RetrofitService initDataSource() {
            return new RetrofitService();
        }

        @Override
        public void execute(int id) {
            // Any other id matches no case and does nothing.
            switch (id) {
                case GET_DATA:
                    getData();
                    break;
                case CHOOSE_AWARD:
                    chooseAward();
                    break;
            }
        }

        private void getData() {
            getView().showLoading();
            getDataSource().myRanking().subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<MyRankInfo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRes<MyRankInfo> value) {
                    // The success flag in the body, not the transport, chooses between loading the
                    // page and showing a tip.
                    if (value.getSuccess()) {
                        getView().load(value.getData());
                    } else {
                        getView().showTip(value.getMsg(), 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        /**
         * Sends View.awardId() as {"awardId": id}.
         */
        private void chooseAward() {
            getView().showLoading();
            String json = ParameterUtils.newInstance().setParameter("awardId", getView().awardId()).gson();
            // The award goes out as a JSON body, not as form fields, so the media type is given
            // explicitly.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            getDataSource().myAward(body).subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<Object>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRes<Object> value) {
                    if (value.getSuccess()) {
                        getView().chooseSuccess();
                    } else {
                        getView().showTip(value.getMsg(), 3);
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
