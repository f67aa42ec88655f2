/*
 * Writes memory diagnostics to the log. The public logMemory prints native and Java heap usage in
 * megabytes and then requests garbage collection. The private logMemoryStats builds a multi-line
 * report from Debug, Runtime and ActivityManager readings, and toMib formats each value.
 * logMemoryStats needs LorveTo.current to be set before it runs.
 */
package com.lorveto.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.lorveto.application.LorveTo;
import com.cytavo.base.Log;

import java.text.DecimalFormat;

public final class LorveToDebug {

	private LorveToDebug() {
	}

	public static void logMemory() {
		// Passes a null tag, leaving tag handling to Log.d.
		logMemory(null);
	}

	private static void logMemory(String tag) {
		// Dividing by 1048576 converts bytes to megabytes, so 3145728 bytes gives 3.0.
		Double alloc = new Double(Debug.getNativeHeapAllocatedSize()) / (new Double(1048576));
		Double heapsize = new Double(Debug.getNativeHeapSize()) / (new Double(1048576));
		Double heapfree = new Double(Debug.getNativeHeapFreeSize()) / (new Double(1048576));

		// Two fixed fraction digits make 3 print as "3.00". Separators follow the default locale.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		Log.d(tag, "debug. =================================");
		Log.d(tag, "debug.heap native: allocated " + df.format(alloc) + "MB of " + df.format(heapsize) + "MB (" + df.format(heapfree) + "MB free)");
		// These values are divided as longs before boxing, so they are whole megabytes. For
		// example, 52953088 bytes becomes 50 and prints "50.00".
		Log.d(tag, "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
		
		// Collection is requested only after the figures are logged, so the logged numbers
		// describe the heap before it.
		System.gc();
		System.gc();
	}

	private static void logMemoryStats() {

		// Each entry starts with a newline, so the report starts on its own line after the log
		// prefix.
		String stats = "\n";

		stats += "LoadedClassCount=" + toMib(Debug.getLoadedClassCount());

		stats += "\nGlobalAllocSize=" + toMib(Debug.getGlobalAllocSize());
		stats += "\nGlobalFreedSize=" + toMib(Debug.getGlobalFreedSize());

		stats += "\nGlobalExternalAllocSize=" + toMib(Debug.getGlobalExternalAllocSize());
		stats += "\nGlobalExternalFreedSize=" + toMib(Debug.getGlobalExternalFreedSize());

		stats += "\nNativeHeapSize=" + toMib(Debug.getNativeHeapSize());
		stats += "\nNativeHeapFree=" + toMib(Debug.getNativeHeapFreeSize());
		stats += "\nNativeHeapAllocSize=" + toMib(Debug.getNativeHeapAllocatedSize());

		stats += "\nThreadAllocSize=" + toMib(Debug.getThreadAllocSize());

		stats += "\ntotalMemory()=" + toMib(Runtime.getRuntime().totalMemory());
		stats += "\nmaxMemory()=" + toMib(Runtime.getRuntime().maxMemory());
		stats += "\nfreeMemory()=" + toMib(Runtime.getRuntime().freeMemory());

		ActivityManager.MemoryInfo activityManagerMemoryInfo = new ActivityManager.MemoryInfo();

		// LorveTo.current is dereferenced, so it must be set before this runs.
		ActivityManager activityManager = (ActivityManager) LorveTo.current.getSystemService(Context.ACTIVITY_SERVICE);

		activityManager.getMemoryInfo(activityManagerMemoryInfo);

		stats += "\napp.mi.availMem=" + toMib(activityManagerMemoryInfo.availMem);
		stats += "\napp.mi.threshold=" + toMib(activityManagerMemoryInfo.threshold);
		// lowMemory is a boolean and is appended as is, without toMib.
		stats += "\napp.mi.lowMemory=" + activityManagerMemoryInfo.lowMemory;

		Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();

		Debug.getMemoryInfo(memoryInfo);

		stats += "\ndbg.mi.dalvikPrivateDirty=" + toMib(memoryInfo.dalvikPrivateDirty);
		stats += "\ndbg.mi.dalvikPss=" + toMib(memoryInfo.dalvikPss);
		stats += "\ndbg.mi.dalvikSharedDirty=" + toMib(memoryInfo.dalvikSharedDirty);

		stats += "\ndbg.mi.nativePrivateDirty=" + toMib(memoryInfo.nativePrivateDirty);
		stats += "\ndbg.mi.nativePss=" + toMib(memoryInfo.nativePss);
		stats += "\ndbg.mi.nativeSharedDirty=" + toMib(memoryInfo.nativeSharedDirty);

		stats += "\ndbg.mi.otherPrivateDirty=" + toMib(memoryInfo.otherPrivateDirty);
		stats += "\ndbg.mi.otherPss" + toMib(memoryInfo.otherPss);
		stats += "\ndbg.mi.otherSharedDirty=" + toMib(memoryInfo.otherSharedDirty);

		// The whole report goes out as one info entry under the "Memory" tag.
		Log.i("Memory", "ArchPlatform[android].logStats() - " + stats);
	}

	private static String toMib(long b) {

		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		// Converts bytes to megabytes with exactly two decimals, so 1572864 gives "1.50".
		return df.format((double) b / 1048576);
	}
}
