/*
 * Asks for fine location permission on behalf of ActivityStarter and then finishes. It reports a
 * null result through ActivityStarter.setResult both after the permission callback and on destroy.
 */
package com.dorrotro.android.client.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class HelperActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // New registers this instance and starts the request. Started only re-registers without
        // asking again. Completed means there is nothing left to do, so the activity finishes at
        // once.
        switch (ActivityStarter.getState(intent)) {

            case New:
                ActivityStarter.setActivity(this, intent);
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                break;
            case Started:
                ActivityStarter.setActivity(this, intent);
                break;
            case Completed:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        ActivityStarter.setResult(getIntent(), null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code and grant results are not inspected. The activity finishes and reports
        // a null result whatever was granted.
        finish();

        ActivityStarter.setResult(getIntent(), null);
    }
}
