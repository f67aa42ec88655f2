/*
 * Hosts a three-page profile editor: a details page and two photo-selector pages, public and
 * private, in a pager whose page changes are driven by custom tab buttons. Leaving the details
 * page while its shared view model reports unsaved changes goes through the host activity's
 * save-changes dialog, whose callbacks then move the pager. Launch extras on the activity's intent
 * can preselect the last page and clear a notification. One temporary camera-photo Uri is created
 * per view and handed to both photo pages.
 */
package com.lorveto.ui.fragments.editprofile;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;

import androidx.databinding.DataBindingUtil;

import com.lorveto.ui.activities.EditProfileActivity;
import com.lorveto.ui.activities.ISaveChangesEditProfile;
import com.lorveto.ui.adapters.pager.ProfileAdapter;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.fragments.ProfilePhotoSelectorFragment;
import com.lorveto.utils.Constants;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentPagerBinding;
import com.cytavo.base.utils.ImageHelper;

public class NewEditProfileFragment extends BaseLorveToFragment {

    static final String TAG = NewEditProfileFragment.class.getName();
    private FragmentPagerBinding mBinding;
    /**
     * Read by initPager, which passes the same Uri to both photo-selector pages.
     */
    private Uri tempFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pager, container, false);
        mBinding = DataBindingUtil.bind(rootView);
        // Must run before initPager; otherwise both photo pages would receive a null Uri.
        tempFile = ImageHelper.getTempCameraPhotoUri(getActivity(), ".jpg");
        initPager();
        this.setHasOptionsMenu(true);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setScreenName(this.getClass().getSimpleName());
    }

    /**
     * Always returns false, so the item is never consumed here. In EditProfileActivity, if no
     * listener is set or it reports back unavailable, the activity's alert dialog is shown;
     * HomeActivity checks unsaved changes itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Outside EditProfileActivity nothing is done and the item is left unhandled.
        if (!(getActivity() instanceof EditProfileActivity)) {
            return false;
        }
        // Allow the back button to work
        EditProfileActivity.BackPressedButtonListener listener = ((EditProfileActivity) this.getActivity()).getBackPressedButtonListener();
        if (listener != null && listener.onBackPressedAvailable()) {
            return false;
        } else {
            ((EditProfileActivity) this.getActivity()).showAlertDialog();
        }
        return false;
    }

    private void initPager() {
        // The order of addTab fixes the page indices 0, 1 and 2 used by getCustomTab and the
        // changePageTo methods; the last page, at getCount() - 1 = 2, is the private photos page.
        ProfileAdapter mProfilePagerAdapter = new ProfileAdapter(getChildFragmentManager(), false);
        mProfilePagerAdapter.addTab(getString(R.string.prefs_profile), new EditProfileDetailsFragment());
        mProfilePagerAdapter.addTab(getString(R.string.tab_photos), ProfilePhotoSelectorFragment.newInstance(tempFile, false));
        mProfilePagerAdapter.addTab(getString(R.string.private_tab), ProfilePhotoSelectorFragment.newInstance(tempFile, true));

        mBinding.pager.setAdapter(mProfilePagerAdapter);
        // The pager does not save or restore its own state, so after recreation it starts on page
        // 0 unless the intent extras select another.
        mBinding.pager.setSaveEnabled(false);
        mBinding.tabLayout.setupWithViewPager(mBinding.pager);
        mBinding.pager.setPageScrollEnabled(false);

        // setupWithViewPager created one tab per adapter page, so tabs 0 to 2 exist here; each
        // gets an icon button in place of its default content.
        mBinding.tabLayout.getTabAt(0).setCustomView(getCustomTab(0));
        mBinding.tabLayout.getTabAt(1).setCustomView(getCustomTab(1));
        mBinding.tabLayout.getTabAt(2).setCustomView(getCustomTab(2));

        // The tab strip's first child holds the tab views; padding is cleared from index 1 onward,
        // so tab 0 keeps its padding.
        ViewGroup vg = (ViewGroup) mBinding.tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 1; j < tabsCount; j++) {
            vg.getChildAt(j).setPadding(0, 0, 0, 0);
        }
        // Runs after the adapter is attached, so setCurrentItem in resolveIntentExtra has pages to
        // select.
        if (getActivity().getIntent().getExtras() != null) {
            resolveIntentExtra(getActivity().getIntent().getExtras(), mProfilePagerAdapter);
        }
    }

    private View getCustomTab(int tab) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        ImageButton imgTab = view.findViewById(R.id.img_tab);

        imgTab.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.FILL_PARENT));

        // Index 0 gets the profile icon, 1 the public icon, and any other value the private icon.
        if (tab == 0) {
            imgTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_profile));
        } else if (tab == 1) {
            imgTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_public));
        } else {
            imgTab.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_private));
        }

        imgTab.setOnClickListener(v -> {
            // From the details page with unsaved changes, the dialog gets the target page as its
            // first callback and page 0 as its second; for example, clicking tab 2 passes
            // changePageToSecond. If the activity does not implement ISaveChangesEditProfile, the
            // click does nothing.
            if (mBinding.pager.getCurrentItem() == 0) {
                if (tab != 0 && EditProfileDetailsFragment.getViewModel() != null
                        && EditProfileDetailsFragment.getViewModel().isUserChanged()) {
                    if (getActivity() instanceof ISaveChangesEditProfile) {
                        ((ISaveChangesEditProfile) getActivity()).showSaveChangesDialog(tab == 1 ? this::changePageToFirst : this::changePageToSecond, this::changePageToZero);
                    }
                } else {
                    mBinding.pager.setCurrentItem(tab);
                }
            } else {
                // From a photo page, every click first asks the view model to update the profile
                // photo, even when the clicked tab is the current one.
                if (EditProfileDetailsFragment.getViewModel() != null) {
                    EditProfileDetailsFragment.getViewModel().updateProfilePhoto(getViewLifecycleOwner());
                }
                mBinding.pager.setCurrentItem(tab);
            }
        });

        return view;
    }

    public int getCurrentTab() {
        return mBinding.pager.getCurrentItem();
    }

    /**
     * Switches directly, without the unsaved-changes check done by the tab buttons.
     */
    public void setCurrentTab(int tab) {
        mBinding.pager.setCurrentItem(tab);
    }

    /**
     * This method and the next two are the callbacks passed to showSaveChangesDialog.
     */
    void changePageToZero() {
        mBinding.pager.setCurrentItem(0);
    }

    void changePageToFirst() {
        mBinding.pager.setCurrentItem(1);
    }

    void changePageToSecond() {
        mBinding.pager.setCurrentItem(2);
    }

    private void resolveIntentExtra(Bundle extras, ProfileAdapter mProfilePagerAdapter) {
        // Only the value "profilephotos" selects the last page. Because of the else-if,
        // EXTRA_PUSH_TO_HOT is ignored whenever the urlTarget key is present, whatever its value.
        if (extras.containsKey("urlTarget")) {
            String urltarget = extras.getString("urlTarget");
            if ((urltarget != null) && (urltarget.equals("profilephotos"))) {
                mBinding.pager.setCurrentItem(mProfilePagerAdapter.getCount() - 1);
            }

        } else if (extras.containsKey("EXTRA_PUSH_TO_HOT")) {
            mBinding.pager.setCurrentItem(mProfilePagerAdapter.getCount() - 1);
            // Opening with this extra also cancels the flagged-photo notification.
            NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(Constants.TO_HOT_MESSAGE_ID);
            }
        }
    }
}
