/*
 * Lets a logged-in user set a new password. The change button runs submitPasswordChange, which
 * validates both fields and sends the stored user id and user name with the new password to
 * LoginFlowManager. Back opens HgAccountInfoActivity and finishes, while cancel only finishes this
 * screen.
 */
package com.jz.hsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.ui.base.KuBaseActivity;
import com.jz.hsdk.util.KuSdkUtils;

public class HgChangePwdActivity extends KuBaseActivity {

	private Activity activity;
	private EditText newPwdEt;
	private EditText newPwdConfirmEt;
	private Button changeBtn;
	private Button cancelBtn;
	private ImageView backIv;
	
	/**
	 * Checks stop at the first failure: either field empty, then a new password under 6
	 * characters, then a mismatch. Example: "abc12" entered twice fails on length before equality
	 * is compared.
	 */
	private 	void submitPasswordChange(){
	
		String pwd = newPwdEt.getText().toString();
		String pwdConfirm = newPwdConfirmEt.getText().toString();
		if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdConfirm)) {
			KuSdkUtils.showToast(activity,
					KuSdkUtils.getStringResource(activity, "ku_game_change_pwd_empty_pwd_tip"));
			return;
		}

		if (pwd.length() < 6) {
			KuSdkUtils.showToast(activity,
					KuSdkUtils.getStringResource(activity, "ku_game_register_m_activity_account_tip"));
			return;
		}

		if (!pwd.equals(pwdConfirm)) {
			KuSdkUtils.showToast(activity,
					KuSdkUtils.getStringResource(activity, "ku_game_change_pwd_two_pwd_diff_tip"));
			return;
		}
		// The account and user id come from stored SDK data, not from this screen's fields.
		String account = KuSdkUtils.getSdkUserName(activity);
		String userId = KuSdkUtils.getLoggedInUserId(activity);
		LoginFlowManager.getInstance().changePassword(activity, userId, account, pwd);
	}
	
	private void initView(View root) {
		newPwdEt = root.findViewWithTag("ku_newPwdEt");
		newPwdConfirmEt = root.findViewWithTag("ku_newPwdConfirmEt");
		changeBtn = root.findViewWithTag("ku_change_pwd_activity_pwd_change_btn");
		cancelBtn = root.findViewWithTag("ku_change_pwd_activity_pwd_cannel_btn");
		backIv = root.findViewWithTag("ku_change_pwd_activity_back_iv");
		changeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				submitPasswordChange();
			}
		});
		backIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, HgAccountInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = getResourceHelper().inflateLayout(this, "ku_sdk_change_password_activity_layout");
		setContentView(root);

		initView(root);

		// Assigned after initView. The listeners read this field only when clicked, which happens
		// after onCreate has returned.
		activity = this;
	}
}
