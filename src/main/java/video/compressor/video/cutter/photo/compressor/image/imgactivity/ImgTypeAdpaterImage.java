/*
 * Supplies a spinner with one row per string of the given array. A position is both the item id
 * and the array index, and the drop-down list reuses the same row layout as the closed spinner.
 */
package video.compressor.video.cutter.photo.compressor.image.imgactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import video.compressor.video.cutter.photo.compressor.R;

/**
 * Spinner adapter for the output formats. Unlike ImgRationAdapter it shows every entry.
 */
public class ImgTypeAdpaterImage extends BaseAdapter {
    String[] types;
    LayoutInflater inflter;

    public ImgTypeAdpaterImage(Context applicationContext, String[] types) {
        this.types = types;
        inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int i) {
        return types[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflating with viewGroup and attachToRoot false applies the parent's layout params
        // without adding the row to the parent.
        View row = inflter.inflate(R.layout.spinner_row_layout1, viewGroup, false);
        ((TextView) row.findViewById(R.id.spinner_text)).setText(types[i]);
        return row;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // Drop-down rows look the same as the row shown in the closed spinner.
        return getView(i, view, viewGroup);
    }
}
