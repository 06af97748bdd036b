package lorsatix.notofication.manager.citadel.view.adapter;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.model.NotificationItem;
import lorsatix.notofication.manager.citadel.view.TextViewCustomMedium;

import java.util.ArrayList;

/**
 * RecyclerView adapter over notifications. Tapping a row fires its content intent, and tapping
 * trash dismisses it. Removing items from the list is left to the callback.
 */
public class NotificationAdapter extends RecyclerView.Adapter {
    /**
     * Millisecond units used by formatTimeAgo.
     */
    private static final long MINUTE_MILLIS = 60000L;
    private static final long HOUR_MILLIS = 3600000L;
    private static final long DAY_MILLIS = 86400000L;

    private ArrayList<NotificationItem> notifications;
    private NotificationItem current;
    private Context context;
    private NotificationCallback callback;

    /**
     * onOpenStarted runs before the delayed send. onDismissed receives the row's position when it
     * was tapped, either after a successful send or after trash is tapped.
     */
    public interface NotificationCallback {
        void onOpenStarted();
        void onDismissed(int position);
    }

    public void setCallback(NotificationCallback callback) {
        this.callback = callback;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextViewCustomMedium titleView;
        TextViewCustomMedium contentView;
        TextViewCustomMedium timeView;
        LinearLayout layout;
        TextView trashView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.image_avatar);
            titleView = (TextViewCustomMedium) itemView.findViewById(R.id.txt_title_noti);
            contentView = (TextViewCustomMedium) itemView.findViewById(R.id.txt_content_noti);
            timeView = (TextViewCustomMedium) itemView.findViewById(R.id.txt_time_noti);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_all);
            trashView = (TextView) itemView.findViewById(R.id.tv_trash);
        }
    }

    public NotificationAdapter(ArrayList<NotificationItem> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNotificationViewHolder(parent, viewType);
    }

    public NotificationViewHolder createNotificationViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindNotificationViewHolder((NotificationViewHolder) holder, position);
    }

    public void bindNotificationViewHolder(final NotificationViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Each bind overwrites current. The click handlers use the final local item, so they keep
        // the item this row was bound to.
        current = notifications.get(position);
        final NotificationItem item = current;
        // A null ticker or content shows that text view empty.
        holder.titleView.setText(current.getTicker());
        holder.contentView.setText(current.getContent());
        holder.timeView.setText(formatTimeAgo(current.getTimestamp()));
        // The large icon is held as encoded image bytes. decodeByteArray returns null for
        // undecodable data, in which case the avatar shows the layout's default icon. Any
        // exception is logged so that one bad item does not stop binding.
        holder.avatarView.setImageResource(android.R.drawable.sym_def_app_icon);
        try {
            if (current.getLargeIcon() != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(current.getLargeIcon(), 0, current.getLargeIcon().length);
                if (bitmap != null) {
                    if (bitmap != null) {
                        holder.avatarView.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items without a content intent ignore taps. If the intent was cancelled, send
                // throws CanceledException, the error is logged, and onDismissed is not called.
                if (item.getContentIntent() != null) {
                    final int at = holder.getAdapterPosition();
                    callback.onOpenStarted();
                    // Short delay before firing the notification's intent
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                item.getContentIntent().send();
                                if (at != RecyclerView.NO_POSITION) callback.onDismissed(at);
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                }
            }
        });
        holder.trashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view is notified here. The backing list must be changed by onDismissed
                // to keep the count consistent. The row's place is taken at the tap, after any
                // removal not yet laid out; a row being rebound has none and ignores the tap.
                int at = holder.getAdapterPosition();
                if (at == RecyclerView.NO_POSITION) return;
                notifyItemRemoved(at);
                callback.onDismissed(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    // Relative time such as "5 minutes ago"; null for unset or future times
    public static String formatTimeAgo(long sent) {
        String timeAgo = null;
        long now = System.currentTimeMillis();
        // Times that are zero, negative or in the future give null. Examples: 30 s gives "now", 90
        // s "a minute ago", 7.5 min "7 minutes ago", 60 min "an hour ago", 150 min "2 hours ago",
        // 30 h "yesterday", 100 h "4 days ago".
        if (sent <= now && sent > 0) {
            final long diff = now - sent;
            if (diff < MINUTE_MILLIS) {
                timeAgo = "now";
            } else if (diff < 2 * MINUTE_MILLIS) {
                timeAgo = "a minute ago";
            } else if (diff < 50 * MINUTE_MILLIS) {
                timeAgo = diff / MINUTE_MILLIS + " minutes ago";
            } else if (diff < 90 * MINUTE_MILLIS) {
                timeAgo = "an hour ago";
            } else if (diff < 24 * HOUR_MILLIS) {
                timeAgo = diff / HOUR_MILLIS + " hours ago";
            } else if (diff < 48 * HOUR_MILLIS) {
                timeAgo = "yesterday";
            } else {
                timeAgo = diff / DAY_MILLIS + " days ago";
            }
        }
        return timeAgo;
    }
}
