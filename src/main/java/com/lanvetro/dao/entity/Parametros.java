/*
 * Gathers a large set of configuration values (text settings, toggles, limits, counters and
 * messages) in one Serializable holder that has no logic of its own. Most of its fields are
 * private with get/set or is/set pairs. Others are public: some also have accessors over the same
 * field, and a few have none and can only be reached directly. Every field is a String, a
 * primitive, a boxed number or Boolean, or a Date, so default Java serialization can write the
 * whole object as-is. Fields without an initializer start as 0, false or null, and several carry
 * explicit starting values.
 */
package com.lanvetro.dao.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * With no explicit serialVersionUID, the JVM derives one from the shape of the class, so adding,
 * removing or retyping members makes earlier serialized copies fail to load.
 */
public class Parametros implements Serializable
{
    /**
     * Text settings are stored exactly as set, with no trimming or format checks, and stay null
     * until set.
     */
    private String vciplocal;
    private String vcipwan;
    private String vcptohttp;
    private String vctitulo;
    private String vcdireccion;
    /**
     * These counts start at 0, and the setters put no bounds on them, so negative or zero values
     * are kept as given.
     */
    private int nreintentos;
    private int frecdescarga;
    private String vcruta;
    private int uetiqueta;

    private String encuesta;
    /**
     * Plain double, so it starts at 0.0 rather than null; callers cannot tell an unset limit from
     * a limit of zero.
     */
    private double limiconnulo;
    private boolean leccondec;
    private boolean lRedLocal;    
    private boolean imprime;    
    private String resolucion;
    private boolean enviaLinea;
    private boolean envrein;
    private boolean facturacion;
    private boolean rinspeccion;
    private boolean trazado;
    private int periodo;
    private String tipo;
    /**
     * These explicit false and 0 initializers match Java's defaults for the types, so they change
     * nothing at construction and only make the starting value visible.
     */
    private boolean mlectant = false;
    private int valdefecto = 0;
    /**
     * Boxed, so it starts null, and unboxing getCBEmpresa() into a long before it is set throws
     * NullPointerException. Because the accessors are named CBEmpresa, a bean-property mapper sees
     * CBEmpresa while the field is cbEmpresa.
     */
    public Long cbEmpresa;
    /**
     * Boxed Boolean with no accessor that starts null, so a plain if (p.debugPrint) on an unset
     * instance throws NullPointerException; callers must set it or null-check it first.
     */
    public Boolean debugPrint;
    private String vcptohttps;
    private boolean encriptar;
    private String usuario;

    /**
     * The three settings are independent: setCompfoto(true) neither requires nor checks anchofoto
     * and altofoto, which stay 0 until set.
     */
    private boolean compfoto = false;
    private int anchofoto = 0;
    private int altofoto = 0;

    private boolean val_digitos = false;
    private int bateria = 0;
    /**
     * Public and also reachable through isGps/setGps and isBorralog/setBorralog, so either path
     * reads and writes the same field.
     */
    public boolean gps;
    public boolean borralog;
    private boolean nuevo_amp = false;
    private int nfactor_ajuste;    
    private int lcons_desv_sig;
    private int dmcons_desv_sig;
    /**
     * Public with no accessor, so it is only read or written directly and stays null until then.
     */
    public String resDisponible;
    private String vcip_mlink;
    private String vcpto_mlink;
    private String vcnit;
    private String vcptosocket;
    private boolean graba_log_errores = false;
    
    /**
     * repartoIniciado has no accessor and starts false; the other public fields in this group do
     * have accessors over the same field.
     */
    public boolean repartoIniciado;
    public String macAddress;
    public boolean repartoQR;
	public boolean rini_Lectura;    
    
    /**
     * getUf_carga returns this same Date reference, so mutating the result changes the stored
     * value.
     */
    public java.util.Date uf_carga = null;
    
    /**
     * Boxed Double that starts null; unboxing getLim_cons_const() before a value is set throws
     * NullPointerException.
     */
    public Double lim_cons_const;
    
    /**
     * One declaration creates two separate public int fields, each with its own accessor pair
     * further down.
     */
    public int por_max_rezagos, dias_rezagos;
    
    public double uvt;
	public int max_fact_imp;
	public int max_fact_cor;
	public int frec_qr;	
	public int frec_gps;	
	/**
	 * Held as a long, so it can keep values beyond int range, unlike the int limits above it.
	 */
	private long tope_crec;
    private double sal_minimo = 0.0;
    /**
     * Starts as a non-null String, unlike fasi_oble_excl_reco, which starts null, so the two need
     * different null handling by callers.
     */
    private String tipoenergia = "";
    private String fasi_oble_excl_reco;
public String idOnesignal;    

/**
 * Initialized to a non-null String, so reading it on a fresh instance never yields null unless a
 * caller sets null.
 */
public String mens_suspension = "";
    
    /**
     * The parameter carries a p_ prefix, so the plain assignment needs no this qualifier.
     */
    public void setUvt(double p_uvt){
    	uvt = p_uvt;
    }
    public double getUvt(){
    	return uvt;
    }
    
    public void setRini_Lectura(boolean p_rini_Lectura){
    	rini_Lectura = p_rini_Lectura;
    }
    /**
     * Uses a get prefix on a boolean; bean introspection still accepts it and reports the property
     * as rini_Lectura.
     */
    public boolean getRini_Lectura(){
    	return rini_Lectura;
    }
    
    public String getMens_suspension() {
		return mens_suspension;
	}
	public void setMens_suspension(String mens_suspension) {
		this.mens_suspension = mens_suspension;
	}
	public int getFrec_qr() {
		return frec_qr;
	}
	public void setFrec_qr(int frec_qr) {
		this.frec_qr = frec_qr;
	}
	public int getFrec_gps() {
		return frec_gps;
	}
	public void setFrec_gps(int frec_gps) {
		this.frec_gps = frec_gps;
	}
	public int getMax_fact_imp() {
		return max_fact_imp;
	}
	public void setMax_fact_imp(int max_fact_imp) {
		this.max_fact_imp = max_fact_imp;
	}
	public int getMax_fact_cor() {
		return max_fact_cor;
	}
	public void setMax_fact_cor(int max_fact_cor) {
		this.max_fact_cor = max_fact_cor;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public int getNfactor_ajuste() {
		return nfactor_ajuste;
	}
	public void setNfactor_ajuste(int nfactor_ajuste) {
		this.nfactor_ajuste = nfactor_ajuste;
	}
	public int getLcons_desv_sig() {
        return lcons_desv_sig;
    }
    public void setLcons_desv_sig(int lcons_desv_sig) {
        this.lcons_desv_sig = lcons_desv_sig;
    }
    public int getDmcons_desv_sig() {
        return dmcons_desv_sig;
    }
    public void setDmcons_desv_sig(int dmcons_desv_sig) {
        this.dmcons_desv_sig = dmcons_desv_sig;
    }
    public String getVciplocal() {
        return vciplocal;
    }
    public void setVciplocal(String vciplocal) {
        this.vciplocal = vciplocal;
    }
    public String getVcipwan() {
        return vcipwan;
    }
    public void setVcipwan(String vcipwan) {
        this.vcipwan = vcipwan;
    }    
    public int getFrecdescarga() {
        return frecdescarga;
    }
    public void setFrecdescarga(int frecdescarga) {
        this.frecdescarga = frecdescarga;
    }
    public String getVcptohttp() {
        return vcptohttp;
    }
    public void setVcptohttp(String vcptohttp) {
        this.vcptohttp = vcptohttp;
    }
    public String getVctitulo() {
        return vctitulo;
    }
    public void setVctitulo(String vctitulo) {
        this.vctitulo = vctitulo;
    }
    public String getVcdireccion() {
        return vcdireccion;
    }
    public void setVcdireccion(String vcdireccion) {
        this.vcdireccion = vcdireccion;
    }
    public int getNreintentos() {
        return nreintentos;
    }
    public void setNreintentos(int nreintentos) {
        this.nreintentos = nreintentos;
    }
    public String getVcruta() {
        return vcruta;
    }
    public void setVcruta(String vcruta) {
        this.vcruta = vcruta;
    }
    /**
     * The accessor names keep the leading lowercase l of the field, so the bean property is
     * lRedLocal.
     */
    public boolean islRedLocal() {
        return lRedLocal;
    }
    public void setlRedLocal(boolean lRedLocal) {
        this.lRedLocal = lRedLocal;
    }    
    public boolean isImprime() {
        return imprime;
    }
    public void setImprime(boolean imprime) {
        this.imprime = imprime;
    }    
    public String getEncuesta() {
        return encuesta;
    }
    public void setEncuesta(String encuesta) {
        this.encuesta = encuesta;
    }    
    public double getLimiconnulo() {
        return limiconnulo;
    }
    public void setLimiconnulo(double limiconnulo) {
        this.limiconnulo = limiconnulo;
    }
    public boolean isLeccondec() {
        return leccondec;
    }
    public void setLeccondec(boolean leccondec) {
        this.leccondec = leccondec;
    }
    public int getUetiqueta() {
        return uetiqueta;
    }
    public void setUetiqueta(int uetiqueta) {
        this.uetiqueta = uetiqueta;
    }
    public String getResolucion() {
        return resolucion;
    }
    public void setResolucion(String resolucion) {
        this.resolucion = resolucion;
    }
    public boolean isEnviaLinea() {
        return enviaLinea;
    }
    public void setEnviaLinea(boolean enviaLinea) {
        this.enviaLinea = enviaLinea;
    }
    public boolean isEnvrein() {
        return envrein;
    }
    public void setEnvrein(boolean envrein) {
        this.envrein = envrein;
    }
    public boolean isFacturacion() {
        return facturacion;
    }
    public void setFacturacion(boolean facturacion) {
        this.facturacion = facturacion;
    }
    public boolean isRinspeccion() {
        return rinspeccion;
    }
    public void setRinspeccion(boolean rinspeccion) {
        this.rinspeccion = rinspeccion;
    }
    public int getPeriodo() {
        return periodo;
    }
    public void setPeriodo(int periodo) {
        this.periodo = periodo;
    }
    public String getTipo() {
        return tipo;
    }
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
    public boolean isMlectant() {
        return mlectant;
    }
    public void setMlectant(boolean mlectant) {
        this.mlectant = mlectant;
    }    
    public int getValdefecto() {
        return valdefecto;
    }
    public void setValdefecto(int valdefecto) {
        this.valdefecto = valdefecto;
    }
    /**
     * May return null while cbEmpresa is unset.
     */
    public Long getCBEmpresa() {
        return cbEmpresa;
    }
    public void setCBEmpresa(Long cbEmpresa) {
        this.cbEmpresa = cbEmpresa;
    }
    public String getVcptohttps() {
        return vcptohttps;
    }
    public void setVcptohttps(String vcptohttps) {
        this.vcptohttps = vcptohttps;
    }
    public boolean isEncriptar() {
        return encriptar;
    }
    public void setEncriptar(boolean encriptar) {
        this.encriptar = encriptar;
    }
    public String getUsuario() {
        return usuario;
    }
    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
    public boolean isCompfoto() {
        return compfoto;
    }
    public void setCompfoto(boolean compfoto) {
        this.compfoto = compfoto;
    }
    public int getAnchofoto() {
        return anchofoto;
    }
    public void setAnchofoto(int anchofoto) {
        this.anchofoto = anchofoto;
    }
    public int getAltofoto() {
        return altofoto;
    }
    public void setAltofoto(int altofoto) {
        this.altofoto = altofoto;
    }
    public boolean isVal_digitos() {
        return val_digitos;
    }
    public void setVal_digitos(boolean val_digitos) {
        this.val_digitos = val_digitos;
    }
    public int getBateria() {
        return bateria;
    }
    public void setBateria(int bateria) {
        this.bateria = bateria;
    }
    public boolean isGps() {
        return gps;
    }
    public void setGps(boolean gps) {
        this.gps = gps;
    }
    public boolean isBorralog() {
        return borralog;
    }
    public void setBorralog(boolean borralog) {
        this.borralog = borralog;
    }
    public boolean isNuevo_amp() {
        return nuevo_amp;
    }
    public void setNuevo_amp(boolean nuevo_amp) {
        this.nuevo_amp = nuevo_amp;
    }    
    /**
     * Returns null until setUf_carga has stored a Date.
     */
    public java.util.Date getUf_carga() {
        return uf_carga;
    }
    public void setUf_carga(java.util.Date uf_carga) {
        this.uf_carga = uf_carga;
    }
    public double getSal_minimo() {
        return sal_minimo;
    }
    public void setSal_minimo(double sal_minimo) {
        this.sal_minimo = sal_minimo;
    }
    public String getTipoenergia() {
        return tipoenergia;
    }
    public void setTipoenergia(String tipoenergia) {
        this.tipoenergia = tipoenergia;
    }
    public String getFasi_oble_excl_reco() {
        return fasi_oble_excl_reco;
    }
    public void setFasi_oble_excl_reco(String fasi_oble_excl_reco) {
        this.fasi_oble_excl_reco = fasi_oble_excl_reco;
    }
    /**
     * Returns the full long, so callers that narrow it to int can lose high-order bits.
     */
    public long getTope_crec() {
        return tope_crec;
    }
    public void setTope_crec(long tope_crec) {
        this.tope_crec = tope_crec;
    }
    public String getIdOnesignal() {
        return idOnesignal;
    }
    public void setIdOnesignal(String idOnesignal) {
        this.idOnesignal = idOnesignal;
    }
    public String getVcip_mlink() {
        return vcip_mlink;
    }
    public void setVcip_mlink(String vcip_mlink) {
        this.vcip_mlink = vcip_mlink;
    }
    public String getVcpto_mlink() {
        return vcpto_mlink;
    }
    public void setVcpto_mlink(String vcpto_mlink) {
        this.vcpto_mlink = vcpto_mlink;
    }
    
    public String getVcnit() {
        return vcnit;
    }
    public void setVcnit(String vcnit) {
        this.vcnit = vcnit;
    }
    public String getVcptosocket() {
        return vcptosocket;
    }
    public void setVcptosocket(String vcptosocket) {
        this.vcptosocket = vcptosocket;
    }
    public boolean isGraba_log_errores() {
        return graba_log_errores;
    }
    public void setGraba_log_errores(boolean graba_log_errores) {
        this.graba_log_errores = graba_log_errores;
    }
	/**
	 * May return null; callers that need a primitive must check before unboxing.
	 */
	public Double getLim_cons_const() {
		return lim_cons_const;
	}
	public void setLim_cons_const(Double lim_cons_const) {
		this.lim_cons_const = lim_cons_const;
	}
	public boolean isRepartoQR() {
		return repartoQR;
	}
	public void setRepartoQR(boolean repartoQR) {
		this.repartoQR = repartoQR;
	}
	public int getPor_max_rezagos() {
		return por_max_rezagos;
	}
	public void setPor_max_rezagos(int por_max_rezagos) {
		this.por_max_rezagos = por_max_rezagos;
	}
	/**
	 * Returns the stored value as is; nothing links it to por_max_rezagos.
	 */
	public int getDias_rezagos() {
		return dias_rezagos;
	}
	public void setDias_rezagos(int dias_rezagos) {
		this.dias_rezagos = dias_rezagos;
	}
}
