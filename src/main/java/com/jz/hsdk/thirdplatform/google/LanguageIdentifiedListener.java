/*
 * Second stage of the translate flow started by LanguageTranslator. It receives the detected
 * language code, builds an ML Kit translator from that language to the target, and downloads the
 * model before ModelDownloadListener does the translation. Both failure paths here send a
 * "translate" result of false through LoginFlowManager.
 */
package com.jz.hsdk.thirdplatform.google;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;
import com.jz.hsdk.login.LoginFlowManager;

class LanguageIdentifiedListener implements OnSuccessListener<String>{
    /**
     * The text is kept here because ModelDownloadListener reads it from this listener once the
     * model download succeeds.
     */
    final String text;
    final String targetLanguage;


    LanguageIdentifiedListener(LanguageTranslator owner, String targetLanguage,String text) {
        this.text = text;
        this.targetLanguage = targetLanguage;

    }

    @Override
    public void onSuccess( String languageCode) {
        // "und" is the undetermined code from ML Kit language identification; it ends the flow
        // with a failure message instead of building a translator.
        if (languageCode.equals("und")) {
            String msg="Can't identify language.";
            Log.i("googleadtest", msg);
            LoginFlowManager.getInstance().sendExtMethodResult("translate",false,msg);
        } else {
            // 创建目标语言的翻译器
            TranslatorOptions options = new TranslatorOptions.Builder()
                    .setSourceLanguage(languageCode )
                    .setTargetLanguage(targetLanguage)
                    .build();
            // The model download is limited to Wi-Fi; a download failure is reported with the
            // exception text.
            DownloadConditions conditions = new DownloadConditions.Builder()
                    .requireWifi()
                    .build();
            // A new translator client is built for every identified text, paired with the current
            // source and target languages.
            final Translator translator = Translation.getClient(options);
            //下载翻译器
            translator.downloadModelIfNeeded(conditions)
                    .addOnSuccessListener(new ModelDownloadListener(this,translator))
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    LoginFlowManager.getInstance().sendExtMethodResult("translate",false,e.toString());


                                }
                            });
        }
    }
}
