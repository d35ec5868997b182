/*
 * Binds a list of Image rows to grid cells showing the file size, the file name and a Glide
 * thumbnail, and marks a cell selected when its path is in the shared selection list. Both lists
 * are kept by reference, so setData and the selection methods change the caller's lists too. Taps
 * go through ImageViewHolder to the OnImageClickListener with the adapter position. The listener
 * decides the selection and calls addSelected or the remove methods, which redraw the affected
 * cells.
 */
package video.compressor.video.cutter.photo.compressor.video.pickvideo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import video.compressor.video.cutter.photo.compressor.R;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder>
{

    private List<Image> images;
    private OnImageClickListener itemClickListener;
    private List<Image> selectedImages;

    private LayoutInflater inflater;
    private Context context;
    private List<Image> populatelist;

    public ImagePickerAdapter(Context context, List<Image> images, List<Image> selectedImages,
                              OnImageClickListener itemClickListener)
    {
        this.context = context;
        this.images = images;
        this.selectedImages = selectedImages;
        this.itemClickListener = itemClickListener;
        populatelist = images;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ImagePickerAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.cut_video_list_item, parent, false);

        return new ImageViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(ImagePickerAdapter.ImageViewHolder holder, int position)
    {
        Image image = images.get(position);
        holder.size_text.setText(getFileSize(new File(image.getPath()).length()));
        String path=image.getPath();
        String name = path.substring(path.lastIndexOf('/') + 1, path.length());
        Log.d("fddname",""+name);
        holder.path_name.setText(name);
        holder.itemView.setSelected(isSelected(image));


        Glide.with(context)
                .load(image.getPath())
                .into(holder.imageView);


    }
    /**
     * Picks the unit from the floor of log base 1024 of size: 1,536,000 bytes gives group 2, and
     * 1,536,000 / 1024² ≈ 1.46 is formatted as "1.5 MB". Sizes of 0 or less return "0" with no
     * unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Scans linearly by path, the same rule the fragment uses in selectedImagePosition.
     */
    private boolean isSelected(Image image)
    {
        for (Image img : selectedImages)
        {
            if (img.getPath().equals(image.getPath()))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount()
    {
        return images.size();

    }


    /**
     * Replaces the held list's contents in place without notifying; the fragment sets the adapter
     * again right after, which rebinds.
     */
    public void setData(List<Image> images)
    {
        this.images.clear();
        this.images.addAll(images);
    }


    /**
     * Appends and announces only the new range, so 10 rows plus 4 notifies positions 10 to 13.
     */
    public void addAll(List<Image> files)
    {
        int initialSize = images.size();
        images.addAll(initialSize, files);
        notifyItemRangeInserted(initialSize, files.size());
    }


    /**
     * Redraws only the cell of that image, found with indexOf in the shown list.
     */
    public void addSelected(Image image)
    {
        selectedImages.add(image);
        notifyItemChanged(images.indexOf(image));
    }

    public void removeSelectedImage(Image image)
    {
        selectedImages.remove(image);
        notifyItemChanged(images.indexOf(image));
    }
    /*This will be invoked when a already selected is selected second time; removes from the selected video
     * array list.
     */

    public void removeSelectedPosition(int position, int imagePosition)
    {
        selectedImages.remove(position);
        notifyItemChanged(imagePosition);
    }

    /*Clears the list with all the previously selected videos.
     */
    public void removeAllSelectedSingleClick()
    {
        selectedImages.clear();
        notifyDataSetChanged();
    }

    /**
     * Each holder forwards taps with getAdapterPosition, the row's current position in the
     * adapter.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView imageView;
        private final OnImageClickListener itemClickListener;
        TextView size_text,path_name;
        public ImageViewHolder(View itemView, OnImageClickListener itemClickListener)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            this.size_text = itemView.findViewById(R.id.size_text);
            path_name = itemView.findViewById(R.id.vname_aftercompress);
            this.itemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Highlights the cell at once; the listener's selection logic and the next bind decide
            // the final state.
            v.setSelected(true);
            Log.e("abcd", "getAdapterposition : "+ getAdapterPosition());
            itemClickListener.onClick(v, getAdapterPosition());
        }
    }


}
