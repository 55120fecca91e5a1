/*
 * Turns incoming push data messages into system notifications and re-saves the device when the
 * push token is refreshed. onMessageReceived reads the data map, filling defaults for missing
 * keys, and hands the values to createNotification. createNotification makes sure the channel
 * exists, builds a share action and a tap intent to MainActivity, loads the large icon over the
 * network, and posts the notification under a random id. onNewToken passes the registration flag
 * from PushManager to PushDeviceSaver.save, and its callbacks ignore the outcome.
 */
package br.com.evvenor.app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.evvenor.app.R;
import br.com.evvenor.app.ui.main.MainActivity;

import com.norrorel.networkinglibrary.IHttpResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import timber.log.Timber;

public class FolhaFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // isRegistered becomes the form's push field, "yes" or "no", inside PushDeviceSaver.
        boolean isRegistered = PushManager.Companion.getInstance().isRegistered();

        PushDeviceSaver deviceSaver = new PushDeviceSaver();
        // Both callbacks are empty, so whether the save succeeds has no effect here.
        deviceSaver.save(getApplicationContext(), token, isRegistered, new IHttpResponse() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError() {
            }
        });
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        FirebaseCrashlytics.getInstance().log("push received");
        FirebaseCrashlytics.getInstance().setCustomKey("push_received", true);

        // Only the data map of the message is read here.
        Map<String, String> data = remoteMessage.getData();

        // A missing key falls back to a default; title and body share the same default text, while
        // image, service_url and id_push fall back to empty strings.
        String title = data.get("folha_title") != null ? data.get("folha_title") : "Daily News";
        String body = data.get("folha_text") != null ? data.get("folha_text") : "Daily News";
        String image = data.get("folha_image") != null ? data.get("folha_image") : "";
        String service_url = data.get("service_url") != null ? data.get("service_url") : "";
        // This value becomes both the share text suffix and the tap intent's "link" extra.
        String original_url = data.get("original_url") != null ? data.get("original_url") : "http://www.news.example";
        String id_push = data.get("folha_id") != null ? data.get("folha_id") : "";

        Timber.d("FirebaseMessagingService -> Message received -> title: %s, body: %s, service_url: %s, original_url: %s, id_push: %s, image: %s",
                title, body, service_url, original_url, id_push, image);

        // original_url is passed as the url parameter, so it is the link used by both the share
        // action and the tap intent.
        createNotification(this, title, body, original_url, image, id_push, service_url);
    }

    /**
     * Can also be called from outside the service with any Context. It returns without posting
     * when the NotificationManager is unavailable or, from Android N on, when the user has
     * disabled notifications.
     */
    public static void createNotification(Context context, String title, String message, String url, String image, String id_push, String service_url) {
        // Random id in [0, Integer.MAX_VALUE); for example, Math.random() = 0.5 gives about
        // 1073741823. It keys notify, so separate messages normally get separate notifications,
        // and buildIntent also uses it as the intent action.
        int id = (int) (Math.random() * Integer.MAX_VALUE);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && !notificationManager.areNotificationsEnabled()) {
            return;
        }

        // Channels exist only from Android O. Re-creating an existing channel ID on every message
        // is allowed and only refreshes its name and description.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String channelID = "folha_01";

            // Create the channel object with the unique ID
            NotificationChannel channel = new NotificationChannel(channelID, "Daily News", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notícias");

            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        // The channel ID must match the one created above; versions before O ignore it.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "folha_01");

        // From Android S on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // added there.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;

        // The request code comes from the current time truncated to int, which keeps this
        // PendingIntent apart from other notifications' ones so FLAG_UPDATE_CURRENT does not
        // overwrite them.
        PendingIntent sharePendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), Intent.createChooser(createShareIntent(message, url), "Enviar Para"), flags);

        builder.setSmallIcon(R.drawable.folha_logo_icon_small);
        builder.setColor(context.getResources().getColor(R.color.colorAccent));
        builder.setContentTitle(title);
        builder.setContentText(message);
        // loadImage returns null for an empty or bad image string (MalformedURLException is an
        // IOException) and for failed downloads; the notification then has no large icon.
        builder.setLargeIcon(loadImage(image));

        builder.setStyle(new NotificationCompat.BigTextStyle());
        builder.addAction(R.drawable.ic_menu_share, "Compartilhar Notícia", sharePendingIntent);

        Intent notificationIntent = buildIntent(context, url, id, id_push, service_url, title);

        // The random offset of up to 10000 keeps this request code from matching the share
        // intent's code created in the same millisecond.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() + Math.random() * 10000), notificationIntent, flags);

        builder.setContentIntent(contentIntent);

        notificationManager.notify(id, builder.build());
    }


    /**
     * Builds a plain-text ACTION_SEND with "message url" as its text; the caller wraps the
     * returned intent in its own chooser.
     */
    private static Intent createShareIntent(String message, String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, message + " " + url);
        share.setType("text/plain");
        Intent.createChooser(share, "Enviar para");
        return share;
    }

    /**
     * The action is set to the notification id because Intent.filterEquals ignores extras. Without
     * it, PendingIntents for different notifications could match, and FLAG_UPDATE_CURRENT would
     * replace earlier extras. NEW_TASK is set because the activity is started from outside an
     * activity.
     */
    private static Intent buildIntent(Context context, String url, int id, String id_push, String service_url, String title) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("link", url);
        notificationIntent.putExtra("id", id);
        notificationIntent.putExtra("id_push", id_push);
        notificationIntent.putExtra("service_url", service_url);
        notificationIntent.putExtra("title", title);
        notificationIntent.setAction(String.valueOf(id));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Timber.d("FirebaseMessagingService -> Intent extras -> link: %s, id: %s, folha_id: %s, service_url: %s, title: %s",
                url, id, id_push, service_url, title);

        return notificationIntent;
    }

    /**
     * Runs the download on the calling thread, and try-with-resources closes the stream. Any
     * IOException, including a malformed URL, gives null, and undecodable data also gives null
     * from decodeStream.
     */
    private static Bitmap loadImage(String src) {
        try (InputStream input = new URL(src).openConnection().getInputStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }
}
