/*
 * Bare login screen that removes the title bar and shows the layout named
 * "ku_sdk_login_activity_layout1", with no widgets wired.
 */
package com.jz.hsdk.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.jz.hsdk.ui.base.KuBaseActivity;

public class HgLoginActicity1 extends KuBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(getResourceHelper().inflateLayout(this, "ku_sdk_login_activity_layout1"));
	}
}
