/*
 * Feeds a spinner from a string array, inflating one spinner_row_layout1 row per entry and writing
 * that entry into its spinner_text view, for both the closed spinner and its dropdown list. The
 * array's final entry is never counted, so it is never shown.
 */
package video.compressor.video.cutter.photo.compressor.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import video.compressor.video.cutter.photo.compressor.R;

public class ImgRationAdapter  extends BaseAdapter {
    Context context;
    String[] ration;

    LayoutInflater inflter;
    public ImgRationAdapter(Context applicationContext, String[] list) {
        this.context = applicationContext;
        this.ration = list;
        inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount()  {
        // The last entry of the list is not shown
        int size = this.ration.length;
        // For {"a","b","c"} this returns 2; the guard keeps an empty array at 0 instead of -1.
        if(size > 0){
            return size-1;
        }
        return this.ration.length;
    }

    @Override
    public Object getItem(int i) {
        // Rows carry no item object or id; the text comes straight from the array by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }




    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new row is inflated on every call, and the passed-in view is not reused.
        View rowView = inflter.inflate(R.layout.spinner_row_layout1, null);
        ((TextView) rowView.findViewById(R.id.spinner_text)).setText(ration[i]);
        return rowView;
    }


    public View getDropDownView(int i, View view, ViewGroup viewgroup) {
        View rowView = View.inflate(this.context, R.layout.spinner_row_layout1, null);
        TextView textView = rowView.findViewById(R.id.spinner_text);
        textView.setText(this.ration[i]);
        return rowView;
    }
}
