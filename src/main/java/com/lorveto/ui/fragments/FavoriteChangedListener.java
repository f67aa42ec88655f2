/*
 * Callback that receives the new favorite state as a boolean.
 */
package com.lorveto.ui.fragments;

interface FavoriteChangedListener {
   void onFavoriteChanged(boolean favorite);
}
