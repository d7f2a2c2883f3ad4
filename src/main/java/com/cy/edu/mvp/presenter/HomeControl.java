/*
 * Assembles the home page model in stages. It builds a fixed list of five classify entries
 * locally, fetches lessons and popular recommendations together, then fetches banner images, and
 * calls the View's load last. The shared mHomeInfo is created by GET_HOME_DATA and reused by
 * FRESHEN, so FRESHEN must follow at least one GET_HOME_DATA. Location-based requests take city,
 * latitude and longitude from the user session and skip unset values. Any mode other than the two
 * named ones, including NEXT_LESSONS, fetches lessons alone and hands them to loadLessons.
 */
package com.cy.edu.mvp.presenter;

import android.text.TextUtils;

import com.cy.edu.R;
import com.cy.edu.mvp.bean.BannerInfo;
import com.cy.edu.mvp.bean.ClassifyInfo;
import com.cy.edu.mvp.bean.HomeInfo;
import com.cy.edu.mvp.bean.LessonsInfo;
import com.cy.edu.mvp.bean.MsgInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.net.ProxyRetrofitService;
import com.cy.edu.net.data.ServerDataRespond;
import com.cy.edu.session.UserSessionManager;
import com.melvara.lib.base.BasePresenter;
import com.melvara.lib.base.LoadingView;
import com.melvara.lib.observer.ResponseObserver;
import com.melvara.lib.util.BundleBuilder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface HomeControl {

    interface View extends LoadingView {

        /**
         * 加载数据
         * @param homeInfo 主页信息
         */
        void load (HomeInfo homeInfo);

        /**
         * 隐藏页面刷新情况等
         */
        void hideFreshenView ();

        void loadLessons (List<LessonsInfo> lists);
    }

    class Presenter extends BasePresenter<View, ProxyRetrofitService> {

        public static final int GET_HOME_DATA = 0x1;

        public static final int FRESHEN = 0x2;//刷新

        public static final int NEXT_LESSONS = 0x3;

        /**
         * The shared home model. It is replaced on each GET_HOME_DATA, filled by the zip in
         * initData and by getBanner, and then passed to load.
         */
        private HomeInfo mHomeInfo;

        @Override
        protected ProxyRetrofitService initDataSource() {

            return (new ProxyRetrofitService());

        }

        @Override
        public void execute(int mode) {

            switch (mode) {
                case GET_HOME_DATA:

                    getHomeData();

                    break;

                case FRESHEN :

                    freshen();

                    break;
                    // default catches NEXT_LESSONS and every other value, so an unknown mode still
                    // starts a lessons request.
                    default:

                        nextLessons();

                        break;
            }

        }

        private void getHomeData () {

            // A new model is created each time, so data from an earlier round is dropped rather
            // than merged.
            mHomeInfo = new HomeInfo();

            //设置分类
            mHomeInfo.mClassifyInfoList = new ArrayList<>();

            // Each entry is an anonymous ClassifyInfo subclass whose instance initializer sets
            // resId and text. The order added here is the order the View receives.
            mHomeInfo.mClassifyInfoList.add(new ClassifyInfo(){
                {
                    resId = R.drawable.ic_home_classify_item_choose_school;
                    text = "择校";
                }
            });

            mHomeInfo.mClassifyInfoList.add(new ClassifyInfo(){
                {
                    resId = R.drawable.ic_home_classify_item_fine_train;
                    text = "优秀机构";
                }
            });

            mHomeInfo.mClassifyInfoList.add(new ClassifyInfo(){
                {
                    resId = R.drawable.ic_home_classify_item_baby_activity;
                    text = "亲子活动";
                }
            });

            mHomeInfo.mClassifyInfoList.add(new ClassifyInfo(){
                {
                    resId = R.drawable.ic_home_classify_item_baby;
                    text = "宝宝日常";
                }
            });

            mHomeInfo.mClassifyInfoList.add(new ClassifyInfo(){
                {
                    resId = R.drawable.ic_home_classify_item_integral;
                    text = "积分入学";
                }
            });

            getView().showLoading();

            initData(mHomeInfo);
        }

        private void getBanner () {
            getView().showLoading();
            // id is sent as the string "0" and type as the int 0.
            HashMap<String, Object> map = BundleBuilder.create().put("id", "0").put("type", 0).build();
            getDataSource().getAdvImg(map).subscribe(new ResponseObserver<ServerDataRespond<List<BannerInfo>>>(getView(), new ResponseObserver.Callback<ServerDataRespond<List<BannerInfo>>>() {

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<List<BannerInfo>> mBannerInfo) {

                    if (mBannerInfo.success) {

                        // On failure, the banner field keeps its previous value (null on a first
                        // load), and load still runs below so the rest of the page appears.
                        Presenter.this.mHomeInfo.mBannerInfo = mBannerInfo;

                    } else {

                        getView().showTip(mBannerInfo.msg, 3);

                    }

                    getView().load(mHomeInfo);

                }

                @Override
                public void tokenLose() {

                }
            }){
                // Overridden so a failed banner request still calls load after the observer's own
                // error handling in super.onError.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    getView().load(mHomeInfo);
                }
            });
        }

        /**
         * Sends the same session-based map as initData but only the indexLessons request, and
         * delivers the list to loadLessons without touching mHomeInfo.
         */
        private void nextLessons () {

            Map<String, Object> map = BundleBuilder.create().build();
            if (!TextUtils.isEmpty(UserSessionManager.getInstance().getAreaId())) {
                map.put("city", UserSessionManager.getInstance().getAreaId());
            }

            // -1.0 marks an unset coordinate in the session. The compare is exact, so only that
            // value is skipped, while 0.0 and other negatives are sent.
            if (-1.0 != UserSessionManager.getInstance().getLatitude()) {
                map.put("latitude", UserSessionManager.getInstance().getLatitude());
            }

            if (-1.0 != UserSessionManager.getInstance().getLongitude()) {
                map.put("longitude", UserSessionManager.getInstance().getLongitude());
            }

            getDataSource().indexLessons(map)
                    .subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<ServerDataRespond<List<LessonsInfo>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(ServerDataRespond<List<LessonsInfo>> o) {

                    if (o.success) {
                        getView().loadLessons(o.data);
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

        @SuppressWarnings("unchecked")
        private void initData (HomeInfo mHomeInfo) {

            Map<String, Object> map = BundleBuilder.create().build();
            if (!TextUtils.isEmpty(UserSessionManager.getInstance().getAreaId())) {
                map.put("city", UserSessionManager.getInstance().getAreaId());
            }

            if (-1.0 != UserSessionManager.getInstance().getLatitude()) {
                map.put("latitude", UserSessionManager.getInstance().getLatitude());
            }

            if (-1.0 != UserSessionManager.getInstance().getLongitude()) {
                map.put("longitude", UserSessionManager.getInstance().getLongitude());
            }

            // Page size 8 and page 1 are fixed for the recommendation list and sent as strings.
            Map mMsgMap = BundleBuilder.create().put("pageSize",  "8").put("pageNumber", "1").build();

            // zip waits for one item from each request and merges them into mHomeInfo, so nothing
            // reaches the View until both have answered. The two casts are why the method
            // suppresses unchecked warnings.
            Observable.zip(getDataSource().indexLessons(map), getDataSource().popularRecommend(mMsgMap), (mLessonInfo, mMsgInfoServerDataRespond) -> {

                mHomeInfo.mLessonInfo = (ServerDataRespond<List<LessonsInfo>>) mLessonInfo;
                mHomeInfo.mMsgInfoServerDataRespond = (ServerDataRespond<PagingData<MsgInfo>>) mMsgInfoServerDataRespond;

                return (HomeInfo) mHomeInfo;
            }).subscribe(new ResponseObserver(getView(), new ResponseObserver.Callback<HomeInfo>() {
                @Override
                public void onSubscribe(Disposable d) {

                    addDisposable(d);

                }

                @Override
                public void onNext(HomeInfo o) {

                    // The refresh indicator is hidden before the results are checked, so it clears
                    // even when a tip is shown.
                    getView().hideFreshenView();
                    if (o.mLessonInfo.success) {

                        if (o.mMsgInfoServerDataRespond.success) {

                            // Banners load only when both lessons and recommendations succeed.
                            // Since getBanner is where load is called, a failure at either check
                            // leaves the View with a tip and no load call for this round.
                            getBanner();

                        } else {

                            getView().showTip(o.mMsgInfoServerDataRespond.msg, 3);

                        }

                    } else {
                        getView().showTip(o.mLessonInfo.msg, 3);
                    }
                }

                @Override
                public void tokenLose() {

                    getView().tokenLose();

                }
            }));

        }

        private void freshen () {

            // Reruns only the network stages with the existing model, so the classify list and any
            // earlier banner stay as they were until replaced.
            initData(mHomeInfo);

        }
    }

}
