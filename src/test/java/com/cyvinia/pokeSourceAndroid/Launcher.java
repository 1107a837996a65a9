/*
 * Boots the app from its launcher intent under Robolectric and answers the location permission
 * request with a grant. It then prints the ids and text of the visible app views and draws the
 * whole window into a PNG. The last GPS fix comes from the lat and lng system properties when they
 * are given.
 */
package com.cyvinia.pokeSourceAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone does, in Robolectric: mvn -B test -Dtest=Launcher [-Dlat=.. -Dlng=..].
 * The device knows a last GPS location, the user grants the location permission when asked, and
 * the shown views and a screenshot (target/screen.png) are what the screen holds after start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Falls back to fixed coordinates when the properties are absent; a non-numeric value
        // fails the run in parseDouble.
        Location last = MapScreen.location(new LatLng(Double.parseDouble(System.getProperty("lat", "40.7128")),
                Double.parseDouble(System.getProperty("lng", "-74.0060"))));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);

        // Resolves the launcher activity from the package manager instead of naming a class, so
        // the run follows whatever the package declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idles so work posted during setup has run before the permission request is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A request is answered only if one was made. The permission is granted in the shadow and
        // also delivered through the activity's result callback, as a phone would do after its
        // dialog.
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        print(activity, root);
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first. An invisible view ends the walk for its whole subtree, and only
     * views whose id belongs to the app's own package are printed.
     */
    private static void print(Activity activity, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && activity.getPackageName().equals(safeResourcePackage(activity, view.getId()))) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(activity.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Returns null when the id has no resource entry, so the caller's equals check fails quietly
     * instead of throwing.
     */
    private static String safeResourcePackage(Activity activity, int id) {
        try {
            return activity.getResources().getResourcePackageName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
