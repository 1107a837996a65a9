/*
 * Gives each test a fresh run of MapActivity. The constructor resets shared state, withLocation
 * sets up the permission and an optional fix, and start builds the activity and takes its map. The
 * remaining helpers touch views and read back state. Database writes and withLocation go before
 * start, and helpers that touch the activity or map need start first. idle runs only posted
 * main-thread work, while settle and waitFor also give worker threads real time.
 */
package com.cyvinia.pokeSourceAndroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone and the user for the tests: a fresh database and sign-in, the location
 * permission and last GPS fix, MapActivity started as the launcher does, and touches on its views
 * and its map.
 */
class MapScreen {
    static final LatLng HOME = new LatLng(40.0, -75.0);

    final Application app = RuntimeEnvironment.getApplication();
    final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    ActivityController<MapActivity> controller;
    MapActivity activity;
    GoogleMap map;

    /**
     * The database, sign-in, suggestion history and preferences all outlive a single test, so
     * skipping a reset here lets state leak in from the previous test.
     */
    MapScreen() {
        db.setValue(null);
        FirebaseAuth.getInstance().setSignInFails(false);
        FirebaseAuth.getInstance().getAuthStateListeners().clear();
        DataHelper.resetSuggestionsHistory();
        // Setting firstStart to false keeps the intro from being launched; IntroTest clears it
        // again after construction.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstStart", false).commit();
    }

    MapScreen withLocation(LatLng lastKnown) {
        // The permission is granted even for a null fix; only the last known GPS location is
        // optional.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (lastKnown != null) {
            shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lastKnown));
        }
        return this;
    }

    LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    static Location location(LatLng at) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Builds a record with the four fields a stored sighting has, to be written under a name and
     * key before start.
     */
    static Map<String, Object> sighting(String date, double latitude, double longitude, int rating) {
        Map<String, Object> record = new HashMap<>();
        record.put("date", date);
        record.put("latitude", latitude);
        record.put("longitude", longitude);
        record.put("rating", rating);
        return record;
    }

    /** What the database holds at the path, read as the app reads it. */
    DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand the snapshot out. It stays null if
        // the callback has not run by the idle below, or if the read is cancelled.
        final DataSnapshot[] read = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return read[0];
    }

    MapScreen start() {
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MapActivity.class).setup();
        activity = controller.get();
        // Idles before looking up the fragment, then settles so the first worker-thread results
        // have landed before start returns.
        idle();
        map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        settle();
        return this;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads (search filter, cluster renderer) finish and their results land. */
    static void settle() {
        // Fifteen rounds of main-looper idle and a 20 ms sleep, about 300 ms in all, then a final
        // idle so results posted during the last sleep are delivered.
        for (int i = 0; i < 15; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Allows 5 seconds. The condition is checked before the deadline, so a condition that is
        // already true returns at once, and each false check costs one settle.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            settle();
        }
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        // Unchecked cast to whatever type the caller assigns, so a wrong type fails with
        // ClassCastException at the call site.
        return (T) activity.findViewById(id);
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    void click(int id) {
        // idle runs the work the click posted before the caller checks anything.
        view(id).performClick();
        idle();
    }

    FloatingSearchView search() {
        return view(R.id.floating_search_view);
    }

    void type(String query) {
        ((EditText) search().findViewById(com.arlib.floatingsearchview.R.id.search_bar_text)).setText(query);
    }

    RecyclerView suggestionRows() {
        return (RecyclerView) search().findViewById(com.arlib.floatingsearchview.R.id.suggestions_list);
    }

    /** The offered names from the top down: the bar's list is laid out bottom-up, in reverse. */
    List<String> suggestions() {
        List<String> names = new ArrayList<>();
        for (SearchSuggestion suggestion : ((SearchSuggestionsAdapter) suggestionRows().getAdapter()).getDataSet()) {
            // Inserting at index 0 reverses the adapter's order: a data set of A, B, C becomes C,
            // B, A.
            names.add(0, suggestion.getBody());
        }
        return names;
    }

    /** Types the query into the focused search bar and taps the suggestion row showing name. */
    void pick(String query, final String name) {
        search().setSearchFocused(true);
        type(query);
        waitFor(name + " offered", () -> row(name) != null);
        row(name).performClick();
        settle();
    }

    View row(String name) {
        RecyclerView rows = suggestionRows();
        // Only child views currently laid out are searched, so a name that is offered but not on
        // screen yields null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView body = (TextView) rows.getChildAt(i).findViewById(com.arlib.floatingsearchview.R.id.body);
            if (body.getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the cluster renderer to draw the sighting at the position, then taps it. */
    View tapSighting(final LatLng at) {
        // Waits until exactly one marker is at that spot, since the renderer may draw it after
        // start returns.
        waitFor("a pin at " + at, () -> markersAt(at).size() == 1);
        View window = map.tapMarker(markersAt(at).get(0));
        idle();
        return window;
    }

    List<Marker> markersAt(LatLng at) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Positions must be exactly equal, with no tolerance, so callers must pass the same
            // coordinates that were stored.
            if (marker.getPosition().equals(at)) {
                found.add(marker);
            }
        }
        return found;
    }
}
