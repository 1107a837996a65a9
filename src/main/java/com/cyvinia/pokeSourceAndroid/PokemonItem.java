/*
 * Holds a sighting's fixed map position for the cluster manager, with its name, date, rating and
 * database key for other code to read; only the rating can change after construction.
 */
package com.cyvinia.pokeSourceAndroid;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One sighting shown on the map through the cluster manager, with the database key it is stored under.
 */
public class PokemonItem implements ClusterItem {

    private final LatLng mPosition;
    private String name;
    private String date;
    private int rating;
    private String key;

    public PokemonItem(double latitude, double longitude, String name, String date, int rating, String key){
        // The position is built once from the two coordinates and is final, so moving a sighting
        // means creating a new item.
        this.mPosition = new LatLng(latitude, longitude);
        this.name = name;
        this.date = date;
        this.rating = rating;
        this.key = key;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public String getName(){
        return this.name;
    }

    public String getDate(){
        return this.date;
    }

    public int getRating(){
        return this.rating;
    }

    public void setRating(int rating){
        this.rating = rating;
    }

    public String getKey(){
        return this.key;
    }
}
