/*
 * Renders the notification for a profile photo flagged as too hot: a thumbnail of the flagged
 * image, the event timestamp and a fixed message. Views share the notification layout with
 * GenericEventViewType but carry their own Holder tag, filled at creation and read back in
 * populateView. Unlike the generic type, the text ignores the user and the premium flag, and no
 * image name is mapped to a bundled drawable.
 */
package com.lorveto.ui.adapters.activitystream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.lorveto.R;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.command.activitystream.PhotoTooHotEvent;
import com.cytavo.base.cache.AppRemoteImageLoader;
import com.cytavo.base.model.RemoteImage;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;

public class ProfilePhotoTooHotViewType implements BaseTypedAdapter.AdapterViewType<ActivityStreamRow> {

    private final int type;
    private final AppRemoteImageLoader imageLoader;

    public ProfilePhotoTooHotViewType(int type, AppRemoteImageLoader imageLoader) {
        this.type = type;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Child views are looked up once here, so rebinding a recycled view only sets values.
        View view = inflater.inflate(R.layout.notification, parent, false);
        Holder holder = new Holder();
        holder.description = (TextView) view.findViewById(R.id.description);
        holder.timestamp = (TextView) view.findViewById(R.id.timestamp);
        holder.image = (ImageView) view.findViewById(R.id.image);
        view.setTag(holder);
        return view;
    }

    @Override
    public void populateView(View view, ActivityStreamRow row) {
        // Rows tagged with this type must carry a PhotoTooHotEvent, or the cast throws.
        PhotoTooHotEvent event = (PhotoTooHotEvent)((ActivityStreamEventRow) row).event;

        Holder holder = (Holder) view.getTag();
        // Builds a new RemoteImage from the event image's name instead of passing the event's
        // image object, then loads it at thumbnail size.
        RemoteImage image = RemoteImage.newInstance(event.image().getName(), false);
        imageLoader.loadImage(false, false, image, AppApi.Size.THUMBNAIL, holder.image, true);
        holder.timestamp.setText(event.timestamp());
        // The message is a fixed string resource, set by id, the same for every event of this
        // type.
        holder.description.setText(R.string.photo_mod_too_hot);
    }

    protected static class Holder {
        private TextView description;
        private TextView timestamp;
        private ImageView image;
    }
}
