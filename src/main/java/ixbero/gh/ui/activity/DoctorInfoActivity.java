package ixbero.gh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import ixbero.gh.R;
import ixbero.gh.bean.DoctorInfoBean;
import ixbero.gh.ui.adapter.DoctorInfoAdapter;

/**
 * 专家列表: the experts of the department in the "department" extra, with the "hospital" extra.
 * DoctorInfoAdapter reads both extras from this screen's intent.
 */
public class DoctorInfoActivity extends XinStatsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_info);
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(getIntent().getStringExtra("department"));
		mTitleBar.setLeftText(getResources().getString(R.string.back));
		mTitleBar.setLeftListener(new View.OnClickListener() {
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
		// Fixed data, like the hospitals and departments of RegisterActivity.
		List<DoctorInfoBean> doctors = new ArrayList<DoctorInfoBean>();
		doctors.add(new DoctorInfoBean("王建国", "周一 上午"));
		doctors.add(new DoctorInfoBean("李秀英", "周二 下午"));
		((ListView) findViewById(R.id.listView)).setAdapter(new DoctorInfoAdapter(this, doctors));
	}
}
