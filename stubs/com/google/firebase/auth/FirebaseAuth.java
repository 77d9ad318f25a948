/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: local email
 * accounts kept in memory, one signed-in user, and a record of the verification mails sent. The
 * app has no sign-in screen; the start and the tests sign in through the real client's names.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final List<Account> accounts = new ArrayList<>();
    /** The addresses that a verification link was mailed to and that have not followed it yet. */
    private final List<String> verificationMails = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Null while nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Creates an unverified account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email.isEmpty() || password.isEmpty() || find(email) != null) {
            return Tasks.forException(new IllegalArgumentException("The account can't be created."));
        }
        Account account = new Account(UUID.randomUUID().toString(), email, password);
        accounts.add(account);
        return signIn(account);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Account account = find(email);
        if (account == null || !account.password.equals(password)) {
            return Tasks.forException(new IllegalArgumentException("The email or password is wrong."));
        }
        return signIn(account);
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Stands for the user following, outside the app, the verification link mailed to this
     * address: the account that holds the address counts as verified from then on. Returns false
     * where no link was mailed to it.
     */
    public boolean followVerificationLink(String email) {
        if (!verificationMails.remove(email)) {
            return false;
        }
        Account account = find(email);
        if (account != null) {
            account.verified = true;
        }
        return account != null;
    }

    void mailVerificationLink(String email) {
        verificationMails.add(email);
    }

    private Account find(String email) {
        for (Account account : accounts) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private Task<AuthResult> signIn(Account account) {
        FirebaseUser user = new FirebaseUser(this, account);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    /** An account as the sign-in service holds it. */
    static final class Account {
        final String uid;
        String email;
        final String password;
        boolean verified;

        Account(String uid, String email, String password) {
            this.uid = uid;
            this.email = email;
            this.password = password;
        }
    }
}
