/*
 * Covers pinning sightings on MapActivity's map. A name must be picked before a long press pins
 * anything, and a press too far from the user's fix is refused with a dialog. Undo removes the
 * newest pin first, and confirm writes every pin to the database and redraws it as a stored
 * sighting. Each test starts at HOME with the permission granted.
 */
package com.cyvinia.pokeSourceAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Placing, undoing and confirming pins. */
@RunWith(RobolectricTestRunner.class)
public class PinsTest {
    /**
     * NEAR is 0.5 degrees of latitude from HOME and is accepted; FAR is 0.75 degrees and is
     * refused, as the first test shows.
     */
    private static final LatLng NEAR = new LatLng(40.5, -75.0);
    private static final LatLng ALSO_NEAR = new LatLng(39.5, -75.2);
    private static final LatLng FAR = new LatLng(40.75, -75.0);
    /**
     * SEEN sits close to HOME and is used only for a sighting stored before start.
     */
    private static final LatLng SEEN = new LatLng(40.01, -75.01);

    @Test
    public void longPressNearPinsTheNameAndFarScolds() throws Exception {
        MapScreen screen = new MapScreen().withLocation(MapScreen.HOME).start();
        screen.pick("pika", "Pikachu");
        screen.map.longPress(NEAR);

        Marker pin = screen.markersAt(NEAR).get(0);
        // A new, unconfirmed pin carries hue 210; the confirm test shows confirmed pins redrawn at
        // hue 0.
        assertEquals(210, pin.getIcon().getHue(), 0);
        assertEquals("Pikachu", pin.getTitle());
        // parse throws if the snippet is not in this date form, which fails the test.
        new SimpleDateFormat("MMM d, y, h:mm a").parse(pin.getSnippet());
        assertTrue(screen.shown(R.id.confirm_button));
        assertTrue(screen.shown(R.id.undo_button));
        assertTrue(screen.shown(R.id.add_button));
        assertFalse(screen.shown(R.id.pins_text_view));

        int markers = screen.map.getMarkers().size();
        screen.map.longPress(FAR);
        MapScreen.idle();
        // The dialog can show any of five message and button pairs, so the check accepts each of
        // them.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String scolding = ((TextView) dialog.findViewById(android.R.id.message)).getText()
                + " / " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText();
        assertTrue(scolding, Arrays.asList(
                "Try again, but for real this time / okay i'll behave",
                "Did you really go that far to catch a Pokemon? / no",
                "Are you lying about this location? / yes",
                "Why? / Cause I thought it would be funny",
                "Stop faking locations and say you're sorry / im sorry").contains(scolding));
        // The refused press adds no marker.
        assertEquals(markers, screen.map.getMarkers().size());
    }

    @Test
    public void nothingIsPinnedWithoutASingleAvailableName() {
        MapScreen screen = new MapScreen().withLocation(MapScreen.HOME).start();
        // Three presses pin nothing: one before any pick, one after picking View All, and one
        // after a second pick follows a valid one.
        screen.map.longPress(NEAR);
        screen.pick("view", "View All");
        screen.map.longPress(NEAR);
        screen.pick("pika", "Pikachu");
        screen.pick("zap", "Zapdos");
        screen.map.longPress(NEAR);
        assertEquals(0, screen.markersAt(NEAR).size());
        assertFalse(screen.shown(R.id.confirm_button));
    }

    @Test
    public void undoTakesBackTheNewestPinFirst() {
        MapScreen screen = new MapScreen().withLocation(MapScreen.HOME).start();
        screen.pick("pika", "Pikachu");
        screen.map.longPress(NEAR);
        screen.map.longPress(ALSO_NEAR);

        // Undo is last in, first out: ALSO_NEAR goes first, while NEAR and the confirm button
        // stay.
        screen.click(R.id.undo_button);
        assertEquals(0, screen.markersAt(ALSO_NEAR).size());
        assertEquals(1, screen.markersAt(NEAR).size());
        assertTrue(screen.shown(R.id.confirm_button));
        screen.click(R.id.undo_button);
        assertEquals(0, screen.markersAt(NEAR).size());
        assertFalse(screen.shown(R.id.confirm_button));
        assertFalse(screen.shown(R.id.undo_button));
    }

    @Test
    public void confirmStoresEachPinAsAVotedSighting() {
        final MapScreen screen = new MapScreen().withLocation(MapScreen.HOME).start();
        screen.pick("pika", "Pikachu");
        screen.map.longPress(NEAR);
        screen.map.longPress(ALSO_NEAR);
        screen.click(R.id.confirm_button);
        assertFalse(screen.shown(R.id.confirm_button));
        assertFalse(screen.shown(R.id.undo_button));

        List<DataSnapshot> stored = new ArrayList<>();
        // The test expects the records in the order the pins were placed.
        for (DataSnapshot record : screen.read("Pikachu").getChildren()) {
            stored.add(record);
        }
        assertEquals(2, stored.size());
        LatLng[] pinned = {NEAR, ALSO_NEAR};
        for (int i = 0; i < 2; i++) {
            DataSnapshot record = stored.get(i);
            // Each record holds exactly the four stored fields; name and key are not among them.
            assertEquals(Arrays.asList("date", "latitude", "longitude", "rating"), names(record));
            assertEquals(pinned[i].latitude, record.child("latitude").getValue(double.class), 0);
            assertEquals(pinned[i].longitude, record.child("longitude").getValue(double.class), 0);
            // Each confirmed pin starts at rating 1. The activity's private preferences hold a 1
            // under its record key, read back with 0 as the default when absent.
            assertEquals(1, (int) record.child("rating").getValue(int.class));
            assertEquals("1", screen.activity.getPreferences(Context.MODE_PRIVATE).getString(record.getKey(), "0"));
            final LatLng at = pinned[i];
            // The redraw as a stored sighting happens asynchronously, so each position is waited
            // on.
            MapScreen.waitFor("a regular pin", () -> screen.markersAt(at).size() == 1);
            assertEquals(0, screen.markersAt(at).get(0).getIcon().getHue(), 0);
        }
    }

    @Test
    public void confirmKeepsTheSightingsAlreadyShown() {
        final MapScreen screen = new MapScreen();
        screen.db.child("Pikachu").child("seen").setValue(MapScreen.sighting("Jan 1, 2026, 1:00 PM", SEEN.latitude, SEEN.longitude, 2));
        screen.withLocation(MapScreen.HOME).start();
        screen.pick("pika", "Pikachu");
        MapScreen.waitFor("the stored sighting", () -> screen.markersAt(SEEN).size() == 1);
        screen.map.longPress(NEAR);
        screen.click(R.id.confirm_button);
        MapScreen.waitFor("the confirmed pin", () -> screen.markersAt(NEAR).size() == 1);
        // Confirming must not drop the sighting that was already on the map.
        assertEquals(1, screen.markersAt(SEEN).size());
    }

    /**
     * Lists child keys in snapshot order, to check which fields a record holds.
     */
    private static List<String> names(DataSnapshot record) {
        List<String> names = new ArrayList<>();
        for (DataSnapshot child : record.getChildren()) {
            names.add(child.getKey());
        }
        return names;
    }
}
