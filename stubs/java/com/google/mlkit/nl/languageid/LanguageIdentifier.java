// Stand-in for the ML Kit language identifier; not the real library. Detection is done by the
// optimaize language-detector library.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.base.Optional;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.optimaize.langdetect.text.TextObjectFactory;

import java.io.IOException;

/**
 * Identifies the language of a text with language-detector's built-in profiles. The task's result
 * is the ISO 639-1 code of the language (e.g. "en"), or "und" when no language is clear enough.
 */
public class LanguageIdentifier {
    /** Result when the language cannot be decided. */
    public static final String UNDETERMINED_LANGUAGE_TAG = "und";

    private static LanguageDetector detector;
    private static TextObjectFactory textObjectFactory;

    LanguageIdentifier() {
    }

    /** Builds the detector on first use; loading the profiles is slow. */
    private static synchronized LanguageDetector detector() throws IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                    .build();
            textObjectFactory = CommonTextObjectFactories.forDetectingShortCleanText();
        }
        return detector;
    }

    public Task<String> identifyLanguage(String text) {
        try {
            LanguageDetector languageDetector = detector();
            Optional<LdLocale> locale = languageDetector.detect(textObjectFactory.forText(text));
            return Tasks.forResult(locale.isPresent() ? locale.get().getLanguage() : UNDETERMINED_LANGUAGE_TAG);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
