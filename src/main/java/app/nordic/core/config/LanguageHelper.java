package app.nordic.core.config;

import java.util.Locale;

/**
 * Watch language codes.
 */
public final class LanguageHelper {

    public static final int LANGUAGE_CHINESE = 0;
    public static final int LANGUAGE_ENGLISH = 1;

    /**
     * The watch language that follows the phone: Chinese for a Chinese locale, English otherwise.
     */
    public static int defaultLanguage() {
        return Locale.getDefault().getLanguage().equals("zh") ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
    }
}
