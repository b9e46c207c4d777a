/*
 * Runs the account screens end to end against the test server: signing in and out from the main
 * screen's mine tab, a refused password, registering with an SMS code, refusals during
 * registration, and resetting a password. Each test drives views with tap and type and starts each
 * requested screen with follow. It waits on the server's calls with waitForCall or waitUntil, then
 * checks both the screens and the server's stored state.
 */
package com.solvarex.tdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.solvarex.tdx.ui.ActivityFindPass;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.ActivityLogin;
import com.solvarex.tdx.ui.ActivityRegister;
import com.solvarex.tdx.ui.ActivityRegisterDetail;
import com.solvarex.tdx.ui.ActivityXieyi;
import com.solvarex.tdx.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/**
	 * Reads the code the server stored for that phone when it sent one, so it is only meaningful
	 * after a send-code request for the same number.
	 */
	private String smsCode(String phone) {
		return server.state().getAsJsonObject("smsCodes").get(phone).getAsString();
	}

	/** Types the name and password on the login screen and signs in. */
	private void signIn(ActivityLogin login, String name, String password) {
		// Unlike the two-argument signIn, this uses a login screen already open and does not wait
		// for the answer.
		type(login, R.id.username, name);
		type(login, R.id.password, password);
		tap(login.findViewById(R.id.login));
	}

	@Test
	public void signInFromTheMineTabShowsTheUserAndSignOutReturnsToTheGuestView() {
		// The controller is kept so the main screen can be paused while login shows and resumed
		// afterwards; the user's details are checked only after that resume.
		ActivityController<ActivityGlobal> controller = Robolectric.buildActivity(ActivityGlobal.class).setup();
		ActivityGlobal main = controller.get();
		tap(main.findViewById(R.id.ly_mine));
		tap(main.findViewById(R.id.tv_unlogin));
		controller.pause();
		ActivityLogin login = follow(main, ActivityLogin.class);
		// Tapping the auto-login box must leave the stored isAutoLogin flag false.
		tap(login.findViewById(R.id.auto_login));
		assertFalse(PreferencesUtils.getBoolean(login, "isAutoLogin"));
		signIn(login, "agent01", "tdx2026");
		// The login screen finishing is the sign-in success signal.
		waitUntil("the login screen closes", login::isFinishing);

		// The server records the push alias under the sign-in name, while the stored login answer
		// carries the separate API user name.
		assertEquals("agent01", serverUser("agent01").get("alias").getAsString());
		assertEquals("api_agent01", new AppPersistenceAPI(login).getUserLoginResponse().getApiUserName());
		controller.resume();
		assertEquals("王晓明", text(main, R.id.tvUserName));
		assertEquals("公司", text(main, R.id.tvCustomerType));
		assertEquals("北京环宇旅行社", text(main, R.id.tvCompanyRen));
		tap(main.findViewById(R.id.ly_home));
		assertEquals("您好，王晓明（公司）", text(main, R.id.tv_home_user));

		tap(main.findViewById(R.id.ly_mine));
		tap(main.findViewById(R.id.logout));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		// Waits for the push logout request before checking the guest view, the fallback API user
		// name, the stopped push service and the alias removed on the server.
		waitForCall("JPushAndroidLogOutRequest", 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_unlogin).getVisibility());
		// After logout the app's API user name is back to the default held in TdxApp.apiUserName.
		assertEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername());
		assertTrue(JPushInterface.isPushStopped(main));
		assertNull(serverUser("agent01").get("alias"));
	}

	@Test
	public void aWrongPasswordShowsTheServersReasonAndStoresNothing() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		signIn(login, "agent01", "wrong");
		// After the login answer, the toast must carry the server's message, the screen stays open
		// and the API user name stays at its default.
		waitForCall("login", 1);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername());
	}

	@Test
	public void registerANewAgentWhoCanThenSignIn() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		tap(login.findViewById(R.id.tv_register));
		ActivityRegister register = follow(login, ActivityRegister.class);
		tap(register.findViewById(R.id.tv_xieyi));
		follow(register, ActivityXieyi.class);

		type(register, R.id.et_phone, "13700137000");
		tap(register.findViewById(R.id.tv_get));
		waitForCall("AppSendVerificationCodeRequest", 1);
		// While the countdown runs, the button's text ends with "S后重发" and it cannot be clicked.
		assertTrue(text(register, R.id.tv_get).endsWith("S后重发"));
		assertFalse(register.findViewById(R.id.tv_get).isClickable());
		type(register, R.id.et_send, smsCode("13700137000"));
		// The first tap leaves the agreement unticked, and then OK must send no check request. The
		// second tap ticks it again so the check goes out.
		tap(register.findViewById(R.id.img_select));
		tap(register.findViewById(R.id.tv_ok));
		assertEquals("the agreement must be ticked", 0, server.calls().stream().filter("AppCheckVerificationCodeRequest"::equals).count());
		tap(register.findViewById(R.id.img_select));
		tap(register.findViewById(R.id.tv_ok));
		waitForCall("AppCheckVerificationCodeRequest", 1);
		ActivityRegisterDetail detail = follow(register, ActivityRegisterDetail.class);
		assertEquals("13700137000", text(detail, R.id.tv_phone));

		type(detail, R.id.et_username, "zhaolei");
		type(detail, R.id.et_password, "zl123456");
		// Mismatched passwords are refused with a toast on the device, before any register
		// request.
		type(detail, R.id.et_password2, "zl654321");
		tap(detail.findViewById(R.id.tv_ok));
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.et_password2, "zl123456");
		type(detail, R.id.et_contact, "赵磊");
		tap(detail.findViewById(R.id.tv_ok));
		waitForCall("AppRegisterRequest", 1);
		// The registered phone is stored on the server as the user's contactMobile.
		assertEquals("13700137000", serverUser("zhaolei").get("contactMobile").getAsString());

		// After registering, the login screen opens with the new sign-in name already filled in.
		ActivityLogin again = follow(detail, ActivityLogin.class);
		assertEquals("zhaolei", text(again, R.id.username));
		type(again, R.id.password, "zl123456");
		tap(again.findViewById(R.id.login));
		waitUntil("signed in", again::isFinishing);
		// A newly registered user signs in with the customer type 个人.
		assertEquals("个人", TdxApp.getInstance().getUserLoginResponse().getAppUserInfoResponse().getCustomerType());
	}

	@Test
	public void registerRefusesATakenNumberAndAWrongCode() {
		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		tap(register.findViewById(R.id.tv_get));
		// An empty phone number only brings a toast.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		type(register, R.id.et_phone, "13800138000");
		tap(register.findViewById(R.id.tv_get));
		// For a number already in use, the verify request brings up a dialog whose positive button
		// leads to the login screen.
		waitForCall("AppVerifyMobileNumberRequest", 1);
		AlertDialog taken = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(taken);
		tap(taken.getButton(DialogInterface.BUTTON_POSITIVE));
		follow(register, ActivityLogin.class);

		register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		type(register, R.id.et_phone, "13600136000");
		tap(register.findViewById(R.id.tv_get));
		waitForCall("AppSendVerificationCodeRequest", 1);
		// Chooses a six-digit code that surely differs from the one the server sent.
		String wrong = smsCode("13600136000").equals("000000") ? "111111" : "000000";
		type(register, R.id.et_send, wrong);
		tap(register.findViewById(R.id.tv_ok));
		waitForCall("AppCheckVerificationCodeRequest", 1);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code must open no next screen.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void findPasswordResetsItForARegisteredPhone() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		tap(login.findViewById(R.id.tv_findpass));
		ActivityFindPass find = follow(login, ActivityFindPass.class);
		type(find, R.id.et_phone, "13900139000");
		tap(find.findViewById(R.id.tv_get));
		waitForCall("AppSendVerificationCodeRequest", 1);
		type(find, R.id.et_code, smsCode("13900139000"));
		tap(find.findViewById(R.id.tv_check));
		waitForCall("AppCheckVerificationCodeRequest", 1);
		// The new-password fields appear only once the code has been checked.
		assertEquals(View.VISIBLE, find.findViewById(R.id.layout_password).getVisibility());
		type(find, R.id.et_password, "newpass1");
		type(find, R.id.et_password2, "newpass1");
		tap(find.findViewById(R.id.tv_ok));
		waitForCall("AppResetPasswordRequest", 1);
		assertTrue(find.isFinishing());
		// The reset is stored on the user who owns that phone in the server's data.
		assertEquals("newpass1", serverUser("lili").get("password").getAsString());
	}
}
