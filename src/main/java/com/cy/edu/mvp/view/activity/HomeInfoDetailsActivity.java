/*
 * Shows one home news item. findViews creates the presenter and calls execute(0), and id()
 * supplies the item id from the intent extra "id". load then fills the toolbar title, image, HTML
 * body, formatted date and read count from the bean. tokenLose clears the session and offers login
 * or a return to MainActivity.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.HomeMsgInfo;
import com.cy.edu.mvp.presenter.HomeInfoDetailsControl;
import com.cy.edu.session.UserSessionManager;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.util.DateUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.ActivityHelper;

public class HomeInfoDetailsActivity extends BaseActivity implements HomeInfoDetailsControl.View {


    private ImageView mImgIv;
    private TextView mContentTv;
    private TextView mDateTv;
    private TextView mWatchTv;

    @Override
    public void findViews(Bundle savedInstanceState) {

        mImgIv = findViewById(R.id.img_iv);
        mContentTv = findViewById(R.id.content_tv);
        mDateTv = findViewById(R.id.tv_date);
        mWatchTv = findViewById(R.id.tv_watch);

        // The presenter is not kept in a field, so execute(0) is its only use here.
        setPresenter(HomeInfoDetailsControl.Presenter.class).execute(0);
    }

    @Override
    public void setListeners() {
        setNavigationBack();
    }

    @Override
    public void load(HomeMsgInfo.ListBean bean) {

        setToolbarTitle(bean.getTitle());
        ImageLoader.with(this).load(bean.getImgUrl()).into(mImgIv);
        // Renders the HTML body as styled text rather than raw tags.
        mContentTv.setText(Html.fromHtml(bean.getContent()));
        // The pattern gives year, month and day followed by the characters 年, 月 and 日.
        mDateTv.setText(DateUtil.format(bean.getCreateTime(), "yyyy年MM月dd日"));
        // Adding "" turns a numeric count into text, so setText does not read the number as a
        // string resource id.
        mWatchTv.setText(bean.getReadNum() + "");
    }

    @Override
    public int id() {
        // Returns -1 when the intent has no "id" extra.
        return getIntent().getIntExtra("id", -1);
    }

    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().clearLoginInfo();
        ActivityHelper.onLogout(this);
        // Builds a new dialog on every call. One choice opens LoginActivity with tokenLose set to
        // "1", the other opens MainActivity and finishes.
        new MaterialDialog.Builder(this)
                .a(false)
                .a("温馨提示")
                .b("您的会话已失效，请重新登录")
                .a(getResources().getDrawable(R.mipmap.ic_launcher))
                .c("重新登录")
                .e("退出")
                .b(getMyColor(R.color.model_base_colorPrimary))
                .d(getMyColor(R.color.model_base_hint_enabled_text_color))
                .a((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.startWithExtras(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.start(this, MainActivity.class);
                    finish();
                })
                .c();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_info_details;
    }
}
