/*
 * Covers the settings screen and the screens it opens, all against backend.BackendServer with
 * member 1 logged in. The tests cover withdrawal checks, version check and log-out, a password
 * change followed by a fresh login, and phone binding with its resend countdown. type and save
 * fill fields, click, and return the newest toast, so each assertion reads the check that fired
 * for that click. setUp builds a fresh SetActivity after logging in, because several tests expect
 * it to be finished by what they do.
 */
package com.lee.together.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.http.webservice.ServiceHelper;
import com.http.webservice.ServiceHost;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.TestUtil;
import com.lee.together.ui.NavActivity;
import com.lee.together.ui.login.ChangePassActivity;
import com.lee.together.ui.login.LoginActivity;
import com.model.result.YejiBean;
import com.model.result.YejilistBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	private SetActivity set;

	@Before
	public void setUp() {
		backend.BackendServer.start();
		TestUtil.loginAs("13800000001", "123456");
		set = Robolectric.setupActivity(SetActivity.class);
	}

	// fills the fields, taps the button and answers the latest toast
	private static String type(Activity activity, int button, int[] fields, String... texts) {
		// fields may be null when no texts are given, since the loop then never reads it.
		for (int i = 0; i < texts.length; i++) {
			((EditText) activity.findViewById(fields[i])).setText(texts[i]);
		}
		activity.findViewById(button).performClick();
		// Runs what the click posted to the main thread so its toast exists before it is read; a
		// click that shows nothing leaves the earlier toast as the answer.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String save(Activity activity, int field, String text) {
		return type(activity, R.id.save_button, new int[] { field }, text);
	}

	@Test
	public void withdrawChecksFieldsInOrderAndTheMinimum() {
		TixianActivity activity = Robolectric.setupActivity(TixianActivity.class);
		// Each save sets one more field and keeps the ones before it, so the toasts follow the
		// check order: account, name, amount.
		assertEquals("支付宝账号不能为空", type(activity, R.id.save_button, null));
		assertEquals("姓名不能为空", save(activity, R.id.card_num, "pay@example.com"));
		assertEquals("提现金额不能为空", save(activity, R.id.username, "李明"));
		// 299 and 300.5 both get the minimum toast while 300 gets none; the toast count is
		// compared because the latest toast would still read the earlier one.
		assertEquals("求职方最低提现金额300元", save(activity, R.id.tixian_count, "299"));
		assertEquals("求职方最低提现金额300元", save(activity, R.id.tixian_count, "300.5"));
		int shown = ShadowToast.shownToastCount();
		save(activity, R.id.tixian_count, "300");
		assertEquals(shown, ShadowToast.shownToastCount());

		// bank card mode asks for the bank as well
		((CheckBox) activity.findViewById(R.id.bank_img)).setChecked(true);
		assertFalse(((CheckBox) activity.findViewById(R.id.anypay_img)).isChecked());
		assertEquals("卡号", ((TextView) activity.findViewById(R.id.account_name)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bank_ll).getVisibility());
		assertEquals("银行全称不能为空", type(activity, R.id.save_button, null));
		// The account field still held text at the previous click; clearing it now gives the
		// card-number toast, so in bank mode the card number is checked before the bank name.
		assertEquals("银行卡号不能为空", save(activity, R.id.card_num, ""));

		activity.findViewById(R.id.kefu_phone1).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Robolectric only records the started intent, so no call is placed.
		assertEquals("tel:01000000000", call.getDataString());
	}

	@Test
	public void versionCheckAndLogOut() {
		// A login screen is opened first so the test can see log-out finish other open screens,
		// not only this one.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		set.findViewById(R.id.check_version).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The up-to-date toast may come after the click returns, hence the idle and then the wait.
		TestUtil.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		set.findViewById(R.id.address_all).performClick();
		assertEquals(AddressManagerActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		set.findViewById(R.id.save_button).performClick();
		// Log-out leaves the saved username and password as empty strings.
		assertEquals("", App.getInstance().getUsername());
		assertEquals("", App.getInstance().getPreUtils().userpass.getValue());
		assertTrue(set.isFinishing());
		assertTrue(login.isFinishing());
	}

	private ChangePassActivity open(int link, int type) {
		set.findViewById(link).performClick();
		Intent intent = shadowOf(set).getNextStartedActivity();
		// The -1 default makes a missing extra fail here; 0 opens password change, 1 opens phone
		// binding.
		assertEquals(type, intent.getIntExtra("type", -1));
		return Robolectric.buildActivity(ChangePassActivity.class, intent).setup().get();
	}

	@Test
	public void passwordChangeReturnsToLoginAndTheNewPasswordLogsIn() {
		ChangePassActivity activity = open(R.id.change_password, 0);
		assertEquals(View.GONE, activity.findViewById(R.id.bind_phone_ll).getVisibility());
		int[] f = { R.id.old_pass, R.id.new_pass, R.id.new_pass_2 };
		int save = R.id.save_button;
		// Each call refills all three fields to trip the next check in turn: old, new, repeat,
		// mismatch, same as old, then a wrong old password.
		assertEquals("请输入原来的密码", type(activity, save, f, "", "", ""));
		assertEquals("请输入新密码", type(activity, save, f, "123456", "", ""));
		assertEquals("请再次输入新密码", type(activity, save, f, "123456", "abcdef", ""));
		assertEquals("两次输入密码不一样", type(activity, save, f, "123456", "abcdef", "abcdeg"));
		assertEquals("密码重复", type(activity, save, f, "123456", "123456", "123456"));
		assertEquals("原来密码输入不正确", type(activity, save, f, "654321", "abcdef", "abcdef"));

		// The server's updatepassword replaces the member's password, and setUp's start() reseeds,
		// so the new password lasts only within this test.
		type(activity, save, f, "123456", "abcdef", "abcdef");
		TestUtil.waitFor(() -> activity.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
		assertEquals("", App.getInstance().getUsername());

		// Logging in with the new password checks that the server took the change.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_btn, new int[] { R.id.username_edit, R.id.password_edit }, "13800000001", "abcdef");
		TestUtil.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(NavActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindPhoneChecksTheNumberAndCountsDown() {
		ChangePassActivity activity = open(R.id.bind_phone, 1);
		assertEquals(View.GONE, activity.findViewById(R.id.change_pass_ll).getVisibility());
		TextView code = (TextView) activity.findViewById(R.id.get_code_btn);
		int[] f = { R.id.phone_bind };
		// A five-digit number fails the format check.
		assertEquals("手机号码格式不正确", type(activity, R.id.get_code_btn, f, "12345"));
		type(activity, R.id.get_code_btn, f, "13900000001");
		// A valid number starts the countdown at once at 59 seconds, and each second of
		// main-looper time takes one off.
		assertEquals("59秒", code.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("58秒", code.getText().toString());
		// During the countdown, another tap is answered with the already-sent toast.
		assertEquals("验证码已发送", type(activity, R.id.get_code_btn, f));
		// Sixty more seconds run the countdown out, and the button offers to get a code again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("再次获取", code.getText().toString());
		// Saving checks the format again, and ten digits are refused.
		assertEquals("手机号码格式不正确", save(activity, R.id.phone_bind, "1390000000"));
	}

	@Test
	public void boundPhoneKeepsTheMembersNameAndCity() throws Exception {
		// Logging in again within the test switches the member the app sends as caller.
		TestUtil.loginAs("13800000002", "123456");
		ChangePassActivity activity = open(R.id.bind_phone, 1);
		save(activity, R.id.phone_bind, "13900000002");
		// The test waits for the latest dialog to be closed, which marks the save as done.
		TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

		// member 2 as its referee, member 1, sees it in the team list
		TestUtil.loginAs("13800000001", "123456");
		// Posted straight through ServiceHelper; the server's yejilist lists members whose referee
		// is the caller, and rows_end 1 keeps only the first.
		YejiBean row = ServiceHelper.getInstance().postData(ServiceHost.yejilist(),
				"{\"rows_begin\":0,\"rows_end\":1}", YejilistBean.class).recordset.get(0);
		// The server's updateuser keeps any field the request leaves out, so the name and city
		// surviving means the bind request did not blank them.
		assertEquals("13900000002", row.tel);
		assertEquals("王芳", row.name);
		assertEquals("宁波", row.city);
	}
}
