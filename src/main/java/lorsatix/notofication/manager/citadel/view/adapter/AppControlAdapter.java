/*
 * Shows a list of package names as rows, each with the app's label and icon from the package
 * manager and a remove button. The list passed to the constructor is held by reference, so the
 * caller and this adapter read and change the same entries. A tap on remove goes through removeAt,
 * which takes the entry out of the list, updates the view and then reports the old position and
 * name to the callback. setCallback must therefore be called before any row can be removed. To add
 * a row, the caller appends to the list and then calls showLast.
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

import java.util.ArrayList;

public class AppControlAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<String> packages;
    private ControlCallback callback;

    public interface ControlCallback {
        /**
         * Called after the entry has left the list and the view has been notified, with the index
         * it had and its package name.
         */
        void onItemRemoved(int position, String packageName);
    }

    public void setCallback(ControlCallback callback) {
        this.callback = callback;
    }

    public class ControlViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        ImageView removeButton;

        public ControlViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.image_app);
            nameView = (TextView) itemView.findViewById(R.id.txt_name_app);
            removeButton = (ImageView) itemView.findViewById(R.id.image_sub);
        }
    }

    public AppControlAdapter(Activity activity, ArrayList<String> packages) {
        this.activity = activity;
        this.packages = packages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createControlViewHolder(parent, viewType);
    }

    public ControlViewHolder createControlViewHolder(ViewGroup parent, int viewType) {
        return new ControlViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_control, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindControlViewHolder((ControlViewHolder) holder, position);
    }

    /**
     * Label and icon are looked up in separate try blocks. A package that is not installed is
     * logged twice and leaves both views as they were.
     */
    public void bindControlViewHolder(final ControlViewHolder holder, final int position) {
        try {
            holder.nameView.setText(activity.getPackageManager().getApplicationLabel(activity.getPackageManager().getApplicationInfo(packages.get(position), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            holder.iconView.setImageDrawable(activity.getPackageManager().getApplicationIcon(packages.get(position)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The position used on click is the row's place at the tap; a row being rebound has none
        // and ignores the tap.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION) removeAt(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * The list is changed before the view is notified, so getItemCount already matches. For the
     * list [a, b, c], removeAt(1) leaves [a, c] and reports (1, "b"). notifyDataSetChanged then
     * has every visible row rebound.
     */
    public void removeAt(final int position) {
        String packageName = packages.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
        callback.onItemRemoved(position, packageName);
    }
    /**
     * Announces the last index as inserted, so the package must already be appended; with three
     * entries it notifies index 2.
     */
    public void showLast(String packageName) {
        notifyItemInserted(packages.size() - 1);
    }
}
