/*
 * Builds an HTTPS request URL for a static map image with a red marker at a given location.
 */
package com.cytavo.base.utils;

import android.location.Location;
import android.widget.ImageView;

public class StaticMapLoader {
	private static final String API_KEY_PART_1 = "YOUR_";
	private static final String API_KEY_PART_2 = "STATIC_";
	private static final String API_KEY_PART_3 = "MAPS_";
	private static final String API_KEY_PART_4 = "API_KEY";
	
	public static class Size {
		private int mWeight;
		private int mHeight;

		public Size(int weight, int height) {
			mWeight = weight;
			mHeight = height;
		}

		@Override
		public String toString() {
			// Used directly as the size query value, for example "300x200".
			return mWeight + "x" + mHeight;
		}
	}

	/**
	 * The URL carries size=WxH, a red marker at latitude,longitude, the zoom level and a key made
	 * by joining the four constant parts in order. A 300x200 Size at zoom 14 gives size=300x200
	 * and zoom=14.
	 */
	public static String getUrlStaticMap(ImageView imageView, Size size,
			Location location, int zoom) {

		String result = "https://maps.googleapis.com/maps/api/staticmap?size="
				+ size.toString() + "&markers=color:red|"
				+ location.getLatitude() + "," + location.getLongitude()
				+ "&zoom=" + zoom+"&apiKey="+API_KEY_PART_1+API_KEY_PART_2+API_KEY_PART_3+API_KEY_PART_4;

		return result;
	}
}
