/*
 * Holds one video's file path together with its 14-digit yyyyMMddHHmmss modification stamp, and
 * orders objects by that stamp once it is parsed into a Date.
 */
package video.compressor.video.cutter.photo.compressor.video.Adapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyObject implements Comparable<MyObject> {
    private String dateTime;
    private String month;
    private String filepath;
    public MyObject(String dateTime, String filepath) {
        this.dateTime = dateTime;
        this.filepath = filepath;
    }
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }



    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }


    /**
     * Parses the stamp in the default time zone. An unparseable stamp prints the error and returns
     * null.
     */
    public Date getDateTime() {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int compareTo(MyObject another) {
        return getDateTime().compareTo(another.getDateTime());
    }
}
