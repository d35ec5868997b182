/*
 * Shows saved images in a RecyclerView. Each row loads its thumbnail with Glide, fills a dimension
 * label and a size label from the file on disk, and opens ActivityImgPreview when tapped,
 * sometimes after an ad. The click handlers write the tapped position and that row's label text
 * into adapter fields. getNextActivity reads those fields, possibly later from an ad callback, so
 * they must be set before any ad is shown. The remaining methods delete files, remove rows and set
 * or clear selection flags on the backing list.
 */
package video.compressor.video.cutter.photo.compressor.image.imgadapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.Ads.FullNativeAdvance;
import video.compressor.video.cutter.photo.compressor.Ads.InterstitialAdListener;
import video.compressor.video.cutter.photo.compressor.Ads.MiddleInterstitialManager;
import video.compressor.video.cutter.photo.compressor.Ads.NativeAdListener;
import video.compressor.video.cutter.photo.compressor.FullAdsCustom.FullCustomAdsDailog;
import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.image.imgactivity.ActivityImgPreview;
import video.compressor.video.cutter.photo.compressor.image.imgactivity.Fragment_ImgMyCreation;
import video.compressor.video.cutter.photo.compressor.video.pickvideo.Image;

public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.ViewHolder> {

    Activity context;
    ArrayList<Image> uriInfoList = new ArrayList<>();
    /**
     * Static, so one list is shared by every instance of this adapter; the constructor empties it,
     * and each new adapter starts with no selection.
     */
    public static ArrayList<Image> selectList = new ArrayList<>();
    boolean activate;
    /**
     * Together with dimensionText, this holds the label text of the most recently bound or clicked
     * row; getNextActivity sends both as the "size" and "hieghtwidh" extras.
     */
    CharSequence sizeText;
    CharSequence dimensionText;
    FullCustomAdsDailog fullCustomAdsDailog;
    SharedPreferences prefs;

    public MyCreationAdapter(Activity context, ArrayList<Image> uriInfoList) {
        this.context = context;
        // The list is stored by reference, so removeAt and the selection methods change the
        // caller's list too.
        this.uriInfoList = uriInfoList;
        selectList.clear();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_list_img, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Uri uri = Uri.parse(uriInfoList.get(position).getPath());

        // Disk and memory caching are both off, so every bind decodes the image from its path
        // again instead of reusing a cached copy.
        Glide.with(context)
                .load(uri.toString())
                .error(R.drawable.ic_launcher_background)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.viewImage);

        // Only existing files are measured. For a missing file the dimension label shows "---" and
        // the size label keeps whatever text it already had.
        File file = new File(uri.toString());
        if (file.exists()) {
            setImmageSize(uri, holder.txt_dimension, holder.txt_file_size);
        } else {
            holder.txt_dimension.setText("---");
        }

        // Each bind overwrites these fields, so they hold the last bound row until a click
        // replaces them with the tapped row's labels.
        dimensionText = holder.txt_dimension.getText();
        sizeText = holder.txt_file_size.getText();


        holder.viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment_ImgMyCreation.isCreation = true;
                // Saved on the adapter because getNextActivity may run later from an ad callback
                // and needs to know which item to open.
                Position = position;
                dimensionText = holder.txt_dimension.getText();
                sizeText = holder.txt_file_size.getText();
                // Offline, the preview always opens directly. Online, an ad is shown only when
                // CC.counter equals CC.counter1, and the counter then resets to 0; otherwise the
                // counter is incremented and the preview opens. For example, with counter1 = 2 and
                // counter 0, the first two taps open directly (counter becomes 1, then 2) and the
                // third tap shows an ad.
                if (CC.isNetworkConnected(context)) {
                    if (CC.counter == CC.counter1) {
                        // CC.FullAdsTF chooses between the shared interstitial and the custom
                        // full-screen dialog.
                        if (CC.FullAdsTF) {
                            MiddleInterstitialManager.getSharedInstance().showInterstitialAd(context, new InterstitialAdListener() {
                                @Override
                                public void onAdClosed() {
                                    getNextActivity();

                                }

                                @Override
                                public void onAdFailedToLoad() {
                                    // If the interstitial fails to load, the native ad dialog is
                                    // tried instead, and each of its outcomes also opens the
                                    // preview.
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
                            // Made non-cancelable, so the dialog is left only through its delete
                            // callback, which dismisses it and opens the preview.
                            fullCustomAdsDailog.setCancelable(false);
                            // The cast requires the adapter to be built with a FragmentActivity;
                            // any other Activity throws ClassCastException here.
                            fullCustomAdsDailog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                        }

                        // The counter resets as soon as the ad is requested, not when the ad
                        // closes.
                        CC.counter = 0;
                    } else {
                        CC.counter++;
                        getNextActivity();
                    }
                } else {
                    getNextActivity();
                }

            }

        });


        // Same flow as the image click, so tapping the image or the card around it behaves the
        // same.
        holder.card_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment_ImgMyCreation.isCreation = true;
                Position = position;
                dimensionText = holder.txt_dimension.getText();
                sizeText = holder.txt_file_size.getText();
                if (CC.isNetworkConnected(context)) {
                    if (CC.counter == CC.counter1) {
                        if (CC.FullAdsTF) {
                            MiddleInterstitialManager.getSharedInstance().showInterstitialAd(context, new InterstitialAdListener() {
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
                            fullCustomAdsDailog.setCancelable(false);
                            fullCustomAdsDailog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                        }
                        CC.counter = 0;
                    } else {
                        CC.counter++;
                        getNextActivity();
                    }
                } else {
                    getNextActivity();
                }
            }
        });

    }

    /**
     * Each listener path (closed, clicked or failed) ends in getNextActivity, so the preview opens
     * whatever the native ad does.
     */
    private void showFullNativeAd() {
        FullNativeAdvance.showNativeAdDialog(context, new NativeAdListener() {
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


    /**
     * Builds the preview intent from the shared fields. The data is the path of the item at
     * Position, and the extras carry the saved labels and a "creation" source marker.
     */
    private void getNextActivity() {
        FullNativeAdvance.isFromAdClick = false;
        Intent intent = new Intent(context, ActivityImgPreview.class);
        intent.setData(Uri.parse(uriInfoList.get(Position).getPath()));
        intent.putExtra("hieghtwidh", dimensionText);
        intent.putExtra("size", sizeText);
        intent.putExtra("from", "creation");
        context.startActivity(intent);
    }

    /**
     * Ids are just positions, so an item's id changes when rows before it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Every position gets its own view type, so holders are never shared between items
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return uriInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout card_layout;
        ImageView viewImage;
        TextView txt_dimension;
        TextView txt_file_size;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            card_layout = itemLayoutView.findViewById(R.id.card_layout);
            viewImage = itemLayoutView.findViewById(R.id.imageView);
            txt_dimension = itemLayoutView.findViewById(R.id.text_size);
            txt_file_size = itemLayoutView.findViewById(R.id.text_size1);
        }
    }

    int Position;

    /**
     * With inJustDecodeBounds set, decodeFile reads only the image bounds into options and
     * allocates no pixels. Above 1 MiB the size is shown in Mb, and above 1024 bytes in Kb, each
     * with up to two decimals: 2,621,440 bytes gives "2.5Mb" and 1,536 bytes gives "1.5Kb". Files
     * of 1024 bytes or less get only the dimension text, so the size label is left unchanged. Any
     * exception is printed and both labels stay as they were.
     */
    private void setImmageSize(Uri uri, TextView dimensionView, TextView sizeView) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            File file = new File(uri.getPath());
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            long fileSizeInBytes = file.length();
            if (fileSizeInBytes > 1024 * 1024) {
                dimensionView.setText(imageWidth + " x " + imageHeight + "px ");
                DecimalFormat df = new DecimalFormat("##.##");
                float sizeMb = fileSizeInBytes / (1024F * 1024F);
                sizeView.setText(df.format(sizeMb) + "Mb");

            } else if (fileSizeInBytes > 1024) {
                dimensionView.setText(imageWidth + " x " + imageHeight + "px ");
                DecimalFormat df = new DecimalFormat("##.##");
                float sizeKb = fileSizeInBytes / 1024F;
                sizeView.setText(df.format(sizeKb) + "Kb");

            } else {
                dimensionView.setText(imageWidth + " x " + imageHeight + "px");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tries File.delete first. If the file still exists, it retries through the canonical path,
     * then calls Context.deleteFile with the bare file name, which only removes a file of that
     * name from the app's private files directory. The return value is the canonical retry's
     * result when one ran, otherwise the first delete's result, and it ignores the
     * Context.deleteFile outcome.
     */
    public boolean deleteFile(Uri fileUri) {
        boolean masterDelete = false;
        try {
            File file = new File(fileUri.getPath());
            masterDelete = file.delete();
            boolean result = masterDelete;
            if (file.exists()) {
                // Retry through the canonical path before falling back to app-private storage
                try {
                    result = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (file.exists()) {
                    context.getApplicationContext().deleteFile(file.getName());
                }
            }

            // Asks the media scanner to rescan the path so the media store can drop the entry for
            // the deleted file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return result;

        } catch (Exception ignored) {
        }
        return masterDelete;

    }

    /**
     * Removes the item from the shared backing list. The range change then rebinds the rows after
     * it, so their click handlers capture their new, shifted positions.
     */
    public void removeAt(int position) {
        uriInfoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, uriInfoList.size());
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<Image> getAll() {
        return uriInfoList;
    }

    /**
     * Builds a new list of the items whose isChecked is true, in list order.
     */
    public ArrayList<Image> getSelected() {
        ArrayList<Image> selected = new ArrayList<>();
        for (int i = 0; i < uriInfoList.size(); i++) {
            if (uriInfoList.get(i).isChecked()) {
                selected.add(uriInfoList.get(i));
            }
        }
        return selected;
    }

    /**
     * true sets every item selected and returns all of them; false clears every item and returns
     * an empty list. notifyDataSetChanged runs before the flags change, but rows rebind on the
     * next layout pass, so they see the new flags.
     */
    public ArrayList<Image> getSelect_remove(boolean selected) {
        activate = selected;
        notifyDataSetChanged();
        ArrayList<Image> list = new ArrayList<>();
        if (selected) {
            for (int i = 0; i < uriInfoList.size(); i++) {
                uriInfoList.get(i).setSelected(true);
                list.add(uriInfoList.get(i));

            }
        } else {
            for (int i = 0; i < uriInfoList.size(); i++) {
                uriInfoList.get(i).setSelected(false);
            }
        }
        return list;
    }

    /**
     * Stores the flag and rebinds every row.
     */
    public void activateButtons(boolean selected) {
        activate = selected;
        notifyDataSetChanged();
    }

}
