/*
 * Groups a name, a map position and its map marker with the time the object was created.
 */
package com.cyvinia.pokeSourceAndroid;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Date;

public class PokemonUtility {

    private String name;
    private Date date;
    private LatLng location;
    private Marker marker;

    /**
     * Leaves every field null.
     */
    public PokemonUtility(){

    }

    public PokemonUtility(String name, LatLng location, Marker marker){
        this.name = name;
        // Set to the current time at construction rather than passed in by the caller.
        this.date = new Date();
        this.location = location;
        this.marker = marker;
    }

    public String getName(){
        return this.name;
    }

    public Date getDate(){
        return this.date;
    }

    public LatLng getLatlng(){
        return this.location;
    }

    public Marker getMarker(){
        return this.marker;
    }


}
