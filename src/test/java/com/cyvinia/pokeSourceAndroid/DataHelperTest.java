/*
 * Exercises the suggestion helper directly: prefix search through a listener, history marks on the
 * helper's suggestion list, and the parcel round trip. Marks stay in the helper between calls, so
 * each test starts with the history reset.
 */
package com.cyvinia.pokeSourceAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Suggestion data. */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    @Before
    public void clearHistory() {
        DataHelper.resetSuggestionsHistory();
    }

    /**
     * Collects result bodies as they are delivered, and every result must arrive unmarked as
     * history. Results can land after the call returns, so settle drains them before the list is
     * read.
     */
    private static List<String> find(String query, int limit) {
        final List<String> names = new ArrayList<>();
        DataHelper.findSuggestions(RuntimeEnvironment.getApplication(), query, limit, 0, new DataHelper.OnFindSuggestionsListener() {
            @Override
            public void onResults(List<PokemonSuggestion> results) {
                for (PokemonSuggestion suggestion : results) {
                    assertFalse(suggestion.getIsHistory());
                    names.add(suggestion.getBody());
                }
            }
        });
        MapScreen.settle();
        return names;
    }

    @Test
    public void findSuggestionsMatchesPrefixesInIdOrderUpToTheLimit() {
        // Marks the first 152 entries, the whole list, as history, so the check in find shows that
        // search results come back unmarked anyway.
        DataHelper.getHistory(RuntimeEnvironment.getApplication(), 152);
        // Matches keep id order and repeat a name when two entries share it. A limit of -1 or 0
        // returns all six, a limit of 2 the first two, and case is ignored.
        List<String> nido = Arrays.asList("Nidoran", "Nidorina", "Nidoqueen", "Nidoran", "Nidorino", "Nidoking");
        assertEquals(nido, find("NIDO", -1));
        assertEquals(nido, find("nido", 0));
        assertEquals(nido.subList(0, 2), find("nido", 2));
        assertEquals(Collections.emptyList(), find("", -1));
        assertEquals(Collections.emptyList(), find(null, -1));
        assertEquals(Collections.emptyList(), find("pikachu!", -1));
        // A null listener must not throw; nothing else is checked.
        DataHelper.findSuggestions(RuntimeEnvironment.getApplication(), "pika", 5, 0, null);
        MapScreen.settle();
    }

    @Test
    public void historyMarksTheFirstEntriesUntilReset() {
        List<PokemonSuggestion> three = DataHelper.getHistory(RuntimeEnvironment.getApplication(), 3);
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(three.get(0).getId(), three.get(1).getId(), three.get(2).getId()));
        assertTrue(three.get(2).getIsHistory());
        List<PokemonSuggestion> all = DataHelper.getHistory(RuntimeEnvironment.getApplication(), 0);
        assertEquals(152, all.size());
        assertTrue(all.get(151).getIsHistory());

        DataHelper.resetSuggestionsHistory();
        // The list fetched earlier changes after the reset, so getHistory hands back the helper's
        // own suggestion objects.
        assertFalse(all.get(0).getIsHistory());
        List<PokemonSuggestion> random = DataHelper.getRandomSuggestions(3);
        assertEquals(1, random.size());
        assertEquals("View All", random.get(0).getBody());
    }

    @Test
    public void suggestionComesBackWholeFromAParcel() {
        PokemonSuggestion suggestion = new PokemonSuggestion("Farfetch'd", 83);
        suggestion.setIsHistory(true);
        Parcel parcel = Parcel.obtain();
        suggestion.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written field.
        parcel.setDataPosition(0);
        PokemonSuggestion copy = PokemonSuggestion.CREATOR.createFromParcel(parcel);
        assertEquals("Farfetch'd", copy.getBody());
        assertEquals(83, copy.getId());
        assertTrue(copy.getIsHistory());
    }
}
