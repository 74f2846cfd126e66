/*
 * Reads property rows from the MOV_CATASTRAL table of an open SQLite database into Catastral
 * objects. Both methods build a fixed SELECT ending in "FROM MOV_CATASTRAL mc " and append the
 * caller's clause to it. They run the text through rawQuery with no bind arguments, copy each
 * selected column by name into a Catastral, and close the cursor before returning. buscaCatastral
 * fills all thirteen selected columns for a single row. buscarCatastrales fills four columns for
 * every matching row, sorted by NUMERO_PREDIAL_NACIONAL. The alias mc is available to the caller's
 * clause.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanvetro.dao.entity.Catastral;

import java.util.ArrayList;

public class DaoCatastral {


    /**
     * pCondicion is appended verbatim after the alias, so it must start with a keyword such as
     * WHERE, or be empty to scan the whole table. For example, "WHERE mc.PISO = '2'" yields "...
     * FROM MOV_CATASTRAL mc WHERE mc.PISO = '2'". The method returns null when nothing matches,
     * and uses only the first row when several match.
     */
    public Catastral buscaCatastral(String pCondicion,SQLiteDatabase db){
        Catastral catastral = null;
        // "NISRAD" carries no trailing comma, and the FROM fragment starts with a space, so
        // together they join as "NISRAD FROM". A column added to this list needs a ", " suffix
        // unless it is last.
        String sql = "SELECT NUMERO_PREDIAL_NACIONAL, " +
                "DIRECCION, " +
                "DEPARTAMENTO, " +
                "MUNICIPIO, " +
                "DES_DEPARTAMENTO, " +
                "DES_MUNICIPIO, " +
                "TERRENO, " +
                "COND_PREDIO, " +
                "EDIFICIO, " +
                "PISO, " +
                "UNIDAD_PREDIAL, " +
                "TERRENO_MATCH, " +
                "NISRAD"+
                " FROM MOV_CATASTRAL mc "+ pCondicion ;
        // Prints the complete query text to standard output before it runs.
        System.out.println("Sql query: " + sql);
        Cursor cCatastral = db.rawQuery(sql, null);
        // On a fresh cursor, moveToNext moves to the first row. If it returns false, catastral
        // stays null and null is returned.
        if (cCatastral.moveToNext()) {
            catastral = new Catastral();
            System.out.println("Ingreso");
            // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent from the
            // result, so every name read here must also appear in the SELECT list above.
            String NUMERO_PREDIAL_NACIONAL = cCatastral.getString(cCatastral.getColumnIndexOrThrow("NUMERO_PREDIAL_NACIONAL"));
            String DIRECCION = cCatastral.getString(cCatastral.getColumnIndexOrThrow("DIRECCION"));
            String DEPARTAMENTO = cCatastral.getString(cCatastral.getColumnIndexOrThrow("DEPARTAMENTO"));
            String MUNICIPIO = cCatastral.getString(cCatastral.getColumnIndexOrThrow("MUNICIPIO"));
            String DES_DEPARTAMENTO = cCatastral.getString(cCatastral.getColumnIndexOrThrow("DES_DEPARTAMENTO"));
            String DES_MUNICIPIO = cCatastral.getString(cCatastral.getColumnIndexOrThrow("DES_MUNICIPIO"));
            String TERRENO = cCatastral.getString(cCatastral.getColumnIndexOrThrow("TERRENO"));
            String COND_PREDIO = cCatastral.getString(cCatastral.getColumnIndexOrThrow("COND_PREDIO"));
            String EDIFICIO = cCatastral.getString(cCatastral.getColumnIndexOrThrow("EDIFICIO"));
            String PISO = cCatastral.getString(cCatastral.getColumnIndexOrThrow("PISO"));
            String UNIDAD_PREDIAL = cCatastral.getString(cCatastral.getColumnIndexOrThrow("UNIDAD_PREDIAL"));
            String TERRENO_MATCH = cCatastral.getString(cCatastral.getColumnIndexOrThrow("TERRENO_MATCH"));
            String NISRAD = cCatastral.getString(cCatastral.getColumnIndexOrThrow("NISRAD"));
            // Each setter looks its column up by name again and takes the value straight from the
            // cursor.
            catastral.setNumero_predial_nacional(cCatastral.getString(cCatastral.getColumnIndexOrThrow("NUMERO_PREDIAL_NACIONAL")));
            catastral.setDireccion(cCatastral.getString(cCatastral.getColumnIndexOrThrow("DIRECCION")));
            catastral.setDepartamento(cCatastral.getString(cCatastral.getColumnIndexOrThrow("DEPARTAMENTO")));
            catastral.setMunicipio(cCatastral.getString(cCatastral.getColumnIndexOrThrow("MUNICIPIO")));
            catastral.setDes_departamento(cCatastral.getString(cCatastral.getColumnIndexOrThrow("DES_DEPARTAMENTO")));
            catastral.setDes_municipio(cCatastral.getString(cCatastral.getColumnIndexOrThrow("DES_MUNICIPIO")));
            catastral.setTerreno(cCatastral.getString(cCatastral.getColumnIndexOrThrow("TERRENO")));
            catastral.setCond_predio(cCatastral.getString(cCatastral.getColumnIndexOrThrow("COND_PREDIO")));
            catastral.setEdificio(cCatastral.getString(cCatastral.getColumnIndexOrThrow("EDIFICIO")));
            catastral.setPiso(cCatastral.getString(cCatastral.getColumnIndexOrThrow("PISO")));
            catastral.setUnidad_predial(cCatastral.getString(cCatastral.getColumnIndexOrThrow("UNIDAD_PREDIAL")));
            catastral.setTerreno_match(cCatastral.getString(cCatastral.getColumnIndexOrThrow("TERRENO_MATCH")));
            catastral.setNisrad(cCatastral.getString(cCatastral.getColumnIndexOrThrow("NISRAD")));
        }
        // The cursor is closed before returning. The Catastral already holds the strings it read,
        // so it stays usable afterwards.
        cCatastral.close();
        return catastral;

    }

    /**
     * pCondicion sits between the FROM alias and "order by", so it must be empty or a WHERE clause
     * without its own ORDER BY. The method returns an empty list, never null, when no row matches.
     * Only four Catastral fields are set here.
     */
    public ArrayList<Catastral> buscarCatastrales(String pCondicion, SQLiteDatabase db){
        ArrayList<Catastral> arrayList = new ArrayList<>();
        String sql = "SELECT NUMERO_PREDIAL_NACIONAL, " +
                "DIRECCION, " +
                "TERRENO_MATCH, " +
                "NISRAD"+
                " FROM MOV_CATASTRAL mc "+ pCondicion +" order by NUMERO_PREDIAL_NACIONAL";

        // Logs the final query at debug level under the tag "buscarCatastrales".
        Log.d("buscarCatastrales", sql);
        Cursor cCatastral = db.rawQuery(sql, null);
        // Each row produces a new Catastral, appended in the order set by the ORDER BY.
        while (cCatastral.moveToNext()) {
            Catastral catastral = new Catastral();
            String NUMERO_PREDIAL_NACIONAL = cCatastral.getString(cCatastral.getColumnIndexOrThrow("NUMERO_PREDIAL_NACIONAL"));
            String DIRECCION = cCatastral.getString(cCatastral.getColumnIndexOrThrow("DIRECCION"));
            String TERRENO_MATCH = cCatastral.getString(cCatastral.getColumnIndexOrThrow("TERRENO_MATCH"));
            String NISRAD = cCatastral.getString(cCatastral.getColumnIndexOrThrow("NISRAD"));
            catastral.setNumero_predial_nacional(cCatastral.getString(cCatastral.getColumnIndexOrThrow("NUMERO_PREDIAL_NACIONAL")));
            catastral.setDireccion(cCatastral.getString(cCatastral.getColumnIndexOrThrow("DIRECCION")));
            catastral.setTerreno_match(cCatastral.getString(cCatastral.getColumnIndexOrThrow("TERRENO_MATCH")));
            catastral.setNisrad(cCatastral.getString(cCatastral.getColumnIndexOrThrow("NISRAD")));
            arrayList.add(catastral);
        }
        cCatastral.close();
        return arrayList;

    }

}
