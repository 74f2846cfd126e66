/*
 * Holds four connection settings as public Strings with getters and setters, and nothing here
 * opens a connection.
 */
package com.lanvetro.dao.entity;

public class DBConexion
{
    /**
     * Each field starts as an empty string, so a getter returns null only if null was passed to
     * its setter or written to the field.
     */
    public String ipdb = "";
    public String siddb = "";
    public String logindb = "";
    public String passdb = "";

    public String getIpdb()
    {
        return ipdb;
    }

    public void setIpdb(String ipdb)
    {
        this.ipdb = ipdb;
    }

    public String getSiddb()
    {
        return siddb;
    }

    public void setSiddb(String siddb)
    {
        this.siddb = siddb;
    }

    public String getLogindb()
    {
        return logindb;
    }

    public void setLogindb(String logindb)
    {
        this.logindb = logindb;
    }

    public String getPassdb()
    {
        return passdb;
    }

    public void setPassdb(String passdb)
    {
        this.passdb = passdb;
    }
}
