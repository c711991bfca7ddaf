/*
 * Lists the files in a folder named after the app at the external storage root and shows them in a
 * three-column RecyclerView through User_Images, along with an animated background and a banner
 * ad. getData builds ImageApi entries holding each file's path and file URI. getFromSdcard
 * separately collects absolute paths from the same folder into imagePaths, the list ImageAdapter
 * reads. Back opens the folder screen again.
 */
package com.prilebex.teddydaycoverphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.prilebex.teddydaycoverphotoeditor.Adapter.User_Images;
import com.prilebex.teddydaycoverphotoeditor.Model.ImageApi;

import java.io.File;
import java.util.ArrayList;

public class TeddycoverShowAllImages extends Activity {
    ArrayList<String> imagePaths = new ArrayList<String>();
    private ImageAdapter imageAdapter;
    /**
     * Static, so these dimensions are shared by every instance and overwritten by each getView
     * call.
     */
    private static int wid;
    private static int hgt;
    private ArrayList<ImageApi> mImageApi;
File[] listFile;

    RelativeLayout mainlayout;
    AnimationDrawable animationDrawable;

    RecyclerView Image_recycler;
    private AdView SelfiadView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teddycover_activity_show_all_images);
        

        Image_recycler = findViewById(R.id.Image_recycler);
        Image_recycler.setLayoutManager(new GridLayoutManager(this, 3));
        // getData runs synchronously here, so the grid reflects the folder's contents at creation
        // time.
        User_Images user_images = new User_Images(TeddycoverShowAllImages.this, getData());
        Image_recycler.setAdapter(user_images);

        mainlayout=findViewById(R.id.backgroundlayout);
        // The cast requires the layout's background to be an animation-list drawable; each frame
        // fades in and out over 5000 ms.
        animationDrawable= (AnimationDrawable) mainlayout.getBackground();
        animationDrawable.setEnterFadeDuration(5000);
        animationDrawable.setExitFadeDuration(5000);
        animationDrawable.start();
        LoadBanner();

        // Fills imagePaths for ImageAdapter, so it must run before that adapter reports its count.
        getFromSdcard();
        imageAdapter=new ImageAdapter();
        mImageApi = new ArrayList<ImageApi>();
    }
    private void LoadBanner() {
        SelfiadView = new AdView(this,getString(R.string.GalleryBanner_Ad_Id), AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        LinearLayout SponcerLayout = findViewById(R.id.SponcerLayout);
        adContainer.addView(SelfiadView);
        SelfiadView.loadAd();
        SelfiadView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                SponcerLayout.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private ArrayList<ImageApi> getData() {

        // Example: with app_name "Teddy", this is the Teddy folder at the external storage root.
        // Every entry in it is listed, whether or not it is an image.
        File file = new File(Environment.getExternalStorageDirectory(), "/"+getString(R.string.app_name)+"");
        File[] list = file.listFiles();

        ArrayList<ImageApi> images = new ArrayList<>();

        // list is null when the path can't be listed, e.g. a plain file.
        if(file.exists() && list != null) {
            for (int i = 0; i < list.length; i++) {
                ImageApi imageApi = new ImageApi();
                File file1 = list[i];

                imageApi.setPath(file1.getPath());
                imageApi.setUri(Uri.fromFile(file1));
                images.add(imageApi);
            }
        }
        return images;
    }




    class ViewHolder {
        ImageView imageview;
    }

    /**
     * Adapter for list-style views that reads imagePaths by position; getItem and getItemId both
     * return the position itself.
     */
    public class ImageAdapter extends BaseAdapter {


        private LayoutInflater mInflater;

        public ImageAdapter() {
            mInflater = (LayoutInflater) TeddycoverShowAllImages.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return imagePaths.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in the tag, which skips inflation and
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.teddycover_gelleryitem, null);
                holder.imageview = convertView
                        .findViewById(R.id.thumbImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Decodes the full file on every call, then copies it at full size into ThumbImage, so
            // no scaling happens; decodeFile returns null for files it can't decode.
            Bitmap bm = BitmapFactory.decodeFile(imagePaths.get(position));
            wid = bm.getWidth();
            hgt = bm.getHeight();
            Bitmap ThumbImage = Bitmap.createBitmap(bm, 0, 0, wid, hgt);
            holder.imageview.setImageBitmap(ThumbImage);
            return convertView;
        }
    }

    public void getFromSdcard() {

        File file = new File(Environment.getExternalStorageDirectory(), "/"+getString(R.string.app_name)+"");
        // Skipped when the folder is missing. listFiles can still return null, which the loop
        // condition checks.
        if (file.isDirectory()) {
            listFile = file.listFiles();
            for (int i = 0; listFile != null && i < listFile.length; i++) {
                imagePaths.add(listFile[i].getAbsolutePath());
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back starts a new folder screen instead of finishing this one.
        startActivity(new Intent(TeddycoverShowAllImages.this,TeddycoverFolderActivity.class));
    }
}
