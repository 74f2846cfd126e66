/*
 * Shows a fixed menu of 18 download and export options and opens the screen that handles the one
 * tapped. An AsyncTask fills the Opciones array and builds the list adapter while a progress
 * dialog is shown. It then attaches the adapter and dismisses the dialog. Taps are routed by list
 * position in opciones, which passes that position on as the "origen" extra so the opened screen
 * knows which option started it.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DescargaActivity extends Activity {

    private ListView list;

    /**
     * Entry i is the text of menu row i, and opciones relies on this fixed order.
     */
    final private String[] Opciones =new String[18];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descarga);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        list = (ListView) findViewById(R.id.lstDescarga);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                opciones(position);

            }
        });
        // The adapter is built off the main thread and attached in onPostExecute on the main
        // thread; until then the list is empty and taps cannot occur.
        new CargarListView(this).execute();
    }


    /**
     * Routing: 2 goes to DescargaRangoActivity, 5 to DescargaLogActivity, 9 to ImpresionActivity
     * and 17 to ExportarActivity. Every other position from 0 to 16 goes to
     * DescargaAchivosActivity, and a value outside 0 to 17 starts nothing.
     */
    public void opciones(int p) {

        try{
            Intent i;

            if(p==0 || p==1|| p==3 || p==4 || p==6 || p==7 || p==8 || p==10 || p==11 || p==12 || p==13 || p==14 || p==15 || p==16){
                i=new Intent();
                // The position travels as text, so tapping "Reparto QR" sends origen "12".
                i.putExtra("origen",""+p);
                i.setClass(this, DescargaAchivosActivity.class);
                startActivity(i);
            }
            if(p==2){
                i=new Intent();
                i.putExtra("origen",""+p);
                i.setClass(this, DescargaRangoActivity.class);
                startActivity(i);
            }

            if(p==5){
                i=new Intent();
                i.putExtra("origen",""+p);
                i.setClass(this, DescargaLogActivity.class);
                startActivity(i);
            }

            if(p==9){
                i=new Intent();
                i.putExtra("origen",""+p);
                i.setClass(this, ImpresionActivity.class);
                startActivity(i);
            }
            if(p==17){
                i=new Intent();
                i.putExtra("origen",""+p);
                i.setClass(this, ExportarActivity.class);
                startActivity(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items inflated adds nothing to the options menu.
        return true;
    }

    private class CargarListView extends AsyncTask<Void,Void,ArrayAdapter<String>>{

        ProgressDialog pDialog;

        final Context context;

        public CargarListView(final Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                Log.i("AsyncTask PreExecute", "Entra en PreExecute");

                pDialog = new ProgressDialog(DescargaActivity.this);
                pDialog.setMessage("Cargando Lista");
                // Cancelable, so back can close the dialog before the list arrives; onPostExecute
                // still attaches the adapter and calls dismiss.
                pDialog.setCancelable(true);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected ArrayAdapter<String> doInBackground(Void... params) {

            // Fills the shared Opciones field inside doInBackground; the adapter built below wraps
            // this same array, and the list shows it once onPostExecute attaches it.
            Opciones[0]="Lect. Pendientes (Actual)";
            Opciones[1]="Lect. Todos (Actual)";
            Opciones[2]="Lect. Rango (Actual)";
            Opciones[3]="Lect. Pendientes (Todos)";
            Opciones[4]="Lect. Todos (Todos)";
            Opciones[5]="Lect. Con Itinerario/Ruta";
            Opciones[6]="Fotos Pendientes";
            Opciones[7]="Todas las Fotos";
            Opciones[8]="Envio de eventos";
            Opciones[9]="Impresion";
            Opciones[10]="Datos de Barrido";
            Opciones[11]="Firma de Barrido";
            Opciones[12]="Reparto QR";
            Opciones[13]="Auditoria de Impresión";
            Opciones[14]="Base de datos";
            Opciones[15]="Log de Errores";
            Opciones[16]="Certificación de Reparto";
            Opciones[17]="Exportar Archivos";

            Log.i("doInBackground", "Crea el Adaptador");

            // The getView override sets each row's android.R.id.text1 TextView to 16 dip, so text
            // size does not depend on the stock row layout.
            return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Opciones){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view           = super.getView(position, convertView, parent);
                    TextView textView   = (TextView) view.findViewById(android.R.id.text1);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
                    return view;
                }
            };
        }

        @Override
        protected void onPostExecute(ArrayAdapter<String> data) {
            super.onPostExecute(data);

            list.setAdapter(data);
            pDialog.dismiss();
        }
    }

}
