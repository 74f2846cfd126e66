/*
 * Opens the local SQLite database at schema version 1 and, on first creation, builds it by running
 * the asset script one statement at a time; later version changes do nothing.
 */
package com.lanvetro.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Abre la base lanvetro.db; al crearla ejecuta assets/schema.sql (tablas y datos iniciales).
 */
public class DataBase extends SQLiteOpenHelper {

    private final Context context;

    public DataBase(Context context) {
        super(context, "lanvetro.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream is = context.getAssets().open("schema.sql")) {
            // The \\A delimiter makes the scanner return the whole stream as a single token; an
            // empty asset makes next() throw.
            String sql = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
            // Each piece between semicolons runs as its own statement, so the script must hold no
            // semicolon inside a literal or trigger body; blank pieces, such as the one after the
            // last semicolon, are skipped.
            for (String sentencia : sql.split(";")) {
                if (sentencia.trim().length() > 0) {
                    db.execSQL(sentencia);
                }
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDataBase() {
        return getWritableDatabase();
    }
}
