/*
 * Registration form with two modes, picked by the user_system string resource. With "1" it shows
 * an email field and a verification image fetched from the server. Otherwise it shows a phone
 * field and a code requested for that number, with a 60-second countdown before another request.
 * register checks the fields in a fixed order, then runs the background registration for the
 * active mode, showing a loading dialog that each task's onFinish hides. The countdown Handler and
 * getVcode share isGetVcode and mVcodeCount, so a new code can be requested only after the
 * countdown ends. On success the screen sets RESULT_CODE_REGISTER and finishes.
 */
package com.selritra.raiders.ui.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.raiders.biz.UserBiz;
import com.selritra.raiders.entity.User;
import com.selritra.raiders.ui.task.BaseNetTasks;
import com.selritra.raiders.ui.view.DialogManager;
import com.selritra.raiders.ui.view.LoadingDialog;
import com.selritra.raiders.utility.Util;

import nxys.caredsp.com.R;

/**
 * 注册界面
 */
public class RegisterActivity extends TitleActivity implements
		TitleActivity.OnTitleClickListener, View.OnClickListener {

	private static final String TAG = "RegisterActivity";

	/**
	 * 获取验证码倒计时事件
	 */
	private static final int EVENT_VCODE_COUNT_DOWN = 1;
	
	/**
	 * 手机号
	 */
	private EditText mEmail;
	
	/**
	 * 密码
	 */
	private EditText mPwd;
	
	/**
	 * 确认密码
	 */
	private EditText mConfirmPwd;
	
	/**
	 * 验证码
	 */
	private EditText mVcode;
	
	/**
	 * 获取验证码
	 */
	private Button mGetVcode;
	
	/**
	 * 立即注册
	 */
	private Button mRegister;

	/**
	 * 是否获取验证码，默认为false
	 */
	private boolean isGetVcode = false;
	
	/**
	 * 毛笔字 验证码图片
	 */
	private ImageView mVerifyImage;
	
	/**
	 * 毛笔字 邮箱
	 */
	private TextView mTvEmail;
	
	/**
	 * 确认验证码
	 */
	private TextView mTvConfirmCode;
	
	/**
	 * 确认验证码布局
	 */
	private LinearLayout mConfimCodeLayout;
	
	/**
	 * 昵称
	 */
	private EditText mUserName;
	
	/**
	 * 毛笔字验证码
	 */
	private EditText mVerifyCode;
	
	/**
	 * 验证码布局
	 */
	private LinearLayout mVerifyGroup;

	/**
	 * 等待dialog
	 */
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Latest verification image. It is replaced each time a reload returns a non-null result.
	 */
	private Bitmap mBitmap;
	
	/**
	 * 注册成功
	 */
	public static final int RESULT_CODE_REGISTER = 1;
	

	@Override
	public View getContentView() {
		View view = getLayoutInflater().inflate(R.layout.activity_register,
				null);
		mEmail = (EditText) view.findViewById(R.id.ar_et_phone);
		mPwd = (EditText) view.findViewById(R.id.ar_et_password);
		mConfirmPwd = (EditText) view.findViewById(R.id.ar_et_confirm_password);
		mVcode = (EditText) view.findViewById(R.id.ar_et_confirm_code);
		mGetVcode = (Button) view.findViewById(R.id.ar_bt_get_vcode);
		mRegister = (Button) view.findViewById(R.id.ar_bt_registernow);
		mUserName = (EditText) view.findViewById(R.id.ar_et_user_name);
		mGetVcode.setOnClickListener(this);
		mRegister.setOnClickListener(this);

		mTvEmail = (TextView) view.findViewById(R.id.ar_tv_phone);

		mTvConfirmCode = (TextView) view.findViewById(R.id.ar_tv_confirm_code);

		mConfimCodeLayout = (LinearLayout) view
				.findViewById(R.id.ar_ll_confirm_code);

		mVerifyCode = (EditText) view.findViewById(R.id.ar_et_verify);

		mVerifyGroup = (LinearLayout) view.findViewById(R.id.ar_ll_verify_code);

		mVerifyImage = (ImageView) view.findViewById(R.id.ar_iv_verify_image);

		// Mode switch. The same resource is checked again in register to choose which code is
		// required and which biz call runs.
		if (getString(R.string.user_system).equals("1")) {
			mTvEmail.setText("邮箱");
			mConfimCodeLayout.setVisibility(View.GONE);
			mVerifyGroup.setVisibility(View.VISIBLE);
			mEmail.setHint("请输入邮箱...");
			updateVerifyImage();
		} else {
			// Phone mode limits the shared input field to a phone keypad.
			mEmail.setInputType(InputType.TYPE_CLASS_PHONE);
			mConfimCodeLayout.setVisibility(View.VISIBLE);
			mVerifyGroup.setVisibility(View.GONE);
			mEmail.setHint("请输入手机号...");
		}

		// Tapping the image fetches a new one.
		mVerifyImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateVerifyImage();
			}
		});

		// 初始化等待dialog
		mLoadingDialog = DialogManager.getLoadingDialog(this);
		// isGetVcode is still false here, so the button starts with its default label.
		updateVcodeButton();

		initTitle();
		return view;
	}
	
	/**
	 * 更新验证码图片
	 */
	private void updateVerifyImage() {
		new BaseNetTasks(this) {
			
			@Override
			public void onBizResult(Object bizResult) {
				// A null result leaves the previous image in place.
				if (bizResult != null) {
					mBitmap = (Bitmap) bizResult;
					mVerifyImage.setImageBitmap(mBitmap);
				}
			}
			
			@Override
			public void onFail(String message) {
				showTopNotice(message);
			}
			
			@Override
			public void onFinish() {
				// Hides the shared loading dialog, which may not be showing for an image fetch.
				mLoadingDialog.hide();
			}
			
			@Override
			public Object execBizTask() {
				UserBiz ubiz = UserBiz.getInstance(RegisterActivity.this);
				return ubiz.getVerifyImage();
			}
		}.startTask();
	}

	/**
	 * 设置获取验证码按钮显示文字
	 */
	private void updateVcodeButton() {
		if (isGetVcode) {
			mGetVcode.setText("");
		} else {
			mGetVcode.setText("获取验证码");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ar_bt_get_vcode:
			getVcode();
			break;

		case R.id.ar_bt_registernow:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码，并且屏蔽按钮60s
	 */
	private void getVcode() {
		// Taps during a running countdown are ignored.
		if (!isGetVcode) {
			final String phone = mEmail.getText().toString();
			// getText().toString() does not return null, so the empty check is the one that
			// applies.
			if (phone == null || phone.equals("")) {
				showTopNotice("手机号不能为空");
				return;
			}else {
				// Flag and countdown start before the request is sent, and the request's result is
				// not used, so the button stays locked for the full countdown either way.
				isGetVcode = true;
				// 倒计时显示
				mVcodeHandler.sendEmptyMessage(EVENT_VCODE_COUNT_DOWN);
				
				// 发送获取验证码指令
				new BaseNetTasks(this) {

					@Override
					public void onBizResult(Object bizResult) {
						
					}

					@Override
					public Object execBizTask() {
						UserBiz ubiz = UserBiz.getInstance(RegisterActivity.this);
						return ubiz.getVcode(phone);
					}
				}.startTask();
			}
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		final User user = new User();
		final String userName = mUserName.getText().toString();
		String phone = mEmail.getText().toString();
		String pwd = mPwd.getText().toString();
		String cPwd = mConfirmPwd.getText().toString();
		String vCode = mVcode.getText().toString();
		String hbookCode = mVerifyCode.getText().toString();
		// Checks run top to bottom. The first empty or mismatched field shows its notice, and
		// nothing is sent.
		if (userName == null || userName.equals("")) {
			showTopNotice("手机号不能为空");
		} else if (phone == null || phone.equals("")) {
			showTopNotice("手机号不能为空");
		} else if (pwd == null || pwd.equals("")) {
			showTopNotice("密码不能为空");
		} else if (cPwd == null || cPwd.equals("")) {
			showTopNotice("密码不能为空");
		} else if (getString(R.string.user_system).equals("0") && (vCode == null || vCode.equals(""))) {
			showTopNotice("验证码不能为空");
		} else if (getString(R.string.user_system).equals("1") && (hbookCode == null || hbookCode.equals(""))) {
			showTopNotice("验证码不能为空");
		} else if (!cPwd.equals(pwd)) {
			showTopNotice("密码不一致");
		} else {

			// Both codes are copied onto the User, and the field for the inactive mode is simply
			// empty.
			user.setPhone(phone);
			user.setPassword(pwd);
			user.setNickName(userName);
			user.setvCode(vCode);
			user.setHbookCode(hbookCode);

			// Shown before either task starts. Both tasks hide it in onFinish.
			mLoadingDialog.setMessage("正在注册").show();
			// 格式正确,开始注册
			if (getString(R.string.user_system).equals("1")) {
				//毛笔字系统注册
				new BaseNetTasks(this) {

					@Override
					public void onBizResult(Object bizResult) {
						// A false result leaves the form open. Error messages arrive through
						// onFail instead.
						boolean result = (Boolean) bizResult;
						if (result) {
							showTopNotice("注册成功");
							clearText();
							setResult(RESULT_CODE_REGISTER);
							finish();
						}
					}

					@Override
					public void onFail(String message) {
						showTopNotice(message);
					}

					@Override
					public void onFinish() {
						mLoadingDialog.hide();
					}

					@Override
					public Object execBizTask() {
						UserBiz ubiz = UserBiz.getInstance(RegisterActivity.this);
						return ubiz.hbookRegister(user);
					}
				}.startTask();
			} else {
				//默认系统注册
				new BaseNetTasks(this) {

					@Override
					public void onBizResult(Object bizResult) {
						boolean result = (Boolean) bizResult;
						if (result) {
							showTopNotice("注册成功");
							clearText();
						}

						setResult(RESULT_CODE_REGISTER);
						finish();
					}

					@Override
					public void onFail(String message) {
						showTopNotice(message);
					}

					@Override
					public void onFinish() {
						mLoadingDialog.hide();
					}

					@Override
					public Object execBizTask() {
						UserBiz ubiz = UserBiz.getInstance(RegisterActivity.this);
						return ubiz.register(user);
					}
				}.startTask();
			}

		}

	}

	private void clearText() {
	}

	private void initTitle() {
		setTitleText(getString(R.string.title_register));
		requestShowTitle();
		ImageView left_image = new ImageView(this);
		left_image.setImageResource(R.drawable.title_left_arrow);
		left_image.setContentDescription(getString(R.string.back));
		setTitleView(
				0,
				left_image,
				Util.getPx(this, 11),
				Util.getPx(this, 18));
		setOnTitleClickListener(this);
	}

	/**
	 * 标题点击回调
	 */
	@Override
	public void onTitleClick(int id) {
		switch (id) {
		case 0:
			setFinishMode(1);
			onActivityFinish();
			break;
		}
	}

	
	/**
	 * 倒计时获取验证码60s
	 */
	private int mVcodeCount = 60;
	/**
	 * Created during construction on the main thread, so its messages update the button on that
	 * thread.
	 */
	private Handler mVcodeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_VCODE_COUNT_DOWN:
				mGetVcode.setText("正在获取验证码(" + mVcodeCount + ")");
				mVcodeCount--;
				// Trace: the first message shows 60 and leaves 59, then one message per second
				// follows. The message that shows 1 drops the count to 0, so the label resets, the
				// count goes back to 60 and isGetVcode clears.
				if (mVcodeCount <= 0) {
					// Drops any countdown message still queued, so no extra tick runs after the
					// reset.
					mVcodeHandler.removeMessages(EVENT_VCODE_COUNT_DOWN);
					mGetVcode.setText("获取验证码");
					mVcodeCount = 60;
					isGetVcode = false;
				} else {
					mVcodeHandler.sendEmptyMessageDelayed(
							EVENT_VCODE_COUNT_DOWN, 1000);
				}
				break;
			}
		}
	};


}
