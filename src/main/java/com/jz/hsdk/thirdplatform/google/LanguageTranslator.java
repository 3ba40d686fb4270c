/*
 * Entry point of the text translation flow. identifyAndTranslate asks ML Kit for the language of
 * the text, then LanguageIdentifiedListener and ModelDownloadListener continue the work
 * asynchronously. The method returns at once. The outcome reaches the game only as a "translate"
 * result through LoginFlowManager: true with the translated text, or false with a message.
 */
package com.jz.hsdk.thirdplatform.google;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.platform.BasePlatform;

public class LanguageTranslator extends BasePlatform {
    private LanguageIdentifier languageIdentifier;
    private static LanguageTranslator instance;

    public static LanguageTranslator getInstance() {
        if (instance == null) {
            instance = new LanguageTranslator();
        }
        return instance;
    }



    /**
     * targetLanguage is the language code the text is translated to. A fresh identifier client is fetched
     * on each call.
     */
    public void identifyAndTranslate(Activity activity,String text, String targetLanguage) {
        // 创建语言检测器

        // 检测文本的语言
        languageIdentifier = LanguageIdentification.getClient();
        // If identification itself fails, the exception text is sent as a failed "translate"
        // result and no translator is created.
        languageIdentifier.identifyLanguage(text)
                .addOnSuccessListener(new LanguageIdentifiedListener(this,targetLanguage,text))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LoginFlowManager.getInstance().sendExtMethodResult("translate",false,e.toString());

                    }
                });
    }

    @Override
    public String getPlatformName() {
        return null;
    }
}
