/*
 * Drives a comment-detail screen: it loads the comment with its first page of replies, pages in
 * more replies, posts a reply, fetches report reasons, submits a report and likes the comment.
 * GET_DATA zips two requests into one CommentDetailsHandlerInfo, then starts a third request for
 * report reasons before handing the pair to the view. All parameters are read from the View
 * getters when a request is built, so the view must set them before calling execute. Each
 * subscription goes to addDisposable, and token loss is passed straight to the view.
 */
package com.cy.edu.mvp.presenter;

import android.annotation.SuppressLint;

import com.cy.edu.mvp.bean.CommentDetailsChildInfo;
import com.cy.edu.mvp.bean.CommentDetailsHandlerInfo;
import com.cy.edu.mvp.bean.ShowReportInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface CommentDetailsControl {
    interface View extends BaseView {
        /**
         * Comment id, sent as "id" for the detail and reply-page requests and as "cid" for the
         * report and like bodies.
         */
        int id();

        /**
         * pid, replyMid, evaluation and sid are read only when a reply is submitted; sid is also
         * sent with a like.
         */
        int pid();

        int replyMid();

        int sid();

        int type();

        /**
         * Sent as "rid" in the report body, alongside the comment id and type.
         */
        int rid();

        /**
         * pageNum and pageSize are sent as pageNumber and pageSize for both GET_DATA and
         * LOAD_MORE; the presenter never changes them, so the view must move the page number
         * forward itself.
         */
        int pageNum();

        int pageSize();

        String evaluation();

        void load(CommentDetailsHandlerInfo commentDetailsHandlerInfo);

        /**
         * Receives the single reply object the server returns after a successful submission.
         */
        void submitSuccess(CommentDetailsChildInfo.ListBean commentDetailsChildInfo);

        /**
         * Receives the report reasons, both after GET_DATA and after SHOW_REPORT.
         */
        void load(List<ShowReportInfo> showReportInfos);

        void commitReportSuccess(String msg);

        void loadMore(CommentDetailsChildInfo commentDetailsChildInfo);

        /**
         * Signals a successful like; no response data is passed with it.
         */
        void favNum();

    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        /**
         * Request codes for execute; an unknown code does nothing.
         */
        public static final int GET_DATA = 1;
        public static final int SUBMIT = 2;
        public static final int SHOW_REPORT = 3;
        public static final int COMMIT_REPORT = 4;
        public static final int FAV = 5;
        public static final int LOAD_MORE = 6;

        @SuppressLint("CheckResult")
        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @SuppressLint("CheckResult")
        @Override
        public void execute(int requestCode) {
            switch (requestCode) {
                case GET_DATA:
                    getData();
                    break;
                case SUBMIT:
                    submitReply();
                    break;
                case SHOW_REPORT:
                    showReport();
                    break;
                case COMMIT_REPORT:
                    commitReport();
                    break;
                case FAV:
                    schoolLike();
                    break;
                case LOAD_MORE:
                    loadMore();
                    break;
                default:
                    break;
            }
        }

        @SuppressLint("CheckResult")
        private void getData() {
            getView().showLoading();
            // Loads the comment and its first page of replies together
            Observable.zip(
                    getDataSource().schoolCommentDetail1(BundleBuilder.create().put("id", getView().id()).build()),
                    getDataSource().schoolCommentDetail2(BundleBuilder.create().put("id", getView().id())
                            .put("pageNumber", getView().pageNum()).put("pageSize", getView().pageSize()).build()
                    ), (tServerDataRespond, tServerDataRespond2) -> {
                        // zip emits only once both requests have answered, pairing the detail
                        // response with the reply-page response. If either request errors, the
                        // zipped stream errors and onNext is not called.
                        CommentDetailsHandlerInfo commentDetailsHandlerInfo = new CommentDetailsHandlerInfo();
                        commentDetailsHandlerInfo.setCommentDetailsChildInfoServerDataRespond(tServerDataRespond2);
                        commentDetailsHandlerInfo.setCommentDetailsInfoServerDataRespond(tServerDataRespond);
                        return commentDetailsHandlerInfo;
                    })
                    .subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<CommentDetailsHandlerInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(CommentDetailsHandlerInfo commentDetailsHandlerInfo) {
                            // The two halves are checked separately, so up to two tips can appear.
                            // load is still called when either or both failed, so the view
                            // receives the raw responses and must check success itself.
                            if (!commentDetailsHandlerInfo.getCommentDetailsChildInfoServerDataRespond().success) {
                                getView().showTip(commentDetailsHandlerInfo.getCommentDetailsChildInfoServerDataRespond().msg, 3);
                            }
                            if (!commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().success) {
                                getView().showTip(commentDetailsHandlerInfo.getCommentDetailsInfoServerDataRespond().msg, 3);
                            }
                            // Every detail load also refreshes the report reasons.
                            showReport();
                            getView().load(commentDetailsHandlerInfo);
                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }

        @SuppressLint("CheckResult")
        private void loadMore() {
            // Requests only the reply page, using the view's current page values; success goes to
            // loadMore and failure to showTip.
            getDataSource().schoolCommentDetail2(BundleBuilder.create().put("id", getView().id()).put("pageNumber", getView().pageNum()).put("pageSize", getView().pageSize()).build()
            ).subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond<CommentDetailsChildInfo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<CommentDetailsChildInfo> commentDetailsChildInfoServerDataRespond) {
                    if (commentDetailsChildInfoServerDataRespond.success) {
                        getView().loadMore(commentDetailsChildInfoServerDataRespond.data);
                    } else {
                        getView().showTip(commentDetailsChildInfoServerDataRespond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        @SuppressLint("CheckResult")
        private void commitReport() {
            // Posts cid, rid and type as JSON. On success the server's msg, not its data, is
            // passed to commitReportSuccess.
            getView().showLoading();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), BundleBuilder.create()
                    .put("cid", getView().id())
                    .put("rid", getView().rid())
                    .put("type", getView().type())
                    .toJson());

            getDataSource().commitReport(body)
                    .subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond serverDataRespond) {
                            if (serverDataRespond.success) {
                                getView().commitReportSuccess(serverDataRespond.msg);
                            } else {
                                getView().showTip(serverDataRespond.msg, 3);
                            }
                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }

        @SuppressLint("CheckResult")
        private void showReport() {
            // Takes no parameters; successful results go to the List overload of load.
            getDataSource().showReport(
            ).subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond<List<ShowReportInfo>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<List<ShowReportInfo>> listServerDataRespond) {
                    if (listServerDataRespond.success) {
                        getView().load(listServerDataRespond.data);
                    } else {
                        getView().showTip(listServerDataRespond.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        @SuppressLint("CheckResult")
        private void submitReply() {
            // Builds the reply body from four View getters. The reply is posted as JSON, and the
            // ListBean the server sends back goes to submitSuccess.
            getView().showLoading();
            String httpBody = BundleBuilder.create().put("pid", getView().pid())
                    .put("replyMid", getView().replyMid()).put("evaluation", getView().evaluation())
                    .put("sId", getView().sid()).toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), httpBody);
            getDataSource().schoolReply(body)
                    .subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond<CommentDetailsChildInfo.ListBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<CommentDetailsChildInfo.ListBean> value) {
                            if (value.success) {
                                getView().submitSuccess(value.data);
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

        @SuppressLint("CheckResult")
        private void schoolLike() {
            // The like body uses the key "sid" in lower case, unlike the "sId" key in the reply
            // body; success calls favNum with no data.
            String httpBody = BundleBuilder.create().put("cid", getView().id()).
                    put("sid", getView().sid()).toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), httpBody);
            getDataSource().schoolLike(body)
                    .subscribe(new ResponseObserver<>(getView(), new ResponseObserver.Callback<ServerDataRespond>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond value) {
                            if (value.success) {
                                getView().favNum();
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
    }
}
