/*
 * Opens a named activity of another installed app by explicit package and class name. Four caller
 * strings and the stored login user ID go along as extras p1 to p5. If no such activity exists, it
 * opens apkUrl with ACTION_VIEW instead.
 */
package com.jz.hsdk.thirdplatform.google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.platform.BasePlatform;

public class ExternalAppLauncher extends BasePlatform {
    private static ExternalAppLauncher instance;

    public static ExternalAppLauncher getInstance() {
        if (instance == null) {
            instance = new ExternalAppLauncher();
        }
        return instance;
    }


    public void launchExternalApp(Activity activity,String packageName,String className,String p4,String p5,String p1,String apkUrl, String p3) {
        Log.d("test11111","111");
        try {
            // 尝试启动外部 APP
            Intent intent = new Intent();
            intent.setClassName(
                    packageName,
                    className);

            intent.putExtra("p1", p1);
            intent.putExtra("p3", p3);
            intent.putExtra("p5", p5);
            intent.putExtra("p4", p4);
            // p2 is not a parameter but the user ID from the saved login info, so this should run
            // after a login has been stored.
            intent.putExtra("p2", KuLocalSaveManager.getInstance().getHgApiLoginInfo().getUserId());
            activity.startActivity(intent);
        }catch (ActivityNotFoundException e){
            Log.d("test11111",e.toString());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW); // 设置 Intent 的动作为查看
            intent.setData(Uri.parse(apkUrl)); // 设置要打开的 URL
            activity.startActivity(intent);
        }
    }

    @Override
    public String getPlatformName() {
        return null;
    }
}
