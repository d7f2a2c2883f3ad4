/*
 * Contract and presenter for uploading an image and submitting a school belonging request.
 * UPLOAD_IMG posts the View's file to uploadImage and passes the returned string to uploadSuccess.
 * Any other option submits sId, imgUrl and type as JSON to schoolBelongCommit and reports success
 * with the server message. Both requests send failures to showTip with the argument 3, forward a
 * lost token and pass their subscription to addDisposable.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.MvpView;
import com.melvara.lib.rx.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.MediaType;

public interface AddBelongSchoolControl {
    interface View extends MvpView {
        int sId();

        String imgUrl();
        void uploadSuccess(String imgUrl);
        void success(String msg);
        File file();
        int type();
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        public static final int UPLOAD_IMG = 18;
        public static final int SUBMIT = 19;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int option) {
            // Only UPLOAD_IMG is tested, so SUBMIT and every other value run the submit path.
            if (option == UPLOAD_IMG) {
                uploadImg();
            } else {
                getData();
            }

        }

        private void getData() {
            // imgUrl is read from the View at call time; an uploaded image's address reaches the
            // View only through uploadSuccess.
            String json = BundleBuilder.create()
                    .put("sId", getView().sId())
                    .put("imgUrl", getView().imgUrl())
                    .put("type", getView().type()).toJson();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            this.getDataSource().schoolBelongCommit(requestBody)
                    .doOnSubscribe(disposable -> {
                        getView().showLoading();
                    })
                    .doFinally(() -> {
                        getView().stopLoading();
                    })
                    .subscribe(new ResponseObserver<ServerDataRespond>(getView(), new ResponseObserver.Callback<ServerDataRespond>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ServerDataRespond serverDataRespond) {
                            if (serverDataRespond.success)
                                getView().success(serverDataRespond.msg);
                            else getView().showTip(serverDataRespond.msg, 3);

                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }

        private void uploadImg() {
            // With no file, the method returns before showing loading or sending anything.
            if (getView().file() == null) return;
            getView().showLoading();
            // file() is called again here, and its content is sent as a raw octet-stream body, not
            // as multipart.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), getView().file());
            this.getDataSource().uploadImage(requestBody)
                    .subscribe(new ResponseObserver<ServerDataRespond<String>>(getView(), new ResponseObserver.Callback<ServerDataRespond<String>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ServerDataRespond<String> serverDataRespond) {
                            // On success, data is the server's string for the uploaded file, which
                            // is handed to uploadSuccess.
                            if (serverDataRespond.success)
                                getView().uploadSuccess(serverDataRespond.data);
                            else getView().showTip(serverDataRespond.msg, 3);
                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }
    }
}
