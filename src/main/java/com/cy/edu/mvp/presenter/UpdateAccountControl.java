/*
 * Validates and submits single-field edits of the account profile, or requests an SMS code, chosen
 * by the id passed to execute. Each field id reads one value from the view and checks it. A failed
 * check shows a tip and stops; otherwise the value goes into a JSON object built with
 * BundleBuilder. Id 276 (mobile, with its SMS code) is sent to changeMobile, and every other edit
 * is sent to editPersonInfo; success on either calls updateSuccess. GET_SMS sends the validated
 * phone to sendSmsCode and passes the server message to successSend.
 */
package com.cy.edu.mvp.presenter;

import android.text.TextUtils;

import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.api.IApiService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.Validator;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface UpdateAccountControl {
    interface View extends BaseView {
        void successSend(String code);

        String getPhone();

        String phone();

        String code();

        String getName();

        int getSex();

        String getNickName();

        String getEmail();

        void updateSuccess();

    }

    class Presenter extends BasePresenter<View, IApiService> {

        /**
         * Does not overlap the field ids 273 to 276, so it reaches its own case rather than
         * default.
         */
        public static final int GET_SMS = -1;

        @Override
        protected IApiService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int id) {
            // Built before the switch so each field case can add its key; the GET_SMS path returns
            // without using it.
            BundleBuilder builder = BundleBuilder.create();
            switch (id) {
                case GET_SMS:
                    if (Validator.isPhoneNumber(getView().getPhone())) {
                        getSms();
                    } else {
                        getView().showTip("请填写正确的手机号", 3);
                    }
                    // Returns instead of breaking, so an SMS request never falls through to the
                    // profile-edit request below.
                    return;
                // any other id updates the e-mail
                default:
                    if (Validator.isEmail(getView().getEmail())) {
                        builder.put("email", getView().getEmail());
                    } else {
                        getView().showTip("请填写正确的邮箱", 3);
                        return;
                    }
                    break;
                // nickname
                case 275:
                    if (!TextUtils.isEmpty(getView().getNickName())) {
                        builder.put("nickname", getView().getNickName());
                    } else {
                        getView().showTip("请填写昵称", 3);
                        return;
                    }
                    break;
                // real name
                case 273:
                    if (!TextUtils.isEmpty(getView().getName())) {
                        builder.put("truename", getView().getName());
                    } else {
                        getView().showTip("请填写真实名称", 3);
                        return;
                    }
                    break;
                // sex
                case 274:
                    // No check is applied; whatever int getSex returns is sent.
                    builder.put("sex", getView().getSex());
                    break;
                // mobile number, needs an SMS code
                case 276:
                    // The phone is checked before the code, so an invalid number shows the phone
                    // tip even when the code is also empty.
                    if (Validator.isPhoneNumber(getView().getPhone())) {
                        if (!TextUtils.isEmpty(getView().code())) {
                            builder.put("smsCode", getView().code());
                            builder.put("mobile", getView().getPhone());
                        } else {
                            getView().showTip("请填写验证码", 3);
                            return;
                        }
                    } else {
                        getView().showTip("请填写正确的手机号", 3);
                        return;
                    }
                    break;
            }
            // Loading is shown only after validation passes, so a rejected input never starts a
            // loading indicator.
            getView().showLoading();
            Observable<ServerDataRespond> observable;
            // Both branches send the same JSON body; only the endpoint differs, with changeMobile
            // taking the smsCode and mobile pair.
            if (id == 276) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), builder.build());
                observable = getDataSource().changeMobile(body);
            } else {
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), builder.build());
                observable = getDataSource().editPersonInfo(body);
            }
            observable.subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRespond>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond value) {
                    if (value.success) {
                        getView().updateSuccess();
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
         * Reached only after getPhone passed the phone check in execute; the phone is read from
         * the view again for the request.
         */
        private void getSms() {
            getView().showLoading();
            getDataSource().sendSmsCode(getView().getPhone()).subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRespond>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond value) {
                    if (value.success) {
                        // The response's msg field is what successSend receives as its code
                        // argument.
                        getView().successSend(value.msg);
                    } else {
                        getView().showTip(value.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {

                }
            }));
        }
    }
}
