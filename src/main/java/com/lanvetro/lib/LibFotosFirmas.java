/*
 * Saves a SignaturePad drawing as a JPEG in MainActivity.rutaFotos, named from the associate's
 * fields, a timestamp and tipodato, and resizes it with Lib.cambiaTamanoArchivo when the
 * parameters enable compression. saveBitmapToJPG flattens the drawing onto white before encoding.
 */
package com.lanvetro.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lectura.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LibFotosFirmas {

    public static File guardaFirma(Parametros parametros, Asociado asoc, Context act, SignaturePad signaturePad, String tipodato) {
        File file = null;
        try {
            // The timestamp has one-second resolution, so two saves with the same fields and
            // tipodato within a second write the same file.
            String fecha = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            String nombrearchivo = asoc.pericon + "_" + asoc.nic + "_" + asoc.tipoenergia + "_" + asoc.tipo + "_" + asoc.coan + "_" + fecha + "_" + tipodato;
            file = new File(MainActivity.rutaFotos + "/" + nombrearchivo + ".jpg");
            saveBitmapToJPG(signaturePad.getSignatureBitmap(), file);

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            if(parametros.isCompfoto()) {
                int altofoto = parametros.getAltofoto();
                int anchofoto = parametros.getAnchofoto();

                new Lib();
                Lib.cambiaTamanoArchivo(act, MainActivity.rutaFotos + "/" + nombrearchivo + ".jpg", MainActivity.rutaFotos, bitmapOptions, altofoto, anchofoto);
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {

        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        // JPEG has no alpha channel, so painting white first turns the pad's transparent
        // background white rather than black.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0F, 0F, null);

        OutputStream stream = new FileOutputStream(photo);
        // Encodes at quality 80 of 100.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);

        stream.close();
    }

}
