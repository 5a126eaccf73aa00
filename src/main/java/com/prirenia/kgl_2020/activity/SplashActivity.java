/*
 * Splash screen that stores the display width and height in PreferenceStore, which other screens
 * read to size paddings and views. It initialises CommonUtils, asks the messaging library for a
 * registration token, and stores the result as the registration id, or "dummy" when the request
 * fails. A background thread waits five seconds, then opens MainActivity and finishes; onDestroy
 * interrupts that thread.
 */
package com.prirenia.kgl_2020.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.kgl_2020.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.core.CommonUtils;
import app.core.PreferenceStore;
import app.core.StatusBarHelper;

public class SplashActivity extends FragmentActivity {
    PreferenceStore prefs;
    Activity activity;
    Thread splash;

    /**
     * The wait runs on a separate thread, so the UI stays responsive. An interrupt during sleep
     * throws, the catch logs it, and nothing is opened.
     */
    public void scheduleMainLaunch() {
        splash = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(5000);
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainActivity in the task
                    // rather than stacking another on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        splash.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left or rotated within the delay opens nothing; the new one schedules its own launch.
        if (splash != null) {
            splash.interrupt();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            new StatusBarHelper().setStatusBarColor(this, "#135841");
            activity = SplashActivity.this;
            prefs = new PreferenceStore(this);
            CommonUtils.init(activity);
            // Pixel size of the current display in its present orientation.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            prefs.setDeviceWidth(displayMetrics.widthPixels);
            prefs.setDeviceHeight(displayMetrics.heightPixels);
            scheduleMainLaunch();
            CommonUtils.lastMessage = "";
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                CommonUtils.logDebug("Fetching FCM registration token failed", task.getException().toString());
                                prefs.setRegistrationId("dummy");
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            prefs.setRegistrationId(token);
                        }
                    });
            // The completion listener runs later on the main thread, so this logs the id stored
            // before, not the token now being fetched.
            CommonUtils.logDebug("Refreshed_token_s ", prefs.getRegistrationId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
