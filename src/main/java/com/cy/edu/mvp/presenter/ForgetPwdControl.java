/*
 * Runs the reset-password flow in two steps. GET_SMS asks the server to send a code to the View's
 * phone, and RESET posts phone, code and new password to forgetPassword. Both calls show loading
 * first and report a failed response as a tip with the server msg. The View's next button is
 * disabled while a reset request is in flight and re-enabled in doFinally.
 */
package com.cy.edu.mvp.presenter;

import android.support.v7.widget.AppCompatButton;

import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface ForgetPwdControl {

    interface View extends BaseView {

        String phone();

        String code();

        String passwd();

        AppCompatButton nextBtn();

        void successSend(String msg);

        void resetSuccess ();
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {

        public static final int GET_SMS = 0x1;

        public static final int RESET = 0x2;



        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int mode) {
            switch (mode) {
                case GET_SMS:

                    getSms();

                    break;

                case RESET :

                    // RESET is handled by login(), which sends the password reset request, not a
                    // sign-in.
                    login();

                    break;
            }
        }

        /**
         * 获取验证码
         */
        private void getSms () {

            getView().showLoading();

            getDataSource().sendSmsCode(getView().phone())
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond o) {
                    if (o.success) {
                        // The server msg is passed on so the View can show the server's own
                        // confirmation text.
                        getView().successSend(o.msg);
                    } else {
                        getView().showTip(o.msg, 3);
                    }
                }

                // Left empty, so a lost-token signal on this screen never reaches the View.
                @Override
                public void tokenLose() {

                }
            }));
        }

        private void login() {

            getView().showLoading();
            // Disabling the button before the request and re-enabling it in doFinally blocks
            // repeat submissions while one is running. doFinally fires on success, error or
            // disposal.
            getView().nextBtn().setEnabled(false);

            // recType is always 1. The body carries the phone under mobile, the code under smsCode
            // and the new password under passwd.
            String json = BundleBuilder.create().put("mobile", getView().phone()).put("smsCode", getView().code()).put("passwd", getView().passwd()).put("recType", 1).toJson();

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

            getDataSource().forgetPassword(body)
                    .doFinally(() -> getView().nextBtn().setEnabled(true))
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond o) {
                            if (o.success) {
                                getView().resetSuccess();
                            } else {
                                getView().showTip(o.msg, 3);
                            }
                        }

                        @Override
                        public void tokenLose() {

                        }
                    }));
        }
    }

}
