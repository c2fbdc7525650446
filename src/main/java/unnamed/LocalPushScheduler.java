/*
 * Schedules one local reminder notification at a time through AlarmManager. On the first call a
 * start time is saved to preferences; days counted from it choose the message. On day zero the
 * message is the seat-unlock prompt or the first message, one day ahead. After that it rotates
 * through ps_messages. scheduleDailyPush only sets an alarm for a future time that differs from
 * the stored fire time, and it replaces the earlier broadcast under request code 324.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.model.Game;
import com.brisaro.offlineblackjack.receivers.LocalPushNotification;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocalPushScheduler {
    /**
     * Days between notifications, used both for the next fire time and for the message rotation.
     */
    private static int intervalDays = 1; // time interval between notifications in days
    Context context;
    long startTimeMs;
    String[] messages;

    public LocalPushScheduler(GameActivity context) {
        this.context = context;
        messages = context.getResources().getStringArray(R.array.ps_messages);
    }

    private void saveStartTime() {
        startTimeMs = System.currentTimeMillis();
        App.getInstance().saveLong("pn_start_time", startTimeMs, false);
    }

    /**
     * schedule next push in several days after start time
     *
     * @param currentTime - current time in millis, used to count days from the start time
     */
    public void scheduleNextPush(long currentTime, Game game) {
        // The default of -1 means no start time was saved yet, so the first call records the
        // current time.
        startTimeMs = App.getInstance().getPreferences().getLong("pn_start_time", -1);
        if (startTimeMs < 0) {
            saveStartTime();
        }
        long daysFromStart = ViewUtils.toDays(currentTime) - ViewUtils.toDays(startTimeMs);

        // This covers the first day, and also a current time earlier than the start time.
        if (daysFromStart <= 0) {
            if (game.getPlayer(1).isLocked) {
                scheduleDailyPush(currentTime + ViewUtils.daysToMillis(1), context.getResources().getString(R.string.ps_unlock_seat));
            } else {
                scheduleDailyPush(currentTime + ViewUtils.daysToMillis(1), messages[0]);
            }
        } else {
            // Example: three days from start, an interval of 1 and five messages give days 4, so
            // the index is 4 % 5 = 4.
            int index = messageIndexForDays(daysFromStart + intervalDays);
            if (index >= 0 && index < messages.length) {
                scheduleDailyPush(currentTime + ViewUtils.daysToMillis(intervalDays), messages[index]);
                DebugLog.logDebug("push", "daysFromStart: " + daysFromStart + " message: " + messages[index]);
            }
        }
    }

    private int messageIndexForDays(long days) {
        return (int) ((days / intervalDays) % messages.length);
    }

    public void scheduleDailyPush(long timeStamp, String message) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        Calendar calendarPn = Calendar.getInstance(Locale.getDefault());
        calendarPn.setTimeInMillis(timeStamp);

        // With no stored value, the default is the current time, which differs from any future
        // timestamp, so the alarm is set.
        long storedFireTime = App.getInstance().getPreferences().getLong("local_daily_push_fireTS", calendar.getTimeInMillis());
        if (storedFireTime != timeStamp) {
            // Past timestamps are ignored, so no alarm is set for a time that has already gone.
            if (timeStamp > calendar.getTimeInMillis()) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

                Intent pnIntent = new Intent(context, LocalPushNotification.class);
                pnIntent.putExtra("payload", "Blackjack FREE");
                pnIntent.putExtra("title", "Blackjack FREE");
                pnIntent.putExtra("content", message);
                pnIntent.putExtra("notifID", 324);
                pnIntent.putExtra("prefString", "");
                // Sound is on only when the fire time falls between 9:00 and 22:59, local hour.
                if (calendarPn.get(Calendar.HOUR_OF_DAY) >= 9 && calendarPn.get(Calendar.HOUR_OF_DAY) <= 22) {
                    pnIntent.putExtra("sound", true);
                } else {
                    pnIntent.putExtra("sound", false);
                }

                // Fetching the PendingIntent with the same request code and intent, then
                // cancelling it, makes sure an earlier alarm's broadcast can't fire.
                PendingIntent oldIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 324, pnIntent, PendingIntent.FLAG_ONE_SHOT);
                oldIntent.cancel();

                PendingIntent intent = PendingIntent.getBroadcast(context.getApplicationContext(), 324, pnIntent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeStamp, intent);
                // The fire time is stored only after the alarm is set, so a repeat call with the
                // same time does nothing.
                App.getInstance().saveLong("local_daily_push_fireTS", timeStamp, false);
                DebugLog.logDebug("push", "Alarm is set:local_daily_push_fireTS @:" + formatTime(timeStamp));
            }
        }
    }

    private String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss");
        return sdf.format(date);
    }
}
