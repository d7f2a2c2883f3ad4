/*
 * The enrolment screen calls execute to load the products of the school whose id the view returns.
 * The operation number is ignored, so any value sends the same request. A successful answer's list
 * goes to View.load; otherwise the server's message is shown as a tip, and a lost session is
 * passed on to the view.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.OrgOnlineEnrollInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.BaseView;
import com.melvara.lib.observer.CallbackObserver;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract for a school's online enrolment: the products the school (id()) offers.
 */
public interface OrgOnlineEnrollControl {
    interface View extends BaseView {
        int id();

        void load(List<OrgOnlineEnrollInfo> data);
    }

    class Presenter extends BasePresenter<View, RetrofitService> {

        @Override
        protected RetrofitService initDataSource() {
            return new RetrofitService();
        }

        @Override
        public void execute(int operation) {
            getView().showLoading();
            Map<String, String> map = new HashMap<>();
            // The query map only holds strings, so the int id is turned into text; for example, id
            // 12 is sent as sId=12.
            map.put("sId", String.valueOf(getView().id()));
            getDataSource().showSchoolApply(map).subscribe(new CallbackObserver<>(getView(),
                    new CallbackObserver.ResultCallback<ServerDataRes<List<OrgOnlineEnrollInfo>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registered with the presenter, which can then dispose of the
                            // request.
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(ServerDataRes<List<OrgOnlineEnrollInfo>> value) {
                            if (value.getSuccess()) {
                                // The list is handed over as it came; the bean's checked flags all
                                // start false.
                                getView().load(value.getData());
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
