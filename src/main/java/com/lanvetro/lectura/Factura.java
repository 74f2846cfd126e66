/*
 * Recalculates one associate's bill while meter readings are taken, saves it and then prints it or
 * opens a follow-up screen. generaFactura sets the shared dao, context, MAC address and activity
 * fields, then runs the other methods in a fixed order. It recalculates modifiable concepts and
 * third-party charges, sums totals per collection account, applies any credit balance and then the
 * rounding concept "20". A single ParametrosFact carries the running totals through these steps.
 * The final values are copied onto the Asociado, the database rows and the barcode are updated,
 * and the remaining count of unread associates picks between printing and starting
 * ImpFactDesvActivity.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.db.DaoFactura;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.CuentaCobro;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.ParametrosFact;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibLog;
import com.lanvetro.util.PrintImage;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class Factura {
    /**
     * Assigned by generaFactura; every calculation method below calls through this field, so they
     * rely on generaFactura having set it first.
     */
    DAO dao;

    private Activity actividad;
    Context context;
    private String macAddress;
    private PrintImage printImage;
    /**
     * Keeps at most two decimal places; passed on to the dao unit, unit-price and total
     * calculations.
     */
    public DecimalFormat df = new DecimalFormat("#.##");
    Lib lib = new Lib();


    /**
     * Always returns null; the results are written to the Asociado and the database instead.
     */
    public List<String> generaFactura(Asociado asociado, DAO dao, Parametros parame, Context context, String macAddress,Activity actividad) throws Exception {
        this.dao = dao;
        this.context=context;
        this.macAddress=macAddress;
        this.actividad = actividad;

        // These cleanup calls run before any concept query, so the reads below see the cleared
        // state rather than rows left by an earlier run for this invoice.
        dao.borraConcepCreados(asociado.numFact);
        dao.limpiaConceptos();
        dao.limpiaConceptos_20();

        List<ConceptosFact> conceptos_lect = new ArrayList<ConceptosFact>();
        // Only modifiable concepts (LMODIFICABLE=1) are recalculated, in NORDEN order; the invoice
        // number is quoted here but not escaped.
        String filtro = " WHERE m.NNUM_FACTURA='" + asociado.numFact + "' AND a.NPERICONS=" + asociado.pericon + "  AND LMODIFICABLE=1 ORDER BY NORDEN asc";
        List<ConceptosFact> lConceptos = dao.buscarConceptosFact(filtro);

        String filtro_terceros = " WHERE m.NNUM_FACTURA='" + asociado.numFact + "' AND a.NPERICONS=" + asociado.pericon + "  AND LMODIFICABLE=1 ";
        List<CargosTerceros> lCargosT = dao.buscarCargosTerceros(filtro_terceros);
        ParametrosFact parametrosFact = new ParametrosFact();
        // With no modifiable concepts, cuenta_cbr stays unset and concept recalculation is
        // skipped, but third-party charges are still recalculated.
        if (lConceptos.size() > 0) {
            parametrosFact.cuenta_cbr = dao.getCuenta_cbr(asociado.numFact, asociado.nic);
            // Code "20" gets its value later in realizaAjusteDecena and code "101" in
            // verificaRegSaldo, so the unit-based pass leaves both untouched.
            String aDescartarXUnid[] = {"20", "101"}; //Conceptos que no se recalculan
            asociado.hubo_desv_sigf = false;
            calcularConceptosFact(asociado, parametrosFact, lConceptos, aDescartarXUnid, parame, df, conceptos_lect);
        }
        calcularCargosTerceros(asociado, parametrosFact, lCargosT, parame);

        ArrayList<CuentaCobro> ccobros = getCcobros(asociado);

        // First pass excludes the credit-application concepts (101), so account totals are
        // measured before the credit balance is applied.
        actualizaValorEnergia(ccobros, parametrosFact, asociado.numFact, asociado.nic, asociado.getDeudaInt(), asociado.getDeudaCapi(), 101);
        List<ConceptosFact> conceptosFactTemp;
        //Recalcular factura

        //Leer todos los conceptos
        conceptosFactTemp = dao.buscarConceptosFact(" WHERE m.NNUM_FACTURA='" + asociado.numFact + "' AND a.NPERICONS=" + asociado.pericon + " ORDER BY NORDEN asc");

        revisaSaldoAFavor(asociado.saldo_afavor, asociado, conceptosFactTemp, parame, parametrosFact);

        // Passing 0 instead of 101 stops the filter from dropping the 101 rows just written, so
        // the rounding step works on totals that include the applied credit.
        actualizaValorEnergia(ccobros, parametrosFact, asociado.numFact, asociado.nic, asociado.getDeudaInt(), asociado.getDeudaCapi(), 0);
        realizaAjusteDecena(asociado, parametrosFact, asociado.pericon, asociado.nic, parame);

        // Final pass, again without 101 rows, produces the totals used for the bill amount below.
        actualizaValorEnergia(ccobros, parametrosFact, asociado.numFact, asociado.nic, asociado.getDeudaInt(), asociado.getDeudaCapi(), 101);


        // Example: other concepts 5000 + energy 20000 - claim 1000 + interest 200 + capital 300 -
        // credit 2000 = 22500.
        double pTotal = parametrosFact.getValOtrosConceptos() + parametrosFact.getValTotalEnergia() - (asociado.getReclamo()) + parametrosFact.getIntDeuda() + parametrosFact.getCapitalDeuda() - asociado.getSaldo_afavor();
        System.out.println("Calculo valor total  ..... "
                + "Total : " + pTotal + " , "
                + "Otros conceptos : " + parametrosFact.getValOtrosConceptos() + " , "
                + "Total energia : " + parametrosFact.getValTotalEnergia() + " , "
                + "Reclamo : " + asociado.getReclamo() + " , "
                + "Interes Deuda : " + parametrosFact.getIntDeuda() + " , "
                + "Deuda capital : " + parametrosFact.getCapitalDeuda() + ", "
                + "Saldo a favor : " + asociado.getSaldo_afavor());

        // Written as a negated comparison so that NaN is clamped to zero as well as negative
        // totals.
        if (!(pTotal > 0)) {
            pTotal = 0;
        }
        if (parametrosFact.getReg() != null) {
            asociado.setReg(parametrosFact.getReg());
        }

        asociado.setConsumoKW(parametrosFact.getUnidAct());
        // Math.round gives a whole-number total, e.g. 22500.6 becomes 22501.
        asociado.setValorTotal(Math.round(pTotal));
        asociado.setValOtrosConcep(parametrosFact.getValOtrosConceptos());
        asociado.setTotalEnergia(parametrosFact.getValTotalEnergia());
        asociado.setDecena(parametrosFact.getDecena());
        asociado.setHubo_desv_sigf(parametrosFact.hubo_desviacion);
        asociado.setDif_desv_sig(parametrosFact.dif_desv_sig);
        asociado.setPor_desv_sig(parametrosFact.por_desv_sig);
        asociado.setRecup_consumo(parametrosFact.recup_consumo);   //imprimir consumos recuperados  true o false
        asociado.setFacturado(true);
        // Interruption time, CRO, CMP and group are always fixed to these constants, whatever was
        // computed.
        asociado.setDura_interrupcion(10);
        asociado.setCro(0);
        asociado.setCmp(0);
        asociado.setGrupo(0);

        asociado.terceros_otros = parametrosFact.terceros_energia;
        asociado.setTipoenergia(parame.getTipoenergia());

        // updateFactSitio runs twice: here with the new totals, and again after the barcode is
        // generated so that the barcode is saved too.
        dao.updateFactSitio(asociado);
        dao.updateLeidoAsoc(asociado);
        dao.updateLeidoConcepto(asociado);
        dao.updateLeidoTerceros(asociado);
        dao.actualizaConsumoReactiva("REA", parametrosFact.getUniRea(), asociado.getParam(), asociado.getPericon(), asociado.getTipo(), parametrosFact.terceros_energia);

        Parametros parametrosTemp;
        // A CBEmpresa of 0 reloads the parameters from the database; from here on, route, period,
        // energy type, MAC address and print flags all come from parametrosTemp.
        if (parame.getCBEmpresa() == 0) {
            parametrosTemp = dao.buscarParametros();
        } else {
            parametrosTemp = parame;
        }
        asociado.setCodigoBarras(Lib.generaCodigoBarrasFactura(asociado, parametrosTemp));
        dao.updateFactSitio(asociado);

        // Values built with literal are escaped and quoted, unlike the numeric parts appended
        // directly.
        String filtroSqL = " WHERE  TRIM(vcparam)=" + literal(asociado.getParam()) + " "
                + " AND npericons=" + asociado.pericon
                + " AND TRIM(vctipo)=" + literal(asociado.tipo) + " ";

        // Pending = all associates on this route, period and type minus those marked read
        // (lrlectura=1, nleido=1, map not 'CONDIR'); e.g. 40 - 38 = 2 takes the printing branch,
        // while 0 opens the follow-up screen.
        long pendientes = dao.calculaSql("SELECT COUNT(1) regis FROM asociados " + filtroSqL + " ") - dao.calculaSql("SELECT COUNT(1) regis FROM asociados " + filtroSqL + " AND lrlectura=1 AND nleido=1 AND vcnumapa!='CONDIR'");

        if (pendientes > 0) {
            // Reloads the associate from the database so printing uses the stored values,
            // including the barcode saved above.
            Asociado cargaAso = dao.buscaAsociado("WHERE vcparam=" + literal(parametrosTemp.getVcruta()) + " AND npericons='" + parametrosTemp.getPeriodo() + "' " +
                                                  "AND vcnic=" + literal(asociado.nic) + " " +
                                                  "AND vctipo_energia=" + literal(parametrosTemp.getTipoenergia()) + " ");
            // Invoice printing takes precedence; a ticket is printed only when invoicing is off
            // and printing is on.
            if (parametrosTemp.isFacturacion()) {
                lib.realizaImpresionFact(cargaAso, dao, actividad, context, parametrosTemp.getMacAddress(), true, cargaAso.getValorTotal());
            } else if (parametrosTemp.isImprime()) {
                lib.realizaImpresionTicket(cargaAso, dao, actividad, context, parametrosTemp.getMacAddress());
            }
            // The ZPL finishing step runs in addition to the invoice or ticket whenever a
            // deviation flag is set on the associate.
            if(asociado.hubo_desv_sigf){
                lib.processFinishZPL(cargaAso,parametrosTemp.getMacAddress(),actividad,parametrosTemp,context);
            }
        } else { // No quedan asociados pendientes de lectura
            Intent intent = new Intent();
            intent.putExtra("asoc",asociado);
            intent.setClass(context, ImpFactDesvActivity.class);
            actividad.startActivity(intent);
        }
        // The log is written for the associate as reloaded from the database, not for the
        // in-memory object.
        LibLog.grabaLog( (dao.buscaAsociado("WHERE vcparam=" + literal(asociado.param) + " AND npericons=" + asociado.pericon + " AND vctipo=" + literal(asociado.tipo) + " AND vcnic=" + literal(asociado.nic) + " AND VCtipo_energia=" + literal(parametrosTemp.getTipoenergia()))),MainActivity.rutaLogs,parametrosTemp);
        return null;
    }

    /**
     * String.valueOf turns null into the text "null"; sqlEscapeString wraps the value in single
     * quotes and doubles inner quotes, e.g. a'b becomes 'a''b'.
     */
    private static String literal(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }


    /**
     * Updates each concept in place inside the passed list and then saves the whole list,
     * including the skipped entries.
     */
    public void calcularConceptosFact(Asociado asoc, ParametrosFact parametros, List<ConceptosFact> conceptosFact, String[] aDescartarXUnid, Parametros param, DecimalFormat df, List<ConceptosFact> conceptos_lect) throws Exception {
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        for (int i = 0; i < conceptosFact.size(); i++) {
            double valorTemp = 0;
            ConceptosFact conceptoC = conceptosFact.get(i);
            ConceptosFact conceptoEnvio = new ConceptosFact();

            if (!lib.buscarValorEnArreglo(aDescartarXUnid, conceptoC.codConcep)) {
                // Quantity is recomputed by the dao only when a unit function is set; otherwise
                // the stored quantity is kept.
                conceptoEnvio.cantConcep = (conceptoC.getFunc_calc_unid() == null || conceptoC.getFunc_calc_unid().length() <= 0) ? conceptoC.getCantConcep() : dao.calculaUnidades(conceptoC, parametros, param, conceptosFact, conceptos_lect, df);

                conceptoEnvio.valUnitConcep = dao.obtieneValorUnit(conceptoC, parametros, param, conceptosFact, df);
                if (conceptoC.getFunc_calc_total().length() > 0) {
                    valorTemp = dao.calculaTotal(conceptoC, dao.ts_sdf2, parametros, conceptosFact, param, df, conceptoEnvio);
                } else {
                    valorTemp = conceptoC.getValor_total();
                }
                // When quantity or unit value is positive, their product replaces the function or
                // stored total; e.g. 120 x 450.5 = 54060, but 150 units at a unit value of 0 give
                // 0.
                if (conceptoEnvio.cantConcep > 0 || conceptoEnvio.valUnitConcep > 0) {
                    valorTemp = conceptoEnvio.cantConcep * conceptoEnvio.valUnitConcep;
                }
                // Negative totals are stored as their absolute value marked "CR"; positive totals
                // leave the existing sign unchanged.
                if (valorTemp < 0) {
                    valorTemp = valorTemp * -1;
                    conceptoC.signo = "CR";
                }
                // Formatting and parsing back with the currency format rounds the total to the
                // default locale's currency precision.
                valorTemp = nf.parse(nf.format(valorTemp)).doubleValue();
                conceptoC.setCantConcep(conceptoEnvio.cantConcep);
                // The stored unit value is scaled by factor, while the total above uses the
                // unscaled unit value.
                conceptoC.setValUnitConcep((conceptoEnvio.valUnitConcep * conceptoC.factor));
                conceptoC.setValor_total(valorTemp);
                conceptosFact.set(i, conceptoC);
                System.out.println("--------------------------------------------------------------------------------------------");
                System.out.println("Concepto... " + conceptoC.consecutivo + " , " + conceptoC.codConcep + " , " + conceptoC.descConcep + " , " + conceptoEnvio.cantConcep + " , "
                        + conceptoC.getValUnitConcep() + " , " + conceptoC.factor + " , " + conceptoC.valor_total + " , " + conceptoC.tar_apli + " , " + conceptoC.signo + "," + conceptoC.desv_sig_detectada + "," + conceptoC.dif_desv_sig);
                System.out.println("--------------------------------------------------------------------------------------------");
            }
        }
        dao.updateConceptosFact(conceptosFact, param);
    }


    /**
     * Each charge takes its total from the dao function when one is set, otherwise keeps its
     * stored total; the whole list is then saved.
     */
    public void calcularCargosTerceros(Asociado asoc, ParametrosFact parametros, List<CargosTerceros> lCargos, Parametros param) throws Exception {

        for (int i = 0; i < lCargos.size(); i++) {
            CargosTerceros cargosTerceros = lCargos.get(i);
            double valorTemp = 0;
            CargosTerceros cargoEnvio = new CargosTerceros();
            valorTemp = (cargosTerceros.getFunc_calc_total().length() > 0) ? dao.calculaTotalTerceros(cargosTerceros, parametros, param) : cargosTerceros.getValor_total();
            cargosTerceros.setValor_total(valorTemp);
            lCargos.set(i, cargosTerceros);
        }
        dao.updateCargosTerceros(lCargos, param);
    }


    /**
     * Re-reads every concept of the invoice, so the indices returned by buscarIndices point into
     * this same list.
     */
    public void realizaAjusteDecena(Asociado asoc, ParametrosFact parametros, int pericon, String nic, Parametros param) throws Exception {
        String filtro = " WHERE m.NNUM_FACTURA='" + asoc.numFact + "' AND a.NPERICONS=" + asoc.pericon + "  ORDER BY NORDEN asc";
        List<ConceptosFact> lConceptos = dao.buscarConceptosFact(filtro);
        DaoFactura factura = new DaoFactura();
        double ajuste = 0;
        ArrayList<CuentaCobro> indices = lib.buscarIndices(lConceptos, "20");
        ArrayList<CuentaCobro> indicesOrden = lib.organizaCuentasCbr(indices, nic, parametros);
        for (CuentaCobro cuentaCobro : indicesOrden) {
            // Accounts with a zero or negative total get no rounding adjustment.
            if (cuentaCobro.getValortotal() > 0) {
                ConceptosFact conceptoActualizar = lConceptos.get(cuentaCobro.indice);
                conceptoActualizar.cantConcep = 0;
                conceptoActualizar.setValUnitConcep(0);

                filtro = " WHERE a.NPERICONS=" + pericon + " AND NCUENCOBR=" + cuentaCobro.cuentacbr + " ORDER BY NORDEN asc";
                List<ConceptosFact> lConc = dao.buscarConceptosFact(filtro);

                filtro = " WHERE a.NPERICONS=" + pericon + " AND NCUENCOBR=" + cuentaCobro.cuentacbr;
                List<CargosTerceros> lCargos = dao.buscarCargosTerceros(filtro);

                // The adjustment is calculated only from this collection account's concepts and
                // third-party charges.
                ajuste = factura.calculaAjusteCcbr("20", param.getNfactor_ajuste(), df, lConc, lCargos);
                conceptoActualizar.setLeidoConcep(1);
                // The amount is saved as a magnitude with a sign: -3.5 becomes 3.5 marked "CR",
                // and 0 also ends up as "CR". setDecena is overwritten on each account, so the
                // last account handled wins.
                if (ajuste > 0) {
                    cuentaCobro.setAjuste(ajuste);
                    parametros.setDecena(ajuste);
                    conceptoActualizar.setValor_total(ajuste);
                    conceptoActualizar.setSigno("DB");
                } else {
                    cuentaCobro.setAjuste(ajuste * -1);
                    parametros.setDecena(ajuste * -1);
                    conceptoActualizar.setValor_total(ajuste * -1);
                    conceptoActualizar.setSigno("CR");
                }
                lConceptos.set(cuentaCobro.indice, conceptoActualizar);
            }
        }
        dao.updateConceptosFact(lConceptos, param);

    }


    /**
     * valOtrosConceptos is reset on each call, so repeated calls don't add up; valTotalEnergia is
     * not reset and keeps its old value if no account's product matches the nic.
     */
    public void actualizaValorEnergia(ArrayList<CuentaCobro> ccobros, ParametrosFact parametros, long numfact, String nic, double dInteres, double dCapital, int descartaconcepto) throws Exception {
        parametros.valOtrosConceptos = 0;
        for (CuentaCobro cuentaCobro : ccobros) {
            // Concepts whose code equals descartaconcepto are left out of the sum; the invoice
            // number goes in unquoted here.
            String filtro = " WHERE m.NNUM_FACTURA=" + numfact + " AND m.NCUENCOBR=" + cuentaCobro.getCuentacbr() + " AND m.NCODCONCEPTO !='" + descartaconcepto + "' ORDER BY NORDEN asc";
            List<ConceptosFact> lConc = dao.buscarConceptosFact(filtro);
            filtro = " WHERE m.NNUM_FACTURA=" + numfact + " AND m.NCUENCOBR=" + cuentaCobro.getCuentacbr();
            List<CargosTerceros> lterceros = dao.buscarCargosTerceros(filtro);
            String a[] = {""};
            double energia_conc = lib.totalConcepFact(lConc, a);
            double energia_ter = lib.totalTerceros(lterceros, a);
            // Example: account A (product = nic) with concepts 18000 and charges 2000 gives energy
            // 20000 and third parties 2000; if several accounts match, the last one wins.
            if (cuentaCobro.getProducto().equals(nic)) {
                parametros.valTotalEnergia = energia_conc + energia_ter;
                parametros.terceros_energia = energia_ter;
            } else {
                // This is added, so every account whose product is not the nic counts towards the
                // other-concepts total.
                parametros.valOtrosConceptos += energia_conc + energia_ter;
            }
        }
        // Interest and capital debt are copied unchanged, whatever the accounts contain.
        parametros.setIntDeuda(dInteres);
        parametros.setCapitalDeuda(dCapital);
    }

    /**
     * saldo is a local copy; decreasing it does not change asoc.saldo_afavor.
     */
    public void revisaSaldoAFavor(double saldo, Asociado asoc, List<ConceptosFact> lConc, Parametros param, ParametrosFact parametros) throws Exception {
        ArrayList<ConceptosFact> lConcCreados = new ArrayList<ConceptosFact>();
        ArrayList<CuentaCobro> indices = lib.buscarIndices(lConc, "20");
        ArrayList<CuentaCobro> indicesOrden = lib.organizaCuentasCbr(indices, asoc.nic, parametros);
        // Starts at 100 and is passed through every creation call, so created concepts are
        // numbered 101, 102, and so on.
        int consecutivo = 100;

        if (saldo > 0) {
            for (CuentaCobro cuentaCobro : indicesOrden) {
                // Example: credit 30000 over accounts of 12000 then 25000 applies 12000 in full,
                // then the remaining 18000 to the second account, then stops.
                if (saldo >= cuentaCobro.getValortotal()) { //Saldo a favor cubre el valor del prod pri
                    if (cuentaCobro.getValortotal() > 0) {
                        consecutivo = verificaRegSaldo(lConc, cuentaCobro.getValortotal(), lConcCreados, asoc, param, cuentaCobro.cuentacbr, cuentaCobro.producto, consecutivo);
                        saldo -= cuentaCobro.getValortotal();
                    }
                } else {  //Aplica saldo a favor no cubre todo el valor

                    consecutivo = verificaRegSaldo(lConc, saldo, lConcCreados, asoc, param, cuentaCobro.cuentacbr, cuentaCobro.producto, consecutivo);
                    break;
                }
            }
        }
        // Runs even when there is no credit balance: each account with a negative total gets "SA"
        // concepts for that amount.
        for (CuentaCobro cuentaCobro : indicesOrden) {
            if (cuentaCobro.getValortotal() < 0) //Verifica todos los conceptos con credito
            {
                consecutivo = creaConceptosSA(Math.abs(cuentaCobro.getValortotal()), asoc, param, parametros, lConcCreados, consecutivo, cuentaCobro.producto, cuentaCobro.cuentacbr);
            }
        }
        // Hands both the created concepts and the updated list to the library helper together.
        lib.adicionaRecuperados(lConcCreados, lConc, dao, param);
    }

    /**
     * Overwrites the total of an existing 101 row for the product in lConc; otherwise creates one,
     * but only for a positive amount, and only creation uses up a sequence number.
     */
    public int verificaRegSaldo(List<ConceptosFact> lConc, double saldoTemp, ArrayList<ConceptosFact> lConcCreados, Asociado asoc, Parametros param, long cuentacbr, String producto, int consecutivo) {
        int iSaldo = lib.buscarIndice_Producto(lConc, "101", producto);
        if (iSaldo >= 0) {
            ConceptosFact cTemp = lConc.get(iSaldo);
            cTemp.setValor_total(saldoTemp);
            lConc.set(iSaldo, cTemp);
        } else //No hay registro de aplicacion de saldo a favor ///Creo el registro 101
        {
            if (saldoTemp > 0) {
                consecutivo += 1;
                lConcCreados.add(creaConceptoFact(asoc, param, "101", "Aplicacion Saldo a Favor", 0, 0, saldoTemp, 1, false, "AS", 803, "APLICACION SALDO A FAVOR", true, param.getTipoenergia(), cuentacbr, consecutivo, producto));
            }
        }
        return consecutivo;
    }

    /**
     * puentacbr is used as both the consecutive and the recovery id, and nic as both nic and
     * product; modificable 0 keeps these rows out of the LMODIFICABLE=1 queries.
     */
    public ConceptosFact creaConceptoFact(Asociado asoc, Parametros param, String codConc, String newdesc, double cCantidad, double cValUnit, double totalTemp, int priori, boolean recup, String signo, int cod_codconcep, String desc_cod, boolean creado_app, String tipo_energia, long cuentacbr, int puentacbr, String nic) {
        ConceptosFact concepto = new ConceptosFact();
        concepto.consecutivo = (long) puentacbr;
        concepto.nic = nic;
        concepto.producto = nic;
        concepto.id_recupera = (long) puentacbr;
        concepto.vcparam = param.getVcruta();
        concepto.pericon = param.getPeriodo();
        concepto.factura = asoc.numFact;
        concepto.codConcep = codConc;
        concepto.descConcep = newdesc;
        concepto.cantConcep = cCantidad;
        concepto.valUnitConcep = cValUnit;
        concepto.valor_total = totalTemp;
        concepto.modificable = 0;
        concepto.prioriConcep = priori;
        concepto.envConcep = 0;
        concepto.leidoConcep = 1;
        concepto.factor = 1;
        concepto.recuperado = recup;
        concepto.signo = signo;
        concepto.func_calc_tarif = "";
        concepto.func_calc_total = "";
        concepto.func_calc_unid = "";
        concepto.cod_concepto_imp = cod_codconcep;
        concepto.des_concepto_imp = desc_cod;
        concepto.creado_app = creado_app;
        concepto.cuentacbr = cuentacbr;
        concepto.tipo_energia = tipo_energia;
        concepto.id_tarifa_aplic = 0;
        return concepto;
    }

    /**
     * Spreads the credit over grouped "CR" concepts in query order: 700 over 500 and 400 gives
     * 500, then 200, then stops.
     */
    public int creaConceptosSA(double saldoTemp, Asociado asoc, Parametros param, ParametrosFact parametros, ArrayList<ConceptosFact> lConcCreados, int consecutivo, String nic, long cuentacbr) throws Exception {
        String filtro = " WHERE VCNIC=" + literal(nic) + " AND NPERICONS=" + asoc.pericon + "  AND UPPER(VCSIGNO)='CR' ";
        List<ConceptosFact> lconSignoCR = dao.buscaConceptosCrAgrupados(filtro);
        String descartarconcepto[] = {"xx"};
        for (ConceptosFact conceptoFact : lconSignoCR) {
            if (!lib.buscarValorEnArreglo(descartarconcepto, conceptoFact.codConcep)) {
                double valTotal = Math.min(conceptoFact.valor_total, saldoTemp);
                consecutivo += 1;
                lConcCreados.add(
                        creaConceptoFact(asoc, param, conceptoFact.codConcep, conceptoFact.descConcep, 0, 0,
                                valTotal, conceptoFact.prioriConcep, false, "SA", conceptoFact.cod_concepto_imp, conceptoFact.des_concepto_imp, true, param.getTipoenergia(), cuentacbr, consecutivo, nic));
                if (conceptoFact.valor_total < saldoTemp) {
                    saldoTemp -= conceptoFact.valor_total;
                } else {
                    saldoTemp = 0;
                    break;
                }
            }
        }
        // Credit left over after every concept is only printed to the console; it is not stored.
        if(saldoTemp>0){
            System.out.println("Excedente................ "+saldoTemp);
        }
        return consecutivo;
    }


    /**
     * Uses the same modifiable-only filter as generaFactura's first concept read, so it returns
     * the same accounts.
     */
    public ArrayList<CuentaCobro> getCcobros(Asociado asoc) {
        String filtro = " WHERE m.NNUM_FACTURA='" + asoc.numFact + "' AND a.NPERICONS=" + asoc.pericon + " AND LMODIFICABLE=1 ORDER BY NORDEN asc";
        List<ConceptosFact> lConceptos = dao.buscarConceptosFact(filtro);
        ArrayList<CuentaCobro> indices = lib.buscarIndices(lConceptos, "20");
        return indices;
    }

}
