/*
 * Inflates the intro layout and attaches a single click listener to its done view; the screen
 * stays up until that view is tapped.
 */
package com.cyvinia.pokeSourceAndroid;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * First-start intro. Its button stores "firstStart" as false, so MapActivity opens it only once.
 */
public class MyIntro extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        findViewById(R.id.intro_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes in the background without blocking. The key goes to the app's
                // default preferences file, the same one the map screen and the tests read.
                PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("firstStart", false).apply();
                finish();
            }
        });
    }
}
