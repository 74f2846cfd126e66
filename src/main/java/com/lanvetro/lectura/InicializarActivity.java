/*
 * Screen that applies the user's policies to its whole view tree through PoliticasUsuario and
 * links to the route change and deletion screens. The DAO service is bound in onResume while
 * unbound, and the first application comes from onServiceConnected because binding is
 * asynchronous. Later resumes apply the policies again, and onDestroy releases the binding.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.rutinas.PoliticasUsuario;

public class InicializarActivity extends Activity {
    DAO dao;
    Boolean mBound=false;
    /**
     * Records that bindService was called, separately from mBound. onDestroy can then unbind even
     * when the connection never arrived or was lost.
     */
    private boolean mBindRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicializar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    public void aplicaPoliticas() {
        // The decor view is the root of the window, so every view of the layout is below the group
        // passed to PoliticasUsuario.
        ViewGroup contentViewGroup = (ViewGroup) getWindow().getDecorView();
        PoliticasUsuario politicasUsuario = new PoliticasUsuario(dao, contentViewGroup, getApplicationContext(), this);
        politicasUsuario.aplicarPoliticasUsuario();
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            DAO.LocalBinder mLocalBinder = (DAO.LocalBinder) binder;
            dao = mLocalBinder.getService();
            mBound = true;
            aplicaPoliticas();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }

    };

    @Override
    protected void onDestroy() {
        // Unbinding here rather than in onStop keeps the connection alive while the screen is
        // paused or stopped.
        super.onDestroy();
        if (mBindRequested) {
            unbindService(mConnection);
            mBindRequested = false;
            mBound = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume and again after onServiceDisconnected has set mBound back to
        // false. In that case bindService is called again with the same connection.
        if (mBound != null && mBound == false) {
            Intent intent = new Intent(this, DAO.class);
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            mBindRequested = true;
        }
        // On the first resume mBound is still false here, because the connection arrives later.
        // Only later resumes reapply the policies from this branch.
        if (mBound != null && mBound){
            aplicaPoliticas();
        }
    }


    public void onCambiarRuta(View view) {
        Intent i = new Intent();
        i.setClass(this, ItinerariosActivity.class);
        startActivity(i);
    }
    public void onBorrado(View view) {
        Intent i = new Intent();
        i.setClass(this, BorradoActivity.class);
        startActivity(i);
    }
    public void onSalir() {
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
