/*
 * A two-tab list of signing orders, each tab being a fragment taken from FragmentFactory by index.
 * A message listener waits for the end of a payment. The Alipay result code in args[1] decides
 * whether to open PaySuccessActivity, with request 1001, or to show an error dialog. When a
 * started activity returns RESULT_OK, every tab reloads its data. The listener is registered in
 * onCreate and removed in onDestroy.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.paylib.alipay.AlipayHelper;
import com.ixbero.patient.R;
import com.ixbero.patient.base.msg.MsgCenter;
import com.ixbero.patient.base.msg.MsgConstant;
import com.ixbero.patient.base.msg.MsgListener;
import com.ixbero.patient.base.stats.XinStatsBaseFragmentActivity;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.uibase.BasePagerFragmentAdapter;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.Indicator.TabPageIndicator;
import com.ixbero.patient.base.view.InterceptHorizontalViewPager;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.manager.JumpManager;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderActivity extends XinStatsBaseFragmentActivity {

    private final int MAX_COUNT = 2; // 标签页的个数
    private InterceptHorizontalViewPager mViewPager;
    private TabPageIndicator indicator;

    public List<Fragment> fragments = new ArrayList<>();
    private MsgListener mPayListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_service_order);
        initTitle();
        initView();
        registListener();
    }

    private void initView() {
        mViewPager = (InterceptHorizontalViewPager) findViewById(R.id.pager);
        List<BasePagerFragment> mFragments = new ArrayList<BasePagerFragment>();
        // The factory's order fragments are cleared before they are requested, so this screen's
        // tabs are created fresh.
        FragmentFactory.clearServiceOrderFragment();
        for (int index = 0; index < MAX_COUNT; index++) {
            mFragments.add(FragmentFactory.createServiceOrderFragment(index));

        }

        // A limit of MAX_COUNT keeps both tab fragments alive while switching between them.
        mViewPager.setOffscreenPageLimit(MAX_COUNT);
        BasePagerFragmentAdapter mAdapter = new BasePagerFragmentAdapter(
                getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        indicator.setOnPageChangeListener(new TabChangeListener());
        // Unlike the pattern of showing only the first tab, both tabs are shown after the 100 ms
        // delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int index = 0; index < MAX_COUNT; index++) {
                    FragmentFactory.createServiceOrderFragment(index).show();
                }

            }
        }, 100);

    }

    private void registListener() {

        mPayListener = new MsgListener() {

            @Override
            public void onMsg(Object sender, MsgConstant msg, Object... args) {
                // "9000" 表示支付宝支付成功
                if ("9000".equals(args[1].toString())) {
                    JumpManager.doJumpForwardWithResult(
                            mActivity,
                            new Intent(mActivity, PaySuccessActivity.class),
                            1001);
                } else {
                    // Any other code is turned into readable text by AlipayHelper and shown in a
                    // notice dialog.
                    UtilsUi.showNoticeDialog(mActivity,
                            AlipayHelper.getErrorInfo(args[1].toString()));
                }
            }
        };
        MsgCenter.addListener(MsgConstant.ORDER_PAY_FINISH, mPayListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from PaySuccessActivity, or from any other activity this screen starts,
        // refreshes both tabs so the order states stay current.
        if (RESULT_OK == resultCode) {
            for (int index = 0; index < MAX_COUNT; index++) {
                FragmentFactory.createServiceOrderFragment(index).refreshData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed so that a later payment message does not reach a destroyed
        // activity.
        MsgCenter.remove(MsgConstant.ORDER_PAY_FINISH, mPayListener);
    }

    private void initTitle() {
        TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);

        mTitleBar.setTitle("签约订单");

        mTitleBar.setLeftText(R.string.back);
        mTitleBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });

    }

    private class TabChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int index, float offset, int offsetPx) {

        }

        @Override
        public void onPageSelected(int position) {

            // Switching tabs shows the selected fragment again, looked up through the factory by
            // position.
            BasePagerFragment pagerFragment = FragmentFactory
                    .createServiceOrderFragment(position);
            pagerFragment.show();

        }

    }

}
