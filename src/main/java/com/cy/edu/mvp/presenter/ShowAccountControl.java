/*
 * Loads the profile for the account screen and replaces its head image, chosen by the id passed to
 * execute. Id 0 fetches the profile info and hands it to load(UserInfo); any other id uploads the
 * file the view returns from head(). The upload is a two-step chain: uploadImage answers with a
 * string, which is shown through load(String) and then sent to editPersonInfo under the key
 * qrcodeImg by updateHead. Only that second call's success reaches updateSuccess. Each request
 * passes its subscription to addDisposable, routes a false success flag's message to showTip, and
 * forwards token loss to the view's tokenLose.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;
import com.melvara.base.utils.ParameterUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface ShowAccountControl {
    interface View extends BaseView {
        void load(UserInfo info);

        /**
         * Receives the string returned by the image upload, before the profile edit that stores it
         * has been sent.
         */
        void load(String head);

        void updateSuccess();

        /**
         * Must return the image file to upload; it is read once each time execute runs with a
         * non-zero id.
         */
        File head();
    }

    class Presenter extends BasePresenter<View, RetrofitService> {

        @Override
        protected RetrofitService initDataSource() {
            return new RetrofitService();
        }

        @Override
        public void execute(int id) {
            // Only 0 fetches the profile; every other id, negatives included, starts the upload
            // chain.
            switch (id) {
                case 0:
                    getView().showLoading();
                    getDataSource().showPersonInfo().subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<UserInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRes<UserInfo> value) {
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
                    break;
                default:
                    // showLoading is called once here for both the upload and the profile edit
                    // that follows it; updateHead does not call it again.
                    getView().showLoading();
                    uploadHead();
                    break;
            }
        }

        /**
         * Sends the uploaded image's string as the qrcodeImg field of a JSON profile edit; it is
         * reached only from a successful upload.
         */
        private void updateHead(String head) {
            ParameterUtils builder = ParameterUtils.newInstance();
            builder.setParameter("qrcodeImg", head);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), builder.gson());
            getDataSource().editPersonInfo(body).subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<Object>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRes<Object> value) {
                    if (value.getSuccess()) {
                        getView().updateSuccess();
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

        private void uploadHead() {
            // The whole file goes as a raw application/octet-stream body, not as a multipart form
            // part.
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), getView().head());
            getDataSource().uploadImage(body).subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRes<String> value) {
                    if (value.getSuccess()) {
                        // The new image is shown before the profile edit is sent, so if that edit
                        // fails the view keeps the new image but gets a tip instead of
                        // updateSuccess.
                        getView().load(value.getData());
                        updateHead(value.getData());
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
