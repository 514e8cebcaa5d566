/*
 * Plays haptic feedback on the device's default vibrator, looked up again from the activity's
 * application context on every call, so onCreate must run first. On API 31 and later the vibrator
 * comes from VibratorManager, and on older versions from the vibrator system service. On API 26
 * and later vibrateDevice plays a one-shot waveform built from the caller's arrays, while older
 * devices get a fixed 100 ms pulse instead. HapticPattern and HapticEvent are plain value holders
 * that store what their constructors receive.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CDHapticsGlue
{
	private static final String TAG = "CDHapticsGlue:";
	private static final boolean DEBUG = false;

	protected Activity mActivity = null;
	protected Map<Integer, HapticPattern> mHapticPatternsMap = new HashMap<Integer, HapticPattern>();

	public void onCreate(Activity activity)
	{
		mActivity = activity;
	}

	public class HapticPattern {
		private String name;
		private List<HapticEvent> events;

		public HapticPattern(String name, List<HapticEvent> events) {
			this.name = name;
			// The caller's list is kept by reference, so later changes to it show through
			// getEvents.
			this.events = events;
		}

		public List<HapticEvent> getEvents() {
			return events;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * An immutable triple of ints. No units or ranges are enforced here.
	 */
	public class HapticEvent {
		private int duration;
		private int intensity;
		private int sharpness;

		public HapticEvent(int duration, int intensity, int sharpness) {
			this.duration = duration;
			this.intensity = intensity;
			this.sharpness = sharpness;
		}

		public int getDuration() {
			return duration;
		}

		public int getIntensity() {
			return intensity;
		}

		public int getSharpness() {
			return sharpness;
		}
	}

	/**
	 * latest android devices support getVibratorManager - investigate how this 
	 * might make sense to support in newer apis, at the moment we are using 
	 * quite high level query to the phones default vibrator.
	 */
	private Vibrator GetVibrator(){
		// Build.VERSION_CODES.S is API 31, the first level that has VibratorManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			VibratorManager vibratorManager = (VibratorManager) mActivity.getApplicationContext().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
			// use default, but this could be expanded to a more specific solution using a haptics design tool.
			return vibratorManager.getDefaultVibrator();
		} else {
			return deprecatedGetVibrator();
		}
	}

	/**
	 * Deprecated call to get vibrator device.
	 */
	@SuppressWarnings("deprecation")
	private Vibrator deprecatedGetVibrator() {
		return (Vibrator) mActivity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}
	

	/**
	 * Deprecated created vibration call with different SDK
	 */
	@SuppressWarnings("deprecation")
	private void deprecatedVibrateOnce(Vibrator vibrator) {
		// The length is fixed at 100 ms, so any pattern the caller passes is ignored on these
		// older versions.
		vibrator.vibrate(100);
	}

	public boolean supportsVibration()
	{
		 Vibrator vibrator = GetVibrator();
		 if (vibrator == null){
			 return false;
		 }
		 
		 // Returns false both when no vibrator service is returned and when the hardware reports
		 // no vibrator.
		 return vibrator.hasVibrator() ? true : false;
	}

	/**
	 * Play a vibration (haptic feedback) on the device, vibration is based on a 
	 * list of pairs of vibration time and patterns
	 * @param nPatternCount the number of pairs
	 * @param nTimingArray array of times in milliseconds for the length of vibration
	 * @param nAmplitudeArray array of amplitudes of the vibration
	 * @return if playback started (check hardware) sucessfully
	 */
	public boolean vibrateDevice(int nPatternCount, int[] nTimingArray, int[] nAmplitudeArray)
	{
		// Each array must hold at least nPatternCount entries, or the copy loop below throws
		// ArrayIndexOutOfBoundsException. Entries past the count are ignored; for example, a count
		// of 2 with timings {50,100,200} uses only 50 and 100.
		if (nPatternCount <= 0 || nTimingArray == null || nAmplitudeArray == null) {
			return false;
		}
		
		Vibrator vibrator = GetVibrator();
		if (vibrator == null){
			return false;
		}

		if (!vibrator.hasVibrator()) {
			return false;
		}
	 		
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			
			// convert from int to long.
			long[] nTimingArrayL = new long[nPatternCount];
			// The amplitudes are copied so the array has exactly nPatternCount entries.
			// VibrationEffect rejects amplitudes outside 0–255 unless they equal its
			// DEFAULT_AMPLITUDE.
			int[] nAmplitudeArrayL = new int[nPatternCount];
			
			for(int i=0; i<nPatternCount; i++){
				nTimingArrayL[i] = nTimingArray[i];
				nAmplitudeArrayL[i] =  nAmplitudeArray[i];
			}
			
			// A repeat index of -1 plays the waveform once. Each timing is paired with the
			// amplitude at the same index: timings {0,80,40,120} with amplitudes {0,255,0,128}
			// buzz for 80 ms at full strength, pause for 40 ms, then buzz for 120 ms at about half
			// strength.
			vibrator.vibrate(VibrationEffect.createWaveform(nTimingArrayL, nAmplitudeArrayL, -1));
		} else {
			deprecatedVibrateOnce(vibrator);		
		}

		// True means only that the vibrate request was issued, not that the hardware played it.
		return true;
	}
}
