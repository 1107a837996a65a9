/*
 * Exercises the voting panel over four Pikachu sightings rated +2, +1, 0 and -3: tapping a pin
 * opens its info window and panel, a vote writes the rating and shuts voting on that pin even
 * across a restart, and tapping empty map hides and resets the panel. An earlier vote from this
 * device is set up as a preference keyed by the sighting's database key.
 */
package com.cyvinia.pokeSourceAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a sighting, voting on it and tapping the empty map. */
@RunWith(RobolectricTestRunner.class)
public class VotingTest {
    /**
     * The four pins are a hundredth of a degree apart, and each constant's name matches its
     * sighting's database key below.
     */
    private static final LatLng TWO = new LatLng(40.01, -75.01);
    private static final LatLng ONE = new LatLng(40.02, -75.02);
    private static final LatLng ZERO = new LatLng(40.03, -75.03);
    private static final LatLng NEGATIVE = new LatLng(40.04, -75.04);

    /**
     * Seeds the database before start, so the sightings are there when the screen first reads it,
     * then searches "pika" and picks Pikachu, after which the tests tap the pins.
     */
    private static MapScreen pikachuSightings() {
        MapScreen screen = new MapScreen();
        screen.db.child("Pikachu").child("two").setValue(MapScreen.sighting("Jan 1, 2026, 1:00 PM", TWO.latitude, TWO.longitude, 2));
        screen.db.child("Pikachu").child("one").setValue(MapScreen.sighting("Jan 2, 2026, 1:00 PM", ONE.latitude, ONE.longitude, 1));
        screen.db.child("Pikachu").child("zero").setValue(MapScreen.sighting("Jan 3, 2026, 1:00 PM", ZERO.latitude, ZERO.longitude, 0));
        screen.db.child("Pikachu").child("negative").setValue(MapScreen.sighting("Jan 4, 2026, 1:00 PM", NEGATIVE.latitude, NEGATIVE.longitude, -3));
        screen.withLocation(MapScreen.HOME).start();
        screen.pick("pika", "Pikachu");
        return screen;
    }

    private static String label(MapScreen screen) {
        return ((TextView) screen.view(R.id.voting_name)).getText().toString();
    }

    /**
     * Open means both buttons are enabled, with green and red text; shut means both are disabled
     * and in the inactive grey, so a panel left half reset fails here.
     */
    private static void assertVoting(MapScreen screen, boolean open) {
        int grey = screen.activity.getResources().getColor(R.color.light_gray_inactive_icon);
        Button helpful = screen.view(R.id.upvote_button);
        Button unHelpful = screen.view(R.id.downvote_button);
        assertEquals(open, helpful.isEnabled());
        assertEquals(open, unHelpful.isEnabled());
        assertEquals(open ? Color.parseColor("#00E676") : grey, helpful.getCurrentTextColor());
        assertEquals(open ? Color.parseColor("#ff1744") : grey, unHelpful.getCurrentTextColor());
    }

    @Test
    public void tappingAPinShowsItsRatingAndWhetherThisDeviceMayVote() {
        MapScreen screen = pikachuSightings();
        ViewGroup window = (ViewGroup) screen.tapSighting(TWO);
        assertTrue(screen.shown(R.id.voting_layout));
        assertEquals("Pikachu", ((TextView) window.getChildAt(0)).getText().toString());
        assertEquals("Jan 1, 2026, 1:00 PM", ((TextView) window.getChildAt(1)).getText().toString());
        // Positive ratings get a plus sign and zero gets none, while negative ones keep their
        // minus, as +2, 0 and -3 show.
        assertEquals("Rating\n+2", label(screen));
        assertVoting(screen, true);

        screen.tapSighting(ZERO);
        assertEquals("Rating\n0", label(screen));
        // Marks this device as having voted on the "negative" sighting before its pin is tapped,
        // so the panel opens shut.
        screen.activity.getPreferences(Context.MODE_PRIVATE).edit().putString("negative", "1").commit();
        screen.tapSighting(NEGATIVE);
        assertEquals("Rating\n-3", label(screen));
        assertVoting(screen, false);
    }

    @Test
    public void votesMoveTheStoredRatingAndCloseVotingOnThatPinForGood() {
        MapScreen screen = pikachuSightings();
        screen.tapSighting(TWO);
        // An upvote on +2 stores 3, and the downvote below on +1 stores 0; each shuts voting only
        // on its own pin, since ONE still opens with voting on.
        screen.click(R.id.upvote_button);
        assertEquals(3, (int) screen.read("Pikachu/two/rating").getValue(int.class));
        assertEquals("Rating\n+3", label(screen));
        assertVoting(screen, false);

        screen.tapSighting(ONE);
        assertVoting(screen, true);
        screen.click(R.id.downvote_button);
        assertEquals(0, (int) screen.read("Pikachu/one/rating").getValue(int.class));
        assertEquals("Rating\n0", label(screen));
        assertVoting(screen, false);

        // Tears the activity down and starts it anew; TWO still shows +3 with voting shut, so the
        // record of the vote outlives the activity.
        screen.controller.pause().stop().destroy();
        screen.start();
        screen.pick("pika", "Pikachu");
        screen.tapSighting(TWO);
        assertEquals("Rating\n+3", label(screen));
        assertVoting(screen, false);
    }

    @Test
    public void aVoteCountsOnTopOfVotesFromOtherDevicesSinceThePinOpened() {
        MapScreen screen = pikachuSightings();
        screen.tapSighting(TWO);
        // Another device changes the rating after the pin opened, and the upvote then gives 6, one
        // on top of 5, not 3 from the rating seen on tap; likewise 4 minus one gives 3 below.
        screen.db.child("Pikachu").child("two").child("rating").setValue(5);
        screen.click(R.id.upvote_button);
        assertEquals(6, (int) screen.read("Pikachu/two/rating").getValue(int.class));

        screen.tapSighting(ONE);
        screen.db.child("Pikachu").child("one").child("rating").setValue(4);
        screen.click(R.id.downvote_button);
        assertEquals(3, (int) screen.read("Pikachu/one/rating").getValue(int.class));
    }

    @Test
    public void tappingTheEmptyMapClosesTheVotingPanel() {
        MapScreen screen = pikachuSightings();
        screen.activity.getPreferences(Context.MODE_PRIVATE).edit().putString("two", "1").commit();
        screen.tapSighting(TWO);
        // A point far from every pin: after the tap the panel hides and comes back with open
        // buttons and "Rating\n0", even though TWO was shut.
        screen.map.tap(new LatLng(40.2, -75.2));
        assertFalse(screen.shown(R.id.voting_layout));
        assertVoting(screen, true);
        assertEquals("Rating\n0", label(screen));
    }
}
