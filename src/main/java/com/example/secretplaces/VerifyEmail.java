package com.example.secretplaces;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.example.secretplaces.NavDrawer.MainActivity;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class VerifyEmail extends AppCompatActivity {
    Button verifyBtn;
    TextView txtSendAgain;
    TextView txtChangeEmail;
    FirebaseAuth mAuth;
    FirebaseUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme comes from the flag saved by ColorMode and is set before super.onCreate so the
        // layout inflates with it.
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        boolean isDarkModeOn = sharedPreferences.getBoolean("darkmode", false);
        // ColorMode follows AppCompat's night mode, which a new process starts without: a saved
        // mode sets it here.
        if (sharedPreferences.getBoolean("colorModeSelected", false)) {
            AppCompatDelegate.setDefaultNightMode(isDarkModeOn ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        }
        if (isDarkModeOn) {
            setTheme(R.style.NoActionBarDark);
        }else {
            setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        verifyBtn = findViewById(R.id.verify_btn);
        txtSendAgain = findViewById(R.id.txt_send_again);
        txtChangeEmail = findViewById(R.id.txt_change_email);


        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        // Users who are already verified skip straight to MainActivity, and finish() keeps this
        // screen off the back stack.
        if(isEmailVerified(user)){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            Toast.makeText(this, getResources().getString(R.string.pls_verify_email), Toast.LENGTH_SHORT).show();
        }

        txtSendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends another verification mail to the account's current address.
                if (user != null) {
                    user.sendEmailVerification();
                }
            }
        });
        txtChangeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VerifyEmail.this, ActivityChangeEmail.class));
            }
        });
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is repeated on every tap because verification happens outside the app,
                // through the mailed link, and it waits for the user to be reloaded.
                (user != null ? user.reload() : Tasks.<Void>forResult(null)).addOnCompleteListener(task -> {
                    if (isEmailVerified(user)){
                        Toast.makeText(VerifyEmail.this, getResources().getString(R.string.email_verified), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(VerifyEmail.this, MainActivity.class));
                        finish();
                    }else {
                        Toast.makeText(VerifyEmail.this, getResources().getString(R.string.email_not_verified), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }
    /**
     * reload() starts a server refresh and returns at once, and isEmailVerified() reads the cached
     * user. So a link clicked moments ago is seen only where the caller waited for a reload, as the
     * verify button does.
     */
    public boolean isEmailVerified (FirebaseUser user) {
        if (user != null) {
            user.reload();
            return user.isEmailVerified();
        }
        // With no signed-in user, the account counts as unverified.
        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
        return false;
    }

}
