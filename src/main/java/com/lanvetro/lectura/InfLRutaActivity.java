/*
 * Lists meter readings for the route and period held in the stored parameters, through a bound DAO
 * service. Binding starts in onStart. The connection callback stores the DAO and calls
 * iniciarValores, which loads the parameters, writes the period and route heading, and ticks the
 * all-records box when a route is set. Two check boxes act as exclusive filters: onBuscar shows a
 * progress dialog and runs DownloadTask. Its background step builds a header row plus data rows,
 * either for every associate of the route or for the list from LecturasFaltantes, and its
 * main-thread step puts the first row in the header table and the rest in the body. onLimpiar
 * resets the boxes and empties both tables.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;

import java.util.ArrayList;

/**
 * Fields shared by the lifecycle methods, the service callback, the click handlers and
 * DownloadTask; dao and pa hold values only after the service connects.
 */
public class InfLRutaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide Tabla, Tablaheader, tvTitulo, cbTodos and cbFaltantes, since
        // each is dereferenced below or in iniciarValores.
        setContentView(R.layout.activity_inf_lectrutas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        table  = (TableLayout)findViewById(R.id.Tabla);
        tableheader  = (TableLayout)findViewById(R.id.Tablaheader);
        tvTitulo = (TextView)findViewById(R.id.tvTitulo);
        cbtodos = (CheckBox)findViewById(R.id.cbTodos);
        cbfaltantes = (CheckBox)findViewById(R.id.cbFaltantes);

        // Checking one box unchecks the other, so at most one stays checked. Unchecking fires this
        // listener again with nothing checked, so nothing more happens. With both unchecked,
        // DownloadTask builds the all-records table.
        cbtodos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(cbtodos.isChecked())
                cbfaltantes.setChecked(false);
        } );

        cbfaltantes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(cbfaltantes.isChecked())
                cbtodos.setChecked(false);
        } );
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Unir al servicio DAO para poder llamar a sus metodos
        Intent intent = new Intent(this, DAO.class);
        // bindService only reports whether the request was accepted; dao is assigned later, when
        // onServiceConnected runs.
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
     * Runs from onServiceConnected, so dao is set. buscarParametros must return parameters with a
     * non-null route, because length() is called on it below.
     */
    public void iniciarValores(){
        /*************************************************************
         *              Iniciar los componentes                      *
         *************************************************************/
        pa = dao.buscarParametros();
        // Period and route are placed between brackets, so an empty route shows as an empty pair
        // of brackets.
        tvTitulo.setText("Periodo : [ "+pa.getPeriodo()+" ]  Ruta : [ "+pa.getVcruta()+" ]");
     table.setBackgroundColor(Color.parseColor("#FFFFFF"));
     tableheader.setBackgroundColor(Color.parseColor("#FFFFFF"));
        /*************************************************************
         *              Datos Iniciales                              *
         *************************************************************/
        cbtodos.setChecked(pa.getVcruta().length() > 0 ? true:false);
    }


    /**
     * Runs on DownloadTask's background thread and only creates views, returning them for
     * onPostExecute to attach. The header row comes first, then one row per associate. On an
     * exception the toast is posted with runOnUiThread, and the rows built so far are still
     * returned.
     */
    public ArrayList<TableRow> crearTablaLecturaRuta (){
        ArrayList<TableRow> lstrows = new ArrayList<>();
        try {
            // col names
            String[] strH = { "Reg.","NIC", "Lectura", "Anoma."};
            // These widths add to 110 percent; on a 1080-pixel screen they give 216, 432, 324 and
            // 216 pixels, 1188 in all.
            int[] widthH = {20,40,30,20};
            /**********************************
             *    Montar el tamanio de tabla  *
             **********************************/
            TableRow tr;

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int[] pxH = { width*widthH[0]/100, width*widthH[1]/100, width*widthH[2]/100,
                    width*widthH[3]/100   };

            tr = new TableRow(this);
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
                txth.setWidth(pxH[i]);
                tr.addView(txth);
            }
            lstrows.add(tr);
            // set data to tv
            TextView txv ;
            /************************************************
             * Ahora empezamos a leer la db y a presentar   *
             ************************************************/
            int j= 0;
            // Selects associates matching the stored route, period and type; the route and type
            // are quoted as text, while the period is inserted unquoted as a number.
            String where = "WHERE vcparam='"+pa.getVcruta()+"' AND npericons="+pa.getPeriodo()+" AND vctipo='"+pa.getTipo()+"' ";
            ArrayList<Asociado> lstrutas = dao.buscarAsociados(where);
            // Index 0 is red and index 1 black; leido picks between them below, so read associates
            // show in black and unread ones in red.
            int[] colortxt = {Color.RED,Color.BLACK};
            for(Asociado asoc:lstrutas){
                tr = new TableRow(this);
                tr.setLayoutParams(lp0);
                // Every cell of the row takes the same text colour, so read state colours the
                // whole row.
                int ind = asoc.leido?1:0;

                /**************************
                 * Ahora crear la tabla   *
                 **************************/
                txv = new TextView(this);
                txv.setLayoutParams(lp0);
                txv.setText( asoc.getReg());
                txv.setTextColor(colortxt[ind]);
                txv.setWidth(pxH[0]);
                txv.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txv.setGravity(Gravity.CENTER);
                txv.setPadding(3, 3, 3, 3);
                tr.addView(txv);
                /************************************************************/
                txv = new TextView(this);
                txv.setLayoutParams(lp0);
                txv.setText(asoc.getNic());
                txv.setTextColor(colortxt[ind]);
                txv.setWidth(pxH[1]);
                txv.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txv.setGravity(Gravity.CENTER);
                txv.setPadding(3, 3, 3, 3);
                tr.addView(txv);
                /************************************************************/
                txv = new TextView(this);
                txv.setLayoutParams(lp0);
                // The reading is converted with toString, so a value of 1234 shows as 1234.0.
                Double low = asoc.getLec();
                txv.setText(low.toString());
                txv.setTextColor(colortxt[ind]);
                txv.setWidth(pxH[2]);
                txv.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txv.setGravity(Gravity.CENTER);
                txv.setPadding(3, 3, 3, 3);
                tr.addView(txv);
                /************************************************************/
                txv = new TextView(this);
                txv.setLayoutParams(lp0);
                txv.setText(asoc.getCoan());
                txv.setTextColor(colortxt[ind]);
                txv.setWidth(pxH[3]);
                txv.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txv.setGravity(Gravity.CENTER);
                txv.setPadding(3, 3, 3, 3);
                tr.addView(txv);
                /************************************************************/
                lstrows.add(tr);
                // j counts data rows only, so the first data row is white and rows alternate after
                // it.
                j++;
            }
        }catch (Exception e){
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_SHORT).show());
        }
        return lstrows;
    }


    /**
     * Builds the same kind of row list as crearTablaLecturaRuta, but the data come from
     * LecturasFaltantes using the current dao and pa. The columns are period, route, register and
     * NIC, and the rows are coloured by leido in the same way.
     */
    public ArrayList<TableRow> crearTablaPendServidor (){
        ArrayList<TableRow> lstrows = new ArrayList<>();
        LecturasFaltantes lecturasFaltantes = new LecturasFaltantes();
        try {
            // col names
           // Periodo, Ruta, Reg, NIC
            String[] strH = { "Periodo","Ruta", "Reg", "NIC"};
            // These widths also add to 110 percent: 216, 432, 216 and 324 pixels on a 1080-pixel
            // screen.
            int[] widthH = {20,40,20,30};
            /**********************************
             *    Montar el tamanio de tabla  *
             **********************************/
            TableRow tr;

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int[] pxH = { width*widthH[0]/100, width*widthH[1]/100, width*widthH[2]/100,
                    width*widthH[3]/100   };

            tr = new TableRow(this);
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
                txth.setWidth(pxH[i]);
                tr.addView(txth);
            }
            lstrows.add(tr);
            // set data to tv
            TextView txv ;
            /************************************************
             * Ahora empezamos a leer la db y a presentar   *
             ************************************************/
            int j= 0;
            // Both the DAO and the parameters are passed in, so this list depends on the same
            // route and period shown in the heading.
            ArrayList<Asociado> lstrutas = lecturasFaltantes.lecturasFaltantes(dao,pa);
            int[] colortxt = {Color.RED,Color.BLACK};
            for(Asociado asoc:lstrutas){
                tr = new TableRow(this);
                tr.setLayoutParams(lp0);
                int ind = asoc.leido?1:0;

                /**************************
                 * Ahora crear la tabla   *
                 **************************/
                txv = new TextView(this);
                txv.setLayoutParams(lp0);
                // Appending an empty string turns the period value into text for the cell.
                txv.setText( asoc.getPericon()+"");
                txv.setTextColor(colortxt[ind]);
                txv.setWidth(pxH[0]);
                txv.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txv.setGravity(Gravity.CENTER);
                txv.setPadding(3, 3, 3, 3);
                tr.addView(txv);
                /************************************************************/
                txv = new TextView(this);
                txv.setLayoutParams(lp0);
                txv.setText(asoc.getParam());
                txv.setTextColor(colortxt[ind]);
                txv.setWidth(pxH[1]);
                txv.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txv.setGravity(Gravity.CENTER);
                txv.setPadding(3, 3, 3, 3);
                tr.addView(txv);
                /************************************************************/
                txv = new TextView(this);
                txv.setLayoutParams(lp0);
                txv.setText(asoc.getReg());
                txv.setTextColor(colortxt[ind]);
                txv.setWidth(pxH[2]);
                txv.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txv.setGravity(Gravity.CENTER);
                txv.setPadding(3, 3, 3, 3);
                tr.addView(txv);
                /************************************************************/
                txv = new TextView(this);
                txv.setLayoutParams(lp0);
                txv.setText(asoc.getNic());
                txv.setTextColor(colortxt[ind]);
                txv.setWidth(pxH[3]);
                txv.setBackgroundColor(Color
                        .parseColor(j % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
                txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txv.setGravity(Gravity.CENTER);
                txv.setPadding(3, 3, 3, 3);
                tr.addView(txv);
                /************************************************************/
                lstrows.add(tr);
                j++;
            }
        }catch (Exception e){
            e.printStackTrace();
            // Shown through runOnUiThread, since this method runs on the background thread of
            // DownloadTask.
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_SHORT).show());
        }
        return lstrows;
    }


    /**
     * Returns one cell, not a row: black text, or red when black is false, at 18 sp. The width is
     * a percentage of the screen, so 25 on a 1080-pixel screen gives 270 pixels, and the height is
     * in pixels with gravity taken from align.
     */
    public TextView makeTableRowWithText( String text, int widthInPercentOfScreenWidth, int height,
                                          boolean black, int align ) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;

        TextView recNumber = new TextView(this);
        recNumber.setText(text);
        recNumber.setTextColor(Color.BLACK);
        if(!black)
            recNumber.setTextColor(Color.RED);
        recNumber.setTextSize(18);
        recNumber.setWidth(widthInPercentOfScreenWidth * screenWidth / 100);
        recNumber.setHeight(height);
        recNumber.setGravity(align);

        return recNumber;
    }

    TableLayout table;
    TableLayout tableheader;
    String ruta = "";
    // definamos los checboxes
    CheckBox cbtodos = null;
    CheckBox cbfaltantes = null;
    TextView tvTitulo;

    /**
     * Takes a View so it can serve as a click handler. It leaves the all-records box checked, and
     * the box's listener then keeps the other cleared as well, before both tables are emptied.
     */
    public void onLimpiar(View v){
        cbtodos.setChecked(true);
        cbfaltantes.setChecked(false);
        table.removeAllViews();
        tableheader.removeAllViews();
    }

    // Creo un progress dialog
    ProgressDialog pb = null;
    /**
     * Both tables are emptied before the task starts, so rows from a previous search do not stay.
     * The indeterminate dialog stays up until onPostExecute dismisses it.
     */
    public void onBuscar(View v){
        pb = ProgressDialog.show(this, "Procesando..",
                "Espere un momento por favor !!", true);
        table.removeAllViews();
        tableheader.removeAllViews();

       new  InfLRutaActivity.DownloadTask().execute("Kiki");
    }

    /**
     * Builds the rows off the main thread in doInBackground and hands the list to onPostExecute,
     * which runs on the main thread and attaches them.
     */
    private class DownloadTask extends AsyncTask<String, Integer, ArrayList<TableRow>> {
        @Override
        protected ArrayList<TableRow> doInBackground(String... params) {

            // The all-records box takes priority, the missing-readings box comes next, and with
            // neither checked the route listing is built.
            if(cbtodos.isChecked())
                return crearTablaLecturaRuta();
            else if (cbfaltantes.isChecked())
                return crearTablaPendServidor();
            else
                return crearTablaLecturaRuta();
        }
        @Override
        protected void onPostExecute(ArrayList<TableRow> result) {
            // La primera fila es la cabecera
            int j = 0;
            // The first row goes to the header table and every later row to the body; an empty
            // list adds nothing but still dismisses the dialog.
            for (TableRow item : result){
                if(j == 0)
                    tableheader.addView(result.get(j));
                    else
                table.addView(result.get(j));
                j++;
            }

            // The null test covers a dialog that was never created, so dismiss is only called on
            // an existing dialog.
            if (pb != null)
                pb.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * pa and dao stay null until the service connects and iniciarValores runs; the builders read
     * both.
     */
    Parametros pa;
    DAO dao;
    Boolean mBound;
    // Definir un objeto de conexion de servicio
    private final ServiceConnection mConnection = new ServiceConnection() {

        // Runs on the main thread once the bind completes; it assigns the DAO and the flag before
        // iniciarValores uses them.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Convertir el IBinder recibido del servicio para obtener el DAO
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
            iniciarValores();
        }

        // Android calls this when the service connection is lost, not after unbindService; the
        // flag drops so onStop skips the unbind.
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };
}
