/*
 * Drives the comment detail screen for a campaign comment. It loads the comment with its first
 * page of replies, pages further replies, posts replies, fetches and submits reports, and likes
 * the comment. getData merges the comment and reply requests with zip, then fetches the list of
 * report reasons. The presenter keeps no state of its own: every request reads its ids, paging and
 * text from the View at the moment it is built. execute maps the six action codes to these
 * requests.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.ActivityCommentDetailsHandlerInfo;
import com.cy.edu.mvp.bean.ActivityCommentDetailsRelpyInfo;
import com.cy.edu.mvp.bean.ShowReportInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.ApiObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface BabyCommentDetailsControl {
    interface View extends BaseView {
        String evaluation();

        /**
         * Sent as "replyMid" when posting a reply.
         */
        int replyMid();

        /**
         * The comment id. It is sent as "id" in the detail and reply queries, as "pid" for a new
         * reply, and as "cid" for a report or a like.
         */
        int cid();

        /**
         * The campaign id, sent as "activityId" with a reply and as "aid" with a like.
         */
        int aid();

        int pageNum();

        int pageSize();

        /**
         * Sent with cid as "rid" and "type" in the report body.
         */
        int rid();

        int type();

        void load(ActivityCommentDetailsHandlerInfo handlerInfo);

        /**
         * Called after a like succeeds; the like request returns no data to pass on.
         */
        void favNum();

        /**
         * Receives the reply the server created, so the view can add it without reloading.
         */
        void submitSuccess(ActivityCommentDetailsRelpyInfo.ListBean receive);

        void commitReportSuccess(String msg);

        /**
         * Receives the report reasons fetched after the details have loaded.
         */
        void load(List<ShowReportInfo> list);

        void loadMore(ActivityCommentDetailsRelpyInfo info);


    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        public static final int GET_DATA = 0X01;

        public static final int SUBMIT = 0X02;

        public static final int SHOW_REPORT = 0X03;

        public static final int COMMIT_REPORT = 0X04;

        public static final int FAV = 0X05;

        public static final int LOAD_MORE = 0X06;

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


        /**
         * Both requests use the same comment id, and the reply request also takes the view's
         * current page and page size. Each response shows its own tip on failure, but load is
         * always called with the merged result. The report reasons are fetched only after that.
         */
        private void getData() {
            getView().showLoading();
            Observable.zip(getDataSource()
                            .activityCommentDetail1(BundleBuilder.create()
                                    .put("id", getView().cid())
                                    .toMap())
                    , getDataSource()
                            .activityCommentDetail2(BundleBuilder.create()
                                    .put("id", getView().cid())
                                    .put("pageNumber", getView().pageNum())
                                    .put("pageSize", getView().pageSize())
                                    .toMap())
                    , (mActivityCommentDetailsInfoServerDataRespond, mActivityCommentDetailsRelpyInfoServerDataRespond) -> {
                        ActivityCommentDetailsHandlerInfo activityCommentDetailsHandlerInfo = new ActivityCommentDetailsHandlerInfo();
                        activityCommentDetailsHandlerInfo.setActivityCommentDetailsInfoServerDataRespond(mActivityCommentDetailsInfoServerDataRespond);
                        activityCommentDetailsHandlerInfo.setActivityCommentDetailsRelpyInfoServerDataRespond(mActivityCommentDetailsRelpyInfoServerDataRespond);
                        return activityCommentDetailsHandlerInfo;
                    }).subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ActivityCommentDetailsHandlerInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ActivityCommentDetailsHandlerInfo value) {
                    if (!value.getActivityCommentDetailsInfoServerDataRespond().success) {
                        getView().showTip(value.getActivityCommentDetailsInfoServerDataRespond().msg, 3);
                    }
                    if (!value.getActivityCommentDetailsRelpyInfoServerDataRespond().success) {
                        getView().showTip(value.getActivityCommentDetailsRelpyInfoServerDataRespond().msg, 3);
                    }
                    getView().load(value);
                    showReport();
                }


                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));

        }

        /**
         * Requests only the reply list for the page the view reports. On success the result goes
         * to loadMore; on failure a tip is shown.
         */
        private void loadMore() {
            getDataSource()
                    .activityCommentDetail2(BundleBuilder.create()
                            .put("id", getView().cid())
                            .put("pageNumber", getView().pageNum())
                            .put("pageSize", getView().pageSize())
                            .toMap())
                    .subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ServerDataRespond<ActivityCommentDetailsRelpyInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }


                        @Override
                        public void onNext(ServerDataRespond<ActivityCommentDetailsRelpyInfo> value) {
                            if (value.success) {
                                getView().loadMore(value.data);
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
         * Posts a JSON body such as {"cid":12,"rid":3,"type":1}, built from the view's values.
         */
        private void commitReport() {
            getView().showLoading();
            BundleBuilder builder = BundleBuilder.create();
            builder.put("cid", getView().cid())
                    .put("rid", getView().rid())
                    .put("type", getView().type());
            String json = builder.toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            getDataSource().commitReport(body)
                    .subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ServerDataRespond>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }


                        @Override
                        public void onNext(ServerDataRespond value) {
                            if (value.success) {
                                // On success the server's message is passed on for the view to
                                // show.
                                getView().commitReportSuccess(value.msg);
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
         * Takes no parameters. It runs after getData and can also be started on its own with
         * SHOW_REPORT.
         */
        private void showReport() {
            getDataSource().showReport()
                    .subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ServerDataRespond<List<ShowReportInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<List<ShowReportInfo>> value) {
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
         * The comment id goes under "pid", marking the reply as a child of this comment.
         */
        private void submitReply() {
            getView().showLoading();
            String json = BundleBuilder.create()
                    .put("pid", getView().cid())
                    .put("replyMid", getView().replyMid())
                    .put("evaluation", getView().evaluation())
                    .put("activityId", getView().aid()).toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            getDataSource().activityReply(body)
                    .subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ServerDataRespond<ActivityCommentDetailsRelpyInfo.ListBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }


                        @Override
                        public void onNext(ServerDataRespond<ActivityCommentDetailsRelpyInfo.ListBean> value) {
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


        /**
         * Posts the campaign and comment ids as JSON. No loading is shown for this request.
         */
        private void schoolLike() {
            String json = BundleBuilder.create()
                    .put("aid", getView().aid())
                    .put("cid", getView().cid()).toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

            getDataSource().activityLike(body)
                    .subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ServerDataRespond>() {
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
