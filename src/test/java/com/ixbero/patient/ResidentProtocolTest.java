/*
 * Checks one round trip per area of a resident's data against the in-process server, from profile
 * and family to doctors, messages, blood pressure, services, banners and hospital areas. setUp
 * reloads seed data and logs the seed account in, so mMe has the ids that the protocols need.
 * Several tests write through one protocol and read the effect back through another.
 */
package com.ixbero.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixbero.patient.base.bean.AdvertInfo;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.ui.bean.DoctorInfo;
import com.ixbero.patient.ui.bean.EvaluateInfo;
import com.ixbero.patient.ui.bean.HighBloodInfo;
import com.ixbero.patient.ui.bean.MessageInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.protocol.ProtocolAdvertisement;
import com.ixbero.patient.ui.protocol.ProtocolDoctorInfo;
import com.ixbero.patient.ui.protocol.ProtocolDoctorList;
import com.ixbero.patient.ui.protocol.ProtocolEditMessageState;
import com.ixbero.patient.ui.protocol.ProtocolEtcDateReceiver;
import com.ixbero.patient.ui.protocol.ProtocolGetEtcDateByUid;
import com.ixbero.patient.ui.protocol.ProtocolLogin;
import com.ixbero.patient.ui.protocol.ProtocolLookOrder;
import com.ixbero.patient.ui.protocol.ProtocolMessagerecord;
import com.ixbero.patient.ui.protocol.ProtocolMyInfchange;
import com.ixbero.patient.ui.protocol.ProtocolPolicyNotice;
import com.ixbero.patient.ui.protocol.ProtocolQueryFamilyMembersinfo;
import com.ixbero.patient.ui.protocol.ProtocolQueryHospitalArea;
import com.ixbero.patient.ui.protocol.ProtocolQueryService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One request per area of the resident's data, sent through BaseProtocol and Volley to the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentProtocolTest {

	private Activity mActivity;
	/**
	 * Holds both the getId and getUserId values; each test passes whichever one that protocol's
	 * constructor takes.
	 */
	private UserInfo mMe;

	@Before
	public void setUp() {
		Backend.reset();
		mActivity = Backend.activity();
		mMe = Backend.login("demo01", "123456");
	}

	/**
	 * Asserts success (empty error message) and returns the array under key, whose name differs
	 * between endpoints: result or results.
	 */
	private JSONArray result(XinResponse response, String key) {
		assertEquals("", response.getErrorMsg());
		return UtilsJson.getJSONArray(response.getContent(), key);
	}

	@Test
	public void profileChangeIsReturnedByTheNextLogin() {
		// Edits the user object locally; only the ProtocolMyInfchange request sends it, and a
		// fresh login must return the new values.
		mMe.setFirstName("王小明");
		mMe.setHeight("181");
		assertEquals("", Backend.send(new ProtocolMyInfchange(mActivity, mMe)).getErrorMsg());

		XinResponse login = Backend.send(new ProtocolLogin(mActivity, "demo01", "123456"));
		UserInfo again = UserInfo.getInstance(mActivity, login.getContent().toString());
		assertEquals("王小明", again.getFirstName());
		assertEquals("181", again.getHeight());
	}

	@Test
	public void familyMembersStartWithMe() {
		JSONArray members = result(Backend.send(new ProtocolQueryFamilyMembersinfo(mActivity, mMe.getUserId())),
				"results");
		// More than one member is expected, with the logged-in user at index 0.
		assertTrue(members.length() > 1);
		assertEquals(mMe.getId(), UserInfo.getInstance(mActivity, members.optJSONObject(0).toString()).getId());
	}

	@Test
	public void signedDoctorComesFirstAndTakesAnEvaluation() {
		JSONArray doctors = result(Backend.send(new ProtocolDoctorList(mActivity, mMe.getId(), mMe.getResponcommId())),
				"result");
		DoctorInfo doctor = new DoctorInfo(doctors.optJSONObject(0).toString());
		// The first doctor listed must have the category DoctorInfo.SING.
		assertEquals(DoctorInfo.SING, doctor.getCategory());

		assertEquals("", Backend.send(new ProtocolAdvertisement(mActivity, mMe.getUserId(), doctor.getUid(),
				"医生很耐心", "4.5")).getErrorMsg());
		// The evaluation just posted must be the first entry returned; the current time is passed
		// in the yyyy-MM-dd HH:mm:ss pattern.
		JSONArray evaluations = result(Backend.send(new ProtocolDoctorInfo(mActivity, doctor.getUid(), "1",
				UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"))), "result");
		assertEquals("医生很耐心", new EvaluateInfo(evaluations.optJSONObject(0).toString()).getContent());
	}

	@Test
	public void readMessageLeavesTheUnreadList() {
		JSONArray unread = result(Backend.send(new ProtocolMessagerecord(mActivity, mMe.getUserId(), "1", "1")),
				"result");
		MessageInfo first = new MessageInfo(unread.optJSONObject(0));
		// The first entry must have getIsRead equal to "1"; after ProtocolEditMessageState it must
		// be absent from every entry of a fresh query.
		assertEquals("1", first.getIsRead());

		assertEquals("", Backend.send(new ProtocolEditMessageState(mActivity, first.getMessageId())).getErrorMsg());
		JSONArray after = result(Backend.send(new ProtocolMessagerecord(mActivity, mMe.getUserId(), "1", "1")),
				"result");
		for (int i = 0; i < after.length(); i++) {
			assertFalse(first.getMessageId().equals(new MessageInfo(after.optJSONObject(i)).getMessageId()));
		}
	}

	@Test
	public void bloodPressureReadingIsListed() {
		// The listing must then include an entry whose high reading is 187 and low reading is 97;
		// the third value is not checked.
		assertEquals("", Backend.send(new ProtocolEtcDateReceiver(mActivity, mMe.getId(), "187", "97", "77"))
				.getErrorMsg());
		JSONArray readings = result(Backend.send(new ProtocolGetEtcDateByUid(mActivity, mMe.getId(), "1")), "result");
		boolean found = false;
		for (int i = 0; i < readings.length(); i++) {
			HighBloodInfo info = new HighBloodInfo(readings.optJSONObject(i));
			// Keeps scanning with ||, so the new reading may sit at any position among earlier
			// readings.
			found = found || ("187".equals(info.getHighBlood()) && "97".equals(info.getLowBlood()));
		}
		assertTrue(found);
	}

	@Test
	public void servicesComeAsAnArrayAndOrdersAsAList() {
		XinResponse services = Backend.send(new ProtocolQueryService(mActivity, mMe.getId()));
		assertEquals("", services.getErrorMsg());
		// Services come back as a top-level array read through getContentArr, while orders are an
		// array under result.
		assertTrue(services.getContentArr().length() > 0);
		assertTrue(result(Backend.send(new ProtocolLookOrder(mActivity, mMe.getId())), "result").length() > 0);
	}

	@Test
	public void bannersAndAreasComeFromTheStandIn() {
		JSONArray banners = result(Backend.send(new ProtocolPolicyNotice(mActivity)), "result");
		AdvertInfo banner = new AdvertInfo(banners.optJSONObject(0).toString());
		// Banner pictures must be absolute URLs on the test server's base address.
		assertTrue(banner.getPicture().startsWith(Backend.server().getBaseUrl()));
		assertTrue(result(Backend.send(new ProtocolQueryHospitalArea(mActivity, "")), "results").length() > 0);
	}
}
