/*
 * Stores and looks up configuration rows in the m_conf_ap table. One method inserts a row with
 * bound arguments. The other runs a query with a WHERE clause from the caller and maps the first
 * row found, printing a few of its values.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Conf_AP;

public class DaoConf_AP {

    
    // Graba un parametro de configuracion AP
    public void grabaParametroAp(Conf_AP confap, SQLiteDatabase db) {
     
        // Values are bound positionally in the order of the column list, and active is written as
        // its String.valueOf text.
        String INSERT_PARAM = "INSERT INTO m_conf_ap " + " ( conf_ap_id, geograp_location_id, category_id, subcategory_id, initial_consumption, final_consumption, percentage, "
                + "min_value, max_value, active) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?)";

        db.execSQL(INSERT_PARAM, new Object[]{
                confap.getConf_ap_id(),
                confap.getGeograp_location_id(),
                confap.getCategory_id(),
                confap.getSubcategory_id(),
                confap.getInitial_consumption(),
                confap.getFinal_consumption(),
                confap.getPercentage(),
                confap.getMin_value(),
                confap.getMax_value(),
                String.valueOf(confap.getActive())});       
    }
    
    
    
    /**
     * Returns the first matching row, or null if none matches. The active column is never read, so
     * it keeps its default in the result. Errors are not caught and reach the caller after the
     * cursor is closed.
     */
    public Conf_AP buscaParametroAp(String strWhere, SQLiteDatabase db) {         

        String strQuerySelect = "Select * from m_conf_ap a " + strWhere;
        

        Conf_AP result = null;

        // realizamos la consulta
        Cursor cursor = db.rawQuery(strQuerySelect, null);
        try {

            // obtenemos el primer parametro
            if (cursor.moveToNext()) {
                result = new Conf_AP();
                result.conf_ap_id = cursor.getInt(cursor.getColumnIndexOrThrow("CONF_AP_ID"));
                result.geograp_location_id = cursor.getInt(cursor.getColumnIndexOrThrow("GEOGRAP_LOCATION_ID"));
                result.category_id = cursor.getInt(cursor.getColumnIndexOrThrow("CATEGORY_ID"));
                result.subcategory_id = cursor.getInt(cursor.getColumnIndexOrThrow("SUBCATEGORY_ID"));
                result.initial_consumption = cursor.getDouble(cursor.getColumnIndexOrThrow("INITIAL_CONSUMPTION"));
                result.final_consumption = cursor.getDouble(cursor.getColumnIndexOrThrow("FINAL_CONSUMPTION"));
                result.percentage = cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTAGE"));
                result.min_value = cursor.getDouble(cursor.getColumnIndexOrThrow("MIN_VALUE"));
                result.max_value = cursor.getDouble(cursor.getColumnIndexOrThrow("MAX_VALUE"));
                
                
                System.out.println("Valores conf_ap_1 ..... : " + "geograp_location_id:"+result.geograp_location_id + " , min_value:"+result.min_value+" , max_value:"+result.max_value);
                System.out.println("Valores conf_ap_2 ..... : " + strWhere);
            }
        } finally {
            // The finally block closes the cursor even when a column lookup throws.
            cursor.close();
        }
        return result;
    }  
     

}
