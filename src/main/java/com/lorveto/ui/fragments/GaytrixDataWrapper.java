/*
 * Lays out users as rows of tiles in a list, with section title rows mixed in. addUsers cuts the
 * users into rows of itemsPerRow each, and addSectionHeader adds a title row; both tell the list
 * to refresh. getView either builds a new tile row or reuses a recycled one, keeping its tiles in
 * a RowHolder tag so updateRow can fill them. Each row is as tall as one column's share of the
 * width. Tapping a tile opens the profile screen for that tile's user.
 */
package com.lorveto.ui.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorveto.android.views.GuyTile;
import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.fragments.GaytrixFragment.GaytrixRow;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class GaytrixDataWrapper extends BaseAdapter {

  private static final String TAG = "GaytrixDataWrapper";

  private final List<GaytrixRow> currentRows = new ArrayList<>();
  private final LorveToFragmentActivity activity;
  private final Resources resources;
  /**
   * Measured width divided by itemsPerRow, e.g. 1080 px across 4 tiles gives 270 px rows.
   */
  final int rowHeight;
  final int itemsPerRow;

  private Location lastPhysicalLocation;

  
  GaytrixDataWrapper(View list, View root, int rowResId, LorveToFragmentActivity activity) {
    resources = activity.getResources();
    // rowResId names an integer resource, so the tile count can differ by device configuration.
    itemsPerRow = resources.getInteger(rowResId);
    this.activity = activity;
    rowHeight = getGaytrixWidth(list, root, activity) / itemsPerRow;
  }

  GaytrixDataWrapper(View list, View root, Location location, LorveToFragmentActivity activity) {
      this(list, root, R.integer.gaytrix_items_per_row, activity);
      lastPhysicalLocation = location;
  }


  /**
   * getWidth returns 0 until layout has run, so this tries the list, then the root, then the full
   * display width.
   */
  private static int getGaytrixWidth(View list, View root, LorveToFragmentActivity activity) {
    int width = list != null ? list.getWidth() : 0;
    if (width == 0 && root != null) {
      Log.d(TAG, "List width not set yet, trying root width");
      width = root.getWidth();
    }

    if (width == 0) {
      Log.d(TAG, "root width not set yet, falling back to device dimens");
      DisplayMetrics display = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(display);
      width = display.widthPixels;
    }
    return width;
  }

  void addUsers(Collection<AppUser> users) {
    // A copy is drained by createRow, so the caller's collection keeps its users.
    final Queue<AppUser> st = new LinkedList<AppUser>(users);
    GaytrixRow row;
    // For example, 10 users at 4 per row give rows of 4, 4 and 2, the last with two null slots.
    while (!st.isEmpty()) {
      row = createRow(st);
      currentRows.add(row);
    }
    notifyDataSetChanged();
  }

  void addSectionHeader(int resId) {
    currentRows.add(new GaytrixRow(resources.getString(resId)));
    notifyDataSetChanged();
  }

  private GaytrixRow createRow(Queue<AppUser> users) {
    final AppUser[] items = new AppUser[itemsPerRow];
    // The loop stops early once the queue is empty; updateGuyTile hides the null slots left
    // behind.
    for (int i = 0; i < itemsPerRow && !users.isEmpty(); i++) {
      items[i] = users.remove();
    }
    return new GaytrixRow(items);
  }

  public int getCount() {
    return currentRows.size();
  }

  public int getViewTypeCount() {
    return 2; // row or header
  }

  @Override
  public int getItemViewType(int position) {
    // Headers are type 0 and tile rows type 1, so the list recycles headers only into headers.
    return getItem(position).isSectionHeader() ? 0 : 1;
  }

  public GaytrixRow getItem(int position) {
    return currentRows.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View row, ViewGroup container) {
    GaytrixRow item = getItem(position);
    if (item.isSectionHeader()) {
      TextView view;
      // A recycled view is reused only if it is already a TextView; otherwise a header is
      // inflated.
      if (row instanceof TextView) {
        view = (TextView) row;
      }
      else {
        view = (TextView) activity.getLayoutInflater().inflate(R.layout.section_header, container, false);
      }
      view.setText(item.sectionTitle);
      return view;
    }

    // A recycled view with the load_more id is not a tile row, so a fresh row is built instead.
    if (row == null || row.getId() == R.id.load_more) {
        Log.d(TAG, "creating new gaytrix row");
        View v = createEmptyGaytrixRow(itemsPerRow);
        GuyTile guy1 = (GuyTile)v.findViewById(R.id.guytile_1);
        GuyTile guy2 = (GuyTile)v.findViewById(R.id.guytile_2);
        GuyTile guy3 = (GuyTile)v.findViewById(R.id.guytile_3);
        GuyTile guy4 = (GuyTile)v.findViewById(R.id.guytile_4);
        GuyTile guy5 = (GuyTile)v.findViewById(R.id.guytile_5);
        GuyTile guy6 = (GuyTile)v.findViewById(R.id.guytile_6);

        GuyTile[] guys;
        // Tiles 7 and 8 are looked up only for eight-tile rows; any count other than 8 or 6 uses
        // four tiles.
        if(itemsPerRow == 8){
          GuyTile guy7 = (GuyTile)v.findViewById(R.id.guytile_7);
          GuyTile guy8 = (GuyTile)v.findViewById(R.id.guytile_8);
          guys = new GuyTile[]{guy1, guy2, guy3, guy4, guy5, guy6, guy7, guy8};
        }
        else if(itemsPerRow == 6){
          guys = new GuyTile[]{guy1, guy2, guy3, guy4, guy5, guy6};
        }
        else{
          guys = new GuyTile[]{guy1, guy2, guy3, guy4};
        }
        for (GuyTile guy : guys) {
            guy.setOnClickListener(clickListener);
       }

        v.setTag(new RowHolder(guys));
        row = v;
        updateRow(row, item);
    } else {
        updateRow(row, item);
    }
    return row;
  }

  private View createEmptyGaytrixRow(int itemsPerRow) {
      LayoutInflater li = activity.getLayoutInflater();
      ViewGroup row = new FrameLayout(activity);
      // AbsListView parameters are used because this FrameLayout is placed directly in the list
      // with the computed height.
      row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));

      if(itemsPerRow == 8){
        li.inflate(R.layout.inc_gaytrix_row8, row);
      } else if (itemsPerRow == 6) {
        li.inflate(R.layout.inc_gaytrix_row6, row);
      } else {
        li.inflate(R.layout.inc_gaytrix_row4, row);
      }
      return row;
  }

  private void updateRow(View row, GaytrixRow item) {
    final RowHolder holder = (RowHolder) row.getTag();
    // If the view has no holder, or its tile count differs from the row's slot count, it is left
    // showing its old contents.
    if (holder == null
      || holder.tiles == null
      || holder.tiles.length != item.items.length) return;
    for (int idx = 0; idx < holder.tiles.length; idx++) {
      updateGuyTile(holder.tiles[idx], item.items[idx]);
    }
  }

  private void updateGuyTile(GuyTile child, AppUser item) {
    if (item == null) {
      child.setVisibility(View.INVISIBLE);
      return;
    }

    child.setVisibility(View.VISIBLE);
    // The favourite mark reflects the signed-in user's favourites.
    child.setFavourite(LorveTo.currentUser().isFavorite(item));
    child.setUsername(item.getUsername());
    child.setOnline(item.getOnlineStatus());
    // Each tile is tagged with the username; the row view's own tag holds the RowHolder.
    child.setTag(item.getUsername());
    child.setUser(item);
    // Marks whether this tile is the signed-in user, by comparing against the stored uid. The
    // image loader gets this flag, plus whether that uid is in the user's private access list.
    boolean currentUser = item.getUserId().equals(AppPrefs.getUid(LorveTo.context));

    LorveTo.current.glideImageLoader().loadImage(
            currentUser,
            false,
            item.getProfileImage(),
            AppApi.Size.THUMBNAIL,
            child.getGuyImageView(),
            item.getPrivateAccess().contains(AppPrefs.getUid(LorveTo.context)));

  }

  private static class RowHolder {
    private final GuyTile[] tiles;

    RowHolder(GuyTile[] tiles) {
      this.tiles = tiles;
    }
  }

  /**
   * Clears the rows without notifying the list.
   */
  void destroy() {
    currentRows.clear();
  }

  private final View.OnClickListener clickListener = new View.OnClickListener() {

      public void onClick(View v) {
          // The user comes from the tile, where updateGuyTile stored it. The location is added
          // only when one was given to the constructor.
          if (activity != null){
              Intent intent = new Intent(activity, UserProfileActivity.class);
              intent.putExtra("USER", ((GuyTile) v).getUser());
              intent.putExtra("SHOW_CHAT_BUTTON", true);
              if (lastPhysicalLocation != null) {
                  intent.putExtra("LOCATION", lastPhysicalLocation);
              }
              activity.startLorveToActivity(intent);
          }
      }
  };
}
