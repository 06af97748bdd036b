/*
 * ListView adapter that shows each MusicTrack as its 1-based number, title and artist, and reports
 * a tap on a row to SongCallback by position. Rows are reused through a holder kept in the view's
 * tag. setCallback must be called before any row is tapped.
 */
package lorsatix.notofication.manager.citadel.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.model.MusicTrack;

import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MusicTrack> songs;
    private SongCallback callback;

    public interface SongCallback {
        void onSongClick(int position);
    }

    public void setCallback(SongCallback callback) {
        this.callback = callback;
    }

    public MusicAdapter(Context context, ArrayList<MusicTrack> songs) {
        this.songs = songs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers get the track through the position given to
        // onSongClick.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SongViewHolder holder;
        if (convertView == null) {
            // With a null parent, the row root's XML layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music, null);
            holder = new SongViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }
        // A position past the end happens when the list has shrunk since the ListView last read
        // the count. The row keeps its old content, and notifyDataSetChanged makes the list ask
        // again.
        if (position < songs.size()) {
            MusicTrack track = songs.get(position);
            holder.titleView.setText(track.getTitle());
            // The addition is done before the concatenation, so position 0 shows "1" and position
            // 9 shows "10".
            holder.numberView.setText(position + 1 + "");
            holder.singerView.setText(track.getArtist());
            // The listener is replaced on every bind, so a recycled row reports its new position.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSongClick(position);
                }
            });
        } else {
            notifyDataSetChanged();
        }
        return convertView;
    }

    static class SongViewHolder {
        private TextView numberView;
        private TextView titleView;
        private TextView singerView;
        private LinearLayout layout;

        public SongViewHolder(View view) {
            numberView = (TextView) view.findViewById(R.id.txt_number_song);
            titleView = (TextView) view.findViewById(R.id.txt_title);
            singerView = (TextView) view.findViewById(R.id.txt_singer);
            layout = (LinearLayout) view.findViewById(R.id.layout_song);
        }
    }
}
