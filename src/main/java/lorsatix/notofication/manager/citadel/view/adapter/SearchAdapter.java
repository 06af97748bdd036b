/*
 * ListView adapter over LaunchableApp entries that shows each app's icon and label. A tap on a row
 * first calls onLaunchStarted. 300 ms later it asks the package manager for that package's launch
 * intent and starts it. The list is shared by reference with the caller, and setCallback must be
 * called before any tap.
 */
package lorsatix.notofication.manager.citadel.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.model.LaunchableApp;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    public interface SearchCallback {
        /**
         * Runs right away on the tap, before the delayed launch.
         */
        void onLaunchStarted();
    }

    private Context context;
    private ArrayList<LaunchableApp> installedApps;
    private SearchCallback callback;

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public SearchAdapter(ArrayList<LaunchableApp> installedApps, Context context) {
        this.installedApps = installedApps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return installedApps.size();
    }

    @Override
    public Object getItem(int position) {
        return installedApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept only for a new row; a reused row takes the holder from its tag instead.
        SearchViewHolder holder = new SearchViewHolder();
        if (convertView == null) {
            // Passing the parent applies the row's XML layout parameters, and false leaves
            // attaching the row to the ListView.
            convertView = inflater.inflate(R.layout.inoty_item_search_adapter, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_app_install);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_nameAppInstall);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.lnl_search_adapter);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        holder.iconView.setImageDrawable(installedApps.get(position).getIcon());
        // The listener is set again on every bind, so a recycled row launches the app at its new
        // position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package name is read at the tap, not at bind time. If the list changed in
                // between, the entry now at that index is launched.
                final String packageName = installedApps.get(position).getPackageName();
                callback.onLaunchStarted();
                // The Handler is bound to the looper of the thread that handles the tap, so the
                // launch runs on that same thread after the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        // NEW_TASK is required when an activity is started from a Context that may
                        // not be an Activity. An app removed since the list was read has no intent.
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }, 300);
            }
        });
        holder.nameView.setText(installedApps.get(position).getLabel());
        return convertView;
    }

    class SearchViewHolder {
        ImageView iconView;
        TextView nameView;
        LinearLayout layout;
    }
}
