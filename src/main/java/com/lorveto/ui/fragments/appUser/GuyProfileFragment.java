/*
 * Shows a user's profile and its actions. The profile is read from the activity intent's "USER"
 * extra, handed to the activity-scoped UserProfileViewModel, and kept current by observing the
 * view model's AppUser LiveData. Each emission rebuilds the block state, the bottom menu and the
 * tab bar handlers. Most handlers read mAppUser, so they work only after the observer has received
 * a value. Actions (favourite, friendship, private-photo access, block, report, chat, photos,
 * location, audio) either call the view model with this fragment or start another activity.
 * onResume asks the view model to refresh the profile.
 */
package com.lorveto.ui.fragments.appUser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.appbar.AppBarLayout;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.ActivityUtils;
import com.lorveto.ui.activities.AudioActivity;
import com.lorveto.ui.activities.BuddiePhotosActivity;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.map.UserLocationMapActivity;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.fragments.FragmentUtils;
import com.lorveto.ui.fragments.LorveToFriendshipState;
import com.lorveto.ui.viewmodel.UserProfileViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.DialogConfirmBinding;
import com.elnovia.lorveto.databinding.FragmentGuyProfileBinding;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.prefs.AppPrefs;

import java.util.Locale;
import java.util.Objects;

public class GuyProfileFragment extends BaseLorveToFragment {
    private FragmentGuyProfileBinding mBinding;
    private UserProfileViewModel mViewModel;
    /**
     * Profile as it came in the intent; onViewCreated reads it directly for the image, audio menu
     * and title.
     */
    private User user;
    /**
     * Latest value from the view model's LiveData; it stays null until the first emission.
     */
    private AppUser mAppUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_guy_profile, container, false));
        mViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(UserProfileViewModel.class);
        // When no Serializable User is found under "USER", the extra is read as a Parcelable base
        // AppUser and converted.
        user = (com.lorveto.model.entities.user.User) getActivity().getIntent().getSerializableExtra("USER");
        if (user == null) {
            user = User.convertBaseAppUserToUser((com.cytavo.base.model.AppUser) getActivity().getIntent().getParcelableExtra("USER"));
        }

        // Must run here so the view model holds the user before onViewCreated starts observing it.
        mViewModel.setUser(user,this);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The audio action is offered only when the profile has an audio entry with a name.
        if (user.profileAudio != null && user.profileAudio.audioName != null) {
            mBinding.bottomAppBar.inflateMenu(R.menu.menu_audio);
        }

        if(user.getProfileImage() != null) {
            // The first flag is true when the profile shown is the signed-in user's own; the last
            // is whether the signed-in uid is in this user's private-access list.
            LorveTo.current.glideImageLoader().loadImage(LorveTo.currentUser().getUserId().equals(user.userId),
                                                        false,
                                                        user.getProfileImage(),
                                                        AppApi.Size.FULL,
                                                        mBinding.imgGuyProfile,
                                                        user.getPrivateAccess().contains(AppPrefs.getUid(getContext())));
        } else {
            mBinding.imgGuyProfile.setImageResource(R.drawable.ic_default_thumb);
        }

        // Bound to the view lifecycle, so it stops with the view. Binding variables are set only
        // for a non-null value, while the menu and tab bar are rebuilt on every emission.
        mViewModel.getAppUser().observe(getViewLifecycleOwner(), appUser -> {
            mAppUser = appUser;
            if (mAppUser != null) {
                mBinding.setModel(mViewModel);
                mBinding.setAppUser(appUser);
            }
            isBlocked();
            setRightBarClickListener();

        });

        mBinding.btnViewPhotos.setOnClickListener(buddieProfileBtn -> showUserPhotos());
        mBinding.llLocation.setOnClickListener(location -> {
            // Opens the map only for a known location, as decided by haveLocationOf.
            if (haveLocationOf(mAppUser.getUser().getLocation())) {
                showLocationOf();
            }
        });

        setToolbar();
        mBinding.appBar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when fully expanded and grows negative while collapsing. Alpha
                // is offset plus 255 down to -255 and 0 past it: -100 gives 155, and -300 gives 0.
                mBinding.imgArrow.setAlpha(verticalOffset > -255 ? verticalOffset + 255 : 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewModel.refreshUser(getActivity());
    }

    private void setToolbar() {
        ActionBar actionBar = getLorveToActivity().getSupportActionBar();
        // The collapsing layout's own title is turned off so only the action bar shows the
        // username.
        mBinding.toolbarLayout.setTitleEnabled(false);
        if (actionBar != null) {
            actionBar.setTitle(user.getUsername());
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setLogo(null);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(Objects.requireNonNull(getActivity()),
                    R.color.color_grey_transparent)));
        }
    }

    private void showUserPhotos() {
        Intent intent = new Intent(getActivity(), BuddiePhotosActivity.class);
        intent.putExtra("USER", mAppUser.getUser());
        getLorveToActivity().startLorveToActivity(intent);
    }

    /**
     * Applies the view model's block state: the tabs and photo button are disabled while blocked,
     * the menu is rebuilt, and the block item's title switches. It doubles as the callback after
     * blocking or unblocking.
     */
    private boolean isBlocked() {
        boolean blocked = mViewModel.isBlocked();
        mBinding.profileTabBar.setEnable(!blocked);
        mBinding.btnViewPhotos.setEnabled(!blocked);
        initMenu();
        // On the signed-in user's own profile, initMenu has just cleared the menu, so there would
        // be no block item to retitle.
        if (!mViewModel.itsMe(mAppUser.getUser().getId())) {
            mBinding.bottomAppBar.getMenu().findItem(R.id.menu_block).
                    setTitle(blocked ? R.string.unblockuser : R.string.blockuser);
        }
        return blocked;
    }

    private void initMenu() {
        // Own profile: no menu actions and no tab bar.
        if (mViewModel.itsMe(mAppUser.getUser().getId())) {
            mBinding.bottomAppBar.getMenu().clear();
            mBinding.profileTabBar.setVisibility(View.GONE);
            return;
        }

        // The tab is selected when the user is not a favourite. For example, a favourite user
        // gives false, so the blue star is shown.
        toggle(mBinding.profileTabBar.getTab(R.id.menu_fav),
                !mViewModel.isInFavs(),
                R.drawable.star_border_32px,
                R.drawable.star_blue_32px);
        // The friendship state is stored in the tab's tag along with its icon.
        update(mBinding.profileTabBar.getTab(R.id.menu_friend), mViewModel.getFriendshipState());

        // The listener is replaced on every emission, so it always reads the current view model
        // state.
        mBinding.bottomAppBar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.menu_report) {
                showReportUserDialog();
            }
            if (menuItem.getItemId() == R.id.menu_block) {
                if (!mViewModel.isBlocked()) {
                    showBlockDialog();
                } else {
                    FragmentUtils.unblockUserPrompt(this, mAppUser.getUser().getId(), mAppUser.getUser().getUsername(), (confirmed) -> {
                        ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(UserProfileViewModel.class)
                                .updateBlockedState(this::isBlocked);
                    });
                }
            }

            if (menuItem.getItemId() == R.id.menu_audio) {
                play(mAppUser.getUser().getProfileAudio());
            }

            // Returning false reports the item as not consumed.
            return false;
        });

        setupPrivateActionButton();
    }

    /**
     * A profile without audio makes the menu item do nothing.
     */
    private void play(User.ProfileAudio fileName) {
        if (fileName != null) {
            Intent intent = new Intent(getActivity(), AudioActivity.class)
                    .putExtra("FILENAME", fileName.getAudioName());
            getLorveToActivity().startLorveToActivity(intent);
        }
    }

    /**
     * Asks for confirmation with an optional "also report" checkbox. On yes, it blocks through the
     * view model, returns RESULT_OK with the user's id, and then opens the report dialog if the
     * box was ticked.
     */
    private void showBlockDialog() {
        LayoutInflater inflater = (LayoutInflater) getLorveToActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DialogConfirmBinding dialogConfirmBinding = DataBindingUtil.bind(Objects.requireNonNull(inflater).inflate(R.layout.dialog_confirm, null));
        Objects.requireNonNull(dialogConfirmBinding).promptOption.setText(getString(R.string.also_report_username,
                mAppUser.getUser().getUsername()));
        dialogConfirmBinding.prompt.setText(getString(R.string.prompt_block_username,
                mAppUser.getUser().getUsername()));
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.activityviewprofile_reportuser))
                .setView(dialogConfirmBinding.getRoot())
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(UserProfileViewModel.class)
                            .blockUser(getViewLifecycleOwner(), this::isBlocked);
                    // The activity's own start intent is reused as result data, so the caller gets
                    // its original extras plus USER_ID.
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("USER_ID", mAppUser.getUser().getUserId());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    if (dialogConfirmBinding.promptOption.isChecked()) {
                        showReportUserDialog();
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel()).show();

    }

    private void setRightBarClickListener() {

        // The counter shows only for more than one image: a count of 1 hides it. INVISIBLE still
        // keeps its space in the layout.
        mBinding.profileTabBar.getView(R.id.ll_counter).setVisibility(mAppUser.getUser().getImageCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        ((TextView) mBinding.profileTabBar.getView(R.id.tv_counter)).setText(String.format(Locale.getDefault(), "%d", mAppUser.getUser().getImageCount()));
        mBinding.profileTabBar.setOnClickListener(v -> {
            // Every tab action needs a stored API key; without one, the login dialog is shown
            // instead.
            if (AppPrefs.getApiKey(getActivity()) != null) {
                User user;
                switch (v.getId()) {
                    case R.id.menu_fav:
                        mViewModel.toggleUserFavorite(this);
                        break;
                    case R.id.menu_friend:
                        if (mAppUser.canFriend) {
                            final LorveToFriendshipState friendshipState = ViewModelProviders.of(Objects.requireNonNull(getActivity()))
                                    .get(UserProfileViewModel.class)
                                    .getFriendshipState();
                            // Some friendship states ask first; others update the status straight
                            // away with a positive answer.
                            if (friendshipState.dialogRequired()) {
                                showBuddyDialog(friendshipState);
                            } else {
                                mViewModel.updateBuddyStatus(this, true, friendshipState);
                            }
                        } else {
                            Toast.makeText(getContext(), "Can't be your friend", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.menu_access_private_photo:
                        user = Objects.requireNonNull(mViewModel.getAppUser().getValue()).user;
                        // Current access picks whether private photo access is revoked or granted.
                        if (mViewModel.hasAccessToYourPrivatePhotos()) {
                            mViewModel.removeAccessToPrivatePhotos(this);
                        } else {
                            mViewModel.grantAccessToPrivatePhotos(this);
                        }
                        break;
                    case R.id.menu_photos:
                        // Opens the full-screen viewer at the first image, index 0.
                        mViewModel.openFullImage(0, getActivity());
                        break;
                    case R.id.menu_chat:
                        openChat(mAppUser.getUser().getId());
                        break;
                }
            } else {
                ActivityUtils.showLoginDialog(getLorveToActivity());
            }
        });

    }

    /**
     * The lock button appears only when the signed-in user has private photos. Its icon shows
     * whether this user already has access, and a click toggles that access.
     */
    private void setupPrivateActionButton() {
        ImageView btn = mBinding.profileTabBar.getTab(R.id.menu_access_private_photo);
        btn.setVisibility(LorveTo.current.getCurrentUser().getUser().getPrivatePhotosCount() > 0 ? View.VISIBLE : View.GONE);

        btn.setImageResource(mViewModel.hasAccessToYourPrivatePhotos()
                ? R.drawable.lock_open_32px
                : R.drawable.lock_32px);

        btn.setOnClickListener(v -> {
            if (mViewModel.hasAccessToYourPrivatePhotos()) {
                mViewModel.removeAccessToPrivatePhotos(this);
            } else {
                mViewModel.grantAccessToPrivatePhotos(this);
            }
        });
    }

    /**
     * Null-safe, since the tab bar may have no friend tab.
     */
    private void update(ImageView view, LorveToFriendshipState state) {
        if (view != null) {
            view.setTag(state);
            view.setImageDrawable(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), state.icon()));
        }
    }

    private void toggle(ImageView view, boolean test, int trueIcon, int falseIcon) {
        view.setSelected(test);;
        int id = test ? trueIcon : falseIcon;
        view.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), id));
    }

    /**
     * A coordinate of exactly 0 counts as unknown; for example, lat 0 with lng 12 is treated as no
     * location.
     */
    private boolean haveLocationOf(final User.Location loc) {
        return loc.getLat() != 0 && loc.getLng() != 0;
    }

    /**
     * Passes both the id and the full user, as ChatActivity receives them under separate keys.
     */
    private void openChat(String userId) {
        Intent toChat = new Intent();
        toChat.setClass(Objects.requireNonNull(getActivity()), ChatActivity.class);
        toChat.putExtra("USER_ID", userId);
        toChat.putExtra("USER", mAppUser.getUser());
        startLorveToActivity(toChat);
    }

    private void showLocationOf() {
        Intent intent = new Intent(getActivity(), UserLocationMapActivity.class);
        intent.putExtra("USER", mAppUser.getUser());
        getLorveToActivity().startLorveToActivity(intent);
    }

    /**
     * The positive button updates the friendship with true and the negative with false. Any other
     * button, such as the neutral one, falls through the switch and only dismisses.
     */
    private void showBuddyDialog(final LorveToFriendshipState toShow) {
        DialogInterface.OnClickListener listener = (dialogInterface, option) -> {
            switch (option) {
                case DialogInterface.BUTTON_POSITIVE:
                    ViewModelProviders.of(Objects.requireNonNull(getActivity()))
                            .get(UserProfileViewModel.class)
                            .updateBuddyStatus(this,
                                    true,
                                    toShow);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    ViewModelProviders.of(Objects.requireNonNull(getActivity()))
                            .get(UserProfileViewModel.class)
                            .updateBuddyStatus(this,
                                    false,
                                    toShow);
                    break;
            }
            dialogInterface.dismiss();
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setMessage(toShow.prompt(Objects.requireNonNull(getActivity()).getResources(), mAppUser.getUser().getUsername()))
                .setPositiveButton(toShow.positiveButton(), listener);
        // Negative and neutral buttons are added only when the state offers them and their label
        // is not guysoverlay_viewprofile.
        if (toShow.showNegativeButton(getActivity()) && toShow.negativeButton() != R.string.guysoverlay_viewprofile) {
            builder.setNegativeButton(toShow.negativeButton(), listener);
        }

        if (toShow.showNeutralButton(getActivity()) && toShow.neutralButton() != R.string.guysoverlay_viewprofile) {
            builder.setNeutralButton(toShow.neutralButton(), listener);
        }
        builder.show();
    }

    /**
     * There is no preselected reason (-1). Tapping a reason reports it by its index right away and
     * closes the dialog.
     */
    private void showReportUserDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.activityviewprofile_selectreasonforreporting))
                .setSingleChoiceItems(R.array.reportuser_reason_array, -1, (dialogInterface, i) -> {
                    Log.d("Selected: " + i);
                    ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(UserProfileViewModel.class)
                            .reportUser(this, i);
                    dialogInterface.dismiss();
                })
                .show();
    }
}
