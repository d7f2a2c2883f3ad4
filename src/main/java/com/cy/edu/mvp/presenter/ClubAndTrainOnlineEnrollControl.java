/*
 * Loads the lessons open for enrollment under the id the view reports, optionally sending the
 * user's coordinates. execute ignores its operation code and always calls getData. getMap builds
 * string-valued parameters, and onNext drops entries whose getEndOrNot is true before handing the
 * rest to the view.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.singleton.UserHandler;
import com.cy.edu.mvp.bean.LessonsInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ClubAndTrainOnlineEnrollControl {
    interface View extends BaseView {
        int id();

        void load(List<LessonsInfo> data);
    }

    class Presenter extends BasePresenter<View, RetrofitService> {

        @Override
        protected RetrofitService initDataSource() {
            return new RetrofitService();
        }

        @Override
        public void execute(int operation) {
            getData();
        }

        private Map<String, String> getMap() {

            Map<String, String> map = new HashMap<>();
            // All values are sent as strings. The view's id goes under the key "sId".
            map.put("sId", String.valueOf(getView().id()));
            UserHandler user = UserHandler.Companion.getInstance();
            // A coordinate is added only when it is above -1. A value of -1 or lower leaves that
            // key out of the request.
            if (user.getLongitude() > -1) {
                map.put("longitude", String.valueOf(user.getLongitude()));
            }
            if (user.getLatitude() > -1) {
                map.put("latitude", String.valueOf(user.getLatitude()));
            }
            return map;
        }


        private void getData() {
            getView().showLoading();
            getDataSource().showAgencyApply(getMap()).subscribe(new CallbackObserver<>(getView(),
                    new CallbackObserver.ResultCallback<ServerDataRes<List<LessonsInfo>>>() {


                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRes<List<LessonsInfo>> listServerDataRespond) {
                            if (listServerDataRespond.getSuccess()) {
                                // 去掉已结束的报名
                                for(int i = 0;i<listServerDataRespond.getData().size();i++){
                                   if( listServerDataRespond.getData().get(i).getEndOrNot()){
                                       listServerDataRespond.getData().remove(i);
                                       i--;
                                   }
                                }
                                // The view receives the same list object, now holding only the
                                // remaining entries.
                                getView().load(listServerDataRespond.getData());
                            } else {
                                // A failed response shows the server's msg and leaves the view's
                                // list untouched.
                                getView().showTip(listServerDataRespond.getMsg(), 3);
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
