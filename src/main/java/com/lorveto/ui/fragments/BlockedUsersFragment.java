/*
 * Shows the current user's blocked users as a paged list. On the first view creation it builds the
 * adapter and runs a MY_BLOCKED_USERS command; `loadUsersFromCommand` adds each page's users and a
 * load-more entry that holds the next page's command. Tapping a user opens their profile, and
 * tapping a load-more entry fetches that page. While the fragment is resumed it listens on the
 * bus, and on resume and on each `BlockedListUpdated` event it drops entries whose users the
 * current user no longer has blocked.
 */
package com.lorveto.ui.fragments;

import static com.lorveto.ui.fragments.StandardLorveToUserAdapter.ListViewEntry.Type.LOAD_MORE;
import static com.lorveto.ui.fragments.StandardLorveToUserAdapter.ListViewEntry.Type.PROFILE_IMAGE_AND_USERNAME;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.google.common.collect.Lists;
import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.FragmentCommandHandler;
import com.lorveto.ui.activities.UserProfileActivity;
import com.elnovia.lorveto.R;
import com.squareup.otto.Subscribe;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.api.command.UsersThatAre;
import com.cytavo.base.event.BlockedListUpdated;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.model.Location;

import java.util.List;

public class BlockedUsersFragment extends BaseLorveToFragment {
   private StandardLorveToUserAdapter<AppUser> adapter;
   private Location location;
   private PaginatedCommand<AppUser> pendingLoadMore;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // A retained instance keeps `adapter` and `pendingLoadMore` across configuration changes, so
      // a recreated view reuses the loaded list instead of fetching it again.
      setRetainInstance(true);

      // The location is read once per fragment instance and passed to the first-page command.
      location = LorveTo.current.locationProvider().getLastLocation();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_blocked_list, container, false);

      final ListView listView = (ListView) rootView.findViewById(android.R.id.list);

      // Only when no adapter exists yet is it built and the first page requested; later views
      // reuse the adapter.
      if (adapter == null) {
         adapter = new StandardLorveToUserAdapter<>(inflater);

         final PaginatedCommand<AppUser> command = new UsersThatAre(UsersThatAre.UserCategory.MY_BLOCKED_USERS,
                                                                    getLorveToApi(),
                                                                    LorveTo.current.getFriendsCache(),
                                                                    location);

         // The three-argument handler uses the list as both completed and error view, so the list
         // fades in whether the fetch succeeds or fails. The super call records success before the
         // results are loaded.
         executeInActivity(command,
                           new FragmentLoadingCommandHandler(this, rootView.findViewById(R.id.loading), listView) {
                              @Override
                              public void onCommandSuccessResult(CommandResult result) {
                                 super.onCommandSuccessResult(result);

                                 loadUsersFromCommand(command);
                              }
                           });
      }

      // A retained adapter may still hold an inflater from an earlier view, so it is given the
      // current one.
      adapter.setLayoutInflater(inflater);
      listView.setAdapter(adapter);

      listView.setOnItemClickListener(
            (AdapterView<?> parent, View view, int position, long id) -> {
                        StandardLorveToUserAdapter.ListViewEntry item = (StandardLorveToUserAdapter.ListViewEntry) parent.getItemAtPosition(position);

                        // User entries carry an `AppUser` in `value`; load-more entries carry the
                        // next page's `PaginatedCommand`.
                        if (item.type == PROFILE_IMAGE_AND_USERNAME) {
                           AppUser user = (AppUser) item.value;

                           Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                           intent.putExtra("USER", user);
                           getLorveToActivity().startLorveToActivity(intent);

                        } else if (item.type == LOAD_MORE && item.value != pendingLoadMore) {
                           final PaginatedCommand<AppUser> command = (PaginatedCommand<AppUser>) item.value;
                           // Remembering the running command makes a second tap on the same
                           // load-more entry do nothing until that command finishes.
                           pendingLoadMore = command;

                           executeInActivity(command,
                                             new FragmentCommandHandler(this) {
                                                @Override
                                                public void onCommandSuccessResult(CommandResult result) {
                                                   // Cleared first so that the load-more entry added
                                                   // for the following page can be tapped.
                                                   pendingLoadMore = null;
                                                   loadUsersFromCommand(command);
                                                }

                                                @Override
                                                public void onCommandFailureResult(CommandResult result) {
                                                   // A failure only lets the entry be tapped again.
                                                   pendingLoadMore = null;
                                                }
                                             });
                        }
                     }
            );

      ActionBar actionBar = getAppCompatActivity().getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(R.string.manageusersbar_blockedusers);

      return rootView;
   }

   @Override
   public void onPause() {
      super.onPause();
      // Unregistering while paused stops bus events from reaching the fragment; `onResume` catches
      // up by calling `updateBlockList`.
      LorveTo.current.getBusProvider().unregister(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      LorveTo.current.getBusProvider().register(this);
      setScreenName(getClass().getSimpleName());

      updateBlockList();
   }

   /**
    * Collects the users first and removes them afterwards, so the adapter is not changed while it
    * is walked by index. For example, with entries [A, B, load-more] where B was unblocked
    * elsewhere, only B is removed and [A, load-more] is left.
    */
   private void updateBlockList() {
      List<AppUser> unblockedUsers = Lists.newLinkedList();
      for (int i = 0; i < adapter.getCount(); i++) {
         StandardLorveToUserAdapter.ListViewEntry item = adapter.getItem(i);

         if (item.type == PROFILE_IMAGE_AND_USERNAME) {
            AppUser user = (AppUser) item.value;
            if (!LorveTo.currentUser().isBlocked(user)) {
               unblockedUsers.add(user);
            }
         }
      }

      if (!unblockedUsers.isEmpty()) {
         adapter.removeItems(unblockedUsers);
      }

      // If we only have a load more entry then remove the load more entry
      if (adapter.getCount() == 1 && adapter.getItem(0).type == LOAD_MORE) {
         adapter.clearLoadMoreCommand();
      }
   }

   /**
    * Runs after a page command succeeds. It appends that page's users, passes each one to
    * `ensureBlocked` on the current user (whose `isBlocked` later decides in `updateBlockList`
    * which entries stay), and then sets or clears the load-more entry.
    */
   final void loadUsersFromCommand(PaginatedCommand<AppUser> command) {
      List<AppUser> users = command.results();
      if (!users.isEmpty()) {
         adapter.addItems(users, PROFILE_IMAGE_AND_USERNAME);

         CurrentUser currentUser = LorveTo.currentUser();
         for (AppUser user : users) {
            currentUser.ensureBlocked(user);
         }
      }

      // A null next-page command means this was the last page, so the load-more entry is cleared.
      // Otherwise the next page's command becomes the load-more entry's value.
      if (command.nextPageCommand() == null) {
         adapter.clearLoadMoreCommand();
      } else {
         adapter.addLoadMoreCommand(command.nextPageCommand());
      }
   }

   @Subscribe
   public void onBlockedListUpdated(BlockedListUpdated event) {
      updateBlockList();
   }
}
