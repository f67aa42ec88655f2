/*
 * Renders the generic activity stream notification: a description, a timestamp and a thumbnail.
 * populateView takes the event from the row and builds the text through description. For most
 * types, description joins a heading, picked by the event's premium flag, with a comma-separated
 * line of the sender's attributes. Views are inflated once with a Holder tag caching the three
 * children, and populateView relies on that tag. The text pieces are protected methods, so a
 * subclass can override them.
 */
package com.lorveto.ui.adapters.activitystream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.lorveto.application.LorveTo;
import com.lorveto.ui.fragments.FragmentUtils;
import com.lorveto.utils.DistanceFormatter;
import com.lorveto.utils.EthnicityUtil;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.command.activitystream.ActivityStreamEvent;
import com.cytavo.base.api.command.activitystream.PhotoLikedByMultipleUsers;
import com.cytavo.base.api.command.activitystream.PhotosLikedBySingleUser;
import com.cytavo.base.cache.AppRemoteImageLoader;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.Location;
import com.cytavo.base.model.RemoteImage;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;
import com.cytavo.base.utils.CurrentUserHolder;
import com.cytavo.base.utils.Distance;

import java.util.List;

public class GenericEventViewType implements BaseTypedAdapter.AdapterViewType<ActivityStreamRow> {

    protected final int type;

    protected final AppRemoteImageLoader imageLoader;
    protected final CurrentUserHolder currentUserHolder;

    public GenericEventViewType(int type, CurrentUserHolder currentUserHolder, AppRemoteImageLoader imageLoader) {
        this.type = type;
        this.currentUserHolder = currentUserHolder;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Looks the children up once and keeps them in the Holder tag, so binding a recycled view
        // skips the lookups.
        View view = inflater.inflate(R.layout.notification, parent, false);
        Holder holder = new Holder();
        holder.description = (TextView) view.findViewById(R.id.description);
        holder.timestamp = (TextView) view.findViewById(R.id.timestamp);
        holder.image = (ImageView) view.findViewById(R.id.image);
        view.setTag(holder);
        return view;
    }

    /**
     * MULTIPLE_USERS_LIKED_IMAGE shows only a count line and UNSUPPORTED shows empty text. Every
     * other type gives the heading, then a newline and the user's attributes when there are any.
     */
    protected String description(ActivityStreamEvent event, Context context, Location currentLocation) {
        String desc;

        switch (event.type()) {
            case MULTIPLE_USERS_LIKED_IMAGE:
                // An event reporting this type must be a PhotoLikedByMultipleUsers or the cast
                // fails; its count is inserted into the format string.
                final int count = ((PhotoLikedByMultipleUsers)event).count();
                desc = String.format(context.getString(R.string.multiple_users_liked_single_photo), count);
                break;
            case UNSUPPORTED:
                desc = "";
                break;
            default:
                // skipNulls drops a null attribute line, so a user with no attributes yields just
                // the heading with no trailing newline; heading H and attributes "30" give
                // "H\n30".
                desc = Joiner.on('\n').skipNulls().join(headingFor(event, context), attributesOf(event.user(), currentLocation, context));
        }

        return desc;
    }

    /**
     * The event's isPremium flag chooses between headings that name the user and generic ones.
     */
    protected String headingFor(ActivityStreamEvent event, Context context) {
        if (event.isPremium) {
            return premiumHeading(event, context);
        }
        else {
            return nonPremiumHeading(event, context);
        }
    }

    /**
     * Inserts the user's name into the format; types other than FAVED_ME and
     * SINGLE_USER_LIKED_IMAGES keep the empty heading.
     */
    protected String premiumHeading(ActivityStreamEvent event, Context context) {
        final AppUser user = event.user();
        String heading = "";
        switch (event.type()) {
            case FAVED_ME:
                heading = String.format(context.getString(R.string.premium_faved_me), user.getUsername());
                break;
            case SINGLE_USER_LIKED_IMAGES:
                final int count = ((PhotosLikedBySingleUser)event).count();
                // A count of exactly 1 picks the single-photo wording; any other count, including
                // 0, picks the multiple-photos one.
                heading = String.format(context.getString(count == 1 ? R.string.premium_single_user_single_photo_liked :
                        R.string.premium_single_user_multiple_photos_liked), user.getUsername());
                break;
        }

        return heading;
    }

    /**
     * Same selection as premiumHeading but with fixed strings that leave out the user's name;
     * unlisted types give an empty heading.
     */
    protected String nonPremiumHeading(ActivityStreamEvent event, Context context) {
        String heading = "";
        switch (event.type()) {
            case FAVED_ME:
                heading = context.getString(R.string.non_premium_faved_me);
                break;
            case SINGLE_USER_LIKED_IMAGES:
                final int count = ((PhotosLikedBySingleUser)event).count();
                heading = context.getString(count == 1 ? R.string.non_premium_single_user_single_photo_liked :
                        R.string.non_premium_single_user_multiple_photos_liked);
                break;
        }

        return heading;
    }

    protected String attributesOf(AppUser user, Location location, Context context) {
        String distanceStr = null;
        Location userLocation = user.getLocation();
        // The distance needs both locations present and defined; otherwise it stays null and the
        // join skips it.
        if (userLocation != null && !userLocation.isUndefined() && location != null && !location.isUndefined()) {
            float distance = Distance.metersBetween(location, userLocation);
            new DistanceFormatter();
            // Formats the metre distance using the metric setting of LorveTo.current's current
            // user.
            distanceStr = DistanceFormatter.format(
                    distance,
                    LorveTo.current.getCurrentUser().getSettings().getMetricDistance(),
                    context.getResources());
        }

        List<String> userEthnicities = user.getEthnicities();
        // Takes the "mixed" entry out of the returned list before formatting; the localized mixed
        // label goes to EthnicityUtil as its own argument.
        userEthnicities.remove("mixed");
        String ethnicities = EthnicityUtil.get(userEthnicities, context.getResources().getString(R.string.ethnicity_mixed));

        String height = FragmentUtils.heightOf(user, context);
        String weight = FragmentUtils.weightOf(user, context);

        // Null parts are skipped; e.g. no distance, age 30 and every other part null gives "30",
        // and all-null parts give "".
        String loc = Joiner.on(", ")
                .skipNulls()
                .join(distanceStr, user.getAge(), ethnicities, height, weight);

        // Turning an empty line into null lets description's skipNulls leave out the attribute
        // line entirely.
        return loc.equals("") ? null : loc;
    }

    @Override
    public void populateView(View view, ActivityStreamRow row) {
        Holder holder = (Holder) view.getTag();

        ActivityStreamEvent event = ((ActivityStreamEventRow) row).event;

        Context context = view.getContext();
        // Needs a current user with a LorveTo profile. A null location is allowed, because
        // attributesOf then leaves out the distance.
        Location currentLocation = currentUserHolder.getCurrentUser().getLorveToUser().getLocation();
        holder.description.setText(description(event, context, currentLocation));
        holder.timestamp.setText(event.timestamp());

        ImageView profileImage = holder.image;
        RemoteImage image = event.image();
        // Two image names map to bundled drawables instead of being fetched; any other name is
        // loaded as a thumbnail through the image loader.
        if ("mystery_guy".equals(image.getName())) {
            profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.mystery_guy));
        } else if ("default_profile_image".equals(image.getName())) {
            profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_default_thumb));
        } else {
            imageLoader.loadImage(false, false, image, AppApi.Size.THUMBNAIL, holder.image, true);
        }
    }

    /**
     * Caches one row's three child views; filled in createView and read back from the view tag in
     * populateView.
     */
    protected static class Holder {
        private TextView description;
        private TextView timestamp;
        private ImageView image;
    }
}
