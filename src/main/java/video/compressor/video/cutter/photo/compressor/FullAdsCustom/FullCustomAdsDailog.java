package video.compressor.video.cutter.photo.compressor.FullAdsCustom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Random;

import video.compressor.video.cutter.photo.compressor.CustomAds;
import video.compressor.video.cutter.photo.compressor.CustomAdsActivity;
import video.compressor.video.cutter.photo.compressor.CustomAdsList;
import video.compressor.video.cutter.photo.compressor.PrefManager;
import video.compressor.video.cutter.photo.compressor.R;

/**
 * The in-house full-screen ad, used when CC.FullAdsTF is false. It shows one app, not installed
 * here, of the store list CustomAdsActivity uses; a tap on it opens the store. The close button
 * calls the listener's delete(), which dismisses the dialog and moves on.
 */
public class FullCustomAdsDailog extends DialogFragment {

    public interface OnClickListener {
        void delete();
    }

    private OnClickListener listener;

    /**
     * For the fragment manager when it re-creates the dialog; that copy has no listener and its
     * close button only dismisses it.
     */
    public FullCustomAdsDailog() {
    }

    public FullCustomAdsDailog(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullAdsDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_full_custom_ads, container, false);
        LinearLayout appView = view.findViewById(R.id.ad_app);
        ImageView logo = view.findViewById(R.id.ad_logo);
        TextView name = view.findViewById(R.id.ad_name);

        final CustomAds app = pickApp(requireContext());
        if (app == null) {
            appView.setVisibility(View.GONE);
        } else {
            name.setText(app.getName());
            Glide.with(this).load(app.getLogo_url()).placeholder(R.drawable.ic_logo_mp).into(logo);
            appView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomAdsActivity.openThis(requireContext(), app.getPkg());
                }
            });
        }

        view.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.delete();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    /**
     * A random app of the cached remote list, else of the built-in one, leaving out installed
     * apps; null when none is left.
     */
    private static CustomAds pickApp(Context context) {
        String storeAppsJson = new PrefManager(context).getString(CustomAdsActivity.STORE_ADS_KEY);
        if (storeAppsJson == null || storeAppsJson.trim().isEmpty())
            storeAppsJson = CustomAdsActivity.getDefaultStoreAds();

        CustomAdsList customAdsList = new Gson().fromJson(storeAppsJson, CustomAdsList.class);
        ArrayList<CustomAds> apps = new ArrayList<>();
        if (customAdsList != null && customAdsList.getCustomAdsList() != null) {
            for (CustomAds app : customAdsList.getCustomAdsList()) {
                if (!CustomAdsActivity.isPackageInstalled(context, app.getPkg())) {
                    apps.add(app);
                }
            }
        }
        return apps.isEmpty() ? null : apps.get(new Random().nextInt(apps.size()));
    }
}
