/*
 * Keeps a resident's profile as a map from JSON key to string value, so one KEYS table drives
 * parsing, serialising and the defaults. getInstance seeds every key with "" and then applies
 * refreshUserInfo, which copies only the keys present in the JSON, so later refreshes act as
 * partial updates. toJSON writes every key back out, while saveToJSON writes only the
 * client-editable ones into a request object the caller supplies. All typed getters and setters go
 * through get and set, and set stores null as "".
 */
package com.ixbero.patient.ui.bean;

import android.content.Context;

import com.ixbero.patient.base.utils.UtilsJson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户（居民）信息。登录返回的JSON即本地存储的JSON，即toJSON()的结果；
 * 每个字段在JSON中的键见下方常量。isAdd、isChange、isHideHead只在客户端使用，不进JSON。
 */
public class UserInfo {

	/**
	 * Stored profiles are read back with these same keys, so renaming one stops the stored value
	 * from being found for that field.
	 */
	private static final String USER_ID = "pk_user";
	private static final String ID = "pk_residentinfo";
	private static final String SOCIAL_ID = "idnumber";
	private static final String RESPONCOMM_ID = "responcomm";
	private static final String RESPONCOMM_NAME = "responcommname";
	private static final String PUSH_ID = "pushid";
	private static final String CHAT_NAME = "hxid";
	private static final String CHAT_PASSWORD = "hxpassword";
	private static final String FIRST_NAME = "name";
	private static final String GENDER = "sex";
	private static final String AGE = "age";
	private static final String HEAD_PIC = "headportrait";
	private static final String CATEGORY = "category";
	private static final String PHONE_NUM = "phonenum";
	private static final String PHONE_NUM_OTH = "phonenumoth";
	private static final String ADDRESS = "address";
	private static final String ADDRESS_ID = "pk_hos_area";
	private static final String BASE_ADDRESS = "baseaddress";
	private static final String DETAIL_ADDRESS = "detailaddress";
	private static final String HEIGHT = "height";
	private static final String WEIGHT = "weight";
	private static final String WAIST = "waist";
	private static final String HOME_QRCODE = "familycode";
	private static final String SIGN = "sign";
	private static final String POINTS = "points";
	private static final String MARRIED = "married";
	private static final String PROFESSION = "profession";
	private static final String RELATIONSHIP = "relationship";
	private static final String UNIT_ADDRESS = "unitaddress";
	private static final String PATIENT_HISTORY = "patienthistory";
	private static final String ALLERGIC_HISTORY = "allergichistory";
	private static final String SPORTS = "sports";
	private static final String SMOKE = "smoke";
	private static final String DRINK = "drink";

	/** 全部字段，toJSON按此顺序写出 */
	private static final String[] KEYS = { USER_ID, ID, SOCIAL_ID, RESPONCOMM_ID, RESPONCOMM_NAME, PUSH_ID,
			CHAT_NAME, CHAT_PASSWORD, FIRST_NAME, GENDER, AGE, HEAD_PIC, CATEGORY, PHONE_NUM, PHONE_NUM_OTH,
			ADDRESS, ADDRESS_ID, BASE_ADDRESS, DETAIL_ADDRESS, HEIGHT, WEIGHT, WAIST, HOME_QRCODE, SIGN, POINTS,
			MARRIED, PROFESSION, RELATIONSHIP, UNIT_ADDRESS, PATIENT_HISTORY, ALLERGIC_HISTORY, SPORTS, SMOKE,
			DRINK };

	/** 服务端生成、客户端不可编辑的字段，saveToJSON不写出 */
	private static final String[] SERVER_KEYS = { PUSH_ID, CHAT_NAME, CHAT_PASSWORD, HEAD_PIC, SIGN, POINTS };

	/**
	 * Holds every key in KEYS once getInstance has run. No other key is ever put here, since
	 * refreshUserInfo iterates KEYS and every setter passes one of its constants.
	 */
	private HashMap<String, String> mValues = new HashMap<String, String>();
	/** 添加家庭成员 */
	private boolean isAdd;
	/** 信息已修改 */
	private boolean isChange;
	/** 隐藏头像等与信息无关的部分 */
	private boolean isHideHead;

	/**
	 * Private, so every instance comes from getInstance and starts with all keys seeded.
	 */
	private UserInfo() {
	}

	/**
	 * 每次返回新对象；json为空或null时得到全部字段为""的对象。context可为null
	 */
	public static UserInfo getInstance(Context context, String json) {
		UserInfo info = new UserInfo();
		// Seeding first means a key absent from the JSON reads as "" instead of null.
		for (String key : KEYS) {
			info.mValues.put(key, "");
		}
		info.refreshUserInfo(context, json);
		return info;
	}

	/**
	 * 用json中出现的字段更新本对象，未出现的字段保持不变
	 */
	public void refreshUserInfo(Context context, String json) {
		// has() limits the update to keys the JSON contains. A refresh with {"age":"30"}, for
		// example, changes age and keeps every other value.
		JSONObject jsonObj = UtilsJson.getJSONObject(json);
		for (String key : KEYS) {
			if (jsonObj.has(key)) {
				mValues.put(key, UtilsJson.getString(jsonObj, key));
			}
		}
	}

	/**
	 * Writes all keys in KEYS order, server-owned ones included, so the result can be stored and
	 * later passed back to getInstance.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		for (String key : KEYS) {
			UtilsJson.put(json, key, mValues.get(key));
		}
		return json;
	}

	/**
	 * 把可编辑的字段写入请求json
	 */
	public JSONObject saveToJSON(JSONObject json) {
		// The flag stays true only if no entry of SERVER_KEYS matches. For "hxid" it turns false
		// at the second entry, while for "name" it stays true and the value is written.
		for (String key : KEYS) {
			boolean editable = true;
			for (String serverKey : SERVER_KEYS) {
				editable = editable && !serverKey.equals(key);
			}
			if (editable) {
				UtilsJson.put(json, key, mValues.get(key));
			}
		}
		// Returns the same object it was given.
		return json;
	}

	private String get(String key) {
		return mValues.get(key);
	}

	private void set(String key, String value) {
		// null becomes "", matching the seeded default.
		mValues.put(key, value == null ? "" : value);
	}

	/**
	 * These three flags live outside mValues, so neither toJSON nor saveToJSON writes them, and an
	 * instance built from stored JSON starts with all three false.
	 */
	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	public boolean isHideHead() {
		return isHideHead;
	}

	public void setHideHead(boolean isHideHead) {
		this.isHideHead = isHideHead;
	}

	/** 用户表主键 */
	public String getUserId() {
		return get(USER_ID);
	}

	/** 居民主键 */
	public String getId() {
		return get(ID);
	}

	/** 身份证号 */
	public String getSocialId() {
		return get(SOCIAL_ID);
	}

	public void setSocialId(String socialId) {
		set(SOCIAL_ID, socialId);
	}

	/** 所属医院id */
	public String getResponcommId() {
		return get(RESPONCOMM_ID);
	}

	public void setResponcommId(String responcommId) {
		set(RESPONCOMM_ID, responcommId);
	}

	public String getResponcommName() {
		return get(RESPONCOMM_NAME);
	}

	public void setResponcommName(String responcommName) {
		set(RESPONCOMM_NAME, responcommName);
	}

	/**
	 * Push id, chat name, chat password, head picture and points have getters only. They are in
	 * SERVER_KEYS, so they change only through refreshUserInfo.
	 */
	public String getPushId() {
		return get(PUSH_ID);
	}

	/** 会话账号 */
	public String getChatName() {
		return get(CHAT_NAME);
	}

	public String getChatPassword() {
		return get(CHAT_PASSWORD);
	}

	public String getFirstName() {
		return get(FIRST_NAME);
	}

	public void setFirstName(String firstName) {
		set(FIRST_NAME, firstName);
	}

	public String getGender() {
		return get(GENDER);
	}

	public void setGender(String gender) {
		set(GENDER, gender);
	}

	public String getAge() {
		return get(AGE);
	}

	public void setAge(String age) {
		set(AGE, age);
	}

	public String getHeadPic() {
		return get(HEAD_PIC);
	}

	public String getCategory() {
		return get(CATEGORY);
	}

	public String getPhoneNum() {
		return get(PHONE_NUM);
	}

	public void setPhoneNum(String phoneNum) {
		set(PHONE_NUM, phoneNum);
	}

	public String getPhoneNumOth() {
		return get(PHONE_NUM_OTH);
	}

	public void setPhoneNumOth(String phoneNumOth) {
		set(PHONE_NUM_OTH, phoneNumOth);
	}

	/**
	 * address has no setter here, yet it is not in SERVER_KEYS, so saveToJSON sends whatever value
	 * the last JSON refresh put in it.
	 */
	public String getAddress() {
		return get(ADDRESS);
	}

	/** 区域id */
	public String getAddressId() {
		return get(ADDRESS_ID);
	}

	public void setAddressId(String addressId) {
		set(ADDRESS_ID, addressId);
	}

	public String getBaseaddress() {
		return get(BASE_ADDRESS);
	}

	public void setBaseaddress(String baseaddress) {
		set(BASE_ADDRESS, baseaddress);
	}

	public void setDetailAddress(String detailAddress) {
		set(DETAIL_ADDRESS, detailAddress);
	}

	public String getHeight() {
		return get(HEIGHT);
	}

	public void setHeight(String height) {
		set(HEIGHT, height);
	}

	public String getWeight() {
		return get(WEIGHT);
	}

	public void setWeight(String weight) {
		set(WEIGHT, weight);
	}

	public String getWaist() {
		return get(WAIST);
	}

	public void setWaist(String waist) {
		set(WAIST, waist);
	}

	/** 家庭二维码 */
	public String getHomeQrCode() {
		return get(HOME_QRCODE);
	}

	public void setHomeQrCode(String homeQrCode) {
		set(HOME_QRCODE, homeQrCode);
	}

	/** "0"已签约医生，"1"未签约 */
	public String getSign() {
		return get(SIGN);
	}

	/**
	 * This changes only the local copy. SIGN is in SERVER_KEYS, so saveToJSON leaves it out, while
	 * toJSON still writes it.
	 */
	public void setSign(String sign) {
		set(SIGN, sign);
	}

	public String getPoints() {
		return get(POINTS);
	}

	public String getMarried() {
		return get(MARRIED);
	}

	public void setMarried(String married) {
		set(MARRIED, married);
	}

	public String getProfession() {
		return get(PROFESSION);
	}

	public void setProfession(String profession) {
		set(PROFESSION, profession);
	}

	public String getRelationship() {
		return get(RELATIONSHIP);
	}

	public void setRelationship(String relationship) {
		set(RELATIONSHIP, relationship);
	}

	public String getUnitAddress() {
		return get(UNIT_ADDRESS);
	}

	public void setUnitAddress(String unitAddress) {
		set(UNIT_ADDRESS, unitAddress);
	}

	public String getPatientHistory() {
		return get(PATIENT_HISTORY);
	}

	public void setPatientHistory(String patientHistory) {
		set(PATIENT_HISTORY, patientHistory);
	}

	public String getAllergicHistory() {
		return get(ALLERGIC_HISTORY);
	}

	public void setAllergicHistory(String allergicHistory) {
		set(ALLERGIC_HISTORY, allergicHistory);
	}

	public String getSports() {
		return get(SPORTS);
	}

	public void setSports(String sports) {
		set(SPORTS, sports);
	}

	public String getSmoke() {
		return get(SMOKE);
	}

	public void setSmoke(String smoke) {
		set(SMOKE, smoke);
	}

	public String getDrink() {
		return get(DRINK);
	}

	public void setDrink(String drink) {
		set(DRINK, drink);
	}
}
