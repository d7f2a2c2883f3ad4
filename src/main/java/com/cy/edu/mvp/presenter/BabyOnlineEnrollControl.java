package com.cy.edu.mvp.presenter;

import com.debug.log.DebugLogger;
import com.cy.edu.mvp.bean.TicketInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.ApiObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

/**
 * Contract for the online enrolment screen, which shows the ticket packages for one activity.
 */
public interface BabyOnlineEnrollControl {

    interface View extends BaseView {
        int activityId();

        void loadTicket(List<TicketInfo> info);


    }

    /**
     * Presenter with a single request, GET_DATA; other codes are ignored.
     */
    class Presenter extends BasePresenter<View, ProxyRetrofitService>{

        public static final int GET_DATA = 0X01;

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

                default:
                    break;
            }
        }

        /**
         * The query holds only the activity id from the view.
         */
        private Map<String, Object> getMap() {
            BundleBuilder builder = BundleBuilder.create();
            builder.put("activityId", getView().activityId());
            return builder.toMap();
        }

        /**
         * The map is built twice, once for the log and once for the request, so activityId is read
         * from the view twice.
         */
        private void getData() {
            DebugLogger.log(getMap());
            getDataSource().showActivityPackage(getMap())
                    .subscribe(new ApiObserver<>(getView(), new ApiObserver.Callback<ServerDataRespond<List<TicketInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRespond<List<TicketInfo>> value) {
                            // On success the ticket list goes to the view as the server returned
                            // it, with no null check; on failure a tip is shown instead.
                            if (value.success) {
                                getView().loadTicket(value.data);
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
