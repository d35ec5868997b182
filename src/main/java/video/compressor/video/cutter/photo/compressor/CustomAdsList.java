/*
 * Gson target for the ads JSON: the "list" key fills list and "sort_type" fills sort_type by field
 * name, and getCustomAdsList returns that list.
 */
package video.compressor.video.cutter.photo.compressor;

import java.util.ArrayList;

public class CustomAdsList {

    public ArrayList<CustomAds> list;
    public String sort_type;

    public String getSort_type() {
        return sort_type;
    }

    public void setSort_type(String sort_type) {
        this.sort_type = sort_type;
    }

    public ArrayList<CustomAds> getCustomAdsList() {
        return list;
    }

    public void setCustomAdsList(ArrayList<CustomAds> list) {
        this.list = list;
    }

}
