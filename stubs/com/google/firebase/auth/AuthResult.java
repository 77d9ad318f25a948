/*
 * Stand-in for Firebase's AuthResult: what a sign-in through the FirebaseAuth stand-in gives.
 */
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
