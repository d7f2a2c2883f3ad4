/*
 * Submits user feedback as one JSON POST. execute ignores its request code and always runs
 * submitFeedback. That method reads the feedback text, the optional contact and a DeviceInfo from
 * the view, posts them, and reports success through feedbackSuccess with the server's msg or
 * failure through showTip.
 */
package com.cy.edu.mvp.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cy.edu.mvp.bean.DeviceInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface FeedbackControl {
    interface View extends BaseView{
        String feedback();

        String contact();

        /**
         * Placed under "deviceInfo" in the request body.
         */
        DeviceInfo feedbackAppInfo();

        /**
         * Receives the server's msg from a successful submission.
         */
        void feedbackSuccess(String mag);
    }
    class Presenter extends BasePresenter<View, ProxyRetrofitService>{

        @SuppressLint("CheckResult")
        private void submitFeedback(){
            BundleBuilder builder = BundleBuilder.create();
            // Contact is optional: TextUtils.isEmpty is true for null or "", so the "contact" key
            // is left out in both cases.
            if (!TextUtils.isEmpty(getView().contact())){
                builder.put("contact", getView().contact());
            }
            // content is always sent, even when the feedback text is empty.
            builder.put("content",getView().feedback());
            builder.put("deviceInfo",getView().feedbackAppInfo());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), builder.toJson());
            // The loading indicator appears when the request is subscribed; nothing in this method
            // hides it afterwards.
            getDataSource().feedback(body)
                    .doOnSubscribe(disposable -> getView().showLoading())
                    .subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond serverDataRespond) {
                            if (serverDataRespond.success){
                                getView().feedbackSuccess(serverDataRespond.msg);
                            }else {
                                getView().showTip(serverDataRespond.msg,3);
                            }
                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }) );
        }

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int requestCode) {
            // Every request code leads to the same submission, so the value passed in makes no
            // difference.
            submitFeedback();
        }
    }
}
