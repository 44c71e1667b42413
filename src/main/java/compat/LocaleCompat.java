package compat;

import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.emoji2.text.z_2;

import locale.LanguageList;

/**
 * Static helpers that move locale settings between Configuration objects and LanguageList.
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
        if (!z_2.v(srcLocales, origLocales)) {
            curDest.setLocales(srcLocales);
            curDest.locale = configDest.locale;
        }
    }

    /**
     * Converts by way of a language tag string, so only what the tags keep survives the round
     * trip.
     */
    public static LanguageList toLocaleListCompat(Configuration config) {
        return LanguageList.forLanguageTags(config.getLocales().toLanguageTags());
    }

    public static void setDefault(LanguageList locales) {
        LocaleList.setDefault(LocaleList.forLanguageTags(locales.localeList.toLanguageTags()));
    }

    public static void setLocales(Configuration config, LanguageList locales) {
        config.setLocales(LocaleList.forLanguageTags(locales.localeList.toLanguageTags()));
    }
}
