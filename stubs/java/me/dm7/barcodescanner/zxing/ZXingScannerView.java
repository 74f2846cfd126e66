// Stand-in for dm7's ZXingScannerView: a FrameLayout with no camera; decodificar(Bitmap) does the camera's part, decoding with the real zxing core and handing the Result to the ResultHandler.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler manejador;
    private List<BarcodeFormat> formatos;
    private boolean camaraEncendida;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        manejador = resultHandler;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        formatos = formats;
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    public void startCamera() {
        camaraEncendida = true;
    }

    public void stopCamera() {
        camaraEncendida = false;
    }

    /**
     * The camera sees this image: while the camera is on, a code of the set formats found in it
     * is handed to the ResultHandler and returned; otherwise nothing happens and null is returned.
     */
    public Result decodificar(Bitmap imagen) {
        if (!camaraEncendida || manejador == null) {
            return null;
        }
        int ancho = imagen.getWidth();
        int alto = imagen.getHeight();
        int[] pixeles = new int[ancho * alto];
        imagen.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        BinaryBitmap binaria = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(ancho, alto, pixeles)));
        Map<DecodeHintType, Object> pistas = new EnumMap<>(DecodeHintType.class);
        if (formatos != null) {
            pistas.put(DecodeHintType.POSSIBLE_FORMATS, formatos);
        }
        Result resultado;
        try {
            resultado = new MultiFormatReader().decode(binaria, pistas);
        } catch (NotFoundException e) {
            return null;
        }
        manejador.handleResult(resultado);
        return resultado;
    }
}
