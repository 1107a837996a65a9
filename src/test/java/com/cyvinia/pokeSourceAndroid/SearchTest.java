/*
 * Checks the floating search bar on MapActivity: prefix suggestions and their styling, and what
 * focusing and backing out do to the query, the dim background and the voting panel. It also
 * checks how choosing a name filters the sightings on the map. Suggestions arrive after typing, so
 * each check waits on the rows before reading them.
 */
package com.cyvinia.pokeSourceAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** Searching names, focusing the search bar and choosing a name. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private static final int PROGRESS = com.arlib.floatingsearchview.R.id.search_bar_search_progress;

    @Test
    public void typingOffersFivePrefixMatchesWithTheTypedPartLighter() {
        final MapScreen screen = new MapScreen().withLocation(MapScreen.HOME).start();
        screen.search().setSearchFocused(true);
        MapScreen.idle();
        // Typing char offers three names, and the progress spinner is hidden once they arrive.
        screen.type("char");
        MapScreen.waitFor("Charmander", () -> screen.row("Charmander") != null);
        assertEquals(Arrays.asList("Charmander", "Charmeleon", "Charizard"), screen.suggestions());
        assertFalse(screen.search().findViewById(PROGRESS).getVisibility() == View.VISIBLE);
        Spanned text = (Spanned) ((TextView) screen.row("Charmander").findViewById(com.arlib.floatingsearchview.R.id.body)).getText();
        // The first foreground span marks the matched prefix in grey #787878. It covers Char in
        // the name's own case, though char was typed.
        ForegroundColorSpan light = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#787878"), light.getForegroundColor());
        assertEquals("Char", text.subSequence(text.getSpanStart(light), text.getSpanEnd(light)).toString());

        screen.type("P");
        // Waits for both the count and the first entry, since the list may still hold the previous
        // results; the P results stop at five.
        MapScreen.waitFor("P names", () -> screen.suggestions().size() == 5 && screen.suggestions().get(0).equals("Pidgey"));
        assertEquals(Arrays.asList("Pidgey", "Pidgeotto", "Pidgeot", "Pikachu", "Paras"), screen.suggestions());

        screen.type("");
        // Uses settle instead of waitFor, because an empty list has no row to wait on.
        MapScreen.settle();
        assertEquals(Collections.emptyList(), screen.suggestions());
    }

    @Test
    public void focusClearsTheQueryOffersViewAllAndDimsUntilBack() {
        final MapScreen screen = new MapScreen();
        screen.db.child("Pikachu").child("a").setValue(MapScreen.sighting("Jan 1, 2026, 1:00 PM", 40.01, -75.01, 2));
        screen.withLocation(MapScreen.HOME).start();
        screen.tapSighting(new LatLng(40.01, -75.01));
        assertTrue(screen.shown(R.id.voting_layout));

        // The add button focuses the search bar and closes the voting panel opened by the tap.
        screen.click(R.id.add_button);
        assertTrue(screen.search().isSearchBarFocused());
        assertFalse(screen.shown(R.id.voting_layout));
        MapScreen.waitFor("View All", () -> screen.row("View All") != null);
        assertEquals(Collections.singletonList("View All"), screen.suggestions());
        // View All is the only entry offered on focus, and it is drawn with a left icon.
        assertNotNull(((ImageView) screen.row("View All").findViewById(com.arlib.floatingsearchview.R.id.left_icon)).getDrawable());
        screen.type("Pika");
        screen.activity.onBackPressed();
        MapScreen.settle();
        assertFalse(screen.search().isSearchBarFocused());
        // Back unfocuses the bar and drops its background alpha to 0.
        assertEquals(0, screen.search().getBackground().getAlpha());

        screen.search().setSearchFocused(true);
        MapScreen.settle();
        // Focusing again starts from an empty query and dims the background to alpha 150.
        assertEquals("", screen.search().getQuery());
        assertEquals(150, screen.search().getBackground().getAlpha());
        // The first back only leaves search; the second finishes the activity.
        screen.activity.onBackPressed();
        assertFalse(screen.activity.isFinishing());
        screen.activity.onBackPressed();
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void choosingANameShowsItsSightingsAndRefusesTheUnavailable() {
        final MapScreen screen = new MapScreen();
        screen.db.child("Pikachu").child("a").setValue(MapScreen.sighting("Jan 1, 2026, 1:00 PM", 40.01, -75.01, 2));
        screen.db.child("Pidgey").child("b").setValue(MapScreen.sighting("Jan 2, 2026, 1:00 PM", 40.02, -75.02, 0));
        screen.db.child("Pidgey").child("c").setValue(MapScreen.sighting("Jan 3, 2026, 1:00 PM", 40.03, -75.03, -1));
        screen.db.child("View All").child("d").setValue(MapScreen.sighting("Jan 4, 2026, 1:00 PM", 40.04, -75.04, 5));
        screen.withLocation(MapScreen.HOME).start();
        // Before any choice, sightings of every name show except the one rated -1 and the one
        // filed under View All. Waiting on the rating-0 record confirms the load has finished.
        MapScreen.waitFor("every name's sightings", () -> screen.markersAt(new LatLng(40.02, -75.02)).size() == 1);
        assertEquals(1, screen.markersAt(new LatLng(40.01, -75.01)).size());
        assertEquals(0, screen.markersAt(new LatLng(40.03, -75.03)).size());
        assertEquals(0, screen.markersAt(new LatLng(40.04, -75.04)).size());

        screen.pick("pidg", "Pidgey");
        // Choosing a name shows all of its sightings, the -1 one included, and hides the others.
        // It also shows the pins text and hides the add button.
        MapScreen.waitFor("Pidgey's sightings", () -> screen.markersAt(new LatLng(40.03, -75.03)).size() == 1);
        assertEquals(1, screen.markersAt(new LatLng(40.02, -75.02)).size());
        assertEquals(0, screen.markersAt(new LatLng(40.01, -75.01)).size());
        assertTrue(screen.shown(R.id.pins_text_view));
        assertFalse(screen.shown(R.id.add_button));

        screen.pick("mew", "Mewtwo");
        // An unavailable name brings up a dialog instead of filtering the map.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Mewtwo is not currently available in Pokemon Go", message.getText().toString());
    }
}
