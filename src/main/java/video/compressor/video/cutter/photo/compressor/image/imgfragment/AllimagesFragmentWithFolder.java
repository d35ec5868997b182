/*
 * Lists the device's images from MediaStore for picking, either grouped into folders by bucket
 * name or as a flat grid, and tracks which ones are selected. A background ImageLoaderRunnable
 * queries MediaStore, builds the image and folder lists, and reports to a UI-thread Handler with
 * message codes. The handler then swaps in the new lists and chooses the folder or image adapter.
 * Clicking a folder switches the same RecyclerView to that folder's images, and clicking an image
 * changes the shared ActivityImgList.selectedImages list. The handler and observer are built in
 * onStart, so they exist before onResume calls getData.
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
import java.util.Iterator;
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

/**
 * Acts as its own Filter source: getFilter searches the images list by file name and shows the
 * matches in the image grid.
 */
public class AllimagesFragmentWithFolder extends Fragment implements OnImageClickListener, Filterable {
    /**
     * These statics are shared by every instance. newInstance overwrites showImages for all of
     * them.
     */
    public static boolean folderMode = true;
    /**
     * Set to the latest instance in onCreateView and cleared in onDestroy, so getInstance returns
     * null before the first view is built and after destruction.
     */
    public static AllimagesFragmentWithFolder fragment;
    public static boolean showImages;
    LinearLayout emptyview;
    private AllimagePickerAdapter folderAdapter;
    private int folderColumns;
    /**
     * Folders built by the last completed load, one per distinct bucket display name, in the order
     * in which each folder's newest image appeared.
     */
    public List<Folder> folders;
    /**
     * Scroll state of the folder list, saved on a folder click or before filter results are shown;
     * setFolderAdapter restores it.
     */
    public Parcelable foldersState;
    /**
     * Created on the UI thread in onStart; loader results and content-change callbacks both arrive
     * through it.
     */
    public Handler handler;
    public ImagePickerAdapter imageAdapter;
    private int imageColumns;
    private String imageDirectory;
    /**
     * Full image list from the last load, newest first, or the opened folder's images after a
     * folder click.
     */
    public ArrayList<Image> images;
    /**
     * True while the image grid shows; manageback uses it to go back to the folders instead of
     * finishing.
     */
    public boolean imageshow = false;
    private GridLayoutManager layoutManager;
    private int limit;
    private OnFragmentInteractionListener mListener;
    protected View mView;
    private ContentObserver observer;
    /**
     * Result of the last filter run; when the query is empty it is the images list itself.
     */
    public ArrayList<Image> populatelist;
    private ProgressBar progressBAR;
    public RecyclerView recyclerView;
    /**
     * Current loader thread; abortLoading stops it before getData starts another.
     */
    public Thread thread;
    /**
     * 0 while the folder list is current, 1 while the image grid is.
     */
    public int shownAdapter = 0;
    public Folder click_bucket = null;
    /**
     * Newest first; the loader's image and folder order both follow from this.
     */
    public String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
    /**
     * List the image grid is showing. clickImage indexes it by adapter position, so it must be the
     * list last passed to setImageAdapter.
     */
    public ArrayList<Image> list_image = new ArrayList();

    public static AllimagesFragmentWithFolder getInstance() {
        return fragment;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Inside an opened folder this returns to the folder list; at the top level it closes the
     * activity.
     */
    public void manageback() {
        if (this.imageshow) {
            setFolderAdapter();
            this.imageshow = false;
            return;
        }
        getActivity().finish();
    }

    /**
     * Redraws the image grid; does nothing until onCreateView has built the adapter.
     */
    public void mRefreshImageAdpt() {
        if (this.imageAdapter != null) {
            this.imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only showImages goes into the arguments bundle. limit and imageDirectory live only in fields.
     */
    public static AllimagesFragmentWithFolder newInstance(boolean showImages, int limit) {
        AllimagesFragmentWithFolder fragment = new AllimagesFragmentWithFolder();
        AllimagesFragmentWithFolder.showImages = showImages;
        fragment.limit = limit;
        fragment.imageDirectory = "Camera";
        Bundle args = new Bundle();
        args.putBoolean("video", showImages);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A visible empty view keeps the grid hidden and skips the reload. Otherwise the empty view is
     * hidden and a fresh load starts.
     */
    public void onResume() {
        super.onResume();
        if (this.emptyview.getVisibility() == View.VISIBLE) {
            this.recyclerView.setVisibility(View.INVISIBLE);
        } else {
            this.emptyview.setVisibility(View.INVISIBLE);
            getData();
        }
    }

    public void onStart() {
        super.onStart();
        // Each start makes a new handler and observer; onStop unregisters the observer from the
        // same start.
        setUpHandlerAndObserver();
        Log.e("onResume__call_fragment", "onResume: ");
    }

    public void onStop() {
        super.onStop();
        // The observer registered by this start goes with it; the next start registers a new one.
        getActivity().getContentResolver().unregisterContentObserver(this.observer);
    }

    /**
     * Shows the folder list in one column. Any saved scroll state is restored on the layout
     * manager just set on the RecyclerView.
     */
    public void setFolderAdapter() {
        this.shownAdapter = 0;
        this.folderAdapter.setData(this.folders);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        this.progressBAR.setVisibility(View.GONE);
        this.recyclerView.setAdapter(this.folderAdapter);
        if (this.foldersState != null) {
            this.layoutManager.setSpanCount(this.folderColumns);
            this.recyclerView.getLayoutManager().onRestoreInstanceState(this.foldersState);
        }
    }

    /**
     * Linear search by exact display name; the first match wins and a folder with a null name
     * never matches. It runs once per image row, so each row's cost grows with the folder count.
     */
    public Folder getFolder(List<Folder> folders, String folderName) {
        for (Folder folder : folders) {
            if (folder.getFolderName() != null && folder.getFolderName().equals(folderName)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Shows the given images in three columns and makes them list_image, so later clicks index
     * into this list. It serves the full list, a folder's images and filter results.
     */
    public void setImageAdapter(ArrayList<Image> images) {
        Log.d("SURU", "setImageAdapter: " + images.size());
        this.imageshow = true;
        this.shownAdapter = 1;
        this.list_image = images;
        this.imageAdapter.setData(this.list_image);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        this.progressBAR.setVisibility(View.GONE);
        this.recyclerView.setAdapter(this.imageAdapter);
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Stops any running load, blocking until it exits, then starts a new one. Its results reach
     * the grid only through the handler messages.
     */
    public void getData() {
        this.shownAdapter = 0;
        abortLoading();
        this.thread = new Thread(new ImageLoaderRunnable());
        this.thread.start();
    }

    private void setUpHandlerAndObserver() {
        // 2001: loading started, 2002: loading finished
        this.handler = new Handler() {
            // Runs on the UI thread. 2001 hides the grid while the first load runs. Any other
            // code, such as 2003 from a null cursor, goes to the base Handler, which does nothing
            // with it.
            public void handleMessage(Message msg) {
                if (msg.what != 2001) {
                    switch (msg.what) {
                        case 2002:
                            // Both lists are copies. A folder click later clears and refills
                            // `images` in place, and that must not empty the list the adapter is
                            // showing.
                            List<Image> selectedImages = new ArrayList();
                            selectedImages.addAll(ActivityImgList.selectedImages);
                            List<Image> all_images = new ArrayList();
                            all_images.addAll(AllimagesFragmentWithFolder.this.images);
                            // In folder mode the folder count decides between the visible grid and
                            // the empty state; otherwise the image count decides.
                            if (AllimagesFragmentWithFolder.folderMode) {
                                AllimagesFragmentWithFolder.this.setFolderAdapter();
                                if (AllimagesFragmentWithFolder.this.folders.size() != 0) {
                                    AllimagesFragmentWithFolder.this.hideLoading();
                                    return;
                                }
                                AllimagesFragmentWithFolder.this.showEmpty();
                                return;
                            }
                            AllimagesFragmentWithFolder.this.setImageAdapter((ArrayList) all_images);
                            if (AllimagesFragmentWithFolder.this.images.size() != 0) {
                                AllimagesFragmentWithFolder.this.hideLoading();
                                return;
                            }
                            AllimagesFragmentWithFolder.this.showEmpty();
                            return;
                        default:
                            super.handleMessage(msg);
                            return;
                    }
                }
                AllimagesFragmentWithFolder.this.showLoading();
            }
        };
        // onChange runs through the handler, so getData and its blocking join run on the UI
        // thread. Any change to the image collection reloads everything from scratch.
        this.observer = new ContentObserver(this.handler) {
            public void onChange(boolean selfChange) {
                AllimagesFragmentWithFolder.this.getData();
            }
        };
        // The observer is registered only when showImages is set. onDestroy unregisters it in every
        // case.
        if (showImages) {
            getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this.observer);
        }
    }

    /**
     * Interrupts the loader and waits for it to end. The loader checks its interrupt flag before
     * querying and once per row, so the wait can last through a running query and then one more
     * row. An interrupt of the waiting thread itself is only logged.
     */
    public void abortLoading() {
        if (this.thread != null && this.thread.isAlive()) {
            this.thread.interrupt();
            try {
                this.thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Outside folder mode this is false. In folder mode it is true while no adapter is set or
     * while the adapter is a FolderPickerAdapter.
     */
    public boolean isDisplayingFolderView() {
        if (!folderMode) {
            return false;
        }
        if (this.recyclerView.getAdapter() != null && !(this.recyclerView.getAdapter() instanceof FolderPickerAdapter)) {
            return false;
        }
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        // The loader is stopped and joined first, so it cannot post to the handler after the
        // pending messages are dropped below.
        abortLoading();
        getActivity().getContentResolver().unregisterContentObserver(this.observer);
        this.observer = null;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        fragment = null;
    }

    /**
     * Builds both adapters once per view. images is still unset here; the image adapter gets its
     * list later through setData in setImageAdapter.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_img_select_list, container, false);
        // Keeps the keyboard closed when the picker opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.mView = rootView;
        fragment = this;
        this.progressBAR = rootView.findViewById(R.id.progressBAR);
        this.emptyview = this.mView.findViewById(R.id.emptyview);
        this.recyclerView = this.mView.findViewById(R.id.recyclerView);
        this.folderAdapter = new AllimagePickerAdapter(ActivityImgList.mContext, new OnFolderClickListener() {
            public void onFolderClick(Folder bucket) {
                AllimagesFragmentWithFolder.this.click_bucket = bucket;
                // Saves the folder list's scroll position so that going back restores it.
                AllimagesFragmentWithFolder.this.foldersState = AllimagesFragmentWithFolder.this.recyclerView.getLayoutManager().onSaveInstanceState();
                AllimagesFragmentWithFolder.this.setImageAdapter(bucket.getImages());
                // `images` holds the opened bucket in grid order, so a search looks within that
                // folder.
                if (AllimagesFragmentWithFolder.this.images == null) {
                    AllimagesFragmentWithFolder.this.images = new ArrayList();
                }
                if (AllimagesFragmentWithFolder.this.images != null) {
                    AllimagesFragmentWithFolder.this.images.clear();
                }
                AllimagesFragmentWithFolder.this.images.addAll(bucket.getImages());
            }
        });
        this.imageAdapter = new ImagePickerAdapter(ActivityImgList.mContext, this.images, ActivityImgList.selectedImages, this);
        // With no adapter set yet and folderMode on, this first layout manager has one column.
        orientationBasedUI(getResources().getConfiguration().orientation);
        return rootView;
    }

    /**
     * Filtering runs on the Filter's worker thread and publishResults on the UI thread. Both the
     * query and the image name are lowercased, so capitals in either still match.
     */
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // For example, the query "01" keeps "a01.jpg" and drops "b02.jpg".
                String query = constraint.toString().toLowerCase();
                // An empty query hands back the images list itself, not a copy, so the whole
                // folder or list shows again.
                if (query.isEmpty()) {
                    AllimagesFragmentWithFolder.this.populatelist = AllimagesFragmentWithFolder.this.images;
                    results.count = AllimagesFragmentWithFolder.this.images.size();
                    results.values = AllimagesFragmentWithFolder.this.images;
                } else {
                    ArrayList<Image> matches = new ArrayList<>();
                    Iterator it = AllimagesFragmentWithFolder.this.images.iterator();
                    while (it.hasNext()) {
                        Image image = (Image) it.next();
                        if (image.getName().toLowerCase().contains(query)) {
                            matches.add(image);
                        }
                    }
                    AllimagesFragmentWithFolder.this.populatelist = matches;
                    results.values = AllimagesFragmentWithFolder.this.populatelist;
                    results.count = AllimagesFragmentWithFolder.this.populatelist.size();
                }
                return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Null values leave the grid as it is. Zero matches hide the grid and show the
                // empty view, which onResume then keeps instead of reloading.
                if (filterResults.values != null) {
                    AllimagesFragmentWithFolder.this.populatelist = (ArrayList) filterResults.values;
                    if (filterResults.count == 0) {
                        AllimagesFragmentWithFolder.this.recyclerView.setVisibility(View.GONE);
                        AllimagesFragmentWithFolder.this.emptyview.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Saves the current layout manager's scroll state before the grid is replaced.
                    AllimagesFragmentWithFolder.this.foldersState = AllimagesFragmentWithFolder.this.recyclerView.getLayoutManager().onSaveInstanceState();
                    AllimagesFragmentWithFolder.this.setImageAdapter(AllimagesFragmentWithFolder.this.populatelist);
                    AllimagesFragmentWithFolder.this.imageAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    /**
     * position is the adapter position, which indexes list_image.
     */
    public void onClick(View v, int position) {
        clickImage(position);
    }

    /**
     * A selected image is matched by file path against the shared selection list. In mode 2 a
     * click toggles the image, with at most 10 selected: at 9 the tenth is added, and at 10 a
     * toast refuses. In other modes a click on a selected image removes it, and a click on any
     * other clears all first, so at most one stays selected.
     */
    private void clickImage(int pos) {
        Log.e("position_clickImage", "clickImage: " + pos);
        int positionInSelected = selectedImagePosition(this.list_image.get(pos));
        Toast toast;
        if (ActivityImgList.mode == 2) {
            if (positionInSelected != -1) {
                this.imageAdapter.removeSelectedPosition(positionInSelected, pos);
                // Only mode 2 updates the count label.
                ActivityImgList.imagecount.setText("(" + ActivityImgList.selectedImages.size() + ")");
                // After every selection change, AllimagesFragment's shared instance is asked to
                // redraw as well.
                AllimagesFragment.getInstance().mRefreshImageAdpt();
            } else if (ActivityImgList.selectedImages.size() < 10) {
                this.imageAdapter.addSelected(this.list_image.get(pos));
                Log.e("position_clickImage", "clickImage-------: " + ActivityImgList.selectedImages.size());
                ActivityImgList.imagecount.setText("(" + ActivityImgList.selectedImages.size() + ")");
                AllimagesFragment.getInstance().mRefreshImageAdpt();
            } else {
                toast = Toast.makeText(getContext(), "you can select only 10 images at a time..", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (positionInSelected != -1) {
            this.imageAdapter.removeSelectedPosition(positionInSelected, pos);
            AllimagesFragment.getInstance().mRefreshImageAdpt();
        } else {
            if (ActivityImgList.selectedImages.size() > 0) {
                this.imageAdapter.removeAllSelectedSingleClick();
                AllimagesFragment.getInstance().mRefreshImageAdpt();
            }
            this.imageAdapter.addSelected(this.list_image.get(pos));
            AllimagesFragment.getInstance().mRefreshImageAdpt();
        }
    }

    /**
     * getInstance here is this class's static instance, so this redraws the latest fragment of
     * this class.
     */
    public void removeAll() {
        this.imageAdapter.removeAllSelectedSingleClick();
        getInstance().mRefreshImageAdpt();
    }

    /**
     * Matching by path lets an image still match its selected entry after a reload builds new
     * Image objects. The method returns -1 when the image is not selected.
     */
    private int selectedImagePosition(Image image) {
        for (int i = 0; i < ActivityImgList.selectedImages.size(); i++) {
            if (ActivityImgList.selectedImages.get(i).getPath().equals(image.getPath())) {
                Log.e("selectedImagePosition", "----selectedImagePosition-----: " + ActivityImgList.selectedImages.size());
                return i;
            }
        }
        return -1;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * The orientation argument is not read; the columns stay 3 for images and 1 for folders.
     */
    private void orientationBasedUI(int orientation) {
        this.imageColumns = 3;
        this.folderColumns = 1;
        this.layoutManager = new GridLayoutManager(getActivity(), isDisplayingFolderView() ? this.folderColumns : this.imageColumns);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setHasFixedSize(true);
    }

    /**
     * At the top level this only sets RESULT_CANCELED and leaves finishing to the caller; inside a
     * folder it returns to the folder list.
     */
    public void onBackPressed() {
        if (!folderMode || isDisplayingFolderView()) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        } else {
            setFolderAdapter();
        }
    }

    public void showLoading() {
        this.recyclerView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the grid; the empty view is made visible only by the filter.
     */
    public void showEmpty() {
        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Runs on its own thread. It reaches the fragment's views only by reading the adapter, and it
     * sends everything else through the handler.
     */
    public class ImageLoaderRunnable implements Runnable {

        private void loadImages() {
            // The started message goes out only on the first load, while no adapter is set, so
            // later reloads keep the grid visible.
            if (AllimagesFragmentWithFolder.this.recyclerView.getAdapter() == null) {
                Message startedMessage = AllimagesFragmentWithFolder.this.handler.obtainMessage();
                startedMessage.what = 2001;
                startedMessage.sendToTarget();
            }
            if (!Thread.interrupted()) {
                final List<Folder> tmpFolders = new ArrayList();
                Cursor cursor;
                // From Android Q the external volume URI is queried through ContentResolver;
                // earlier versions use MediaStore.Images.Media.query on EXTERNAL_CONTENT_URI. Both
                // keep four image MIME types and sort by sortOrder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cursor = ActivityImgList.mContext.getContentResolver().query(
                            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
                            new String[]{MediaStore.Images.ImageColumns._ID,
                                    MediaStore.Images.ImageColumns.BUCKET_ID,
                                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                    MediaStore.Images.ImageColumns.DATA,
                                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                                    MediaStore.Images.ImageColumns.DATA},
                            "(mime_type=? or mime_type=? or mime_type=? or mime_type=?)", new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp"},
                            AllimagesFragmentWithFolder.this.sortOrder);
                }
                else{
                    cursor= MediaStore.Images.Media.query(ActivityImgList.mContext.getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID,
                                    MediaStore.Images.ImageColumns.BUCKET_ID,
                                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                    MediaStore.Images.ImageColumns.DATA,
                                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                                    MediaStore.Images.ImageColumns.DATA},
                            "(mime_type=? or mime_type=? or mime_type=? or mime_type=?)", new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp"},
                            AllimagesFragmentWithFolder.this.sortOrder);
                }

                // Sized to the row count so the list need not grow while rows are added.
                final List<Image> tmpImages = new ArrayList(cursor == null ? 0 : cursor.getCount());
                // A null cursor sends 2003 and returns, so no 2002 follows and the lists and grid
                // stay as they were.
                if (cursor == null) {
                    Message noCursorMessage = AllimagesFragmentWithFolder.this.handler.obtainMessage();
                    noCursorMessage.what = 2003;
                    noCursorMessage.sendToTarget();
                    return;
                } else if (cursor != null) {
                    int columnBucketDisplayName = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    int columnBucketId = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    int columnDateTaken = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                    while (cursor.moveToNext()) {
                        // An interrupt from abortLoading ends the scan without posting anything,
                        // so a cancelled load never replaces the lists.
                        if (Thread.interrupted()) {
                            cursor.close();
                            return;
                        }
                        int bucketId = cursor.getInt(columnBucketId);
                        String bucketName = cursor.getString(columnBucketDisplayName);
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String imagePath = cursor.getString(index);
                        // DATE_TAKEN is in milliseconds. Dividing by 1000 gives seconds that fit
                        // in an int: 1,234,567,890,000 ms becomes 1,234,567,890.
                        int imageDateTaken = (int) (cursor.getLong(columnDateTaken) / 1000);
                        File imageFile = new File(imagePath);
                        // Skips rows whose file is empty or missing. File.length returns 0 for a
                        // missing file, so the first test already excludes it.
                        if (imageFile.length() > 0 && imageFile.exists()) {
                            // The name is the text after the last slash, so "/storage/DCIM/a.jpg"
                            // gives "a.jpg". With no slash, lastIndexOf returns -1 and the whole
                            // path is kept.
                            Image img = new Image(imageId, imagePath.substring(imagePath.lastIndexOf("/") + 1), imagePath, false,imageDateTaken);

                            tmpImages.add(img);
                            // Grouping is by display name, not bucket id, so two buckets with the
                            // same name share one folder. Rows come newest first, so each folder's
                            // images are newest first. An image with no bucket name is in images
                            // but in no folder.
                            if (AllimagesFragmentWithFolder.folderMode && bucketName != null) {
                                Folder folder = AllimagesFragmentWithFolder.this.getFolder(tmpFolders, bucketName);
                                if (folder == null) {
                                    folder = new Folder(bucketName);
                                    tmpFolders.add(folder);
                                }
                                folder.getImages().add(img);
                            }
                        }
                    }
                }
                cursor.close();
                // A null handler, as after onDestroy, drops the results.
                if (AllimagesFragmentWithFolder.this.handler != null) {
                    // The new lists replace folders and images on the UI thread, before 2002 is
                    // handled, so no list that the grid, a click or the filter reads changes here.
                    AllimagesFragmentWithFolder.this.handler.post(new Runnable() {
                        public void run() {
                            AllimagesFragmentWithFolder.this.folders = tmpFolders;
                            AllimagesFragmentWithFolder.this.images = (ArrayList) tmpImages;
                        }
                    });
                    Message finishedMessage = AllimagesFragmentWithFolder.this.handler.obtainMessage();
                    finishedMessage.what = 2002;
                    finishedMessage.sendToTarget();
                }
                // Clears any interrupt that arrived after the last check, so the flag does not
                // outlast this load.
                Thread.interrupted();
            }
        }

        public void run() {
            // Keeps the scan from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Nothing is loaded and no 2002 is posted unless showImages is set.
            if (AllimagesFragmentWithFolder.showImages) {
                loadImages();
            }
        }
    }
}
