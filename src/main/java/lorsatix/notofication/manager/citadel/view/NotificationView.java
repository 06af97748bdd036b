/*
 * A panel that shows the current day and time above a scrolling list of notification items, with a
 * clear-all control. The list object is supplied by the owner and shared with the adapter; the
 * owner changes it and then calls refresh to redraw and update the clear-all control. Taps on
 * items send message 1 to the owner's handler, and dismissals send message 2 with the item
 * position. Clear-all sends a broadcast with a command extra rather than changing the list itself.
 */
package lorsatix.notofication.manager.citadel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.model.NotificationItem;
import lorsatix.notofication.manager.citadel.util.TimeUtils;
import lorsatix.notofication.manager.citadel.view.adapter.NotificationAdapter;

import java.util.ArrayList;

public class NotificationView extends LinearLayout {
    private RecyclerView recyclerView;
    private NotificationAdapter notificationAdapter;
    private TextView timeText;
    private TextView dayText;
    /**
     * The caller's list, kept by reference so changes the owner makes show up on refresh.
     */
    private ArrayList<NotificationItem> notifications;
    private Handler handler;
    private Context context;
    private ImageView clearAllButton;
    private int screenHeight;

    public NotificationView(Context context, ArrayList<NotificationItem> items, Handler handler, int screenHeight) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_noti, this);
        this.handler = handler;
        this.notifications = items;
        this.context = context;
        this.screenHeight = screenHeight;
        initViews();
    }

    @SuppressLint({"WrongConstant"})
    private void initViews() {
        dayText = findViewById(R.id.txt_day);
        timeText = findViewById(R.id.txt_time);
        clearAllButton = findViewById(R.id.txt_clearall);
        recyclerView = findViewById(R.id.recyclerViewList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the same list, so both the view and the adapter see the owner's
        // edits.
        notificationAdapter = new NotificationAdapter(notifications, context);
        notificationAdapter.setCallback(new NotificationAdapter.NotificationCallback() {
            @Override
            public void onOpenStarted() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onDismissed(int position) {
                // Message 2 carries the dismissed position in arg1, for example swiping the third
                // row sends arg1 = 2, leaving removal to the handler.
                Message message = new Message();
                message.what = 2;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
        recyclerView.setAdapter(notificationAdapter);
        // The list gets half the screen height, for example 960 pixels on a 1920-pixel screen.
        recyclerView.getLayoutParams().height = screenHeight / 2;
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);
        recyclerView.setSelected(false);
        clearAllButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Clearing is requested by broadcast; the list here is unchanged until the owner
                // updates it and calls refresh.
                Intent intent = new Intent("com.ios12.inotify.icontrol.center.NOTIFICATION_LISTENER_SERVICE");
                intent.putExtra("comman_notify0s9", "clear_all_notify0s9");
                getContext().sendBroadcast(intent);
            }
        });
        setTime(TimeUtils.dayAndTime(System.currentTimeMillis()));
        // INVISIBLE rather than GONE keeps the button's space, so the header does not shift when
        // the list empties.
        if (notifications.size() == 0) clearAllButton.setVisibility(INVISIBLE);
        else
            clearAllButton.setVisibility(VISIBLE);
    }

    public void setTime(String[] times) {
        timeText.setText(times[1]);
        dayText.setText(times[0]);
    }

    @SuppressLint({"WrongConstant"})
    public void refresh() {
        notificationAdapter.notifyDataSetChanged();
        if (notifications.size() == 0) clearAllButton.setVisibility(INVISIBLE);
        else
            clearAllButton.setVisibility(VISIBLE);
    }
}
