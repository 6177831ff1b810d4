/*
 * Shows a health check record page as one pager tab. load() reports success straight away without
 * fetching anything, and createLoadedView inflates the page layout; the family member's data is
 * read but not yet shown.
 */
package com.ixbero.patient.ui.fragment;

import android.view.View;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.ui.bean.UserInfo;

public class HealthCheckRecordFragment extends BasePagerFragment {

    private View mRealView;
    /**
     * Only the String constructor sets this from the given family info string; the no-arg
     * constructor leaves it null.
     */
    private UserInfo mFamilyInfo;

    public HealthCheckRecordFragment() {}

    public HealthCheckRecordFragment(String familyInfo) {
        mFamilyInfo = UserInfo.getInstance(mActivity, familyInfo);
    }

    @Override
    public String getPagerTitle() {
        return UtilsUi.getString(R.string.title_health_checkrecord);
    }

    @Override
    protected void load() {
        //模拟网络获取,现在什么事都不做
        succesShow(LoadingPage.LoadResult.SUCCEED);
    }


    @Override
    protected View createLoadedView() {
        mRealView=UtilsUi.inflate(R.layout.pager_health_checkrecord);
        mFamilyInfo.getId();
        return mRealView;
    }
}
