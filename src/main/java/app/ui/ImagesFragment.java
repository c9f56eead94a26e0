/*
 * Shows a gallery of drawable images one at a time and shares the shown image as a JPEG. onCreate
 * fills imageIds before the view exists, and onCreateView wires the buttons and loads the first
 * image. currentImage is the shared position that the back and next handlers, loadImage and
 * shareImage all read. The download and share buttons both call the static shareImage. It writes
 * the current image to the external cache directory and then sends it either to one fixed app
 * package or through a system chooser.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.io.File;
import java.io.FileOutputStream;

public class ImagesFragment  extends Fragment {
    public ImageView imageView;
    public FloatingActionButton shareButton;
    public FloatingActionButton downloadButton;
    public int[] imageIds;
    public Activity activity;
    public MainActivity mainActivity;
    public TextView backButton;
    public TextView nextButton;
    /**
     * One-based position in imageIds: value n shows imageIds[n - 1]. The back and next handlers
     * keep it between 1 and imageIds.length.
     */
    public int currentImage = 1;


    /**
     * Keeps the host activity for saveReadingState and for the package name used in the share
     * text.
     */
    public ImagesFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);
        imageView = view.findViewById(R.id.webImage);
        activity = getActivity();
        backButton = view.findViewById(R.id.backBtn);
        nextButton = view.findViewById(R.id.nextBtn);
        shareButton = view.findViewById(R.id.shareButton);
        downloadButton = view.findViewById(R.id.downloadButton);
        // Needs imageIds from onCreate and imageView from the line above, so it cannot move
        // earlier than these.
        loadImage();
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any type other than 2 takes the chooser branch of shareImage.
                shareImage(ImagesFragment.this, 1);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values above 1 step back by one; exactly 1 wraps to the last image. A value
                // outside 1..imageIds.length matches neither branch and leaves the image
                // unchanged.
                if(currentImage > 1)
                {
                    --currentImage;
                    loadImage();
                }
                else if(currentImage == 1)
                {
                    // Wraps from the first image to the last, so the gallery cycles through all
                    // entries of imageIds.
                    currentImage = imageIds.length;
                    loadImage();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 54 entries, positions 1 to 53 advance by one and position 54 wraps to 1.
                if(currentImage < imageIds.length)
                {
                    ++currentImage;
                    loadImage();
                }
                else if(currentImage == imageIds.length)
                {
                    // Wraps from the last image back to the first.
                    currentImage = 1;
                    loadImage();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 sends the intent straight to the fixed package instead of opening a
                // chooser.
                shareImage(ImagesFragment.this, 2);
            }
        });
        // Passes false, as NotesFragment does, while ReadingFragment passes true.
        MainActivity.saveReadingState(mainActivity, false);
        return view;
    }

    // Cargar imagen en imageView
    public final void loadImage()
    {
        // currentImage - 1 turns the one-based position into an array index. Glide skips its
        // memory cache but keeps every disk-cache entry, and the same drawable is shown both while
        // loading and on failure.
        Glide.with(activity)
                .load(imageIds[currentImage - 1])
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .placeholder(R.drawable.cargando)
                .error(R.drawable.cargando)
                .into(imageView);
    }

    // Arreglo con los recursos de las imágenes
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before onCreateView, so the array exists before loadImage and the navigation
        // handlers use its length. Its 54 entries set the wrap bound.
        imageIds = new int[]{
                R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8,
                R.drawable.a9, R.drawable.a10, R.drawable.a11, R.drawable.a12, R.drawable.a13, R.drawable.a14, R.drawable.a15, R.drawable.a16,
                R.drawable.a17, R.drawable.a18, R.drawable.a19, R.drawable.a20, R.drawable.a21, R.drawable.a22, R.drawable.a23, R.drawable.a24,
                R.drawable.a25, R.drawable.a26, R.drawable.a27, R.drawable.a28, R.drawable.a29, R.drawable.a30, R.drawable.a31, R.drawable.a32,
                R.drawable.a33, R.drawable.a34, R.drawable.a35, R.drawable.a36, R.drawable.a37, R.drawable.a38, R.drawable.a39, R.drawable.a40,
                R.drawable.a41, R.drawable.a42, R.drawable.a43, R.drawable.a44, R.drawable.a45, R.drawable.a46, R.drawable.a47, R.drawable.a48,
                R.drawable.a49, R.drawable.a50, R.drawable.a51, R.drawable.a52, R.drawable.a53, R.drawable.a54
        };

        super.onCreate(savedInstanceState);
    }

    /**
     * Reads activity, imageIds and currentImage from the fragment, so it only works after
     * onCreateView has set activity. Type 2 targets one fixed package; any other value opens a
     * chooser with a subject and a read-URI grant.
     */
    public static void shareImage(ImagesFragment imagesFragment, int type) {
        int permissionRead = ContextCompat.checkSelfPermission(imagesFragment.activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWrite = ContextCompat.checkSelfPermission(imagesFragment.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both storage permissions must be granted. Otherwise the else branch asks for both with
        // request code 1020 and nothing is shared on this tap.
        if (permissionRead == PackageManager.PERMISSION_GRANTED && permissionWrite == PackageManager.PERMISSION_GRANTED) {
            try {
                String appLinkUrl;
                // Decodes the full drawable for the position currently shown.
                Bitmap bitmap = BitmapFactory.decodeResource(imagesFragment.getResources(), imagesFragment.imageIds[imagesFragment.currentImage -1]);
                // The name comes from the position: image 7 becomes "a7.jpg" in the external cache
                // directory. Sharing the same position again overwrites that file.
                String imagePath = imagesFragment.activity.getExternalCacheDir() + "/a" + imagesFragment.currentImage + ".jpg";
                File imageFile = new File(imagePath);

                // Sent as EXTRA_TEXT next to the image. It ends with this app's package name.
                appLinkUrl = "\uD83D\uDE07 Amigo(a), Que Dios te esté bendiciendo. Te comparto esta hermosa imagen desde esta maravillosa aplicación de Biblia.\nTambién puedes descargar la biblia desde:\nhttps://play.google.com/store/apps/details?id=" + imagesFragment.mainActivity.getPackageName();

                try {
                    // A failed write is only logged; the share still proceeds with a URI to
                    // whatever file is at that path.
                    // The stream is closed even when compress or flush throws.
                    try (FileOutputStream out = new FileOutputStream(imageFile)) {
                        // Quality 100 is the highest JPEG quality setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Starts as a plain file-scheme URI. On API 24 and above it is replaced by a
                // content URI, whose authority string must match a FileProvider declared for the
                // app, or getUriForFile throws.
                Uri fileUri = Uri.parse("file://" + imageFile.getPath());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(imagesFragment.activity, "com.callevex.nrv60app.provider", imageFile);
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_TEXT, appLinkUrl);
                share.putExtra(Intent.EXTRA_STREAM, fileUri);
                share.setType("image/*");

                try {
                    // Setting the package means only that one app can receive the intent. If it is
                    // absent, startActivity throws ActivityNotFoundException, which the catch
                    // below turns into a toast.
                    if (type == 2) {
                        share.setPackage("com.whatsapp");
                        imagesFragment.activity.startActivity(share);
                    } else {
                        share.putExtra(Intent.EXTRA_SUBJECT, "Reina Valera 1960");
                        // Lets the app picked in the chooser open the content URI.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        imagesFragment.startActivity(Intent.createChooser(share, "Compartiendo Imagen RV60"));
                    }
                } catch (ActivityNotFoundException ex) {
                    // si WhatsApp no está instalado
                    ex.printStackTrace();
                    Toast.makeText(imagesFragment.activity, "El dispositivo no tiene instalado WhatsApp", Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception ex)
            {
                // Catches everything else in the try, such as a failure from getUriForFile, and
                // shows a generic message.
                Toast.makeText(imagesFragment.activity, "No puedes compratir la imagen.", Toast.LENGTH_LONG).show();
            }
        } else {
            ActivityCompat.requestPermissions(imagesFragment.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1020);
        }
    }

}
