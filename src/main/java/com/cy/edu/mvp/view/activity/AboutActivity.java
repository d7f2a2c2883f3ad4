package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.AppUpdateInfo;
import com.cy.edu.mvp.presenter.AboutControl;
import com.cy.edu.session.UserSessionManager;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.DateUtil;

/**
 * Purpose:关于我们页面
 */

public class AboutActivity extends BaseActivity implements AboutControl.View {

    /**
     * Prefixes for startsWith checks; because "https" begins with "http", a URL starting with
     * "https" already passes the HTTP_STR test.
     */
    private static final String HTTP_STR = "http";
    private static final String HTTPS_STR = "https";
    TextView mCompanyTv;

    AboutControl.Presenter mPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("关于我们");
        mCompanyTv = (TextView) findViewById(R.id.company_tv);
        // The presenter must exist before execute(0), since its replies arrive through load or
        // tokenLose on this object.
        mPresenter = setPresenter(AboutControl.Presenter.class);
        mPresenter.execute(0);

        String currentYear = DateUtil.getYear();
        StringBuilder sb = new StringBuilder();

        sb.append("Copyright").append("\t").append(currentYear).append("\t").append("示例网络科技工作室");
        mCompanyTv.setText(sb.toString());
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public void load(AppUpdateInfo appUpdate) {
        // Equal or higher local code means no dialog. For example, a received version of 678
        // returns early, while 679 shows the dialog.
        int currentVersionCode =
            678;;
        if (currentVersionCode >= appUpdate.getAppVersion()) {
            //不需要升级
            return;
        }
        //升级
        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(this);
        materialDialog.title("温馨提示")
            .content(appUpdate.getUpdateContent())
            .icon(getResources().getDrawable(R.mipmap.ic_launcher))
            .positiveText("更新")
            .negativeText("取消")
            .positiveColor(getMyColor(R.color.model_base_colorPrimary))
            .negativeColor(getMyColor(R.color.model_base_hint_enabled_text_color))
            .onPositive((dialog, which) -> {
                //更新
                if (!TextUtils.isEmpty(appUpdate.getChannelUrl())) {
                    // A non-empty URL without an http prefix launches nothing, and neither does an
                    // empty one.
                    if (appUpdate.getChannelUrl().startsWith(HTTP_STR) || appUpdate.getChannelUrl()
                        .startsWith(HTTPS_STR)) {
                        //浏览器下载
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdate.getChannelUrl())));
                    }
                }
            })
            .onNegative((dialog, which) -> dialog.dismiss())
            .show();
    }

    @Override
    public void tokenLose() {
        // The session is cleared and logout runs before the dialog appears, so both buttons act on
        // a signed-out state.
        UserSessionManager.getInstance().clear();
        ActivityHelper.logout(this);
        //token过期
        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(this);
        // Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
        // be chosen.
        materialDialog.cancelable(false)
            .title("温馨提示")
            .content("您的会话已失效，请重新登录")
            .icon(getResources().getDrawable(R.mipmap.ic_launcher))
            .positiveText("重新登录")
            .negativeText("退出")
            .positiveColor(getMyColor(R.color.model_base_colorPrimary))
            .negativeColor(getMyColor(R.color.model_base_hint_enabled_text_color))
            .onPositive((secondDialog, which) -> {
                // Dismisses, then opens LoginActivity with the extra tokenLose set to "1".
                secondDialog.dismiss();
                //重新登录
                ActivityJumper.jumpWithBundle(this, LoginActivity.class,
                    BundleBuilder.create().put("tokenLose", "1").build(), true);
            })
            .onNegative((secondDialog, which) -> {
                secondDialog.dismiss();
                //回到首页
                ActivityJumper.jump(this, MainActivity.class);
                // This screen is finished after the jump, so it does not stay beneath the main
                // screen.
                finish();
            })
            .show();
    }
}
