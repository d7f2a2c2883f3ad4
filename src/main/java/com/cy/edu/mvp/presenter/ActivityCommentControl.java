/*
 * Contract and presenter for an activity's comment list and its like action. execute dispatches to
 * a first load, a load-more or a like request. The first two call the same activityComments
 * endpoint with a map built from the View's current aid, page number and type. They differ only in
 * the View callback, the 300 ms delay and the loading indicator. The like request sends aid and
 * cid as a JSON body to activityLike, and each subscription is passed to addDisposable.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.MvpView;
import com.melvara.lib.rx.ResponseObserver;
import com.melvara.lib.rx.SchedulerTransformers;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.MediaType;

public interface ActivityCommentControl {
    /**
     * The View is read at request time, so its pageNum, aid, cid and type must already hold the
     * wanted values before execute is called.
     */
    interface View extends MvpView {
        int pageNum();

        int aid();

        int cid();

        int type();

        void load(CommentInfo commentInfo);

        void LoadMoreData(CommentInfo commentInfo);

        void favNum();

        void loadMoreFail();

    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {
        public static final int GET_DATA = 1;
        public static final int LOAD_MORE_DATA = 2;
        public static final int LIKE = 3;

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        /**
         * Values other than GET_DATA, LOAD_MORE_DATA and LIKE reach default and do nothing.
         */
        @Override
        public void execute(int option) {
            switch (option) {
                case GET_DATA:
                    getData();
                    break;
                case LOAD_MORE_DATA:
                    loadMore();
                    break;
                case LIKE:
                    schoolLike();
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds a fresh map on each call; pageSize comes from the caller and is 15 in both uses.
         * For example, aid 8, pageNum 2 and type 1 give activityId 8, pageNumber 2, type 1 and
         * pageSize 15.
         */
        private Map<String, Object> getCommentMap(int pageSize) {
            Map<String, Object> map = new HashMap<>();
            map.put("activityId", getView().aid());
            map.put("pageNumber", getView().pageNum());
            map.put("type", getView().type());
            map.put("pageSize", pageSize);
            return map;
        }

        private void getData() {
            getView().showLoading();
            // Delivery is delayed by 300 ms, then the shared scheduler transformer is applied;
            // loadMore and schoolLike add neither.
            this.getDataSource().activityComments(getCommentMap(15))
                    .delay(300, TimeUnit.MILLISECONDS)
                    .compose(SchedulerTransformers.applySchedulers())
                    .subscribe(new ResponseObserver<ServerDataRespond<CommentInfo>>(getView(), new ResponseObserver.Callback<ServerDataRespond<CommentInfo>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ServerDataRespond<CommentInfo> commentInfoServerDataRespond) {
                            if (commentInfoServerDataRespond.success) {
                                getView().load(commentInfoServerDataRespond.data);
                            } else {
                                // On failure the server message appears through showTip with the
                                // argument 3, and load is not called.
                                getView().showTip(commentInfoServerDataRespond.msg, 3);
                            }


                        }

                        @Override
                        public void tokenLose() {
                            getView().tokenLose();
                        }
                    }));
        }

        private void loadMore() {
            // Sends the same map as getData, so which page arrives depends only on the View's
            // pageNum; if that was not advanced, the same page comes back. No loading indicator is
            // shown here.
            this.getDataSource().activityComments(getCommentMap(15))
                    .subscribe(new ResponseObserver<ServerDataRespond<CommentInfo>>(getView(), new ResponseObserver.Callback<ServerDataRespond<CommentInfo>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ServerDataRespond<CommentInfo> commentInfoServerDataRespond) {
                            if (commentInfoServerDataRespond.success) {
                                // Success data goes to LoadMoreData, while a failure calls only
                                // loadMoreFail, without the server message.
                                getView().LoadMoreData(commentInfoServerDataRespond.data);
                            } else
                                getView().loadMoreFail();


                        }

                        @Override
                        public void tokenLose() {
                        }
                    }));
        }

        private void schoolLike() {
            // aid and cid are sent as a JSON request body rather than as a query map.
            String json = BundleBuilder.create()
                    .put("aid", getView().aid())
                    .put("cid", getView().cid())
                    .toJson();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            this.getDataSource().activityLike(requestBody)
                    .subscribe(new ResponseObserver<ServerDataRespond>(getView(), new ResponseObserver.Callback<ServerDataRespond>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ServerDataRespond serverDataRespond) {
                            // favNum receives nothing from the response; on failure the message is
                            // shown through showTip with the argument 3.
                            if (serverDataRespond.success)
                                getView().favNum();
                            else
                                getView().showTip(serverDataRespond.msg, 3);
                        }

                        @Override
                        public void tokenLose() {

                        }
                    }));


        }
    }
}
