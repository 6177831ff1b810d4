/*
 * Lists the doctors for the signed-in user, or for a family member whose JSON is passed in, and
 * lets the user search them by name and open a doctor's detail. The server's raw list is cached in
 * shared preferences under "tag_local_doctorlist" plus the user id. loadData shows that cache at
 * once and then calls refreshData, which fetches a fresh list, shows it when it differs, and
 * overwrites the cache. The search box filters only the cached copy, never the server. A
 * HEALTH_DOCTOR_DATA message triggers a fresh fetch, and the listener is removed in onDestroy.
 * showSearchView, isFilter, getAdapter and the protected methods are the points a subclass can
 * change.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.msg.MsgCenter;
import com.ixbero.patient.base.msg.MsgConstant;
import com.ixbero.patient.base.msg.MsgListener;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshBase;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.ContractChangeHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolDoctorList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换家庭医生
 * 
 */
public class ContractChangeActivity extends XinStatsBaseActivity {

    protected PullToRefreshListView mDoctorList;
    protected DefaultAdapter<DoctorInfo> mAdapter;
    public ListView mListView;
    protected UserInfo mUserInfo;
    private View mHeaderView;
    private EditText mSearchInfo;
    private View mNullNotice;
    private MsgListener mMsgListener;
    protected String mFamilyInfo;
    protected String mLocalList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_contract_change);
        mUserInfo = UserManager.getUserInfo(mContext);
        Intent intent = getIntent();
        if (intent != null) {
            mFamilyInfo = intent.getStringExtra("familiy_info");
            // A passed family JSON replaces the current user for this screen. Otherwise the
            // current user is serialized, so later screens always get a family JSON while an
            // intent is present.
            if (!TextUtils.isEmpty(mFamilyInfo)) {
                mUserInfo = UserInfo.getInstance(mContext, mFamilyInfo);
            } else {
                mFamilyInfo = mUserInfo.toJSON().toString();
            }
        }
        XinStatsBaseActivityManager.addTempActivity(mActivity);
        initTitle();
        initView();
        initData();
        registMessageBroadCast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the detail screen closes, so the
        // list is reloaded each time.
        loadData();
    }

    private void initView() {
        mDoctorList = (PullToRefreshListView) findViewById(R.id.dcotor_list);
        mNullNotice = findViewById(R.id.null_notice);

        mHeaderView = UtilsUi.inflate(R.layout.item_doctorlist_header);
        mListView = mDoctorList.getRefreshableView();
        // The header holding the search box is added only once and only when showSearchView allows
        // it.
        if (mListView.getHeaderViewsCount() == 0) {
            if (showSearchView()) {
                mListView.addHeaderView(mHeaderView);
            }
        }

        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);

        // The search field is looked up in the header even when the header was not added, so the
        // listener below is still attached.
        mSearchInfo = (EditText) mHeaderView.findViewById(R.id.search_info);
        mSearchInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String info = s.toString();
                // Each edit filters the list again, so results follow every keystroke.
                filterList(info);
            }
        });
    }

    private void filterList(String info) {
        // Reads the cache, not the adapter, so each search starts from the last saved server list.
        // An empty query matches every name, because contains("") is true, which restores the full
        // list.
        mLocalList = UtilsSharedPreference.getStringValue(mActivity, "tag_local_doctorlist" + mUserInfo.getId());
        List<DoctorInfo> localList = getListInfo(mLocalList);
        // nothing cached yet, or the cached list could not be parsed
        if (localList == null) {
            return;
        }
        List<DoctorInfo> nowList = new ArrayList<DoctorInfo>();
        for (DoctorInfo doctorInfo : localList) {
            // The match is a case-sensitive substring test on the name only: "Li" matches "Li
            // Ming" but not "li".
            if (doctorInfo.getName().contains(info)) {
                nowList.add(doctorInfo);
            }
        }
        // Search results replace the adapter contents without touching the cache.
        mAdapter.refreshData(nowList);
    }

    /**
     * 加载数据
     */
    private void initData() {
        mDoctorList.setPullRefreshEnabled(true);
        mDoctorList.setPullLoadEnabled(false);
        mDoctorList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        loadData();
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        mLocalList = UtilsSharedPreference.getStringValue(mActivity, "tag_local_doctorlist" + mUserInfo.getId());
        // The cache is shown only when the parsed object is non-empty and its "result" array has
        // at least one entry. Otherwise a progress dialog covers the wait for the server.
        JSONObject localJson = UtilsJson.getJSONObject(mLocalList);
        JSONArray localArray = UtilsJson.getJSONArray(localJson, "result");
        if (!UtilsJson.isEmpty(localJson) && localArray.length() > 0) {
            mAdapter.refreshData(getListInfo(mLocalList));
        } else {
            showProgressDialog();
        }
        // The server is asked every time, even when the cache was shown, so stale cached data gets
        // replaced.
        refreshData();
    }

    /**
     * 刷新数据
     */
    protected void refreshData() {
        ProtocolDoctorList doctorListPro = new ProtocolDoctorList(mActivity, mUserInfo.getId(), mUserInfo.getResponcommId());
        doctorListPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

            @Override
            public void onSuccess(XinResponse success) {
                // The whole response body is kept as a string so it can be compared with and
                // stored as the cache.
                String doctorList = success.getContent().toString();
                // The list is replaced only when the response differs from the last cache read and
                // the search box is empty, so a typed filter is not overwritten by a refresh.
                if (!doctorList.equals(mLocalList) && TextUtils.isEmpty(mSearchInfo.getText().toString().trim())) {
                    mAdapter.refreshData(getListInfo(doctorList));
                }
                // The cache is written on every success, even when the list was not redrawn.
                UtilsSharedPreference.setStringValue(mActivity, "tag_local_doctorlist" + mUserInfo.getId(), doctorList);
            }

            @Override
            public void onFail(XinResponse fail) {

            }

            @Override
            public void onFinish() {
                hidnProgressDialog();
                // The label is updated and the pull indicator is reset on both success and
                // failure.
                mDoctorList.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                mDoctorList.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * Parses a response string into doctors and, as a side effect, updates the empty-list notice
     * and, when isFilter is true, the user's sign value.
     */
    protected List<DoctorInfo> getListInfo(String json) {
        List<DoctorInfo> mDatas = null;
        try {
            JSONObject doctorList = new JSONObject(json);
            JSONArray jsonArray = UtilsJson.getJSONArray(doctorList, "result");
            mDatas = new ArrayList<DoctorInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject doctorJson = UtilsJson.getJSONObject(jsonArray, i);
                DoctorInfo doctorInfo = new DoctorInfo(doctorJson.toString());
                // With filtering on, entries whose uid is "0" are dropped. For example, three
                // results where one has uid "0" give a list of two.
                if (isFilter()) {
                    if (!"0".equals(doctorInfo.getUid()))
                        mDatas.add(doctorInfo);
                } else {
                    mDatas.add(doctorInfo);
                }
            }
            if (isFilter()) {
                // The notice is shown exactly when filtering left no doctors. Without filtering it
                // is always hidden.
                UtilsUi.setVisibility(mNullNotice, mDatas.size() <= 0 ? true : false);

            } else {
                mNullNotice.setVisibility(View.GONE);
            }
            if (isFilter()) {
                if (mDatas.size() > 0) {
                    // Only the first kept doctor decides: category "1" sets the user's sign to
                    // "0", and any other category sets it to "1". An empty list leaves the sign
                    // unchanged.
                    if ("1".equals(mDatas.get(0).getCategory())) {
                        mUserInfo.setSign("0");
                    } else {
                        mUserInfo.setSign("1");
                    }
                }
            }
            return mDatas;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only on a JSONException; callers such as filterList treat null as nothing to
        // show.
        return null;
    }

    /**
     * Returning false would leave the search header off the list.
     */
    public boolean showSearchView() {
        return true;
    }

    /**
     * Controls the uid "0" removal, the empty-list notice and the sign update in getListInfo.
     */
    public boolean isFilter() {
        return true;
    }

    public DefaultAdapter<DoctorInfo> getAdapter() {
        List<DoctorInfo> mDatas = new ArrayList<DoctorInfo>();
        // Starts empty; loadData or refreshData fills it.
        return new MyAdapter(mActivity, mListView, mDatas);
    }

    /**
     * Each row's holder receives the same mUserInfo, and paging is disabled because the whole list
     * comes in one response.
     */
    protected class MyAdapter extends DefaultAdapter<DoctorInfo> {
        public MyAdapter(Activity activiy, AbsListView listView, List<DoctorInfo> datas) {
            super(activiy, listView, datas);
        }

        @Override
        protected BaseHolder<DoctorInfo> getHolder() {
            return new ContractChangeHolder(ContractChangeActivity.this.mActivity, mUserInfo);
        }

        @Override
        public boolean hasMore() {
            return false;
        }

        @Override
        public void onItemClickInner(int position) {
            Intent deatilIntent = new Intent(ContractChangeActivity.this.mActivity, DoctorDetailInfoActivity.class);
            // Passes the tapped doctor together with the family JSON under the same keys the
            // protocol screens read.
            deatilIntent.putExtra("parcelable_value", mDatas.get(position));
            deatilIntent.putExtra("familiy_info", mFamilyInfo);
            JumpManager.doJumpForward(ContractChangeActivity.this.mActivity, deatilIntent);
        }
    }

    protected void initTitle() {
        TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.title_contract_change));
        mTitleBar.setLeftText(R.string.back);
        mTitleBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });
    }

    /**
     * 注册广播
     */
    private void registMessageBroadCast() {
        mMsgListener = new MsgListener() {

            @Override
            public void onMsg(Object sender, MsgConstant msg, Object... args) {
                // The message arguments are ignored; any such message just triggers a server
                // refresh.
                refreshData();
            }
        };
        MsgCenter.addListener(MsgConstant.HEALTH_DOCTOR_DATA, mMsgListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMsgListener != null) {
            // Without this removal, MsgCenter would keep calling refreshData on a destroyed
            // activity.
            MsgCenter.remove(MsgConstant.HEALTH_DOCTOR_DATA, mMsgListener);
        }
    }

}
