package com.cyvinia.pokeSourceAndroid;

/**
 * One sighting record. The database stores its date, latitude, longitude and rating under the
 * name's child and the record's key, so name and key are held here but not written.
 */
public class PokemonData {

    private double latitude;
    private double longitude;
    private String date;
    private int rating;
    private String name;
    private String key;

    public PokemonData(){

    }

    public PokemonData(double latitude, double longitude, String date, int rating, String name, String key){
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
        this.rating = rating;
        this.name = name;
        this.key = key;
    }

    public double getLatitude(){
        return this.latitude;
    }

    public void setLatitude(double latitude){
        this.latitude = latitude;
    }

    public double getLongitude(){
        return this.longitude;
    }

    public void setLongitude(double longitude){
        this.longitude = longitude;
    }

    public String getDate(){
        return this.date;
    }

    public void setDate(String date){
        this.date = date;
    }

    public int getRating(){
        return this.rating;
    }

    public void setRating(int rating){
        this.rating = rating;
    }

    public String getName(){
        return this.name;
    }

    public String getKey(){
        return this.key;
    }
}
