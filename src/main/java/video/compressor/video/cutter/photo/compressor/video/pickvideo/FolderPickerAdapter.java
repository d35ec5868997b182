/*
 * Holds the folder list that setData installs; until then the count is zero and nothing is bound.
 * Each bind fills a row from its Folder. It also installs a click listener that passes that Folder
 * object, not a position, to the listener.
 */
package video.compressor.video.cutter.photo.compressor.video.pickvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import video.compressor.video.cutter.photo.compressor.R;

/**
 * Folder list: each row shows the folder's first file as a thumbnail, its name and how many files
 * it holds. A tap hands the folder to the listener.
 */
public class FolderPickerAdapter extends RecyclerView.Adapter<FolderPickerAdapter.FolderViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final OnFolderClickListener folderClickListener;
    private List<Folder> folders;

    public FolderPickerAdapter(Context context, OnFolderClickListener folderClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.folderClickListener = folderClickListener;
    }

    /**
     * Shows the given list itself, not a copy.
     */
    public void setData(List<Folder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.folder_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final Folder folder = folders.get(position);
        holder.name.setText(folder.getFolderName());
        // The count is the size of the folder's file list at bind time: a folder with 12 files
        // shows "12".
        holder.count.setText(String.valueOf(folder.getImages().size()));
        // The thumbnail is the first file, so each folder passed to setData must hold at least one
        // file.
        Glide.with(context)
                .load(folder.getImages().get(0).getPath())
                .into(holder.image);
        // A new listener is set on every bind, so a recycled row reports the folder it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderClickListener.onFolderClick(folder);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is zero before the first setData, while folders is still null.
        return folders == null ? 0 : folders.size();
    }

    /**
     * Caches the row's thumbnail, name and count views, each found once when the row is inflated.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, count;

        FolderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.folder_image);
            name = itemView.findViewById(R.id.folder_name);
            count = itemView.findViewById(R.id.folder_count);
        }
    }
}
