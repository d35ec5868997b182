/*
 * Shows the device's JPEG, PNG and WebP images from MediaStore in a three-column grid and lets the
 * user pick them into the shared ActivityImgList.selectedImages list. onCreateView builds the
 * views and adapters, onStart creates the handler and content observer, and onResume starts a
 * background loader thread. The loader posts a started message and later a message carrying the
 * loaded list, and the handler installs that list in the grid on the UI thread. A name filter can
 * narrow the grid, and each selection change also refreshes the AllimagesFragmentWithFolder grid
 * so both show the same picks.
 */
package video.compressor.video.cutter.photo.compressor.image.imgfragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.image.imgadapter.AllimagePickerAdapter;
import video.compressor.video.cutter.photo.compressor.image.pickimg.ActivityImgList;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.Folder;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.FolderPickerAdapter;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.Image;
import video.compressor.video.cutter.photo.compressor.image.pickimg.ImagePickerAdapter;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.OnFolderClickListener;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.OnImageClickListener;

public class AllimagesFragment extends Fragment implements OnImageClickListener, Filterable {

    /**
     * The list the grid currently shows; click positions index into it, so it is replaced each
     * time setImageAdapter installs a new list.
     */
    public static ArrayList<Image> list_image = new ArrayList<>();
    public static AllimagesFragment allimagesFragment;
    public ImagePickerAdapter imageAdapter;
    LinearLayout emptyview;
    /**
     * Static and shared by every instance; the loader resets it to a new list on each query, and
     * getFolder and the folder-mode branch of the handler read it.
     */
    public static List<Folder> folders;
    public Thread thread;
    protected View mView;
    public static RecyclerView recyclerView;
    private ProgressBar progressBAR;

    private AllimagePickerAdapter folderAdapter;
    /**
     * Scroll state of the list, saved before the grid switches to images or filtered results and
     * restored by setFolderAdapter.
     */
    public Parcelable foldersState;
    private ContentObserver observer;
    public static Handler handler;
    public boolean folderMode = false;
    /**
     * Static, so the last newInstance call decides this flag for every instance, including ones
     * already created.
     */
    public static boolean showImages = false;

    private GridLayoutManager layoutManager;

    /**
     * The latest filter result; an empty query makes it the same list object as images.
     */
    public ArrayList<Image> populatelist;

    /**
     * Full result of the last finished load, set by the handler; the filter searches this list
     * rather than list_image.
     */
    public static ArrayList<Image> images;


    /**
     * Sets the static showImages, which decides whether the loader queries anything and whether the
     * observer is registered. It also stores the flag in the arguments.
     */
    public static AllimagesFragment newInstance(boolean showImages, int index_val) {

        AllimagesFragment fragment = new AllimagesFragment();
        AllimagesFragment.showImages = showImages;

        Bundle args = new Bundle();
        args.putBoolean("video", showImages);
        fragment.setArguments(args);
        return fragment;

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // emptyview is only made visible by publishResults when a filter matched nothing, so while
        // it is showing, resuming hides the grid and skips reloading.
        if(emptyview.getVisibility() == View.VISIBLE){
           recyclerView.setVisibility(View.INVISIBLE);

            }else{
                emptyview.setVisibility(View.INVISIBLE);
                getData();
            }


    }


    public void onStart(){
        super.onStart();

        // Runs on the main thread, so the handler built there uses the main looper; onStop
        // unregisters the observer before the next onStart creates another one.
        setUpHandlerAndObserver();
        Log.e("onResume__call_fragment","onResume: ");

    }

    public void onStop() {
        super.onStop();
        // The observer registered by this start goes with it; the next start registers a new one.
        getActivity().getContentResolver().unregisterContentObserver(observer);
    }


    /**
     * Installs the folder adapter with the static folders list; it reads layoutManager, so
     * orientationBasedUI must already have run.
     */
    public void setFolderAdapter() {
        folderAdapter.setData(folders);
        progressBAR.setVisibility(View.GONE);
        recyclerView.setAdapter(folderAdapter);

        if (foldersState != null) {

            // Restoring uses a single column, the layout the saved folder list state was taken
            // with; without a saved state the current span count is kept.
            layoutManager.setSpanCount(1);
            recyclerView.getLayoutManager().onRestoreInstanceState(foldersState);

        }

    }



    /**
     * Linear search that returns the first folder with an exactly equal name, or null if there is
     * none; folders must already have been set by a load.
     */
    public static Folder getFolder(String folderName) {
        for (Folder folder : folders) {
            if (folder.getFolderName().equals(folderName)) {
                return folder;
            }
        }
        return null;
    }

    public void setImageAdapter(ArrayList<Image> images) {
        // Replacing list_image here keeps click positions in step with whatever list the grid is
        // now showing, whether all images, a folder or a filter result.
        list_image = images;

        imageAdapter.setData(list_image);
        progressBAR.setVisibility(View.GONE);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.getAdapter().notifyDataSetChanged();



    }

    public void getData() {
        // The previous loader is stopped and joined first, so two loaders never run at the same
        // time.
        abortLoading();
        thread = new Thread(new ImageLoaderRunnable());
        thread.start();
    }

    public void mRefreshImageAdpt() {

        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }

    }


    private void setUpHandlerAndObserver() {


        // msg.what values other than 2001 and 2002, such as the 2003 the loader sends when the
        // query returns no cursor, fall through to the default branch.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 2002: loading finished, 2001: loading started
                switch (msg.what) {

                    case 2002:

                            // The loader hands its new list over here, on the UI thread, so a list
                            // that the filter or the grid is reading never changes under it. Both
                            // lists below are copies; the adapter receives a snapshot rather than
                            // the static images list.
                            images = (ArrayList<Image>) msg.obj;
                            ArrayList<Image> arrayList = new ArrayList<>();
                            arrayList.addAll(ActivityImgList.selectedImages);
                            ArrayList<Image> allImages = new ArrayList<>();
                            allImages.addAll(AllimagesFragment.images);
                            // Both branches hide the progress bar; showEmpty also hides the grid,
                            // while hideLoading makes it visible again.
                            if (folderMode) {
                                setFolderAdapter();

                                if (folders.size() == 0) {
                                    showEmpty();
                                } else {
                                    hideLoading();
                                }
                            } else {
                                setImageAdapter(allImages );

                                if (images.size() == 0) {
                                    showEmpty();
                                } else {
                                    hideLoading();
                                }
                            }



                        break;
                    case 2001: {
                        showLoading();
                        break;
                    }
                    default:
                        super.handleMessage(msg);
                }
            }
        };


        // Because it is built on the handler, onChange runs on that handler's thread, so getData
        // is called there and not on a binder thread.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                getData();
            }
        };
        // Only registered when showImages is set, but onDestroy unregisters unconditionally.
        if (showImages) {
            getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
        }
    }


    public void abortLoading() {
        // The interrupt is what the loader polls for; join then blocks the caller until the loader
        // has closed its cursor and returned.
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
        return folderMode && (recyclerView.getAdapter() == null || recyclerView.getAdapter() instanceof FolderPickerAdapter);
    }

    public void onDestroy() {
        super.onDestroy();
        abortLoading();
        // The observer may be registered, or already unregistered by onStop; either way it is
        // unregistered again here before the fields are cleared.
        getActivity().getContentResolver().unregisterContentObserver(observer);
        observer = null;
        if (handler != null) {
            // Clearing queued messages stops a pending 2002 from touching views after destruction,
            // and nulling the field makes the loader skip its final post.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_img_select_list, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Stored in a static field so that getInstance can return the fragment whose views were
        // created most recently.
        allimagesFragment = AllimagesFragment.this;
        mView = rootView;
        emptyview = mView.findViewById(R.id.emptyview);

        progressBAR = mView.findViewById(R.id.progressBAR);
        recyclerView = mView.findViewById(R.id.recyclerView);
        folderAdapter = new AllimagePickerAdapter(ActivityImgList.mContext, new OnFolderClickListener() {
            public void onFolderClick(Folder folder) {
                // The folder list's scroll position is saved before the image adapter replaces it,
                // so onBackPressed can return to the same place.
                foldersState = recyclerView.getLayoutManager().onSaveInstanceState();
                setImageAdapter(folder.getImages());
            }
        });
        // Starts with the static images list, which may be null before the first load, and shares
        // the activity's selectedImages list with the adapter.
        imageAdapter = new ImagePickerAdapter(ActivityImgList.mContext, images,ActivityImgList.selectedImages, this);


        orientationBasedUI(getResources().getConfiguration().orientation);
        return rootView;
    }

    public static AllimagesFragment getInstance() {
        return allimagesFragment;
    }


    public Filter getFilter() {
        // A new Filter is built on each call; the Android Filter class runs performFiltering on a
        // worker thread and publishResults on the UI thread.
        return new Filter() {
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Both the query and the image name are lowercased, so "IMG" and "img" both
                // match "img_1.jpg".
                String query = constraint.toString().toLowerCase();
                // An empty query passes the full images list itself, not a copy; otherwise names
                // are matched by substring, so a query of "img" keeps "IMG_1.jpg" and drops
                // "cat.png".
                if (query.isEmpty()) {
                    AllimagesFragment.this.populatelist = images;
                    filterResults.count = images.size();
                    filterResults.values = images;
                } else {
                    ArrayList<Image> matches = new ArrayList<>();
                    for (Image image : images) {
                        if (image.getName().toLowerCase().contains(query)) {
                            matches.add(image);
                        }
                    }
                    AllimagesFragment.this.populatelist = matches;
                    filterResults.values = matches;
                    filterResults.count = matches.size();
                }
                return filterResults;
            }

            public void publishResults(CharSequence constraint, FilterResults filterResults) {
                if (filterResults.values != null) {
                    AllimagesFragment.this.populatelist = (ArrayList) filterResults.values;
                    // With no matches the grid is hidden and the previous adapter is left in
                    // place, and onResume then skips reloading while emptyview is showing.
                    if (filterResults.count == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);
                        return;
                    }

                    foldersState = recyclerView.getLayoutManager().onSaveInstanceState();

                    setImageAdapter(AllimagesFragment.this.populatelist);
                    AllimagesFragment.this.imageAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View view, int position) {
        clickImage(position);
    }

    /**
     * position indexes list_image, the list the grid shows. Selection is matched by file path, and
     * the other fragment is refreshed after each change so both grids show the same selection.
     */
    private void clickImage(int position) {

        Log.e("position_clickImage", "clickImage: " +position);

        // A result of -1 means the tapped image is not selected; matching is by path, so an Image
        // object from another list still counts as selected.
        int positionInSelected = selectedImagePosition(list_image.get(position));

        // mode 2 allows selecting several images
        if (ActivityImgList.mode == 2) {
            if (positionInSelected != -1) {
                imageAdapter.removeSelectedPosition(positionInSelected, position);
                ActivityImgList.imagecount.setText("(" + String.valueOf(ActivityImgList.selectedImages.size()) + ")");
                AllimagesFragmentWithFolder.getInstance().mRefreshImageAdpt();
            } else if (ActivityImgList.selectedImages.size() < 10) {
                imageAdapter.addSelected(list_image.get(position));
                Log.e("position_clickImage", "clickImage-------: " +ActivityImgList.selectedImages.size());
                ActivityImgList.imagecount.setText("(" + String.valueOf(ActivityImgList.selectedImages.size()) + ")");
                AllimagesFragmentWithFolder.getInstance().mRefreshImageAdpt();
            } else {
                Toast toast = Toast.makeText(getContext(), "you can select only 10 images at a time..", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (positionInSelected != -1) {
            imageAdapter.removeSelectedPosition(positionInSelected, position);
            AllimagesFragmentWithFolder.getInstance().mRefreshImageAdpt();
        } else {
            // Single-selection behaviour: any earlier pick is cleared before the tapped image is
            // added, so at most one image stays selected.
            if (ActivityImgList.selectedImages.size() > 0) {
                imageAdapter.removeAllSelectedSingleClick();
                AllimagesFragmentWithFolder.getInstance().mRefreshImageAdpt();
            }
            imageAdapter.addSelected(list_image.get(position));
            AllimagesFragmentWithFolder.getInstance().mRefreshImageAdpt();
        }
    }


    /**
     * Clears every selection through the adapter and refreshes the other fragment's grid to match.
     */
    public void removeAll() {
        imageAdapter.removeAllSelectedSingleClick();
        AllimagesFragmentWithFolder.getInstance().mRefreshImageAdpt();
    }


    /**
     * Returns the index of the first selected image with an equal path, or -1; for example, with
     * selections at paths A and B, an image at path B gives 1.
     */
    private int selectedImagePosition(Image image) {
        for (int i = 0; i < ActivityImgList.selectedImages.size(); i++) {
            if (ActivityImgList.selectedImages.get(i).getPath().equals(image.getPath())) {
                Log.e("selectedImagePosition","----selectedImagePosition-----: " +ActivityImgList.selectedImages.size());
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    private void orientationBasedUI(int orientation) {
        // The orientation argument is not read; portrait and landscape both get a new three-column
        // layout manager.
        layoutManager = new GridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(layoutManager);

    }

    public void onBackPressed() {
        // In folder mode while images are showing, back returns to the folder list; otherwise it
        // only sets the activity's result to cancelled.
        if (folderMode && !isDisplayingFolderView()) {
            setFolderAdapter();
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }



    public void showLoading() {
        // Only the grid is hidden here; the progress bar's visibility is left as it was.
        recyclerView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBAR.setVisibility(View.GONE);
    }

    /**
     * Hides the grid and the progress bar but leaves emptyview as it is.
     */
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        progressBAR.setVisibility(View.GONE);
    }


    public class ImageLoaderRunnable implements Runnable {

        public void run() {

            // Background priority keeps the MediaStore query and per-file checks from competing
            // with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Nothing is queried unless showImages is set.
            if (showImages) {
                loadImages();
            }
        }


        private void loadImages() {

            // A query runs only while the grid has no adapter; once setImageAdapter or
            // setFolderAdapter has set one, later loads just hide the progress bar.
            if (recyclerView.getAdapter() == null) {


                Message startedMessage = handler.obtainMessage();
                startedMessage.what = 2001;
                startedMessage.sendToTarget();
                // Checking the interrupt before querying lets abortLoading stop a loader that has
                // not started its query yet, with nothing posted after the 2001 message.
                if (!Thread.interrupted()) {
                    folders = new ArrayList<Folder>();
                    Cursor cursor;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        // On Android 10 and later the external volume's content URI is queried
                        // directly; both branches use the same columns, four MIME types and
                        // newest-first order by date taken.
                        Uri sourceUriExt = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                        cursor = ActivityImgList.mContext.getContentResolver().query(sourceUriExt, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.Media.DATA}, "(" + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?)", new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp"}, MediaStore.MediaColumns.DATE_TAKEN + " DESC");

                    } else {

                        cursor = MediaStore.Images.Media.query(ActivityImgList.mContext.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.Media.DATA}, "(" + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?)", new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp"}, MediaStore.MediaColumns.DATE_TAKEN + " DESC");

                    }
                    ArrayList<Image> loadedImages = new ArrayList<>(cursor == null ? 0 : cursor.getCount());
                    // With no cursor the loader posts 2003 and stops, so no 2002 arrives and the
                    // handler never installs a list for this load.
                    if (cursor == null) {
                        Message noCursorMessage = handler.obtainMessage();
                        noCursorMessage.what = 2003;
                        noCursorMessage.sendToTarget();
                        return;
                    }

                    if (cursor != null) {

                        int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                        int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                        int dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                        while (cursor.moveToNext()) {
                            // Polled once per row, so an interrupt stops the scan within one row;
                            // the cursor is closed and the partial list is dropped without being
                            // posted.
                            if (Thread.interrupted()) {
                                cursor.close();
                                return;
                            }
                            // The bucket id and name are read from each row and discarded.
                            cursor.getInt(bucketIdColumn);
                            cursor.getString(bucketNameColumn);
                            int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            String path = cursor.getString(dataColumn);
                            // DATE_TAKEN is in milliseconds, so it is divided down to whole
                            // seconds before the int cast: 5,500 becomes 5.
                            int dateTime = (int) (cursor.getLong(dateTakenColumn) / 1000);
                            File file = new File(path);
                            // File.length returns 0 for a missing file, so rows for missing or
                            // zero-byte files are both skipped.
                            if (file.length() > 0 && file.exists()) {

                                // The display name is the text after the last slash:
                                // "/a/b/IMG_1.jpg" gives "IMG_1.jpg"; a path with no slash gives
                                // index 0 and keeps the whole path.
                                Image imageitem = new Image(id, path.substring(path.lastIndexOf("/") + 1), path, false, dateTime);

                                loadedImages.add(imageitem);

                            }

                        }
                    }
                    cursor.close();
                    // onDestroy nulls the handler, so a load that finishes after destruction
                    // discards its list instead of posting it.
                    if (handler != null) {
                        Message finishedMessage = handler.obtainMessage();
                        finishedMessage.what = 2002;
                        finishedMessage.obj = loadedImages;
                        finishedMessage.sendToTarget();
                    }

                    // Clears any interrupt that arrived after the last row check, so the flag does
                    // not stay set on the thread as it ends.
                    Thread.interrupted();

                }
            } else {

                // Reached when the grid already has an adapter; only the progress bar is hidden
                // and the shown list is left unchanged.
                progressBAR.setVisibility(View.GONE);
            }

        }
    }
}
