/*
 * Shows the user's recent conversations in a list and keeps that list current from the local chat
 * history, from a remote refresh and from bus events. The adapter is built once in onCreate and
 * kept with the retained instance, so each new view binds the same adapter. Between onResume and
 * onPause the fragment is registered on the event bus. Unread-count and sync-finished events
 * reload the list from the local history, and bulk user updates patch entries in place. Loading a
 * list also refreshes the user cache for the listed ids, at most once every sixty seconds.
 */
package com.lorveto.ui.fragments;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.lorveto.android.views.GuyBanner;
import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.adapters.ChatIndexLoadMoreViewType;
import com.lorveto.ui.adapters.LorveToRecentChatUserViewType;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentUserlistBinding;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.chat.LocalChatHistory;
import com.cytavo.base.chat.RecentChatUser;
import com.cytavo.base.event.BulkUserUpdateEvent;
import com.cytavo.base.event.SyncingConversationIndexEvent;
import com.cytavo.base.event.UnreadMessageCountEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;
import com.cytavo.base.ui.adapter.ChatIndexAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public final class RecentChatsFragment extends BaseLorveToFragment
        implements AdapterView.OnItemClickListener {
	private static final String TAG = "RecentChatsFragment";
	private ChatIndexAdapter adapter;
	private LocalChatHistory mChatHistory;
	/**
	 * Wall-clock time in milliseconds of the last user-cache refresh. It starts at 0, so the first
	 * list load always counts as overdue.
	 */
	private long statusUpdatedAt;
	/**
	 * Set only once onResume has registered on the bus. onResume can return early without
	 * registering, so onPause checks this before unregistering.
	 */
	private boolean mRegistered;

	/**
	 * Null until onCreateOptionsMenu runs, which is why the sync handler checks it before toggling
	 * visibility.
	 */
	private MenuItem refreshItem;
	private FragmentUserlistBinding mBinding;

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == R.id.menu_refresh) {

			LorveTo.current.getChatHistory().fullConversationIndexSync();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The instance is retained, so the adapter and its registered view types survive a
		// configuration change. onCreate is not repeated then, and the adapter is not rebuilt.
		setRetainInstance(true);

		adapter = new ChatIndexAdapter(getLayoutInflater(savedInstanceState));
		// Each entry type in the adapter needs a registered view type. Here that means user rows
		// and the trailing load-more row.
		adapter.register(new LorveToRecentChatUserViewType(ChatIndexAdapter.Types.RECENT_USER.type));
		adapter.register(new ChatIndexLoadMoreViewType(ChatIndexAdapter.Types.LOAD_MORE.type));

		updateFromRemote();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         final Bundle savedInstanceState) {

		mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_userlist,
		                                                 container,
		                                                 false));

		mBinding.txtHeader.setVisibility(View.GONE);
		mBinding.itemList.setOnItemClickListener(this);
		mBinding.itemList.setAdapter(adapter);
		registerForContextMenu(mBinding.itemList);

		return mBinding.getRoot();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

		Log.d(TAG, "onCreateOptionsMenu");
		inflater.inflate(R.menu.fragment_recent_chats, menu);
		refreshItem = menu.findItem(R.id.menu_refresh);
	}

	/**
	 * Rebuilds the list from the local chat history, which the bus handlers call. It clears the
	 * adapter, adds the recent users and notifies once, then refreshes the cache if it is due. It
	 * shows the empty-state text only when the history has no users.
	 */
	private void updateFromDb() {

		Log.d(TAG, "updateFromDb");
		final List<RecentChatUser> recentChatUsers = LorveTo.current.getChatHistory().getRecentUsers();
		adapter.clear();
		adapter.addRecentChatUsers(recentChatUsers);
		adapter.notifyDataSetChanged();
		if (onlineStatusUpdateRequired()) {
			statusUpdatedAt = System.currentTimeMillis();
			// Passes just the user ids of the listed users to the cache. The lambda reads userId
			// from each element of the list.
			LorveTo.current.getApi().getUserCache()
					.freshen(Lists.transform(recentChatUsers, new Function<RecentChatUser, String>() {
						@Override
						public @Nullable String apply(final @Nullable RecentChatUser recentChatUser) {

							return recentChatUser.userId;
						}
					}));
		}

		if (recentChatUsers.size() == 0) {
			mBinding.noItemsTxt.setVisibility(View.VISIBLE);
		} else {
			mBinding.noItemsTxt.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Runs the same clear, add, notify, refresh and empty-state steps as updateFromDb. Here they
	 * run in the callback from refreshChatAppUsers, using the users that call supplies.
	 */
	private void updateFromRemote() {

		Log.d(TAG, "updateFromRemote");
		LorveTo.current.getChatHistory().refreshChatAppUsers(LorveTo.currentUser(),
		                                                    getActivity(),
		                                                    appUsers -> {

			                                                    adapter.clear();
			                                                    adapter.addRecentChatUsers(appUsers);
			                                                    adapter.notifyDataSetChanged();
			                                                    if (onlineStatusUpdateRequired()) {
				                                                    statusUpdatedAt = System.currentTimeMillis();
				                                                    LorveTo.current.getApi().getUserCache().freshen(Lists.transform(
						                                                    appUsers, new Function<RecentChatUser, String>() {
							                                                    @Override
							                                                    public @Nullable String apply(
									                                                    final @Nullable RecentChatUser recentChatUser) {

								                                                    return recentChatUser.userId;
							                                                    }
						                                                    }));
			                                                    }

			                                                    if (appUsers.size() == 0) {
				                                                    mBinding.noItemsTxt.setVisibility(View.VISIBLE);
			                                                    } else {
				                                                    mBinding.noItemsTxt.setVisibility(View.INVISIBLE);
			                                                    }
		                                                    });
	}

	@Override
	public void onPause() {

		super.onPause();

		Log.d(TAG, "onPause");
		if (mRegistered) {
			// Unregisters while paused, so bus events no longer reach the list until onResume
			// registers again.
			LorveTo.current.getBusProvider().unregister(this);
			mRegistered = false;
		}

	}

	@Override
	public void onResume() {

		super.onResume();

		Log.d(TAG, "onResume");

		setScreenName(getClass().getSimpleName());

		if (getLorveToActivity() == null) {
			return;
		}

		if (LorveTo.current.getChatHistory() != null) {
			// The sync runs before the bus registration. This fragment then receives the sync
			// events raised after this point.
			LorveTo.current.getChatHistory().fullConversationIndexSync();
		}

		LorveTo.current.getBusProvider().register(this);
		mRegistered = true;
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View view,
	                                final ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, view, menuInfo);

		LorveToFragmentActivity activity = getLorveToActivity();
		if (activity != null) {

			final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// Only rows drawn as GuyBanner get the delete menu. The load-more row gets no context
			// menu.
			if (info.targetView instanceof GuyBanner) {
				GuyBanner banner = (GuyBanner) info.targetView;
				activity.getMenuInflater().inflate(R.menu.context_recentchats, menu);
				menu.setHeaderTitle(banner.getUsername());
			}
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {

		if (super.onContextItemSelected(item)) {
			return true;
		}

		if (item.getItemId() == R.id.menu_delete) {
			// The conversation id comes from the banner view under the long press, not from the
			// adapter entry.
			String cid = ((GuyBanner) ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView).getCid();
			getLorveToActivity().deleteChat(cid);
			return true;
		}

		return false;
	}

	/**
	 * An update is due when more than 60 seconds have passed since statusUpdatedAt. The 60 seconds
	 * become 60000 ms. With the last update at t, a call at t+45s gives 45000 > 60000, which is
	 * false, so the refresh is skipped. A call at t+61s gives 61000, so the refresh runs.
	 */
	private boolean onlineStatusUpdateRequired() {

		long backoffFactor = 60;
		long timeoutInterval = TimeUnit.MILLISECONDS.convert(backoffFactor, TimeUnit.SECONDS);
		final long timeSinceLastUpdate = System.currentTimeMillis() - statusUpdatedAt;
		return timeSinceLastUpdate > timeoutInterval;
	}

	@Subscribe
	public void onUpdateUnreadCount(final UnreadMessageCountEvent event) {

		updateFromDb();
	}

	@Subscribe
	public void onSyncConvIndex(final SyncingConversationIndexEvent event) {

		// While a sync runs, the refresh action is hidden and the activity shows progress. When
		// the sync finishes, the list is reloaded from the local history and the action reappears.
		if (event.finished) {
			getLorveToActivity().showNotificationCount();
			updateFromDb();
			if (refreshItem != null) {
				refreshItem.setVisible(true);
			}
		} else {
			getLorveToActivity().showNotificationProgress();
			if (refreshItem != null) {
				refreshItem.setVisible(false);
			}
		}

	}

	@Subscribe
	public void onBulkUserUpdate(final BulkUserUpdateEvent event) {

		// Each adapter entry's value is cast to RecentChatUser. The event's users are looked up by
		// that user id, and any match replaces the entry's appUser. The adapter is notified once,
		// and only if at least one entry changed.
		boolean reloadRequired = false;

		for (int i = 0; i < adapter.getCount(); i++) {
			final BaseTypedAdapter.AdapterEntry item = adapter.getItem(i);
			// Update user in model
			AppUser user = event.users.get(((RecentChatUser) item.value).userId);
			if (user != null) {
				((RecentChatUser) item.value).appUser = user;
				reloadRequired = true;
			}
		}

		if (reloadRequired) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
	                        final long l) {

		final int whatWeSee = adapter.getItem(position).type;
		final RecentChatUser item = adapter.getItem(position).value;

		// The load-more row passes the current adapter count to the history as the starting point.
		// It then swaps its own text to the loading label until the list reloads.
		if (whatWeSee == ChatIndexAdapter.Types.LOAD_MORE.type) {
			final String loadingText = getString(R.string.loadingdotdotdot);
			LorveTo.current.getChatHistory().loadMoreConversations(adapter.getCount());
			((TextView) view).setText(loadingText);
		} else {
			LorveToFragmentActivity activity = getLorveToActivity();
			// A user found in the cache opens the chat with the full user. Otherwise the chat
			// opens by user id alone.
			if (LorveTo.current.getApi().getUserCache() != null) {
				AppUser cachedUser = LorveTo.current.getApi().getUserCache().loadUser(item.userId);
				if (cachedUser != null) {
					activity.chatWithUser(cachedUser);
				} else {
					activity.chatWithUser(item.userId);
				}
			}
		}

	}
}
