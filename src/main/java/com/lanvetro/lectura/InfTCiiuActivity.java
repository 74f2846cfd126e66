/*
 * Shows Ciiu codes and names in a two-column table read from the DAO bound service. The bind is
 * requested in onStart. Once it connects, mConnection stores the DAO and calls iniciarValores,
 * which runs crearTablaUsuarios. That builder estimates the physical screen diagonal to choose
 * tablet or phone column widths, clears both layouts, then adds a header row and one striped row
 * per record. onStop releases the bind when the request was accepted.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Ciiu;

import java.util.List;

public class InfTCiiuActivity extends Activity {

    /**
     * Null until onServiceConnected sets it. crearTablaUsuarios dereferences it, so the table must
     * be built after the connection arrives.
     */
    DAO dao;
    /**
     * Boxed, and null until the first bind. onStop checks for null before unboxing it.
     */
    Boolean mBound;

    /**
     * Refilled from the launching intent's extras on each connection.
     */
    Bundle bundle;

    //Table and Header
    TableLayout table;
    TableLayout tableheader;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inf_tbls);
        // Ignores the orientation sensor, so the screen stays at the width the columns are sized
        // for.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        //Table and Header
        table = (TableLayout) findViewById(R.id.Tabla);
        tableheader = (TableLayout) findViewById(R.id.Tablaheader);



        //label del titulo
        final TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        tvTitulo.setVisibility(View.GONE);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // True once the request is accepted, before the connection callback runs. BIND_AUTO_CREATE
        // starts the service if needed.
        mBound = bindService(new Intent(InfTCiiuActivity.this, DAO.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinds once the bind request in onStart succeeded, even before the connection arrives.
        if(mBound!=null && mBound){
            unbindService(mConnection);
            mBound=false;
        }
    }




    public void iniciarValores(){
        table.setBackgroundColor (Color.parseColor("#FFFFFF"));
        tableheader.setBackgroundColor (Color.parseColor("#FFFFFF"));
        crearTablaUsuarios();
    }

     void crearTablaUsuarios(){
        try{
            String[] tableHeaders = new String[] { "Codigo", "Nombre"};
            // These literals are overwritten below by one of two pixel-width branches.
            int[] colWidths	= new int[] { 40 /*codigo*/, 80 /*nombre*/ };

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;

			// Pulgadas de la pantalla
			DisplayMetrics dm = new DisplayMetrics();
			// Fills the fresh DisplayMetrics with the default display's pixel size and per-axis
			// densities.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// xdpi is a float, so the division is not integer. Each term is a screen side in
			// inches, squared for the Pythagorean diagonal below.
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

			// For example, 720 x 1280 pixels at 320 dpi gives sides of 2.25 and 4.0 inches and a
			// diagonal of about 4.59, so the phone branch is taken.
			double screenInches = Math.sqrt(x + y);

			// Above 5 inches the columns take 40% and 60%, summing to the full screen width.
			if (screenInches > 5) {// TABLET
				colWidths[0] = width * 40 / 100;
				colWidths[1] = width * 60 / 100;
			} else {// CELULAR
				// On smaller screens the widths sum to 120%, with the name column alone as wide as
				// the screen. A 720-pixel screen gives 144 and 720 pixels.
				colWidths[0] = width * 20 / 100;
				colWidths[1] = width * 100 / 100;
			}

            // Clearing first makes a repeat call replace the table rather than append a duplicate.
            table.removeAllViews();
            tableheader.removeAllViews();

            TableRow row = new TableRow(this);
            // One WRAP_CONTENT params object with a 2-pixel right margin is shared by the header
            // and, through the alias below, every body row and cell.
            TableRow.LayoutParams  layoutSasaHeader = new TableRow.LayoutParams (TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
            layoutSasaHeader.setMargins(0, 0, 2, 0);
            row.setLayoutParams( layoutSasaHeader );

            for(int i = 0; i < tableHeaders.length; i++) {

                TextView tv = new TextView(this);
                tv.setLayoutParams( layoutSasaHeader );
                tv.setText( tableHeaders[i] );
                tv.setTextColor( Color.parseColor( "#FFFFFF" ) );
                tv.setBackgroundColor( Color.parseColor( "#0000CC" ) );
                // Text is 14 sp here, in the header and body alike.
                tv.setTextSize (TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setGravity( Gravity.CENTER );
                tv.setPadding( 3, 3, 3, 3 );
                // Separate TableLayouts hold header and body, so identical fixed pixel widths keep
                // the columns aligned.
                tv.setWidth( colWidths[i] );
                row.addView( tv );
            }
            tableheader.addView(row);



            TableRow.LayoutParams  layoutSasa = layoutSasaHeader;

            // Rows follow list order. An empty list leaves only the header, and a null list throws
            // into the catch.
            List<Ciiu> ciiuList = dao.buscarCiiu();
            int count=0;

            for(Ciiu ciiu : ciiuList){

                TableRow row1 = new TableRow(this);
                row1.setLayoutParams(layoutSasa);
                // Zero-based striping: even rows are white, odd rows are light blue.
                row1.setBackgroundColor( ((count  % 2 ) != 0 ) ? Color.parseColor( "#C3D9FF" ) : Color.parseColor( "#FFFFFF" )	);


                TextView etEntry = new TextView(this);
                etEntry.setLayoutParams(layoutSasa);
                etEntry.setText(ciiu.getCodigo());
                etEntry.setWidth( colWidths[0] );
                etEntry.setTextSize (TypedValue.COMPLEX_UNIT_SP, 14);
                etEntry.setGravity(Gravity.CENTER);
                etEntry.setPadding(3, 3, 3, 3);
                row1.addView(etEntry);


                //Nombre
                etEntry = new TextView(this);
                etEntry.setLayoutParams(layoutSasa);
                etEntry.setText(ciiu.getNombre());
                etEntry.setWidth( colWidths[1] );
                etEntry.setTextSize (TypedValue.COMPLEX_UNIT_SP, 14);
                etEntry.setGravity(Gravity.CENTER);
                etEntry.setPadding(3, 3, 3, 3);
                row1.addView(etEntry);


                table.addView(row1);
                count++;

            }

        }catch(Exception e){
            // Any failure, a null DAO included, logs the trace and shows a short toast. Rows
            // already added remain.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_SHORT).show();
        }
    }


    //Funcion para salir de la activity
    public void onSalir() {
        // Closes the activity. The lifecycle then calls onStop, which releases the bind.
        finish();
    }


    /** Defines callbacks for service binding, passed to bindService() */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to the DAO service, cast the IBinder and get the DAO instance

            bundle=getIntent().getExtras();

            // The cast only succeeds when the service returns its DAO.LocalBinder, and nothing
            // here catches a failure.
            DAO.LocalBinder binder 	= (DAO.LocalBinder) service;
            dao 					= binder.getService();
            mBound 					= true;
            // Runs on the main thread, so the views are built directly here and rebuilt on every
            // reconnection.
            iniciarValores();
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Marks the bind as gone so onStop skips unbindService.
            mBound = false;
        }
    };
}
