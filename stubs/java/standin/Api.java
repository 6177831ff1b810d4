/*
 * Stand-in for the app's backend: the endpoints of ui/protocol and their rules, working on the
 * in-memory state (a JSONObject of lists, see stubs/seed.json). There is no doctor side: requests
 * addressed to a doctor are recorded in "requests" and nothing approves them; the doctor's own
 * sign/unsign requests come from the seed ("applications").
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Each endpoint key maps to a private handler through call. Every handler reads and changes the
 * shared state object in place, so a change is seen by later calls on the same Api. A broken rule
 * comes back as a thrown Failure, not as a return value.
 */
class Api {

	/** A failure answered with error_code / error_msg. */
	static class Failure extends RuntimeException {
		/**
		 * The error code that goes with the message: fail() always uses "fail", and a few places
		 * set their own, such as "404" for an unknown endpoint.
		 */
		final String code;

		Failure(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/**
	 * UserInfo keys in output order. userJson writes every one of them, empty where the record
	 * lacks it, and merge takes only these keys from request bodies.
	 */
	static final List<String> USER_KEYS = Arrays.asList("pk_user", "pk_residentinfo", "idnumber", "responcomm",
			"responcommname", "pushid", "hxid", "hxpassword", "name", "sex", "age", "headportrait", "category",
			"phonenum", "phonenumoth", "address", "pk_hos_area", "baseaddress", "detailaddress", "height", "weight",
			"waist", "familycode", "sign", "points", "married", "profession", "relationship", "unitaddress",
			"patienthistory", "allergichistory", "sports", "smoke", "drink");
	/** UserInfo keys the server keeps or derives itself (not taken from update bodies). */
	static final List<String> SERVER_KEYS = Arrays.asList("pk_user", "pk_residentinfo", "pushid", "hxid",
			"hxpassword", "address", "familycode", "sign", "points");
	/**
	 * userJson takes these keys from the account record rather than the resident whenever the
	 * resident has an account.
	 */
	static final List<String> ACCOUNT_KEYS = Arrays.asList("pushid", "hxid", "hxpassword");
	static final List<String> MESSAGE_KEYS = Arrays.asList("messageid", "applicationid", "type", "isread",
			"ishandle", "title", "time", "content", "message", "responseid", "requestid");
	/**
	 * Doctor fields copied as stored. doctorJson then overwrites face, hospitalname,
	 * hospital_area, areadoctor, signdoctor and satisfactiondegree with derived values.
	 */
	static final List<String> DOCTOR_KEYS = Arrays.asList("pk_doctorinfomation", "pk_user", "face", "name", "title",
			"hospitalname", "hospital_area", "areadoctor", "department", "signdoctor", "hxid", "age", "sex", "phone",
			"workingyears", "satisfactiondegree", "shanchang");
	/**
	 * Order fields copied by orderJson. doctorName and residentName are replaced afterwards by
	 * lookups through the parent order.
	 */
	static final List<String> ORDER_KEYS = Arrays.asList("pkServiceOrder", "pkServiceOrderB", "orderNo",
			"orderDate", "payDate", "payState", "payType", "orderMoney", "doctorName", "residentName", "pkDoctor",
			"pkResidentinfo", "baseService");
	/**
	 * Service fields sent by services() and orderDetails. The per-resident fields are added
	 * separately.
	 */
	static final List<String> SERVICE_KEYS = Arrays.asList("serviceName", "servieCategory", "serviceMoney",
			"serviceunit", "serviceNum");
	static final List<String> READING_KEYS = Arrays.asList("systolicpressure", "diastolicpressure", "pulse",
			"bloodsugar", "collectdate", "apptype");
	static final List<String> BONUS_KEYS = Arrays.asList("pkBonusRecord", "pkBonus", "bounsCode", "activity_theme",
			"b_name", "isUse", "isBonus", "createTime");
	/**
	 * An 18-character ID number whose birth date sits at characters 6–14. userJson reads the birth
	 * year from 6–10 and the month and day from 10–14.
	 */
	static final String ID_NUMBER = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$";

	/**
	 * The whole in-memory database. Each list key holds a JSONArray of records. The object also
	 * holds the "seq" counter used by nextId and single objects such as "version".
	 */
	private final JSONObject st;
	/**
	 * Prefix that url() puts in front of stored paths beginning with "/".
	 */
	private final String base;
	/**
	 * Uploaded image bytes keyed by path, filled by updateResident. The map is held by reference,
	 * so its owner sees new entries.
	 */
	private final Map<String, byte[]> uploads;
	/**
	 * Source of SMS code numbers and reset tokens.
	 */
	private final Random random = new Random();

	Api(JSONObject state, String base, Map<String, byte[]> uploads) {
		this.st = state;
		this.base = base;
		this.uploads = uploads;
		// Adds service rows for any active contract that has none, so services() finds rows for
		// every active contract and not only for those made by sign().
		try {
			for (JSONObject c : where("contracts", "status", "active")) {
				if (where("residentservices", "contract", s(c, "id")).isEmpty()) {
					addServices(c);
				}
			}
		} catch (JSONException e) {
			// A JSON failure here means the state itself is malformed, so construction fails with
			// an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Dispatches one request by its endpoint key and returns the JSON to answer with. An unknown
	 * key throws Failure "404". Handlers report rule breaks by throwing the Failure from fail(),
	 * so the caller must catch it to build the error reply.
	 */
	Object call(String key, JSONObject q) throws JSONException {
		switch (key) {
		case "": return new JSONObject();
		case "Login/registered": return register(q);
		case "Login/smsverification": return smsCode(q);
		case "Login/smsverificationTwo": return resetCode(q);
		case "Login/forgetpassword": return forgetPassword(q);
		case "Login/login": return login(q);
		case "Login/loginverification": return verify(q);
		case "resident/getResidentInfoById": return userJson(ownResident(s(q, "uid")));
		case "resident/myInfChange": return myInfChange(q);
		case "resident/updateResidentInfo": return updateResident(resident(s(q, "pk_residentinfo")), q);
		case "homepage/queryHospitalArea": return queryArea(q);
		case "homepage/organization": return organization(q);
		case "resident/family/queryFamily": return queryFamily(q);
		case "resident/family/createFamily": return createFamily(q);
		case "resident/family/queryFamilyMembersinfo": return members(q);
		case "resident/family/addFamilyMember": return addMember(q);
		case "resident/family/delFamilyMember": return delMember(q);
		case "resident/family/queryResidentinfo": return queryResident(q);
		case "resident/family/inviteFamilyMember": return invite(q);
		case "resident/family/agreefamily": return answerInvite(q, true);
		case "resident/family/noagreefamily": return answerInvite(q, false);
		case "homepage/messagerecord": return messages(q);
		case "homepage/editmessagestate": return readMessage(q);
		// Application-centre calls pass the application id directly. The resident/sign variants
		// below pass a message id, and application() resolves that id to the application it
		// carries.
		case "application/ProcessSingAgree": return decide(application(s(q, "PkApplicationCenter")), true, s(q, "remark"));
		case "application/ProcessSingNoAgree": return decide(application(s(q, "PkApplicationCenter")), false, s(q, "remark"));
		case "resident/sign/agreesign":
		case "resident/sign/agreesolutionsign": return decide(application(s(q, "messageid")), true, s(q, "message"));
		case "resident/sign/noagreesign":
		case "resident/sign/noagreesolutionsign": return decide(application(s(q, "messageid")), false, s(q, "message"));
		case "homepage/doctorlist": return doctorList(q);
		case "homepage/querydoctroinfo": return doctorTeam(q);
		case "homepage/searchdoctor": return searchDoctor(q);
		case "homepage/doctorinfo": return evaluations(q);
		case "homepage/advertisement": return evaluate(q);
		case "resident/sign/signcontent": return signContent(q);
		case "resident/sign/signapply": return signApply(q);
		case "resident/sign/solutionsign": return unsignApply(q);
		case "resident/appointment/familydoctorsign": return familySign(q);
		case "resident/appointment/residentMakeAppointment": return appointment(q);
		// A phone consult is recorded with an empty resident id. request() therefore finds no
		// resident, skips the duplicate check and sends no notice.
		case "resident/Phonezx": return request("phonezx", "", s(q, "doctorpk"), obj("account", s(q, "residentpk")));
		case "etc/getEtcDateByUid": return readings(q);
		case "etc/etcDateReceiver": return addReadings(q);
		case "resident/healthcenter/getResidentHealthDataTwo": return records(q);
		case "resident/healthcenter/getResidentHealthDataInfo": return recordSection(q);
		case "resident/syncPhysique": return syncPhysique(q);
		case "resident/service/queryservice": return services(q);
		case "doctor/order/lookOrder": return orders(q);
		case "doctor/order/detailOrderB": return orderDetails(q);
		// The pay string is built from the request alone. No order is looked up or changed.
		case "resident/alipay/alipayinfo": return obj("results", "out_trade_no=" + s(q, "pk_service_order") + "&type=" + s(q, "type"));
		case "homepage/policynotice": return notices(q);
		// A version URL starting with "/" gets the base prefixed by url().
		case "homepage/getversion": return obj("version", s(st.getJSONObject("version"), "version"),
				"url", url(s(st.getJSONObject("version"), "url")));
		case "bonus/queryActivity": return activity();
		case "bonus/Share": return share(q);
		case "bonus/queryBonusRecord": return bonusRecords(q);
		case "resident/linkus": return feedback(q);
		default: throw new Failure("404", "接口不存在");
		}
	}

	// ---- account -----------------------------------------------------------------------------

	private Object register(JSONObject q) throws JSONException {
		// Usernames are stored lower-cased. login, resetCode and forgetPassword also lower-case
		// their input, so names match regardless of case.
		String name = s(q, "username").toLowerCase(Locale.ROOT), phone = s(q, "phonenum");
		if (name.isEmpty() || phone.isEmpty() || s(q, "password").isEmpty()) {
			throw fail("请填写完整的注册信息");
		}
		if (find("accounts", "username", name) != null) {
			throw fail("用户名已存在");
		}
		// Requires that smsCode has been called for this phone at some point before.
		if (find("codes", "phone", phone) == null) {
			throw fail("请先获取验证码");
		}
		// The account id also serves as the pushid, and the username as both hxid and hxpassword.
		String id = nextId("u");
		add("accounts", obj("pk_user", id, "username", name, "password", s(q, "password"),
				"phonenum", phone, "usertype", s(q, "usertype"), "pushid", id, "hxid", name, "hxpassword", name));
		// Each account gets an empty resident record of its own, which ownResident finds by
		// pk_user. verify later fills this record or drops it.
		add("residents", obj("pk_residentinfo", nextId("r"), "pk_user", id, "phonenum", phone));
		return new JSONObject();
	}

	private Object smsCode(JSONObject q) throws JSONException {
		String phone = s(q, "phone");
		// Accepts 7 to 20 characters made of digits and dashes.
		if (!phone.matches("[0-9-]{7,20}")) {
			throw fail("请输入正确的手机号");
		}
		// Always six digits with leading zeros: a draw of 42 gives "000042".
		String number = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		add("codes", obj("phone", phone, "number", number, "time", now()));
		return obj("number", number);
	}

	private Object resetCode(JSONObject q) throws JSONException {
		JSONObject acc = find("accounts", "username", s(q, "username").toLowerCase(Locale.ROOT));
		if (acc == null) {
			throw fail("用户不存在");
		}
		if (s(acc, "phonenum").isEmpty()) {
			throw fail("该账号未绑定手机号");
		}
		String number = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		// OR with Long.MIN_VALUE sets the top bit. The hex token therefore always has 16 digits,
		// the first of them 8–f.
		String token = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
		// forgetPassword checks the token, not the number. used starts at "0", so the token works
		// once.
		add("codes", obj("username", s(acc, "username"), "number", number, "token", token, "used", "0", "time", now()));
		return obj("number", number, "token", token, "phonenum", s(acc, "phonenum"));
	}

	private Object forgetPassword(JSONObject q) throws JSONException {
		JSONObject code = find("codes", "token", s(q, "token"));
		// The token must exist, belong to the same lower-cased username and still be unused.
		// Failing any of these gives the same expired-code message.
		if (code == null || !s(code, "username").equals(s(q, "username").toLowerCase(Locale.ROOT))
				|| !"0".equals(s(code, "used"))) {
			throw fail("验证码已失效");
		}
		if (s(q, "password").isEmpty()) {
			throw fail("请输入新密码");
		}
		find("accounts", "username", s(code, "username")).put("password", s(q, "password"));
		// The token is marked used only after the password is stored, so an empty new password
		// leaves it usable.
		code.put("used", "1");
		return new JSONObject();
	}

	private Object login(JSONObject q) throws JSONException {
		JSONObject acc = find("accounts", "username", s(q, "username").toLowerCase(Locale.ROOT));
		if (acc == null || !s(acc, "password").equals(s(q, "password"))) {
			throw fail("用户名或密码错误");
		}
		// Answers with the UserInfo of the account's own resident record. An account without one
		// throws user-not-found through ownResident.
		return userJson(ownResident(s(acc, "pk_user")));
	}

	/** Binds the account to the resident with this ID number (the account's own empty record if none). */
	private Object verify(JSONObject q) throws JSONException {
		String uid = s(q, "uid"), idnumber = s(q, "idnumber"), name = s(q, "username");
		JSONObject own = ownResident(uid), area = find("areas", "pkHosArea", s(q, "pkHosArea"));
		if (!idnumber.matches(ID_NUMBER)) {
			throw fail("请输入正确的身份证号");
		}
		if (area == null) {
			throw fail("请选择所在地区");
		}
		// Four outcomes follow. With no resident holding this number, the account's own record is
		// filled, unless it already carries another number. A resident bound to another account is
		// refused with a distinct code. An unbound resident is claimed if the name matches. A
		// resident already bound to this uid is returned unchanged.
		JSONObject r = find("residents", "idnumber", idnumber);
		if (r == null && !s(own, "idnumber").isEmpty()) {
			throw fail("该账号已绑定其他身份证号");
		} else if (r == null) {
			r = own;
			r.put("idnumber", idnumber).put("name", name).put("pk_hos_area", s(area, "pkHosArea"))
					.put("baseaddress", areaPath(s(area, "pkHosArea"))).put("detailaddress", "");
			setHospital(r, area);
		} else if (!s(r, "pk_user").isEmpty() && !s(r, "pk_user").equals(uid)) {
			// A separate error code, so the reply can be told apart from the generic "fail".
			throw new Failure("promptmessage9999999", "该身份证号已被其他账号绑定");
		} else if (s(r, "pk_user").isEmpty()) {
			if (!s(r, "name").equals(name)) {
				throw fail("姓名与身份证号不匹配");
			}
			r.put("pk_user", uid);
			// The account's placeholder record is dropped only while it is still blank and outside
			// any family. A placeholder already used for a family is kept.
			if (s(own, "idnumber").isEmpty() && s(own, "pk_family").isEmpty()) {
				remove("residents", own);
			}
		}
		return userJson(r).put("state", "1".equals(s(q, "type")) ? "3" : "1");
	}

	// ---- profile -----------------------------------------------------------------------------

	private Object myInfChange(JSONObject q) throws JSONException {
		// A given pk_residentinfo edits that resident, for example a family member. Otherwise the
		// caller's own record is edited.
		JSONObject r = !s(q, "pk_residentinfo").isEmpty() ? resident(s(q, "pk_residentinfo")) : ownResident(s(q, "pk_user"));
		return updateResident(r, q);
	}

	private Object updateResident(JSONObject r, JSONObject q) throws JSONException {
		// A body with "ext" is an avatar upload: only headportrait is read, as Base64, and every
		// other key is ignored. A body without it is a profile edit.
		if (q.has("ext")) {
			byte[] bytes;
			try {
				// The MIME decoder tolerates line breaks inside the Base64 text.
				bytes = Base64.getMimeDecoder().decode(s(q, "headportrait"));
			} catch (IllegalArgumentException e) {
				throw fail("图片格式错误");
			}
			// The format comes from the leading magic bytes, not from ext. 0x89 'P' means PNG and
			// 0xFF 0xD8 means JPEG. Anything else is refused.
			boolean png = bytes.length > 4 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
			if (!png && !(bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8)) {
				throw fail("图片格式错误");
			}
			// Gives a path like "/upload/r1001-1005.png" (resident "r1001", next seq 1005). Using
			// the shared counter keeps names unique.
			String path = "/upload/" + nextId(s(r, "pk_residentinfo") + "-") + (png ? ".png" : ".jpg");
			uploads.put(path, bytes);
			// Stored as a relative path. userJson turns it into a full URL through url().
			r.put("headportrait", path);
		} else {
			merge(r, q);
		}
		return userJson(r);
	}

	/** Takes every editable UserInfo key of the body; a new area brings its hospital unless one was picked. */
	private void merge(JSONObject r, JSONObject q) throws JSONException {
		// The ID number may not belong to another resident. An empty or absent idnumber matches
		// nobody, because find returns null for an empty value.
		JSONObject other = find("residents", "idnumber", s(q, "idnumber"));
		if (other != null && other != r) {
			throw fail("该身份证号已存在");
		}
		// Saved before copying, so the check below can tell whether the body moved the area and
		// left the hospital alone.
		String oldArea = s(r, "pk_hos_area"), oldHospital = s(r, "responcomm");
		for (String k : USER_KEYS) {
			// Server-kept keys are skipped even when sent, so points, sign and the account keys
			// stay as the server set them.
			if (q.has(k) && !SERVER_KEYS.contains(k)) {
				r.put(k, s(q, k));
			}
		}
		JSONObject area = find("areas", "pkHosArea", s(r, "pk_hos_area"));
		// Example: old area A1 with hospital H1. The body sets area A2 and no responcomm, so the
		// hospital becomes A2's. If the body also sent a different responcomm, that choice is
		// kept.
		if (area != null && !s(r, "pk_hos_area").equals(oldArea) && s(r, "responcomm").equals(oldHospital)) {
			setHospital(r, area);
		}
	}

	private void setHospital(JSONObject r, JSONObject area) throws JSONException {
		// Copies the area's hospital id and that organisation's name, which is empty when the
		// organisation is unknown.
		r.put("responcomm", s(area, "pkHospital")).put("responcommname", orgName(s(area, "pkHospital")));
	}

	// ---- areas and organisations -------------------------------------------------------------

	private Object queryArea(JSONObject q) throws JSONException {
		JSONArray results = new JSONArray();
		// Direct children of the given area. An empty pk_hos_area lists the areas whose parent is
		// empty or absent, because where() does not skip empty values.
		for (JSONObject a : where("areas", "pkHosAreaParent", s(q, "pk_hos_area"))) {
			results.put(obj("pkHosArea", s(a, "pkHosArea"), "pkHosAreaParent", s(a, "pkHosAreaParent"),
					"areaname", s(a, "areaname"), "hospital_name", orgName(s(a, "pkHospital")),
					"pkHospital", s(a, "pkHospital"), "hospitalName", ""));
		}
		return obj("results", results);
	}

	/** One answer with both shapes: the sub-tree (ordid, ordname, items) and the direct children (results). */
	private Object organization(JSONObject q) throws JSONException {
		String code = s(q, "superiorcode");
		// An empty code means the root. It skips the existence check and orgTree gives it the
		// fixed all-organisations name.
		if (!code.isEmpty() && find("orgs", "ordid", code) == null) {
			throw fail("机构不存在");
		}
		JSONObject node = orgTree(code);
		JSONArray results = new JSONArray();
		for (JSONObject o : where("orgs", "parent", code)) {
			results.put(obj("pkHospital", s(o, "ordid"), "hospitalName", s(o, "ordname"), "areaname", "",
					"pkHosArea", "", "pkHosAreaParent", "", "hospital_name", ""));
		}
		return node.put("results", results);
	}

	/**
	 * Builds the nested items tree depth-first. Each level rescans every org for children.
	 */
	private JSONObject orgTree(String code) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject o : where("orgs", "parent", code)) {
			items.put(orgTree(s(o, "ordid")));
		}
		return obj("ordid", code, "ordname", code.isEmpty() ? "全部机构" : orgName(code), "items", items);
	}

	/**
	 * Returns the code plus all of its descendants: with A → B → C, subOrgs("A") is {A, B, C}. An
	 * empty code covers every org reachable from the top level.
	 */
	private Set<String> subOrgs(String code) {
		Set<String> set = new HashSet<String>(Collections.singleton(code));
		for (JSONObject o : where("orgs", "parent", code)) {
			set.addAll(subOrgs(s(o, "ordid")));
		}
		return set;
	}

	private String orgName(String code) {
		JSONObject o = find("orgs", "ordid", code);
		return o == null ? "" : s(o, "ordname");
	}

	/**
	 * Joins area names from the root down with no separator: parent "P" and child "C" give "PC".
	 * An unknown or empty id gives "".
	 */
	private String areaPath(String id) {
		JSONObject a = find("areas", "pkHosArea", id);
		return a == null ? "" : areaPath(s(a, "pkHosAreaParent")) + s(a, "areaname");
	}

	// ---- family ------------------------------------------------------------------------------

	private Object queryFamily(JSONObject q) throws JSONException {
		// A resident without a family gets empty fields, not an error. vdef1 carries the full area
		// path.
		JSONObject f = family(ownResident(s(q, "pk_user")));
		String area = f == null ? "" : s(f, "pkHosArea");
		return obj("familyName", f == null ? "" : s(f, "familyName"), "pkHosArea", area, "vdef1", areaPath(area),
				"familyAddress", f == null ? "" : s(f, "familyAddress"));
	}

	/**
	 * The first call creates the family, and an area is required then. Later calls edit it. Name
	 * and area change only when non-empty, while the address changes whenever the key is present,
	 * so it can be cleared.
	 */
	private Object createFamily(JSONObject q) throws JSONException {
		JSONObject r = ownResident(s(q, "pk_user")), f = family(r);
		String area = s(q, "pk_hos_area");
		if (!area.isEmpty() && find("areas", "pkHosArea", area) == null) {
			throw fail("地区不存在");
		}
		if (f == null) {
			if (area.isEmpty()) {
				throw fail("请选择家庭地址");
			}
			String id = nextId("f");
			// The family code reuses the id's number: "f1005" gives "F1005". The caller becomes
			// the head.
			f = add("families", obj("pk_family", id, "familycode", "F" + id.substring(1), "head", s(q, "pk_user")));
			r.put("pk_family", id);
		}
		if (!s(q, "familyname").isEmpty()) {
			f.put("familyName", s(q, "familyname"));
		}
		if (!area.isEmpty()) {
			f.put("pkHosArea", area);
		}
		if (q.has("familyaddress")) {
			f.put("familyAddress", s(q, "familyaddress"));
		}
		return obj("results", s(f, "familycode"));
	}

	private Object members(JSONObject q) throws JSONException {
		JSONObject me = ownResident(s(q, "pk_user")), f = family(me);
		// The caller comes first and the loop skips the caller by identity, so the caller is
		// listed once. A resident with no family gets a list holding only itself.
		JSONArray results = new JSONArray().put(userJson(me));
		for (JSONObject r : f == null ? new ArrayList<JSONObject>() : where("residents", "pk_family", s(f, "pk_family"))) {
			if (r != me) {
				results.put(userJson(r));
			}
		}
		return obj("results", results);
	}

	private Object addMember(JSONObject q) throws JSONException {
		JSONObject f = family(ownResident(s(q, "releasepeople")));
		if (f == null) {
			throw fail("请先创建家庭");
		}
		if (!s(q, "idnumber").matches(ID_NUMBER)) {
			throw fail("请输入正确的身份证号");
		}
		if (s(q, "name").isEmpty()) {
			throw fail("请输入姓名");
		}
		// Members start without an account (empty pk_user). accountOf sends their notices to the
		// family head instead.
		JSONObject m = obj("pk_residentinfo", nextId("r"), "pk_user", "", "pk_family", s(f, "pk_family"));
		merge(m, q);
		JSONObject area = find("areas", "pkHosArea", s(m, "pk_hos_area"));
		// Falls back to the area's hospital when the record still has none after merging.
		if (s(m, "responcomm").isEmpty() && area != null) {
			setHospital(m, area);
		}
		return userJson(add("residents", m));
	}

	private Object delMember(JSONObject q) throws JSONException {
		JSONObject r = resident(s(q, "pk_residentinfo")), f = family(r);
		if (f == null) {
			throw fail("该居民不在家庭中");
		}
		// Only a record that has an account can match the head, so members without accounts can
		// always be removed.
		if (!s(r, "pk_user").isEmpty() && s(r, "pk_user").equals(s(f, "head"))) {
			throw fail("不能删除户主");
		}
		// Removing a member only clears the family link. The resident record and any contract
		// stay.
		r.put("pk_family", "");
		return new JSONObject();
	}

	private Object queryResident(JSONObject q) throws JSONException {
		JSONObject r = find("residents", "idnumber", s(q, "idnumber"));
		// An unknown or empty ID number answers an empty object, not an error.
		return r == null ? new JSONObject() : userJson(r);
	}

	private Object invite(JSONObject q) throws JSONException {
		String from = s(q, "releasepeople"), to = s(q, "acceptpeople"), relation = s(q, "filiation");
		JSONObject inviter = ownResident(from), f = family(inviter);
		if (f == null) {
			throw fail("请先创建家庭");
		}
		// The invitee is named by account id and must have an account. ownResident below also
		// needs that account to have a resident record.
		if (find("accounts", "pk_user", to) == null) {
			throw fail("该居民尚未注册账号");
		}
		if (to.equals(from)) {
			throw fail("不能邀请自己");
		}
		if (s(f, "pk_family").equals(s(ownResident(to), "pk_family"))) {
			throw fail("该居民已是家庭成员");
		}
		// Only one open invitation per family and invitee: a type "30" message to this account for
		// the same family with ishandle "1" (not yet handled) blocks a repeat.
		for (JSONObject m : where("messages", "requestid", to)) {
			if ("30".equals(s(m, "type")) && "1".equals(s(m, "ishandle")) && s(m, "pk_family").equals(s(f, "pk_family"))) {
				throw fail("已发送邀请,请等待对方处理");
			}
		}
		// The invitation is a message to the invitee. pk_family and filiation are extra keys read
		// back by answerInvite, and messages() leaves them out through MESSAGE_KEYS.
		add("messages", obj("messageid", nextId("m"), "applicationid", "", "type", "30", "isread", "1", "ishandle", "1",
				"title", "家庭成员邀请", "time", now(), "content", s(inviter, "name") + "邀请您加入" + familyName(f)
						+ (relation.isEmpty() ? "" : "，关系：" + relation),
				"message", "", "responseid", from, "requestid", to, "pk_family", s(f, "pk_family"), "filiation", relation));
		return new JSONObject();
	}

	private Object answerInvite(JSONObject q, boolean agree) throws JSONException {
		JSONObject m = find("messages", "messageid", s(q, "pk_messagerecord"));
		if (m == null || !"30".equals(s(m, "type"))) {
			throw fail("消息不存在");
		}
		// ishandle "1" means still open, and handled() sets it to "0", so each invitation is
		// answered once.
		if (!"1".equals(s(m, "ishandle"))) {
			throw fail("该消息已处理");
		}
		JSONObject invitee = ownResident(s(m, "requestid")), f = find("families", "pk_family", s(m, "pk_family"));
		// Only agreeing needs the family to still exist. A refusal is recorded either way.
		if (agree) {
			if (f == null) {
				throw fail("该家庭已不存在");
			}
			invitee.put("pk_family", s(f, "pk_family"));
			if (!s(m, "filiation").isEmpty()) {
				invitee.put("relationship", s(m, "filiation"));
			}
		}
		handled(m, s(q, "message"));
		// The inviter (responseid) learns the outcome through a type "0" message. Any reply text
		// is appended after a colon.
		notify(s(m, "responseid"), agree ? "家庭邀请已同意" : "家庭邀请被拒绝", s(invitee, "name")
				+ (agree ? "已同意加入" + familyName(f) : "拒绝了您的家庭邀请") + (s(q, "message").isEmpty() ? "" : "：" + s(q, "message")));
		return new JSONObject();
	}

	private String familyName(JSONObject f) {
		if (f == null) {
			return "";
		}
		JSONObject head = find("residents", "pk_user", s(f, "head"));
		// Uses the family's own name if it has one. Otherwise it uses the head's resident name
		// plus a fixed suffix, or the suffix alone when the head has no record.
		return !s(f, "familyName").isEmpty() ? s(f, "familyName") : (head == null ? "" : s(head, "name")) + "的家庭";
	}

	// ---- messages and applications -------------------------------------------------------------

	private Object messages(JSONObject q) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// Newest first by the "yyyy-MM-dd HH:mm:ss" time string, which sorts correctly as text.
		// whetherread picks read ("0", set by readMessage) or unread ("1") messages.
		for (JSONObject m : newest(where("messages", "requestid", s(q, "acceptpeople")), "time")) {
			if (s(m, "isread").equals(s(q, "whetherread"))) {
				list.add(pick(m, MESSAGE_KEYS));
			}
		}
		// 20 messages per page.
		return obj("result", page(list, q, 20));
	}

	private Object readMessage(JSONObject q) throws JSONException {
		JSONObject m = find("messages", "messageid", s(q, "messageid"));
		if (m == null) {
			throw fail("消息不存在");
		}
		m.put("isread", "0");
		return new JSONObject();
	}

	/** A doctor's request by its id, or by the id of the message that carries it. */
	private JSONObject application(String id) {
		// The id is first tried as a message id. If no message matches, the id itself is used as
		// the application id.
		JSONObject m = find("messages", "messageid", id);
		JSONObject a = find("applications", "id", m == null ? id : s(m, "applicationid"));
		if (a == null) {
			throw fail("申请不存在");
		}
		return a;
	}

	/** Answer to a doctor's request: type "10" = the doctor asks to sign, "50" = to end the contract. */
	private Object decide(JSONObject app, boolean agree, String remark) throws JSONException {
		// Only pending applications can be decided, so each one is decided once.
		if (!"pending".equals(s(app, "status"))) {
			throw fail("该申请已处理");
		}
		// doctor() throws if the application names an unknown doctor, even for a refusal.
		JSONObject r = resident(s(app, "resident")), c = contract(r), d = doctor(s(app, "doctor"));
		// Refusals and other types change no contract, only the application status below.
		if (agree && "10".equals(s(app, "type"))) {
			if (c != null) {
				// The same test as signApply: either already signed with this doctor, or signed
				// with another doctor and needing to unsign first.
				throw fail(s(c, "doctor").equals(s(d, "pk_user")) ? "已与该医生签约" : "请先解约");
			}
			sign(r, d);
		} else if (agree && "50".equals(s(app, "type"))) {
			if (c == null) {
				throw fail("当前未签约");
			}
			c.put("status", "ended").put("end", today(0)).put("reason", remark);
		}
		app.put("status", agree ? "agreed" : "refused").put("remark", remark);
		// Every message carrying this application is marked handled and read, with the remark as
		// its reply.
		for (JSONObject m : where("messages", "applicationid", s(app, "id"))) {
			handled(m, remark);
		}
		return new JSONObject();
	}

	private void handled(JSONObject m, String reply) throws JSONException {
		m.put("ishandle", "0").put("isread", "0").put("message", reply);
	}

	private void notify(String account, String title, String content) throws JSONException {
		// A resident with neither an account nor a family head gives an empty account, and then no
		// message is written.
		if (!account.isEmpty()) {
			add("messages", obj("messageid", nextId("m"), "applicationid", "", "type", "0", "isread", "1",
					"ishandle", "0", "title", title, "time", now(), "content", content, "message", "",
					"responseid", "", "requestid", account));
		}
	}

	// ---- doctors, contracts, requests to doctors ---------------------------------------------

	private JSONObject doctorJson(JSONObject d, JSONObject r) throws JSONException {
		// r may be null, as in searchDoctor with an unknown user. areadoctor and signdoctor are
		// then "0".
		JSONObject o = pick(d, DOCTOR_KEYS), c = contract(r);
		List<String> names = new ArrayList<String>();
		JSONArray areas = d.optJSONArray("areas") == null ? new JSONArray() : d.getJSONArray("areas");
		boolean local = false;
		for (int i = 0; i < areas.length(); i++) {
			// An area id that is not found gives an empty name in the joined list.
			names.add(s(find("areas", "pkHosArea", areas.getString(i)), "areaname"));
			// areadoctor becomes "1" when any of the doctor's areas is the resident's area.
			local |= r != null && areas.getString(i).equals(s(r, "pk_hos_area"));
		}
		double sum = 0;
		int n = 0;
		// Satisfaction is the mean of the stored evaluations, to one decimal: ratings 4 and 5 give
		// "4.5". With no evaluations the doctor's stored value is kept.
		for (JSONObject e : where("evaluations", "doctor", s(d, "pk_user"))) {
			sum += Double.parseDouble(s(e, "satisfaction"));
			n++;
		}
		return o.put("face", url(s(d, "face"))).put("hospitalname", orgName(s(d, "ordid")))
				.put("hospital_area", String.join(",", names)).put("areadoctor", local ? "1" : "0")
				.put("signdoctor", c != null && s(c, "doctor").equals(s(d, "pk_user")) ? "1" : "0")
				.put("satisfactiondegree", n == 0 ? s(d, "satisfactiondegree") : String.format(Locale.ROOT, "%.1f", sum / n));
	}

	/** Doctors of an organisation and its sub-organisations, the resident's signed doctor first. */
	private JSONArray doctorsFor(JSONObject r, String org) throws JSONException {
		JSONObject c = contract(r);
		JSONArray list = new JSONArray();
		// The signed doctor is listed first even when outside the organisation. The loop then
		// skips that doctor, so they appear once.
		if (c != null) {
			list.put(doctorJson(doctor(s(c, "doctor")), r));
		}
		Set<String> orgs = subOrgs(org);
		for (JSONObject d : all("doctors")) {
			if (orgs.contains(s(d, "ordid")) && (c == null || !s(c, "doctor").equals(s(d, "pk_user")))) {
				list.put(doctorJson(d, r));
			}
		}
		return list;
	}

	private String hospitalOf(JSONObject r) {
		JSONObject area = find("areas", "pkHosArea", s(r, "pk_hos_area"));
		// The resident's own hospital wins. Otherwise the area's hospital is used, or "" when
		// neither exists.
		return !s(r, "responcomm").isEmpty() || area == null ? s(r, "responcomm") : s(area, "pkHospital");
	}

	private Object doctorList(JSONObject q) throws JSONException {
		JSONObject r = resident(s(q, "pk_residentinfo"));
		return obj("result", doctorsFor(r, s(q, "hospital").isEmpty() ? hospitalOf(r) : s(q, "hospital")));
	}

	private Object doctorTeam(JSONObject q) throws JSONException {
		JSONObject r = resident(s(q, "pk_residentinfo")), c = contract(r);
		// Signed residents see their doctor's organisation. Unsigned residents see their own
		// hospital's.
		return obj("result", doctorsFor(r, c == null ? hospitalOf(r) : s(doctor(s(c, "doctor")), "ordid")));
	}

	private Object searchDoctor(JSONObject q) throws JSONException {
		// condition is an organisation code, and its sub-organisations are included. An empty
		// condition covers every org reachable from the top level.
		JSONObject r = find("residents", "pk_user", s(q, "pk_user"));
		Set<String> orgs = subOrgs(s(q, "condition"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject d : all("doctors")) {
			if (orgs.contains(s(d, "ordid"))) {
				list.add(doctorJson(d, r));
			}
		}
		return obj("result", page(list, q, 20));
	}

	private Object evaluations(JSONObject q) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject e : newest(where("evaluations", "doctor", s(q, "pk_user")), "time")) {
			// time acts as a cursor: only evaluations at or before it are listed. The text
			// comparison holds for fixed-width "yyyy-MM-dd HH:mm:ss" times.
			if (s(q, "time").isEmpty() || s(e, "time").compareTo(s(q, "time")) <= 0) {
				list.add(pick(e, Arrays.asList("name", "time", "content")));
			}
		}
		return obj("result", page(list, q, 20));
	}

	private Object evaluate(JSONObject q) throws JSONException {
		JSONObject d = doctor(s(q, "doctorpk")), author = find("residents", "pk_user", s(q, "resident_pk"));
		double rating;
		try {
			// An unparsable satisfaction becomes -1, so the range check below refuses it. Parsed
			// values from 0 to 5 inclusive are accepted.
			rating = Double.parseDouble(s(q, "satisfaction"));
		} catch (NumberFormatException e) {
			rating = -1;
		}
		if (s(q, "evaluation_content").isEmpty()) {
			throw fail("请输入评价内容");
		}
		if (rating < 0 || rating > 5) {
			throw fail("请选择满意度");
		}
		// The rating is stored as text, "4" becoming "4.0", and doctorJson parses it back.
		JSONObject e = add("evaluations", obj("id", nextId("e"), "doctor", s(d, "pk_user"), "author", s(q, "resident_pk"),
				"name", author == null ? "" : s(author, "name"), "time", now(), "content", s(q, "evaluation_content"),
				"satisfaction", String.valueOf(rating)));
		return pick(e, Arrays.asList("name", "time", "content"));
	}

	private Object signContent(JSONObject q) throws JSONException {
		JSONObject org = find("orgs", "ordid", s(q, "address"));
		// The organisation's own agreement when it has one. Otherwise the default stored at the
		// top of the state.
		return obj("content", org != null && !s(org, "agreement").isEmpty() ? s(org, "agreement") : s(st, "agreement"));
	}

	private Object signApply(JSONObject q) throws JSONException {
		JSONObject r = resident(s(q, "releasepeople")), d = doctor(s(q, "acceptpeople")), c = contract(r);
		if (c != null) {
			throw fail(s(c, "doctor").equals(s(d, "pk_user")) ? "已与该医生签约" : "请先解约");
		}
		// request() refuses a second pending sign request for the same resident.
		return request("signapply", s(r, "pk_residentinfo"), s(d, "pk_user"), obj("message", ""));
	}

	private Object unsignApply(JSONObject q) throws JSONException {
		JSONObject r = resident(s(q, "pk_residentinfo")), c = contract(r);
		if (c == null) {
			throw fail("当前未签约");
		}
		// Recorded first, so the pending request exists for the lookup on the next line. request()
		// also refuses if one was already pending.
		request("solutionsign", s(r, "pk_residentinfo"), s(c, "doctor"), obj("message", s(q, "message")));
		// A resident's unsign takes effect at once (no doctor side approves it).
		pending("solutionsign", s(r, "pk_residentinfo")).put("status", "agreed");
		// Ends the contract today with the message as the reason. The order and service rows are
		// left as they are.
		c.put("status", "ended").put("end", today(0)).put("reason", s(q, "message"));
		return new JSONObject();
	}

	private Object familySign(JSONObject q) throws JSONException {
		JSONObject f = find("families", "pk_family", s(q, "pk_family")), d = doctor(s(q, "doctorpk_user"));
		if (f == null) {
			throw fail("家庭不存在");
		}
		// Sends one sign request for each family member without a contract or a pending sign
		// request, so a repeated call skips members already asked.
		for (JSONObject r : where("residents", "pk_family", s(f, "pk_family"))) {
			if (contract(r) == null && pending("signapply", s(r, "pk_residentinfo")) == null) {
				request("signapply", s(r, "pk_residentinfo"), s(d, "pk_user"), obj("message", ""));
			}
		}
		return new JSONObject();
	}

	private Object appointment(JSONObject q) throws JSONException {
		JSONObject r = resident(s(q, "patient")), d = doctor(s(q, "acceptpeople")), c = contract(r);
		String time = s(q, "makeTime");
		// Appointments go only to the resident's signed doctor.
		if (c == null || !s(c, "doctor").equals(s(d, "pk_user"))) {
			throw fail("请先签约该医生");
		}
		// makeTime is a yyyy-MM-dd date, then whitespace, then the morning or afternoon marker.
		if (!time.matches("\\d{4}-\\d{2}-\\d{2}\\s+(上午|下午)")) {
			throw fail("请选择预约时间");
		}
		// The date must fall between today and 31 days ahead (today(-31) is 31 days forward).
		// Comparing yyyy-MM-dd as text orders dates correctly.
		if (time.substring(0, 10).compareTo(today(0)) < 0 || time.substring(0, 10).compareTo(today(-31)) > 0) {
			throw fail("预约时间须在一个月之内");
		}
		// The same slot is refused only while an earlier request for it is still pending.
		for (JSONObject a : where("requests", "resident", s(r, "pk_residentinfo"))) {
			if (time.equals(s(a, "makeTime")) && "pending".equals(s(a, "status"))) {
				throw fail("该时段已预约");
			}
		}
		return request("appointment", s(r, "pk_residentinfo"), s(d, "pk_user"),
				obj("makeTime", time, "message", s(q, "message"), "account", s(q, "releasePeople")));
	}

	/** Records a request to a doctor (nothing answers it) and tells the resident's account. */
	private Object request(String kind, String residentId, String doctorId, JSONObject fields) throws JSONException {
		JSONObject r = find("residents", "pk_residentinfo", residentId), d = find("doctors", "pk_user", doctorId);
		// Appointments may repeat. Other kinds allow one pending request per resident and kind,
		// and without a resident record this check is skipped.
		if (r != null && !"appointment".equals(kind) && pending(kind, residentId) != null) {
			throw fail("申请已提交,请等待医生确认");
		}
		// fields is changed and stored as the request record itself, so the object passed in
		// becomes part of the state.
		fields.put("id", nextId("q")).put("kind", kind).put("resident", residentId).put("doctor", doctorId)
				.put("time", now()).put("status", "pending");
		add("requests", fields);
		// Unknown ids leave the names empty, and the notice is still written.
		String who = r == null ? "" : s(r, "name"), doc = d == null ? "" : s(d, "name");
		// Only these three kinds send a notice. Others, such as phonezx, are only recorded.
		if ("signapply".equals(kind)) {
			notify(accountOf(r), "签约申请已提交", who + "向" + doc + "医生提交的签约申请已送达,请等待医生确认");
		} else if ("solutionsign".equals(kind)) {
			notify(accountOf(r), "解约成功", who + "已与" + doc + "医生解约");
		} else if ("appointment".equals(kind)) {
			notify(accountOf(r), "门诊预约已提交", who + "预约" + doc + "医生" + s(fields, "makeTime") + "的门诊,请等待医生确认");
		}
		return new JSONObject();
	}

	/**
	 * The first pending request of the kind for the resident, or null. It is used to block
	 * duplicates and, in unsignApply, to mark its own new request agreed.
	 */
	private JSONObject pending(String kind, String residentId) {
		for (JSONObject a : where("requests", "resident", residentId)) {
			if (kind.equals(s(a, "kind")) && "pending".equals(s(a, "status"))) {
				return a;
			}
		}
		return null;
	}

	/** The account that hears about a resident: its own, else the head of its family. */
	private String accountOf(JSONObject r) {
		JSONObject f = family(r);
		return !s(r, "pk_user").isEmpty() || f == null ? s(r, "pk_user") : s(f, "head");
	}

	/** A new contract with its services and its (unpaid) order: base package and add-on package. */
	private void sign(JSONObject r, JSONObject d) throws JSONException {
		// The contract runs from today to 365 days ahead, with dates written as yyyy-MM-dd.
		JSONObject c = add("contracts", obj("id", nextId("c"), "resident", s(r, "pk_residentinfo"),
				"doctor", s(d, "pk_user"), "status", "active", "start", today(0), "end", today(-365)));
		// Adds service rows for every service, not only those of the two categories below.
		addServices(c);
		JSONArray children = new JSONArray();
		double total = 0;
		// One child order per category "0" and "1", listing that category's services and their
		// summed price. The parent's total is the sum of both. Example: services of 30 and 20 in
		// "0" and 15 in "1" give children "50.00" and "15.00" and a parent of "65.00".
		for (String category : new String[] {"0", "1"}) {
			JSONArray ids = new JSONArray();
			double money = 0;
			for (JSONObject sv : where("services", "servieCategory", category)) {
				ids.put(s(sv, "id"));
				money += Double.parseDouble(s(sv, "serviceMoney"));
			}
			String id = nextId("ob");
			// Child ids use the prefix "ob", so substring(2) keeps only the number: "ob1007" gives
			// "NO1007". The parent below strips its one-letter prefix "o" with substring(1).
			children.put(obj("pkServiceOrderB", id, "orderNo", "NO" + id.substring(2), "payState", "0",
					"orderMoney", String.format(Locale.ROOT, "%.2f", money), "baseService", category, "services", ids));
			total += money;
		}
		String id = nextId("o");
		add("orders", obj("pkServiceOrder", id, "orderNo", "NO" + id.substring(1), "orderDate", now(), "payDate", "",
				"payState", "0", "payType", "", "orderMoney", String.format(Locale.ROOT, "%.2f", total),
				"pkDoctor", s(d, "pk_user"), "pkResidentinfo", s(r, "pk_residentinfo"), "serviceOrderBs", children));
	}

	private void addServices(JSONObject c) throws JSONException {
		// The remaining count starts at the service's serviceNum, and the dates copy the
		// contract's.
		for (JSONObject sv : all("services")) {
			add("residentservices", obj("PK_RESIDENTSERVICE", nextId("s"), "contract", s(c, "id"), "service", s(sv, "id"),
					"service_state_date", s(c, "start"), "service_over_date", s(c, "end"),
					"service_remaining_num", s(sv, "serviceNum")));
		}
	}

	// ---- health ------------------------------------------------------------------------------

	private Object readings(JSONObject q) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// Newest first by collectdate, 10 readings per page.
		for (JSONObject r : newest(where("readings", "userKey", s(q, "pk_residentinfo")), "collectdate")) {
			list.add(pick(r, READING_KEYS));
		}
		return obj("result", page(list, q, 10));
	}

	private Object addReadings(JSONObject q) throws JSONException {
		// A missing datas array means nothing to add, and the answer is still success.
		JSONArray datas = q.optJSONArray("datas") == null ? new JSONArray() : q.getJSONArray("datas");
		// Every entry is checked before any is stored, so one bad entry stores nothing. Each entry
		// needs a known resident, systolic 50–260, diastolic 30–160 and pulse 20–250.
		for (int i = 0; i < datas.length(); i++) {
			JSONObject x = datas.getJSONObject(i);
			resident(s(x, "userKey"));
			if (!number(s(x, "systolicpressure"), 50, 260) || !number(s(x, "diastolicpressure"), 30, 160)
					|| !number(s(x, "pulse"), 20, 250)) {
				throw fail("请输入正确的数值");
			}
		}
		for (int i = 0; i < datas.length(); i++) {
			JSONObject x = datas.getJSONObject(i), reading = pick(x, READING_KEYS).put("userKey", s(x, "userKey"));
			// A collectdate shorter than a full date (10 characters) is replaced by the current
			// time.
			if (s(x, "collectdate").length() < 10) {
				reading.put("collectdate", now());
			}
			add("readings", reading);
		}
		return new JSONObject();
	}

	/**
	 * False for any unparsable value, including "". Both bounds are inclusive.
	 */
	private static boolean number(String v, double min, double max) {
		try {
			double d = Double.parseDouble(v);
			return d >= min && d <= max;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private Object records(JSONObject q) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : newest(where("records", "resident", s(q, "pk_residentinfo")), "orderdate")) {
			// Copied through a string round-trip, so removing resident and sections changes only
			// the copy, not the stored record.
			JSONObject o = new JSONObject(r.toString());
			o.remove("resident");
			o.remove("sections");
			list.add(o);
		}
		return obj("list", page(list, q, 15));
	}

	private Object recordSection(JSONObject q) throws JSONException {
		JSONObject r = find("records", "id", s(q, "doctororderpk"));
		// Tries sections 0 to 6. The first n for which the request has id<n> equal to the record's
		// id<n> and the record has section n is answered, under the key "reult".
		for (int n = 0; r != null && n <= 6; n++) {
			JSONObject section = r.getJSONObject("sections").optJSONObject(String.valueOf(n));
			if (q.has("id" + n) && section != null && s(r, "id" + n).equals(s(q, "id" + n))) {
				return obj("reult", new JSONArray().put(obj(String.valueOf(n), section)));
			}
		}
		// An unknown record and no matching section id both give record-not-found.
		throw fail("记录不存在");
	}

	private Object syncPhysique(JSONObject q) throws JSONException {
		resident(s(q, "pk_residentinfo"));
		// Stores a copy of the whole request body with a time stamp. No field is checked.
		add("physiques", new JSONObject(q.toString()).put("time", now()));
		return new JSONObject();
	}

	// ---- services and orders -----------------------------------------------------------------

	private Object services(JSONObject q) throws JSONException {
		// Only the active contract's rows are listed, so unsigned residents get an empty array.
		// The answer is a bare array, not an object.
		JSONObject c = contract(resident(s(q, "pk_residentinfo")));
		JSONArray list = new JSONArray();
		for (JSONObject rs : c == null ? new ArrayList<JSONObject>() : where("residentservices", "contract", s(c, "id"))) {
			// A service id missing from services yields empty fields, since s() reads a null
			// record as "".
			list.put(pick(find("services", "id", s(rs, "service")), SERVICE_KEYS)
					.put("PK_RESIDENTSERVICE", s(rs, "PK_RESIDENTSERVICE"))
					.put("service_state_date", s(rs, "service_state_date"))
					.put("service_over_date", s(rs, "service_over_date"))
					.put("service_remaining_num", s(rs, "service_remaining_num")));
		}
		return list;
	}

	private Object orders(JSONObject q) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject o : newest(where("orders", "pkResidentinfo", s(q, "pkResidentinfo")), "orderDate")) {
			// The order is its own parent. It supplies the doctor and resident names to itself and
			// to each child.
			list.put(orderJson(o, o));
		}
		return obj("result", list);
	}

	/**
	 * Recursive: children in serviceOrderBs are rendered with the same parent, so every level
	 * shows the parent's names. Leaf children get an empty serviceOrderBs.
	 */
	private JSONObject orderJson(JSONObject o, JSONObject parent) throws JSONException {
		JSONObject d = find("doctors", "pk_user", s(parent, "pkDoctor"));
		JSONObject r = find("residents", "pk_residentinfo", s(parent, "pkResidentinfo"));
		JSONObject out = pick(o, ORDER_KEYS).put("doctorName", d == null ? "" : s(d, "name"))
				.put("residentName", r == null ? "" : s(r, "name"));
		JSONArray children = new JSONArray();
		for (int i = 0; o.optJSONArray("serviceOrderBs") != null && i < o.getJSONArray("serviceOrderBs").length(); i++) {
			children.put(orderJson(o.getJSONArray("serviceOrderBs").getJSONObject(i), parent));
		}
		return out.put("serviceOrderBs", children);
	}

	private Object orderDetails(JSONObject q) throws JSONException {
		// Scans every order's children for the id. The first match lists its services, with the
		// resident-service fields left empty.
		for (JSONObject o : all("orders")) {
			JSONArray children = o.optJSONArray("serviceOrderBs") == null ? new JSONArray() : o.getJSONArray("serviceOrderBs");
			for (int i = 0; i < children.length(); i++) {
				if (s(children.getJSONObject(i), "pkServiceOrderB").equals(s(q, "pkServiceOrderB"))) {
					JSONArray ids = children.getJSONObject(i).getJSONArray("services"), list = new JSONArray();
					for (int k = 0; k < ids.length(); k++) {
						list.put(pick(find("services", "id", ids.getString(k)), SERVICE_KEYS).put("PK_RESIDENTSERVICE", "")
								.put("service_state_date", "").put("service_over_date", "").put("service_remaining_num", ""));
					}
					return obj("orderDetails", list);
				}
			}
		}
		throw fail("订单不存在");
	}

	// ---- content -----------------------------------------------------------------------------

	private Object notices(JSONObject q) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// whetherhomepage "0" answers every advert, unpaged. Otherwise it answers news of the
		// type, or all news when that type has none, newest first and 15 per page.
		if ("0".equals(s(q, "whetherhomepage"))) {
			for (JSONObject a : all("adverts")) {
				list.add(obj("picture", url(s(a, "picture")), "pageurl", url(s(a, "pageurl")), "title", s(a, "title")));
			}
			return obj("result", new JSONArray(list));
		}
		List<JSONObject> news = where("news", "noticetype", s(q, "noticetype"));
		for (JSONObject n : newest(news.isEmpty() ? all("news") : news, "time")) {
			list.add(obj("picture", url(s(n, "picture")), "title", s(n, "title"), "content", s(n, "content"),
					"pageurl", url(s(n, "pageurl"))));
		}
		return obj("result", page(list, q, 15));
	}

	private Object activity() throws JSONException {
		// The first activity with active "1". None gives empty fields.
		JSONObject a = find("activities", "active", "1");
		return obj("activityUrl", a == null ? "" : url(s(a, "activityUrl")), "pkActivity", a == null ? "" : s(a, "pkActivity"));
	}

	private Object share(JSONObject q) throws JSONException {
		JSONObject a = find("activities", "pkActivity", s(q, "pk_activtiy"));
		if (find("accounts", "pk_user", s(q, "pk_user")) == null) {
			throw fail("用户不存在");
		}
		if (a == null || !"1".equals(s(a, "active"))) {
			throw fail(a == null ? "活动不存在" : "活动已结束");
		}
		// Only records the share. No bonus record is written here.
		add("shares", obj("pk_user", s(q, "pk_user"), "pkActivity", s(a, "pkActivity"), "time", now()));
		return new JSONObject();
	}

	private Object bonusRecords(JSONObject q) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject b : newest(where("bonusrecords", "pk_user", s(q, "pk_user")), "createTime")) {
			list.add(pick(b, BONUS_KEYS));
		}
		return obj("results", page(list, q, 20));
	}

	private Object feedback(JSONObject q) throws JSONException {
		// Whitespace-only text is refused, but accepted text is stored untrimmed.
		if (s(q, "text").trim().isEmpty()) {
			throw fail("请输入反馈内容");
		}
		add("feedback", obj("pk_user", s(q, "pk_user"), "text", s(q, "text"), "time", now()));
		return new JSONObject();
	}

	// ---- entities ----------------------------------------------------------------------------

	/** UserInfo JSON of a resident (the login JSON when the resident has an account). */
	private JSONObject userJson(JSONObject r) throws JSONException {
		JSONObject acc = find("accounts", "pk_user", s(r, "pk_user")), f = family(r);
		JSONObject u = new JSONObject();
		for (String k : USER_KEYS) {
			// The account keys come from the account when there is one. Every other key comes from
			// the resident.
			u.put(k, s(acc != null && ACCOUNT_KEYS.contains(k) ? acc : r, k));
		}
		String id = s(r, "idnumber");
		// Age is derived from the ID: the current year minus the birth year, less one if today's
		// MMdd sorts before the birth MMdd. For example, a birth MMdd of 0615 checked on 0614
		// gives one year less.
		if (id.matches(ID_NUMBER)) {
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10));
			u.put("age", String.valueOf(String.format(Locale.ROOT, "%02d%02d", now.get(Calendar.MONTH) + 1,
					now.get(Calendar.DAY_OF_MONTH)).compareTo(id.substring(10, 14)) < 0 ? age - 1 : age));
		}
		// Derived fields override the copied ones. headportrait becomes a full URL, address joins
		// base and detail address, and familycode comes from the family. sign is "1" with no
		// active contract and "0" with one.
		return u.put("headportrait", url(s(r, "headportrait"))).put("address", s(r, "baseaddress") + s(r, "detailaddress"))
				.put("familycode", f == null ? "" : s(f, "familycode")).put("sign", contract(r) == null ? "1" : "0");
	}

	/** The resident record of an account. */
	private JSONObject ownResident(String pkUser) {
		// Throws user-not-found for an empty id or for an account that has no resident record.
		JSONObject r = pkUser.isEmpty() ? null : find("residents", "pk_user", pkUser);
		if (r == null) {
			throw fail("用户不存在");
		}
		return r;
	}

	private JSONObject resident(String id) {
		JSONObject r = find("residents", "pk_residentinfo", id);
		if (r == null) {
			throw fail("居民不存在");
		}
		return r;
	}

	private JSONObject doctor(String pkUser) {
		JSONObject d = find("doctors", "pk_user", pkUser);
		if (d == null) {
			throw fail("医生不存在");
		}
		return d;
	}

	private JSONObject family(JSONObject r) {
		return r == null ? null : find("families", "pk_family", s(r, "pk_family"));
	}

	private JSONObject contract(JSONObject r) {
		// The first active contract of the resident, or null when there is none or r is null.
		// Ended contracts stay in the list.
		for (JSONObject c : r == null ? new ArrayList<JSONObject>() : where("contracts", "resident", s(r, "pk_residentinfo"))) {
			if ("active".equals(s(c, "status"))) {
				return c;
			}
		}
		return null;
	}

	// ---- helpers -----------------------------------------------------------------------------

	static Failure fail(String msg) {
		// Returned rather than thrown, so callers write "throw fail(...)" and the compiler sees
		// the branch end.
		return new Failure("fail", msg);
	}

	static String s(JSONObject o, String k) {
		// A null object, an absent key and JSON null all read as "". Other values go through
		// String.valueOf, so numbers come back as text.
		Object v = o == null ? null : o.opt(k);
		return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
	}

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		// Arguments alternate key and value. An odd count runs past the array and a non-String key
		// fails the cast.
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** The given keys of a record, "" where absent. */
	private static JSONObject pick(JSONObject o, List<String> keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys) {
			out.put(k, s(o, k));
		}
		return out;
	}

	private List<JSONObject> all(String list) {
		JSONArray a = st.optJSONArray(list);
		List<JSONObject> out = new ArrayList<JSONObject>();
		// A missing list reads as empty. Entries that are not objects come back as null, which s()
		// reads as empty fields.
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	private List<JSONObject> where(String list, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : all(list)) {
			// Unlike find, an empty value matches records whose key is empty or absent.
			if (s(o, key).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	private JSONObject find(String list, String key, String value) {
		// An empty value never matches, so a lookup with an unset id gives null, not the first
		// record lacking that key.
		List<JSONObject> found = value.isEmpty() ? Collections.<JSONObject>emptyList() : where(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private JSONObject add(String list, JSONObject o) throws JSONException {
		// Creates the list on first use. Returns the same object, so callers can keep editing the
		// stored record.
		if (st.optJSONArray(list) == null) {
			st.put(list, new JSONArray());
		}
		st.getJSONArray(list).put(o);
		return o;
	}

	private void remove(String list, JSONObject o) {
		JSONArray a = st.optJSONArray(list);
		for (int i = 0; a != null && i < a.length(); i++) {
			// Matches by identity rather than equality, and removes only the first occurrence.
			if (a.opt(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	private static List<JSONObject> newest(List<JSONObject> list, final String key) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		// Descending text order on the key, on a copy that leaves the stored order alone. Records
		// without the key sort last, because "" is the smallest string.
		Collections.sort(sorted, (a, b) -> s(b, key).compareTo(s(a, key)));
		return sorted;
	}

	/** One page ("pagenum", from 1) of a list; [] past the end. */
	private static JSONArray page(List<JSONObject> list, JSONObject q, int size) {
		int page;
		try {
			// A missing, non-numeric or below-1 pagenum reads as page 1.
			page = Math.max(1, Integer.parseInt(s(q, "pagenum")));
		} catch (NumberFormatException e) {
			page = 1;
		}
		// Example: 25 items, size 10. Page 3 is subList(20, 25), and page 4 is subList(25, 25),
		// which is empty.
		return new JSONArray(list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size)));
	}

	private String nextId(String prefix) throws JSONException {
		// One counter serves every prefix and is kept in the state as "seq", starting after 1000,
		// so the first id is prefix + "1001". Ids do not repeat within one state.
		int n = st.optInt("seq", 1000) + 1;
		st.put("seq", n);
		return prefix + n;
	}

	private String url(String v) {
		// Paths starting with "/" get the base prefixed. Full URLs and "" pass through unchanged.
		return v.startsWith("/") ? base + v : v;
	}

	private static String now() {
		// Local time in a fixed-width form, so time strings sort correctly as text.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	/** Today minus the given days, "yyyy-MM-dd". */
	private static String today(int daysBack) {
		Calendar c = Calendar.getInstance();
		// Positive days go back and negative days go forward: today(-365) is a year ahead.
		c.add(Calendar.DAY_OF_MONTH, -daysBack);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
	}
}
