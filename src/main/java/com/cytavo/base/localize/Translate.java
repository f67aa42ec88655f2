/*
 * Maps a stored value to its localized display text using string-array resources laid out as
 * alternating value and text entries. translate() parses each array once into an unmodifiable list
 * of pairs held in a static Guava cache keyed by array id. Whenever the default locale's language
 * differs from the one recorded when the cache was built, the whole cache is replaced, so arrays
 * are reparsed in the new language.
 */
package com.cytavo.base.localize;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.ArrayRes;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/*
 * This is the preferred way to translate any UI strings.
 * Add your values to the string-array xml resources, then use this class to get the correct values for the device's language
 */
public final class Translate {

    /**
     * Language code recorded by buildCache(); every translate() call compares it with the current
     * one to decide whether the cached lists are still in the right language.
     */
    private static String loadedLanguage;
    // Regenerate cache if loadedLanguage != current device language.

    private static LoadingCache<CacheKey, List<KeyValueResource<String>>> cache = buildCache();

    private Translate() {

    }

    public static String translate(Context context, String value, @ArrayRes int translatedValues) {
        // Example: the cache was built under "en" and the device switches to "de"; the codes
        // differ, so a fresh empty cache is built and the array is reparsed from the German
        // resources.
        if (!deviceLanguage().equals(loadedLanguage)) {
            cache = buildCache();
        }

        List<KeyValueResource<String>> translations = cache.getUnchecked(new CacheKey(translatedValues, context));
        return translate(value, translations);
    }

    private static String translate(String value, Iterable<KeyValueResource<String>> translations) {
        String text = value;
        if (translations != null) {
            for (KeyValueResource<String> translation : translations) {
                // The first pair whose value matches wins; with no match, or a null list, the
                // input value itself is returned unchanged.
                if (translation.value.equals(value)) {
                    text = translation.text;
                    break;
                }
            }
        }
        return text;
    }

    public static List<KeyValueResource<String>> resourceListFor(Resources resources, @ArrayRes int translatedValues) {
        List<KeyValueResource<String>> resourceList = Lists.newLinkedList();
        String[] valuesArray = resources.getStringArray(translatedValues);
        // Entries are read two at a time: ["a","Alpha","b","Beta"] gives pairs (a, Alpha) and (b,
        // Beta). An odd-length array makes the last read go past the end and throw.
        for (int i = 0; i < valuesArray.length; i+=2) {
            String key = valuesArray[i];
            String text = valuesArray[i+1];
            resourceList.add(new KeyValueResource<>(key, text));
        }
        return Collections.unmodifiableList(resourceList);
    }

    private static String deviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private static LoadingCache<CacheKey, List<KeyValueResource<String>>> buildCache() {
        LoadingCache<CacheKey, List<KeyValueResource<String>>> cache = CacheBuilder.newBuilder()
                .build(new CacheLoader<CacheKey, List<KeyValueResource<String>>>() {
                    @Override
                    public List<KeyValueResource<String>> load(CacheKey key) throws Exception {
                        return resourceListFor(key.context.getResources(), key.arrayId);
                    }
                });
        loadedLanguage = deviceLanguage();
        return cache;
    }

    /**
     * Keys are equal by array id alone, so one cached list serves every context. The application
     * context is kept rather than the caller's.
     */
    private static final class CacheKey {
        private final int arrayId;
        private final Context context;

        private CacheKey(int arrayId, Context context) {
            this.arrayId = arrayId;
            this.context = context.getApplicationContext();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CacheKey && arrayId == ((CacheKey) o).arrayId;
        }

        @Override
        public int hashCode() {
            return arrayId;
        }
    }
}
