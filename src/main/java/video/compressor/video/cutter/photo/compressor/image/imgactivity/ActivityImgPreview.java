/*
 * Shows one saved image, named by the intent's data string, with the size and dimension text that
 * the caller passes as extras, and lets the user delete or share it. Confirming the delete removes
 * the file, broadcasts a media scan for its path, and closes the screen; when
 * Fragment_ImgMyCreation.isCreation is set, it also calls manageback on that fragment's shared
 * instance. Sharing wraps the file in a FileProvider content URI under the package name plus
 * ".provider" and opens a chooser.
 */
package video.compressor.video.cutter.photo.compressor.image.imgactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;

import video.compressor.video.cutter.photo.compressor.Ads.CC;
import video.compressor.video.cutter.photo.compressor.R;

public class ActivityImgPreview extends AppCompatActivity {
    Context context;

    private RelativeLayout rel_share, rel_del;
    private ImageView back;
    TextView txt_path, txt_size, txt_height_width;
    ImageView image_preview;
    String from;
    Toolbar toolbar;
    RelativeLayout layout;
    SharedPreferences spref;
    int ads_const;
    String path;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        context = ActivityImgPreview.this;

        // Replaces the VM policy with one that detects nothing, so StrictMode reports no VM
        // violations from this point on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        rel_share = findViewById(R.id.rel_share);
        rel_del = findViewById(R.id.rel_del);
        txt_height_width = findViewById(R.id.txt_height_width);
        txt_size = findViewById(R.id.txt_size);
        txt_path = findViewById(R.id.txt_path);
        image_preview = findViewById(R.id.image_preview);
        back = findViewById(R.id.back);

        Intent intent_path = getIntent();
        // The data string is used as a plain file path: it is parsed as a URI for the ImageView
        // and wrapped in a File for delete and share. It must be non-null, or the substring call
        // below throws.
        path = intent_path.getDataString();
        Log.e("perview_path", "onCreate: "+ path);
        from = intent_path.getStringExtra("from");
        // Keeps the text after the last slash, so "/x/Resize Image/a.jpg" gives "a.jpg"; with no
        // slash, lastIndexOf returns -1 and the whole string is kept.
        String name = path.substring(path.lastIndexOf("/") + 1);
        Log.e("perview_path", "onCreate____1: "+ name);
        image_preview.setImageURI(Uri.parse(path));
        // The key is read as spelled, "hieghtwidh", which is the key ActivityImgPreview_from
        // sends.
        txt_height_width.setText(intent_path.getStringExtra("hieghtwidh"));
        txt_size.setText(intent_path.getStringExtra("size"));
        txt_path.setText(name);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rel_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ActivityImgPreview.this)
                        .setMessage("Delete this image?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    File path_create = new File(path);
                                    if (path_create.exists()) {
                                        path_create.delete();
                                        // Asks the media scanner to rescan the path that was just
                                        // deleted, so media listings can drop the file.
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                                    }
                                    // onBackPressed finishes this activity through the override
                                    // below, and manageback is then called on the fragment's
                                    // shared instance only on the creation path.
                                    if (Fragment_ImgMyCreation.isCreation) {
                                        onBackPressed();
                                        Fragment_ImgMyCreation.getInstance().manageback();
                                    }else {
                                        onBackPressed();
                                    }

                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    File path_create = new File(path);
                                    if (path_create.exists()) {
                                        path_create.delete();
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                                    }
                                    onBackPressed();
                                }
                            }
                        }).show();
            }
        });

        rel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareApp = getResources().getString(R.string.app_name);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, shareApp);
                // getUriForFile throws IllegalArgumentException if the file lies outside the paths
                // configured for that provider authority.
                Uri contentUri = FileProvider.getUriForFile
                        (getApplicationContext(), getPackageName() + ".provider", new File(path));
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(intent, "Share image"));
                CC.ThirdParty();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish after super makes sure the activity closes even if the back dispatch does not end
        // it.
        super.onBackPressed();
        finish();
    }
}
