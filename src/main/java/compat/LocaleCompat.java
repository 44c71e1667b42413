package compat;

import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;
import androidx.core.util.ObjectsCompat;

/**
 * Static helpers that move locale settings between Configuration objects and LocaleListCompat.
 */
public abstract class LocaleCompat {
	
    /**
     * Changes curDest only when configDest's locales differ from configSrc's, and then copies both
     * the list and the single locale field.
     */
    public static void copyLocales(
            Configuration configSrc, Configuration configDest, Configuration curDest) {
        final LocaleList origLocales = configSrc.getLocales();
        final LocaleList srcLocales = configDest.getLocales();
        // Only set this locale if the dest locale list is different than the original.
        if (!ObjectsCompat.equals(srcLocales, origLocales)) {
            curDest.setLocales(srcLocales);
            curDest.locale = configDest.locale;
        }
    }

    /**
     * Converts by way of a language tag string, so only what the tags keep survives the round
     * trip.
     */
    public static LocaleListCompat toLocaleListCompat(Configuration config) {
        return LocaleListCompat.forLanguageTags(config.getLocales().toLanguageTags());
    }

    public static void setDefault(LocaleListCompat locales) {
        LocaleList.setDefault(LocaleList.forLanguageTags(locales.toLanguageTags()));
    }

    public static void setLocales(Configuration config, LocaleListCompat locales) {
        config.setLocales(LocaleList.forLanguageTags(locales.toLanguageTags()));
    }
}
