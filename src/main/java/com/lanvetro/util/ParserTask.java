/*
 * Parses a routes JSON string on a background thread into lists of point maps and then, on the UI
 * thread, draws each route as a blue polyline 4 pixels wide. setMap must be called before execute
 * so that onPostExecute has a map to draw on.
 */
package com.lanvetro.util;

import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class ParserTask extends AsyncTask<String, Void, List<List<HashMap<String, String>>>> {

    GoogleMap mMap;

    public void setMap(GoogleMap mMap) {
        this.mMap = mMap;
    }

    @Override
    protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
        // If the JSON cannot be parsed, routes stays null; the loop in onPostExecute then throws
        // inside its catch and nothing is drawn.
        List<List<HashMap<String, String>>> routes = null;
        try {
            routes = new PathJSONParser().parse(new JSONObject(jsonData[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routes;
    }

    //Dibuja en el mapa una linea por cada ruta
    @Override
    protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
        try {
            for (List<HashMap<String, String>> path : routes) {
                PolylineOptions polyLineOptions = new PolylineOptions();
                for (HashMap<String, String> point : path) {
                    // Each point map must hold lat and lng as decimal strings.
                    polyLineOptions.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
                }
                polyLineOptions.width(4);
                polyLineOptions.color(Color.BLUE);
                mMap.addPolyline(polyLineOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
