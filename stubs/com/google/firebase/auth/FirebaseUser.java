/*
 * Stand-in for Firebase's FirebaseUser: the signed-in user as the app holds it. Its address and
 * verified state are those of the account when the user signed in or last reloaded.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final FirebaseAuth.Account account;
    private String email;
    private boolean emailVerified;
    private boolean reauthenticated;

    FirebaseUser(FirebaseAuth auth, FirebaseAuth.Account account) {
        this.auth = auth;
        this.account = account;
        refresh();
    }

    public String getUid() {
        return account.uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * Refreshes the address and the verified state from the account as the service answers: later,
     * on the main thread, when the returned task completes.
     */
    public Task<Void> reload() {
        TaskCompletionSource<Void> reloaded = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            refresh();
            reloaded.setResult(null);
        });
        return reloaded.getTask();
    }

    private void refresh() {
        email = account.email;
        emailVerified = account.verified;
    }

    /** Mails a verification link for the account's current address. */
    public Task<Void> sendEmailVerification() {
        auth.mailVerificationLink(account.email);
        return Tasks.forResult(null);
    }

    /** Fails on a wrong or empty password; the outcome decides whether updateEmail is allowed. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        reauthenticated = !credential.password.isEmpty()
                && credential.password.equals(account.password)
                && account.email.equalsIgnoreCase(credential.email);
        return reauthenticated ? Tasks.forResult(null)
                : Tasks.forException(new IllegalArgumentException("The password is invalid."));
    }

    /** Refused unless the last re-authentication succeeded; the new address is unverified. */
    public Task<Void> updateEmail(String newEmail) {
        if (!reauthenticated || newEmail.isEmpty()) {
            return Tasks.forException(new IllegalStateException("This operation requires a recent re-authentication."));
        }
        account.email = newEmail;
        account.verified = false;
        return reload();
    }
}
