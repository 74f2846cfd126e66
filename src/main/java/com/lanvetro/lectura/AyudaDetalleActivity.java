/*
 * Shows one help topic: the title from the title extra of the intent, and an AyudaFragment built
 * with the id extra (0 if absent) placed in ayudaContent. The fragment is added under the tag
 * someTag1 only when no fragment with that tag exists yet.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AyudaDetalleActivity extends Activity {

    TextView tvTitle;
    LinearLayout ayudaContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda_detalle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("title"));

        ayudaContent = findViewById(R.id.ayudaContent);

        // The tag check stops a recreated activity, whose fragment manager restores the earlier
        // fragment, from adding a second copy.
        FragmentManager fm = getFragmentManager();

        // Instantiate a FragmentTransaction.
        FragmentTransaction ft = fm.beginTransaction();

        // Add the help fragment with its tag.
        if (fm.findFragmentByTag("someTag1") == null) ft.add(ayudaContent.getId(), AyudaFragment.newInstance(getIntent().getIntExtra("id",0),"I am frag 1")
                , "someTag1");


        // Commit the transaction.
        ft.commit();
    }

    public void onBackBtn(View view){
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        tvTitle = null;
    }
}
