/*
 * Holds one meter-sweep record as public fields, each also reachable through a plain getter and
 * setter. BarridoActivity fills every field in onGrabar from its form, the GPS and the logged-in
 * user, then saves and sends the object. muestraBarrido reads the fields back into the same form.
 * The six catalog fields hold the parsed codigo of a catalog row, not a spinner position.
 */
package com.lanvetro.dao.entity;

import java.util.Date;

/**
 * Meter sweep (census) record (mov_barrido).
 */
public class Barrido {

    /**
     * Set to the moment of saving in onGrabar. setFecha keeps the caller's Date object itself, so
     * later changes to that Date show here too. muestraBarrido does not display it.
     */
    public Date fecha;
    public String direccion;
    public String referencia;
    /**
     * estadoFinca, estadoInstalacion, tipoSuministro, usoServicio, estrato and tipoAcometida each
     * hold Integer.parseInt of the chosen catalog row's codigo. When a sweep is loaded, Lib's
     * getIndex helpers turn each code back into a spinner position.
     */
    public int estadoFinca;
    public int estadoInstalacion;
    public int tipoSuministro;
    public int usoServicio;
    public int estrato;
    public int tipoAcometida;
    /**
     * carga, constante and lectura are built as Integer.parseInt of what LibValidaciones.validaIG
     * returns for their text field. Any text that will not parse makes the whole save fail.
     */
    public int carga;
    public String circuito;
    public String trafo;
    /**
     * Meter number, the only required field of the form and the key onGrabar uses to choose insert
     * or update. It is stored as an int, so typed leading zeros are lost: "00123" is saved and
     * shown back as 123.
     */
    public int numero;
    public String marca;
    public String modelo;
    public String tipo;
    public int constante;
    public int lectura;
    public String acta;
    public String nombre;
    public String pApellido;
    public String sApellido;
    /**
     * Stored as typed. When Buscar loads a sweep, this value is passed with the meter number to
     * buscarBarridoMedidor.
     */
    public String cedula;
    public String telFijo;
    public String telCelular;
    public String email;
    /**
     * Code of the logged-in user, copied from MainActivity.codigo when the sweep is saved.
     */
    public String coduser;
    /**
     * latitud and longitud are GpsTracker's reading at the moment of saving; the form never shows
     * them.
     */
    public double latitud;
    public double longitud;

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public int getEstadoFinca() {
        return estadoFinca;
    }

    public void setEstadoFinca(int estadoFinca) {
        this.estadoFinca = estadoFinca;
    }

    public int getEstadoInstalacion() {
        return estadoInstalacion;
    }

    public void setEstadoInstalacion(int estadoInstalacion) {
        this.estadoInstalacion = estadoInstalacion;
    }

    public int getTipoSuministro() {
        return tipoSuministro;
    }

    public void setTipoSuministro(int tipoSuministro) {
        this.tipoSuministro = tipoSuministro;
    }

    public int getUsoServicio() {
        return usoServicio;
    }

    public void setUsoServicio(int usoServicio) {
        this.usoServicio = usoServicio;
    }

    public int getEstrato() {
        return estrato;
    }

    public void setEstrato(int estrato) {
        this.estrato = estrato;
    }

    public int getTipoAcometida() {
        return tipoAcometida;
    }

    public void setTipoAcometida(int tipoAcometida) {
        this.tipoAcometida = tipoAcometida;
    }

    public int getCarga() {
        return carga;
    }

    public void setCarga(int carga) {
        this.carga = carga;
    }

    public String getCircuito() {
        return circuito;
    }

    public void setCircuito(String circuito) {
        this.circuito = circuito;
    }

    public String getTrafo() {
        return trafo;
    }

    public void setTrafo(String trafo) {
        this.trafo = trafo;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getConstante() {
        return constante;
    }

    public void setConstante(int constante) {
        this.constante = constante;
    }

    public int getLectura() {
        return lectura;
    }

    public void setLectura(int lectura) {
        this.lectura = lectura;
    }

    public String getActa() {
        return acta;
    }

    public void setActa(String acta) {
        this.acta = acta;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getpApellido() {
        return pApellido;
    }

    public void setpApellido(String pApellido) {
        this.pApellido = pApellido;
    }

    public String getsApellido() {
        return sApellido;
    }

    public void setsApellido(String sApellido) {
        this.sApellido = sApellido;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getTelFijo() {
        return telFijo;
    }

    public void setTelFijo(String telFijo) {
        this.telFijo = telFijo;
    }

    public String getTelCelular() {
        return telCelular;
    }

    public void setTelCelular(String telCelular) {
        this.telCelular = telCelular;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCoduser() {
        return coduser;
    }

    public void setCoduser(String coduser) {
        this.coduser = coduser;
    }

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

}
