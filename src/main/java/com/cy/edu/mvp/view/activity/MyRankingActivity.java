/*
 * Displays the user's ranking page: a head image, two labelled star values, rule and remark text,
 * and a horizontal list of awards. findViews binds the views, sets up the list and asks the
 * presenter for GET_DATA, whose result arrives in load. Clicking an award stores its id and runs
 * CHOOSE_AWARD. The presenter reads that id back through awardId, and chooseSuccess then marks
 * that award as chosen. Two rows open the full popularity or activity ranking.
 */
package com.cy.edu.mvp.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.singleton.UserHandler;
import com.cy.edu.mvp.bean.MyRankInfo;
import com.cy.edu.mvp.presenter.MyRankControl;
import com.cy.edu.mvp.view.adapter.MyRankAdapter;
import com.cy.edu.mvp.view.imlp.HomeActivity;
import com.cy.edu.mvp.view.imlp.LoginActivity;
import com.cy.edu.weight.HSpaceItemDecoration;
import com.cy.edu.web.WebActivity;
import com.jaeger.library.StatusBarUtil;
import com.melvara.base.imgload.ImageConfig;
import com.melvara.base.imgload.ImageLoad;
import com.melvara.lib.base.BaseActivity;
import com.melvara.base.utils.JumpUtil;
import com.melvara.base.utils.ParameterUtils;
import com.melvara.base.utils.SPUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the user's popularity and activity stats and a horizontal list of awards. GET_DATA loads
 * the data and CHOOSE_AWARD submits the chosen award.
 */
public class MyRankingActivity extends BaseActivity implements MyRankControl.View {

    private RelativeLayout mBackRl;

    private CircleImageView mCircleImageView;

    private TextView mRqStarTv;
    private TextView mRqStarValTv;
    private TextView mRuleTv;

    private TextView mHyStarTv;
    private TextView mHyStarValTv;
    private TextView mRemarkTv;

    private RecyclerView mRecyclerView;

    private RelativeLayout mRqRl;
    private RelativeLayout mHyRl;

    /**
     * Obtained from the base class in findViews, so any execute call assumes findViews has already
     * run.
     */
    private MyRankControl.Presenter mPresenter;

    /**
     * Id of the last clicked award. It stays 0 until a click sets it, and chooseSuccess compares
     * list entries against it.
     */
    private int mAwardId;
    /**
     * Null until the first load. load uses this to choose between building the adapter and
     * replacing its data, and chooseSuccess assumes it is already set.
     */
    private  MyRankAdapter mMyRankAdapter;

    @Override
    public void setStatusBarColor() {
        // The white color is applied first and the zero-alpha translucent setting second, so the
        // translucent setting is the one left in effect. Passing null means no view is given an
        // offset for the bar.
        setParentFitsSystemWindows(false);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }


    /**
     * A new dialog is built on every call, so repeated token loss can stack dialogs. Choosing exit
     * opens HomeActivity and finishes this screen.
     */
    @Override
    public void tokenLose() {

        UserHandler.Companion.getInstance().quit();
        // Stored preferences are wiped together with the user state before the dialog appears, so
        // both choices leave the app logged out.
        SPUtil.clear(this);
        new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("温馨提示")
                .content("您的会话已失效，请重新登录")
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .positiveText("重新登录")
                .negativeText("退出")
                .positiveColor(getMyColor(R.color.base_colorPrimary))
                .negativeColor(getMyColor(R.color.base_hint_enabled_text_color))
                .onPositive((dialog1, which) -> {
                    dialog1.dismiss();
                    JumpUtil.jumpHasParamer(this, LoginActivity.class, ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true);
                })
                .onNegative((dialog1, which) -> {
                    dialog1.dismiss();
                    JumpUtil.jumpDefault(this, HomeActivity.class);
                    finish();
                })
                .show();
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        mBackRl = findViewById(R.id.back_rl);
        mRecyclerView = findViewById(R.id.rv);

        mCircleImageView = findViewById(R.id.head_iv);
        mRqStarTv = findViewById(R.id.rq_tv);
        mRqStarValTv = findViewById(R.id.rq_tv_val);
        mRuleTv = findViewById(R.id.rule_tv);

        mHyStarTv = findViewById(R.id.hy_tv);
        mHyStarValTv = findViewById(R.id.hy_tv_val);
        mRemarkTv = findViewById(R.id.remark_tv);

        mRqRl = findViewById(R.id.rq_rl);
        mHyRl = findViewById(R.id.hy_rl);



        // The layout manager and spacing are set before the presenter runs, so the adapter
        // attached in load already has a horizontal layout.
        mRecyclerView.setHasFixedSize(true);
        // Spacing between awards is the base_dp_16 dimension converted to pixels.
        mRecyclerView.addItemDecoration(new HSpaceItemDecoration(getMyDimensionPixelOffset(R.dimen.base_dp_16)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mPresenter = setPresenter(MyRankControl.Presenter.class);
        // Data is requested only after every view that load fills has been found.
        mPresenter.execute(MyRankControl.Presenter.GET_DATA);

    }

    @Override
    public void setListeners() {
        mBackRl.setOnClickListener(v -> {
            finish();

        });
        // Both rows open the same ranking screen and differ only in the type (1 here, 2 below) and
        // the title: popularity ranking here, activity ranking below.
        mRqRl.setOnClickListener(v -> {
            JumpUtil.jumpHasParamer(this, AllRankingsActivity.class, ParameterUtils.newInstance().setParameter("type",1).setParameter("title","人气排行").map(), false);

        });
        mHyRl.setOnClickListener(v -> {
            JumpUtil.jumpHasParamer(this, AllRankingsActivity.class, ParameterUtils.newInstance().setParameter("type",2).setParameter("title","活跃排行").map(), false);

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_ranking;
    }

    @Override
    public boolean isBaseTitleVisibility() {
        return false;
    }

    @Override
    public void load(MyRankInfo myRankInfo) {
        ImageConfig<ImageView> head = new ImageConfig<>();
        head.setImageView(mCircleImageView);
        // The head image URL comes from getQrcodeImg and is loaded into the circular head view.
        head.setUrl(myRankInfo.getQrcodeImg());
        ImageLoad.getImageLoad().load(head);

        // Entry 0 of list1 fills the popularity row and entry 1 fills the activity row, so list1
        // needs at least two entries or these lookups throw IndexOutOfBoundsException. A
        // full-width colon is appended to each name, so a name X shows as "X：".
        mRqStarTv.setText(myRankInfo.getList1().get(0).getAttrName()+"：");
        mHyStarTv.setText(myRankInfo.getList1().get(1).getAttrName()+"：");

        mRqStarValTv.setText(myRankInfo.getList1().get(0).getAttrValue());
        mHyStarValTv.setText(myRankInfo.getList1().get(1).getAttrValue());

        mRuleTv.setText(myRankInfo.getRule());
        mRemarkTv.setText(myRankInfo.getRemark());

        // The adapter and its two listeners are set up only once. Later loads only swap in the new
        // award list and keep the same click handlers.
        if (mMyRankAdapter == null) {

            mMyRankAdapter = new MyRankAdapter(myRankInfo.getList2(), this);
            mMyRankAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The award id is saved before the award is chosen, so awardId() hands the presenter
                // the clicked award.
                mAwardId = mMyRankAdapter.getData().get(position).getAwardId();
                mPresenter.execute(MyRankControl.Presenter.CHOOSE_AWARD);
            });

            mMyRankAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Only a tap on the details text opens the award's page in WebActivity, passing
                // the award URL as the url parameter.
                if(view.getId() == R.id.details_tv){
                    JumpUtil.jumpHasParamer(this, WebActivity.class, ParameterUtils.newInstance().setParameter("url", mMyRankAdapter.getData().get(position).getAwardUrl()).map(), false);
                }
            });
            mRecyclerView.setAdapter(mMyRankAdapter);
        } else {
            mMyRankAdapter.setNewData(myRankInfo.getList2());
        }
    }

    @Override
    public void chooseSuccess() {
        // Marks the award whose id matches mAwardId and clears all the others. For example, ids 3,
        // 5 and 7 with mAwardId 5 leave only the second entry marked, and if several entries share
        // that id, all of them are marked. Relies on load having created the adapter.
        for(int i = 0;i<mMyRankAdapter.getData().size();i++){
            if(mAwardId == mMyRankAdapter.getData().get(i).getAwardId()){
                mMyRankAdapter.getData().get(i).setChosedOrNot(true);
            }else{
                mMyRankAdapter.getData().get(i).setChosedOrNot(false);
            }
        }
        // A full refresh redraws every item, since any of them may have changed its chosen state.
        mMyRankAdapter.notifyDataSetChanged();
    }

    @Override
    public int awardId() {
        // The presenter reads this when running CHOOSE_AWARD; it holds the id from the latest item
        // click.
        return mAwardId;
    }


}
