/*
 * Declares a callback that shows or hides a filter menu.
 */
package com.lorveto.utils;

public interface IFilterMenu {
    void show(boolean show);
}
