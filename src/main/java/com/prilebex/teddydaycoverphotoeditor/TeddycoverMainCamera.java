/*
 * Runs a camera screen that previews one camera on a SurfaceView, takes a landscape shot,
 * stretches it to 1280x720, paints the chosen frame overlay over it, saves it as a JPEG and places
 * that photo as an editable sticker inside BitLayout. Once IsClicked is set, the capture button
 * instead renders captuefram to a PNG, saves it under destination, asks the media scanner to index
 * it and opens the full-screen viewer with its path. start_camera reopens cameraId from onCreate,
 * surface changes, onResume, configuration changes and both switch buttons. An interstitial ad may
 * be shown after a shot, and then the sticker is placed only when the ad is dismissed. The static
 * mCurrentView marks which sticker is in edit mode.
 */
package com.prilebex.teddydaycoverphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class TeddycoverMainCamera extends Activity implements SurfaceHolder.Callback{

    /**
     * Log tag for camera open, preview and takePicture failures.
     */
    private final String tag = "VideoServer";

    FrameLayout captuefram;
    /**
     * Sticker currently in edit mode. setCurrentEdit and the onEdit callback turn edit mode off on
     * the old sticker before replacing it, and the capture button clears it before export so edit
     * handles are not drawn into the PNG.
     */
    public static TeddycoverStickerView mCurrentView;
    /**
     * Stickers in the order they were added. onTop moves one to the end and onDeleteClick drops
     * it.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private static final int NONE = 0;
    private int mode = NONE;

    ImageView front, back,capture,mainimg,AddStickers;
    SurfaceView surfaceView;

    Camera camera;
    SurfaceHolder surfaceHolder;
    /**
     * cameraId is passed to Camera.open, and jpegCallback mirrors shots only when it is 1.
     * finalWidth and finalHeight are not read in this class.
     */
    int cameraId,finalWidth,finalHeight;
    boolean isPresent;

    RecyclerView recycler_view_2;
    String savedPath;
    /**
     * False until a shot has been saved and placed as a sticker. From then on, the capture button
     * exports the composed frame instead of taking a new picture.
     */
    boolean IsClicked ;
    /**
     * Folder for exported PNGs: a folder named after the app on external storage when it is
     * mounted, otherwise a private app directory.
     */
    File destination;
    Drawable drawable;
    /**
     * Snapshot of BitLayout's drawing cache, replaced on each sticker-list click and drawn over
     * every later shot, so the last pick wins.
     */
    Drawable newdrawable;
    TeddycoverFolderActivity folderActivity;
    private File myImage;

    File tempDestination;
    RelativeLayout BitLayout;

    /**
     * Static scratch size: it first holds the decoded shot's size for the scale factors, then the
     * scaled or mirrored size for the overlay bounds.
     */
    private static int wid, hgt;
    File storagePath;

    private InterstitialAd SelfimInterstitialAd;

    /**
     * Creates the interstitial and starts loading it. This listener only logs errors, and
     * jpegCallback replaces it after each shot.
     */
    private void LoadAd(){
        SelfimInterstitialAd = new InterstitialAd(TeddycoverMainCamera.this,getString(R.string.Camera_Intersiyal_Ad_Id));
        SelfimInterstitialAd.loadAd();
        SelfimInterstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.d("Ad_Error", ad+" , "+error);
            }

        });
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teddycover_activity_main_camera);

        // The launching intent must carry extras. getInt returns 0 when "cameraid" is absent.
        cameraId = getIntent().getExtras().getInt("cameraid");
        capture = findViewById(R.id.capture);

        mainimg = findViewById(R.id.mainimg);
        front = findViewById(R.id.front);
        back = findViewById(R.id.back);
        AddStickers=findViewById(R.id.AddStickers);
        captuefram = findViewById(R.id.captueframe);
        BitLayout = findViewById(R.id.BitLayout);
        // Enables the cache so onItemClick can read BitLayout.getDrawingCache() as the overlay
        // drawable.
        BitLayout.setDrawingCacheEnabled(true);
        LoadAd();

        // Only MEDIA_MOUNTED counts as present. A read-only mount falls back to the private
        // directory.
        isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isPresent) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!destination.exists()) {
                destination.mkdirs();
            }
        } else {
            destination = getDir(getString(R.string.app_name), Context.MODE_PRIVATE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_2 = findViewById(R.id.recycler_view_2);
        recycler_view_2.setLayoutManager(linearLayoutManager);

        // Click positions index TeddycoverAppConstant.mainimage, so that array must have an entry
        // for every row the Category list shows.
        TeddycoverStickerListAdapter adapter = new TeddycoverStickerListAdapter(TeddycoverMainCamera.this, TeddycoverAppConstant.Category);
        recycler_view_2.setAdapter(adapter);

        recycler_view_2.addOnItemTouchListener(new TeddycoverRecyclerItemClickListener(this, recycler_view_2, new TeddycoverRecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                Bitmap originalbitmap = BitmapFactory.decodeResource(getResources(),TeddycoverAppConstant.mainimage[position]);
                mainimg.setImageBitmap(originalbitmap);
                // The overlay is captured right after the new image is set. Every later shot in
                // jpegCallback uses this snapshot until another item is clicked.
                newdrawable = new BitmapDrawable(BitLayout.getDrawingCache());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        surfaceView = findViewById(R.id.surfes);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer type was required for Camera previews on early platforms. Newer platforms
        // ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        AddStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the sticker list. Hiding waits 500 ms, so the slide-out animation
                // finishes before the list becomes GONE. The arrow turns to 180 when the list is
                // hidden and to 270 when it is shown.
                if (recycler_view_2.getVisibility() == View.VISIBLE) {
                    Animation animationRighttoLeft = AnimationUtils.loadAnimation(TeddycoverMainCamera.this, R.anim.right_to_left);
                    recycler_view_2.startAnimation(animationRighttoLeft);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AddStickers.setRotation(180);
                            recycler_view_2.setVisibility(View.GONE);
                        }
                    }, 500);
                } else if (recycler_view_2.getVisibility() == View.GONE) {
                    recycler_view_2.setVisibility(View.VISIBLE);
                    Animation animationLefttoRight = AnimationUtils.loadAnimation(TeddycoverMainCamera.this, R.anim.lefttoright);
                    recycler_view_2.startAnimation(animationLefttoRight);
                    AddStickers.setRotation(270);
                }
            }

        });

        // Opens the camera now. surfaceCreated and surfaceChanged reopen it once the preview
        // surface exists.
        start_camera();

        // The visible button is the one that switches to the other camera: with camera 1 open,
        // front shows and switches to 0.
        if (cameraId == 1) {
            front.setVisibility(View.VISIBLE);
            back.setVisibility(View.INVISIBLE);
        }
        else if (cameraId == 0) {
            front.setVisibility(View.INVISIBLE);
            back.setVisibility(View.VISIBLE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Releases before switching. start_camera releases the same object again, because
                // the field is still non-null.
                camera.release();

                cameraId = 1;
                start_camera();

                if (cameraId == 1) {
                    front.setVisibility(View.VISIBLE);
                    back.setVisibility(View.INVISIBLE);

                }

            }
        });

        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    camera.release();
                    cameraId = 0;
                    start_camera();
                    if (cameraId == 0) {
                        front.setVisibility(View.INVISIBLE);
                        back.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(TeddycoverMainCamera.this, "ELse", Toast.LENGTH_SHORT).show();
                    }

            }

        });

        // The first press takes a picture. Later presses, once IsClicked is true, export the
        // edited frame.
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsClicked){
                    try {
                            // Any exception, including a null mCurrentView when no sticker exists,
                            // is only printed, so export still goes ahead.
                            mCurrentView.setInEdit(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap bmOverlay = loadBitmapFromView(captuefram);
                    // The file name is the current time in milliseconds plus ".Png", so two
                    // exports in the same millisecond would share a name.
                    String fileName = String.valueOf(Calendar.getInstance().getTimeInMillis())+".Png";
                    saveImg(bmOverlay, fileName);

                    // savedPath was just set by saveImg. String.valueOf turns null into "null"
                    // instead of throwing.
                    String str = String.valueOf(savedPath);
                    Intent intent = new Intent(TeddycoverMainCamera.this, TeddycoverFullScreenImage.class);
                    intent.putExtra("myimg", str);
                    startActivity(intent);

                }else {
                    // takePicture is called off the UI thread. The callbacks run on the event
                    // thread of the thread that opened the camera, which here is the main thread,
                    // so jpegCallback can touch views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            captureImage();
                        }
                    }).start();
                    // The sticker button appears as soon as the shot is requested, before the
                    // picture arrives.
                    AddStickers.setVisibility(View.VISIBLE);
                }



            }


        });

        // The raw callback only logs. Passing it still asks the camera to deliver raw data when it
        // is available.
        rawCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Log.d("Log", "onPictureTaken - raw");

            }
        };
        /* Handles an event when a shot has been taken */
        shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                Log.i("Log", "onShutter'd");
            }
        };
        /* Handles a post-capture call: scales the shot, draws the overlay on it and saves it */
        jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                Bitmap bitmap, combine;
                // Decodes the full-size JPEG the camera delivers.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();

                if (cameraId == 0) {
                    wid = bitmap.getWidth();
                    hgt = bitmap.getHeight();
                    // The scale is non-uniform. A 1920x1080 shot uses 0.667 on both axes and
                    // becomes 1280x720, while a 640x480 shot uses 2.0 and 1.5 and is stretched to
                    // the same size.
                    matrix.postScale(((float) 1280) / wid, ((float) 720) / hgt);
                    // A back-camera shot taken in portrait is decoded but never scaled, saved or
                    // placed.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The filter flag smooths pixels while the matrix scales them.
                        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                        wid = scaled.getWidth();
                        hgt = scaled.getHeight();
                        // The new bitmap matches the scaled size. The overlay bounds are set to
                        // the full area, so the frame stretches to 1280x720 whatever size the
                        // cache had.
                        combine = Bitmap.createBitmap(wid, hgt, Bitmap.Config.ARGB_8888);
                        Canvas comboImage = new Canvas(combine);
                        comboImage.drawBitmap(scaled, 0f, 0f, null);
                        drawable = newdrawable;
                        if (drawable != null) {
                            drawable.setBounds(0, 0, wid, hgt);
                            drawable.draw(comboImage);
                        }
                        // Back-camera shots go to a TempImage folder on external storage, while
                        // front-camera shots go to the app-named folder.
                        storagePath = new File(Environment.getExternalStorageDirectory() + "/TempImage");
                        if (!storagePath.exists()) {
                            storagePath.mkdirs();
                        }
                        // The name is the current time in milliseconds plus ".jpg". myImage is a
                        // field, so the dismissal listener reads whichever shot was saved last.
                        myImage = new File(storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");

                        try {
                            FileOutputStream out = new FileOutputStream(myImage);
                            combine.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();

                            // If the ad is ready, it is shown and the sticker is placed on
                            // dismissal. Otherwise the sticker is placed at once. The listener set
                            // just below replaces the error-logging one from LoadAd.
                            if (SelfimInterstitialAd.isAdLoaded()){
                                SelfimInterstitialAd.show();
                            } else {
                                IsClicked = true;
                                String str = String.valueOf(myImage);
                                surfaceView.setVisibility(View.GONE);
                                // Reloads the saved JPEG from disk. createScaledBitmap keeps the
                                // same width and height, so the result is a same-size bitmap.
                                Bitmap bMap = BitmapFactory.decodeFile(str, new BitmapFactory.Options());
                                Bitmap myBitmap = Bitmap.createScaledBitmap(bMap, bMap.getWidth(), bMap.getHeight(),
                                        true);
                                addStickerView(myBitmap);
                            }
                            SelfimInterstitialAd.setAdListener(new AbstractAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    IsClicked = true;
                                    String str = String.valueOf(myImage);
                                    surfaceView.setVisibility(View.GONE);
                                    Bitmap bMap = BitmapFactory.decodeFile(str, new BitmapFactory.Options());
                                    Bitmap myBitmap = Bitmap.createScaledBitmap(bMap, bMap.getWidth(), bMap.getHeight(),
                                            true);
                                    addStickerView(myBitmap);

                                }
                            });

                        } catch (FileNotFoundException e) {
                            Log.d("In Saving File", "" + e);
                        } catch (IOException e) {
                            Log.d("In Saving File", "" + e);
                        }

                        try {
                            // takePicture stops the preview, so it is restarted here. If the
                            // restart fails, the error is only printed.
                            camera.startPreview();

                        } catch (RuntimeException e) {

                            e.printStackTrace();
                        }
                        // drawable is only an alias: newdrawable keeps the overlay for the next
                        // shot. combine and bitmap are recycled after the JPEG is written.
                        drawable = null;
                        combine.recycle();
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                // Front-camera shots are handled only in landscape. A portrait front shot is
                // decoded and then dropped.
                if (cameraId == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    wid = bitmap.getWidth();
                    hgt = bitmap.getHeight();
                    matrix.postScale(((float) 1280) / wid, ((float) 720) / hgt);
                    Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    // Mirror the front camera shot horizontally
                    Matrix mirror = new Matrix();
                    // The horizontal flip maps x to -x. createBitmap shifts the result back into
                    // positive coordinates, so the mirrored bitmap keeps the 1280x720 size.
                    mirror.preScale(-1.0f, 1.0f);
                    Bitmap mirrored = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), mirror, true);

                    wid = mirrored.getWidth();
                    hgt = mirrored.getHeight();
                    combine = Bitmap.createBitmap(wid, hgt, Bitmap.Config.ARGB_8888);
                    Canvas comboImage = new Canvas(combine);
                    comboImage.drawBitmap(mirrored, 0f, 0f, null);
                    drawable = newdrawable;
                    if (drawable != null) {
                        drawable.setBounds(0, 0, wid, hgt);
                        drawable.draw(comboImage);
                    }
                    // Front-camera shots are saved in the app-named folder on external storage.
                    storagePath = new File(Environment.getExternalStorageDirectory() + "/"
                            +getString(R.string.app_name));
                    if (!storagePath.exists()) {
                        storagePath.mkdirs();
                    }
                    myImage = new File(storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");

                    try {
                        FileOutputStream out = new FileOutputStream(myImage);
                        combine.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        if (SelfimInterstitialAd.isAdLoaded()){
                            SelfimInterstitialAd.show();
                        } else {
                            IsClicked = true;
                            String str = String.valueOf(myImage);
                            // Unlike the back-camera branch, this branch also shows the sticker
                            // list again.
                            recycler_view_2.setVisibility(View.VISIBLE);
                            surfaceView.setVisibility(View.GONE);
                            Bitmap bMap = BitmapFactory.decodeFile(str, new BitmapFactory.Options());
                            Bitmap myBitmap = Bitmap.createScaledBitmap(bMap, bMap.getWidth(), bMap.getHeight(),
                                    true);
                            addStickerView(myBitmap);
                        }
                        SelfimInterstitialAd.setAdListener(new AbstractAdListener() {
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                IsClicked = true;
                                String str = String.valueOf(myImage);
                                recycler_view_2.setVisibility(View.VISIBLE);
                                surfaceView.setVisibility(View.GONE);
                                Bitmap bMap = BitmapFactory.decodeFile(str, new BitmapFactory.Options());
                                Bitmap myBitmap = Bitmap.createScaledBitmap(bMap, bMap.getWidth(), bMap.getHeight(),
                                        true);
                                addStickerView(myBitmap);
                            }
                        });
                    } catch (FileNotFoundException e) {
                        Log.d("In Saving File", "" + e);
                    } catch (IOException e) {
                        Log.d("In Saving File", "" + e);
                    }

                    try {
                        camera.startPreview();

                    } catch (RuntimeException e) {

                        e.printStackTrace();
                    }
                    drawable = null;
                    combine.recycle();
                    bitmap.recycle();
                }
            }
        };
    }
    /**
     * The pre-draw listener removes itself on its first pass and returns true, so that frame still
     * draws.
     */
    private void captureImage() {

        BitLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                BitLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // A second press before the first shot arrives finds the preview stopped and throws.
        try {
            // The three callbacks are fields assigned at the end of onCreate, so captureImage must
            // not run before onCreate completes. A failure is logged and the shot is dropped.
            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
        } catch (RuntimeException e) {
            Log.e(tag, "takePicture: " + e);
        }

    }

    Camera.PictureCallback rawCallback;
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback jpegCallback;

    /**
     * Opens cameraId and starts the preview on surfaceHolder, releasing any camera already held.
     * Portrait also rotates the preview display by 90 degrees. An open failure returns early after
     * logging. The dialog dismissal shares a try with the preview start, so a failure in either is
     * only logged.
     */
    private void start_camera() {
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
        {
            try {
                if (camera == null) {
                    camera = Camera.open(cameraId);

                } else {
                    camera.release();
                    camera = Camera.open(cameraId);

                }
            } catch (RuntimeException e) {
                Log.e(tag, "init_camera: " + e);
                return;
            }

            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                folderActivity.dialog.dismiss();
            } catch (Exception e) {
                Log.e(tag, "init_camera: " + e);
                return;
            }
        }
        else {
            try {
                if (camera == null) {
                    camera = Camera.open(cameraId);

                } else {
                    camera.release();
                    camera = Camera.open(cameraId);

                }
            } catch (RuntimeException e) {
                Log.e(tag, "init_camera: " + e);
                return;
            }
            // The parameters are read and written back unchanged. Only the display orientation
            // changes, so the portrait preview shows upright.
            Camera.Parameters param = camera.getParameters();
            camera.setDisplayOrientation(90);
            camera.setParameters(param);
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                folderActivity.dialog.dismiss();
            } catch (Exception e) {
                Log.e(tag, "init_camera: " + e);
                return;
            }
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        start_camera();
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reopens cameraId and shows its number as a toast. The preview itself is started by
        // surfaceChanged. As in start_camera, a failed open is logged.
        try {
            if (camera == null) {
                Toast.makeText(this, cameraId+"", Toast.LENGTH_SHORT).show();
                camera = Camera.open(cameraId);
            } else {
                camera.release();
                camera = Camera.open(cameraId);
            }
        } catch (RuntimeException e) {
            Log.e(tag, "init_camera: " + e);
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera, but the field keeps the released object. That is why the next
        // start_camera call releases it again before opening.
        camera.release();
    }
    @Override
    protected void onResume() {
        // Both branches call start_camera the same way, so the camera is reopened on every resume.
        super.onResume();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            start_camera();
        } else {
            start_camera();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. The camera is then released, and the folder screen is
        // started as a new activity.
        super.onBackPressed();
        camera.release();
        startActivity(new Intent(TeddycoverMainCamera.this, TeddycoverFolderActivity.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape and portrait are handled. Each stops the preview, releases the camera and
        // reopens it with that orientation's display setup, and any other value leaves the camera
        // untouched.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            camera.stopPreview();
            camera.release();
            start_camera();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            camera.stopPreview();
            camera.release();
            start_camera();
        }
    }
    /**
     * Wraps the photo in a new sticker filling BitLayout, records it in mViews, raises it above
     * earlier stickers and makes it the one in edit. Any exception is shown as a toast.
     */
    private void addStickerView(Bitmap bitmap) {
        try {
            final TeddycoverStickerView stickerView = new TeddycoverStickerView(this);
            stickerView.setBitmap(bitmap);
            stickerView.setOperationListener(new TeddycoverStickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    // Removes the sticker from both the list and the layout, so mViews keeps
                    // matching BitLayout's stickers.
                    mViews.remove(stickerView);
                    BitLayout.removeView(stickerView);
                }

                @Override
                public void onEdit(TeddycoverStickerView mCurrentView) {
                    // The static current sticker must be non-null here. setCurrentEdit sets it
                    // when a sticker is added, before any callback can fire.
                    TeddycoverMainCamera.mCurrentView.setInEdit(false);
                    TeddycoverMainCamera.mCurrentView = mCurrentView;
                    TeddycoverMainCamera.mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(TeddycoverStickerView mCurrentView) {
                    // Moves the sticker to the end of mViews. For example, [a, b, c] with a on top
                    // becomes [b, c, a], and c is already last, so it returns early. Only the list
                    // changes here, not the layout order.
                    int position = mViews.indexOf(mCurrentView);
                    if (position == mViews.size() - 1) {
                        return;
                    }
                    TeddycoverStickerView stickerView = (TeddycoverStickerView) mViews.remove(position);
                    mViews.add(mViews.size(), stickerView);
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            BitLayout.addView(stickerView, params);
            mViews.add(stickerView);
            // bringToFront puts the newest sticker above earlier ones. setCurrentEdit then moves
            // edit mode to it.
            stickerView.bringToFront();
            setCurrentEdit(stickerView);
            if (mCurrentView != null)
                mCurrentView.getAlpha();

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Keeps one sticker in edit at a time: it turns the old one off, stores the new one and turns
     * it on. Exceptions are printed and swallowed.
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
     * An unmeasured view is measured, laid out at the origin and drawn at its measured size. A
     * measured view is drawn at its current size and position. Any exception, such as a zero width
     * passed to createBitmap, makes it return null.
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
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public void saveImg(Bitmap bmp, String saveFileName) {
        // Recreates the folder if it was removed since onCreate.
        if (!destination.exists()) {
            destination.mkdirs();
        }
        try {
            // savedPath is set before the write, so it names the file even when saving fails, and
            // RefreshGallery still runs for it.
            savedPath = destination.toString() + "/" + saveFileName;
            FileOutputStream fOut = new FileOutputStream(savedPath);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
        RefreshGallery(savedPath);
    }
    /**
     * KitKat and later ask the media scanner to index this one file. Older versions broadcast
     * MEDIA_MOUNTED with the file's URI to trigger a rescan.
     */
    public void RefreshGallery(String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(fileName);
            Uri contentUri = Uri.fromFile(f);
            media.setData(contentUri);
            this.sendBroadcast(media);
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(new File(fileName))));
        }
    }
}
