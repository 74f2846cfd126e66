/*
 * Fills two labels: one with the app name, and one with a version line built from the version
 * string resource and the build's version code. Screen rotation from the sensor is switched off.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

/**
 * "Acerca de": name and version of the application.
 */
public class AcercaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acerca);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// A failure here only prints a stack trace; the screen still opens.
		try {
			TextView tvNombre = (TextView) findViewById(R.id.tvNombreApp);
			TextView tvVersion = (TextView) findViewById(R.id.tvVersionApp);
			tvNombre.setText(getString(R.string.app_name));
			// For example, a version resource of 2.1 and a version code of 14 give "Versión 2.1
			// (14)".
			tvVersion.setText("Versión " + getString(R.string.version) + " (" + BuildConfig.VERSION_CODE + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
