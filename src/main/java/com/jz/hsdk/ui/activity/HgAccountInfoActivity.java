/*
 * Shows the saved account's username and decoded password, with actions to copy either one, change
 * the password, link the account, or switch accounts. initView fills both text fields from the
 * HgApi login info held by KuLocalSaveManager, so that info must be present before this screen
 * opens. The bind flag read through KuSdkUtils decides both the link button's drawable and whether
 * a click opens HgAccountBind2Activity. Switching calls HgGame's logout and then closes the
 * screen.
 */
package com.jz.hsdk.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jz.hsdk.HgGame;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.ui.base.KuBaseActivity;
import com.jz.hsdk.util.CryptoUtil;
import com.jz.hsdk.util.KuSdkUtils;

public class HgAccountInfoActivity extends KuBaseActivity {

    private Button linkButton,switchButton;
    private Activity activity;
    private ImageView backIcon;
    private ImageView copyAccountIcon;
    private TextView accountText;
    private TextView pwdText;
    private ImageView copyPwdIcon;
    private TextView changePwdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity=this;
        View view = getResourceHelper().inflateLayout(this,"ku_sdk_account_info_activity_layout");
        setContentView(view);
        initView(view);
    }

    private void initView(View view) {
       linkButton = view.findViewWithTag("Ku_link_button");
        switchButton = view.findViewWithTag("Ku_switch_button");
        backIcon = view.findViewWithTag("ku_bind_pwd_activity_back_iv");

        copyAccountIcon = view.findViewWithTag("h_n_copy_acc");
        copyPwdIcon = view.findViewWithTag("h_n_copy_pwd");
        accountText = view.findViewWithTag("ku_account_activity_confirm_et");
        pwdText = view.findViewWithTag("ku_pwd_activity_pwd_confirm_et");
        changePwdText = view.findViewWithTag("h_n_changepwd");

        accountText.setText(KuLocalSaveManager.getInstance().getHgApiLoginInfo().getUsername());
        // The stored password is decoded by CryptoUtil, and the bytes become text with the
        // platform default charset.
        pwdText.setText(new String(CryptoUtil.decode(KuLocalSaveManager.getInstance().getHgApiLoginInfo().getPwd())));

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fetched once and captured by both copy listeners, which write to the system clipboard
        // with the labels "acc" and "pwd".
        ClipboardManager clipboardManager= (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        copyAccountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies what the TextView shows at click time, which is the username set above.
                ClipData data = ClipData.newPlainText("acc",accountText.getText());
                clipboardManager.setPrimaryClip(data);
                Toast.makeText(activity,"copied",Toast.LENGTH_SHORT).show();
            }
        });
        copyPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the decoded password on the clipboard as plain text, where other apps can
                // read it.
                ClipData data = ClipData.newPlainText("pwd",pwdText.getText());
                clipboardManager.setPrimaryClip(data);
                Toast.makeText(activity,"copied",Toast.LENGTH_SHORT).show();
            }
        });



        changePwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the change-password screen and finishes this one, so returning from there
                // does not come back here.
                Intent intent = new Intent(activity,HgChangePwdActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The flag value "1" means already linked: the button then gets the "h_n_bin_gre"
        // drawable, and otherwise keeps its layout background.
        if (KuSdkUtils.getSdkAccountBindSdkAccount(activity).equals("1")){
            linkButton.setBackground(activity.getResources().getDrawable(getResourceHelper().getDrawableId("h_n_bin_gre")));
        }
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the flag on every click instead of reusing the check above, so a bind
                // made while this screen is open is seen on the next click.
                if(!KuSdkUtils.getSdkAccountBindSdkAccount(activity).equals("1")){
                    Intent intent = new Intent(activity,HgAccountBind2Activity.class);
                    activity.startActivity(intent);
                    finish();
                }else {
                    KuSdkUtils.showToast(activity,"This account is already linked.");
                }
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out through the game singleton first and then finishes, so this screen
                // closes after logout is started.
                HgGame.getInstance().logout(activity);
                finish();
            }
        }); 
    }

}
