/*
 * Shows a family member's outpatient records in a paged pull-to-refresh list. createLoadedView
 * builds the list around an initially empty adapter and wires pull-down so that it resets mPageNum
 * to 1 and calls initData. initData requests the current page using the logged-in user's id and
 * the family member's id. A successful page 1 replaces the adapter data, while later pages,
 * requested through the adapter's onLoadMore, are appended. Tapping an item opens the detail
 * activity with that record's JSON string.
 */
package com.ixbero.patient.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshBase;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.FamilyOutpatientDetailActivity;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.HealthOutpatientRecordHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolGetResidentHealthDataTwo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HealthOutpatientRecordFragment extends BasePagerFragment {

    private View mRealView;
    private PullToRefreshListView mRefreshView;
    /**
     * Next page to request, counting from 1. It is reset on pull-down and advanced only after a
     * successful response, so a failed request leaves the same page to be requested again.
     */
    private int mPageNum = 1;
    private ListView mListView;
    private MyListAdapter mAdapter;
    private UserInfo mUserInfo;
    /**
     * Intent extra key under which one record is passed to the detail activity, as the string form
     * of its JSON object.
     */
    public static final String LIST_ITEM = "list_item";
    /**
     * Given only to the adapter; the request itself carries the page number but no page size.
     */
    private static final int PAGESIZE = 15;
    private View mNullNotice;
    private UserInfo mFamilyInfo;

    public HealthOutpatientRecordFragment() {}

    /**
     * Both the family info and the logged-in user's info are read here because initData needs the
     * user id and the family id for every request.
     */
    public HealthOutpatientRecordFragment(String familyInfo) {
        mFamilyInfo = UserInfo.getInstance(mActivity, familyInfo);
        mUserInfo = UserManager.getUserInfo(mActivity);
    }

    @Override
    public String getPagerTitle() {
        return UtilsUi.getString(R.string.title_health_outpatient);
    }

    @Override
    protected void load() {
        //模拟网络获取,现在什么事都不做
        succesShow(LoadingPage.LoadResult.SUCCEED);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected View createLoadedView() {
        mRealView = UtilsUi.inflate(R.layout.pager_health_healthdata);

        mRefreshView = (PullToRefreshListView) mRealView
                .findViewById(R.id.pull_list);
        mNullNotice = mRealView.findViewById(R.id.null_notice);
        mListView = mRefreshView.getRefreshableView();

        mAdapter = new MyListAdapter(mActivity, mListView,
                new ArrayList<String>(), PAGESIZE);
        mListView.setAdapter(mAdapter);
        mRefreshView.setPullRefreshEnabled(true);
        // Pull-up loading stays off, so pages after the first arrive only through
        // MyListAdapter.onLoadMore.
        mRefreshView.setPullLoadEnabled(false);
        mRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Restarting from page 1 makes the success handler replace the list
                        // instead of appending to it.
                        mPageNum = 1;
                        initData();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
        mRefreshView.perfectPullRefresh();
        return mRealView;
    }

    private void initData() {
        ProtocolGetResidentHealthDataTwo recordPro = new ProtocolGetResidentHealthDataTwo(
                mActivity, mUserInfo.getUserId(),mFamilyInfo.getId(), String.valueOf(mPageNum));
        recordPro.postRequest(mRequestQueue,
                new BaseProtocol.ProtocolResultCallBack() {

                    @Override
                    public void onSuccess(XinResponse response) {
                        // Each element of the response's "list" array is turned into its JSON
                        // string, which is the item type the adapter and holder use. An empty
                        // array yields an empty list.
                        JSONArray jsonArray = UtilsJson.getJSONArray(
                                response.getContent(), "list");
                        List<String> datas = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            datas.add(UtilsJson.getJSONObject(jsonArray, i)
                                    .toString());
                        }
                        // For example, a pull-down fetches page 1 and replaces the items, showing
                        // the empty notice if none came back. mPageNum then becomes 2, so the next
                        // onLoadMore requests page 2 and loadData appends it.
                        if (mPageNum == 1) {
                            mAdapter.refreshData(datas);
                            UtilsUi.setVisibility(mNullNotice,
                                    datas.size() <= 0);
                        } else {
                            mAdapter.loadData(datas);
                        }
                        mPageNum++;
                    }

                    // Stamps the last-updated label with the current time and ends the pull-down
                    // animation, so the refresh indicator is closed even when the request fails.
                    @Override
                    public void onFinish() {
                        mRefreshView.setLastUpdatedLabel(UtilsDate
                                .getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                        mRefreshView.onPullDownRefreshComplete();
                    }

                    @Override
                    public void onFail(XinResponse response) {
                        // mPageNum is not advanced here, so a retry asks for the same page again.
                        mAdapter.loadError();
                    }
                });
    }

    /**
     * Adapter over record JSON strings that builds rows with HealthOutpatientRecordHolder. It
     * sends load-more requests back to initData, which uses the fragment's current mPageNum.
     */
    private class MyListAdapter extends DefaultAdapter<String> {

        public MyListAdapter(Activity activiy, AbsListView listView,
                             List<String> datas, int pageSize) {
            super(activiy, listView, datas, pageSize);
        }

        @Override
        protected BaseHolder<String> getHolder() {
            return new HealthOutpatientRecordHolder(mActivity);
        }

        @Override
        public void onLoadMore() {
            initData();
        }

        @Override
        public void onItemClickInner(int position) {
            Intent intent = new Intent(mActivity,
                    FamilyOutpatientDetailActivity.class);
            // The position indexes the adapter's own data list, so the string passed is exactly
            // the record shown in that row.
            intent.putExtra(LIST_ITEM, getData().get(position));
            JumpManager.doJumpForward(mActivity, intent);
        }
    }
}
