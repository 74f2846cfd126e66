/*
 * Android bound service that opens one SQLite database in onCreate and hands itself to clients
 * through LocalBinder.getService. Most public methods pass the call and the shared db to a
 * per-table helper, adding this service as Context or one of the date formatters where dates are
 * read or written. The other methods run their SQL here: they save a finished reading and its
 * on-site billing into ASOCIADOS, load and save the parametros settings, compute totals and
 * lookups, and export data. Each export method in this class appends comma-separated lines to a
 * file, and every line starts with a record-type number (4, 5, 6, 8, 12 or 13). Clients must wait
 * for the bind to finish before calling, because db and every helper are set only in onCreate, and
 * onDestroy closes db.
 */
package com.lanvetro.dao.db;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.lanvetro.dao.entity.APublico;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.AuditoriaImpresion;
import com.lanvetro.dao.entity.Barrido;
import com.lanvetro.dao.entity.Campana;
import com.lanvetro.dao.entity.CargaAdicional;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.Casuistica;
import com.lanvetro.dao.entity.Catastral;
import com.lanvetro.dao.entity.Categoria;
import com.lanvetro.dao.entity.CertificacionReparto;
import com.lanvetro.dao.entity.Ciiu;
import com.lanvetro.dao.entity.ClasesServicios;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.Conf_AP;
import com.lanvetro.dao.entity.Consumo;
import com.lanvetro.dao.entity.Departamento;
import com.lanvetro.dao.entity.Encuesta;
import com.lanvetro.dao.entity.EstadoFinca;
import com.lanvetro.dao.entity.EstadoInstalacion;
import com.lanvetro.dao.entity.Estrato;
import com.lanvetro.dao.entity.Financiacion;
import com.lanvetro.dao.entity.MCobsAnomalias;
import com.lanvetro.dao.entity.Mensaje;
import com.lanvetro.dao.entity.Mov_Encuesta;
import com.lanvetro.dao.entity.Municipio;
import com.lanvetro.dao.entity.NoConformidad;
import com.lanvetro.dao.entity.Nuevo;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.ParametrosFact;
import com.lanvetro.dao.entity.Politica;
import com.lanvetro.dao.entity.PredioActualizado;
import com.lanvetro.dao.entity.Racodesi;
import com.lanvetro.dao.entity.Reintento;
import com.lanvetro.dao.entity.RepartoQR;
import com.lanvetro.dao.entity.Rutina_AP;
import com.lanvetro.dao.entity.SubAnomalia;
import com.lanvetro.dao.entity.SubCategoria;
import com.lanvetro.dao.entity.Tarifa;
import com.lanvetro.dao.entity.Tarifa_Resumen;
import com.lanvetro.dao.entity.Tesscc;
import com.lanvetro.dao.entity.TipoAcometida;
import com.lanvetro.dao.entity.TipoConsumo;
import com.lanvetro.dao.entity.TipoItinerario;
import com.lanvetro.dao.entity.TipoSuministro;
import com.lanvetro.dao.entity.UsoServicio;
import com.lanvetro.dao.entity.Usuarios;
import com.lanvetro.dao.entity.Zona;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibFile;
import com.lanvetro.lib.LibLog;
import com.lanvetro.lib.LibString;
import com.lanvetro.util.DataBase;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * All state lives in instance fields set up by onCreate. Nothing is rebuilt between calls, so
 * every method reuses the same helper objects and the same SQLiteDatabase handle until onDestroy
 * closes it.
 */
public class DAO extends Service {

    /**
     * There is one helper per table group. Each is built in onCreate and, on every call made from
     * this class, receives db as an argument.
     */
    private DaoAsociados daoAsociados;
    private DaoCategoria daoCategoria;
    private DaoSubCategoria daoSubCategoria;
    private DaoAnomalia daoAnomalia;
    private DaoAPublico daoAPublico;
    private DaoConceptosFact daoConceptosFact;
    private DaoSubAnomalia daoSubAnomalia;
    private DaoTesscc daoTesscc;
    private DaoUsuario daoUsuario;
    private DaoCiiu daoCiiu;
    private DaoClasesServicios daoClaServicios;
    private DaoCargaAdicional daoCargaAdicional;
    private DaoCasuistica daoCasuistica;
    private DaoRacodesi daoRacodesi;
    private DaoBarrido daoBarrido;
    private DaoEstInstalacion daoEstInst;
    private DaoEstrato daoEstrato;
    private DaoTipoAcometida daoTipoAcom;
    private DaoTipoSumi daoTipoSumi;
    private DaoUsoServicio daoUsoServicio;
    private DaoEstFinca daoEstFinca;
    private DaoTipoConsumo daoTipoConsumo;
    private DaoCampana daoCampana;
    private DaoCargoTerceros daoCargoTerceros;
    private DaoCobsAnomalias daoCobsAnomalias;
    private DaoTarifas daoTarifas;
    private DaoTarifas_Resumen daoTarResumen;
    private DaoTipoItinerario daoTipoIti;
    private DaoZonas daoZonas;
    private DaoNoConformidad daoNoConf;
    private DaoEncuesta daoEncuesta;
    private DaoRepartoQR daoRepartoQR;
    private DaoMensajes daoMensajes;
    /**
     * This is the service's only database handle. It stays null if opening fails in onCreate,
     * because that failure is only printed. After that, a method that uses it either throws or
     * falls into its own catch block and returns its default.
     */
    private SQLiteDatabase db;
    private DaoFactura daofactura;
    private DaoPrediosActualizados daopreact;
    private DaoAudiImpresion daoAudiImpresion;
    private DaoPoliticas daoPoliticas;
    private DaoCertificacionReparto daoCertificacionReparto;
    private DaoConf_AP daoConfAp;
    private DaoCatastral daoCatastral;
    private DaoRutina_AP daoRutinaAp;
    private DaoDepartamento daoDepartamento;
    private DaoMunicipio daoMunicipio;

    /**
     * Static, so it is shared by every instance and by the helpers that receive it. The pattern is
     * day, month, four-digit year, then 24-hour time with seconds. TSFECLEC, VCFECHA and DFECHA
     * are written and parsed with it, so those columns must keep this layout. SimpleDateFormat
     * holds mutable state, so calls on it from different threads must not overlap.
     */
    public static final SimpleDateFormat ts_sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    /**
     * Year-month-day with no time part. It is used for birth dates in NUEVOS and passed to the
     * concept and tariff helpers.
     */
    public final SimpleDateFormat ts_sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Fourteen digits from year down to second with no separators, so two such strings sort in the
     * same order as the instants they stand for.
     */
    public final SimpleDateFormat ts_foto = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    /**
     * The same fourteen digits but day first. It is used for the date fields of the type 4 and
     * type 8 export lines.
     */
    public final SimpleDateFormat ts_env = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
    /**
     * Month/day/year. Both parametros and m_parametros keep TSUFEC_CARGA in this layout, and
     * asignaParametros fails on any other.
     */
    public final SimpleDateFormat par_sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());


    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    /**
     * Binder used by clients to obtain this service.
     */
    public class LocalBinder extends Binder {
        public DAO getService() {
            // Return this instance of DAO so clients can call public methods
            return DAO.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder whatever the Intent, so all clients reach this one
        // instance through getService.
        return mBinder;
    }

    /**
     * Runs once, before any client can use the binder. It opens the database and then builds every
     * helper.
     */
    @Override
    public void onCreate() {
        // Crear o abrir BD
        try {
            // DataBase is given this service as its Context. The handle it returns is the only one
            // the class keeps.
            DataBase scanas = new DataBase(this);
            db = scanas.getDataBase();

            // Helpers are built with no arguments, and none takes another as input, so their order
            // here does not matter.
            daopreact = new DaoPrediosActualizados();
            daofactura = new DaoFactura();
            daoCategoria = new DaoCategoria();
            daoAsociados = new DaoAsociados();
            daoSubCategoria = new DaoSubCategoria();
            daoAnomalia = new DaoAnomalia();
            daoAPublico = new DaoAPublico();
            daoConceptosFact = new DaoConceptosFact();
            daoSubAnomalia = new DaoSubAnomalia();
            daoTesscc = new DaoTesscc();
            daoUsuario = new DaoUsuario();
            daoCiiu = new DaoCiiu();
            daoCargaAdicional = new DaoCargaAdicional();
            daoCasuistica = new DaoCasuistica();
            daoRacodesi = new DaoRacodesi();
            daoClaServicios = new DaoClasesServicios();
            daoBarrido = new DaoBarrido();
            daoEstInst = new DaoEstInstalacion();
            daoEstrato = new DaoEstrato();
            daoTipoAcom = new DaoTipoAcometida();
            daoTipoSumi = new DaoTipoSumi();
            daoUsoServicio = new DaoUsoServicio();
            daoEstFinca = new DaoEstFinca();
            daoTipoConsumo = new DaoTipoConsumo();
            daoCampana = new DaoCampana();
            daoCargoTerceros = new DaoCargoTerceros();
            daoCobsAnomalias = new DaoCobsAnomalias();
            daoTarifas = new DaoTarifas();
            daoTarResumen = new DaoTarifas_Resumen();
            daoTipoIti = new DaoTipoItinerario();
            daoNoConf = new DaoNoConformidad();
            daoEncuesta = new DaoEncuesta();
            daoRepartoQR = new DaoRepartoQR();
            daoMensajes = new DaoMensajes();
            daoZonas = new DaoZonas();
            daoAudiImpresion = new DaoAudiImpresion();
            daoPoliticas = new DaoPoliticas();
            daoCertificacionReparto = new DaoCertificacionReparto();
            daoConfAp = new DaoConf_AP();
            daoCatastral = new DaoCatastral();
            daoRutinaAp = new DaoRutina_AP();
            daoDepartamento = new DaoDepartamento();
            daoMunicipio = new DaoMunicipio();
        } catch (Exception e) {
            // An exception above leaves db, and any helper not yet built, as null. The service
            // still binds, and later calls through those fields throw or end in their own catch
            // blocks.
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Closes the shared handle when the system tears the service down. Any helper call or
        // query after this would run against a closed database.
        db.close();
    }

    public SQLiteDatabase getDb() {
        // Returns the shared handle itself, not a second connection. Callers must not close it, or
        // every method here loses its database.
        return db;
    }

    public ArrayList<Barrido> buscaBarrido(String filtro) {
        // Delegating methods such as this one pass the call and the shared db to the matching
        // helper and return its result unchanged.
        return daoBarrido.buscarBarrido(filtro, db);
    }

    public List<CertificacionReparto> buscarCertificacionReparto(String filtro) {
        return daoCertificacionReparto.buscarCertificacionReparto(filtro, db);
    }

    public void updateRezagos(String valor, String condicion) {
        daoAsociados.updateRezagos(valor, condicion, db);
    }

    public void grabaRacodesi(Racodesi racodesi) {
        try {
            // The INSERT is built by concatenating the five fields in their Java text form, so a
            // null object field becomes the SQL keyword NULL. Any failure, such as a constraint
            // clash, is printed and dropped, and the caller gets no sign of it.
            String sql = "INSERT INTO m_racodesi (nrcdscons, nrcdsrain  , nrcdsrafi, nrcdspodi, nrcdspoau) VALUES ("
                    + racodesi.nrcdscons + "," + racodesi.nrcdsrain + "," + racodesi.nrcdsrafi + "," + racodesi.nrcdspodi + "," + racodesi.nrcdspoau + ")";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Asociado buscaAsociado(String vcnic) {
        // Passes this service as Context and ts_sdf, so the helper works with dates in the
        // day-month-year-time layout.
        return daoAsociados.buscaAsociado(vcnic, db, this, ts_sdf);
    }

    public SubCategoria buscarSubCategoria(int categoria, int subcategoria) {
        return daoSubCategoria.buscarSubCategoria(categoria, subcategoria, db);
    }

    public APublico buscarAPublico(double codigo) {
        return daoAPublico.buscarAPublico(codigo, db);
    }

    public List<ConceptosFact> buscarConceptosFact(String filtro) {
        // Concept lookups get ts_sdf2, the date-only layout, unlike the asociado lookups that get
        // ts_sdf.
        return daoConceptosFact.buscarConceptosFact(filtro, db, this, ts_sdf2);
    }

    public ConceptosFact buscaConceptoFact(String filtro) {
        return daoConceptosFact.buscaConceptoFact(filtro, db, this, ts_sdf2);
    }

    public List<ConceptosFact> buscaConceptosCrAgrupados(String filtro) {
        return daoConceptosFact.buscaConceptosCrAgrupados(filtro, db);
    }

    public ArrayList<Asociado> buscarAsociadosList(String filtro) {
        return daoAsociados.buscarAsociadosList(filtro, db, this, ts_sdf);
    }

    public List<CargosTerceros> buscarCargosTerceros(String filtro) {
        return daoCargoTerceros.buscarCargosTerceros(filtro, db, this);
    }

    public List<CargosTerceros> buscarCargosTercerosImpresion(String filtro) {
        return daoCargoTerceros.buscarCargosTercerosImpresion(filtro, db);
    }

    public SubAnomalia buscarSubAnomalia(String codigo) {
        return daoSubAnomalia.buscarSubAnomalia(codigo, db);
    }

    public Tesscc buscaTesscc(String codigo) {
        return daoTesscc.buscaTesscc(codigo, db);
    }

    public void grabaUsuario(Usuarios usuario) {
        daoUsuario.grabaUsuario(usuario, db);
    }

    public void grabaMUsuario(Usuarios usuario) {
        daoUsuario.grabaMUsuario(usuario, db);
    }

    public void grabaSubAnomalia(SubAnomalia subAnomalia) {
        daoSubAnomalia.grabaSubAnomalia(subAnomalia, db);
    }

    public void grabaCiiu(Ciiu ciiu) {
        daoCiiu.grabaCiiu(ciiu, db);
    }

    public void grabaCargaAdicional(CargaAdicional cargaAdicional) {
        daoCargaAdicional.grabaCargaAdicional(cargaAdicional, db);
    }

    public void grabaTipoConsumo(TipoConsumo tipoConsumo) {
        daoTipoConsumo.grabaTipoConsumo(tipoConsumo, db);
    }

    public void grabaCobsAnomalias(MCobsAnomalias cobsAnomalias) {
        daoCobsAnomalias.grabaCobsAnomalias(cobsAnomalias, db);
    }

    public void grabaTesscc(Tesscc tesscc) {
        daoTesscc.grabaTesscc(tesscc, db);
    }

    public void grabaAPublico(APublico aPublico) {
        daoAPublico.grabaAPublico(aPublico, db);
    }

    public void grabaTarifas(Tarifa tarifa) {
        daoTarifas.grabaTarifas(tarifa, db, ts_sdf2);
    }

    public void grabaCargosTeceros(CargosTerceros cargo) {
        daoCargoTerceros.grabaCargosTeceros(cargo, db);
    }

    public void asignaCarga(Asociado asociado, Cursor cursor) {
        // This is the same row mapper enviaPendientesFile uses to rebuild an Asociado from a
        // cursor over asociados.
        daoAsociados.asignaCarga(asociado, cursor, this, ts_sdf);
    }

    public ArrayList<SubAnomalia> buscarSubAnomalias(String filtro) {
        return daoSubAnomalia.buscarSubAnomalias(filtro, db);
    }

    public void grabaCampana(Campana campana) {
        daoCampana.grabaCampana(campana, db);
    }

    public void grabaCategoria(Categoria categoria) {
        daoCategoria.grabaCategoria(categoria, db);
    }

    public void grabaMov_CargaAdicional(CargaAdicional cargaAdicional) {
        daoCargaAdicional.grabaMov_CargaAdicional(cargaAdicional, db, ts_sdf);
    }

    public CargaAdicional buscarMovCAdicional(int pericon, int idCarga, String param, String tipo) throws Exception {
        // Declared to throw, so helper failures reach the caller instead of being printed here.
        return daoCargaAdicional.buscarMovCAdicional(pericon, idCarga, param, tipo, db, ts_sdf);
    }

    public ArrayList<CargaAdicional> buscarCAdicionales() {
        return daoCargaAdicional.buscarCAdicionales(db);
    }

    public Casuistica buscaCasuistica(String filtro) throws Exception {
        return daoCasuistica.buscaCasuistica(filtro, db, ts_sdf);
    }

    public void enviaCargasAdicionales(String param, int pericon, String tipo, File fil) throws Exception {
        daoCargaAdicional.enviaCargasAdicionales(param, pericon, tipo, fil, db, ts_sdf);
    }

    public void updateEnviados(String param, String tipo, String reg) {
        daoAsociados.updateEnviados(param, tipo, reg, db);
    }

    public ArrayList<Asociado> buscarAsociados(String filtro) {
        return daoAsociados.buscarAsociados(filtro, db, this, ts_sdf);
    }

    public void updateLeidoAsoc(Asociado asociado) {
        daoAsociados.updateLeidoAsoc(asociado, db);
    }

    public void updateLeidoTerceros(Asociado asociado) {
        daoCargoTerceros.updateLeidoTerceros(asociado, db);
    }

    public void updateConceptosFact(List<ConceptosFact> listConceptos, Parametros parametros) {
        daoConceptosFact.updateConceptosFact(listConceptos, parametros, db);
    }

    public Racodesi buscarRacodesi(double consumo) {
        return daoRacodesi.buscarRacodesi(consumo, db);
    }

    public boolean updateAsociados2Filas(String campos, String filtro, Asociado asociado) {
        return daoAsociados.updateAsociados2Filas(campos, filtro, asociado, db);
    }

    public Asociado localizaRegistro(int pericon, int orden, boolean siguiente, Parametros parametros) {
        return daoAsociados.localizaRegistro(pericon, orden, siguiente, parametros, db, this);
    }

    public Asociado buscaRegistro(int pericon, int orden, String param, int posicion, String tipo) {
        return daoAsociados.buscaRegistro(pericon, orden, param, posicion, tipo, db, this);
    }

    public Usuarios buscaUsuario(String codigo) {
        return daoUsuario.buscaUsuario(codigo, db);
    }

    public ArrayList<Ciiu> buscarCiiu() {
        return daoCiiu.buscarCiiu(db);
    }

    public ArrayList<ClasesServicios> buscarClasesServicios() {
        return daoClaServicios.buscarClasesServicios(db);
    }

    public void grabaAnomalia(Anomalia anomalia) {
        daoAnomalia.grabaAnomalia(anomalia, db);
    }

    public void grabaSubCategoria(SubCategoria subCategoria) {
        daoSubCategoria.grabaSubCategoria(subCategoria, db);
    }

    public void actualizaMov_CargaAdicional(CargaAdicional cargaAdicional) {
        daoCargaAdicional.actualizaMov_CargaAdicional(cargaAdicional, db, ts_sdf);
    }

    public void grabaCasuistica(boolean nuevo, Casuistica casuistica) {
        daoCasuistica.grabaCasuistica(nuevo, casuistica, db, ts_sdf);
    }

    public void updateCargosTerceros(List<CargosTerceros> listCargos, Parametros parametros) {
        daoCargoTerceros.updateCargosTerceros(listCargos, parametros, db);
    }

    public ArrayList<Usuarios> buscarUsuarios() {
        return daoUsuario.buscarUsuarios(db);
    }

    public void updateAsociadosVar(String campos, String filtro, Asociado asociado) {
        daoAsociados.updateAsociadosVar(campos, filtro, asociado, db);
    }

    public void enviaCasuistica(String param, int pericon, String tipo, File fil) throws Exception {
        daoCasuistica.enviaCasuistica(param, pericon, tipo, fil, db, ts_sdf);
    }

    public Usuarios buscaUsuario(String codigo, String clave) {
        // Unlike the one-argument overload, this form also passes this service as Context to the
        // helper.
        return daoUsuario.buscaUsuario(codigo, clave, db, this);
    }

    public void grabaZona(Zona zona) {
        daoZonas.grabaZona(zona, db);
    }

    public void grabaClase(ClasesServicios clase) {
        daoClaServicios.grabaClase(clase, db);
    }

    public ArrayList<Campana> buscarCampanas() {
        return daoCampana.buscarCampanas(db);
    }

    public int totalizaCargaAdicional(int pericon, String param, String tipo) {
        return daoCargaAdicional.totalizaCargaAdicional(pericon, param, tipo, db);
    }

    // Devuelve hasta 6 consumos (mes, año, consumo); null si no hay registros
    public String[][] buscarConsumos(String filtro) {
        // filtro goes between the table name and ORDER BY, so it must be empty or a WHERE clause.
        // Rows arrive newest period first, so index 0 holds the latest consumption.
        String s_sql = "Select * from mov_consumos " + filtro + " order by npericons desc";
        // Stays null until a row is read, which is how an empty result comes back as null.
        String[][] consumos = null;

        try (Cursor cursor = db.rawQuery(s_sql, null)) {
            int fila = 0;
            // The cursor moves before fila is checked, so on a seventh row the cursor advances but
            // nothing is read. With four rows, entries 0 to 3 are filled and entries 4 and 5 keep
            // three null strings each.
            while (cursor.moveToNext() && fila < 6) {
                if (fila == 0) {
                    consumos = new String[6][3];
                }
                consumos[fila][0] = cursor.getString(cursor.getColumnIndex("NMESTARIFA"));
                consumos[fila][1] = cursor.getString(cursor.getColumnIndex("NANOTARIFA"));
                consumos[fila][2] = cursor.getString(cursor.getColumnIndex("NCONSUMO"));
                fila++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An error part way through discards the rows already copied. The caller gets null,
            // the same as for no data.
            consumos = null;
        }

        return consumos;
    }

    public ArrayList<Financiacion> buscarFinanciacion(String filtro) {
        ArrayList<Financiacion> listFinan = new ArrayList<>();
        Financiacion financiacion;
        Cursor cursor = null;

        try {
            // filtro is appended right after the table name, so it is either empty or starts with
            // WHERE.
            String s_sql = "SELECT * FROM mov_financiacion " + filtro;
            cursor = db.rawQuery(s_sql, null);

            // Each row goes through asignaFinanciacion. A failure mid-loop keeps the rows read so
            // far in the list, and that partial list is still returned.
            while (cursor.moveToNext()) {
                financiacion = new Financiacion();
                asignaFinanciacion(financiacion, cursor);
                listFinan.add(financiacion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listFinan;
    }

    public ArrayList<Financiacion> buscarFinanciacionImpresion(String filtro) {
        ArrayList<Financiacion> listFinan = new ArrayList<>();
        Financiacion financiacion;
        Cursor cursor = null;

        try {
            // The inner query replaces NCODFINANCIACION with the constant '1', so the grouping
            // merges every financing code that shares NIC, period, plan and description. For
            // example, two such rows with NCOUPEND 3 and 5 and NSALDO 100 and 250 come out as one
            // row with 5 and 350. The aliases keep the original column names, so
            // asignaFinanciacion can map the result.
            String s_sql = "SELECT VCNIC, NPERICONS, NCODFINANCIACION, VCPLANFINANCIACION, VCDESCFINANCIACION, MAX(NCOUPEND) NCOUPEND, SUM(NSALDO) NSALDO "
                    + " FROM (SELECT  VCNIC, NPERICONS, '1' NCODFINANCIACION, VCPLANFINANCIACION, VCDESCFINANCIACION, NCOUPEND, NSALDO "
                    + " FROM mov_financiacion " + filtro + ") a "
                    + " GROUP BY a.VCNIC, a.NPERICONS, a.NCODFINANCIACION, a.VCPLANFINANCIACION, a.VCDESCFINANCIACION "
                    + " ORDER BY a.NCODFINANCIACION ";
            cursor = db.rawQuery(s_sql, null);

            while (cursor.moveToNext()) {
                financiacion = new Financiacion();
                asignaFinanciacion(financiacion, cursor);
                listFinan.add(financiacion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listFinan;
    }

    // Devuelve true (y avisa) cuando la lectura está fuera del rango permitido
    public boolean verificaRangoLectura(int minimo, int maximo, int anterior, String lectura) {
        // The checks run in a fixed order and the first hit wins: below the previous reading, then
        // above maximo, then below minimo. With anterior 1200, minimo 1250 and maximo 1400, the
        // reading 1180 trips the first check with consumption -20. The reading 1500 trips the
        // second with 300, 1220 trips the third with 20, and 1300 passes.
        try {
            // parseInt accepts only whole numbers, so a decimal reading such as 12.5, empty text
            // or null throws here. The method then returns false, as if the reading were in range.
            int valor = Integer.parseInt(lectura);
            int consumo = Integer.parseInt(lectura) - anterior;

            if (valor < anterior) {
                Toast.makeText(this, "La lectura es inferior a la anterior verifique!..Consumo Actual: " + consumo, Toast.LENGTH_LONG).show();
                return true;
            }

            if (valor > maximo) {
                Toast.makeText(this, "La Lectura es demasiados alta...Consumo Actual: " + consumo, Toast.LENGTH_LONG).show();
                return true;
            }

            if (valor < minimo) {
                Toast.makeText(this, "Lectura demasiados baja!...Consumo Actual: " + consumo, Toast.LENGTH_LONG).show();
                return true;
            }
        } catch (Exception e) {
            // lectura no numérica: se considera dentro de rango
        }

        return false;
    }

    /**
     * Stores the values of a finished reading into its ASOCIADOS row and reports whether any row
     * changed.
     */
    public boolean updateLectura(Asociado asociado) throws Exception {
        try {
            Lib lib = new Lib();
            // The user code comes from the record if it is non-blank, else from
            // MainActivity.codigo if that is non-blank, else from the parametros row. When the
            // record has no user, a null MainActivity.codigo or a missing parametros row throws
            // inside the try, and the method returns false without writing.
            String usuario = asociado.coduser != null && asociado.coduser.trim().length() != 0 ? asociado.coduser.trim() :
                    MainActivity.codigo.trim().length() == 0 ? buscarParametros().getUsuario() : MainActivity.codigo.trim();

            // The row is marked read and pending upload. Because LENVIADO goes back to 0 below,
            // enviaPendientesFile with noenviados picks the row up again.
            asociado.enviado = false;
            asociado.leido = true;
            GregorianCalendar fecha = new GregorianCalendar();
            Date f = fecha.getTime();
            // Formatting and then parsing back drops the milliseconds, so felec equals exactly the
            // TSFECLEC text written below.
            String tiempo = ts_sdf.format(f);
            asociado.felec = ts_sdf.parse(tiempo);
            asociado.coduser = usuario;
            // LENTRAFO is finally stored as 0 or 1, taken from this flag.
            int int_transfo = 0;
            if (asociado.entrafo){
                int_transfo = 1;
            }

            // These free-text fields pass through LibString.verificaString before they are stored.
            // revisaDatosNulosAsociados later calls replace on the same fields when the record is
            // exported.
            asociado.campo1 = LibString.verificaString(asociado.campo1);
            asociado.campo2 = LibString.verificaString(asociado.campo2);
            asociado.campo3 = LibString.verificaString(asociado.campo3);
            asociado.campo4 = LibString.verificaString(asociado.campo4);
            asociado.observa = LibString.verificaString(asociado.observa);

            asociado.campo11 = LibString.verificaString(asociado.campo11);
            asociado.campo12 = LibString.verificaString(asociado.campo12);
            asociado.campo13 = LibString.verificaString(asociado.campo13);
            asociado.campo14 = LibString.verificaString(asociado.campo14);
            asociado.observa_2 = LibString.verificaString(asociado.observa_2);


            // Keys are ASOCIADOS column names. ContentValues keeps one value per key, so a key put
            // twice keeps the later value.
            ContentValues cv = new ContentValues();
            cv.put("NLEC", asociado.lec);
            cv.put("VCCOAN", asociado.coan);
            cv.put("VCCOAN2", asociado.coan2);
            cv.put("VCCOAN3", asociado.coan3);
            cv.put("VCCODSUBANO", asociado.codsubano);
            cv.put("VCCODSUBANO_2", asociado.codsubano2);
            cv.put("TSFECLEC", tiempo);
            cv.put("NREINT", asociado.reint);
            cv.put("VCCODUSER", asociado.coduser);
            cv.put("NLEIDO", asociado.leido);
            cv.put("LENVIADO", 0);
            cv.put("LFTOMADA", asociado.ftomada);
            cv.put("NLATITUD", asociado.latitud);
            cv.put("NLONGITUD", asociado.longitud);
            cv.put("LENTRAFO", asociado.entrafo);
            cv.put("VCRENCUESTA", asociado.r_encuesta);
            cv.put("NFASES", asociado.nfases);
            cv.put("NFASE_1", asociado.fase_1);
            cv.put("NFASE_2", asociado.fase_2);
            cv.put("NFASE_3", asociado.fase_3);
            cv.put("VCCIIU", asociado.ciiu);
            cv.put("NAREA", asociado.area);
            cv.put("NMULTIPLO", asociado.multi);
            // Replaces the earlier LENTRAFO entry, so the column receives the int 0 or 1 rather
            // than the boolean.
            cv.put("LENTRAFO", int_transfo);
            cv.put("LENTREGADO", asociado.entregado);
            cv.put("VCNOMBRE_REPARTO", asociado.nombre_reparto);
            cv.put("VCTEL_REPARTO", asociado.tel_reparto);
            cv.put("VCCAMPO1", asociado.campo1);
            cv.put("VCCAMPO2", asociado.campo2);
            cv.put("VCCAMPO3", asociado.campo3);
            cv.put("VCCAMPO4", asociado.campo4);
            cv.put("VCOBSERVACION", asociado.observa);
            cv.put("NSUBSIDIO_CAL", asociado.subsCalc);
            cv.put("NCONTRIB_CAL", asociado.contriCalc);
            cv.put("NCONSUMOKW", asociado.consumoKW);
             cv.put("NDECENA", asociado.decena);
            cv.put("NTOTALENERG", asociado.totalEnergia);
            cv.put("NVALORTOTAL", asociado.valorTotal);
            cv.put("NVAL_OTROS_CONCEPTOS", asociado.valOtrosConcep);
            cv.put("NIMPFACT", asociado.nImpFactura);
            cv.put("LFACTURADO", asociado.facturado ? 1 : 0);
            cv.put("LFACT_IMPRESA", asociado.fact_impresa ? 1 : 0);
            cv.put("VCCODIGOBARRAS", asociado.codigoBarras);
            cv.put("NCOR_FACT", asociado.getnCorrFactura());
            cv.put("VCCAMPO11", asociado.campo11);
            cv.put("VCCAMPO12", asociado.campo12);
            cv.put("VCCAMPO13", asociado.campo13);
            cv.put("VCCAMPO14", asociado.campo14);
            cv.put("VCOBSERVACION_2", asociado.observa_2);
            cv.put("LPOB_M50",asociado.sumi_50?1:0);
            cv.put("LCLI_RFACTURA",asociado.recibioFact?1:0);
            cv.put("LRFACT_TPO",asociado.facturaTpo?1:0);
            cv.put("NID_CRFACTURA",asociado.comoRFactura);
            cv.put("LTRAZA_REP",asociado.trazabilidad);

            // The audit observation column receives the same text as VCOBSERVACION.
            cv.put("VCOBS_AUDIREPARTO", asociado.observa);

            cv.put("LCONFORME", asociado.conforme ? 1 : 0);
            cv.put("NID_NCONFORME", asociado.noConformidad);
            // Some flags go in as the strings "1" and "0" and others as ints. The stored type then
            // follows the column's affinity in SQLite.
            cv.put("LPORDEN_PUBLICO",asociado.oPublico?"1":"0");
            cv.put("VCDOTACION",asociado.dotLector);
            cv.put("VCNIC_AUDITORIA",asociado.nic_auditoria);
            cv.put("VCMEDIDOR",asociado.medidor);
            cv.put("VCESTADO_PREDIO",asociado.estPredio);
            cv.put("VCCOESTADOSUM",asociado.estSuministro);
            cv.put("LPUEDE_LEER", asociado.puedeLeer ? "1" : "0");
            cv.put("VCCODTAR", asociado.tarifa_res);
            cv.put("LMULTIFAMILIAR", asociado.multifamiliar ? "1" : "0");
            cv.put("VCTRaza_ITI", asociado.vcTraza_Iti);

            // Matches one reading by reg, param, period and type. The three text keys are bound
            // through String.valueOf, so a null key becomes the text "null" and matches nothing.
            // pericon is concatenated as a number.
            int i = db.update("ASOCIADOS", cv, "VCREG=? AND VCPARAM=? AND NPERICONS="
                    + asociado.pericon + " AND VCTIPO=?", new String[]{String.valueOf(asociado.reg),
                    String.valueOf(asociado.param), String.valueOf(asociado.tipo)});

            // True when at least one row changed, false when the key matched none.
            return (i > 0);
        } catch (Exception e) {
            // Every failure ends here. So although the signature declares Exception, callers get
            // false rather than a throw.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes only the billing results computed on site and leaves the reading columns alone.
     */
    public void updateFactSitio(Asociado asociado) {
        try {
            ContentValues cv = new ContentValues();
            // Resetting LENVIADO makes the row count as not yet uploaded again.
            cv.put("LENVIADO", 0);
            cv.put("NSUBSIDIO_CAL", asociado.subsCalc);
            cv.put("NCONTRIB_CAL", asociado.contriCalc);
            cv.put("NCONSUMOKW", asociado.consumoKW);
            cv.put("NDECENA", asociado.decena);
            cv.put("NTOTALENERG", asociado.totalEnergia);
            cv.put("NVALORTOTAL", asociado.valorTotal);
            cv.put("NVAL_OTROS_CONCEPTOS", asociado.valOtrosConcep);
            cv.put("NIMPFACT", asociado.nImpFactura);
            cv.put("LFACTURADO", asociado.facturado ? 1 : 0);
            cv.put("LFACT_IMPRESA", asociado.fact_impresa ? 1 : 0);
            cv.put("VCCODIGOBARRAS", asociado.codigoBarras);
            cv.put("LHUBO_DESV_SIGF", asociado.hubo_desv_sigf ? 1 : 0);
            cv.put("NDIF_DESV_SIG", asociado.dif_desv_sig);
            cv.put("NPOR_DESV_SIG", asociado.por_desv_sig);
            cv.put("LRECUP_CONSUMO", asociado.recup_consumo ? 1 : 0);
            cv.put("NINTERRUP", asociado.dura_interrupcion);
            cv.put("NCRO", asociado.cro);
            cv.put("NCMP", asociado.cmp);
            cv.put("VCGRUPO", asociado.grupo_calidad);
            cv.put("NTERCEROS_OTROSC", asociado.terceros_otros);

            // Unlike updateLectura, the key also includes VCTIPO_ENERGIA, so only the row for this
            // record's energy type changes. Nothing reports how many rows matched.
            db.update("ASOCIADOS", cv, "VCREG=? AND VCPARAM=? AND NPERICONS="
                    + asociado.pericon + " AND VCTIPO=? AND VCTIPO_ENERGIA=?", new String[]{String.valueOf(asociado.reg),
                    String.valueOf(asociado.param), String.valueOf(asociado.tipo), String.valueOf(asociado.tipoenergia)});
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags every concept row of the record's invoice number, route and period as read and not yet
     * sent. That pair of flags is what enviaCargosFactFile selects on.
     */
    public void updateLeidoConcepto(Asociado asociado) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("LLEIDOCONCEP", 1);
            cv.put("LENVCONCEP", 0);

            db.update("mov_conceptos_fact", cv, "NNUM_FACTURA=? AND VCPARAM=? AND NPERICONS=" + asociado.pericon,
                    new String[]{String.valueOf(asociado.numFact), String.valueOf(asociado.param)});
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one retry both as a REINTENTOS row and as a line in the log file.
     */
    public void grabaReintento(Asociado asociado) {
        try {
            GregorianCalendar fecha = new GregorianCalendar();
            Date f = fecha.getTime();
            // Written in ts_sdf layout because asignaReintentos parses VCFECHA with that same
            // formatter when retries are exported.
            String tiempo = ts_sdf.format(f);

            ContentValues cv = new ContentValues();
            cv.put("NPERICONS", asociado.pericon);
            cv.put("VCPARAM", asociado.param);
            cv.put("VCREG", asociado.reg);
            cv.put("VCTIPO", asociado.tipo);
            cv.put("VCNUMAPA", asociado.numapa);
            cv.put("VCCOMARCA", asociado.comarca);
            cv.put("VCTCONSU", asociado.tconsu);
            cv.put("NLEC", asociado.lec);
            cv.put("VCFECHA", tiempo);
            cv.put("NREINT", asociado.reint);
            cv.put("VCCODUSER", asociado.coduser);
            // db.insert reports a rejected row by returning -1 rather than throwing, so a failed
            // insert does not stop the log line below.
            db.insert("REINTENTOS", null, cv);

            Lib lib = new Lib();
            // The log line starts with record type 5 and lists period, param, reg, then tipo.
            // enviaReintentosFile writes the same record type with tipo before reg.
            LibLog.grabaMensajeenLog("5" + ","
                            + asociado.pericon + "," + asociado.param + "," + asociado.reg + ","
                            + asociado.tipo + "," + asociado.numapa + "," + asociado.comarca + ","
                            + asociado.tconsu + "," + asociado.lec + "," + tiempo + "," + asociado.reint + ","
                            + asociado.coduser + "\n"
                    , MainActivity.rutaLogs, this
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first row of parametros; any further rows are ignored.
     */
    public Parametros buscarParametros() {
        Parametros parametros = null;

        try {
            Cursor cursor = db.rawQuery("SELECT * from parametros ", null);

            // An empty table gives null and shows a Toast. Callers that chain a getter on the
            // result, as updateLectura and buscaConsecutivo do, then fail inside their own try
            // blocks.
            if (cursor.moveToFirst()) {
                parametros = new Parametros();
                parametros = asignaParametros(parametros, cursor);
            } else {
                Toast.makeText(this, "No Existen Parametros configurados en el sistema. Verifique!", Toast.LENGTH_LONG).show();
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parametros;
    }

    /**
     * Copies every known column into parametros and returns the same object. A missing column or
     * bad value stops the copy at that point: fields below keep what they had, and the object is
     * still returned.
     */
    public Parametros asignaParametros(Parametros parametros, Cursor cursor) {
        Lib lib = new Lib();
        try {
            parametros.setVciplocal(cursor.getString(cursor.getColumnIndex("VCIPLOCAL")));
            parametros.setVcipwan((cursor.getString(cursor.getColumnIndex("VCIPWAN"))));
            parametros.setVcptohttp((cursor.getString(cursor.getColumnIndex("VCPTOHTTP"))));
            parametros.setVcptohttps((cursor.getString(cursor.getColumnIndex("VCPTOHTTPS"))));
            // Flags are stored as integers and read as true only for exactly 1. Any other value,
            // including 2, gives false.
            parametros.setEnviaLinea(cursor.getInt(cursor.getColumnIndex("LENVIA")) == 1);
            parametros.setVctitulo(cursor.getString(cursor.getColumnIndex("VCTITULO")));
            parametros.setVcdireccion(cursor.getString(cursor.getColumnIndex("VCDIRECCION")));
            parametros.setNreintentos(cursor.getInt(cursor.getColumnIndex("NREINTENTOS")));
            parametros.setEnvrein(cursor.getInt(cursor.getColumnIndex("LENVREIN")) == 1);
            parametros.setlRedLocal(cursor.getInt(cursor.getColumnIndex("LRED")) == 1);
            parametros.setImprime(cursor.getInt(cursor.getColumnIndex("LIMPRIME")) == 1);
            parametros.setEncuesta(cursor.getString(cursor.getColumnIndex("VCENCUESTA")));
            parametros.setLimiconnulo(cursor.getInt(cursor.getColumnIndex("LIMICONNULO")));
            parametros.setLeccondec(cursor.getInt(cursor.getColumnIndex("LECCONDEC")) == 1);
            parametros.setRinspeccion(cursor.getInt(cursor.getColumnIndex("LRINSPECCION")) == 1);
            parametros.setUetiqueta(cursor.getInt(cursor.getColumnIndex("NUETIQUETA")));
            parametros.setResolucion(cursor.getString(cursor.getColumnIndex("VCRESOLUCION")));
            parametros.setFrecdescarga(cursor.getInt(cursor.getColumnIndex("NFRECDESCARGA")));
            parametros.setCBEmpresa(cursor.getLong(cursor.getColumnIndex("NCBEMPRESA")));
            parametros.setPeriodo(cursor.getInt(cursor.getColumnIndex("NPERICONS")));
            parametros.setVcruta(cursor.getString(cursor.getColumnIndex("VCRUTA")));
            parametros.setTipo(cursor.getString(cursor.getColumnIndex("VCTIPO")));
            parametros.setValdefecto(cursor.getInt(cursor.getColumnIndex("NVALDEFECTO")));
            parametros.setMlectant(cursor.getInt(cursor.getColumnIndex("LMLECTANT")) == 1);
            parametros.setFacturacion(cursor.getInt(cursor.getColumnIndex("LFACTURACION")) == 1);
            parametros.setEncriptar(cursor.getInt(cursor.getColumnIndex("LENCRIPTAR")) == 1);
            parametros.setUsuario(cursor.getString(cursor.getColumnIndex("VCCODUSER")));
            parametros.setCompfoto(cursor.getInt(cursor.getColumnIndex("LCOMPRIME_FOTO")) == 1);
            parametros.setAnchofoto(cursor.getInt(cursor.getColumnIndex("NANCHO_FOTO")));
            parametros.setAltofoto(cursor.getInt(cursor.getColumnIndex("NALTO_FOTO")));
            // TSUFEC_CARGA must be month/day/year text. A null or differently laid-out value
            // throws here and skips every field after it.
            parametros.setUf_carga(par_sdf.parse(cursor.getString(cursor.getColumnIndex("TSUFEC_CARGA"))));
            parametros.setVal_digitos(cursor.getInt(cursor.getColumnIndex("LVALDIGITOS")) == 1);
            parametros.setNuevo_amp(cursor.getInt(cursor.getColumnIndex("LNUEVO_AMP")) == 1);
            parametros.setSal_minimo(cursor.getDouble(cursor.getColumnIndex("NSAL_MINIMO")));
            parametros.setTipoenergia(cursor.getString(cursor.getColumnIndex("VCTIPO_ENERG_ACT")));
            parametros.setFasi_oble_excl_reco(cursor.getString(cursor.getColumnIndex("FASI_OBLE_EXCL_RECO")));
            parametros.setTope_crec(cursor.getLong(cursor.getColumnIndex("NTOPE_CREC")));
            parametros.setLcons_desv_sig(cursor.getInt(cursor.getColumnIndex("NLCONS_DESV_SIG")));
            parametros.setDmcons_desv_sig(cursor.getInt(cursor.getColumnIndex("NDMCONS_DESV_SIG")));
            parametros.setNfactor_ajuste(cursor.getInt(cursor.getColumnIndex("NFACTOR_AJUSTE")));
            parametros.setMax_fact_imp(cursor.getInt(cursor.getColumnIndex("NMAX_FACT_IMP")));
            parametros.setMax_fact_cor(cursor.getInt(cursor.getColumnIndex("NMAX_FACT_COR")));
            parametros.setMacAddress(cursor.getString(cursor.getColumnIndex("VC_PRINTMAC")));
            parametros.setFrec_qr(cursor.getInt(cursor.getColumnIndex("NFREC_QR")));
            parametros.setFrec_gps(cursor.getInt(cursor.getColumnIndex("NFREC_GPS")));
            parametros.setIdOnesignal(cursor.getString(cursor.getColumnIndex("IDAPPONESIGNAL")));
            parametros.setVcip_mlink(cursor.getString(cursor.getColumnIndex("VCIP_MLINK")));
            parametros.setVcpto_mlink(cursor.getString(cursor.getColumnIndex("NPTO_MLINK")));
            parametros.setGraba_log_errores(cursor.getInt(cursor.getColumnIndex("LLOG_ERRORES")) == 1);
            parametros.setBorralog(cursor.getInt(cursor.getColumnIndex("LBORRALOG")) == 1);
            parametros.resDisponible = cursor.getString(cursor.getColumnIndex("VCRES_DISPONIBLE"));
            parametros.debugPrint = cursor.getInt(cursor.getColumnIndex("LDEBUGPRINT")) == 1;
            // The suspension message is read from a file through LibFile, not from the row.
            parametros.setMens_suspension(LibFile.archivoToString("mens_suspension.txt"));
            parametros.setLim_cons_const(cursor.getDouble(cursor.getColumnIndex("NLIM_CONS_CONST")));
            parametros.repartoIniciado = cursor.getInt(cursor.getColumnIndex("LREPARTO_INICIADO")) == 1;
            parametros.repartoQR = cursor.getInt(cursor.getColumnIndex("LREPARTO_QR")) == 1;
            parametros.setPor_max_rezagos(cursor.getInt(cursor.getColumnIndex("NPOR_MAX_REZAGOS")));
            parametros.setDias_rezagos(cursor.getInt(cursor.getColumnIndex("NDIAS_REZAGOS")));
            parametros.setUvt(cursor.getDouble(cursor.getColumnIndex("NUVT")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return parametros;
    }

    /**
     * Writes the in-memory settings back over the parametros table. asignaParametros reads the
     * same columns, so a new setting needs a line in both methods.
     */
    public void grabaParametros(Parametros parametros) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("NPERICONS", parametros.getPeriodo());
            cv.put("VCRUTA", parametros.getVcruta());
            cv.put("VCTIPO", parametros.getTipo());
            cv.put("VCIPLOCAL", parametros.getVciplocal());
            cv.put("VCIPWAN", parametros.getVcipwan());
            cv.put("VCPTOHTTP", parametros.getVcptohttp());
            cv.put("VCPTOHTTPS", parametros.getVcptohttps());
            cv.put("LENVIA", parametros.isEnviaLinea() ? 1 : 0);
            cv.put("VCTITULO", parametros.getVctitulo());
            cv.put("VCDIRECCION", parametros.getVcdireccion());
            cv.put("NREINTENTOS", parametros.getNreintentos());
            cv.put("LENVREIN", parametros.isEnvrein() ? 1 : 0);
            cv.put("LRED", parametros.islRedLocal() ? 1 : 0);
            cv.put("LIMPRIME", parametros.isImprime() ? 1 : 0);
            cv.put("VCENCUESTA", parametros.getEncuesta());
            cv.put("LIMICONNULO", parametros.getLimiconnulo());
            cv.put("LECCONDEC", parametros.isLeccondec() ? 1 : 0);
            cv.put("LRINSPECCION", parametros.isRinspeccion() ? 1 : 0);
            cv.put("NUETIQUETA", parametros.getUetiqueta());
            cv.put("VCRESOLUCION", parametros.getResolucion());
            cv.put("NFRECDESCARGA", parametros.getFrecdescarga());
            cv.put("LMLECTANT", parametros.isMlectant() ? 1 : 0);
            cv.put("NVALDEFECTO", parametros.getValdefecto());
            cv.put("LFACTURACION", parametros.isFacturacion() ? 1 : 0);
            cv.put("NCBEMPRESA", parametros.getCBEmpresa());
            cv.put("LENCRIPTAR", parametros.isEncriptar() ? 1 : 0);
            cv.put("VCCODUSER", parametros.getUsuario());
            cv.put("LCOMPRIME_FOTO", parametros.isCompfoto() ? 1 : 0);
            cv.put("NANCHO_FOTO", parametros.getAnchofoto());
            cv.put("NALTO_FOTO", parametros.getAltofoto());
            cv.put("LVALDIGITOS", parametros.isVal_digitos() ? 1 : 0);
            cv.put("LNUEVO_AMP", parametros.isNuevo_amp() ? 1 : 0);
            // A null load date throws here, and the catch then skips the whole update, not just
            // this column.
            cv.put("TSUFEC_CARGA", par_sdf.format(parametros.getUf_carga()));
            cv.put("NSAL_MINIMO", parametros.getSal_minimo());
            cv.put("VCTIPO_ENERG_ACT", parametros.getTipoenergia());
            cv.put("FASI_OBLE_EXCL_RECO", parametros.getFasi_oble_excl_reco());
            cv.put("NTOPE_CREC", parametros.getTope_crec());
            cv.put("NLCONS_DESV_SIG", parametros.getLcons_desv_sig());
            cv.put("NDMCONS_DESV_SIG", parametros.getDmcons_desv_sig());
            cv.put("NFACTOR_AJUSTE", parametros.getNfactor_ajuste());
            cv.put("LBORRALOG", parametros.isBorralog() ? 1 : 0);
            cv.put("NMAX_FACT_IMP", parametros.getMax_fact_imp());
            cv.put("NMAX_FACT_COR ", parametros.getMax_fact_cor());
            cv.put("VC_PRINTMAC", parametros.getMacAddress());
            cv.put("NFREC_QR", parametros.getFrec_qr());
            cv.put("NFREC_GPS", parametros.getFrec_gps());
            cv.put("IDAPPONESIGNAL", parametros.getIdOnesignal());
            cv.put("VCIP_MLINK", parametros.getVcip_mlink());
            cv.put("NPTO_MLINK", parametros.getVcpto_mlink());
            cv.put("LLOG_ERRORES", parametros.isGraba_log_errores());
            cv.put("VCRES_DISPONIBLE", parametros.resDisponible);
            cv.put("LDEBUGPRINT", parametros.debugPrint ? 1 : 0);
            cv.put("NLIM_CONS_CONST",parametros.getLim_cons_const());
            cv.put("LREPARTO_INICIADO", parametros.repartoIniciado ? 1 : 0);
            cv.put("LREPARTO_QR", parametros.repartoQR ? 1 : 0);
            cv.put("NPOR_MAX_REZAGOS", parametros.por_max_rezagos);
            cv.put("NDIAS_REZAGOS", parametros.dias_rezagos);
            cv.put("NUVT", parametros.uvt);
            // With a null where clause every row of parametros is overwritten, while
            // buscarParametros reads only the first.
            db.update("parametros", cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces one entry per route, period and type group, holding the total number of rows and,
     * in the tleidos field, how many of them are prefactured.
     */
    public ArrayList<Asociado> getItiFactura() {
        ArrayList<Asociado> datos = new ArrayList<>();
        Asociado aso;

        try {
            // VCNOMBRE is neither grouped nor aggregated, so SQLite takes it from one row of each
            // group. The correlated subquery counts rows with LPREFACTURADO=1 and the same three
            // keys.
            Cursor cursor = db.rawQuery("select s.vcparam, s.VCNOMBRE,s.npericons,s.vctipo, count(1) AS TOTAL, " +
                                            " (select count(1) from asociados s2 " +
                                            "   WHERE s2.vcparam = s.vcparam AND s2.npericons = s.npericons AND s2.vctipo = s.vctipo " +
                                            "   AND s2.LPREFACTURADO=1) AS PREFACTURADOS " +
                                            "   FROM asociados s group by vcparam, npericons, vctipo"

                    , null);

            while (cursor.moveToNext()) {
                aso = new Asociado();
                aso.setParam(cursor.getString(cursor.getColumnIndex("VCPARAM")));
                aso.setNombre(cursor.getString(cursor.getColumnIndex("VCNOMBRE")));
                aso.setPericon(cursor.getInt(cursor.getColumnIndex("NPERICONS")));
                aso.setTipo(cursor.getString(cursor.getColumnIndex("VCTIPO")));
                aso.setTotal(cursor.getInt(cursor.getColumnIndex("TOTAL")));
                aso.setTleidos(cursor.getInt(cursor.getColumnIndex("PREFACTURADOS")));

                datos.add(aso);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datos;
    }

    /**
     * Uses the same grouping as getItiFactura, with two counts per group. A group of 120 rows, 80
     * with nleido=1 and 10 with LPREFACTURADO=1, yields total 120, tleidos 80 and puedeFacturar
     * 10.
     */
    public ArrayList<Asociado> getRutas() {
        ArrayList<Asociado> datos = new ArrayList<>();
        Asociado aso;

        try {
            Cursor cursor = db.rawQuery("select s.vcparam, s.vcnombre, s.npericons,s.vctipo, count(1) AS TOTAL, " +
                                            " (select count(1) from asociados s2 " +
                                            "   WHERE s2.vcparam = s.vcparam AND s2.npericons = s.npericons AND s2.vctipo = s.vctipo " +
                                            "   AND s2.nleido=1) AS LEIDOS,"+
                                            "(select count(1) from asociados s3 " +
                                            "   WHERE s3.vcparam = s.vcparam AND s3.npericons = s.npericons AND s3.vctipo = s.vctipo " +
                                            "   AND s3.LPREFACTURADO=1) AS PFACTURAR "+
                                            "  FROM asociados s group by vcparam, npericons, vctipo"

                    , null);

            while (cursor.moveToNext()) {
                aso = new Asociado();
                aso.setParam(cursor.getString(cursor.getColumnIndex("VCPARAM")));
                aso.setNombre(cursor.getString(cursor.getColumnIndex("VCNOMBRE")));
                aso.setPericon(cursor.getInt(cursor.getColumnIndex("NPERICONS")));
                aso.setTipo(cursor.getString(cursor.getColumnIndex("VCTIPO")));
                aso.setTotal(cursor.getInt(cursor.getColumnIndex("TOTAL")));
                aso.setTleidos(cursor.getInt(cursor.getColumnIndex("LEIDOS")));
                aso.setPuedeFacturar(cursor.getInt(cursor.getColumnIndex("PFACTURAR")));

                datos.add(aso);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datos;
    }

    public void borraTabla(String tabla, String condicion) {
        try {
            // tabla and condicion are pasted into the statement, so condicion must be empty or a
            // full WHERE clause. An empty condicion removes every row of the table.
            String sql = "DELETE FROM " + tabla + " " + condicion;
            db.execSQL(sql);

            // Each delete appends a timestamped line naming the table and the condition to the
            // log.
            LibLog.grabaMensajeenLog("["+ts_sdf.format(new Date())+ "] - Borrado de datos en tabla  " +tabla+","+condicion+"\n", MainActivity.rutaLogs, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's query must name a result column regis. The first row's value is returned. No
     * row gives 0, and a query without regis throws inside and also gives 0.
     */
    public int calculaSql(String sql) {
        Cursor cursor;
        int total = 0;

        try {
            cursor = db.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                total = cursor.getInt(cursor.getColumnIndex("regis"));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return total;
    }

    public void enviaDatosBarrido(File fil) throws Exception {
        // Export helpers receive this service as Context and ts_sdf for writing dates.
        daoBarrido.enviaDatosBarrido(fil, db, this, ts_sdf);
    }

    public void enviaDatosRepartoQR(File fil) throws Exception {
        daoRepartoQR.enviaDatosRepartoQR(fil, db, this, ts_sdf);
    }

    public void enviaDatosCertificacionReparto(File fil) throws Exception {
        daoCertificacionReparto.enviaDatosCertificacionReparto(fil, db, this, ts_sdf);
    }

    public ArrayList<RepartoQR> buscaRepartoQR(String filter) throws Exception {
        return daoRepartoQR.buscaRepartoQR(filter, db);
    }

    public void enviaDatosAuditoriaImpresion(File fil) throws Exception {
        daoAudiImpresion.enviaDatosAuditoriaImpresion(fil, db, this, ts_sdf);
    }

    /**
     * Appends one type 6 line per read ASOCIADOS row to fil, building each line with urlAsociados.
     * Errors are printed and thrown again, and both the cursor and the stream are closed either
     * way.
     */
    public void enviaPendientesFile(String param, int pericon, String tipo, File fil,
                                    boolean noenviados, String reg) throws Exception {
        Asociado asociado;
        Cursor cursor = null;
        FileOutputStream fos = null;
        String s_sql;
        String usuario;

        try {

            // Takes the user code from MainActivity while a period and a non-blank code are set,
            // and otherwise from the parametros row.
            usuario = MainActivity.periodo != 0 && MainActivity.codigo != null && MainActivity.codigo.trim().length() != 0 ?
                    MainActivity.codigo : buscarParametros().getUsuario();

            // Before export, rows whose user code is blank get this user, so every exported line
            // carries one. TRIM of NULL is NULL, so rows with a null code are not changed.
            s_sql="UPDATE asociados SET vccoduser=? WHERE TRIM(vccoduser)='' ";
            db.execSQL(s_sql, new Object[]{usuario.trim()});

            String[] args;
            // A blank reg exports every read row of the route, period and type, and noenviados
            // narrows that to rows with LENVIADO=0. A given reg exports that single record, sent
            // or not.
            if (reg.trim().length() == 0) {
                // The INNER JOIN drops any row whose vctconsu has no match in m_tipoconsumo, so
                // such readings are never written.
                s_sql = "SELECT asociados.*, b.vcdestconsumo   FROM asociados  INNER JOIN m_tipoconsumo b ON (asociados.vctconsu=b.vccodtconsumo )  " +
                        "WHERE VCPARAM=? AND NPERICONS=" + pericon + "  AND VCTIPO=? " +
                        " AND NLEIDO=1 ";
                args = new String[]{param.trim(), String.valueOf(tipo)};

                if (noenviados) {
                    s_sql += "AND LENVIADO=0 ";
                }
            } else {
                s_sql = "SELECT asociados.*, b.vcdestconsumo  FROM asociados  INNER JOIN m_tipoconsumo b ON (asociados.vctconsu=b.vccodtconsumo )  WHERE VCPARAM=? "
                        + "AND NPERICONS=" + pericon + "  AND VCTIPO=?  AND VCREG=? AND NLEIDO=1 ";
                args = new String[]{param.trim(), String.valueOf(tipo), reg};
            }

            s_sql += " ORDER BY vcreg";

            cursor = db.rawQuery(s_sql, args);

            // The stream opens in append mode, so lines are added after whatever the file already
            // holds. Several export methods can therefore write into one file in turn.
            fos = new FileOutputStream(fil, true);
            while (cursor.moveToNext()) {
                asociado = new Asociado();
                daoAsociados.asignaCarga(asociado, cursor, this, ts_sdf);

                // felec is formatted before the text fields are cleaned. A null felec throws and
                // aborts the export.
                String fecha = ts_sdf.format(asociado.felec);
                // Must run before urlAsociados, because a comma left in a text field would shift
                // every later field of the line.
                revisaDatosNulosAsociados(asociado);
                String urlPendiente = urlAsociados(asociado, fecha,param);
                fos.write(urlPendiente.getBytes(), 0, urlPendiente.getBytes().length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Prepares text fields for the comma-separated line. Three nullable fields become "-", and
     * commas become semicolons, so "A, B" is written as "A; B". A null among the remaining fields
     * throws at that point, the catch ends the pass, and fields after it keep their commas.
     */
    public void revisaDatosNulosAsociados(Asociado asociado) {
        try {
            asociado.nombre_reparto = asociado.nombre_reparto == null ? "-" : asociado.nombre_reparto;
            asociado.tel_reparto = asociado.tel_reparto == null ? "-" : asociado.tel_reparto;
            asociado.r_encuesta = asociado.r_encuesta == null ? "-" : asociado.r_encuesta;

            asociado.nombre_reparto = asociado.nombre_reparto.replace(",",";");
            asociado.r_encuesta = asociado.r_encuesta.replace(",",";");
            asociado.tel_reparto = asociado.tel_reparto.replace(",",";");
            asociado.campo1 = asociado.campo1.replace(",",";");
            asociado.campo2 = asociado.campo2.replace(",",";");
            asociado.campo3 = asociado.campo3.replace(",",";");
            asociado.campo4 = asociado.campo4.replace(",",";");
            asociado.observa = asociado.observa.replace(",",";");
            asociado.campo11 = asociado.campo11.replace(",",";");
            asociado.campo12 = asociado.campo12.replace(",",";");
            asociado.campo13 = asociado.campo13.replace(",",";");
            asociado.campo14 = asociado.campo14.replace(",",";");
            asociado.observa_2 = asociado.observa_2.replace(",",";");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field order is fixed, so adding or moving a field changes the position of every later
     * field in the line.
     */
    public String urlAsociados(Asociado asociado, String fecha, String param) {
        String urlPendiente = null;

        try {
            // entrafo and hubo_desv_sigf are appended as true/false text, while the other flags go
            // in as 1/0. An empty dotLector, nic_auditoria or medidor becomes "-". If any of them
            // is null, equals throws, the catch leaves urlPendiente null, and the caller then
            // fails on getBytes.
            urlPendiente = new StringBuilder()
                    .append("6,")
                    .append(asociado.pericon)
                    .append(",")
                    .append(param)
                    .append(",")
                    .append(asociado.tipo)
                    .append(",")
                    .append(asociado.reg)
                    .append(",")
                    .append(asociado.lec)
                    .append(",")
                    .append(asociado.coan)
                    .append(",")
                    .append(asociado.coan2)
                    .append(",")
                    .append(asociado.coan3)
                    .append(",")
                    .append(fecha)
                    .append(",")
                    .append(asociado.reint)
                    .append(",")
                    .append(asociado.coduser)
                    .append(",")
                    .append(asociado.latitud)
                    .append(",")
                    .append(asociado.longitud)
                    .append(",")
                    .append(asociado.codsubano)
                    .append(",")
                    .append(asociado.nbateria)
                    .append(",")
                    .append(asociado.entrafo)
                    .append(",")
                    .append(asociado.nic)
                    .append(",")
                    .append(asociado.tipoenergia)
                    .append(",")
                    .append(asociado.r_encuesta)
                    .append(",")
                    .append(asociado.nfases)
                    .append(",")
                    .append(asociado.fase_1)
                    .append(",")
                    .append(asociado.fase_2)
                    .append(",")
                    .append(asociado.fase_3)
                    .append(",")
                    .append(asociado.ciiu)
                    .append(",")
                    .append(asociado.area)
                    .append(",")
                    .append(asociado.multi)
                    .append(",")
                    .append(asociado.entregado)
                    .append(",")
                    .append(asociado.nombre_reparto)
                    .append(",")
                    .append(asociado.tel_reparto)
                    .append(",")
                    .append(asociado.campo1)
                    .append(",")
                    .append(asociado.campo2)
                    .append(",")
                    .append(asociado.campo3)
                    .append(",")
                    .append(asociado.campo4)
                    .append(",")
                    .append(asociado.observa)
                    .append(",")
                    .append(asociado.campo11)
                    .append(",")
                    .append(asociado.campo12)
                    .append(",")
                    .append(asociado.campo13)
                    .append(",")
                    .append(asociado.campo14)
                    .append(",")
                    .append(asociado.observa_2)
                    .append(",")
                    .append(asociado.codsubano2)
                    .append(",")
                    .append(asociado.consumoKW)
                    .append(",")
                    .append(asociado.subsCalc)
                    .append(",")
                    .append(asociado.contriCalc)
                    .append(",")
                     .append(asociado.decena)
                    .append(",")
                    .append(asociado.totalEnergia)
                    .append(",")
                    .append(asociado.valorTotal)
                    .append(",")
                    .append(asociado.valOtrosConcep)
                    .append(",")
                    .append(asociado.nImpFactura)
                    .append(",")
                    .append(asociado.codigoBarras)
                    .append(",")
                    .append(asociado.hubo_desv_sigf)
                    .append(",")
                    .append(asociado.dura_interrupcion)
                    .append(",")
                    .append(asociado.cro)
                    .append(",")
                    .append(asociado.cmp)
                    .append(",")
                    .append(asociado.grupo_calidad)
                    .append(",")
                    .append(asociado.sumi_50?1:0)
                    .append(",")
                    .append(asociado.recibioFact?1:0)
                    .append(",")
                    .append(asociado.facturaTpo?1:0)
                    .append(",")
                    .append(asociado.comoRFactura)
                    .append(",")
                    .append(asociado.trazabilidad)
                    .append(",")
                    .append(asociado.conforme ? 1:0)
                    .append(",")
                    .append(asociado.noConformidad)
                    .append(",")
                    .append(asociado.oPublico?1:0)
                    .append(",")
                    .append(asociado.estPredio)
                    .append(",")
                    .append(asociado.estSuministro)
                    .append(",")
                    .append(asociado.puedeLeer?1:0)
                    .append(",")
                    .append(asociado.tarifa_res)
                    .append(",")
                    .append(asociado.multifamiliar?1:0)
                    .append(",")
                    .append(asociado.dif_desv_sig)
                    .append(",")
                    .append(asociado.por_desv_sig)
                    .append(",")
                    .append(asociado.recup_consumo ? 1 : 0)
                    .append(",")
                    .append(asociado.dotLector.equals("")?"-":asociado.dotLector)
                    .append(",")
                    .append(asociado.nic_auditoria.equals("")?"-":asociado.nic_auditoria)
                    .append(",")
                    .append(asociado.medidor.equals("")?"-":asociado.medidor)
                    .append(",")
                    .append(asociado.vcTraza_Iti)
                    .append(",")
                    .append(asociado.sup_lim_cons_const)
                    .append(",")
                    .append(asociado.tfirma)
                    .append(",")
                    .append(asociado.rezago)
                    .append(",")
                    .append(asociado.tcertificacion)
                    .append("\n")
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlPendiente;
    }

    /**
     * Maps the mov_financiacion column names. buscarFinanciacionImpresion aliases its aggregates
     * back to these names, so both queries share this mapper.
     */
    public void asignaFinanciacion(Financiacion financiacion, Cursor cursor) {
        try {
            financiacion.nic = cursor.getString(cursor.getColumnIndex("VCNIC"));
            financiacion.periodo = cursor.getInt(cursor.getColumnIndex("NPERICONS"));
            financiacion.planFinan = cursor.getString(cursor.getColumnIndex("VCPLANFINANCIACION"));
            financiacion.codigoFinan = cursor.getString(cursor.getColumnIndex("NCODFINANCIACION"));
            financiacion.descFinan = cursor.getString(cursor.getColumnIndex("VCDESCFINANCIACION"));
            financiacion.coupendFinan = cursor.getInt(cursor.getColumnIndex("NCOUPEND"));
            financiacion.saldoFinan = cursor.getInt(cursor.getColumnIndex("NSALDO"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same mapping for a cursor whose columns are named without the VC/N prefixes, such
     * as PLANFINANCIACION and SALDO.
     */
    public void asignaFinanciacionImp(Financiacion financiacion, Cursor cursor) {
        try {
            financiacion.planFinan = cursor.getString(cursor.getColumnIndex("PLANFINANCIACION"));
            financiacion.nic = cursor.getString(cursor.getColumnIndex("NIC"));
            financiacion.periodo = cursor.getInt(cursor.getColumnIndex("PERICONS"));
            financiacion.codigoFinan = cursor.getString(cursor.getColumnIndex("CODFINANCIACION"));
            financiacion.descFinan = cursor.getString(cursor.getColumnIndex("DESCFINANCIACION"));
            financiacion.coupendFinan = cursor.getInt(cursor.getColumnIndex("COUPEND"));
            financiacion.saldoFinan = cursor.getInt(cursor.getColumnIndex("SALDO"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a signed quantity and total into positive numbers plus a DB/CR sign, undoing the
     * signing done by buscarConceptosImp. With NCANT -2 and NVALOR_TOTAL -3500 it stores 2, 3500
     * and CR, and a total of exactly 0 counts as DB. The sign follows the total alone, so the
     * quantity's own sign is dropped.
     */
    public void asignaConceptoImpresion(ConceptosFact concepto, Cursor cursor) {
        try {
            double val = cursor.getDouble(cursor.getColumnIndex("NCANT"));
            double tot = cursor.getDouble(cursor.getColumnIndex("NVALOR_TOTAL"));
            concepto.cantConcep = val < 0 ? val*(-1): val;
            concepto.valor_total = tot < 0 ? tot*(-1) : cursor.getDouble(cursor.getColumnIndex("NVALOR_TOTAL"));
            concepto.signo = tot >= 0 ? "DB" : "CR";
            concepto.codConcep = cursor.getString(cursor.getColumnIndex("NCOD_CONCEPTO_IMP"));
            concepto.descConcep = cursor.getString(cursor.getColumnIndex("VCDES_CONCEPTO_IMP"));
            concepto.valUnitConcep = cursor.getDouble(cursor.getColumnIndex("NVALORU"));
            concepto.imp_cantfactura = cursor.getInt(cursor.getColumnIndex("LIMP_CANTFACTURA"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one type 12 line per read concept of the route and period. Unlike
     * enviaPendientesFile, errors here are printed but not thrown again, so the caller cannot tell
     * a partial file from a complete one.
     */
    public void enviaCargosFactFile(String param, int pericon, File fil,
                                    boolean noenviados, String consecutivo) throws Exception {
        String s_sql;
        ConceptosFact concepto;
        Cursor cursor = null;
        FileOutputStream fos = null;

        try {
            String[] args;
            // A blank consecutivo exports every read concept, optionally only those with
            // LENVCONCEP=0. Otherwise only the row with that NCONS is exported.
            if (consecutivo.trim().length() == 0) {
                s_sql = "SELECT * FROM mov_conceptos_fact " +
                        "WHERE VCPARAM=? AND NPERICONS=" + pericon + " AND LLEIDOCONCEP=1";
                args = new String[]{String.valueOf(param)};

                if (noenviados) {
                    s_sql += " AND LENVCONCEP=0 ";
                }
            } else {
                s_sql = "SELECT * FROM mov_conceptos_fact " +
                        "WHERE VCPARAM=? AND NPERICONS=" + pericon + " AND LLEIDOCONCEP=1 " +
                        " AND NCONS=?";
                args = new String[]{String.valueOf(param), consecutivo};
            }

            s_sql += " ORDER BY ncons";

            cursor = db.rawQuery(s_sql, args);
            fos = new FileOutputStream(fil, true);

            while (cursor.moveToNext()) {
                concepto = new ConceptosFact();

                concepto.nic = cursor.getString(cursor.getColumnIndex("VCNIC"));
                concepto.pericon = cursor.getInt(cursor.getColumnIndex("NPERICONS"));
                concepto.vcparam = cursor.getString(cursor.getColumnIndex("VCPARAM"));
                concepto.codConcep = cursor.getString(cursor.getColumnIndex("NCODCONCEPTO"));
                concepto.cantConcep = cursor.getDouble(cursor.getColumnIndex("NCANT"));
                concepto.valUnitConcep = cursor.getDouble(cursor.getColumnIndex("NVALORU"));
                concepto.valor_total = cursor.getDouble(cursor.getColumnIndex("NVALOR_TOTAL"));
                concepto.consecutivo = cursor.getLong(cursor.getColumnIndex("NCONS"));
                concepto.id_recupera = cursor.getLong(cursor.getColumnIndex("NID_RECUPERA"));
                // LCREADO_APP, LRECUP_CONSUMO and LDESV_SIG_DETECTADA are read as text and written
                // exactly as stored, without conversion to booleans.
                String creadoapp = cursor.getString(cursor.getColumnIndex("LCREADO_APP"));
                concepto.signo = cursor.getString(cursor.getColumnIndex("VCSIGNO"));
                concepto.factura = cursor.getLong(cursor.getColumnIndex("NNUM_FACTURA"));
                concepto.cuentacbr = cursor.getLong(cursor.getColumnIndex("NCUENCOBR"));
                concepto.descConcep = cursor.getString(cursor.getColumnIndex("VCDESCCONCEPTO"));
                String recupConsumo = cursor.getString(cursor.getColumnIndex("LRECUP_CONSUMO"));
                String desvSigDetectada = cursor.getString(cursor.getColumnIndex("LDESV_SIG_DETECTADA"));
                concepto.dif_desv_sig = cursor.getLong(cursor.getColumnIndex("NDIF_DESV_SIG"));
                concepto.prioriConcep = cursor.getInt(cursor.getColumnIndex("NORDEN"));
                concepto.modificable =  cursor.getInt(cursor.getColumnIndex("LMODIFICABLE"));

                // Text fields such as descConcep are written as read, with no comma replacement.
                String urlPendiente = "12,"
                        + concepto.pericon + "," + concepto.vcparam + "," + concepto.nic + ","
                        + concepto.codConcep + "," + concepto.cantConcep + "," + concepto.valUnitConcep + ","
                        + concepto.valor_total + "," + concepto.consecutivo + "," + concepto.id_recupera + ","
                        + creadoapp + "," + concepto.signo + "," + concepto.factura + "," + concepto.cuentacbr + ","
                        + concepto.descConcep + "," + recupConsumo + "," + desvSigDetectada + "," + concepto.dif_desv_sig + ","
                        + concepto.prioriConcep + "," + concepto.modificable + "\n";

                fos.write(urlPendiente.getBytes(), 0, urlPendiente.getBytes().length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Appends one type 13 line per read third-party charge. There is no ORDER BY, so lines come in
     * whatever order SQLite returns them, and errors are printed but not thrown.
     */
    public void enviaTercerosFactFile(String param, int pericon, File fil,
                                      boolean noenviados, String consecutivo) throws Exception {
        String s_sql;
        CargosTerceros cargo;
        Cursor cursor = null;
        FileOutputStream fos = null;

        try {
            String[] args;
            // Uses the same selection rule as enviaCargosFactFile, but here the not-sent flag is
            // LENVIADO.
            if (consecutivo.trim().length() == 0) {
                s_sql = "SELECT * FROM mov_cargos_terceros " +
                        "WHERE VCPARAM=? AND NPERICONS=" + pericon + " AND LLEIDO=1";
                args = new String[]{String.valueOf(param)};

                if (noenviados) {
                    s_sql += " AND LENVIADO=0 ";
                }
            } else {
                s_sql = "SELECT * FROM mov_cargos_terceros " +
                        "WHERE VCPARAM=? AND NPERICONS=" + pericon + " AND LLEIDO=1" +
                        " AND NCONS=?";
                args = new String[]{String.valueOf(param), consecutivo};
            }

            cursor = db.rawQuery(s_sql, args);
            fos = new FileOutputStream(fil, true);

            while (cursor.moveToNext()) {
                cargo = new CargosTerceros();
                cargo.nic = cursor.getString(cursor.getColumnIndex("VCNIC"));
                cargo.pericon = cursor.getInt(cursor.getColumnIndex("NPERICONS"));
                cargo.vcparam = cursor.getString(cursor.getColumnIndex("VCPARAM"));
                cargo.codcargo = cursor.getInt(cursor.getColumnIndex("NCODCARGO"));
                cargo.valor_total = cursor.getDouble(cursor.getColumnIndex("NTOTAL"));
                cargo.consecutivo = cursor.getLong(cursor.getColumnIndex("NCONS"));

                String urlPendiente = "13," + cargo.nic + "," + cargo.vcparam + "," + cargo.pericon + "," + cargo.codcargo
                        + "," + cargo.valor_total + "," + cargo.consecutivo + "\n";

                fos.write(urlPendiente.getBytes(), 0, urlPendiente.getBytes().length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Appends one type 5 line per REINTENTOS row of the route, period and type. Errors are printed
     * and thrown again.
     */
    public void enviaReintentosFile(String param, int pericon, String tipo, File fil) throws Exception {
        Reintento reintento;
        Cursor cursor = null;
        FileOutputStream fos = null;

        try {
            cursor = db.rawQuery("SELECT *  FROM reintentos  WHERE vcparam=?  AND npericons="
                    + pericon + " AND vctipo=?  ORDER BY vcreg", new String[]{String.valueOf(param), String.valueOf(tipo)});

            fos = new FileOutputStream(fil, true);

            while (cursor.moveToNext()) {
                reintento = new Reintento();
                asignaReintentos(reintento, cursor);

                // If asignaReintentos failed on the date, reintento.fecha is null, and this format
                // call throws and ends the export.
                String fecha = ts_sdf.format(reintento.fecha);
                String sb = "5" + ","
                        + reintento.pericons + ","
                        + param + ","
                        + reintento.tipo + ","
                        + reintento.reg + ","
                        + reintento.numapa + ","
                        + reintento.comarca + ","
                        + reintento.tconsu + ","
                        + reintento.lectura + ","
                        + fecha + ","
                        + reintento.rintentos + ","
                        + reintento.lector + "\n";
                fos.write(sb.getBytes(), 0, sb.getBytes().length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * The date is parsed first, so an unparsable VCFECHA skips every assignment and leaves the
     * object empty; the error is only printed.
     */
    public void asignaReintentos(Reintento reintento, Cursor cursor) throws Exception {
        try {
            Date fecha = ts_sdf.parse(cursor.getString(cursor.getColumnIndex("VCFECHA")));
            reintento.pericons = cursor.getInt(cursor.getColumnIndex("NPERICONS"));
            reintento.param = cursor.getString(cursor.getColumnIndex("VCPARAM"));
            reintento.reg = cursor.getString(cursor.getColumnIndex("VCREG"));
            reintento.tipo = cursor.getString(cursor.getColumnIndex("VCTIPO"));
            reintento.numapa = cursor.getString(cursor.getColumnIndex("VCNUMAPA"));
            reintento.comarca = cursor.getString(cursor.getColumnIndex("VCCOMARCA"));
            reintento.tconsu = cursor.getString(cursor.getColumnIndex("VCTCONSU"));
            reintento.lectura = cursor.getDouble(cursor.getColumnIndex("NLEC"));
            reintento.fecha = fecha;
            reintento.rintentos = cursor.getInt(cursor.getColumnIndex("NREINT"));
            reintento.lector = cursor.getString(cursor.getColumnIndex("VCCODUSER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one type 4 line per NUEVOS row of the route, period and type. Errors are printed and
     * not thrown.
     */
    public void enviaNuevosFile(String param, int pericon, String tipo, File fil) throws Exception {
        Nuevo nuevo;
        Cursor cursor = null;
        FileOutputStream fos = null;

        try {
            cursor = db.rawQuery("SELECT *  FROM nuevos  WHERE vcparam=?  AND npericons="
                    + pericon + " AND vctipo=?  ORDER BY vcreg", new String[]{String.valueOf(param), String.valueOf(tipo)});

            fos = new FileOutputStream(fil, true);

            while (cursor.moveToNext()) {
                nuevo = new Nuevo();
                asignaNuevo(nuevo, cursor);

                // The record time uses ts_env and the birth date uses ts_sdf2. Either one, when
                // missing, becomes the text "null".
                String fecha = nuevo.fecha == null ? "null" : ts_env.format(nuevo.fecha);
                String fechanaci = "null";
                fechanaci = nuevo.fechanaci == null ? "null" : ts_sdf2.format(nuevo.fechanaci);
                // Commas become semicolons so the line keeps its field count. dir, marca, nombre,
                // producto and apoyo fall back to "-" when null, while observa, barrio and
                // municipio stay null and print as "null".
                nuevo.dir=nuevo.dir == null ? "-" : nuevo.dir.replace(",",";");
                nuevo.marca=nuevo.marca == null ? "-" : nuevo.marca.replace(",",";");
                nuevo.nombre=nuevo.nombre == null ? "-" : nuevo.nombre.replace(",",";");
                nuevo.producto=nuevo.producto == null ? "-" : nuevo.producto.replace(",",";");
                nuevo.apoyo=nuevo.apoyo == null ? "-" : nuevo.apoyo.replace(",",";");
                nuevo.observa=nuevo.observa == null ? null : nuevo.observa.replace(",",";");
                nuevo.barrio=nuevo.barrio == null ? null : nuevo.barrio.replace(",",";");
                nuevo.municipio=nuevo.municipio == null ? null : nuevo.municipio.replace(",",";");

                // The line ends with a comma before the newline, so it carries one empty field
                // after clase.
                String sb = "4" + ","
                        + param + ","
                        + nuevo.reg + ","
                        + nuevo.medant + ","
                        + nuevo.regpost + ","
                        + nuevo.medpost + ","
                        + nuevo.mednue + ","
                        + nuevo.lecnue + ","
                        + nuevo.dir + ","
                        + fecha + ","
                        + nuevo.marca + ","
                        + nuevo.digitos + ","
                        + nuevo.latitud + ","
                        + nuevo.longitud + ","
                        + nuevo.coduser + ","
                        + nuevo.nombre + ","
                        + nuevo.producto + ","
                        + nuevo.factor + ","
                        + nuevo.consecutivo + ","
                        + nuevo.apoyo + ","
                        + nuevo.fases + ","
                        + nuevo.fase1 + ","
                        + nuevo.fase2 + ","
                        + nuevo.fase3 + ","
                        + nuevo.codciiu + ","
                        + nuevo.area + ","
                        + nuevo.macro + ","
                        + nuevo.pericons + ","
                        + nuevo.tipo + ","
                        + nuevo.cedula + ","
                        + fechanaci + ","
                        + nuevo.zona + ","
                        + nuevo.municipio + ","
                        + nuevo.barrio + ","
                        + nuevo.telefono + ","
                        + nuevo.carga + ","
                        + nuevo.tmedidor + ","
                        + nuevo.circuito + ","
                        + nuevo.codtrafo + ","
                        + nuevo.propiedad + ","
                        + nuevo.distancia + ","
                        + nuevo.redes + ","
                        + nuevo.factible + ","
                        + nuevo.observa + ","
                        + nuevo.clase + ","
                        + "\n";
                fos.write(sb.getBytes(), 0, sb.getBytes().length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Appends one type 8 line per PREDIOS_ACTUALIZADOS row, the rows that grabaModificaciones
     * inserts.
     */
    public void enviaPrediosActualizadosFile(String param, int pericon, String tipo, File fil) throws Exception {
        PredioActualizado predio;
        Cursor cursor = null;
        FileOutputStream fos = null;

        try {
            cursor = db.rawQuery("SELECT *  FROM predios_actualizados  WHERE vcparam=?  AND npericons="
                    + pericon + " AND vctipo=?  ORDER BY vcreg", new String[]{String.valueOf(param), String.valueOf(tipo)});

            fos = new FileOutputStream(fil, true);

            while (cursor.moveToNext()) {
                predio = new PredioActualizado();
                // The helper receives ts_sdf, the layout grabaModificaciones used for DFECHA, and
                // the line below then reformats that date with ts_env.
                daopreact.asignaPredioActualizado(predio, ts_sdf, cursor);

                String fecha = predio.fecha == null ? "null" : ts_env.format(predio.fecha);
                // limpiaDatos is called once with a comma and once with a newline, each paired
                // with a space, before the fields go into the line.
                daopreact.limpiaDatos(predio, ',', ' ');
                daopreact.limpiaDatos(predio, '\n', ' ');

                // pericon, param and tipo come from the arguments rather than the row, and the
                // WHERE clause makes them equal.
                String sb = "8" + ","
                        + pericon + ","
                        + param + ","
                        + tipo + ","
                        + predio.reg + ","
                        + fecha + ","
                        + predio.nombre + ","
                        + predio.dir + ","
                        + predio.loc + ","
                        + predio.marca + ","
                        + predio.medidor + ","
                        + predio.nic + ","
                        + predio.digitos + ","
                        + predio.coduser + ","
                        + predio.cgv + ","
                        + predio.barrio + ","
                        + "\n";
                fos.write(sb.getBytes(), 0, sb.getBytes().length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Rebuilds a Nuevo from a NUEVOS row. DFECHA is parsed with ts_sdf and DFECHANACI with
     * ts_sdf2, matching how grabaNuevos wrote them.
     */
    public void asignaNuevo(Nuevo nuevo, Cursor cursor) throws Exception {
        try {
            Date fecha = ts_sdf.parse(cursor.getString(cursor.getColumnIndex("DFECHA")));
            String dnacimiento = cursor.getString(cursor.getColumnIndex("DFECHANACI"));
            // grabaNuevos stores an empty string when there is no birth date, which maps back to
            // null here. A NULL DFECHANACI throws on length, and then every field stays unset.
            Date fechanaci = dnacimiento.length() == 0 ? null : ts_sdf2.parse(cursor.getString(cursor.getColumnIndex("DFECHANACI")));

            nuevo.pericons = cursor.getInt(cursor.getColumnIndex("NPERICONS"));
            nuevo.param = cursor.getString(cursor.getColumnIndex("VCPARAM"));
            nuevo.tipo = cursor.getString(cursor.getColumnIndex("VCTIPO"));
            nuevo.reg = cursor.getString(cursor.getColumnIndex("VCREG"));
            nuevo.medant = cursor.getString(cursor.getColumnIndex("VCMEDANT"));
            nuevo.regpost = cursor.getString(cursor.getColumnIndex("VCREGPOST"));
            nuevo.medpost = cursor.getString(cursor.getColumnIndex("VCMEDPOST"));
            nuevo.mednue = cursor.getString(cursor.getColumnIndex("VCMEDNUE"));
            nuevo.lecnue = cursor.getInt(cursor.getColumnIndex("NLECNUE"));
            nuevo.dir = cursor.getString(cursor.getColumnIndex("VCDIR"));
            nuevo.fecha = fecha;
            nuevo.fechanaci = fechanaci;
            nuevo.zona = cursor.getString(cursor.getColumnIndex("VCZONA"));
            nuevo.municipio = cursor.getString(cursor.getColumnIndex("VCMUNICIPIO"));
            nuevo.barrio = cursor.getString(cursor.getColumnIndex("VCBARRIO"));
            nuevo.circuito = cursor.getString(cursor.getColumnIndex("VCCIRCUITO"));
            nuevo.codtrafo = cursor.getString(cursor.getColumnIndex("VCCODTRAFO"));
            nuevo.propiedad = cursor.getString(cursor.getColumnIndex("VCPROPIEDAD"));
            nuevo.observa = cursor.getString(cursor.getColumnIndex("VCOBSERVA"));
            nuevo.marca = cursor.getString(cursor.getColumnIndex("VCMARCA"));
            nuevo.digitos = cursor.getInt(cursor.getColumnIndex("NDIGITOS"));
            nuevo.latitud = cursor.getDouble(cursor.getColumnIndex("NLATITUD"));
            nuevo.longitud = cursor.getDouble(cursor.getColumnIndex("NLONGITUD"));
            nuevo.coduser = cursor.getString(cursor.getColumnIndex("VCCODUSER"));
            nuevo.nombre = cursor.getString(cursor.getColumnIndex("VCNOMBRE"));
            nuevo.producto = cursor.getString(cursor.getColumnIndex("VCPRODUCTO"));
            nuevo.factor = cursor.getInt(cursor.getColumnIndex("NFACTOR"));
            nuevo.cedula = cursor.getString(cursor.getColumnIndex("NCEDULA"));
            nuevo.telefono = cursor.getString(cursor.getColumnIndex("NTELEFONO"));
            nuevo.carga = cursor.getInt(cursor.getColumnIndex("NCARGA"));
            nuevo.tmedidor = cursor.getInt(cursor.getColumnIndex("LTMEDIDOR"));
            nuevo.distancia = cursor.getInt(cursor.getColumnIndex("NDISTANCIA"));
            nuevo.redes = cursor.getInt(cursor.getColumnIndex("LREDES"));
            nuevo.factible = cursor.getInt(cursor.getColumnIndex("LFACTIBLE"));
            nuevo.consecutivo = cursor.getInt(cursor.getColumnIndex("NCONSECUTIVO"));
            nuevo.apoyo = cursor.getString(cursor.getColumnIndex("VCAPOYO"));
            nuevo.fases = cursor.getInt(cursor.getColumnIndex("NFASES"));
            nuevo.fase1 = cursor.getInt(cursor.getColumnIndex("NFASE1"));
            nuevo.fase2 = cursor.getInt(cursor.getColumnIndex("NFASE2"));
            nuevo.fase3 = cursor.getInt(cursor.getColumnIndex("NFASE3"));
            nuevo.codciiu = cursor.getString(cursor.getColumnIndex("VCCODCIIU"));
            nuevo.clase = cursor.getString(cursor.getColumnIndex("VCCLASE"));
            nuevo.area = cursor.getDouble(cursor.getColumnIndex("NAREA"));
            nuevo.macro = cursor.getInt(cursor.getColumnIndex("LMACRO"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void populaAsociado() {
        try {
            db.rawQuery("Select * from nuevos", null).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmaEnvio(String sql) {
        // Runs the caller's statement exactly as given. There is no catch, so SQL errors reach the
        // caller.
        db.execSQL(sql);
    }

    public void grabaAsociado(Asociado asociado) {
        daoAsociados.grabaAsociado(asociado, db);
    }

    /**
     * Decides whether the camera may be used for a record.
     */
    public boolean dtomarFoto(boolean esAnomado, boolean esrecapturada, String id_camp_,
                              String tipo, boolean esAsociado) {
        boolean permisoCamara = true;
        boolean esMovil = false;
        Cursor cursor = null;

        // An anomaly or a recapture allows the photo at once, without looking at campanas.
        if (esAnomado || esrecapturada) {
            esMovil = true;
        }

        if (!esMovil) {
            try {
                String s_sql = "SELECT * FROM campanas WHERE vcvalor=? AND vctipo=?";

                if (esAsociado) {
                    // For an asociado the match is vcvalor<=id_camp_ instead of equality, so any
                    // campaign value up to the given one qualifies.
                    s_sql = "SELECT * FROM campanas WHERE vcvalor<=? AND vctipo=?";
                }

                cursor = db.rawQuery(s_sql, new String[]{String.valueOf(id_camp_), String.valueOf(tipo)});

                // solo se toma foto si existe una campaña que aplique
                if (!cursor.moveToNext()) {
                    permisoCamara = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed query also refuses the photo.
                permisoCamara = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return permisoCamara;
    }

    /**
     * Inserts one NUEVOS row from the form values. DFECHA is set to the current time and both
     * coordinates to 0.0.
     */
    public void grabaNuevos(int pericon, String tipo, String param, String reg, String regpost, String medant,
                            String medpost, String mednue, String lecnue, String consecutivo, String apoyo,
                            String producto, String factor, String codtrafo, String propiedad, String circuito,
                            String observa, String dir, String marca, String digitos, String nombre,
                            String municipio, String barrio, Date fechanaci, int fases, int fase1, int fase2,
                            int fase3, String codciiu, String clase, String zona, int area, String cedula,
                            String telefono, int carga, int distancia, String macro, String tmedidor,
                            String redes, String factible, String coduser, int sinmedidor) {
        try {
            GregorianCalendar fecha = new GregorianCalendar();
            Date f = fecha.getTime();
            String tiempo = ts_sdf.format(f);
            // A missing birth date is stored as an empty string, which asignaNuevo reads back as
            // null.
            String nacimiento = fechanaci == null ? "" : ts_sdf2.format(fechanaci);

            ContentValues cv = new ContentValues();
            cv.put("NPERICONS", pericon);
            cv.put("VCTIPO", tipo);
            cv.put("VCPARAM", param);
            cv.put("VCREG", reg);
            cv.put("VCMEDANT", medant);
            cv.put("VCREGPOST", regpost);
            cv.put("VCMEDPOST", medpost);
            cv.put("VCMEDNUE", mednue);
            cv.put("NLECNUE", lecnue);
            cv.put("VCDIR", dir);
            cv.put("DFECHA", tiempo);
            cv.put("VCMARCA", marca);
            cv.put("NDIGITOS", digitos);
            cv.put("NLATITUD", 0.0d);
            // SQLite matches column names without regard to case, so NLONGITUd names the NLONGITUD
            // column.
            cv.put("NLONGITUd", 0.0d);
            cv.put("VCCODUSER", coduser);
            cv.put("VCNOMBRE", nombre);
            cv.put("VCPRODUCTO", producto);
            cv.put("NFACTOR", factor);
            cv.put("NCONSECUTIVO", consecutivo);
            cv.put("VCAPOYO", apoyo);
            cv.put("NFASES", fases);
            cv.put("NFASE1", fase1);
            cv.put("NFASE2", fase2);
            cv.put("NFASE3", fase3);
            cv.put("VCCODCIIU", codciiu);
            cv.put("VCCLASE", clase);
            cv.put("NAREA", area);
            cv.put("LMACRO", macro);
            cv.put("NCEDULA", cedula);
            cv.put("NTELEFONO", telefono);
            cv.put("NCARGA", carga);
            cv.put("LTMEDIDOR", tmedidor);
            cv.put("NDISTANCIA", distancia);
            cv.put("LREDES", redes);
            cv.put("LFACTIBLE", factible);
            cv.put("VCZONA", zona);
            cv.put("VCMUNICIPIO", municipio);
            cv.put("VCBARRIO", barrio);
            cv.put("VCCIRCUITO", circuito);
            cv.put("VCCODTRAFO", codtrafo);
            cv.put("VCPROPIEDAD", propiedad);
            cv.put("DFECHANACI", nacimiento);
            cv.put("VCOBSERVA", observa);
            // buscaConsecutivo reads this value back from the user's latest row in the period.
            cv.put("NSINMEDIDOR", sinmedidor);
            db.insert("NUEVOS", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one PREDIOS_ACTUALIZADOS row stamped with the current time in ts_sdf layout.
     * enviaPrediosActualizadosFile exports these rows.
     */
    public void grabaModificaciones(int pericon, String tipo, String param, String reg, String coduser, String nic,
                                    String medidor, String digitos, String dir, String cgv, String barrio,
                                    String loc) {
        try {
            GregorianCalendar fecha = new GregorianCalendar();
            Date f = fecha.getTime();
            String tiempo = ts_sdf.format(f);

            ContentValues cv = new ContentValues();
            cv.put("NPERICONS", pericon);
            cv.put("VCTIPO", tipo);
            cv.put("VCPARAM", param);
            cv.put("VCREG", reg);
            cv.put("DFECHA", tiempo);
            cv.put("VCCODUSER", coduser);
            cv.put("VCNIC", nic);
            cv.put("VCMEDIDOR", medidor);
            cv.put("NDIGITOS", digitos);
            cv.put("VCDIR", dir);
            cv.put("VCCGV", cgv);
            cv.put("VCLOC", loc);
            cv.put("VCBARRIO", barrio);
            db.insert("PREDIOS_ACTUALIZADOS", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void grabaConsumos(Consumo consumo) {
        try {
            // INSERT OR REPLACE deletes any row that clashes on a unique or primary key and
            // inserts this one in its place. Only the NIC is bound; the numbers are pasted in as
            // text.
            String sql = "INSERT OR REPLACE INTO mov_consumos(VCNIC, NPERICONS,NCONSUMO,NMESTARIFA,NANOTARIFA, VCPARAM) VALUES (?,"
                    + consumo.pericons + "," + consumo.consumo + "," + consumo.mesTarifa + ","
                    + consumo.anoTarifa + "," + consumo.ruta + ")";
            db.execSQL(sql, new Object[]{String.valueOf(consumo.nic)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void grabaFinanciacion(Financiacion financiacion) {
        try {
            // Text values are bound in placeholder order: param, nic, code, plan, description.
            // Numeric values are pasted in. String.valueOf turns a null text field into the string
            // "null".
            String sql = "INSERT INTO mov_financiacion(NPERICONS, VCPARAM, NNUM_FACTURA, VCNIC, NCODFINANCIACION, VCPLANFINANCIACION, VCDESCFINANCIACION, NCOUPEND, NSALDO, NCICLO, NCUOTA_FIN) VALUES ("
                    + financiacion.periodo + ",?," + financiacion.factura + ",?,?,?,?,"
                    + financiacion.coupendFinan + "," + financiacion.saldoFinan + ","
                    + financiacion.ciclo + "," + financiacion.pagoMes + ")";
            db.execSQL(sql, new Object[]{String.valueOf(financiacion.param), String.valueOf(financiacion.nic),
                    String.valueOf(financiacion.codigoFinan), String.valueOf(financiacion.planFinan), String.valueOf(financiacion.descFinan)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void grabaMovConcepFact(ConceptosFact concepto) {
        try {
            // The statement lists 31 columns and 31 values, 13 of them placeholders. args must
            // keep the placeholders' order: param, nic, concept code, description, energy type,
            // the three function texts, sign, print description, created-in-app flag, grouping
            // flag and print-quantity flag.
            int recuperado = concepto.recuperado ? 1 : 0;
            // Because of INSERT OR REPLACE, a concept with the same unique or primary key
            // overwrites the stored one.
            String sql = new StringBuilder()
                    .append("INSERT OR REPLACE INTO mov_conceptos_fact (NCONS, NPERICONS, VCPARAM, VCNIC, NNUM_FACTURA, NCUENCOBR, NCODCONCEPTO, VCDESCCONCEPTO, NCANT, NID_TARIFA, NID_TARIFA_ANTES, NID_TARIFA_APLI, NVALORU, NVALOR_TOTAL, LMODIFICABLE, VCTIPO_ENERGIA, VCFUNC_CAL_UNID, VCFUNC_CAL_TARIF, VCFUNC_CAL_TOTAL, NFACTOR, NORDEN, VCSIGNO, LRECUP_CONSUMO, LLEIDOCONCEP, LENVCONCEP, NID_RECUPERA, NCOD_CONCEPTO_IMP, VCDES_CONCEPTO_IMP, LCREADO_APP, LAGRUPA_IMP, LIMP_CANTFACTURA ) VALUES (")
                    .append(concepto.consecutivo).append(",")
                    .append(concepto.pericon).append(",?,?,")
                    .append(concepto.factura).append(",")
                    .append(concepto.cuentacbr).append(",?,?,")
                    .append(concepto.cantConcep).append(",")
                    .append(concepto.id_tarifa).append(",")
                    .append(concepto.id_tarifa_antes).append(",")
                    .append(concepto.id_tarifa_aplic).append(",")
                    .append(concepto.valUnitConcep).append(",")
                    .append(concepto.valor_total).append(",")
                    .append(concepto.modificable).append(",?,?,?,?,")
                    .append(concepto.factor).append(",")
                    .append(concepto.prioriConcep).append(",?,")
                    .append(recuperado).append(",")
                    .append(concepto.leidoConcep).append(",")
                    .append(concepto.envConcep).append(",")
                    .append(concepto.id_recupera).append(",")
                    .append(concepto.cod_concepto_imp).append(",?,?,?,?)")
                    .toString();
            Object[] args = {
                    String.valueOf(concepto.vcparam), String.valueOf(concepto.nic),
                    String.valueOf(concepto.codConcep), String.valueOf(concepto.descConcep),
                    String.valueOf(concepto.tipo_energia), String.valueOf(concepto.func_calc_unid),
                    String.valueOf(concepto.func_calc_tarif), String.valueOf(concepto.func_calc_total),
                    String.valueOf(concepto.signo), String.valueOf(concepto.des_concepto_imp),
                    String.valueOf(concepto.creado_app ? 1 : 0), String.valueOf(concepto.agrupa_imp),
                    String.valueOf(concepto.imp_cantfactura)
            };
            // The full statement goes to standard output on every insert.
            System.out.println(sql);
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Devuelve el NSINMEDIDOR del último nuevo registrado por el usuario en el periodo
    public int buscaConsecutivo() {
        Cursor cursor = null;
        int consecutivo = 0;
        String periodo;
        String usuario;

        try {
            // Takes the period and user from MainActivity when both are set, and otherwise from
            // parametros.
            if (MainActivity.periodo != 0 && MainActivity.codigo != null
                    && MainActivity.codigo.trim().length() != 0) {
                periodo = Integer.valueOf(MainActivity.periodo).toString();
                usuario = MainActivity.codigo;
            } else {
                Parametros parametros = buscarParametros();
                periodo = Integer.valueOf(parametros.getPeriodo()).toString();
                usuario = parametros.getUsuario();
            }

            // Only the newest row by DFECHA is read. Without one, the result stays 0.
            String s_sql = "Select * from NUEVOS WHERE NPERICONS=" + periodo + " AND VCCODUSER=?"
                    + " order by DFECHA desc LIMIT 1";

            cursor = db.rawQuery(s_sql, new String[]{String.valueOf(usuario)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    consecutivo = cursor.getInt(cursor.getColumnIndex("NSINMEDIDOR"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return consecutivo;
    }

    /**
     * Returns one more than the highest ID_CA for the period, route and type, or 1 when there is
     * none; a highest ID_CA of 7 gives 8. A failed query also gives 1.
     */
    public int siguienteRegistroCargaAdicional(int pericon, String param, String tipo) {
        String s_sql;
        Cursor cursor = null;
        int ID_CARGA = 1;

        try {
            s_sql = "Select ID_CA FROM mov_cargaadicional WHERE NPERICONS=" + pericon
                    + " AND VCPARAM=? AND VCTIPO=? ORDER BY ID_CA DESC";

            cursor = db.rawQuery(s_sql, new String[]{String.valueOf(param), String.valueOf(tipo)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ID_CARGA += (cursor.getInt(cursor.getColumnIndex("ID_CA")));
                    break;//solo necesitamos el primer registro
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ID_CARGA;
    }

    /**
     * Builds a list of the route's distinct invoice numbers separated by ", ".
     */
    public String facturasParam(String param) {
        StringBuilder sb = new StringBuilder();
        Cursor cursor = null;
        try {
            String s_sql = "SELECT NNUMFACT FROM asociados WHERE vcparam=?";
            cursor = db.rawQuery(s_sql, new String[]{String.valueOf(param)});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows 10, 20, 10 give the text ", 10, 20". The check adds a trailing ", " so
                    // that the last number also matches when it appears again. A null NNUMFACT
                    // enters as the text "null".
                    String nfact = cursor.getString(cursor.getColumnIndex("NNUMFACT"));

                    //evitamos que se repitan
                    if (!(sb.toString() + ", ").contains(", " + nfact + ", ")) {
                        sb.append(", ");
                        sb.append(nfact);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The leading ", " is cut off, so the example returns "10, 20". With no rows, the result
        // is '' in quotes, an empty SQL string literal.
        return sb.toString().equals("") ? "''" : sb.substring(2);
    }

    public double calculaUnidades(ConceptosFact conceptosFact, ParametrosFact paramsFact,
                                  Parametros parametros, List<ConceptosFact> listConceptos,
                                  List<ConceptosFact> listConceptosModifi, DecimalFormat deci) throws Exception {
        // Billing calculations run in DaoFactura. These wrappers pass this service along with the
        // inputs.
        return daofactura.calculaUnidades(conceptosFact, paramsFact, this, parametros, listConceptos, deci);
    }

    public double calculaTarifas(ConceptosFact val, SimpleDateFormat sdf, ParametrosFact paramsFact, Parametros parametros, DecimalFormat deci, List<ConceptosFact> listConceptosModifi) throws Exception{
        return daofactura.calculaTarifas(val,sdf,paramsFact,listConceptosModifi);
    }

    public double calculaTotal(ConceptosFact val, SimpleDateFormat sdf, ParametrosFact paramsFact,
                               List<ConceptosFact> listConceptosModifi, Parametros parametros,
                               DecimalFormat deci, ConceptosFact subsCalc) throws Exception {

        return daofactura.calculaTotalFact(val,sdf,paramsFact,listConceptosModifi,parametros,this,deci,subsCalc);
    }

    public double calculaTotalTerceros(CargosTerceros cargo, ParametrosFact paramsFact, Parametros parametros) throws Exception{
        return daofactura.calculaTotalTerceros(cargo,paramsFact,this,parametros);
    }

    public double obtieneValorUnit(ConceptosFact conceptosFact, ParametrosFact paramsFact, Parametros parametros, List<ConceptosFact> listConceptosModifi, DecimalFormat deci ) throws Exception {
        return daofactura.obtieneValorUnit(conceptosFact, paramsFact, parametros, listConceptosModifi, this,deci);
    }

    public double totalizaConceptosTerceros( String filtro) {
        Cursor cursor = null;
        double total = 0;
        try{
            // filtro follows the table name. SUM over no rows gives NULL, which getDouble reads as
            // 0, so an empty selection returns 0.
            String s_sql = "SELECT SUM(ntotal) AS total FROM mov_cargos_terceros "+filtro;

            cursor = db.rawQuery(s_sql,null);
            if(cursor.moveToNext()){
                total = cursor.getDouble(cursor.getColumnIndex("total"));
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return total;
    }

    public double totalizaFinanciacion (String filtro) {
        Cursor cursor = null;
        double total = 0;
        try{
            // Same rule as totalizaConceptosTerceros, summing ncuota_fin. No matching rows give 0.
            String s_sql = "SELECT SUM(ncuota_fin) AS total FROM mov_financiacion "+filtro;

            cursor = db.rawQuery(s_sql,null);
            if(cursor.moveToNext()){
                total = cursor.getDouble(cursor.getColumnIndex("total"));
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return total;
    }

    public int totalizaTablas(String tabla, String filtro){
        int total = 0;
        try {
            // COUNT always yields one row, so a successful query never reaches the else branch.
            // Each count is written to the debug log with the table name.
            String sql = "SELECT COUNT(1) regis FROM "+tabla+" "+filtro;
            Cursor cursor = db.rawQuery(sql,null);
            if(cursor.moveToFirst()){
                total = cursor.getInt(cursor.getColumnIndex("regis"));
            }else{
                total=0;
            }
            Log.d("totalizaTablas",LibString.padCeros(1,tabla,20,false)+" : "+total);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    public int totalizaTarifasFaltantes(String filtro){
        Cursor cursor = null;
        int total = 0;

        try{
            // Counts concept rows that point at a tariff missing from m_tarifas. The LEFT JOIN
            // leaves TAR.ncodtarifa NULL when no tariff matches, and zero ids are skipped. filtro
            // must be a WHERE clause because AND follows it. The first part checks NID_TARIFA, the
            // second NID_TARIFA_ANTES, and the outer SUM adds them. For example, 3 rows missing
            // the current tariff and 1 missing the previous give 4, and a row missing both counts
            // twice.
            String sql = "SELECT SUM(TOTAL) total FROM ( "
                        +"SELECT COUNT(1) AS TOTAL "
                        +" FROM MOV_CONCEPTOS_FACT M "
                        +" LEFT JOIN m_tarifas TAR "
                        +" ON (TAR.ncodtarifa = M.NID_TARIFA) "+filtro+" AND NID_TARIFA !=0 "
                        +" AND TAR.ncodtarifa IS NULL "
                        +" UNION ALL "
                        +" SELECT COUNT(1) AS TOTAL "
                        +" FROM MOV_CONCEPTOS_FACT M "
                        +" LEFT JOIN m_tarifas TAR "
                        +" ON (TAR.ncodtarifa = M.NID_TARIFA_ANTES) "+filtro+" AND NID_TARIFA_ANTES !=0 "
                        +" AND TAR.ncodtarifa IS NULL) ";

            cursor = db.rawQuery(sql,null);
            if(cursor.moveToNext()){
                total = cursor.getInt(cursor.getColumnIndex("total"));
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return total;
    }

    public double totalizaUnidadesConFact(String filtro){
        Cursor cursor = null;
        double total = 0;

        try{
            // Adds NCANT across concept rows whose invoice number and energy type match an
            // asociados row. filtro comes after the join and may refer to either table through the
            // aliases m and a.
            String sql = "SELECT SUM(NCANT) AS total FROM mov_conceptos_fact m "
                    +" INNER JOIN asociados a ON (a.nnumfact = m.nnum_factura AND a.VCTIPO_ENERGIA = m.VCTIPO_ENERGIA ) "+filtro;

            cursor = db.rawQuery(sql,null);

            if(cursor.moveToNext()){
                total = cursor.getDouble(cursor.getColumnIndex("total"));
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return total;
    }

    /**
     * True when the NIC has no unread row on that route and period. It starts as true, so a
     * failing query also reports all read.
     */
    public boolean verificaTodosLeidos(String param, int pericon, String nic){
        Cursor cursor = null;
        boolean todos_leidos = true;
        try{
            String sql = "SELECT vcnic FROM asociados WHERE vcparam=? "
                    +" AND npericons="+pericon+" AND vcnic=? AND nleido=0";

            cursor = db.rawQuery(sql, new String[]{String.valueOf(param), String.valueOf(nic)});

            todos_leidos = !cursor.moveToFirst();

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }

        return todos_leidos;
    }

    public void actualizaConsumoReactiva(String tipoenergia, double consumoKW,
                                         String param, int pericon, String tipo, double tercerosOtros) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("NCONSUMOKW", consumoKW);
            cv.put("NTERCEROS_OTROSC", tercerosOtros);

            // Updates every ASOCIADOS row of the route, period, type and energy type, not a single
            // record.
            db.update("ASOCIADOS", cv, "VCPARAM=? "
                    + "AND NPERICONS=" + pericon + " AND VCTIPO=? "
                    + "AND VCTIPO_ENERGIA=?", new String[]{String.valueOf(param), String.valueOf(tipo),
                    String.valueOf(tipoenergia)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ConceptosFact> buscarConceptosImp(String filtro){
        ConceptosFact concepto;
        List<ConceptosFact> listConcep = new ArrayList<>();
        // Builds the printed concept list in two parts joined by UNION ALL. Rows with
        // lagrupa_imp=1 are summed per print code, each quantity and total multiplied by +1 for DB
        // and -1 otherwise, with unit values averaged. Rows with lagrupa_imp=0 pass through one by
        // one with the same signing. A grouped code with a DB total of 5000 and a CR total of 1200
        // comes out as 3800, which asignaConceptoImpresion turns into 3800 DB.
        String s_sql = "SELECT  NCOD_CONCEPTO_IMP, VCDES_CONCEPTO_IMP, 'X' VCSIGNO , NORDEN ,LIMP_CANTFACTURA, "
                +" SUM(NCANT * SIGNO) NCANT, AVG(NVALORU) NVALORU, SUM(NVALOR_TOTAL * SIGNO) NVALOR_TOTAL "
                +"\n FROM (SELECT  (CASE VCSIGNO  WHEN 'DB' THEN 1  ELSE -1 END) SIGNO, "
                +" M.NCOD_CONCEPTO_IMP, M.VCDES_CONCEPTO_IMP, M.NORDEN, M.LIMP_CANTFACTURA, M.NCANT, M.NVALORU, M.NVALOR_TOTAL "
                +"\n FROM MOV_CONCEPTOS_FACT M "+filtro+" AND lagrupa_imp=1 "
                +")A "
                +" \n GROUP BY  NCOD_CONCEPTO_IMP, VCDES_CONCEPTO_IMP, VCSIGNO, NORDEN, LIMP_CANTFACTURA "
                +" \n UNION ALL "
                +"\n SELECT  NCOD_CONCEPTO_IMP, VCDES_CONCEPTO_IMP, 'X' VCSIGNO , NORDEN , LIMP_CANTFACTURA, "
                +" (NCANT * SIGNO) NCANT, NVALORU, (NVALOR_TOTAL * SIGNO) NVALOR_TOTAL "
                +"\n FROM (SELECT  (CASE VCSIGNO  WHEN 'DB' THEN 1  ELSE -1 END) SIGNO, "
                +" M.NCOD_CONCEPTO_IMP, M.VCDES_CONCEPTO_IMP, M.NORDEN, M.LIMP_CANTFACTURA, M.NCANT, M.NVALORU, M.NVALOR_TOTAL "
                +"\n FROM MOV_CONCEPTOS_FACT M "+filtro+" AND lagrupa_imp=0 "
                +")B "
                +" \n ORDER BY NORDEN "
                +"\n";

        // The SQL goes to standard output on every call.
        System.out.println("Sql---> "+s_sql);

        // filtro appears twice, right after the alias M, and is followed by AND, so it must be a
        // WHERE clause written against M. ORDER BY NORDEN sorts the whole union.
        try(Cursor c =  db.rawQuery(s_sql,null)){
            while(c.moveToNext()){
                concepto = new ConceptosFact();
                asignaConceptoImpresion(concepto, c);
                listConcep.add(concepto);
            }
        }catch(Exception e){
            e.printStackTrace();
            // On error the caller gets null, not an empty list.
            listConcep=null;
        }

        return listConcep;
    }

    public Barrido buscarBarridoMedidor(String medidor, String param) {
        return daoBarrido.buscarBarridoMedidor(medidor, param, db);
    }

    public void updateBarrido(Barrido barrido) {
        daoBarrido.updateBarrido(barrido, db);
    }

    public void grabaBarrido(Barrido barrido) {
        daoBarrido.grabaBarrido(barrido, db, ts_sdf);
    }

    public ArrayList<Anomalia> buscarAnomalias(String filtro) {
        return daoAnomalia.buscarAnomalias(filtro, db);
    }

    public boolean buscaAnomalia1(Asociado asociado) {
        return daoAnomalia.buscaAnomalia1(asociado, db);
    }

    public Anomalia buscaAnomalia(String codigo) {
        return daoAnomalia.buscaAnomalia(codigo, db);
    }

    public ArrayList<EstadoInstalacion> buscarEstadoInstalacion() {
        return daoEstInst.buscarEstadoInstalacion(db);
    }

    public ArrayList<Estrato> buscarEstratos() {
        return daoEstrato.buscarEstratos(db);
    }

    public ArrayList<TipoAcometida> buscarTipoAcometidas() {
        return daoTipoAcom.buscarTipoAcometidas(db);
    }

    public ArrayList<TipoSuministro> buscarTipoSuministros() {
        return daoTipoSumi.buscarTipoSuministros(db);
    }

    public ArrayList<UsoServicio> buscarUsoServicios() {
        return daoUsoServicio.buscarUsoServicios(db);
    }

    public ArrayList<EstadoFinca> buscarEstadoFincas() {
        return daoEstFinca.buscarEstadoFincas(db);
    }

    public void grabaEstadosFinca(EstadoFinca estadoFinca) {
        daoEstFinca.grabaEstadosFinca(estadoFinca, db);
    }

    public void grabaEstadosInstalacion(EstadoInstalacion estadoInstalacion) {
        daoEstInst.grabaEstadosInstalacion(estadoInstalacion, db);
    }

    public void grabaEstrato(Estrato estrato) {
        daoEstrato.grabaEstrato(estrato, db);
    }

    public void grabaTipoAcometida(TipoAcometida tipoAcometida) {
        daoTipoAcom.grabaTipoAcometida(tipoAcometida, db);
    }

    public void grabaTipoSuministro(TipoSuministro tipoSuministro) {
        daoTipoSumi.grabaTipoSuministro(tipoSuministro, db);
    }

    public void grabaUsoServicio(UsoServicio usoServicios) {
        daoUsoServicio.grabaUsoServicio(usoServicios, db);
    }

    public void grabaTarifaResumen(Tarifa_Resumen tarifaResumen) {
        daoTarResumen.grabaTarifaResumen(tarifaResumen, db);
    }

    public ArrayList<Tarifa_Resumen> buscarTarifaResumen() {
        return daoTarResumen.buscarTarifaResumen(db);
    }

    public void grabaTipoItinerario(TipoItinerario tipoItinerario) {
        daoTipoIti.grabaTipoItinerario(tipoItinerario, db);
    }

    public TipoItinerario buscaTipoItinerario(String codigo) {
        return daoTipoIti.buscaTipoItinerario(codigo, db);
    }

    public ArrayList<NoConformidad> buscarNoConformidades(){
        return daoNoConf.buscarNoConformidades(db);
    }

    public void grabaNoConformidad(NoConformidad noConformidad){
        daoNoConf.grabaNoConformidad(noConformidad,db);
    }

    public void grabaEncuestas(Encuesta encuesta){
        daoEncuesta.grabaEncuestas(encuesta,db);
    }

    /**
     * Builds the RepartoQR with the current time as its timestamp and the ultimo flag, then hands
     * it to the helper with ts_sdf.
     */
    public void grabaRepartoQR(double latitud,double longitud,String qr,long periodo,String codigo,String parametro,int ultimo){
        try {
            RepartoQR repartoQR = new RepartoQR();
            repartoQR.setNlatitud(latitud);
            repartoQR.setNlongitud(longitud);
            repartoQR.setNpericons(periodo);
            repartoQR.setVccoduser(codigo);
            repartoQR.setVcqr(qr);
            repartoQR.setVcparam(parametro);
            repartoQR.setFecha(new Timestamp(System.currentTimeMillis()));
            repartoQR.setNultimo(ultimo);
            daoRepartoQR.grabaRepartoQR(repartoQR,db,ts_sdf);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works like grabaRepartoQR but carries an Anomalia and sets no ultimo flag.
     */
    public void grabaRepartoQRDevolucion(double latitud,double longitud,String qr,long periodo,String codigo,String parametro,Anomalia anomalia){
        try {
            RepartoQR repartoQR = new RepartoQR();
            repartoQR.setNlatitud(latitud);
            repartoQR.setNlongitud(longitud);
            repartoQR.setNpericons(periodo);
            repartoQR.setVccoduser(codigo);
            repartoQR.setVcqr(qr);
            repartoQR.setVcparam(parametro);
            repartoQR.setAnomalia(anomalia);
            repartoQR.setFecha(new Timestamp(System.currentTimeMillis()));
            daoRepartoQR.grabaRepartoQRDevolucion(repartoQR,db,ts_sdf);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public void limpiarUltimoReparto(long periodo,String parametro){
        daoRepartoQR.limpiarUltimoReparto(periodo,parametro,db);
    }

    public ArrayList<Encuesta> buscarEncuestas(String filtro) throws Exception {
        return daoEncuesta.buscarEncuestas(filtro,db);
    }

    public Encuesta buscaEncuesta(String vcencuesta) throws Exception {
        return daoEncuesta.buscaEncuesta(vcencuesta,db);
    }

    public void eliminaEncuestasAsoc(String vcparam,String tipo, int peri_encuesta) {
        daoEncuesta.eliminaEncuestasAsoc(vcparam,tipo,peri_encuesta,db);
    }

    public void grabarRespuestaEncuesta(Encuesta encuesta,Asociado asociado,int pregunta,String vcrespuesta,String vcobservacion) {
        daoEncuesta.grabarRespuestaEncuesta(encuesta,asociado,pregunta,vcrespuesta,vcobservacion,ts_sdf,db);
    }

    public ArrayList<String> buscaRespuestas(String vcparam,String tipo,String vcencuesta,int npericons) {
        return daoEncuesta.buscaRespuestas(vcparam,tipo,vcencuesta,npericons,db);
    }

    public void borraConcepCreados(long nnum_factura) {
        daoConceptosFact.borraConcepCreados(nnum_factura,db);
    }

    public long getCuenta_cbr(long numfactura, String nic) {
        return daofactura.getCuenta_cbr(numfactura, nic, db);
    }

    public List<ConceptosFact> buscaCuentasCbrSaldo(String nic) {
        return daoConceptosFact.buscaCuentasCbrSaldo(nic,db);
    }

    public boolean grabarMensaje(Mensaje mensaje) {
        return daoMensajes.grabarMensaje(mensaje, db);
    }

    public void updateEstadoMensaje(Mensaje mensaje){
        daoMensajes.updateEstadoMensaje(mensaje,db);
    }

    public ArrayList<Mensaje> buscarMensajes() {
        return daoMensajes.buscarMensajes(db);
    }

    public Mensaje buscarMensaje(Mensaje mensaje) {
        return daoMensajes.buscarMensaje(db, mensaje);
    }

    public void enviaEncuestas(String param, int pericon, String tipo, File fil) throws Exception {
        daoEncuesta.enviaEncuestas(param, pericon, tipo, fil, db, ts_sdf);
    }

    public ArrayList<Mov_Encuesta> buscaMovEncuestas(String param) {
        return daoEncuesta.buscaMovEncuestas(param, db, ts_sdf);
    }

    public void updateEstadoEncuestaAsociado(Asociado asociado) {
        daoEncuesta.updateEstadoEncuestaAsociado(asociado, db);
    }

    public String buscarEstadoEncuestaAsociado(Asociado asociado) {
        return daoEncuesta.buscarEstadoEncuestaAsociado(asociado, db);
    }

    public ArrayList buscarPregObligatoria(Asociado asociado){
         return daoEncuesta.buscarPregObligatoria(asociado, db);
    }

    public void incrementarNumeroImpresiones(Asociado asociado){
        daoAsociados.incrementarNumeroImpresiones(asociado, db);
    }

    public void populaMovEncuesta(){
        daoEncuesta.populaMovEncuesta(db);
    }

    public ArrayList<Asociado> buscarRutaPrecargada(String param, int pericon, String tipo){
         return daoAsociados.buscarRutaPrecargada(param, pericon, tipo, db);
    }

    public ArrayList<Asociado> buscarRutaRecorrida(String param, int pericon){
         return daoAsociados.buscarRutaRecorrida(param, pericon, db);
    }

    public ArrayList<Asociado> buscarTomaQR(String param, int pericon){
         return daoAsociados.buscarTomaQR(param, pericon, db);
    }

    public Boolean validaQRTomado(Asociado asociado){
         return daoAsociados.validaQRTomado(asociado, db);
    }

    public void limpiaConceptos() {
        daoConceptosFact.limpiaConceptos(db);
    }
    public void limpiaConceptos_20() {
        daoConceptosFact.limpiaConceptos_20(db);
    }

    public ArrayList<Zona> buscarZonas(boolean trazabilidad) {
        return daoZonas.buscarZonas(db, trazabilidad);
    }

    public AuditoriaImpresion buscaAuditoriaImpresion(AuditoriaImpresion auditoriaImpresion){
        return daoAudiImpresion.buscaAuditoriaImpresion(auditoriaImpresion, db);
    }

    public void updateAudiImpresion(AuditoriaImpresion auditoriaImpresion){
        daoAudiImpresion.updateAudiImpresion(auditoriaImpresion, db);
    }

    public void grabaAudiImpresion(AuditoriaImpresion auditoriaImpresion){
        daoAudiImpresion.grabaAudiImpresion(auditoriaImpresion, db);
    }

    public ArrayList<Politica> getRutinasUsuario(int nroRutinas){
        return daoPoliticas.getRutinasUsuario(nroRutinas, db);
    }

    public void grabaPoliticasUsuario(Politica politica){
         daoPoliticas.grabaPoliticasUsuario(politica, db);
    }

    public ArrayList<RepartoQR> buscarCodigoQR(String qr, int pericon, String param){
        return daoRepartoQR.buscarCodigoQR(qr, pericon, param, db);
    }

    /**
     * Copies the four connection fields into the m_parametros row for numeroNit and into every
     * parametros row. The m_parametros update runs first, so an exception there skips the second.
     */
    public void actualizaMParametros(Parametros parametros,String numeroNit){
        try {
            ContentValues cv = new ContentValues();

            cv.put("VCIPLOCAL", parametros.getVciplocal());
            cv.put("VCIPWAN", parametros.getVcipwan());
            cv.put("VCPTOHTTP", parametros.getVcptohttp());
            cv.put("VCPTOHTTPS", parametros.getVcptohttps());

            db.update("m_parametros", cv," VCNIT=?", new String[]{numeroNit});
            db.update("parametros", cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts a full m_parametros row, including VCNIT and VCPTOSOCKET, which grabaParametros does
     * not write. It leaves out the columns from LLOG_ERRORES through NUVT, which grabaParametros
     * does write.
     */
    public void grabaMParametros(Parametros parametros) {
        try {
            // Flags become 0/1 ints up front, matching the == 1 test in asignaParametros.
            int i_rein = parametros.isEnvrein() ? 1 : 0;
            int i_envl = parametros.isEnviaLinea() ? 1 : 0;
            int i_impr = parametros.isImprime() ? 1 : 0;
            int i_dec = parametros.isLeccondec() ? 1 : 0;
            int i_insp = parametros.isRinspeccion() ? 1 : 0;
            int i_mlec = parametros.isMlectant() ? 1 : 0;
            int i_fact = parametros.isFacturacion() ? 1 : 0;
            int i_enc = parametros.isEncriptar() ? 1 : 0;
            int i_fot = parametros.isCompfoto() ? 1 : 0;
            int i_dig = parametros.isVal_digitos() ? 1 : 0;
            int i_amp = parametros.isNuevo_amp() ? 1 : 0;
            int i_blog = parametros.isBorralog() ? 1 : 0;

            ContentValues cv = new ContentValues();
            cv.put("VCNIT", parametros.getVcnit());
            cv.put("VCPTOSOCKET", parametros.getVcptosocket());
            cv.put("NPERICONS", parametros.getPeriodo());
            cv.put("VCRUTA", parametros.getVcruta());
            cv.put("VCTIPO", parametros.getTipo());
            cv.put("VCIPLOCAL", parametros.getVciplocal());
            cv.put("VCIPWAN", parametros.getVcipwan());
            cv.put("VCPTOHTTP", parametros.getVcptohttp());
            cv.put("VCPTOHTTPS", parametros.getVcptohttps());
            cv.put("LENVIA", i_envl);
            cv.put("VCTITULO", parametros.getVctitulo());
            cv.put("VCDIRECCION", parametros.getVcdireccion());
            cv.put("NREINTENTOS", parametros.getNreintentos());
            cv.put("LENVREIN", i_rein);
            cv.put("LRED", parametros.islRedLocal() ? 1 : 0);
            cv.put("LIMPRIME", i_impr);
            cv.put("VCENCUESTA", parametros.getEncuesta());
            cv.put("LIMICONNULO", parametros.getLimiconnulo());
            cv.put("LECCONDEC", i_dec);
            cv.put("LRINSPECCION", i_insp);
            cv.put("NUETIQUETA", parametros.getUetiqueta());
            cv.put("VCRESOLUCION", parametros.getResolucion());
            cv.put("NFRECDESCARGA", parametros.getFrecdescarga());
            cv.put("LMLECTANT", i_mlec);
            cv.put("NVALDEFECTO", parametros.getValdefecto());
            cv.put("LFACTURACION", i_fact);
            cv.put("NCBEMPRESA", parametros.getCBEmpresa());
            cv.put("LENCRIPTAR", i_enc);
            cv.put("VCCODUSER", parametros.getUsuario());
            cv.put("LCOMPRIME_FOTO", i_fot);
            cv.put("NANCHO_FOTO", parametros.getAnchofoto());
            cv.put("NALTO_FOTO", parametros.getAltofoto());
            cv.put("LVALDIGITOS", i_dig);
            cv.put("LNUEVO_AMP", i_amp);
            // Uses the same month/day/year layout as parametros. A null date throws here, and
            // nothing is inserted.
            cv.put("TSUFEC_CARGA", par_sdf.format(parametros.getUf_carga()));
            cv.put("NSAL_MINIMO", parametros.getSal_minimo());
            cv.put("VCTIPO_ENERG_ACT", parametros.getTipoenergia());
            cv.put("FASI_OBLE_EXCL_RECO",parametros.getFasi_oble_excl_reco());
            cv.put("NTOPE_CREC",parametros.getTope_crec());
            cv.put("NLCONS_DESV_SIG", parametros.getLcons_desv_sig());
            cv.put("NDMCONS_DESV_SIG", parametros.getDmcons_desv_sig());
            cv.put("NFACTOR_AJUSTE",parametros.getNfactor_ajuste());
            cv.put("LBORRALOG",i_blog);
            cv.put("NMAX_FACT_IMP",parametros.getMax_fact_imp());
            cv.put("NMAX_FACT_COR ",parametros.getMax_fact_cor());
            cv.put("NFREC_QR", parametros.getFrec_qr());
            cv.put("NFREC_GPS", parametros.getFrec_gps());
            cv.put("VCIP_MLINK", parametros.getVcip_mlink());
            cv.put("NPTO_MLINK", parametros.getVcpto_mlink());
            cv.put("VC_PRINTMAC", parametros.getMacAddress());
            cv.put("IDAPPONESIGNAL",parametros.getIdOnesignal());

            // db.insert returns -1 rather than throwing when the row is rejected, for example on a
            // key clash.
            db.insert("m_parametros", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean grabaCertificacionReparto(CertificacionReparto certificacionReparto) {
        return daoCertificacionReparto.grabaCertificacionReparto(certificacionReparto, db);
    }

    public void grabaParametroAp(Conf_AP conf_ap) throws Exception {
        // These configuration wrappers declare Exception, so errors from the helpers reach the
        // caller.
        daoConfAp.grabaParametroAp(conf_ap, db);
    }

    public Conf_AP buscaParametroAp(String parametro_ap) throws Exception {
        return daoConfAp.buscaParametroAp(parametro_ap, db);
    }

    public ArrayList<Catastral> buscarCatastrales(String filtro){
        return daoCatastral.buscarCatastrales(filtro, db);
    }

    public void grabaRutinaAp(Rutina_AP rutina_ap) throws Exception {
        daoRutinaAp.grabaRutinaAp(rutina_ap, db);
    }

    public Rutina_AP buscaRutinaAp(String ruta_ap) throws Exception {
        return daoRutinaAp.buscaRutinaAp(ruta_ap, db);
    }

    public void grabaDepartamento(Departamento departamento){
        daoDepartamento.grabaDepartamento(departamento, db);
    }

    public Departamento buscarDepartamentoByMunicipio(String cod_municipio){
        return daoDepartamento.buscarDepartamentoByMunicipio(db,cod_municipio);
    }

    public void grabaMunicipio(Municipio municipio){
        daoMunicipio.grabaMunicipio(municipio, db);
    }
}
