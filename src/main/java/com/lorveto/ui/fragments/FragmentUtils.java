/*
 * Static helpers that fragments use to act on another user and to build profile text. Image
 * viewing opens a server URL in a browser for non-free users, and the photo helpers launch camera
 * or gallery intents whose results return to the calling fragment. Fav, unfav, block, unblock and
 * report each run a command through the activity's execute, with a FragmentCommandHandler that
 * shows a toast and, on success, tells an optional listener. The block prompt can chain into the
 * report reason dialog, whose chosen index is mapped to a key from a second array. The summary
 * helpers join age, ethnicity, height and weight, choosing metric or imperial units from the
 * current user's settings.
 */
package com.lorveto.ui.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Joiner;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.ActivityUtils;
import com.lorveto.ui.activities.FragmentCommandHandler;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.LorveToPlusSource;
import com.lorveto.utils.EthnicityUtil;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.BlockUserCommand;
import com.cytavo.base.api.command.FavoriteUserCommand;
import com.cytavo.base.api.command.ReportUserCommand;
import com.cytavo.base.event.BlockedListUpdated;
import com.cytavo.base.event.FavListUpdated;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.model.RemoteImage;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.utils.ImageHelper;
import com.cytavo.base.utils.UnitsUtil;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class FragmentUtils {

    // User interaction stuff
    static void showImageInBrowser(LorveToFragmentActivity activity, ImageView imageView, Map<ImageView, RemoteImage> imageViewToRemoteImageMap) {
        // Without an activity there is nothing to launch from, so the call returns quietly.
        if (null == activity) {
            return;
        }

        // Free-to-play users get the login dialog instead of the image.
        if (LorveTo.currentUser().isFreeToPlayUser()) {
            ActivityUtils.showLoginDialog(activity);

        } else {
            // hostOf gives an empty string when the activity has no API object, and no URL can be
            // built from that.
            String hostName = hostOf(activity.getLorveToApi());
            if ("".equals(hostName)) {
                return;
            }

            // Only image views registered in the map have a name to show; an unmapped view does
            // nothing.
            RemoteImage remoteImage = imageViewToRemoteImageMap.get(imageView);
            if (remoteImage != null) {
                Uri uri = Uri.parse(String.format("http://%s/web/img/hot/%s?noback", hostName, remoteImage.getName()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // The catch covers the case where no installed app handles ACTION_VIEW for this
                // URL; nothing is shown then.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No browser found
                }
            }
        }
    }

    /**
     * Same flow as the map-based overload, but the image name is passed straight into the URL.
     */
    public static void showImageInBrowser(LorveToFragmentActivity activity, String imageName) {
        if (null == activity) {
            return;
        }

        if (LorveTo.currentUser().isFreeToPlayUser()) {
            ActivityUtils.showLoginDialog(activity);
        } else {
            String hostName = hostOf(activity.getLorveToApi());
            if ("".equals(hostName)) {
                return;
            }

            Uri uri = Uri.parse(String.format("http://%s/web/img/hot/%s?noback", hostName, imageName));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No browser found
            }
        }
    }

    //
    // Photo stuff
    //
    static void startTakePhotoActivity(BaseLorveToFragment fragment, Uri photoUri, int requestCode) {
        try {
            // With no target given, ImageHelper supplies a temporary camera photo Uri with a .jpg
            // suffix.
            if (null == photoUri) {
                photoUri = ImageHelper.getTempCameraPhotoUri(fragment.getActivity(), ".jpg");
            }
            Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The output location is attached only when a Uri exists and deleteFile cleared any
            // old file at it; otherwise the intent carries no EXTRA_OUTPUT.
            if (null != photoUri && deleteFile(photoUri)) {
                in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            // The camera result comes back to this fragment's onActivityResult under requestCode.
            fragment.startActivityForResult(in, requestCode);

        } catch (Exception e) {
            Log.d("Error starting image capture, highly unlikely", e);
        }
    }

    static void startChooseFromLibraryActivity(BaseLorveToFragment fragment, int requestCode) {
        try {
            // ACTION_GET_CONTENT with an image MIME type lets the user pick an image from any app
            // that offers content.
            Intent in = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            fragment.startActivityForResult(in, requestCode);

        } catch (Exception e) {
            Log.d("Error starting choose from library, highly unlikely", e);
        }
    }

    /**
     * Returns true when no file exists at the Uri or it was deleted, and false when delete fails
     * or the Uri cannot become a File; File(URI) throws for a Uri that is not file-scheme, and the
     * Throwable catch turns that into false.
     */
    private static boolean deleteFile(Uri photoLocation) {
        try {
            File outputDir = new File(new URI(photoLocation.toString()));
            if (outputDir.exists()) {
                return outputDir.delete();
            }

            return true;

        } catch (Throwable t) {
            Log.w("Error deleting photo", t);
        }

        return false;
    }

    //
    // Fav and block stuff
    //
    public static void favUser(final BaseLorveToFragment fragment, CurrentUser currentUser, final AppUser user, final FavoriteChangedListener listener) {
        final LorveToFragmentActivity activity = fragment.getLorveToActivity();
        if (activity == null) {
            return;
        }

        // Check to see if it's time for CTA
        List<String> favourites = currentUser.getFavourites();
        // The upgrade prompt needs a non-premium user with a non-empty list whose size is a
        // multiple of the configured number; with 5 and 10 current favourites it shows. The size
        // is read before this fav is added.
        if (!currentUser.isPremium(activity) &&
            favourites != null && !favourites.isEmpty() &&
            favourites.size() % AppPrefs.getFavCTANumber(activity) == 0) {
            ActivityUtils.showUpgradeDialog(activity, activity.getString(R.string.guyspyplus),
                              activity.getString(R.string.fav_cta_msg), LorveToPlusSource.MULTI_FAV_CTA);
        }

        // The fav command runs whether or not the upgrade dialog was shown.
        activity.execute(
            new FavoriteUserCommand(activity.getLorveToApi(), LorveTo.current.getBusProvider(), FavListUpdated.Action.FAV, user.getUserId()),
            new FragmentCommandHandler(fragment) {
                @Override
                public void onCommandSuccessResult(CommandResult aCommandResult) {
                    String resultText = user.getUsername() + " " + activity.getString(R.string.activityviewprofile_addedtofavourites);
                    Toast.makeText(activity, resultText, Toast.LENGTH_SHORT).show();

                    // The listener hears true only on success; failure just shows the error toast.
                    if (listener != null) {
                        listener.onFavoriteChanged(true);
                    }
                }

                @Override
                public void onCommandFailureResult(CommandResult aCommandResult) {
                    String resultText = activity.getString(R.string.activityviewprofile_addedtofavourites_error);
                    Toast.makeText(activity, resultText, Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Mirrors favUser with the UNFAV action and no upgrade check; on success the listener receives
     * false.
     */
    public static void unfavUser(final BaseLorveToFragment fragment, final AppUser user, final FavoriteChangedListener listener) {
        final LorveToFragmentActivity activity = fragment.getLorveToActivity();
        if (activity == null) {
            return;
        }

        activity.execute(
            new FavoriteUserCommand(activity.getLorveToApi(), LorveTo.current.getBusProvider(), FavListUpdated.Action.UNFAV, user.getUserId()),
            new FragmentCommandHandler(fragment) {
                @Override
                public void onCommandSuccessResult(CommandResult aCommandResult) {
                    String resultText = user.getUsername() + " " + activity.getString(R.string.activityviewprofile_removedfromfavourites);
                    Toast.makeText(activity, resultText, Toast.LENGTH_SHORT).show();

                    if (listener != null) {
                        listener.onFavoriteChanged(false);
                    }
                }

                @Override
                public void onCommandFailureResult(CommandResult aCommandResult) {
                    String resultText = activity.getString(R.string.activityviewprofile_addedtofavourites_error);
                    Toast.makeText(activity, resultText, Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * The Yes button blocks first and then, if the checkbox is ticked, opens the report reason
     * dialog; No cancels the dialog.
     */
    public static void blockUserPromptReport(final BaseLorveToFragment fragment, final String userId, final String userName, final BlockedChangedListener listener) {
        LayoutInflater li = (LayoutInflater) fragment.getLorveToActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_confirm, null);

        ((TextView) v.findViewById(R.id.prompt)).setText(fragment.getString(R.string.prompt_block_username, userName));
        final CheckBox promptReportUsername = (CheckBox) v.findViewById(R.id.prompt_option);
        promptReportUsername.setText(fragment.getString(R.string.also_report_username, userName));

        new AlertDialog.Builder(fragment.getActivity())
            .setTitle(fragment.getString(R.string.blockuser))
            .setView(v)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The block command is only started here, so the report dialog opens without
                    // waiting for the block result.
                    blockUser(fragment, userId, userName, listener);

                    if (promptReportUsername.isChecked()) {
                        FragmentUtils.showReportUserDialog(fragment, userId, userName);
                    }

                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            })
            .show();
    }

    /**
     * Takes the bus provider from the activity's application, and toasts LENGTH_LONG on both
     * outcomes.
     */
    static void blockUser(final BaseLorveToFragment fragment, final String userId, final String userName, final BlockedChangedListener listener) {
        final LorveToFragmentActivity activity = fragment.getLorveToActivity();
        if (activity == null) {
            return;
        }

        activity.execute(
            new BlockUserCommand(activity.getLorveToApi(),
                activity.getLorveToApplication().getBusProvider(),
                BlockedListUpdated.Action.BLOCK,
                userId),
            new FragmentCommandHandler(fragment) {
                @Override
                public void onCommandSuccessResult(CommandResult aCommandResult) {
                    String resultText = userName + " " + activity.getString(R.string.activityviewprofile_blocked);
                    Toast.makeText(activity, resultText, Toast.LENGTH_LONG).show();

                    if (listener != null) {
                        listener.onBlockedStatusChanged(true);
                    }
                }

                @Override
                public void onCommandFailureResult(CommandResult aCommandResult) {
                    String resultText = activity.getString(R.string.activityviewprofile_blocked_error);
                    Toast.makeText(activity, resultText, Toast.LENGTH_LONG).show();
                }
            });
    }

    /**
     * Reuses the block confirmation layout with its checkbox hidden.
     */
    public static void unblockUserPrompt(final BaseLorveToFragment fragment, final String userId, final String userName, final BlockedChangedListener listener) {
        LayoutInflater li = (LayoutInflater) fragment.getLorveToActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_confirm, null);

        ((TextView) v.findViewById(R.id.prompt)).setText(fragment.getString(R.string.unblock_user) + " " + userName + "?");
        CheckBox reportUsername = (CheckBox) v.findViewById(R.id.prompt_option);
        // GONE removes the report option so unblocking never chains into a report.
        reportUsername.setVisibility(View.GONE);

        new AlertDialog.Builder(fragment.getActivity())
            .setTitle(fragment.getString(R.string.unblockuser))
            .setView(v)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    unblockUser(fragment, userId, userName, listener);
                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            })
            .show();
    }

    /**
     * Same command as blockUser with the UNBLOCK action; the listener receives false on success.
     */
    static void unblockUser(final BaseLorveToFragment fragment, final String userId, final String userName, final BlockedChangedListener listener) {
        final LorveToFragmentActivity activity = fragment.getLorveToActivity();
        if (activity == null) {
            return;
        }

        activity.execute(
            new BlockUserCommand(activity.getLorveToApi(),
                activity.getLorveToApplication().getBusProvider(),
                BlockedListUpdated.Action.UNBLOCK,
                userId),
            new FragmentCommandHandler(fragment) {
                @Override
                public void onCommandSuccessResult(CommandResult aCommandResult) {
                    String resultText = userName + " " + activity.getString(R.string.activityviewprofile_unblocked);
                    Toast.makeText(activity, resultText, Toast.LENGTH_SHORT).show();

                    if (listener != null) {
                        listener.onBlockedStatusChanged(false);
                    }
                }

                @Override
                public void onCommandFailureResult(CommandResult aCommandResult) {
                    String resultText = activity.getString(R.string.activityviewprofile_blocked_error);
                    Toast.makeText(activity, resultText, Toast.LENGTH_SHORT).show();
                }
            });
    }

    static void showReportUserDialog(final BaseLorveToFragment fragment, final String userId, final String userName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(fragment.getString(R.string.activityviewprofile_selectreasonforreporting))
            .setSingleChoiceItems(R.array.reportuser_reason_array, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("Selected: " + which);
                    dialog.dismiss();
                    reportUser(fragment, userId, userName, which);
                }
            })
            .show();
    }

    /**
     * Parts that are null are skipped. For age 30, no ethnicities, height 70 and weight 0, the
     * result is "30" then ", " then format_feetinches with 5 and 10.
     */
    public static String createUserDetailsString(User user) {
        List<String> details = Arrays.asList(user.getAge() > 0 ? Integer.toString(user.getAge()) : null,
                                             ethnicityOf(user),
                                             heightOf(user),
                                             weightOf(user));
        return Joiner.on(", ").skipNulls().join(details);
    }

    private static String ethnicityOf(User user) {
        List<String> ethnicities = user.getUserEthnicities();
        String mixedString = LorveTo.context.getString(R.string.ethnicity_mixed);
        // A null or empty list yields null, which the joiner skips.
        return ethnicities == null || ethnicities.isEmpty() ? null : EthnicityUtil.get(ethnicities, mixedString);
    }

    public static String weightOf(User user) {
        // A non-positive weight yields null, so the summary leaves it out.
        if (user.getWeight() <= 0) {
            return null;
        }

        String weightString;
        // Metric is used only when an API key is stored, a current user exists and that user's
        // settings ask for metric; otherwise pounds are shown.
        if (AppPrefs.getApiKey(LorveTo.context) != null
            && LorveTo.current.getCurrentUser() != null
            && LorveTo.current.getCurrentUser().getSettings().getMetricMeasure()) {
            weightString = LorveTo.context.getString(R.string.format_kg, UnitsUtil.poundsToKilos(user.getWeight()));
        } else {
            weightString = LorveTo.context.getString(R.string.format_pounds, user.getWeight());
        }

        return weightString;
    }

    public static String heightOf(User user) {
        if (user.getHeight() <= 0) {
            return null;
        }

        String heightString;
        if (AppPrefs.getApiKey(LorveTo.context) != null
            && LorveTo.current.getCurrentUser() != null
            && LorveTo.current.getCurrentUser().getSettings().getMetricMeasure()) {
            heightString = LorveTo.context.getString(R.string.format_cm, UnitsUtil.inchesToCm(user.getHeight()));
        } else { // feet and inches
            // Splits total inches into feet and inches, so 70 gives 10 inches and (70 - 10) / 12 =
            // 5 feet.
            int inches = user.getHeight() % 12;
            int feet = (user.getHeight() - inches) / 12;
            heightString = LorveTo.context.getString(R.string.format_feetinches, feet, inches);
        }

        return heightString;
    }

    /**
     * Reads strings from the given context, but the unit choice still comes from the global
     * LorveTo state.
     */
    static String createUserDetailsString(Context aContext, AppUser user) {
        List<String> details = Arrays.asList(user.getAge() > 0 ? Integer.toString(user.getAge()) : null,
                                             ethnicityOf(user, aContext),
                                             heightOf(user, aContext),
                                             weightOf(user, aContext));
        return Joiner.on(", ").skipNulls().join(details);
    }

    private static String ethnicityOf(AppUser user, Context aContext) {
        List<String> ethnicities = user.getEthnicities();
        String mixedString = aContext.getResources().getString(R.string.ethnicity_mixed);
        // An empty list yields null, which the joiner skips.
        return ethnicities.isEmpty() ? null : EthnicityUtil.get(ethnicities, mixedString);
    }

    /**
     * Removes the first "mixed" entry from the list getEthnicities returns before formatting, and
     * calls EthnicityUtil.get without a mixed label.
     */
    public static String ethnicitiesOf(AppUser user) {
        List<String> ethnicities = user.getEthnicities();
        ethnicities.remove("mixed");
        return ethnicities.isEmpty() ? null : EthnicityUtil.get(ethnicities);
    }

    public static String heightOf(AppUser user, Context aContext) {
        if (user.getHeightInches() <= 0) {
            return null;
        }

        String heightString;
        // Same metric rule as the User overloads.
        if (AppPrefs.getApiKey(LorveTo.context) != null
            && LorveTo.current.getCurrentUser() != null
            && LorveTo.current.getCurrentUser().getSettings().getMetricMeasure()) {
            heightString = aContext.getString(R.string.format_cm, UnitsUtil.inchesToCm(user.getHeightInches()));
        } else { // feet and inches
            // 70 inches gives 10 inches and 5 feet.
            int inches = user.getHeightInches() % 12;
            int feet = (user.getHeightInches() - inches) / 12;
            heightString = aContext.getString(R.string.format_feetinches, feet, inches);
        }

        return heightString;
    }

    public static String weightOf(AppUser user, Context aContext) {
        if (user.getWeightPounds() <= 0) {
            return null;
        }

        String weightString;
        // Same metric rule; the weight is stored in pounds and converted only for metric.
        if (AppPrefs.getApiKey(LorveTo.context) != null
            && LorveTo.current.getCurrentUser() != null
            && LorveTo.current.getCurrentUser().getSettings().getMetricMeasure()) {
            weightString = aContext.getString(R.string.format_kg, UnitsUtil.poundsToKilos(user.getWeightPounds()));
        } else {
            weightString = aContext.getString(R.string.format_pounds, user.getWeightPounds());
        }

        return weightString;
    }

    private static String hostOf(AppApi aAppApi) {
        // The empty string is the value callers check for when there is no API object.
        return aAppApi != null ? aAppApi.getServerHost() : "";
    }

    private static void reportUser(final BaseLorveToFragment fragment, final String aUserId, String aUsername, int aReason) {
        // The selected index becomes a reason key through getReasonForIndex before the command is
        // built.
        ReportUserCommand reportUserCommand = new ReportUserCommand(fragment.getLorveToApi(), aUserId, getReasonForIndex(fragment.getResources(), aReason));
        fragment.getLorveToActivity().execute(reportUserCommand, new FragmentCommandHandler(fragment) {
            @Override
            public void onCommandSuccessResult(CommandResult aCommandResult) {
                Toast.makeText(fragment.getLorveToActivity(), R.string.userreported, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCommandFailureResult(CommandResult aCommandResult) {
                Toast.makeText(fragment.getLorveToActivity(), R.string.userreported, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the key at the same index in a second array, so the key array's order must match the
     * displayed reason array. An out-of-range index, a failed lookup or an empty entry all give
     * "unknown".
     */
    private static String getReasonForIndex(Resources resources, int index) {
        String result = "unknown";

        try {
            result = resources.getStringArray(R.array.reportuser_reason_array_keys)[index];
            if (TextUtils.isEmpty(result)) {
                result = "unknown";
            }
        } catch (Throwable t) {
            Log.d(t.getMessage(), t);
            result = "unknown";
        }

        return result;
    }
}
