/*
 * Shows the outpatient booking form for one expert. Hospital, department, doctor name and clinic
 * time come from Intent string extras, and two RadioSpinners offer a morning or afternoon slot and
 * medical-insurance or self-pay. Tapping the patient row opens a GeneralDialog whose callback
 * writes the returned text into the patient field, while the order button only shows a
 * confirmation toast. onCreate passes the activity to XinStatsBaseActivityManager.addTempActivity,
 * and it must call initView before initData because initData fills the views and spinners that
 * initView finds.
 */
package ixbero.gh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import ixbero.gh.R;
import ixbero.gh.ui.dialog.GeneralDialog;
import ixbero.gh.ui.dialog.GetPaientListener;
import ixbero.gh.widget.RadioSpinner;

/**
 * 专家门诊信息页面
 */
public class ExpertInfoActivity extends XinStatsBaseActivity implements
		View.OnClickListener {
	private RadioSpinner rs_time;
	private RadioSpinner rs_pay;
	/**
	 * Slot and payment labels are handed to setItems unchanged.
	 */
	private String[] times = new String[] { "上午 8:00-11:30", "下午 13:00-17:30" };
	private String[] pay = new String[] { "医保", "自费" };
	private List<String> list_patient;
	private TextView tv_hospital;
	private TextView tv_department;
	private TextView tv_doctor_name;
	private TextView tv_doctor_time;
	private TextView tv_patient;
	private RelativeLayout rl_patient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_info);
		XinStatsBaseActivityManager.addTempActivity(this.mActivity);
		initView();
		initTitle();
		initData();
	};

	private void initView() {
		rl_patient = (RelativeLayout) findViewById(R.id.rl_patient);
		// The activity itself handles clicks for both the patient row and the order button, and
		// onClick tells them apart by view id.
		rl_patient.setOnClickListener(this);
		rs_time = (RadioSpinner) findViewById(R.id.rs_time);
		rs_pay = (RadioSpinner) findViewById(R.id.rs_pay);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
		tv_patient = (TextView) findViewById(R.id.tv_patient);
		tv_doctor_time = (TextView) findViewById(R.id.tv_doctor_time);
		findViewById(R.id.btn_order).setOnClickListener(this);
	}

	private void initData() {
		rs_time.setItems(times);
		rs_pay.setItems(pay);
		list_patient = new ArrayList<String>();
		list_patient.add("轩辕");
		tv_hospital.setText(getIntent().getStringExtra("hospital"));
		tv_department.setText(getIntent().getStringExtra("department"));
		tv_doctor_name.setText(getIntent().getStringExtra("doctor_name"));
		tv_doctor_time.setText(getIntent().getStringExtra("doctor_time"));
	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle("专家门诊");
		mTitleBar.setLeftText("返回");
		mTitleBar.setLeftListener(new View.OnClickListener() {
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	/**
	 * Both this method and the dialog callback write tv_patient, so whichever runs last sets the
	 * shown value.
	 */
	public void setData(String str) {
		tv_patient.setText(str);

	}

	/**
	 * Clicks from views whose id matches neither branch are ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_order) {
			XinToast.show(mActivity, "挂号成功，预约短信已发送");
		} else if (id == R.id.rl_patient) {
			// Each tap creates a new dialog. Its GetPaientListener callback puts the returned
			// string into tv_patient, replacing any earlier choice.
			GeneralDialog dialog_getpaient = new GeneralDialog(this, 0,
					new GetPaientListener() {
						public void refreshView(String str) {
							tv_patient.setText(str);
						}
					});
			dialog_getpaient.show();
		}

	}
}
