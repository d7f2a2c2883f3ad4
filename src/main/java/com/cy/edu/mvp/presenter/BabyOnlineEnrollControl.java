/*
 * Fetches the ticket packages for one campaign and hands them to the enrol screen. The Presenter
 * reads the activity id from the View, sends it as a string parameter to showActivityPackage, and
 * passes the list to loadTicket on success. GET_DATA is the only action code handled by execute;
 * other codes do nothing.
 */
package com.cy.edu.mvp.presenter;

import com.melvara.base.utils.LogUtil;
import com.cy.edu.mvp.bean.TicketInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface BabyOnlineEnrollControl {

    interface View extends BaseView {
        /**
         * Converted to a string before it is sent.
         */
        int activityId();

        void loadTicket(List<TicketInfo> info);


    }

    class Presenter extends BasePresenter<View, RetrofitService>{

        public static final int GET_DATA = 0X01;

        @Override
        protected RetrofitService initDataSource() {
            return new RetrofitService();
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
         * The parameter map holds strings only, so an id of 15 is sent as "15".
         */
        private Map<String, String> getMap() {
            Map<String, String> map = new HashMap<>();
            map.put("activityId", String.valueOf(getView().activityId()));
            return map;
        }

        /**
         * The query map is logged under the tag "BabyOnlineEnrollControl" before the request.
         */
        private void getData() {
            LogUtil.LogShow("BabyOnlineEnrollControl", getMap().toString());
            getDataSource().showActivityPackage(getMap())
                    .subscribe(new CallbackObserver<>(getView(), new CallbackObserver.ResultCallback<ServerDataRes<List<TicketInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRes<List<TicketInfo>> value) {
                            // On failure the server's message is shown as a tip with level 3, and
                            // loadTicket is not called.
                            if (value.getSuccess()) {
                                getView().loadTicket(value.getData());
                            } else {
                                getView().showTip(value.getMsg(), 3);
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
