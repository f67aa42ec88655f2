package com.lorveto.ui.activities;

import com.lorveto.ui.fragments.LorveToFragment;

/**
 * Command handler tied to a fragment: results are delivered only while the fragment is attached
 * to its activity.
 */
public class FragmentCommandHandler extends DefaultLifecycleCommandHandler {

    private final LorveToFragment fragment;

    public FragmentCommandHandler(LorveToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isBound() {
        return fragment.isBound();
    }
}
