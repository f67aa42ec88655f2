/*
 * Main-thread event pairing a user id and an image name with a Like; the constructor takes userId
 * first.
 */
package com.cytavo.base.event;

import com.cytavo.base.model.Like;

public class UpdateLikeStatus implements MainThreadEvent {
  public final String imageName, userId;
  public final Like like;

  public UpdateLikeStatus(String userId, String imageName, Like like) {
    this.userId = userId;
    this.imageName = imageName;
    this.like = like;
  }
}
