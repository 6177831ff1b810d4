/*
 * Lets the user pick a community on UnitHospitalSelectActivity, then lists that community's
 * doctors page by page. Nothing loads at start. onActivityResult stores the chosen community,
 * clears the list and calls searchDoctorList, which the adapter's onLoadMore also calls for
 * further pages. These calls share mPageNum and mCommInfo, and tapping a row opens
 * DoctorDetailInfoActivity for that doctor.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.CommunityInfo;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.holder.DoctorSearchHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.protocol.ProtocolSearchDoctor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorSearchActivity extends XinStatsBaseActivity implements View.OnClickListener {

    private final static int PAGESIZE = 20;

    /**
     * Request code that ties the community picker's result to onActivityResult.
     */
    private static final int REQUEST_CODE = 1001;

    private TitleBarView mTitleBar;
    private TextView mSearchInfo;
    private ListView mDoctorList;
    private MyAdapter mAdapter;

    /**
     * Next page to ask for; reset to 1 when a community is chosen and raised after each accepted
     * reply.
     */
    private int mPageNum = 1;

    /**
     * Community whose doctors are listed; null until the first pick.
     */
    private CommunityInfo mCommInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_doctorsearch);
        initTitle();
        initView();
    }

    private void initView() {
        mSearchInfo = (TextView) findViewById(R.id.search_doctor);
        mDoctorList = (ListView) findViewById(R.id.search_list);
        mAdapter = new MyAdapter(mActivity, mDoctorList, new ArrayList<DoctorInfo>(), PAGESIZE);
        mDoctorList.setAdapter(mAdapter);
        mSearchInfo.setOnClickListener(this);
    }

    private void initTitle() {
        mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBar.setLeftText(R.string.back);
        mTitleBar.setTitle("搜索医生");
        mTitleBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the picker started here counts, and a cancel keeps the
        // current list.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            mCommInfo = data.getParcelableExtra("tag_result");
            mSearchInfo.setText(mCommInfo.getName());
            // The page is reset and the adapter emptied and refreshed before the request, so the
            // first page's reply is appended to an empty list and loadData alone serves both the
            // first and later pages.
            mPageNum = 1;
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            showProgressDialog();
            searchDoctorList();
        }
    }

    private void searchDoctorList() {
        // Captured so a reply can be matched to the community it was asked for.
        final CommunityInfo commInfo = mCommInfo;
        ProtocolSearchDoctor searchPro = new ProtocolSearchDoctor(mActivity, String.valueOf(mPageNum), mCommInfo.getId());

        searchPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

            @Override
            public void onSuccess(XinResponse response) {
                // A reply for a community that is no longer selected is dropped.
                if (commInfo != mCommInfo) {
                    return;
                }
                // Raised before parsing, so after page 1's reply the next load-more asks for page
                // 2.
                mPageNum = mPageNum + 1;

                List<DoctorInfo> loadList = new ArrayList<DoctorInfo>();

                // Each result element becomes a DoctorInfo built from its JSON text, and the whole
                // page is appended.
                JSONArray jsonArray = UtilsJson.getJSONArray(response.getContent(), "result");

                for (int doctorCount = 0; doctorCount < jsonArray.length(); doctorCount++) {
                    JSONObject doctorJson = UtilsJson.getJSONObject(jsonArray, doctorCount);
                    DoctorInfo doctorInfo = new DoctorInfo(doctorJson.toString());
                    loadList.add(doctorInfo);
                }

                mAdapter.loadData(loadList);
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog shown in onActivityResult.
                hidnProgressDialog();
            }

            @Override
            public void onFail(XinResponse response) {
                // Reports the failure to the adapter; mPageNum is not raised, so the same page is
                // asked for next time.
                mAdapter.loadError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        // Opens the picker for a result, and the choice comes back through onActivityResult.
        case R.id.search_doctor:
            intent = new Intent(mActivity, UnitHospitalSelectActivity.class);
            JumpManager.doJumpForwardWithResult(mActivity, intent, REQUEST_CODE);
            break;
        default:
            break;
        }
    }

    protected class MyAdapter extends DefaultAdapter<DoctorInfo> {

        public MyAdapter(Activity activiy, AbsListView listView, List<DoctorInfo> datas, int pageSize) {
            super(activiy, listView, datas, pageSize);
        }

        @Override
        protected BaseHolder<DoctorInfo> getHolder() {
            return new DoctorSearchHolder(mActivity);
        }

        /**
         * Opens the detail screen for the tapped doctor without a familiy_info extra, so that
         * screen falls back to the logged-in user; DoctorDetailInfoActivity does not read the
         * jump_type extra.
         */
        @Override
        public void onItemClickInner(int position) {
            Intent deatilIntent = new Intent(mActivity, DoctorDetailInfoActivity.class);
            deatilIntent.putExtra("parcelable_value", mDatas.get(position));
            deatilIntent.putExtra("jump_type", "type_other");
            JumpManager.doJumpForward(mActivity, deatilIntent);
        }

        @Override
        public void onLoadMore() {
            searchDoctorList();
        }
    }
}
