/*
 * Lets a user pick one ticket type for an activity and go on to payment. findViews reads the
 * activity id and name from the launching intent, then asks the presenter for data. The
 * presenter's reply comes back through loadTicket, which fills the list, shows prices for the
 * chosen ticket and wires the pay button. mTicketInfo is the shared selection: it is the first
 * ticket by default, is replaced on each tap, and is read when pay is clicked. tokenLose handles
 * an expired session by clearing it and offering either login or a return home.
 */
package com.cy.edu.mvp.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.R;
import com.cy.edu.singleton.UserHandler;
import com.cy.edu.mvp.bean.TicketInfo;
import com.cy.edu.mvp.presenter.BabyOnlineEnrollControl;
import com.cy.edu.mvp.view.adapter.BabyOnlineEnrollTicketAdapter;
import com.cy.edu.mvp.view.imlp.HomeActivity;
import com.cy.edu.mvp.view.imlp.LoginActivity;
import com.cy.edu.mvp.view.imlp.PayActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.melvara.lib.base.BaseActivity;
import com.melvara.base.utils.DecimalCalculate;
import com.melvara.base.utils.JumpUtil;
import com.melvara.base.utils.ParameterUtils;
import com.melvara.base.utils.SPUtil;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BabyOnlineEnrollActivity extends BaseActivity implements BabyOnlineEnrollControl.View {

  private BabyOnlineEnrollControl.Presenter mPresenter;
  private RecyclerView mTicketRv;
  /**
   * 活动名称
   */
  private TextView mNameTv;
  private TextView mGoPayTv;

  /**
   * 活动id
   */
  private int mActivityId;
  /**
   * 票种
   */
  private BabyOnlineEnrollTicketAdapter mBabyOnlineEnrollTicketAdapter;


  private double mMoney;
  /**
   * Currently selected ticket; it stays null until loadTicket receives a non-empty list, and the
   * pay click only navigates while it is set.
   */
  private TicketInfo mTicketInfo;
  private TextView mMarketMoneyTv;
  private TextView mDiscountPriceTv;

  @Override
  public int getLayoutId() {
    return R.layout.activity_baby_online_enroll;
  }

  @Override
  public void findViews(Bundle savedInstanceState) {

    setToolbarTitle("在线报名");
    mTicketRv = findViewById(R.id.rv);

    mNameTv = findViewById(R.id.name_tv);
    mGoPayTv = findViewById(R.id.go_pay_tv);
    mMarketMoneyTv = findViewById(R.id.money_tv);
    mDiscountPriceTv = findViewById(R.id.discount_tv);
    // Falls back to -1 when the launching intent has no "aId" extra; activityId() hands this value
    // out unchanged.
    mActivityId = getIntent().getIntExtra("aId", -1);
    String name = getIntent().getStringExtra("name");
    mNameTv.setText(name);

    mTicketRv.setLayoutManager(new LinearLayoutManager(this));
    mTicketRv.setHasFixedSize(true);
    mPresenter = setPresenter(BabyOnlineEnrollControl.Presenter.class);
    // Requested last, once the views and the activity id are set, because loadTicket writes into
    // those views when the data arrives.
    mPresenter.execute(BabyOnlineEnrollControl.Presenter.GET_DATA);

  }

  @Override
  public void setListeners() {
    setNavigationBack();
  }

  @Override
  public void loadTicket(final List<TicketInfo> ticketInfoList) {
    // The adapter and its tap handler are built only on the first call; a later call keeps them
    // together with the list they were first given.
    if (mBabyOnlineEnrollTicketAdapter == null) {
      mBabyOnlineEnrollTicketAdapter = new BabyOnlineEnrollTicketAdapter(ticketInfoList);
      mBabyOnlineEnrollTicketAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          // A tap both records the selection for the pay button and moves the adapter's highlight
          // to that row.
          mTicketInfo = ticketInfoList.get(position);
          mBabyOnlineEnrollTicketAdapter.setSelectIndex(position);
          // Prices are held in cents and divided by 100 for display. For example, a market price
          // of 12800 shows as ￥128.00.
          mMarketMoneyTv.setText("￥" + DecimalCalculate.two(
              DecimalCalculate.div(ticketInfoList.get(position).getMarketPrice(), 100d)));
          mDiscountPriceTv.setText("已优惠￥" + DecimalCalculate.two(
              DecimalCalculate.div(ticketInfoList.get(position).getDiscountPrice(), 100d)));
        }
      });
      // Preselects the first ticket so pay works without a tap; with an empty list mTicketInfo
      // stays null and the price views keep their layout text.
      if (ticketInfoList.size() > 0) {
        mTicketInfo = ticketInfoList.get(0);
        mMarketMoneyTv.setText("￥" + DecimalCalculate.two(
            DecimalCalculate.div(ticketInfoList.get(0).getMarketPrice(), 100d)));
        mDiscountPriceTv.setText("已优惠￥" + DecimalCalculate.two(DecimalCalculate.div(ticketInfoList.get(0).getDiscountPrice(), 100d)));
      }
      mTicketRv.setAdapter(mBabyOnlineEnrollTicketAdapter);
    }
    // throttleFirst passes the first click and drops any others within one second, so a quick
    // double tap opens only one screen.
    RxView.clicks(mGoPayTv)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Consumer<Object>() {
          @Override public void accept(Object o) throws Exception {
            // A logged-in user with a selected ticket goes to payment; with no selection the click
            // does nothing, and a user who is not logged in is sent to login instead.
            if (UserHandler.Companion.getInstance().alreadyLogin()) {
              if (mTicketInfo != null) {
                // proPrice gets the raw market price in cents, not the value divided by 100 that
                // is shown on screen.
                JumpUtil.jumpHasParamer(BabyOnlineEnrollActivity.this, PayActivity.class,
                    ParameterUtils.newInstance()
                        .setParameter("proName", "活动套票")
                        .setParameter("aid", mActivityId)
                        .setParameter("proId", mTicketInfo.getId())
                        .setParameter("proPrice", mTicketInfo.getMarketPrice())
                        .setParameter("proDesc", mTicketInfo.getName())
                        .map(), false);
              }
            } else {
              JumpUtil.jumpDefault(BabyOnlineEnrollActivity.this, LoginActivity.class);
            }
          }
        });

  }

  @Override
  public int activityId() {
    return mActivityId;
  }

  @Override
  public void tokenLose() {
    // The session is cleared before the dialog is shown, so any choice in the dialog starts
    // from a cleared session.
    UserHandler.Companion.getInstance().quit();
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
        .onPositive((dialog, which) -> {
          dialog.dismiss();
          JumpUtil.jumpHasParamer(BabyOnlineEnrollActivity.this, LoginActivity.class,
              ParameterUtils.newInstance()
                  .setParameter("tokenLose", "1")
                  .map(), true);
        })
        .onNegative((dialog, which) -> {
          dialog.dismiss();
          // Exit opens home and also finishes this screen, while the login choice only navigates
          // away.
          JumpUtil.jumpDefault(BabyOnlineEnrollActivity.this, HomeActivity.class);
          BabyOnlineEnrollActivity.this.finish();
        }).show();
  }
}
