/*
 * Fetches one outpatient follow-up record and shows it as a single page in a pager tab. load reads
 * two ids from the list JSON passed to the constructor and posts them through
 * ProtocolGetResidentHealthDataInfo. On success it takes the "5" object from element 0 of the
 * response's "reult" array and fills mRealView from it using the spinner maps. On failure it shows
 * the error state.
 */
package com.ixbero.patient.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.ui.protocol.ProtocolGetResidentHealthDataInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 家医签约病人门诊随访SpiritFragment
 */
public class OutpatientSpiritFragment extends BasePagerFragment {

    private ViewGroup mRealView;

    private String mListJson;
    private JSONObject mResponseObj;
    /**
     * Only ever read by the single fillViewText call in onSuccess.
     */
    private HashMap<String, HashMap<String, String>> mSpinnersMap;

    public OutpatientSpiritFragment() {}

    /**
     * Only this constructor sets the list JSON and spinner maps; the no-argument one leaves them
     * null.
     */
    public OutpatientSpiritFragment(String listJson, HashMap<String, HashMap<String, String>> spinnersMap) {
        this.mListJson = listJson;
        this.mSpinnersMap = spinnersMap;
    }

    @Override
    public String getPagerTitle() {
        return UtilsUi.getString(R.string.spirit);
    }

    @Override
    protected View createLoadedView() {
        // 加载数据成功时
        mRealView = (ViewGroup) UtilsUi.inflate(R.layout.pager_outpatient_spirit);
        return mRealView;
    }

    @Override
    protected void load() {
        JSONObject jsonObj = UtilsJson.getJSONObject(mListJson);
        // The key "id5" goes out together with the list-JSON value stored under that key, and then
        // the "id" value.
        ProtocolGetResidentHealthDataInfo getPro = new ProtocolGetResidentHealthDataInfo(mActivity,
                "id5",
                UtilsJson.getString(jsonObj, "id5"),
                UtilsJson.getString(jsonObj, "id"));
        getPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
            @Override
            public void onSuccess(XinResponse response) {
                // The success state is shown before filling, and the fill needs mRealView, which
                // createLoadedView must already have inflated.
                succesShow(LoadingPage.LoadResult.SUCCEED);
                JSONObject itemObj = UtilsJson.getJSONObject(UtilsJson.getJSONArray(response.getContent(), "reult"), 0);
                mResponseObj = UtilsJson.getJSONObject(itemObj, "5");
                UtilsUi.fillViewText(mRealView, mResponseObj, mSpinnersMap);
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
