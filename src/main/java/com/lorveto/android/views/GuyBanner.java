/*
 * Row view summarising another user: profile thumbnail, username, distance from the current user,
 * online status, favourite marker, unread count and a compact preview of the last chat message.
 * setUser fills most of these from an AppUser, while the counter, date and last message are set by
 * their own setters. The last message is drawn by an embedded ChatBubble, which is recycled before
 * each new message.
 */
package com.lorveto.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorveto.android.model.LorveToUser;
import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.ActivityUtils;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.chat.ChatHistoryUtil;
import com.cytavo.base.chat.ChatMessage;
import com.cytavo.base.chat.Message;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.Location;
import com.cytavo.base.model.RemoteImage;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.utils.Distance;
import com.cytavo.base.utils.UnitsUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;

public class GuyBanner extends FrameLayout {

    private ImageView mImage;
    private TextView mUsername;
    private TextView mDistance;
    private ChatBubble chatBubble;
    private String cid;
    /**
     * Controls the visibility of both the online indicator and the favourite marker; it defaults
     * to true.
     */
    private boolean showFavourites;
    private ImageView onlineIndicator;
    private View favIndicator;

    public GuyBanner(Context context, boolean showFavourites) {
        // The delegated constructor inflates the layout and sets the flag to true, and the value
        // is overwritten only after that.
        this(context);
        this.showFavourites = showFavourites;
    }

    public GuyBanner(Context context) {
        super(context);
        inflate(context);
        this.showFavourites = true;
    }

    private void inflate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates with this view as root so the children attach directly, then looks up the child
        // views.
        inflater.inflate(R.layout.view_guybanner, this);

        mImage = (ImageView) findViewById(R.id.view_guybanner_image);
        mUsername = (TextView) findViewById(R.id.view_guybanner_username);
        chatBubble = (ChatBubble) findViewById(R.id.last_message_bubble);
        TextView mDetails = (TextView) findViewById(R.id.view_guybanner_details);
        mDistance = (TextView) findViewById(R.id.view_guybanner_distance);
        onlineIndicator = (ImageView)findViewById(R.id.online_status);
        favIndicator = findViewById(R.id.is_favourite);
    }


    public String getUsername() {
        return mUsername.getText().toString();
    }

    @Deprecated
    public void setUserId(String userId) {
    }

    public void setUsername(String username) {
        mUsername.setText(username);
    }

    public void setUser(Context context, AppUser user, Location currentUserlocation) {
        prepare(context, user, currentUserlocation);
    }

    private void prepare(Context context, AppUser user, Location currentUserlocation) {

        // The default thumbnail is set first, so it shows while the remote image loads or when the
        // user has no profile image.
        resetIcon();

        RemoteImage profileImage = user.getProfileImage();
        if(profileImage != null){
        		// Compares the user's id with the stored own uid, and the result is passed as the
        		// loader's first flag.
        		boolean isMine = user.getUserId().equals(AppPrefs.getUid(LorveTo.context));
            LorveTo.current.glideImageLoader().loadImage(isMine, false, profileImage,AppApi.Size.THUMBNAIL, mImage, false);
        }
        mUsername.setText(user.getUsername());

        // Distance is computed only when both locations are known and the user's is defined;
        // otherwise mDistance keeps any earlier text.
        if(currentUserlocation != null && user.getLocation() != null &&  !user.getLocation().isUndefined() ) {
            final double lat1 = currentUserlocation.getLatitude();
            final double lng1 = currentUserlocation.getLongitude();

            final double lat2 = user.getLocation().getLatitude();
            final double lng2 = user.getLocation().getLongitude();

            final boolean metric;
            // Falls back to imperial units when there is no current user.
            if(LorveTo.current.getCurrentUser() != null){
                 metric = LorveTo.current.getCurrentUser().getSettings().getMetricDistance();
            }else{
                metric = false;
            }

            // The "#" pattern prints no decimals and rounds the value.
            final DecimalFormat format = new DecimalFormat("#");

            final Distance distance = Distance.distanceBetweenInMeters(lat1, lng1, lat2, lng2);

            final String distanceString;
            final int units;
            if(metric) {
                float km = UnitsUtil.toKilometers(distance.distance);
                // The threshold is checked in meters, not km: 850 m shows as "850" with the meters
                // unit, and 2400 m shows as kilometers.
                if(distance.distance >= 1000.0F) {
                    distanceString = format.format(km);
                    units = R.string.unit_km;
                } else {

                    distanceString = format.format(distance.distance);
                    units = R.string.unit_meters;
                }
            } else {
                final float miles = UnitsUtil.toMiles(distance.distance);
                // Under one mile, the distance switches to feet.
                if(miles >= 1.0F) {
                    distanceString = format.format(miles);
                    units = R.string.guybanner_miles;
                } else {
                    final float feet = UnitsUtil.toFeet(distance.distance);
                    distanceString = format.format(feet);
                    units = R.string.guybanner_feet;
                }
            }


            // Prefixes a " · " separator before the number and unit.
            mDistance.setText(" " + '\u00B7' + " " + distanceString + " " + getResources().getText(units));
        }

        AppUser.OnlineStatus onlineStatus = user.getOnlineStatus();
        onlineIndicator.setImageDrawable(LorveToUser.drawableFor(onlineStatus,getResources()));
        onlineIndicator.setVisibility(showFavourites?View.VISIBLE:View.GONE);

        // Short-circuiting means currentUser() is queried only when showFavourites is true.
        favIndicator.setVisibility(showFavourites && LorveTo.currentUser().isFavorite(user)?View.VISIBLE:View.GONE);
    }

    public void resetIcon() {
        int defaultImageResource = R.drawable.ic_default_thumb;
        mImage.setImageResource(defaultImageResource);
    }

    public void setChatCount(int count) {
        final TextView counter = (TextView) findViewById(R.id.view_guybanner_counter);

        // Zero hides the counter; any other count, negatives included, is shown as formatted by
        // ActivityUtils.
        if (count == 0) {
            counter.setVisibility(View.GONE);
        } else {
            counter.setVisibility(View.VISIBLE);
            counter.setText(ActivityUtils.chatCountToString(count));
        }
    }

    public void setImageListener(View.OnClickListener imageClickListener) {
        mImage.setOnClickListener(imageClickListener);
    }

    public void setLastMessageAt(String format) {
        TextView value = (TextView) findViewById(R.id.view_guybanner_date);
        value.setText(format);
    }

    public void setChatBubbleDateFormat(DateFormat dateFormat) {
        chatBubble.setDateFormat(dateFormat);
    }

    public void setLastMessage(Message lastMessage) {
        // Recycles the bubble first so no stale content remains; a null message leaves both inner
        // bubbles hidden.
        chatBubble.recycle();
        if (lastMessage == null) return;
        ChatMessage chatMessage = ChatHistoryUtil.fromMessage(lastMessage);
        chatBubble.lastMessage(chatMessage);
    }

    public String getCid() {
        return cid;
    }

    /**
     * Stored only and returned by getCid; nothing in this view displays it.
     */
    public void setCid(String cid) {

        this.cid = cid;

    }
   
}
