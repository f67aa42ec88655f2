/*
 * Renders a settings screen with two row kinds: items of type 0 become title rows with an optional
 * checkbox, and any other type becomes a separator header. Checkbox rows take their state from the
 * UserSettings object held by the activity's SettingsViewModel, or from app prefs for the global
 * notification switch. When the user toggles a row, the new value is written back to the same
 * place. Taps on plain rows and on inactive checkbox rows go to an optional OnItemClickListener.
 * Holders are recycled, so every bind resets visibility, enabled state, background and listeners.
 */
package com.lorveto.ui.adapters.recycler.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.UserSettings;
import com.lorveto.ui.activities.SettingsActivity;
import com.lorveto.ui.viewmodel.SettingsViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.ViewSettingsItemBinding;
import com.elnovia.lorveto.databinding.ViewSettingsSeparatorBinding;
import com.cytavo.base.prefs.AppPrefs;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SettingsListModel.SettingsItem> mItems;
    private OnItemClickListener mListener;
    /**
     * Taken from the view model at construction and may be null then; getItemState fills it in
     * from the current user on the first checkbox bind.
     */
    private UserSettings mUserSettings;
    private SettingsActivity mActivity;

    public SettingsAdapter(SettingsActivity activity, ArrayList<SettingsListModel.SettingsItem> items) {
        mItems = items;
        // The settings come from the activity-scoped view model, so this adapter and the activity
        // work on the object that view model returns.
        mUserSettings = ViewModelProviders.of(activity).get(SettingsViewModel.class).getSettings();
        mActivity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 is a regular row; every other value from getItemViewType gets the separator
        // layout.
        if (viewType == 0) {
            ViewSettingsItemBinding binding = DataBindingUtil
                    .bind(LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.view_settings_item, viewGroup, false));
            holder = new SettingsItemHolder(binding);
        } else {
            ViewSettingsSeparatorBinding binding = DataBindingUtil
                    .bind(LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.view_settings_separator, viewGroup, false));
            holder = new SettingsSeparatorHolder(binding);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder itemHolder, int position) {

        // Dispatches on the holder's class rather than the view type, relying on
        // onCreateViewHolder having paired them.
        if (SettingsItemHolder.class.isInstance(itemHolder)){
            ((SettingsItemHolder) itemHolder).bind(mItems.get(position));

        } else {
            ((SettingsSeparatorHolder) itemHolder).bind(mItems.get(position));

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's type alone picks the layout in onCreateViewHolder.
        return mItems.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    protected class SettingsSeparatorHolder extends RecyclerView.ViewHolder {
        private ViewSettingsSeparatorBinding mBinding;

        public SettingsSeparatorHolder(ViewSettingsSeparatorBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        public void bind(SettingsListModel.SettingsItem item) {
            // Separator rows show only the item's title.
            mBinding.tvSettingsSeparator.setText(item.getTitle());
        }
    }

    protected class SettingsItemHolder extends RecyclerView.ViewHolder {
        private ViewSettingsItemBinding mBinding;

        public SettingsItemHolder(ViewSettingsItemBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        public void bind(SettingsListModel.SettingsItem item) {
            if (item.isHasCheckBox()) {
                checkbox(item);

            } else {
                plainItem(item);
            }

            // The last row of a group drops the divider; because rows are recycled, the else
            // branch must put it back.
            if (item.isLastInGroup()) {
                mBinding.rlSettingsItemContainer.setBackground(null);

            } else {
                mBinding.rlSettingsItemContainer.setBackgroundResource(R.drawable.divider);
            }

            mBinding.getRoot().setOnClickListener((v) -> {
                // Toggling the box fires the change listener set in checkbox(), which saves the
                // value. Inactive checkbox rows and plain rows fall through to mListener instead.
                if (item.isHasCheckBox() && item.isActive()) {
                    mBinding.cbSettings.setChecked(!mBinding.cbSettings.isChecked());

                } else if (mListener != null) {
                    mListener.onClick(item);
                }
            });
        }

        private void plainItem(SettingsListModel.SettingsItem item) {
            // INVISIBLE rather than GONE keeps the checkbox's space, so titles line up with
            // checkbox rows.
            mBinding.cbSettings.setVisibility(View.INVISIBLE);
            mBinding.tvPrefItemTitle.setText(item.getTitle());

            if (item.getSubtitleOn() != null) {
                mBinding.tvPrefItemSubtitle.setVisibility(View.VISIBLE);
                mBinding.tvPrefItemSubtitle.setText(item.getSubtitleOn());

            } else {
                mBinding.tvPrefItemSubtitle.setVisibility(View.GONE);
            }

            // Re-enabled because a recycled holder may come from an inactive checkbox row that was
            // disabled.
            mBinding.cbSettings.setEnabled(true);
            mBinding.tvPrefItemSubtitle.setEnabled(true);
            mBinding.tvPrefItemTitle.setEnabled(true);
        }

        private void checkbox(SettingsListModel.SettingsItem item) {
            mBinding.cbSettings.setVisibility(View.VISIBLE);
            mBinding.tvPrefItemSubtitle.setVisibility(View.VISIBLE);

            mBinding.tvPrefItemTitle.setText(item.getTitle());

            // a recycled holder still carries the listener of its previous item
            mBinding.cbSettings.setOnCheckedChangeListener(null);

            // Setting the stored state before attaching the new listener keeps binding from
            // writing that value back as if the user had changed it.
            if (getItemState(item)) {
                mBinding.cbSettings.setChecked(true);
                mBinding.tvPrefItemSubtitle.setText(item.getSubtitleOn());

            } else {
                mBinding.cbSettings.setChecked(false);
                mBinding.tvPrefItemSubtitle.setText(item.getSubtitleOff());
            }

            // Keeps the subtitle in step with the box, then saves the new value.
            mBinding.cbSettings.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) {
                    mBinding.tvPrefItemSubtitle.setText(item.getSubtitleOn());

                } else {
                    mBinding.tvPrefItemSubtitle.setText(item.getSubtitleOff());
                }

                // The global notification switch lives in app prefs and the OneSignal
                // subscription, not in UserSettings.
                if (item.getId().equals("setting.notifenabled")) {
                    AppPrefs.setNotificationsEnabled(LorveTo.context, isChecked);
                    LorveTo.subscribeOneSignal(isChecked);

                } else {
                    setSettingValue(item, isChecked);
                }
            });

            // Inactive rows are shown disabled; the row itself still takes clicks, which then
            // reach mListener.
            if (item.isActive()) {
                mBinding.cbSettings.setEnabled(true);
                mBinding.tvPrefItemSubtitle.setEnabled(true);
                mBinding.tvPrefItemTitle.setEnabled(true);

            } else {
                mBinding.cbSettings.setEnabled(false);
                mBinding.tvPrefItemSubtitle.setEnabled(false);
                mBinding.tvPrefItemTitle.setEnabled(false);
            }
        }

        private void setSettingValue(SettingsListModel.SettingsItem item, boolean isChecked) {

            // Ids with no case are not saved anywhere, so a new checkbox item needs a case here
            // and one in getItemState.
            switch (item.getId()) {
                case "anonymous":
                    mUserSettings.setAnonymous(isChecked);
                    break;
                case "exact_location":
                    mUserSettings.setExactLocation(isChecked);
                    break;
                case "cem_notifications":
                    mUserSettings.setCemNotifications(isChecked);
                    break;
                case "fav_notif":
                    // This setting is stored both in local prefs and in UserSettings.
                    AppPrefs.setFavOnlineNotificationEnabled(LorveTo.context, isChecked);
                    mUserSettings.setNotifOnline(isChecked);
                    break;
                case "metric_distance":
                    mUserSettings.setMetricDistance(isChecked);
                    break;
                case "metric_measure":
                    mUserSettings.setMetricMeasure(isChecked);
                    break;
                case "notif_grant_private_images_access":
                    mUserSettings.setNotifGrantPrivateImagesAccess(isChecked);
                    break;
                case "terms_photo_like":
                    mUserSettings.setNotifSomeoneLikedPhoto(isChecked);
                    break;
                case "buddy_online_notif":
                    mUserSettings.setNotifBuddyIsOnline(isChecked);
                    break;
                case "terms_buddy_request_notif":
                    mUserSettings.setNotifBuddyRequest(isChecked);
                    break;
            }
        }

        private boolean getItemState(SettingsListModel.SettingsItem item) {

            // If the view model had no settings, it is first seeded from the current user and read
            // again, so this bind and later writes use that object.
            if (mUserSettings == null) {
                ViewModelProviders.of(mActivity)
                        .get(SettingsViewModel.class)
                        .setUserSettings(LorveTo.current.getCurrentUser().getSettings());

                mUserSettings = ViewModelProviders.of(mActivity)
                        .get(SettingsViewModel.class)
                        .getSettings();
            }

            switch (item.getId()) {

                case "anonymous":
                    return mUserSettings.getAnonymous();

                case "exact_location":
                    return mUserSettings.getUserExactLocation();

                case "cem_notifications":
                    // A null value here counts as unchecked.
                    return mUserSettings.getCemNotifications() == null
                            ? false
                            : mUserSettings.getCemNotifications();

                case "fav_notif":
                    return mUserSettings.getNotifOnline();

                case "metric_distance":
                    return mUserSettings.getMetricDistance();

                case "metric_measure":
                    return mUserSettings.getMetricMeasure();

                case "setting.notifenabled":
                    return AppPrefs.isNotificationsEnabled(LorveTo.context);

                case "notif_grant_private_images_access":
                    return mUserSettings.isNotifGrantPrivateImagesAccess();

                case "terms_photo_like":
                    return mUserSettings.isNotifSomeoneLikedPhoto();

                case "buddy_online_notif":
                    return mUserSettings.isNotifBuddyIsOnline();

                case "terms_buddy_request_notif":
                    return mUserSettings.isNotifBuddyRequest();


                // Unknown ids show as unchecked.
                default:
                    return false;
            }
        }
    }


    /**
     * Receives taps on plain rows and on inactive checkbox rows; active checkbox rows toggle in
     * place instead.
     */
    public static interface OnItemClickListener {
        public void onClick(SettingsListModel.SettingsItem item);
    }

}
