/*
 * Serves as the home screen, with banner and interstitial ads, camera, gallery-pick and
 * saved-images buttons, and a three-column grid of promoted apps. onCreate stores the last network
 * location, or fixed fallback coordinates. CurrentLocation then geocodes them into Country, and
 * GetAppList builds its request URL from Country, so these calls must run in that order. When the
 * request can't be made or fails, OfflineApp fills the same AppList and grid from the bundled
 * arrays. The folder button and two menu items share one interstitial, and each installs its own
 * dismissal listener to reach its destination.
 */
package com.prilebex.teddydaycoverphotoeditor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.prilebex.teddydaycoverphotoeditor.Adapter.AppAdapter;
import com.prilebex.teddydaycoverphotoeditor.Model.AppModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so onLocationChanged can turn a Location into the two coordinate
 * fields; onCreate calls it directly with the last known network location.
 */
public class TeddycoverFolderActivity extends AppCompatActivity implements LocationListener {

    ImageView folder, front, rear;
    ImageButton aboutus, rateus, share;
    private InterstitialAd SelfiinterstitialAd;
    RecyclerView AppRecycler;
    ArrayList<AppModel> AppList;
    AppAdapter adapter;
    RelativeLayout mainlayout;
    AnimationDrawable animationDrawable;
    /**
     * Request code for the gallery pick; onActivityResult acts on a result only when it carries
     * this code.
     */
    private static final int RESULT_LOAD_IMAGE = 1022;
    private AdView SelfiadView;
    /**
     * Country name from the geocoder. It stays null when geocoding fails or finds no address,
     * which makes GetAppList fall back to "india".
     */
    String Country;
    private double longtitude;
    private double lattitude;
    /**
     * Progress dialog shown while the camera screen opens. It is created after the permission
     * check, so it is still null if onCreate returns early; onResume's null check covers that.
     */
    ProgressDialog dialog;
    /**
     * Sent to TeddycoverMainCamera as the "cameraid" extra; the rear button sets it to 1.
     */
    int cameraid;
    /**
     * Drawable ids of the bundled promoted apps. Index i pairs with staticpkg[i], so both arrays
     * must keep the same order and length (12 each).
     */
    int[] staticapps = {R.drawable.bluebird, R.drawable.butterflyinsta, R.drawable.capprofile, R.drawable.curtain, R.drawable.cutelovedp, R.drawable.dogselfie, R.drawable.doveinsadp, R.drawable.duckinstadp, R.drawable.fly, R.drawable.framewiz, R.drawable.valentinehd, R.drawable.treecollage};
    String[] staticpkg = new String[]{"com.prilebex.bluebirdofparadiseprofilepicmaker", "com.prilebex.butterflyinstadpcreator", "com.prilebex.capphotoprofilepiccreator", "com.prilebex.curtainphotoframedpmaker", "com.prilebex.cutelovedpcreatorlovephotomaker", "com.prilebex.dogphotoselfiemaker", "com.prilebex.doveinstadpselfiemaker", "com.prilebex.duckinstadpprofilepiccreator", "com.prilebex.flyphotoeditorinstantdpmaker", "com.prilebex.framewizallphotoframesselfiecreator", "com.prilebex.valentinehdphotoframesdpmaker", "com.prilebex.treecollagephotomaker"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teddycover_activity_folder);
        // The views must be bound before the click listeners below are attached to front, rear and
        // folder.
        findviewfoetools();
        // Creates the interstitial, which must exist before any click handler or menu item reads
        // SelfiinterstitialAd.
        LoadAd();
        AppRecycler = findViewById(R.id.AppRecycler);
        AppRecycler.setHasFixedSize(true);
        AppRecycler.setLayoutManager(new GridLayoutManager(this,3));
        AppList = new ArrayList<>();
        mainlayout=findViewById(R.id.folderlayout);

        LocationManager locationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Without either location permission, onCreate stops here, and the location lookup, app
        // grid, dialog and button listeners below are not set up.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Null when the network provider has no cached fix; onLocationChanged then substitutes
        // fixed coordinates.
        Location location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        onLocationChanged(location);
        // CurrentLocation reads the coordinates just stored and sets Country, which GetAppList
        // reads on the next line, so the order matters.
        CurrentLocation(location);
        GetAppList(this);


        dialog=new ProgressDialog(this);
        if (dialog.isShowing())
            dialog.cancel();


        rear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setMessage("Opeaning Camera..");
                dialog.setCancelable(false);
                dialog.getCurrentFocus();
                // The dialog stays up until onResume cancels it when this screen comes back to the
                // foreground.
                dialog.show();
                cameraid=1;
                Intent intent=new Intent(TeddycoverFolderActivity.this, TeddycoverMainCamera.class);
                intent.putExtra("cameraid",cameraid);
                startActivity(intent);
            }
        });




        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the ad if one is loaded, else goes straight to the saved-images screen.
                // When the ad is shown, the listener set below opens that screen once the ad is
                // dismissed.
                if (SelfiinterstitialAd.isAdLoaded())
                    SelfiinterstitialAd.show();
                else
                startActivity(new Intent(TeddycoverFolderActivity.this,TeddycoverShowAllImages.class));
                // Replaces whatever listener LoadAd, an earlier click or a menu choice installed,
                // so dismissal leads to the destination of the latest choice.
                SelfiinterstitialAd.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        startActivity(new Intent(TeddycoverFolderActivity.this,TeddycoverShowAllImages.class));
                    }
                });
            }
        });



        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on external image media; the chosen image comes back through
                // onActivityResult.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
                startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
            }
        });
    }

    private void findviewfoetools() {
        front = findViewById(R.id.front);
        rear = findViewById(R.id.rear);
        folder = findViewById(R.id.folder);
    }


    public void OpenWebview() {
        startActivity(new Intent(TeddycoverFolderActivity.this, Teddycoverwebviewact.class));
    }

    /**
     * Asks before leaving the app. Yes opens this app's store page through the market: scheme, or
     * the web store page when no activity handles that scheme.
     */
    public void rateus() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Would You Like to Visit Google Play Store?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String appPackageName = getApplicationContext().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled picks and other request codes; a null data intent also means nothing
        // was picked.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri uri1 = data.getData();
            // The content URI is passed on as a string under the "path" extra, not as a file path.
            String path = String.valueOf(uri1);
            Intent intent=new Intent(TeddycoverFolderActivity.this,TeddycoverEditGalleryImage.class);
            intent.putExtra("path",path);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rate and Tandc go through the interstitial the same way the folder button does, while
        // ShareApp shows no ad.
        switch (item.getItemId()) {

            case R.id.Rate:
                if (SelfiinterstitialAd.isAdLoaded()) {
                    SelfiinterstitialAd.show();
                } else {
                    rateus();
                }
                // Set right after show() on the main thread, before the user can close the ad, so
                // dismissal runs rateus().
                SelfiinterstitialAd.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        rateus();

                    }
                });
                return true;


            case R.id.ShareApp:
                final String appPackageName_share = getApplicationContext().getPackageName();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the web store link built from this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + appPackageName_share);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this App!");
                startActivity(Intent.createChooser(sendIntent, "Share"));

                return true;

            case R.id.Tandc:
                if (SelfiinterstitialAd.isAdLoaded()) {
                    SelfiinterstitialAd.show();
                } else {
                    OpenWebview();
                }
                SelfiinterstitialAd.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        OpenWebview();
                    }
                });
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }




    /**
     * Fetches the promoted-app list for the detected country. With no connection, or when the
     * request fails, it shows the bundled list instead.
     */
    private void GetAppList(final Context ctx) {
        // Example: with Country "France", the URL is the ApiUrl string followed directly by
        // "France"; with Country null, it ends in "india".
        String appurl=getResources().getString(R.string.ApiUrl);
        String url = "";
        if (Country != null)
            url= appurl+Country;
        else
            url= appurl+"india";

        // When offline, no request is made and the bundled list is shown at once.
        if (TeddycoverAppConstant.isOnLine(ctx)) {
            // A new Volley queue is created on each call. Volley delivers responses on the main
            // thread, so the listeners can update AppRecycler directly.
            RequestQueue requestQueue = Volley.newRequestQueue(ctx);
            StringRequest stringRequest = new StringRequest (Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("Responce", response);
                            try {
                                JSONObject jsn = new JSONObject(response);
                                // Only a "status" string of "true" replaces the list; any other
                                // status leaves the grid as it was, with no fallback to the
                                // bundled list.
                                if (jsn.getString("status").equals("true")) {
                                    String apppath = jsn.getString("path");
                                    JSONArray appArray = jsn.getJSONArray("apps");

                                    // Cleared first, so an earlier list, remote or bundled, is
                                    // replaced rather than appended to.
                                    AppList.clear();
                                    for (int i = 0; i < appArray.length(); i++) {
                                        JSONObject obj = appArray.getJSONObject(i);

                                        String pkg = obj.getString("pkg");
                                        // The image URL is the shared "path" prefix plus each
                                        // entry's "img"; for example, "/imgs/" and "a.png" give
                                        // "/imgs/a.png".
                                        String img = apppath + obj.getString("img");

                                        AppList.add(new AppModel(img, pkg));
                                    }

                                    adapter = new AppAdapter(ctx, AppList);
                                    AppRecycler.setAdapter(adapter);

                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing key is only logged, and the grid
                                // keeps its previous contents.
                                e.printStackTrace();
                                Log.d("Responce", e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors fall back to the bundled list.
                    OfflineApp(ctx);
                }
            });
            requestQueue.add(stringRequest);
        } else {
            OfflineApp(ctx);
        }
    }


    // Shows the bundled app list when the remote list can't be fetched
    private void OfflineApp(Context context) {
        // Cleared so the bundled list replaces any earlier contents instead of extending them.
        AppList.clear();
        for (int i = 0; i < staticapps.length; i++) {
            // The drawable id is stored as a decimal string in the model's image field; staticapps
            // is also handed to the adapter below.
            AppList.add(new AppModel(String.valueOf(staticapps[i]), staticpkg[i]));
        }
        adapter = new AppAdapter(context, AppList, staticapps);
        AppRecycler.setAdapter(adapter);
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the camera: its "Opeaning Camera.." dialog has done its part.
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those beneath it in the task, so Back leaves the
        // app instead of returning to earlier screens.
        finishAffinity();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location, such as when no network fix is cached, falls back to fixed coordinates
        // so the geocoder still has a point to look up.
        if (location != null) {
            longtitude = location.getLongitude();
            lattitude = location.getLatitude();
        } else {
            longtitude = 72.877655;
            lattitude = 19.075983;
            Log.d("LongLat", "Lond is : - " + longtitude + "Lattitude Is :- " + lattitude);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    private void CurrentLocation(Location location) {
        // Reverse-geocodes the stored lattitude and longtitude, asking for at most one address.
        Geocoder geocoder=new Geocoder(this);
        List<Address> addressList;


        try {
            addressList=geocoder.getFromLocation(lattitude,longtitude,1);

            try {
                // An empty result makes get(0) throw; the exception is swallowed and Country stays
                // null.
                Country=addressList.get(0).getCountryName();
            }catch (Exception ex){
            }
            Log.d("Location","Location is : "+ Country);
        } catch (IOException e) {
            // When the geocoder service fails, the bundled list is shown here. GetAppList still
            // runs afterwards with Country null and may replace it.
            OfflineApp(this);
            e.printStackTrace();
        }
    }

    private void LoadAd() {

        // This first listener only logs load errors; the click handlers later replace it with
        // dismissal listeners.
        SelfiinterstitialAd = new InterstitialAd(this, getString(R.string.Gallery_Intersiyal_Ad_Id));
        SelfiinterstitialAd.loadAd();
        SelfiinterstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
               Log.d("Ad_Error",ad +" , "+adError);
            }
        });

        SelfiadView = new AdView(this,getString(R.string.Main_Banner_Ad_Id), AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        LinearLayout SponcerLayout = findViewById(R.id.SponcerLayout);
        adContainer.addView(SelfiadView);
        // The sponsor and banner containers are made visible only after the banner loads, so a
        // failed load leaves them as the layout declares them.
        SelfiadView.loadAd();
        SelfiadView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                SponcerLayout.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }
}
