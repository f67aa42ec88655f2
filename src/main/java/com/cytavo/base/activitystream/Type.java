/*
 * Maps activity-stream codes to enum constants. fromCode scans every constant and falls back to
 * UNSUPPORTED for any unknown or null code. supported() lists the codes of the constants other
 * than UNSUPPORTED, joined by commas.
 */
package com.cytavo.base.activitystream;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public enum Type {

    FAVED_ME("faved_me"),
    SINGLE_USER_LIKED_IMAGES("user_liked_x_imgs"),
    MULTIPLE_USERS_LIKED_IMAGE("x_users_liked_img"),

    IMAGE_VIOLATION("mod_photo_rejected"),
    IMAGE_TOO_HOT("mod_photo_blocked"),
    GRANT_PRIVATE_ACCESS("grant_private_images_access"),
    
    UNSUPPORTED("unsupported");

    private final String code;

    private Type(String code) {
        this.code = code;
    }

    public static Type fromCode(String code) {
        for (Type current: Type.values()) {
            if (current.code.equals(code)) {
                return current;
            }
        }
        return UNSUPPORTED;
    }

    public String code() {
        return code;
    }

    public static String supported() {
        List<String> codes = Lists.transform(Arrays.asList(values()), new Function<Type, String>() {
            @Override public String apply(Type input) {
                // Returning null makes skipNulls drop UNSUPPORTED, so the result reads "faved_me,
                // user_liked_x_imgs, x_users_liked_img, …, grant_private_images_access".
                return input == UNSUPPORTED ? null : input.code;
            }
        });
        return Joiner.on(", ").skipNulls().join(codes);
    }

}
