/*
 * Shows users in one grid, grouped under today, this week and this month headers. prepareModel
 * flattens the response into TimelineUserWrapper entries: a header entry carries no user, and a
 * user entry carries one. The entry's type also serves as the RecyclerView view type and decides
 * the span, so each header fills a row and each user takes one cell. refreshItems rebuilds the
 * list and redraws it, and clicks and removal both work on that same list by adapter position.
 * setLayoutManager must be called before setItemsInARow.
 */
package com.lorveto.ui.adapters.recycler.guys;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveto.apiV2.entities.response.ViewedFavedMeResponseEntity;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.SectionHeaderBinding;
import com.elnovia.lorveto.databinding.ViewGuyitemBinding;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.model.AppUser;

import java.util.ArrayList;
import java.util.ListIterator;

public class ViewedFavedMeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are both wrapper types and view types; only TYPE_GUY rows carry a user.
     */
    private static final int TYPE_GUY = 0;
    private static final int TYPE_TODAY = 1;
    private static final int TYPE_WEEK = 2;
    private static final int TYPE_MONTH = 3;

    private OnUserItemClickListener mOnUserItemClickListener;
    private GridLayoutManager mLayoutManager;

    /**
     * Rebuilt as a new list on each refresh, with each header placed directly before its users.
     */
    private ArrayList<TimelineUserWrapper> mUserWrappers;
    private int mItemsInARow;
    private boolean isApiKeyExist;
    private String uid;
    private OnItemsPopulated mOnItemsPopulated;


    public ViewedFavedMeAdapter(int itemsInARow, boolean isApiKeyExist, String uid){
        mItemsInARow = itemsInARow;
        this.isApiKeyExist = isApiKeyExist;
        mUserWrappers = new ArrayList<>();
        this.uid = uid;
    }

    /**
     * This parameter shadows the field. Its value is only forwarded to the callback, and setFav
     * keeps using the value given to the constructor.
     */
    public void refreshItems(ViewedFavedMeResponseEntity items, boolean isApiKeyExist){
        prepareModel(items);
        if (mOnItemsPopulated != null){
            mOnItemsPopulated.populated(isApiKeyExist);
        }
        notifyItemRangeChanged(0, mUserWrappers.size());
        notifyDataSetChanged();
    }

    public void setOnItemsPopulated(OnItemsPopulated onItemsPopulated) {
        mOnItemsPopulated = onItemsPopulated;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than TYPE_GUY gets a header holder, and bind then picks the header's
        // text from the type.
        if (viewType == TYPE_GUY){
            ViewGuyitemBinding dataBinding = DataBindingUtil.bind(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_guyitem, parent, false));
            // The height from calculateItemWidth makes square tiles; it is set only when a holder
            // is created.
            dataBinding.guytile.getLayoutParams().height = calculateItemWidth();
            return new GuyHolder(dataBinding);
        }

        SectionHeaderBinding dataBinding = DataBindingUtil.bind(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.section_header, parent, false));
        return new SectionHeaderHolder(dataBinding);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_GUY){
            ((GuyHolder)holder).bind(mUserWrappers.get(position).getUser());
            ((GuyHolder)holder).mBinding.guytile.setOnClickListener(view -> {
                if (mOnUserItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION){
                    // The position is read at click time so that shifts after removals still
                    // resolve the correct entry; NO_POSITION means the item is being removed.
                    mOnUserItemClickListener.onClick(mUserWrappers.get(holder.getAdapterPosition()).getUser());
                }
            });
        }else{
            ((SectionHeaderHolder)holder).bind(getItemViewType(position));
        }
    }

    @Override
    public int getItemCount() {
        return mUserWrappers.size();
    }



    @Override
    public int getItemViewType(int position) {
        return mUserWrappers.get(position).getType();
    }

    public void setItemsInARow(int itemsInARow) {
        mItemsInARow = itemsInARow;
        mLayoutManager.setSpanCount(itemsInARow);
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span the full row, e.g. 3 cells with three per row; users take one.
                return getItemViewType(position) == TYPE_GUY ? 1 : mItemsInARow;
            }
        });
    }

    private int calculateItemWidth() {
        // Integer division, e.g. 720 / 2 = 360; mItemsInARow must not be zero.
        return LorveTo.displayWidth / mItemsInARow;
    }

    private void prepareModel(ViewedFavedMeResponseEntity items){
        // A fresh list means nothing from the previous response carries over; null items leave the
        // grid empty.
        mUserWrappers = new ArrayList<>();
        // Each present section must have a non-null getUsers(). Example: 2 today, 0 this week and
        // 3 this month give TODAY, user, user, MONTH, user, user, user, which is 7 items with no
        // week header.
        if (items != null && items.getToday() != null && items.getToday().getUsers().size() > 0){
            mUserWrappers.add(new TimelineUserWrapper(TYPE_TODAY, null));
            for (User user : items.getToday().getUsers()){
                mUserWrappers.add(new TimelineUserWrapper(TYPE_GUY, user));
            }
        }
        if (items != null && items.getWeek() != null && items.getWeek().getUsers().size() > 0){
            mUserWrappers.add(new TimelineUserWrapper(TYPE_WEEK, null));
            for (User user : items.getWeek().getUsers()){
                mUserWrappers.add(new TimelineUserWrapper(TYPE_GUY, user));
            }
        }
        if (items != null && items.getMonth() != null && items.getMonth().getUsers().size() > 0){
            mUserWrappers.add(new TimelineUserWrapper(TYPE_MONTH, null));
            for (User user : items.getMonth().getUsers()){
                mUserWrappers.add(new TimelineUserWrapper(TYPE_GUY, user));
            }
        }
    }

    protected class SectionHeaderHolder extends RecyclerView.ViewHolder{

        private SectionHeaderBinding mBinding;

        public SectionHeaderHolder(@NonNull SectionHeaderBinding dataBinding) {
            super(dataBinding.getRoot());
            mBinding = dataBinding;
        }

        private void bind(int type){
            // The else branch covers TYPE_MONTH and any other type that is not TYPE_GUY.
            if (type == TYPE_TODAY){
                mBinding.tvSectionHeader.setText(R.string.online_today);
            } else if (type == TYPE_WEEK){
                mBinding.tvSectionHeader.setText(R.string.online_this_week);
            } else {
                mBinding.tvSectionHeader.setText(R.string.online_this_month);
            }
        }

    }

    protected class GuyHolder extends RecyclerView.ViewHolder {

        private ViewGuyitemBinding mBinding;

        public GuyHolder(@NonNull ViewGuyitemBinding dataBinding) {
            super(dataBinding.getRoot());
            mBinding = dataBinding;
        }

        private void bind(User user){
            // Load image of a guy
            LorveTo.current.glideImageLoader().loadImage(
                    false, false,
                    user.getProfileImage(), AppApi.Size.THUMBNAIL, mBinding.guytile.getGuyImageView(), false
            );

            mBinding.guytile.setUsername(user.getUsername());
            // The username check runs first; setFav then overwrites it using the user's id when
            // the key flag is set, so the later call wins.
            if (LorveTo.current.getCurrentUser() != null) {
                mBinding.guytile.setFavourite(LorveTo.current.getCurrentUser().getFavs().contains(user.getUsername()));
            }
            mBinding.guytile.setOnline(AppUser.OnlineStatus.fromCode(user.getOnlineStatus()));

            setFav(user);
        }

        private void setFav(User user) {
            if (isApiKeyExist && LorveTo.current.getCurrentUser() != null) {
                mBinding.guytile.setFavourite(LorveTo.current.getCurrentUser().getFavs().contains(user.getId()));
            }
        }
    }

    /**
     * Pairs a row type with its user, which is null for header rows.
     */
    protected class TimelineUserWrapper {
        private int mType;

        private User mUser;

        public TimelineUserWrapper(int type, User user){
            mType = type;
            mUser = user;
        }

        public int getType() {
            return mType;
        }


        public User getUser() {
            return mUser;
        }


    }

    public void setOnUserItemClickListener(OnUserItemClickListener onUserItemClickListener) {
        mOnUserItemClickListener = onUserItemClickListener;
    }


    public void removeUserFromGrid(String userId){
        if (mUserWrappers != null && mUserWrappers.size() > 0) {
            ListIterator<TimelineUserWrapper> users = mUserWrappers.listIterator();

            while(users.hasNext()) {
                TimelineUserWrapper wrapper = users.next();
                // Header wrappers have a null user and are skipped, so only user rows match.
                if (wrapper != null && wrapper.getUser() !=null && wrapper.getUser().getUserId().equals(userId)) {
                    users.remove();
                    // After remove(), nextIndex() equals the removed row's former index. The
                    // header above it stays in the list.
                    notifyItemRemoved(users.nextIndex());
                }
            }
        }
    }

    public interface OnUserItemClickListener{
        void onClick(User user);
    }

    public interface OnItemsPopulated{
        /**
         * Receives the flag passed to refreshItems, not the field.
         */
        void populated(boolean isApiKeyExist);
    }
}
