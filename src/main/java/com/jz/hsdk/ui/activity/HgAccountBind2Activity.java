/*
 * Screen for linking the current account to a username, password and email. onCreate inflates a
 * layout by name, and initView finds each widget by its tag and wires the buttons. The bind button
 * first requires the two password fields to match, then submitBind checks lengths and passes the
 * data to LoginFlowManager.bindAccountAndNotify with the login token held by KuLocalSaveManager.
 * The activity finishes as soon as that call returns. Back returns to HgAccountInfoActivity, and
 * close only finishes.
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
import android.widget.Toast;

import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.ui.base.KuBaseActivity;
import com.jz.hsdk.util.KuSdkUtils;

public class HgAccountBind2Activity extends KuBaseActivity {
    private EditText accountInput, emailInput;
    private EditText passwordInput, confirmPasswordInput;
    private Button bindButton;
    private Activity activity;
    private String platformName;
    private ImageView backIcon, closeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity=this;
        // The layout is found by its resource name through the base class helper rather than by a
        // generated id, so renaming the layout resource breaks this lookup.
        View bindView = getResourceHelper().inflateLayout(this,"ku_sdk_bind_account_activity_layout");
        setContentView(bindView);
        initView(bindView);

    }

    private void initView(View view) {
        // Widgets are found by view tag, so every tag string here must match a tag in the inflated
        // layout, or findViewWithTag returns null and the listener setup below fails.
        backIcon= view.findViewWithTag("ku_bind_pwd_activity_back_iv");
        closeIcon= view.findViewWithTag("ku_bind_pwd_activity_close_iv");
        accountInput = view.findViewWithTag("ku_bind_account_activity_confirm_et");
        passwordInput= view.findViewWithTag("ku_bind_pwd_activity_pwd_confirm_et");
        emailInput= view.findViewWithTag("ku_bind_pwd_activity_email");
        confirmPasswordInput = view.findViewWithTag("ku_bind_pwd_activity_pwd_confirm_et1");

        bindButton = view.findViewWithTag("ku_account_bind_activity_bind_btn");
        // Runs after the lookups and before the listeners are set; it only loads the saved local
        // account state and logs it.
        logAccountState(activity);


        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("newui112233","account"+accountInput.getText().toString());
                // Two empty password fields count as matching, and submitBind's empty check then
                // rejects them.
                if(passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
                    submitBind();
                }else {
                    Toast.makeText(activity,"Password Inconsistent",Toast.LENGTH_LONG).show();
                }

            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the info screen again, then finishes this one, so the account info screen
                // stays the single screen on the stack for this flow.
                Intent intent = new Intent(activity,HgAccountInfoActivity.class);
                activity.startActivity(intent);
                finish();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void logAccountState(Activity activity) {
        KuSdkUtils.loadLocalAccountState(activity);

        // The last login type is read only after loadLocalAccountState has run on the line above.
        int type = KuSdkUtils.getLastLoginType(activity);
        Log.d("binnnd","ttt:"+type+"   :"+platformName);
    }

    /**
     * Rejects input in a fixed order, and each failure shows its own string resource and stops. An
     * empty password is caught first. Next, a username under 6 or over 30 characters, so 5 fails
     * and 6 to 30 pass. Last, a password under 6 characters. The email is passed on without any
     * check.
     */
    public void submitBind() {
        String userName = accountInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity,"ku_game_change_pwd_empty_pwd_tip"));
            return;
        }
        // The single | evaluates both length tests, and either one being true rejects the
        // username.
        if (userName.length() < 6 | userName.length() > 30) {
            KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity,"ku_game_register_m_activity_account_tip"));
            return;
        }
        if (pwd.length() < 6 ) {
            KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity,"ku_game_register_m_activity_pwd_length_tip"));
            return;
        }
        Log.d("test999",KuSdkUtils.getStoredUserId(activity));
        // The fixed "2" and the trailing true are handed to bindAccountAndNotify as they stand.
        // The token comes from the saved HgApi login info rather than from the guest or stored
        // token chosen in the other bind screen.
        LoginFlowManager.getInstance().bindAccountAndNotify(activity,email,userName,pwd,"2", KuLocalSaveManager.getInstance().getHgApiLoginInfo().getLoginToken(),activity.getPackageName(),true);
        // Finishes right after handing off, so this activity takes no part in reporting whether
        // the bind succeeded.
        finish();
    }

}
