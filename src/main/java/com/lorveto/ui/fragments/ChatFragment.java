/*
 * Shows one chat conversation with a single partner and lets the user send text, photos, video,
 * audio recordings and locations to them. The partner comes from the fragment arguments as a
 * parcelable or serializable user, or only as an id that GetUserCommand resolves before sending is
 * enabled; the conversation id cid is then looked up in the shared LocalChatHistory. Reads go
 * through FetchMessagesCommand, which turns stored and pending messages into date-grouped
 * ChatLogItems that updateMessages pours into the adapter, skipping the rebuild when a content
 * hash is unchanged. Sends go through sendMessage into the same history. Bus events, received
 * between onResume and onPause, trigger refreshes, block banners and sync progress.
 */
package com.lorveto.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.lorveto.api.command.AcquireLocationCommand;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.provider.intentprovider.BaseIntentProvider;
import com.lorveto.provider.intentprovider.location.LocationProvider;
import com.lorveto.provider.intentprovider.mediaproviders.CameraPhotoProvider;
import com.lorveto.provider.intentprovider.mediaproviders.CameraVideoProvider;
import com.lorveto.ui.activities.AudioActivity;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.FragmentCommandHandler;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.activities.map.UserLocationMapActivity;
import com.lorveto.ui.adapters.chat.LorveToChatAdapter;
import com.lorveto.ui.views.ActivityViewFile;
import com.lorveto.ui.views.KeyboardAwareLayout;
import com.lorveto.ui.views.VideoViewer;
import com.lorveto.utils.PermissionsUtil;
import com.elnovia.lorveto.R;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.GetUserCommand;
import com.cytavo.base.api.command.ResendMessageCommand;
import com.cytavo.base.chat.CancelPendingMessageCommand;
import com.cytavo.base.chat.ChatHistoryUtil;
import com.cytavo.base.chat.ChatMessage;
import com.cytavo.base.chat.LocalChatHistory;
import com.cytavo.base.chat.Message;
import com.cytavo.base.chat.PendingMessage;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.BlockedListUpdated;
import com.cytavo.base.event.ChatUpdatedEvent;
import com.cytavo.base.event.ErrorEvent;
import com.cytavo.base.event.SuspendUserEvent;
import com.cytavo.base.event.SyncingConversationEvent;
import com.cytavo.base.event.TrackableActionEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.ui.Helpers;
import com.cytavo.base.ui.adapter.chat.BackendChatMessage;
import com.cytavo.base.ui.adapter.chat.ChatLogItem;
import com.cytavo.base.ui.adapter.chat.ChatMediaClickedListener;
import com.cytavo.base.ui.adapter.chat.ChatProfileImageClickedListener;
import com.cytavo.base.ui.adapter.chat.ErrorChatMessage;
import com.cytavo.base.ui.adapter.chat.LoadMoreChatsListener;
import com.cytavo.base.ui.adapter.chat.PendingChatMessage;
import com.cytavo.base.ui.adapter.chat.PendingMessageClickListener;

import de.keyboardsurfer.android.widget.crouton.Configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Chat conversation fragment
 *
 */
public class ChatFragment extends BaseLorveToFragment implements
    KeyboardAwareLayout.KeyboardVisibilityListener, ChatMediaClickedListener, LoadMoreChatsListener,
    PendingMessageClickListener, ChatProfileImageClickedListener
{
	
	/**
	 * Request codes matched in the switch at the end of onActivityResult; SELECT_PICTURE is passed
	 * to the library chooser and AUDIO_RECORD_REQUEST to AudioActivity from this fragment.
	 */
	static final int SELECT_PICTURE = 2;
	static final int REQUESTCODE_RECORDVIDEO = 3;
    static final int CAMERA_PIC_REQUEST = 4;
    static final int AUDIO_RECORD_REQUEST = 5;

	private static final String TAG = "ChatFragment";

    /**
     * Matched as a substring of the partner's username by isLorveToUser, which hides the input row
     * and switches read marking to the interstitial path.
     */
    public static final String GUY_SPY_USERNAME = "LorveTo";

    /**
     * Created in onCreate and shared by the media dialogs and onActivityResult: a dialog starts
     * the provider, and every later RESULT_OK result is handed to all three providers with a
     * listener that uploads or sends what they return.
     */
    private LocationProvider mLocationProvider;
    private CameraPhotoProvider mCameraPhotoProvider;
    private CameraVideoProvider mCameraVideoProvider;

	/**
	 * Taken once from the application in the constructor; every read, send, mark, cancel and
	 * load-more in this fragment goes through this one history object.
	 */
	private final LocalChatHistory chatHistory;
    /**
     * Parsed again from the tempPhotoUri argument on each onCreateView; it is the upload source
     * for CAMERA_PIC_REQUEST results, and upload ignores it when it is null.
     */
    @Nullable private Uri tempPhotoUri;
    /**
     * Null between onDestroyView and the next onCreateView, and after onDestroy; onCreate and
     * onCreateView are the two places that create it.
     */
    @Nullable private LorveToChatAdapter adapter;
    // Chat message list
    @Nullable private ListView mMessages;
    @Nullable private ViewGroup root;
    // Text data in chat message input box
    private EditText mText;
    private Button mSend;
    private TextView txtUsername;
    private View chooseMedia;
    private RelativeLayout messageEnteringContainer;

    /**
     * Hash of the message set last drawn into the adapter, compared by updateMessages to skip
     * redundant rebuilds; reset to 0 whenever a fresh adapter is built so that a fetch with any
     * nonzero hash repopulates the empty adapter.
     */
    private int lastMessageHash;

    /**
     * Found on first use by showBlockedCroutonIfUserIsBlocked and stays null until the partner is
     * first shown as blocked, which is why the unblock event handler checks it before hiding.
     */
    @Nullable
    private View blockUserView;
    /**
     * Conversation id for the partner from chatHistory.getCidForUserId. While it is null,
     * markAsReadAsync does nothing, and onConversationSync matches only events that also carry a
     * null cid.
     */
    @Nullable
    private String cid;
    /**
     * The conversation partner; null until the arguments or GetUserCommand provide it, and most
     * sending, refresh and menu paths check it before acting.
     */
    @Nullable
    private AppUser chattingWithUser;
	

	/**
	 * Reads the global LorveTo.current at construction, so the application object must already
	 * hold its chat history whenever the framework creates or re-creates this fragment.
	 */
	public ChatFragment() {
		chatHistory = LorveTo.current.getChatHistory();
	}


	@Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraPhotoProvider = new CameraPhotoProvider();
        mCameraVideoProvider = new CameraVideoProvider();
        mLocationProvider = new LocationProvider();
        // The retained instance keeps chattingWithUser and cid across configuration changes.
        // onCreateView is then called again on the same object, builds a new adapter when the old
        // one was released, and fetches only when the adapter is empty.
        setRetainInstance(true);

        // Built here with the saved-state inflater so an adapter exists before the first
        // onCreateView; registerAdapterViewTypes is called on every new adapter before init
        // attaches it to the list.
        adapter = new LorveToChatAdapter(getLayoutInflater(savedInstanceState), this, this, this, this);
        adapter.registerAdapterViewTypes();
    }
	
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
	    Log.d(TAG, "onCreateView");
        // The arguments bundle is dereferenced without a null check and stays captured by the
        // media button's click listener, which reads the capability flags from it on every click.
        final Bundle argument = getArguments();
        // Stored as a string argument and turned back into a Uri, or null when the key is absent.
        String uri = argument.getString("tempPhotoUri");
        tempPhotoUri = uri != null ? Uri.parse(uri) : null;

        // Enables onCreateOptionsMenu and onOptionsItemSelected for this fragment's refresh, block
        // and delete items.
        setHasOptionsMenu(true);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_chat,
                container, false);
		RelativeLayout layout = (RelativeLayout) root;
        // On the first view after onCreate the adapter already exists; it is null when the
        // retained instance rebuilds its view after onDestroyView released the old one.
        if (adapter == null)
        {
            adapter = new LorveToChatAdapter(inflater, this, this, this, this);
            adapter.registerAdapterViewTypes();
            lastMessageHash = 0;
        }
		// init binds mText, mSend, txtUsername and mMessages and attaches the adapter; it must run
		// before toggleSending, updateMessages or the GetUserCommand handler below touch those
		// views.
		init(layout);
        messageEnteringContainer = (RelativeLayout) layout.findViewById(R.id.rl_entering_message_container);

        chooseMedia= layout.findViewById(R.id.choose_media);
        chooseMedia.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                FragmentActivity activity = getActivity();
                // The flags are read from the arguments at click time; a missing key reads as
                // false, which hides the audio or video button or, for the camera, the take-photo
                // option in the later photo dialog.
                new ChooseMediaDialog(activity,
                    argument.getBoolean("isCameraSupported"),
                    argument.getBoolean("isAudioRecordingSupported"),
                    argument.getBoolean("isVideoRecordingSupported")).show();
            }
        });
        // Darkens the icon while pressed and clears the tint once the finger leaves the view's
        // bounds or the gesture ends or is cancelled. Returning false leaves the event unconsumed,
        // so the click listener above still fires.
        chooseMedia.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                Drawable image = ((ImageView) view).getDrawable();
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        image.setColorFilter(getResources().getColor(R.color.pressed_gsbar_v1), PorterDuff.Mode.DARKEN);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        // The rectangle is in parent coordinates while getX and getY are relative
                        // to the view, so the touch point is shifted by left and top first.
                        // Example: a view at left 100, top 40 touched at x 10, y 5 tests the point
                        // (110, 45), which lies inside.
                        Rect r = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        if(!r.contains(r.left + (int) motionEvent.getX(), r.top + (int) motionEvent.getY()))
                            image.clearColorFilter();

                    }break;
                    // Covers ACTION_UP, ACTION_CANCEL and any other action, so the tint never
                    // outlives the gesture.
                    default:
                    {
                        image.clearColorFilter();
                    }
                }

                return false;
            }
        });

        // The partner may arrive as a parcelable AppUser; otherwise the same USER key is read as a
        // serializable User and converted to an AppUser.
        chattingWithUser = argument.getParcelable("USER");
        if (chattingWithUser == null)
        {
            chattingWithUser = User.convertUserToBaseAppUser((User) argument.getSerializable("USER"));
        }
        // Conversations with the LorveTo account are read-only, so the whole input row is hidden.
        if (isLorveToUser())
        {
            // Checked again in the GetUserCommand success handler, because the partner's username
            // is only known once it has loaded.
            messageEnteringContainer.setVisibility(View.GONE);
        }
        // Only-an-id path: sending stays disabled until GetUserCommand resolves the partner from
        // the user cache. With neither a user nor a USER_ID, or with no user cache, nothing is
        // loaded and onResume also skips its refresh.
        if (chattingWithUser == null && argument.getString("USER_ID") != null && LorveTo.current.getApi().getUserCache() != null)
        {
            toggleSending(false);

            final GetUserCommand command = new GetUserCommand(getLorveToApi(),
               getLorveToApi().getUserCache(), getCurrentUser(), argument.getString("USER_ID"));
            executeInActivity(command, new ProgressDialogCommandHandler(this, R.string.loadingdotdotdot)
            {

                @Override public void onCommandSuccessResult(CommandResult result)
                {
                    // The order matters: cid must be set before markAsReadAsync, which does
                    // nothing without it, and toggleSending(true) runs before the block check so
                    // that a blocked partner ends with sending disabled again.
                    chattingWithUser = command.getUser();
                    cid = chatHistory.getCidForUserId(chattingWithUser.getUserId());
                    txtUsername.setText(chattingWithUser.getUsername());
                    updateMessages(false);
                    markAsReadAsync();
                    toggleSending(true);
                    if (isLorveToUser())
                    {
                        messageEnteringContainer.setVisibility(View.GONE);
                    }
                    showBlockedCroutonIfUserIsBlocked(chattingWithUser);

                    // The adapter gets private access when the partner's private-access list
                    // contains the current user's uid from AppPrefs.
                    adapter.setHasPrivateAccess(chattingWithUser.getPrivateAccess().contains(AppPrefs.getUid(getActivity())));
                }

            });
        }
        else if (chattingWithUser != null)
        {
            // The initial load runs only when the adapter is empty. onResume refreshes again
            // anyway.
            if (adapter.getCount() == 0)
            {
                // The existing comment covers the empty-adapter rule; this first load does not
                // scroll, while the refresh in onResume does.
                updateMessages(false);
            }
            // cid is looked up only when both the user id and the history exist; otherwise it
            // stays null and read marking is skipped.
            String userId = chattingWithUser.getUserId();
            if (userId != null && chatHistory != null)
            {
                cid = chatHistory.getCidForUserId(userId);
            }

            adapter.setHasPrivateAccess(chattingWithUser.getPrivateAccess().contains(AppPrefs.getUid(getActivity())));
        }

		return root;
	}

    /**
     * Returns false while the partner or their username is unknown, so the input row stays visible
     * until a loaded partner proves otherwise.
     */
    private boolean isLorveToUser()
    {
        // This is a substring match, so any username containing LorveTo counts, not only an exact
        // match.
        return (chattingWithUser != null && chattingWithUser.getUsername() != null) && chattingWithUser.getUsername().contains(GUY_SPY_USERNAME);
    }

    /**
     * Runs on every onResume, after a user load and on each BLOCK event, so it must be repeatable:
     * each call shows the same container again, re-binds its two buttons and disables sending. A
     * partner who is not blocked leaves the screen unchanged.
     */
    private void showBlockedCroutonIfUserIsBlocked(AppUser chattingWithUser)
    {
        if (LorveTo.currentUser().isBlocked(chattingWithUser))
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            blockUserView = root.findViewById(R.id.block_user_container);
            blockUserView.setVisibility(View.VISIBLE);
            final Configuration configuration = new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build();
            inflater.inflate(R.layout.inc_crouton_blocked, root, false);
            TextView chatBlockedMsg = (TextView) blockUserView.findViewById(R.id.chatBlockedTxt);
            chatBlockedMsg.setText(getString(R.string.chat_blocked_user, chattingWithUser.getUsername()));
            // The unblock handler reads the chattingWithUser field at click time, while the delete
            // handler below uses the user passed in when the banner was shown.
            blockUserView.findViewById(R.id.unblock).setOnClickListener(v -> {
                FragmentUtils.unblockUser(this, this.chattingWithUser.getUserId(),
                    this.chattingWithUser.getUsername(), null);
            });
            blockUserView.findViewById(R.id.delete).setOnClickListener(v -> {
                // Deletion goes through deleteChat, which hands the activity the conversation id
                // cid.
                deleteChat(chattingWithUser.getUserId());
            });
            toggleSending(false);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
	/**
	 * Binds the input and list views of the freshly inflated layout; called once per onCreateView,
	 * so every listener here is re-created with each new view.
	 */
	private void init(View layout) {
        mText = (EditText) layout.findViewById(R.id.chat_input_text);
        mText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId,
                                                    KeyEvent event) {
                // Only the IME send action sends and consumes the event; any other action returns
                // false so the default editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                	sendCurrentText();
                    return true;
                }
                return false;
            }
        });
        mSend = (Button) layout.findViewById(R.id.chat_input_sendbutton);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            	sendCurrentText();
            }
        });

        txtUsername = (TextView) layout.findViewById(R.id.txt_username);
        mMessages = (ListView) layout.findViewById(R.id.chat_messages);
        mMessages.setAdapter(adapter);
        // Rows are stacked from the bottom, so a short conversation sits next to the input box and
        // the newest messages stay nearest to it.
        mMessages.setStackFromBottom(true);
    }

    /**
     * Enables or disables the text box, send button and media chooser together; used while the
     * partner loads, by the block banner and when an unblock event arrives.
     */
    private void toggleSending(boolean enabled)
    {
        mText.setEnabled(enabled);
        mSend.setEnabled(enabled);
        chooseMedia.setEnabled(enabled);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView");
        // The adapter holds the inflater of the current activity, so it is detached from the old
        // ListView and released here. onCreateView builds a new one for the next view.
        mMessages.setAdapter(null);
        if (adapter != null)
        {
            adapter.destroy();
            adapter = null;
        }
        // The view references are dropped so the retained fragment holds nothing from the
        // destroyed hierarchy until the next onCreateView.
        mMessages = null;
        root = null;
        // Unsubscribes the permission callback that sendVideo or the photo dialog may have
        // registered, since that callback refers back to this fragment.
        PermissionsUtil.unsubscribe();
    }

    @Override
    public void onDestroy()
    {
        // Normally finds the adapter already released by onDestroyView; the null check covers an
        // adapter built in onCreate whose view was never created.
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (adapter != null)
        {
            adapter.destroy();
            adapter = null;
        }
    }

    /**
     * For the LorveTo account, read state goes through the interstitial path using the current
     * user's own id. Every other partner uses plain markRead on the conversation.
     */
    private void markAsReadAsync() {
        // Both the partner and cid are needed; before GetUserCommand resolves the partner, or when
        // no cid exists yet, nothing is marked.
        if (chattingWithUser != null && cid != null) {
            if (isLorveToUser())
            {
                chatHistory.markInterstitialAsRead(cid, getCurrentUser().getLorveToUser().getUserId());
            }
            else
            {
                chatHistory.markRead(cid);
            }
        }
    }

    @Override
    public void onMyProfileImageClicked()
    {
        // Opens the profile of the current user rather than the partner.
        openUser(getCurrentUser().getLorveToUser());
    }

    @Override
    public void onTheirProfileImageClicked()
    {
        openUser(chattingWithUser);
    }

    /**
     * Converts the AppUser to a User so it can travel as the serializable USER extra of
     * UserProfileActivity; a null user opens nothing.
     */
    private void openUser(AppUser appUser)
    {
        if (appUser != null)
        {
            Gson gson = new Gson();
            User user = User.convertBaseAppUserToUser(appUser);

            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("USER", user);
            startActivity(intent);
        }
    }


    /**
     * Called by the adapter with the id of the oldest loaded message. The command only asks the
     * history to load older messages for the partner and reports success; the list itself is
     * redrawn only by updateMessages.
     */
    @Override public void onLoadMoreChats(final String beforeId)
    {
        executeInActivity(new Command()
        {
            @Override
            public CommandResult execute(Context context)
            {

                chatHistory.loadMoreForConversation(chattingWithUser.getUserId(), beforeId);

                return CommandResult.success(this);
            }
        });
    }

    /**
     * Dispatches on message type: locations open the map, files open a viewer chosen by file type,
     * and any other type or file type does nothing.
     */
    @Override public void onChatMediaClicked(ChatMessage chatMessage) {
        if( chatMessage.type == ChatMessage.Type.Location)
        {
            onLocationClicked(chatMessage);
        }
        else if( chatMessage.type == ChatMessage.Type.File )
        {
            if(chatMessage.filetype == ChatMessage.FileType.IMAGE) {
                onImageClicked(chatMessage);
            }else if(chatMessage.filetype == ChatMessage.FileType.AUDIO) {
                onAudioClicked(chatMessage);
            }else if(chatMessage.filetype == ChatMessage.FileType.VIDEO) {
                onVideoClicked(chatMessage);
            }
        }
    }

    /**
     * scrollToBottom picks the transcript mode: always-scroll follows new rows to the bottom,
     * while disabled keeps the current position, which is what the initial load and sync-finished
     * refreshes ask for.
     */
    private void updateMessages(final boolean scrollToBottom) {
        Log.d(TAG, "Updating chat messages");
        final FetchMessagesCommand fetchMessagesCommand = new FetchMessagesCommand();
        executeInActivity(fetchMessagesCommand, new NotificationProgressCommandHandler(this) {
            @Override public void onCommandSuccessResult(CommandResult result)
            {
                Log.d(TAG, "Successfully updated messages");
                // If neither the messages nor the pending list changed since the last draw, for
                // example an onChatUpdated arriving right after onResume already drew the same 20
                // messages, the hashes match and the adapter, scroll mode and read marking are all
                // left alone.
                if (lastMessageHash == fetchMessagesCommand.messageHash)
                {
                    return;
                }
                else
                {
                    lastMessageHash = fetchMessagesCommand.messageHash;
                }
                // Clearing before refilling keeps rows from accumulating across refreshes; when
                // the fetch yields no items the adapter simply stays empty.
                adapter.clear();

                if(scrollToBottom) {
                    mMessages.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }else {
                    mMessages.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                }
                List<ChatLogItem> chatLogItems = fetchMessagesCommand.chatLogItems;
                if (chatLogItems != null && !chatLogItems.isEmpty()) {
                    List<ChatLogItem> items = chatLogItems;
                    adapter.clear();
                    // Each item is routed by its runtime class to the matching adapter method; an
                    // item of any other class is not added.
                    for (ChatLogItem item : items) {
                        if (item instanceof BackendChatMessage)
                            adapter.addChatMessage((BackendChatMessage) item);
                        else if (item instanceof DateMarker)
                            adapter.addDateMarker((DateMarker) item);
                        else if (item instanceof PendingChatMessage)
                            adapter.addPendingMessage((PendingChatMessage) item);
                        else if (item instanceof LoadingMoreWrapper)
                            adapter.addLoadingMore((LoadingMoreWrapper) item);
                        else if (item instanceof ErrorChatMessage)
                            adapter.addErrorMessage((ErrorChatMessage) item);
                    }
                }

                // The adapter is notified once after all rows are added, and the conversation is
                // then marked read because its messages are now on screen.
                adapter.notifyDataSetChanged();
                markAsReadAsync();
            }

            @Override
            public void onCommandFailureResult(CommandResult result)
            {
                // Reached when FetchMessagesCommand finds no partner or the history returns no
                // message list; the adapter and lastMessageHash are left untouched.
                Log.d(TAG, "Failed, not sure when this can happen");
            }
        });
    }

    /**
     * Each resume sets the title, suppresses notifications for this partner while the chat is
     * visible, marks read, refreshes with scroll-to-bottom and re-checks the block state. The bus
     * registration comes last, so events posted before it are not delivered to this fragment.
     */
    @Override public void onResume() {
    	super.onResume();
        Log.d(TAG, "onResume");
        setScreenName(getClass().getSimpleName());
        if (chattingWithUser != null)
        {
            txtUsername.setText(chattingWithUser.getUsername());
            getLorveToApplication().getNotificationService().suppressNotificationsForUid(chattingWithUser.getUserId());
            markAsReadAsync();
            updateMessages(true);
            showBlockedCroutonIfUserIsBlocked(chattingWithUser);
        }
        getLorveToApplication().getBusProvider().register(this);
    }

    @Override public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        if (chattingWithUser != null)
        {
            // Undoes the suppression from onResume so this partner's notifications appear again
            // while the chat is hidden.
            getLorveToApplication().getNotificationService().reactivateNotificationsForUid(chattingWithUser.getUserId());
        }
        // Paired with the register call in onResume; no bus handler here runs while the fragment
        // is paused.
        getLorveToApplication().getBusProvider().unregister(this);
    }

	private void sendCurrentText()
    {
        // Trimmed first, so text of only spaces or newlines counts as empty and is not sent.
        String message = mText.getEditableText().toString().trim();
        // A non-null account status means the partner cannot be messaged. This is checked before
        // the empty-text check, so the dialog shows even with no text. Without a partner, nothing
        // is sent.
        if(chattingWithUser != null && chattingWithUser.getAccountStatus() != null)
        {
            // The dialog appears even when the input box is empty, since this check comes first.
            showDisabledUserDialog();
        }
        else if (!TextUtils.isEmpty(message))
        {
			Log.d(TAG, "Will send message");
            // The text is wrapped into a message by ChatHistoryUtil and delivered through
            // sendMessage, which also clears the input.
            sendMessage(ChatHistoryUtil.createTextMessage(message));
        }
	}

    /**
     * Bus event: the pending message carried by the event is cancelled in the history, and a
     * dialog that cannot be dismissed leaves the user only OK, which logs them out.
     */
    @Subscribe
    public void suspendCurrentUser(SuspendUserEvent event)
    {
        Command command = new CancelPendingMessageCommand(chatHistory, event.message);

        FragmentCommandHandler handler = new FragmentCommandHandler(this) {
            @Override public void onCommandSuccessResult(CommandResult result)
            {
                Log.d(TAG, "Successfully deleted the message");
            }
        };
        getLorveToActivity().execute(command, handler);
        showSuspendedUserDialog();
    }

    /**
     * setCancelable(false) stops back presses and outside touches from closing it, so OK and its
     * logout are the only way out.
     */
    private void showSuspendedUserDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(R.string.activitychat_errorsendingmessage);

        alertDialog.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            logout();
        });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void logout()
    {
        getLorveToActivity().logout();
    }

    /**
     * Shared by every send path when the partner has an account status; OK just dismisses it.
     */
    private void showDisabledUserDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.user_account_not_active_chat_title);
        alertDialog.setMessage(R.string.user_account_not_active_cannot_communicate);
        alertDialog.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss());
        alertDialog.show();
    }

    /**
     * Hands the message to the history for delivery to the partner and clears the input, for media
     * messages too. With no partner the message is dropped. Hiding the keyboard and posting the
     * MESSAGE_SEND tracking event only happen while an activity is attached.
     */
    private void sendMessage(Message msg)
    {
        if (chattingWithUser != null)
        {
            chatHistory.send(msg, chattingWithUser);
            mText.setText("");
            if (getLorveToActivity() != null)
            {
                hideKeyboard();
                getLorveToApplication().getBusProvider().post(new TrackableActionEvent(TrackableActionEvent.Action.MESSAGE_SEND));
            }
        }
    }

	/**
	 * Asks the global chat history, when one exists, for a full sync of the conversation index.
	 */
	private void updateChats() {
        if(LorveTo.current.getChatHistory() != null) {
            LorveTo.current.getChatHistory().fullConversationIndexSync();
        }
	}
	
	/**
	 * Any failure, such as a detached fragment whose getActivity returns null, is swallowed, so a
	 * problem here never stops sendMessage.
	 */
	private void hideKeyboard() {
        try {
            ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(mText.getWindowToken(), 0);
        } catch (Throwable ignore) {}
	}

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        Log.d(TAG, "onCreateOptionsMenu");
        //Request to set a menu entry for this fragment
        inflater.inflate(R.menu.fragment_chat, menu);
        hideInvalidMenuItems(menu);
    }

    /**
     * With no partner every item goes to the superclass. Refresh resets the stored chat for the
     * partner and still returns the superclass result; block opens the block prompt and delete
     * removes the conversation, both consuming the click.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        if (chattingWithUser == null) return super.onOptionsItemSelected(item);

        String userId = chattingWithUser.getUserId();
        switch (item.getItemId()) {
        case R.id.menu_refresh:
        	if (userId != null) {
        		chatHistory.resetChat(userId);
        	}
        	return super.onOptionsItemSelected(item);
        case R.id.menu_block:
            FragmentUtils.blockUserPromptReport(this, chattingWithUser.getUserId(), chattingWithUser.getUsername(), null);
            return true;
        case R.id.menu_delete:
            deleteChat(userId);
            return true;
		default:
			return super.onOptionsItemSelected(item);
		}
    }

    /**
     * The activity deletes the conversation identified by cid.
     */
    private void deleteChat(String userId)
    {
        getLorveToActivity().deleteChat(cid);
    }

    /**
     * A partner with an account status gets the disabled-user dialog. Otherwise the camera starts
     * at once when camera and storage permissions are held; if not, permissions are requested and
     * a one-shot callback unsubscribes itself and starts the camera only if they were granted.
     */
    private void sendVideo()
    {
        if(chattingWithUser.getAccountStatus() != null)
        {
            showDisabledUserDialog();
        }
        else
        {
            if(PermissionsUtil.checkCameraPermissions(getActivity()) && PermissionsUtil.checkStoragePermission(getActivity())){
                mCameraVideoProvider.takeVideoFromNativeCamera(this);
            }else {
                PermissionsUtil.requestPermissions(this, PermissionsUtil.getCameraMultiplePermissions());
                PermissionsUtil.subscribe((granted, permissions) -> {
                    PermissionsUtil.unsubscribe();
                    if(granted)
                    {
                        mCameraVideoProvider.takeVideoFromNativeCamera(this);
                    }
                });
            }
        }
    }

    /**
     * Starts AudioActivity in record mode; its recording comes back to onActivityResult under
     * AUDIO_RECORD_REQUEST with the file path in FILENAME. Nothing starts without an attached
     * activity.
     */
    private void sendAudio() {

        if(chattingWithUser.getAccountStatus() != null)
        {
            showDisabledUserDialog();
        }
        else
        {
            LorveToFragmentActivity activity = getLorveToActivity();
            if (activity != null)
            {
                Intent intent = new Intent(activity, AudioActivity.class);
                intent.putExtra("RECORD_MODE", true);
                startLorveToActivityForResult(intent, AUDIO_RECORD_REQUEST);
            }
        }
    }

    /**
     * Acquires the device location behind a progress dialog and, on success, sends it as a
     * location message; failures show a short toast.
     */
    private void sendMyLocation()
    {
        if(chattingWithUser.getAccountStatus() != null)
        {
            showDisabledUserDialog();
        }
        else
        {
            AcquireLocationCommand command = new AcquireLocationCommand(getLorveToApplication());
            executeInActivity(command, new ProgressDialogCommandHandler(this, R.string.waiting_for_location)
            {

                @Override
                public void onCommandSuccessResult(CommandResult result)
                {
                    // When dialogDismissed reports true, the result is dropped: no location is
                    // sent.
                    if (dialogDismissed()) return;

                    Location loc = command.getLocation();
                    Message msg = ChatHistoryUtil.createLocationMessage(loc);
                    ChatFragment.this.sendMessage(msg);

                }

                @Override
                public void onCommandFailureResult(CommandResult result)
                {
                    // Same check on failure, so no toast appears either when dialogDismissed
                    // reports true.
                    if (dialogDismissed()) return;
                    Toast.makeText(ChatFragment.this.getLorveToActivity(),
                        R.string.unknown_comm_failure_body, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Every RESULT_OK result is offered to the photo, video and location providers with the same
     * arguments, each listener uploading or sending what it gets, and is then matched against this
     * fragment's own request codes. Results other than RESULT_OK are only logged.
     */
    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    	if (resultCode == Activity.RESULT_OK)
    	{
            mCameraPhotoProvider.onActivityResult(requestCode, resultCode, intent, new BaseIntentProvider.IIntentResultListener<Uri>() {
                @Override
                public void onResultSuccess(Uri result)
                {
                    upload(ChatMessage.FileType.IMAGE, result);
                }

                @Override public void onResultError()
                {

                }
            });
            mCameraVideoProvider.onActivityResult(requestCode, resultCode, intent, new BaseIntentProvider.IIntentResultListener<Uri>() {
                @Override
                public void onResultSuccess(Uri result)
                {
                    upload(ChatMessage.FileType.VIDEO, result);
                }

                @Override public void onResultError()
                {

                }
            });

            mLocationProvider.onActivityResult(requestCode, resultCode, intent, new BaseIntentProvider.IIntentResultListener<Location>()
            {
                @Override
                public void onResultSuccess(Location result)
                {
                    Message msg = ChatHistoryUtil.createLocationMessage(result);
                    sendMessage(msg);
                }

                @Override public void onResultError()
                {

                }
            });

	    	switch (requestCode) {
    		case SELECT_PICTURE:
                // A gallery pick returns its content uri in the intent data; upload ignores a null
                // uri.
                upload(ChatMessage.FileType.IMAGE, intent.getData());
	    		break;
	    	case REQUESTCODE_RECORDVIDEO:
	    		upload(ChatMessage.FileType.VIDEO, intent.getData());
	    		break;
            case CAMERA_PIC_REQUEST:
                // Uses the uri taken from the arguments in onCreateView rather than anything in
                // the result intent.
                upload(ChatMessage.FileType.IMAGE, tempPhotoUri);
                break;
            case AUDIO_RECORD_REQUEST:
                // AudioActivity returns a file path, not a uri, so it is wrapped as a file uri;
                // without a path nothing is uploaded.
                String audioFilePath = intent.getStringExtra("FILENAME");
                if(audioFilePath != null)
                {
                    upload(ChatMessage.FileType.AUDIO, Uri.fromFile(new File(audioFilePath)));
                }
                break;
	    	}
    	} else {
    		Log.d(TAG, "Activity returned w/o a RESULT_OK response, ignoring it");
    	}
    }

    /**
     * Turns a content or file uri into a media message whose payload is the uri's string form and
     * sends it; a null uri, such as a result with no data, sends nothing.
     */
    private void upload(ChatMessage.FileType type, @Nullable Uri uri)
    {
        if (uri == null) return;
        Log.d(TAG, "Attempting to upload from a uri: " + uri);
        Message msg = ChatHistoryUtil.createMediaMessage(type, uri.toString());
        sendMessage(msg);
    }
	
    private void banner(int visibility) {
    	// Looks the view up in the activity's layout, so nothing happens when that layout has no
    	// main_ad view.
    	View banner = getActivity().findViewById(R.id.main_ad);
    	if (banner != null) banner.setVisibility(visibility);
    }

    @Subscribe
    public void onChatUpdated(ChatUpdatedEvent event)
    {
        // Only updates for this partner trigger a refresh, which scrolls to the bottom so new rows
        // come into view.
        if (chattingWithUser != null && TextUtils.equals(chattingWithUser.getUserId(), event.withUid))
        {
            updateMessages(true);
        }
    }

    @Subscribe
    public void onError(ErrorEvent event)
    {
        // Every error event is reported to Crashlytics; when the XMPP connection is down an
        // AppInForegroundEvent is also posted on the bus.
        Crashlytics.logException(event.exception);

        if (!LorveTo.current.getXmpp().isConnected())
        {
            LorveTo.current.getBusProvider().post(new AppInForegroundEvent());
        }
    }

    @Subscribe
    public void onUserBlockedOrUnblocked(BlockedListUpdated blockedOrUnblocked)
    {
        // Only events for this partner matter. BLOCK shows the banner and disables sending; any
        // other action hides a visible banner and re-enables sending.
        if (chattingWithUser != null && TextUtils.equals(chattingWithUser.getUserId(), blockedOrUnblocked.uid))
        {
            if (blockedOrUnblocked.action == BlockedListUpdated.Action.BLOCK)
            {
                showBlockedCroutonIfUserIsBlocked(chattingWithUser);
            }
            else
            {
                if (blockUserView != null && blockUserView.getVisibility() == View.VISIBLE)
                {
                    blockUserView.setVisibility(View.GONE);
                }
                toggleSending(true);
            }
        }
    }

    @Subscribe
    public void onConversationSync(SyncingConversationEvent event)
    {
        // TextUtils.equals treats two nulls as equal, so with no cid only events that also have a
        // null cid match.
        if (TextUtils.equals(cid, event.cid))
        {
            // When the sync finishes the activity swaps its progress display for the notification
            // count and the list reloads without scrolling; while it runs, progress is shown.
            if (event.finished)
            {
                getLorveToActivity().showNotificationCount();
                updateMessages(false);
            }
            else
            {
                getLorveToActivity().showNotificationProgress();
            }
        }
    }



    @Override
    public void onPendingMessageClicked(PendingMessage msg)
    {
        // The cancel command and its handler are built up front but run only if the user presses
        // delete; on success the list is refreshed and scrolled to the bottom.
        final Command command = new CancelPendingMessageCommand(chatHistory, msg);
        final CommandHandler handler = new FragmentCommandHandler(this) {
            @Override public void onCommandSuccessResult(CommandResult result)
            {
                Log.d(TAG, "Successfully cancelled the pending message");
                updateMessages(true);
            }
        };
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dlg, int arg1)
            {
                getLorveToActivity().execute(command, handler);
            }
        };
        // The yes/no dialog from Helpers gets delete as its negative button, replacing whatever
        // negative button it set.
        Helpers.newYesNoDialog(getActivity(),
                getString(R.string.pending_msg_title),
                getString(R.string.pending_msg_text),
                android.R.drawable.ic_dialog_info, null, null)
        .setNegativeButton(R.string.delete, listener).show();
    }

    @Override public void onErrorMessageClicked(PendingMessage msg) {
        // Offers retry, which resends the failed message to the partner, and delete, which cancels
        // it; neither handler refreshes the list itself. The partner is dereferenced as soon as
        // the message is clicked.
        final Command command = new ResendMessageCommand(chatHistory, msg, chattingWithUser.getUserId());
        final CommandHandler handler = new FragmentCommandHandler(this) {
            @Override public void onCommandSuccessResult(CommandResult result)
            {
                Log.d(TAG, "Successfully sent the message");
            }
        };
        DialogInterface.OnClickListener resendListener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dlg, int arg1)
            {
                getLorveToActivity().execute(command, handler);
            }
        };

        final Command cancelCommand = new CancelPendingMessageCommand(chatHistory, msg);
        final CommandHandler cancelHandler = new FragmentCommandHandler(this) {
            @Override public void onCommandSuccessResult(CommandResult result)
            {
                Log.d(TAG, "Successfully deleted the message");
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dlg, int arg1)
            {
                getLorveToActivity().execute(cancelCommand, cancelHandler);
            }
        };
        Helpers.newYesNoDialog(getActivity(),
                getString(R.string.error),
                getString(R.string.activitychat_errorsendingmessage),
                android.R.drawable.ic_dialog_info, null, null)
                .setPositiveButton(R.string.retry, resendListener)
                .setNegativeButton(R.string.delete, cancelListener).show();
    }

    /**
     * Reads the partner's stored conversation from the history and builds the display rows plus a
     * content hash for updateMessages. The results stay in fields that the success handler reads
     * after execute returns, so each updateMessages call creates its own command.
     */
    private class FetchMessagesCommand implements Command
    {
        // Set this to load only a section of messages; leave it null to load the full conversation
        @Nullable final String beforeMsgId = null;
        private List<ChatLogItem> chatLogItems;
        private int messageHash;

        @Override public CommandResult execute(Context context)
        {
            // Without a partner there is no user id to read, so the command fails and
            // updateMessages leaves the adapter alone.
            if (chattingWithUser == null)
            {
                return new CommandResult(this, CommandResult.Status.FAILURE);
            }
            String userId = chattingWithUser.getUserId();
            LocalChatHistory.MessageList messageList = null;
            if (beforeMsgId == null)
            {
                messageList = chatHistory.getMessages(userId);
            }
            else
            {
                messageList = chatHistory.loadMoreForConversation(userId, beforeMsgId);
            }
            // A missing list or message list also fails, leaving the previous rows on screen.
            if (messageList == null || messageList.messages == null)
            {
                return new CommandResult(this, CommandResult.Status.FAILURE);
            }

            List<Message> messages = messageList.messages;
            Log.d(TAG, "Updating backing messages store, size=" + messages.size());

            //we transform the Message objs to ChatMessage objs in the given context
            List<ChatMessage> messageClones = Lists.transform(messages, new Function<Message, ChatMessage>() {
                // Lists.transform returns a lazy view, so this conversion runs each time
                // wrapWithDates reads an element, not once up front.
                @Override public ChatMessage apply(@Nullable Message m)
                {
                     return ChatHistoryUtil.fromMessage(m);
                }
            });

            //but for display purposes we divide them such that messages are categorized wrt dates
            chatLogItems = wrapWithDates(getActivity(), messageClones);

            //add in pending messages at the bottom.
            int errors = 0;
            // Pending messages go after all dated groups, each drawn with the current user's
            // profile image; unrecoverable ones become error rows and are counted, since that
            // count feeds the hash below.
            for (PendingMessage pendingMessage : messageList.pendingMessages)
            {
                if (pendingMessage.unrecoverableError)
                {
                    errors++;
                    chatLogItems.add(new ErrorChatMessage(pendingMessage, LorveTo.currentUser().getLorveToUser().getProfileImage()));
                }
                else
                {
                    chatLogItems.add(new PendingChatMessage(pendingMessage, LorveTo.currentUser().getLorveToUser().getProfileImage()));
                }
            }

            // Guava's Objects.hashCode hashes the two lists in order, so it depends on each
            // Message and PendingMessage hashCode, and on how many pending ones failed for good.
            // Equal content gives an equal hash, and updateMessages then skips the rebuild.
            messageHash = com.google.common.base.Objects.hashCode(messageList.messages, messageList.pendingMessages, errors);

            return new CommandResult(this, CommandResult.Status.SUCCESS);
        }

        //splits the incoming ChatMessage objs into buckets (loaded into a new List) of DateMarker and related ChatLogItem objects
        private List<ChatLogItem> wrapWithDates(Context context, List<ChatMessage> messages)
        {
            // Example: messages [Loading x, A on day 1, B on day 1, C on day 2] give
            // [LoadingMoreWrapper x, DateMarker day 1, A, B, DateMarker day 2, C].
            ArrayList<ChatLogItem> result = new ArrayList<>();
            // Only a Loading placeholder in first position becomes the load-more row, carrying its
            // xmppId as the id to load before; Loading entries are skipped in the loop below.
            if (!messages.isEmpty() && messages.get(0).type == ChatMessage.Type.Loading)
            {
                result.add(new LoadingMoreWrapper(messages.get(0).xmppId));
            }

            //gather all the messages separated by their dates
            Map<String, List<ChatLogItem>> perDateMsgBuckets = new LinkedHashMap<>();
            List<ChatLogItem> msgCurrentChain;
            // The buckets map, a LinkedHashMap, keeps dates in first-seen order, so groups follow
            // message order, and messages from the same day land in one group even when not
            // adjacent.
            for (ChatMessage chatMessage : messages)
            {
                if (chatMessage.type == ChatMessage.Type.Loading)
                {
                    continue;
                }
                // The key is the date alone in the device's date format, so the time of day is
                // dropped and every message from one calendar day shares a key.
                String messageDate = DateFormat.getDateFormat(context).format(new Date(chatMessage.timestamp));
                msgCurrentChain = perDateMsgBuckets.get(messageDate);
                if (msgCurrentChain == null)
                {
                    msgCurrentChain = new LinkedList<>();
                    perDateMsgBuckets.put(messageDate, msgCurrentChain);
                }
                // Outgoing messages show the current user's image and incoming ones the partner's;
                // execute has already checked that the partner is not null.
                AppUser profileImage = chatMessage.outgoing ? LorveTo.currentUser().getLorveToUser() : chattingWithUser;
                msgCurrentChain.add(new BackendChatMessage(chatMessage, profileImage.getProfileImage()));
            }

            //group the message chains with dates and append the ChatLogItem objects as dates+msgs to the return container
            for (String date : perDateMsgBuckets.keySet())
            {
                // Each group is emitted as its date header followed by that day's messages.
                result.add(new DateMarker(date));
                result.addAll(perDateMsgBuckets.get(date));
            }

            return result;
        }

    }


    /**
     * Row at the top of the list that carries the id before which older messages are loaded;
     * eventTriggered starts false and stays mutable.
     */
    public static class LoadingMoreWrapper implements ChatLogItem
    {
        public final String beforeId;
        public boolean eventTriggered;

        private LoadingMoreWrapper(String beforeId)
        {
            this.beforeId = beforeId;
            this.eventTriggered = false;
        }
    }

    /**
     * Header row for one day's group; dateStr is the formatted date key from wrapWithDates, and
     * the hash depends on that string alone.
     */
    public static class DateMarker implements ChatLogItem
    {
        public final String dateStr;

        private DateMarker(String dateStr)
        {
            this.dateStr = dateStr;
        }

        @Override public int hashCode()
        {
            return dateStr.hashCode();
        }
    }

    /**
     * Without text the image file opens in the full-screen viewer; with text the host activity
     * shows that text as an HTML interstitial, which requires the host to be a ChatActivity.
     */
    private void onImageClicked(ChatMessage chatMessage)
    {
        if (TextUtils.isEmpty(chatMessage.text))
        {
            Intent intent = new Intent(getActivity(), ActivityViewFile.class);
            intent.putExtra("file", chatMessage.file);
            intent.putExtra("type", "image");
            intent.putExtra("source", "chat");
            getActivity().startActivity(intent);
        }
        else
        {
            ((ChatActivity)getActivity()).showInterstitialHTML(chatMessage.text);
        }
    }

    /**
     * Same split as images: no text opens the file in VideoViewer, otherwise the host ChatActivity
     * shows the text as a video interstitial.
     */
    private void onVideoClicked(ChatMessage chatMessage)
    {
        if (TextUtils.isEmpty(chatMessage.text))
        {
            Intent intent = new Intent(getActivity(), VideoViewer.class);
            intent.putExtra("FILENAME", chatMessage.file);
            getActivity().startActivity(intent);
        }
        else
        {
            ((ChatActivity) getActivity()).showInterstitialVideo(chatMessage.text);
        }
    }

    /**
     * Opens AudioActivity without RECORD_MODE, so the message's file is passed for playback with
     * chat as its source.
     */
    private void onAudioClicked(ChatMessage chatMessage)
    {
        Intent intent = new Intent(getActivity(), AudioActivity.class);
        intent.putExtra("FILENAME", chatMessage.file);
        intent.putExtra("AUDIO_SOURCE", "chat");
        getActivity().startActivity(intent);
    }

    /**
     * Opens the map only when the message carries a location and the built Location is not
     * undefined; the map shows the partner for incoming messages and the current user for outgoing
     * ones.
     */
    private void onLocationClicked(ChatMessage chatMessage)
    {
        if(chatMessage.loc != null) {
            com.cytavo.base.model.Location loc = com.cytavo.base.model.Location.create(chatMessage.loc.getLatitude(),
                chatMessage.loc.getLongitude());
            if(!loc.isUndefined()) {
                Intent intent = new Intent(getActivity(), UserLocationMapActivity.class);
                if(!chatMessage.outgoing) {
                    intent.putExtra("USER", chattingWithUser);
                }else {
                    intent.putExtra("USER", getCurrentUser().getLorveToUser());
                }
                intent.putExtra("EXACT_LOCATION", loc);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Media picker with photo, audio, video and location buttons; photo and location always show,
     * while audio and video are hidden when unsupported. Each button starts its action and
     * dismisses the picker.
     */
    private class ChooseMediaDialog
    {
        private final AlertDialog dialog;
        private final View layout;

        ChooseMediaDialog(Context context, boolean cameraSupported, boolean audioSupported,
                                 boolean videoSupported)
        {
            final LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_choose_media, null);
            layout.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v)
                {
                    handleSendImage(cameraSupported);
                    // Dismissed after sendImage has shown the follow-up dialog, so that dialog
                    // does not depend on this one.
                    dialog.dismiss();
                }

                private void handleSendImage(boolean cameraSupported)
                {
                    sendImage(cameraSupported);
                }
            });
            View button = layout.findViewById(R.id.audio);
            if (audioSupported) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v)
                    {
                        handleSendAudio();
                        dialog.dismiss();
                    }

                    private void handleSendAudio()
                    {
                        sendAudio();
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
            button = layout.findViewById(R.id.video);
            if (videoSupported) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v)
                    {
                        handleSendVideo();
                        dialog.dismiss();
                    }

                    private void handleSendVideo()
                    {
                        sendVideo();
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
            layout.findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v)
                {
                    // Unlike the other buttons, the picker closes before the account-status check
                    // and the location dialog.
                    dialog.dismiss();
                    if(chattingWithUser.getAccountStatus() != null)
                    {
                        showDisabledUserDialog();
                    }
                    else
                    {
                        new LocationPickDialog().show();
                    }
                }
            });

            // Assigned after the listeners are set; they read dialog only when clicked, by which
            // point it holds the built dialog.
            dialog = new AlertDialog.Builder(context).setView(layout).create();
        }

        /**
         * Shows the picker and returns its inflated layout.
         */
        @Deprecated View show()
        {
            dialog.show();
            return layout;
        }

        /**
         * Checks the partner's account status before offering photo sources, like every other send
         * path.
         */
        private void sendImage(boolean cameraSupported)
        {
            if(chattingWithUser.getAccountStatus() != null)
            {
                showDisabledUserDialog();
            }
            else
            {
                new PhotoSourceDialog(cameraSupported).show();
            }
        }
    }

    /**
     * Offers taking a photo, shown only when the camera is supported, or choosing one from the
     * library; one listener serves both buttons and tells them apart by view id.
     */
    private class PhotoSourceDialog
    {
        private final AlertDialog dialog;
        private final View.OnClickListener sourceSelectionListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.take_photo_button) {
                    // Same permission flow as sendVideo: start at once when both permissions are
                    // held, otherwise request them and start from a self-unsubscribing callback
                    // only if granted.
                    if(PermissionsUtil.checkCameraPermissions(getActivity()) && PermissionsUtil.checkStoragePermission(getActivity())){
                        mCameraPhotoProvider.takePictureFromNativeCamera(ChatFragment.this);
                    }else {
                        PermissionsUtil.requestPermissions(ChatFragment.this, PermissionsUtil.getCameraMultiplePermissions());
                        PermissionsUtil.subscribe((granted, permissions) -> {
                            PermissionsUtil.unsubscribe();
                            if(granted)
                            {
                                mCameraPhotoProvider.takePictureFromNativeCamera(ChatFragment.this);
                            }
                        });
                    }
                } else if (id == R.id.choose_lib_button) {
                    // The library pick returns to onActivityResult under SELECT_PICTURE.
                    FragmentUtils.startChooseFromLibraryActivity(ChatFragment.this, SELECT_PICTURE);
                }
                // The dialog closes right away in every case; when permissions are requested, the
                // camera starts later from the callback.
                dialog.dismiss();
            }
        };

        PhotoSourceDialog(boolean cameraSupported)
        {
            // Built on the attached activity, which must exist when the dialog is constructed.
            Context context = getLorveToActivity();
            final LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_upload_photo, null);

            View btn = layout.findViewById(R.id.take_photo_button);
            if (cameraSupported) {
                btn.setOnClickListener(sourceSelectionListener);
            } else {
                btn.setVisibility(View.GONE);
            }
            layout.findViewById(R.id.choose_lib_button).setOnClickListener(sourceSelectionListener);

            dialog = new AlertDialog.Builder(context).setView(layout)
                                                     .setTitle(R.string.choose_source).create();
        }

        @Deprecated void show() { dialog.show(); }
    }

    /**
     * Offers sending the current location through sendMyLocation, or picking one on a map through
     * LocationProvider, whose result arrives in onActivityResult.
     */
    private class LocationPickDialog
    {
        private final AlertDialog dialog;

        LocationPickDialog()
        {
            Context context =  getLorveToActivity();

            final LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_take_location, null);

            dialog = new AlertDialog.Builder(context).setView(layout)
                .setTitle(R.string.choose_source).create();

            layout.findViewById(R.id.take_my_location_button).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v)
                {
                    sendMyLocation();
                    dialog.dismiss();
                }
            });

            layout.findViewById(R.id.pick_location_button).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v)
                {
                    // Closes first, then hands control to the provider's location picker.
                    dialog.dismiss();
                    mLocationProvider.takeLocation(ChatFragment.this);
                }
            });
        }

        @Deprecated void show() { dialog.show(); }
    }
    @Override
    public void onKeyboardShown()
    {

    }

    @Override
    public void onKeyboardHidden()
    {

    }

    /**
     * Forwards every permission result to PermissionsUtil, the same helper that the camera flows
     * subscribe to for their grant callback.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
