/*
 * Holds process-wide state for the app: a static instance set in the constructor, device and
 * version details, screen density and size, and the shared-preferences file. onCreate fills these
 * in order: crash reporting, then event tracking, then display metrics pushed into TableLayout,
 * then package and device information. Any static field read before onCreate finishes still holds
 * its default. Other classes reach the object through getInstance to save settings or to show a
 * single reused toast, which is updated on the main thread.
 */
package com.brisaro.offlineblackjack;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.model.Game;
import com.adjust.sdk.LogLevel;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import unnamed.CrashReporting;
import unnamed.EventLogger;
import unnamed.EventRecord;
import unnamed.TableLayout;
import unnamed.TableLoader;

@SuppressLint("NewApi")
public class App extends Application
{
	/**
	 * Set by the constructor, so getInstance returns this object as soon as Android creates the
	 * Application, before any activity runs.
	 */
	private static App instance;
	private AudioManager audioManager;
	
	public static Game currentGame;
	
	// Background loading thread
	public static TableLoader gameThread;

	public static final Object lock = new Object();
	
	public static float density;

	// Device & App information
	public static String versionName = "";
	public static String osVersion = "";
	/**
	 * Stays -1, and versionName stays empty, when the package lookup in onCreate fails.
	 */
	public static int versionCode = -1;
	public static String deviceModel = "";
	public static String androidId;
	/**
	 * onCreate copies this into debugActive and passes its negation to initAdjust, so false
	 * selects the production environment.
	 */
	public static boolean debugBuild = false;
	
	// Toast referenced here so its text may be updated rather than created again every time
	private Toast toast;
	
	// Debugging
	public boolean debugActive = false;
	
	// Shared preferences to store user data
	private SharedPreferences preferences;
	
	public App()
	{
		instance = this;
	}
	
	public static App getInstance()
	{
		return instance;
	}

	public static TableLoader getGameThread()
	{
		return gameThread;
	}
	
	public AudioManager getAudioManager()
	{
		return audioManager;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		Crashlytics crashlyticsKit = new Crashlytics.Builder()
										.core(new CrashlyticsCore.Builder().disabled(false).build())
										.build();
		CrashReporting.with(this, crashlyticsKit);
		
		initAdjust(!debugBuild);
		
		debugActive = debugBuild;
		
		// Audio manager for the music/sound effects volume
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		density = getResources().getDisplayMetrics().density;
		// TableLayout derives its padding from the density in setScreenSize below.
		TableLayout.density = density;

		// preferences is null until this line, so the save methods and getPreferences must only be
		// used after onCreate has run.
		preferences = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point screenSize = new Point();
		// Devices below API 14 stop here with an exception; on the rest, Display.getSize fills
		// screenSize with the display width and height in pixels.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			throw new RuntimeException("Unsupported Android version.");
		}
		else
		{
			display.getSize(screenSize);
		}
		
		TableLayout.setScreenSize(screenSize.x, screenSize.y);
		
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if(packageInfo != null)
		{
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		}
		
		deviceModel = android.os.Build.MODEL;
		osVersion = android.os.Build.VERSION.RELEASE;
		androidId = Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * commit blocks until the value is written to disk, for values that must be stored before the
	 * next step; apply updates memory at once and writes in the background. saveInt and
	 * saveBoolean follow the same pattern.
	 */
	public void saveLong(String preference, long value, boolean synchronously)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(preference, value);
		
		if(synchronously)
		{
			// Save changes synchronously
			editor.commit();
		}
		else
		{
			// Save changes asynchronously
			editor.apply();
		}
	}
	
	public void saveInt(String preference, int value, boolean synchronously)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(preference, value);
		
		if(synchronously)
		{
			// Save changes synchronously
			editor.commit();
		}
		else
		{
			// Save changes asynchronously
			editor.apply();
		}
	}
	
	public void saveBoolean(String preference, boolean value, boolean synchronously)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(preference, value);
		
		if(synchronously)
		{
			// Save changes synchronously
			editor.commit();
		}
		else
		{
			// Save changes asynchronously
			editor.apply();
		}
	}
	
	public SharedPreferences getPreferences()
	{
		return preferences;
	}
	
	/**
	 * The token comes from a string resource, and the record is logged at INFO level before being
	 * handed to EventLogger.trackEvent.
	 */
	protected void initAdjust(boolean isReleaseBuild)
	{
		String appToken = this.getString(R.string.adjust_io_app_token);
		String environment = isReleaseBuild ? "production" : "sandbox";
		EventRecord config = new EventRecord(App.this, appToken, environment);
		config.setLogLevel(LogLevel.INFO);
		EventLogger.trackEvent(config);
	}
	
	/**
	 * Centers the text with no offset; it can be called from any thread because the work is posted
	 * to the main looper.
	 */
	public void showToast(String text, boolean longDuration)
	{
		// Run in the main thread (requires the main looper!)
		showToastWithGravity(text, longDuration, Gravity.CENTER, 0, 0);
	}
	
	public void showToastWithGravity(final String text, final boolean longDuration, 
	        final int gravity, final int xOff, final int yOff)
	{
		try
		{
			// A new Handler on the main looper is made per call, so background callers need no
			// looper of their own, and the toast field is only touched inside the posted Runnable
			// on the main thread.
			new Handler(getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The first call creates the one toast object; every later call reuses it.
						if(toast == null)
						{
							toast = Toast.makeText(getApplicationContext(), text,
									longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
							toast.setGravity(gravity, xOff, yOff);
							toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
							toast.setText(text);
							toast.show();
						}
						else
						{
							toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
							toast.setGravity(gravity, xOff, yOff);
							
							toast.setText(text);
							// While the toast is still on screen only its text, duration and
							// gravity change, so rapid calls update one message instead of
							// queueing a new toast each time.
							if(!toast.getView().isShown())
								toast.show();
						}
					}
					catch(Exception e)
					{
						Crashlytics.logException(e);
					}
				}
			});
		}
		catch(Exception e)
		{
			Crashlytics.logException(e);
		}
	}
}
