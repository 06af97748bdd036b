/*
 * ListView adapter over package names that shows each app's icon only. A tap on the row or on the
 * icon reports the position to ToolSelectListener, and getPackageAt maps that position back to its
 * package. Rows are reused through a holder kept in the view's tag. setListener must be called
 * before any tap.
 */
package lorsatix.notofication.manager.citadel.view.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import lorsatix.notofication.manager.citadel.R;

import java.util.ArrayList;

public class ToolAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> packages;
    private ToolSelectListener listener;

    public interface ToolSelectListener {
        void onToolSelected(int position);
    }

    public void setListener(ToolSelectListener listener) {
        this.listener = listener;
    }

    public ToolAdapter(Context context, ArrayList<String> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    /**
     * Reads the list directly, so a position out of range throws IndexOutOfBoundsException.
     */
    public String getPackageAt(int position) {
        return packages.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPackageAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ToolViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_tool, parent, false);
            holder = new ToolViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ToolViewHolder) convertView.getTag();
        }
        // If the package is not installed, the exception is logged and the icon view keeps
        // whatever it showed before.
        try {
            holder.iconView.setImageDrawable(context.getPackageManager().getApplicationIcon(packages.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The same listener is set on the icon as well, because a view with its own click listener
        // takes the taps that land on it, so the row alone would not get them.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToolSelected(position);
            }
        });
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToolSelected(position);
            }
        });
        return convertView;
    }

    private class ToolViewHolder {
        ImageView iconView;
        RelativeLayout layout;

        public ToolViewHolder(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.image_tool);
            layout = (RelativeLayout) convertView.findViewById(R.id.layout_app);
        }
    }
}
