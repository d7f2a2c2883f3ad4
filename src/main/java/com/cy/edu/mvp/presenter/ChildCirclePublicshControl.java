/*
 * Publishes a circle post made of text and optional images. submitAll rejects empty content and
 * shows loading, then either uploads every file first or posts at once. uploadImg sends each file
 * as an octet-stream body, collects the returned URLs into mUrls, and calls submit once the
 * response count reaches the number of files. submit joins the URLs with commas and posts them
 * with the content as JSON. These requests use plain RxJava Observers with their own onError, so
 * loading and network errors are handled here by hand.
 */
package com.cy.edu.mvp.presenter;

import android.text.TextUtils;

import com.debug.log.DebugLog;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface ChildCirclePublicshControl {
    interface View extends BaseView {
        List<File> files();

        void publishSuccess();

        void publishFail();

        String content();

        String url();

    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {

        public static final int SUBMIT = 1;
        /**
         * mUrls is created on the first image submission and stays null before that. submit treats
         * null and empty the same way.
         */
        private List<String> mUrls;
        /**
         * Counts upload responses, successes and failures alike, and is compared with
         * files().size().
         */
        private int mUploadCount = 0;
        /**
         * Kept so that a failed upload can cancel the uploads still in flight.
         */
        private Disposable mUploadDisposable;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int operation) {
            switch (operation) {
                case SUBMIT:
                    submitAll();
                    break;
            }
        }

        private void submitAll() {
            // TextUtils.isEmpty rejects both null and "" before any loading is shown.
            if (TextUtils.isEmpty(getView().content())) {
                getView().showTip("评论还没写喔，亲~", 4);
                return;
            }
            getView().showLoading();
            if (getView().files() != null && getView().files().size() > 0) {
                //如果有图片上传
                if (mUrls == null) {
                    mUrls = new ArrayList<>();
                }
                // Clearing here stops URLs from an earlier attempt from being posted again.
                mUrls.clear();
                uploadImg();
            } else {
                //如果没有图片直接发布
                if (mUrls != null) {
                    mUrls.clear();
                }
                submit();
            }
        }

        private void submit() {
            BundleBuilder bundle = BundleBuilder.of();
            // The separator is added only before the second and later items. For example,
            // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg", and with no images the "url" key is left
            // out entirely.
            if (mUrls != null && mUrls.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < mUrls.size(); i++) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(mUrls.get(i));
                }
                bundle.put("url", builder.toString());
            }
            bundle.put("content", getView().content());
            String json = bundle.toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            getDataSource().circlePublish(body).subscribe(new Observer<ServerDataRespond>() {


                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond listServerDataRespond) {
                    if (listServerDataRespond.success) {
                        // When images were uploaded mUrls is non-empty and loading was already
                        // stopped before submit, so it is only stopped here for text-only posts.
                        if (mUrls == null || mUrls.isEmpty()) {
                            getView().stopLoading();
                        }

                        getView().publishSuccess();
                    } else {
                        // A failed publish always stops loading, whether or not images were
                        // uploaded first.
                        getView().stopLoading();
                        getView().showTip(listServerDataRespond.msg, 3);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A transport error stops loading and shows the error view instead of a tip.
                    getView().stopLoading();
                    getView().showServerErrorView("网络异常，请稍后再试", 1);
                }

                @Override
                public void onComplete() {

                }
            });
        }

        //批量上传
        public void uploadImg() {
            // Resetting the count lets a repeated submission start again from zero.
            mUploadCount = 0;
            Observable.fromIterable(getView().files())
                    //逐个上传图片
                    .flatMap(new Function<File, ObservableSource<ServerDataRespond<String>>>() {
                        @Override
                        public ObservableSource<ServerDataRespond<String>> apply(File file) {
                            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                            return getDataSource().uploadImage(body);
                        }
                    })
                    .subscribe(new Observer<ServerDataRespond<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mUploadDisposable = d;
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<String> listServerDataRespond) {
                            mUploadCount++;
                            DebugLog.log(listServerDataRespond.data + "--count:" + mUploadCount);
                            if (listServerDataRespond.success) {
                                mUrls.add(listServerDataRespond.data);
                                // With 3 files, submit runs on the third successful response. Any
                                // failed response takes the else branch and disposes the stream,
                                // so later responses never arrive and submit is not reached.
                                if (mUploadCount == getView().files().size()) {
                                    getView().stopLoading();
                                    submit();
                                }
                            } else {
                                getView().showTip(listServerDataRespond.msg, 3);
                                // The guard skips stopLoading and a second dispose when the stream
                                // is missing or already disposed.
                                if (mUploadDisposable == null || mUploadDisposable.isDisposed()) {
                                    return;
                                }
                                getView().stopLoading();
                                mUploadDisposable.dispose();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().stopLoading();
                            getView().showServerErrorView("网络异常，请稍后再试", 1);
                            // Loading is stopped first. The dispose is then skipped if the stream
                            // is missing or already disposed.
                            if (mUploadDisposable == null || mUploadDisposable.isDisposed()) {
                                return;
                            }
                            mUploadDisposable.dispose();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
