/*
 * Checks what starting the map screen at the home location leaves behind: the search, map, add and
 * my-location controls visible, the pin, confirm, undo and voting controls hidden, a signed-in
 * user, the crash-reporting kit registered and no toast. A failed sign-in instead gives a toast
 * that the server can't be reached.
 */
package com.cyvinia.pokeSourceAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starting the map screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsTheMapScreenSignedInWithCrashReporting() {
        MapScreen screen = new MapScreen().withLocation(MapScreen.HOME).start();

        for (int id : new int[]{R.id.floating_search_view, R.id.map, R.id.add_button, R.id.my_location_button}) {
            assertTrue(screen.shown(id));
        }
        for (int id : new int[]{R.id.pins_text_view, R.id.confirm_button, R.id.undo_button, R.id.voting_layout}) {
            assertFalse(screen.shown(id));
        }
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNotNull(Fabric.getKit(Crashlytics.class));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSignInToastsThatTheServerIsUnreachable() {
        MapScreen screen = new MapScreen().withLocation(MapScreen.HOME);
        // This is set after building the screen but before start, because start is where sign-in
        // happens, as the first test's signed-in user shows.
        FirebaseAuth.getInstance().setSignInFails(true);
        screen.start();

        assertEquals("Couldn't connect to the server. Try again later.", ShadowToast.getTextOfLatestToast());
    }
}
