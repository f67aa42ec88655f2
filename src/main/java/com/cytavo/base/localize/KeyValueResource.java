package com.cytavo.base.localize;

import java.util.List;

/**
 * A value the server knows (a key such as "top", or a number such as inches) paired with the text
 * shown for it. Adapters display toString(), which is the text.
 */
public class KeyValueResource<T> {
    public final String text;
    public final T value;

    public KeyValueResource(String text, T value) {
        this.text = text;
        this.value = value;
    }

    /**
     * Index of the first entry holding this value. 0 when none does: the spinners that call this
     * put their placeholder entry first.
     */
    public static <T> int getIndexForValue(List<KeyValueResource<T>> values, T value) {
        for (int i = 0; i < values.size(); i++) {
            T entryValue = values.get(i).value;
            if (entryValue == null ? value == null : entryValue.equals(value)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return text;
    }
}
