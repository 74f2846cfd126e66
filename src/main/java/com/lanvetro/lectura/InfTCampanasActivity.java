/*
 * Shows campaigns as a two-column table of name and value, read from the DAO bound service. The
 * bind is requested in onStart. When it connects, mConnection keeps the DAO and calls
 * iniciarValores, which whitens both layouts and runs crearTablaCampanas. That builder clears the
 * layouts and adds a header row plus one striped row per campaign. onStop releases the bind when
 * the request was accepted.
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
import com.lanvetro.dao.entity.Campana;

import java.util.ArrayList;

public class InfTCampanasActivity extends Activity {

	/**
	 * Null until onServiceConnected fills it. crearTablaCampanas uses it, so the table can only be
	 * built after the connection arrives.
	 */
	DAO dao;
	/**
	 * Null until the first bind, which onStop checks before unboxing.
	 */
	Boolean mBound;

	// Table and Header	
	TableLayout table;
	TableLayout tableheader;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inf_tbls);
		// Ignores the orientation sensor, so the screen does not rotate away from the width the
		// columns were computed for.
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
    	// True as soon as the request is accepted, before the connection callback runs.
    	// BIND_AUTO_CREATE starts the service when needed.
    	mBound = bindService(new Intent(InfTCampanasActivity.this, DAO.class), mConnection, Context.BIND_AUTO_CREATE);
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
		crearTablaCampanas();
	}
	
	void crearTablaCampanas(){
		try{
			String[] tableHeaders = new String[] { "Tipo", "Valor"};
			// These literals only record the percentages; both are replaced below with pixel
			// widths.
			int[] colWidths	= new int[] { 65 /*Tipo*/, 30 /*valor*/ };
			
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
		    
		    // On a 1080-pixel screen this gives 702 and 324 pixels, which is 95% of the width.
		    colWidths[0]=width*65/100;
		    colWidths[1]=width*30/100;
		    		    	
			// Clearing first lets a repeat call replace the table rather than add a second one
			// beneath it.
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
		           tv.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);	
		           tv.setGravity( Gravity.CENTER );
		           tv.setPadding( 3, 3, 3, 3 );
		           // Header and body are separate TableLayouts, so identical fixed pixel widths
		           // are what line the columns up.
		           tv.setWidth( colWidths[i] );
		           row.addView( tv );
			}
			tableheader.addView(row);
			
		    
	           
	      
	      	      
	        TableRow.LayoutParams  layoutSasa = layoutSasaHeader;
	        
	        ArrayList<Campana> campanaList = dao.buscarCampanas();
	        // Prints the list size to standard output. A null list would throw here, before any
	        // row is added, and land in the catch.
	        System.out.println("tama\u00c3\u00b1o campanas "+campanaList.size());
	        int count=0;
	        
	        for(Campana campana : campanaList){
	        		
	        	TableRow row1 = new TableRow(this);
	        	row1.setLayoutParams(layoutSasa);
	        	// Zero-based striping: even rows are white, odd rows are light blue.
	        	row1.setBackgroundColor( ((count  % 2 ) != 0 ) ? Color.parseColor( "#C3D9FF" ) : Color.parseColor( "#FFFFFF" )	);	        	
	        		   			
				//Nombre
				TextView etEntry = new TextView(this);
				etEntry.setLayoutParams(layoutSasa);
				// The first column, headed Tipo, is filled from the campaign's name.
				etEntry.setText(campana.getNombre());
				etEntry.setWidth( colWidths[0] );
				etEntry.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);	
				etEntry.setGravity(Gravity.CENTER);
				etEntry.setPadding(3, 3, 3, 3);					
				row1.addView(etEntry);					
			    
				//Valor
				etEntry = new TextView(this);
				etEntry.setLayoutParams(layoutSasa);
				etEntry.setText(campana.getValor());
				etEntry.setWidth( colWidths[1] );
				etEntry.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);	
				etEntry.setGravity(Gravity.CENTER);
				etEntry.setPadding(3, 3, 3, 3);					
				row1.addView(etEntry);
				
				
				
				table.addView(row1);
				count++;
	        
	        }			       	        
			      	        
			    
		}catch(Exception e){
			// Any failure, including a null DAO, logs the trace and shows a short toast, leaving
			// any rows already added in place.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_SHORT).show();
		}
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	
	/** Defines callbacks for service binding, passed to bindService() */
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to the DAO service, cast the IBinder and get the DAO instance
						    		
			DAO.LocalBinder binder 	= (DAO.LocalBinder) service;    			
			// The cast only works when the service hands back its DAO.LocalBinder, and nothing
			// here catches a failure.
			dao 					= binder.getService();
			
			mBound 					= true;
			// Runs on the main thread, so the table is built directly here and rebuilt on every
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
