/*
 * Screen that takes a username, email and password twice, and on submit calls
 * LoginFlowManager.guestRegisterWithPassword. onCreate builds the view and then reports the
 * KU_ACTION_OPEN_REGI action, so the report fires each time the screen is created. initView wires
 * widgets by tag and calls loadLoginToken. The submit button checks that the two passwords match
 * before submitPasswordReset validates the lengths. Back and close both open HgLoginKuActivity and
 * finish this screen.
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
import com.jz.hsdk.type.KuReportType;
import com.jz.hsdk.type.KuLoginType;
import com.jz.hsdk.ui.base.KuBaseActivity;
import com.jz.hsdk.util.KuSdkUtils;

public class HgAccountForgetActivity extends KuBaseActivity {
    private EditText accountInput, emailInput;
    private EditText passwordInput, confirmPasswordInput;
    private Button resetButton;
    private Activity activity;
    private ImageView backIcon, closeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity=this;
        View view = getResourceHelper().inflateLayout(this,"ku_sdk_retrieve_password_activity_layout");
        setContentView(view);
        initView(view);
        // Sends "1" and an empty string as the extra arguments of the report, after the view is
        // set up.
        LoginFlowManager.getInstance().reportActionEvent(activity, KuReportType.KU_ACTION_OPEN_REGI,"1","");
    }

    private void initView(View view) {
        backIcon= view.findViewWithTag("ku_bind_pwd_activity_back_iv");
        closeIcon= view.findViewWithTag("ku_bind_pwd_activity_close_iv");
        accountInput = view.findViewWithTag("ku_bind_account_activity_confirm_et");
        emailInput= view.findViewWithTag("ku_bind_pwd_activity_email");
        passwordInput= view.findViewWithTag("ku_bind_pwd_activity_pwd_confirm_et");
        confirmPasswordInput = view.findViewWithTag("ku_bind_pwd_activity_pwd_confirm_et1");
        resetButton = view.findViewWithTag("ku_account_bind_activity_bind_btn");
        // Loads the local account state before any button can be pressed.
        loadLoginToken(activity);


        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("newui112233","account"+accountInput.getText().toString());
                // Matching empty passwords get through here and are stopped by the empty check in
                // submitPasswordReset.
                if(passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
                    submitPasswordReset();
                }else {
                    Toast.makeText(activity,"Password Inconsistent",Toast.LENGTH_LONG).show();
                }
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,HgLoginKuActivity.class);
                activity.startActivity(intent);
                finish();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close behaves the same as back: it opens the login screen instead of only
                // finishing.
                Intent intent = new Intent(activity,HgLoginKuActivity.class);
                activity.startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Picks the guest token when the last login type equals LOGIN_KU_GUEST, and the stored token
     * otherwise. The result is kept only in the local variable.
     */
    public void loadLoginToken(Activity activity){
        String loginToken="";
        KuSdkUtils.loadLocalAccountState(activity);
        int type = KuSdkUtils.getLastLoginType(activity);

        if(type==KuLoginType.LOGIN_KU_GUEST){
            loginToken = KuSdkUtils.getSdkGuestLoginToken(activity);
        }else {
            loginToken = KuSdkUtils.getStoredLoginToken(activity);
        }
    }



    /**
     * Validates in order: empty password, then username length outside 6 to 30 (for example, 31
     * characters fails), then password shorter than 6. The email is passed on unchecked.
     */
    public void submitPasswordReset() {
        String userName = accountInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity,"ku_game_change_pwd_empty_pwd_tip"));
            return;
        }
        if (userName.length() < 6 | userName.length() > 30) {
            KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity,"ku_game_register_m_activity_account_tip"));
            return;
        }
        if (pwd.length() < 6 ) {
            KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity,"ku_game_register_m_activity_pwd_length_tip"));
            return;
        }

        // The activity does not finish here, so after this call it stays on screen unless
        // LoginFlowManager navigates away.
        LoginFlowManager.getInstance().guestRegisterWithPassword(activity,userName,pwd,email);
    }

}
