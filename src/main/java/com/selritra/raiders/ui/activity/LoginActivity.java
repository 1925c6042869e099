/*
 * Login form whose mode comes from the user_system string resource. The value "1" turns the
 * account field into email input, and the login, empty-field messages and forgot-password action
 * test for "0". A successful login stores the user through UserBiz, returns it to the caller under
 * RESULT_KEY_USER with RESULT_CODE_USER, and finishes. The register button opens RegisterActivity
 * for a result, and a RESULT_CODE_USER reply shows a success notice. A loading dialog stays up
 * while a login request runs.
 */
package com.selritra.raiders.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.RaiderUtil;
import com.selritra.raiders.biz.UserBiz;
import com.selritra.raiders.entity.User;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.task.BaseNetTasks;
import com.selritra.raiders.ui.view.DialogManager;
import com.selritra.raiders.ui.view.LoadingDialog;
import com.selritra.raiders.utility.Util;

import nxys.caredsp.com.R;

/**
 * 登录/注册
 */
public class LoginActivity extends TitleActivity implements TitleActivity.OnTitleClickListener {

	/**
	 * Extra key for the logged-in User in the result intent. RESULT_CODE_USER is the result code
	 * for both a successful login here and a successful registration coming back.
	 */
	public static final String RESULT_KEY_USER = "user";
	public static final int RESULT_CODE_USER = 1;
	public static final int REQUEST_CODE_REGISTER = 1;

	private EditText mPhoneNumber; // 手机号码
	private EditText mPassword;// 密码
	private TextView mTvPhoneNumber; // 手机号码
	
	private LoadingDialog mLoadingDialog;

	@Override
	public View getContentView() {
		View contentView = getLayoutInflater().inflate(R.layout.activity_login, null);
		mPhoneNumber = (EditText) contentView.findViewById(R.id.al_et_phone);
		mPassword = (EditText) contentView.findViewById(R.id.al_et_password);
		contentView.findViewById(R.id.al_bt_login).setOnClickListener(this);
		contentView.findViewById(R.id.al_bt_register).setOnClickListener(this);
		mLoadingDialog = DialogManager.getLoadingDialog(this);
		
		mTvPhoneNumber = (TextView) contentView.findViewById(R.id.al_tv_phone);
		// Only "1" switches to email input; any other value keeps phone input. login() and
		// onTitleClick test for "0", so a value other than "0" or "1" gets phone input but the
		// email-mode message, login call and password page.
		if(getString(R.string.user_system).equals("1")){
			mTvPhoneNumber.setText("邮箱");
			mPhoneNumber.setInputType(InputType.TYPE_CLASS_TEXT);
			mPhoneNumber.setHint("请输入邮箱...");
		}else{
			mPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
			mPhoneNumber.setHint("请输入手机号...");
		}
		initTitle();
		setFinishMode(1);
		return contentView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a registration started from this screen that ends with RESULT_CODE_USER counts as
		// success.
		if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_CODE_USER) {
			showTopNotice("注册成功");
		}
	}

	private void login() {
		MyLog.d("login", "phone=" + mPhoneNumber.getText().toString());
		
		String phone = mPhoneNumber.getText().toString();
		String password = mPassword.getText().toString();
		// An empty account or password stops here, before the dialog opens or any request is made.
		if (phone == null || phone.equals("")) {
			if(getString(R.string.user_system).equals("0")){
				showTopNotice("用户名不能为空");
			}else{
				showTopNotice("邮箱不能为空");
			}
			return;
		}

		if (password == null || password.equals("")) {
			showTopNotice("密码不能为空");
			return;
		}

		// Shown before the task starts; onBizResult, onFail and onFinish each hide it, so it
		// closes on success and failure.
		mLoadingDialog.setMessage("正在登录").show();
		// "0" selects UserBiz.login, and any other value selects hbookLogin; the two tasks differ
		// only in that call.
		if (getString(R.string.user_system).equals("0")) {
			new BaseNetTasks(this) {
	
				@Override
				public void onBizResult(Object result) {
					mLoadingDialog.hide();
					User user = (User) result;
					Intent intent = new Intent();
					
					// The user is saved before the result is set and finish() runs, so the stored
					// login exists by the time the caller sees the result.
					UserBiz.getInstance(LoginActivity.this).saveLoginUser(user);
					
					intent.putExtra(RESULT_KEY_USER, user);
					setResult(RESULT_CODE_USER, intent);
					finish();
				}
	
				@Override
				public Object execBizTask() {
					// Field text is read again here rather than reusing the checked locals, so
					// edits made after the press would be sent.
					return UserBiz.getInstance(LoginActivity.this).login(mPhoneNumber.getText().toString(),
							mPassword.getText().toString());
				}
	
				@Override
				public void onFail(String result) {
					mLoadingDialog.hide();
					showTopNotice(result);
				}
	
				@Override
				public void onFinish() {
					mLoadingDialog.hide();
				}
			}.execute();
		} else {
			new BaseNetTasks(this) {
	
				@Override
				public void onBizResult(Object result) {
					MyLog.d("debug", "");
					mLoadingDialog.hide();
					User user = (User) result;
					Intent intent = new Intent();
					UserBiz.getInstance(LoginActivity.this).saveLoginUser(user);
					intent.putExtra(RESULT_KEY_USER, user);
					setResult(RESULT_CODE_USER, intent);
					finish();
				}
	
				@Override
				public Object execBizTask() {
					return UserBiz.getInstance(LoginActivity.this).hbookLogin(mPhoneNumber.getText().toString(),
							mPassword.getText().toString());
				}
	
				@Override
				public void onFail(String result) {
					mLoadingDialog.hide();
					showTopNotice(result);
				}
	
				@Override
				public void onFinish() {
					mLoadingDialog.hide();
				}
			}.execute();
		}
	}
	
	private void testRequest(){
		new BaseNetTasks(this) {
			@Override
			public void onBizResult(Object result) {
			}

			@Override
			public Object execBizTask() {
				return UserBiz.getInstance(LoginActivity.this).testRequest();
			}
		}.execute();
	}

	private void initTitle() {
		setTitleText(getString(R.string.title_login));
		requestShowTitle();
		ImageView leftImageView = new ImageView(this);
		leftImageView.setImageResource(R.drawable.title_left_arrow);
		leftImageView.setContentDescription(getString(R.string.back));
		setTitleView(0, leftImageView, Util.getPx(this, 11), Util.getPx(this, 18));

		TextView rightTextView = new TextView(this);
		rightTextView.setText(getString(R.string.login_forget_pwd));
		rightTextView.setTextColor(Color.WHITE);
		// Slot 3 holds the forgot-password text, matched by case 3 in onTitleClick.
		setTitleView(3, rightTextView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		setOnTitleClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.al_bt_login:
			login();
			break;
		case R.id.al_bt_register:
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			// REQUEST_CODE_REGISTER is the code onActivityResult checks to recognise this flow.
			startActivityForResult(registerIntent, REQUEST_CODE_REGISTER);
			break;

		default:
			break;
		}
	}

	@Override
	public void onTitleClick(int index) {
		switch (index) {
		case 0:
			onActivityFinish();
			break;
		case 3:
			if(getString(R.string.user_system).equals("0")){
				// Mode "0" resets the password in the browser; every other mode opens
				// FindPwdActivity.
				RaiderUtil.openWebBrower(this, "http://account.example/password");
			}else{
				Intent intent = new Intent(this, FindPwdActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
