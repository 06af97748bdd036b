/*
 * A home-style panel that shows the current day and time, today's and tomorrow's calendar events,
 * and an app search field. The constructor inflates the layout, then initViews builds the search
 * grid and reads the clock, and setListeners wires the clicks; this order matters because the
 * listeners use views that initViews looks up. Events are not loaded on construction: the owner
 * calls loadEvents, which fills the two lists from a background task. Every launch first sends
 * message 1 to the owner's handler, then starts the target activity 300 ms later.
 */
package lorsatix.notofication.manager.citadel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import lorsatix.notofication.manager.citadel.App;
import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.model.CalendarEvent;
import lorsatix.notofication.manager.citadel.model.LaunchableApp;
import lorsatix.notofication.manager.citadel.util.DataLoader;
import lorsatix.notofication.manager.citadel.util.TimeUtils;
import lorsatix.notofication.manager.citadel.view.adapter.EventAdapter;
import lorsatix.notofication.manager.citadel.view.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({"WrongConstant"})
public class NoteView extends LinearLayout {

    // Each list pairs with an events field below; both event lists are null until LoadEventsTask
    // has run.
    private ListView todayList;
    private Context context;
    private List<CalendarEvent> todayEvents;
    private ListView tomorrowList;
    private List<CalendarEvent> tomorrowEvents;
    private Handler handler;
    private TextView dayText;
    private TextView timeText;
    private LinearLayout tomorrowLayout;
    private TextView showMoreButton;
    private TextView noEventsTodayText;
    private TextView noEventsTomorrowText;
    private GridView searchGrid;
    private EditText searchInput;
    // The filtered apps backing the search grid; it is cleared and refilled in place, never
    // reassigned, because it is the list object given to SearchAdapter.
    private ArrayList<LaunchableApp> apps;
    // The unfiltered snapshot that every search filters from, so entries removed from apps by one
    // query come back on the next.
    private ArrayList<LaunchableApp> allApps;
    private ScrollView infoScroll;
    // Height in pixels passed in by the owner; half of it sizes the search grid.
    private int screenHeight;
    private ImageView cancelButton;

    public NoteView(Context context, Handler handler, int screenHeight) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_note, this);
        this.handler = handler;
        this.context = context;
        this.screenHeight = screenHeight;
        initViews();
        setListeners();
    }

    private void setListeners() {
        // Toggles tomorrow's section and swaps the label to match, so the label always names the
        // next action.
        showMoreButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (tomorrowLayout.getVisibility() == View.VISIBLE) {
                    tomorrowLayout.setVisibility(View.GONE);
                    showMoreButton.setText("Show More");
                    return;
                }
                tomorrowLayout.setVisibility(View.VISIBLE);
                showMoreButton.setText("Show Less");
            }
        });
        todayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Message 1 goes onto the handler's queue before the delayed launch, so whatever
                // the handler does for it runs first.
                handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        CalendarEvent event = (CalendarEvent) parent.getItemAtPosition(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the tapped event by appending its id to the calendar events
                        // content URI, for example an id of 42 gives ".../events/42".
                        intent.setData(Uri.parse("content://com.android.calendar/events/" + event.getId()));
                        // NEW_TASK is required when context is not an Activity; the other flags
                        // keep the calendar screen out of the back stack and reuse an existing
                        // instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        context.startActivity(intent);
                    }
                }, 300);
            }
        });
        // Same flow as today's list, applied to tomorrow's events.
        tomorrowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        CalendarEvent event = (CalendarEvent) parent.getItemAtPosition(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("content://com.android.calendar/events/" + event.getId()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        context.startActivity(intent);
                    }
                }, 300);
            }
        });
        findViewById(R.id.btn_calendar).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // An edit action with the event item MIME type and no data asks a calendar
                        // app for a blank event editor.
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setType("vnd.android.cursor.item/event");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        context.startActivity(intent);
                    }
                }, 300);
            }
        });
        // Tapping the empty-day message offers to create a new calendar event instead of leaving a
        // dead label.
        noEventsTodayText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_INSERT);
                        intent.setData(CalendarContract.Events.CONTENT_URI);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }, 300);
            }
        });
        noEventsTomorrowText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_INSERT);
                        intent.setData(CalendarContract.Events.CONTENT_URI);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }, 300);
            }
        });
    }

    private void initViews() {
        dayText = findViewById(R.id.txt_day);
        timeText = findViewById(R.id.txt_time);
        tomorrowLayout = findViewById(R.id.layout_tomoroww);
        showMoreButton = findViewById(R.id.txt_show);
        todayList = findViewById(R.id.lv_event_today);
        tomorrowList = findViewById(R.id.lv_event_tomorrow);
        noEventsTodayText = findViewById(R.id.tv_noEvent);
        noEventsTomorrowText = findViewById(R.id.tv_noEventTomorrow);
        searchInput = findViewById(R.id.edt_search);
        infoScroll = findViewById(R.id.scroll_infor);
        cancelButton = findViewById(R.id.image_cancel);

        searchGrid = findViewById(R.id.gr_search_app);
        // Both lists start with the same entries; allApps is a separate ArrayList, so later edits
        // to apps do not reach it.
        apps = DataLoader.getLaunchableApps(getContext());
        allApps = new ArrayList<>();
        allApps.addAll(apps);
        final SearchAdapter adapter = new SearchAdapter(apps, getContext());
        adapter.setCallback(new SearchAdapter.SearchCallback() {
            @Override
            public void onLaunchStarted() {
                // A launch from the grid also notifies the handler and closes the search, hiding
                // the keyboard and restoring the info view.
                handler.sendEmptyMessage(1);
                clearFocus();
            }
        });
        searchGrid.setAdapter(adapter);
        searchInput.clearFocus();
        // Set on the layout params before the first layout pass; a 1920-pixel screen gives a
        // 960-pixel grid.
        searchGrid.getLayoutParams().height = screenHeight / 2;
        // Shows the clock once at construction; later updates come only from callers of setTime.
        setTime(TimeUtils.dayAndTime(System.currentTimeMillis()));
        // Focus alone switches between search mode (grid and cancel shown, info hidden) and info
        // mode, so anything that clears focus also leaves search mode.
        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelButton.setVisibility(VISIBLE);
                    searchGrid.setVisibility(VISIBLE);
                    infoScroll.setVisibility(GONE);
                } else {
                    cancelButton.setVisibility(GONE);
                    searchGrid.setVisibility(GONE);
                    infoScroll.setVisibility(VISIBLE);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercasing both the query and each label with the same locale makes the match
                // case-insensitive, so "cal" matches "Calendar".
                String query = ("" + s).toLowerCase(Locale.getDefault());
                apps.clear();
                // Empty text restores the full list; this is also how clearFocus resets the grid
                // after it blanks the field.
                if (("" + s).equalsIgnoreCase("")) {
                    apps.addAll(allApps);
                } else {
                    for (LaunchableApp launchableApp : allApps) {
                        if (launchableApp.getLabel().toLowerCase(Locale.getDefault()).contains(query)) {
                            apps.add(launchableApp);
                        }
                    }
                }
                // The grid only redraws after this call, since the list was edited directly.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
            }
        });
    }

    // Expects at least two entries: index 0 is the day text and index 1 the time text.
    public void setTime(String[] times) {
        timeText.setText(times[1]);
        dayText.setText(times[0]);
    }

    // Each call starts a new task that replaces both event lists and rebinds fresh adapters.
    public void loadEvents() {
        new LoadEventsTask().execute();
    }

    @Override
    public void clearFocus() {
        if (searchInput.isFocused()) {
            searchInput.clearFocus();
            searchGrid.setVisibility(GONE);
            infoScroll.setVisibility(VISIBLE);
            // Blanking the text fires onTextChanged, which refills apps with every entry for the
            // next search.
            searchInput.setText("");
            ((InputMethodManager) App.getInstance().getSystemService(
                    Context.INPUT_METHOD_SERVICE)
            ).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    // Loads today's and tomorrow's calendar events off the UI thread.
    private class LoadEventsTask extends AsyncTask<Void, Object, Void> {
        private LoadEventsTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void[] params) {
            // Both fields are written on the background thread and read only in onPostExecute,
            // which AsyncTask runs on the UI thread after this returns.
            todayEvents = DataLoader.getTodayEvents(context);
            tomorrowEvents = DataLoader.getTomorrowEvents(context);
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty day shows the tappable empty message in place of the list; a non-empty one
            // gets a new adapter over the loaded events.
            if (todayEvents.size() == 0) {
                noEventsTodayText.setVisibility(VISIBLE);
                todayList.setVisibility(GONE);
            } else {
                noEventsTodayText.setVisibility(GONE);
                todayList.setVisibility(VISIBLE);
                todayList.setAdapter(new EventAdapter(todayEvents, context));
                todayList.setFocusableInTouchMode(false);
                todayList.setFocusable(false);
                todayList.setSelected(false);
            }
            if (tomorrowEvents.size() == 0) {
                noEventsTomorrowText.setVisibility(VISIBLE);
                tomorrowList.setVisibility(GONE);
                // Returns early so the code below only runs when tomorrow has events.
                return;
            }
            noEventsTomorrowText.setVisibility(GONE);
            tomorrowList.setVisibility(VISIBLE);
            tomorrowList.setAdapter(new EventAdapter(tomorrowEvents, context));
            tomorrowList.setFocusableInTouchMode(false);
            tomorrowList.setFocusable(false);
            tomorrowList.setSelected(false);
        }
    }
}
