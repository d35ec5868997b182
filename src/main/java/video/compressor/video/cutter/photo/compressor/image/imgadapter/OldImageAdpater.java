/*
 * Shows images in a RecyclerView using parallel lists that are all indexed by adapter position.
 * uri_list sets the row count, so every other list must have at least as many entries or binding
 * throws IndexOutOfBoundsException. Each row is resized to a square based on the screen width,
 * shows a thumbnail from origin_file_path, and shows the original size and dimensions. updateItem
 * flags a row in showSaved and rebinds only that row.
 */
package video.compressor.video.cutter.photo.compressor.image.imgadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import video.compressor.video.cutter.photo.compressor.R;

public class OldImageAdpater extends RecyclerView.Adapter<OldImageAdpater.ViewHolder> {


    public String TAG = "MainImageReduceAdapter";
    /**
     * Sized from uri_list when the adapter is built. Items added to uri_list later have no slot
     * here, and updateItem throws for their index.
     */
    boolean[] showSaved;
    ArrayList<String> origin_file_path = new ArrayList<>();
    ArrayList<Integer> origin_width;
    ArrayList<Integer> origin_height;
    ArrayList<Integer> result_width;
    ArrayList<Integer> result_height;
    ArrayList<String> origin_size = new ArrayList<>();
    ArrayList<String> result_size = new ArrayList<>();
    ArrayList<String> uri_list = new ArrayList<>();
    Context context;


    /**
     * Keeps references to the caller's lists, so changes the caller makes are picked up on the
     * next bind.
     */
    public OldImageAdpater(Activity context, ArrayList<String> uri_list,
                           ArrayList<Integer> origin_width, ArrayList<Integer> origin_height,
                           ArrayList<Integer> result_width, ArrayList<Integer> result_height,
                           ArrayList<String> origin_size, ArrayList<String> result_size,
                           ArrayList<String> origin_file_path) {
        this.context = context;
        this.uri_list = uri_list;
        this.origin_file_path = origin_file_path;
        this.origin_width = origin_width;
        this.origin_height = origin_height;
        this.result_width = result_width;
        this.result_height = result_height;
        this.origin_size = origin_size;
        this.result_size = result_size;
        this.showSaved = new boolean[uri_list.size()];
    }

    @Override
    public OldImageAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.resizer_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final OldImageAdpater.ViewHolder holder, final int position) {

        String origin = origin_file_path.get(position);
        Log.d(TAG, "onBindViewHolder: " + origin);
        // The row is made square at half the screen width minus 20 px; for example, a 1080 px wide
        // screen gives a 520 x 520 px row.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = holder.mainlayout.getLayoutParams();
        layoutParams.width = (screenWidth / 2) - 20;
        layoutParams.height = (screenWidth / 2) - 20;
        holder.mainlayout.setLayoutParams(layoutParams);
        // The thumbnail comes from the original file path, with disk and memory caching off, so it
        // is re-read from that path on every bind.
        Glide.with(context)
                .load(origin)
                .error(R.drawable.ic_launcher_background)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.imageView);

        String path = uri_list.get(position);
        path.substring(path.lastIndexOf("/") + 1);

        String originPathString = origin_file_path.get(position);
        originPathString.substring(originPathString.lastIndexOf("/") + 1);
        // The size is shown as the stored string; the dimensions are shown as original width "X"
        // original height.
        holder.text_size.setText("" + origin_size.get(position));
        holder.text_scale.setText(String.valueOf(origin_width.get(position)) + " X " + String.valueOf(origin_height.get(position)));
    }

    @Override
    public int getItemCount() {

        Log.e("urilist", "urilist : " + uri_list.size());
        return uri_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView text_size, text_scale;
        LinearLayout mainlayout;

        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);

            imageView = itemLayoutView.findViewById(R.id.iv_image);
            text_scale = itemLayoutView.findViewById(R.id.text_scale);
            text_size = itemLayoutView.findViewById(R.id.text_size);
            // The row layout's root view must be a LinearLayout, or this cast throws
            // ClassCastException.
            mainlayout = (LinearLayout) itemLayoutView;

        }
    }

    /**
     * index must be below the array length fixed in the constructor; only that one row is rebound.
     */
    public void updateItem(int index) {
        showSaved[index] = true;
        notifyItemChanged(index);
    }



}
