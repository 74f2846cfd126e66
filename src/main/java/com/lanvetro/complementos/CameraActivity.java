/*
 * Captures one photo with the legacy android.hardware.Camera preview, lets the user keep or retake
 * it, and on keeping writes the JPEG bytes to a file under MainActivity.rutaFotos named by the
 * n_foto extra, then resizes it and draws two text lines onto it. onCreate reads the associate,
 * file name, texts and parameters from the intent extras, wires the buttons and builds the
 * preview. Capturing, by button or volume-up, calls takePicture, whose callback mPicture keeps the
 * bytes and the target file and swaps the visible panels through activaCamara. grabaFoto needs
 * both of those values from that callback, sets static hand-off flags on LecturaActivity and
 * RepartoQRActivity, then releases the camera and finishes, as onPause also does.
 */
package com.lanvetro.complementos;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lectura.LecturaActivity;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.lectura.R;
import com.lanvetro.lectura.RepartoQRActivity;
import com.lanvetro.lib.Lib;
import com.lanvetro.util.CameraPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Capturador y guardador de fotos tomadas con el preview de la camara del equipo
 */

public class CameraActivity extends Activity {

    /**
     * Opened by Lib.getCameraInstance in onCreate and set to null by cierraCamara; every use sits
     * inside a try, so calls after release only print a stack trace.
     */
    private Camera mCamera;

    /**
     * Set by mPicture and written to disk by grabaFoto; null until the first capture.
     */
    File pictureFile = null;

    Bundle bundle=null;


    /**
     * Two lines of text from the intent extras, passed to lib.adicionaTextoFoto to be drawn on the
     * saved photo; being static, a later instance overwrites them.
     */
    static String texto1,texto2;

    final Lib lib = new Lib();

    /**
     * Raw JPEG bytes from the last capture, kept in memory until grabaFoto writes them to
     * pictureFile.
     */
    byte[] data_file = null;

    /**
     * Supplies the resolution string resDisponible used by parametrosCamara and, when isCompfoto
     * is true, the resize target used by grabaFoto.
     */
    Parametros parametros = null;

    /**
     * Select the branch in getOutputMediaFile; this class only passes MEDIA_TYPE_IMAGE.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Blocks a second takePicture while a capture is pending or being reviewed; capturaFoto clears
     * it and only the cancel button sets it back to true.
     */
    boolean capt_foto = true;


    /**
     * Position in the flash cycle used by onFlash: 0 off (initial), 1 on, 2 auto.
     */
    int flashState = 0;

    /**
     * Identificador interno de la foto que toma la camara
     */
    static String n_foto;

    LinearLayout cancelButton,captureButton,flashButton,grabarButton;

    SeekBar bar_zoom;

    /**
     * Panel shown while previewing; hidden by activaCamara(false) once a photo is taken.
     */
    RelativeLayout cn_image_capture;

    /**
     * Review panel holding the cancel and save buttons, shown only after a capture.
     */
    LinearLayout cn_image_taken;

    Asociado asociado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_camera);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR );

            cn_image_capture = (RelativeLayout)findViewById(R.id.cn_image_capture);
            cn_image_taken = (LinearLayout)findViewById(R.id.cn_image_taken);

            captureButton = (LinearLayout )findViewById(R.id.button_capture);
            cancelButton = (LinearLayout )findViewById(R.id.button_cancelar);
            grabarButton = (LinearLayout)findViewById(R.id.button_grabar);
            flashButton = (LinearLayout)findViewById(R.id.flashButton);
            bar_zoom = (SeekBar)findViewById(R.id.bar_zoom);

            // Every extra is read with getSerializable and cast, so each key must carry the type
            // cast here or onCreate drops into its catch.
            bundle = getIntent().getExtras();
            asociado = (Asociado)bundle.getSerializable("asociado");
            n_foto = (String)bundle.getSerializable("n_foto");
            texto1 = (String)bundle.getSerializable("texto1");
            texto2= (String)bundle.getSerializable("texto2");
            parametros = (Parametros)bundle.getSerializable("parametros");

            // Runs before mCamera exists; it only changes view visibility through posted
            // runnables.
            activaCamara(true);

            captureButton.setOnClickListener(view->{
                try{
                    capturaFoto();
                }catch (Exception e){
                    e.printStackTrace();
                }
            });

            // Retake: shows the preview panel again, restarts the preview that takePicture
            // stopped, refocuses and re-enables capture.
            cancelButton.setOnClickListener(view->{
                try{
                    activaCamara(true);
                    mCamera.startPreview();
                    mCamera.autoFocus(autoFocusCallback);
                    capt_foto = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            });


            grabarButton.setOnClickListener(view->{
                try{

                    grabaFoto();

                }catch (Exception e){
                    e.printStackTrace();
                }
            });

            // Must follow the extras reading, because parametrosCamara reads parametros and
            // mCamera.
            mCamera = Lib.getCameraInstance();
            parametrosCamara();

            CameraPreview mPreview = new CameraPreview(this, mCamera);
            FrameLayout preview = (FrameLayout)findViewById(R.id.camera_preview);
            preview.addView(mPreview);

            // Tapping the preview requests autofocus; the callback ignores the result.
            preview.setOnClickListener(view->{
                try{
                    mCamera.autoFocus(autoFocusCallback);
                }catch (Exception e){
                    e.printStackTrace();
                }
            });


            // Max equals the camera's maximum zoom, so seek bar progress maps one to one onto zoom
            // levels through setZoom.
            bar_zoom.setMax(mCamera.getParameters().getMaxZoom());

            bar_zoom.getThumb().setColorFilter(Color.parseColor("#1E9E1E"), PorterDuff.Mode.MULTIPLY);
            bar_zoom.getProgressDrawable().setColorFilter(Color.parseColor("#1E9E1E"), PorterDuff.Mode.SRC_IN);

            bar_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int progress = 0;
                @Override
                public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                    try{
                        progress = progresValue;
                        setZoom(progress);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Leaving the screen ends the capture without saving, and the camera is released so it can be
     * opened again.
     */
    @Override
    protected void onPause() {
        try{
            super.onPause();
            finish();
            cierraCamara();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    final Camera.AutoFocusCallback autoFocusCallback = (b, camera) -> {};

    private final float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleDetector;

    /**
     * Crea un archivo para colocar el registro capturado
     * @param type Tipo de archivo (imagen o video)
     * @return archivo creado, o null si no se pudo crear
     */
    private static File getOutputMediaFile(int type){
        File pictNameFile = null;

        try {
            File mediaStorageDir = new File(MainActivity.rutaFotos);

            // Create the storage directory if it does not exist
            if (! mediaStorageDir.exists()){
                if (! mediaStorageDir.mkdirs()){
                    Log.d("test", "failed to create directory");
                    return null;
                }
            }


            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

            if (type == MEDIA_TYPE_IMAGE){
                // The image file is named exactly by n_foto; no extension or timestamp is added.
                String nombrePictFile = n_foto;
                pictNameFile = new File(mediaStorageDir.getPath() + File.separator + nombrePictFile);

            } else if(type == MEDIA_TYPE_VIDEO) {
                pictNameFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
            } else {
                return null;
            }
        }
        catch (Exception e){
            // After an exception the method returns whatever was built so far, which may be null.
            e.printStackTrace();
        }
        return pictNameFile;
    }

    /**
     * Receives the JPEG bytes as the third takePicture callback; nothing is written here, and the
     * review panel is shown only when a target file could be built.
     */
    private final Camera.PictureCallback mPicture = (imagedata, camera) -> {

        try {
            data_file = imagedata;
            pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (pictureFile != null){
                Log.d("pictureFile", "Error creating media file, check storage permissions: ");
                activaCamara(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public void parametrosCamara (){
        try {

            // Rotates only the on-screen preview by 90 degrees; the captured JPEG bytes are not
            // rotated by this call.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();

            // For example "1080x1920" becomes ["1080", "1920"] and calls setPictureSize(1920,
            // 1080): the second part is the width, the first the height.
            String[] parametrores = parametros.resDisponible.toUpperCase().split("X");

            Log.d("pa.resDisponible", parametros.resDisponible);

            if (parametrores.length == 2){
                if (TextUtils.isDigitsOnly(parametrores[0].trim()) && TextUtils.isDigitsOnly(parametrores[1].trim())){
                    parameters.setPictureSize(Integer.parseInt(parametrores[1].trim()), Integer.parseInt(parametrores[0].trim()));
                }
            }
            else {
                // A string without exactly one separator shows this toast, but the parameters are
                // still applied with the size unchanged; non-digit parts skip the size silently.
                Toast.makeText(getApplicationContext(), "Parametro de resolución inválida.", Toast.LENGTH_SHORT ).show();
            }
            // An unsupported picture size makes setParameters throw, caught below, leaving the
            // camera on its previous settings.
            mCamera.setParameters(parameters);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true shows the zoom bar and capture panel and hides the review panel; false does the
     * reverse.
     */
    public void activaCamara(boolean valor){

        int estado = View.VISIBLE;
        int estado_foto = View.INVISIBLE;
        if(!valor){
            estado = View.INVISIBLE;
            estado_foto = View.VISIBLE;
        }
        try{
            int finalEstado = estado;
            // Posting with zero delay runs the visibility change on the UI thread, which matters
            // when called from the camera callback.
            captureButton.postDelayed(() -> {
                bar_zoom.setVisibility(finalEstado);
                cn_image_capture.setVisibility(finalEstado);
            }, 0);
            int finalEstado_foto = estado_foto;
            cancelButton.postDelayed(() -> {
                cn_image_taken.setVisibility(finalEstado_foto);
            }, 0);
            grabarButton.postDelayed(() -> {
                cn_image_taken.setVisibility(finalEstado_foto);
            }, 0);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The null check makes repeated calls, such as grabaFoto followed by onPause, do nothing.
     */
    public void cierraCamara(){
        try{
            if(mCamera!=null){
                mCamera.release();
                mCamera = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void finaliza(){
        try{
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void grabaFoto(){
        FileOutputStream fos;
        try {
            // The hand-off statics are set before the write, so the calling activities see them
            // even when saving fails later.
            LecturaActivity.a_ano = asociado;
            LecturaActivity.retorna_foto = true;
            RepartoQRActivity.retorna_foto = true;
            // Saving before any capture leaves pictureFile null, which throws here and ends in the
            // "Error inesperado" toast.
            Log.d("pictureFile", pictureFile.getPath());
            fos = new FileOutputStream(pictureFile);
            try {
                fos.write(data_file);
            } finally {
                fos.close();
            }

            LecturaActivity.a_ano.ftomada = true;
            LecturaActivity.fnuevos= true;

            // The resize target defaults to the camera's picture size; with isCompfoto, ancho
            // takes getAltofoto and alto takes getAnchofoto.
            BitmapFactory.Options options = new BitmapFactory.Options();
            int ancho = mCamera.getParameters().getPictureSize().width;
            int alto = mCamera.getParameters().getPictureSize().height;
            if(parametros.isCompfoto()){
                ancho = parametros.getAltofoto();
                alto = parametros.getAnchofoto();
            }



            // Both calls work on the file just written: it is resized first, then the two text
            // lines are drawn on the result.
            Lib.cambiaTamanoArchivo(getApplicationContext(), MainActivity.rutaFotos + File.separator +  n_foto, MainActivity.rutaFotos, options, ancho, alto);

            lib.adicionaTextoFoto(MainActivity.rutaFotos + File.separator +  n_foto,texto1,texto2,
                    MainActivity.rutaFotos,options);


            Toast.makeText(this, MainActivity.rutaFotos, Toast.LENGTH_SHORT).show();
            // The camera is released before finishing; onPause will then find it null.
            cierraCamara();
            finaliza();

        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Archivo no encontrado", Toast.LENGTH_LONG ).show();
            e.printStackTrace();
        }
        catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error inesperado", Toast.LENGTH_LONG ).show();
            e.printStackTrace();
        }
    }

    /**
     * Volume-up captures and volume-down is swallowed so neither changes the volume; other keys
     * are dispatched normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // This runs for both the press and the release of the key, but capt_foto turns
                    // the second call into a no-op.
                    capturaFoto();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only one takePicture runs per preview; the flag is cleared only after takePicture returns
     * without throwing.
     */
    public void capturaFoto(){
        try{
            if(capt_foto){
                mCamera.takePicture(null, null, mPicture);
                capt_foto = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setZoom(int nivel) {
        try {
            Camera.Parameters params = mCamera.getParameters();
            int maxZoom = params.getMaxZoom();

            // Accepts levels 0 to maxZoom; anything else is ignored.
            if (params.isZoomSupported() && (nivel>=0 && nivel <= maxZoom)) {
                params.setZoom(nivel);
                mCamera.setParameters(params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each call advances off to on to auto and back to off, updating the label, its color and the
     * icon to match.
     */
    public void onFlash(View view){
        try{
            Camera.Parameters params = mCamera.getParameters();
            TextView flashStateText = (TextView)findViewById(R.id.flashStateText);
            ImageView flashState_img = (ImageView)findViewById(R.id.flashStatImg);
            switch (flashState){
                case 0:
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    flashState = 1;
                    flashStateText.setText("Si");
                    flashStateText.setTextColor(getResources().getColor(R.color.white));
                    flashState_img.setImageResource(R.drawable.flash_on);
                    break;
                case 1:
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    flashState = 2;
                    flashStateText.setText("Auto");
                    flashStateText.setTextColor(getResources().getColor(R.color.white));
                    flashState_img.setImageResource(R.drawable.flash_on);
                    break;
                case 2:
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashState = 0;
                    flashStateText.setText("No");
                    flashStateText.setTextColor(getResources().getColor(R.color.lanvetro_green));
                    flashState_img.setImageResource(R.drawable.flash_off);
                    break;
            }
            // Cameras without flash may reject the mode here; the label and flashState have
            // already advanced by then.
            mCamera.setParameters(params);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Steps zoom up one level; for example with maxZoom 30 it stops at 30, and the seek bar is not
     * moved.
     */
    public void onZoomMore(){
        try{
            Camera.Parameters params = mCamera.getParameters();
            int zoom = params.getZoom();
            int maxZoom = params.getMaxZoom();

            if (params.isZoomSupported() && zoom < maxZoom) {
                zoom++;

                params.setZoom(zoom);
                mCamera.setParameters(params);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Steps zoom down one level without moving the seek bar.
     */
    public void onZoomLess(){
        try{
            Camera.Parameters params = mCamera.getParameters();
            int zoom = params.getZoom();

            if (params.isZoomSupported() && zoom >= 0) {
                zoom--;

                params.setZoom(zoom);
                mCamera.setParameters(params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returning true without inflating anything gives an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
