/*
 * Shows a list of users, each row with a thumbnail, a username and, when both locations are known,
 * a distance from the signed-in user. onBindViewHolder fills a row through LikerUserHolder.bind,
 * which reads the shared user list by position. It also attaches a click handler that reports the
 * user at the row's current position to the registered listener. setUsers swaps the whole list and
 * redraws every row.
 */
package com.lorveto.ui.adapters.recycler.imagelikes;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.ViewLikerUserItemBinding;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.utils.Distance;
import com.cytavo.base.utils.UnitsUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ImageLikesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy. getItemCount and every bind read it by index, so
     * a null list fails on first use.
     */
    private ArrayList<User> mUsers;

    private OnItemClickListener mOnItemClickListener;

    public ImageLikesAdapter(final ArrayList<User> users) {
        mUsers = users;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LikerUserHolder(DataBindingUtil.bind(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.view_liker_user_item, parent, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final LikerUserHolder userHolder = (LikerUserHolder) holder;

        userHolder.bind(position);

        // The position is read again at click time instead of using the bound one, so the reported
        // user stays right after inserts or moves. Clicks on a row with NO_POSITION, such as one
        // being removed, are ignored.
        userHolder.mBinding.getRoot().setOnClickListener(v -> {
            if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                mOnItemClickListener.onClick(mUsers.get(holder.getAdapterPosition()), holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public void setUsers(ArrayList<User> users) {
        mUsers = users;
        // Every row is rebound, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    protected class LikerUserHolder extends RecyclerView.ViewHolder {

        private ViewLikerUserItemBinding mBinding;

        public LikerUserHolder(final ViewLikerUserItemBinding binding) {
            super(binding.getRoot());

            mBinding = binding;
        }

        public void bind(int position) {
            LorveTo.current.glideImageLoader()
                .loadImage(
                    false,
                    false,
                    mUsers.get(position).getProfileImage(),
                    AppApi.Size.THUMBNAIL,
                    mBinding.viewGuybannerImage,
                    hasAccessToPrivate(position));

            mBinding.viewGuybannerUsername.setText(mUsers.get(position).getUsername());
            mBinding.viewGuybannerDistance.setText(getDistanceTo(mUsers.get(position)));
        }

        /**
         * True when the user has no private photos or the signed-in uid is in their private access
         * list. The result is passed to the image loader as its last flag.
         */
        private boolean hasAccessToPrivate(int position) {
            return mUsers.get(position).getPrivatePhotosCount() <= 0
                    || mUsers.get(position).getPrivateAccess().contains(AppPrefs.getUid(LorveTo.context));
        }

        private String getDistanceTo(final User user) {
            User.Location location = LorveTo.current.getCurrentUser().getUser().getLocation();
            // Stays empty when either side has no location, so nothing is appended after the
            // username.
            String distance = "";

            if (location != null && user.getLocation() != null) {
                final double myLat = location.getLat();
                final double myLng= location.getLng();
                final double userLat = user.getLocation().getLat();
                final double userLng= user.getLocation().getLng();

                final boolean isMetric = LorveTo.current.getCurrentUser().getSettings().getMetricDistance();
                // The pattern "#" rounds to a whole number with DecimalFormat's default half-even
                // rounding, so 640.5 shows as "640".
                final DecimalFormat df = new DecimalFormat("#");
                final float meters = Distance.distanceBetweenInMeters(myLat, myLng, userLat, userLng).distance;
                String wholeDistance;
                int measure;

                if (isMetric) {
                    float km = UnitsUtil.toKilometers(meters);

                    // The unit is chosen from the unrounded meters, so 999.6 m stays in meters and
                    // prints as "1000" with the meters unit.
                    if (meters >= 1000) {
                        wholeDistance = df.format(km);
                        measure = R.string.unit_km;
                    } else {
                        wholeDistance = df.format(meters);
                        measure = R.string.unit_meters;
                    }
                } else {
                    float miles = UnitsUtil.toMiles(meters);

                    // Below one mile the value is shown in feet instead.
                    if (miles >= 1) {
                        wholeDistance = df.format(miles);
                        measure = R.string.guybanner_miles;
                    } else {
                        wholeDistance = df.format(UnitsUtil.toFeet(meters));
                        measure = R.string.guybanner_feet;
                    }
                }

                // A space, a middle dot and a space lead the text so it can follow the username
                // directly, giving the form " · 640 " plus the unit string.
                distance = " \u00B7 " + wholeDistance + " " + LorveTo.context.getString(measure);
            }

            return distance;
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the clicked user and the adapter position it was found at.
         */
        void onClick(final User user, int position);
    }
}
