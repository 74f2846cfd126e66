/*
 * Mutable data holder for one ConceptosFact record: quantity, unit value, total, several tariff
 * ids, three Tarifa references, an Asociado, and assorted codes and flags. Every field is public
 * and also has a getter and a setter, so a write through the field and a write through the setter
 * reach the same storage. The class adds no validation, derives no values and needs no call order.
 * Numeric fields start at zero except imp_cantfactura, booleans start false, and String and object
 * fields stay null until a caller fills them.
 */
package com.lanvetro.dao.entity;

public class ConceptosFact
{
    public String codConcep;
    /**
     * cantConcep and valUnitConcep start at 0.0, and nothing in the class multiplies them. A
     * record built without setting them reports a quantity and unit value of zero.
     */
    public double cantConcep=0;
    public double valUnitConcep=0;
    public String descConcep;
    public int prioriConcep=0;
    public int envConcep=0;
    public String nic;
    public int pericon=0;
    public int peri_fact=0;
    public int leidoConcep=0;
    /**
     * valor_total gets no initializer, so Java gives it 0.0. It changes only through
     * setValor_total or the field, never from cantConcep times valUnitConcep, so callers must keep
     * it consistent themselves.
     */
    public double valor_total;

    /**
     * factura is a long, but it has two setters, one taking long and one taking int. An int
     * argument such as 1234 binds to the int overload and is widened, so the stored value is
     * identical either way.
     */
    public long factura;
    public int id_tarifa;
    /**
     * id_tarifa_antes is stored apart from id_tarifa, and changing one never touches the other.
     */
    public int id_tarifa_antes;
    public int modificable=0;
    public String tipo_energia;
    public String func_calc_unid;
    public String func_calc_tarif;
    /**
     * The three Tarifa references start null, and their getters return the stored object itself. A
     * caller that mutates the returned Tarifa changes what this record sees, and null checks are
     * needed before the fields are filled.
     */
    public Tarifa tar_ini;
    public Tarifa tar_des;
    public Tarifa tar_apli;
    public Asociado asociado;
    /**
     * factor has no initializer and defaults to 0.0, so a product taken with it before it is set
     * comes out zero.
     */
    public double factor;
    /**
     * The flags recuperado, desv_sig_detectada and creado_app all start false, and the class never
     * flips them on its own.
     */
    public boolean recuperado=false;
    public boolean desv_sig_detectada=false;
    public int id_tarifa_aplic;
    public long id_recupera;
    public String vcparam;
    public long cuentacbr;
    /**
     * fechareg is kept as a plain String, and no date format is parsed or checked here.
     */
    public String fechareg;
    public int agrupa_imp=0;
    public long consecutivo;
    public boolean creado_app;
    public int cod_concepto_imp;
    public String des_concepto_imp;
    public double dif_desv_sig;
    public String producto;
    /**
     * signo is only stored; no value in this class is negated or adjusted according to it.
     */
    public String signo;
    /**
     * The three func_calc_* Strings are only held, and the class never evaluates or interprets
     * them.
     */
    public String func_calc_total;
    /**
     * imp_cantfactura starts at 1. It is the only numeric field with a non-zero default, so a
     * record whose setter is never called still reports 1.
     */
    public int imp_cantfactura=1;

    public int getImp_cantfactura() {
        return imp_cantfactura;
    }

    public void setImp_cantfactura(int imp_cantfactura) {
        this.imp_cantfactura = imp_cantfactura;
    }

    /**
     * Long overload of the factura setter. A long argument, for example 9000000000L, lands here
     * and is stored unchanged.
     */
    public void setFactura(long factura) {
        this.factura = factura;
    }

    public int getId_tarifa_antes() {
        return id_tarifa_antes;
    }

    public int getAgrupa_imp() {
        return agrupa_imp;
    }

    public void setAgrupa_imp(int agrupa_imp) {
        this.agrupa_imp = agrupa_imp;
    }

    public String getFechareg() {
        return fechareg;
    }

    public void setFechareg(String fechareg) {
        this.fechareg = fechareg;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public boolean isCreado_app() {
        return creado_app;
    }

    public void setCreado_app(boolean creado_app) {
        this.creado_app = creado_app;
    }

    public int getCod_concepto_imp() {
        return cod_concepto_imp;
    }

    public void setCod_concepto_imp(int cod_concepto_imp) {
        this.cod_concepto_imp = cod_concepto_imp;
    }

    public String getDes_concepto_imp() {
        return des_concepto_imp;
    }

    public void setDes_concepto_imp(String des_concepto_imp) {
        this.des_concepto_imp = des_concepto_imp;
    }

    public int getId_tarifa_aplic() {
        return id_tarifa_aplic;
    }

    public void setId_tarifa_aplic(int id_tarifa_aplic) {
        this.id_tarifa_aplic = id_tarifa_aplic;
    }

    public long getId_recupera() {
        return id_recupera;
    }

    public void setId_recupera(long id_recupera) {
        this.id_recupera = id_recupera;
    }

    public String getFunc_calc_total() {
        return func_calc_total;
    }

    public void setFunc_calc_total(String func_calc_total) {
        this.func_calc_total = func_calc_total;
    }

    public int getPeri_fact() {
        return peri_fact;
    }

    public void setPeri_fact(int peri_fact) {
        this.peri_fact = peri_fact;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public int getPericon() {
        return pericon;
    }

    public void setPericon(int pericon) {
        this.pericon = pericon;
    }

    public String getCodConcep() {
        return codConcep;
    }

    public void setCodConcep(String codConcep) {
        this.codConcep = codConcep;
    }

    public double getCantConcep() {
        return cantConcep;
    }

    public void setCantConcep(double cantConcep) {
        this.cantConcep = cantConcep;
    }

    public double getValUnitConcep() {
        return valUnitConcep;
    }

    public void setValUnitConcep(double valUnitConcep) {
        this.valUnitConcep = valUnitConcep;
    }

    public String getDescConcep() {
        return descConcep;
    }

    public void setDescConcep(String descConcep) {
        this.descConcep = descConcep;
    }

    public int getPrioriConcep() {
        return prioriConcep;
    }

    public void setPrioriConcep(int prioriConcep) {
        this.prioriConcep = prioriConcep;
    }

    public int getEnvConcep() {
        return envConcep;
    }

    public void setEnvConcep(int envConcep) {
        this.envConcep = envConcep;
    }

    public int getLeidoConcep() {
        return leidoConcep;
    }

    public void setLeidoConcep(int leidoConcep) {
        this.leidoConcep = leidoConcep;
    }

    public long getFactura() {
        return factura;
    }

    /**
     * Int overload of the factura setter. The argument is widened to long on assignment, so
     * setFactura(5) and setFactura(5L) leave factura equal to 5.
     */
    public void setFactura(int factura) {
        this.factura = factura;
    }

    public int getId_tarifa() {
        return id_tarifa;
    }

    public void setId_tarifa(int id_tarifa) {
        this.id_tarifa = id_tarifa;
    }

    public int getModificable() {
        return modificable;
    }

    public void setModificable(int modificable) {
        this.modificable = modificable;
    }

    /**
     * Reads id_tarifa, the same field getId_tarifa returns, so both getters always agree. A value
     * passed to setId_tarifa shows up here, and no separate "despues" field exists.
     */
    public int getId_tarifa_despues() {
        return id_tarifa;
    }

    /**
     * Writes only id_tarifa_antes. Calling it leaves id_tarifa, and so getId_tarifa_despues,
     * unchanged.
     */
    public void setId_tarifa_antes(int id_tarifa_antes) {
        this.id_tarifa_antes = id_tarifa_antes;
    }

    public String getTipo_energia() {
        return tipo_energia;
    }

    public void setTipo_energia(String tipo_energia) {
        this.tipo_energia = tipo_energia;
    }

    public String getFunc_calc_unid() {
        return func_calc_unid;
    }

    public void setFunc_calc_unid(String func_calc_unid) {
        this.func_calc_unid = func_calc_unid;
    }

    public String getFunc_calc_tarif() {
        return func_calc_tarif;
    }

    public void setFunc_calc_tarif(String func_calc_tarif) {
        this.func_calc_tarif = func_calc_tarif;
    }

    public Tarifa getTar_ini() {
        return tar_ini;
    }

    public void setTar_ini(Tarifa tar_ini) {
        this.tar_ini = tar_ini;
    }

    public Tarifa getTar_des() {
        return tar_des;
    }

    public void setTar_des(Tarifa tar_des) {
        this.tar_des = tar_des;
    }

    public Tarifa getTar_apli() {
        return tar_apli;
    }

    public void setTar_apli(Tarifa tar_apli) {
        this.tar_apli = tar_apli;
    }

    public Asociado getAsociado() {
        return asociado;
    }

    public void setAsociado(Asociado asociado) {
        this.asociado = asociado;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public boolean isRecuperado() {
        return recuperado;
    }

    public void setRecuperado(boolean recuperado) {
        this.recuperado = recuperado;
    }

    public boolean isDesv_sig_detectada() {
        return desv_sig_detectada;
    }

    public void setDesv_sig_detectada(boolean desv_sig_detectada) {
        this.desv_sig_detectada = desv_sig_detectada;
    }

    public double getDif_desv_sig() {
        return dif_desv_sig;
    }

    public void setDif_desv_sig(double dif_desv_sig) {
        this.dif_desv_sig = dif_desv_sig;
    }

    public long getConsecutivo() {
        return consecutivo;
    }

    public void setConsecutivo(long consecutivo) {
        this.consecutivo = consecutivo;
    }

    public String getVcparam() {
        return vcparam;
    }

    public void setVcparam(String vcparam) {
        this.vcparam = vcparam;
    }

    public long getCuentacbr() {
        return cuentacbr;
    }

    public void setCuentacbr(long cuentacbr) {
        this.cuentacbr = cuentacbr;
    }

    /**
     * Returns whatever was last stored, or 0.0 if nothing was, with no recomputation from quantity
     * and unit value.
     */
    public double getValor_total() {
        return valor_total;
    }

    public void setValor_total(double valor_total) {
        this.valor_total = valor_total;
    }

    public String getSigno() {
        return signo;
    }

    public void setSigno(String signo) {
        this.signo = signo;
    }
}
