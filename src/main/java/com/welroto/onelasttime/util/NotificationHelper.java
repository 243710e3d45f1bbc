/*
 * Shows an incoming message as a system notification and plays the default notification sound.
 * showMessageDetailed copies the message fields from the details Intent into the message field and
 * wraps that Intent in a PendingIntent that opens it when tapped. postNotification then builds the
 * notification with an extra action that opens MessageActivity with the same fields. The Context
 * is a static field set only by the one-argument constructor, so that constructor must run before
 * any show or sound call. isAppInBackground and parseDateToMillis are static and need no instance.
 */
package com.welroto.onelasttime.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welroto.onelasttime.MessageActivity;
import com.welroto.onelasttime.R;
import com.welroto.onelasttime.model.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotificationHelper {
	
	private static String tag = NotificationHelper.class.getSimpleName();
	
	/**
	 * Shared by all instances; an object made with the no-argument constructor uses whatever the
	 * last one-argument construction stored, or null.
	 */
	private static Context context;
	
	private static String notificationAction = "Notification";
	
	/**
	 * Set by showMessageDetailed and read by postNotification to fill the action Intent's extras.
	 */
	Message message;
	
	public NotificationHelper() {
	}
	
	public NotificationHelper(Context context) {
		NotificationHelper.context = context;
		// Creating a helper this way also raises the music stream to its maximum volume; flag 0
		// shows no volume UI.
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	public static long parseDateToMillis(String notificationTime) {
		long millis = 0L;
		String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
		// Parses local time in the default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( dateTimeFormat );
		try {
			// Only ParseException is caught, so text that doesn't match the pattern yields 0 while
			// other failures propagate.
			millis = simpleDateFormat.parse(notificationTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	private void postNotification(
									NotificationCompat.Builder builder, int logo, String title, String text, String notificationTime, PendingIntent pendingIntent, Uri sound) {
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		
		// The action Intent carries Type 1 plus the four message fields, so message must already
		// be set; showMessageDetailed assigns it before calling here.
		Intent dismissIntent = new Intent(context, MessageActivity.class).setAction(notificationAction);
		dismissIntent.putExtra("Type", 1);
		dismissIntent.putExtra("Message", message.getMessage());
		dismissIntent.putExtra("Name", message.getName());
		dismissIntent.putExtra("Number", message.getNumber());
		dismissIntent.putExtra("Time", message.getTime());
		
		// FLAG_ONE_SHOT means this action's PendingIntent can be sent only once.
		PendingIntent dismissPendingIntent = PendingIntent.getActivity(context, 0, dismissIntent, PendingIntent.FLAG_ONE_SHOT);
		
		// The first setWhen(0L) is overridden by the later setWhen with the parsed time, which is
		// also 0 when parsing fails; the expanded view shows the full text through BigTextStyle.
		Notification notification = builder
				 .setTicker(title)
				 .setWhen(0L)
				 
				 .setAutoCancel(true)
				 .setContentTitle(title)
				 .setContentIntent(pendingIntent)
				 .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				 .setStyle( new NotificationCompat.BigTextStyle().bigText(text))
				 .setWhen(parseDateToMillis(notificationTime))
				 .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), logo))
				 .setContentText(text)
				 .setSmallIcon(R.drawable.logo64)
				 .addAction(new NotificationCompat.Action(0, notificationAction, dismissPendingIntent))
				 
				 .build();
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 100 makes each new notification replace the previous one rather than stack.
		notificationManager.notify(100, notification);
	}
	
	// Returns false when this app's package is in the foreground, true otherwise
    public static boolean isAppInBackground(Context context) {
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	boolean isInBackground = true;

    	// Above KITKAT_WATCH the running processes are scanned; on older versions only the top
    	// activity of the most recent task is checked.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
    		List<RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
    		for(RunningAppProcessInfo processInfo : runningProcesses) {
    			// Any foreground process whose package list contains this app's package marks the
    			// app as not in the background.
    			if(processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
    				for(String activeProcess : processInfo.pkgList) {
    					if(activeProcess.equals(context.getPackageName())) {
    						isInBackground = false;
    					}
    				}
    			}
    		}
    	} else {
    		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
    		// tasks.get(0) requires getRunningTasks to return at least one task.
    		ComponentName componentInfo = tasks.get(0).topActivity;
    		if(componentInfo.getPackageName().equals(context.getPackageName())) {
    			isInBackground = false;
    		} 
    	} 
    	return isInBackground; 
    }
    
    
    public void playDefaultSound() {
		// Any exception while looking up or playing the ringtone is printed and ignored, and no
		// sound plays.
		try {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			ringtone.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showMessage(String title, String message, String timeStamp, Intent details) {
		// Same as showMessageDetailed with inboxLines set to null.
		showMessageDetailed(title, message, timeStamp, details, null);
	}
	
	/*  Message Received */
	public void showMessageDetailed(String title, String message, String timeStamp, Intent details, String inboxLines) {
		
		// details should carry Message, Name, Number and Time extras; any that are missing become
		// null in the Message and in the action Intent.
		this.message = new Message(
				details.getStringExtra("Message"), 
				details.getStringExtra("Name"), 
				details.getStringExtra("Number"), 
				details.getStringExtra("Time")
		);
				
		int logo = R.drawable.logo64;
		Uri sound = null;
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		
		// SINGLE_TOP with CLEAR_TOP brings an existing instance of the target activity to the
		// front instead of starting another on top.
		details.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so a tap delivers this
		// Intent's extras rather than older ones.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 
				0, 
				details,
				PendingIntent.FLAG_CANCEL_CURRENT
		);
		
		postNotification(builder, logo, title, message, timeStamp, pendingIntent, sound);
		// The ringtone plays after posting, whether or not the app is in the foreground.
		playDefaultSound();
	}
	
}
