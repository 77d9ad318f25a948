/*
 * Stand-in for Firebase's DatabaseError. The local tree store never cancels a read, so nothing
 * creates one; the app names it in its listeners.
 */
package com.google.firebase.database;

public class DatabaseError {
}
