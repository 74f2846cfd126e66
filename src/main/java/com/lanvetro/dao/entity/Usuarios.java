package com.lanvetro.dao.entity;

/**
 * User of the app (USUARIOS, M_USUARIOS). administrador is no column: DaoUsuario sets it
 * when the login matched m_usuarios. activo starts true: the administrators that
 * agregarAdministradores sends carry no LACTIVO field.
 */
public class Usuarios {

    public String codigo;
    public String nombre;
    public String pass;
    public int rol;
    public String nit;
    public boolean activo = true;
    public boolean administrador;

    public Usuarios() {
    }

    /**
     * administrador stays false.
     */
    public Usuarios(String codigo, String nombre, String pass, int rol, String nit, boolean activo) {
        this.codigo = codigo;
        this.nombre = nombre;
        this.pass = pass;
        this.rol = rol;
        this.nit = nit;
        this.activo = activo;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public int getRol() {
        return rol;
    }

    public void setRol(int rol) {
        this.rol = rol;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public boolean isAdministrador() {
        return administrador;
    }

    public void setAdministrador(boolean administrador) {
        this.administrador = administrador;
    }

}
