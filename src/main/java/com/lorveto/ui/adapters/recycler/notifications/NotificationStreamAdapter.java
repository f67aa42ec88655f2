/*
 * Shows a paged stream of notifications with an optional loader row after the last one. Pages come
 * in through three methods: updateItems appends, refreshItems replaces the list and addToTop
 * prepends. Each reports to OnNotificationStreamUpdate, and the first two also set the hasMore and
 * premium flags. getItemCount adds the loader row while hasMore is set, and binding that row calls
 * OnBottomReachedListener, which is how the next page gets requested. NotificationHolder draws the
 * notification rows, picking a text and image by the item's type string and, for user-related
 * types, appending a line of the sender's attributes.
 */
package com.lorveto.ui.adapters.recycler.notifications;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Joiner;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.notifications.NotificationStreamItem;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.fragments.FragmentUtils;
import com.lorveto.utils.DistanceFormatter;
import com.lorveto.utils.EthnicityUtil;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.IncLoadingmoreBinding;
import com.elnovia.lorveto.databinding.NotificationBinding;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.utils.TimestampFormat;
import com.cytavo.base.utils.UnitsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingFormatArgumentException;

public class NotificationStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types. Only TYPE_LOAD_MORE gets its own layout; both other types are built as
     * NotificationHolder.
     */
    private static final int TYPE_NOTIFICATION = 0;
    private static final int TYPE_LOAD_MORE = 1;
    private static final int TYPE_UNSUPPORTED = 2;

    private List<NotificationStreamItem> mNotifications = new ArrayList<>();

    private boolean mIsHasMore;
    private boolean mIsPremium;
    /**
     * Set by updateItems and refreshItems and otherwise changed only through setPageLoaded.
     * Nothing in this adapter reads it.
     */
    private boolean mPageLoaded;

    private OnNotificationStreamUpdate mStreamUpdate;
    private OnBottomReachedListener mOnBottomReachedListener;
    private OnItemClicked mOnItemClicked;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the loader, TYPE_UNSUPPORTED included, gets the notification layout.
        if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreHolder(DataBindingUtil.bind(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inc_loadingmore, parent, false)));
        } else {
            return new NotificationHolder(DataBindingUtil.bind(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification, parent, false)));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final int type = getItemViewType(position);

        if (type == TYPE_LOAD_MORE) {
            // Fires on every bind of the loader row. The listener gets the loader's position,
            // which equals the current notification count.
            if (mOnBottomReachedListener != null) {
                mOnBottomReachedListener.onBottomReached(position);
            }
        } else {
            ((NotificationHolder)holder).bind(position);

            holder.itemView.setOnClickListener(v -> {
                // Position and item are looked up at click time, so inserts at the top from
                // addToTop do not shift the click onto the wrong item. The premium flag passed is
                // its value at click time.
                if (mOnItemClicked != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClicked.onClick(
                        mNotifications.get(holder.getAdapterPosition()),
                        mNotifications.get(holder.getAdapterPosition()).getType(),
                        mIsPremium);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the loader while more pages exist: 20 notifications with hasMore give
        // 21 rows, the last at position 20.
        return mNotifications.size() + (mIsHasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last notification is the loader row; with 20 items, position 20 is
        // the loader.
        if (position > mNotifications.size() - 1)
            return TYPE_LOAD_MORE;
        else {
            final String type = mNotifications.get(position).getType();

            // Only these six type strings map to TYPE_NOTIFICATION, and each also needs a case in
            // NotificationHolder.bind. TYPE_UNSUPPORTED rows still get a NotificationHolder and go
            // through bind, where the image and description are cleared and only the timestamp
            // is set.
            switch (type) {
                case "mod_photo_blocked":
                case "mod_photo_rejected":
                case "x_users_liked_img":
                case "user_liked_x_imgs":
                case "faved_me":
                case "grant_private_images_access":
                    return TYPE_NOTIFICATION;

                default:
                    return TYPE_UNSUPPORTED;
            }
        }
    }

    public void updateItems(final boolean hasMore, final boolean isPremium, final List<NotificationStreamItem> newNotifications) {
        mPageLoaded = true;
        // Read before the flag is overwritten, since whether the loader row existed decides
        // whether a removal is reported.
        final boolean hadLoader = mIsHasMore;
        mIsHasMore = hasMore;
        mIsPremium = isPremium;

        if (newNotifications.size() > 0) {
            mNotifications.addAll(newNotifications);

            // The start index is the old count: 20 existing and 10 new give an insert of 10 rows
            // at 20, after which the loader slot is index 30.
            notifyItemRangeInserted(mNotifications.size() - newNotifications.size(), newNotifications.size());
            // The loader row, now after the new items, goes with the last page.
            if (hadLoader && !hasMore) notifyItemRemoved(mNotifications.size());
        } else {
            // An empty page reports the row at index size as removed, the slot where the loader
            // row sat.
            notifyItemRemoved(mNotifications.size());
        }

        // false marks an append rather than a top insert. The count is the page size, zero
        // included.
        if (mStreamUpdate != null) mStreamUpdate.loadingFinished(false, newNotifications.size());
    }

    public void refreshItems(final boolean hasMore, final boolean isPremium, final List<NotificationStreamItem> newNotifications) {
        mPageLoaded = true;
        mIsHasMore  = hasMore;
        mIsPremium = isPremium;

        if (newNotifications.size() > 0) {
            // The caller's list becomes the adapter's own, so later appends and prepends change
            // that list too.
            mNotifications = newNotifications;

            notifyDataSetChanged();
        } else {
            // An empty refresh keeps the old items and only reports the row after them, the loader
            // slot, as removed.
            notifyItemRemoved(mNotifications.size());
        }

        if (mStreamUpdate != null) mStreamUpdate.loadingFinished(false, newNotifications.size());
    }

    public void addToTop(final List<NotificationStreamItem> newNotifications) {
        if (newNotifications.size() > 0) {
            // New items go before the old ones in the given order. The hasMore and premium flags
            // are left as they were.
            mNotifications.addAll(0, newNotifications);

            notifyItemRangeInserted(0, newNotifications.size());
        }

        // Reported even when nothing was added, with true marking a top insert.
        if (mStreamUpdate != null) mStreamUpdate.loadingFinished(true, newNotifications.size());
    }

    public boolean isHasMore() {
        return mIsHasMore;
    }

    public void setHasMore(boolean hasMore) {
        // The row count follows this flag, but no notify call is made here.
        this.mIsHasMore = hasMore;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.mOnBottomReachedListener = onBottomReachedListener;
    }

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.mOnItemClicked = onItemClicked;
    }

    protected class LoadMoreHolder extends RecyclerView.ViewHolder {

        public LoadMoreHolder(IncLoadingmoreBinding binding) {
            super(binding.getRoot());

            // The loading indicator is made visible once, when the holder is built.
            binding.loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    protected class NotificationHolder extends RecyclerView.ViewHolder {

        private NotificationBinding mBinding;

        public NotificationHolder(final NotificationBinding binding) {
            super(binding.getRoot());

            mBinding = binding;
        }

        public void bind(final int position) {
            // Comes first so that an image load started for the row this view showed before is
            // cancelled ahead of the new load or placeholder set below.
            LorveTo.current.glideImageLoader().cancelLoading(mBinding.image);

            final String type = mNotifications.get(position).getType();

            // The cases here must match the type strings in getItemViewType. The default branch
            // clears the image and text left from a recycled row.
            switch (type) {
                case "mod_photo_blocked":
                    toHot(mNotifications.get(position));
                    break;

                case "x_users_liked_img":
                    multipleUsersLikedImage(mNotifications.get(position));
                    break;

                case "faved_me":
                    favedMe(mNotifications.get(position));
                    break;

                case "mod_photo_rejected":
                    photoViolation(mNotifications.get(position));
                    break;

                case "user_liked_x_imgs":
                    singleUserLikedImages(mNotifications.get(position));
                    break;

                case "grant_private_images_access":
                    grantPrivateAccess(mNotifications.get(position));
                    break;

                default:
                    mBinding.image.setImageDrawable(null);
                    mBinding.description.setText("");
                    break;
            }

            // Set for every type, unsupported ones included.
            mBinding.timestamp.setText(TimestampFormat.format(mNotifications.get(position).getTs()));
        }

        /**
         * Builds one comma-separated line from distance, age, ethnicity, height and weight, with
         * null parts skipped by the Joiner. Removing "mixed" changes the user's own ethnicity list
         * before it is formatted.
         */
        private String attributesOff(final User user) {
            user.userEthnicities.remove("mixed");
            // Distance is worked out only when the user's location is defined and they do not hide
            // their exact location; otherwise it is an empty string.
            final String distance = (user.getLocation().isDefinied() && !user.getHideExactLocation()) ? distanceTo(user) : "";
            final String ethnicity = EthnicityUtil.get(user.userEthnicities);
            String result = null;
            String weight = "";
            String height = "";

            try {
                // A missing weight gives height alone, and a missing height gives weight alone.
                // The left-out part is set to null so the Joiner drops it. Only when both are
                // positive are both formatted below.
                if (user.getWeight() <= 0) {
                    height = FragmentUtils.heightOf(user);
                    weight = null;
                } else if (user.getHeight() <= 0) {
                    height = null;
                    weight = FragmentUtils.weightOf(user);
                } else {
                    // With an API key stored, the user's metric setting picks the units; without
                    // one, imperial units are used.
                    if (AppPrefs.getApiKey(LorveTo.context) != null) {

                        boolean isMetric = LorveTo.current.getCurrentUser().getSettings().getMetricMeasure();

                        if (isMetric) {
                            weight = LorveTo.context.getString(R.string.format_kg,
                                    UnitsUtil.poundsToKilos(user.getWeight()));
                            height = LorveTo.context.getString(R.string.format_cm,
                                    UnitsUtil.inchesToCm(user.getHeight()));
                        } else {
                            weight = LorveTo.context.getString(R.string.format_pounds,
                                    user.getWeight());
                            // Height is kept in inches and split into feet and remainder: 70 gives
                            // 5 and 10.
                            height = LorveTo.context.getString(R.string.format_feetinches,
                                    user.getHeight() / 12, user.getHeight() % 12);
                        }

                    } else {
                        weight = LorveTo.context.getString(R.string.format_pounds,
                                user.getWeight());
                        height = LorveTo.context.getString(R.string.format_feetinches,
                                user.getHeight() / 12, user.getHeight() % 12);
                    }
                }

                result = Joiner.on(", ")
                        .skipNulls()
                        .join(distance, user.getAge(), ethnicity, height, weight);
            } catch (MissingFormatArgumentException e) {
                e.printStackTrace();

                return "";
            }

            // An empty join comes back as null.
            if ("".equals(result))
                result = null;

            return result;
        }

        /**
         * Only called after attributesOff has checked that the other user's location is defined;
         * the signed-in user's location is used as it stands. Location.distanceTo gives meters as
         * a float, which DistanceFormatter turns into text using the distance unit setting.
         */
        private String distanceTo(final User user) {
            final User.Location myLocation = LorveTo.current.getCurrentUserRepository().getCurrentUser().getUser().getLocation();
            final User.Location userLocation = user.getLocation();

            final Location androidMyLocation = myLocation.getAsAndroidLocation();
            final Location androidUserLocation = userLocation.getAsAndroidLocation();

            return DistanceFormatter.format(
                    androidMyLocation.distanceTo(androidUserLocation),
                    LorveTo.current.getCurrentUser().getSettings().getMetricDistance(),
                    LorveTo.context.getResources());
        }

        private void grantPrivateAccess(final NotificationStreamItem item) {
            LorveTo.current.glideImageLoader().loadImage(
                    false,
                    false,
                    item.getData().getNotifUser().getProfileImage(),
                    AppApi.Size.THUMBNAIL,
                    mBinding.image,
                    false);

            mBinding.description.setText(String.format(
                    LorveTo.context.getString(R.string.notif_stream_grant_private_access),
                    item.getData().getNotifUser().getUsername()));

            // The attributes line is appended after a newline to the text just set.
            mBinding.description.setText(mBinding.description.getText() + "\n" + attributesOff(item.getData().getNotifUser()));
        }

        private void multipleUsersLikedImage(final NotificationStreamItem item) {
            LorveTo.current.glideImageLoader()
                .loadImage(false,
                    false,
                    item.getData().getNotifImage(),
                    AppApi.Size.THUMBNAIL,
                    mBinding.image,
                    true);

            // The like count fills the format string.
            mBinding.description.setText(String.format(
                LorveTo.context.getString(R.string.multiple_users_liked_single_photo),
                item.getData().getCount()));
        }

        private void singleUserLikedImages(NotificationStreamItem item) {
            // Premium users, or the admin customization setting, get a text with the liker's name;
            // others get a generic text without it.
            if (mIsPremium || LorveTo.current.getCurrentUser().getSettings().isAdminSomeoneLikedPhotoCustomization()) {
                // A count of exactly 1 picks the single photo text; any other count picks the
                // multiple photos text.
                final int resource = item.getData().getCount() == 1 ?
                        R.string.premium_single_user_single_photo_liked :
                        R.string.premium_single_user_multiple_photos_liked;

                // Shows the first liked image as the thumbnail, so the item needs at least one
                // image in its list.
                LorveTo.current.glideImageLoader()
                        .loadImage(true,
                                false,
                                item.getData().getNotifImages().get(0),
                                AppApi.Size.THUMBNAIL,
                                mBinding.image,
                                false);

                mBinding.description.setText(String.format(
                        LorveTo.context.getString(resource),
                        item.getData().getNotifUser().getUsername()));
            } else {
                // non premium
                final int resource = item.getData().getCount() == 1 ?
                        R.string.non_premium_single_user_single_photo_liked :
                        R.string.non_premium_single_user_multiple_photos_liked;

                LorveTo.current.glideImageLoader()
                        .loadImage(false,
                                false,
                                item.getData().getNotifImages().get(0),
                                AppApi.Size.THUMBNAIL,
                                mBinding.image,
                                false);

                mBinding.description.setText(resource);
            }

            // Appended in both branches, so non-premium rows still show the liker's attributes.
            mBinding.description.setText(mBinding.description.getText() + "\n" + attributesOff(item.getData().getNotifUser()));
        }

        private void favedMe(NotificationStreamItem item) {
            // Same gate as for likes, but with the faved me customization setting.
            if (mIsPremium || LorveTo.current.getCurrentUser().getSettings().isAdminFavedMeListCustomization()) {
                LorveTo.current.glideImageLoader()
                        .loadImage(false,
                                false,
                                item.getData().getNotifUser().getProfileImage(),
                                AppApi.Size.THUMBNAIL,
                                mBinding.image,
                                false);

                mBinding.description.setText(String.format(
                        LorveTo.context.getString(R.string.premium_faved_me),
                            item.getData().getNotifUser().getUsername()));
            } else {
                // Non-premium rows get a fixed placeholder drawable instead of the user's picture.
                mBinding.image.setImageResource(R.drawable.mystery_guy);
                mBinding.description.setText(R.string.non_premium_faved_me);
            }

            // The attributes are appended in both branches here too.
            mBinding.description.setText(mBinding.description.getText() + "\n" + attributesOff(item.getData().getNotifUser()));
        }

        /**
         * Used for the mod_photo_blocked type: shows the affected photo with a fixed moderation
         * text.
         */
        private void toHot(final NotificationStreamItem item) {
            LorveTo.current.glideImageLoader()
                .loadImage(true,
                    false,
                    item.getData().getNotifImage(),
                    AppApi.Size.THUMBNAIL,
                    mBinding.image,
                    true);

            mBinding.description.setText(R.string.photo_mod_too_hot);
        }

        /**
         * Used for mod_photo_rejected, with the same image load as toHot and a different fixed
         * text.
         */
        private void photoViolation(final NotificationStreamItem item) {
            LorveTo.current.glideImageLoader()
                .loadImage(true,
                    false,
                    item.getData().getNotifImage(),
                    AppApi.Size.THUMBNAIL,
                    mBinding.image,
                    true);

            mBinding.description.setText(R.string.photo_mod_violation);
        }
    }

    public List<NotificationStreamItem> getNotifications() {
        // Returns the live list, not a copy, so changes made by the caller bypass the notify
        // calls.
        return mNotifications;
    }

    public void setStreamUpdate(OnNotificationStreamUpdate streamUpdate) {
        this.mStreamUpdate = streamUpdate;
    }

    public interface OnBottomReachedListener {
        /**
         * position is the loader row's index, which equals the number of notifications loaded.
         */
        void onBottomReached(int position);
    }

    public interface OnItemClicked {
        void onClick(final NotificationStreamItem item, final String notificationType, final boolean isPremium);
    }

    public interface OnNotificationStreamUpdate {
        /**
         * insertAtTop is true only from addToTop, and insertCount may be zero.
         */
        void loadingFinished(final boolean insertAtTop, final int insertCount);
    }

    public boolean isPageLoaded() {
        return mPageLoaded;
    }

    public void setPageLoaded(boolean pageLoaded) {
        this.mPageLoaded = pageLoaded;
    }

}
