/*
 * Plain holder for nineteen public String fields; with no constructor work every field starts
 * null, and no accessor trims, validates or links values. Thirteen fields have getter and setter
 * pairs, while barrio, comuna, sector, manz_vereda, zona and numero_del_predio are reachable only
 * as fields.
 */
package com.lanvetro.dao.entity;

public class Catastral{
    /**
     * Every field is a String, so any digits stored keep leading zeros and compare as text, not as
     * numbers.
     */
    public String numero_predial_nacional;
    public String barrio;
    public String comuna;
    public String direccion;
    public String cond_predio;
    /**
     * departamento and municipio are stored beside des_departamento and des_municipio as separate
     * fields, so setting one of a pair does not update the other.
     */
    public String departamento;
    public String des_departamento;
    public String municipio;
    public String des_municipio;
    public String terreno;
    public String edificio;
    public String piso;
    public String unidad_predial;
    public String sector;                      // Sector
    public String manz_vereda;                 // Manzana
    public String terreno_match;               // Terreno match
    public String zona;                        // Zona
    public String nisrad;                      // NIS
    public String numero_del_predio;           // No. predio
    public Catastral(){
    }
    public String getNumero_predial_nacional(){
        return numero_predial_nacional;
    }

    public void setNumero_predial_nacional(String numero_predial_nacional){
        this.numero_predial_nacional = numero_predial_nacional;
    }

    public String getDireccion(){
        return direccion;
    }

    public void setDireccion(String direccion){
        this.direccion = direccion;
    }

    public String getDepartamento(){
        return departamento;
    }

    public void setDepartamento(String departamento){
        this.departamento = departamento;
    }

    public String getMunicipio(){
        return municipio;
    }

    public void setMunicipio(String municipio){
        this.municipio = municipio;
    }

    public String getDes_departamento(){
        return des_departamento;
    }

    public void setDes_departamento(String des_departamento){
        this.des_departamento = des_departamento;
    }

    public String getDes_municipio(){
        return des_municipio;
    }

    public void setDes_municipio(String des_municipio){
        this.des_municipio = des_municipio;
    }

    public void setTerreno(String terreno){
        this.terreno = terreno;
    }
    public String getTerreno(){
        return terreno;
    }
    public void setCond_predio(String cond_predio){
        this.cond_predio = cond_predio;
    }
    public String getCond_predio(){
        return cond_predio;
    }
    public void setEdificio(String edificio){
        this.edificio = edificio;
    }
    public String getEdificio(){
        return edificio;
    }
    public void setPiso(String piso){
        this.piso = piso;
    }
    public String getPiso(){
        return piso;
    }
    public void setUnidad_predial(String unidad_predial){
        this.unidad_predial = unidad_predial;
    }
    public String getUnidad_predial(){
        return unidad_predial;
    }
    /**
     * terreno_match is kept independent of terreno; setting either leaves the other unchanged.
     */
    public void setTerreno_match(String terreno_match){
        this.terreno_match = terreno_match;
    }
    public String getTerreno_match(){
        return terreno_match;
    }
    /**
     * Bean introspection sees nisrad as a property only because both accessors exist; the
     * neighbouring zona and numero_del_predio fields have none.
     */
    public void setNisrad(String nisrad){
        this.nisrad = nisrad;
    }
    public String getNisrad(){
        return nisrad;
    }
}
