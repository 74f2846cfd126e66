/*
 * Shows each message returned by the DAO service's buscarMensajes in a three-column table of date,
 * text and whether it was read. onCreate prepares the layout, and onStart binds to the DAO
 * service. The connection callback stores the service and calls iniciarValores, which clears and
 * rebuilds the header and rows in crearTablaUsuarios. Because onServiceDisconnected leaves mBound
 * untouched, onStop unbinds whenever the bind request succeeded.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Mensaje;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class InfTMensajesActivity  extends Activity {
    TableLayout table;
    TableLayout tableheader;
    Bundle bundle;
    DAO dao;
    /**
     * Null until onStart stores the result of bindService, so onStop checks it for null before
     * unboxing.
     */
    Boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bundle = getIntent().getExtras();

            DAO.LocalBinder binder = (DAO.LocalBinder) iBinder;
            // The binder is cast to DAO.LocalBinder, so the service must run in this process and
            // return that binder type.
            dao = binder.getService();
            mBound = true;

            // Called again on every reconnection after onStart, which is why the table builder
            // clears the old views first.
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

        // Keeps the orientation fixed when the device is rotated, so column widths computed in
        // pixels from the current width are not invalidated.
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
		Intent nIntent = new Intent(InfTMensajesActivity.this, DAO.class);
		// A true result only means the request was accepted; the table is filled later in
		// onServiceConnected.
		mBound = bindService(nIntent, mConnection, BIND_AUTO_CREATE);
	}
	
	@Override
    protected void onStop() {
        super.onStop();
		// A successful bindService call must be unbound, even when no connection has arrived
		// yet or the service has disconnected.
		if(mBound!=null && mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }

	
	public void iniciarValores()
	{
		table.setBackgroundColor(Color.parseColor("#FFFFFF"));	
		tableheader.setBackgroundColor(Color.parseColor("#FFFFFF"));
		crearTablaUsuarios();
	} 
	
    //Nos va a permitir salir de la actividad
	public void onSalir()
	{
		this.finish();
	}
	
	void crearTablaUsuarios ()
	{
		try
		{
			String[] columnas = { "Fecha","Mensaje","Leido" };
			
			// Obtenemos los dimensiones de pulgadas de la pantalla
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			double x = Math.pow(dm.widthPixels/dm.xdpi,2);
			double y = Math.pow(dm.heightPixels/dm.ydpi,2);
			double pulgdiag= Math.sqrt(x+y);
			
			int ancho=0;
			int Ancho=0;
			
			ancho=this.getResources().getDisplayMetrics().widthPixels;
						
			// The three shares total 95 percent of the width; for a 720 px screen they give 216,
			// 360 and 108 px, with the rest left for margins.
			int medidas[] = {ancho*30/100, //Fecha
							 ancho*50/100,  //Mensaje
							 ancho*15/100};  //Leido por el usuario
			
			// Without clearing, each reconnection would append another header row and a duplicate
			// copy of every message.
			table.removeAllViews();
			tableheader.removeAllViews();
			
			TableRow rowHeader = new TableRow(this);
			TableRow.LayoutParams params = new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			
			// The 2 px right margin spaces the cells; the same params instance is reused by the
			// header, every row and every cell.
			params.setMargins(0, 0, 2, 0);

			rowHeader.setLayoutParams(params);
			
			for (int i = 0; i < columnas.length; i++) 
			{
				TextView tv = new TextView(this);
				tv.setLayoutParams(params);
				tv.setText(columnas[i]);
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setBackgroundColor(Color.parseColor("#0000CC"));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				tv.setGravity(Gravity.CENTER);
				
				tv.setPadding(3, 3, 3, 3);
				
				Ancho = medidas[i];

				// Header cells and message cells sit in different TableLayouts, so matching
				// explicit widths from medidas keeps the columns aligned.
				tv.setWidth(Ancho);

				rowHeader.addView(tv);
			}
			tableheader.addView(rowHeader);

			// An exception here leaves the header in place and goes to the catch block; an empty
			// list shows only the header.
			ArrayList<Mensaje> listamens = dao.buscarMensajes();
            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			
			int child = 0;
			
			String color = "#C3D9FF";
			String color1 = "#FFFFFF";

            for (Mensaje mensaje : listamens) {
				TableRow row = new TableRow(this);
				
				row.setLayoutParams(params);
			
				// Stripes start with white at index 0, then light blue for odd indexes.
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
				// The date field is shown exactly as stored in the message.
				tv0.setText(mensaje.fecha);
				tv0.setWidth(medidas[0]);
				// Each cell repeats the row's stripe color, so a cell's own background matches the
				// row color behind it.
				if ((child%2)!=0) 
				{
					tv0.setBackgroundColor(Color.parseColor(color));
				}
				else
				{
					tv0.setBackgroundColor(Color.parseColor(color1));
				}
				tv0.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				tv0.setGravity(Gravity.CENTER);
				
				tv0.setPadding(3, 3, 3, 3);
				
				row.addView(tv0);

                TextView tv1 = new TextView(this);
                tv1.setLayoutParams(params);
                tv1.setText(mensaje.mensaje);
                tv1.setWidth(medidas[1]);
                if ((child%2)!=0)
                {
                    tv1.setBackgroundColor(Color.parseColor(color));
                }
                else
                {
                    tv1.setBackgroundColor(Color.parseColor(color1));
                }
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                // Only the message text is left-aligned, which keeps longer text readable; the
                // date and read flag stay centered.
                tv1.setGravity(Gravity.LEFT);

                tv1.setPadding(3, 3, 3, 3);

                row.addView(tv1);

                TextView tv2 = new TextView(this);
                tv2.setLayoutParams(params);
                // The boolean read flag is shown as "Si" when true and "No" when false.
                tv2.setText((mensaje.leido?"Si":"No"));
                tv2.setWidth(medidas[2]);
                if ((child%2)!=0)
                {
                    tv2.setBackgroundColor(Color.parseColor(color));
                }
                else
                {
                    tv2.setBackgroundColor(Color.parseColor(color1));
                }
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv2.setGravity(Gravity.CENTER);

                tv2.setPadding(3, 3, 3, 3);

                row.addView(tv2);
				
				// child counts the rows added and decides the next row's stripe color.
				child++ ;
				
				table.addView(row);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Reached for any failure while querying or building rows; rows added before the
			// failure stay visible, and the toast uses the short duration.
			Toast.makeText(getApplicationContext(),"Conexion invalida"+"\n"+ " Revise con el admin !! ", Toast.LENGTH_SHORT).show();
		}
		
	}

}
