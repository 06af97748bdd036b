/*
 * Keeps one notification list in step with the listener callbacks and shows it in the centre
 * pages, while an overlay window across the top shows the carrier name, clock and battery.
 * onCreate adds the bar window, builds the centre once and registers two receivers. Local
 * broadcasts from the settings screens re-apply the stored preferences; system broadcasts drive
 * the battery text, the clock, the background and clear-all. A downward drag on the bar adds the
 * centre window. The pages then close it, or dismiss items, by posting messages to the main-thread
 * handler. The centerShown flag keeps openCenter and closeCenter from adding or removing the
 * centre twice.
 */
package lorsatix.notofication.manager.citadel.view.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.model.NotificationItem;
import lorsatix.notofication.manager.citadel.util.Preferences;
import lorsatix.notofication.manager.citadel.util.TimeUtils;
import lorsatix.notofication.manager.citadel.view.adapter.MainPagerAdapter;
import lorsatix.notofication.manager.citadel.view.dialog.TimeFormatDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * The notification listener that draws the status bar overlay across the top of the screen and,
 * on a pull down on it, the full-screen notification centre (a NoteView page and a
 * NotificationView page). The settings screens send it their changes as broadcasts.
 */
@SuppressLint("WrongConstant")
public class StatusBarService extends NotificationListenerService {
    /**
     * Sent with HIHI set to OPEN or CLOSE each time the centre opens or closes.
     */
    private static final String CONTROL_LISTENER = "com.ios12.inotify.icontrol.center.CONTROL_LISTENER";
    /**
     * A broadcast with this action makes the service reload the centre background.
     */
    private static final String BACKGROUND_LISTENER = "com.ios12.inotify.icontrol.center.BACKGROUND_LISTENER";
    /**
     * A broadcast with this action clears every notification, but only when it carries the
     * clear-all command extra.
     */
    private static final String NOTIFICATION_LISTENER = "com.ios12.inotify.icontrol.center.NOTIFICATION_LISTENER_SERVICE";
    /**
     * Background of the centre when no image is chosen or it cannot be read.
     */
    private static final int DARK_BACKGROUND = Color.rgb(33, 33, 33);

    /**
     * One list for the service's life, changed in place: the pages keep it by reference.
     */
    private final ArrayList<NotificationItem> notifications = new ArrayList<>();
    /**
     * Read by applySettings, updateClock and loadBackground each time they run, so any stored
     * change shows on the next call.
     */
    private Preferences prefs;
    private WindowManager windowManager;
    /**
     * The bar stays added for the whole life of the service. The centre is in the window manager
     * only while centerShown is true.
     */
    private View statusBarView, centerView;
    private WindowManager.LayoutParams centerParams;
    private TextView carrierText, clockText, batteryText;
    private ImageView signalIcon, backgroundImage;
    private MainPagerAdapter pagerAdapter;
    /**
     * Guards both window operations: it is set before addView and cleared before removeView.
     */
    private boolean centerShown;
    /**
     * Raw screen Y of the last ACTION_DOWN on the bar. Later events of the same gesture measure
     * the pull from this point.
     */
    private float touchDownY;

    /**
     * The pages' messages: 1 closes the centre; 2 dismisses the notification at arg1.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so closeCenter and the pager refresh run on the UI thread
        // whichever thread posts the message.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                closeCenter();
            } else if (msg.what == 2 && msg.arg1 < notifications.size()) {
                // The position was taken at the tap; a list changed since then may no longer hold
                // it.
                cancelNotification(notifications.remove(msg.arg1).getKey());
                pagerAdapter.refreshViews();
            }
        }
    };

    /**
     * The settings screens' local broadcasts: a colour preview shows the colour it carries; every
     * other change re-applies the stored settings.
     */
    private final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The preview colour is shown but not stored. A later applySettings puts the stored
            // colour back; a missing extra shows black.
            if ("setColorStatusBar".equals(intent.getAction())) {
                statusBarView.setBackgroundColor(intent.getIntExtra("color", Color.BLACK));
            } else {
                applySettings();
            }
        }
    };

    private final BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The battery broadcast is sticky, so it arrives whenever the level changes, and
            // registerReceiver also returns its current value.
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                showBattery(intent);
            } else if (BACKGROUND_LISTENER.equals(action)) {
                loadBackground();
            } else if (NOTIFICATION_LISTENER.equals(action)) {
                // Any other command on this action is ignored.
                if ("clear_all_notify0s9".equals(intent.getStringExtra("comman_notify0s9"))) {
                    cancelAllNotifications();
                    // The local list is emptied at once rather than waiting for one removal
                    // callback per notification.
                    notifications.clear();
                    pagerAdapter.refreshViews();
                }
            } else {
                // The minute tick, or a change of time or time zone.
                updateClock();
                // The pages get the new day and time together with the bar clock.
                pagerAdapter.updateTimes(TimeUtils.dayAndTime(System.currentTimeMillis()));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = Preferences.getInstance(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // From Android O onward, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // the system error type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        statusBarView = LayoutInflater.from(this).inflate(R.layout.layout_status_bar, null);
        carrierText = statusBarView.findViewById(R.id.txt_carrier);
        clockText = statusBarView.findViewById(R.id.txt_clock);
        batteryText = statusBarView.findViewById(R.id.txt_battery);
        signalIcon = statusBarView.findViewById(R.id.img_signal);
        // Eight density-independent pixels in raw pixels. At density 2.0 that is 16 px, so a
        // finger that moves more than 16 px below its press opens the centre.
        final float pullDistance = 8 * getResources().getDisplayMetrics().density;
        statusBarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN is what lets the view receive the rest of the
                // gesture.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchDownY = event.getRawY();
                } else if (event.getRawY() - touchDownY > pullDistance) {
                    // Every later move or up past the distance calls this. Once the centre is
                    // shown, openCenter returns at once.
                    openCenter();
                }
                return true;
            }
        });
        // The bar is not focusable, so key input keeps going to the window below it.
        WindowManager.LayoutParams barParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        barParams.gravity = Gravity.TOP;
        windowManager.addView(statusBarView, barParams);

        // The centre is built once and added as a window while it is open; back closes it.
        centerView = new FrameLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Keys other than back are passed on to the pages.
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    return super.dispatchKeyEvent(event);
                }
                // Both the down and the up of back are consumed, and the centre closes on the up
                // only.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    closeCenter();
                }
                return true;
            }
        };
        // The centre layout is inflated into the focus-handling FrameLayout, so the back handling
        // wraps the whole centre.
        LayoutInflater.from(this).inflate(R.layout.layout_notification_center, (ViewGroup) centerView);
        backgroundImage = centerView.findViewById(R.id.image_bg_center);
        // The adapter keeps the same list object that the callbacks edit in place, plus the
        // handler for its messages and the screen height.
        pagerAdapter = new MainPagerAdapter(notifications, handler, getResources().getDisplayMetrics().heightPixels);
        ((ViewPager) centerView.findViewById(R.id.pager_center)).setAdapter(pagerAdapter);
        // Unlike the bar, this window is focusable. Without that, dispatchKeyEvent would never see
        // the back key.
        centerParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // The centre background and the bar appearance are set before any broadcast can arrive.
        loadBackground();
        applySettings();

        IntentFilter settingsFilter = new IntentFilter();
        // Each of these actions except setColorStatusBar leads to applySettings.
        for (String action : new String[]{"custom-event-name", "setColorStatusBar", "setColorTextStatusBar",
                "setFontTextStatusBar", "setFontSize", "custom_name", "custom_type_time"}) {
            settingsFilter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(settingsReceiver, settingsFilter);
        IntentFilter systemFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        systemFilter.addAction(Intent.ACTION_TIME_TICK);
        systemFilter.addAction(Intent.ACTION_TIME_CHANGED);
        systemFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        systemFilter.addAction(BACKGROUND_LISTENER);
        systemFilter.addAction(NOTIFICATION_LISTENER);
        // Registered last, after pagerAdapter exists, because the receiver uses it. The call
        // returns the sticky battery intent, so the level shows before the first change.
        Intent battery = registerReceiver(systemReceiver, systemFilter);
        if (battery != null) {
            showBattery(battery);
        }
    }

    /**
     * EDIT_STT comes from the settings screen: "1" when it resumes, "2" when it is destroyed.
     * Either way the bar shows the stored settings again, which drops an unconfirmed colour
     * preview.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any value of EDIT_STT re-applies the settings; an intent without it does nothing.
        if (intent != null && intent.getStringExtra("EDIT_STT") != null) {
            applySettings();
        }
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The receivers are removed first, so no broadcast reaches views that are about to be
        // detached.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsReceiver);
        unregisterReceiver(systemReceiver);
        windowManager.removeView(statusBarView);
        // Removes the centre only if it is open, and then also sends CLOSE.
        closeCenter();
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        // Clearing first keeps a reconnect from listing items twice.
        notifications.clear();
        for (StatusBarNotification sbn : getActiveNotifications()) {
            // Items keep the order the system returns them in.
            notifications.add(toItem(sbn));
        }
        pagerAdapter.refreshViews();
    }

    /**
     * A new notification goes to the top; a repost of a shown one replaces it in place.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Matching is by notification key, so an update of the same notification is not added
        // twice.
        int index = indexOf(sbn.getKey());
        if (index < 0) {
            notifications.add(0, toItem(sbn));
        } else {
            notifications.set(index, toItem(sbn));
        }
        pagerAdapter.refreshViews();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        int index = indexOf(sbn.getKey());
        if (index >= 0) {
            // An unknown key, such as one already dismissed from the centre, changes nothing and
            // skips the refresh.
            notifications.remove(index);
            pagerAdapter.refreshViews();
        }
    }

    /**
     * A linear search by key that returns -1 when the key is absent. It costs one pass over the
     * list for each callback.
     */
    private int indexOf(String key) {
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The ticker text, or else the title; the text; the post time; the large icon as PNG bytes;
     * the content intent.
     */
    private NotificationItem toItem(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        // A notification with neither ticker text nor title gives a null ticker.
        CharSequence ticker = notification.tickerText != null ? notification.tickerText
                : notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        Object extra = notification.extras.get(Notification.EXTRA_LARGE_ICON);
        Bitmap icon = extra instanceof Bitmap ? (Bitmap) extra : null;
        // The Icon form of the large icon exists only from Android M, and is used only when the
        // extras hold no Bitmap.
        if (icon == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notification.getLargeIcon() != null) {
            Drawable drawable = notification.getLargeIcon().loadDrawable(this);
            if (drawable != null) {
                // Drawables without a size report -1, which becomes 1. A 96x96 icon gives a 96x96
                // bitmap; a plain colour gives a 1x1 bitmap.
                icon = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
                drawable.draw(new Canvas(icon));
            }
        }
        byte[] iconBytes = null;
        if (icon != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect. The bytes stay null when
            // there is no icon.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            iconBytes = out.toByteArray();
        }
        return new NotificationItem(sbn.getKey(), ticker, notification.extras.getCharSequence(Notification.EXTRA_TEXT),
                sbn.getPostTime(), iconBytes, notification.contentIntent);
    }

    /**
     * Shows the stored settings on the bar, with the defaults the settings screens use.
     */
    private void applySettings() {
        // The defaults match what the settings screens show before anything is stored: no carrier
        // name, signal and battery shown, black bar, white text, 16 sp.
        carrierText.setText(prefs.getString("MOBINAME", ""));
        signalIcon.setVisibility(prefs.getBoolean("SIGNAL", true) ? View.VISIBLE : View.GONE);
        batteryText.setVisibility(prefs.getBoolean("BATTERY", true) ? View.VISIBLE : View.GONE);
        statusBarView.setBackgroundColor(prefs.getInt("SETSTATUSBAR", Color.BLACK));
        String font = prefs.getString("SET_FONT_TEXT_STATUSBAR", "");
        // An empty font name means the default typeface. Any other name is read from font_stt/ on
        // every call.
        Typeface typeface = font.isEmpty() ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), "font_stt/" + font);
        for (TextView text : new TextView[]{carrierText, clockText, batteryText}) {
            text.setTextColor(prefs.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
            text.setTypeface(typeface);
            // FONT_SIZE is in scaled pixels, so it follows the user's text scale.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getInt("FONT_SIZE", 16));
        }
        // The clock is redrawn here too, so a new TYPE_TIME shows without waiting for the next
        // minute tick.
        updateClock();
    }

    /**
     * In the TYPE_TIME form chosen in the time format dialog.
     */
    private void updateClock() {
        // TYPE_TIME defaults to 1 when unset. The time is formatted from the current moment on
        // each call.
        clockText.setText(TimeFormatDialog.formatTime(prefs.getInt("TYPE_TIME", 1), new Date()));
    }

    private void showBattery(Intent battery) {
        // A missing level reads as 0 and a missing scale as 100.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0), scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 45 of scale 50 gives 45 * 100 / 50 = 90%. A scale of 0 divides by 1 instead of
        // throwing.
        batteryText.setText(level * 100 / Math.max(1, scale) + "%");
    }

    /**
     * type_bg_noti 1: the bundled asset bg_default; 2: the image at bg_gallery; otherwise, or when
     * it cannot be read, a plain dark colour.
     */
    private void loadBackground() {
        Bitmap bitmap = null;
        try {
            // An unset type is 0, which opens no stream and falls through to the dark colour.
            int type = prefs.getInt("type_bg_noti", 0);
            InputStream in = type == 1 ? getAssets().open("background/" + prefs.getString("bg_default", ""))
                    : type == 2 ? getContentResolver().openInputStream(Uri.parse(prefs.getString("bg_gallery", "")))
                    : null;
            if (in != null) {
                // decodeStream returns null for data that is not an image, which also falls back
                // to the dark colour.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            backgroundImage.setImageBitmap(bitmap);
        } else {
            backgroundImage.setImageDrawable(new ColorDrawable(DARK_BACKGROUND));
        }
    }

    /**
     * Adds the centre window and tells the control centre to shrink its strip. The pages are
     * refreshed once the pager has laid them out.
     */
    private void openCenter() {
        // Adding a view that is already attached would fail, so a second call returns here.
        if (centerShown) {
            return;
        }
        centerShown = true;
        windowManager.addView(centerView, centerParams);
        // Sent as a global broadcast, unlike the settings changes, so it can reach a receiver
        // outside this process.
        sendBroadcast(new Intent(CONTROL_LISTENER).putExtra("HIHI", "OPEN"));
        // Posted so that it runs after the window has laid the pager out and its pages exist.
        centerView.post(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.refreshViews();
            }
        });
    }

    private void closeCenter() {
        // Makes closeCenter safe to call from back, from the pages and from onDestroy in any
        // order.
        if (!centerShown) {
            return;
        }
        centerShown = false;
        sendBroadcast(new Intent(CONTROL_LISTENER).putExtra("HIHI", "CLOSE"));
        // Focus is cleared while the views are still attached, before the window goes.
        pagerAdapter.clearViewFocus();
        windowManager.removeView(centerView);
    }
}
