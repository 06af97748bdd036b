package lorsatix.notofication.manager.citadel.model;

import android.app.PendingIntent;

/**
 * One posted notification as the notification centre shows it. The key is the system's key for
 * the notification, by which a later post replaces it or a removal drops it. The large icon is
 * held as encoded image bytes; it and the content intent may be null.
 */
public class NotificationItem {
    private String key;
    private CharSequence ticker;
    private CharSequence content;
    private long timestamp;
    private byte[] largeIcon;
    private PendingIntent contentIntent;

    public NotificationItem(String key, CharSequence ticker, CharSequence content, long timestamp,
                            byte[] largeIcon, PendingIntent contentIntent) {
        this.key = key;
        this.ticker = ticker;
        this.content = content;
        this.timestamp = timestamp;
        this.largeIcon = largeIcon;
        this.contentIntent = contentIntent;
    }

    public String getKey() {
        return key;
    }

    public CharSequence getTicker() {
        return ticker;
    }

    public CharSequence getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getLargeIcon() {
        return largeIcon;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }
}
