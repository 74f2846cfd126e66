/*
 * Lists, in a two-column table, the code and name of each record returned by the DAO service's
 * buscarClasesServicios. onCreate only prepares the layout and finds the two tables. Data arrives
 * later: onStart binds to the DAO service, and the connection callback stores the service and then
 * calls iniciarValores, which rebuilds the whole table through crearTablaUsuarios. onStop releases
 * the binding based on mBound, which the bind call and both connection callbacks all update.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.ClasesServicios;

import java.util.List;

public class InfTClaseActivity  extends Activity {
    TableLayout table;
    TableLayout tableheader;
    Bundle bundle;
    DAO dao;
    /**
     * Boxed, so it stays null until onStart first stores the result of bindService; set to true on
     * connection and to false on disconnection.
     */
    Boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bundle = getIntent().getExtras();

            DAO.LocalBinder binder = (DAO.LocalBinder) iBinder;
            // dao is assigned before iniciarValores runs, so the query in crearTablaUsuarios has a
            // service to call.
            dao = binder.getService();
            mBound = true;

            // Runs on every connection, and onStart binds again after each onStop, so the table
            // may be rebuilt several times while the activity lives.
            iniciarValores();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBound = false;
        }
    };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inf_tbls);

        // Ignores the rotation sensor, so turning the device does not switch orientation and the
        // pixel widths taken from the current screen width stay valid.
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
		Intent nIntent = new Intent(InfTClaseActivity.this, DAO.class);
		// bindService only reports whether the request was accepted; the service itself is
		// delivered later in onServiceConnected.
		mBound = bindService(nIntent, mConnection, BIND_AUTO_CREATE);
	}
	
	@Override
    protected void onStop() {
        super.onStop();
		// mBound holds the bind request's result, so a connection still pending is unbound too;
		// the null check keeps unboxing from throwing.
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
			String[] columnas = { "Codigo","Nombre" };
			
			// Obtenemos el ancho de la pantalla
			int ancho=0;
			int Ancho=0;
			
			ancho=this.getResources().getDisplayMetrics().widthPixels;
						
			// Integer math multiplies before dividing, e.g. a 1079 px screen gives 1079*20/100 =
			// 215 and 1079*80/100 = 863 px.
			int medidas[] = { ancho*20/100, //Codigo
							  ancho*80/100  //Nombre
							};
			
			// Clearing both tables first keeps a rebuild after a reconnection from stacking a
			// second header and a duplicate set of rows.
			table.removeAllViews();
			tableheader.removeAllViews();

			TableRow rowHeader = new TableRow(this);

			TableRow.LayoutParams params = new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);

			// The 2 px right margin separates adjacent cells; this one params object is shared by
			// the header row, every data row and every cell.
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

				// Header and data rows live in two separate TableLayouts, so giving each cell the
				// same explicit pixel width is what keeps the columns lined up.
				tv.setWidth(Ancho);

				rowHeader.addView(tv);
			}
			tableheader.addView(rowHeader);

			// If this query throws, the header is already shown and the catch block reports the
			// error; an empty list leaves only the header.
			List<ClasesServicios> listaclase = dao.buscarClasesServicios();
			
			int child = 0;


            for (ClasesServicios clase : listaclase)
			{


				TableRow row = new TableRow(this);
				
				row.setLayoutParams(params);
			
				String color = "#C3D9FF";
				String color1 = "#FFFFFF";
				
				// Rows alternate from index 0: even rows are white, odd rows light blue.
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
				// Concatenating with an empty string converts whatever getCodigo returns into a
				// String before it is displayed.
				tv0.setText(""+clase.getCodigo());
				tv0.setWidth(medidas[0]);
				tv0.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				tv0.setGravity(Gravity.CENTER);
				
				tv0.setPadding(3, 3, 3, 3);
				
				row.addView(tv0);

                TextView tv1 = new TextView(this);
                tv1.setLayoutParams(params);
                tv1.setText(clase.getNombre());
                tv1.setWidth(medidas[1]);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv1.setGravity(Gravity.CENTER);

                tv1.setPadding(3, 3, 3, 3);

                row.addView(tv1);

				child++ ;
				
				table.addView(row);
			}
		}
		catch(Exception ex)
		{
			// Any failure while querying or building rows ends here; rows added before the failure
			// remain on screen.
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(),"Conexion invalida"+"\n"+ " Revise con el admin !! ", Toast.LENGTH_LONG).show();
		}
		
	}

}
