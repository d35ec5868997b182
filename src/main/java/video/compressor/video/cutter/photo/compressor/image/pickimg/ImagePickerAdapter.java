/*
 * Binds each Image to a grid cell: Glide loads its path, and the selected mark shows when
 * isSelected finds a matching path. Taps go through the view holder to the listener along with the
 * adapter position. addSelected, removeSelectedPosition and removeAllSelectedSingleClick change
 * the selected list and then ask the grid to redraw.
 */
package video.compressor.video.cutter.photo.compressor.image.pickimg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.Image;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.OnImageClickListener;

/**
 * Image grid of the photo picker. It shows the list given last (kept by reference, null shows
 * nothing) and marks the images whose path is in the selected list.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder> {

    private ArrayList<Image> images;
    /**
     * This is the same list object the caller passed in, so changes made here and changes made by
     * the caller are seen by both.
     */
    private ArrayList<Image> selectedImages;
    private OnImageClickListener itemClickListener;
    private Context context;

    public ImagePickerAdapter(Context context, ArrayList<Image> images, ArrayList<Image> selectedImages,
                              OnImageClickListener itemClickListener) {
        this.context = context;
        this.images = images;
        this.selectedImages = selectedImages;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_pick, parent, false);
        return new ImageViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        Image image = images.get(position);
        Glide.with(context).load(image.getPath()).into(holder.imageView);
        // Visibility is set both ways because a recycled cell still carries the mark from the
        // image it showed before.
        holder.selectedMark.setVisibility(isSelected(image) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * Keeps the given list itself; the caller attaches or notifies the adapter.
     */
    public void setData(ArrayList<Image> images) {
        this.images = images;
    }

    /**
     * Selection is matched by path, as the fragments do.
     */
    private boolean isSelected(Image image) {
        // A linear scan that makes one path comparison per selected image for each bound cell.
        for (Image img : selectedImages) {
            if (img.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    public void addSelected(Image image) {
        selectedImages.add(image);
        // The whole grid is redrawn, since this method is not told which row shows the new image.
        notifyDataSetChanged();
    }

    /**
     * position indexes the selected list, imagePosition the grid row to redraw.
     */
    public void removeSelectedPosition(int position, int imagePosition) {
        // remove(int) removes by index, not by object. Example: if the second selected image is
        // shown in grid row 7, the call is removeSelectedPosition(1, 7), and only row 7 is
        // redrawn.
        selectedImages.remove(position);
        notifyItemChanged(imagePosition);
    }

    public void removeAllSelectedSingleClick() {
        selectedImages.clear();
        notifyDataSetChanged();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        View selectedMark;
        private final OnImageClickListener itemClickListener;

        public ImageViewHolder(View itemView, OnImageClickListener itemClickListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_pick_image);
            selectedMark = itemView.findViewById(R.id.img_pick_selected);
            this.itemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the cell is no longer
            // bound to a position, and that value reaches the listener unchanged.
            itemClickListener.onClick(v, getAdapterPosition());
        }
    }
}
