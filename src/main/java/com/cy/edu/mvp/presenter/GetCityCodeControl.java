/*
 * Looks up cities matching the View's name and passes the returned list to load, or the server msg
 * to showTip. execute ignores its mode: every call shows loading and sends one getCity request.
 */
package com.cy.edu.mvp.presenter;

import com.cy.edu.mvp.bean.CityInfo;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.LoadingView;
import com.melvara.lib.observer.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public interface GetCityCodeControl {


    interface View extends LoadingView {

        String name();

        void load(List<CityInfo.CitiesBean> cityInfos);
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {

        @Override
        protected ProxyRetrofitService initDataSource() {
            return new ProxyRetrofitService();
        }

        @Override
        public void execute(int mode) {

                // There is no switch on mode, so any value, including one meant for another
                // presenter, starts the same lookup.
                getView().showLoading();
                getData();
        }


        private Map<String, Object> getMap () {

            // name is put without an empty check, so whatever the View returns is sent as the
            // query.
            return (BundleBuilder.create().put("name", getView().name()).build());

        }

        private void getData() {

            getDataSource().getCity(getMap()).subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond<List<CityInfo.CitiesBean>>>() {
                @Override
                public void onSubscribe(Disposable d) {

                    addDisposable(d);

                }

                @Override
                public void onNext(ServerDataRespond<List<CityInfo.CitiesBean>> o) {

                    if (o.success) {
                        // The list is handed over as received. An empty result still goes to load
                        // rather than to a tip.
                        getView().load(o.data);
                    } else {
                        getView().showTip(o.msg, 3);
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
