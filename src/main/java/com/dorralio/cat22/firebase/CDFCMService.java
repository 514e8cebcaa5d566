/*
 * Handles incoming Firebase Cloud Messaging pushes and token refreshes for the app and passes
 * selected values to native code through CDAndroidNativeCalls.deliverString. Data-payload messages
 * are read key by key. A message ID is forwarded straight away. A silent message schedules a
 * launcher-icon switch through setIconIndexLW and stops there. A message carrying mp_message is
 * posted as a notification by createNotification, and tapping it opens StaticLibLoader with the
 * push values as extras. The static notificationIdCounter is shared by every notification in the
 * process, and the dataMessage flag carries the post-or-not decision from parsing to display.
 */
package com.dorralio.cat22.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dorralio.cat22.CDAndroidNativeCalls;
import com.dorralio.cat22.LifeCycleEvents;
import com.dorralio.cat22.StaticLibLoader;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import y.u_2;
import y.w_2;

import z.h_2;

import z0.i_2;

public class CDFCMService extends FirebaseMessagingService
{
	private static final String TAG = "CDAndroidJavaUtils";
    private static final boolean DEBUG = false;

    // Constants
    private static final String pushNotificationMessageIdKey = "cd_message_id";
    /**
     * Filled once at class load by createPriorityMap, and looked up with lowercased keys in
     * createNotification.
     */
    private static final Map<String, Integer> mPriority = createPriorityMap();

    // Member Variables
    private NotificationManager mNotificationManager;

    // Member Variables -- Private Members -- Tracking
    private static int notificationIdCounter = 0;
    /**
     * Instance flag that is set only when the data payload has mp_message. It is cleared after
     * posting because it persists between onMessageReceived calls on the same service instance.
     */
    private boolean dataMessage = false;


    //
    // onMessageReceived()
    //
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Defaults used when the payload lacks the matching key: no deep link, "high" priority,
        // and the PUSH_CHANNEL_MISC channel.
        String clickAction = "";
        String source = "";
        String message = null;
        String priority = "high";
        String channelID = "PUSH_CHANNEL_MISC";
        String url = "";
        String campaignID = null;
        String messageID = null;

        Log.e(TAG, "onMessageReceived()");

        // Check if data payload.
        if (remoteMessage.getData() != null)
        {
            Log.e(TAG, "onMessageReceived() " + remoteMessage.getData().toString());

            // Isolate cd_message_id if it is there and send it to c++
            if (remoteMessage.getData().containsKey(pushNotificationMessageIdKey))
            {
                // The ID is suffixed before delivery, so an ID of "abc" is sent to native code as
                // "abc;Running" under tag 79.
                String msgID = remoteMessage.getData().getOrDefault(pushNotificationMessageIdKey, null) + ";" + "Running";
                Log.d(TAG, "onMessageReceived: FOUND PUSH KEY:" + msgID + "\n");
                CDAndroidNativeCalls.deliverString(79, msgID);
            }

            if (remoteMessage.getData().containsKey("mp_silent"))
            {
                String silent = remoteMessage.getData().getOrDefault("mp_silent", null);
                // Any four-character value counts as silent. "true" matches, while "false" (five
                // characters) falls through to normal handling.
                if (silent.length() == 4) {
                    Log.e(TAG, "onMessageReceived(): This message is SILENT");
                    Log.e(TAG, "onMessageReceived(): All Silent Notifications change the icon for now.");

                    // The switch runs on its own thread after a one-second delay, so
                    // onMessageReceived returns without waiting for it.
                    ScheduledExecutorService waitTask = Executors.newSingleThreadScheduledExecutor();
                    Runnable chooseIcon = new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "onMessageReceived(): Done waiting 1 seconds");
                            // The desired icon index comes from the Chosen_Icon field of the push.
                            if (remoteMessage.getData().containsKey("Chosen_Icon")) {
                                String msgIcon = remoteMessage.getData().getOrDefault("Chosen_Icon", null);
                                Log.e(TAG, "onMessageReceived(): Icon from message: " + msgIcon);
                                try{
                                    if (msgIcon.length() > 0) {
                                        // A value such as "2" becomes index 2. A value such as
                                        // "two" throws NumberFormatException and is only logged
                                        // below.
                                        int msgValue = Integer.parseInt(msgIcon);

                                        // Fetch from file
                                        setIconIndexLW(msgValue);

                                        Log.e(TAG, String.format("setIconIndexLW(%d) ran", msgValue));
                                    }
                                    else {
                                        Log.e(TAG, "onMessageReceived(): Set Chosen_Icon to a valid int please. You entered: <blank string>");
                                    }
                                }
                                // Integer.parseInt throws NumberFormatException if string is not a valid int
                                catch (NumberFormatException n) {
                                    Log.e(TAG, "onMessageReceived(): Set Chosen_Icon to a valid int please. You entered: " + msgIcon);
                                }
                            } else {
                                Log.e(TAG, "onMessageReceived(): You must set desired icon index in Chosen_Icon json field in push notification");
                            }
                        }
                    };

                    // shutdown() right after schedule() stops new tasks from being accepted, but
                    // the already scheduled delayed task still runs by default. This lets the
                    // executor's thread end once the icon switch is done.
                    waitTask.schedule(chooseIcon, 1, TimeUnit.SECONDS);
                    waitTask.shutdown();
                    // Returning here means silent pushes never reach the notification code below.
                    return;
                }
            }

            if (remoteMessage.getData().containsKey("deep_linking"))
            {
                clickAction = remoteMessage.getData().getOrDefault("deep_linking", null);
            }

            if (remoteMessage.getData().containsKey("mp_message"))
            {
                message = remoteMessage.getData().getOrDefault("mp_message", null);

                // Priority, channel and url are read only when mp_message is present, because only
                // those messages are turned into notifications.
                if (remoteMessage.getData().containsKey("mp_priority"))
                {
                    priority = remoteMessage.getData().getOrDefault("mp_priority", null);
                }

                if (remoteMessage.getData().containsKey("mp_channel_id"))
                {
                    channelID = remoteMessage.getData().getOrDefault("mp_channel_id", null);
                }

                if (remoteMessage.getData().containsKey("url"))
                {
                    url = remoteMessage.getData().getOrDefault("url", null);
                }

                dataMessage = true;
            }

            // Campaign and message IDs are read whether or not mp_message is present, but they are
            // used only if a notification is posted.
            if (remoteMessage.getData().containsKey("mp_campaign_id"))
            {
                campaignID = remoteMessage.getData().getOrDefault("mp_campaign_id", null);
            }

            if (remoteMessage.getData().containsKey("mp_message_id"))
            {
                messageID = remoteMessage.getData().getOrDefault("mp_message_id", null);
            }

            // url is read again outside the mp_message block so it is also logged for messages
            // without mp_message.
            if (remoteMessage.getData().containsKey("url"))
            {
                url = remoteMessage.getData().getOrDefault("url", null);
                Log.e(TAG, "onMessageReceived() " + url);
            }
        }

        // Check if notification payload.
        else
        {
            // Build the notification from the message extras if it hasn't been built yet.
            if (remoteMessage.d == null) {
                // When field d is null and i_2.T accepts the extras bundle b, d is filled from
                // those extras before it is read below.
                Bundle extras = remoteMessage.b;
                if (i_2.T(extras)) {
                    remoteMessage.d = new N0.h_2(new i_2(extras));
                }
            }

            // Using the notification payload
            if (remoteMessage.d != null)
            {
                // Rebuild the notification if it doesn't exist, just in case.
                if (remoteMessage.d == null) {
                    Bundle extras = remoteMessage.b;
                    if (i_2.T(extras)) {
                        remoteMessage.d = new N0.h_2(new i_2(extras));
                    }
                }
                // The text is taken from d.c, but dataMessage is set to false, so the check below
                // does not post a notification for this branch.
                message = remoteMessage.d.c;
                dataMessage = false;
            }
        }

        // Build and display the notification.
        if(message != null && !message.isEmpty() && dataMessage)
        {
            // Only non-empty text from a data payload with mp_message reaches here, with every
            // optional value still at its default or the payload's value.
            createNotification(message, priority, clickAction, campaignID, messageID, channelID, url);
            dataMessage = false;
        }
    }

    //
    // onNewToken()
    //
    @Override
    public void onNewToken(String token)
    {
        // If we're currently running we can pass the token to the game.
        if (LifeCycleEvents.isSharedLibraryLoaded() && token != null && !token.isEmpty())
        {
            // Runs only when the shared library is loaded, so tokens issued before that are not
            // delivered from here.
            try
            {
                // Tag 67 is the same tag CDFirebaseCloudMessagingGlue uses when it delivers the
                // token it fetches at startup.
                CDAndroidNativeCalls.deliverString(67, token);
            }
            catch (UnsatisfiedLinkError e)
            {
                // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch
                // for a missing native method.
                Log.e(TAG, "UnsatisfiedLinkError while attempting to pass Firebase push token to the game.");
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Exception while attempting to pass Firebase push token to the game.");
                ex.printStackTrace();
            }
        }
    }
    
    //
    // createNotification()
    //
    private void createNotification(String messageBody, String messagePriority, String clickAction, String campaignID, String messageID, String channel_id, String url)
    {
        // CLEAR_TOP brings an existing StaticLibLoader to the front instead of stacking a new copy
        // over it.
        Intent intent = new Intent(this, StaticLibLoader.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each extra is added only when non-empty, so the receiving activity sees a key only if
        // the push supplied a value.
        if (clickAction != null && !clickAction.isEmpty())
        {
            intent.putExtra("general_deep_linking", clickAction);
        }

        if (campaignID != null && !campaignID.isEmpty())
        {
            intent.putExtra("mp_campaign_id", campaignID);
        }

        if (messageID != null && !messageID.isEmpty())
        {
            intent.putExtra("mp_message_id", messageID);
        }

        if (channel_id != null && !channel_id.isEmpty())
        {
            intent.putExtra("mp_channel_id", channel_id);
        }

        if (url != null && !url.isEmpty())
        {
            intent.putExtra("url", url);
            Log.e(TAG, "createNotification() with url : " + url);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationIdCounter, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        w_2 notificationBuilder = null;
        // From Android O on, the channel ID from the push (default PUSH_CHANNEL_MISC) is passed
        // in. Older versions get a null channel from deprecatedNotificationBuilder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationBuilder = new w_2(getApplication(), channel_id);
        }
        else
        {
            notificationBuilder = deprecatedNotificationBuilder();
        }

        // The title is the app_name string resource, looked up by name at run time. If it is not
        // found, the identifier is 0 and getString throws Resources.NotFoundException.
        String applicationName = getApplication().getString(
                getApplication().getResources().getIdentifier(
                        "app_name",
                        "string",
                        getApplicationContext().getPackageName() ) );

        notificationBuilder.e = w_2.b(applicationName);
        notificationBuilder.f = w_2.b(messageBody);
        notificationBuilder.e(Notification.DEFAULT_ALL);
        notificationBuilder.h(0xFF0000, 300, 2000);
        notificationBuilder.f(Notification.FLAG_AUTO_CANCEL, true);
        notificationBuilder.i(soundUri);
        notificationBuilder.g = pendingIntent;
        u_2 bigTextStyle = new u_2();
        bigTextStyle.b = w_2.b(messageBody);
        notificationBuilder.j(bigTextStyle);
        // The lookup is case-insensitive through Locale.ROOT lowercasing. "MAX" maps to
        // PRIORITY_MAX, while an unknown value such as "urgent" falls back to PRIORITY_HIGH.
        notificationBuilder.j = mPriority.containsKey(messagePriority.toLowerCase(Locale.ROOT)) ? mPriority.get(messagePriority.toLowerCase(Locale.ROOT)) : Notification.PRIORITY_HIGH;
        notificationBuilder.t = channel_id;

        // The small icon is found by name as the ic_silhouette mipmap, and getIdentifier returns 0
        // if no such resource exists.
        int iconId = getApplication().getResources().getIdentifier(
                "ic_silhouette",
                "mipmap",
                getApplicationContext().getPackageName() );

        notificationBuilder.w.icon = iconId;
        notificationBuilder.r = h_2.getColor(getApplication(),
                getApplication().getResources().getIdentifier(
                        "cd_notification_color",
                        "color",
                        getApplicationContext().getPackageName() ));

        // Post-increment makes the first notification in a process ID 0 and the next ID 1. The
        // counter is static, so it restarts at 0 with a new process.
        int notificationId = notificationIdCounter++;

        // The NotificationManager is fetched lazily on the first post and reused afterwards.
        if (mNotificationManager == null)
        {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        mNotificationManager.notify(notificationId, notificationBuilder.a());
    }

    /**
     * All keys are lowercase so they match the lowercased priority from the push.
     */
    private static Map<String, Integer> createPriorityMap(){
        Map<String, Integer> myMap = new HashMap<String, Integer>();

        // Note: all strings will be converted to lower case before lookup
        myMap.put("max", Notification.PRIORITY_MAX);
        myMap.put("high", Notification.PRIORITY_HIGH);
        myMap.put("default", Notification.PRIORITY_DEFAULT);
        myMap.put("low", Notification.PRIORITY_LOW);
        myMap.put("min", Notification.PRIORITY_MIN);

        return myMap;
    }

    /**
     * Builder with a null channel, used only on versions before Android O.
     */
    private w_2 deprecatedNotificationBuilder() {
        return new w_2(getApplication(), null);
    }

    private void deprecatedNotify(w_2 notificationBuilder) {
        NotificationManager notificationManager = mNotificationManager;
        int id = notificationIdCounter++;
        Notification notification = notificationBuilder.a();
        notificationManager.notify(id, notification);
    }

    /**
     * Enables the launcher icon matching the given IconIndex and disables the other ones
     */
    public void setIconIndexLW(int index)
    {
        // Maps an index to the name "Icon<index>" in the comma-separated assets/icons.txt list. It
        // enables the component com.dorralio.cat22.<name> for that entry and disables the
        // component for every other entry.
        Log.e(TAG, String.format("setIconIndexLW(%d) running", index));
        String[] strIconsArray = null;

        // A negative index is rejected before any file or package work. An index too large is not
        // rejected here; it falls back to the first entry below.
        if(index < 0) {
            Log.e(TAG, String.format("setIconIndexLW: Index out of range: [%d]", index));
            return;
        }

        // Build an array with the icons.txt file contents
        try {
            String iconsText = "";
            InputStream confInput = getAssets().open("icons.txt");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Read the file in 1024-byte chunks
            byte[] buffer = new byte[1024];
            int length;
            // Reads until read() returns -1, so files of any size are fully collected in 1024-byte
            // chunks.
            while ((length = confInput.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }

            byteArrayOutputStream.close();
            confInput.close();
            iconsText = byteArrayOutputStream.toString();
            // A limit of 0 drops trailing empty entries. Entries are not trimmed, so "Icon1,
            // Icon2" yields " Icon2", which will not match "Icon2".
            strIconsArray = iconsText.split(",", 0);
        } catch (IOException ignored) {
        }

        // The array stays null when icons.txt cannot be opened or read, because the IOException is
        // swallowed above.
        if(strIconsArray == null || strIconsArray.length == 0) {
            Log.e(TAG, "setIconIndexLW: There are no Dynamic Icons");
            return;
        }

        // For example, index 3 gives "Icon3". If that name is not in the file, the first listed
        // entry becomes the target instead.
        String targetName = "Icon" + String.valueOf(index);
        Boolean found = false;
        for (String str: strIconsArray) {
            if (str.equals(targetName)) {
                found = true;
                break;
            }
        }
        if (!found) {
            targetName = strIconsArray[0];
            Log.e(TAG, "setIconIndexLW: Invalid target name. Using default: " + targetName);
        }

        String iconName = null;
        String activityPackage =  "com.dorralio.cat22";

        // Iterating over the icon names enabling the current screen and disabling the other ones
        int iconsLength = strIconsArray.length;
        for (int i = 0; i < iconsLength; i++){
            boolean enabled = false;
            iconName = strIconsArray[i];

            String activityName = activityPackage + "." + iconName;

            // Exactly one matching name is enabled, unless the file lists the target name more
            // than once, in which case each copy is enabled.
            enabled = iconName.equals(targetName);

            try {
                // DONT_KILL_APP keeps the running process alive while launcher components are
                // switched.
                getPackageManager().setComponentEnabledSetting(        
                        new ComponentName(activityPackage, activityName),
                        enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
                );
            } catch (Exception e) {
                Log.e(TAG, "setIconIndexLW: Error while setting IconIndex: " + iconName);
                // Stops at the first failure, so entries earlier in the list keep their new state
                // and later entries are left unchanged.
                return;
            }

            Log.e(TAG, "setIconIndexLW: Setting status for Icon [" + iconName + "] : {" + (enabled ? "Enabled" : "Disabled") + "}");
        }
    }
}
