/*
 * Lists saved images by file path in a RecyclerView and gives each row open, share and delete
 * actions. Tapping the thumbnail starts TeddycoverFullScreenImage with the path. Each share button
 * shows savedialog, has Glide decode the path to a Bitmap, and hands it to ShareImage with a
 * target name. ShareImage calls storeImage, which writes a JPEG copy through getOutputMediaFile
 * and records it in the shared mediaFile field; ShareImage then reads that field to build an
 * ACTION_SEND intent, so storeImage has to run first. Delete removes the file from disk and, only
 * when that succeeds, removes the row from the list.
 */
package com.prilebex.teddydaycoverphotoeditor.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prilebex.teddydaycoverphotoeditor.Model.ImageApi;
import com.prilebex.teddydaycoverphotoeditor.R;
import com.prilebex.teddydaycoverphotoeditor.TeddycoverFullScreenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class User_Images extends RecyclerView.Adapter<User_Images.User_ViewHolder>  {
    private Context mContext;
    private ArrayList<ImageApi> ApiImageList;
    /**
     * Shared by all rows and replaced on every bind, so a share click shows the dialog created by
     * the latest bind. ShareImage dismisses it on both its failure path and its success path.
     */
    ProgressDialog savedialog;
    public User_Images(Context mContext, ArrayList<ImageApi> apiImageList) {
        this.mContext = mContext;
        ApiImageList = apiImageList;
    }
    @Override
    public User_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.teddycover_gelleryitem,parent, false);
        if (ApiImageList.size()<1 ){
            Toast.makeText(mContext, String.valueOf(getItemCount()), Toast.LENGTH_SHORT).show();
            Toast.makeText(mContext, "No image", Toast.LENGTH_SHORT).show();

        }
        return new User_ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(User_Images.User_ViewHolder  holder, final int position) {
        // Final so each listener below captures this row's path. The listeners are set again on
        // each bind because holders are recycled.
        final String path = ApiImageList.get(position).getPath();
        Glide.with(mContext).load(path).into(holder.mimageView);
        savedialog=new ProgressDialog(mContext);
        // Empty VM policy so file:// URIs can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        holder.mimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(mContext, TeddycoverFullScreenImage.class);
                // The full-screen activity reads the path under the extra key myimg, so both sides
                // must use the same key.
                intent.putExtra("myimg",path);
                mContext.startActivity(intent);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savedialog.setMessage("Loading....");
                savedialog.show();
                // asBitmap makes Glide decode the file into a Bitmap and deliver it to
                // onResourceReady on the main thread. Only then does ShareImage run, so the dialog
                // stays up while decoding happens.
                Glide.with(mContext)
                        .asBitmap()
                        .load(path)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // ShareImage only checks for whatsapp and insta. Any other name,
                                // like this one, leaves the intent without a package, so the
                                // chooser offers every app that accepts image/jpeg.
                                ShareImage(resource,"hghg");
                            }
                        });

            }
        });
        holder.sharewhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savedialog.setMessage("Loading....");
                savedialog.show();
                Glide.with(mContext)
                        .asBitmap()
                        .load(path)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // This name makes ShareImage restrict the intent to a single
                                // package.
                                ShareImage(resource,"whatsapp");
                            }
                        });

            }
        });
        holder.shareinsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savedialog.setMessage("Loading....");
                savedialog.show();
                Glide.with(mContext)
                        .asBitmap()
                        .load(path)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ShareImage(resource,"insta");
                            }
                        });

            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file=new File(path);
                // The row is removed only when the file is actually deleted. A failed delete
                // leaves the list and the screen unchanged and shows no message.
                if (file.delete()){
                    Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();
                    ApiImageList.remove(position);
                    // position was captured at bind time, so the rows after it are rebound to
                    // refresh their captured positions. With 5 items and position 1 removed, the
                    // list holds 4, and items from index 1 on are redrawn with their new indices.
                    notifyItemRangeChanged(position,ApiImageList.size());
                    notifyItemRemoved(position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return ApiImageList.size();
    }
    public class User_ViewHolder extends RecyclerView.ViewHolder {
        ImageView mimageView;
        ImageView share,delete,sharewhatsapp,shareinsta;
        public User_ViewHolder(View itemView) {
            super(itemView);
            mimageView =  itemView.findViewById(R.id.thumbImage);
            share= itemView.findViewById(R.id.ShareGalleryImage);
            sharewhatsapp=itemView.findViewById(R.id.ShareWhatsapp);
            delete=itemView.findViewById(R.id.DeleteGalleryImage);
            shareinsta=itemView.findViewById(R.id.ShareInstaImage);
        }
    }
    /**
     * Holds the file most recently produced by getOutputMediaFile, or null when storeImage could
     * not write one. ShareImage reads it after storeImage has run.
     */
    File mediaFile;
    /**
     * Builds a path inside a folder at the external storage root, named after the app plus
     * SharedImage, and creates the folder if needed. Returns null only when that folder cannot be
     * created.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/"
                + mContext.getString(R.string.app_name) + " SharedImage");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // nextInt(1000) gives 0 to 999, so names run from 0.jpg to 999.jpg, for example 437.jpg.
        String timeStamp = new Random().nextInt((999 - 0) + 1) + 0 + ".jpg";

        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + timeStamp);
        return mediaFile;
    }

    /**
     * Writes the bitmap to the file from getOutputMediaFile. Callers learn of success only through
     * mediaFile, which stays set when the write works.
     */
    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        // When null is returned, or the write fails, mediaFile is cleared and nothing is shared.
        if (pictureFile == null) {
            mediaFile = null;
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // JPEG, as the file name and the share type say.
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (IOException e) {
            mediaFile = null;
        }
    }


    /**
     * Expects savedialog to be showing. mediaFile is read right after storeImage, so it refers to
     * this bitmap's file.
     */
    private void ShareImage(final Bitmap bmp, final String Shareappname) {
        storeImage(bmp);
        if (mediaFile == null) {
            savedialog.dismiss();
            Toast.makeText(mContext, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected Object doInBackground(Object[] objects) {
                Intent i = new Intent(Intent.ACTION_SEND);

                Uri uri = Uri.fromFile(mediaFile);
                final String appPackageName = mContext.getApplicationContext().getPackageName();

                i.setType("image/jpeg");

                // setPackage limits the chooser to activities of that one package.
                if (Shareappname.equals("whatsapp")) {
                    i.setPackage("com.whatsapp");
                } else if (Shareappname.equals("insta")) {
                    i.setPackage("com.instagram.android");
                }

                i.putExtra(Intent.EXTRA_STREAM, uri);
                // The text links to this app's own store listing, built from its package name.
                i.putExtra(Intent.EXTRA_TEXT, "Download From : http://play.google.com/store/apps/details?id=" + appPackageName);

                mContext.startActivity(Intent.createChooser(i, "Share image using"));
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Runs on the main thread after doInBackground has started the chooser, and closes
                // the dialog if it is still up.
                if (savedialog.isShowing())
                    savedialog.dismiss();

            }
        }.execute();

    }
}
