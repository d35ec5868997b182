/*
 * Lists the compressed videos saved in the app's folder, grouped by day, and opens a chosen one in
 * PreviewActivity, sometimes after an ad. onCreateView first resolves the folder path. A
 * GetCompressedvideofile task then scans the folder off the main thread and groups the files by
 * their yyyyMMdd modification prefix. Back on the main thread, the task either shows the no-video
 * text or builds an AllvideoFileAdapter, and manageback reruns the same scan. mUri carries the
 * selected file from the click to getNextActivity, which is where every ad outcome ends.
 */
package video.compressor.video.cutter.photo.compressor.video.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.Ads.FullNativeAdvance;
import video.compressor.video.cutter.photo.compressor.Ads.InterstitialAdListener;
import video.compressor.video.cutter.photo.compressor.Ads.MiddleInterstitialManager;
import video.compressor.video.cutter.photo.compressor.Ads.NativeAdListener;
import video.compressor.video.cutter.photo.compressor.FullAdsCustom.FullCustomAdsDailog;
import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.video.Adapter.AllvideoFileAdapter;
import video.compressor.video.cutter.photo.compressor.video.Adapter.MyObject;
import video.compressor.video.cutter.photo.compressor.video.Interface.VideoSelectClick;
import video.compressor.video.cutter.photo.compressor.video.PreviewActivity;
import video.compressor.video.cutter.photo.compressor.video.Utils;
import video.compressor.video.cutter.photo.compressor.video.VideoCompressionActivity;

public class CompressVideo_Fragment extends Fragment {
    public Context context;
    public String TAG = getClass().getName();

    /**
     * Set at the end of onCreateView and cleared in onDestroy, so getInstance returns null outside
     * that span.
     */
    public static CompressVideo_Fragment fragment;
    public ProgressBar compressedprogressbar;
    public RecyclerView compressedvideolist;
    public ArrayList<File> compressedallfilelist = new ArrayList<>();
    public Map<Long, ArrayList<MyObject>> sortedcompressedallfilelist = new TreeMap<>();
    private AllvideoFileAdapter allvideoFileAdapter;
    private TextView novideo;


    /**
     * Set to true when a compressed video is picked and reset to false in onDestroy.
     */
    public static boolean isfromCreation;

    FullCustomAdsDailog fullCustomAdsDailog;



    public static CompressVideo_Fragment getInstance() {
        return fragment;
    }

    public CompressVideo_Fragment() {

    }

    public String appfolderpath;
    /**
     * Holds the chosen file's Uri while an ad is shown, so that getNextActivity, called from the
     * ad callbacks, knows which video to open.
     */
    Uri mUri;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_compress_video_album, container, false);
        context = rootview.getContext();
        initialization(rootview);
        // initialization must run first, because the task reads appfolderpath and the views it
        // looks up.
        GetCompressedvideofile getCompressedvideofile = new GetCompressedvideofile();
        getCompressedvideofile.execute();
        fragment = this;
        return rootview;
    }

    private void initialization(View rootview) {

        compressedprogressbar = rootview.findViewById(R.id.compressedfileprogressbar);
        compressedvideolist = rootview.findViewById(R.id.compressedvideolist);
        novideo=rootview.findViewById(R.id.novideo);
        // Above Android 10 (API 29) the folder is under the app-specific external files directory.
        // On 10 and below it is under the shared external storage root. Both append the app_folder
        // string resource.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            appfolderpath = context.getExternalFilesDir(null) + File.separator + context.getResources().getString(R.string.app_folder);
        } else {
            appfolderpath = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_folder);
        }
        Log.e("compressionactivity", "appfolderpath : " + appfolderpath);
    }


    /**
     * Groups files by the first length digits of their yyyyMMddHHmmss last-modified stamp,
     * formatted in the default time zone. Length 8 gives a yyyyMMdd day key, 6 a month key and 4 a
     * year key, the three forms AllvideoFileAdapter can title. Within a group, files keep their
     * order from videoFiles, and each MyObject keeps the full 14-digit stamp.
     */
    public void newsortfilebymonth(ArrayList<File> videoFiles, Map<Long, ArrayList<MyObject>> treeMap, int length) {
        Utils.log(TAG, "arraysize:" + videoFiles.size());
        for (int i = 0; i < videoFiles.size(); i++) {
            File fileObj = new File(videoFiles.get(i).getAbsolutePath());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // group key: first "length" digits of the last-modified timestamp
            Long groupKey = Long.parseLong(sdf.format(fileObj.lastModified()).substring(0, length));

            // Appends to the list for an existing key, or creates and registers the list the first
            // time a key appears.
            ArrayList<MyObject> filenamelist = treeMap.get(groupKey);

            // if list does not exist create it
            if (filenamelist == null) {
                filenamelist = new ArrayList<MyObject>();
                treeMap.put(groupKey, filenamelist);
            }

            filenamelist.add(new MyObject(sdf.format(fileObj.lastModified()), fileObj.getAbsolutePath()));
        }
    }

    public void displayallvideo(RecyclerView recyclerView, Map<Long, ArrayList<MyObject>> treeMap, int keytype) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        layoutManager.canScrollVertically();

        recyclerView.setLayoutManager(layoutManager);
        // The fragment flag is passed as true. The listener is set before setAdapter, so the very
        // first bind already hands it to each CardViewAdapter.
        allvideoFileAdapter = new AllvideoFileAdapter(context, treeMap, keytype, true);
        allvideoFileAdapter.SetOnVideoClickListener(new VideoSelectClick() {
            @Override
            public void onVideoSelectclick(int position, Uri path, int keytype) {

                // Utils.allvideo selections go straight to VideoCompressionActivity with the Uri
                // itself as the videouri extra. Every other keytype, including the
                // compressed-video type this fragment uses, goes through the ad check to
                // PreviewActivity.
                if (keytype == Utils.allvideo) {
                    //Compress video thay che sathe
                    Utils.log(TAG, "selected video:" + position + "path:" + path + "keytype:" + keytype);

                    Intent intent = new Intent(context, VideoCompressionActivity.class);
                    intent.putExtra("videouri", path);
                    startActivity(intent);
                } else {
                    Utils.log(TAG, "inside of selected video compress:" + position + "path:" + path);
                    isfromCreation = true;
                    mUri = path;
                    // With a network connection, an ad is shown only when CC.counter equals
                    // CC.counter1; otherwise the counter is incremented and the preview opens
                    // directly. Without a network the preview opens at once, and the counter is
                    // left unchanged.
                    if(CC.isNetworkConnected(getActivity())) {
                        if (CC.counter == CC.counter1) {

                            if (CC.FullAdsTF){
                                // If the interstitial fails to load, the full native ad dialog is
                                // tried instead, so a load failure still ends in getNextActivity.
                                MiddleInterstitialManager.getSharedInstance().showInterstitialAd(getActivity(), new InterstitialAdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        getNextActivity();
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                            showFullNativeAd();

                                    }
                                });

                            }else {
                                // The custom dialog is used when FullAdsTF is false. It is made
                                // non-cancelable, so the preview opens only through its delete
                                // callback.
                                fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                                    @Override
                                    public void delete() {
                                        fullCustomAdsDailog.dismiss();
                                        getNextActivity();
                                    }
                                });

                                fullCustomAdsDailog.setCancelable(false);
                                fullCustomAdsDailog.show(getActivity().getSupportFragmentManager(), "");
                            }
                            // The counter resets as soon as an ad is requested, not when the ad
                            // closes.
                            CC.counter = 0;
                        } else {
                            CC.counter++;
                            getNextActivity();
                        }
                    }else {
                        getNextActivity();
                    }

                }
            }
        });
        recyclerView.setAdapter(allvideoFileAdapter);


    }
    /**
     * Every outcome of the native ad (closed, clicked or failed) opens the preview. A click sets
     * isFromAdClick to true, which getNextActivity then sets back to false.
     */
    private void showFullNativeAd() {
        FullNativeAdvance.showNativeAdDialog(getContext(), new NativeAdListener() {
            @Override
            public void onAdClosed() {
                getNextActivity();
            }

            @Override
            public void onAdClicked() {
                FullNativeAdvance.isFromAdClick = true;
                getNextActivity();
            }

            @Override
            public void onAdFailedToLoad() {
                getNextActivity();
            }
        });

    }
    private void getNextActivity(){
        FullNativeAdvance.isFromAdClick = false;
        Intent intent = new Intent(context, PreviewActivity.class);
        // Unlike the compression branch, the videouri extra here is the file path as a String
        // taken from mUri, not a Uri. mUri is set in the click handler before any route reaches
        // this call.
        intent.putExtra("videouri", mUri.getPath());
        startActivity(intent);
    }

    /**
     * Looks only at the direct children of root and adds any whose absolute path contains .mp4 or
     * .3gp anywhere. A null root or an unreadable directory adds nothing. The whole list,
     * including any earlier entries, is then sorted in reverse of File's path ordering.
     */
    public void findVideos(File root, ArrayList<File> videoFiles) {
        Log.d("SURU", "findVideos: "+videoFiles);
        if (root != null) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getAbsolutePath().contains(".mp4")) {
                        videoFiles.add(file);
                        Utils.log(TAG,"inside for else");
                    } else if(file.getAbsolutePath().contains(".3gp")){
                        videoFiles.add(file);
                        Utils.log(TAG,"inside for else");
                    }
                }
            }
        }
        Collections.sort(videoFiles, Collections.reverseOrder());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scans off the main thread and publishes the result in onPostExecute. The list stays hidden
     * from onPreExecute until a non-empty result makes it visible.
     */
    private class GetCompressedvideofile extends AsyncTask<String, Void, Void> {
        private ArrayList<File> files;
        private Map<Long, ArrayList<MyObject>> sorted;

        @Override
        public void onPreExecute() {
            compressedvideolist.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... strings) {
            // New collections on every run, so rescans from manageback do not duplicate entries.
            // They reach the fields in onPostExecute, on the main thread that shows them.
            files = new ArrayList<>();
            sorted = new TreeMap<Long, ArrayList<MyObject>>();

            findVideos(new File(appfolderpath), files);
            // A prefix length of 8 groups the files by day.
            newsortfilebymonth(files, sorted, 8);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            compressedallfilelist = files;
            sortedcompressedallfilelist = sorted;
            if (compressedallfilelist.size() > 0) {
                novideo.setVisibility(View.GONE);
                // Builds a new AllvideoFileAdapter on each run, replacing the one from the
                // previous scan.
                displayallvideo(compressedvideolist, sortedcompressedallfilelist, Utils.compressedvideo);
                compressedvideolist.setVisibility(View.VISIBLE);
            } else {
                novideo.setVisibility(View.VISIBLE);
                compressedvideolist.setVisibility(View.GONE);
            }
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Reruns the same scan and display as onCreateView, each time with new collections.
     */
    public void manageback(){
        GetCompressedvideofile getCompressedvideofile = new GetCompressedvideofile();
        getCompressedvideofile.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
        isfromCreation = false;
    }
}
