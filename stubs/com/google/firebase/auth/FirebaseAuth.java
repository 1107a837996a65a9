// Stand-in for Firebase Authentication (a sign-in service, not served here). Anonymous sign-in
// succeeds at once, unless a test calls setSignInFails(true) to play an unreachable server.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Anonymous sign-in makes a new user and notifies listeners synchronously inside
 * signInAnonymously, and adding a listener does not call it, unlike Firebase, which calls it right
 * after registration.
 */
public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;
    private boolean signInFails;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInAnonymously() {
        if (signInFails) {
            return new Task<>(new Exception("The server could not be reached."));
        }
        currentUser = new FirebaseUser();
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
        return new Task<>(null);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public List<AuthStateListener> getAuthStateListeners() {
        return listeners;
    }

    public void setSignInFails(boolean fails) {
        signInFails = fails;
        currentUser = null;
    }
}
