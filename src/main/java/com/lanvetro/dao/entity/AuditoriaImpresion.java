/*
 * Mutable record of seventeen private fields (text, a counter, a date, coordinates and yes/no
 * flags) reached only through JavaBeans-style accessors. Nothing is validated or derived, so each
 * value is whatever the last setter call stored. Unset fields keep Java defaults: null for the
 * text and date, 0 for the counter and coordinates, and false for every flag.
 */
package com.lanvetro.dao.entity;

import java.util.Date;

public class  AuditoriaImpresion {
	
	private String unicom          ;
	private int    cons            ;
	private Date   fecha           ;
	private double  latitud        ;
	private double  longitud       ;
	private boolean aseado         ;
	private boolean problemas      ;
	private String  uso_epi         ;
	private boolean ubic_cor_residuos;
	private boolean maq_p_funciona   ;
	private boolean maq_r_funciona  ;
	private String  calidad_maq_p  ;
	private String  calidad_maq_r  ;
	private boolean ut_ele_prot      ;
	private boolean rec_conforme     ;
	private String  observacion    ;
	private String  coduser        ;
	
	/**
	 * Calls Object's constructor explicitly and initialises no field, so a fresh instance carries
	 * only the defaults.
	 */
	public AuditoriaImpresion(){
		super();
	}
	
	/**
	 * Boolean properties use the is-prefix, which bean introspection accepts only because these
	 * fields are primitive boolean; changing one to Boolean would need a get-prefixed reader.
	 */
	public boolean isProblemas() {
		return problemas;
	}
	public void setProblemas(boolean problemas) {
		this.problemas = problemas;
	}
	public int getCons() {
		return cons;
	}
	public void setCons(int cons) {
		this.cons = cons;
	}
	public Date getFecha() {
		return fecha;
	}
	/**
	 * Stores the caller's Date reference itself, so later changes to that Date object show through
	 * getFecha, and the reverse also holds.
	 */
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public String getUnicom() {
		return unicom;
	}
	public void setUnicom(String unicom) {
		this.unicom = unicom;
	}
    public boolean isAseado() {
        return aseado;
    }
    public void setAseado(boolean aseado) {
        this.aseado = aseado;
    }
    /**
     * uso_epi is text rather than a flag, unlike the neighbouring boolean checks, so its setter
     * accepts any string, including null.
     */
    public String getUso_epi() {
        return uso_epi;
    }
    public void setUso_epi(String uso_epi) {
        this.uso_epi = uso_epi;
    }
    public boolean isUbic_cor_residuos() {
        return ubic_cor_residuos;
    }
    public void setUbic_cor_residuos(boolean ubic_cor_residuos) {
        this.ubic_cor_residuos = ubic_cor_residuos;
    }
    public boolean isMaq_p_funciona() {
        return maq_p_funciona;
    }
    public void setMaq_p_funciona(boolean maq_p_funciona) {
        this.maq_p_funciona = maq_p_funciona;
    }
    public boolean isMaq_r_funciona() {
        return maq_r_funciona;
    }
    public void setMaq_r_funciona(boolean maq_r_funciona) {
        this.maq_r_funciona = maq_r_funciona;
    }
    public String getCalidad_maq_p() {
        return calidad_maq_p;
    }
    public void setCalidad_maq_p(String calidad_maq_p) {
        this.calidad_maq_p = calidad_maq_p;
    }
    public String getCalidad_maq_r() {
        return calidad_maq_r;
    }
    public void setCalidad_maq_r(String calidad_maq_r) {
        this.calidad_maq_r = calidad_maq_r;
    }
    public boolean isUt_ele_prot() {
        return ut_ele_prot;
    }
    public void setUt_ele_prot(boolean ut_ele_prot) {
        this.ut_ele_prot = ut_ele_prot;
    }
    public boolean isRec_conforme() {
        return rec_conforme;
    }
    public void setRec_conforme(boolean rec_conforme) {
        this.rec_conforme = rec_conforme;
    }
    public String getObservacion() {
        return observacion;
    }
    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }
	
	/**
	 * A position never set reads as 0.0, which cannot be told apart from an explicit zero
	 * coordinate.
	 */
	public double getLatitud() {
		return latitud;
	}
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
	public double getLongitud() {
		return longitud;
	}
	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getCoduser() {
		return coduser;
	}

	public void setCoduser(String coduser) {
		this.coduser = coduser;
	}

}
