/*
 * Robolectric tests of the account flows against the stub server. They cover the login and
 * register screens driven through their views, email registration and login called on UserBiz
 * directly, password recovery, feedback, and the MD5, RSA and signing helpers. type fills a field
 * and text reads one. tap clicks, then idles the main looper until the top notice shows the
 * expected text, or, for a null notice, until the activity is finishing. Phones, emails and
 * feedback texts include nanoTime, so each run works with a fresh account.
 */
package com.selritra.raiders;

import static com.selritra.raiders.AppTestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selritra.raiders.biz.UserBiz;
import com.selritra.raiders.entity.User;
import com.selritra.raiders.exception.LoginException;
import com.selritra.raiders.exception.RegisterException;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.net.base.SyncHttpClient;
import com.selritra.raiders.ui.activity.*;
import com.selritra.raiders.utility.EncrypUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.time.Duration;
import java.util.HexFormat;

import javax.crypto.Cipher;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import nxys.caredsp.com.R;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Application context, used to reach the UserBiz singleton and check what login stored.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		startServer();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tap(Activity a, int id, String notice) {
		a.findViewById(id).performClick();
		// && binds tighter than ||, so a null notice matches only once the activity finishes, and
		// a non-null notice needs the exact text.
		waitUntil(() -> text(a, R.id.at_tv_top_notice).equals(notice) || notice == null && a.isFinishing());
	}

	private static LoginActivity login(String phone, String pwd, String notice) {
		// setup() runs create, start and resume, so the views exist before typing.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.al_et_phone, phone);
		type(a, R.id.al_et_password, pwd);
		tap(a, R.id.al_bt_login, notice);
		return a;
	}

	@Test
	public void loginChecksFieldsSavesUserAndShowsServerError() {
		// Empty user name is reported before the password is looked at. Empty password is next,
		// then the server's unknown-user error.
		login("", "x", "用户名不能为空");
		login("13800000000", "", "密码不能为空");
		login("13900000009", "x", "用户不存在");
		// A successful login shows no notice and finishes, returning the user in its result.
		LoginActivity a = login("13800000000", "secret", null);
		assertEquals(LoginActivity.RESULT_CODE_USER, shadowOf(a).getResultCode());
		User back = (User) shadowOf(a).getResultIntent().getSerializableExtra(LoginActivity.RESULT_KEY_USER);
		assertEquals("测试玩家", back.getNickName());
		// The uid read back through UserBiz shows that login also stored the user, not only
		// returned it.
		assertEquals("100001", UserBiz.getInstance(app).getLoginUser().getUid());
	}

	@Test
	public void registerFromLoginWithSmsCodeThenLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.al_bt_register).performClick();
		Intent i = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		// "137" plus nanoTime mod 10^8, zero-padded to eight digits. nanoTime ending in 12345
		// gives 13700012345, an 11-digit phone.
		String phone = String.format("137%08d", System.nanoTime() % 100000000L);
		// The notices fix the check order: phone, then password, then code, and the password
		// mismatch only once a code is present.
		tap(r, R.id.ar_bt_registernow, "手机号不能为空");
		type(r, R.id.ar_et_user_name, "新玩家" + phone);
		type(r, R.id.ar_et_phone, phone);
		tap(r, R.id.ar_bt_registernow, "密码不能为空");
		type(r, R.id.ar_et_password, "pw1");
		type(r, R.id.ar_et_confirm_password, "pw2");
		tap(r, R.id.ar_bt_registernow, "验证码不能为空");
		type(r, R.id.ar_et_confirm_code, "000000");
		tap(r, R.id.ar_bt_registernow, "密码不一致");
		type(r, R.id.ar_et_confirm_password, "pw1");

		r.findViewById(R.id.ar_bt_get_vcode).performClick();
		// The main looper is paused, so the countdown only moves when the test idles or advances
		// the clock.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The first idle shows 60. The test then waits for the stub to hold the code, since that
		// request completes in the background, and moves the clock 1 s to reach 59, then 60 s more
		// to restore the label.
		looper.idle();
		assertEquals("正在获取验证码(60)", text(r, R.id.ar_bt_get_vcode));
		waitUntil(() -> StubServer.vcodes.containsKey(phone));
		looper.idleFor(Duration.ofSeconds(1));
		assertEquals("正在获取验证码(59)", text(r, R.id.ar_bt_get_vcode));
		looper.idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(r, R.id.ar_bt_get_vcode));

		// "000000" is still in the field, so the server rejects it.
		tap(r, R.id.ar_bt_registernow, "验证码错误");
		type(r, R.id.ar_et_confirm_code, StubServer.vcodes.get(phone));
		tap(r, R.id.ar_bt_registernow, "注册成功");
		assertTrue(r.isFinishing());
		// Robolectric does not deliver the register screen's result on its own, so it is passed to
		// LoginActivity by hand.
		shadowOf(login).receiveResult(i, shadowOf(r).getResultCode(), null);
		assertEquals("注册成功", text(login, R.id.at_tv_top_notice));
		login(phone, "pw1", null);
		assertEquals("新玩家" + phone, UserBiz.getInstance(app).getLoginUser().getNickName());
	}

	@Test
	public void emailAccountsRegisterWithImageCodeAndLogIn() {
		UserBiz biz = UserBiz.getInstance(app);
		// The stub stores image codes under the session id. The SID cookie that the verify-image
		// request left in the client's cookie store is the key used to read the right code.
		assertNotNull(biz.getVerifyImage());
		String sid = null;
		for (Cookie c : new SyncHttpClient(app).getDefaultHttpClient().getCookieStore().getCookies()) {
			if (c.getName().equals("SID")) sid = c.getValue();
		}
		String mail = "u" + System.nanoTime() + "@example.com";
		User u = new User();
		u.setPhone(mail);
		u.setPassword("pw");
		u.setNickName("n" + mail);
		u.setHbookCode("x");
		try {
			// The placeholder code "x" must fail with the server's wrong-code message.
			biz.hbookRegister(u);
			fail();
		} catch (RegisterException e) {
			assertEquals("验证码错误", e.getMessage());
		}
		u.setHbookCode(StubServer.imageCodes.get(sid));
		assertTrue(biz.hbookRegister(u));
		assertEquals("n" + mail, biz.hbookLogin(mail, "pw").getNickName());
		try {
			biz.hbookLogin(mail, "bad");
			fail();
		} catch (LoginException e) {
			assertEquals("用户名或密码不正确", e.getMessage());
		}
		// No log line may contain "pwd=", so request parameters that carry the password must not
		// reach the log.
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			assertFalse(l.msg, l.msg.contains("pwd="));
		}
	}

	@Test
	public void findPasswordByEmail() {
		FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		// Empty email is rejected first. The success notice repeats the address it was sent to.
		tap(a, R.id.afp_bt_find, "邮箱不能为空");
		type(a, R.id.afp_et_email, "test@example.com");
		tap(a, R.id.afp_bt_find, "密码已发送到邮箱 test@example.com，请查收");
	}

	@Test
	public void forgotPasswordOpensBrowser() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The right-hand title button opens a browser view instead of a password screen.
		a.findViewById(R.id.at_fl_right_text).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://account.example/password", next.getDataString());
	}

	@Test
	public void feedbackNeedsContentAndEmailThenIsStored() {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Content is checked before the email address.
		tap(a, R.id.at_fl_right_text, "内容不能为空");
		String msg = "videos stutter on wifi " + System.nanoTime();
		type(a, R.id.af_et_feedback, msg);
		tap(a, R.id.at_fl_right_text, "email地址不能为空");
		type(a, R.id.af_et_email, "fb@example.com");
		tap(a, R.id.at_fl_right_text, "反馈成功, 多谢您的反馈");
		// The stub records each message as email, a bar, then text.
		assertTrue(StubServer.messages.contains("fb@example.com|" + msg));
		// The concatenation is empty only if both fields were cleared after success.
		assertEquals("", text(a, R.id.af_et_feedback) + text(a, R.id.af_et_email));
	}

	@Test
	public void md5HexAndRsaRoundTrip() throws Exception {
		// Lowercase hex of the MD5 digest.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EncrypUtil.getMd5String("abc"));
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		// Only the hex modulus and exponent 65537 are passed. Decrypting with the private key
		// under PKCS1 padding, and reading the bytes as UTF-8, shows that the hex ciphertext
		// round-trips, including non-ASCII text.
		String hex = EncrypUtil.getRsaString("md5+id+密码",
				((RSAPublicKey) kp.getPublic()).getModulus().toString(16), 65537);
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, kp.getPrivate());
		assertEquals("md5+id+密码", new String(c.doFinal(HexFormat.of().parseHex(hex)), "UTF-8"));
	}

	@Test
	public void signStringIgnoresOrder() {
		// Same pairs, added in opposite orders.
		RequestParams a = new RequestParams(), b = new RequestParams();
		a.put("phone", "1");
		a.put("atom", "2");
		b.put("atom", "2");
		b.put("phone", "1");
		// Keys are sorted, joined as key=value with &, and then hashed. "atom" sorts before
		// "phone", whatever the order of put calls.
		assertEquals(EncrypUtil.getMd5String("atom=2&phone=1"), a.getSignString());
		assertEquals(a.getSignString(), b.getSignString());
	}
}
