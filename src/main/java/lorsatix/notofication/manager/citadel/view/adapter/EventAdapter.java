/*
 * ListView adapter that shows each CalendarEvent in one text view as its title, the word "at" and
 * its start time, reusing rows through a holder stored in the view's tag.
 */
package lorsatix.notofication.manager.citadel.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.model.CalendarEvent;

import java.util.List;

public class EventAdapter extends BaseAdapter {
    private List<CalendarEvent> events;
    private Context context;

    public EventAdapter(List<CalendarEvent> events, Context context) {
        this.events = events;
        this.context = context;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This fresh holder is only kept for a new row; a reused row replaces it with the holder
        // from its tag.
        EventViewHolder holder = new EventViewHolder();
        if (convertView == null) {
            // With a null parent, the layout parameters set on the row's root in XML are not
            // applied.
            convertView = inflater.inflate(R.layout.row_list_event, null);
            holder.textView = (TextView) convertView.findViewById(R.id.row_tv_event);
            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }
        // For a title "Lunch" and a start time "12:00", the row reads "Lunch at 12:00".
        holder.textView.setText(events.get(position).getTitle() + " at " + events.get(position).getStartTime());
        return convertView;
    }

    private class EventViewHolder {
        TextView textView;
    }
}
