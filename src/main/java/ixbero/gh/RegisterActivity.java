/*
 * Shows a hospital list for registration. onCreate inflates the layout, finds the ListView, sets
 * up the title bar, then builds a fixed in-memory tree of hospitals, top-level departments and
 * sub-departments and hands it to a ReservationAdapter. initView must run before initList because
 * initList attaches the adapter to the ListView that initView looks up. Every hospital entry is
 * given the same department list instance, so a change to one hospital's departments shows up
 * under all six.
 */
package ixbero.gh;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import ixbero.gh.bean.OneDepartmentBean;
import ixbero.gh.bean.ReservationBean;
import ixbero.gh.bean.TwoDepartmentBean;
import ixbero.gh.ui.adapter.ReservationAdapter;

/**
 * 主页面
 * 
 * 
 */
public class RegisterActivity extends XinStatsBaseActivity {
	private ListView lv_hospital;
	private ReservationAdapter mAdapter;
	private List<ReservationBean> reservations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initTitle();
		initList();
	};

	/**
	 * Title and back label come from string resources, and tapping the left button passes
	 * mActivity to JumpManager.doJumpBack.
	 */
	protected void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(getResources().getString(R.string.Reservation));
		mTitleBar.setLeftText(getResources().getString(R.string.back));
		mTitleBar.setLeftListener(new View.OnClickListener() {
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	private void initView() {
		lv_hospital = (ListView) findViewById(R.id.lv_hospital);
	}

	private void initList() {

		// Builds the department tree once and then attaches it to each of the six hospitals below.
		reservations = new ArrayList<ReservationBean>();

		OneDepartmentBean oneDepartment;
		List<OneDepartmentBean> oneDepartments;

		TwoDepartmentBean twoDepartment;
		List<TwoDepartmentBean> twoDepartments;

		// First branch is internal medicine with four sub-departments. The locals oneDepartment,
		// twoDepartments and twoDepartment3 to 5 are pointed at new objects before each later
		// branch, so entries already added keep their own names.
		oneDepartment = new OneDepartmentBean();
		oneDepartments = new ArrayList<OneDepartmentBean>();
		oneDepartment.setName("内科");
		twoDepartments = new ArrayList<TwoDepartmentBean>();
		twoDepartment = new TwoDepartmentBean();
		twoDepartment.setName("神经内科");
		TwoDepartmentBean twoDepartment3 = new TwoDepartmentBean();
		twoDepartment3.setName("呼吸内科");
		TwoDepartmentBean twoDepartment4 = new TwoDepartmentBean();
		twoDepartment4.setName("消化内科");
		TwoDepartmentBean twoDepartment5 = new TwoDepartmentBean();
		twoDepartment5.setName("血管内科");
		twoDepartments.add(twoDepartment);
		twoDepartments.add(twoDepartment3);
		twoDepartments.add(twoDepartment4);
		twoDepartments.add(twoDepartment5);
		oneDepartment.setTwoDepartments(twoDepartments);
		oneDepartments.add(oneDepartment);

		// Surgery, again with four sub-departments, built from fresh objects and a fresh list.
		oneDepartment = new OneDepartmentBean();
		oneDepartment.setName("外科");
		twoDepartments = new ArrayList<TwoDepartmentBean>();
		twoDepartment = new TwoDepartmentBean();
		twoDepartment.setName("泌尿外科");
		twoDepartment3 = new TwoDepartmentBean();
		twoDepartment3.setName("心胸外科");
		twoDepartment4 = new TwoDepartmentBean();
		twoDepartment4.setName("普外科");
		twoDepartment5 = new TwoDepartmentBean();
		twoDepartment5.setName("神经外科");
		twoDepartments.add(twoDepartment);
		twoDepartments.add(twoDepartment3);
		twoDepartments.add(twoDepartment4);
		twoDepartments.add(twoDepartment5);
		oneDepartment.setTwoDepartments(twoDepartments);
		oneDepartments.add(oneDepartment);

		// Obstetrics and gynaecology adds only two sub-departments, so twoDepartment4 and
		// twoDepartment5 still refer to the surgery objects but are not added to this branch.
		oneDepartment = new OneDepartmentBean();
		oneDepartment.setName("妇产科");
		twoDepartments = new ArrayList<TwoDepartmentBean>();
		twoDepartment = new TwoDepartmentBean();
		twoDepartment.setName("妇科");
		twoDepartment3 = new TwoDepartmentBean();
		twoDepartment3.setName("产科");
		twoDepartments.add(twoDepartment);
		twoDepartments.add(twoDepartment3);
		oneDepartment.setTwoDepartments(twoDepartments);
		oneDepartments.add(oneDepartment);
		
		
		// Each ReservationBean gets its own name but the same oneDepartments list of three
		// branches.
		ReservationBean reservation;
		reservation = new ReservationBean();
		reservation.setName("浙江大学医学院附属第四医院");
		reservation.setOneDepartments(oneDepartments);
		reservations.add(reservation);
		reservation = new ReservationBean();
		reservation.setName("义乌市中心医院");
		reservation.setOneDepartments(oneDepartments);
		reservations.add(reservation);
		reservation = new ReservationBean();
		reservation.setName("义乌市中医医院");
		reservation.setOneDepartments(oneDepartments);
		reservations.add(reservation);
		reservation = new ReservationBean();
		reservation.setName("义乌市妇幼保健院");
		reservation.setOneDepartments(oneDepartments);
		reservations.add(reservation);
		reservation = new ReservationBean();
		reservation.setName("义乌稠州医院");
		reservation.setOneDepartments(oneDepartments);
		reservations.add(reservation);
		reservation = new ReservationBean();
		reservation.setName("义乌復元私立医院");
		reservation.setOneDepartments(oneDepartments);
		reservations.add(reservation);

		// The adapter is attached to the ListView first, and then all six hospitals are appended
		// in the order they were added.
		mAdapter = new ReservationAdapter(RegisterActivity.this);
		lv_hospital.setAdapter(mAdapter);
		mAdapter.appendToList(reservations);
	}

}
