/*
 * Row holder that inflates item_unit_hospital_list and shows the name of the bound CommunityInfo.
 */
package com.ixbero.patient.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.CommunityInfo;

public class UnitHospitalSelectHolder extends BaseHolder<CommunityInfo> {
    // 控件root
    private View mRealView;

    public UnitHospitalSelectHolder(Activity activiy) {
        super(activiy);
    }

    @Override
    protected View initView() {
        mRealView = UtilsUi.inflate(R.layout.item_unit_hospital_list);

        return mRealView;
    }

    @Override
    public void refreshView(int position) {
        // Looked up again on every bind instead of being cached in initView, then filled with the
        // bound item's name.
        TextView mHostpitalName = (TextView) mRealView.findViewById(R.id.hospital_name);
        // 设置界面数据
        CommunityInfo communityInfo = getData();
        mHostpitalName.setText(communityInfo.getName());
    }

}
