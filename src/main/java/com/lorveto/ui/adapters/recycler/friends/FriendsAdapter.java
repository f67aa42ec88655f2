/*
 * Recycler adapter that lists either friends (type "FRIENDS") or friend requests (any other type),
 * shown as banners or, when a row width is set, as grid tiles whose height is one column's share
 * of the display width. A trailing loading row is added while mIsHasMore is set and the list is
 * not empty; binding that row calls the bottom-reached listener so a caller can fetch the next
 * page. refreshAdapter replaces the active list and redraws everything, while updateAdapter
 * appends a page with range notifications. getItemCount, getItemViewType and the span lookup agree
 * that the loader sits at the index just past the last item.
 */
package com.lorveto.ui.adapters.recycler.friends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveto.apiV2.entities.response.FriendRequestsResponseEntity;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.fragments.FragmentUtils;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.ViewGuybannerBinding;
import com.elnovia.lorveto.databinding.ViewGuyitemBinding;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.utils.TimestampFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Adapter for lists of friends or friend requests, shown as banners or as grid tiles.
 */
public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LINEAR = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_GRID = 2;

    private List<User> mFriends;
    private List<FriendRequestsResponseEntity.Request> mRequests;
    /**
     * Only the value "FRIENDS" selects mFriends; every other value selects mRequests, in every
     * method except removeUserFromGrid.
     */
    private String mType;

    private OnItemClickListener mClickListener;
    private OnItemsPopulated mOnItemsPopulated;

    // For Grid Type;
    private int mItemsInARow;
    private GridLayoutManager mLayoutManager;

    // Load More / Infinite Scrolling Handler
    private boolean mIsHasMore;
    private OnBottomReachedListener mOnBottomReachedListener;

    private LifecycleOwner lifecycleOwner;

    public FriendsAdapter(final String type, LifecycleOwner lifecycleOwner) {
        this.mType = type;
        this.lifecycleOwner = lifecycleOwner;
        mFriends = new ArrayList<>();
        mRequests = new ArrayList<>();
    }

    public FriendsAdapter(String type, GridLayoutManager layoutManager, int itemsInARow, LifecycleOwner lifecycleOwner) {
        this.mType = type;
        this.lifecycleOwner = lifecycleOwner;
        mFriends = new ArrayList<>();
        mRequests = new ArrayList<>();

        mItemsInARow = itemsInARow;
        mLayoutManager = layoutManager;
        // The loader takes all mItemsInARow cells so it sits on its own full-width row, while each
        // user tile takes one cell.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //Returns the number of grid cells that the item at a given position should occupy.
                return getItemViewType(position) == TYPE_LOADING ? mItemsInARow : 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LINEAR) {
            ViewGuybannerBinding binding = DataBindingUtil.bind(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_guybanner, parent, false));
            return new UserHolder(binding);

        } else if (viewType == TYPE_GRID) {
            ViewGuyitemBinding binding = DataBindingUtil.bind(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_guyitem, parent, false));
            // Example: a 1080-pixel display with 3 items per row gives tiles 360 pixels high.
            binding.guytile.getLayoutParams().height = calculateItemWidth();
            return new UserHolder(binding);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inc_loadingmore, parent, false);
            return new LoadingHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserHolder) {
            UserHolder userHolder = (UserHolder) holder;
            userHolder.bind(position);

            // The position is read at click time rather than captured at bind time, since removals
            // shift items without rebinding them; NO_POSITION covers a holder that is being
            // removed.
            userHolder.getRootView().setOnClickListener(view -> {
                if (mClickListener != null && userHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    mClickListener.onClick(userHolder.getAdapterPosition());
            });
        } else {
            // Any holder that is not a user holder is the loader row; the listener fires each time
            // that row is bound, with the current hasMore flag.
            if (mOnBottomReachedListener != null) {
                mOnBottomReachedListener.onBottomReached(mIsHasMore);
            }
        }
    }

    @Override
    public int getItemCount() {

        int itemCount = 0;
        if (!mType.equals("FRIENDS")) {

            if (mRequests != null) {
                itemCount = mRequests.size();
            }

        } else {

            if (mFriends != null) {
                itemCount = mFriends.size();
            }
        }

        // Example: 20 friends with more pages gives 21, the extra slot being the loader; an empty
        // list shows no loader even when mIsHasMore is set.
        return itemCount > 0 && mIsHasMore ? itemCount + 1 : itemCount;
    }

    /**
     * Only reached for grid holders, which getItemViewType returns only when mItemsInARow is above
     * zero, so the divisor is never zero here.
     */
    private int calculateItemWidth() {
        return LorveTo.displayWidth / (mItemsInARow);
    }

    public void updateAdapter(List<FriendRequestsResponseEntity.Request> requests, List<User> friends, boolean hasMore) {
        // Read before mIsHasMore changes, so it shows whether a loader row was present before this
        // page arrived.
        final boolean hadLoader = getItemCount() > 0 && mIsHasMore;
        mIsHasMore = hasMore;

        if (!mType.equals("FRIENDS")) {

            mRequests.addAll(requests);
            // The start index works out to the old size: 10 old items plus 5 new gives 15 - 1 - 4
            // = 10, inserting positions 10 to 14; an empty page inserts nothing.
            notifyItemRangeInserted(mRequests.size() - 1 - (requests.size() - 1), requests.size());

        } else {
            mFriends.addAll(friends);
            notifyItemRangeInserted(mFriends.size() - 1 - (friends.size() - 1), friends.size());
        }
        // The loader row, now after the new items, goes with the last page.
        if (hadLoader && !hasMore) notifyItemRemoved(getItemCount());
    }

    public void refreshAdapter(List<FriendRequestsResponseEntity.Request> requests, List<User> friends, boolean hasMore) {
        mIsHasMore = hasMore;

        if (!mType.equals("FRIENDS")) {
            // The passed list becomes the adapter's own storage, so later updateAdapter calls
            // append into it; the inactive list is left unchanged.
            mRequests = requests;
        } else {
            mFriends = friends;
        }

        if (mOnItemsPopulated != null) {
            // Called before the redraw notification.
            mOnItemsPopulated.populated();
        }

        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public User getUserByPosition(int position) {
        if (!mType.equals("FRIENDS")) {

            // For request lists the user comes from the request wrapper; positions are list
            // indices, so the loader position is not valid here.
            return mRequests.get(position).getUser();

        } else {

            return mFriends.get(position);
        }
    }

    public FriendRequestsResponseEntity.Request getRequestByPosition(int position) {
        if (!mType.equals("FRIENDS")) {

            return mRequests.get(position);
        }

        // A friends list holds no requests, so null is returned for any position.
        return null;
    }

    public void setOnItemsPopulated(OnItemsPopulated onItemsPopulated) {
        this.mOnItemsPopulated = onItemsPopulated;
    }

    @Override
    public int getItemViewType(int position) {

        int itemCount = !mType.equals("FRIENDS") ? mRequests.size() : mFriends.size();

        // A position at or past the item count is the loader: with 20 items and more pages,
        // position 20 is TYPE_LOADING.
        if (mIsHasMore && position > itemCount - 1) {

            // Type Loading
            return TYPE_LOADING;
        } else if (mItemsInARow > 0) {

            // Type Grid
            return TYPE_GRID;
        }

        // Type Linear
        return TYPE_LINEAR;
    }

    public GridLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        // The lookup reads mItemsInARow each time it is asked, so a later setItemsInARow also
        // changes the loader's span.
        this.mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == TYPE_LOADING ? mItemsInARow : 1;
            }
        });
    }

    public int getItemsInARow() {
        return mItemsInARow;
    }

    public void setItemsInARow(int itemsInARow) {
        this.mItemsInARow = itemsInARow;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.mOnBottomReachedListener = onBottomReachedListener;
    }

    /**
     * Works on the friends list whatever mType is, and removes every entry with a matching user
     * id, not just the first.
     */
    public void removeUserFromGrid(String userId) {
        if (mFriends != null && mFriends.size() > 0) {
            ListIterator<User> iterator = mFriends.listIterator();
            while (iterator.hasNext()) {
                User user = iterator.next();

                if (user.getUserId().equals(userId)) {
                    iterator.remove();
                    // After remove, nextIndex equals the index the removed user had, which is the
                    // adapter position to notify.
                    notifyItemRemoved(iterator.nextIndex());
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public interface OnItemsPopulated {
        void populated();
    }

    public interface OnBottomReachedListener {
        void onBottomReached(boolean hasMore);
    }

    protected class UserHolder extends RecyclerView.ViewHolder {

        private ViewGuybannerBinding mBinding;
        private ViewGuyitemBinding mGuyitemBinding;

        public UserHolder(ViewGuybannerBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        public UserHolder(ViewGuyitemBinding binding) {
            super(binding.getRoot());
            mGuyitemBinding = binding;
        }

        /**
         * Exactly one binding is set, chosen by the constructor the holder was built with, which
         * follows the view type.
         */
        public void bind(final int position) {
            if (mBinding != null) {
                bindGuyBanner(position);
            } else if (mGuyitemBinding != null) {
                bindGuyItem(position);
            }
        }

        public View getRootView() {
            if (mBinding != null) {
                return mBinding.getRoot();
            }

            return mGuyitemBinding.getRoot();
        }

        private void bindGuyBanner(final int position) {
            final User user;
            if (!mType.equals("FRIENDS")) {
                user = mRequests.get(position).getUser();

            } else {
                user = mFriends.get(position);
            }

            // Without a profile image, the banner falls back to the default thumbnail instead of
            // calling the loader.
            if (user.getProfileImage() != null) {
                LorveTo.current.glideImageLoader().loadImage(lifecycleOwner, false, false, user.getProfileImage(), AppApi.Size.THUMBNAIL, mBinding.viewGuybannerImage, false);
            } else {
                mBinding.viewGuybannerImage.setImageResource(R.drawable.ic_default_thumb);
            }

            mBinding.viewGuybannerUsername.setText(user.getUsername());
            mBinding.viewGuybannerDetails.setText(FragmentUtils.createUserDetailsString(user));
            mBinding.viewGuybannerDetails.setVisibility(View.VISIBLE);

            // Only request rows carry a timestamp, taken from the request's ts field.
            if (!mType.equals("FRIENDS")) {
                mBinding.viewGuybannerDate.setText(TimestampFormat.format(mRequests.get(position).ts));
                mBinding.viewGuybannerDate.setVisibility(View.VISIBLE);
            }
        }

        private void bindGuyItem(final int position) {
            final User user;
            if (!mType.equals("FRIENDS")) {
                user = mRequests.get(position).getUser();

            } else {
                user = mFriends.get(position);
            }

            LorveTo.current.glideImageLoader().loadImage(false, false, user.getProfileImage(), AppApi.Size.THUMBNAIL, mGuyitemBinding.guytile.getGuyImageView(), false);
            mGuyitemBinding.guytile.setUsername(user.getUsername());
            // The favourite flag is first set from the favs list by username; setFav below may
            // overwrite it by user id.
            mGuyitemBinding.guytile.setFavourite(LorveTo.current.getCurrentUser().getFavs().contains(user.getUsername()));
            mGuyitemBinding.guytile.setOnline(AppUser.OnlineStatus.fromCode(user.getOnlineStatus()));

            setFav(user);
        }

        private void setFav(final User user) {
            // The overwrite happens only when an API key is stored and a current user exists;
            // otherwise the username-based value stays.
            if (AppPrefs.getApiKey(LorveTo.context) != null && LorveTo.current.getCurrentUser() != null) {
                mGuyitemBinding.guytile.setFavourite(LorveTo.current.getCurrentUser().getFavs().contains(user.getId()));
            }
        }
    }

    protected class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
        }
    }

}
