/*
 * Builds the upgrade landing page from a data-binding layout. It adds a bullet row per benefit
 * string, sets the count, heading and subheading, and wires an upgrade area that opens the product
 * list for the same source. Source and count are set by newInstance and survive re-creation
 * through the saved bundle. setCount re-applies the view state whenever the binding exists.
 * Showing the page sends a tracking event and posts a page-view event carrying the source's event
 * name.
 */
package com.lorveto.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.LorveToPlusSource;
import com.lorveto.utils.KochavaEventTracker;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentGuyspyplusBinding;
import com.cytavo.base.event.PageViewEvent;
import com.cytavo.base.model.CurrentUser;

/**
 * A fragment showing a Guy Spy Plus upgrade landing page.
 * <p>
 * The heading, count and subheading depend on the source the user arrived from and on the count.
 *
 * @see LorveToPlusSource
 * @see #ofHeadingFor(LorveToPlusSource, int)
 */
public class LorveToPlusFragment extends BaseLorveToFragment {

    private LorveToPlusSource mSource;
    private int mCount;
    private FragmentGuyspyplusBinding mBinding;

    public static LorveToPlusFragment newInstance(LorveToPlusSource source, int count) {
        return new LorveToPlusFragment(source, count);
    }

    /**
     * The system uses this constructor when it re-creates the fragment. It starts from
     * GSPLUS_SCREEN with count 0 until the saved state is restored.
     */
    public LorveToPlusFragment() {
        this(LorveToPlusSource.GSPLUS_SCREEN, 0);
    }

    LorveToPlusFragment(LorveToPlusSource source, int count) {
        mSource = source;
        mCount = count;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The constant's name is stored, and valueOf turns it back into the source when the view
        // is re-created.
        bundle.putString("source", mSource.name());
        bundle.putInt("count", mCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_guyspyplus, container, false));

        CurrentUser user = LorveTo.currentUser();
        KochavaEventTracker.trackKochavaUpgradePageEvent(user.getUserId(), user.getUsername());

        if (savedInstanceState != null) {
            // The restore runs before setCount, so the restored values decide what the views show.
            mSource = LorveToPlusSource.valueOf(savedInstanceState.getString("source"));
            mCount = savedInstanceState.getInt("count");
        }

        setCount(mCount);

        for (String benefit : getResources().getStringArray(R.array.premium_membership_benefits)) {
            // Each row is inflated without attaching, then added to the benefits container once
            // its text is set.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bullet, mBinding.benefits, false);
            TextView text = layout.findViewById(R.id.text);
            text.setText(benefit);
            mBinding.benefits.addView(layout);
        }
        // The lambda reads mSource when the click happens, not when the listener is set.
        mBinding.upgradeLayout.setOnClickListener(v -> getLorveToActivity().showAndroidMarketProducts(mSource));
        LorveTo.current.getBusProvider().post(new PageViewEvent(getClass().getSimpleName(), mSource.getEventName()));
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(getClass().getSimpleName());
    }

    public void setCount(int count) {
        mCount = count;
        // Before the view exists this only stores the count, and onCreateView applies it later.
        if (mBinding != null) {
            mBinding.count.setText(Integer.toString(mCount));
            mBinding.count.setVisibility(ofCountFor(mSource, mCount));
            mBinding.heading.setText(ofHeadingFor(mSource, mCount));
            mBinding.subheading.setVisibility(ofSubheadingFor(mSource, mCount));
        }
    }

    int count() {
        return mCount;
    }

    private static int ofCountFor(LorveToPlusSource source, int count) {
        // A count of 0 always hides the number. Count 3 from VIEWED_ME shows it, and count 3 from
        // GSPLUS_SCREEN hides it.
        if (count == 0) {
            return View.GONE;
        } else {
            switch (source) {
                case FRESH_MEAT:
                case VIEWED_ME:
                case FAVED_ME:
                case VIEW_LIKES:
                    return View.VISIBLE;
                case UNIDENTIFIED:
                case GSPLUS_SCREEN:
                default:
                    return View.GONE;
            }
        }
    }

    private static int ofHeadingFor(LorveToPlusSource source, int count) {
        // Any source with count 0 gets heading_upgrade. FAVED_ME with count 5 gets
        // heading_faved_me.
        if (count == 0) {
            return R.string.heading_upgrade;
        } else {
            switch (source) {
                case FRESH_MEAT:
                    return R.string.heading_fresh_meat;
                case VIEWED_ME:
                    return R.string.heading_viewed_me;
                case FAVED_ME:
                    return R.string.heading_faved_me;
                case VIEW_LIKES:
                    return R.string.heading_view_likes;
                case UNIDENTIFIED:
                case GSPLUS_SCREEN:
                default:
                    return R.string.heading_upgrade;
            }
        }
    }

    private static int ofSubheadingFor(LorveToPlusSource source, int count) {
        // Unlike the count, the subheading also shows for UNIDENTIFIED. For example, UNIDENTIFIED
        // with 2 is visible, while GSPLUS_SCREEN with 2 is gone.
        return (count == 0 || source == LorveToPlusSource.GSPLUS_SCREEN) ? View.GONE : View.VISIBLE;
    }
}
