// Stand-in for the Firebase Realtime Database (a server that can't be had here): a value that the
// database works out where it is stored, from what is stored there at that moment.
package com.google.firebase.database;

public final class ServerValue {

    /**
     * Adds delta to the number stored at the place it is set; anything else there counts as 0.
     */
    public static Object increment(long delta) {
        return new Increment(delta);
    }

    static final class Increment {
        private final long delta;

        private Increment(long delta) {
            this.delta = delta;
        }

        Object appliedTo(Object stored) {
            return (stored instanceof Number ? ((Number) stored).longValue() : 0) + delta;
        }
    }
}
