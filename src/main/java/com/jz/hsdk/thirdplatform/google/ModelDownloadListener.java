/*
 * Last stage of the translate flow. Once the translation model is available, it translates the
 * text held by the LanguageIdentifiedListener. It sends the translated string, or the exception
 * text on failure, as the "translate" result through LoginFlowManager.
 */
package com.jz.hsdk.thirdplatform.google;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.nl.translate.Translator;
import com.jz.hsdk.login.LoginFlowManager;

class ModelDownloadListener implements OnSuccessListener<Void>{
    final Translator translator;
    final  LanguageIdentifiedListener identifiedListener;

    ModelDownloadListener( LanguageIdentifiedListener identifiedListener,Translator translator) {
        this.identifiedListener = identifiedListener;
        this.translator = translator;
    }
    @Override
    public void onSuccess(Void unused) {
        // 使用目标语言的翻译器进行翻译
        translator.translate(identifiedListener.text)
                .addOnSuccessListener(
                        new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // 返回翻译结果
                                LoginFlowManager.getInstance().sendExtMethodResult("translate",true,s);
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                LoginFlowManager.getInstance().sendExtMethodResult("translate",false,e.toString());

                            }
                        });
    }
}
