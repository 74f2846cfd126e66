/*
 * Shows a list of items from a bound DAO service in two tables: one for a fixed header row and one
 * with a row per item from dao.getItiFactura(). onStart binds the service and onStop unbinds it.
 * The rows are built only in onServiceConnected, once dao is available. Each row shows a running
 * number, getParam(), total/tleidos and a "*" when the two counts are equal, with alternating row
 * colours.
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;

public class InfFacturaActivity extends Activity {

    /**
     * Boxed Boolean, null until bindService is first called, so onStop checks for null before
     * unboxing.
     */
    Boolean mBound ;
    /**
     * Set only in onServiceConnected; crearTablaAnomalias reads it, so the table cannot be built
     * earlier.
     */
    DAO dao;
    Bundle bundle;
    /**
     * Header and body are separate layouts; each cell gets an explicit width from the same campos
     * array, which lines up the columns across both.
     */
    TableLayout table, tableheader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inf_tbls);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        table = (TableLayout) findViewById(R.id.Tabla);
        tableheader = (TableLayout) findViewById(R.id.Tablaheader);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, DAO.class);
        // Stores bindService's return, so mBound is true once the bind request is accepted, before
        // the service connects.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the bind in onStart, so each start and stop cycle binds and unbinds once.
        if (mBound!=null && mBound) {
            unbindService(mConnection);
            mBound = false;

        }
    }

    /**
     * Its callbacks run on the main thread, which allows building views directly from
     * onServiceConnected.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            bundle = getIntent().getExtras();
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;


            // Runs on every connection; crearTablaAnomalias clears both tables first, so a
            // reconnection rebuilds the rows and does not duplicate them.
            iniciarValores();

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
        }
    };


    public void iniciarValores(){
        table.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tableheader.setBackgroundColor(Color.parseColor("#FFFFFF"));
        crearTablaAnomalias();
    }



    void crearTablaAnomalias() {
      try {

          String[] header = {"#", "Ruta", "Total/Leidos","Status"};
          DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
          int width = displayMetrics.widthPixels;
          // Column widths as shares of the screen width, 20/30/30/20 percent; multiplying before
          // dividing keeps integer precision. Example: 1080 px gives 216, 324, 324 and 216.
          int[] campos = {20 * width / 100, 30 * width / 100, 30 * width / 100,20 * width / 100};
          table.removeAllViews();
          tableheader.removeAllViews();

          TableRow fila = new TableRow(this);
          // One params object is shared by the header cells, the rows and the data cells; it sets
          // a 2 px right margin.
          TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
          lp.setMargins(0, 0, 2, 0);
          fila.setLayoutParams(lp);

          for (int i = 0; i < header.length; i++) {
              TextView tv = new TextView(this);
              tv.setLayoutParams(lp);
              tv.setText(header[i]);
              tv.setTextColor(Color.parseColor("#FFFFFF"));
              tv.setBackgroundColor(Color.parseColor("#0000CC"));
              tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
              tv.setGravity(Gravity.CENTER);
              tv.setPadding(3, 3, 3, 3);
              tv.setWidth(campos[i]);
              fila.addView(tv);
          }
          tableheader.addView(fila);


          // cont picks the stripe colour (even rows white, odd rows #C3D9FF) and numero is the
          // 1-based row number shown in the first column.
          int cont = 0;
          int numero = 0;

          for (final Asociado a : dao.getItiFactura()) {
              TableRow filaTabla = new TableRow(this);
              filaTabla.setLayoutParams(lp);
              numero += 1;
              String status="";
              // Double negation, so the mark is set when total and tleidos compare equal: 10/10
              // gets "*", 10/7 stays blank.
              if (!(a.total != a.tleidos)) {
                  status = "*";
              }
                  TextView tv = new TextView(this);
                  tv.setLayoutParams(lp);
                  tv.setText("" + numero);
                  tv.setWidth(campos[0]);
                  tv.setBackgroundColor(Color.parseColor((cont % 2 != 0) ? "#C3D9FF" : "#FFFFFF"));
                  tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                  tv.setGravity(Gravity.CENTER);
                  tv.setPadding(3, 3, 3, 3);
                  filaTabla.addView(tv);

                  tv = new TextView(this);
                  tv.setLayoutParams(lp);

                  tv.setText(a.getParam());
                  tv.setWidth(campos[1]);
                  tv.setBackgroundColor(Color.parseColor((cont % 2 != 0) ? "#C3D9FF" : "#FFFFFF"));
                  tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                  tv.setGravity(Gravity.CENTER);
                  tv.setPadding(3, 3, 3, 3);
                  filaTabla.addView(tv);

                  tv = new TextView(this);
                  tv.setLayoutParams(lp);
                  // Shows total first and then tleidos, matching the Total/Leidos header.
                  tv.setText(a.total + "/" +a.tleidos);
                  tv.setWidth(campos[2]);
                  tv.setBackgroundColor(Color.parseColor((cont % 2 != 0) ? "#C3D9FF" : "#FFFFFF"));
                  tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                  tv.setGravity(Gravity.CENTER);
                  tv.setPadding(3, 3, 3, 3);
                  filaTabla.addView(tv);

                  tv = new TextView(this);
                  tv.setLayoutParams(lp);
                  tv.setText(status);
                  tv.setWidth(campos[3]);
                  tv.setBackgroundColor(Color.parseColor((cont % 2 != 0) ? "#C3D9FF" : "#FFFFFF"));
                  tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                  tv.setGravity(Gravity.CENTER);
                  tv.setPadding(3, 3, 3, 3);
                  filaTabla.addView(tv);

                  cont++;
                  table.addView(filaTabla);
              }

      }//fin try

        catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_SHORT).show();
        }



    }


    /**
     * Only finishes the activity; the following onStop unbinds the service.
     */
    public void onSalir() {
        this.finish();
    }
}
