/*
 * Binds one row per video file in a date group: size text, a Glide thumbnail, the file name after
 * the last slash, and two click targets. Each bind builds a file Uri from the MyObject path and
 * reads the size from the file. It also tries to read the duration, synchronously through
 * MediaMetadataRetriever and asynchronously through a MediaPlayer. Results go into the shared
 * fields timeInMillisec and duration, not into per-row state. Clicks on the thumbnail or on the
 * row report the position, file Uri and keytype to the VideoSelectClick that AllvideoFileAdapter
 * passed in.
 */
package video.compressor.video.cutter.photo.compressor.video.Adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.video.Interface.VideoSelectClick;
import video.compressor.video.cutter.photo.compressor.video.Utils;

public class CardViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    public ArrayList<MyObject> videopaths;
    /**
     * Overwritten on every bind, so it refers to the most recently bound row rather than to any
     * particular row.
     */
    private Uri uri;
    public VideoSelectClick videoSelectClick;
    private String TAG=getClass().getName();
    /**
     * Shared across rows: each bind that reads a duration overwrites it, and a failed read leaves
     * the earlier value in place.
     */
    public long timeInMillisec;
    public int duration;
    public int keytype;
    boolean fragment_bool;
    public CardViewAdapter(Context context, ArrayList<MyObject> listitems, VideoSelectClick videoSelectClick, int keytype,boolean fragment_bool) {
        this.context=context;
        this.videopaths=listitems;
        this.videoSelectClick = videoSelectClick;
        this.keytype=keytype;
        this.fragment_bool=fragment_bool;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comp_video_list_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // File.length() returns 0 for a file that does not exist, and getFileSize shows that as 0.
        uri=Uri.fromFile(new File(videopaths.get(position).getFilepath()));
        File file = new File(uri.getPath());
        ((ViewHolder)holder).videosize.setText(getFileSize(file.length()));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            // If the file has no readable duration, setDataSource or parseLong throws. The catch
            // only logs the failure, the retriever is released either way, and the thumbnail,
            // name and click listeners below are still set.
            retriever.setDataSource(context, Uri.fromFile(file));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInMillisec = Long.parseLong(time);
        }catch (Exception e){
            Utils.log(TAG,"exception:"+e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

            // thumbnail(0.1f) makes Glide first show a copy at one tenth of the size while the
            // full frame loads.
            Glide.with(context).load(uri).thumbnail(0.1f).into(((ViewHolder)holder).image);
            Log.e("cjcbvb"," tab position"+fragment_bool);
            Log.e("cjcbvb"," tab position"+fragment_bool);

                Log.e("rrftty","fdjgkfgk");
            ((ViewHolder)holder).vname_aftercompress.setVisibility(View.VISIBLE);
            String filepath=videopaths.get(position).getFilepath();
            // Takes the text after the last '/'. A path with no slash gives lastIndexOf -1, so the
            // start index is 0 and the whole path is used.
            String vidname=filepath.substring(filepath.lastIndexOf('/')+1,filepath.length());
            Log.d("fddname",vidname);
            ((ViewHolder) holder).vname_aftercompress.setText(vidname);
        ((ViewHolder)holder).image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("cardviewactiviy","inside compressvideo click"+videopaths.get(position).getFilepath());
                // The Uri is rebuilt from this row's path at click time, because by then the
                // shared uri field may belong to another row.
                videoSelectClick.onVideoSelectclick(position,Uri.fromFile(new File(videopaths.get(position).getFilepath())),keytype);
            }
        });
            ((ViewHolder)holder).card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("cardviewactiviy","inside compressvideo click"+videopaths.get(position).getFilepath());
                    videoSelectClick.onVideoSelectclick(position,Uri.fromFile(new File(videopaths.get(position).getFilepath())),keytype);
                }
            });
        Log.e("durationadapet","shd :   "+timeInMillisec+"path :   "+Uri.fromFile(file));

        // prepareAsync returns at once. When preparation finishes, the listener stores the
        // player's duration in the shared duration field and releases the player. If setDataSource
        // throws IOException, the player is released in the catch instead.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, uri);
            mp.prepareAsync();

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    duration = mediaPlayer.getDuration();
                    mediaPlayer.release();
                }
            });
        } catch (IOException e) {
            mp.release();
            e.printStackTrace();
            Utils.log(TAG,"Exception:"+e.getMessage());
        }
        String time=String.valueOf(duration);
        Long duration = Long.parseLong(time);
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        String secstr = hours + ":" + minutes + ":" + seconds;

    }
    /**
     * Picks the unit by how many times 1024 fits, with digitGroups equal to floor(log base 1024 of
     * size). For 1536 bytes, log10(1536)/log10(1024) is about 1.06, so there is 1 group and
     * 1536/1024 = 1.5, giving 1.5 KB. The pattern keeps at most one decimal and adds grouping
     * separators. Sizes of zero or less return 0 before log10 is reached.
     */
    public static String getFileSize(long size)
    {
        if (size <= 0)
        {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public int getItemCount() {
        return videopaths.size();
    }

    /**
     * Looks up the row's views once per inflated row, so each bind only sets content and
     * listeners.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        RelativeLayout card_view;
        private ProgressBar progressBar;
        public TextView vname_aftercompress;
        public TextView videosize;
        public ViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.image);
            vname_aftercompress = itemView.findViewById(R.id.vname_aftercompress);
            videosize = itemView.findViewById(R.id.videosize);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }
}
