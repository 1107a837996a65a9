/*
 * Serves search suggestions from a fixed list of 152 named entries that is built once in a static
 * block. getHistory marks the first entries of that list as history and returns them, and
 * getRandomSuggestions returns a one-element list. findSuggestions runs an Android Filter that
 * matches a query against the names by prefix and hands the matches to a listener. Every method
 * works on the same PokemonSuggestion objects, so history flags set by one call stay visible to
 * the others until resetSuggestionsHistory or findSuggestions clears them.
 */
package com.cyvinia.pokeSourceAndroid;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataHelper {

    /**
     * Shared, mutable list whose objects are handed out directly by reference, so a setIsHistory
     * call on a returned item changes the stored entry as well.
     */
    private static List<PokemonSuggestion> sPokemonSuggestions;

    static {
        // Ids run from 1 to 152 in list order; the name Nidoran appears twice, with ids 29 and 32,
        // and View All is the last entry.
        sPokemonSuggestions = new ArrayList<>(Arrays.asList(
                new PokemonSuggestion("Bulbasaur", 1), new PokemonSuggestion("Ivysaur", 2), new PokemonSuggestion("Venusaur", 3),
                new PokemonSuggestion("Charmander", 4), new PokemonSuggestion("Charmeleon", 5), new PokemonSuggestion("Charizard", 6),
                new PokemonSuggestion("Squirtle", 7), new PokemonSuggestion("Wartortle", 8), new PokemonSuggestion("Blastoise", 9),
                new PokemonSuggestion("Caterpie", 10), new PokemonSuggestion("Metapod", 11), new PokemonSuggestion("Butterfree", 12),
                new PokemonSuggestion("Weedle", 13), new PokemonSuggestion("Kakuna", 14), new PokemonSuggestion("Beedrill", 15),
                new PokemonSuggestion("Pidgey", 16), new PokemonSuggestion("Pidgeotto", 17), new PokemonSuggestion("Pidgeot", 18),
                new PokemonSuggestion("Rattata", 19), new PokemonSuggestion("Raticate", 20), new PokemonSuggestion("Spearow", 21),
                new PokemonSuggestion("Fearow", 22), new PokemonSuggestion("Ekans", 23), new PokemonSuggestion("Arbok", 24),
                new PokemonSuggestion("Pikachu", 25), new PokemonSuggestion("Raichu", 26), new PokemonSuggestion("Sandshrew", 27),
                new PokemonSuggestion("Sandslash", 28), new PokemonSuggestion("Nidoran", 29), new PokemonSuggestion("Nidorina", 30),
                new PokemonSuggestion("Nidoqueen", 31), new PokemonSuggestion("Nidoran", 32), new PokemonSuggestion("Nidorino", 33),
                new PokemonSuggestion("Nidoking", 34), new PokemonSuggestion("Clefairy", 35), new PokemonSuggestion("Clefable", 36),
                new PokemonSuggestion("Vulpix", 37), new PokemonSuggestion("Ninetales", 38), new PokemonSuggestion("Jigglypuff", 39),
                new PokemonSuggestion("Wigglytuff", 40), new PokemonSuggestion("Zubat", 41), new PokemonSuggestion("Golbat", 42),
                new PokemonSuggestion("Oddish", 43), new PokemonSuggestion("Gloom", 44), new PokemonSuggestion("Vileplume", 45),
                new PokemonSuggestion("Paras", 46), new PokemonSuggestion("Parasect", 47), new PokemonSuggestion("Venonat", 48),
                new PokemonSuggestion("Venomoth", 49), new PokemonSuggestion("Diglett", 50), new PokemonSuggestion("Dugtrio", 51),
                new PokemonSuggestion("Meowth", 52), new PokemonSuggestion("Persian", 53), new PokemonSuggestion("Psyduck", 54),
                new PokemonSuggestion("Golduck", 55), new PokemonSuggestion("Mankey", 56), new PokemonSuggestion("Primeape", 57),
                new PokemonSuggestion("Growlithe", 58), new PokemonSuggestion("Arcanine", 59), new PokemonSuggestion("Poliwag", 60),
                new PokemonSuggestion("Poliwhirl", 61), new PokemonSuggestion("Poliwrath", 62), new PokemonSuggestion("Abra", 63),
                new PokemonSuggestion("Kadabra", 64), new PokemonSuggestion("Alakazam", 65), new PokemonSuggestion("Machop", 66),
                new PokemonSuggestion("Machoke", 67), new PokemonSuggestion("Machamp", 68), new PokemonSuggestion("Bellsprout", 69),
                new PokemonSuggestion("Weepinbell", 70), new PokemonSuggestion("Victreebel", 71), new PokemonSuggestion("Tentacool", 72),
                new PokemonSuggestion("Tentacruel", 73), new PokemonSuggestion("Geodude", 74), new PokemonSuggestion("Graveler", 75),
                new PokemonSuggestion("Golem", 76), new PokemonSuggestion("Ponyta", 77), new PokemonSuggestion("Rapidash", 78),
                new PokemonSuggestion("Slowpoke", 79), new PokemonSuggestion("Slowbro", 80), new PokemonSuggestion("Magnemite", 81),
                new PokemonSuggestion("Magneton", 82), new PokemonSuggestion("Farfetch'd", 83), new PokemonSuggestion("Doduo", 84),
                new PokemonSuggestion("Dodrio", 85), new PokemonSuggestion("Seel", 86), new PokemonSuggestion("Dewgong", 87),
                new PokemonSuggestion("Grimer", 88), new PokemonSuggestion("Muk", 89), new PokemonSuggestion("Shellder", 90),
                new PokemonSuggestion("Cloyster", 91), new PokemonSuggestion("Gastly", 92), new PokemonSuggestion("Haunter", 93),
                new PokemonSuggestion("Gengar", 94), new PokemonSuggestion("Onix", 95), new PokemonSuggestion("Drowzee", 96),
                new PokemonSuggestion("Hypno", 97), new PokemonSuggestion("Krabby", 98), new PokemonSuggestion("Kingler", 99),
                new PokemonSuggestion("Voltorb", 100), new PokemonSuggestion("Electrode", 101), new PokemonSuggestion("Exeggcute", 102),
                new PokemonSuggestion("Exeggutor", 103), new PokemonSuggestion("Cubone", 104), new PokemonSuggestion("Marowak", 105),
                new PokemonSuggestion("Hitmonlee", 106), new PokemonSuggestion("Hitmonchan", 107), new PokemonSuggestion("Lickitung", 108),
                new PokemonSuggestion("Koffing", 109), new PokemonSuggestion("Weezing", 110), new PokemonSuggestion("Rhyhorn", 111),
                new PokemonSuggestion("Rhydon", 112), new PokemonSuggestion("Chansey", 113), new PokemonSuggestion("Tangela", 114),
                new PokemonSuggestion("Kangaskhan", 115), new PokemonSuggestion("Horsea", 116), new PokemonSuggestion("Seadra", 117),
                new PokemonSuggestion("Goldeen", 118), new PokemonSuggestion("Seaking", 119), new PokemonSuggestion("Staryu", 120),
                new PokemonSuggestion("Starmie", 121), new PokemonSuggestion("Mr. Mime", 122), new PokemonSuggestion("Scyther", 123),
                new PokemonSuggestion("Jynx", 124), new PokemonSuggestion("Electabuzz", 125), new PokemonSuggestion("Magmar", 126),
                new PokemonSuggestion("Pinsir", 127), new PokemonSuggestion("Tauros", 128), new PokemonSuggestion("Magikarp", 129),
                new PokemonSuggestion("Gyarados", 130), new PokemonSuggestion("Lapras", 131), new PokemonSuggestion("Ditto", 132),
                new PokemonSuggestion("Eevee", 133), new PokemonSuggestion("Vaporeon", 134), new PokemonSuggestion("Jolteon", 135),
                new PokemonSuggestion("Flareon", 136), new PokemonSuggestion("Porygon", 137), new PokemonSuggestion("Omanyte", 138),
                new PokemonSuggestion("Omastar", 139), new PokemonSuggestion("Kabuto", 140), new PokemonSuggestion("Kabutops", 141),
                new PokemonSuggestion("Aerodactyl", 142), new PokemonSuggestion("Snorlax", 143), new PokemonSuggestion("Articuno", 144),
                new PokemonSuggestion("Zapdos", 145), new PokemonSuggestion("Moltres", 146), new PokemonSuggestion("Dratini", 147),
                new PokemonSuggestion("Dragonair", 148), new PokemonSuggestion("Dragonite", 149), new PokemonSuggestion("Mewtwo", 150),
                new PokemonSuggestion("Mew", 151), new PokemonSuggestion("View All", 152)
        ));
    }

    /**
     * Receives the matched list; findSuggestions calls it from publishResults once filtering is
     * done.
     */
    public interface OnFindSuggestionsListener {
        public void onResults(List<PokemonSuggestion> results);
    }

    /**
     * Walks the list from the start, setting the history flag on each entry and adding it until
     * count entries are collected, so count 3 yields ids 1 to 3, each flagged. The size check runs
     * only after an add, so a count of zero or less never matches and every entry is flagged and
     * returned; a count above the list size also returns all entries.
     */
    public static List<PokemonSuggestion> getHistory(Context context, int count) {
        List<PokemonSuggestion> suggestionList = new ArrayList<>();
        for(int i = 0; i < sPokemonSuggestions.size(); i++){
            PokemonSuggestion pokemonSuggestion = sPokemonSuggestions.get(i);
            pokemonSuggestion.setIsHistory(true);
            suggestionList.add(pokemonSuggestion);
            if(suggestionList.size() == count)
                break;

        }
        return suggestionList;
    }

    // Only ever returns the last entry ("View All"); count is not used
    public static List<PokemonSuggestion> getRandomSuggestions(int count){
        List<PokemonSuggestion> suggestList = new ArrayList<>();
        suggestList.add(sPokemonSuggestions.get(sPokemonSuggestions.size()-1));
        return suggestList;
    }

    /**
     * Undoes what getHistory set by clearing the flag on every shared entry.
     */
    public static void resetSuggestionsHistory() {
        for (PokemonSuggestion suggestion : sPokemonSuggestions) {
            suggestion.setIsHistory(false);
        }
    }


    /**
     * Filter.filter runs performFiltering on a worker thread and then publishResults on the UI
     * thread, so the listener is called after this method has returned. A limit of -1 means no
     * cap.
     */
    public static void findSuggestions(Context context, String query, final int limit, final long simulatedDelay,
                                       final OnFindSuggestionsListener listener) {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                try {
                    // Pauses the worker thread for simulatedDelay milliseconds before matching; if
                    // the thread is interrupted, the stack trace is printed and matching goes on.
                    Thread.sleep(simulatedDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Clears every history flag before matching, so flags set earlier by getHistory do
                // not survive a search.
                DataHelper.resetSuggestionsHistory();
                List<PokemonSuggestion> suggestionList = new ArrayList<>();
                // A null or empty query yields an empty list, not the full list.
                if (!(constraint == null || constraint.length() == 0)) {

                    for (PokemonSuggestion suggestion : DataHelper.sPokemonSuggestions) {
                        // Case-insensitive prefix match in list order: the query pi matches
                        // Pidgey, Pidgeotto, Pidgeot and Pikachu, and the query nidoran matches
                        // both Nidoran entries.
                        if (suggestion.getBody().toUpperCase()
                                .startsWith(constraint.toString().toUpperCase())) {

                            suggestionList.add(suggestion);
                            // The cap is checked only after an add, so limit 2 with the query pi
                            // stops after Pidgey and Pidgeotto. A limit of 0 never equals a size
                            // of one or more, so it acts like no cap.
                            if (limit != -1 && suggestionList.size() == limit) {
                                break;
                            }
                        }
                    }
                }

                FilterResults results = new FilterResults();


                Collections.sort(suggestionList, new Comparator<PokemonSuggestion>() {
                    @Override
                    public int compare(PokemonSuggestion lhs, PokemonSuggestion rhs) {
                        return lhs.getIsHistory() ? -1 : 0;
                    }
                });
                // The listener gets this same list object through results.values, and count holds
                // its size.
                results.values = suggestionList;
                results.count = suggestionList.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (listener != null) {
                    // The cast matches the List that performFiltering stored in results.values; a
                    // null listener means the results are dropped.
                    listener.onResults((List<PokemonSuggestion>) results.values);
                }
            }
        };

        filter.filter(query);
    }


}
