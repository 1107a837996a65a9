// Stand-in for Firebase Authentication (a sign-in service, not served here).
package com.google.firebase.auth;

public interface AuthResult {
}
