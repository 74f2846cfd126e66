/*
 * Builds the help menu by reading the data-ayuda.json asset, a JSON array of entries, and adding
 * one styled button per entry to linearParent. Each button opens AyudaDetalleActivity with the id
 * and title of its entry as extras.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lanvetro.util.Ayuda;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AyudaActivity extends Activity {

    LinearLayout linearParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ayuda);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            linearParent = findViewById(R.id.linearParent);
            loadJSONFromAsset("data-ayuda.json");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset into one buffer sized by available(), decodes it as UTF-8 and parses
     * it as a JSONArray. An IOException is printed and no buttons are added, while a JSONException
     * propagates to onCreate.
     */
    public void loadJSONFromAsset(String fileName) throws JSONException {

        InputStream input = null;
        try {
            input = this.getAssets().open(fileName);

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();

            // Convert the buffer into a string.
            String text = new String(buffer, StandardCharsets.UTF_8);

            // Parse the string into a list of help entries.
            JSONArray ayudaQuestions = new JSONArray(text);

            for (int i = 0; i < ayudaQuestions.length(); i++) {

                // Each element is read as a string and parsed again as an object. It must hold an
                // int id and a string title; otherwise a JSONException ends the loop, and the
                // buttons already added stay.
                JSONObject responseObj = new JSONObject(ayudaQuestions.getString(i));

                // Declared final so the click listener below captures the values of this entry.
                final Ayuda ayuda = new Ayuda(responseObj.getInt("id"), responseObj.getString("title"));

                Button button = new Button(new ContextThemeWrapper(this, R.style.ayudaItem), null, R.style.ayudaItem);
                button.setText(responseObj.getString("title"));

                // setBackground exists from API 16 (JELLY_BEAN) on, so older devices use
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    button.setBackgroundDrawable( ContextCompat.getDrawable(this, R.drawable.textlines) );
                } else {
                    button.setBackground( ContextCompat.getDrawable(this, R.drawable.textlines) );
                }

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent ayudaDetalle = new Intent(AyudaActivity.this, AyudaDetalleActivity.class);
                        ayudaDetalle.putExtra("id",ayuda.getId());
                        ayudaDetalle.putExtra("title",ayuda.getTitle());
                        startActivity(ayudaDetalle);
                    }
                });

                linearParent.addView(button);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        try{
            super.onStop();
            linearParent = null;
        }catch (Exception ex){ex.printStackTrace();}
    }

}
