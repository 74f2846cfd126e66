/*
 * Shows a read-only table of anomalies loaded through the DAO bound service. onStart requests the
 * bind. Only when the connection arrives does mConnection store the DAO and call iniciarValores,
 * which whitens both tables and hands off to crearTablaAnomalias. That builder clears the header
 * and body layouts, adds one blue header row, then adds one row per anomaly in alternating
 * colours, sized from the current screen width. onStop releases the bind if the request had been
 * accepted.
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
import com.lanvetro.dao.entity.Anomalia;

import java.util.List;

public class InfTAnomaliasActivity extends Activity {

    /**
     * Null until onServiceConnected sets it. crearTablaAnomalias dereferences it, so building the
     * table any earlier would throw and end in the error toast.
     */
    DAO dao;
    /**
     * Boxed so it stays null until the first bind. onStop tests for null before unboxing it.
     */
    Boolean mBound;

    Bundle bundle;

 // Table and Header
    TableLayout table;
    TableLayout tableheader;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inf_tbls);
        // Ignores the orientation sensor, so turning the device does not rotate the screen away
        // from the width the columns were sized for.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // Table and Header
        table = (TableLayout) findViewById(R.id.Tabla);
        tableheader = (TableLayout) findViewById(R.id.Tablaheader);

        // label del titulo
        final TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        tvTitulo.setVisibility(View.GONE);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // bindService returns true as soon as the request is accepted, before onServiceConnected
        // runs. BIND_AUTO_CREATE starts the service if it is not already running.
        mBound = bindService(new Intent(InfTAnomaliasActivity.this, DAO.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinds once the bind request in onStart succeeded, even before the connection arrives.
        // mBound is still null if no bind was requested.
        if(mBound!=null && mBound){
            unbindService(mConnection);
            mBound=false;
        }
    }




    public void iniciarValores(){
        table.setBackgroundColor (Color.parseColor("#FFFFFF"));
        tableheader.setBackgroundColor (Color.parseColor("#FFFFFF"));
        crearTablaAnomalias();
    }

    void crearTablaAnomalias(){
        try{
            String[] tableHeaders = new String[] { "Codigo", "Nombre", "Sol.Lecturas"};
            // Only the percentages matter here, because each slot is overwritten below with that
            // share of the screen width in pixels.
            int[] colWidths	= new int[] { 20 /*codigo*/, 60 /*nombre*/, 15 /*sol lectura*/ };

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;

            // Integer math truncates. On a 1080-pixel-wide screen the columns get 216, 648 and 162
            // pixels, which is 95% of the width.
            colWidths[0]=width*20/100;
            colWidths[1]=width*60/100;
            colWidths[2]=width*15/100;

            // Clearing both layouts first means a second call replaces the table instead of
            // appending a duplicate under the old one.
            table.removeAllViews();
            tableheader.removeAllViews();

            TableRow row = new TableRow(this);
            // One params object, WRAP_CONTENT with a 2-pixel right margin, is shared by the header
            // row, each header cell and, through the alias below, every body row and cell.
            TableRow.LayoutParams  layoutSasaHeader = new TableRow.LayoutParams (TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
            layoutSasaHeader.setMargins(0, 0, 2, 0);
            row.setLayoutParams( layoutSasaHeader );

            for(int i = 0; i < tableHeaders.length; i++) {

                TextView tv = new TextView(this);
                tv.setLayoutParams( layoutSasaHeader );
                tv.setText( tableHeaders[i] );
                tv.setTextColor( Color.parseColor( "#FFFFFF" ) );
                tv.setBackgroundColor( Color.parseColor( "#0000CC" ) );
                tv.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setGravity( Gravity.CENTER );
                tv.setPadding( 3, 3, 3, 3 );
                // Header and body live in separate TableLayouts. These fixed pixel widths, reused
                // for the body cells, are what keep the columns lined up.
                tv.setWidth( colWidths[i] );
                row.addView( tv );
            }
            tableheader.addView(row);



            TableRow.LayoutParams  layoutSasa = layoutSasaHeader;

            // Rows appear in list order. An empty list leaves just the header, and a null list
            // makes the loop throw into the catch below.
            List<Anomalia> anomaliaList = dao.buscarAnomalias("");
            int count=0;

            for(Anomalia anomalia : anomaliaList){

                TableRow row1 = new TableRow(this);
                row1.setLayoutParams(layoutSasa);
                // count starts at zero, so rows 0, 2, 4 are white and rows 1, 3, 5 are light blue.
                row1.setBackgroundColor( ((count  % 2 ) != 0 ) ? Color.parseColor( "#C3D9FF" ) : Color.parseColor( "#FFFFFF" )	);


                TextView etEntry = new TextView(this);
                etEntry.setLayoutParams(layoutSasa);
                etEntry.setText(anomalia.getCodigo());
                etEntry.setWidth( colWidths[0] );
                etEntry.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);
                etEntry.setGravity(Gravity.CENTER);
                etEntry.setPadding(3, 3, 3, 3);
                row1.addView(etEntry);


                //Nombre
                etEntry = new TextView(this);
                etEntry.setLayoutParams(layoutSasa);
                etEntry.setText(anomalia.getNombre());
                etEntry.setWidth( colWidths[1] );
                etEntry.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);
                etEntry.setGravity(Gravity.CENTER);
                etEntry.setPadding(3, 3, 3, 3);
                row1.addView(etEntry);


                //Solicita lectura
                etEntry = new TextView(this);
                etEntry.setLayoutParams(layoutSasa);
                // The slectura field is read directly and shown as SI or NO.
                etEntry.setText(anomalia.slectura ? "SI" : "NO");
                etEntry.setWidth( colWidths[2] );
                etEntry.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);
                etEntry.setGravity(Gravity.CENTER);
                etEntry.setPadding(3, 3, 3, 3);
                row1.addView(etEntry);


                table.addView(row1);
                count++;

            }

        }catch(Exception e){
            // Any failure, including a null DAO, logs the trace and shows a short toast. Rows
            // added before the failure stay on screen.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_SHORT).show();
        }
    }


    //Funcion para salir de la activity
    public void onSalir() {
        finish();
    }

    /**
     * Held in a final field so the very same object is passed to bindService and unbindService.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            bundle=getIntent().getExtras();

            // The cast only succeeds when the service hands back its DAO.LocalBinder. Nothing in
            // this callback catches a failure.
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
            // ServiceConnection callbacks run on the main thread, so building views here is
            // allowed. Each reconnection rebuilds the table from scratch.
            iniciarValores();
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Marks the bind as gone so a later onStop skips unbindService.
            mBound = false;
        }
    };
}
