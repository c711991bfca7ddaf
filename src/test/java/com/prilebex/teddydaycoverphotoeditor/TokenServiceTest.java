/*
 * Resolves the token refresh action inside the app's own package through the package manager,
 * which goes by the manifest, then builds the named service with that intent and runs one start
 * command; the test passes when the service has stopped itself.
 */
package com.prilebex.teddydaycoverphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** shared/jobs.md 20: the manifest routes the token refresh intent to the service, which runs. */
@RunWith(RobolectricTestRunner.class)
public class TokenServiceTest {
    @Test
    public void refreshIntentReachesTheService() throws Exception {
        // setPackage limits resolution to this app, so only its own manifest entry can match.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveService(refresh, 0);
        assertEquals(TeddycoverMyFirebaseInstanceIDService.class.getName(), target.serviceInfo.name);
        // The class comes from the resolved name, so the service run is the one the manifest
        // routes to; startCommand passes flags 0 and start id 1.
        Service service = Robolectric.buildService(Class.forName(target.serviceInfo.name).asSubclass(Service.class), refresh).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
