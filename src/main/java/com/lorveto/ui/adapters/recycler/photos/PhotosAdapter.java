/*
 * Shows user images as square tiles in a RecyclerView grid, each tile sized to the screen width
 * divided by the items-per-row count. Binding a tile loads its thumbnail through the app's Glide
 * loader and, if badges are on, shows a profile badge chosen by the activity's
 * EditProfileViewModel. It may also show a like count, looked up by image name in UserLikes or
 * else in the AppUser image list. Clicks go to an optional listener with the image and its current
 * position. The adapter keeps the caller's list by reference and edits it in place before
 * notifying.
 */
package com.lorveto.ui.adapters.recycler.photos;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.model.entities.user.UserLikes;
import com.lorveto.ui.viewmodel.EditProfileViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.ViewPhotoItemBinding;
import com.cytavo.base.api.AppApi;

import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<User.Image> mImages;
    private OnItemClickListener mOnItemClick;
    private FragmentActivity mActivity;
    /**
     * Read only when a holder is created, so setItemsInRow affects only holders made afterwards;
     * it must be positive, as it divides the screen width.
     */
    private int mItemsInRow;
    private boolean mWithBadge;
    private boolean mPrivateShared;
    /**
     * mUserLikes wins whenever it has an image list; mAppUserLikes is consulted only otherwise.
     */
    private UserLikes mUserLikes;
    private ArrayList<AppUser.AppUserImage> mAppUserLikes;
    private boolean isItMe=false;


    public PhotosAdapter(ArrayList<User.Image> images,
                         FragmentActivity active, int itemsInRow,
                         boolean withBadge, boolean privateShared,boolean isItMe) {
        mActivity = active;
        mImages = images;
        mItemsInRow = itemsInRow;
        mWithBadge = withBadge;
        mPrivateShared = privateShared;
        this.isItMe=isItMe;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewPhotoItemBinding binding = DataBindingUtil
                .bind(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_photo_item, parent, false));
        return new ImageHolder(binding);
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ((ImageHolder) holder).bind(position);
        holder.itemView.setOnClickListener((v) -> {

            // Read at click time rather than taken from onBindViewHolder's argument, because
            // inserts and removals shift items without rebinding them; NO_POSITION means the item
            // is being removed, so the click is dropped.
            int clickedPosition = holder.getAdapterPosition();
            if (mOnItemClick != null && clickedPosition != RecyclerView.NO_POSITION) {
                mOnItemClick.onClick(mImages.get(clickedPosition), clickedPosition);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    /**
     * A full rebind is needed because every visible tile's like count may have changed.
     */
    public void setLikes(UserLikes likes) {
        mUserLikes = likes;
        notifyDataSetChanged();
    }

    /**
     * Unlike setLikes this does not notify, so the counts appear only when tiles are next bound.
     */
    public void setAppUserLikes(ArrayList<AppUser.AppUserImage> likes) {
        mAppUserLikes = likes;
    }

    public void addImage(User.Image image) {
        // New images go to the front; notifying just position 0 shifts existing tiles without
        // rebinding them.
        mImages.add(0, image);
        notifyItemInserted(0);
    }

    public void removeItem(int position) {
        // An index at or past the end, or NO_POSITION, is ignored.
        if (mImages.size() > position && position != RecyclerView.NO_POSITION) {
            mImages.remove(position);
            notifyItemRemoved(position);
            // Later items now sit one position earlier, so they are rebound to match.
            notifyItemRangeChanged(position, mImages.size());
        }
    }
    public ArrayList<User.Image> getImages(){
        return mImages;
    }

    /**
     * Later addImage and removeItem calls edit this new list, which the caller still holds too.
     */
    public void setImages(ArrayList<User.Image> images) {
        mImages = images;
        notifyDataSetChanged();
    }

    public void setItemsInRow(int itemsInRow) {
        mItemsInRow = itemsInRow;
    }


    public static interface OnItemClickListener {
        public void onClick(User.Image image, int position);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        mOnItemClick = listener;
    }

    protected class ImageHolder extends RecyclerView.ViewHolder {
        public ViewPhotoItemBinding mBinding;


        public ImageHolder(ViewPhotoItemBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            // Both sides get the same value, so tiles are square; for example a 1080 px wide
            // screen with 3 items per row gives 360 px tiles.
            mBinding.guytile.getLayoutParams().height = calculateItemWidth();
            mBinding.guytile.getLayoutParams().width = calculateItemWidth();
        }

        public void bind(int position) {
           LorveTo.current.glideImageLoader().loadImage(isItMe,false,mImages.get(position),AppApi.Size.THUMBNAIL,mBinding.guytile.getImageView(), mWithBadge || mPrivateShared);

            if (mWithBadge) {
                setBadge(position);
            } else {
                mBinding.guytile.removeBadge();
            }
            // With && binding tighter than ||, likes show for a private or blocked image only when
            // mPrivateShared is set. A non-private image shows them when privateImage is set or
            // getBlockOrHot() is false.
            if (mImages.get(position).isPrivateImage() && mPrivateShared || mImages.get(position).block && mPrivateShared || !mImages.get(position).isPrivateImage()
                    && (mImages.get(position).privateImage || !mImages.get(position).getBlockOrHot())) {
                setLikes(position);
            } else {
                mBinding.guytile.removeLikes();
            }
        }

        private void setBadge(int position) {
            // Asked on every bind, so the badge follows whichever image the view model currently
            // treats as the profile image.
            if (ViewModelProviders.of(mActivity).get(EditProfileViewModel.class).isProfileImage(mImages.get(position))) {
                mBinding.guytile.showBadge(R.drawable.profile_photo_badge);

            } else {
                mBinding.guytile.removeBadge();

            }
        }

        private void setLikes(int position) {
            mBinding.guytile.showLikes().count(getImageLikes(mImages.get(position).getName()));


        }

        /**
         * Returns the first entry whose name matches, or 0 when no source has that name or both
         * sources are null.
         */
        private int getImageLikes(String imageName) {
            if (mUserLikes != null && mUserLikes.getImages() != null) {
                for (UserLikes.Image image : mUserLikes.getImages()) {
                    if (image.getName().equals(imageName)) {
                        return image.getLikeCount();
                    }
                }
            } else if (mAppUserLikes != null) {
                for (AppUser.AppUserImage userImage : mAppUserLikes) {
                    if (userImage.getName().equals(imageName)) {
                        return userImage.getLikeCount();
                    }
                }
            }
            return 0;
        }

        private int calculateItemWidth() {
            DisplayMetrics metrics = new DisplayMetrics();
            // Uses the full display width, not the RecyclerView's own width.
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels / mItemsInRow;
        }
    }
}
