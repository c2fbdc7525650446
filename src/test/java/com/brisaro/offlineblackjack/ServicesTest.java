/*
 * Runs the game under Robolectric and checks what its services receive. It covers the reminder
 * alarm set when the table stops and the notification its receiver posts, analytics log lines for
 * a button press, attribution events after a level-up, and the top bar's chip pulse. The private
 * helpers start the table through the splash screen, set the activity manager's view of the app,
 * and preload a saved level and experience. Tests rely on these helpers before their own steps.
 * The time zone and the debug flag are global to the JVM, so restore resets them after every test.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.receivers.LocalPushNotification;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import unnamed.Event;
import unnamed.EventLogger;
import unnamed.GameUtils;

/**
 * Issue 11: analytics, attribution events and the daily reminder, each from the game's own
 * trigger to what the service stand-in or the system is handed; and the top bar's chip pulse,
 * which stops with the table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ServicesTest
{
	/**
	 * The default zone when the test object is built; restore puts it back because the reminder
	 * test replaces the JVM-wide default.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/**
	 * Runs after every test, failed ones included; without it a changed zone or debug flag would
	 * carry into later tests in the same JVM.
	 */
	@After
	public void restore()
	{
		TimeZone.setDefault(zone);
		App.debugBuild = false;
	}

	/** Starts the game as FreeChipsTest.table does, keeping the table's lifecycle controller. */
	private static ActivityController<GameActivity> table(long chips) throws Exception
	{
		FreeChipsTest.freshStart(chips);
		Activity splash = Launcher.launch();
		// Polls up to 500 times for the splash screen's next started activity. Each pass advances
		// simulated time by 100 ms and sleeps 20 ms of real time so the loading thread can
		// progress, about 10 s real and 50 s simulated before failing.
		for(int i = 0; i < 500; i++)
		{
			Intent next = shadowOf(splash).getNextStartedActivity();
			if(next != null)
			{
				// setup() creates, starts and resumes the table, and the controller is returned so
				// tests can later pause, stop and restart it.
				ActivityController<GameActivity> table = Robolectric.buildActivity(GameActivity.class, next).setup();
				Launcher.idle(1000);
				return table;
			}
			Launcher.idle(100);
			Thread.sleep(20);
		}
		throw new AssertionError("no table");
	}

	/** Stops the activity as the system does and returns the broadcast its alarm will send. */
	private static Intent stopAndGetReminder(ActivityController<GameActivity> table, long from)
	{
		// Stopping is what schedules the alarm, and the next scheduled alarm is read as the
		// reminder.
		table.pause().stop();
		GameActivity game = table.get();
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The trigger must fall one day after from, within 1000 ms to allow for time spent since
		// from was read; from 0 would expect 86,400,000 ms.
		assertEquals(from + 24 * 3600 * 1000L, alarm.getTriggerAtMs(), 1000);
		// The alarm's PendingIntent keeps the broadcast intent, which the tests hand straight to
		// the receiver.
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/**
	 * What Android 5 and later tell the app: its own task, shown or not, and its process's
	 * importance, foreground only while one of its activities is on screen.
	 */
	private static void hostReports(boolean shown)
	{
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, GameActivity.class);
		// The task list shows GameActivity on top in both cases, so only the process importance
		// tells shown from not shown.
		shadowOf(manager).setTasks(Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		process.importance = shown ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(manager).setProcesses(Collections.singletonList(process));
	}

	@Test
	public void onStopSchedulesTheReminderThatPostsTheNotification() throws Exception
	{
		// A time zone where the reminder fires at noon, in the hours that get the pinned sound.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Picks the whole-hour offset that makes local time noon; the result lies in -12..11. For
		// utcHour 3 it gives 45 % 24 - 12 = 9, so GMT+09:00; for utcHour 20 it gives 28 % 24 - 12
		// = -8, so GMT-08:00.
		int offset = (12 - utcHour + 36) % 24 - 12;
		// %+03d writes a sign and two digits, as in GMT+09:00 or GMT-08:00, and Locale.US keeps
		// the digits ASCII.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
		ActivityController<GameActivity> table = table(5000);
		GameActivity game = table.get();
		Intent reminder = stopAndGetReminder(table, System.currentTimeMillis());
		// On this fresh start seat 1 is still locked (it is opened by hand below), and the
		// reminder's content is the unlock-seat text.
		assertEquals(game.getString(R.string.ps_unlock_seat), reminder.getStringExtra("content"));

		// While the game is on screen the reminder is dropped; once it is in the background it is
		// posted, though its task is still listed.
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		hostReports(true);
		// The receiver is called directly with the scheduled intent; while the process reports
		// foreground importance nothing may be posted under 324.
		new LocalPushNotification().onReceive(app, reminder);
		assertNull(shadowOf(manager).getNotification(324));
		hostReports(false);
		new LocalPushNotification().onReceive(app, reminder);
		Notification notification = shadowOf(manager).getNotification(324);
		assertEquals(game.getString(R.string.ps_unlock_seat), notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Blackjack FREE", notification.extras.getString(Notification.EXTRA_TITLE));
		// Tapping the notification must open a component of the app's own package.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(app.getPackageName(), tap.getComponent().getPackageName());
		// The reminder carries the sound flag for the noon hour chosen above, and the posted
		// notification's channel must have a sound set.
		assertTrue(reminder.getBooleanExtra("sound", false));
		assertTrue(manager.getNotificationChannel(notification.getChannelId()).getSound().toString().endsWith("/2131361854"));

		// With seat 1 open the day's message is sent instead.
		Launcher.idle(1000);
		// Seat 1 is opened on the model; restarting and resuming lets the next stop schedule a new
		// alarm, whose content becomes the first entry of ps_messages.
		game.getController().getGame().getPlayer(1).isLocked = false;
		table.restart().resume();
		reminder = stopAndGetReminder(table, System.currentTimeMillis());
		assertEquals(game.getResources().getStringArray(R.array.ps_messages)[0], reminder.getStringExtra("content"));
	}

	@Test
	public void analyticsLogsAButtonPress() throws Exception
	{
		// A click on the free-chips button must log, under the FirebaseAnalytics tag, a
		// select_content event that names that button's id string.
		GameActivity game = FreeChipsTest.table(5000);
		game.getViewHolder().freeChipsButton.performClick();
		assertTrue(RoundRewardsTest.logs("FirebaseAnalytics").contains("select_content"));
		assertTrue(RoundRewardsTest.logs("FirebaseAnalytics").contains(game.getString(R.string.free_chips_btn_id)));
	}

	@Test
	public void analyticsCollectsNothingInADebugBuild() throws Exception
	{
		// The flag is set before the table starts, so it is in effect from launch.
		App.debugBuild = true;
		GameActivity game = FreeChipsTest.table(5000);
		// Drops log lines from startup, so only what follows the click is checked.
		ShadowLog.clear();
		game.getViewHolder().freeChipsButton.performClick();
		// Three simulated seconds give later events time to be logged before the test asserts that
		// none were.
		Launcher.idle(3000);
		assertFalse(RoundRewardsTest.logs("FirebaseAnalytics").contains("select_content"));
		assertFalse(RoundRewardsTest.logs("FirebaseAnalytics").contains("chip_earnings"));
	}

	/**
	 * Plays one won round (only a won or tied hand earns experience) from just below the given
	 * level, then pauses and resumes the table, and returns what the attribution stand-in was sent.
	 */
	private static String eventsAfterReaching(int level) throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// Saves level - 1 with experience one short of xpForLevel(level), so a single won round
		// crosses into level; for level 2 that is level 1 with xpForLevel(2) - 1.
		app.getSharedPreferences(app.getString(R.string.shared), Context.MODE_PRIVATE).edit()
				.putInt(app.getString(R.string.backup_lvl), level - 1)
				.putLong(app.getString(R.string.backup_xp), GameUtils.xpForLevel(level) - 1).commit();
		ActivityController<GameActivity> table = table(5000);
		// The round must report a win, and the level read afterwards proves the crossing happened.
		assertTrue(RoundRewardsTest.playWonRound(table.get()));
		assertEquals(level, table.get().getController().getGame().getGameStats().getLevel());
		// An event named lvlup is also handed straight to EventLogger, so the returned log shows
		// what became of it next to the game's own events.
		EventLogger.trackEvent(new Event("lvlup"));
		// Pausing and resuming is the step expected to send the queued events; the EventTracker
		// log lines are read after it.
		table.pause().resume();
		return RoundRewardsTest.logs("EventTracker");
	}

	@Test
	public void levelTwoEventIsTrackedAndFlushedOnResume() throws Exception
	{
		// The level-up token from resources must appear as sent, while the lvlup event tracked in
		// the helper must not.
		String sent = eventsAfterReaching(2);
		assertTrue(sent, sent.contains("Sent event " + RuntimeEnvironment.getApplication().getString(R.string.adjust_io_event_level_up)));
		assertFalse(sent.contains("Sent event lvlup ("));
	}

	@Test
	/** Seat 1 opens at level 3 (GameController.unlockLevel). */
	public void seatUnlockEventIsTrackedWhenSeatOneOpens() throws Exception
	{
		// Reaching level 3 opens seat 1, so the unlock-second-seat token must be among the sent
		// events.
		String sent = eventsAfterReaching(3);
		assertTrue(sent, sent.contains("Sent event " + RuntimeEnvironment.getApplication().getString(R.string.adjust_io_event_unlock_second_seat)));
	}

	/**
	 * Below the smallest bet the top bar's chips pulse; stopping the table stops the pulse, and the
	 * chips hold still while it is stopped.
	 */
	@Test
	public void stoppedTableHoldsTheTopBarChipsStill() throws Exception
	{
		// With 20 chips the player is below the smallest bet, which starts the pulse; chip image 2
		// is the one watched.
		ActivityController<GameActivity> table = table(20);
		View chip = table.get().getViewHolder().topBar.chipImages[2];
		assertTrue(table.get().getViewHolder().topBar.isPulsing());
		table.pause().stop();
		// The position at the moment of stopping is the reference: 70 steps of 100 ms give 7 s of
		// simulated time in which it must not move at all (tolerance 0).
		float still = chip.getTranslationY();
		for(int t = 0; t < 70; t++)
		{
			Launcher.idle(100);
			assertEquals(still, chip.getTranslationY(), 0f);
		}
	}
}
