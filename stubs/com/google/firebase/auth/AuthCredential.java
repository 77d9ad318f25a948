/*
 * Stand-in for Firebase's AuthCredential: an email and password for re-authentication.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
