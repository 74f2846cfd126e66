/*
 * Shows the activity_medidor layout with orientation fixed to NOSENSOR; its own code binds no
 * service and sets no handlers.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;

public class BuscarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medidor);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }
}
