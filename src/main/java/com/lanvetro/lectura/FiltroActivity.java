/*
 * Shows the readings of the working route as a filterable table and opens the reading screen for a
 * tapped record. onStart binds to the DAO service, and only when the connection arrives does
 * iniciarValores load the parameters, fill both spinners and fix the route field. onBuscar clears
 * the tables and runs FiltroTask, whose background step calls crearTablaFiltro. That method builds
 * a SQL condition with validaCondicion, queries Asociado records into vdatos, and turns them into
 * a header row plus one row per record. onPostExecute puts the header row into tableheader and the
 * rest into table. A tap on any cell looks up its record in vdatos through the cell id and hands
 * it to onEnviaLecturas, which starts LecturaActivity and closes this screen.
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
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;

import java.util.ArrayList;

public class FiltroActivity extends Activity {
	
	TableLayout table, tableheader;
	EditText txtDato;
	private EditText txtItinerario;
	Spinner spCampos,spCampos2;
	/**
	 * Reg of the last tapped record, set by the cell click handlers just before onEnviaLecturas.
	 */
	String nreg = "";
	Parametros parametros;
	Asociado asociado = new Asociado();
	/**
	 * The four filter boxes behave as one choice: each listener in onCreate unchecks the other
	 * three whenever its own box becomes checked.
	 */
	CheckBox cblsanomalia = null, cblcanomalia = null, cbtodos = null, cbfaltantes = null;
	TextView tvTitulo,tvBuscar;
	
	/**
	 * Column that the free-text filter in validaCondicion matches against, set by the spCampos2
	 * listener; the default matches that spinner's position 0.
	 */
	String campo="vcreg";
	/**
	 * Shown by onBuscar and dismissed in FiltroTask.onPostExecute once the rows are added.
	 */
	ProgressDialog progressDialog = null;
	int total = 0;
	/**
	 * Result of the last query, in row order; a cell id minus one is its index here, so it must
	 * not change between building the table and a tap.
	 */
	ArrayList<Asociado> vdatos;

	/**
	 * Null until onServiceConnected runs, so nothing that reads dao may run before the bind
	 * completes.
	 */
	DAO dao;
	/**
	 * Boxed, so it stays null until onStart stores the bindService result.
	 */
	Boolean mBound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtro);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		table = (TableLayout) findViewById(R.id.scrollable_part2);
		tableheader = (TableLayout) findViewById(R.id.Tablaheader);
		txtItinerario = (EditText) findViewById(R.id.etItinerario);
		cblsanomalia = (CheckBox) findViewById(R.id.cbLsanomalia);
		cbtodos= (CheckBox) findViewById(R.id.cbTodos);
		cblcanomalia = (CheckBox) findViewById(R.id.cbLcanomalia);
		cbfaltantes= (CheckBox) findViewById(R.id.cbFaltantes);
		tvTitulo= (TextView) findViewById(R.id.tvTitulo);
		spCampos= (Spinner) findViewById(R.id.spCampos);
		tvBuscar= (TextView) findViewById(R.id.tvBuscar);
		txtDato= (EditText) findViewById(R.id.etDato);
		spCampos2= (Spinner) findViewById(R.id.spCampos2);
		
		// Unchecking a box does not check another, so all four can end up unchecked;
		// validaCondicion then filters by route alone.
		cbtodos.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (cbtodos.isChecked()) {
				cblsanomalia.setChecked(false);
				cblcanomalia.setChecked(false);
				cbfaltantes.setChecked(false);
			}
		});

		cblsanomalia.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (cblsanomalia.isChecked()) {
				cbtodos.setChecked(false);
				cblcanomalia.setChecked(false);
				cbfaltantes.setChecked(false);
			}
		});

		cblcanomalia.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (cblcanomalia.isChecked()) {
				cbtodos.setChecked(false);
				cblsanomalia.setChecked(false);
				cbfaltantes.setChecked(false);
			}
		});
		
		cbfaltantes.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (cbfaltantes.isChecked()) {
				cbtodos.setChecked(false);
				cblsanomalia.setChecked(false);
				cblcanomalia.setChecked(false);                 		
			}
		});		
	
		
		// Positions follow the order of the oItems array set in iniciarValores, so both lists must
		// change together; a position above 7 leaves campo unchanged.
		spCampos2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(position==0){
					txtDato.setHint("Clave");
					campo="vcreg";
				}
				if(position==1){
					txtDato.setHint("Nombre");
					campo="vcnombre";
				}
				if(position==2){
					txtDato.setHint("Puerta");
					campo="vcpta";
				}
				if(position==3){
					txtDato.setHint("Localid");
					campo="vcloc";
				}
				if(position==4){
					txtDato.setHint("Direccion");
					campo="vcdir";
				}				
				if(position==5){
					txtDato.setHint("Nis-rad");
					campo="vcnisrad";
				}	
				if(position==6){
					txtDato.setHint("Medidor");
					campo="vcnumapa";
				}
				if(position==7){
					txtDato.setHint("Nic");
					campo="vcnic";
				}				

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});	
		
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, DAO.class);
        // With BIND_AUTO_CREATE the service is created if needed, and dao only becomes usable in
        // the onServiceConnected callback.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }
	 @Override
	    protected void onStop() {
	        super.onStop();
	        // mBound holds the bind request's result, so a connection still pending is unbound too.
	        // The null check avoids an unboxing NullPointerException.
	        if(mBound!=null&&mBound) {
	        	unbindService(mConnection);
	        	mBound = false;
	        }
	    }	 
	
	private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast holds only when the service returns a DAO.LocalBinder, that is, it runs in
            // this process.
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
            // Runs after each successful bind, so every onStart resets the spinners and checks
            // cbtodos again.
            iniciarValores();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };	
	

	public void iniciarValores(){
		String lmensaje;
		
		// Period and route from the parameters record head the title, using HTML font tags for the
		// green color.
		parametros = dao.buscarParametros();
		lmensaje = "Periodo :<font color=#1E9E1E> [ " + parametros.getPeriodo() + " ]</font>" + " Ruta :<font color=#1E9E1E> [ "
				+ parametros.getVcruta() +  " ]</font>";
		tvTitulo.setText(Html.fromHtml(lmensaje), TextView.BufferType.SPANNABLE);			
		
		table.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tableheader.setBackgroundColor(Color.parseColor("#FFFFFF"));
	
    	// Item positions 0 to 8 are mapped to sort columns in validaCondicion, so this order must
    	// stay in step with that mapping.
    	String[] oItemsTxtForm = new String[] {"REG","DIRECCION","CGV", "NIS_RAD","NIC","NIF","MEDIDOR","LEIDO","ANOMALIA"};              
        ArrayAdapter<String> oAdaptTxtForm = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, oItemsTxtForm);
        spCampos.setAdapter(oAdaptTxtForm);
    	
    	// Item order must match the position checks in the spCampos2 listener, which choose the
    	// column for the text filter.
    	String[] oItems = new String[] {"CLAVE", "NOMBRE","# PUERTA","LOCALIDAD", "DIRECCION","NIS-RAD","# MEDIDOR","NIC"};              
        ArrayAdapter<String> oAdapt = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, oItems);
        spCampos2.setAdapter(oAdapt);       	

		// The route becomes the fixed filter for every query; the field is then made read-only so
		// it cannot be changed.
		txtItinerario.setText(parametros.getVcruta());
		disableEditText(txtItinerario);
		// Checking cbtodos fires its listener, which clears the other three boxes.
		cbtodos.setChecked(true);	
	}	
	
	/**
	 * Runs from FiltroTask.doInBackground. The returned list always starts with the header row.
	 * When the route field is empty only the header comes back. After an exception it returns the
	 * rows built so far and shows a toast on the UI thread.
	 */
	public ArrayList<TableRow> crearTablaFiltro() {
		TableRow row_items;
		ArrayList<TableRow> filas = new ArrayList<TableRow>();
		try {
			String[] columna = { "REG","DIRECCION","CGV", "NIS_RAD","NIC","NIF","# MEDIDOR","LEIDO","ANOMALIA"};			
			// The percentages add up to 260, so a row is about 2.6 screen widths. Each width
			// multiplies before dividing to keep integer precision: on a 1080 px screen column 0
			// gets 20*1080/100 = 216 px.
			int[] porcentaje_alto = { 20, 40, 20, 40, 20,30,40,20,30};
			
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int anchoPantalla = metrics.widthPixels;
			int[] ancho_columnas = { (porcentaje_alto[0] * anchoPantalla) / 100,
					(porcentaje_alto[1] * anchoPantalla) / 100,
					(porcentaje_alto[2] * anchoPantalla) / 100,
					(porcentaje_alto[3] * anchoPantalla) / 100,
					(porcentaje_alto[4] * anchoPantalla) / 100,
					(porcentaje_alto[5] * anchoPantalla) / 100,
					(porcentaje_alto[6] * anchoPantalla) / 100,
					(porcentaje_alto[7] * anchoPantalla) / 100,
					(porcentaje_alto[8] * anchoPantalla) / 100};
			// Crear encabezabos
			row_items = new TableRow(this);
			// One params object is shared by every header cell, data row and data cell, giving
			// each a 2 px right margin.
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 2, 0);
			row_items.setLayoutParams(params);

			TextView tv;
			for (int i = 0; i < columna.length; i++) {
				tv = new TextView(this);
				tv.setLayoutParams(params);
				tv.setText(columna[i]);
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setBackgroundColor(Color.parseColor("#0000CC"));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(3, 3, 3, 3);
				tv.setWidth(ancho_columnas[i]);
				row_items.addView(tv);
			}
			filas.add(row_items);

			// The database is queried only when a route is set.
			if(txtItinerario.getText().toString().length()>0){
			String vcsql = validaCondicion();
			vdatos=dao.buscarAsociadosList(vcsql);
			// A 1-based count that becomes the id of all nine cells in the row; a tap on the third
			// record's cells gives id 3, so the handler reads vdatos.get(2).
			int int_items=0;
			// A 0-based row counter used only for striping: even rows are white, odd rows #C3D9FF.
			int contador = 0;
			int[] colores = {Color.RED, Color.BLACK,Color.BLUE };
			for (Asociado item : vdatos) {
				row_items = new TableRow(this);
				row_items.setLayoutParams(params);
				int_items++;
				// Concatenating with an empty string turns the value into text, giving "null"
				// rather than an exception if it is null.
				SpannableString PRODUCT = new SpannableString(item.getReg() + "");
				PRODUCT.setSpan(new UnderlineSpan(), 0, PRODUCT.length(), 0);
				TextView txt_prod = new TextView(this);
				txt_prod.setId(int_items);
				txt_prod.setLayoutParams(params);
				txt_prod.setText(PRODUCT);
				txt_prod.setTextColor(colores[2]);
				txt_prod.setWidth(ancho_columnas[0]);
				txt_prod.setBackgroundColor(Color.parseColor(contador % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
				txt_prod.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_prod.setGravity(Gravity.CENTER);
				txt_prod.setPadding(3, 3, 3, 3);
				// Reloads the parameters on every tap so route, period and type reflect the DAO's
				// current state, not the values loaded at start.
				txt_prod.setOnClickListener(v -> {
					parametros = dao.buscarParametros();
					nreg = vdatos.get(v.getId() - 1).getReg();
					try {
						onEnviaLecturas(nreg,parametros.getVcruta(), parametros.getPeriodo(),parametros.getTipo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				row_items.addView(txt_prod);

				// The remaining eight cells repeat the same setup, differing only in the field
				// shown and the width index used.
				SpannableString BESTSELLER_REFERENCE = new SpannableString(item.getDir());
				BESTSELLER_REFERENCE.setSpan(new UnderlineSpan(), 0, BESTSELLER_REFERENCE.length(), 0);
				txt_prod = new TextView(this);
				txt_prod.setId(int_items);
				txt_prod.setLayoutParams(params);
				txt_prod.setText(BESTSELLER_REFERENCE);
				txt_prod.setTextColor(colores[2]);
				txt_prod.setWidth(ancho_columnas[1]);
				txt_prod.setBackgroundColor(Color.parseColor(contador % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
				txt_prod.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_prod.setGravity(Gravity.CENTER);
				txt_prod.setPadding(3, 3, 3, 3);
				txt_prod.setOnClickListener(v -> {
					parametros = dao.buscarParametros();
					nreg = vdatos.get(v.getId() - 1).getReg();
					try {
						onEnviaLecturas(nreg,parametros.getVcruta(), parametros.getPeriodo(),parametros.getTipo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				row_items.addView(txt_prod);

				SpannableString PRECIO = new SpannableString(item.getCgv());
				PRECIO.setSpan(new UnderlineSpan(), 0, PRECIO.length(), 0);
				txt_prod = new TextView(this);
				txt_prod.setId(int_items);
				txt_prod.setLayoutParams(params);
				txt_prod.setText(PRECIO);
				txt_prod.setTextColor(colores[2]);
				txt_prod.setWidth(ancho_columnas[2]);
				txt_prod.setBackgroundColor(Color.parseColor(contador % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
				txt_prod.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_prod.setGravity(Gravity.CENTER);
				txt_prod.setPadding(3, 3, 3, 3);
				txt_prod.setOnClickListener(v -> {
					parametros = dao.buscarParametros();
					nreg = vdatos.get(v.getId() - 1).getReg();
					try {
						onEnviaLecturas(nreg,parametros.getVcruta(), parametros.getPeriodo(),parametros.getTipo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				row_items.addView(txt_prod);

				SpannableString TASA = new SpannableString(item.getNisrad());
				TASA.setSpan(new UnderlineSpan(), 0, TASA.length(), 0);
				txt_prod = new TextView(this);
				txt_prod.setId(int_items);
				txt_prod.setLayoutParams(params);
				txt_prod.setText(TASA);
				txt_prod.setTextColor(colores[2]);
				txt_prod.setWidth(ancho_columnas[3]);
				txt_prod.setBackgroundColor(Color.parseColor(contador % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
				txt_prod.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_prod.setGravity(Gravity.CENTER);
				txt_prod.setPadding(3, 3, 3, 3);
				txt_prod.setOnClickListener(v -> {
					parametros = dao.buscarParametros();
					nreg = vdatos.get(v.getId() - 1).getReg();
					try {
						onEnviaLecturas(nreg,parametros.getVcruta(), parametros.getPeriodo(),parametros.getTipo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				row_items.addView(txt_prod);

				SpannableString NIC = new SpannableString(item.getNic());
				NIC.setSpan(new UnderlineSpan(), 0, NIC.length(), 0);
				txt_prod = new TextView(this);
				txt_prod.setId(int_items);
				txt_prod.setLayoutParams(params);
				txt_prod.setText(NIC);
				txt_prod.setTextColor(colores[2]);
				txt_prod.setWidth(ancho_columnas[4]);
				txt_prod.setBackgroundColor(Color.parseColor(contador % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
				txt_prod.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_prod.setGravity(Gravity.CENTER);
				txt_prod.setPadding(3, 3, 3, 3);
				txt_prod.setOnClickListener(v -> {
					parametros = dao.buscarParametros();
					nreg = vdatos.get(v.getId() - 1).getReg();
					try {
						onEnviaLecturas(nreg,parametros.getVcruta(), parametros.getPeriodo(),parametros.getTipo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				row_items.addView(txt_prod);

				// Converted to text the same way as reg, since SpannableString needs character
				// data.
				SpannableString NOFACTURAR = new SpannableString(item.getNnif() + "");
				NOFACTURAR.setSpan(new UnderlineSpan(), 0, NOFACTURAR.length(), 0);
				txt_prod = new TextView(this);
				txt_prod.setId(int_items);
				txt_prod.setLayoutParams(params);
				txt_prod.setText(NOFACTURAR);
				txt_prod.setTextColor(colores[2]);
				txt_prod.setWidth(ancho_columnas[5]);
				txt_prod.setBackgroundColor(Color.parseColor(contador % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
				txt_prod.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_prod.setGravity(Gravity.CENTER);
				txt_prod.setPadding(3, 3, 3, 3);
				txt_prod.setOnClickListener(v -> {
					parametros = dao.buscarParametros();
					nreg = vdatos.get(v.getId() - 1).getReg();
					try {
						onEnviaLecturas(nreg,parametros.getVcruta(), parametros.getPeriodo(),parametros.getTipo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				row_items.addView(txt_prod);

				SpannableString MEDIDOR = new SpannableString(item.getNumapa());
				MEDIDOR.setSpan(new UnderlineSpan(), 0, MEDIDOR.length(), 0);
				txt_prod = new TextView(this);
				txt_prod.setId(int_items);
				txt_prod.setLayoutParams(params);
				txt_prod.setText(MEDIDOR);
				txt_prod.setTextColor(colores[2]);
				txt_prod.setWidth(ancho_columnas[6]);
				txt_prod.setBackgroundColor(Color.parseColor(contador % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
				txt_prod.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_prod.setGravity(Gravity.CENTER);
				txt_prod.setPadding(3, 3, 3, 3);
				txt_prod.setOnClickListener(v -> {
					parametros = dao.buscarParametros();
					nreg = vdatos.get(v.getId() - 1).getReg();
					try {
						onEnviaLecturas(nreg,parametros.getVcruta(), parametros.getPeriodo(),parametros.getTipo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				row_items.addView(txt_prod);

				SpannableString VCRUTAT = null;
				// The read flag is shown as SI or NO instead of a boolean.
				if (item.isLeido())
					VCRUTAT = new SpannableString("SI");
				else
					VCRUTAT = new SpannableString("NO");

				VCRUTAT.setSpan(new UnderlineSpan(), 0, VCRUTAT.length(), 0);
				txt_prod = new TextView(this);
				txt_prod.setId(int_items);
				txt_prod.setLayoutParams(params);
				txt_prod.setText(VCRUTAT);
				txt_prod.setTextColor(colores[2]);
				txt_prod.setWidth(ancho_columnas[7]);
				txt_prod.setBackgroundColor(Color.parseColor(contador % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
				txt_prod.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_prod.setGravity(Gravity.CENTER);
				txt_prod.setPadding(3, 3, 3, 3);
				txt_prod.setOnClickListener(v -> {
					parametros = dao.buscarParametros();
					nreg = vdatos.get(v.getId() - 1).getReg();
					try {
						onEnviaLecturas(nreg,parametros.getVcruta(), parametros.getPeriodo(),parametros.getTipo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				row_items.addView(txt_prod);

				SpannableString ANOMALIA = new SpannableString(item.getCoan());
				ANOMALIA.setSpan(new UnderlineSpan(), 0, ANOMALIA.length(), 0);
				txt_prod = new TextView(this);
				txt_prod.setId(int_items);
				txt_prod.setLayoutParams(params);
				txt_prod.setText(ANOMALIA);
				txt_prod.setTextColor(colores[2]);
				txt_prod.setWidth(ancho_columnas[8]);
				txt_prod.setBackgroundColor(Color.parseColor(contador % 2 != 0 ? "#C3D9FF" : "#FFFFFF"));
				txt_prod.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_prod.setGravity(Gravity.CENTER);
				txt_prod.setPadding(3, 3, 3, 3);
				txt_prod.setOnClickListener(v -> {
					parametros = dao.buscarParametros();
					nreg = vdatos.get(v.getId() - 1).getReg();
					try {
						onEnviaLecturas(nreg,parametros.getVcruta(), parametros.getPeriodo(),parametros.getTipo());
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				row_items.addView(txt_prod);
				contador++;
				filas.add(row_items);

			}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The toast is posted to the UI thread because this method runs on the task's
			// background thread.
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ",Toast.LENGTH_LONG).show());
		}
		return filas;
	}	
	
    /**
     * Builds a text cell whose width is a percentage of the screen (50 on a 720 px screen gives
     * 360 px). afleft is used as the height in pixels and ialinear as the gravity. Text is black
     * when negrita is true and red otherwise.
     */
    public TextView makeTableRowWithText(String text, int widthInPercentOfScreenWidth, int afleft, boolean negrita, int ialinear) {
        // Saca el ancho de la pantalla
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	int anchoPantalla = metrics.widthPixels;
        
        TextView recipientName = new TextView(this);     
        recipientName.setText(text);
        recipientName.setTextColor(Color.BLACK);
        if(!negrita){
        	recipientName.setTextColor(Color.RED);
        }
        recipientName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);        
        recipientName.setWidth((widthInPercentOfScreenWidth * anchoPantalla) / 100);
        recipientName.setHeight(afleft);        
        recipientName.setGravity(ialinear);
    	
        return recipientName;
    }	
	
    /**
     * The old rows are removed before the task starts so they are not mixed with the new result.
     * The string given to execute is ignored by doInBackground.
     */
    public void onBuscar(View v) {
		progressDialog = ProgressDialog.show(FiltroActivity.this, "Procesando..","Espere un momento por favor !!", true);
		table.removeAllViews();
		tableheader.removeAllViews();
		new FiltroTask().execute("Kiki");
    }
    
    /**
     * Resets the filter to every record and empties both tables; the free-text field and spinners
     * keep their values.
     */
    public void onLimpiar(View v){
		cbtodos.setChecked(true);
		cblsanomalia.setChecked(false);
		cblcanomalia.setChecked(false);
		cbfaltantes.setChecked(false);
		table.removeAllViews();
		tableheader.removeAllViews();
    }    


	/**
	 * Builds the rows off the UI thread and attaches them in onPostExecute, which runs on the UI
	 * thread.
	 */
	private class FiltroTask extends AsyncTask<String, Integer, ArrayList<TableRow>> {
		protected ArrayList<TableRow> doInBackground(String... params) {
			return crearTablaFiltro();
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(ArrayList<TableRow> fila) {
			int index = 0;
			// The first row of the list is the header and goes into tableheader; every later row
			// goes into the data table.
			for (TableRow row : fila) {
				if (index == 0)
					tableheader.addView(fila.get(index));
				else
					table.addView(fila.get(index));

				index++;
			}
			// Guarded because the dialog is set only by onBuscar.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}	
	
	
    /**
     * Counts the route's records for the given period and type with lrlectura=1, and how many of
     * those also have nleido=1. These go to LecturaActivity as total and visitados, alongside the
     * chosen record code. finish() closes this screen right after the launch.
     */
    public void onEnviaLecturas(String codigo,String ruta,int per, String tipo) {
    	Intent intent = new Intent();
        intent.putExtra("total", dao.calculaSql("SELECT COUNT(1) regis FROM asociados WHERE TRIM(vcparam)='" + ruta + "' AND npericons="+per+ " AND TRIM(vctipo)='" + tipo + "' AND lrlectura=1"));
        intent.putExtra("visitados", dao.calculaSql("SELECT COUNT(1) regis FROM asociados WHERE TRIM(vcparam)='" + ruta + "' AND npericons="+per+ " AND TRIM(vctipo)='" + tipo + "' AND lrlectura=1 AND nleido=1"));        
    	intent.putExtra("registro", codigo);
        intent.setClass(FiltroActivity.this, LecturaActivity.class);
		startActivityForResult(intent, 0);
		finish();
    }

	/**
	 * Makes the field read-only: no focus, no input and no cursor. It also shows the text in the
	 * same green as the title values.
	 */
	private void disableEditText(EditText editText) {
		editText.setFocusable(false);
		editText.setEnabled(false);
		editText.setCursorVisible(false);
		editText.setKeyListener(null);
		editText.setTextColor(Color.parseColor("#1E9E1E"));
	}
	
	public String validaCondicion(){
		String vcSQl = "";
		// Todos los filtros se quedan en la ruta que se trabaja
		String vcRuta = "WHERE 1=1 AND vcparam = '" + txtItinerario.getText().toString().toUpperCase() + "' ";
		
		if(cbtodos.isChecked()){
			vcSQl = vcRuta;
		}else if(cblsanomalia.isChecked()){
			// Both anomaly filters require NLEIDO = 1 and split on whether vccoan equals '000'.
			vcSQl = vcRuta + "AND NLEIDO = 1 and vccoan = '000' ";
		}else if(cbfaltantes.isChecked()){
			vcSQl = vcRuta + "AND NLEIDO = 0 ";		
		}else if(cblcanomalia.isChecked()){
			vcSQl = vcRuta + "AND NLEIDO = 1 AND VCCOAN != '000' ";
		}else{
			vcSQl = vcRuta;
		}
		
		// The text is matched anywhere in the column, and both sides are upper-cased so the match
		// ignores case.
		if(txtDato.getText().length()>0){
			// Comillas duplicadas para que el texto escrito no rompa el literal SQL
			vcSQl=vcSQl + "AND UPPER(" + campo +") like '%" + txtDato.getText().toString().toUpperCase().replace("'", "''") + "%' ";
		}
		
		
		
		// Each spinner position from 0 to 8 maps to the column of the same table heading; later
		// assignments keep the earlier value unless their own position matches.
		String equivalencia = "";
		equivalencia = spCampos.getSelectedItemPosition()==0 ? "vcreg":equivalencia;
		equivalencia = spCampos.getSelectedItemPosition()==1 ? "vcdir":equivalencia;	
		equivalencia = spCampos.getSelectedItemPosition()==2 ? "vccgv":equivalencia;
		equivalencia = spCampos.getSelectedItemPosition()==3 ? "vcnisrad":equivalencia;
		equivalencia = spCampos.getSelectedItemPosition()==4 ? "vcnic":equivalencia;
		equivalencia = spCampos.getSelectedItemPosition()==5 ? "nnif":equivalencia;
		equivalencia = spCampos.getSelectedItemPosition()==6 ? "vcnumapa":equivalencia;
		equivalencia = spCampos.getSelectedItemPosition()==7 ? "nleido":equivalencia;
		equivalencia = spCampos.getSelectedItemPosition()==8 ? "vccoan":equivalencia;
		
		// Every condition branch ends with a space, so the ORDER BY clause can be appended
		// directly.
		vcSQl = vcSQl + "order by " + equivalencia;
		return vcSQl;
	} 	

	/**
	 * Returning true with no items added leaves the options menu empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
