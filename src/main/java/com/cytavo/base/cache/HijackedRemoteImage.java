/*
 * Holds an immutable pair, a name string and an int drawableRes, both fixed at construction and
 * returned by the getters.
 */
package com.cytavo.base.cache;

public class HijackedRemoteImage {

    private final String name;
    private final int drawableRes;

    public HijackedRemoteImage(String name, int drawableRes) {
        this.name = name;
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getName() {
        return name;
    }
}
