package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class IngresoTest extends PruebaBase {

    @Test
    public void elUsuarioRaizIngresaAlMenu() {
        MainActivity main = ingresa("79346", "123");
        Intent menu = siguiente(main);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("79346", MainActivity.codigo);
        assertEquals("79346", dao.buscarParametros().getUsuario());
    }
}
