/*
 * Holds the chat log as typed entries and maps each kind of item to a row renderer.
 * registerAdapterViewTypes creates one view type per Types value, and the add methods tag each
 * item with the same int, so the method used to add an item decides how its row is drawn.
 * Profile-image taps from each row type are routed to the my or their callback of one
 * ChatProfileImageClickedListener, and destroy drops the listeners so later taps do nothing.
 */
package com.lorveto.ui.adapters.chat;

import android.view.LayoutInflater;

import com.lorveto.ui.fragments.ChatFragment;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;
import com.cytavo.base.ui.adapter.chat.BackendChatMessage;
import com.cytavo.base.ui.adapter.chat.BaseChatViewType;
import com.cytavo.base.ui.adapter.chat.ChatLogItem;
import com.cytavo.base.ui.adapter.chat.ChatMediaClickedListener;
import com.cytavo.base.ui.adapter.chat.ChatProfileImageClickedListener;
import com.cytavo.base.ui.adapter.chat.ErrorChatMessage;
import com.cytavo.base.ui.adapter.chat.LoadMoreChatsListener;
import com.cytavo.base.ui.adapter.chat.PendingChatMessage;
import com.cytavo.base.ui.adapter.chat.PendingMessageClickListener;

public class LorveToChatAdapter extends BaseTypedAdapter<ChatLogItem> {

    private boolean mHasPrivateAccess;

    /**
     * Each int is used both as a registered row type's getType result and as the tag on entries
     * added for it, so the two stay matched only through this enum.
     */
    private enum Types {
        INCOMING_MESSAGE(0),
        OUTGOING_MESSAGE(1),
        DATE_MARKER(2),
        PENDING_MESSAGE(3),
        LOAD_MORE(4),
        ERROR_MESSAGE(5);

        private final int type;

        private Types(int type) {
            this.type = type;
        }
    }

    /**
     * Kept because setHasPrivateAccess forwards to it; it stays null until
     * registerAdapterViewTypes runs.
     */
    private IncomingChatViewType mIncomingChatViewType;

    private ChatProfileImageClickedListener profileImageClickedListener;
    private final LoadMoreChatsListener loadMoreChatsListener;
    private final PendingMessageClickListener pendingMessageClickListener;
    private ChatMediaClickedListener chatMediaClickedListener;

    public LorveToChatAdapter(LayoutInflater layoutInflater, ChatProfileImageClickedListener profileImageClickedListener, ChatMediaClickedListener chatMediaClickedListener,
                             LoadMoreChatsListener loadMoreChatsListener,
                             PendingMessageClickListener pendingMessageClickListener) {
        super(layoutInflater);
        this.profileImageClickedListener = profileImageClickedListener;
        this.loadMoreChatsListener = loadMoreChatsListener;
        this.pendingMessageClickListener = pendingMessageClickListener;
        this.chatMediaClickedListener = chatMediaClickedListener;
    }

    @Override
    public void registerAdapterViewTypes() {
        register(new OutgoingChatViewType(Types.OUTGOING_MESSAGE.type,
                layoutInflater.getContext(),
                new BaseChatViewType.ProfileImageClickedListener() {
                    @Override
                    public void onProfileImageClicked() {
                        onMyImageClicked();
                    }
                }, chatMediaClickedListener));
        mIncomingChatViewType = new IncomingChatViewType(Types.INCOMING_MESSAGE.type,
                layoutInflater.getContext(),
                new BaseChatViewType.ProfileImageClickedListener() {
                    @Override
                    public void onProfileImageClicked() {
                        onTheirImageClicked();
                    }
                }, chatMediaClickedListener);
        register(mIncomingChatViewType);
        register(new DateMarkerViewType(Types.DATE_MARKER.type));
        register(new PendingMessageChatViewType(Types.PENDING_MESSAGE.type,
                layoutInflater.getContext(),
                new BaseChatViewType.ProfileImageClickedListener() {
                    @Override
                    public void onProfileImageClicked() {
                        onMyImageClicked();
                    }
                }, pendingMessageClickListener));
        register(new ErrorMessageChatViewType(Types.ERROR_MESSAGE.type,
                layoutInflater.getContext(),
                new BaseChatViewType.ProfileImageClickedListener() {
                    @Override
                    public void onProfileImageClicked() {
                        onMyImageClicked();
                    }
                }, pendingMessageClickListener));
        register(new LoadMoreViewType(Types.LOAD_MORE.type, loadMoreChatsListener));
    }

    private void onTheirImageClicked() {
        // Null after destroy or when none was given, in which case the tap is ignored.
        if (profileImageClickedListener != null) {
            profileImageClickedListener.onTheirProfileImageClicked();
        }
    }

    private void onMyImageClicked() {
        if (profileImageClickedListener != null) {
            profileImageClickedListener.onMyProfileImageClicked();
        }
    }

    public void addChatMessage(BackendChatMessage chatMessage) {
        // Direction decides the row: a message with outgoing true is tagged 1 and drawn by
        // OutgoingChatViewType, otherwise it is tagged 0 and drawn by IncomingChatViewType.
        if(chatMessage.message.outgoing) {
            super.add(new AdapterEntry<ChatLogItem>(Types.OUTGOING_MESSAGE.type, chatMessage));
        } else {
            super.add(new AdapterEntry<ChatLogItem>(Types.INCOMING_MESSAGE.type, chatMessage));
        }
    }

    public void addDateMarker(ChatFragment.DateMarker dateMarker) {
        super.add(new AdapterEntry<ChatLogItem>(Types.DATE_MARKER.type, dateMarker));
    }

    public void addPendingMessage(PendingChatMessage pendingMessage) {
        super.add(new AdapterEntry<ChatLogItem>(Types.PENDING_MESSAGE.type, pendingMessage));
    }

    public void addErrorMessage(ErrorChatMessage error) {
        super.add(new AdapterEntry<ChatLogItem>(Types.ERROR_MESSAGE.type, error));
    }

    /**
     * Binding this entry's row is what triggers the load of older messages, as LoadMoreViewType
     * shows.
     */
    public void addLoadingMore(ChatFragment.LoadingMoreWrapper loadingMoreWrapper) {
        super.add(new AdapterEntry<ChatLogItem>(Types.LOAD_MORE.type, loadingMoreWrapper));
    }

    @Override
    public void destroy() {
        super.destroy();
        profileImageClickedListener = null;
        chatMediaClickedListener = null;
    }

    public void setHasPrivateAccess(boolean privateAccess) {
        // Only incoming rows receive this setting, and registerAdapterViewTypes must have run
        // first so that the field is set.
        mIncomingChatViewType.setHasPrivateAccess(privateAccess);

    }

}
