package video.compressor.video.cutter.photo.compressor;

/**
 * One store listing of the in-house ads. Gson fills these fields by their JSON names.
 */
public class CustomAds {

    public int id;
    public String name;
    public String pkg;
    public String logo_url;
    /**
     * "new" or "hot" in any case puts the app in a grid of CustomAdsActivity.
     */
    public String trend;

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getTrend() {
        return trend;
    }
}
