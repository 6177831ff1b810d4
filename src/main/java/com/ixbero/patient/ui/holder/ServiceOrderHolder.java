/*
 * Binds one service order row: a parent order summary plus up to two child sections, one for a
 * child whose type is "0" and one for type "1", each with a check button and a pay button.
 * initView inflates the layout once, wires every button to onClick and registers a message
 * listener. refreshView is called for each bind, resets state and fills the row from getData(),
 * storing the children in baseOrder and incrementOrder for later clicks. Toggling the child area
 * fires ORDER_CHILD_GONE so other rows can collapse theirs. Checking a package posts a detail
 * request and shows the parsed services in a list dialog, while each pay button opens a fixed
 * notice dialog.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.msg.MsgCenter;
import com.ixbero.patient.base.msg.MsgConstant;
import com.ixbero.patient.base.msg.MsgListener;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsListView;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.XinAlertDialog;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.ixbero.patient.base.view.XinProgressDialog;
import com.ixbero.patient.ui.bean.OrderInfo;
import com.ixbero.patient.ui.bean.PayItemInfo;
import com.ixbero.patient.ui.bean.ServiceInfo;
import com.ixbero.patient.ui.manager.PayManager;
import com.ixbero.patient.ui.protocol.ProtocolDetailOrderB;
import com.ixbero.patient.volley.multipart.MultiPartStack;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderHolder extends BaseHolder<OrderInfo>
        implements View.OnClickListener {
    /**
     * Values of OrderInfo.type that send a child to the first or second section; refreshView uses
     * them for both button styling and the section texts.
     */
    private static final String BASEORDER = "0";
    private static final String INCREMENTORDER = "1";
    // 订单总的控件
    private View mRealView;
    private View mChildContent;
    private TextView mOrderId;// 订单编号
    private TextView mOrderDate;// 订单日期
    private TextView mOrderPatient;// 患者姓名
    private TextView mDoctorName;// 接诊医生
    private TextView mOrderState;// 支付状态
    private TextView mOrderMoney;// 支付金额
    private TextView mBtnCheckChild;// 查看追加订单
    private TextView mBtnPayAll;// 立即支付
    // 基础服务包订单
    private View mChildOne;// 基础服务包订单content
    private TextView mOrderIdOne;// 订单编号
    private TextView mOrderStateOne;// 支付状态
    private TextView mOrderMoneyOne;// 支付金额
    private TextView mBtnCheckOne;// 查看服务
    private TextView mBtnPayOne;
    // 追加服务包订单
    private View mChildTwo;
    private TextView mOrderIdTwo;
    private TextView mOrderStateTwo;
    private TextView mOrderMoneyTwo;
    private TextView mBtnCheckTwo;// 查看服务
    private TextView mBtnPayTwo;
    // 订单数据对象
    private OrderInfo baseOrder;
    private OrderInfo incrementOrder;
    /**
     * Set to true by the row whose check_child was tapped, just before it fires ORDER_CHILD_GONE.
     * If that message reaches the row's own listener, the listener leaves the section as toggled
     * and clears the flag, while rows whose flag is false hide theirs.
     */
    private boolean isNowItem = false;
    /**
     * Created together with the holder from mActivity and reused for every detail request made
     * from this row.
     */
    protected XinProgressDialog mProgressDialog = new XinProgressDialog(mActivity);
    /**
     * Choice items for the pay choice dialog; MyPayAdapter flips their isChecked flags and the
     * dialog button reads them back.
     */
    private List<PayItemInfo> mPayList;

    public ServiceOrderHolder(Activity activiy) {
        super(activiy);
    }

    /**
     * Runs when the row view is first created, so the lookups and listener wiring below happen
     * once per view, not once per bind; refreshView must undo anything it changes for one order.
     */
    @Override
    protected View initView() {
        mRealView = UtilsUi.inflate(R.layout.item_service_order);
        mChildContent = mRealView.findViewById(R.id.child_content);
        mChildOne = mRealView.findViewById(R.id.content_child_one);
        mChildTwo = mRealView.findViewById(R.id.content_child_two);

        mOrderId = (TextView) mRealView.findViewById(R.id.order_id);
        mOrderDate = (TextView) mRealView.findViewById(R.id.order_date);
        mOrderPatient = (TextView) mRealView.findViewById(R.id.order_patient);
        mDoctorName = (TextView) mRealView.findViewById(R.id.doctor_name);
        mOrderState = (TextView) mRealView.findViewById(R.id.order_state);
        mOrderMoney = (TextView) mRealView.findViewById(R.id.order_money);
        mBtnCheckChild = (TextView) mRealView.findViewById(R.id.check_child);
        mBtnCheckChild.setOnClickListener(this);
        mBtnPayAll = (TextView) mRealView.findViewById(R.id.btn_pay_all);
        mBtnPayAll.setOnClickListener(this);

        mOrderIdOne = (TextView) mRealView.findViewById(R.id.order_id_one);
        mOrderStateOne = (TextView) mRealView.findViewById(R.id.order_state_one);
        mOrderMoneyOne = (TextView) mRealView.findViewById(R.id.order_money_one);
        mBtnCheckOne = (TextView) mRealView.findViewById(R.id.check_service_one);
        mBtnCheckOne.setOnClickListener(this);
        mBtnPayOne = (TextView) mRealView.findViewById(R.id.btn_pay_one);
        mBtnPayOne.setOnClickListener(this);

        mOrderIdTwo = (TextView) mRealView.findViewById(R.id.order_id_two);
        mOrderStateTwo = (TextView) mRealView.findViewById(R.id.order_state_two);
        mOrderMoneyTwo = (TextView) mRealView.findViewById(R.id.order_money_two);
        mBtnCheckTwo = (TextView) mRealView.findViewById(R.id.check_service_two);
        mBtnCheckTwo.setOnClickListener(this);
        mBtnPayTwo = (TextView) mRealView.findViewById(R.id.btn_pay_two);
        mBtnPayTwo.setOnClickListener(this);
        // 初始化子项不显示
        mChildOne.setVisibility(View.GONE);
        mChildTwo.setVisibility(View.GONE);
        // 其他操作注册消息
        registListener();

        return mRealView;
    }

    @Override
    public void refreshView(int position) {
        // 清空子项数据
        incrementOrder = null;
        baseOrder = null;
        // 初始化子项不显示
        mChildContent.setVisibility(View.GONE);
        mChildOne.setVisibility(View.GONE);
        mChildTwo.setVisibility(View.GONE);
        // A recycled row may come from a paid order, whose pay buttons were made unclickable.
        mBtnPayAll.setClickable(true);
        mBtnPayOne.setClickable(true);
        mBtnPayTwo.setClickable(true);
        OrderInfo orderInfo = getData();
        // childOrder must be non-null; an empty list skips both loops and leaves both child
        // sections hidden.
        int childNum = orderInfo.childOrder.size();
        // 设置按钮背景颜色
        if ("0".equals(orderInfo.payState)) {
            mBtnPayAll.setBackgroundResource(R.drawable.bg_btn_red);
            mBtnPayAll.setText(R.string.btn_order_pay);
        } else if ("2".equals(orderInfo.payState)) {
            mBtnPayAll.setBackgroundResource(R.drawable.bg_btn_red);
        } else {
            mBtnPayAll.setBackgroundResource(R.drawable.bg_btn_gray);
            mBtnPayAll.setClickable(false);
        }
        // Pay buttons are styled by type, matching the section they sit in and the child onClick
        // pays.
        for (int i = 0; i < childNum; i++) {
            OrderInfo childOrderInfo = orderInfo.childOrder.get(i);
            // A child with payState "0" gets a red button; any other state grays and disables its
            // section's button. With two children of the same type, the later one decides the
            // final style.
            if (BASEORDER.equals(childOrderInfo.type)) {
                if ("0".equals(childOrderInfo.payState)) {
                    mBtnPayOne.setBackgroundResource(R.drawable.bg_btn_red);
                } else {
                    mBtnPayOne.setBackgroundResource(R.drawable.bg_btn_gray);
                    mBtnPayOne.setClickable(false);
                }

            }
            if (INCREMENTORDER.equals(childOrderInfo.type)) {
                if ("0".equals(childOrderInfo.payState)) {
                    mBtnPayTwo.setBackgroundResource(R.drawable.bg_btn_red);
                } else {
                    mBtnPayTwo.setBackgroundResource(R.drawable.bg_btn_gray);
                    mBtnPayTwo.setClickable(false);
                }
            }
        }
        // 设置订单主体数据
        mOrderId.setText(mActivity.getString(R.string.order_name, orderInfo.orderId));
        mOrderDate.setText(mActivity.getString(R.string.order_date, orderInfo.orderDate));
        mOrderPatient.setText(mActivity.getString(R.string.order_patient_name, orderInfo.patientName));
        mDoctorName.setText(mActivity.getString(R.string.order_doctor, orderInfo.doctorName));
        // OrderInfo.getConvertString turns the payState code into display text before it is
        // formatted into the order_state string.
        mOrderState.setText(mActivity.getString(R.string.order_state, OrderInfo.getConvertString(orderInfo.payState)));
        // The formatted string passes through Html.fromHtml, so markup in the order_total_money
        // resource is rendered rather than shown as text.
        mOrderMoney.setText(Html.fromHtml(mActivity.getString(R.string.order_total_money, orderInfo.orderMoney)));
        // Second pass over the same list records each child and fills its section; if two children
        // share a type, the last one wins both the field and the texts shown.
        for (OrderInfo childOrder : orderInfo.childOrder) {
            if (BASEORDER.equals(childOrder.type)) {
                baseOrder = childOrder;
                mChildOne.setVisibility(View.VISIBLE);
                mOrderIdOne.setText(mActivity.getString(R.string.order_name, childOrder.orderId));
                mOrderStateOne.setText(
                        mActivity.getString(R.string.order_state, OrderInfo.getConvertString(childOrder.payState)));
                mOrderMoneyOne
                        .setText(Html.fromHtml(mActivity.getString(R.string.order_money, childOrder.orderMoney)));
            }
            if (INCREMENTORDER.equals(childOrder.type)) {
                incrementOrder = childOrder;
                mChildTwo.setVisibility(View.VISIBLE);
                mOrderIdTwo.setText(mActivity.getString(R.string.order_name, childOrder.orderId));
                mOrderStateTwo.setText(
                        mActivity.getString(R.string.order_state, OrderInfo.getConvertString(childOrder.payState)));
                mOrderMoneyTwo
                        .setText(Html.fromHtml(mActivity.getString(R.string.order_money, childOrder.orderMoney)));
            }

        }

    }

    /**
     * 发送网络请求进行服务包内容查看
     *
     * @param childOrderInfo
     */
    private void showServiceList(OrderInfo childOrderInfo) {
        // The progress dialog goes up before the request and is hidden in onFinish.
        showProgressDialog();
        ProtocolDetailOrderB protocolOrderB =
                new ProtocolDetailOrderB(mActivity, childOrderInfo.childId);
        // A fresh Volley queue with a MultiPartStack is built for each request and stopped in
        // onFinish, so its threads do not outlive this single call.
        final RequestQueue requestQueue = Volley.newRequestQueue(mActivity, new MultiPartStack());
        protocolOrderB.postRequest(
                requestQueue,
                new BaseProtocol.ProtocolResultCallBack() {
                    @Override
                    public void onSuccess(XinResponse response) {
                        // The response content is expected to hold an orderDetails array; fillData
                        // turns it into the service detail dialog.
                        fillData(response.getContent());
                    }

                    @Override
                    public void onFail(XinResponse response) {
                    }

                    @Override
                    public void onFinish() {
                        // Hides the progress dialog and stops the queue that was created for this
                        // request.
                        hidnProgressDialog();
                        requestQueue.stop();
                    }
                });
    }

    /**
     * 解析服务订单详情网络数据
     */
    protected void fillData(JSONObject obj) {
        // Each element of orderDetails becomes one ServiceInfo, in array order; an empty array
        // still opens the dialog, with no rows.
        JSONArray detailsJson = UtilsJson.getJSONArray(obj, "orderDetails");
        int iLength = detailsJson.length();
        ArrayList<ServiceInfo> list = new ArrayList<ServiceInfo>();
        for (int m = 0; m < iLength; m++) {
            list.add(new ServiceInfo(UtilsJson.getJSONObject(detailsJson, m)));
        }
        showServiceDetailDialog(list);
    }

    /**
     * 显示支付dialog
     *
     * @param orderInfo
     */
    private void showPayDialog(OrderInfo orderInfo) {
        // Builds a one-button alert titled as the payment method, saying that only offline payment
        // is supported for now; touching outside it closes it.
        XinAlertDialog mSuccessDialog = new XinAlertDialog(mActivity, 1);
        mSuccessDialog.setTitle("支付方式");
        mSuccessDialog.setMsg("暂仅支持线下支付");
        mSuccessDialog.setCanceledOnTouchOutside(true);
        mSuccessDialog.show();

    }

    /**
     * 显示支付方式dialog
     *
     * @param orderInfo
     */
    private void showPayChoiceDialog(final OrderInfo orderInfo) {
        View mLayout = UtilsUi.inflate(R.layout.item_payselect_layout);
        TextView mTitleText = (TextView) mLayout.findViewById(R.id.dialog_title);
        ListView mListView = (ListView) mLayout.findViewById(R.id.dialog_list);
        mPayList = PayManager.initChoicePayList();
        // 设置列表适配器
        MyPayAdapter mAdapter = new MyPayAdapter(mActivity, mListView, mPayList);
        mListView.setAdapter(mAdapter);

        mTitleText.setText(R.string.title_order_pay);
        UtilsListView.setListViewMaxHeight(mListView, 5);
        XinAlertDialog mSuccessDialog = new XinAlertDialog(mActivity, 1);
        mSuccessDialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {

            @Override
            public void onClick(Dialog dialog, XinEmptyDialog.BtnView btnView) {
                // 遍历list，找到选择项对象
                boolean hasChecked = false;
                for (PayItemInfo itemInfo : mPayList) {
                    if (itemInfo.isChecked) {
                        PayManager.doPay(mActivity, itemInfo, orderInfo);
                        dialog.dismiss();
                        hasChecked = true;
                        break;
                    }
                }
                // 未选择支付方式时提示
                if (!hasChecked) {
                    XinToast.show(mActivity, R.string.notice_pay_choice);
                }
            }
        });
        mSuccessDialog.setView(mLayout);
        mSuccessDialog.setCanceledOnTouchOutside(true);
        mSuccessDialog.show();

    }

    /**
     * 显示订单详情dialog
     */
    private void showServiceDetailDialog(ArrayList<ServiceInfo> list) {
        // Each call builds a new layout, adapter and dialog around the given list, with rows drawn
        // by ServiceListHolder through MyListAdapter.
        View mLayout = UtilsUi.inflate(R.layout.wgt_list_dialog_layout);
        TextView mTitleText = (TextView) mLayout.findViewById(R.id.dialog_title);
        ListView mListView = (ListView) mLayout.findViewById(R.id.dialog_list);
        // 设置列表适配器
        MyListAdapter mAdapter = new MyListAdapter(mActivity, mListView, list);
        mListView.setAdapter(mAdapter);

        mTitleText.setText(R.string.service_detail);
        // UtilsListView limits how tall the list can grow, so a long service list stays inside the
        // dialog.
        UtilsListView.setListViewMaxHeight(mListView, 5);
        XinAlertDialog mSuccessDialog = new XinAlertDialog(mActivity, 0);
        mSuccessDialog.setView(mLayout);
        mSuccessDialog.setCanceledOnTouchOutside(true);
        mSuccessDialog.show();

    }

    /**
     * 注册消息
     */
    private void registListener() {

        // Each holder adds its own listener, so one fire reaches every live row. Each row whose
        // isNowItem is false hides its child area, which leaves the tapped row's toggle as the
        // only open section, as far as MsgCenter delivers to all listeners.
        MsgCenter.addListener(MsgConstant.ORDER_CHILD_GONE, new MsgListener() {

            @Override
            public void onMsg(Object sender, MsgConstant msg, Object... args) {
                if (!isNowItem) {
                    mChildContent.setVisibility(View.GONE);
                }
                isNowItem = false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_child:
                // Toggles between GONE and VISIBLE, so a second tap on the same row collapses it
                // again.
                int visible = mChildContent.getVisibility();
                mChildContent.setVisibility(visible == View.GONE ? View.VISIBLE : View.GONE);
                // The flag must be set before fire, or this row's own listener would hide the
                // section it just opened.
                isNowItem = true;
                MsgCenter.fire(MsgConstant.ORDER_CHILD_GONE);
                break;
            case R.id.btn_pay_all:
                // The whole-order button passes the bound parent order; the child buttons below
                // pass the child stored by refreshView for their section.
                showPayDialog(getData());
                break;
            case R.id.check_service_one:
                showServiceList(baseOrder);
                break;
            case R.id.btn_pay_one:
                showPayDialog(baseOrder);
                break;
            case R.id.check_service_two:
                showServiceList(incrementOrder);
                break;
            case R.id.btn_pay_two:
                showPayDialog(incrementOrder);
                break;
            default:
                break;
        }

    }

    /**
     * 等待进度框
     */

    public void showProgressDialog() {
        // Shows the dialog only if it exists and is not yet up, so a repeated call does nothing.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

    }

    public void hidnProgressDialog() {
        // Dismisses the dialog only while it is showing, so a call when it is already hidden does
        // nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * Adapter for the service detail dialog: hasMore returns false to tell DefaultAdapter there is
     * nothing more to load, and item taps do nothing.
     */
    private class MyListAdapter extends DefaultAdapter<ServiceInfo> {

        public MyListAdapter(Activity activiy, AbsListView absListView, List<ServiceInfo> datas) {
            super(activiy, absListView, datas);
        }

        @Override
        protected BaseHolder<ServiceInfo> getHolder() {
            return new ServiceListHolder(mActivity);
        }

        @Override
        public boolean hasMore() {
            return false;
        }

        @Override
        public void onItemClickInner(int position) {

        }
    }

    /**
     * 支付方式列表
     */
    private class MyPayAdapter extends DefaultAdapter<PayItemInfo> {

        public MyPayAdapter(Activity activiy, AbsListView absListView, List<PayItemInfo> datas) {
            super(activiy, absListView, datas);
        }

        @Override
        protected BaseHolder<PayItemInfo> getHolder() {
            return new PaySelectHolder(mActivity);
        }

        @Override
        public boolean hasMore() {
            return false;
        }

        /**
         * Clears every isChecked flag in mPayList, then checks the tapped item in this adapter's
         * data. Exactly one item ends up checked when both refer to the same list, which holds
         * when the adapter is built from mPayList.
         */
        @Override
        public void onItemClickInner(int position) {
            for (int i = 0; i < mPayList.size(); i++) {
                mPayList.get(i).isChecked = false;
            }
            getData().get(position).isChecked = true;
            notifyDataSetChanged();
        }
    }
}
