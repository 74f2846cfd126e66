package com.lanvetro.lectura;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanvetro.dao.db.DAO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Arranca la app como la arranca el telefono: el sistema enlaza el servicio DAO y se abre MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {
    protected Application app;
    protected DAO dao;

    @Before
    public void enlazaServicio() {
        app = RuntimeEnvironment.getApplication();
        dao = Robolectric.setupService(DAO.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DAO.class), dao.onBind(null));
    }

    protected void espera() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Abre una pantalla con el DAO enlazado. */
    protected <T extends Activity> T abre(Class<T> clase, Intent intent) {
        T a = Robolectric.buildActivity(clase, intent).setup().get();
        espera();
        return a;
    }

    /** Ingresa por MainActivity con usuario y clave; devuelve la pantalla de ingreso. */
    protected MainActivity ingresa(String usuario, String clave) {
        MainActivity main = abre(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) main.findViewById(R.id.txtPassword)).setText(clave);
        main.findViewById(R.id.btLogin).performClick();
        espera();
        return main;
    }

    /** La siguiente pantalla que abrio la actividad dada. */
    protected Intent siguiente(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
