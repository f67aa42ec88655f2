/*
 * Holds like data parsed from JSON: a Profile with the profile's like count and like status, and a
 * list of Image entries giving the same two values per image name. isImageHasLikes looks up one
 * image name in that list to tell whether it has at least one like.
 */
package com.lorveto.model.entities.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserLikes implements Serializable {
	@Expose @SerializedName("profile") public Profile profile;
	@Expose @SerializedName("images") public ArrayList<Image> likesImages = new ArrayList<>();

	/**
	 * Checks only the first entry whose name matches: true when its count is above zero, otherwise
	 * false even if a later entry with the same name has likes. An empty list or no matching name
	 * also gives false.
	 */
	public boolean isImageHasLikes(String imageName) {
		if (likesImages.size() == 0) {
			return false;
		}
		for (Image additionalImage : likesImages) {
			if (additionalImage.getName().equals(imageName)) {
				if (additionalImage.getLikeCount() > 0) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	public ArrayList<Image> getImages() {
		return likesImages;
	}

	public void setImages(ArrayList<Image> images) {
		this.likesImages = images;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public static class Image implements Serializable {
		@Expose @SerializedName("name") public String name;
		/**
		 * Boxed so that keys missing from the JSON stay null rather than 0 or false.
		 */
		@Expose @SerializedName("like_count") public Integer likeCount;
		@Expose @SerializedName("like_status") public Boolean likeStatus;

		public Integer getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(Integer likeCount) {
			this.likeCount = likeCount;
		}

		public Boolean getLikeStatus() {
			return likeStatus;
		}

		public void setLikeStatus(Boolean likeStatus) {
			this.likeStatus = likeStatus;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	public static class Profile implements Serializable {
		@Expose @SerializedName("like_count") public Integer likeCount;
		@Expose @SerializedName("like_status") public Boolean likeStatus;

		public Integer getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(Integer likeCount) {
			this.likeCount = likeCount;
		}

		public Boolean getLikeStatus() {
			return likeStatus;
		}

		public void setLikeStatus(Boolean likeStatus) {
			this.likeStatus = likeStatus;
		}

	}

}
