/*
 * Blocks or unblocks one user. The API method is chosen from the action, and the uid is passed as
 * the call argument. On a JSON 200 response it posts a BlockedListUpdated event that carries the
 * full list of blocked uids returned by the server. Every other response falls through to the
 * APIv2Command defaults.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.google.common.collect.Lists;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.event.BlockedListUpdated;
import com.cytavo.base.event.BusProvider;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserCommand extends APIv2Command {

  private final BlockedListUpdated.Action action;
  private final BusProvider busProvider;
  private final String uid;

  public BlockUserCommand(AppApi service, BusProvider busProvider, BlockedListUpdated.Action action, String uid) {
    super(service, action == BlockedListUpdated.Action.BLOCK ? ApiMethod.BLOCK_USER : ApiMethod.UNBLOCK_USER, uid);
    this.uid = uid;
    this.busProvider = busProvider;
    this.action = action;
  }

  @Override
  protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject json) {
    List<String> blockedUsersUids = Lists.newLinkedList();
    try {
      JSONArray blockedUidArrays = json.getJSONArray("blocked");
      for (int i = 0; i < blockedUidArrays.length(); i++) {
        blockedUsersUids.add(blockedUidArrays.getString(i));
      }
      // The event is posted only after every uid in the array has been read. A missing or
      // malformed blocked array gives a failure and no event.
      busProvider.post(new BlockedListUpdated(action, uid, blockedUsersUids));
      return CommandResult.success(this);
    } catch (JSONException e) {
      return CommandResult.failure(this);
    }
  }
}
