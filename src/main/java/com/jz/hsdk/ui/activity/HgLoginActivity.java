/*
 * Login entry screen that fills its labels from named string resources. A checkbox tracks
 * agreement with the terms, and the Google, Facebook, guest and account-login actions are gated on
 * that agreement. Google, Facebook and guest taps call into LoginFlowManager, while the account
 * link opens HgLoginKuActivity. The terms and privacy links open HgPrivatePolicyActivity with this
 * activity's class name and a type code.
 */
package com.jz.hsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.type.KuLoginType;
import com.jz.hsdk.type.KuStateCode;
import com.jz.hsdk.ui.base.KuBaseActivity;
import com.jz.hsdk.util.KuSdkUtils;
import com.jz.hsdk.util.SdkStateCleaner;

public class HgLoginActivity extends KuBaseActivity {
	private Activity activity;
	private LinearLayout touristLl;
	private LinearLayout fbLl;
	private LinearLayout googleLl;
	private TextView touristTv;
	private TextView fbTv;
	private TextView googleTv;
	private TextView haveAccountTv;
	private TextView loginTv;
	private CheckBox privacyCb;
	/**
	 * Starts true, so login actions are allowed before the checkbox is touched. Only unchecking
	 * the box sets it to false.
	 */
	private boolean agreed = true;
	private TextView termsTv;
	private TextView privacyTv;
	private TextView readTv;
	private TextView andTv;
	private void initView(View root) {

		touristLl = root.findViewWithTag("ku_login_activity_tourist_login_ll");
		touristTv = root.findViewWithTag("ku_login_activity_tourist_login_tv");

		fbLl = root.findViewWithTag("ku_login_activity_fb_login_ll");
		fbTv = root.findViewWithTag("ku_login_activity_fb_login_tv");

		googleLl = root.findViewWithTag("ku_login_activity_google_login_ll");
		googleTv = root.findViewWithTag("ku_login_activity_google_login_tv");

		haveAccountTv = root.findViewWithTag("ku_login_activity_haccount_tv");
		loginTv = root.findViewWithTag("ku_login_activity_login_tv");

		privacyCb = root.findViewWithTag("ku_login_activity_private_cb");

		readTv = root.findViewWithTag("ku_login_activity_read_tv");
		termsTv = root.findViewWithTag("ku_login_activity_terms_service_tv");
		andTv = root.findViewWithTag("ku_login_activity_and_tv");
		privacyTv = root.findViewWithTag("ku_login_activity_private_policy_tv");

		// setFlags replaces the whole flag set with underline alone, so any flags the paint
		// already had are cleared.
		loginTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		touristTv.setText(KuSdkUtils.getStringResource(this, "ku_game_login_tourist_txt"));
		fbTv.setText(KuSdkUtils.getStringResource(this, "ku_game_login_facebook_txt"));
		googleTv.setText(KuSdkUtils.getStringResource(this, "ku_game_login_google_txt"));
		haveAccountTv.setText(KuSdkUtils.getStringResource(this, "ku_game_login_have_account_txt"));
		loginTv.setText(KuSdkUtils.getStringResource(this, "ku_game_login_login_txt"));

		readTv.setText(KuSdkUtils.getStringResource(this, "ku_game_login_read_txt"));
		termsTv.setText(KuSdkUtils.getStringResource(this, "ku_game_login_service_txt"));
		andTv.setText(KuSdkUtils.getStringResource(this, "ku_game_login_and_txt"));
		privacyTv.setText(KuSdkUtils.getStringResource(this, "ku_game_login_private_policy_txt"));

		// Swaps the checkbox image by drawable name and keeps agreed in step with the checked
		// state, which checkPolicyAgreed reads.
		privacyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					privacyCb.setButtonDrawable(getResourceHelper().getDrawable("ku_privacy_y"));
				} else {
					privacyCb.setButtonDrawable(getResourceHelper().getDrawable("ku_privacy_broder"));
				}
				agreed = isChecked;
			}
		});

		// Each login action returns early, with a toast from checkPolicyAgreed, when agreed is
		// false. The Google, Facebook and guest taps leave this screen open, while the account
		// link finishes it.
		googleLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkPolicyAgreed()){
					return;
				}

				Log.d("googlelogin","11111");
				// The Google tap calls googleLogout on the shared LoginFlowManager instance.
				LoginFlowManager.getInstance().googleLogout(activity);
			}
		});

		fbLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkPolicyAgreed()) {
					return;
				}
				LoginFlowManager.getInstance().logoutThirdParty(activity);
			}
		});

		touristLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkPolicyAgreed()) {
					return;
				}
				LoginFlowManager.getInstance().guestAutoLoginCheck(activity);
			}
		});

		loginTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkPolicyAgreed()) {
					return;
				}
				Intent intent = new Intent(activity, HgLoginKuActivity.class);
				startActivity(intent);
				finish();
			}
		});

		privacyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// activityName carries this activity's class name relative to its package. The
				// privacy link sends type 1 and the terms link sends type 2. Both links finish
				// this screen.
				Intent intent = new Intent(activity, HgPrivatePolicyActivity.class);
				intent.putExtra("activityName", activity.getLocalClassName());
				intent.putExtra("type", 1);
				startActivity(intent);
				finish();
			}
		});
		termsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, HgPrivatePolicyActivity.class);
				intent.putExtra("activityName", activity.getLocalClassName());
				intent.putExtra("type", 2);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		View root = getResourceHelper().inflateLayout(this, "ku_sdk_login_activity_layout");
		setContentView(root);
		initView(root);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears SDK state and reports a cancelled login (KU_SDK_LOGIN_CANCEL). super is not called
		// for this key, so the base class's back handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SdkStateCleaner.clean();
			LoginFlowManager.getInstance().onLoginFailedCallback(activity, KuLoginType.LOGIN_KU_UNKNOWN, KuStateCode.KU_SDK_LOGIN_CANCEL,
					KuSdkUtils.getStringResource(activity, "ku_msg_login_cancel"));
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns agreed and shows the agree-to-policy toast when it is false. Every caller returns
	 * immediately on false.
	 */
	private boolean checkPolicyAgreed() {
		if (!agreed) {
			KuSdkUtils.showToast(activity,
					KuSdkUtils.getStringResource(activity, "ku_game_register_m_activity_agree_policy_tip"));
			return false;
		}

		return true;

	}

}
