/*
 * The screen triggers registration in two steps through execute. GET_SMS asks the server to text a
 * code to View.phone() and, at the same time, looks up the caller's address, which goes to loadIp.
 * REGISTER posts the phone, code, password, the address that Ip() returns and recType 1 as JSON.
 * On success it hands the returned UserInfo to registerSuccess. The address sent is the lookup's
 * only if that lookup has answered before REGISTER runs.
 */
package com.cy.edu.mvp.presenter;

import android.support.v7.widget.AppCompatButton;

import com.cy.edu.mvp.bean.IpInfo;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.melvara.base.utils.ParameterUtils;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Registration: request an SMS code (and look up the caller's address), then submit the phone,
 * code and password; the new user comes back logged in.
 */
public interface RegisterControl {

    interface View extends BaseView {
        String phone();

        String code();

        String passwd();

        /**
         * Exposed so the presenter can disable the button while registration runs and enable it
         * again afterwards.
         */
        AppCompatButton nextBtn();

        void successSend(String message);

        void registerSuccess(UserInfo userInfo);

        void loadIp(IpInfo.DataBean ipInfo);

        String Ip();

        /**
         * Nobody is logged in while registering, so there is no session to lose.
         */
        @Override
        default void tokenLose() {
        }
    }

    class Presenter extends BasePresenter<View, RetrofitService> {

        public static final int GET_SMS = 1;

        public static final int REGISTER = 2;

        @Override
        protected RetrofitService initDataSource() {
            return new RetrofitService();
        }

        @Override
        public void execute(int id) {
            switch (id) {
                case GET_SMS:
                    // The two requests start together and finish independently. Only the SMS
                    // request shows loading and reports errors.
                    getSms();
                    getIp();
                    break;
                case REGISTER:
                    register();
                    break;
            }
        }

        private void getSms() {
            getView().showLoading();
            getDataSource().sendSmsCode(getView().phone()).subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<Object>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRes<Object> value) {
                    if (value.getSuccess()) {
                        // successSend receives the server's own text, not a fixed string.
                        getView().successSend(value.getMsg());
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
         * The address only goes along with the registration, so a failed lookup is not shown;
         * the screen then sends its default.
         */
        private void getIp() {
            // getIpInfo answers an IpInfo directly, so a plain Observer is used instead of
            // CallbackObserver, and no loading, tip or session handling applies.
            getDataSource().getIpInfo("myip").subscribe(new Observer<IpInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(IpInfo value) {
                    // An answer without a data block is ignored, so loadIp is not called.
                    if (value.getData() != null) {
                        getView().loadIp(value.getData());
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        }

        private void register() {
            getView().showLoading();
            // Disabled until the answer, so repeated taps send one registration.
            getView().nextBtn().setEnabled(false);
            String json = ParameterUtils.newInstance().setParameter("mobile", getView().phone())
                    .setParameter("smsCode", getView().code()).setParameter("passwd", getView().passwd())
                    .setParameter("regIp", getView().Ip()).setParameter("recType", 1).gson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            getDataSource().register(body)
                    .doFinally(() -> {
                        if (getView() != null) getView().nextBtn().setEnabled(true);
                    })
                    .subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<UserInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRes<UserInfo> value) {
                            if (value.getSuccess()) {
                                getView().registerSuccess(value.getData());
                            } else {
                                getView().showTip(value.getMsg(), 3);
                            }
                        }

                        // With the View's empty default tokenLose, this has no visible effect
                        // unless the screen overrides it.
                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }
    }
}
