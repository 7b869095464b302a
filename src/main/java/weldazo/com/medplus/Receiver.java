package weldazo.com.medplus;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

//this is broadcast receiver class that gets the medicine Name and
// shows a notification reminding the user to take the medicine
public class Receiver extends BroadcastReceiver {

    private NotificationManager mNotificationManager;
    private String medicineName;
    private int notificationID;

    @Override
    public void onReceive(Context context, Intent intent) {
        // get the notification id randomly on every new notification
        notificationID = new Random().nextInt(1000000);

        // the resultPendingIntent opens the main activity on click of this notification
        PendingIntent resultPendingIntent;
        NotificationCompat.Builder mBuilder;

        // get the name of the medicine from the intent
        medicineName = intent.getStringExtra("medicineName");

        Intent resultIntent = new Intent(context, MainActivity.class);

        // A distinct request code per notification gives each one its own PendingIntent rather
        // than sharing one.
        resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        notificationID,
                        resultIntent,
                        0
                );

        // notification's properties are being set here
        mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("Medicine Time")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentText("It is time to take " + medicineName)
                .setVibrate(new long[]{0, 300, 0, 100})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setAutoCancel(true);

        mBuilder.setContentIntent(resultPendingIntent);

        // notifications sound is being set here, using the default notification sound
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);

        mBuilder.setAutoCancel(true);

        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // call the notification service to show notifications to the users
        mNotificationManager.notify(notificationID, mBuilder.build());
    }
}
