// Stand-in for the Zebra Link-OS SDK's ZebraPrinterFactory: gives a printer on an open connection; it speaks ZPL and prints images as ^GF bytes written to the connection.
package com.zebra.sdk.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.ZebraImageI;

import java.io.File;
import java.io.IOException;

public final class ZebraPrinterFactory {

    private ZebraPrinterFactory() {
    }

    public static ZebraPrinter getInstance(Connection connection) throws ConnectionException, ZebraPrinterLanguageUnknownException {
        if (!connection.isConnected()) {
            throw new ConnectionException("La conexión no está abierta");
        }
        // No language query is sent and the printer is always ZPL, unlike the SDK, which asks the
        // printer and can throw ZebraPrinterLanguageUnknownException.
        return new Impresora(connection);
    }

    private static final class Impresora implements ZebraPrinter {
        private final Connection conexion;

        Impresora(Connection conexion) {
            this.conexion = conexion;
        }

        @Override
        public PrinterLanguage getPrinterControlLanguage() {
            return PrinterLanguage.ZPL;
        }

        @Override
        public void printImage(ZebraImageI image, int x, int y, int width, int height, boolean insideFormat) throws ConnectionException {
            imprimir(image.getBitmap(), x, y, width, height);
        }

        @Override
        public void printImage(String imageFilePath, int x, int y, int width, int height, boolean insideFormat) throws ConnectionException, IOException {
            Bitmap imagen = new File(imageFilePath).isFile() ? BitmapFactory.decodeFile(imageFilePath) : null;
            if (imagen == null) {
                throw new IOException("No se pudo leer la imagen " + imageFilePath);
            }
            imprimir(imagen, x, y, width, height);
        }

        /** One bit a pixel, dark pixels set, each row padded to whole bytes, as hex. */
        private void imprimir(Bitmap imagen, int x, int y, int width, int height) throws ConnectionException {
            if (width > 0 && height > 0) {
                imagen = Bitmap.createScaledBitmap(imagen, width, height, false);
            }
            int ancho = imagen.getWidth();
            int alto = imagen.getHeight();
            int bytesFila = (ancho + 7) / 8;
            StringBuilder hex = new StringBuilder();
            for (int fila = 0; fila < alto; fila++) {
                for (int b = 0; b < bytesFila; b++) {
                    int valor = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int col = b * 8 + bit;
                        if (col < ancho) {
                            int p = imagen.getPixel(col, fila);
                            int luz = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                            if (Color.alpha(p) >= 128 && luz < 128) {
                                valor |= 0x80 >> bit;
                            }
                        }
                    }
                    hex.append(String.format("%02X", valor));
                }
            }
            int total = bytesFila * alto;
            // insideFormat is ignored and the image always goes out as a whole ^XA…^XZ label,
            // whereas the SDK leaves that wrapper off when insideFormat is true.
            conexion.write(("^XA^FO" + x + "," + y + "^GFA," + total + "," + total + "," + bytesFila + "," + hex + "^FS^XZ").getBytes());
        }
    }
}
