/*
 * ListView adapter over AssetFile entries that shows each row's text in the typeface read from the
 * assets folder "font_stt" under that entry's file name. Rows are reused through a holder kept in
 * the view's tag, and only the typeface changes on each bind.
 */
package lorsatix.notofication.manager.citadel.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.model.AssetFile;

import java.util.List;

public class FontAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set in the constructor, then replaced on every getView with the inflater of the parent's
     * context.
     */
    private LayoutInflater inflater;
    private List<AssetFile> fonts;

    public FontAdapter(List<AssetFile> fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        FontViewHolder holder = new FontViewHolder();
        inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Passing the parent applies the row's XML layout parameters, and false leaves
            // attaching the row to the ListView.
            convertView = inflater.inflate(R.layout.inoty_item_list_font, parentView, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_nameLeft);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }
        // The font file is read from assets on every bind. A missing file makes createFromAsset
        // throw.
        holder.nameView.setTypeface(Typeface.createFromAsset(context.getAssets(), "font_stt/" + fonts.get(position).getFileName()));
        return convertView;
    }

    public static class FontViewHolder {
        TextView nameView;
    }
}
