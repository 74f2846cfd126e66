/*
 * Keeps a file per day of warning and error log lines in the directory given by
 * MainActivity.rutaLogCat. The constructor first deletes older day files. Then, if
 * Lib.existeHiloActivo(TAG) returns false, it starts a timer that runs every minute. Each run gets
 * today's file from validaDirectorios and appends the current log buffer to it through
 * grabaLogCatReciente. Each dump clears the buffer afterwards, so later runs append only new
 * lines.
 */
package com.lanvetro.rutinas;

import android.content.Context;
import android.widget.Toast;

import com.lanvetro.lectura.MainActivity;
import com.lanvetro.lib.Lib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LogCat
{
    private static final String TAG = "LogErrores";
    /**
     * Used both to name files in validaDirectorios and to parse them back in eliminaLogCat, so the
     * two must keep the same pattern.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private File logDirectory;
    private Date fec_min;
    private Context context;

    public LogCat(Context context)
    {
        try
        {
            this.context = context;
            logDirectory = new File(MainActivity.rutaLogCat);
            Date fec_hoy = new Date();
            Lib lib = new Lib();

            Calendar fec_aux = Calendar.getInstance();
            fec_aux.setTime(fec_hoy);
            // The cutoff is exactly one day before now, time included. Yesterday's file parses to
            // its midnight, which is already older, so it is deleted and only today's file
            // survives.
            fec_aux.add(Calendar.DAY_OF_YEAR, (-1));
            fec_min = fec_aux.getTime();

            eliminaLogCat();

            if(!lib.existeHiloActivo(TAG))
            {
                // The timer thread gets the name TAG, the same name passed to existeHiloActivo
                // above. The first run starts at once.
                Timer timer = new Timer(TAG);
                final long CONSULTA_PRGRAMADA = TimeUnit.MINUTES.toMillis(1);      // Cada 1 minuto.
                timer.schedule(new LogCatTimerTask(), 0, CONSULTA_PRGRAMADA);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private class LogCatTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            try
            {
                File logFile = validaDirectorios();
                grabaLogCatReciente(logFile);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void eliminaLogCat()
    {
        try
        {
            if (logDirectory.exists())
            {
                File[] listFiles = logDirectory.listFiles();

                if (listFiles != null)
                {
                    for (File file : listFiles)
                    {
                        // Only the part before the first dot is parsed. A name that does not parse
                        // throws, and the catch below ends the pass, leaving the later files
                        // undeleted.
                        String[] nameFile = file.getName().split("\\.");

                        if (sdf.parse(nameFile[0]).before(fec_min))
                        {
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                        }
                    }
                }
            }
            else
            {
                Toast.makeText(context, "No se puede acceder al directorio de datos.", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void grabaLogCatReciente(File file) throws IOException
    {
        String crLf;
        BufferedReader reader = null;
        BufferedWriter writer = null;

        try
        {
            // The -d option dumps the buffer and exits, so readLine reaches the end of the stream;
            // *:W keeps only warning level and above.
            final Process process = Runtime.getRuntime().exec("logcat -d *:W");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            writer = new BufferedWriter(new FileWriter(file, true));

            while((crLf = reader.readLine()) != null)
            {
                // Drops logcat's buffer banner lines and any line that mentions dalvikvm or
                // MediaPlayer.
                if(!crLf.contains("beginning of crash")                 &&
                   !crLf.contains("beginning of main")                  &&
                   !crLf.contains("beginning of system")                &&
                   !crLf.contains("beginning of /dev/log/system")       &&
                   !crLf.contains("beginning of /dev/log/main")         &&
                   !crLf.contains("dalvikvm")                           &&
                   !crLf.contains("MediaPlayer"))
                {
                    writer.append(crLf);
                    writer.newLine();
                    // Flushing after each line keeps what has been read on disk even if a later
                    // read fails.
                    writer.flush();
                }
            }
            // Clearing the buffer after the dump keeps the next minute's run from writing the same
            // lines again. Lines logged between the dump and the clear are never written.
            Runtime.getRuntime().exec("logcat -c");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                reader.close();
            }

            if (writer != null)
            {
                writer.close();
            }
        }
    }

    private File validaDirectorios()
    {
        // The name uses the current date, so the first run after midnight switches to a new file.
        // mkdir creates only the last level of the directory path.
        File file = new File(logDirectory, sdf.format(new Date()) + ".log");

        try
        {
            if(!logDirectory.exists())
            {
                //noinspection ResultOfMethodCallIgnored
                logDirectory.mkdir();
            }

            if(!file.exists())
            {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return file;
    }
}
