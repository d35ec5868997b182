/*
 * Callback receiving a tapped Folder; ContainerFragment_folder then shows its videos.
 */
package video.compressor.video.cutter.photo.compressor.video.pickvideo;

public interface OnFolderClickListener
{
    void onFolderClick(Folder folder);
}
