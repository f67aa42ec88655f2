/*
 * Wraps Android runtime permission checks, requests and result handling. Below API 23 every check
 * returns true, since permissions are granted at install; from API 23 a check is true only when
 * its permissions are granted. Requests from an activity or fragment share one request code. The
 * host forwards its result callback to onRequestPermissionResult, which tells the single static
 * listener set by subscribe and, after a fully granted fine-location request, starts the current
 * user's location updates.
 */
package com.lorveto.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorveto.application.LorveTo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsUtil {

	/**
	 * Used for every request made here; onRequestPermissionResult ignores results that carry any
	 * other code.
	 */
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 343;
	/**
	 * Holds one listener at a time: subscribe replaces it and unsubscribe clears it, so a listener
	 * left subscribed also receives later results.
	 */
	private static OnPermissionRequestResultListener sListener;

	/**
	 * True only when both fine and coarse location are granted; either one missing makes the list
	 * non-empty and the result false.
	 */
	public static boolean checkLocationPermissions(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			int p1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
			int p2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
			List<String> listPermissionsNeeded = new ArrayList<>();
			if (p1 != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (p2 != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			return listPermissionsNeeded.isEmpty();
		}
		return true;
	}

	public static boolean checkCameraPermissions(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			int p1 = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
			List<String> listPermissionsNeeded = new ArrayList<>();
			if (p1 != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.CAMERA);
			}
			return listPermissionsNeeded.isEmpty();
		}
		return true;
	}
	/**
	 * The result depends only on whether RECORD_AUDIO is granted: the list is non-empty exactly
	 * when that check fails.
	 */
	public static boolean checkRecordPermissions(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			List<String> listPermissionsNeeded = new ArrayList<>();
			int p1 = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
			if (p1 != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.CAMERA);
			}
			return listPermissionsNeeded.isEmpty();
		}
		return true;
	}

	public static boolean checkStoragePermission(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			int p1 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
			List<String> listPermissionsNeeded = new ArrayList<>();
			if (p1 != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			return listPermissionsNeeded.isEmpty();
		}
		return true;
	}

	/**
	 * Delegates to the location check; getRegistrationPermissions asks for the same two
	 * permissions.
	 */
	public static boolean checkRegistrationPermissions(Context context) {
		return checkLocationPermissions(context);
	}


	public static String[] getRegistrationPermissions() {
		return new String[] {
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION
		};
	}

	public static String getCameraPermission() {
		return Manifest.permission.CAMERA;
	}

	/**
	 * Asks for camera and read storage together, while checkCameraPermissions tests only the
	 * camera.
	 */
	public static String[] getCameraMultiplePermissions() {
		return new String[] {
				getCameraPermission(),
				Manifest.permission.READ_EXTERNAL_STORAGE
		};
	}

	public static String getRecordPermission() {
		return Manifest.permission.RECORD_AUDIO;
	}

	public static String[] getExternalStoragePermission() {
		return new String[] {
				Manifest.permission.READ_EXTERNAL_STORAGE
		};
	}

	public static String[] getLocationPermissionsArray() {
		return new String[] {
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION
		};
	}

	/**
	 * The outcome arrives in the activity's onRequestPermissionsResult, which has to pass it on to
	 * onRequestPermissionResult.
	 */
	public static void requestPermissions(Activity a, String[] permissionArray) {
		ActivityCompat.requestPermissions(a, permissionArray, REQUEST_ID_MULTIPLE_PERMISSIONS);
	}

	/**
	 * Uses the fragment's own request, so the result goes to the fragment's callback rather than
	 * to its activity's.
	 */
	public static void requestPermissions(Fragment f, String[] permissionArray) {
		f.requestPermissions(permissionArray, REQUEST_ID_MULTIPLE_PERMISSIONS);
	}

	/**
	 * An empty grantResults, which Android delivers when a request is interrupted, is ignored, so
	 * the listener is not told of a denial. isGranted is true only if every entry is granted: for
	 * [GRANTED, DENIED] the loop stops at the second entry and reports false.
	 */
	public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && grantResults.length > 0) {
			boolean isGranted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					isGranted = false;
					break;
				}
			}
			if (sListener!=null)
				sListener.onResult(isGranted, permissions);
			// Location updates start only when fine location was part of this request and every
			// permission in it was granted.
			if (Arrays.asList(permissions).contains(Manifest.permission.ACCESS_FINE_LOCATION) && isGranted)
				LorveTo.current.getCurrentUserRepository().setLocationUpdater();
		}
	}

	public static void subscribe(OnPermissionRequestResultListener listener) {
		PermissionsUtil.sListener = listener;
	}

	public static void unsubscribe() {
		PermissionsUtil.sListener = null;
	}


	public interface OnPermissionRequestResultListener {
		void onResult(boolean success, String[] permissions);
	}

}
