/*
 * Shows the meter-reading route as a table of associates that can be filtered, sorted and opened
 * one at a time. In onStart the activity binds to the DAO service, and nothing that reads data can
 * run until mConnection receives the binder and stores dao. At that point iniciarValores loads the
 * parameters, fills the title and the sort spinner, and sets the default filter. onBuscar starts
 * DownloadTask, which calls crearTablaRutero (which uses validaCondicion for the WHERE and ORDER
 * BY) to build the rows; onPostExecute then puts the first row in the header table and the rest in
 * the body table. Tapping an AOL cell calls onEnviaLecturas, which opens LecturaActivity for that
 * associate.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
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

public class RuteroActivity extends Activity{
	/**
	 * Holds the record id of the associate whose AOL cell was tapped last; it is sent to
	 * LecturaActivity as "registro".
	 */
	String nreg = "";

	/**
	 * Body table for the data rows; onPostExecute puts every row after the first one here.
	 */
	TableLayout table;
	/**
	 * Header table that receives only row 0 of the list built by crearTablaRutero, the column
	 * titles.
	 */
	TableLayout tableheader;

	/**
	 * Stays null until onServiceConnected runs, so any call that uses dao before the service
	 * connects fails and is caught by the caller's try block.
	 */
	DAO dao;
	/**
	 * Boxed Boolean that is null until onStart stores the result of bindService, which is why
	 * onStop checks it for null.
	 */
	Boolean mBound;
	Asociado asociado = new Asociado();

	Parametros parametros;
	CheckBox cblsanomalia = null;
	CheckBox cblcanomalia = null;
	CheckBox cbtodos = null;
	CheckBox cbfaltantes = null;
	ProgressDialog progressDialog = null;

	/**
	 * Result of the last query; the AOL click listener indexes it with the cell id minus one, so
	 * the ids must follow the list order.
	 */
	ArrayList<Asociado> vdatos;
	TextView tvTitulo;
	
	Spinner spCampos;	 
	
	int total=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.activity_rutero);

			// NOSENSOR makes the screen ignore the orientation sensor, so turning the device does
			// not change the layout.
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			table = (TableLayout) findViewById(R.id.scrollable_part2);
			tableheader = (TableLayout) findViewById(R.id.Tablaheader);

			cblsanomalia = (CheckBox) findViewById(R.id.cbLsanomalia);
			cbtodos = (CheckBox) findViewById(R.id.cbTodos);
			cblcanomalia = (CheckBox) findViewById(R.id.cbLcanomalia);
			cbfaltantes = (CheckBox) findViewById(R.id.cbFaltantes);
			
			tvTitulo = (TextView) findViewById(R.id.tvTitulo);
			spCampos = (Spinner)findViewById(R.id.spCampos);

			// The four listeners make the checkboxes act like a radio group: checking one clears
			// the other three. Unchecking one does not check another, so all four can end up
			// cleared. The nested setChecked(false) calls fire the other listeners, but their
			// isChecked test fails, so the calls do not recurse.
			cbtodos.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if(cbtodos.isChecked()){
					cblsanomalia.setChecked(false);
					cblcanomalia.setChecked(false);
					cbfaltantes.setChecked(false);
				}
			});

			cblsanomalia.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if(cblsanomalia.isChecked()){
					cbtodos.setChecked(false);
					cblcanomalia.setChecked(false);
					cbfaltantes.setChecked(false);
				}
			});

			cblcanomalia.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if(cblcanomalia.isChecked()){
					cbtodos.setChecked(false);
					cblsanomalia.setChecked(false);
					cbfaltantes.setChecked(false);
				}
			});

			cbfaltantes.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if(cbfaltantes.isChecked()){
					cbtodos.setChecked(false);
					cblsanomalia.setChecked(false);
					cblcanomalia.setChecked(false);
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try{
			// Binding happens asynchronously, and the service is created if it is not already
			// running; the result arrives later in mConnection.
			Intent intent =  new Intent(this, DAO.class);
			mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try{
			// mBound holds the bind request's result, so a connection still pending is unbound
			// too. The null check avoids an unboxing exception.
			if (mBound != null && mBound) {
				unbindService(mConnection);
				mBound = false;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			try{
				// The cast works only when the service runs in this process and returns a
				// DAO.LocalBinder; any other binder type throws and is caught below.
				DAO.LocalBinder binder = (DAO.LocalBinder) service;
				dao = binder.getService();
				mBound = true;
				// Called here and not in onCreate because it needs dao. It runs again after each
				// new bind, which resets the spinner and the default filter.
				iniciarValores();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			try{
				mBound = false;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**************************************************************************************
	* Descripción.- Iniciamos algunas variables
	*
	* parametros					Nombre de los parametros que se uso para baja de zonas
	* tvTitulo					Nombre de los parametros que se uso para baja de zonas en la parte superior de la activity
	* cbTodos				No filtrar por estados
	* cbLcanomalia			Filtro por lecturas con anomalias
	* cbLsanomalia			Filtro por lecturas de clientes normales
	*  cbfaltantes			Filtro por clientes NO visitados
	*
	**************************************************************************************/

	public void iniciarValores(){
		try{
			parametros = dao.buscarParametros();
			// Built as HTML so the two values show in green brackets, e.g. period 3 and route R1
			// give "Periodo : [ 3 ] Ruta : [ R1 ]".
			String html = "Periodo :" +
					"<font color=#1E9E1E> [ " + parametros.getPeriodo() + " ]</font>" +
					" Ruta :" +
					"<font color=#1E9E1E> [ " + parametros.getVcruta() + " ]</font>";

			tvTitulo.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
			table.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tableheader.setBackgroundColor(Color.parseColor("#FFFFFF"));
			
			// Position in this array is the sort index that validaCondicion maps to a column, so
			// the labels must stay in the same order as that mapping.
			String datos[] = {"AOL","DIRECCION","CGV","NIS_RAD","NIC","NIF","MEDIDOR","LEIDO","ANOMALIA","SIMBOLO VARIABLE"};
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, datos);
			spCampos.setAdapter(adapter);
			
			// The "all" filter starts checked only when a route is configured; with an empty route
			// every box stays clear and crearTablaRutero returns just the header row.
			cbtodos.setChecked((parametros.getVcruta().length() > 0) ? true : false);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**************************************************************************************
	* Descripción.- Creamos las filas de la tabla: la cabecera y una fila por asociado
	*
	**************************************************************************************/
	public ArrayList<TableRow> crearTablaRutero(){
		TableRow tbrow;
		TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10;
		String titulos[] = {"AOL","Direcci\u00f3n","CGV","NIs_rad","Nic","Nif","# Medidor","LEIDO","ANOMALIA","SIM. VARIABLE"};
		ArrayList<TableRow> filas = new ArrayList<TableRow>();
		DisplayMetrics metrics = null;
		// Index into colorAnomalia: 1 (black) for a read associate, 0 (red) for an unread one.
		int leidoAsociado = 0;
		int ancho = 0;
		int nRegistros = 0;
		// Counts the data rows built so far; its parity picks the stripe colour of each row.
		int tventa = 0;

		int[] anchoColumnas = new int[10];

		try{
			metrics = getResources().getDisplayMetrics();
			ancho = metrics.widthPixels;

			// Widths are percentages of the screen width and add up to 280%, so the table is wider
			// than the screen. On a 720 px screen, AOL gets 144 px and Dirección gets 288 px;
			// integer division drops any fraction.
			anchoColumnas[0] = ancho * 20 / 100;//AOL
			anchoColumnas[1] = ancho * 40 / 100;//DIRECCiON
			anchoColumnas[2] = ancho * 20 / 100;//CGV
			anchoColumnas[3] = ancho * 40 / 100;//NIS_rad
			anchoColumnas[4] = ancho * 20 / 100;//NIC
			anchoColumnas[5] = ancho * 20 / 100;//NIF
			anchoColumnas[6] = ancho * 40 / 100;//NUMEROAPARATO
			anchoColumnas[7] = ancho * 20 / 100;//LEIDO
			anchoColumnas[8] = ancho * 30 / 100;//ANOMALIA
			anchoColumnas[9] = ancho * 30 / 100;//SIMBOLO VARIABLE

			//*********************************Cabecera de la tabla
			TableRow.LayoutParams layoutCelda = null;
			String color = "";
			TableRow row_head2 = new TableRow(this);

			// The same LayoutParams object is used for every row and cell; the 2 px right margin
			// separates the cells.
			layoutCelda = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutCelda.setMargins(0, 0, 2, 0);
			row_head2.setLayoutParams(layoutCelda);

			for(int i = 0; i < titulos.length; i++){
				TextView textView = new TextView(this);
				textView.setLayoutParams(layoutCelda);
				textView.setText(titulos[i]);
				textView.setTextColor(Color.parseColor("#FFFFFF"));
				textView.setBackgroundColor(Color.parseColor("#0000CC"));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(3, 3, 3, 3);
				textView.setWidth(anchoColumnas[i]);
				row_head2.addView(textView);
			}

			// The header is always element 0 of the list, which is how onPostExecute tells it
			// apart from the data rows.
			filas.add(row_head2);

			// With an empty route no query runs, and only the header row is returned.
			if(parametros.getVcruta().length() > 0){
				String condicion = validaCondicion();
				vdatos = dao.buscarAsociadosList(condicion);                                    
				
				// Indexes: 0 red for unread, 1 black for read, 2 blue for the clickable AOL text.
				int[] colorAnomalia = new int[]{Color.RED, Color.BLACK, Color.BLUE};
				for(Asociado asociado: vdatos){

					// The AOL value is underlined and coloured blue so it looks like a link; this
					// cell is the only one that has a click listener.
					SpannableString sContent = new SpannableString("" + asociado.getNaol());
					sContent.setSpan(new UnderlineSpan(), 0, sContent.length(), 0);

					nRegistros++;

					tbrow = new TableRow(this);
					tbrow.setLayoutParams(layoutCelda);

					leidoAsociado = asociado.leido ? 1 : 0;
					t1 = new TextView(this);
					// Ids start at 1, so the third row gets id 3 and its listener reads
					// vdatos.get(2).
					t1.setId(nRegistros);
					t1.setLayoutParams(layoutCelda);
					t1.setText(sContent);
					t1.setTextColor(colorAnomalia[2]);
					t1.setWidth(anchoColumnas[0]);
					// Stripes: rows with an even tventa (0, 2, …) are white and rows with an odd
					// one are light blue #C3D9FF.
					color = (tventa % 2 != 0) ? "#C3D9FF" : "#FFFFFF";
					t1.setBackgroundColor(Color.parseColor(color));
					t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					t1.setGravity(Gravity.CENTER);
					t1.setPadding(3, 3, 3, 3);
					t1.setOnClickListener(v -> {
						// The parameters are loaded again at tap time, so route, period and type
						// reflect the values stored when the cell is tapped.
						parametros = dao.buscarParametros();
						nreg = vdatos.get(v.getId() - 1).getReg();
						try{
							onEnviaLecturas(nreg, parametros.getVcruta(), parametros.getPeriodo(), parametros.getTipo());
						}catch (Exception ex){
							ex.printStackTrace();
						}
					});

					tbrow.addView(t1);

					t2 = new TextView(this);
					t2.setLayoutParams(layoutCelda);
					t2.setText(asociado.getDir());
					t2.setTextColor(colorAnomalia[leidoAsociado]);
					t2.setWidth(anchoColumnas[1]);
					color = (tventa % 2 != 0) ? "#C3D9FF" : "#FFFFFF";
					t2.setBackgroundColor(Color.parseColor(color));
					t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					t2.setGravity(Gravity.CENTER);
					t2.setPadding(3, 3, 3, 3);
					tbrow.addView(t2);

					t3 = new TextView(this);
					t3.setLayoutParams(layoutCelda);
					t3.setText(asociado.getCgv());
					t3.setTextColor(colorAnomalia[leidoAsociado]);
					t3.setWidth(anchoColumnas[2]);
					color = (tventa % 2 != 0) ? "#C3D9FF" : "#FFFFFF";
					t3.setBackgroundColor(Color.parseColor(color));
					t3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					t3.setGravity(Gravity.CENTER);
					t3.setPadding(3, 3, 3, 3);
					tbrow.addView(t3);

					t4 = new TextView(this);
					t4.setLayoutParams(layoutCelda);
					t4.setText(asociado.getNisrad());
					t4.setTextColor(colorAnomalia[leidoAsociado]);
					t4.setWidth(anchoColumnas[3]);
					color = (tventa % 2 != 0) ? "#C3D9FF" : "#FFFFFF";
					t4.setBackgroundColor(Color.parseColor(color));
					t4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					t4.setGravity(Gravity.CENTER);
					t4.setPadding(3, 3, 3, 3);
					tbrow.addView(t4);

					t5 = new TextView(this);
					t5.setLayoutParams(layoutCelda);
					t5.setText(asociado.getNic());
					t5.setTextColor(colorAnomalia[leidoAsociado]);
					t5.setWidth(anchoColumnas[4]);
					color = (tventa % 2 != 0) ? "#C3D9FF" : "#FFFFFF";
					t5.setBackgroundColor(Color.parseColor(color));
					t5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					t5.setGravity(Gravity.CENTER);
					t5.setPadding(3, 3, 3, 3);
					tbrow.addView(t5);

					t6 = new TextView(this);
					t6.setLayoutParams(layoutCelda);
					t6.setText(asociado.getNnif() + "");
					t6.setTextColor(colorAnomalia[leidoAsociado]);
					t6.setWidth(anchoColumnas[5]);
					color = (tventa % 2 != 0) ? "#C3D9FF" : "#FFFFFF";
					t6.setBackgroundColor(Color.parseColor(color));
					t6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					t6.setGravity(Gravity.CENTER);
					t6.setPadding(3, 3, 3, 3);
					tbrow.addView(t6);

					t7 = new TextView(this);
					t7.setLayoutParams(layoutCelda);
					t7.setText(asociado.getNumapa());
					t7.setTextColor(colorAnomalia[leidoAsociado]);
					t7.setWidth(anchoColumnas[6]);
					color = (tventa % 2 != 0) ? "#C3D9FF" : "#FFFFFF";
					t7.setBackgroundColor(Color.parseColor(color));
					t7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					t7.setGravity(Gravity.CENTER);
					t7.setPadding(3, 3, 3, 3);
					tbrow.addView(t7);

					// The read flag is shown as the text SI or NO, with the same colour rule as
					// the other cells.
					String vcLeido = (asociado.isLeido()) ? "SI" : "NO";
					t8 = new TextView(this);
					t8.setLayoutParams(layoutCelda);
					t8.setText(vcLeido);
					t8.setTextColor(colorAnomalia[leidoAsociado]);
					t8.setWidth(anchoColumnas[7]);
					color = (tventa % 2 != 0) ? "#C3D9FF" : "#FFFFFF";
					t8.setBackgroundColor(Color.parseColor(color));
					t8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					t8.setGravity(Gravity.CENTER);
					t8.setPadding(3, 3, 3, 3);
					tbrow.addView(t8);

					t9 = new TextView(this);
					t9.setLayoutParams(layoutCelda);
					t9.setText(asociado.getCoan());//vcCoan
					t9.setTextColor(colorAnomalia[leidoAsociado]);
					t9.setWidth(anchoColumnas[8]);
					color = (tventa % 2 != 0) ? "#C3D9FF" : "#FFFFFF";
					t9.setBackgroundColor(Color.parseColor(color));
					t9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					t9.setGravity(Gravity.CENTER);
					t9.setPadding(3, 3, 3, 3);
					tbrow.addView(t9);

					filas.add(tbrow);

					t10 = new TextView(this);
					t10.setLayoutParams(layoutCelda);
					t10.setText(asociado.simbolo_variable);
					t10.setTextColor(colorAnomalia[leidoAsociado]);
					t10.setWidth(anchoColumnas[8]);
					color = (tventa % 2 != 0) ? "#C3D9FF" : "#FFFFFF";
					t10.setBackgroundColor(Color.parseColor(color));
					t10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					t10.setGravity(Gravity.CENTER);
					t10.setPadding(3, 3, 3, 3);
					tbrow.addView(t10);

					filas.add(tbrow);

					// Incremented after the row is complete so the next row gets the other stripe
					// colour.
					tventa++;
				}
			}
		}catch(Exception ex){
			// The toast is posted with runOnUiThread because this method runs on DownloadTask's
			// background thread.
			ex.printStackTrace();
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_LONG ).show());
		}
		// If an exception occurs, the list still holds the rows built before it, possibly just the
		// header.
		return filas;
	}

	/**************************************************************************************
	* Descripción.- Creamos el contenido de cada celda con opcion a algunas propiedades mas
	**************************************************************************************/
	public TextView makeTableRowWithText(String sTexto,int iAnchoPorcentaje,int iAltura,boolean bcolor,int iGravity)
	{
		// Returns null if building the view throws.
		TextView tv = null;
		try {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int anchoSistema =metrics.widthPixels;
			
			tv = new TextView(this);
			tv.setText(sTexto);
			tv.setTextColor(Color.BLACK);
			// Text is black unless bcolor is false, in which case it turns red.
			if(!bcolor)
				tv.setTextColor(Color.RED);
	        
	        // The single-argument setTextSize uses scaled pixels (sp).
	        tv.setTextSize(18);
	        // The width is a percentage of the screen, e.g. 25 on a 1080 px screen gives 270 px.
	        tv.setWidth(iAnchoPorcentaje * anchoSistema / 100);
	        tv.setHeight(iAltura);
	        tv.setGravity(iGravity);
			
		}catch(Exception e ) {
			e.printStackTrace();
		}
		return tv;
	}

	/**************************************************************************************
	* Descripcion.- Cargar datos en la tabla
	**************************************************************************************/
	
	public void onBuscar(View v){
         try{
        	// The dialog cannot be cancelled by the user; onPostExecute closes it on both its
        	// normal and its error path.
        	progressDialog = ProgressDialog.show(RuteroActivity.this, "Procesando...", "Espere un momento por favor", true);
		 	// Both tables are emptied before the task adds new rows, so each search replaces the
		 	// previous result.
		 	table.removeAllViews();
		 	tableheader.removeAllViews();
		 	// doInBackground never reads this argument.
		 	new DownloadTask().execute("Kiki");
		 	
		 }catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Error realizando busqueda", Toast.LENGTH_LONG );
		}
	}

	/**************************************************************************************
	* Limpiar los filtros de busqueda de la lista
	**************************************************************************************/
	public void onLimpiar(View v){
		try{
			// Restores the default filter; the cbtodos listener also clears the other boxes.
			// Spinner position 0 sorts by naol.
			cbtodos.setChecked(true);
			cblsanomalia.setChecked(false);
			cblcanomalia.setChecked(false);
			cbfaltantes.setChecked(false);
			spCampos.setSelection(0);
			table.removeAllViews();
			tableheader.removeAllViews();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**************************************************************************************
	* Descripcion.- Pasamos los parametros necesarios para la activity lecturaActivity, cargar
	*				los datos del asociado al cual se le dio click.
	* param:
	* registro		Id del atributo en la tabla
	* vruta			Id de la ruta en la base de datos
	* npericons		Numero del periodo seteado para la toma de lecturas
	* vctipo		Tipo de parametro seleccionado para trabajar
	*
	**************************************************************************************/
	public void onEnviaLecturas(String registro, String vruta, int npericons, String vctipo){
		try{

			Intent i = new Intent();
			String sql = "";
			// Counts the associates for this route, period and type that have lrlectura=1; the
			// second query also requires nleido=1, which gives the number already visited. The
			// text values pass through escaparSql, and npericons is an int, so it is added as a
			// number.
			sql  = "SELECT COUNT(1) regis FROM asociados WHERE TRIM(vcparam)='" + escaparSql(vruta) + "' AND npericons="+npericons+" AND TRIM(vctipo)='"+escaparSql(vctipo)+"' AND lrlectura=1";
			i.putExtra("total", dao.calculaSql(sql));
			sql  = "SELECT COUNT(1) regis FROM asociados WHERE TRIM(vcparam)='" + escaparSql(vruta) + "' AND npericons="+npericons+" AND TRIM(vctipo)='"+escaparSql(vctipo)+"' AND lrlectura=1 AND nleido=1";
			i.putExtra("visitados", dao.calculaSql(sql));
			i.putExtra("registro", registro);
			// LecturaActivity receives the two counts plus the record id of the associate that was
			// tapped.
			i.setClass(RuteroActivity.this,LecturaActivity.class);
			startActivity(i);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**************************************************************************************
	* Poner los cuadros de texto sin funcionalidad alguna
	**************************************************************************************/
	private void disableEditText(EditText editText) {
		try{
			// Removing the key listener as well as disabling the field stops any keyboard input
			// from editing it.
			editText.setFocusable(false);
			editText.setEnabled(false);
			editText.setCursorVisible(false);
			editText.setKeyListener(null);
		}catch(Exception e){
			e.printStackTrace();
		} 
	}

	/**************************************************************************************
	* Crear la condicion o where segun el filtro a usar desde la interface, sin filtro retorna
	* solo los registros con la ruta de los parametros
	* 
	**************************************************************************************/
	private String validaCondicion(){
		// Starting with "1=1" lets every later filter start with AND, whichever filters apply.
		String condicion="WHERE 1=1 ";
		try{
			/**Por el tipo de filtro**/
			if(cbtodos.isChecked()){
				condicion = "WHERE 1=1 AND vcparam = '"+escaparSql(parametros.getVcruta().toUpperCase())+"' ";
			}
			else{
				// Without anomaly means read and with code '000'. This branch replaces the
				// condition, while the branches below append to it. With the listeners above, at
				// most one of these boxes is normally checked.
				if(cblsanomalia.isChecked())
					condicion = "WHERE 1=1 " +
							"AND NLEIDO = 1 and vccoan = '000' ";
				if(cbfaltantes.isChecked())
					condicion += "AND NLEIDO = 0 ";
				if(cblcanomalia.isChecked()){
					// With anomaly means read and with any code other than '000'.
					condicion += "AND NLEIDO = 1 " +
							"AND VCCOAN != '000' ";
				}
			}

			/**Por la ruta a trabajar**/
			condicion += "AND vcparam = '"+escaparSql(parametros.getVcruta().toUpperCase())+"' ";

			/**Por el campo de ordenamiento**/
			String order = "";
			// Maps the spinner position to a column, following the order of the datos array. For
			// example, position 3 with "missing" checked gives "WHERE 1=1 AND NLEIDO = 0 AND
			// vcparam = 'R1'  order by vcnisrad".
			order = spCampos.getSelectedItemPosition() == 0 ? "naol" : "";
			order = spCampos.getSelectedItemPosition() == 1 ? "vcdir" : order;
			order = spCampos.getSelectedItemPosition() == 2 ? "vccgv" : order;
			order = spCampos.getSelectedItemPosition() == 3 ? "vcnisrad" : order;
			order = spCampos.getSelectedItemPosition() == 4 ? "vcnic" : order;
			order = spCampos.getSelectedItemPosition() == 5 ? "nnif" : order;
			order = spCampos.getSelectedItemPosition() == 6 ? "vcnumapa" : order;
			order = spCampos.getSelectedItemPosition() == 7 ? "nleido" : order;
			order = spCampos.getSelectedItemPosition() == 8 ? "vccoan" : order;
			order = spCampos.getSelectedItemPosition() == 9 ? "vcsim_variable" : order;

			condicion += " order by "+order;
		}catch(Exception e){
			e.printStackTrace();
		}
		return condicion;
	}

	/**************************************************************************************
	* Duplica las comillas simples para usar el valor dentro de un literal SQL
	**************************************************************************************/
	private String escaparSql(String valor){
		// Doubles each single quote so the value stays inside the SQL literal, e.g. a'b becomes
		// a''b; null is returned unchanged.
		return valor == null ? null : valor.replace("'", "''");
	}

	/**************************************************************************************
	* Menu de opciones
	**************************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the options menu has no entries.
		return true;
	}

	/**
	 * Builds the rows off the UI thread and attaches them to the tables on the UI thread.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, ArrayList<TableRow>> {

		protected ArrayList<TableRow> doInBackground(String... args) {
			Log.i("Mi app", "Empezando hilo en segundo plano");
			ArrayList<TableRow> lroutes = null;
			try{
				// The table rows and their views are created on this background thread; any
				// exception makes the method return null.
				lroutes = crearTablaRutero();				
			}catch(Exception ex){
				ex.printStackTrace();
			}
	
			return lroutes;
		}
		
		protected void onPostExecute(ArrayList<TableRow> lroutes) {
			try{
				// A null list, which happens when row building failed, adds nothing, but the
				// dialog is still closed below.
				if(lroutes != null){
					int destacar=0;
					for(TableRow tr:lroutes){
						try{
							// Row 0 (the titles) goes to the header table and every later row to
							// the body table. Each add has its own try block, so one row that
							// fails does not stop the rest.
							if(destacar==0)
								tableheader.addView(lroutes.get(destacar));
							else
								table.addView(lroutes.get(destacar));
						}catch(Exception ex){
							ex.printStackTrace();
						}
						destacar++;					
					}
				}
				// Closes the progress dialog opened in onBuscar once the rows have been added.
				if(progressDialog != null)
					progressDialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Error inexperado.", Toast.LENGTH_LONG);
				if(progressDialog != null)
					progressDialog.dismiss();
			}
		}
		
		/**
		 * Does nothing, and doInBackground never publishes progress.
		 */
		protected void onProgressUpdate(Integer... progreso) {
			
		}
	}
}
