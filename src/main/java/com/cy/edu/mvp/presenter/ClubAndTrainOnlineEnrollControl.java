package com.cy.edu.mvp.presenter;

import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.ClubAndTrainOnlineEnrollInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.rx.RequestObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

/**
 * Contract for listing a club or training agency's open enrollments.
 */
public interface ClubAndTrainOnlineEnrollControl {
    interface View extends BaseView {
        int id();

        void load(List<ClubAndTrainOnlineEnrollInfo> data);
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        /**
         * Every operation code loads the list; there is a single action.
         */
        @Override
        public void execute(int operation) {
            getData();
        }

        private Map<String, Object> getMap() {

            Map<String, Object> map = BundleBuilder.of().put("sId", getView().id()).toMap();
            // Coordinates are sent only when above -1, so a location of -1 or less means unknown
            // and is left out.
            if (UserSessionManager.getInstance().getLongitude() > -1) {
                map.put("longitude", UserSessionManager.getInstance().getLongitude());
            }
            if (UserSessionManager.getInstance().getLatitude() > -1) {
                map.put("latitude", UserSessionManager.getInstance().getLatitude());
            }
            return map;
        }


        private void getData() {
            getView().showLoading();
            getDataSource().showAgencyApply(getMap()).subscribe(new RequestObserver<>(getView(),
                    new RequestObserver.RequestCallback<ServerDataRespond<List<ClubAndTrainOnlineEnrollInfo>>>() {


                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<List<ClubAndTrainOnlineEnrollInfo>> listServerDataRespond) {
                            if (listServerDataRespond.success) {
                                // 去掉已结束的报名
                                for(int i = 0;i<listServerDataRespond.data.size();i++){
                                   if( listServerDataRespond.data.get(i).isEndOrNot()){
                                       listServerDataRespond.data.remove(i);
                                       i--;
                                   }
                                }
                                // An empty list is passed through when every enrollment has ended.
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
    }

}
