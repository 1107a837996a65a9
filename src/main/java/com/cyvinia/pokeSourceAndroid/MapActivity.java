/*
 * Shows reported sightings from a Firebase Realtime Database tree on a Google Map, lets the user
 * drop pins for a chosen name, and lets them vote on each record's rating. Setup is chained:
 * onCreate signs in anonymously and asks for the map, onMapReady creates the ClusterManager and
 * connects the Play services client, and onConnected gets a location before mapSetup loads data
 * and installs the map listeners. Picking a search suggestion sets selectedName and reloads the
 * clusters through loadNewDataToMap. Long-clicks add pending pins to pokemonUtilityList, and the
 * confirm button writes them under name/pushKey. A cluster item click sets clickedItem, which the
 * vote buttons and MyCustomAdapter read, and SharedPreferences remembers which record keys this
 * device has already voted on.
 */
package com.cyvinia.pokeSourceAndroid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own map-ready, Play services connection and location-update callback, so all screen
 * state those callbacks share lives in this one object.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Passed to DataHelper.findSuggestions on every query change; nothing else in this class reads
     * it.
     */
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;

    /**
     * Chooses between the two color pairs in onBindSuggestion; this class never assigns it, so the
     * light pair is the one used.
     */
    private boolean mIsDarkSearchTheme = false;
    /**
     * Null until onMapReady; holds every loaded or confirmed record as a cluster item, and
     * mapSetup routes map clicks and camera changes through it.
     */
    private ClusterManager<PokemonItem> mClusterManager;
    private GoogleMap mMap;
    /**
     * Becomes true the first time a name other than "View All" is picked, and nothing here sets it
     * back, so the pins hint appears only once and long-click pins stay allowed afterwards.
     */
    private boolean pokemonSelected;
    /**
     * Each entry owns the azure marker drawn for it. Undo removes entries from the end, and
     * confirm writes all of them and then empties the list.
     */
    private List<PokemonUtility> pokemonUtilityList; //pins placed but not yet confirmed
    /**
     * "View All" reads the whole tree, "skip" (set for the six unavailable names) blocks
     * long-click pins, and any other value is used directly as a child key under the database
     * root.
     */
    private String selectedName;
    private GoogleApiClient mGoogleApiClient;
    private ImageButton myLocationButton;
    /**
     * Null until onConnected or onLocationChanged fills it; mapSetup, the long-click distance
     * check and the my-location button all read it, and mapSetup runs only once it is set.
     */
    private Location mLastLocation;

    //Search bar variable
    private FloatingSearchView mSearchView;
    /**
     * Made visible the first time a real name is chosen, then hidden again by the first long-click
     * pin.
     */
    private TextView pinsText;
    private Button confirmButton;
    private ImageButton undoButton;

    //location request variables
    private LocationRequest mLocationRequest;
    private long UPDATE_INTERVAL = 10000;
    private long FASTEST_INTERVAL = 2000;
    /**
     * Request code that onRequestPermissionsResult matches to rerun onConnected.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Keeps the permission prompt to one per activity instance; on the rerun onConnected goes
     * straight on to reading the location.
     */
    private boolean locationPermissionAsked = false;

    //firebase database variables
    private DatabaseReference mDatabase;

    //firebase authentication variables
    private FirebaseAuth mAuth;
    /**
     * Only reads the current user. onStart registers it and onStop unregisters it.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;

    //voting stuff
    private TextView votingName;
    private Button helpfulButton;
    private Button unHelpfulButton;
    /**
     * Null until the first cluster item click. The vote handlers write to name/key taken from it,
     * and MyCustomAdapter builds the info window from it rather than from the marker passed in.
     */
    private PokemonItem clickedItem;
    private LinearLayout votingLayout;
    /**
     * Scratch list that loadNewDataToMap fills, hands to the cluster manager and clears again, so
     * each load starts empty.
     */
    private List<PokemonItem> pokemonItemList;
    private ImageButton addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fabric is started before the layout is inflated, so the crash and analytics kits are
        // active for the rest of onCreate.
        Fabric.with(this, new Answers(), new Crashlytics());
        setContentView(R.layout.activity_map);

        // Reads "firstStart" with a default of true and opens MyIntro when it is true. Nothing in
        // this class writes that key, so whether the intro repeats depends on code outside this
        // activity.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isFirstStart = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("firstStart", true);
                if(isFirstStart){
                    Intent i = new Intent(MapActivity.this, MyIntro.class);
                    startActivity(i);
                }
            }
        });
        t.start();

        buildGoogleApiClient();
        mAuth = FirebaseAuth.getInstance();

        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                firebaseAuth.getCurrentUser();
            }
        };
        // A failed anonymous sign-in only shows a toast; the screen keeps loading and still issues
        // its database reads and writes.
        mAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(MapActivity.this, "Couldn't connect to the server. Try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Root of the tree this class uses: root → name → push key → {date, latitude, longitude,
        // rating}. Confirm writes this shape and loadNewDataToMap reads it back.
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        pinsText = (TextView) findViewById(R.id.pins_text_view);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        undoButton = (ImageButton) findViewById(R.id.undo_button);
        votingLayout = (LinearLayout) findViewById(R.id.voting_layout);
        votingName = (TextView) findViewById(R.id.voting_name);
        helpfulButton = (Button) findViewById(R.id.upvote_button);
        unHelpfulButton = (Button) findViewById(R.id.downvote_button);
        myLocationButton = (ImageButton) findViewById(R.id.my_location_button);
        addButton = (ImageButton) findViewById(R.id.add_button);

        pokemonSelected = false;
        pokemonUtilityList = new ArrayList<>();
        // Starting at "View All" means the first loadNewDataToMap reads every name.
        selectedName = "View All";
        pokemonItemList = new ArrayList<>();

        clickedItem = null;
        mLastLocation = null;

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives through onMapReady, and the rest of the setup chain starts from there.
        mapFragment.getMapAsync(this);

        setupFloatingSearch();

        // Turns every pending pin into a database record under its name with a fresh push key and
        // a starting rating of 1. It then moves the pin from a plain marker into the cluster
        // manager.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PokemonItem> itemList = new ArrayList<PokemonItem>();
                for(PokemonUtility pokemonUtility : pokemonUtilityList){
                    DatabaseReference ref = mDatabase.child(pokemonUtility.getName()).push();
                    PokemonData pokemonData = new PokemonData();
                    Date date = pokemonUtility.getDate();
                    // The pin's own creation time is formatted, not the confirm time, so records
                    // keep the moment each pin was dropped.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM d, y, h:mm a");
                    String formattedDate = sdf.format(date);
                    pokemonData.setDate(formattedDate);
                    pokemonData.setLatitude(pokemonUtility.getLatlng().latitude);
                    pokemonData.setLongitude(pokemonUtility.getLatlng().longitude);
                    pokemonData.setRating(1);
                    ref.setValue(pokemonData);

                    pokemonUtility.getMarker().setIcon(BitmapDescriptorFactory.defaultMarker());
                    // Only the pending pin drawn by the long-click handler is taken off the map. The
                    // cluster markers already shown stay, as their renderer keeps reusing them.
                    pokemonUtility.getMarker().remove();

                    // The cluster item carries the push key so later votes address the same
                    // name/key record that was just written.
                    itemList.add(new PokemonItem(pokemonData.getLatitude(), pokemonData.getLongitude(), pokemonUtility.getName(), pokemonData.getDate(), pokemonData.getRating(), ref.getKey()));
                    SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Stores the voted flag "1" under the new key, the same flag
                    // onClusterItemClick checks, so the creator's buttons start disabled on their
                    // own pin.
                    editor.putString(ref.getKey(), "1");
                    editor.commit();
                }
                // Cleared only after the loop, so undo can no longer reach markers that were
                // already removed and written.
                pokemonUtilityList.clear();
                // Re-clustering draws the confirmed items as cluster markers.
                mClusterManager.addItems(itemList);
                mClusterManager.cluster();
                confirmButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
            }
        });

        helpfulButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ratingString = votingName.getText().toString().trim();
                String rating = "";
                for(int i = 0; i < ratingString.length(); i++){
                    if(ratingString.charAt(i) == '-' || Character.isDigit(ratingString.charAt(i))){
                        rating += ratingString.charAt(i);
                    }
                }
                // The rating is read back from the label, not from clickedItem. Only '-' and
                // digits are kept, so "Rating\n+3" gives "3" and "Rating\n-2" gives "-2". If the
                // label holds no digit, parseInt gets an empty string and throws
                // NumberFormatException. The database adds the vote to the rating it holds, so
                // votes cast elsewhere since the pin was opened are kept.
                int oldRating = Integer.parseInt(rating);
                // The local +1 mirrors the server-side ServerValue.increment(1) on the next line,
                // so the label and clickedItem show the new value without another read.
                oldRating = oldRating + 1;
                mDatabase.child(clickedItem.getName()).child(clickedItem.getKey()).child("rating").setValue(ServerValue.increment(1));
                clickedItem.setRating(oldRating);
                // Only positive values get a "+". Zero prints as "Rating\n0" and negatives keep
                // their own '-', so the label always parses back the same way the loop above
                // expects.
                String sign = "";
                if(oldRating > 0){
                    sign = "+";
                }
                votingName.setText("Rating\n" + sign + String.valueOf(oldRating));
                SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Records the vote on this device; reopening the same record later disables both
                // buttons through onClusterItemClick.
                editor.putString(clickedItem.getKey(), "1");
                editor.commit();
                // Both buttons are disabled together, which allows one vote per record per device
                // in either direction.
                helpfulButton.setEnabled(false);
                helpfulButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.light_gray_inactive_icon)));
                unHelpfulButton.setEnabled(false);
                unHelpfulButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.light_gray_inactive_icon)));
            }
        });

        unHelpfulButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same label parse as the helpful handler: "Rating\n+1" gives "1", the decrement
                // makes 0, and the label becomes "Rating\n0".
                String ratingString = votingName.getText().toString().trim();
                String rating = "";
                for(int i = 0; i < ratingString.length(); i++){
                    if(ratingString.charAt(i) == '-' || Character.isDigit(ratingString.charAt(i))){
                        rating += ratingString.charAt(i);
                    }
                }
                int oldRating = Integer.parseInt(rating);
                oldRating = oldRating - 1;
                // Like the upvote, the decrement is applied by the server to whatever rating it
                // currently holds, so votes cast elsewhere in the meantime are kept.
                mDatabase.child(clickedItem.getName()).child(clickedItem.getKey()).child("rating").setValue(ServerValue.increment(-1));
                clickedItem.setRating(oldRating);
                String sign = "";
                if(oldRating > 0){
                    sign = "+";
                }
                votingName.setText("Rating\n" + sign + String.valueOf(oldRating));
                SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(clickedItem.getKey(), "1");
                editor.commit();
                helpfulButton.setEnabled(false);
                helpfulButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.light_gray_inactive_icon)));
                unHelpfulButton.setEnabled(false);
                unHelpfulButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.light_gray_inactive_icon)));
            }
        });

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a location is known. The zoom of 14 matches the one mapSetup
                // uses, and the voting panel is closed because the selected pin may be off screen
                // afterwards.
                if(mLastLocation != null) {
                    //move to mylocation
                    if(mMap != null) {
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(mLastLocation.getLatitude(),
                                        mLastLocation.getLongitude())).zoom(14).build();
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    if(votingLayout.getVisibility() == View.VISIBLE){
                        votingLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSearchView != null){
                    // Focusing the bar runs onFocus in setupFloatingSearch, which clears the query
                    // and shows random suggestions.
                    mSearchView.setSearchFocused(true);
                }
            }
        });

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both the map and the cluster manager must exist before the client connects, because
        // onConnected can call mapSetup straight away, and mapSetup uses both.
        mMap = googleMap;
        // Initialize the manager with the context and the map.
        mClusterManager = new ClusterManager<PokemonItem>(this, mMap);

        //connect to google api client
        mGoogleApiClient.connect();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs whether the user granted or denied. Since locationPermissionAsked is already true,
        // onConnected proceeds, and on a denial getLastLocation throws SecurityException, which
        // shows the dialog that finishes the activity.
        switch (requestCode) {
            case REQUEST_LOCATION:
                onConnected(new Bundle());
                break;
        }
    }

    /**
     * Installs the four search-bar callbacks: query changes fetch suggestions, a suggestion click
     * switches the shown name, focus changes reset the bar, and binding styles each row.
     */
    private void setupFloatingSearch() {

        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {

                // Only a change from non-empty to empty clears the list. Every other change,
                // including one that starts and ends empty, shows progress and asks DataHelper for
                // suggestions.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                } else {

                    //this shows the top left loading indicator
                    mSearchView.showProgress();

                    // Results come back through the callback, which both swaps the list and stops
                    // the progress indicator started above.
                    DataHelper.findSuggestions(MapActivity.this, newQuery, 5,
                            FIND_SUGGESTION_SIMULATED_DELAY, new DataHelper.OnFindSuggestionsListener() {

                                @Override
                                public void onResults(List<PokemonSuggestion> results) {

                                    //this will swap the data and
                                    //render the collapse/expand animations as necessary
                                    mSearchView.swapSuggestions(results);

                                    //let the users know that the background
                                    //process has completed
                                    mSearchView.hideProgress();
                                }
                            });
                }
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                PokemonSuggestion pokemonSuggestion = (PokemonSuggestion) searchSuggestion;
                String name = pokemonSuggestion.getBody();
                // The six names listed here set selectedName to "skip", which disables long-click
                // pins. The map is not reloaded, so markers of the previous choice stay visible.
                if(name.equals("Mew") || name.equals("Ditto") || name.equals("Moltres") || name.equals("Articuno") || name.equals("Zapdos") || name.equals("Mewtwo")){
                    selectedName = "skip";
                    new AlertDialog.Builder(MapActivity.this)
                            .setMessage(name + " is not currently available in Pokemon Go")
                            .setPositiveButton("okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                }
                else {

                    // The first pick of a real name swaps the add button for the pins hint. "View
                    // All" never triggers this, and once pokemonSelected is true later picks skip
                    // it.
                    if (pinsText != null && pokemonSelected == false && !pokemonSuggestion.getBody().equals("View All")) {
                        pinsText.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.GONE);
                        pokemonSelected = true;
                    }
                    // Every other pick, "View All" included, replaces the clusters with that
                    // name's records.
                    selectedName = pokemonSuggestion.getBody();
                    loadNewDataToMap();
                }
            }

            @Override
            public void onSearchAction(String query) {

            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {

                // Focusing always starts from an empty query, hides the voting panel, and shows
                // three random suggestions instead of the last results.
                mSearchView.clearQuery();
                if(votingLayout.getVisibility() == View.VISIBLE){
                    votingLayout.setVisibility(View.GONE);
                }

                mSearchView.swapSuggestions(DataHelper.getRandomSuggestions(3));

                mSearchView.setDimBackground(true);

            }

            @Override
            public void onFocusCleared() {
                mSearchView.setDimBackground(false);

            }
        });

        // Styles each suggestion row: the launcher icon is shown only on "View All", and the typed
        // query is highlighted within the name.
        mSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition) {
                PokemonSuggestion pokemonSuggestion = (PokemonSuggestion) item;

                // These are the material grey colors used by the library for their colors.
                String textColor;
                if(mIsDarkSearchTheme){
                    textColor = "#ffffff";
                } else {
                    textColor = "#000000";
                }

                String textLight;
                if(mIsDarkSearchTheme){
                    textLight = "#bfbfbf";
                } else {
                    textLight = "#787878";
                }

                if(pokemonSuggestion.getBody().equals("View All")) {
                    // The icon is looked up by name at runtime through getIdentifier, not by a
                    // generated resource constant.
                    leftIcon.setImageResource(getResources().getIdentifier("ic_launcher" , "mipmap", getPackageName()));
                } else {
                    leftIcon.setImageDrawable(null);
                }
                textView.setTextColor(Color.parseColor(textColor));
                //highlight the typed query inside the suggestion, in any case, as the search matches it
                String suggestionText = pokemonSuggestion.getBody()
                        .replaceFirst("(?i)" + Pattern.quote(mSearchView.getQuery()),
                                "<font color=\"" + textLight + "\">$0</font>");

                textView.setText(Html.fromHtml(suggestionText));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With the bar focused, back only clears the focus; a second press leaves the activity.
        if (mSearchView != null) {
            if (mSearchView.isSearchBarFocused()) {
                mSearchView.setSearchFocused(false);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Until the map is ready, onMapReady connects instead, since onConnected sets the map up.
        if (mMap != null) {
            mGoogleApiClient.connect();
        }
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {

        // Updates are removed before the disconnect below, since removeLocationUpdates needs a
        // connected client.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }

        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }

        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

        super.onStop();
    }

    /**
     * The client carries only the location API and reports to this activity's onConnected,
     * onConnectionSuspended and onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
    }

    /**
     * Every successful connection ends in mapSetup, either directly or through onLocationChanged.
     * That includes the reconnect onStart makes when the screen returns, so data is reloaded,
     * listeners reinstalled and the camera re-centred each time.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        // The permission is asked for once per screen. The answer reruns this method through
        // onRequestPermissionsResult.
        if (!locationPermissionAsked && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }

        // Gets the best and most recent location currently available, which may be null
        // in rare cases when a location is not available.
        try {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (SecurityException e) {
            // The dialog finishes the activity only when tapped. Meanwhile execution continues,
            // with mLastLocation still null, into the update request below.
            new AlertDialog.Builder(this)
                    .setMessage("PokeSource needs the location permission enabled in order to run.")
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        }

        // Without a known location, updates are requested and onLocationChanged takes over. With
        // one, the map is set up at once.
        if (mLastLocation == null) {
            //no known location yet, so request updates until one arrives
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(UPDATE_INTERVAL)
                    .setFastestInterval(FASTEST_INTERVAL);
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } catch (SecurityException e) {

            }
        }
        else {
            mapSetup();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        //this will be called if mLastLocation was null, but now we have an updated location option
        mLastLocation = location;

        //stop getting the location updates. No longer need it.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
        mapSetup();
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reconnected at once, which leads back into onConnected and
        // mapSetup.
        mGoogleApiClient.connect();
    }

    /**
     * Reads the selected name (or the whole tree) once and replaces every cluster item with the
     * result. Pending azure pins are plain map markers, so a reload leaves them in place.
     */
    public void loadNewDataToMap(){
        //selected name is the new pokemon to display

        DatabaseReference read;
        if(selectedName.equals("View All")) {
            read = mDatabase;
        }
        else {
            read = mDatabase.child(selectedName);
        }

        final List<PokemonData> pokemonDataList = new ArrayList<PokemonData>();
        read.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // "View All" walks two levels, name then record, skips any child named "View All",
                // and keeps only ratings of 0 or more. A record at -1 is therefore hidden here but
                // still listed when its own name is chosen.
                if(selectedName.equals("View All")) {
                    //in this case, have to sort through all names
                     for(final DataSnapshot names : dataSnapshot.getChildren()) {
                         if(!names.getKey().equals("View All")) {
                             for(DataSnapshot pokeRecord : names.getChildren()) {
                                 String date = pokeRecord.child("date").getValue(String.class);
                                 double latitude = pokeRecord.child("latitude").getValue(double.class);
                                 double longitude = pokeRecord.child("longitude").getValue(double.class);
                                 int rating = pokeRecord.child("rating").getValue(int.class);
                                 String key = pokeRecord.getKey();
                                 if (rating > -1) {
                                     pokemonDataList.add(new PokemonData(latitude, longitude, date, rating, names.getKey(), key));
                                 }
                             }
                         }
                    }
                }
                else {
                    for(DataSnapshot pokeRecord : dataSnapshot.getChildren()) {
                        String date = pokeRecord.child("date").getValue(String.class);
                        double latitude = pokeRecord.child("latitude").getValue(double.class);
                        double longitude = pokeRecord.child("longitude").getValue(double.class);
                        int rating = pokeRecord.child("rating").getValue(int.class);
                        String key = pokeRecord.getKey();
                        // selectedName is stored as each record's name so votes on these items
                        // write back under the same child.
                        pokemonDataList.add(new PokemonData(latitude, longitude, date, rating, selectedName, key));
                    }
                }

                // An empty result still clears the manager, so the previous name's markers vanish
                // instead of lingering.
                if(pokemonDataList.size() == 0) {
                    mClusterManager.clearItems();
                    mClusterManager.cluster();
                }
                else{
                    Log.d("TEST", "size + " + pokemonDataList.size());
                    for(PokemonData pokemonData : pokemonDataList) {
                        pokemonItemList.add(new PokemonItem(pokemonData.getLatitude(), pokemonData.getLongitude(), pokemonData.getName(), pokemonData.getDate(), pokemonData.getRating(), pokemonData.getKey()));
                    }
                    mClusterManager.clearItems();
                    // clearItems before addItems makes a reload a replacement, not an append, and
                    // cluster() redraws at the current zoom.
                    mClusterManager.addItems(pokemonItemList);
                    mClusterManager.cluster();

                    // The adapter is set on the cluster manager's marker collection, so the info
                    // window for a single item comes from MyCustomAdapter.
                    mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyCustomAdapter());
                    pokemonItemList.clear();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Needs mMap, mClusterManager and mLastLocation all set, which the onMapReady → onConnected
     * order guarantees. Each run reloads data, re-centres on the last location at zoom 14, and
     * replaces every map listener.
     */
    public void mapSetup(){
        loadNewDataToMap();
        try {
            mMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            new AlertDialog.Builder(this)
                    .setMessage("PokeSource needs the location permission enabled in order to run.")
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        }
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(mLastLocation.getLatitude(),
                        mLastLocation.getLongitude())).zoom(14).build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the most recent pending pin. Removing the last one hides confirm
                // and undo, and an empty list does nothing.
                if(undoButton.getVisibility() == View.VISIBLE) {
                    int size = pokemonUtilityList.size();
                    int mostRecentlyAdded = size - 1;
                    if(size == 1) {
                        pokemonUtilityList.get(mostRecentlyAdded).getMarker().remove();
                        pokemonUtilityList.remove(mostRecentlyAdded);
                        undoButton.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                    }
                    else if(size > 1){
                        pokemonUtilityList.get(mostRecentlyAdded).getMarker().remove();
                        pokemonUtilityList.remove(mostRecentlyAdded);
                    }
                }
            }
        });

        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                //have to make sure that the location is within the 50 mile radius
                Location location = new Location("marker");
                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);
                // distanceTo returns metres, and 80467 m is 50 × 1609.34 m, i.e. 50 miles. A press
                // 90 km away gets the dialog instead of a pin.
                if(mLastLocation.distanceTo(location) > 80467) {
                    //dialog to say that they must stay within a 50 mile radius
                    DialogHelper dialogHelper = new DialogHelper();
                    new AlertDialog.Builder(MapActivity.this)
                            .setMessage(dialogHelper.getMessage())
                            .setPositiveButton(dialogHelper.getButton(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                }
                else{
                    // Pins are allowed only once a real name has been chosen; "View All" and
                    // "skip" both fall through without adding anything.
                    if (pokemonSelected == true && selectedName.equals("View All") == false && selectedName.equals("skip") == false) {
                        // The first pin after a name pick replaces the hint with the add, confirm
                        // and undo buttons.
                        if (pinsText.getVisibility() == View.VISIBLE) {
                            pinsText.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);
                            confirmButton.setVisibility(View.VISIBLE);
                            undoButton.setVisibility(View.VISIBLE);
                        }

                        //add a marker at the pressed location titled with the selected name
                        //set the icon color be different
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, y, h:mm a");
                        String formattedDate = sdf.format(date);
                        // Pending pins are azure so they differ from confirmed ones. The confirm
                        // button resets them to the default hue.
                        Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).title(selectedName).snippet(formattedDate));
                        pokemonUtilityList.add(new PokemonUtility(selectedName, latLng, marker));
                        // Brings confirm and undo back when an earlier confirm or undo had hidden
                        // them.
                        if (undoButton.getVisibility() == View.GONE && pokemonUtilityList.size() > 0) {
                            undoButton.setVisibility(View.VISIBLE);
                            confirmButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Passing info windows, marker clicks and camera changes to the cluster manager lets it
        // re-cluster on zoom and dispatch clicks to the item and cluster listeners set below.
        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mMap.setOnMarkerClickListener(mClusterManager);

        mMap.setOnCameraChangeListener(mClusterManager);

        // Returning false keeps the default marker behavior, which opens the info window.
        // clickedItem is set first, so MyCustomAdapter builds that window and the rating label
        // from this item.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<PokemonItem>() {
            @Override
            public boolean onClusterItemClick(PokemonItem pokemonItem) {
                if(votingLayout.getVisibility() == View.GONE) {
                    votingLayout.setVisibility(View.VISIBLE);
                }
                clickedItem = pokemonItem;

                SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
                // "1" means this device already voted on or created the record (see the confirm
                // and vote handlers); any other stored value, or none, re-enables both buttons.
                String voted = sp.getString(clickedItem.getKey(), "0");
                if(voted.equals("1")){
                    unHelpfulButton.setEnabled(false);
                    unHelpfulButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.light_gray_inactive_icon)));
                    helpfulButton.setEnabled(false);
                    helpfulButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.light_gray_inactive_icon)));
                }
                else{
                    unHelpfulButton.setEnabled(true);
                    unHelpfulButton.setTextColor(Color.parseColor("#ff1744"));
                    helpfulButton.setEnabled(true);
                    helpfulButton.setTextColor(Color.parseColor("#00E676"));
                }

                return false;
            }
        });

       // Returning false leaves cluster clicks to the map's default handling.
       mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<PokemonItem>() {
            @Override
            public boolean onClusterClick(Cluster<PokemonItem> cluster) {
                return false;
            }
        });

        mClusterManager.getClusterMarkerCollection().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });

        // Tapping empty map closes the panel and resets the buttons and the label to "Rating\n0"
        // until the next item click fills them again.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if(votingLayout.getVisibility() == View.VISIBLE) {
                    votingLayout.setVisibility(View.GONE);
                }
                unHelpfulButton.setEnabled(true);
                unHelpfulButton.setTextColor(Color.parseColor("#ff1744"));
                helpfulButton.setEnabled(true);
                helpfulButton.setTextColor(Color.parseColor("#00E676"));
                votingName.setText("Rating\n" + "0");
            }
        });
    }

    /**
     * getInfoWindow returns null, so the map keeps its default frame and fills it with
     * getInfoContents.
     */
    class MyCustomAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Built from clickedItem rather than the marker argument, so it relies on
            // onClusterItemClick having run first.
            LinearLayout info = new LinearLayout(MapActivity.this);
            info.setOrientation(LinearLayout.VERTICAL);

            TextView title = new TextView(MapActivity.this);
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);
            title.setTypeface(null, Typeface.BOLD);
            title.setText(clickedItem.getName());

            TextView snippet = new TextView(MapActivity.this);
            snippet.setTextColor(Color.GRAY);
            snippet.setText(clickedItem.getDate());

            info.addView(title);
            info.addView(snippet);

            int rating = clickedItem.getRating();
            String sign = "";
            if(rating > 0){
                sign = "+";
            }
            // Also refreshes the voting label the vote buttons parse, so the label always starts
            // from the item's stored rating: 3 gives "Rating\n+3", 0 gives "Rating\n0".
            votingName.setText("Rating\n" + sign + String.valueOf(rating));

            return info;
        }
    }

}
