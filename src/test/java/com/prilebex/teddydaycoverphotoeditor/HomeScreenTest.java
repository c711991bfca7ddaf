/*
 * Starts the home screen from the launcher with the manifest's permissions granted, and drives its
 * buttons, menu, app tiles and dialogs. Robolectric shadows stand in for the device:
 * CountryGeocoder turns latitudes into countries, and the location and connectivity managers are
 * set through their shadows. A local AppListServer on port 8585 serves per-country app lists for
 * the online test, while the offline tests switch every network off to get the bundled list.
 * Started activities are read back from the shadow activity rather than actually run.
 */
package com.prilebex.teddydaycoverphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;

import appserver.AppListServer;

import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home screen, shared/jobs.md 1-9, each run from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenTest.CountryGeocoder.class)
public class HomeScreenTest {

    /** The device's reverse geocoder: a country for the latitudes the tests use, none elsewhere. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            String country = latitude == 48.85 ? "France" : latitude == 35.68 ? "Japan" : latitude == -60.0 ? "Atlantis" : null;
            if (country != null) {
                Address address = new Address(Locale.ROOT);
                address.setCountryName(country);
                found.add(address);
            }
            return found;
        }
    }

    /**
     * The web address of a store page, to which the tests append a package name.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private TeddycoverFolderActivity home() throws Exception {
        AppRun.install();
        return (TeddycoverFolderActivity) AppRun.startLauncher();
    }

    private void lastKnownAt(double latitude) {
        // Only the network provider's last known location is set; longitude is fixed at 10 because
        // the geocoder looks at latitude alone.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(10);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are reported disconnected, so the home screen takes the bundled
        // list.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** An app of that package that views the address. */
    private static void installed(Activity activity, String address, String pkg) {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.name = "Viewer";
        viewer.activityInfo.packageName = pkg;
        viewer.activityInfo.applicationInfo = new ApplicationInfo();
        viewer.activityInfo.applicationInfo.packageName = pkg;
        // It makes the package manager resolve a VIEW intent for that exact address to that
        // package, which is how the home screen can find a store app or browser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), viewer);
    }

    private static List<String> packages(TeddycoverFolderActivity home) {
        List<String> packages = new ArrayList<>();
        // Packages are collected in list order, so the comparisons below also check the order.
        for (int i = 0; i < home.AppList.size(); i++) {
            packages.add(home.AppList.get(i).getPkgName());
        }
        return packages;
    }

    @Test
    public void buttonsMenuAndBannerOnlyWithLocationPermission() throws Exception {
        // Built directly, without install(), so no permissions are granted and the rear and folder
        // buttons start nothing.
        TeddycoverFolderActivity denied = Robolectric.buildActivity(TeddycoverFolderActivity.class).setup().get();
        denied.findViewById(R.id.rear).performClick();
        denied.findViewById(R.id.folder).performClick();
        assertNull(shadowOf(denied).getNextStartedActivity());

        TeddycoverFolderActivity home = home();
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.Rate));
        assertNotNull(menu.findItem(R.id.ShareApp));
        assertNotNull(menu.findItem(R.id.Tandc));
        // With permissions the banner container holds an AdView as its first child.
        assertTrue(((LinearLayout) home.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        home.findViewById(R.id.rear).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(TeddycoverMainCamera.class.getName(), camera.getComponent().getClassName());
        // The rear button starts the camera screen with camera id 1.
        assertEquals(1, camera.getIntExtra("cameraid", -1));
    }

    @Test
    public void onlineListComesFromTheServerForTheCountryOfTheLastLocation() throws Exception {
        // The server reads its country lists from the stub file and serves images from the app's
        // drawable folder.
        AppListServer server = new AppListServer(8585, new File("stubs/appserver/apps.txt"), new File("src/main/res/drawable-nodpi"));
        server.start();
        try {
            lastKnownAt(48.85);
            TeddycoverFolderActivity france = home();
            // The list is fetched off the main thread, so the test waits until the adapter is set.
            assertTrue(AppRun.idleUntil(() -> france.AppRecycler.getAdapter() != null));
            assertEquals("[com.prilebex.butterflyinstadpcreator, com.prilebex.doveinstadpselfiemaker, com.prilebex.capphotoprofilepiccreator]", packages(france).toString());
            // Online image URLs point at the local server, while offline ones are drawable ids.
            assertEquals("http://localhost:8585/img/butterflyinsta.png", france.AppList.get(0).getImageUrl());

            lastKnownAt(35.68);
            TeddycoverFolderActivity japan = home();
            assertTrue(AppRun.idleUntil(() -> japan.AppRecycler.getAdapter() != null));
            assertEquals("[com.prilebex.duckinstadpprofilepiccreator, com.prilebex.dogphotoselfiemaker]", packages(japan).toString());

            // An unknown country gets status "false"; a known one asked at the same time shows
            // its list, so the unknown one's answer has arrived too by the time it does.
            lastKnownAt(-60.0);
            TeddycoverFolderActivity unknown = home();
            // Clearing the last location before the second home starts makes that one ask with no
            // location; it gets the list whose first package is checked below.
            shadowOf((LocationManager) unknown.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
            TeddycoverFolderActivity fallback = home();
            assertTrue(AppRun.idleUntil(() -> fallback.AppRecycler.getAdapter() != null));
            assertEquals("com.prilebex.framewizallphotoframesselfiecreator", fallback.AppList.get(0).getPkgName());
            // The extra wait gives the unknown country's answer time to arrive, after which its
            // home must still have no adapter and an empty list.
            Thread.sleep(500);
            AppRun.idle();
            assertNull(unknown.AppRecycler.getAdapter());
            assertTrue(unknown.AppList.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineListIsTheBundledOne() throws Exception {
        offline();
        TeddycoverFolderActivity home = home();
        // Offline, the bundled list has twelve apps; the first one's image is a drawable id
        // written as a decimal string.
        assertEquals(12, home.AppRecycler.getAdapter().getItemCount());
        assertEquals(String.valueOf(R.drawable.bluebird), home.AppList.get(0).getImageUrl());
        assertEquals("com.prilebex.treecollagephotomaker", home.AppList.get(11).getPkgName());
        // a Wi-Fi-only device has no mobile network
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(12, home().AppRecycler.getAdapter().getItemCount());
    }

    @Test
    public void theCameraDialogIsGoneWhenHomeComesBack() throws Exception {
        AppRun.install();
        ActivityController<TeddycoverFolderActivity> run = Robolectric.buildActivity(TeddycoverFolderActivity.class).setup();
        run.get().findViewById(R.id.rear).performClick();
        assertTrue(run.get().dialog.isShowing());
        // Pausing, stopping and coming back must dismiss the dialog the rear button showed.
        assertFalse(run.pause().stop().restart().start().resume().get().dialog.isShowing());
    }

    @Test
    public void tileTapAsksThenOpensTheStoreAppOrTheWebPage() throws Exception {
        offline();
        TeddycoverFolderActivity home = home();
        String pkg = "com.prilebex.bluebirdofparadiseprofilepicmaker";

        home.AppRecycler.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertNull(shadowOf(home).getNextStartedActivity());

        home.AppRecycler.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(STORE_PAGE + pkg, shadowOf(home).getNextStartedActivity().getDataString());

        // Once an app resolves the market address, that address is opened in that app's package
        // instead.
        installed(home, "market://details?id=" + pkg, "com.android.vending");
        home.AppRecycler.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + pkg, opened.getDataString());
        assertEquals("com.android.vending", opened.getComponent().getPackageName());
    }

    @Test
    public void rateOpensTheMarketOrTheWebPageWithoutAStoreApp() throws Exception {
        TeddycoverFolderActivity home = home();
        String pkg = home.getPackageName();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.Rate));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals("market://details?id=" + pkg, shadowOf(home).getNextStartedActivity().getDataString());

        String web = "http://play.google.com/store/apps/details?id=" + pkg;
        installed(home, web, "browser");
        // With checkActivities on, starting an intent no activity resolves throws. The market
        // address has no resolver, so rating falls back to the web address, which the registered
        // browser resolves.
        shadowOf(home.getApplication()).checkActivities(true);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.Rate));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareAppSendsTheStoreLink() throws Exception {
        TeddycoverFolderActivity home = home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.ShareApp));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text send whose text is the store link for this app's package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("http://play.google.com/store/apps/details?id=" + home.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void termsOpenInAWebView() throws Exception {
        TeddycoverFolderActivity home = home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.Tandc));
        Teddycoverwebviewact terms = (Teddycoverwebviewact) AppRun.follow(home);
        // The terms_url string is an asset file, loaded straight into the WebView.
        assertEquals("file:///android_asset/terms.html", shadowOf(terms.webview).getLastLoadedUrl());
    }

    @Test
    public void pickedPhotoOpensTheEditorAndACancelledPickNothing() throws Exception {
        TeddycoverFolderActivity home = home();
        home.findViewById(R.id.front).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery button asks the picker for an image from external media.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(TeddycoverEditGalleryImage.class.getName(), editor.getComponent().getClassName());
        // The picked uri is passed to the editor as a string in the path extra.
        assertEquals(photo.toString(), editor.getStringExtra("path"));
    }

    @Test
    public void folderOpensSavedImagesAndBackClosesTheTask() throws Exception {
        TeddycoverFolderActivity home = home();
        home.findViewById(R.id.folder).performClick();
        assertEquals(TeddycoverShowAllImages.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
        // Back on the home screen finishes it rather than going elsewhere.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
