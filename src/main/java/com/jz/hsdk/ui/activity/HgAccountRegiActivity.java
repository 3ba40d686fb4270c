/*
 * Shows the account registration form. It inflates its layout by name and finds each widget by its
 * view tag. After wiring the widgets, onCreate reports one open-registration action event. A valid
 * form is handed to the shared LoginFlowManager as account, password, email and a fixed "1".
 */
package com.jz.hsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.type.KuReportType;
import com.jz.hsdk.type.KuLoginType;
import com.jz.hsdk.ui.base.KuBaseActivity;
import com.jz.hsdk.util.KuSdkUtils;

/**
 * Registration screen. The register button first requires the password and its confirmation to
 * match, then submitRegister does the remaining checks. Back and close both open
 * HgLoginActivity, and the login link opens HgLoginKuActivity. Every navigation finishes this
 * screen.
 */
public class HgAccountRegiActivity extends KuBaseActivity {

	/**
	 * Set to this in onCreate before initView runs, so every click listener has a context when it
	 * reads this field.
	 */
	private Activity activity;
	private Button registerBtn;
	private EditText accountEt;
	private EditText pwdEt;
	private EditText pwdConfirmEt;
	private EditText emailEt;
	private TextView loginLinkView;
	private ImageView closeIv, backIv;

	/**
	 * Widgets are looked up by string tag, so each tag must match a tag in the inflated layout.
	 * findViewWithTag returns null for an unknown tag, and the setOnClickListener calls below need
	 * non-null views.
	 */
	private void initView(View view) {
		backIv = view.findViewWithTag("ku_bind_pwd_activity_back_iv");
		closeIv = view.findViewWithTag("ku_bind_pwd_activity_close_iv");
		accountEt = view.findViewWithTag("ku_bind_account_activity_confirm_et");
		emailEt = view.findViewWithTag("ku_bind_pwd_activity_email");
		pwdEt = view.findViewWithTag("ku_bind_pwd_activity_pwd_confirm_et");
		pwdConfirmEt = view.findViewWithTag("ku_bind_pwd_activity_pwd_confirm_et1");
		loginLinkView = view.findViewWithTag("h_n_login");
		registerBtn = view.findViewWithTag("ku_account_bind_activity_bind_btn");
		loginLinkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, HgLoginKuActivity.class);
				activity.startActivity(intent);
				finish();
			}
		});
		loadStoredLogin(this);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String account = "account" + accountEt.getText();
				Log.d("newui112233", account);
				// The comparison is an exact string match, so two empty fields count as matching.
				// They still reach submitRegister, where the empty-password check stops them.
				if(!pwdEt.getText().toString().equals(pwdConfirmEt.getText().toString())){
					Toast.makeText(activity, "Password Inconsistent", Toast.LENGTH_LONG).show();
				}else {
					submitRegister();
				}

			}
		});
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, HgLoginActivity.class);
				activity.startActivity(intent);
				finish();
			}
		});
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, HgLoginActivity.class);
				activity.startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		View root = getResourceHelper().inflateLayout(this, "ku_sdk_regi_account_activity_layout");
		setContentView(root);
		initView(root);

		// Runs on every creation of this activity, so a recreated instance reports the open event
		// again.
		LoginFlowManager.getInstance().reportActionEvent(
				activity, KuReportType.KU_ACTION_OPEN_REGI, "1", "");
	}
	
	// Reads the stored guest account and the login token that matches the last login type.
	public void loadStoredLogin(Activity activity){
		
		String account= KuSdkUtils.getGuestAccountName(activity);
		int type=KuSdkUtils.getLastLoginType(activity);
		String loginToken="";
		if(type==KuLoginType.LOGIN_KU_GUEST){
			loginToken=KuSdkUtils.getSdkGuestLoginToken(activity);
		}else{
			loginToken=KuSdkUtils.getStoredLoginToken(activity);
		}
			
	}
	
	/**
	 * Checks run in order and stop at the first failure with a toast: empty password, account
	 * length outside 6 to 30, then a password shorter than 6. Example: account "abc" with password
	 * "secret1" fails the account check, while "abcdef" with "12345" fails the password-length
	 * check.
	 */
	public void submitRegister(){
		String account= accountEt.getText().toString();
		String pwd=pwdEt.getText().toString();
		String email=emailEt.getText().toString();
		if(TextUtils.isEmpty(pwd)){
			KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_change_pwd_empty_pwd_tip"));
			return;
		}else if(account.length()<6|account.length()>30){
			KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_register_m_activity_account_tip"));
			return;
		}else if(pwd.length()<6){
			KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_register_m_activity_pwd_length_tip"));
			return;
		}
		Log.d("test999",KuSdkUtils.getStoredUserId(activity));
		// The email is sent without any check and may be empty.
		LoginFlowManager.getInstance().registerAccount(activity, account, pwd, email, "1");
	}
	
}
