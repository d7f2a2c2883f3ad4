/*
 * Drives the campaign detail screen: it loads details, pictures and banners, posts comments with
 * optional images, and marks a campaign as a favourite. getData requests the details and the
 * picture list together, merges them with zip into a BabyCampaignDetailsHandler and only then asks
 * for banners. A comment goes through submitAll, then either uploadImg followed by submitComment,
 * or straight to submitComment when there are no files. The fields mUrls, mUploadCount and
 * mUploadDisposable carry the state of that upload run between these methods.
 */
package com.cy.edu.mvp.presenter;

import android.text.TextUtils;

import com.debug.log.DebugLogger;
import com.cy.edu.mvp.bean.BabyCampaignDetailsHandler;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.ApiObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 宝贝活动详情
 */

public interface BabyCampaignDetailsControl {
    interface View extends BaseView {
        void load(BabyCampaignDetailsHandler handler);

        void load(List<BannerInfo> banners);

        String id();

        String evaluation();

        /**
         * Sent as "score" with the comment.
         */
        float score();

        /**
         * Images to upload before the comment; null or empty means a text-only comment.
         */
        List<File> files();

        /**
         * Disabled while a favourite request is in flight and enabled again when it finishes.
         */
        android.view.View favBtn();

        void submitCommentSuccess();

    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        public static final int GET_DATA = 0X01;
        public static final int SUBMIT = 0X02;
        public static final int FAV = 0X03;

        /**
         * Counts every upload response, failed or not, in the current run; uploadImg resets it to
         * 0.
         */
        private int mUploadCount = 0;

        /**
         * Holds the upload subscription so that a failed upload or an error can stop the uploads
         * still pending.
         */
        private Disposable mUploadDisposable;
        /**
         * Null means a text-only submission, and submitComment then stops the loading itself.
         * Otherwise it holds the uploaded image URLs in the order the responses arrived.
         */
        private List<String> mUrls;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int what) {
            switch (what) {
                case GET_DATA:
                    getData();
                    break;
                case SUBMIT:
                    submitAll();
                    break;
                case FAV:
                    favActivity();
                    break;
                default:
                    break;
            }
        }


        /**
         * Builds the banner query from the campaign id and a fixed type of 4.
         */
        private Map<String, Object> bannerAndDetailsMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("id", getView().id());
            map.put("type", 4);

            return map;
        }

        /**
         * zip waits until both requests have answered and pairs their responses, so onNext runs
         * once with both. Each response is checked on its own and may show a tip, but load is
         * still called with the handler either way. The view must therefore cope with a response
         * that has success false. The banner request starts only after this pair arrives.
         */
        private void getData() {
            getView().showLoading();
            Observable.zip(getDataSource()
                            .getYxwActivity(BundleBuilder.create()
                                    .put("id", getView().id())
                                    .toMap())
                    , getDataSource()
                            .findYxwActivityPictureList(BundleBuilder.create()
                                    .put("id", getView().id())
                                    .toMap())
                    , (mBabyCampaignDetailsInfoServerDataRespond, mBabyCampaignDetailsYinJiInfoServerDataRespond) -> {
                        BabyCampaignDetailsHandler handler = new BabyCampaignDetailsHandler();
                        handler.mBabyCampaignDetailsYinJiInfoServerDataRespond = mBabyCampaignDetailsYinJiInfoServerDataRespond;
                        handler.mBabyCampaignDetailsInfoServerDataRespond = mBabyCampaignDetailsInfoServerDataRespond;
                        return handler;
                    }).subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<BabyCampaignDetailsHandler>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(BabyCampaignDetailsHandler value) {
                    if (!value.mBabyCampaignDetailsInfoServerDataRespond.success) {
                        getView().showTip(value.mBabyCampaignDetailsInfoServerDataRespond.msg, 3);
                    }
                    // Both checks can fail together, in which case two tips are shown one after
                    // the other.
                    if (!value.mBabyCampaignDetailsYinJiInfoServerDataRespond.success) {
                        getView().showTip(value.mBabyCampaignDetailsYinJiInfoServerDataRespond.msg, 3);
                    }
                    getView().load(value);
                    getBanner();
                }


                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        /**
         * An empty comment shows a tip with level 4 and sends nothing. With files, mUrls is reused
         * and cleared so that URLs from an earlier run are not sent again. Without files, mUrls is
         * set to null, which tells submitComment to stop the loading itself.
         */
        private void submitAll() {
            if (TextUtils.isEmpty(getView().evaluation())) {
                getView().showTip("评论还没写喔，亲~", 4);
                return;
            }
            getView().showLoading();

            if (getView().files() != null && getView().files().size() > 0) {
                if (mUrls == null) {
                    mUrls = new ArrayList<>();
                }
                mUrls.clear();
                uploadImg();
            } else {
                mUrls = null;
                submitComment();
            }
        }

        /**
         * Posts activityId, evaluation and score as a JSON body. The evaUrl key is added only when
         * image URLs were collected.
         */
        private void submitComment() {
            BundleBuilder builder = BundleBuilder.create();
            builder.put("activityId", getView().id())
                    .put("evaluation", getView().evaluation())
                    .put("score", getView().score());

            if (mUrls != null && mUrls.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mUrls.size(); i++) {
                    // A comma goes before every URL except the first, so ["a", "b", "c"] becomes
                    // "a,b,c".
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(mUrls.get(i));
                }
                DebugLogger.log(sb.toString());
                builder.put("evaUrl", sb.toString());
            }

            String json = builder.toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            // Uses a plain Observer rather than ApiObserver, so a network error is handled here:
            // loading stops and a tip is shown.
            getDataSource().commitActivityComment(body).subscribe(new Observer<ServerDataRespond>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond value) {

                    // mUrls is null when this submission has no images; in that case loading is
                    // stopped here, because the upload path stops it before calling this method.
                    if (value.success) {
                        if (mUrls == null) {
                            getView().stopLoading();
                        }
                        getView().submitCommentSuccess();
                    } else {
                        getView().stopLoading();
                        getView().showTip(value.msg, 3);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    getView().stopLoading();
                    getView().showTip("网络异常，请稍后再试", 1);
                }

                @Override
                public void onComplete() {

                }
            });
        }

        /**
         * The button is disabled before the request. doFinally enables it again after completion,
         * after an error or on disposal, so a failed request does not leave it disabled.
         */
        private void favActivity() {
            String json = BundleBuilder.create().put("activityId", getView().id()).toJson();

            getView().favBtn().setEnabled(false);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            getDataSource().collectActivity(body)
                    .doFinally(() -> {
                        getView().favBtn().setEnabled(true);
                    })
                    .subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ServerDataRespond>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond value) {
                            // A successful response changes nothing in the view here.
                            if (!value.success) {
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
         * Calls showLoading again after the details have loaded. A failure shows the server's
         * message instead of loading banners.
         */
        private void getBanner() {
            getView().showLoading();
            getDataSource().getAdvImg(bannerAndDetailsMap())
                    .subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ServerDataRespond<List<BannerInfo>>>() {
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

        /**
         * Each file is sent as an octet-stream body. flatMap merges the responses as they arrive,
         * so the order of mUrls need not match the order of the files.
         */
        public void uploadImg() {
            mUploadCount = 0;
            Observable.fromIterable(getView().files())
                    .flatMap(file1 -> {
                        RequestBody fileRBody = RequestBody.create(MediaType.parse("application/octet-stream"), file1);
                        return getDataSource().uploadImage(fileRBody);
                    })
                    .subscribe(new Observer<ServerDataRespond<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mUploadDisposable = d;
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<String> value) {
                            // The count also rises on failures, but the comment is submitted only
                            // from a successful response. For example, with 3 files the third
                            // success makes the count 3, which equals files().size(), and
                            // submitComment runs.
                            mUploadCount++;
                            DebugLogger.log(value.data + "--count:" + mUploadCount);
                            if (value.success) {
                                mUrls.add(value.data);

                                if (mUploadCount == getView().files().size()) {
                                    // Loading stops here because mUrls is non-null, so
                                    // submitComment will not stop it again on success.
                                    getView().stopLoading();
                                    submitComment();
                                }
                            } else {
                                getView().stopLoading();
                                getView().showTip(value.msg, 3);
                                // Disposing stops the remaining uploads; loading is stopped above
                                // on this path.
                                if (mUploadDisposable != null && !mUploadDisposable.isDisposed()) {
                                    mUploadDisposable.dispose();
                                }
                            }
                        }

                        // Shows the server error view rather than a tip, and disposes the
                        // subscription so no further responses are handled.
                        @Override
                        public void onError(Throwable e) {
                            getView().stopLoading();
                            getView().showServerErrorView("网络异常，请稍后再试", 1);
                            if (mUploadDisposable != null && !mUploadDisposable.isDisposed()) {
                                mUploadDisposable.dispose();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
