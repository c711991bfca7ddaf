/*
 * Shows the image from the URI in the "path" extra as a movable sticker over a selectable cover
 * image, then saves the composed area as a JPEG and opens it full-screen. onCreate decodes the
 * image through the content resolver, wraps it in a sticker view inside fram, and wires the
 * vertical thumbnail list so that a tap loads the matching full-size cover into mainimg. The
 * capture button shows an interstitial if one has loaded and captures after it is dismissed;
 * otherwise it captures at once. The static mCurrentView tracks which sticker is in edit mode and
 * is taken out of edit mode before each capture.
 */
package com.prilebex.teddydaycoverphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TeddycoverEditGalleryImage extends AppCompatActivity {


    ImageView galleryimage,one,capture,mainimg;
    /**
     * Static, so it is shared by every instance of this screen. setCurrentEdit and onEdit switch
     * it, turning edit mode off on the old sticker before turning it on for the new one.
     */
    public static TeddycoverStickerView mCurrentView;

    /**
     * Stickers in the order they were added; onTop moves one to the end.
     */
    private ArrayList<View> mViews = new ArrayList<>();

    RelativeLayout fram,CaptureGalleryFram;

    int displayWidth;
    int displayHeight;

    int sdkVersion;
    RecyclerView recycler_view_2;
    File storagePath;
    private File myImage;

    private InterstitialAd SelfiinterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.teddycover_activity_edit_gallery_image);
        getSupportActionBar().hide();
        galleryimage = findViewById(R.id.galleryimage);

        Bundle extras = getIntent().getExtras();

        mainimg = findViewById(R.id.mainimg);
        capture = findViewById(R.id.capture);

        fram = findViewById(R.id.fram);
        CaptureGalleryFram = findViewById(R.id.CaptureGalleryFram);

        LoadAd();

        // The extra must be a URI string that the content resolver can open. If opening fails, the
        // IOException is only printed and no sticker is added.
        String path = extras.getString("path");

        try {
            addStickerView(getBitmapFromUri(Uri.parse(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        sdkVersion = Integer.valueOf(Build.VERSION.SDK);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TeddycoverEditGalleryImage.this, LinearLayoutManager.VERTICAL, false);
        recycler_view_2 = findViewById(R.id.recycler_view_2);
        recycler_view_2.setLayoutManager(linearLayoutManager);
        TeddycoverStickerListAdapter adapter = new TeddycoverStickerListAdapter(TeddycoverEditGalleryImage.this, TeddycoverAppConstant.Category);
        recycler_view_2.setAdapter(adapter);

        recycler_view_2.addOnItemTouchListener(new TeddycoverRecyclerItemClickListener(TeddycoverEditGalleryImage.this, recycler_view_2, new TeddycoverRecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The list position indexes mainimage directly; for example, tapping the third
                // thumbnail (position 2) loads teddycover3.
                Glide.with(TeddycoverEditGalleryImage.this)
                        .load(TeddycoverAppConstant.mainimage[position])
                        .into(mainimg);


            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If an ad has loaded, capture waits for it to be dismissed; otherwise the image
                // is captured immediately.
                if (SelfiinterstitialAd.isAdLoaded()) {
                    SelfiinterstitialAd.show();
                } else {
                    capturimage();
                }

                // Set on every click, this replaces the error-logging listener from LoadAd, so a
                // later dismissal triggers capturimage.
                SelfiinterstitialAd.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        capturimage();
                    }
                });
            }
        });
    }

    /**
     * Creates the interstitial from the ad-unit ID string resource and starts loading it. While it
     * has not loaded, isAdLoaded is false and capture skips the ad.
     */
    private void LoadAd() {

        SelfiinterstitialAd = new InterstitialAd(this, getString(R.string.Captur_Gallery_Intersiyal_Ad_Id));
        SelfiinterstitialAd.loadAd();


        SelfiinterstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Ad_Error", ad + " , " + adError);
            }

        });
    }

    /**
     * Wraps the bitmap in a sticker view and registers delete, edit-switch and bring-to-top
     * callbacks. The sticker is then added to fram and to mViews and made the current edit target.
     * Any exception is logged and the sticker is dropped.
     */
    private void addStickerView(Bitmap bit) {
        try {

            TeddycoverStickerView stickerView = new TeddycoverStickerView(this);
            stickerView.setBitmap(bit);
            Log.i("Unique_enter", "Enter in try");

            stickerView.setOperationListener(new TeddycoverStickerView.OperationListener() {
                @Override
                public void onDeleteClick() {

                    // Removing the sticker from both the list and the frame keeps the two in step.
                    mViews.remove(stickerView);
                    fram.removeView(stickerView);
                }

                @Override
                public void onEdit(TeddycoverStickerView stickerView) {
                    // mCurrentView is already non-null here, because setCurrentEdit set it when
                    // the first sticker was added.
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(TeddycoverStickerView stickerView) {
                    // Example: with stickers A, B and C, onTop(A) gives B, C, A, while onTop(C)
                    // returns early. Only mViews is reordered here.
                    int position = mViews.indexOf(stickerView);
                    if (position == mViews.size() - 1) {
                        return;
                    }
                    TeddycoverStickerView stickerTemp = (TeddycoverStickerView) mViews.remove(position);
                    mViews.add(mViews.size(), stickerTemp);
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            fram.addView(stickerView, params);
            mViews.add(stickerView);
            // Places the newest sticker above the other children of fram.
            stickerView.bringToFront();
            setCurrentEdit(stickerView);
            overridePendingTransition(0, 0);

        } catch (Exception e) {
            Log.e("MYError", "exception", e);
        }
    }

    /**
     * Keeps at most one sticker in edit mode. Exceptions are printed and the old current view may
     * stay unchanged.
     */
    private void setCurrentEdit(TeddycoverStickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If the view has no measured height yet, it is measured, laid out at the origin and drawn at
     * its measured size. Otherwise it is drawn at its current width and height. Returns null on
     * any exception, such as createBitmap rejecting a zero width or height.
     */
    public static Bitmap loadBitmapFromView(View v) {

        try {
            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            } else {
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Re-lays the view at its existing bounds, so its position does not change.
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);

                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }


    public void capturimage() {

        // Edit mode is switched off before drawing, so the capture shows the sticker outside its
        // edit state.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }


        Bitmap bitmap = loadBitmapFromView(CaptureGalleryFram);

        // Output goes to a folder named after the app_name string under the external storage root;
        // the folder is created if it is missing.
        storagePath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        if (!storagePath.exists())
            storagePath.mkdirs();

        // The current time in milliseconds gives each capture a new file name, unless two captures
        // fall within the same millisecond.
        myImage = new File(storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");

        try {
            FileOutputStream out = new FileOutputStream(myImage);
            // JPEG quality 50 on the 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();

            // The absolute file path is passed as the "myimg" extra, and the full-screen screen
            // opens only after the file has been written and closed.
            String photopath = String.valueOf(myImage);

            Intent intent = new Intent(TeddycoverEditGalleryImage.this, TeddycoverFullScreenImage.class);
            intent.putExtra("myimg", photopath);
            startActivity(intent);

        } catch (FileNotFoundException e) {
            Log.d("In Saving File", "" + e);
        } catch (IOException e) {
            Log.d("In Saving File", "" + e);
        }
    }

    /**
     * Opens a read-only descriptor through the content resolver, decodes the whole image at full
     * size, then closes the descriptor. If the URI cannot be opened, a FileNotFoundException is
     * thrown; if the data cannot be decoded, decodeFileDescriptor returns null.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");


        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

}
