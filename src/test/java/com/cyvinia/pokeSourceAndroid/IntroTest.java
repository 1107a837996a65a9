/*
 * Checks the first-start flow end to end. With no stored flag, the map screen launches the intro;
 * tapping done finishes it and stores the flag; a later start launches nothing.
 */
package com.cyvinia.pokeSourceAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The intro shown on the first start. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void introOpensUntilItIsFinished() throws Exception {
        MapScreen screen = new MapScreen().withLocation(MapScreen.HOME);
        // Cleared after the screen is constructed, because its constructor writes the flag that
        // would suppress the intro.
        PreferenceManager.getDefaultSharedPreferences(screen.app).edit().clear().commit();
        screen.start();
        // peek leaves the intent queued so the next line can take it.
        MapScreen.waitFor("the intro", () -> shadowOf(screen.app).peekNextStartedActivity() != null);
        Intent started = shadowOf(screen.app).getNextStartedActivity();
        assertEquals(MyIntro.class.getName(), started.getComponent().getClassName());

        MyIntro intro = Robolectric.buildActivity(MyIntro.class, started).setup().get();
        intro.findViewById(R.id.intro_done).performClick();
        assertTrue(intro.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen.app).getBoolean("firstStart", true));

        screen.start();
        // There is no event to wait on for an intent that must never come, so a fixed pause gives
        // the start time to launch anything before the check.
        Thread.sleep(200);
        assertNull(shadowOf(screen.app).getNextStartedActivity());
    }
}
