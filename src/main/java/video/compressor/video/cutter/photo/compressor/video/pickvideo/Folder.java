package video.compressor.video.cutter.photo.compressor.video.pickvideo;

import java.util.ArrayList;

/**
 * A media folder (MediaStore bucket) and the files found in it. getImages returns the list itself,
 * so the loaders add to it in place.
 */
public class Folder
{
    private String folderName;
    private ArrayList<Image> images = new ArrayList<>();

    public Folder(String folderName)
    {
        this.folderName = folderName;
    }

    public String getFolderName()
    {
        return folderName;
    }

    public ArrayList<Image> getImages()
    {
        return images;
    }
}
