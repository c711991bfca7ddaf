/*
 * Shows a grid of other apps in a RecyclerView. Each row binds an AppModel and loads its image URL
 * with Glide when the device is online, or the drawable at the same index of allImglist when it is
 * offline. Tapping a row asks for confirmation in an AlertDialog, and only the Yes button passes
 * the model's package name to openAppRating. openAppRating prefers the Play Store app found
 * through PackageManager and falls back to the web listing, so a device without the store app
 * still gets a page to open.
 */
package com.prilebex.teddydaycoverphotoeditor.Adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prilebex.teddydaycoverphotoeditor.Model.AppModel;
import com.prilebex.teddydaycoverphotoeditor.R;
import com.prilebex.teddydaycoverphotoeditor.TeddycoverAppConstant;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter  extends RecyclerView.Adapter<AppAdapter.OnlineAppsViewHolder>{
    private Context mContext;
    private int[] allImglist;
    int lastAnimatedPosition = 0;
    private ArrayList<AppModel> ApiAppsList;
    public AppAdapter(Context mContext, ArrayList<AppModel> apiAppsList) {
        this.mContext = mContext;
        ApiAppsList = apiAppsList;
    }
    /**
     * Only this constructor sets allImglist. The offline branch of onBindViewHolder indexes that
     * array by adapter position, so it is used with an array at least as long as apiAppsList; for
     * example, 6 models need 6 drawables.
     */
    public AppAdapter(Context mContext, ArrayList<AppModel> apiAppsList, int[] allImglist) {
        this.mContext = mContext;
        ApiAppsList = apiAppsList;
        this.allImglist = allImglist;
    }
    @NonNull
    @Override
    public AppAdapter.OnlineAppsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.teddycover_ourapp_layout,viewGroup, false);
        return new AppAdapter.OnlineAppsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final AppAdapter.OnlineAppsViewHolder onlineAppsViewHolder, final int i) {

        // Final so the anonymous click listener can capture it. Each bind sets a new listener, so
        // a recycled holder always opens its current item's package.
        final AppModel currentItem= ApiAppsList.get(i);
        String imageurl= currentItem.getImageUrl();
        // Offline, fall back to the bundled drawables
        if (TeddycoverAppConstant.isOnLine(mContext)){
            Glide.with(mContext).load(imageurl).into(onlineAppsViewHolder.mimageView);
        }else {
            Glide.with(mContext).load(allImglist[i]).into(onlineAppsViewHolder.mimageView);
        }
        onlineAppsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertMessage(currentItem.getPkgName());

            }
        });
    }

    @Override
    public int getItemCount() {
        return ApiAppsList.size();
    }
    public class OnlineAppsViewHolder extends RecyclerView.ViewHolder {
        public ImageView mimageView;
        AVLoadingIndicatorView progressBar;


        public OnlineAppsViewHolder(@NonNull View itemView) {
            super(itemView);
            mimageView = itemView.findViewById(R.id.img);
            progressBar=itemView.findViewById(R.id.progress);

        }

    }
    private void alertMessage(final String pkg) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons and uses which to tell them apart. No does
                // nothing except let the dialog close.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        AppAdapter.openAppRating(mContext, pkg);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to Open Play Store?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }
    // Opens the Play Store app for the package, or the web page if the store app is missing
    public static void openAppRating(Context context, String appLink) {
        boolean marketFound = false;

        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appLink));

        final PackageManager manager = context.getPackageManager();
        final List<ResolveInfo> list = manager.queryIntentActivities(marketIntent, 0);

        for (final ResolveInfo resolveInfo : list) {

            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo activity = resolveInfo.activityInfo;
                final ComponentName componentName = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK lets startActivity work from a non-Activity context. setComponent pins
                // the intent to the store activity, so no chooser of other market handlers
                // appears.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                marketIntent.setComponent(componentName);
                context.startActivity(marketIntent);
                marketFound = true;
                break;
            }
        }
        // Reached when no resolved activity came from the store package, including when the list
        // is empty. The https form opens in whatever app handles web links.
        if (!marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appLink)));
        }
    }


}
