package com.renvitro.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvitro.medical.ui.ChangeEmailActivity;
import com.renvitro.medical.ui.ChangePwdActivity;
import com.renvitro.medical.ui.ClauseActivity;
import com.renvitro.medical.ui.EditPersonalDataActivity;
import com.renvitro.medical.ui.ForgetPasswordActivity;
import com.renvitro.medical.ui.LoginActivity;
import com.renvitro.medical.ui.MainActivity;
import com.renvitro.medical.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login, register, the personal page and data: the screens against the API stand-in. */
public class AccountTest extends AppTestCase {

	@Test
	public void loginRemembersPasswordAndLogsInAutomatically() {
		LoginActivity login = start(LoginActivity.class);
		CheckBox remember = (CheckBox) login.findViewById(R.id.chkRememberPwd);
		CheckBox auto = (CheckBox) login.findViewById(R.id.chkAutoLogin);
		auto.performClick();
		assertTrue(remember.isChecked());
		remember.performClick();
		assertFalse(auto.isChecked());
		auto.performClick();
		type(login, R.id.editUserName, "13800138000");
		type(login, R.id.editPassword, "123456");
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		AppConfig config = AppConfig.getInstance(login);
		assertEquals(1, config.getInt("uid", 0));
		assertEquals("123456", config.getString("pwd", ""));
		assertTrue(config.getBoolean("remlogin", false));
		assertEquals("张三", Constants.user.username);

		// the next start fills the form and logs in by itself
		Constants.uid = 0;
		LoginActivity again = start(LoginActivity.class);
		assertEquals("13800138000", text(again, R.id.editUserName));
		assertEquals("123456", text(again, R.id.editPassword));
		waitUntil(again::isFinishing);
		assertEquals(1, Constants.uid);
	}

	/** The remembered password stays on the device: the app's data is kept out of backups. */
	@Test
	public void rememberedPasswordIsKeptOutOfBackups() {
		assertEquals(0, RuntimeEnvironment.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
	}

	@Test
	public void loginFormChecksAndWrongPassword() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.editUserName, "100001");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.editPassword, "654321");
		login.findViewById(R.id.btnLogin).performClick();
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertEquals(0, Constants.uid);
		assertEquals(0, AppConfig.getInstance(login).getInt("uid", 0));
	}

	@Test
	public void forgetPasswordIsSentBySms() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btnForgetPwd).performClick();
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, started(login, ForgetPasswordActivity.class));
		forget.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入病历号", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.editCard, "100001");
		type(forget, R.id.editPhone, "1380013800");
		forget.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.editPhone, "13900139000");
		forget.findViewById(R.id.btnSubmit).performClick();
		waitForToast("病历号与手机号不匹配");
		type(forget, R.id.editPhone, "13800138000");
		forget.findViewById(R.id.btnSubmit).performClick();
		waitForToast("密码已通过短信发送到您的手机，请注意查收");
	}

	@Test
	public void registerWithSmsCode() {
		RegisterActivity reg = start(RegisterActivity.class);
		reg.findViewById(R.id.txtClause).performClick();
		ClauseActivity clause = start(ClauseActivity.class, started(reg, ClauseActivity.class));
		assertEquals("服务条款", text(clause, R.id.txtTitle));
		assertTrue(text(clause, R.id.txtClause).startsWith("1. 本应用"));

		type(reg, R.id.editPhone, "13900139000");
		type(reg, R.id.editCard, "100002");
		TextView getCode = (TextView) reg.findViewById(R.id.btnGetCode);
		getCode.performClick();
		waitForToast("验证码已发送，请注意查收");
		assertFalse(getCode.isEnabled());
		assertEquals("重新获取(60)", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(59)", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		type(reg, R.id.editVerifyCode, server.smsCode("13900139000"));
		type(reg, R.id.editEmail, "lisi@example.com");
		type(reg, R.id.editRegPwd, "abc123");
		type(reg, R.id.editPwdConfirm, "abc123");
		reg.findViewById(R.id.btnRegister).performClick();
		waitUntil(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Constants.uid > 1);
		assertEquals("李四", Constants.user.username);
		assertEquals(Constants.uid, AppConfig.getInstance(reg).getInt("uid", 0));
	}

	@Test
	public void registerFormChecksAndWrongSmsCode() {
		RegisterActivity reg = start(RegisterActivity.class);
		View getCode = reg.findViewById(R.id.btnGetCode), register = reg.findViewById(R.id.btnRegister);
		type(reg, R.id.editPhone, "1370013700");
		getCode.performClick();
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editPhone, "13700137000");
		getCode.performClick();
		assertEquals("请输入病历号", ShadowToast.getTextOfLatestToast());
		register.performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editCard, "100003");
		getCode.performClick();
		waitForToast("验证码已发送，请注意查收");
		String code = server.smsCode("13700137000");
		type(reg, R.id.editVerifyCode, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.editEmail, "wangwu@example");
		register.performClick();
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editEmail, "wangwu@example.com");
		type(reg, R.id.editRegPwd, "abc12");
		register.performClick();
		assertEquals("请输入6-20位密码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editRegPwd, "abc123");
		type(reg, R.id.editPwdConfirm, "abc124");
		register.performClick();
		assertEquals("密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editPwdConfirm, "abc123");
		reg.findViewById(R.id.chkAgree).performClick();
		register.performClick();
		assertEquals("勾选同意服务条款才能注册", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.chkAgree).performClick();
		register.performClick();
		waitForToast("验证码错误");
		assertFalse(reg.isFinishing());
		assertEquals(0, Constants.uid);
	}

	@Test
	public void personalPageLoginDataAndLogout() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		openMenu(main, R.id.radioPersonal);
		assertEquals("", text(main, R.id.txtTips));
		assertTrue(findText(main, "注册").isShown());
		assertFalse(findText(main, "个人资料").isShown());

		main.findViewById(R.id.btnLoginout).performClick();
		login(start(LoginActivity.class, started(main, LoginActivity.class)));
		controller.pause().resume();
		idle();
		assertTrue(text(main, R.id.txtTips).matches("张三  (早上好|上午好|中午好|下午好|晚上好)"));
		assertFalse(findText(main, "注册").isShown());

		findText(main, "个人资料").performClick();
		EditPersonalDataActivity data = start(EditPersonalDataActivity.class, started(main, EditPersonalDataActivity.class));
		assertEquals("张三", text(data, R.id.txtName));
		assertEquals("13800138000", text(data, R.id.txtPhone));
		assertEquals("100001", text(data, R.id.txtCard));
		assertEquals("zhangsan@example.com", text(data, R.id.txtEmail));
		data.findViewById(R.id.txtEmail).performClick();
		Intent toEmail = started(data, ChangeEmailActivity.class);
		changeEmail(toEmail, "zhang.san@example.com");
		controller.pause().resume();
		findText(main, "个人资料").performClick();
		assertEquals("zhang.san@example.com", text(start(EditPersonalDataActivity.class, started(main, EditPersonalDataActivity.class)), R.id.txtEmail));
		changeEmail(toEmail, "zhangsan@example.com");

		main.findViewById(R.id.btnLoginout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
		waitForToast("注销成功");
		assertEquals(0, Constants.uid);
		assertEquals(0, AppConfig.getInstance(main).getInt("uid", 0));
		assertEquals("", text(main, R.id.txtTips));
		assertTrue(findText(main, "注册").isShown());
	}

	@Test
	public void emailAndPasswordChecksAndWrongOldPassword() {
		login(start(LoginActivity.class));
		Intent toEmail = new Intent(RuntimeEnvironment.getApplication(), ChangeEmailActivity.class).putExtra("email", "zhangsan@example.com");
		ChangeEmailActivity email = start(ChangeEmailActivity.class, toEmail);
		type(email, R.id.editEmail, "zhangsan@example");
		email.findViewById(R.id.btnSave).performClick();
		assertEquals("请填写正确的邮箱地址", ShadowToast.getTextOfLatestToast());

		ChangePwdActivity pwd = start(ChangePwdActivity.class);
		View submit = pwd.findViewById(R.id.btnChangePwd);
		submit.performClick();
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.editOldPwd, "123456");
		submit.performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.editNewPwd, "12345");
		submit.performClick();
		assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.editNewPwdConfirm, "54321");
		submit.performClick();
		assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.editNewPwdConfirm, "12345");
		submit.performClick();
		assertEquals("请输入6-20位新密码", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.editNewPwd, "123456");
		type(pwd, R.id.editNewPwdConfirm, "123456");
		submit.performClick();
		assertEquals("新密码与旧密码相同，不能修改", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.editOldPwd, "111111");
		submit.performClick();
		waitForToast("旧密码错误");
		assertFalse(pwd.isFinishing());
		assertEquals(1, Constants.uid);

		// a changed password logs the user out for good; the old one is then put back
		changePassword("123456", "654321");
		assertEquals(0, AppConfig.getInstance(pwd).getInt("uid", 0));
		LoginActivity again = start(LoginActivity.class);
		type(again, R.id.editUserName, "100001");
		type(again, R.id.editPassword, "654321");
		again.findViewById(R.id.btnLogin).performClick();
		waitUntil(again::isFinishing);
		changePassword("654321", "123456");
	}

	private static void changePassword(String from, String to) {
		ChangePwdActivity pwd = start(ChangePwdActivity.class);
		type(pwd, R.id.editOldPwd, from);
		type(pwd, R.id.editNewPwd, to);
		type(pwd, R.id.editNewPwdConfirm, to);
		pwd.findViewById(R.id.btnChangePwd).performClick();
		waitUntil(pwd::isFinishing);
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Constants.uid);
	}

	private static void changeEmail(Intent intent, String address) {
		ChangeEmailActivity email = start(ChangeEmailActivity.class, intent);
		assertEquals("zhangsan@example.com", text(email, R.id.editEmail));
		type(email, R.id.editEmail, address);
		email.findViewById(R.id.btnSave).performClick();
		waitUntil(email::isFinishing);
		assertEquals("邮箱修改成功", ShadowToast.getTextOfLatestToast());
	}

}
