/*
 * Downloads the text at the first given URL off the UI thread, then hands it to a new ParserTask
 * bound to the same map.
 */
package com.lanvetro.util;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;

public class ReadTask extends AsyncTask<String, Void , String> {

    public final GoogleMap mMap;

    public ReadTask(GoogleMap mMap){
        this.mMap = mMap;
    }

    @Override
    protected String doInBackground(String... url) {
        String data = "";
        
        try{
            MapHttpConnection http = new MapHttpConnection();
            // Only url[0] is read; any further URLs are ignored.
            data = http.readUr(url[0]);
        }catch(Exception e){
            Log.d("Background Task",e.toString());
            // Null marks failure, and onPostExecute then skips parsing.
            return null;
        }
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }
        ParserTask parserTask = new ParserTask();
        parserTask.setMap(mMap);
        // Envia el texto GSon al parseador
        parserTask.execute(result);
    }

}
