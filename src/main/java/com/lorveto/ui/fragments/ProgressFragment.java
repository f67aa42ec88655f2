package com.lorveto.ui.fragments;

/**
 * Adds nothing to BaseLorveToFragment; it only gives subclasses a shared type.
 */
abstract class ProgressFragment extends BaseLorveToFragment {
}
