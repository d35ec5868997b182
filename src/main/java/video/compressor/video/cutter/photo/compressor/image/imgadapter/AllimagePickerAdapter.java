package video.compressor.video.cutter.photo.compressor.image.imgadapter;

import android.content.Context;

import video.compressor.video.cutter.photo.compressor.video.pickvideo.FolderPickerAdapter;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.OnFolderClickListener;

/**
 * The photo picker's folder list. It is the video picker's folder adapter, so the fragments'
 * "instanceof FolderPickerAdapter" tests hold while it is shown.
 */
public class AllimagePickerAdapter extends FolderPickerAdapter {

    public AllimagePickerAdapter(Context context, OnFolderClickListener folderClickListener) {
        super(context, folderClickListener);
    }
}
