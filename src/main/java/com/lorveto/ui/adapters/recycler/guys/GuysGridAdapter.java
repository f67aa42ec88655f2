/*
 * Backs a paged grid of user tiles, with an optional full-width loading row after the last user
 * while more pages are expected. Callers fill it through refreshUsers, which replaces the list,
 * and addItems, which appends a page. The mLoadMore flag decides whether the extra row exists, and
 * getItemCount, getItemViewType and the span lookup all read it. Binding that row asks the owner
 * for the next page through OnBottomReachedListener. setLayoutManager must be called before
 * setItemsInARow, because the latter uses the stored manager.
 */
package com.lorveto.ui.adapters.recycler.guys;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.ViewGuyitemBinding;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.model.AppUser;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class GuysGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REGULAR = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Users in display order; every position below its size maps straight onto an index here.
     */
    private List<User> mGridUsers;
    private LifecycleOwner lifecycleOwner;

    private GridLayoutManager mLayoutManager;
    private int mItemsInARow;
    /**
     * While true, one extra item, the loader, sits at position mGridUsers.size().
     */
    private boolean mLoadMore;

    private OnBottomReachedListener mOnBottomReachedListener;
    private OnUserItemClickListener mOnUserItemClickListener;
    private OnItemsPopulated mOnItemsPopulated;

    public int getGuysLastListPosition() {
        return guysLastListPosition;
    }

    public void setGuysLastListPosition(int guysLastListPosition) {
        this.guysLastListPosition = guysLastListPosition;
    }

    /**
     * Paging state kept for the owner through the getters and setters; the adapter's counting and
     * binding code does not read these fields.
     */
    private int guysLastListPosition;
    private String mLastFilters;
    private int offset;
    private boolean isApiKeyExist;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getmLastFilters() {
        return mLastFilters;
    }

    public void setmLastFilters(String mLastFilters) {
        this.mLastFilters = mLastFilters;
    }

    public GuysGridAdapter(int itemsInARow, boolean isApiKeyExist, LifecycleOwner lifecycleOwner) {
        mItemsInARow = itemsInARow;
        mGridUsers = new ArrayList<>();
        this.isApiKeyExist = isApiKeyExist;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REGULAR) {
            ViewGuyitemBinding binding = DataBindingUtil.bind(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.view_guyitem, parent, false)
            );

            // Make sure we set proper height of item, based on the width
            binding.guytile.getLayoutParams().height = calculateItemWidth();
            return new GuyHolder(binding);
        } else {
            return new LoadingHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.inc_loadingmore, parent, false)
            );
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The else branch is reached only for the loader. Binding it happens as it scrolls into
        // view, which triggers the next page request, and it fires again each time the loader is
        // rebound.
        if (getItemViewType(position) == TYPE_REGULAR && position != getItemCount()) {
            GuyHolder guyHolder = (GuyHolder) holder;
            guyHolder.bind(position);
            // The position is read at click time rather than captured from bind, so after inserts
            // or removals the click still resolves the user now shown there; NO_POSITION means the
            // item is being removed.
            guyHolder.mBinding.guytile.setOnClickListener(view -> {
                if (mOnUserItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION){
                    mOnUserItemClickListener.onClick(mGridUsers.get(holder.getAdapterPosition()));
                }
            });
        } else {
            if (mOnBottomReachedListener != null) {
                mOnBottomReachedListener.onBottomReached();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 20 users and mLoadMore true, position 20 is the loader; with mLoadMore
        // false the count is 20 and no such position exists.
        return (position >= mGridUsers.size() && mLoadMore) ? TYPE_LOADING : TYPE_REGULAR;
    }

    @Override
    public int getItemCount() {
        return mGridUsers.size() + (mLoadMore ? 1 : 0);
    }

    private int calculateItemWidth() {
        // Integer division, e.g. 1080 / 3 = 360, used as the tile height to make the tiles square;
        // mItemsInARow must not be zero.
        return LorveTo.displayWidth / mItemsInARow;
    }

    public void addItems(List<User> users, boolean loadMore) {
        // A null or empty page is taken as the end of the data.
        boolean hasUsers = users != null && users.size() > 0;

        if (hasUsers) {
            final boolean hadLoader = mLoadMore;
            mLoadMore = loadMore;
            mGridUsers.addAll(users);
            // Example: 20 users plus a 10-user page gives size 30, so the range inserted starts at
            // 20 with count 10; the old loader, formerly at 20, is now at 30, which is the
            // position removed on the next line.
            notifyItemRangeInserted(mGridUsers.size() - users.size(), users.size());
            // The loader row, now after the new users, goes with the last page.
            if (hadLoader && !loadMore) notifyItemRemoved(mGridUsers.size());
        } else {
            // The loader sat at position size, so that slot is reported removed.
            mLoadMore = false;
            notifyItemRemoved(mGridUsers.size());
        }
    }

    public void refreshUsers(List<User> users, boolean loadMore, boolean hasPhDo, boolean hasNotPhDo){
        // The caller's list object itself is stored, so later addItems and removeUserFromGrid
        // calls change that same list.
        mGridUsers = users;
        mLoadMore = loadMore;

        if (mOnItemsPopulated != null){
            mOnItemsPopulated.populated(hasPhDo, hasNotPhDo);
        }

        notifyDataSetChanged();
    }

    ////////////////////////////////
    //// GETTERS / SETTERS
    ////////////////////////////////

    public GridLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        // The loader fills a whole row (for example 3 spans when there are three per row), and
        // each user takes one span.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
        mItemsInARow = itemsInARow;
        // mLayoutManager is null until setLayoutManager has run.
        mLayoutManager.setSpanCount(itemsInARow);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        mOnBottomReachedListener = onBottomReachedListener;
    }

    public void setOnUserItemClickListener(OnUserItemClickListener onUserItemClickListener) {
        mOnUserItemClickListener = onUserItemClickListener;
    }

    public void setOnItemsPopulated(OnItemsPopulated onItemsPopulated) {
        mOnItemsPopulated = onItemsPopulated;
    }

    public void removeUserFromGrid(String userId){
        if (mGridUsers != null && mGridUsers.size() > 0) {
            ListIterator<User> users = mGridUsers.listIterator();

            while(users.hasNext()) {
                // Matches on getUserId, not the getId used for favourites, and keeps scanning, so
                // every matching entry is removed.
                if (users.next().getUserId().equals(userId)) {
                    users.remove();
                    // After remove(), nextIndex() equals the removed element's index: next() at
                    // index 2 moves the cursor to 3, and remove() moves it back to 2.
                    notifyItemRemoved(users.nextIndex());
                }
            }
        }
    }

    ////////////////////////////////
    //// CLASSES
    ////////////////////////////////

    protected class GuyHolder extends RecyclerView.ViewHolder {

        private ViewGuyitemBinding mBinding;

        GuyHolder(@NonNull ViewGuyitemBinding dataBinding) {
            super(dataBinding.getRoot());
            mBinding = dataBinding;
        }

        /**
         * position must be a valid index into mGridUsers; the adapter's lifecycleOwner is passed
         * with the thumbnail request.
         */
        public void bind(int position) {
            // Load image of a guy
            LorveTo.current.glideImageLoader().loadImage(lifecycleOwner,
                    false, false,
                    mGridUsers.get(position).getProfileImage(), AppApi.Size.THUMBNAIL, mBinding.guytile.getGuyImageView(), false
            );

            mBinding.guytile.setUsername(mGridUsers.get(position).getUsername());
            mBinding.guytile.setOnline(AppUser.OnlineStatus.fromCode(mGridUsers.get(position).getOnlineStatus()));
            setFav(mGridUsers.get(position));
        }

        private void setFav(User user) {
            // The favourite state is set only when the key flag is true and a current user exists;
            // otherwise this method leaves it unchanged.
            if (isApiKeyExist && LorveTo.current.getCurrentUser() != null) {
                mBinding.guytile.setFavourite(LorveTo.current.getCurrentUser().getFavs().contains(user.getId()));
            }
        }



    }

    protected class LoadingHolder extends RecyclerView.ViewHolder {

        LoadingHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
        }

    }

    ////////////////////////////////
    //// INTERFACES
    ////////////////////////////////

    public interface OnBottomReachedListener {

        void onBottomReached();

    }

    public interface OnUserItemClickListener{
        void onClick(User user);
    }

    public interface OnItemsPopulated{
        /**
         * Receives the two flags given to refreshUsers, unchanged.
         */
        void populated(boolean isPhoto, boolean isVideo);
    }

}
