/*
 * Shows a clinic visit form: the hospital, department and time come from the launching Intent's
 * extras, two spinners offer fixed time-slot and payment choices, and a dialog fills in the
 * patient. onCreate registers the activity with XinStatsBaseActivityManager, then runs initView,
 * initTitle and initData in that order. The order button only shows a toast.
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

public class OrdinaryInfoActivity extends XinStatsBaseActivity implements
		View.OnClickListener {
	/** 时间与医保 */
	private RadioSpinner	rs_time, rs_pay;
	private TextView		tv_hospital, tv_department, tv_patient, tv_time;

	/**
	 * Fixed labels handed to the spinners in initData; array order is the display order.
	 */
	private String[]		times	= { "上午 8:00-11:30", "下午 13:00-17:30" };
	private String[]		pay		= { "医保", "自费" };

	private List<String>	list_patient;

	private RelativeLayout	rl_patient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordinary_info);
		XinStatsBaseActivityManager.addTempActivity(mActivity);
		initView();
		initTitle();
		// Must come after initView, because initData calls setItems on rs_time and rs_pay, which
		// stay null until initView looks them up.
		initData();
	}

	private void initView() {
		rs_time = (RadioSpinner) findViewById(R.id.rs_time);
		rs_pay = (RadioSpinner) findViewById(R.id.rs_pay);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_department = (TextView) findViewById(R.id.tv_department);
		rl_patient = (RelativeLayout) findViewById(R.id.rl_patient);
		tv_patient = (TextView) findViewById(R.id.tv_patient);
		rl_patient.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// getStringExtra returns null when the launching Intent has no "time" extra.
		tv_time.setText(getIntent().getStringExtra("time"));
		list_patient = new ArrayList<String>();
		findViewById(R.id.btn_order).setOnClickListener(this);
	}

	private void initData() {
		rs_time.setItems(times);
		rs_pay.setItems(pay);

		tv_hospital.setText(getIntent().getStringExtra("hospital"));
		tv_department.setText(getIntent().getStringExtra("department"));
	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.title_general_out_patient);
		mTitleBar.setLeftText("返回");
		mTitleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_order) {
			// Only a message is shown here; the spinner choices and the patient text are not read.
			XinToast.show(mActivity, "挂号成功，预约短信已发送");
		} else if (id == R.id.rl_patient) {
			// A new dialog is built on each tap, and its callback writes the returned string
			// straight into tv_patient.
			GeneralDialog dialog_getpaient = new GeneralDialog(this, 0,
					new GetPaientListener() {
						@Override
						public void refreshView(String data) {
							tv_patient.setText(data);
						}
					});
			dialog_getpaient.show();
		}

	}

}
