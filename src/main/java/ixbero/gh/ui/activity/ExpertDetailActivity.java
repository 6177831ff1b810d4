/*
 * Shows one doctor's profile and a weekly timetable grid. The avatar is a bundled drawable, the
 * hospital, department and doctor name come from the launching Intent's string extras, and the
 * grid cells come from a 32-entry label list built in initData. initView must run before initData
 * because initData writes into the views that initView finds. The title bar's right button only
 * shows a confirmation toast. The two static displayImage helpers wrap Universal Image Loader to
 * load an image from a URI into an ImageView.
 */
package ixbero.gh.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.view.TitleBarView;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import ixbero.gh.R;

/**
 * 专家详情页面
 * 
 * 
 */
@SuppressLint("ViewHolder")
public class ExpertDetailActivity extends XinStatsBaseActivity {
	private ImageView doctor_touxiang;
	private GridView gv_time;
	/** 网络请求队列 */
	private RequestQueue mQueue;
	private TimeGridAdapter mAdapter;
	/**
	 * Backing list for TimeGridAdapter, which reads this field directly, so it is filled before
	 * the adapter is set.
	 */
	private ArrayList<String> times = new ArrayList<String>();
	private List<Integer> list_id;
	private TextView tv_hospital;
	private TextView tv_department;
	private TextView tv_doctor_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_detail);
		initTitle();
		initView();
		initData();

	};

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle("医生");
		mTitleBar.setLeftText(getResources().getString(R.string.back));
		mTitleBar.setRightText("预约");
		mTitleBar.setRightListener(new View.OnClickListener() {
			public void onClick(View v) {
				XinToast.show(mActivity, "挂号成功，预约短信已发送");

			}
		});
		mTitleBar.setLeftListener(new View.OnClickListener() {
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	private void initView() {
		gv_time = (GridView) findViewById(R.id.gv_time);
		doctor_touxiang = (ImageView) findViewById(R.id.doctor_touxiang);
		// The avatar always starts as the bundled normalimg drawable and is decoded into a Bitmap
		// here.
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.normalimg);
		doctor_touxiang.setImageBitmap(bm);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_department = (TextView) findViewById(R.id.tv_department);

		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
	}

	private void initData() {
		// Fills 32 cells that read as eight rows of four when taken four at a time. Indices 0 to 3
		// are the header: a blank corner, then morning, afternoon and evening. Each multiple of 4
		// from 4 to 28 starts a row with a weekday label, Monday through Sunday. Two cells carry
		// tags: 5 is "expert" and 10 is "special-needs". For example, i = 10 lies in row 10 / 4 =
		// 2 (Tuesday) and column 10 % 4 = 2 (afternoon). Every other cell is an empty string.
		for (int i = 0; i < 32; i++) {
			if (i < 4) {
				if (i == 0) {
					times.add("");
				} else if (i == 1) {
					times.add("上午");
				} else if (i == 2) {
					times.add("下午");
				} else if (i == 3) {
					times.add("晚上");
				}
			} else {
				if (i == 4) {
					times.add("周一");
				} else if (i == 5) {
					times.add("专家");
				} else if (i == 8) {
					times.add("周二");
				} else if (i == 10) {
					times.add("特需");
				} else if (i == 12) {
					times.add("周三");
				} else if (i == 16) {
					times.add("周四");
				} else if (i == 20) {
					times.add("周五");
				} else if (i == 24) {
					times.add("周六");
				} else if (i == 28) {
					times.add("周日");
				} else {
					times.add("");
				}

			}
		}

		mAdapter = new TimeGridAdapter();
		gv_time.setAdapter(mAdapter);
		// getStringExtra returns null for any extra the launching Intent did not supply.
		tv_hospital.setText(getIntent().getStringExtra("hospital"));
		tv_department.setText(getIntent().getStringExtra("department"));
		tv_doctor_name.setText(getIntent().getStringExtra("doctor_name"));

	}

	public static void displayImage(String uri, ImageView imageView,
			int defaultImage, boolean isNeedCacheOnDisc,
			SimpleImageLoadingListener listener) {

		// Shows defaultImage while the image loads and if it fails. It downsamples by an integer
		// factor, decodes to RGB_565 (2 bytes per pixel), fades the image in over 200 ms and
		// always caches in memory.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnFail(defaultImage).showStubImage(defaultImage)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(200)).cacheInMemory();

		// Disk caching is added only when the caller asks for it.
		if (isNeedCacheOnDisc) {
			builder.cacheOnDisc();
		}

		DisplayImageOptions options = builder.build();

		// ImageLoader's singleton must already be initialised with a configuration, or this call
		// throws. The listener may be null.
		ImageLoader.getInstance().displayImage(uri, imageView, options,
				listener);
	}

	/**
	 * Convenience form that uses memory caching only and no listener.
	 */
	public static void displayImage(String uri, ImageView imageView,
			int defaultImage) {

		displayImage(uri, imageView, defaultImage, false, null);
	}

	/**
	 * Adapter over the times list, with one cell per entry and item id equal to position.
	 */
	private class TimeGridAdapter extends BaseAdapter {

		public int getCount() {
			return times.size();
		}

		public Object getItem(int position) {
			return times.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new cell on each call. The root of item_grid_time must be a TextView or the
		 * cast fails, and position indexes straight into times.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) LayoutInflater.from(
					ExpertDetailActivity.this).inflate(R.layout.item_grid_time,
					null);
			tv.setText(times.get(position));
			return tv;
		}

	}

}
