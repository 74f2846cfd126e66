/*
 * Flat record of forty public fields, mostly Strings with one Double and four Booleans, filled
 * either field by field through setters or all at once through the long positional constructor.
 * Every field is a reference type, so anything not supplied stays null. Accessors pass values
 * through unchanged and no field is derived from another.
 */
package com.lanvetro.dao.entity;

public class CertificacionReparto {


    /**
     * Not a constructor parameter, so an instance built with the long constructor still has
     * DISTRITO null until setDISTRITO is called or the field is assigned.
     */
    public String DISTRITO;
    public String SIM_VARIABLE;
    public String PERICONS;
    public String NIC_ACT;
    /**
     * FECHA and the other FECHA-named fields are plain Strings, so no date format is checked and
     * sorting them compares characters.
     */
    public String FECHA;
    /**
     * OS is the only numeric field and is a boxed Double, so null means not set, and unboxing it
     * into a primitive double then throws NullPointerException.
     */
    public Double OS;
    public String NOMBRE;
    public String DIRECCION;
    public String CIUDAD;
    public String NIC_COR;
    public String NUMAPA_ACT;
    public String NUMAPA_COR;
    public String T_AUDITORIA;
    public String FECHA_EMISION;
    public String REPARTIDOR;
    public String FECHA_REPARTO;
    public String TIPO_REPARTO;
    public String TP_DIRECCION;
    public String DIRECCION_COR;
    public String TP_TIPO_PREDIO;
    public String TP_DESCRIPCION;
    public String ATIENDE;
    public String AT_NOMBRE;
    public String AT_CC;
    public String AT_TELEFONO;
    public String AT_CELULAR;
    public String OBS_ATIENDE;
    /**
     * AT_TDUPLICADO, the two ENTREGOFACT fields and PROCEDE are Boolean objects with three states
     * (true, false or null); code that tests them in an if must handle null first.
     */
    public Boolean AT_TDUPLICADO;
    public String NA_NIC;
    public String NP_NIC;
    public Boolean NP_ENTREGOFACT;
    public Boolean NA_ENTREGOFACT;
    public String NA_FECHAENTREGA;
    public String NP_FECHAENTREGA;
    public String NA_TELEFONO;
    public String NP_TELEFONO;
    public String OBS_VERIFICACION;
    public Boolean PROCEDE;
    public String ANALISTA_RECLAMO;
    public String OBS_RESULTADO;


    /**
     * Leaves all forty fields null; callers then fill them through setters or by direct
     * assignment.
     */
    public CertificacionReparto(){
    }

    /**
     * Takes thirty-nine arguments in the declared field order minus DISTRITO; because long runs
     * are Strings, swapping two adjacent arguments still compiles and silently stores values in
     * the wrong fields.
     */
    public CertificacionReparto(String SIM_VARIABLE,
                                String PERICONS,
                                String NIC_ACT,
                                String FECHA,
                                Double OS,
                                String NOMBRE,
                                String DIRECCION,
                                String CIUDAD,
                                String NIC_COR,
                                String NUMAPA_ACT,
                                String NUMAPA_COR,
                                String T_AUDITORIA,
                                String FECHA_EMISION,
                                String REPARTIDOR,
                                String FECHA_REPARTO,
                                String TIPO_REPARTO,
                                String TP_DIRECCION,
                                String DIRECCION_COR,
                                String TP_TIPO_PREDIO,
                                String TP_DESCRIPCION,
                                String ATIENDE,
                                String AT_NOMBRE,
                                String AT_CC,
                                String AT_TELEFONO,
                                String AT_CELULAR,
                                String OBS_ATIENDE,
                                Boolean AT_TDUPLICADO,
                                String NA_NIC,
                                String NP_NIC,
                                Boolean NP_ENTREGOFACT,
                                Boolean NA_ENTREGOFACT,
                                String NA_FECHAENTREGA,
                                String NP_FECHAENTREGA,
                                String NA_TELEFONO,
                                String NP_TELEFONO,
                                String OBS_VERIFICACION,
                                Boolean PROCEDE,
                                String ANALISTA_RECLAMO,
                                String OBS_RESULTADO
    ) {
        // The this. qualifier is needed because each parameter shadows its field; dropping it
        // would assign the parameter to itself and leave the field null.
        this.SIM_VARIABLE = SIM_VARIABLE;
        this.PERICONS = PERICONS;
        this.NIC_ACT = NIC_ACT;
        this.FECHA = FECHA;
        // OS is stored as the given Double object, which may be null; no default is substituted.
        this.OS = OS;
        this.NOMBRE = NOMBRE;
        this.DIRECCION = DIRECCION;
        this.CIUDAD = CIUDAD;
        this.NIC_COR = NIC_COR;
        this.NUMAPA_ACT = NUMAPA_ACT;
        this.NUMAPA_COR = NUMAPA_COR;
        this.T_AUDITORIA = T_AUDITORIA;
        this.FECHA_EMISION = FECHA_EMISION;
        this.REPARTIDOR = REPARTIDOR;
        this.FECHA_REPARTO = FECHA_REPARTO;
        this.TIPO_REPARTO = TIPO_REPARTO;
        this.TP_DIRECCION = TP_DIRECCION;
        this.DIRECCION_COR = DIRECCION_COR;
        this.TP_TIPO_PREDIO = TP_TIPO_PREDIO;
        this.TP_DESCRIPCION = TP_DESCRIPCION;
        this.ATIENDE = ATIENDE;
        this.AT_NOMBRE = AT_NOMBRE;
        this.AT_CC = AT_CC;
        this.AT_TELEFONO = AT_TELEFONO;
        this.AT_CELULAR = AT_CELULAR;
        this.OBS_ATIENDE = OBS_ATIENDE;
        // Boolean arguments are stored as passed, so a null keeps the three-state meaning
        // described at the field.
        this.AT_TDUPLICADO = AT_TDUPLICADO;
        this.NA_NIC = NA_NIC;
        this.NP_NIC = NP_NIC;
        this.NP_ENTREGOFACT = NP_ENTREGOFACT;
        this.NA_ENTREGOFACT = NA_ENTREGOFACT;
        this.NA_FECHAENTREGA = NA_FECHAENTREGA;
        this.NP_FECHAENTREGA = NP_FECHAENTREGA;
        this.NA_TELEFONO = NA_TELEFONO;
        this.NP_TELEFONO = NP_TELEFONO;
        this.OBS_VERIFICACION = OBS_VERIFICACION;
        this.PROCEDE = PROCEDE;
        this.ANALISTA_RECLAMO = ANALISTA_RECLAMO;
        this.OBS_RESULTADO = OBS_RESULTADO;

    }

    /**
     * Getter and setter names keep the upper-case field names; java.beans introspection leaves a
     * name whose first two letters are upper case as it is, giving properties like SIM_VARIABLE
     * and OS.
     */
    public String getSIM_VARIABLE() {
        return SIM_VARIABLE;
    }

    public void setSIM_VARIABLE(String SIM_VARIABLE) {
        this.SIM_VARIABLE = SIM_VARIABLE;
    }

    public String getPERICONS() {
        return PERICONS;
    }

    public void setPERICONS(String PERICONS) {
        this.PERICONS = PERICONS;
    }

    public String getNIC_ACT() {
        return NIC_ACT;
    }

    public void setNIC_ACT(String NIC_ACT) {
        this.NIC_ACT = NIC_ACT;
    }

    public String getFECHA() {
        return FECHA;
    }

    public void setFECHA(String FECHA) {
        this.FECHA = FECHA;
    }

    public Double getOS() {
        return OS;
    }

    /**
     * Accepts null, which returns OS to the unset state a new instance starts with.
     */
    public void setOS(Double OS) {
        this.OS = OS;
    }

    public String getNOMBRE() {
        return NOMBRE;
    }

    public void setNOMBRE(String NOMBRE) {
        this.NOMBRE = NOMBRE;
    }

    public String getDIRECCION() {
        return DIRECCION;
    }

    public void setDIRECCION(String DIRECCION) {
        this.DIRECCION = DIRECCION;
    }

    public String getCIUDAD() {
        return CIUDAD;
    }

    public void setCIUDAD(String CIUDAD) {
        this.CIUDAD = CIUDAD;
    }

    public String getNIC_COR() {
        return NIC_COR;
    }

    public void setNIC_COR(String NIC_COR) {
        this.NIC_COR = NIC_COR;
    }

    public String getNUMAPA_ACT() {
        return NUMAPA_ACT;
    }

    public void setNUMAPA_ACT(String NUMAPA_ACT) {
        this.NUMAPA_ACT = NUMAPA_ACT;
    }

    public String getNUMAPA_COR() {
        return NUMAPA_COR;
    }

    public void setNUMAPA_COR(String NUMAPA_COR) {
        this.NUMAPA_COR = NUMAPA_COR;
    }

    public String getT_AUDITORIA() {
        return T_AUDITORIA;
    }

    public void setT_AUDITORIA(String T_AUDITORIA) {
        this.T_AUDITORIA = T_AUDITORIA;
    }

    public String getFECHA_EMISION() {
        return FECHA_EMISION;
    }

    public void setFECHA_EMISION(String FECHA_EMISION) {
        this.FECHA_EMISION = FECHA_EMISION;
    }

    public String getREPARTIDOR() {
        return REPARTIDOR;
    }

    public void setREPARTIDOR(String REPARTIDOR) {
        this.REPARTIDOR = REPARTIDOR;
    }

    public String getFECHA_REPARTO() {
        return FECHA_REPARTO;
    }

    public void setFECHA_REPARTO(String FECHA_REPARTO) {
        this.FECHA_REPARTO = FECHA_REPARTO;
    }

    public String getTIPO_REPARTO() {
        return TIPO_REPARTO;
    }

    public void setTIPO_REPARTO(String TIPO_REPARTO) {
        this.TIPO_REPARTO = TIPO_REPARTO;
    }

    public String getTP_DIRECCION() {
        return TP_DIRECCION;
    }

    public void setTP_DIRECCION(String TP_DIRECCION) {
        this.TP_DIRECCION = TP_DIRECCION;
    }

    public String getDIRECCION_COR() {
        return DIRECCION_COR;
    }

    public void setDIRECCION_COR(String DIRECCION_COR) {
        this.DIRECCION_COR = DIRECCION_COR;
    }

    public String getTP_TIPO_PREDIO() {
        return TP_TIPO_PREDIO;
    }

    public void setTP_TIPO_PREDIO(String TP_TIPO_PREDIO) {
        this.TP_TIPO_PREDIO = TP_TIPO_PREDIO;
    }

    public String getTP_DESCRIPCION() {
        return TP_DESCRIPCION;
    }

    public void setTP_DESCRIPCION(String TP_DESCRIPCION) {
        this.TP_DESCRIPCION = TP_DESCRIPCION;
    }

    public String getATIENDE() {
        return ATIENDE;
    }

    public void setATIENDE(String ATIENDE) {
        this.ATIENDE = ATIENDE;
    }


    public String getAT_NOMBRE() {
        return AT_NOMBRE;
    }

    public void setAT_NOMBRE(String AT_NOMBRE) {
        this.AT_NOMBRE = AT_NOMBRE;
    }

    /**
     * AT_CC, AT_TELEFONO and AT_CELULAR are Strings, so digits keep leading zeros and no format is
     * checked.
     */
    public String getAT_CC() {
        return AT_CC;
    }

    public void setAT_CC(String AT_CC) {
        this.AT_CC = AT_CC;
    }

    public String getAT_TELEFONO() {
        return AT_TELEFONO;
    }

    public void setAT_TELEFONO(String AT_TELEFONO) {
        this.AT_TELEFONO = AT_TELEFONO;
    }

    public String getAT_CELULAR() {
        return AT_CELULAR;
    }

    public void setAT_CELULAR(String AT_CELULAR) {
        this.AT_CELULAR = AT_CELULAR;
    }

    public String getOBS_ATIENDE() {
        return OBS_ATIENDE;
    }

    public void setOBS_ATIENDE(String OBS_ATIENDE) {
        this.OBS_ATIENDE = OBS_ATIENDE;
    }

    /**
     * Boolean properties use get rather than is, because bean introspection recognises the
     * is-prefix only for primitive boolean.
     */
    public Boolean getAT_TDUPLICADO() {
        return AT_TDUPLICADO;
    }

    public void setAT_TDUPLICADO(Boolean AT_TDUPLICADO) {
        this.AT_TDUPLICADO = AT_TDUPLICADO;
    }

    /**
     * NA_NIC and NP_NIC are separate from NIC_ACT and NIC_COR; setting one NIC field leaves the
     * other three unchanged.
     */
    public String getNA_NIC() {
        return NA_NIC;
    }

    public void setNA_NIC(String NA_NIC) {
        this.NA_NIC = NA_NIC;
    }

    public String getNP_NIC() {
        return NP_NIC;
    }

    public void setNP_NIC(String NP_NIC) {
        this.NP_NIC = NP_NIC;
    }


    /**
     * NP_ENTREGOFACT and NA_ENTREGOFACT are independent; setting one does not change the other or
     * the matching NP_ and NA_ date and phone fields.
     */
    public Boolean getNP_ENTREGOFACT() {
        return NP_ENTREGOFACT;
    }

    public void setNP_ENTREGOFACT(Boolean NP_ENTREGOFACT) {
        this.NP_ENTREGOFACT = NP_ENTREGOFACT;
    }

    public Boolean getNA_ENTREGOFACT() {
        return NA_ENTREGOFACT;
    }

    public void setNA_ENTREGOFACT(Boolean NA_ENTREGOFACT) {
        this.NA_ENTREGOFACT = NA_ENTREGOFACT;
    }

    public String getNA_FECHAENTREGA() {
        return NA_FECHAENTREGA;
    }

    public void setNA_FECHAENTREGA(String NA_FECHAENTREGA) {
        this.NA_FECHAENTREGA = NA_FECHAENTREGA;
    }

    public String getNP_FECHAENTREGA() {
        return NP_FECHAENTREGA;
    }

    public void setNP_FECHAENTREGA(String NP_FECHAENTREGA) {
        this.NP_FECHAENTREGA = NP_FECHAENTREGA;
    }

    public String getNA_TELEFONO() {
        return NA_TELEFONO;
    }

    public void setNA_TELEFONO(String NA_TELEFONO) {
        this.NA_TELEFONO = NA_TELEFONO;
    }

    public String getNP_TELEFONO() {
        return NP_TELEFONO;
    }

    public void setNP_TELEFONO(String NP_TELEFONO) {
        this.NP_TELEFONO = NP_TELEFONO;
    }

    /**
     * OBS_VERIFICACION, like the other OBS_ fields, is free text with no length or content check
     * here.
     */
    public String getOBS_VERIFICACION() {
        return OBS_VERIFICACION;
    }

    public void setOBS_VERIFICACION(String OBS_VERIFICACION) {
        this.OBS_VERIFICACION = OBS_VERIFICACION;
    }

    /**
     * PROCEDE is kept as given; no other field such as OBS_RESULTADO or ANALISTA_RECLAMO is
     * checked or updated when it changes.
     */
    public Boolean getPROCEDE() {
        return PROCEDE;
    }

    public void setPROCEDE(Boolean PROCEDE) {
        this.PROCEDE = PROCEDE;
    }

    public String getANALISTA_RECLAMO() {
        return ANALISTA_RECLAMO;
    }

    public void setANALISTA_RECLAMO(String ANALISTA_RECLAMO) {
        this.ANALISTA_RECLAMO = ANALISTA_RECLAMO;
    }

    public String getOBS_RESULTADO() {
        return OBS_RESULTADO;
    }

    public void setOBS_RESULTADO(String OBS_RESULTADO) {
        this.OBS_RESULTADO = OBS_RESULTADO;
    }

    /**
     * DISTRITO accessors follow the same pass-through pattern as the others; nothing derives
     * DISTRITO from CIUDAD or any other field.
     */
    public String getDISTRITO() {
        return DISTRITO;
    }

    public void setDISTRITO(String DISTRITO) {
        this.DISTRITO = DISTRITO;
    }

}
