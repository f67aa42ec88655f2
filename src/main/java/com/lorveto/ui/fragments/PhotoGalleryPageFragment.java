/*
 * Displays one gallery image and, when isFreeToPlayUser is false, its like state. newInstance
 * packs the user id, the image and the private-access flag into the arguments. onCreateView reads
 * them back to load the image and to wire the likes view.
 */
package com.lorveto.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.views.LikesView;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.model.Like;
import com.cytavo.base.model.RemoteImage;

public class PhotoGalleryPageFragment extends BaseLorveToFragment {

    static PhotoGalleryPageFragment newInstance(final String userId, final RemoteImage remoteImage, final boolean hasPrivateAccess) {
        final PhotoGalleryPageFragment pd = new PhotoGalleryPageFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putParcelable("remoteImage", remoteImage);
        bundle.putBoolean("PRIVATE_ACCESS",hasPrivateAccess);
        pd.setArguments(bundle);
        return pd;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_photo_gallery_page, container, false);

        final Bundle b = getArguments();
        final RemoteImage remoteImage = b.getParcelable("remoteImage");
        final String userId = b.getString("userId");

        final ImageView photo = view.findViewById(R.id.photo);

        // The first flag is true when the current user's id equals the argument user id, meaning
        // the viewer owns this gallery.
        LorveTo.current.glideImageLoader().loadImage(LorveTo.currentUser().getUserId().equals(userId), false,remoteImage, AppApi.Size.MOBILE, photo, getArguments().getBoolean("PRIVATE_ACCESS"));

        if (!LorveTo.currentUser().isFreeToPlayUser()) {
            final String imageName = remoteImage.getName();
            // When there is no stored like record, a fresh Like is used, so the view still gets a
            // liked flag and a count.
            Like likes = LorveTo.currentUser().likesFor(userId, imageName);
            if (likes == null) likes = new Like();

            final LikesView likesView = view.findViewById(R.id.likes);
            // first carries the liked state and second the count; onToggle hands the view this
            // fragment, the user and the image name.
            likesView.liked(likes.first).count(likes.second).onToggle(this, userId, imageName);
        }

        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenName(getClass().getSimpleName());
    }
}
