/*
 * Inflates the fragment_pemission layout as this fragment's view, without attaching it to the
 * container, because the fragment manager does that itself.
 */
package video.compressor.video.cutter.photo.compressor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class PermissionFragment extends Fragment {

    public static String host_url = "KwAp4YLXcdjc7ZnFN+xOQ9uQqcA52C2sElZhqmJLzD+jNPV4wNeX5AgO7W8CwMtQ0V7VpH2HcUgzIaztUJ7BMQ==";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pemission, container, false);
    }

}
