/*
 * Backs a school details screen that shows details, comments, a banner and tags, and lets the user
 * favourite the school or post a comment with optional photos. GET_DATA fetches the details and
 * the first comments together, then chains the banner and tag requests. REFRESH_COMMENT refetches
 * only the comments, and FAV posts a favourite. SUBMIT checks the comment text, then either
 * uploads every selected file before submitting or submits directly. The upload and submit steps
 * share state on the Presenter: mUrls collects uploaded addresses and also tells submitComment
 * whether an upload ran, while mUploadCount counts upload responses.
 */
package com.cy.edu.mvp.presenter;

import android.text.TextUtils;

import com.applog.core.AppLog;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.bean.KindergartenInfo;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.bean.ReqKinderComment;
import com.cy.edu.mvp.bean.SchoolTagInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.BaseObserver;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface KindergartenControl {
    interface View extends BaseView {
        String id();

        int type();

        void load(KindergartenInfo data);

        void load(CommentInfo data);

        void load(List<BannerInfo> data);

        void loadTag(List<SchoolTagInfo> data);

        List<File> files();

        ReqKinderComment getReqKinderComment();

        void submitCommentSuccess();

        void favSuccess();

    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        /**
         * Action codes for execute. UPLOAD_IMG has no case there; uploads start only from
         * submitAll or from a direct call to uploadImg.
         */
        public static final int GET_DATA = 1;
        public static final int SUBMIT = 2;
        public static final int FAV = 3;
        public static final int REFRESH_COMMENT = 4;
        public static final int UPLOAD_IMG = 5;
        /**
         * Holds the addresses returned by uploads for the current submit. It is null when the
         * submit has no files, and an empty or filling list while files upload.
         */
        private List<String> mUrls;
        /**
         * The subscription to the whole upload stream, kept so that one failed upload can cancel
         * the rest.
         */
        private Disposable mUploadDisposable;
        /**
         * Counts upload responses, successful or not, since uploadImg last reset it to zero.
         */
        private int mUploadCount = 0;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int action) {
            switch (action) {
                case FAV:
                    favSchool();
                    break;
                case GET_DATA:
                    getKindergartenData();
                    break;
                case SUBMIT:
                    submitAll();
                    break;
                case REFRESH_COMMENT:
                    refreshComment();
                    break;
                default:
                    break;
            }
        }

        /**
         * The details query is keyed by id; the comment and tag queries send the same value under
         * sId.
         */
        private Map<String, Object> getMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("id", getView().id());
            return map;
        }

        /**
         * The banner query sends this school's own id and its type.
         */
        private Map<String, Object> bannerMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("id", getView().id());
            map.put("type", getView().type());
            return map;
        }

        /**
         * Comment queries always ask for page 1. Both callers pass 4, so the screen gets the first
         * four comments.
         */
        private Map<String, Object> getCommentMap(final int pageSize) {
            Map<String, Object> map = new HashMap<>();
            map.put("sId", getView().id());
            map.put("pageNumber", 1);
            map.put("pageSize", pageSize);
            return map;
        }

        private Map<String, Object> getTagMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("sId", getView().id());
            return map;
        }

        /**
         * Runs only after the zipped details request has emitted. It shows loading again for the
         * banner, and a failure shows the server message.
         */
        private void getBanner() {
            getView().showLoading();
            this.getDataSource().getAdvImg(bannerMap()).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<ServerDataRespond<List<BannerInfo>>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond<List<BannerInfo>> respond) {
                    if (respond.success) {
                        getView().load(respond.data);
                    } else {
                        getView().showTip(respond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        /**
         * Tags are fetched with the sId key and without a loading indicator; results go to
         * loadTag.
         */
        private void getTag() {
            this.getDataSource().schoolTags(getTagMap()).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<ServerDataRespond<List<SchoolTagInfo>>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond<List<SchoolTagInfo>> respond) {
                    if (respond.success) {
                        getView().loadTag(respond.data);
                    } else {
                        getView().showTip(respond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        /**
         * Rereads the first four comments and passes them to the CommentInfo overload of load.
         */
        private void refreshComment() {
            this.getDataSource().schoolComments(getCommentMap(4)).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<ServerDataRespond<CommentInfo>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond<CommentInfo> respond) {
                    if (respond.success) {
                        getView().load(respond.data);
                    } else {
                        getView().showTip(respond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }


        private void getKindergartenData() {
            AppLog.print(getMap());
            getView().showLoading();
            // Load the school details and its first comments together, then banner and tags
            Observable.zip(this.getDataSource().showDetail(getMap()), this.getDataSource().schoolComments(getCommentMap(4)), new BiFunction<ServerDataRespond<OrgInfo>, ServerDataRespond<CommentInfo>, KindergartenInfo>() {
                @Override
                public KindergartenInfo apply(ServerDataRespond<OrgInfo> mOrgDetailsServerDataRespond, ServerDataRespond<CommentInfo> mCommentInfoServerDataRespond) throws Exception {
                    KindergartenInfo info = new KindergartenInfo();
                    info.mCommentInfoServerDataRespond = mCommentInfoServerDataRespond;
                    info.mOrgDetailsServerDataRespond = mOrgDetailsServerDataRespond;
                    return info;
                }
            }).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<KindergartenInfo>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(KindergartenInfo info) {
                    if (!info.mOrgDetailsServerDataRespond.success) {
                        getView().showTip(info.mOrgDetailsServerDataRespond.msg, 3);
                    }
                    if (!info.mCommentInfoServerDataRespond.success) {
                        getView().showTip(info.mCommentInfoServerDataRespond.msg, 3);
                    }
                    getView().load(info);
                    getBanner();
                    getTag();
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        /**
         * Sends sId and type as a JSON request body; success calls favSuccess.
         */
        private void favSchool() {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, BundleBuilder.create().put("sId", getView().id()).put("type", getView().type()).toJson());
            this.getDataSource().collectSchool(body).subscribe(new BaseObserver(getView(), new BaseObserver.Callback<ServerDataRespond>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond respond) {
                    if (respond.success) {
                        getView().favSuccess();
                    } else {
                        getView().showTip(respond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        /**
         * Entry point for SUBMIT. An empty evaluation stops here with a fixed tip and sends no
         * request. With at least one file, mUrls is created once and then cleared, so addresses
         * from an earlier submit are not reused, and the uploads start. With no files, mUrls is
         * set to null, which submitComment treats as the no-upload case.
         */
        private void submitAll() {
            if (TextUtils.isEmpty(getView().getReqKinderComment().getEvaluation())) {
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
         * Serialises the View's ReqKinderComment, with evaUrl taken from mUrls, into a JSON body.
         * A plain Observer is used here, so errors go straight to its own onError and not through
         * BaseObserver.
         */
        private void submitComment() {
            // Uploaded URLs are joined with commas, e.g. three URLs a, b, c give "a,b,c"; with
            // none, evaUrl is cleared, as the request object is reused.
            getView().getReqKinderComment().setEvaUrl(null);
            if (mUrls != null && mUrls.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < mUrls.size(); i++) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(mUrls.get(i));
                }
                getView().getReqKinderComment().setEvaUrl(stringBuilder.toString());
            }

            String json = JsonUtil.toJson(getView().getReqKinderComment());
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json);
            this.getDataSource().commitSchoolComment(body).subscribe(new Observer<ServerDataRespond>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond respond) {
                    if (respond.success) {
                        // mUrls is non-null only when this submit ran an upload, so in that case the
                        // indicator was already stopped before submitting.
                        if (mUrls == null) {
                            getView().stopLoading();
                        }
                        getView().submitCommentSuccess();
                    } else {
                        // On failure the indicator is stopped in both the upload and no-upload
                        // cases before the message is shown.
                        getView().stopLoading();
                        getView().showTip(respond.msg, 3);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    getView().showServerErrorView("网络异常，请稍后再试", 3);
                }

                @Override
                public void onComplete() {

                }
            });
        }


        /**
         * Uploads each file as an octet-stream body. flatMap merges the upload streams, so
         * responses may come back in completion order rather than file order, and mUrls follows
         * that order. mUrls must be non-null, as submitAll ensures. files() must also keep the
         * same size throughout, because completion is found by comparing counts.
         */
        public void uploadImg() {
            mUploadCount = 0;
            Observable.fromIterable(getView().files()).flatMap(file -> {

                RequestBody requestFile = RequestBody.create(MediaType
                        .parse("application/octet-stream"), file);
                return Presenter.this.getDataSource().uploadImage(requestFile);
            }).subscribe(new Observer<ServerDataRespond<String>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    mUploadDisposable = disposable;
                    addDisposable(disposable);
                }

                @Override
                public void onNext(ServerDataRespond<String> respond) {
                    // The count is increased before the success check, so a failed response also
                    // counts toward the total.
                    mUploadCount++;
                    AppLog.print((Object) (respond.data + "--count:" + mUploadCount));
                    if (respond.success) {
                        mUrls.add(respond.data);
                        // Submit the comment once every file has been uploaded
                        if (mUploadCount == getView().files().size()) {
                            getView().stopLoading();
                            submitComment();
                        }
                    } else {
                        // One failed upload stops loading, shows its message and cancels the
                        // remaining uploads, so the comment is not submitted.
                        getView().stopLoading();
                        getView().showTip(respond.msg, 3);
                        if (mUploadDisposable != null && !mUploadDisposable.isDisposed()) {
                            mUploadDisposable.dispose();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A transport error also cancels the remaining uploads, and the comment is not
                    // submitted.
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
