/*
 * A ListView adapter that keeps one flat list of typed entries (user rows, friend-request rows and
 * a load-more row) and renders each one with the registered view type whose code matches the
 * entry's type. Callers append entries with addItems and remove them with removeItems or
 * removeAllItems. They place the load-more entry with addLoadMoreCommand. Every method that
 * changes the list then calls notifyDataSetChanged, though removeItems and clearLoadMoreCommand do
 * so only when something was removed. getView creates rows with the current inflater and fills
 * them through the matched view type, which keeps its view holder in the row's tag so recycled
 * rows skip the lookups.
 */
package com.lorveto.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.lorveto.application.LorveTo;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.FriendRequest;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.utils.TimestampFormat;

import java.util.Iterator;
import java.util.List;

@Deprecated
class StandardLorveToUserAdapter<T> extends BaseAdapter {

    /**
     * Not final because setLayoutInflater swaps it; getView reads it only when it must create a
     * new row.
     */
    private LayoutInflater layoutInflater;
    /**
     * Entries in display order; a position from the ListView indexes this list directly.
     */
    private final List<ListViewEntry> items = Lists.newArrayList();
    /**
     * One renderer per type code. Its size is the view type count, and the codes 0, 1 and 2 of the
     * three registered types stay within 0..count-1, as BaseAdapter requires.
     */
    private final List<ListViewType<?>> registeredTypes = Lists.newLinkedList();

    /**
     * All three types are registered here so the view type count is fixed before the ListView
     * first asks for it.
     */
    StandardLorveToUserAdapter(final LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
        register(new StandardListViewType());
        register(new FriendRequestViewType());
        register(new BasicLoadMoreViewType());
    }

    /**
     * Rejects a second renderer for a code already taken, so getActualViewType can find at most
     * one match.
     */
    private void register(ListViewType<?> entryType) {
        for (ListViewType<?> type : registeredTypes) {
            if(entryType.getType() == type.getType()) {
                throw new RuntimeException("Bad usage, this adapter already has a registered type for " + type.getType());
            }
        }
        registeredTypes.add(entryType);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListViewEntry<?> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever entries before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's enum code doubles as the view type; for example, a FRIEND_REQUEST entry
        // yields 1.
        return items.get(position).type.code();
    }

    /**
     * Linear search over the registered types; it returns null when no type has the code, but each
     * Type constant has a registered match.
     */
    private ListViewType<?> getActualViewType(int position) {
        int dataType = getItemViewType(position);
        for (ListViewType<?> type : registeredTypes) {
            if(type.getType() == dataType) {
                return type;
            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return registeredTypes.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Raw type so populateView accepts the entry's value without a generic cast; a non-null
        // recycled view comes from the same type code, so its tag holds the matching holder.
        ListViewType actualType = getActualViewType(position);
        if(view == null) {
            view = actualType.createView(layoutInflater);
        }

        actualType.populateView(view, getItem(position).value);
        return view;
    }

    /**
     * A retained adapter takes the new view's inflater, so that it holds no finished activity.
     */
    void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * Also drops any load-more entry, since it is stored in the same list.
     */
    void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Every element gets the same entry type, and the batch is appended after all existing
     * entries. An empty list still triggers a notification.
     */
    void addItems(List<T> users, ListViewEntry.Type expectedType) {
        // Staged first so the whole batch lands with one addAll and one notification.
        List<ListViewEntry> newItems = Lists.newLinkedList();
        for (T user : users) {
            newItems.add(new ListViewEntry<>(expectedType, user));
        }

        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Clearing first keeps at most one load-more entry, always last; the clear may notify on its
     * own, so two notifications can follow one call.
     */
    void addLoadMoreCommand(PaginatedCommand<T> command) {
        clearLoadMoreCommand();
        items.add(new ListViewEntry<>(ListViewEntry.Type.LOAD_MORE, command));
        notifyDataSetChanged();
    }

    /**
     * For each value, the whole list is scanned, and every matching entry is removed, duplicates
     * included. Load-more entries are never matched.
     */
    void removeItems(List<T> users) {
        boolean modified = false;
        for (T user : users) {
            for (Iterator<ListViewEntry> iterator = items.iterator(); iterator.hasNext(); ) {
                ListViewEntry entry = iterator.next();
                // User rows match by user id, and the value to remove is cast to AppUser. With a
                // user row present, a value of another type throws ClassCastException.
                if(entry.type == ListViewEntry.Type.PROFILE_IMAGE_AND_USERNAME) {
                    AppUser entryUser = (AppUser) entry.value;
                    AppUser userToRemove = (AppUser) user;
                    if(entryUser.getUserId().equals(userToRemove.getUserId())) {
                        iterator.remove();
                        modified = true;
                    }
                } else if (entry.type == ListViewEntry.Type.FRIEND_REQUEST
                           && entry.value.equals(user)) {
                    iterator.remove();
                    modified = true;
                }
            }
        }

        if(modified) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every load-more entry, not just the first, and notifies only if one was found.
     */
    void clearLoadMoreCommand() {
        Iterator<ListViewEntry> iterator = items.iterator();
        boolean modified = false;
        while(iterator.hasNext()){
            if(iterator.next().type == ListViewEntry.Type.LOAD_MORE) {
                iterator.remove();
                modified = true;
            }
        }

        if(modified) {
            notifyDataSetChanged();
        }
    }

    /**
     * Renders the load-more row; populateView leaves the inflated layout unchanged, so every such
     * row looks the same.
     */
    @SuppressWarnings("unchecked")
    private static class BasicLoadMoreViewType<T> implements ListViewType<PaginatedCommand<T>> {
        @Override
        public int getType() {
            return ListViewEntry.Type.LOAD_MORE.code();
        }

        @Override
        public View createView(LayoutInflater layoutInflater) {
            return layoutInflater.inflate(R.layout.inc_gaytrix_loadmore, null);
        }

        @Override
        public void populateView(View convertView, PaginatedCommand<T> entry) {

        }
    }

    /**
     * Renders a user row: thumbnail plus username.
     */
    private class StandardListViewType<T extends AppUser> implements ListViewType<T> {
        @Override
        public int getType() {
            return ListViewEntry.Type.PROFILE_IMAGE_AND_USERNAME.code();
        }

        @Override
        public View createView(final LayoutInflater layoutInflater) {
            // The holder is kept in the tag so populateView on a recycled row skips findViewById.
            View view = layoutInflater.inflate(R.layout.view_guybanner, null);
            Holder holder = new Holder();
            holder.profileImage = (ImageView) view.findViewById(R.id.view_guybanner_image);
            holder.username = (TextView) view.findViewById(R.id.view_guybanner_username);
            view.setTag(holder);
            return view;
        }

        @Override
        public void populateView(View view, T user) {
            Holder holder = (Holder) view.getTag();
            // Reset to the placeholder first so a recycled row never keeps the previous user's
            // picture. Users with no image keep this placeholder.
            holder.profileImage.setImageResource(R.drawable.ic_default_thumb);

            if(user.getProfileImage() != null) {
                // The last flag is whether the signed-in user's id appears in this user's
                // private-access list.
                LorveTo.current.glideImageLoader().loadImage(false,
                                                            false,
                                                            user.getProfileImage(),
                                                            AppApi.Size.THUMBNAIL,
                                                            holder.profileImage,
                                                            user.getPrivateAccess().contains(AppPrefs.getUid(LorveTo.context)));
            }

            holder.username.setText(user.getUsername());
        }

        private class Holder {
            private TextView username;
            private ImageView profileImage;
        }
    }

    /**
     * Renders a friend-request row from the sender's profile, details and optional timestamp.
     */
    private class FriendRequestViewType<T extends FriendRequest> implements ListViewType<T> {
        @Override
        public int getType() {
            return ListViewEntry.Type.FRIEND_REQUEST.code();
        }

        @Override
        public View createView(final LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.view_guybanner, null);
            Holder holder = new Holder();
            holder.profileImage = (ImageView) view.findViewById(R.id.view_guybanner_image);
            holder.username = (TextView) view.findViewById(R.id.view_guybanner_username);
            holder.details = (TextView) view.findViewById(R.id.view_guybanner_details);
            holder.timestamp = (TextView) view.findViewById(R.id.view_guybanner_date);
            view.setTag(holder);
            return view;
        }

        @Override
        public void populateView(View view, T req) {
            Holder holder = (Holder) view.getTag();

            holder.profileImage.setImageResource(R.drawable.ic_default_thumb);

            // Every field shown below comes from the request's sender.
            AppUser user = req.from();
            if(user.getProfileImage() != null) {
                LorveTo.current.glideImageLoader().loadImage(false,
                                                            false,
                                                            user.getProfileImage(),
                                                            AppApi.Size.THUMBNAIL,
                                                            holder.profileImage,
                                                            user.getPrivateAccess().contains(AppPrefs.getUid(LorveTo.context)));
            }

            holder.username.setText(user.getUsername());

            String detailValue = FragmentUtils.createUserDetailsString(view.getContext(), user);
            holder.details.setText(detailValue);
            // Set visible on each bind, since the shared banner layout's default state is not
            // relied on.
            holder.details.setVisibility(View.VISIBLE);

            Long timestamp = req.timestamp();
            // Both branches set visibility so a recycled row never keeps a timestamp from an
            // earlier request.
            if(timestamp != null) {
                holder.timestamp.setText(TimestampFormat.format(timestamp));
                holder.timestamp.setVisibility(View.VISIBLE);
            } else {
                holder.timestamp.setVisibility(View.GONE);
            }
        }

        private class Holder {
            private TextView username;
            private TextView details;
            private ImageView profileImage;
            private TextView timestamp;
        }
    }

    /**
     * Pairs a value with the type that picks its renderer and decides how removeItems matches it.
     */
    static class ListViewEntry<T> {
        final Type type;
        final T value;

        ListViewEntry(Type type, T value) {
            this.type = type;
            this.value = value;
        }

        /**
         * Codes are view type ids, so they must stay unique and within 0..getViewTypeCount()-1.
         */
        public enum Type {
            PROFILE_IMAGE_AND_USERNAME(0),
            FRIEND_REQUEST(1),
            LOAD_MORE(2);

            private final int type;

            Type(int type) {
                this.type = type;
            }

            int code() {
                return type;
            }
        }
    }

    /**
     * The contract is: getType returns the entry code it serves, createView builds a fresh row,
     * and populateView fills a new or recycled row with one entry's value.
     */
    private interface ListViewType<T> {
        int getType();

        View createView(LayoutInflater layoutInflater);

        void populateView(View convertView, T entry);
    }
}
