/*
 * Shows a table of routes with their total and read counts, taken from a bound DAO service.
 * onStart asks to bind the service. When the connection arrives, the callback stores the DAO and
 * calls iniciarValores, which loads the parameters and picks one of two table builders depending
 * on whether the parameters mark billing. Each builder clears the header and body tables, adds one
 * blue header row, then adds one row per route with alternating shading and column widths taken as
 * percentages of the screen width. onStop releases the binding when the flag set by onStart or the
 * callback is true.
 */
package com.lanvetro.lectura;

import android.annotation.SuppressLint;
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
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;

import java.util.ArrayList;

/**
 * The DAO, the parameters and both tables are fields shared by the lifecycle methods, the service
 * callback and the table builders; the DAO can only be used after onServiceConnected has run.
 */
public class InfItiCargadosActivity extends Activity {

@SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain Tabla, Tablaheader and tvTitulo, because the casts and
        // setVisibility below dereference them; the title view is hidden, so this screen shows no
        // heading line.
        setContentView(R.layout.activity_inf_tbls);
        // Column widths are computed from widthPixels only when a table is built, and with the
        // sensor ignored, tilting the device does not rotate the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        table  = (TableLayout)findViewById(R.id.Tabla);
        tableheader  = (TableLayout)findViewById(R.id.Tablaheader);
        TextView tvTitulo = (TextView)findViewById(R.id.tvTitulo);
        tvTitulo.setVisibility(View.GONE);

    }

    @Override
    protected void onStart(){
        super.onStart();
        // Unir al servicio DAO para poder llamar a sus metodos
        Intent intent = new Intent(this, DAO.class);
        // bindService only reports whether the request was accepted; dao stays null until
        // onServiceConnected runs later on the main thread, and BIND_AUTO_CREATE starts the
        // service if it is not running.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // mBound holds the bind request's result, so a connection still pending is unbound too.
        // The null test prevents unboxing a null Boolean.
        super.onStop();
        // Desenlace desde el servicio.
        if (mBound != null && mBound) {
            unbindService(mConnection);
            // Clearing the flag makes a later onStop without a new bind request skip the unbind.
            mBound = false;
        }
    }

    /**
     * Called from onServiceConnected, so dao has already been assigned; calling it earlier would
     * dereference a null DAO. The Parametros loaded here replaces the empty one created when the
     * field was initialized.
     */
    public void iniciarValores(){
        /*************************************************************
         *              Iniciar los componentes                      *
         *************************************************************/
     table.setBackgroundColor(Color.parseColor("#FFFFFF"));
     tableheader.setBackgroundColor(Color.parseColor("#FFFFFF"));
        /*************************************************************
         *              Datos Iniciales                              *
         *************************************************************/
        pa = dao.buscarParametros() ;
        // A billing flag selects the five-column layout with the extra billing column; otherwise
        // the four-column layout is built.
        if(pa.isFacturacion())
            crearTablaItinerariosFact();
        else
            crearTablaItinerarios();

    }

    Bundle bundle;
    /**
     * Starts as an empty Parametros and is replaced by the DAO's stored parameters in
     * iniciarValores.
     */
    Parametros pa = new Parametros();
    DAO dao;
    /**
     * Boxed so it can hold null before any bind.
     */
    Boolean mBound;
    /**
     * Data rows go into table and the single header row into tableheader; the builders clear and
     * refill both.
     */
    TableLayout table ;
    TableLayout tableheader;

    /**
     * Rebuilds the four-column route summary: a running number from 1, the route text from
     * getParam, the total/read counts, and a star when the two counts are equal. Any exception,
     * including one from dao.getRutas, is printed and shown as a long toast, and rows added before
     * the failure stay on screen.
     */
    void crearTablaItinerarios (){
        try {
            // col names
            String[] strH = {"#","Ruta","Total/Leidos", "Status"};
            // Percentages of the screen width for each column; 20+30+30+20 adds to 100, so the row
            // fills the screen width.
            int[] widthH = {20,30,30,20};
            TableLayout tl= table;
            TableLayout tlh= tableheader;
            /**********************************
             *    Montar el tamanio de tabla  *
             **********************************/
            TableRow tr;
            TextView label_sn, label_periodo, label_fac;

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            // Integer division truncates each width; on a 1080-pixel-wide screen the columns get
            // 216, 324, 324 and 216 pixels.
            int[] pxH = { width*widthH[0]/100, width*widthH[1]/100, width*widthH[2]/100,
                    width*widthH[3]/100,  };
            // Clearing both tables first means a repeated call replaces the rows instead of
            // appending a second copy.
            tl.removeAllViews();
            tlh.removeAllViews();

            tr = new TableRow(this);
            // This one LayoutParams object, with a 2-pixel right margin, is shared by the header
            // row, every cell and every data row.
            TableRow.LayoutParams lp0 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            lp0.setMargins(0, 0, 2, 0);
            tr.setLayoutParams(lp0);

            for(int i = 0; i < 4 ; i ++){
                TextView txth = new TextView(this);
                txth.setLayoutParams(lp0);
                txth.setText(strH[i]);
                txth.setTextColor(Color.parseColor("#FFFFFF"));
                txth.setBackgroundColor(Color.parseColor("#0000CC"));
                txth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txth.setGravity(Gravity.CENTER);
                txth.setPadding(3, 3, 3, 3);
                // Header cells get the same pixel widths as the matching data cells, so the
                // separate header table lines up with the body columns.
                txth.setWidth(pxH[i]);
                tr.addView(txth);
            }
            tlh.addView(tr);
            // set data to tv
            TextView txv ;
            /************************************************
             * Ahora empezamos a leer la db y a presentar   *
             ************************************************/
            int contreg = 0, j= 0;
            // An empty route list leaves only the header row showing.
            ArrayList<Asociado> lstrutas = dao.getRutas();
            for(Asociado asoc:lstrutas){
                tr = new TableRow(this);
                tr.setLayoutParams(lp0);
                String status = "";
                // Equal counts mark a fully read route: total 40 and tleidos 40 give a star, while
                // 40 and 38 leave the cell empty.
                if( asoc.total == asoc.tleidos ) {
                    status = "*";
                }
                /**************************
                 * Ahora crear la tabla   *
                 **************************/
                txv = new TextView(this);
                txv.setLayoutParams(lp0);
                // Pre-increment makes the numbering start at 1, while j, used for shading, starts
                // at 0.
                txv.setText((++contreg)+"");
                txv.setWidth(pxH[0]);
                // Odd j shades the cell light blue and even j leaves it white, so the first data
                // row is white and rows alternate from there.
                txv.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txv.setGravity(Gravity.CENTER);
                txv.setPadding(3, 3, 3, 3);
                tr.addView(txv);
                /************************************************************/
                label_sn = new TextView(this);
                label_sn.setLayoutParams(lp0);
                label_sn.setText(asoc.getParam());
                label_sn.setWidth(pxH[1]);
                label_sn.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                label_sn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                label_sn.setGravity(Gravity.CENTER);
                label_sn.setPadding(3, 3, 3, 3);
                tr.addView(label_sn);
                /************************************************************/
                label_periodo = new TextView(this);
                label_periodo.setLayoutParams(lp0);
                // Shows total before the read count, for example 40/38.
                label_periodo.setText((asoc.total +"/"+asoc.tleidos));
                label_periodo.setWidth(pxH[2]);
                label_periodo.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                label_periodo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                label_periodo.setGravity(Gravity.CENTER);
                label_periodo.setPadding(3, 3, 3, 3);
                tr.addView(label_periodo);
                /************************************************************/
                label_fac = new TextView(this);
                label_fac.setLayoutParams(lp0);
                label_fac.setText(status);
                label_fac.setWidth(pxH[3]);
                label_fac.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                label_fac.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                label_fac.setGravity(Gravity.CENTER);
                label_fac.setPadding(3, 3, 3, 3);
                tr.addView(label_fac);
                /************************************************************/
                j++;
                // The row is attached only after all four cells are added, so each visible row has
                // every column.
                tl.addView(tr);
            }
        }catch (Exception e){
            e.printStackTrace();
            // The toast is shown directly because this method runs on the main thread from the
            // service callback.
            Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the same table as crearTablaItinerarios with a fifth column saying whether the route
     * can be billed. The same catch behaviour applies: the stack trace is printed and a long toast
     * is shown.
     */
    @SuppressLint("WrongViewCast")
    void crearTablaItinerariosFact (){
        try {
            // col names
            String[] strH = {"#","Ruta","Total/Leidos", "Status","Facturación"};
            // These percentages add to 130, so on a 1080-pixel screen the row is
            // 216+324+324+216+324 = 1404 pixels wide, more than the screen width.
            int[] widthH = {20,30,30,20,30};
            TableLayout tl=(TableLayout) table;
            TableLayout tlh=(TableLayout)tableheader;
            /**********************************
             *    Montar el tamanio de tabla  *
             **********************************/
            TableRow tr;
            TextView label_sn, label_periodo, label_fac, label_constr;

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int[] pxH = { width*widthH[0]/100, width*widthH[1]/100, width*widthH[2]/100,
                    width*widthH[3]/100, width*widthH[4]/100   };
            tl.removeAllViews();
            tlh.removeAllViews();

            tr = new TableRow(this);
            TableRow.LayoutParams lp0 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            lp0.setMargins(0, 0, 2, 0);
            tr.setLayoutParams(lp0);

            for(int i = 0; i < 5 ; i ++){
                TextView txth = new TextView(this);
                txth.setLayoutParams(lp0);
                txth.setText(strH[i]);
                txth.setTextColor(Color.parseColor("#FFFFFF"));
                txth.setBackgroundColor(Color.parseColor("#0000CC"));
                txth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txth.setGravity(Gravity.CENTER);
                txth.setPadding(3, 3, 3, 3);
                txth.setWidth(pxH[i]);
                tr.addView(txth);
            }
            tlh.addView(tr);
            // set data to tv
            TextView txv ;
            /************************************************
             * Ahora empezamos a leer la db y a presentar   *
             ************************************************/
            int contreg = 0, j= 0;
            ArrayList<Asociado> lstrutas = dao.getRutas();
            for(Asociado asoc:lstrutas){
                tr = new TableRow(this);
                tr.setLayoutParams(lp0);
                String status = "";
                String fac = "";
                if( asoc.total == asoc.tleidos ) {
                    status = "*";
                }
                // Shows sí only when puedeFacturar equals total, for example 40 and 40; any other
                // count, even 39 of 40, shows no.
                if( asoc.total == asoc.puedeFacturar )
                    fac = "sí";
                else
                    fac = "no";

                /**************************
                 * Ahora crear la tabla   *
                 **************************/
                txv = new TextView(this);
                txv.setLayoutParams(lp0);
                txv.setText((++contreg)+"");
                txv.setWidth(pxH[0]);
                txv.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txv.setGravity(Gravity.CENTER);
                txv.setPadding(3, 3, 3, 3);
                tr.addView(txv);
                /************************************************************/
                label_sn = new TextView(this);
                label_sn.setLayoutParams(lp0);
                label_sn.setText(asoc.getParam());
                label_sn.setWidth(pxH[1]);
                label_sn.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                label_sn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                label_sn.setGravity(Gravity.CENTER);
                label_sn.setPadding(3, 3, 3, 3);
                tr.addView(label_sn);
                /************************************************************/
                label_periodo = new TextView(this);
                label_periodo.setLayoutParams(lp0);
                label_periodo.setText((asoc.total +"/"+asoc.tleidos));
                label_periodo.setWidth(pxH[2]);
                label_periodo.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                label_periodo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                label_periodo.setGravity(Gravity.CENTER);
                label_periodo.setPadding(3, 3, 3, 3);
                tr.addView(label_periodo);
                /************************************************************/
                label_fac = new TextView(this);
                label_fac.setLayoutParams(lp0);
                label_fac.setText(status);
                label_fac.setWidth(pxH[3]);
                label_fac.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                label_fac.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                label_fac.setGravity(Gravity.CENTER);
                label_fac.setPadding(3, 3, 3, 3);
                tr.addView(label_fac);
                /************************************************************/
                label_constr = new TextView(this);
                label_constr.setLayoutParams(lp0);
                label_constr.setText(fac);
                label_constr.setWidth(pxH[4]);
                label_constr.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                label_constr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                label_constr.setGravity(Gravity.CENTER);
                label_constr.setPadding(3, 3, 3, 3);
                tr.addView(label_constr);
                /************************************************************/
                j++;
                // Each row is added straight into the body table as soon as it is complete.
                tl.addView(tr);
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Ends the activity; onStop then runs and releases the service binding.
     */
    public void onSalir(){
        this.finish();
    }

    // Definir un objeto de conexion de servicio
    private final ServiceConnection mConnection = new ServiceConnection() {

        // Runs on the main thread once the bind completes. It assigns the DAO and the flag before
        // calling iniciarValores, so the DAO is set when the table is built.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Convertir el IBinder recibido del servicio para obtener el DAO
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            bundle = getIntent().getExtras();
            dao = binder.getService();
            // Keeps the flag true even when onStart's bind result was already true, so onStop
            // unbinds.
            mBound = true;
            iniciarValores();
        }

        // Android calls this when the service connection is lost, not after unbindService; the
        // flag drops so onStop skips the unbind, while dao keeps its last reference.
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };
}
