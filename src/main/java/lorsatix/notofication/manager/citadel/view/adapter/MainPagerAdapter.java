/*
 * Pager with exactly two pages: page 0 is a NoteView and page 1 a NotificationView built over the
 * shared notification list. Each page is tagged when created, and the container seen in
 * instantiateItem is remembered. This lets updateTimes, refreshViews and clearViewFocus find the
 * pages again. Those three calls do nothing until the pager has asked for a page. Once it has,
 * they need both tagged pages attached to that container, because the found views are cast and
 * used without a check.
 */
package lorsatix.notofication.manager.citadel.view.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import lorsatix.notofication.manager.citadel.model.NotificationItem;
import lorsatix.notofication.manager.citadel.view.NoteView;
import lorsatix.notofication.manager.citadel.view.NotificationView;

import java.util.ArrayList;

public class MainPagerAdapter extends PagerAdapter {
    private ArrayList<NotificationItem> notifications;
    private Handler handler;
    private int screenHeight;
    /**
     * Holds the page most recently created; the page itself is returned as the key for its
     * position.
     */
    private View currentView = null;
    /**
     * Stays null until the first instantiateItem. The helper methods test it before searching for
     * pages.
     */
    private ViewGroup container;

    public MainPagerAdapter(ArrayList<NotificationItem> notifications, Handler handler, int screenHeight) {
        this.notifications = notifications;
        this.handler = handler;
        this.screenHeight = screenHeight;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        // Pages are tagged so they can be found again with findViewWithTag
        if (position == 0) {
            currentView = new NoteView(container.getContext(), handler, screenHeight);
            currentView.setTag(11111);
        }
        if (position == 1) {
            currentView = new NotificationView(container.getContext(), notifications,  handler, screenHeight);
            currentView.setTag(22222);
        }
        container.addView(currentView);
        // The returned view is the key object, which is why isViewFromObject can compare by
        // identity.
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Only positions 0 and 1 are ever requested, matching the two branches in instantiateItem.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // POSITION_NONE: pages are rebuilt on every data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The same times array is handed to both pages.
     */
    public void updateTimes(String[] times) {
        if (container != null) {
            ((NoteView) container.findViewWithTag(11111)).setTime(times);
            ((NotificationView) container.findViewWithTag(22222)).setTime(times);
        }
    }

    /**
     * Reloads the events in the note page and refreshes the notification page.
     */
    public void refreshViews() {
        if (container != null) {
            ((NoteView) container.findViewWithTag(11111)).loadEvents();
            ((NotificationView) container.findViewWithTag(22222)).refresh();
        }
    }

    public void clearViewFocus() {
        if (container != null) {
            ((NoteView) container.findViewWithTag(11111)).clearFocus();
        }
    }
}
