/*
 * Posts a local notification from a broadcast carrying a title, content text, a sound flag and a
 * notification id, but only while this app's process is not in the foreground; otherwise the
 * broadcast is ignored. Tapping the notification opens GameActivity when a process with the
 * package's name is running, and SplashScreen otherwise. With sound requested it also sets sound,
 * vibration, lights and colour, and if the screen is off it briefly wakes it. Both helper checks
 * turn any failure into false, and any exception in onReceive is logged to Crashlytics and the
 * broadcast dropped.
 */
package com.brisaro.offlineblackjack.receivers;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.activitities.SplashScreen;
import com.crashlytics.android.Crashlytics;

import java.util.List;

import unnamed.DebugLog;
import unnamed.NotificationHelper;

public class LocalPushNotification extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
			intent.getStringExtra("prefString");
			boolean playSound = intent.getBooleanExtra("sound", false);
			// The id defaults to 0 and serves as both the PendingIntent request code and the
			// notification id, so broadcasts with the same id replace one another's notification.
			int notificationID = intent.getIntExtra("notifID", 0);

			DebugLog.logDebug("push", "LocalPushNotification Received ");


			if (!isAppInForeground(context)) {
				// A fresh intent replaces the received one, so none of the incoming extras reach
				// the opened activity.
				intent = new Intent(context, isAppRunning(context) ? GameActivity.class : SplashScreen.class);
				// These flags bring an existing instance of the target activity forward instead of
				// stacking a new one on the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

				DebugLog.logDebug("push", "LocalPushNotification Received " + intent.toString());

				PendingIntent pending = PendingIntent.getActivity(
						context,
						notificationID, intent, 0);

				NotificationHelper.Builder notificationBuilder = new NotificationHelper.Builder(
						context)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(title)
						.setContentText(content).setTicker(content)
						.setAutoCancel(true).setContentIntent(pending)
						.setPriority(NotificationManager.IMPORTANCE_HIGH);


				if (playSound) {
					notificationBuilder.setSound(Uri.parse("android.resource://"
							+ context.getPackageName() + "/2131361854"));
					notificationBuilder.setVibrate(new long[] { 0, 1000, 0 });
					notificationBuilder.setLights(Color.BLUE, 1000, 1000);
					notificationBuilder.setColor(Color.BLUE);

					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					boolean screenOn = pm.isScreenOn();
					PowerManager.WakeLock screenWakeLock = pm.newWakeLock(
							PowerManager.FULL_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP,
							this.getClass().getName());
					// The wake lock is created whatever the screen state but acquired only while
					// the screen is off; both locks carry a 10-second timeout, and the CPU lock is
					// left to that timeout.
					if (!screenOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						screenWakeLock.acquire(10000);
						PowerManager.WakeLock cpuWakeLock = pm.newWakeLock(
								PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
						cpuWakeLock.acquire(10000);

						try {
							// Keeps the screen lit for about 1.7 s before the screen lock is
							// released; this blocks onReceive, which runs on the main thread.
							Thread.sleep(1700);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						try {
							if (screenWakeLock.isHeld()) {
								screenWakeLock.release();
							}
						} catch(RuntimeException e) {
							Crashlytics.logException(e);
						} catch (Exception e) {
							Crashlytics.logException(e);
						}
					}

				} else {
					notificationBuilder.setSound(null);
					notificationBuilder.setVibrate(null);
				}

				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = notificationBuilder.build();

				manager.notify(notificationID, notification);
			}
		}
		catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Scans the running processes for one named exactly like the package; a null list throws
	 * inside the loop and, like any other failure, yields false, which sends the tap to
	 * SplashScreen.
	 */
	public boolean isAppRunning(Context ctx) {
		try {
			ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
			for (int i = 0; i < procInfos.size(); i++) {
				if (procInfos.get(i).processName.equals(ctx.getPackageName())) {
					return true;
				}
			}
			return false;
		}
		catch (NullPointerException ex) {
			Crashlytics.logException(ex);
			return false;
		}
		catch(Exception ex) {
			Crashlytics.logException(ex);
			return false;
		}
	}

	/**
	 * True only while this process is in the foreground, one of its activities on screen (the
	 * running-task list names the app's own task whether shown or not); any failure counts as
	 * background, so a notification is posted.
	 */
	private boolean isAppInForeground(Context context) {
		try {
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
			ActivityManager.getMyMemoryState(process);
			return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		}
		catch (NullPointerException ex) {
			Crashlytics.logException(ex);
			return false;
		}
		catch(Exception ex) {
			Crashlytics.logException(ex);
			return false;
		}
	}
}
