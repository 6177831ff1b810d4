/*
 * Shows a bottom popup with three NumberPicker wheels for province, city and district, fed from an
 * XML asset that the constructor parses into Province objects holding City lists. Turning the
 * province wheel refills the city wheel and then the district wheel; turning the city wheel
 * refills only the districts, so the wheels always describe one path through the data. Confirm
 * reads the wheel values back as indexes and hands the names and the city's code to the listener.
 */
package com.ixbero.patient.base.view.wheel.uitls;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.app.lib.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Address picker rising from the bottom: three wheels (province, city, district) over the areas
 * in assets/province_data.xml; confirm reports the chosen names and the city's code.
 */
public class WheelCitySelector {

	/**
	 * Receives the confirmed choice; cityCode is the code attribute of the chosen city element.
	 */
	public interface CitySelectListener {
		void onCitySelect(String provinceName, String cityName, String countyName, String cityCode);
	}

	private static final String AREA_FILE = "province_data.xml";

	private Activity mActivity;
	private View mParent;
	private PopupWindow mWindow;
	private NumberPicker mProvinceWheel;
	private NumberPicker mCityWheel;
	private NumberPicker mDistrictWheel;
	/**
	 * Filled once by readAreas, in file order. Wheel values are indexes into this list and into
	 * each province's cities.
	 */
	private List<Province> mProvinces = new ArrayList<Province>();

	public WheelCitySelector(Activity activity, View parent, final CitySelectListener listener) {
		mActivity = activity;
		mParent = parent;
		// The areas must be loaded before any wheel is filled, because setValues and updateCities
		// index into mProvinces.
		readAreas();
		View content = View.inflate(activity, R.layout.wgt_wheel_citychoice, null);
		mProvinceWheel = (NumberPicker) content.findViewById(R.id.id_province);
		mCityWheel = (NumberPicker) content.findViewById(R.id.id_city);
		mDistrictWheel = (NumberPicker) content.findViewById(R.id.id_district);
		String[] provinceNames = new String[mProvinces.size()];
		for (int i = 0; i < provinceNames.length; i++) {
			provinceNames[i] = mProvinces.get(i).name;
		}
		setValues(mProvinceWheel, provinceNames);
		mProvinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateCities();
			}
		});
		mCityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDistricts();
			}
		});
		// Fills the city and district wheels for province 0, so confirm works even if nothing is
		// scrolled.
		updateCities();
		content.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Province province = mProvinces.get(mProvinceWheel.getValue());
				City city = province.cities.get(mCityWheel.getValue());
				// Wheel values are positions because setValues sets the minimum to 0. For example,
				// province 2, city 0 and district 3 pick the fourth district of the first city of
				// the third province.
				listener.onCitySelect(province.name, city.name, city.districts[mDistrictWheel.getValue()], city.code);
			}
		});
		mWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setOutsideTouchable(true);
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	private void updateCities() {
		Province province = mProvinces.get(mProvinceWheel.getValue());
		String[] names = new String[province.cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = province.cities.get(i).name;
		}
		setValues(mCityWheel, names);
		updateDistricts();
	}

	private void updateDistricts() {
		City city = mProvinces.get(mProvinceWheel.getValue()).cities.get(mCityWheel.getValue());
		setValues(mDistrictWheel, city.districts);
	}

	/**
	 * Loads values into a wheel and selects the first one. NumberPicker rejects a negative
	 * maximum, so values needs at least one entry; a province with no city elements would fail
	 * here.
	 */
	private static void setValues(NumberPicker wheel, String[] values) {
		// The shown values must be replaced only while the range fits both the old and new ones.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		// The range matches the array; three names, for example, give 0 to 2.
		wheel.setMaxValue(values.length - 1);
		wheel.setDisplayedValues(values);
		// Each refill returns to entry 0, which is why updateCities can pass straight on to
		// updateDistricts for the first city.
		wheel.setValue(0);
		wheel.setWrapSelectorWheel(false);
	}

	/**
	 * Each province element starts a new Province, and each later city element joins the most
	 * recent one, with its districts attribute split on commas. City elements before the first
	 * province, and all other tags, are ignored.
	 */
	private void readAreas() {
		try {
			InputStream in = mActivity.getAssets().open(AREA_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			Province province = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("province".equals(parser.getName())) {
					province = new Province(parser.getAttributeValue(null, "name"));
					mProvinces.add(province);
				} else if ("city".equals(parser.getName()) && province != null) {
					// A city without a districts attribute makes split fail on null, which ends in
					// the IllegalStateException below.
					province.cities.add(new City(parser.getAttributeValue(null, "name"),
							parser.getAttributeValue(null, "code"),
							parser.getAttributeValue(null, "districts").split(",")));
				}
			}
			in.close();
		} catch (Exception e) {
			// Any read or parse failure aborts construction, since the wheels cannot be filled
			// without the data.
			throw new IllegalStateException("area data unreadable: " + AREA_FILE, e);
		}
	}

	public void show() {
		mWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}

	public void dismis() {
		mWindow.dismiss();
	}

	private static class Province {
		final String name;
		final List<City> cities = new ArrayList<City>();

		Province(String name) {
			this.name = name;
		}
	}

	private static class City {
		final String name;
		final String code;
		final String[] districts;

		City(String name, String code, String[] districts) {
			this.name = name;
			this.code = code;
			this.districts = districts;
		}
	}
}
