/*
 * Performs a blocking HTTP GET and returns the response body as one string.
 */
package com.lanvetro.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MapHttpConnection {

    //Devuelve el cuerpo de la respuesta a un GET sobre la url
    public String readUr(String mapsApiDirectionsUrl) throws Exception {
        // Lines are joined without separators, so the result loses its line breaks; a failing
        // status makes getInputStream throw, and the connection is still disconnected in the
        // finally block.
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(mapsApiDirectionsUrl).openConnection();
        StringBuilder data = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                data.append(line);
            }
            br.close();
        } finally {
            urlConnection.disconnect();
        }
        return data.toString();
    }
}
