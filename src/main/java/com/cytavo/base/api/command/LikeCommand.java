/*
 * Likes or unlikes an image for a user and broadcasts the server's resulting like state. The
 * constructor picks ApiMethod.LIKE or UNLIKE from the liked flag and passes userId and imageName
 * as method arguments. On a successful reply, handleJsonSuccessResponse reads like_status and
 * like_count into a Like, which getLikesForImage returns. It then posts an UpdateLikeStatus event
 * keyed by user and image.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.UpdateLikeStatus;
import com.cytavo.base.model.Like;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeCommand extends APIv2Command {
    private final BusProvider busProvider;
    private final String userId;
    private final String imageName;
    private boolean liked;
    private Like likesForImage;

    public LikeCommand(
            AppApi appApi, BusProvider busProvider, String userId, String imageName, boolean liked
    ) {
        super(appApi, liked ? ApiMethod.LIKE : ApiMethod.UNLIKE, userId, imageName);
        this.busProvider = busProvider;
        this.userId = userId;
        this.imageName = imageName;
        this.liked = liked;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(
            Context context, ApiResponse apiResponse, JSONObject v2ResponseJson
    ) {
        try {
            // Both values are read before anything is stored, so if either key is missing the
            // command fails, posts nothing, and getLikesForImage stays null.
            boolean likeStatus = v2ResponseJson.getBoolean("like_status");
            int likeCount = v2ResponseJson.getInt("like_count");

            likesForImage = new Like(likeStatus, likeCount);
            busProvider.post(new UpdateLikeStatus(
                    userId, imageName, likesForImage
            ));
        } catch (JSONException e) {
            return CommandResult.failure(this);
        }

        return CommandResult.success(this);
    }

    public Like getLikesForImage() {
        return likesForImage;
    }
}
