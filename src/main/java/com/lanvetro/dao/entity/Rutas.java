/*
 * Holds one row of text labels and integer counters behind private fields, reached only through
 * accessors. The String fields start as empty strings rather than null.
 */
package com.lanvetro.dao.entity;

public class Rutas  {
    
    private String periodo = "";
    private String vcparam = "";
    private String vcnombre = "";
    
    private String tipo = "";
    /**
     * The five counters are primitive ints that start at 0; the class never sums or checks them.
     */
    private int registros;
    private int cargos;
    private int terceros;
    private int financia;
    private int tarifasFaltantes;

    /**
     * Leaves every field at its initial value: periodo, vcparam, vcnombre and tipo as "" and the
     * counters at 0.
     */
    public Rutas(){
       
    }
    /**
     * Sets only vcparam and vcnombre; periodo and tipo stay "" and the counters stay 0. Passing
     * null here, or to any String setter, replaces the empty-string default with null.
     */
    public Rutas(String vcparam, String vcnombre){
        this.vcparam = vcparam;
        this.vcnombre  = vcnombre;
    }
    
    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public String getVcparam() {
        return vcparam;
    }

    public void setVcparam(String vcparam) {
        this.vcparam = vcparam;
    }

    public String getVcnombre() {
        return vcnombre;
    }

    public void setVcnombre(String vcnombre) {
        this.vcnombre = vcnombre;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getRegistros() {
        return registros;
    }

    public void setRegistros(int registros) {
        this.registros = registros;
    }

    public int getCargos() {
        return cargos;
    }

    public void setCargos(int cargos) {
        this.cargos = cargos;
    }

    public int getTerceros() {
        return terceros;
    }

    public void setTerceros(int terceros) {
        this.terceros = terceros;
    }

    public int getFinancia() {
        return financia;
    }

    public void setFinancia(int financia) {
        this.financia = financia;
    }

    public int getTarifasFaltantes() {
        return tarifasFaltantes;
    }

    public void setTarifasFaltantes(int tarifasFaltantes) {
        this.tarifasFaltantes = tarifasFaltantes;
    }

    
    
    
}
