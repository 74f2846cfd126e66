/*
 * Lists the records returned by the DAO service's buscarSubAnomalias in a three-column table of
 * code, anomaly and name. onCreate sets up the layout, and onStart binds to the DAO service. When
 * the connection arrives, the callback stores the service and calls iniciarValores, which clears
 * and refills both tables through crearTablaSubAnomalias. onStop releases the binding when the
 * bind request had succeeded.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.SubAnomalia;

import java.util.List;

public class InfTSubAnomaliasActivity extends Activity {
    TableLayout table;
    TableLayout tableheader;
    DAO dao;
    /**
     * Starts as null and is set from the result of bindService, so the unbind check in onStop
     * tests for null first.
     */
    Boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DAO.LocalBinder binder = (DAO.LocalBinder) iBinder;
            // The IBinder must be the DAO.LocalBinder of a service running in the same process, or
            // this cast throws.
            dao = binder.getService();
            mBound = true;

            // Runs on each connection, including after every stop and restart, so the table may be
            // rebuilt more than once.
            iniciarValores();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inf_tbls);

        // The rotation sensor is ignored, so the pixel column widths taken from the screen width
        // at build time are not invalidated by a turn of the device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        table = (TableLayout) findViewById(R.id.Tabla);
		tableheader = (TableLayout) findViewById(R.id.Tablaheader);
		TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
		tvTitulo.setVisibility(TextView.GONE);
	}

    @Override
    protected void onStart() {
        super.onStart();

        //---nos enlazamos---
        Intent nIntent = new Intent(InfTSubAnomaliasActivity.this, DAO.class);
        // The returned flag means only that the request was accepted; data is loaded in
        // onServiceConnected once the service is delivered.
        mBound = bindService(nIntent, mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The binding made in onStart is released whether or not a connection arrived, and
        // even after the service disconnects.
        if(mBound!=null && mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    public void iniciarValores()
	{
		table.setBackgroundColor(Color.parseColor("#FFFFFF"));	
		tableheader.setBackgroundColor(Color.parseColor("#FFFFFF"));
		crearTablaSubAnomalias();
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items means the options menu has no entries.
		return true;
	}
	
	/*
	 *  llena la tabla con las sub-anomalias
	 */
	
	void crearTablaSubAnomalias()
	{
		try
		{
			//Titulo de cada columna de la tabla.
			String[] columnas = { "Cod.","Anoma.","Nombre" };
			
			Resources res = getResources(); 
			
			// Obtenemos el ancho de la pantalla
			int ancho=res.getDisplayMetrics().widthPixels;
			
			// Shares of 15, 18 and 65 percent, multiplied before dividing; a 1080 px screen gives
			// 162, 194 and 702 px, using 98 percent of the width.
			int medidas[] = { ancho*15/100,ancho*18/100,
							  ancho*65/100 };
			
			// Removing the old views stops a rebuild after reconnection from duplicating the
			// header and rows.
			table.removeAllViews();
			tableheader.removeAllViews();
			
			TableRow rowHeader = new TableRow(this);
			
			//definimos el tamaño de la tabla de titulo de columnas.
			TableRow.LayoutParams params = new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);

			// A 2 px right margin spaces the cells; this single params object is shared by the
			// header row, all data rows and all cells.
			params.setMargins(0, 0, 2, 0);

			rowHeader.setLayoutParams(params);
			
			int i;
			
			for (i = 0; i < columnas.length; i++) 
			{
				TextView tv = new TextView(this);
				tv.setLayoutParams(params);
				tv.setText(columnas[i]);
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setBackgroundColor(Color.parseColor("#0000CC"));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				tv.setGravity(Gravity.CENTER);
				
				tv.setPadding(3, 3, 3, 3);
				
				// Header and data are separate TableLayouts, so the same explicit pixel width per
				// column is what keeps them aligned.
				tv.setWidth(medidas[i]);

				rowHeader.addView(tv);
			}
			tableheader.addView(rowHeader);

			// If the query fails, the header already added stays visible and the catch block shows
			// the error; no records leaves only the header.
			List<SubAnomalia> listasubanomalia = dao.buscarSubAnomalias("");
			
			int child = 0;
			
			for (SubAnomalia subanomalia : listasubanomalia)
			{
				TableRow row = new TableRow(this);
				
				row.setLayoutParams(params);
			
				String color = "#C3D9FF";
				String color1 = "#FFFFFF";
				
				// The first row, at index 0, is white; every odd row is light blue.
				if ((child%2)!=0) 
				{
					row.setBackgroundColor(Color.parseColor(color));
				}
				else
				{
					row.setBackgroundColor(Color.parseColor(color1));
				}
				
				TextView tv0 = new TextView(this);
				tv0.setLayoutParams(params);
				// The code, anomaly and name are displayed as returned by the getters, with no
				// conversion.
				tv0.setText((subanomalia.getCodigo()));
				
				tv0.setWidth(medidas[0]);
				tv0.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				tv0.setGravity(Gravity.CENTER);
				
				tv0.setPadding(3, 3, 3, 3);
				
				row.addView(tv0);

                TextView tv1 = new TextView(this);
                tv1.setLayoutParams(params);
                tv1.setText((subanomalia.getAnomalia()));

                tv1.setWidth(medidas[1]);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv1.setGravity(Gravity.CENTER);

                tv1.setPadding(3, 3, 3, 3);

                row.addView(tv1);

                TextView tv2 = new TextView(this);
                tv2.setLayoutParams(params);
                tv2.setText((subanomalia.getNombre()));

                tv2.setWidth(medidas[2]);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv2.setGravity(Gravity.CENTER);

                tv2.setPadding(3, 3, 3, 3);

                row.addView(tv2);
                 
				child++ ;
				
				table.addView(row);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Catches any failure in querying or building rows; rows already added remain, and the
			// user sees a short toast.
			Toast.makeText(getApplicationContext(),"Conexion invalida"+"\n"+ " Revise con el admin !! ", Toast.LENGTH_SHORT).show();
		}
	}
	
}
