/*
 * Shows two three-column grids of promoted apps, split by trend into "new" and "hot", and sends a
 * tap to that app's store listing. On create, the ad JSON cached in PrefManager, or the built-in
 * JSON, is parsed at once so the grids fill right away. Remote Config is then fetched. After a
 * successful fetch the remote value is cached and parsed again; after a failed one the current
 * list is only filtered again. Each parse ends in reserOtherData, which drops installed packages,
 * splits and shuffles the rest and replaces both adapters. Tapped packages are stored so their
 * trend badge stays hidden.
 */
package video.compressor.video.cutter.photo.compressor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import video.compressor.video.cutter.photo.compressor.Ads.CC;

public class CustomAdsActivity extends AppCompatActivity {

    /**
     * Singleton shared by setUpRemoteConfig and checkForUpdate, which both read STORE_ADS_KEY from
     * it.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    public String customAppsString = "";

    /**
     * One key names both the Remote Config parameter and the PrefManager entry that caches its
     * JSON, so a fetched value is what getCustAdsList reads on the next launch.
     */
    public static final String STORE_ADS_KEY = "store_ads_update";

    private HashMap<String, Object> firebaseDefaultMap;

    Button mNo, mYes;

    /**
     * Master list parsed from JSON; the two lists below are cleared and refilled from it by trend
     * and handed to the adapters by reference.
     */
    public ArrayList<CustomAds> storeAppsLists = new ArrayList<>();
    public ArrayList<CustomAds> newAppsLists = new ArrayList<>();
    public ArrayList<CustomAds> popularAppsLists = new ArrayList<>();
    RecyclerView recyclerNewApps, recyclerPopularApps;
    public PrefManager prefManager;
    /**
     * Package names the user has tapped, loaded from PrefManager in onCreate and appended on each
     * tap; adapters consult it whenever a row is bound.
     */
    private final ArrayList<String> alreadyClickedAppsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ads);

        prefManager = new PrefManager(CustomAdsActivity.this);

        try {
            mNo = findViewById(R.id.no);
            mYes = findViewById(R.id.yes);
            recyclerNewApps = findViewById(R.id.recycler_newApps);
            recyclerPopularApps = findViewById(R.id.recycler_popularApps);

            // Parsing before the remote fetch gives both grids content at once; the fetch
            // callbacks rebuild them later.
            getCustAdsList();

            setUpRemoteConfig();

            // Filled after the adapters exist, which still works because the adapters read this
            // list only while binding rows, not when they are built.
            alreadyClickedAppsList.clear();
            alreadyClickedAppsList.addAll(prefManager.getClickedAppsHistory());

            // The no button opens MainActivity and closes this screen; the yes button only closes
            // it.
            mNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(CustomAdsActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setUpRemoteConfig() {

        // With an empty default, a remote value that is blank gets cached by checkForUpdate and
        // then sends getCustAdsList to the built-in JSON.
        firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put(STORE_ADS_KEY, "");
        mFirebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap);

        // A builder with no options keeps the library's default minimum fetch interval.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        customAppsString = mFirebaseRemoteConfig.getString(STORE_ADS_KEY);
        // Two stages: a plain fetch, then, only if it succeeded, fetchAndActivate so the value
        // becomes readable through getString. checkForUpdate runs when that second call completes,
        // whether or not it succeeded.
        mFirebaseRemoteConfig.fetch()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(@NonNull Task<Boolean> task) {
                                    checkForUpdate();
                                }
                            });
                        } else {
                            // A failed fetch leaves the loaded list as is; it is filtered,
                            // shuffled and bound again.
                            reserOtherData();
                        }
                    }
                });


    }

    /**
     * A null, blank or malformed cached value falls back to the built-in JSON. A parse with no "list" leaves
     * the current lists untouched.
     */
    public void getCustAdsList() {
        String storeAppsJson = prefManager.getString(STORE_ADS_KEY);
        if (storeAppsJson == null || storeAppsJson.trim().isEmpty())
            storeAppsJson = getDefaultStoreAds();

        Gson gson = new Gson();
        CustomAdsList customAdsList;
        try {
            // Gson fills CustomAdsList fields by matching JSON keys to field names. Malformed JSON
            // throws a JsonParseException subtype, which is caught here so the built-in JSON is
            // parsed instead.
            customAdsList = gson.fromJson(storeAppsJson, CustomAdsList.class);
        } catch (JsonParseException e) {
            customAdsList = gson.fromJson(getDefaultStoreAds(), CustomAdsList.class);
        }
        if (customAdsList != null && customAdsList.getCustomAdsList() != null) {
            storeAppsLists.clear();
            storeAppsLists.addAll(customAdsList.getCustomAdsList());

            reserOtherData();
        }

    }

    private void checkForUpdate() {

        // Reads whatever value is active after activation, caches it under the same key and
        // reparses it through getCustAdsList, so the current screen and the next launch both use
        // it.
        final String latestAppsStr = mFirebaseRemoteConfig.getString(STORE_ADS_KEY);
        Log.e("===", "latestAppsStr: " + latestAppsStr);
        if (prefManager != null) {
            Log.e("=11==", "latestAppsStr: " + latestAppsStr);
            prefManager.setString(STORE_ADS_KEY, latestAppsStr);
        }

        getCustAdsList();

    }

    /**
     * Every list change ends here. Installed packages are removed from the master list, the two
     * grid lists are cleared and refilled by trend, and both grids get new adapters.
     */
    private void reserOtherData() {
        for (int i = 0; i < storeAppsLists.size(); i++) {
            if (isPackageInstalled(CustomAdsActivity.this, storeAppsLists.get(i).getPkg())) {
                // Drop apps that are already installed
                storeAppsLists.remove(storeAppsLists.get(i));
                // Stepping back re-checks the slot the next item shifted into: with [A installed,
                // B], i=0 removes A, i becomes -1, the loop raises it to 0 and checks B.
                i--;
            }
        }
        newAppsLists.clear();
        popularAppsLists.clear();
        for (int i = 0; i < storeAppsLists.size(); i++) {
            // The match ignores case, so "New" and "Hot" from the built-in list qualify. Any other
            // trend, or none, goes into neither grid.
            if ("new".equalsIgnoreCase(storeAppsLists.get(i).getTrend())) {
                newAppsLists.add(storeAppsLists.get(i));
            } else if ("hot".equalsIgnoreCase(storeAppsLists.get(i).getTrend())) {
                popularAppsLists.add(storeAppsLists.get(i));
            }
        }
        // Shuffling on each call gives the grids a new order on each rebuild, including the one
        // after the remote fetch.
        Collections.shuffle(newAppsLists, new Random());
        Collections.shuffle(popularAppsLists, new Random());
        setNewApps();
        setPopularApps();
    }

    /**
     * Asks the package manager for the package's info; only NameNotFoundException maps to false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void setPopularApps() {

        // Three cells per row, so five hot apps fill one row and two cells of a second.
        recyclerPopularApps.setLayoutManager(new GridLayoutManager(CustomAdsActivity.this, 3));
        AppsAdapter adapter = new AppsAdapter(CustomAdsActivity.this, popularAppsLists);
        recyclerPopularApps.setAdapter(adapter);
    }

    private void setNewApps() {

        recyclerNewApps.setLayoutManager(new GridLayoutManager(CustomAdsActivity.this, 3));
        AppsAdapter adapter = new AppsAdapter(CustomAdsActivity.this, newAppsLists);
        recyclerNewApps.setAdapter(adapter);
    }

    /**
     * Static so any Context can call it. A null or blank pkg skips the launch. CC.ThirdParty()
     * still runs after the launch attempt unless the web fallback throws.
     */
    public static void openThis(final Context ct, String pkg) {
        try {
            if (pkg != null && !pkg.trim().isEmpty()) {
                final Uri uri = Uri.parse("market://details?id=" + pkg);
                final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_DOCUMENT with MULTIPLE_TASK opens the listing in a task of its own, and
                // NO_HISTORY keeps it out of the back stack once the user leaves it.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    ct.startActivity(i);
                } catch (ActivityNotFoundException e1) {
                    // When no app handles the market scheme, the same listing opens as a web page.
                    // A failure here is caught by the outer handler.
                    ct.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            CC.ThirdParty();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built-in list used when the cache is null or blank or fails to parse; its keys match
     * CustomAdsList's fields.
     */
    public static String getDefaultStoreAds() {
        String jsonAds = "{\n" +
                "  \"sort_type\": \"desc\",\n" +
                "  \"list\": [\n" +
                "    {\n" +
                "      \"id\": 1,\n" +
                "      \"name\": \"Filmize\u2122- 3D Photo Video Maker\",\n" +
                "      \"pkg\": \"com.filmize.threedvideoeditor\",\n" +
                "      \"logo_url\": \"https://lh3.googleusercontent.com/fZkPFjy59brxs7O2iqPFmJyru-Q_VJO8OLLC-eQwWntqo9laLZrTIgeByAP7FxbwM_8=s180-rw\",\n" +
                "      \"trend\": \"New\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 2,\n" +
                "      \"name\": \"Learn to Draw\",\n" +
                "      \"pkg\": \"com.freekidspainting.glowcoloringapp\",\n" +
                "      \"logo_url\": \"https://lh3.googleusercontent.com/x4_JzJz8MbGi5FOoUkzBkjtjXlK719Md8lbpc-WoCp5JD9XselK7BCBtpQrTUpK69DU=s180-rw\",\n" +
                "      \"trend\": \"New\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": 3,\n" +
                "      \"name\": \"Brain Test\",\n" +
                "      \"pkg\": \"com.mindpuzzle.braintest.quiz\",\n" +
                "      \"logo_url\": \"https://lh3.googleusercontent.com/JZnV_YG8qET3S5AtegjXPmTh53KUOw5uMOGCZSUqv5R31eRUp8PwRKNFtMAyAP1aT6Y=s180-rw\",\n" +
                "      \"trend\": \"Hot\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        return jsonAds;
    }

    /**
     * Left empty, so the back key does nothing and only the two buttons leave the screen.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Adapter over one trend list. It holds the list it is given and does not copy it.
     */
    public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {

        ArrayList<CustomAds> appsList;
        Context mContext;

        /**
         * Time of the last accepted tap. Each adapter has its own, so the two grids debounce
         * separately.
         */
        private long mLastClickTime = 0;

        public AppsAdapter(Context mContext, ArrayList<CustomAds> appsList) {

            this.mContext = mContext;
            this.appsList = appsList;

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

            View eachRow = inflater.inflate(R.layout.item_apps_layout, viewGroup, false);

            return new ViewHolder(eachRow);

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            try {
                final CustomAds model = appsList.get(position);

                if (model != null) {
                    holder.tv_title.setText(model.getName() + "");

                    // The placeholder shows while the logo loads.
                    Glide.with(mContext).load(model.getLogo_url()).apply(new RequestOptions()).placeholder(R.drawable.ic_logo_mp)
                            .into(holder.iv_logo);

                    if (model.getTrend() != null && !model.getTrend().trim().isEmpty()) {

                        // The trend text, such as New, shows as a badge until the package appears
                        // in the clicked list. After that the badge is hidden.
                        if (alreadyClickedAppsList != null && alreadyClickedAppsList.size() > 0 && alreadyClickedAppsList.contains(model.getPkg())) {
                            holder.tv_lblAd.setVisibility(View.GONE);
                        } else {
                            holder.tv_lblAd.setVisibility(View.VISIBLE);
                            holder.tv_lblAd.setText(model.getTrend() + "");
                        }

                    } else {
                        holder.tv_lblAd.setVisibility(View.GONE);
                    }

                    holder.lnr_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Preventing multiple clicks, using threshold of 1 second
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            // The tap is recorded even when no store screen opened, since openThis
                            // catches its own exceptions.
                            openThis(CustomAdsActivity.this, model.getPkg());

                            if (prefManager != null) {
                                prefManager.saveClickedApp(model.getPkg());

                                // A repeat tap appends a duplicate. contains() still matches, so
                                // the badge stays hidden.
                                alreadyClickedAppsList.add(model.getPkg());

                                // Rebinds every row so the tapped tile loses its badge at once.
                                notifyDataSetChanged();
                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return appsList.size();
        }

        /**
         * Looks up the four views once per inflated row so each bind reuses them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView iv_logo;
            TextView tv_title, tv_lblAd;
            LinearLayout lnr_main;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                lnr_main = itemView.findViewById(R.id.lnr_main);
                iv_logo = itemView.findViewById(R.id.iv_logo);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_lblAd = itemView.findViewById(R.id.tv_lblAd);
            }
        }
    }


}
