/*
 * Shows background images named in an array, each loaded by Glide from the app's assets folder
 * "background". One position can be marked with a check. setSelectedIndex moves the mark and
 * rebinds every row so that the old mark disappears.
 */
package lorsatix.notofication.manager.citadel.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import lorsatix.notofication.manager.citadel.R;

public class BackgroundAdapter extends RecyclerView.Adapter {
    private String[] backgrounds;
    private Context context;
    /**
     * -1 means nothing is selected, because no position equals it.
     */
    private int selectedIndex = -1;

    public BackgroundAdapter(Context context, String[] backgrounds) {
        this.backgrounds = backgrounds;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBackgroundViewHolder(parent, viewType);
    }

    public BackgroundViewHolder createBackgroundViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background, parent, false));
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBackgroundViewHolder((BackgroundViewHolder) holder, position);
    }

    @SuppressLint("WrongConstant")
    public void bindBackgroundViewHolder(BackgroundViewHolder holder, int position) {
        // The visibility is set in both branches because holders are reused. A recycled row would
        // otherwise keep the check of the row it showed before.
        if (position == selectedIndex) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        Glide.with(context).load("file:///android_asset/background/" + backgrounds[position]).into(holder.imageView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return backgrounds.length;
    }

    /**
     * A full rebind is used because both the old and the new selected rows must change.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView checkView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_bg);
            checkView = (ImageView) itemView.findViewById(R.id.image_check);
        }
    }
}
