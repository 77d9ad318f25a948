/*
 * Lets a signed-in Firebase user replace their email address. Tapping the button reads the new
 * address and the current password, and re-authenticates with the account's current email and that
 * password. Only after that succeeds does it call updateEmail. On success it sends a verification
 * mail and opens VerifyEmail. Before the layout is inflated, the theme is picked from the
 * "darkmode" flag in the "settings" preferences.
 */
package com.example.secretplaces;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class ActivityChangeEmail extends AppCompatActivity {
    Button verifyBtn;
    EditText editTextNewEmail;
    EditText editTextPwd;
    String newEmail;
    String pwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme must run before super.onCreate and setContentView, or the views are inflated
        // with the manifest theme. A missing "darkmode" key reads as false, which gives the light
        // style.
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        boolean isDarkModeOn = sharedPreferences.getBoolean("darkmode", false);
        if (isDarkModeOn) {
            setTheme(R.style.NoActionBarDark);
        }else {
            setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);

        verifyBtn = findViewById(R.id.verify_btn);
        editTextNewEmail = findViewById(R.id.new_email);
        editTextPwd = findViewById(R.id.old_pwd);
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are stored in fields at tap time, so the later callbacks use what
                // was typed for this tap. Trimming applies to the password as well as the address.
                newEmail = editTextNewEmail.getText().toString().trim();
                pwd = editTextPwd.getText().toString().trim();
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                AuthCredential credential = null;

                if (user != null) {
                    // The credential pairs the account's current email with the typed password. It
                    // stays null when nobody is signed in, but the block below is then skipped
                    // too.
                    credential = EmailAuthProvider.getCredential(user.getEmail(), pwd);
                }
                // Prompt the user to re-provide their sign-in credentials
                if (user != null) {
                    // Firebase may reject updateEmail unless the sign-in is recent, so
                    // re-authenticating first keeps the change from failing for that reason.
                    user.reauthenticate(credential)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // A wrong password fails the re-authentication, and the
                                    // email stays as it is.
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(ActivityChangeEmail.this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    Log.d("TAG", "User re-authenticated.");

                                    //Now change your email address
                                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                    if (user != null) {
                                        // This runs only on the success path of re-authentication,
                                        // which keeps the order: credential check, then address
                                        // change.
                                        user.updateEmail(newEmail)
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            Log.d("TAG", "User email address updated.");
                                                            // The user was fetched after re-authentication and
                                                            // the update has completed, so the verification mail
                                                            // targets the new address. Its result is not
                                                            // awaited.
                                                            user.sendEmailVerification();
                                                            Toast.makeText(ActivityChangeEmail.this, getResources().getString(R.string.success),Toast.LENGTH_LONG).show();
                                                            // This activity is not finished, so pressing back
                                                            // from VerifyEmail returns here.
                                                            startActivity(new Intent(ActivityChangeEmail.this, VerifyEmail.class));
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });

                }

            }
        });
    }


}
