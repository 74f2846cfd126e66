/*
 * Lists additional loads (code, name and technology) in a table fed by the DAO bound service.
 * onStart requests the bind, and the connection callback stores the DAO and calls iniciarValores.
 * crearTablaCAdicionales then clears the layouts and rebuilds a header row plus one striped row
 * per record, with widths taken as percentages of the screen. muestraDatos is a second builder
 * that writes into different layout ids and sizes each cell through makeTableRowWithText. The bind
 * is released in onStop when the request was accepted.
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
import android.view.Menu;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.CargaAdicional;

import java.util.List;

public class InfTCAdicionalActivity extends Activity {

	/**
	 * Set only in onServiceConnected. Both table builders call it, so they must run after the
	 * connection arrives.
	 */
	DAO dao;
	/**
	 * Boxed, and null until the first bind. onStop checks for null before unboxing it.
	 */
	Boolean mBound;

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
		// The result is true once the request is accepted, before the connection callback runs.
		// BIND_AUTO_CREATE starts the service if needed.
		mBound = bindService(new Intent(InfTCAdicionalActivity.this, DAO.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() { 
		super.onStop();
		// Unbinds whenever the bindService call in onStart succeeded.
		if(mBound!=null && mBound){
			unbindService(mConnection);
			mBound=false;
		}
	}




	public void iniciarValores(){
		table.setBackgroundColor (Color.parseColor("#FFFFFF"));
		tableheader.setBackgroundColor (Color.parseColor("#FFFFFF"));
		crearTablaCAdicionales();
	}

	void crearTablaCAdicionales(){
		try{
			String[] tableHeaders = new String[] { "Cod." , "Nombre", "Tecnologia" };
			// Only the percentages matter here, because each slot is replaced below with that
			// share of the screen width in pixels.
			int[] colWidths	= new int[] { 15 /*cod*/, 18 /* nombre"*/, 65 /*tecnologia*/ };

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;

			// On a 1080-pixel-wide screen, truncating integer math gives 162, 194 and 702 pixels,
			// which is 98% of the width.
			colWidths[0]=width*15/100;
			colWidths[1]=width*18/100;
			colWidths[2]=width*65/100;

			// Clearing both layouts first means a repeat call replaces the table instead of
			// stacking a second copy.
			table.removeAllViews();
			tableheader.removeAllViews();

			TableRow row = new TableRow(this);
			// One params object, WRAP_CONTENT with a 2-pixel right margin, is shared by the header
			// row, every header cell and, through the alias below, every body row and cell.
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
				// Header and body sit in separate TableLayouts, so these fixed pixel widths,
				// reused for the body cells, keep the columns aligned.
				tv.setWidth( colWidths[i] );
				row.addView( tv );
			}
			tableheader.addView(row);



			TableRow.LayoutParams  layoutSasa = layoutSasaHeader;

			// Rows follow list order. An empty list leaves only the header, and a null list throws
			// in the loop and ends in the catch.
			List<CargaAdicional> adicionalList = dao.buscarCAdicionales();
			int count=0;

			for(CargaAdicional adicional : adicionalList){

				TableRow row1 = new TableRow(this);
				row1.setLayoutParams(layoutSasa);
				// Zero-based striping: even rows are white, odd rows are light blue.
				row1.setBackgroundColor( ((count  % 2 ) != 0 ) ? Color.parseColor( "#C3D9FF" ) : Color.parseColor( "#FFFFFF" )	);


				TextView etEntry = new TextView(this);
				etEntry.setLayoutParams(layoutSasa);
				etEntry.setText(adicional.getCodigo());
				etEntry.setWidth( colWidths[0] );
				etEntry.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);
				etEntry.setGravity(Gravity.CENTER);
				etEntry.setPadding(3, 3, 3, 3);
				row1.addView(etEntry);


				etEntry = new TextView(this);
				etEntry.setLayoutParams(layoutSasa);
				etEntry.setText(adicional.getNombre());
				etEntry.setWidth( colWidths[1] );
				etEntry.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);
				etEntry.setGravity(Gravity.CENTER);
				etEntry.setPadding(3, 3, 3, 3);
				row1.addView(etEntry);


				etEntry = new TextView(this);
				etEntry.setLayoutParams(layoutSasa);
				etEntry.setText(adicional.getTecnologia());
				etEntry.setWidth( colWidths[2] );
				etEntry.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);
				etEntry.setGravity(Gravity.CENTER);
				etEntry.setPadding(3, 3, 3, 3);
				row1.addView(etEntry);


				table.addView(row1);
				count++;

			}

		}catch(Exception e){
			// Any failure, a null DAO included, logs the trace and shows a short toast. Rows
			// already added stay visible.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_SHORT).show();
		}
	}





	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the options menu empty.
		return true;
	}





	public void muestraDatos() {
		/*
		 *           |--------------------|--------------------------|------------------------|	  	
		 *           | Codigo             |      Nombre              |      Tecnologia        |			 
		 *           |--------------------|--------------------------|------------------------|
		 */
		try {
			
			TableRow.LayoutParams l = new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);

			// Código, nombre, tecnologia
			int[] anchoc 				= { 30, 80, 60 };

			TableRow trHead = new TableRow(this);
			// Looks up table_header and scrollable_part, not the Tablaheader and Tabla used by
			// crearTablaCAdicionales, so the two builders fill separate layouts.
			TableLayout table_header = (TableLayout) findViewById(R.id.table_header);
			trHead.setLayoutParams(l);
			trHead.setGravity(Gravity.LEFT);
			trHead.setBackgroundColor(Color.CYAN);

			// Each anchoc entry is a percentage of the screen width, and 30 is a height in raw
			// pixels. makeTableRowWithText converts both into cell size.
			trHead.addView(makeTableRowWithText("CODIGO", anchoc[0], 30));
			trHead.addView(makeTableRowWithText("NOMBRE", anchoc[1], 30));
			trHead.addView(makeTableRowWithText("TECNOLOGIA", anchoc[2], 30));

			table_header.addView(trHead);

			TableLayout table = (TableLayout) findViewById(R.id.scrollable_part);
			TableRow tr;
			// Same DAO query as crearTablaCAdicionales. A null list or DAO throws into the catch
			// below.
			List<CargaAdicional> l2a = dao.buscarCAdicionales();
			//Adicional
			for (CargaAdicional incision : l2a) {
				tr = new TableRow(this);
				tr.setLayoutParams(l);
				tr.setGravity(Gravity.LEFT);
				tr.setBackgroundColor(Color.WHITE);

				// Reads the record's public fields directly rather than through the getters used
				// by crearTablaCAdicionales.
				tr.addView(makeTableRowWithText(incision.codigo, anchoc[0], 30));
				tr.addView(makeTableRowWithText(incision.nombre, anchoc[1], 30));
				tr.addView(makeTableRowWithText(incision.tecnologia, anchoc[2], 30));

				table.addView(tr);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_SHORT).show();
		}
	}

	public TextView makeTableRowWithText(String text, int widthInPercentOfScreenWidth, int height) {
		int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// Multiplying before dividing keeps precision. For example, 80% on a 1080-pixel screen
		// gives 80 * 1080 / 100 = 864 pixels, whereas 80 / 100 in integers would be 0.
		int widthInPixels = widthInPercentOfScreenWidth * mScreenWidth / 100;
		int textSpSize = 18;
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		// The one-argument setTextSize uses scaled pixels, so 18 here equals 18 sp.
		tv.setTextSize(textSpSize);
		tv.setWidth(widthInPixels);
		// setHeight takes pixels, so the 30 passed by muestraDatos is not scaled for screen
		// density.
		tv.setHeight(height);
		return tv;
	}


	/** Defines callbacks for service binding, passed to bindService() */
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to the DAO service, cast the IBinder and get the DAO instance

			DAO.LocalBinder binder 	= (DAO.LocalBinder) service;
			// The cast only succeeds when the service returns its DAO.LocalBinder, and nothing
			// here catches a failure.
			dao 						= binder.getService();

			mBound 						= true;
			// Runs on the main thread, which lets iniciarValores build views directly. Each
			// reconnection rebuilds the table.
			iniciarValores();
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};	
}
