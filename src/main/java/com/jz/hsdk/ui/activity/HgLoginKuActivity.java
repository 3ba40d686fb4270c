/*
 * Account-and-password login screen. loadSavedAccount sets the login type to LOGIN_KU_SDK and
 * empties both fields, and the account text watcher moves the type back to LOGIN_KU_SDK after an
 * edit. With that type, the login button goes to loginWithAccount, which validates the trimmed
 * input and calls LoginFlowManager.loginWithAccount. For other types, performLogin picks a stored
 * token and calls autoLoginByToken. Back and register open HgAccountRegiActivity and retrieve
 * opens HgAccountForgetActivity, each finishing this screen.
 */
package com.jz.hsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jz.hsdk.info.HgLocalAccountInfo;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.type.KuLoginType;
import com.jz.hsdk.ui.base.KuBaseActivity;
import com.jz.hsdk.util.KuSdkUtils;

import java.util.ArrayList;

public class HgLoginKuActivity extends KuBaseActivity {

	private Activity activity;
	private EditText accountEt;
	private EditText pwdEt;
	private Button loginBtn;
	private HgLocalAccountInfo localAccount = null;
	private int loginType;
	private ArrayList<HgLocalAccountInfo> accountList = null;
	/**
	 * Hold the account text before and during each edit, so afterTextChanged can tell whether the
	 * text really changed.
	 */
	private String prevText;
	private String curText;
	private TextView registerTv;
	private TextView retrieveTv;
	private ImageView backIv;

	private void initView(View view) {
		accountEt = view.findViewWithTag("ku_login_ku2_activity_account_tv");
		pwdEt = view.findViewWithTag("ku_login_ku2_activity_pwd_tv");
		loginBtn = view.findViewWithTag("ku_login_ku2_activity_login_btn");
		backIv = view.findViewWithTag("ku_change_pwd_activity_back_iv");
		registerTv = view.findViewWithTag("ku_login_ku2_activity_register_btn");
		retrieveTv = view.findViewWithTag("ku_login_ku2_activity_retrieve_btn");

		accountEt.setHint(KuSdkUtils.getStringResource(this, "ku_game_account_activity_account_txt"));
		pwdEt.setHint(KuSdkUtils.getStringResource(this, "ku_game_account_activity_pwd_txt"));

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performLogin(activity);
			}
		});

		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, HgAccountRegiActivity.class);
				activity.startActivity(intent);
				finish();
			}
		});

		registerTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HgLoginKuActivity.this, HgAccountRegiActivity.class);
				activity.startActivity(intent);
				finish();
			}
		});

		retrieveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HgLoginKuActivity.this, HgAccountForgetActivity.class);
				activity.startActivity(intent);
				finish();
			}
		});
		// Runs before the watcher is attached, so the setText calls inside it do not trigger the
		// login-type switch.
		loadSavedAccount(this);


		accountEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				curText = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				prevText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// prevText is set by beforeTextChanged earlier in the same edit, so it is non-null
				// here. Example: replacing a selected "a" with "a" leaves prevText equal to
				// curText, and nothing happens.
				if (!prevText.equals(curText)) {
					// onLoginTypeChanged is called only on a move into LOGIN_KU_SDK, not on every
					// edit.
					if (KuLoginType.LOGIN_KU_SDK != loginType) {
						loginType = KuLoginType.LOGIN_KU_SDK;
						onLoginTypeChanged(loginType);
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		activity = this;

		View root = getResourceHelper().inflateLayout(this, "ku_sdk_login_ku3_activity_layout");
		setContentView(root);
		initView(root);

	}

	private void onLoginTypeChanged(int loginType) {
	}

	/**
	 * Also caches the stored local accounts in accountList and reads the stored user name and
	 * password. Both fields end up empty whether or not those stored values are set.
	 */
	private void loadSavedAccount(Activity activity) {
		accountList = LoginFlowManager.getInstance().getLocalAccounts(activity);
		accountEt.setText("");
		pwdEt.setText("");
		String account = KuSdkUtils.getSdkUserName(activity);
		String pwd = KuSdkUtils.getSdkAccountPassword(activity);
		loginType = KuLoginType.LOGIN_KU_SDK;
		if (!TextUtils.isEmpty(account)) {
			accountEt.setText("");
		}
		if (!TextUtils.isEmpty(pwd)) {
			pwdEt.setText("");
		}
	}

	/**
	 * Input is trimmed first, so an account of only spaces counts as empty. Checks stop at the
	 * first failure: empty account, then empty password, then a password rejected by
	 * KuSdkUtils.isAlphanumeric, which shows the same invalid-password toast.
	 */
	private void loginWithAccount(Activity activity) {
		String account = accountEt.getText().toString().trim();
		String pwd = pwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			KuSdkUtils.showToast(activity,
					KuSdkUtils.getStringResource(activity, "ku_game_login_m_activity_account_invalid_txt"));
			return;
		}

		if (TextUtils.isEmpty(pwd)) {
			KuSdkUtils.showToast(activity,
					KuSdkUtils.getStringResource(activity, "ku_game_login_m_activity_pwd_invalid_txt"));
			return;
		}

		if (!KuSdkUtils.isAlphanumeric(pwd)) {
			KuSdkUtils.showToast(activity,
					KuSdkUtils.getStringResource(activity, "ku_game_login_m_activity_pwd_invalid_txt"));
			return;
		}

		LoginFlowManager.getInstance().loginWithAccount(activity, account, pwd, KuLoginType.LOGIN_KU_SDK);
	}

	/**
	 * The LOGIN_KU_SDK type goes straight to account login. For other types the token is chosen by
	 * type: Facebook, Google (through getSdkLoginToken), Line or guest, and an empty string for
	 * any other type. A non-null localAccount overrides that choice.
	 */
	private void performLogin(Activity activity) {
		if (loginType == KuLoginType.LOGIN_KU_SDK) {
			loginWithAccount(activity);
			return;
		}

		String loginToken = (loginType == KuLoginType.LOGIN_KU_FACEBOOK) ? KuSdkUtils.getFacebookLoginToken(activity)
				: ((loginType == KuLoginType.LOGIN_KU_GOOGLE) ? KuSdkUtils.getSdkLoginToken(activity)
				: (loginType == KuLoginType.LOGIN_KU_LINE) ? KuSdkUtils.getLineLoginToken(activity) : (loginType == KuLoginType.LOGIN_KU_GUEST)? KuSdkUtils.getSdkGuestLoginToken(activity):"");
		if (localAccount != null) {
			loginToken = localAccount.getLoginToken();
		}
		LoginFlowManager.getInstance().autoLoginByToken(activity, loginToken, loginType, true);
	}

}
