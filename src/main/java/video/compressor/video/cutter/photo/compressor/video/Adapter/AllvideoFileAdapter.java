/*
 * Shows video files grouped by a numeric date key, one card per key with a date heading above a
 * nested list. The constructor copies the map's keys into keyvalues and reverses them, so that
 * position 0 holds the last key in the map's iteration order. onBindViewHolder turns the key at a
 * position into a heading and hands that key's MyObject list to a new CardViewAdapter. The click
 * listener given to SetOnVideoClickListener must be set before binding, because each
 * CardViewAdapter captures it when it is created.
 */
package video.compressor.video.cutter.photo.compressor.video.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import video.compressor.video.cutter.photo.compressor.R;
import video.compressor.video.cutter.photo.compressor.video.Interface.VideoSelectClick;
import video.compressor.video.cutter.photo.compressor.video.Utils;

public class AllvideoFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Indexed by month number minus one, so the month digits 01 to 12 of a key map to positions 0
     * to 11.
     */
    private String[] Monthlist={"January","February","March","April","May","June","July","August","September","October","November","December"};
    private String TAG=getClass().getName();
    private Map<Long, ArrayList<MyObject>> treeMap;
    private Map<Long, ArrayList<MyObject>> videopaths;
    private VideoSelectClick videoSelectClick;
    private int keytype;
    private CardViewAdapter cardViewAdapter;
    /**
     * Maps positions to keys. Its size equals videopaths.size(), which getItemCount returns, so
     * every bound position has a key.
     */
    private ArrayList<Long> keyvalues=new ArrayList<>();
    boolean fragment_bool;
    public AllvideoFileAdapter(Context context,Map<Long, ArrayList<MyObject>> videopaths,int keytype,boolean fragment_bool) {
        this.context = context;
        this.videopaths = videopaths;
        this.treeMap=new TreeMap<Long, ArrayList<MyObject>>(videopaths);
        this.keytype=keytype;
        this.fragment_bool=fragment_bool;
        // The keys are copied in the map's iteration order. Reversing them puts the newest first
        // only when that order is ascending, as it is for the TreeMap the fragment passes in.
        for(long key:videopaths.keySet()){
            keyvalues.add(key);
        }
        // newest keys first
        Collections.reverse(keyvalues);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        long mKey=keyvalues.get(position);
        String keyText = String.valueOf(mKey);
        // The digit count shows the grouping: 4 digits are yyyy, 6 are yyyyMM and 8 are yyyyMMdd.
        // These match the prefix lengths newsortfilebymonth can cut from a yyyyMMddHHmmss stamp.
        // Keys of any other length set no heading text.
        int lengthofkey=keyText.length();
        if(lengthofkey==4){
            //key only contain year
            String year=keyText.substring(0,4);
            ((ViewHolder)holder).date.setText("Year: "+year);
        } else if (lengthofkey==6) {

                String year=keyText.substring(0,4);
                // For a yyyyMM key the last two digits pick the month. For example, the digits 04
                // give Monthlist[3], April, followed by the year.
                int month=Integer.parseInt(keyText.substring(4,6));
                ((ViewHolder)holder).date.setText(Monthlist[month-1]+" "+year);

        }else if(lengthofkey==8){
            try {
                String year=keyText.substring(0,4);
                // An 8-digit key gives the month name, a comma, the two-digit day and then the
                // year. For example, month 12 and day 05 give December,05 followed by the year. A
                // month outside 01 to 12 lands in the catch, and no heading is set.
                int month=Integer.parseInt(keyText.substring(4,6));
                String day=keyText.substring(6,8);
                ((ViewHolder)holder).date.setText(Monthlist[month-1]+","+day+" "+year);

            } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();

            }

        }
        Utils.log(TAG,"length of long:"+lengthofkey+" Value:"+keyText);
        ArrayList<MyObject> listitems = videopaths.get(keyvalues.get(position));
        Log.e("Adaptervideo", "Myobjectlength" + listitems.size());
        // A new inner adapter is built on each bind, carrying this adapter's listener, keytype and
        // fragment flag. The cardViewAdapter field holds only the most recent one.
        cardViewAdapter = new CardViewAdapter(context, listitems,videoSelectClick,keytype,fragment_bool);
        ((ViewHolder)holder).imagerecycleview.setAdapter(cardViewAdapter);
        for (int k=0;k<listitems.size();k++){
            Log.e("Adaptervideo","Myobjectlength path:"+listitems.get(k).getFilepath());
        }

    }

    @Override
    public int getItemCount() {
        return videopaths.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {


        public RecyclerView imagerecycleview;
        public TextView date;
        public ViewHolder(View itemView) {
            super(itemView);
            date=itemView.findViewById(R.id.date);
            imagerecycleview=itemView.findViewById(R.id.imagerecyclerview);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,1);
            imagerecycleview.setLayoutManager(gridLayoutManager);
    }

}

    /**
     * Affects only the CardViewAdapters created by later binds. Inner adapters that already exist
     * keep the listener they were given.
     */
    public void SetOnVideoClickListener(VideoSelectClick videoSelectClick){
        this.videoSelectClick = videoSelectClick;
}

}
