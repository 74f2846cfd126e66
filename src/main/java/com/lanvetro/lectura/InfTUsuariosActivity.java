/*
 * Shows the code and name of each record from the DAO service's buscarUsuarios in a two-column
 * table. onCreate sets up the layout only; onStart binds to the DAO service. When the connection
 * arrives, the callback stores the service and calls iniciarValores, which clears and rebuilds the
 * table through crearTablaUsuarios. onStop unbinds according to mBound, which the bind call and
 * both connection callbacks update.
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
import com.lanvetro.dao.entity.Usuarios;

import java.util.List;

public class InfTUsuariosActivity extends Activity {
    TableLayout table;
    TableLayout tableheader;
    Bundle bundle;
    DAO dao;
    /**
     * Null until onStart runs, then the result of bindService; set to true on connection and to
     * false when the service disconnects.
     */
    Boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bundle = getIntent().getExtras();

            DAO.LocalBinder binder = (DAO.LocalBinder) iBinder;
            // The service is stored before iniciarValores is called, so the query in
            // crearTablaUsuarios can reach it.
            dao = binder.getService();
            mBound = true;

            // Each new connection after a stop and restart calls this again and rebuilds the
            // table.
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

        // Fixed orientation keeps the screen width, and with it the column widths in pixels,
        // unchanged while the table is shown.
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
        Intent nIntent = new Intent(InfTUsuariosActivity.this, DAO.class);
        // Only reports that the bind request was accepted; rows are loaded later in
        // onServiceConnected.
        mBound = bindService(nIntent, mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mBound holds the bind request's result, so a connection still pending is unbound too.
        // The null check avoids an unboxing exception.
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
			int ancho=getResources().getDisplayMetrics().widthPixels;
						
			// A 40/60 split computed in pixels; an 800 px screen gives 320 and 480 px.
			int medidas[] = { ancho*40/100, 
							  ancho*60/100};
			
			// Clearing first prevents a second header and duplicate rows when the callback runs
			// again.
			table.removeAllViews();
			tableheader.removeAllViews();

			TableRow rowHeader = new TableRow(this);

			// The WRAP_CONTENT constants taken through TableLayout.LayoutParams are the inherited
			// ViewGroup values, so they work for TableRow params too.
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
					                                                 TableLayout.LayoutParams.WRAP_CONTENT);
			
			// The 2 px right margin spaces the cells; this params object is shared by every row
			// and every cell.
			params.setMargins(0, 0, 2, 0);
			
			rowHeader.setLayoutParams(params);
			
			for (int i = 0; i < columnas.length; i++) 
			{
				TextView tv = new TextView(this);
				tv.setLayoutParams(params);
				tv.setText(columnas[i]);
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setBackgroundColor(Color.parseColor("#0000CC"));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				tv.setGravity(Gravity.CENTER);
				
				tv.setPadding(3, 3, 3, 3);
				
				// The header and data rows are in separate TableLayouts, so giving both the same
				// pixel widths keeps the columns aligned.
				tv.setWidth(medidas[i]);
				
				rowHeader.addView(tv);
			}
			tableheader.addView(rowHeader);
									
			// A failure here leaves the header visible and goes to the catch block; an empty list
			// shows the header alone.
			List<Usuarios> listausuarios = dao.buscarUsuarios();
			
			int child = 0;


            for (Usuarios usuarios : listausuarios)
			{


				TableRow row = new TableRow(this);
				
				row.setLayoutParams(params);
			
				String color = "#C3D9FF";
				String color1 = "#FFFFFF";
				
				// Even indexes, starting at 0, are white and odd ones light blue.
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
				// The getters' values are shown directly, with no conversion to text.
				tv0.setText((usuarios.getCodigo()));
				tv0.setWidth(medidas[0]);
                tv0.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv0.setGravity(Gravity.CENTER);

                tv0.setPadding(3, 3, 3, 3);

                row.addView(tv0);

                TextView tv1 = new TextView(this);
                tv1.setLayoutParams(params);
                tv1.setText((usuarios.getNombre()));
                tv1.setWidth(medidas[1]);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv1.setGravity(Gravity.CENTER);

                tv1.setPadding(3, 3, 3, 3);

                row.addView(tv1);

				child++ ;
				
				table.addView(row);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any failure in the query or while building rows lands here; rows already built stay
			// on screen and a long toast is shown.
			Toast.makeText(getApplicationContext(),"Conexion invalida"+"\n"+ " Revise con el admin !! ", Toast.LENGTH_LONG).show();
		}
		
	}
}
