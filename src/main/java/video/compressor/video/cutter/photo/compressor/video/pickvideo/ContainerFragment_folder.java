/*
 * Lists the device's videos from MediaStore, first grouped into folders and then, after a folder
 * is tapped, as a thumbnail grid whose taps can open VideoCompressionActivity. getData starts
 * ImageLoaderRunnable on a background thread. The loader rebuilds the static folders list and
 * posts its rows to the main-thread handler, which copies them into the static images list and
 * shows the folder adapter. A content observer reruns getData when the video store changes, and
 * the search box narrows the grid through getFilter. Much of the state is static, so images,
 * folders, handler, recyclerView and showVideo are shared by every instance and by the loader
 * thread.
 */
package video.compressor.video.cutter.photo.compressor.video.pickvideo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.Ads.FullNativeAdvance;
import video.compressor.video.cutter.photo.compressor.Ads.InterstitialAdListener;
import video.compressor.video.cutter.photo.compressor.Ads.MiddleInterstitialManager;
import video.compressor.video.cutter.photo.compressor.Ads.NativeAdListener;
import video.compressor.video.cutter.photo.compressor.FullAdsCustom.FullCustomAdsDailog;
import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.video.ActivityVideoList;
import video.compressor.video.cutter.photo.compressor.video.VideoCompressionActivity;

/**
 * Acts as the image adapter's OnImageClickListener, so grid taps arrive in onClick, and as the
 * Filterable behind the search box.
 */
public class ContainerFragment_folder extends Fragment implements OnImageClickListener, Filterable {
    public static List<Folder> folders = new ArrayList<>();
    /**
     * 0 while the folder list is the intended view (set by setFolderAdapter and getData), 1 while
     * a video grid is shown.
     */
    public static int shownAdapter;

    /**
     * Sorts newest first by DATE_TAKEN; both loader queries pass it as their sort argument.
     */
    public static String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";

    /**
     * Returns the instance stored in onCreateView, so it is null before any view has been created
     * and after onDestroy.
     */
    public static ContainerFragment_folder getInstance() {
        return fragment;
    }

    public static ContainerFragment_folder fragment;
    /**
     * Holds the folder last tapped in the folder list; it is set just before that folder's videos
     * are shown.
     */
    public static Folder click_bucket;
    /**
     * Created in setUpHandlerAndObserver on the main thread and cleared in onDestroy; the loader
     * posts its results through it.
     */
    public static Handler handler = null;

    private static final String SHOW_VIDEO = "video";
    /**
     * The image adapter is built on this same list object, and both setData and the loader's
     * result (on the main thread) refill it in place. Its contents are therefore always the
     * videos currently listed.
     */
    public static ArrayList<Image> images = new ArrayList<>();
    public static RecyclerView recyclerView = null;
    public static boolean showVideo = false;
    /**
     * Holds the current loader thread; getData replaces it and abortLoading stops it.
     */
    public static Thread thread;
    private int limit;
    /**
     * When true, the loader also groups rows into folders, and the 2002 handler case shows the
     * folder list.
     */
    public boolean folderMode = true;
    /**
     * True while a folder's video grid is shown; manageback uses it to choose between returning to
     * the folders and finishing the activity.
     */
    public boolean videoshow = false;
    private int folderColumns;
    private int imageColumns;
    public ArrayList<Image> list_image= new ArrayList<>();
    private GridLayoutManager layoutManager;
    public ImagePickerAdapter imageAdapter;
    private FolderPickerAdapter folderAdapter;
    private String parent = "";
    private String imageDirectory;
    /**
     * Layout state of the folder list, saved before a grid replaces it and restored in
     * setFolderAdapter.
     */
    public Parcelable foldersState;
    LinearLayout emptyview;
    private RelativeLayout mainLayout ;
    private ProgressBar progressBAR ;
    protected View mView;
    SearchView searchview ;
    public ArrayList<Image> populatelist;
    private OnFragmentInteractionListener mListener;
   int Position;
    FullCustomAdsDailog fullCustomAdsDailog;
    private final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    };
    private ContentObserver observer;
    /**
     * This list is passed into ImagePickerAdapter, which adds to and removes from the same object;
     * entries are matched by path.
     */
    public ArrayList<Image> selectedImages = new ArrayList<>();


    /**
     * showVideo is written to the static field, so it applies to every instance and to the loader,
     * and it is also kept in the arguments bundle. Unless it is true, the observer is not
     * registered and the loader returns without loading.
     */
    public static ContainerFragment_folder newInstance(boolean showVideo, int limit) {
        ContainerFragment_folder fragment = new ContainerFragment_folder();
        ContainerFragment_folder.showVideo = showVideo;
        fragment.limit = limit;
        fragment.imageDirectory = "Camera";

        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_VIDEO, showVideo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ContainerFragment_folder() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // While the empty view is up after a search with no matches, the list stays hidden and
        // nothing reloads; otherwise every resume starts a fresh load.
        if (emptyview.getVisibility()==View.VISIBLE){

            recyclerView.setVisibility(View.INVISIBLE);

        }else {
            emptyview.setVisibility(View.INVISIBLE);

            getData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start makes a new handler and observer, which is why onStop unregisters on every
        // stop.
        setUpHandlerAndObserver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart registers a new observer each time, so each start's observer is unregistered
        // here.
        getActivity().getContentResolver().unregisterContentObserver(observer);
    }


    /**
     * Switches to the folder list: it clears any selection, shows the folders in one column and
     * hides the progress bar. When a folder-list state was saved, it restores the scroll position
     * the list had before a folder was opened.
     */
    public void setFolderAdapter() {
        videoshow = false;
        shownAdapter = 0;

        imageAdapter.removeAllSelectedSingleClick();
        folderAdapter.setData(folders);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        progressBAR.setVisibility(View.GONE);
        recyclerView.setAdapter(folderAdapter);

        if (foldersState != null) {
            layoutManager.setSpanCount(folderColumns);
            recyclerView.getLayoutManager().onRestoreInstanceState(foldersState);
        }
    }

    /**
     * Scans linearly for the first folder whose name equals name. Folders with a null name are
     * skipped, and null means no match.
     */
    public static Folder getFolder(String name) {
        for (Folder folder : folders) {
            if (folder.getFolderName() != null) {
                if (folder.getFolderName().equals(name)) {
                    return folder;
                }
            }
        }

        return null;
    }

    /**
     * Shows a three-column video grid. setData copies the given rows into the adapter's list,
     * which is the static images, so later taps and filters index these rows. The list must hold
     * at least one item, because parent comes from the first item's directory name. Both callers
     * meet this: a folder exists only once it holds a video, and the filter calls this only for a
     * nonzero count.
     */
    public void setImageAdapter(ArrayList<Image> images) {
        videoshow=true;
        shownAdapter = 1;
        list_image = images;
        imageAdapter.setData(images);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        progressBAR.setVisibility(View.GONE);
        recyclerView.setAdapter(imageAdapter);
        parent = new File(images.get(0).getPath()).getParentFile().getName();
    }

    /**
     * Stops any running loader first and waits for it to end, so only one loader thread writes
     * folders at a time.
     */
    public void getData() {
        shownAdapter = 0;
        abortLoading();
        thread = new Thread(new ContainerFragment_folder.ImageLoaderRunnable());
        thread.start();
    }

    private void setUpHandlerAndObserver() {
        // Built on the thread that runs onStart, the main thread, so its messages are handled
        // there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // 2001 hides the list through showLoading. 2003, sent when the query returns no
                // cursor, has no case and reaches super.handleMessage, as 2002 does outside folder
                // mode.
                switch (message.what) {
                    case 2001:
                        showLoading();
                        return;
                    case 2002:
                        // The loader's rows are copied into images here, on the main thread that
                        // the adapter reads them on, and under the lock the filter takes.
                        synchronized (images) {
                            images.clear();
                            images.addAll((List<Image>) message.obj);
                        }

                        // An empty folders list means no row had both a bucket name and an
                        // existing file, so the list is hidden instead.
                        if (folderMode) {
                            setFolderAdapter();
                            if (folders.size() != 0) {
                                hideLoading();
                            } else {
                                showEmpty();
                            }
                            return;
                        }

                        break;
                }
                super.handleMessage(message);
            }
        };

        // Callbacks arrive on the handler's thread. Any change under the video URI reruns getData;
        // passing false excludes descendant URIs.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                getData();
            }
        };

        if (showVideo) {
            getActivity().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, observer);
        }
    }

    /**
     * Called on the main thread by getData and onDestroy, so that thread waits for the loader to
     * return. The loader polls its interrupt flag before querying and at each cursor row.
     */
    public static void abortLoading() {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isDisplayingFolderView() {
        // True only in folder mode, while the list shows the folder adapter or has no adapter yet,
        // as during onCreateView.
        return (folderMode && (recyclerView.getAdapter() == null || recyclerView.getAdapter() instanceof FolderPickerAdapter));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loader, then drops the observer and any queued messages. It nulls the static
        // handler, which the loader checks before posting 2002, and clears fragment so getInstance
        // stops returning this instance.
        abortLoading();

        getActivity().getContentResolver().unregisterContentObserver(observer);
        observer = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        fragment = null;

    }

    /**
     * Back from a video grid returns to the folder list; back from the folder list finishes the
     * activity.
     */
    public void manageback() {
        if (videoshow) {
            setFolderAdapter();
            videoshow = false;

        } else {
            getActivity().finish();

        }
    }
    public String selection = " ";
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.fragment_video_select_list, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.mView = mView;
        // Published here for getInstance, so the static reference exists only once a view has been
        // created.
        fragment=ContainerFragment_folder.this;
        emptyview = mView.findViewById(R.id.emptyview);
        progressBAR = mView.findViewById(R.id.progressBAR);
        searchview = mView.findViewById(R.id.searchview);
        searchview.setFocusable(false);

        mainLayout = mView.findViewById(R.id.mainFragment);

        recyclerView = mView.findViewById(R.id.recyclerView);
        // The adapter wraps the static images and selectedImages lists themselves, and this
        // fragment receives its clicks.
        imageAdapter = new ImagePickerAdapter(ActivityVideoList.c, images, selectedImages, this);
        // Must follow the recyclerView lookup because it installs the layout manager. No adapter
        // is set yet, so in folder mode isDisplayingFolderView picks folder columns.
        orientationBasedUI(getResources().getConfiguration().orientation);
        imageAdapter.removeAllSelectedSingleClick();

        folderAdapter = new FolderPickerAdapter(ActivityVideoList.c, new OnFolderClickListener() {
            @Override
            public void onFolderClick(Folder folder) {
                ContainerFragment_folder.click_bucket = folder;
                // Saves the folder list's scroll state before setImageAdapter swaps the adapter,
                // so setFolderAdapter can restore it later.
                foldersState = recyclerView.getLayoutManager().onSaveInstanceState();
                setImageAdapter(folder.getImages());
            }
        });

        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideKeyboard(ContainerFragment_folder.this.getActivity());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the query hides any no-match view and reloads all videos instead of
                // filtering.
                if (newText.isEmpty()) {
                    if (emptyview.getVisibility()==View.VISIBLE){
                        emptyview.setVisibility(View.INVISIBLE);
                    }
                    getData();

                    return false;
                } else {
                    // Non-empty text filters whatever images holds at that moment.
                    getFilter().filter(newText);
                }
                return false;
            }
        });

        return mView;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns a new Filter on each call; Android's Filter runs performFiltering on a worker thread
     * and publishResults on the main thread. Matching is a case-insensitive substring test on the
     * file name, so the query "CL" matches "clip.mp4". A non-empty result goes through
     * setImageAdapter, which copies the matches into images, so the next query searches those
     * matches. An empty query reloads everything through getData instead.
     */
    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            public FilterResults performFiltering(CharSequence charSequence)
            {
                FilterResults filterResults = new FilterResults();
                String query = charSequence.toString();
                if (query.isEmpty())
                {
                    populatelist = images;
                    filterResults.count = images.size();
                    filterResults.values = images;
                }
                else
                {
                    ArrayList<Image> mList = new ArrayList<>();
                    // Holds the same lock as the 2002 handler case while reading images from the
                    // worker thread.
                    synchronized (images) {
                        for (Image image : images)
                        {
                            if (image.getName().toLowerCase().contains(query.toLowerCase()))
                            {
                                mList.add(image);
                            }
                        }
                    }
                    populatelist = mList;
                    filterResults.values = mList;
                    filterResults.count = mList.size();
                }
                return filterResults;
            }
            @Override

            public void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // Zero matches hide the grid and show the empty view, which onResume and
                // onQueryTextChange check. Otherwise the folder state is saved and the matches
                // become the grid.
                if (filterResults.values != null) {
                    populatelist = (ArrayList<Image>) filterResults.values;
                    if (filterResults.count == 0){
                        recyclerView.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);
                    }else {
                        foldersState = recyclerView.getLayoutManager().onSaveInstanceState();
                        setImageAdapter(populatelist);
                        imageAdapter.notifyDataSetChanged();
                    }


                }

            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v, int position)
    {
        // Stores the tapped position, because the ad callbacks call getNextActivity later. When
        // CC.isNetworkConnected is false, the tap goes straight on. Otherwise, when CC.counter
        // equals CC.counter1, an ad is shown first (an interstitial if CC.FullAdsTF, else the
        // custom dialog) and the counter resets to 0. On any other count the counter is
        // incremented and the tap goes straight on. Starting from 0 with counter1 at 2, taps one
        // and two pass through, and tap three shows an ad.
        Position = position;
        if (CC.isNetworkConnected(getActivity())) {
            if (CC.counter == CC.counter1) {
                if (CC.FullAdsTF) {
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
                } else {

                    fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                        @Override
                        public void delete() {

                            fullCustomAdsDailog.dismiss();
                            getNextActivity();

                        }
                    });
                    // Back and outside taps do not dismiss this dialog; its delete callback
                    // dismisses it and continues to the tapped video.
                    fullCustomAdsDailog.setCancelable(false);
                    fullCustomAdsDailog.show(getActivity().getSupportFragmentManager(), "");

                }

                    CC.counter=0;
                } else {
                    CC.counter++;
                    getNextActivity();

                }
            }else {
            getNextActivity();
        }

    }

    /**
     * Runs when the interstitial fails to load. Closing, clicking and failing all continue to the
     * tapped video.
     */
    private void showFullNativeAd() {
        FullNativeAdvance.showNativeAdDialog(getContext(), new NativeAdListener() {
            @Override
            public void onAdClosed() {
                getNextActivity();
            }

            @Override
            public void onAdClicked() {
                FullNativeAdvance.isFromAdClick=true;
                getNextActivity();
            }

            @Override
            public void onAdFailedToLoad() {
                getNextActivity();
            }
        });
    }

    /**
     * Resets FullNativeAdvance.isFromAdClick, then handles the position saved in onClick.
     */
    private void getNextActivity() {
        FullNativeAdvance.isFromAdClick=false;
        clickImage(Position);
    }

    /**
     * Resolves the position against the static images list, which holds the rows the grid shows.
     * In ActivityVideoList.mode 2, tapping an unselected video selects it and opens
     * VideoCompressionActivity with its path as the "videouri" extra, and tapping a selected one
     * deselects it. In any other mode a tap keeps a single selection, clearing earlier picks
     * before adding the new one.
     */
    private void clickImage(int position)
    {
            int selectedPosition = selectedImagePosition(images.get(position));

                if(ActivityVideoList.mode == 2)
                {
                    if (selectedPosition == -1)
                    {
                        // if image is not selected, then select it

                            imageAdapter.addSelected(images.get(position));

                            Intent intent=new Intent(getActivity(), VideoCompressionActivity.class);
                            intent.putExtra("videouri",images.get(position).getPath());
                            startActivity(intent);

                    }
                    else
                    {
                        imageAdapter.removeSelectedPosition(selectedPosition, position);
                    }
                }
                else
                {
                    if (selectedPosition != -1)
                    {
                        imageAdapter.removeSelectedPosition(selectedPosition, position);
                    }
                    else
                    {
                        if (selectedImages.size() > 0)
                        {
                            imageAdapter.removeAllSelectedSingleClick();
                        }
                        imageAdapter.addSelected(images.get(position));
                    }

                }
            }
    //Returns the position of the image in the selected list, or -1 if it is not selected
    private int selectedImagePosition(Image image)
    {
        // Matches by path rather than object identity, so an Image rebuilt by a reload still
        // counts as selected.
        int index = 0;
        for (Image img : selectedImages)
        {
            if (img.getPath().equals(image.getPath()))
            {
                return index;
            }
            index++;
        }
        return -1;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reset span for layout manager to change UI properly

        orientationBasedUI(newConfig.orientation);
    }

    //Ui gets customized for orientation

    private void orientationBasedUI(int orientation) {
        imageColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5;
        folderColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 4;

        layoutManager = new GridLayoutManager(getContext(), isDisplayingFolderView() ? folderColumns : imageColumns);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }


    public void onBackPressed() {
        // Returns from a video grid to the folder list. On the folder list it sets RESULT_CANCELED
        // without finishing the activity.
        if (folderMode && !isDisplayingFolderView()) {
            setFolderAdapter();

        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }



    /**
     * showLoading, hideLoading and showEmpty only change the list's visibility; none of them
     * touches progressBAR or emptyview.
     */
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
    }

    //Hide the loading View
    public void hideLoading() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    //This gets called when the folder is empty and nothing to show
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
    }



    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Non-static, so it reads the fragment's folderMode; the other state it uses is static.
     */
    public class ImageLoaderRunnable implements Runnable {

        /**
         * Loads videos newest first, keeps only rows whose file exists, and groups them into
         * folders by bucket display name. It then posts 2002 with the rows, which the handler
         * copies into images. An interrupt returns early without touching images or posting,
         * which leaves folders partly built.
         */
        private void loadVideos() {
            // Thread.interrupted both tests and clears the flag, so an interrupt before the query
            // skips the whole load.
            if (!Thread.interrupted()) {
                // A fresh list replaces folders at once, so getFolder sees only the folders built
                // in this pass.
                folders = new ArrayList<>();
                final String[] projection = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.Media.DATA
                };
                Cursor cursor;
                // From API level Q the external volume URI is queried directly; older levels go
                // through MediaStore.Images.Media.query with the video URI. Both pass an empty
                // selection and sortOrder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cursor = ActivityVideoList.c.getContentResolver().query(
                            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
                            projection,
                            "", null, sortOrder);
                } else {
                    cursor = MediaStore.Images.Media.query(ActivityVideoList.c.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "", null, sortOrder);
                }


                if (cursor == null) {
                    Message message = handler.obtainMessage();
                    message.what = 2003;
                    message.sendToTarget();
                    return;

                }
                List<Image> temp = new ArrayList<>(cursor.getCount());
                {
                    if (cursor != null) {
                        int bucket_display_nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                        int bucketidColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                        int datecolumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                        while (cursor.moveToNext()) {
                            if (Thread.interrupted()) {
                                cursor.close();
                                return;
                            }
                            int bucketid = cursor.getInt(bucketidColumn);
                            String name = cursor.getString(bucket_display_nameColumn);
                            int dataColumn = cursor.getColumnIndex(
                                    MediaStore.Video.Media.DATA);

                            int idColumn = cursor.getColumnIndex(
                                    MediaStore.Video.Media._ID);

                            int id = cursor.getInt(idColumn);
                            String fullPath = cursor.getString(dataColumn);
                            // datetaken is in milliseconds; the int holds seconds.
                            int date = (int) (cursor.getLong(datecolumn) / 1000);
                            // Rows whose file is missing on disk are left out of both temp and
                            // folders. The name is the text after the last slash, so
                            // "/a/b/clip.mp4" gives "clip.mp4".
                            if (new File(fullPath).exists()) {
                                Image vi = new Image(id, fullPath.substring(fullPath.lastIndexOf("/") + 1), fullPath, false, date);
                                temp.add(vi);



                                // Groups by bucket display name through getFolder, so buckets that
                                // share a display name share one folder. Rows with a null name go
                                // into temp but into no folder.
                                if (folderMode) {
                                    if (name != null) {
                                        Folder folder = getFolder(name);
                                        if (folder == null) {



                                            folder = new Folder(name);
                                            folders.add(folder);
                                        }
                                        folder.getImages().add(vi);
                                    }
                                }
                            }
                        }
                    }
                }
                cursor.close();

                if (images == null) {
                    images = new ArrayList<>();
                }

                // Skipped once onDestroy has nulled the handler.
                if (handler!=null) {
                    Message message = handler.obtainMessage();
                    message.what = 2002;
                    // The handler clears and refills images with temp instead of replacing it,
                    // because the image adapter holds that same object.
                    message.obj = temp;
                    message.sendToTarget();
                }
                // clears the interrupted flag
                Thread.interrupted();
            }
        }

        @Override
        public void run() {
            // Runs at background priority and loads only when showVideo is set; otherwise the
            // thread ends without posting anything.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (showVideo) {
                loadVideos();

            }
        }

    }


}
