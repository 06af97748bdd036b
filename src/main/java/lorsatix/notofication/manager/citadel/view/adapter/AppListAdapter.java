/*
 * Lists AppInfoHolder entries as rows showing the app's label and icon, each with a remove button.
 * A tap asks the listener whether to remove the app, and only a true answer takes it out of the
 * list passed to the constructor, which is shared by reference. addApp builds a new entry from the
 * package manager and puts it at the top. setListener must be called before any remove tap.
 */
package lorsatix.notofication.manager.citadel.view.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.model.AppInfoHolder;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<AppInfoHolder> apps;
    private AppRemoveListener listener;

    public interface AppRemoveListener {
        /**
         * Return true to have this adapter drop the row. False leaves the list and the view
         * unchanged.
         */
        boolean onRemove(String packageName);
    }

    public void setListener(AppRemoveListener listener) {
        this.listener = listener;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        ImageView removeButton;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.image_app);
            nameView = (TextView) itemView.findViewById(R.id.txt_name_app);
            removeButton = (ImageView) itemView.findViewById(R.id.image_sub);
        }
    }

    public AppListAdapter(Activity activity, ArrayList<AppInfoHolder> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppViewHolder((AppViewHolder) holder, position);
    }

    /**
     * The entry is captured when the row is bound, so a later tap removes that object even if rows
     * above it were added or removed since; removeApp looks up its current index.
     */
    public void bindAppViewHolder(final AppViewHolder holder, int position) {
        final AppInfoHolder app = apps.get(position);
        holder.nameView.setText(apps.get(position).getAppInfo().loadLabel(activity.getPackageManager()));
        try {
            holder.iconView.setImageDrawable(activity.getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.onRemove(app.getPackageName())) {
                    removeApp(app);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * The app must still be in the list, since its index comes from indexOf, which compares with
     * equals. For [x, y, z], removing y finds index 1, leaves [x, z] and notifies index 1.
     */
    public void removeApp(AppInfoHolder app) {
        int index = apps.indexOf(app);
        apps.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Inserts at index 0 and notifies that single insertion. If the package is not installed, the
     * exception is logged and neither the list nor the view changes.
     */
    public void addApp(String packageName) {
        try {
            apps.add(0, new AppInfoHolder(activity.getPackageManager().getApplicationInfo(packageName, 0), false));
            notifyItemInserted(0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
