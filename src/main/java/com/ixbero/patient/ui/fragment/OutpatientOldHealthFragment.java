/*
 * Loads one outpatient follow-up record for a pager tab and shows it, including a list of drugs.
 * load takes two ids from the constructor's list JSON and sends them with
 * ProtocolGetResidentHealthDataInfo. The success callback reads the "6" object inside the first
 * "reult" element and fills the inflated page with it, passing the spinner maps along. It then
 * builds one usage row per "drug" entry and adds each row to mMedicine. A failed request switches
 * the page to the error state instead.
 */
package com.ixbero.patient.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.ui.protocol.ProtocolGetResidentHealthDataInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家医签约病人门诊随访OldHealthFragment
 */
public class OutpatientOldHealthFragment extends BasePagerFragment {

    private ViewGroup mRealView;
    /**
     * Target for the per-drug rows added in onSuccess; nothing in the shown code clears it.
     */
    private ViewGroup mMedicine;

    private String mListJson;
    private JSONObject mResponseObj;
    /**
     * Handed as-is to fillViewText for the page and for every drug row.
     */
    private HashMap<String, HashMap<String, String>> mSpinnersMap;

    public OutpatientOldHealthFragment() {}

    /**
     * The list JSON and spinner maps come only from here; with the empty constructor both stay
     * null.
     */
    public OutpatientOldHealthFragment(String listJson, HashMap<String, HashMap<String, String>> spinnersMap) {
        this.mListJson = listJson;
        this.mSpinnersMap = spinnersMap;
    }

    @Override
    public String getPagerTitle() {
        return UtilsUi.getString(R.string.old_health);
    }

    @Override
    protected View createLoadedView() {
        // 加载数据成功时
        mRealView = (ViewGroup) UtilsUi.inflate(R.layout.pager_outpatient_oldhealth);
        mMedicine = (ViewGroup) mRealView.findViewById(R.id.old_medicine);
        return mRealView;
    }

    @Override
    protected void load() {
        JSONObject jsonObj = UtilsJson.getJSONObject(mListJson);
        // The key "id6" is sent together with the list-JSON value stored under that same key,
        // followed by the "id" value.
        ProtocolGetResidentHealthDataInfo getPro = new ProtocolGetResidentHealthDataInfo(mActivity,
                "id6",
                UtilsJson.getString(jsonObj, "id6"),
                UtilsJson.getString(jsonObj, "id"));
        getPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
            @Override
            public void onSuccess(XinResponse response) {
                // The state change comes before filling; the fill steps rely on mRealView and
                // mMedicine, which createLoadedView must already have created.
                succesShow(LoadingPage.LoadResult.SUCCEED);
                JSONObject itemObj = UtilsJson.getJSONObject(UtilsJson.getJSONArray(response.getContent(), "reult"), 0);
                mResponseObj = UtilsJson.getJSONObject(itemObj, "6");
                UtilsUi.fillViewText(mRealView, mResponseObj, mSpinnersMap);
                JSONArray jsonArry = UtilsJson.getJSONArray(mResponseObj, "drug");
                // Rows follow array order, so two drug entries give two rows and an empty "drug"
                // array leaves mMedicine unchanged.
                for (int index = 0; index < jsonArry.length(); index++) {
                    ViewGroup drag = (ViewGroup) UtilsUi.inflate(R.layout.item_drag_usage);
                    TextView useOneDay = (TextView) drag.findViewById(R.id.use_oneday);
                    TextView dragName = (TextView) drag.findViewById(R.id.drag_name);
                    // A minimum of 7 ems on both text views gives every row the same column
                    // widths.
                    useOneDay.setMinEms(7);
                    dragName.setMinEms(7);
                    // The label number is index + 1, so the first drug shows 1.
                    dragName.setText(getString(R.string.high_medicine_name, index + 1));
                    UtilsUi.fillViewText(drag, UtilsJson.getJSONObject(jsonArry, index), mSpinnersMap);
                    mMedicine.addView(drag);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail(XinResponse response) {
                succesShow(LoadingPage.LoadResult.ERROR);
            }
        });
    }
}
