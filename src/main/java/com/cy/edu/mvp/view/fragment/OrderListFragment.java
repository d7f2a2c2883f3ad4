/*
 * Lists the user's orders of one type in pages, and opens the payment screen for an unpaid order.
 * Each onResume resets mPageNum to 1 and requests page 1. load builds the adapter once and
 * afterwards replaces its data. Scrolling to the end raises mPageNum and requests the next page,
 * which loadMore appends or loadMoreFail rolls back. The presenter is created lazily in onResume.
 * Device details gathered in findViews and a fresh random string are supplied through the View
 * interface.
 */
package com.cy.edu.mvp.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.DeviceInfo;
import com.cy.edu.mvp.bean.OrderInfo;
import com.cy.edu.mvp.bean.PagingData;
import com.cy.edu.mvp.bean.PayRepInfo;
import com.cy.edu.mvp.presenter.MyOrderControl;
import com.cy.edu.mvp.view.activity.MyOrderActivity;
import com.cy.edu.mvp.view.activity.PayActivity;
import com.cy.edu.mvp.view.adapter.MyOrderAdapter;
import com.cy.edu.weight.LoadMoreView;
import com.melvara.lib.base.BaseFragment;
import com.melvara.lib.util.DeviceUtil;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.EncryptUtil;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.weight.UnderlineDecoration;

import java.security.SecureRandom;

public class OrderListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, MyOrderControl.View {
    private static final String TYPE_KEY = "TYPE_KEY";
    private RecyclerView mOrderList;
    private MyOrderAdapter mMyOrderAdapter;
    private int mPageNum = 1;
    private static final int PAGE_SIZE = 20;
    private MyOrderControl.Presenter mPresenter;
    private int mType;
    private DeviceInfo mDeviceInfo;
    /**
     * One generator shared by every instance and used only by randomStr.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static OrderListFragment newInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Passes token loss to the host, which must be a MyOrderActivity for the cast to succeed.
     */
    @Override
    public void tokenLose() {
        ((MyOrderActivity)getActivity()).tokenLose();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE_KEY);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void findViews(View v, Bundle savedInstanceState) {
        mOrderList = v.findViewById(R.id.rv_order_list);
        mOrderList.setHasFixedSize(true);
        mOrderList.setLayoutManager(new LinearLayoutManager(getContext()));

        mOrderList.addItemDecoration(new UnderlineDecoration(getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height)));
        // Device details are collected once per view creation; deviceInfo() returns null until
        // findViews has run.
        mDeviceInfo = new DeviceInfo();

        mDeviceInfo.setAppBuildVersion(678);
        mDeviceInfo.setAppVersion("1.1.0");
        mDeviceInfo.setCarrier(DeviceUtil.getCarrier());
        mDeviceInfo.setDeviceModel(DeviceUtil.getDeviceModel());
        mDeviceInfo.setLocale(DeviceUtil.getLocale());
        mDeviceInfo.setSystemName("ANDROID");
        mDeviceInfo.setSystemVersion(DeviceUtil.getSystemVersion());
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mPageNum = 1;
        if (mPresenter == null) {
            // The first resume creates the presenter, and onLoadMoreRequested relies on it
            // existing by then.
            mPresenter = setPresenter(MyOrderControl.Presenter.class);
        }
        mPresenter.execute(1);//加载
    }

    @Override
    public void load(final PagingData<OrderInfo> data) {
        // The first call builds and attaches the adapter; later calls only replace its rows.
        if (mMyOrderAdapter == null) {
            mMyOrderAdapter = new MyOrderAdapter(data.getList());
            mMyOrderAdapter.setOnItemChildClickListener((adapter, view, index) -> {
                // Only the operation button of an order with isPay equal to 0 opens the payment
                // screen. Orders are read from the adapter's current list.
                if (view.getId() == R.id.operation_tv && mMyOrderAdapter.getData().get(index).getIsPay() == 0) {
                    OrderInfo info = mMyOrderAdapter.getData().get(index);
                    // The order's agency name, product id, price and name become the payment
                    // screen's proName, proId, proPrice and proDesc extras.
                    ActivityJumper.startActivity(getActivity(), PayActivity.class,
                            BundleBuilder
                            .create()
                            .put("proName",info.getAgencyName())
                            .put("proId",info.getProductId())
                            .put("proPrice",info.getPrice())
                            .put("proDesc",info.getName())
                            .build(),false);
                }
            });

            mMyOrderAdapter.setOnLoadMoreListener(OrderListFragment.this, mOrderList);
            // A single page ends load more at once; otherwise load more is disabled only while the
            // first page does not fill the screen.
            if (data.getPages() == 1) {
                mMyOrderAdapter.loadMoreEnd();
            } else {
                mMyOrderAdapter.disableLoadMoreIfNotFullPage();
            }
            mMyOrderAdapter.setEmptyView(R.layout.view_empty_view);
            mMyOrderAdapter.setLoadMoreView(new LoadMoreView(R.layout.view_load_more_app_bg_color));
            mOrderList.setAdapter(mMyOrderAdapter);
        } else {
            mMyOrderAdapter.setNewData((data.getList()));
            // The fill check runs again after the data is replaced, since a refreshed list can be
            // shorter than the screen.
            mMyOrderAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    @Override
    public void loadMore(PagingData<OrderInfo> data) {
        if (mMyOrderAdapter != null) {
            // On the last page, for example mPageNum 4 of 4 pages, the rows are appended and
            // paging ends; below it the adapter only completes and waits for the next scroll.
            if (mPageNum >= data.getPages()) {//数据全部加载完毕
                mMyOrderAdapter.addData(data.getList());
                mMyOrderAdapter.loadMoreEnd();
            } else {//成功获取更多数据
                mMyOrderAdapter.addData(data.getList());
                mMyOrderAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void loadMoreFail() {
        // Restores the page number raised by onLoadMoreRequested, so a retry fetches the same
        // page.
        mPageNum--;
        mMyOrderAdapter.loadMoreFail();
    }

    @Override
    public int pageNum() {
        return mPageNum;
    }

    @Override
    public int pageSize() {
        return PAGE_SIZE;
    }
    @Override
    public int type() {
        return mType;
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before request 3, so pageNum() already returns the next page when it is read.
        mPageNum++;
        mPresenter.execute(3);//加载更多
    }
    @Override
    public void loadPay(PayRepInfo payRepInfo) {

    }
    @Override
    public DeviceInfo deviceInfo() {
        return mDeviceInfo;
    }
    @Override
    public String randomStr() {
        // Draws an integer from 0 to 9,999,999 and turns it into decimal text, which goes through
        // EncryptUtil.encrypt; each call gives a new value.
        return EncryptUtil.encrypt(String.valueOf(RANDOM.nextInt(10000000)));
    }
    @Override
    public int payType() {
        return 0;
    }
    @Override
    public int pid() {
        return 0;
    }
}
