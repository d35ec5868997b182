/*
 * Each bind loads the result image with Glide and fills four labels from the lists at that
 * position. A tap packs the same values, plus the original's path, into intent extras for the
 * preview screen. All nine values are read at the bound position, so every list must hold at least
 * uri_list.size() entries.
 */
package video.compressor.video.cutter.photo.compressor.image.imgadapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.image.imgactivity.ActivityImgPreview_from;

/**
 * The resize results: one row per resized image with its size and dimensions beside the
 * original's. The lists are parallel and indexed by position. A tap opens the comparison screen.
 */
public class MainImageReduceAdapter extends RecyclerView.Adapter<MainImageReduceAdapter.ViewHolder> {

    Activity context;
    ArrayList<String> uri_list;
    ArrayList<Integer> origin_width, origin_height;
    ArrayList<Integer> result_width, result_height;
    ArrayList<String> origin_size, result_size;
    ArrayList<String> origin_file_path;

    /**
     * The constructor keeps the caller's lists, not copies, so later changes to them show only
     * after the caller notifies the adapter.
     */
    public MainImageReduceAdapter(Activity context, ArrayList<String> uri_list,
                                  ArrayList<Integer> origin_width, ArrayList<Integer> origin_height,
                                  ArrayList<Integer> result_width, ArrayList<Integer> result_height,
                                  ArrayList<String> origin_size, ArrayList<String> result_size,
                                  ArrayList<String> origin_file_path) {
        this.context = context;
        this.uri_list = uri_list;
        this.origin_width = origin_width;
        this.origin_height = origin_height;
        this.result_width = result_width;
        this.result_height = result_height;
        this.origin_size = origin_size;
        this.result_size = result_size;
        this.origin_file_path = origin_file_path;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.reduce_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With disk and memory caching off, Glide decodes the file on every bind, so a result
        // rewritten at the same uri shows its current content. A failed load shows the launcher
        // background drawable.
        Glide.with(context)
                .load(uri_list.get(position))
                .error(R.drawable.ic_launcher_background)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.imageView);

        // Width comes first, then height: a 1280 by 720 result gives "1280 X 720". The same string
        // fills the label and the intent extra.
        final String scale = result_width.get(position) + " X " + result_height.get(position);
        final String originScale = origin_width.get(position) + " X " + origin_height.get(position);
        holder.text_scale.setText(scale);
        holder.text_size.setText(result_size.get(position));
        holder.text_scale_old.setText(originScale);
        holder.text_size_old.setText(origin_size.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uri becomes the intent's data, and the other values travel as extras. Their
                // keys, spellings included, must match the ones the preview activity reads.
                Intent intent = new Intent(context, ActivityImgPreview_from.class);
                intent.setData(Uri.parse(uri_list.get(position)));
                intent.putExtra("origin_path", origin_file_path.get(position));
                intent.putExtra("origin_hieghtwidh", originScale);
                intent.putExtra("origin_size", origin_size.get(position));
                intent.putExtra("hieghtwidh", scale);
                intent.putExtra("size", result_size.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from uri_list alone, and the other lists are indexed by the same
        // positions.
        return uri_list.size();
    }

    /**
     * Holds the row's image and four labels, each looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView text_scale, text_size, text_scale_old, text_size_old;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imageView = itemLayoutView.findViewById(R.id.iv_image);
            text_scale = itemLayoutView.findViewById(R.id.text_scale);
            text_size = itemLayoutView.findViewById(R.id.text_size);
            text_scale_old = itemLayoutView.findViewById(R.id.text_scale_old);
            text_size_old = itemLayoutView.findViewById(R.id.text_size_old);
        }
    }
}
