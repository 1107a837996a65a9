/*
 * Holds a dialog message and its button label; the no-argument constructor picks one of five fixed
 * pairs at random and copies its text.
 */
package com.cyvinia.pokeSourceAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DialogHelper {
    private String message;
    private String button;

    /**
     * getDialogHelper builds its pairs with the two-argument constructor, which does not call back
     * into this one, so construction does not recurse.
     */
    public DialogHelper(){
        DialogHelper dialogHelper = getDialogHelper();
        message = dialogHelper.getMessage();
        button = dialogHelper.getButton();
    }

    public DialogHelper(String message, String button){
        this.message = message;
        this.button = button;
    }

    public String getMessage() {
        return message;
    }

    public String getButton() {
        return button;
    }

    public DialogHelper getDialogHelper() {
        List<DialogHelper> list = new ArrayList<>();
        list.add(new DialogHelper("Try again, but for real this time", "okay i'll behave"));
        list.add(new DialogHelper("Did you really go that far to catch a Pokemon?", "no"));
        list.add(new DialogHelper("Are you lying about this location?", "yes"));
        list.add(new DialogHelper("Why?", "Cause I thought it would be funny"));
        list.add(new DialogHelper("Stop faking locations and say you're sorry", "im sorry"));
        Random random = new Random();
        // nextInt(5) gives an index from 0 to 4, each pair equally likely; each call makes a new
        // Random.
        int index = random.nextInt(list.size());
        return list.get(index);
    }
}
