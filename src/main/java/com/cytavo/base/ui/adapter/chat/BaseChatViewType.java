/*
 * Shared row binding for chat log adapters: subclasses supply the layout, the holder setup, the
 * timestamp format and the icons, and this class fills a Holder from backend, pending or error
 * entries. createView inflates a row, lets the subclass store a Holder as the view's tag, and
 * checks that the media and message views exist. Binding a backend message switches between text,
 * file and location content, starts asynchronous image loads guarded by the holder's data, and
 * attaches the media click callback. The default profile and location drawables are fetched lazily
 * and cached on this instance.
 */
package com.cytavo.base.ui.adapter.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cytavo.base.R;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.cache.AppChatImageLoader;
import com.cytavo.base.cache.AppRemoteImageLoader;
import com.cytavo.base.chat.ChatMessage;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;
import com.cytavo.base.utils.StaticMapLoader;

public abstract class BaseChatViewType implements BaseTypedAdapter.AdapterViewType<ChatLogItem> {
    private final Drawable imageIcon = null;
    private final Drawable audioIcon = null;
    private final Drawable videoIcon = null;
    private Drawable locationIcon;
    private Drawable profileImageDrawable;

    protected boolean mHasPrivateAccess = true;

    protected Context context;
    protected final AppRemoteImageLoader imageLoader;
    protected final AppChatImageLoader chatImageLoader;
    protected final ProfileImageClickedListener profileImageClickedListener;
    protected final ChatMediaClickedListener mediaClickedListener;

    public interface ProfileImageClickedListener {
        public void onProfileImageClicked();
    }

    protected BaseChatViewType(Context context, AppRemoteImageLoader imageLoader,
            ProfileImageClickedListener profileImageClickedListener,
            ChatMediaClickedListener mediaClickedListener) {
        this.context = context;
        this.imageLoader = imageLoader;
        // The same loader is also used through its AppChatImageLoader type, so the loader passed
        // in must be of that type or this cast throws ClassCastException.
        this.chatImageLoader = (AppChatImageLoader) imageLoader;
        this.profileImageClickedListener = profileImageClickedListener;
        this.mediaClickedListener = mediaClickedListener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflate(inflater, parent);
        setupViewHolder(view);

        // setupViewHolder must have stored a Holder as the view's tag; any other tag fails this
        // cast.
        Holder holder = (Holder) view.getTag();
        ensureViewHolderValid(holder);
        return view;
    }

    protected abstract View inflate(LayoutInflater inflater, ViewGroup parent);

    /**
     * Per-row view references: media and message are required, while timestamp, profileImage and
     * mediaContainer may be null and are checked before use; data is set to the backend entry
     * being bound and compared by the bitmap callback.
     */
    public static class Holder {
        public TextView message;
        public TextView timestamp;
        public ImageView media;
        public ImageView profileImage;
        public View profileImageContainer;
        public Object data;

        /**
         * When present, visibility changes and clicks apply to this container instead of to the
         * media view itself.
         */
        public View mediaContainer;
    }

    private static void ensureViewHolderValid(Holder holder) {
        if (holder.media == null) {
            throw new IllegalStateException("Holder must have a media field defined");
        }
        if (holder.message == null) {
            throw new IllegalStateException("Holder must have a message field defined");
        }
    }

    protected abstract void setupViewHolder(View view);

    protected abstract String formatChatTimestamp(long timestamp);

    protected void populateBackendChatMessage(final Holder holder, final BackendChatMessage message) {

        // timestamp
        if (holder.timestamp != null) {
            holder.timestamp.setText(formatChatTimestamp(message.message.timestamp));
        }

        View.OnClickListener mediaClickListener = null;
        // Set before any asynchronous load starts, so the bitmap callback below can tell whether
        // this row has since been rebound to another entry.
        holder.data = message;

        // decide what to show as the main content
        if (message.message.type == ChatMessage.Type.Message) {
            holder.message.setText(message.message.text);
            holder.message.setVisibility(View.VISIBLE);

            // Text rows hide the media area: the container when the layout has one, otherwise just
            // the image view.
            if (holder.mediaContainer != null) {
                holder.mediaContainer.setVisibility(View.GONE);
            } else {
                holder.media.setVisibility(View.GONE);
            }
        } else if (message.message.type == ChatMessage.Type.File) {
            if (holder.mediaContainer != null) {
                holder.mediaContainer.setVisibility(View.VISIBLE);
            } else {
                holder.media.setVisibility(View.VISIBLE);
            }
            holder.message.setVisibility(View.GONE);
            if (message.message.filetype == ChatMessage.FileType.IMAGE) {
                // Loading a null path with Picasso cancels any request still aimed at this view
                // and shows the placeholder, so a recycled row does not keep an earlier image
                // while the scaled bitmap loads.
                Picasso.get().load((String) null).placeholder(getImageIcon()).into(holder.media);
                // Requests a bitmap scaled to 320 by 320; on failure the placeholder icon simply
                // stays.
                chatImageLoader.loadScaledImage(false, false, message.message.file, 320, 320, null, new AppChatImageLoader.Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // By the time the bitmap arrives the view may have been recycled for
                        // another entry, and drawing it then would show the wrong image.
                        if (holder.data != message) {
                            return;
                        }
                        holder.media.setImageBitmap(bitmap);
                        holder.media.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onBitmapFailed() {
                        // do nothing
                    }
                });


            } else if (message.message.filetype == ChatMessage.FileType.VIDEO) {
                // Video and audio files only show their icon and load no preview; other file types
                // leave the media view untouched.
                Picasso.get().load((String) null).placeholder(getVideoIcon()).into(holder.media);
            } else if (message.message.filetype == ChatMessage.FileType.AUDIO) {
                Picasso.get().load((String) null).placeholder(getAudioIcon()).into(holder.media);
            }

            // File and location rows both forward taps with the raw ChatMessage; text rows leave
            // this null, so no listener is attached below.
            mediaClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaClickedListener.onChatMediaClicked(message.message);
                }
            };

        } else if (message.message.type == ChatMessage.Type.Location) {
            if (holder.mediaContainer != null) {
                holder.mediaContainer.setVisibility(View.VISIBLE);
            } else {
                holder.media.setVisibility(View.VISIBLE);
            }
            holder.message.setVisibility(View.GONE);

            setLocationImage(holder.media, message);

            mediaClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaClickedListener.onChatMediaClicked(message.message);
                }
            };
        }

        // main profile image
        if (holder.profileImage != null) {
            // A profile image without a name is treated like none and gets the default drawable.
            if (message.profileImage != null && message.profileImage.getName() != null) {
                imageLoader.loadImage(message.message.outgoing, false,
                        message.profileImage,
                        AppApi.Size.THUMBNAIL,
                        holder.profileImage, false);
            } else {
                // Fetched once and then reused for every row bound by this instance.
                if (profileImageDrawable == null) {
                    profileImageDrawable = getDefaultProfileImage();
                }
                // Cancels any load queued for this view so that the default drawable set next is
                // what the row shows.
                chatImageLoader.cancelLoading(holder.profileImage);
                holder.profileImage.setImageDrawable(profileImageDrawable);
            }

        }

        // Attached only when a callback was supplied and the entry is a file or location message.
        if (mediaClickedListener != null && mediaClickListener != null) {
            if (holder.mediaContainer != null) {
                holder.mediaContainer.setOnClickListener(mediaClickListener);
            } else {
                holder.media.setOnClickListener(mediaClickListener);
            }
        }

    }

    /**
     * Pending rows always show the text and hide the media area; unlike backend rows, a missing
     * profile image clears the avatar instead of using the default.
     */
    protected void populatePendingMessageChatLogItem(final Holder holder, PendingChatMessage message) {
        holder.message.setVisibility(View.VISIBLE);
        holder.message.setText(message.message.message);
        if (holder.mediaContainer != null) {
            holder.mediaContainer.setVisibility(View.GONE);
        } else {
            holder.media.setVisibility(View.GONE);
        }
        if (holder.profileImage != null) {
            if (message.profileImage != null) {
                // The first argument is fixed to true here, whereas backend rows pass the
                // message's outgoing flag.
                imageLoader.loadImage(true, false,
                        message.profileImage,
                        AppApi.Size.THUMBNAIL,
                        holder.profileImage, false);
            } else {
                chatImageLoader.cancelLoading(holder.profileImage);
                holder.profileImage.setImageDrawable(null);
            }
        }
    }

    /**
     * Same avatar and visibility handling as the pending row.
     */
    protected void populateErrorMessageChatLogItem(final Holder holder, ErrorChatMessage message) {
        // The row shows the PendingMessage's text; no timestamp or click listener is bound here.
        holder.message.setVisibility(View.VISIBLE);
        holder.message.setText(message.message.message);
        if (holder.mediaContainer != null) {
            holder.mediaContainer.setVisibility(View.GONE);
        } else {
            holder.media.setVisibility(View.GONE);
        }
        if (holder.profileImage != null) {
            if (message.profileImage != null) {
                imageLoader.loadImage(true, false,
                        message.profileImage,
                        AppApi.Size.THUMBNAIL,
                        holder.profileImage, false);
            } else {
                chatImageLoader.cancelLoading(holder.profileImage);
                holder.profileImage.setImageDrawable(null);
            }
        }
    }

    /**
     * Loads a square static map for the message's location, sized from the chat_img_thumb_size
     * dimension, with the location icon as placeholder; if reading the size, building the URL or
     * starting the load throws, the cached icon is shown instead.
     */
    private void setLocationImage(ImageView iv, BackendChatMessage message) {
        if (locationIcon == null) {
            locationIcon = getLocationIcon();
        }

        try {
            int size = (int) iv.getResources().getDimension(R.dimen.chat_img_thumb_size);
            StaticMapLoader.Size mapSize = new StaticMapLoader.Size(size, size);
            String url = StaticMapLoader.getUrlStaticMap(iv, mapSize, message.message.loc, 14);
            Picasso.get().load(url).placeholder(getLocationIcon()).into(iv);
        } catch (Exception e) {
            iv.setImageDrawable(locationIcon);
        }
    }

    abstract protected Drawable getVideoIcon();

    abstract protected Drawable getAudioIcon();

    abstract protected Drawable getImageIcon();

    abstract protected Drawable getLocationIcon();

    abstract protected Drawable getDefaultProfileImage();

    /**
     * Stores the flag in the protected mHasPrivateAccess field, which starts out true.
     */
    public void setHasPrivateAccess(boolean hasAccess) {
        mHasPrivateAccess = hasAccess;
    }
}
