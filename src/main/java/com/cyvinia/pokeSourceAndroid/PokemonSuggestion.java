/*
 * Search suggestion that carries a name, an id and a history flag, and that can be written to a
 * Parcel and rebuilt from one. getBody returns the name, which DataHelper matches queries against.
 */
package com.cyvinia.pokeSourceAndroid;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class PokemonSuggestion implements SearchSuggestion {

    /**
     * Starts false; DataHelper sets it through setIsHistory.
     */
    private boolean mIsHistory = false;
    private String mPokemonName;
    private int id;

    public static final Parcelable.Creator<PokemonSuggestion> CREATOR = new Parcelable.Creator<PokemonSuggestion>() {
        @Override
        public PokemonSuggestion createFromParcel(Parcel in) {
            return new PokemonSuggestion(in);
        }

        @Override
        public PokemonSuggestion[] newArray(int size) {
            return new PokemonSuggestion[size];
        }
    };

    /**
     * Reads fields in the same order that writeToParcel writes them: name, then the history flag
     * as an int where nonzero means true, then id. Changing one order without the other corrupts
     * the rebuilt object.
     */
    public PokemonSuggestion(Parcel source) {
        mPokemonName = source.readString();
        mIsHistory = source.readInt() != 0;
        id = source.readInt();
    }

    public PokemonSuggestion(String suggestion, int id) {
        this.mPokemonName = suggestion;
        this.id = id;
    }

    public void setIsHistory(boolean isHistory) {
        this.mIsHistory = isHistory;
    }

    public boolean getIsHistory() {
        return this.mIsHistory;
    }

    public int getId(){return this.id;}

    @Override
    public String getBody() {
        return mPokemonName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPokemonName);
        dest.writeInt(mIsHistory ? 1 : 0);
        dest.writeInt(id);
    }

}
