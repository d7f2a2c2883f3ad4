/*
 * Drives a school comment screen: it loads tags and the first comment page together, pages more
 * comments, reloads comments for a chosen tag filter, and sends a like. All comment queries use
 * parameters built by getCommentMap from the view's school id, page number, tag name and type,
 * always with a page size of 15. The first load zips the tag and comment requests, so the view
 * receives both in one CommentHandlerInfo. Paging and tag-filter failures go to loadMoreFail. The
 * like posts the session user's id with the view's comment and school ids and calls favNum on
 * success.
 */
package com.cy.edu.mvp.presenter;

import android.text.TextUtils;

import com.lib.helper.ParamsHelper;
import com.cy.edu.mvp.bean.CommentHandlerInfo;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.bean.SchoolTagInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.cy.edu.session.UserSessionManager;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public interface UserCommitControl {
    interface View extends BaseView {
        int id();

        int cid();

        void load(CommentHandlerInfo commentHandlerInfo);

        void LoadMoreData(CommentInfo commentInfo);

        void loadMoreFail();

        int pageNum();

        int type();

        void loadChoose(CommentInfo commentHandlerInfo);

        String tagName();

        void showChooseLoading();

        void stopChooseLoading();

        void favNum();
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        /**
         * Ids accepted by execute; any other id falls to default and does nothing.
         */
        public static final int GET_DATA = 1;
        public static final int LOAD_MORE_DATA = 2;
        public static final int LIKE = 3;
        public static final int CHOOSE_DATA = 4;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int id) {
            switch (id) {
                case GET_DATA:
                    getData();
                    break;
                case LOAD_MORE_DATA:
                    loadMore();
                    break;
                case LIKE:
                    schoolLike();
                    break;
                case CHOOSE_DATA:
                    chooseTagData();
                    break;
                default:
                    break;
            }
        }

        /**
         * Reads the view at call time, so pageNum, tagName and type must be set before execute
         * runs. tagName is added only when non-empty, and type only when it is 1 or 2; for
         * example, type 0 omits the key. With id 7, page 2, an empty tag and type 2, the map holds
         * sId=7, pageNumber=2, type=2, pageSize=15.
         */
        private Map<String, Object> getCommentMap(int pageSize) {
            Map<String, Object> map = new HashMap<>();
            map.put("sId", getView().id());
            map.put("pageNumber", getView().pageNum());
            if (!TextUtils.isEmpty(getView().tagName())) {
                map.put("tagName", getView().tagName());
            }
            if (getView().type() == 1 || getView().type() == 2) {
                map.put("type", getView().type());
            }
            map.put("pageSize", pageSize);
            return map;
        }

        /**
         * Tag queries are keyed by the school id alone, with no paging or filter.
         */
        private Map<String, Object> getTagMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("sId", getView().id());
            return map;
        }

        private void getData() {
            getView().showLoading();
            // zip pairs the first item of each request, so load runs once with both results; an
            // error in either source errors the zipped stream and onNext is not reached.
            Observable.zip(getDataSource().schoolTags(getTagMap()), getDataSource().schoolComments(getCommentMap(15)),
                    new BiFunction<ServerDataRespond<List<SchoolTagInfo>>, ServerDataRespond<CommentInfo>, CommentHandlerInfo>() {
                        @Override
                        public CommentHandlerInfo apply(ServerDataRespond<List<SchoolTagInfo>> listServerDataRespond, ServerDataRespond<CommentInfo> commentInfoServerDataRespond) throws Exception {
                            CommentHandlerInfo commentHandlerInfo = new CommentHandlerInfo();
                            commentHandlerInfo.setCommentFlagInfo(listServerDataRespond);
                            commentHandlerInfo.setCommentInfo(commentInfoServerDataRespond);
                            return commentHandlerInfo;
                        }
                    }).subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<CommentHandlerInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(CommentHandlerInfo value) {
                    // Each half is checked on its own, so two tips can show in a row, and load
                    // still runs with both responses whatever their codes.
                    if (value.getCommentFlagInfo().code == 0) {
                        getView().showTip(value.getCommentFlagInfo().msg, 3);
                    }
                    if (value.getCommentInfo().code == 0) {
                        getView().showTip(value.getCommentInfo().msg, 3);
                    }
                    getView().load(value);
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        private void chooseTagData() {
            // Uses the view's separate choose-loading indicator instead of showLoading; the
            // doFinally below stops it on completion, error or disposal.
            getView().showChooseLoading();
            ParamsHelper.prepare(getCommentMap(15));
            getDataSource().schoolComments(getCommentMap(15)).doFinally(() -> getView().stopChooseLoading())
                    .subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRespond<CommentInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<CommentInfo> value) {
                            if (value.success) {
                                getView().loadChoose(value.data);
                            } else {
                                // A failed tag filter reuses the paging failure callback.
                                getView().loadMoreFail();
                            }
                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }

        /**
         * Shows no loading indicator; the view's pageNum must already point at the next page,
         * because the same query builder is used as for the first load.
         */
        private void loadMore() {
            getDataSource().schoolComments(getCommentMap(15)).subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRespond<CommentInfo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<CommentInfo> value) {
                    if (value.success) {
                        getView().LoadMoreData(value.data);
                    } else {
                        getView().loadMoreFail();
                    }
                }

                @Override
                public void tokenLose() {
                    getView().tokenLose();
                }
            }));
        }

        private void schoolLike() {
            // The member id comes from UserSessionManager and is dereferenced directly, so a user
            // must be in the session. The body keys are mId, cid and sid, in lower case here,
            // unlike the sId query key.
            String build = BundleBuilder.create().put("mId", UserSessionManager.getInstance().getUser().getId()).put("cid", getView().cid()).put("sid", getView().id()).build();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), build);
            getDataSource().schoolLike(body).subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRespond>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond value) {
                    if (value.success) {
                        // favNum gets no data from the response; any count change is left to the
                        // view.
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
