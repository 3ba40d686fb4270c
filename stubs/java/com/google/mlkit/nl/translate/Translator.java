// Stand-in for the ML Kit translator; not the real library. It cannot translate (see translate).
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;

import java.util.regex.Pattern;

/** Translates between the two languages of its options. There are no models to download. */
public class Translator {
    private static final Pattern LANGUAGE_CODE = Pattern.compile("[a-z]{2}");

    private final TranslatorOptions options;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    /** Succeeds when both languages are 2-letter lowercase codes, else fails. */
    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        String error = checkLanguages();
        return error == null ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new IllegalArgumentException(error));
    }

    /**
     * Returns "[" + source + "->" + target + "] " + text: the stand-in marks the text with the
     * language pair instead of translating it. Fails like downloadModelIfNeeded on bad codes.
     */
    public Task<String> translate(String text) {
        String error = checkLanguages();
        if (error != null) {
            return Tasks.forException(new IllegalArgumentException(error));
        }
        return Tasks.forResult("[" + options.getSourceLanguage() + "->" + options.getTargetLanguage() + "] " + text);
    }

    private String checkLanguages() {
        String source = options.getSourceLanguage();
        String target = options.getTargetLanguage();
        if (source == null || !LANGUAGE_CODE.matcher(source).matches()) {
            return "Unsupported source language: " + source;
        }
        if (target == null || !LANGUAGE_CODE.matcher(target).matches()) {
            return "Unsupported target language: " + target;
        }
        return null;
    }
}
