/*
 * Drives MapActivity's location handling through MapScreen: the permission it asks for and how the
 * map is configured once a fix arrives, whether from the last known location or a live update. It
 * also covers the refusal dialog, the my-location button, and listeners being dropped on stop and
 * added back on start. assertSetUpAt is the shared check for the configured state.
 */
package com.cyvinia.pokeSourceAndroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** Location and map setup, the my-location button, and leaving and coming back. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static final LatLng SEEN = new LatLng(40.01, -75.01);

    /**
     * The configured state: my-location layer on, toolbar and zoom controls off, and the camera
     * centred on the given fix at zoom 14.
     */
    private static void assertSetUpAt(MapScreen screen, LatLng at) {
        assertTrue(screen.map.isMyLocationEnabled());
        assertFalse(screen.map.getUiSettings().isMapToolbarEnabled());
        assertFalse(screen.map.getUiSettings().isZoomControlsEnabled());
        assertEquals(at, screen.map.getCameraPosition().target);
        assertEquals(14, screen.map.getCameraPosition().zoom, 0);
    }

    @Test
    public void grantedPermissionAndLastLocationSetTheMapUp() {
        // withLocation is not called before start, so the permission is not yet granted and the
        // activity has to ask.
        final MapScreen screen = new MapScreen();
        screen.db.child("Pikachu").child("a").setValue(MapScreen.sighting("Jan 1, 2026, 1:00 PM", SEEN.latitude, SEEN.longitude, 2));
        screen.start();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        assertFalse(screen.map.isMyLocationEnabled());

        // Grants the permission and sets the fix only now, between the request and its answer, so
        // the setup comes from the result callback.
        screen.withLocation(MapScreen.HOME);
        screen.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetUpAt(screen, MapScreen.HOME);
        // Sightings load asynchronously, so the test waits for the marker instead of asserting at
        // once.
        MapScreen.waitFor("the stored sighting", () -> screen.markersAt(SEEN).size() == 1);
    }

    @Test
    public void withoutALastLocationTheFirstUpdateSetsTheMapUp() {
        MapScreen screen = new MapScreen().withLocation(null).start();
        ShadowLocationManager locations = shadowOf(screen.locationManager());
        // With permission but no last fix, GPS updates are requested every 10000 ms, no faster
        // than 2000 ms, at high accuracy.
        LocationRequest request = locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
        assertEquals(10000, request.getIntervalMillis());
        assertEquals(2000, request.getMinUpdateIntervalMillis());
        assertEquals(LocationRequest.QUALITY_HIGH_ACCURACY, request.getQuality());
        assertFalse(screen.map.isMyLocationEnabled());

        locations.simulateLocation(MapScreen.location(MapScreen.HOME));
        MapScreen.idle();
        assertSetUpAt(screen, MapScreen.HOME);
        // The first fix also removes the update listener, so one update sets the map up once.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void refusedPermissionClosesTheScreenAfterTheDialog() {
        MapScreen screen = new MapScreen().start();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.activity).getLastRequestedPermission();
        // Denying brings up the dialog; the activity keeps running until the dialog's positive
        // button is pressed.
        screen.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        MapScreen.idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("PokeSource needs the location permission enabled in order to run.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapScreen.idle();
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void myLocationButtonReturnsToTheUserOnceALocationIsKnown() {
        MapScreen screen = new MapScreen();
        screen.db.child("Pikachu").child("a").setValue(MapScreen.sighting("Jan 1, 2026, 1:00 PM", SEEN.latitude, SEEN.longitude, 2));
        screen.withLocation(null).start();
        // With no fix yet, the button leaves the camera where it was.
        CameraPosition before = screen.map.getCameraPosition();
        screen.click(R.id.my_location_button);
        assertEquals(before, screen.map.getCameraPosition());

        shadowOf(screen.locationManager()).simulateLocation(MapScreen.location(MapScreen.HOME));
        MapScreen.idle();
        screen.tapSighting(SEEN);
        // Moves the camera away to SEEN at zoom 5, so the button's return to HOME at zoom 14 can
        // be observed.
        screen.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(SEEN, 5)));
        assertTrue(screen.shown(R.id.voting_layout));
        screen.click(R.id.my_location_button);
        assertEquals(MapScreen.HOME, screen.map.getCameraPosition().target);
        assertEquals(14, screen.map.getCameraPosition().zoom, 0);
        // Returning to the user also hides the voting panel that the tap opened.
        assertFalse(screen.shown(R.id.voting_layout));
    }

    @Test
    public void stoppingLetsGoOfLocationAndSignInUntilStartedAgain() {
        MapScreen screen = new MapScreen().withLocation(null).start();
        ShadowLocationManager locations = shadowOf(screen.locationManager());
        // One location listener and one sign-in listener exist while started. Stop removes both,
        // and restart adds back one of each, not a second copy.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        assertEquals(1, FirebaseAuth.getInstance().getAuthStateListeners().size());

        screen.controller.pause().stop();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertTrue(FirebaseAuth.getInstance().getAuthStateListeners().isEmpty());

        screen.controller.restart().resume();
        MapScreen.idle();
        assertEquals(1, locations.getLocationUpdateListeners().size());
        assertEquals(1, FirebaseAuth.getInstance().getAuthStateListeners().size());
    }
}
