/*
 * Presenter for a circle post detail screen. GET_DATA zips the post detail request with a page of
 * comments into one combined object and then loads the report option list. LOADMORE fetches
 * further comment pages, SUBMIT posts a reply, FAV likes the post and COMMIT files a report. Reads
 * pass parameters as query maps, while writes send UTF-8 JSON bodies. Every parameter is read from
 * the view when the request is built. Every callback registers its subscription with addDisposable
 * and forwards token loss to the view.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.ChildCircleDetailsInfo;
import com.cy.edu.mvp.bean.ChildCircleReplyInfo;
import com.cy.edu.mvp.bean.CricleCommentDetailsHandlerInfo;
import com.cy.edu.mvp.bean.ShowReportInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.RequestObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface ChildCircleDetailsControl {
    /**
     * id serves as the post identifier: it is sent as "id" in the reads and as "cid" in the report
     * and like bodies. rid and type are used only for reports, and pid, replyMid and evaluation
     * only for replies.
     */
    interface View extends BaseView {
        int id();

        int rid();

        int pid();

        int type();

        int replyMid();

        String evaluation();

        int pageNum();

        int pageSize();

        /**
         * There are two load overloads. This one receives the combined detail-plus-comments
         * object, and the List<ShowReportInfo> one receives the report options.
         */
        void load(CricleCommentDetailsHandlerInfo responds);

        void likeSuccess();

        void submitSuccess(ChildCircleReplyInfo.ListBean listBean);

        void loadMore(ChildCircleReplyInfo listBean);

        void load(List<ShowReportInfo> list);

        void commitReportSuccess(String s);
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {

        public static final int GET_DATA = 1;
        public static final int SUBMIT = 2;
        public static final int COMMIT = 3;
        public static final int FAV = 4;
        public static final int LOADMORE = 6;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int operation) {
            // There is no default branch, so codes other than 1, 2, 3, 4 and 6 are ignored.
            switch (operation) {
                case GET_DATA:
                    getData();

                    break;
                case COMMIT:
                    commitReport();

                    break;
                case SUBMIT:
                    submitReply();
                    break;
                case FAV:
                    like();
                    break;
                case LOADMORE:
                    loadMore();
                    break;
            }
        }

        private void getData() {
            getView().showLoading();

            // zip waits for one emission from each request, the detail and the comment page, both
            // keyed by the same view id, and pairs them. If either request errors, the zipped
            // stream errors and apply is never called.
            Observable.zip(getDataSource().circleNewsDetail(BundleBuilder.of().put("id", getView().id()).toMap()), getDataSource().circleComments(BundleBuilder.of().put("id", getView().id()).put("pageNumber", getView().pageNum()).put("pageSize", getView().pageSize()).toMap()), new BiFunction<ServerDataRespond<ChildCircleDetailsInfo>, ServerDataRespond<ChildCircleReplyInfo>, CricleCommentDetailsHandlerInfo>() {
                @Override
                public CricleCommentDetailsHandlerInfo apply(ServerDataRespond<ChildCircleDetailsInfo> responds1, ServerDataRespond<ChildCircleReplyInfo> responds2) {
                    CricleCommentDetailsHandlerInfo info = new CricleCommentDetailsHandlerInfo();
                    // Both raw responses are stored, failed ones included, so onNext can check
                    // each success flag separately.
                    info.setCommentDetailsChildInfoServerDataRespond(responds2);
                    info.setCommentDetailsInfoServerDataRespond(responds1);
                    return info;
                }
            }).subscribe(new RequestObserver<>(getView(), new RequestObserver.RequestCallback<CricleCommentDetailsHandlerInfo>() {


                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(CricleCommentDetailsHandlerInfo info) {
                    // Each failed half shows its own tip. load is still called afterwards, so the
                    // view receives the combined object even when one or both halves failed and
                    // must check the flags itself.
                    if (!info.getCommentDetailsChildInfoServerDataRespond().success) {
                        getView().showTip(info.getCommentDetailsChildInfoServerDataRespond().msg, 3);
                    }
                    if (!info.getCommentDetailsInfoServerDataRespond().success) {
                        getView().showTip(info.getCommentDetailsInfoServerDataRespond().msg,
                                3);
                    }
                    getView().load(info);
                    // Report options are fetched only after the details arrive, so they are not
                    // requested when the zipped stream errors.
                    showReport();
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));


        }

        private void commitReport() {
            getView().showLoading();
            // The report body maps id to "cid" alongside rid and type, for example
            // {"cid":5,"rid":2,"type":1}.
            String json = BundleBuilder.of().put("cid", getView().id()).put("rid", getView().rid()).put("type", getView().type()).toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            getDataSource().commitReport(body).subscribe(new RequestObserver<>(getView(), new RequestObserver.RequestCallback<ServerDataRespond>() {


                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond listServerDataRespond) {

                    if (listServerDataRespond.success) {
                        // On success the view receives the server's msg string rather than any
                        // data.
                        getView().commitReportSuccess(listServerDataRespond.msg);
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

        private void showReport() {
            getDataSource().showReport().subscribe(new RequestObserver<>(getView(), new RequestObserver.RequestCallback<ServerDataRespond<List<ShowReportInfo>>>
                    () {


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

        private void submitReply() {
            getView().showLoading();
            // The reply body takes "content" from evaluation. On success the server's created
            // comment entry is handed to submitSuccess.
            String json = BundleBuilder.of().put("pid", getView().pid()).put("replyMid", getView().replyMid()).put("content", getView().evaluation()).toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            getDataSource().circleReply(body).subscribe(new RequestObserver<>(getView(), new RequestObserver.RequestCallback<ServerDataRespond<ChildCircleReplyInfo
                    .ListBean>>() {


                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<ChildCircleReplyInfo.ListBean> listServerDataRespond) {

                    if (listServerDataRespond.success) {
                        getView().submitSuccess(listServerDataRespond.data);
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

        private void loadMore() {
            // This uses the same query as the comment half of getData but shows no loading
            // indicator. pageNum must already be advanced by the view, or the same page returns.
            getDataSource().circleComments(BundleBuilder.of().put("id", getView().id()).put("pageNumber", getView().pageNum()).put("pageSize", getView().pageSize()).toMap()).subscribe(new RequestObserver<>(getView(), new RequestObserver.RequestCallback<ServerDataRespond<ChildCircleReplyInfo>>() {


                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<ChildCircleReplyInfo> listServerDataRespond) {
                    if (listServerDataRespond.success) {
                        getView().loadMore(listServerDataRespond.data);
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

        private void like() {
            // The like body sends the post id under "cid", for example {"cid":5}.
            String json = BundleBuilder.of().put("cid", getView().id()).toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            getDataSource().circleLike(body).subscribe(new RequestObserver<>(getView(), new RequestObserver.RequestCallback<ServerDataRespond>() {


                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond listServerDataRespond) {
                    if (listServerDataRespond.success) {

                        getView().likeSuccess();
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
    }

}
