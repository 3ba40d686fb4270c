/*
 * Offers linking the current account or switching to another one. Link opens
 * HgAccountBind2Activity unless the stored bind flag is "1", and finishes this screen in both
 * cases. Switch logs out through HgGame when the SDK or Facebook bind flag is "1". Otherwise it
 * shows a ConfirmDialog whose confirm only finishes and whose cancel opens the bind screen.
 */
package com.jz.hsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.jz.hsdk.HgGame;
import com.jz.hsdk.view.dialog.ConfirmDialog;
import com.jz.hsdk.ui.base.KuBaseActivity;
import com.jz.hsdk.util.KuSdkUtils;

public class HgLinkandSwitchActivity extends KuBaseActivity {
	private Activity activity;
	private Button linkBtn;
	private Button switchBtn;
	private ImageView closeIv;

	private void initView(View root) {
		linkBtn = root.findViewWithTag("Ku_link_button");
		switchBtn = root.findViewWithTag("Ku_switch_button");
		closeIv = root.findViewWithTag("h_close");
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		linkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is compared as the string "1", so any other value, including an empty
				// string, counts as not linked. The getter must return non-null for equals to be
				// called on it.
				if(KuSdkUtils.getSdkAccountBindSdkAccount(activity).equals("1")){
					KuSdkUtils.showToast(activity,"This account is already linked.");
				}else {
				Intent intent = new Intent(activity, HgAccountBind2Activity.class);

				activity.startActivity(intent);
				}
				finish();
			}
		});
		switchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(KuSdkUtils.getSdkAccountBindSdkAccount(activity).equals("1") || KuSdkUtils.getFacebookBindFacebook(activity).equals("1")){
					HgGame.getInstance().logout(activity);
					finish();
				}else {
					// In this callback, cancel leads to binding rather than plain dismissal, so an
					// unlinked user who cancels is sent to link the account first.
					ConfirmDialog dialog = new ConfirmDialog(activity, true, new ConfirmDialog.DialogCallback() {
						@Override
						public void onConfirm() {
							finish();
						}

						@Override
						public void onCancel() {
							Intent intent = new Intent(activity, HgAccountBind2Activity.class);
							activity.startActivity(intent);
							finish();
						}
					});
					dialog.showDialog();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;

		View root = getResourceHelper().inflateLayout(this, "ku_sdk_newui_link_login_activity_layout");
		setContentView(root);
		initView(root);
	}
}
