/*
 * Shows a sectioned city list for picking the user's location, with a header that re-runs device
 * location. findViews starts the presenter with action 1, and load then turns the grouped cities
 * into header and city rows, adds the header view and wires the letter side bar to jump to
 * sections. A tap on the header asks for location permissions and starts locating. The result
 * arrives in the callback registered in setListeners, which writes it into UserSessionManager.
 * Picking a city row stores its name and id in the session, sends a location-change broadcast and
 * closes the screen.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.LocationService;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.CityInfo;
import com.cy.edu.mvp.bean.CitySection;
import com.cy.edu.mvp.presenter.LocationControl;
import com.cy.edu.mvp.view.adapter.NewLocationCityAdapter;
import com.cy.edu.weight.WaveSideBarView;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class LocationActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, LocationControl.View {
    private RecyclerView mRecyclerView;
    private WaveSideBarView mSideBarView;
    private TextView mDqlocTv;
    private NewLocationCityAdapter mLocationCityAdapter;
    private TextView locTv;

    /**
     * Grouped cities last passed to load; stays null until then, so onStop saves nothing before
     * the list arrives.
     */
    List<CityInfo> mCityInfoList;
    private Disposable mDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("定位");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSideBarView = (WaveSideBarView) findViewById(R.id.side_view);
        mDqlocTv = (TextView) findViewById(R.id.dq_loc_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Runs the presenter with action 1; load is this view's entry point for the city groups.
        setPresenter(LocationControl.Presenter.class).execute(1);
    }

    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().logout();
        ActivityHelper.clearStack(this);
        new MaterialDialog.Builder(this)
                .a(false)
                .a("温馨提示")
                .b("您的会话已失效，请重新登录")
                .a(getResources().getDrawable(R.mipmap.ic_launcher))
                .c("重新登录")
                .e("退出")
                .b(getMyColor(R.color.model_base_colorPrimary))
                .d(getMyColor(R.color.model_base_hint_enabled_text_color))
                .a((dialog, action) -> {
                    // This action opens LoginActivity with tokenLose set to "1".
                    // LoginActivity.loginSuccess checks that flag and restarts MainActivity
                    // instead of sending the login broadcast.
                    dialog.dismiss();
                    ActivityJumper.jump(this, LoginActivity.class, BundleBuilder
                            .newInstance()
                            .put("tokenLose", "1")
                            .build(), true);
                }).b((dialog, action) -> {
            // The other action goes back to MainActivity without logging in and closes this
            // screen.
            dialog.dismiss();
            ActivityJumper.jump(this, MainActivity.class);
            finish();
        })
                .c();
    }

    @Override
    public void load(List<CityInfo> data) {
        this.mCityInfoList = data;
        List<CitySection> mData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            mData.add(new CitySection(true, data.get(i).getTag()));
            for (int i1 = 0; i1 < data.get(i).getCities().size(); i1++) {
                mData.add(new CitySection(data.get(i).getCities().get(i1)));
            }
        }

        mLocationCityAdapter = new NewLocationCityAdapter(mData);
        // The header view holds loc_tv, the re-locate control. locTv stays null until this point,
        // which is why the location callback and onItemClick check it.
        View inflate = View.inflate(this, R.layout.view_location_head, null);
        locTv = (TextView) inflate.findViewById(R.id.loc_tv);
        locTv.setOnClickListener(v -> {
            //重新定位
            checkLocPermission();
        });

        locTv.setText(UserSessionManager.getInstance().getCity());
        mDqlocTv.setText("当前：" + UserSessionManager.getInstance().getDisplayLocation() + "");

        mLocationCityAdapter.addHeaderView(inflate);
        mLocationCityAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mLocationCityAdapter);
        // getLetterPosition maps the touched letter to a row index, and -1 means no section for
        // that letter, so nothing scrolls. scrollToPositionWithOffset with offset 0 puts the
        // section row at the very top rather than just into view.
        mSideBarView.setOnTouchLetterChangeListener(string -> {
            int position = mLocationCityAdapter.getLetterPosition(string);
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (position != -1) {
                mRecyclerView.scrollToPosition(position);
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
    }

    /**
     * Asks for fine and coarse location. On success the control shows 正在定位 and is disabled while
     * LocationService works, and the callback in setListeners enables it again. On refusal it
     * shows 定位失败, resets the current-location label and stays tappable.
     */
    private void checkLocPermission() {
        requestPermissions(new String[]{
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                },
                new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        locTv.setText("正在定位");
                        locTv.setEnabled(false);
                        LocationService.getInstance().startLocation();
                    }

                    @Override
                    public void onFail() {
                        locTv.setText("定位失败");
                        mDqlocTv.setText("当前：" + UserSessionManager.getInstance().getDisplayLocation());
                        locTv.setEnabled(true);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * Stores the loaded groups as JSON under cityInfoList each time the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mCityInfoList != null) {
            ActivityHelper.saveData(this, "cityInfoList", JsonUtil.toJson(mCityInfoList));
        }
    }

    @Override
    public void setListeners() {
        setNavigationBack();
        // Handles every location result for this screen. A non-null result overwrites address,
        // coordinates, area code, city and city name in the session and shows the city. A null
        // result shows 定位失败. Either way the control is re-enabled, undoing the disable from
        // checkLocPermission.
        LocationService.getInstance().requestLocation(amapLocation -> {
            if (amapLocation != null) {
                UserSessionManager.getInstance().setAddress(amapLocation.getAddress());
                UserSessionManager.getInstance().setLatitude(amapLocation.getLatitude());
                UserSessionManager.getInstance().setLongitude(amapLocation.getLongitude());
                UserSessionManager.getInstance().setAdCode(amapLocation.getAdCode());
                UserSessionManager.getInstance().setCity(amapLocation.getCity());
                UserSessionManager.getInstance().setCityName(amapLocation.getCity());
                if (locTv != null) {
                    locTv.setText(amapLocation.getCity());
                }
                mDqlocTv.setText("当前：" + amapLocation.getCity() + "");
            } else if (locTv != null) {
                locTv.setText("定位失败");
            }
            if (locTv != null) {
                locTv.setEnabled(true);
            }
        }, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported to MobclickAgent in matching pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are ignored until load has built the list, since locTv is only set there.
        if (locTv == null) {
            return;
        }
        // Header rows do nothing. A city row becomes the session's city name and id, then the
        // com.cy.edu.change_loc local broadcast is sent before this screen finishes.
        if (((CitySection) mLocationCityAdapter.getData().get(position)).isHeader) {
            //如果是头部 不触发点击
        } else {
            mDqlocTv.setText("当前：" + ((CitySection) mLocationCityAdapter.getData().get(position)).t.getName() + "");
            UserSessionManager.getInstance().setCity(((CitySection) mLocationCityAdapter.getData().get(position)).t.getName());
            UserSessionManager.getInstance().setCityId(((CitySection) mLocationCityAdapter.getData().get(position)).t.getId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.cy.edu.change_loc"));
            finish();
        }
    }
}
