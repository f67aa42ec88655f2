/*
 * Models one user profile that Gson maps to and from JSON through the @SerializedName keys, with
 * nested holders for coordinates, resolved place names, profile audio and images. The two static
 * converters move data to and from the base AppUser type by a JSON round trip, then set the
 * profile image's block and private flags explicitly. Several getters reshape stored values:
 * "dont_show" markers become null or an empty list, the profile image is moved to the front of the
 * image list, and a missing location is replaced by a zeroed one. Equality combines the user id
 * with the modified flag that updateFields raises.
 */
package com.lorveto.model.entities.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.apiV2.entities.request.UpdateProfileRequestEntity;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.RemoteImage;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

	@Expose @SerializedName("id") public String userId;
	@Expose @SerializedName("username") public String username;
	@Expose @SerializedName("online_status") public int onlineStatus;
	@Expose @SerializedName("last_online") public String lastOnline;
	@Expose @SerializedName("role") public String role;
	@Expose @SerializedName("looking_for_role") public String lookingForRole;
	@Expose @SerializedName("dob") public String dob;
	@Expose @SerializedName("gender") public String gender;
	@Expose @SerializedName("age") public int age;
	@Expose @SerializedName("weight") public int weight;
	@Expose @SerializedName("height") public int height;
	@Expose @SerializedName("city") public String userCity;
	@Expose @SerializedName("ethnicities") public ArrayList<String> userEthnicities = new ArrayList<>();
	@Expose @SerializedName("status") public String status;
	@Expose @SerializedName("story") public String story;
	@Expose @SerializedName("looking_for_types") public ArrayList<String> lookingForTypes = new ArrayList<>();
	@Expose @SerializedName("languages") public ArrayList<String> languages = new ArrayList<>();
	@Expose @SerializedName("profile_image") public Image profileImage;
	@Expose @SerializedName("images") public ArrayList<Image> images = new ArrayList<>();
	@Expose @SerializedName("image_count") public int imageCount;
	@Expose @SerializedName("app") public String app;
	@Expose @SerializedName("location") public Location location;
	@Expose @SerializedName("interested_in_genders") public ArrayList<String> interestedInGenders = new ArrayList<>();
	@Expose @SerializedName("profile_audio") public ProfileAudio profileAudio = new ProfileAudio();
    @Expose @SerializedName("last_online_timestamp") public int lastOnlineTimestamp;
	@Expose @SerializedName("resolved_location") public ResolvedLocation resolvedLocation;
	/**
	 * Kept as Object so Gson accepts whatever JSON type arrives; with a plain Gson a JSON number
	 * lands here as a Double. Read it through getHideExactLocation, which reduces it to a boolean.
	 */
	@Expose @SerializedName("hide_exact_location") public Object hideExactLocation;

	@Expose @SerializedName("private_photos_count") public int privatePhotosCount;
	@Expose @SerializedName("private_photos_limit_reached") public boolean privatePhotosLimitReached;
	@Expose @SerializedName("private_access") public ArrayList<String> privateAccess = new ArrayList<>();

	@Expose(deserialize = false, serialize = false)
	public boolean mIsUserModified;
	/**
	 * Private, but Gson reads and writes fields directly, so the JSON value still fills it; other
	 * code reaches it through getDistanceMl and setDistanceMl.
	 */
	@Expose @SerializedName("distance_ml") private float distanceMl;

	public int getLastOnlineTimestamp() {
		return lastOnlineTimestamp;
	}

	public void setLastOnlineTimestamp(int lastOnlineTimestamp) {
		this.lastOnlineTimestamp = lastOnlineTimestamp;
	}

	/**
	 * Copies every field whose JSON name matches by serializing the AppUser and parsing that text
	 * as a User. A null argument becomes the JSON text null, which Gson parses back to null, and
	 * null is returned before the image step. When both sides have a profile image, its block and
	 * private flags are then overwritten from the RemoteImage accessors.
	 */
	public static User convertBaseAppUserToUser(AppUser baseAppUser) {
		Gson gson = new Gson();
		String json = gson.toJson(baseAppUser);
		User u = gson.fromJson(json, User.class);
		if (u != null && u.profileImage != null && baseAppUser.getProfileImage() != null ){
			u.profileImage.block = baseAppUser.getProfileImage().isBlockedOrHot();
			u.profileImage.privateImage = baseAppUser.getProfileImage().isPrivateImage();
		}
		return u;
	}
	/**
	 * Mirror of convertBaseAppUserToUser: a JSON round trip into AppUser, after which any profile
	 * image is replaced with a new RemoteImage built from the name, block flag and private flag. A
	 * null User also comes back as null.
	 */
	public static AppUser convertUserToBaseAppUser(User u) {
		Gson gson = new Gson();
		String json = gson.toJson(u);
		AppUser baseAppUser = gson.fromJson(json, AppUser.class);
		if (baseAppUser != null && u.profileImage != null ) {
			baseAppUser.setProfile_image(new RemoteImage(u.getProfileImage().getName(),
					u.getProfileImage().getBlockOrHot(), u.getProfileImage().isPrivateImage()));
		}
		return baseAppUser;
	}

	/**
	 * Applies an edit request to this profile and raises the modified flag first. The list fields
	 * take the request's list objects themselves, so later changes to those lists show here;
	 * username, gender, dob, location and images are left untouched. Since the flag takes part in
	 * equals and hashCode, the same user compares unequal to an unmodified copy after this call.
	 */
	public void updateFields(UpdateProfileRequestEntity updatedField) {
		mIsUserModified = true;
		age = updatedField.age;
		weight = updatedField.weight;
		height = updatedField.height;
		userEthnicities = updatedField.ethnicities;
		status = updatedField.status;
		story = updatedField.story;
		role = updatedField.role;
		lookingForRole = updatedField.lookingForRole;
		userCity = updatedField.city;
		lookingForTypes = updatedField.lookingForTypes;
		languages = updatedField.languages;
	}

	public float getDistanceMl() {
		return distanceMl;
	}

	public void setDistanceMl(float distanceMl) {
		this.distanceMl = distanceMl;
	}

	/**
	 * Equal only when both ids match and both modified flags agree; for example two Users with id
	 * "7" where only one was updated are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof User){
			User u = ((User) o);
			return  u.getUserId().equals(this.userId) && u.isModified()==this.isModified();
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Built from the same two inputs as equals so equal users hash alike: an id hashing to h
		// gives 31*h, or 31*h+1 when modified; a null id counts as 0.
		int result = userId != null ? userId.hashCode() : 0;
		return 31 * result + (mIsUserModified ? 1 : 0);
	}

	public String getId() {
		return userId;
	}

	public void setId(String id) {
		this.userId = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLastOnline() {
		return lastOnline;
	}

	public void setLastOnline(String lastOnline) {
		this.lastOnline = lastOnline;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Image getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(Image profileImage) {
		this.profileImage = profileImage;
	}

	/**
	 * Never returns null: a missing location is replaced with one at (0, 0) and stored, so later
	 * calls return that same object.
	 */
	public Location getLocation() {
		if (this.location == null) {
			this.location = new Location().init();
		}

		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public ResolvedLocation getResolvedLocation() {
		return this.resolvedLocation;
	}

	public void setResolvedLocation(ResolvedLocation resolvedLocation) {
		this.resolvedLocation = resolvedLocation;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * With a profile image, returns a new list in which each image whose name matches the profile
	 * image is inserted at index 0 and the rest keep their order; for images [a, b, c] and profile
	 * b the result is [b, a, c]. Without a profile image the stored list itself is returned, so
	 * changes to the result change this user.
	 */
	public ArrayList<Image> getImages() {
		if (this.profileImage != null) {
			ArrayList<Image> images = new ArrayList<>();
			for (Image image : this.images) {
				if (image.getName().equals(this.profileImage.getName())) {
					images.add(0, image);
				} else {
					images.add(image);
				}
			}
			return images;
		}
		return this.images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public ArrayList<String> getInterestedInGenders() {
		return interestedInGenders;
	}

	public void setInterestedInGenders(ArrayList<String> interestedInGenders) {
		this.interestedInGenders = interestedInGenders;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ArrayList<String> getUserEthnicities() {
		// A "dont_show" first entry hides the whole list and yields null; otherwise the stored
		// list is returned, which may itself be null or empty.
		if (userEthnicities != null && userEthnicities.size() > 0 && userEthnicities.get(0).equals("dont_show")) {
			return null;
		} else {
			return userEthnicities;
		}
	}

	public void setUserEthnicities(ArrayList<String> userEthnicities) {
		this.userEthnicities = userEthnicities;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public String getRole() {
        // The "dont_show" marker is reported as null; any other value, including null, passes
        // through.
        if (role != null && role.equals("dont_show")) {
            return null;
        }
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getLookingForRole() {
        if (lookingForRole != null && lookingForRole.equals("dont_show")) {
            return null;
        }
		return lookingForRole;
	}

	public void setLookingForRole(String lookingForRole) {
		this.lookingForRole = lookingForRole;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public ArrayList<String> getLookingForTypes() {
		// Unlike getUserEthnicities this never returns null: a null list, an empty list or a
		// "dont_show" first entry all yield a new empty list.
		if ((lookingForTypes == null ) || lookingForTypes.size() == 0 || lookingForTypes.get(0).equals("dont_show")) {
			return new ArrayList<>();
		} else {
			return lookingForTypes;
		}
	}

	public void setLookingForTypes(ArrayList<String> lookingForTypes) {
		this.lookingForTypes = lookingForTypes;
	}

	public ArrayList<String> getLanguages() {
		return languages;
	}

	public void setLanguages(ArrayList<String> languages) {
		this.languages = languages;
	}

	public ProfileAudio getProfileAudio() {
		return profileAudio;
	}

	public void setProfileAudio(ProfileAudio profileAudio) {
		this.profileAudio = profileAudio;
	}

	public boolean isModified() {
		return mIsUserModified;
	}
	public void setModified(boolean isModified) {
		this.mIsUserModified = isModified;
	}

    // The server may send this flag as a number or a boolean
    public boolean getHideExactLocation() {

        // A positive number or true gives true; for example 1.0 gives true and 0 gives false. Null
        // and any other type, such as a String, give false.
        boolean hideExactLocation = false;
        if (this.hideExactLocation instanceof Double) {
            hideExactLocation = (Double)this.hideExactLocation > 0;
        } else if (this.hideExactLocation instanceof Integer) {
            hideExactLocation = (Integer)this.hideExactLocation > 0;
        } else if (this.hideExactLocation instanceof Boolean) {
            hideExactLocation = ((Boolean)this.hideExactLocation).booleanValue();
        }

        return hideExactLocation;
    }

    /**
     * The primitive is boxed to Boolean, so getHideExactLocation reads it back through its Boolean
     * branch.
     */
    public void setHideExactLocation(boolean hideExactLocation) {
        this.hideExactLocation = hideExactLocation;
    }

    public void setHideExactLocation(Boolean hideExactLocation) {
        this.hideExactLocation = hideExactLocation;
    }

    /**
     * Stores any value as is; only Double, Integer and Boolean values are understood by
     * getHideExactLocation, and all others read back as false.
     */
    public void setHideExactLocation(Object hideExactLocation) {
        this.hideExactLocation = hideExactLocation;
    }

	public int getPrivatePhotosCount() {
		return privatePhotosCount;
	}

	public void setPrivatePhotosCount(int privatePhotosCount) {
		this.privatePhotosCount = privatePhotosCount;
	}

	public boolean isPrivatePhotosLimitReached() {
		return privatePhotosLimitReached;
	}

	public void setPrivatePhotosLimitReached(boolean privatePhotosLimitReached) {
		this.privatePhotosLimitReached = privatePhotosLimitReached;
	}

	public ArrayList<String> getPrivateAccess() {
		return privateAccess;
	}

	public void setPrivateAccess(ArrayList<String> privateAccess) {
		this.privateAccess = privateAccess;
	}

	public static class ResolvedLocation implements Serializable {

		@Expose @SerializedName("city") public String city;
		@Expose @SerializedName("country") public String country;
		@Expose @SerializedName("state") public String state;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}
	}

	/**
	 * Coordinates are boxed Doubles, so values absent from the JSON stay null until set or until
	 * init runs.
	 */
	public static class Location implements Serializable {

		@Expose @SerializedName("lat") public Double lat;
		@Expose @SerializedName("lng") public Double lng;
		@Expose @SerializedName("privacy") public int privacy;

        /**
         * Copies latitude and longitude from an Android Location; privacy keeps its default of 0.
         */
        public static Location create(android.location.Location location) {
            Location result = new Location();
            result.setLat(location.getLatitude());
            result.setLng(location.getLongitude());

            return result;
        }

		/**
		 * Zeroes both coordinates and returns this, so it can follow a constructor call as
		 * getLocation does.
		 */
		public Location init() {
			this.lat = 0d;
			this.lng = 0d;
			return this;
		}

		/**
		 * True only when both coordinates are nonzero, so (0, 12.5) counts as not defined, as does
		 * the (0, 0) that init sets.
		 */
		public boolean isDefinied() {
			return lat != 0 && lng != 0;
		}

		public LatLng getAsLatLng(){
			return new LatLng(lat, lng);
		}

		public android.location.Location getAsAndroidLocation(){
			android.location.Location location = new android.location.Location("location");
			location.setLatitude(lat);
			location.setLongitude(lng);
			return location;
		}

		public Double getLat() {
			return lat;
		}

		public void setLat(Double lat) {
			this.lat = lat;
		}

		public Double getLng() {
			return lng;
		}

		public void setLng(Double lng) {
			this.lng = lng;
		}

		public int getPrivacy() {
			return privacy;
		}

		public void setPrivacy(int privacy) {
			this.privacy = privacy;
		}
	}

	public static class ProfileAudio implements Serializable  {

		@Expose @SerializedName("name") public String audioName;

		public String getAudioName() {
			return audioName;
		}

		public void setAudioName(String audioName) {
			this.audioName = audioName;
		}

	}

	/**
	 * Image reference by name with block and private flags; Parcelable for Android parcels and
	 * Serializable for Java serialization.
	 */
	public static class Image implements Parcelable, Serializable{

		@Expose @SerializedName("block") public boolean block;
		@Expose @SerializedName("name") public String name;
		@Expose @SerializedName("private") public boolean privateImage;

		public Image(){

		}

		/**
		 * Reads values in the order writeToParcel writes them, block, privateImage, then name; the
		 * two methods must change together.
		 */
		protected Image(Parcel in) {
			block = (boolean) in.readValue(boolean.class.getClassLoader());
			privateImage= (boolean) in.readValue(boolean.class.getClassLoader());
			name = (String) in.readValue(String.class.getClassLoader());
		}

		/**
		 * Overwrites this image's three fields from a RemoteImage and returns this for chaining.
		 */
		public Image migrateRemoteImageToImage(RemoteImage remoteImage){
			this.setBlock(remoteImage.isBlockedOrHot());
			this.setPrivateImage(remoteImage.isPrivateImage());
			this.setName(remoteImage.getName());
			return this;
		}


		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeValue(block);
			dest.writeValue(privateImage);
			dest.writeValue(name);
		}

		@Override
		public int describeContents() {
			return 0;
		}


		public static final Creator<Image> CREATOR = new Creator<Image>() {
			@Override
			public Image createFromParcel(Parcel in) {
				return new Image(in);
			}

			@Override
			public Image[] newArray(int size) {
				return new Image[size];
			}
		};

		/**
		 * Images are equal when names match, whatever their block and private flags; hashCode
		 * likewise depends only on the name.
		 */
		@Override
		public boolean equals(Object o) {
			if ((o instanceof Image)){
				return ((Image) o).getName().equals(this.name);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return name != null ? name.hashCode() : 0;
		}

		public static Creator<Image> getCREATOR() {
			return CREATOR;
		}

		public void setBlock(Boolean block) {
			this.block = block;
		}

		public Boolean getBlockOrHot() {
			return block;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isPrivateImage() {
			return privateImage;
		}

		public void setPrivateImage(boolean privateImage) {
			this.privateImage = privateImage;
		}
	}

}
