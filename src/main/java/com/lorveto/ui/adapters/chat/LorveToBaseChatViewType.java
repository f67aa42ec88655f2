/*
 * Shared base for the app's message rows: it hands the application's Glide-backed image loader to
 * BaseChatViewType, builds a Holder of the common views for each row it sets up, and provides the
 * app's icons, default avatar and time format. Subclasses only choose a layout, report their type
 * and populate, and their populateView relies on the Holder that setupViewHolder tags on the view.
 */
package com.lorveto.ui.adapters.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.application.LorveTo;
import com.elnovia.lorveto.R;
import com.cytavo.base.ui.adapter.chat.BaseChatViewType;
import com.cytavo.base.ui.adapter.chat.ChatMediaClickedListener;

import java.util.Date;

abstract class LorveToBaseChatViewType extends BaseChatViewType {

    LorveToBaseChatViewType(Context context, ProfileImageClickedListener profileImageClickedListener, ChatMediaClickedListener chatMediaClickedListener) {
        // Images load through the application-wide loader on LorveTo.current, so that must exist
        // before any row type is built.
        super(context, LorveTo.current.glideImageLoader(), profileImageClickedListener, chatMediaClickedListener);
    }

    @Override
    protected void setupViewHolder(View view) {
        Holder holder = new Holder();
        holder.timestamp = (TextView) view.findViewById(R.id.timestamp);
        holder.message = (TextView) view.findViewById(R.id.body);
        holder.profileImage = (ImageView) view.findViewById(R.id.profile_image);
        holder.profileImageContainer = view.findViewById(R.id.profile_image_container);
        // A layout without a profile image container, where findViewById returns null, or a row
        // type built with a null listener gets no click handler here.
        if (holder.profileImageContainer != null && profileImageClickedListener != null) {
            holder.profileImageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    profileImageClickedListener.onProfileImageClicked();
                }
            });
        }
        holder.media = (ImageView) view.findViewById(R.id.media);
        // Every populateView in the subclasses casts this tag back to a Holder, so it must be set
        // before any bind.
        view.setTag(holder);
    }

    @Override
    protected Drawable getImageIcon() {
        // Each of these getters fetches a fresh drawable from resources on every call; this class
        // caches none of them.
        return context.getResources().getDrawable(R.drawable.ic_action_image);
    }

    @Override
    protected Drawable getAudioIcon() {
        return context.getResources().getDrawable(R.drawable.ic_action_audio);
    }

    @Override
    protected Drawable getVideoIcon() {
        return context.getResources().getDrawable(R.drawable.ic_action_video);
    }

    @Override
    protected Drawable getLocationIcon() {
        return context.getResources().getDrawable(R.drawable.ic_action_locaton_pin);
    }

    @Override
    protected Drawable getDefaultProfileImage() {
        return context.getResources().getDrawable(R.drawable.ic_default_large);
    }

    @Override
    protected String formatChatTimestamp(long messageSentTimestamp) {
        // Follows the device's 12- or 24-hour setting for this context and shows only the time of
        // day, so the same timestamp may read as 14:05 on one device and 2:05 PM on another.
        return DateFormat.getTimeFormat(context).format(new Date(messageSentTimestamp));
    }

}
