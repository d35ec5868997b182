package video.compressor.video.cutter.photo.compressor.video.pickvideo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One picked or saved media file. Both pickers and the saved-files list use it. isChecked and
 * setSelected share one flag. It is Parcelable so the photo picker can hand its selection on.
 */
public class Image implements Parcelable
{
    private int id;
    private String name;
    private String path;
    private boolean isSelected;
    private int dateTaken;

    public Image(int id, String name, String path, boolean isSelected, int dateTaken)
    {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
        this.dateTaken = dateTaken;
    }

    protected Image(Parcel in)
    {
        this(in.readInt(), in.readString(), in.readString(), in.readByte() != 0, in.readInt());
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    /** File length in bytes. */
    public Long getSize()
    {
        return new File(path).length();
    }

    public boolean isChecked()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(dateTaken);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>()
    {
        @Override
        public Image createFromParcel(Parcel in)
        {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size)
        {
            return new Image[size];
        }
    };
}
