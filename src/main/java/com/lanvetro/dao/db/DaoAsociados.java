/*
 * Reads and writes rows of the asociados table in an SQLite database for one meter-reading and
 * bill-delivery route, turning each row into an Asociado and back. Every query that loads full
 * records joins m_tipoconsumo to obtain the consumption-type description, then hands each cursor
 * row to asignaCarga, which copies over a hundred columns, normalises blank text fields and
 * derives a few flags. Update methods build SQL from caller-supplied column names, values or WHERE
 * fragments, so callers must pass valid SQL text. Rows are usually identified by route (vcparam),
 * period (npericons), type (vctipo) and either the register number (vcreg) or the NIC. Other
 * methods return lightweight position lists from asociados and from the QR delivery log in
 * mov_reparto_qr.
 */
package com.lanvetro.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no fields; every method receives the database, and where needed the DAO and date
 * formatter, so one instance can serve any number of callers.
 */
public class DaoAsociados {
	
	/**
	 * Returns the first record, in vcreg order, that satisfies condicion, or null when nothing
	 * matches or anything fails; condicion is appended right after the JOIN, so it must begin with
	 * WHERE (or be empty to match all rows).
	 */
	public Asociado buscaAsociado( String condicion, SQLiteDatabase db,DAO dao, SimpleDateFormat formatter2)
	{
		Asociado aso = null;
		try {
			// The join is an INNER JOIN, so a row whose vctconsu has no matching m_tipoconsumo
			// code is never returned.
			String sql = "Select asociados.*,b.vcdestconsumo" +
					" FROM asociados" +
					" INNER JOIN m_tipoconsumo b ON (asociados.vctconsu = b.vccodtconsumo)  " + condicion + " order by vcreg";
	
			Cursor cursor = db.rawQuery(sql, null);
		  
			// Only the first row is loaded; the break stops after one asignaCarga call even if
			// condicion matches many rows.
			while(cursor.moveToNext() )
			{
				aso = new Asociado();
				asignaCarga(aso, cursor, dao,formatter2);
				break;
			}
			cursor.close(); 
		} catch (Exception e) {
			e.printStackTrace();
			aso = null;
		}
		  
	   return aso;
	}
	
	/**
	 * Loads every record matching condicion, ordered by vcreg; unlike buscaAsociado there is no
	 * catch, so a failing row aborts the whole call with the exception from asignaCarga.
	 */
	public ArrayList<Asociado> buscarAsociados(String condicion, SQLiteDatabase db, DAO dao,SimpleDateFormat formatter2)
	{
		String sql = "Select asociados.*,b.vcdestconsumo" +
				" FROM asociados" +
				" INNER JOIN m_tipoconsumo b ON (asociados.vctconsu = b.vccodtconsumo)  " + condicion + " order by vcreg";
		System.out.println(sql);
		ArrayList<Asociado> lst = new ArrayList<Asociado>();

		Cursor cursor = db.rawQuery(sql, null);
		  
		// Each row gets its own Asociado and a second query from asignaCarga (via
		// buscaCantTiposEnergia), so cost grows with two queries per returned record.
		while(cursor.moveToNext() )
		{
			Asociado aso = new Asociado();

			asignaCarga(aso, cursor, dao,formatter2);
			lst.add(aso);
		}
		  
		cursor.close(); 
		 
		return lst;
	}
	
	/**
	 * Copies one cursor row into aso; the cursor must include every column named here plus
	 * vcdestconsumo from the join, because getColumnIndexOrThrow fails on any missing name and the
	 * failure is rethrown as a RuntimeException.
	 */
	public void asignaCarga(Asociado aso, Cursor cursor, DAO dao,SimpleDateFormat formatter2)
	{
		try {
			// Flag columns become true only for the exact value 1; 0, 2 or NULL (which getInt
			// reads as 0) all give false.
			boolean nleido = cursor.getInt(cursor.getColumnIndexOrThrow("NLEIDO")) == 1;
			boolean limpreso = cursor.getInt(cursor.getColumnIndexOrThrow("LIMPRESO")) == 1;
			boolean lenviado = cursor.getInt(cursor.getColumnIndexOrThrow("LENVIADO")) == 1;
			boolean ltfoto = cursor.getInt(cursor.getColumnIndexOrThrow("LTFOTO")) == 1;
			boolean lftomada = cursor.getInt(cursor.getColumnIndexOrThrow("LFTOMADA")) == 1;
			boolean lrlectura = cursor.getInt(cursor.getColumnIndexOrThrow("LRLECTURA")) == 1;
			boolean lrreparto = cursor.getInt(cursor.getColumnIndexOrThrow("LRREPARTO")) == 1;
			boolean lentregado = cursor.getInt(cursor.getColumnIndexOrThrow("LENTREGADO")) == 1;
			boolean ltdatos_reparto = cursor.getInt(cursor.getColumnIndexOrThrow("LTDATOS_REPARTO")) == 1;
			boolean ltan_nulo = cursor.getInt(cursor.getColumnIndexOrThrow("LTAN_NULO")) == 1;
			boolean lreparto_esp = cursor.getInt(cursor.getColumnIndexOrThrow("LREPARTO_ESP")) == 1;
			Date fec_lect = null;
			
			boolean suspendido = cursor.getInt(cursor.getColumnIndexOrThrow("LSUSPENDIDO")) == 1;
			// TSFECLEC is parsed only when present, so a NULL reading timestamp leaves felec null;
			// a text that formatter2 cannot parse throws ParseException and ends the whole load.
			if(cursor.getString(cursor.getColumnIndexOrThrow("TSFECLEC"))!=null)
				fec_lect = formatter2.parse(cursor.getString(cursor.getColumnIndexOrThrow("TSFECLEC")));
			
			String dfec_ultpago = cursor.getString(cursor.getColumnIndexOrThrow("DFEC_ULTPAGO"));
				
			aso.setPericon(cursor.getInt(cursor.getColumnIndexOrThrow("NPERICONS")));
			aso.setParam(cursor.getString(cursor.getColumnIndexOrThrow("VCPARAM")));
			aso.setReg(cursor.getString(cursor.getColumnIndexOrThrow("VCREG")));
			aso.setNombre(cursor.getString(cursor.getColumnIndexOrThrow("VCNOMBRE")));
			aso.setLoc(cursor.getString(cursor.getColumnIndexOrThrow("VCLOC")));
			aso.setDir(cursor.getString(cursor.getColumnIndexOrThrow("VCDIR")));
			aso.setPuerta(cursor.getString(cursor.getColumnIndexOrThrow("VCPTA")));
			aso.setDup(cursor.getString(cursor.getColumnIndexOrThrow("VCDUP")));
			aso.setCgv(cursor.getString(cursor.getColumnIndexOrThrow("VCCGV")));
				
			aso.setAccfinca(cursor.getString(cursor.getColumnIndexOrThrow("VCACCFINCA")));
			aso.setAccpm(cursor.getString(cursor.getColumnIndexOrThrow("VCACCPM")));
			
			aso.setNumapa(cursor.getString(cursor.getColumnIndexOrThrow("VCNUMAPA")));
			aso.setComarca(cursor.getString(cursor.getColumnIndexOrThrow("VCCOMARCA")) );
			aso.setDesmarca(cursor.getString(cursor.getColumnIndexOrThrow("VCDESMARCA")));
			// Numeric columns read with getInt or getDouble yield 0 for NULL, so a missing value
			// cannot be told apart from a real zero afterwards.
			aso.setLeant(cursor.getDouble(cursor.getColumnIndexOrThrow("NLEANT")));
			aso.setLemin(cursor.getInt(cursor.getColumnIndexOrThrow("NLEMIN")));
			aso.setLemax(cursor.getInt(cursor.getColumnIndexOrThrow("NLEMAX")));
			aso.setNumrue(cursor.getInt(cursor.getColumnIndexOrThrow("NNUMRUE")));
			aso.setDestar(cursor.getString(cursor.getColumnIndexOrThrow("VCDESTAR")));
			aso.setTconsu(cursor.getString(cursor.getColumnIndexOrThrow("VCTCONSU")));
			aso.setDconsu(cursor.getString(cursor.getColumnIndexOrThrow("VCDCONSU")));
			aso.setEstrato(cursor.getString(cursor.getColumnIndexOrThrow("ESTRATO")));
			
			aso.setLeido(nleido);
			aso.setEnviado(lenviado);
			aso.setMulti(cursor.getInt(cursor.getColumnIndexOrThrow("VCMULTI")));
			
			aso.setNisrad(cursor.getString(cursor.getColumnIndexOrThrow("VCNISRAD")));
			aso.setNic(cursor.getString(cursor.getColumnIndexOrThrow("VCNIC")));
			aso.setRprecritica(cursor.getInt(cursor.getColumnIndexOrThrow("LRPRECRITICA")));
			aso.setImpreso(limpreso);
			aso.setAn_nulo(ltan_nulo);
			aso.setCns_pend(cursor.getInt(cursor.getColumnIndexOrThrow("CNS_PEND")));
			aso.setTipoenergia(cursor.getString(cursor.getColumnIndexOrThrow("VCTIPO_ENERGIA")));
			aso.setS_tipoconsumo(cursor.getString(cursor.getColumnIndexOrThrow("VCDESTCONSUMO")));
			
			aso.setEncuesta(cursor.getString(cursor.getColumnIndexOrThrow("VC_ENCUESTA")));
			aso.setR_lectura(lrlectura);
			aso.setR_reparto(lrreparto);
			aso.setEntregado(lentregado);
			aso.setTipo(cursor.getString(cursor.getColumnIndexOrThrow("VCTIPO")));
			aso.setTdatos_reparto(ltdatos_reparto);
			aso.setCiiu(cursor.getString(cursor.getColumnIndexOrThrow("VCCIIU")));
			
			aso.setEntrafo(cursor.getInt(cursor.getColumnIndexOrThrow("LENTRAFO")) == 1);
			
			// An all-digit NIC is passed through Long.parseLong to drop leading zeros, e.g.
			// "000456" becomes "456"; a NIC with any other character is kept as is. A null NIC
			// throws here, and more than 19 digits overflows parseLong; both abort the load.
			if (aso.nic.matches("[0-9]+") ){
				aso.setNumProducto(String.valueOf(Long.parseLong( aso.nic )) ); //Se vuelve a convertir para que le quite el 0 a la izquierda si tiene
			}else
			{
				aso.setNumProducto(aso.nic);
			}
  
			aso.setCoan(cursor.getString(cursor.getColumnIndexOrThrow("VCCOAN")));
			aso.setCoan2(cursor.getString(cursor.getColumnIndexOrThrow("VCCOAN2")));
			aso.setCoan3(cursor.getString(cursor.getColumnIndexOrThrow("VCCOAN3")));
			aso.setCodsubano(cursor.getString(cursor.getColumnIndexOrThrow("VCCODSUBANO")));
			aso.setCodsubano2( cursor.getString(cursor.getColumnIndexOrThrow("VCCODSUBANO_2")));
			
			aso.setLec(cursor.getDouble(cursor.getColumnIndexOrThrow("NLEC")));
			aso.setReint(cursor.getInt(cursor.getColumnIndexOrThrow("NREINT")));
			aso.setFelec(fec_lect);
			aso.setCoduser(cursor.getString(cursor.getColumnIndexOrThrow("VCCODUSER")));
			aso.setNombre_reparto(cursor.getString(cursor.getColumnIndexOrThrow("VCNOMBRE_REPARTO")));
			aso.setTel_reparto(cursor.getString(cursor.getColumnIndexOrThrow("VCTEL_REPARTO")));
			aso.setR_encuesta(cursor.getString(cursor.getColumnIndexOrThrow("VCRENCUESTA")));
			aso.setCodtar(cursor.getString(cursor.getColumnIndexOrThrow("VCCODTAR")));
			
			aso.setCns_Ant(cursor.getInt(cursor.getColumnIndexOrThrow("CNS_ANT")));
			aso.setFacturable(cursor.getString(cursor.getColumnIndexOrThrow("FACTURABLE")));
			aso.setEnperdida(cursor.getInt(cursor.getColumnIndexOrThrow("ENPERDIDA")));
			aso.setLemin_2(cursor.getInt(cursor.getColumnIndexOrThrow("NLEMIN_2")));
			aso.setLemax_2(cursor.getInt(cursor.getColumnIndexOrThrow("NLEMAX_2")));
			aso.setRev(cursor.getInt(cursor.getColumnIndexOrThrow("REV")));
			aso.setTfoto(ltfoto);
			aso.setMedidor(cursor.getString(cursor.getColumnIndexOrThrow("VCMEDIDOR")));
			aso.setAviso(cursor.getString(cursor.getColumnIndexOrThrow("VCAVISO")));
			aso.setLatitud(cursor.getDouble(cursor.getColumnIndexOrThrow("NLATITUD")));
			aso.setLongitud(cursor.getDouble(cursor.getColumnIndexOrThrow("NLONGITUD")));
			aso.setNbateria(cursor.getInt(cursor.getColumnIndexOrThrow("NNBATERIA")));
			aso.setFtomada(lftomada);
			aso.setRuta(cursor.getString(cursor.getColumnIndexOrThrow("VCRUTA")));
			aso.setUlectura(cursor.getInt(cursor.getColumnIndexOrThrow("NULECTURA")));
			aso.setCodestado(cursor.getInt(cursor.getColumnIndexOrThrow("NCODESTADO")));
			aso.setCampo1(cursor.getString(cursor.getColumnIndexOrThrow("VCCAMPO1")));
			aso.setCampo2(cursor.getString(cursor.getColumnIndexOrThrow("VCCAMPO2")));
			aso.setCampo3(cursor.getString(cursor.getColumnIndexOrThrow("VCCAMPO3")));
			aso.setCampo4(cursor.getString(cursor.getColumnIndexOrThrow("VCCAMPO4")));
			aso.setObserva(cursor.getString(cursor.getColumnIndexOrThrow("VCOBSERVACION")));
			
			aso.setCampo11(cursor.getString(cursor.getColumnIndexOrThrow("VCCAMPO11")));
			aso.setCampo12(cursor.getString(cursor.getColumnIndexOrThrow("VCCAMPO12")));
			aso.setCampo13(cursor.getString(cursor.getColumnIndexOrThrow("VCCAMPO13")));
			aso.setCampo14(cursor.getString(cursor.getColumnIndexOrThrow("VCCAMPO14")));
			aso.setObserva_2(cursor.getString(cursor.getColumnIndexOrThrow("VCOBSERVACION_2")));
			aso.setNestimados(cursor.getInt(cursor.getColumnIndexOrThrow("NESTIMADOS")));
			aso.setCoan_ant(cursor.getString(cursor.getColumnIndexOrThrow("VCCOAN_ANT")));
			
			aso.setIdcategoria(cursor.getInt(cursor.getColumnIndexOrThrow("NIDCATEGORIA")));
			aso.setCodTrafo(cursor.getString(cursor.getColumnIndexOrThrow("VCCODTRAFO")));
			aso.setCircuito(cursor.getString(cursor.getColumnIndexOrThrow("VCCIRCUITO_O")));
			
			aso.setConsProm(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONSPROM")));
			aso.setPromCons(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONS_PROM_PF")));
			
			aso.setCedula(cursor.getString(cursor.getColumnIndexOrThrow("VCCEDULA")));
			aso.setNumFact(cursor.getLong(cursor.getColumnIndexOrThrow("NNUMFACT")));
			aso.setPagoOpor(cursor.getString(cursor.getColumnIndexOrThrow("VCPAGO_OPOR")));
			aso.setSuspension(cursor.getString(cursor.getColumnIndexOrThrow("VCSUSPENSION")));
			aso.setNumPagoElect(cursor.getLong(cursor.getColumnIndexOrThrow("NNUMPAGOELE")));
			aso.setClase(cursor.getString(cursor.getColumnIndexOrThrow("VCCLASE")));
			
			aso.setCategoria(cursor.getString(cursor.getColumnIndexOrThrow("VCCATEGORIA")));
			aso.setNivelTension(cursor.getInt(cursor.getColumnIndexOrThrow("NN_TENSION")));
			aso.setCiclo(cursor.getDouble(cursor.getColumnIndexOrThrow("NCICLO")));
			aso.setCargaInst(cursor.getDouble(cursor.getColumnIndexOrThrow("NCARGA_INST")));
			aso.setGrupo(cursor.getDouble(cursor.getColumnIndexOrThrow("VCGRUPO")));
			aso.setNumProducto( cursor.getString(cursor.getColumnIndexOrThrow("NPRODUCTO")) );
			aso.setContrato( cursor.getLong(cursor.getColumnIndexOrThrow("NCONTRATO")) );
			aso.setDura_interrupcion(cursor.getDouble(cursor.getColumnIndexOrThrow("NINTERRUP")));
			aso.setCmp(cursor.getDouble(cursor.getColumnIndexOrThrow("NCMP")));
			aso.setCro(cursor.getDouble(cursor.getColumnIndexOrThrow("NCRO")));
			aso.setFecUltPago( dfec_ultpago );
			aso.setValUltPago(cursor.getDouble(cursor.getColumnIndexOrThrow("NVAL_ULTPAGO")));
			aso.setValOtrosConcep(cursor.getDouble(cursor.getColumnIndexOrThrow("NVAL_OTROS_CONCEPTOS")));
			aso.setReclamo(cursor.getDouble(cursor.getColumnIndexOrThrow("NRECLAMO")));
			aso.setSaldo_afavor(cursor.getDouble(cursor.getColumnIndexOrThrow("NSALDO_AFAVOR")));
			
			aso.setDeudaInt(cursor.getDouble(cursor.getColumnIndexOrThrow("NDEUDAINTER")));
			aso.setDeudaCapi(cursor.getDouble(cursor.getColumnIndexOrThrow("NDEUDACAPI")));
			
			aso.setPrefacturado(cursor.getInt(cursor.getColumnIndexOrThrow("LPREFACTURADO")));
			
			aso.setCgen(cursor.getDouble(cursor.getColumnIndexOrThrow("VCCGEN")));
			aso.setCtrans(cursor.getDouble(cursor.getColumnIndexOrThrow("VCCTRANS")));
			aso.setCperd(cursor.getDouble(cursor.getColumnIndexOrThrow("VCCPERD")));
			aso.setCdist(cursor.getDouble(cursor.getColumnIndexOrThrow("VCCDIST")));
			aso.setCadic(cursor.getDouble(cursor.getColumnIndexOrThrow("VCCADIC")));
			aso.setCcomer(cursor.getDouble(cursor.getColumnIndexOrThrow("VCCCOMER")));
			
			aso.setFechaini_pericons(cursor.getString(cursor.getColumnIndexOrThrow("DPERIODO_INI")));
			aso.setFechafin_pericons(cursor.getString(cursor.getColumnIndexOrThrow("DPERIODO_FIN")));
			
			aso.setCons_mes1(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONS_MES_1")));
			aso.setCons_mes2(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONS_MES_2")));
			aso.setCons_mes3(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONS_MES_3")));
			aso.setCons_mes4(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONS_MES_4")));
			aso.setCons_mes5(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONS_MES_5")));
			aso.setCons_mes6(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONS_MES_6")));
		 
			aso.setObs__mes_1(cursor.getString(cursor.getColumnIndexOrThrow("NCONS_OBS_1")));
			aso.setObs__mes_2(cursor.getString(cursor.getColumnIndexOrThrow("NCONS_OBS_2")));
			aso.setObs__mes_3(cursor.getString(cursor.getColumnIndexOrThrow("NCONS_OBS_3")));
			aso.setObs__mes_4(cursor.getString(cursor.getColumnIndexOrThrow("NCONS_OBS_4")));
			aso.setObs__mes_5(cursor.getString(cursor.getColumnIndexOrThrow("NCONS_OBS_5")));
			aso.setObs__mes_6(cursor.getString(cursor.getColumnIndexOrThrow("NCONS_OBS_6")));
			
			aso.setTarifa_mes_1(cursor.getString(cursor.getColumnIndexOrThrow("VCTARIFA_MES_1")));
			aso.setTarifa_mes_2(cursor.getString(cursor.getColumnIndexOrThrow("VCTARIFA_MES_2")));
			aso.setTarifa_mes_3(cursor.getString(cursor.getColumnIndexOrThrow("VCTARIFA_MES_3")));
			aso.setTarifa_mes_4(cursor.getString(cursor.getColumnIndexOrThrow("VCTARIFA_MES_4")));
			aso.setTarifa_mes_5(cursor.getString(cursor.getColumnIndexOrThrow("VCTARIFA_MES_5")));
			aso.setTarifa_mes_6(cursor.getString(cursor.getColumnIndexOrThrow("VCTARIFA_MES_6")));
			
			aso.setCons_subsist(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONS_SUBSIST")));
			aso.setCons_liq_anoant(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONS_LIQ_ANOANT")));
			
			aso.setC_gm_pcp(cursor.getDouble(cursor.getColumnIndexOrThrow("NC_GM_PCP")));
			aso.setC_pr_pcp(cursor.getDouble(cursor.getColumnIndexOrThrow("NC_PR_PCP")));
			aso.setC_rm_pcp(cursor.getDouble(cursor.getColumnIndexOrThrow("NC_RM_PCP")));
			aso.setC_tr_pcp(cursor.getDouble(cursor.getColumnIndexOrThrow("NC_TR_PCP")));
			aso.setC_di_pcp(cursor.getDouble(cursor.getColumnIndexOrThrow("NC_DI_PCP")));
			aso.setC_co_pcp(cursor.getDouble(cursor.getColumnIndexOrThrow("NC_CO_PCP")));
			aso.setC_costo_unit_pcp(cursor.getDouble(cursor.getColumnIndexOrThrow("NC_COSTO_UNIT_PCP")));
			
			aso.setTasaIntMora(cursor.getDouble(cursor.getColumnIndexOrThrow("VCTASA_INT_MORA")));
			
			aso.setValor_fact_mesant (cursor.getDouble(cursor.getColumnIndexOrThrow("NVALOR_FACT_MESANT")));
			aso.setFec_lpago_mesant(cursor.getString(cursor.getColumnIndexOrThrow("DFEC_LPAGO_MESANT")));
			aso.setConscz_especial(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONSCZ_ESPECIAL")));
			aso.setNperlecant("" + cursor.getInt(cursor.getColumnIndexOrThrow("NPERLECANT")));
			aso.setDfechlecant(cursor.getString(cursor.getColumnIndexOrThrow("DFECHLECANT")));
			
			aso.setSubsCalc (cursor.getDouble(cursor.getColumnIndexOrThrow("NSUBSIDIO_CAL")));
			aso.setContriCalc(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONTRIB_CAL")));
			
			aso.setDecena(cursor.getDouble(cursor.getColumnIndexOrThrow("NDECENA")));
			aso.setTotalEnergia(cursor.getDouble(cursor.getColumnIndexOrThrow("NTOTALENERG")));
			aso.setValorTotal(cursor.getDouble(cursor.getColumnIndexOrThrow("NVALORTOTAL")));
			aso.setnImpFactura(cursor.getInt(cursor.getColumnIndexOrThrow("NIMPFACT")));
			aso.setnCorrFactura(cursor.getInt(cursor.getColumnIndexOrThrow("NCOR_FACT")));
			aso.setConsumoKW(cursor.getDouble(cursor.getColumnIndexOrThrow("NCONSUMOKW")));
			
			aso.setDesv_sigf( cursor.getInt(cursor.getColumnIndexOrThrow("LDESV_SIGF")) == 1  );
			aso.setHubo_desv_sigf( cursor.getInt(cursor.getColumnIndexOrThrow("LHUBO_DESV_SIGF")) == 1  );
			aso.setDif_desv_sig( cursor.getDouble(cursor.getColumnIndexOrThrow("NDIF_DESV_SIG"))  );
			aso.setPor_desv_sig(cursor.getDouble(cursor.getColumnIndexOrThrow("NPOR_DESV_SIG")) );
			
			aso.setRecup_consumo(cursor.getInt(cursor.getColumnIndexOrThrow("LRECUP_CONSUMO")) == 1  );
			aso.setProd_padrezc(cursor.getInt(cursor.getColumnIndexOrThrow("LPROD_PADREZC")) == 1 );
			aso.setIdprod_padrezc(cursor.getInt(cursor.getColumnIndexOrThrow("NIDPROD_PADREZC")) );
			aso.setFacturado(cursor.getInt(cursor.getColumnIndexOrThrow("LFACTURADO")) == 1 );  
			aso.setFact_impresa( cursor.getInt(cursor.getColumnIndexOrThrow("LFACT_IMPRESA")) == 1 );
			aso.setCodigoBarras( cursor.getString(cursor.getColumnIndexOrThrow("VCCODIGOBARRAS")) );
			aso.setConsecutivo( cursor.getLong(cursor.getColumnIndexOrThrow("NCONSECUTIVO")));
			aso.setCupoBrilla( cursor.getString(cursor.getColumnIndexOrThrow("VCCUPO_BRILLA")));
			aso.setSuspendido(suspendido);
			aso.setNaol( cursor.getInt(cursor.getColumnIndexOrThrow("NAOL")));
			aso.setNnif(cursor.getInt(cursor.getColumnIndexOrThrow("NNIF")));
			aso.setMarca(cursor.getString(cursor.getColumnIndexOrThrow("VCMARCA")));
			aso.setTarifa(cursor.getString(cursor.getColumnIndexOrThrow("VCTARIFA")));
			
			aso.setLatitud_ori( cursor.getDouble(cursor.getColumnIndexOrThrow("NLATITUD_SCO")));
			aso.setLongitud_ori( cursor.getDouble(cursor.getColumnIndexOrThrow("NLONGITUD_SCO")));
			
			
			// The apartment number CONDIR (any case, surrounding spaces ignored) switches
			// s_lectura off; a null numapa throws and aborts the load.
			if( aso.numapa.trim().toUpperCase(Locale.getDefault()).equals("CONDIR") )
				aso.setS_lectura(false);
			
			// Text fields read above get a "-" placeholder: the first five only when null, the
			// CAMPO1x group and observa_2 also when blank, e.g. "   " becomes "-".
			aso.setCampo1( aso.campo1 !=null ? aso.campo1 : "-");
			aso.setCampo2( aso.campo2 !=null ? aso.campo2 : "-");
			aso.setCampo3( aso.campo3 !=null ? aso.campo3 : "-");
			aso.setCampo4( aso.campo4 !=null ? aso.campo4 : "-");
			aso.setObserva( aso.observa !=null ? aso.observa : "-");
			aso.setCampo11( aso.campo11 !=null && aso.campo11.trim().length() != 0 ? aso.campo11 : "-");
			aso.setCampo12( aso.campo12 !=null  && aso.campo12.trim().length() != 0 ? aso.campo12 : "-");
			aso.setCampo13( aso.campo13 !=null  && aso.campo13.trim().length() != 0 ? aso.campo13 : "-");
			aso.setCampo14( aso.campo14 !=null  && aso.campo14.trim().length() != 0 ? aso.campo14 : "-");
			aso.setObserva_2( aso.observa_2 !=null  && aso.observa_2.trim().length() != 0 ? aso.observa_2 : "-");
						
			// A null or blank second sub-anomaly code becomes "0" rather than "-".
			aso.setCodsubano2( aso.codsubano2 !=null  && aso.codsubano2.trim().length() != 0 ? aso.codsubano2 : "0");
			
			// Both tfoto and dtfoto must already be set, along with nestimados, before this call;
			// the DAO result replaces dtfoto and tfoto ends true if either flag is true.
			boolean tomoFoto = dao.dtomarFoto(aso.dtfoto, aso.tfoto, aso.nestimados + "", "3", true);
			aso.dtfoto = tomoFoto;
			aso.setTfoto(aso.dtfoto || aso.tfoto);
			
			aso.setDtfirma(cursor.getInt(cursor.getColumnIndexOrThrow("LDTFIRMA")) == 1);
			aso.setTfirma(cursor.getInt(cursor.getColumnIndexOrThrow("LTFIRMA")) == 1);
			// Counts how many rows share this NIC, period and route, using the DAO's own database
			// handle rather than db; pericon, nic and param must already be filled in.
			aso.setCantTiposEnergia( buscaCantTiposEnergia( aso, dao.getDb() ) );
			
			// These flag columns are compared as text with "1", so a NULL value throws and aborts
			// the load instead of giving false.
			aso.setoPublico ( (cursor.getString(cursor.getColumnIndexOrThrow("LPORDEN_PUBLICO")) ).equals("1")  );
			aso.setDotLector ( cursor.getString(cursor.getColumnIndexOrThrow("VCDOTACION")) );
			aso.setNic_auditoria ( cursor.getString(cursor.getColumnIndexOrThrow("VCNIC_AUDITORIA")) );
			aso.setMedidor( cursor.getString(cursor.getColumnIndexOrThrow("VCMEDIDOR")) ) ;
			aso.setEstPredio( cursor.getString(cursor.getColumnIndexOrThrow("VCESTADO_PREDIO")) );
			aso.setEstSuministro( cursor.getString(cursor.getColumnIndexOrThrow("VCCOESTADOSUM")) );
			aso.setPuedeLeer( (cursor.getString(cursor.getColumnIndexOrThrow("LPUEDE_LEER")) ).equals("1") );
			
			
			// VCCODTAR is read a second time as an integer; SQLite converts the stored text, so a
			// non-numeric tariff code yields 0.
			aso.setTarifa_res( cursor.getInt(cursor.getColumnIndexOrThrow("VCCODTAR")) );
			
			aso.setMultifamiliar( (cursor.getString(cursor.getColumnIndexOrThrow("LMULTIFAMILIAR")) ).equals("1") );
			
			aso.setSumi_50( cursor.getInt(cursor.getColumnIndexOrThrow("LPOB_M50")) == 1 );
			aso.setRecibioFact( cursor.getInt(cursor.getColumnIndexOrThrow("LCLI_RFACTURA")) == 1 );
			aso.setFacturaTpo( cursor.getInt(cursor.getColumnIndexOrThrow("LRFACT_TPO")) == 1 );
			aso.setComoRFactura( cursor.getString(cursor.getColumnIndexOrThrow("NID_CRFACTURA")) );
			aso.setTrazabilidad( cursor.getString(cursor.getColumnIndexOrThrow("LTRAZA_REP")) );
			
			// The audit observation replaces the VCOBSERVACION value assigned earlier, and then
			// gets the same null-or-blank to "-" placeholder rule.
			aso.setObserva(   cursor.getString(cursor.getColumnIndexOrThrow("VCOBS_AUDIREPARTO")) );
			aso.setObserva(  aso.observa != null && aso.observa.trim().length() != 0 ? aso.observa : "-");
			aso.setConforme(  cursor.getInt(cursor.getColumnIndexOrThrow("LCONFORME")) == 1 );
			aso.setNoConformidad( cursor.getInt(cursor.getColumnIndexOrThrow("NID_NCONFORME")) );
			aso.setReparto_esp(lreparto_esp);
			aso.setSfoes_obs( cursor.getString(cursor.getColumnIndexOrThrow("VCFOES_OBS")) );
			
			aso.setMensajeap(   cursor.getString(cursor.getColumnIndexOrThrow("VCMENSAJEAP"))   );
			aso.setFec_cbarras( cursor.getString(cursor.getColumnIndexOrThrow("VCFEC_CBARRAS")) );
			
			aso.setTerceros_otros( cursor.getDouble(cursor.getColumnIndexOrThrow("NTERCEROS_OTROSC")) );
			
			aso.setVcTraza_Iti( cursor.getString(cursor.getColumnIndexOrThrow("VCTRAZA_ITI"))   );
			aso.setVcmensaje_fact( cursor.getString(cursor.getColumnIndexOrThrow("VCMENSAJE_FACT"))   );
			aso.setMens_suspension( cursor.getInt(cursor.getColumnIndexOrThrow("LMENS_SUSPENSION")) );
			aso.setAmi( cursor.getInt(cursor.getColumnIndexOrThrow("LAMI")) == 1 );
			aso.setPlan_constructor(  cursor.getInt(cursor.getColumnIndexOrThrow("LPLAN_CONSTRUCTOR")) ==1  );
			aso.setSup_lim_cons_const(cursor.getInt(cursor.getColumnIndexOrThrow("LSUP_LIM_CONS_CONST")) ==1  );
			aso.setSimbolo_variable( cursor.getString(cursor.getColumnIndexOrThrow("VCSIM_VARIABLE")) );
			
			aso.setQr_tomado(  cursor.getInt(cursor.getColumnIndexOrThrow("LQR_TOMADO")) ==1  );
			
			aso.setDtcertificacion( cursor.getInt(cursor.getColumnIndexOrThrow("LDTCERTIFICACION")) == 1 );
			aso.setTcertificacion( cursor.getInt(cursor.getColumnIndexOrThrow("LTCERTIFICACION")) == 1 );
			aso.setDtgps( cursor.getInt(cursor.getColumnIndexOrThrow("LDTGPS")) == 1 );
			aso.setTgps( cursor.getInt(cursor.getColumnIndexOrThrow("LTGPS")) == 1 );
			
			aso.setFecLectura( cursor.getString(cursor.getColumnIndexOrThrow("DFEC_LECTURA")) );
			aso.setFecGeneracion( cursor.getString(cursor.getColumnIndexOrThrow("DFEC_GENERACION")) );
			
			aso.setRezago( cursor.getInt(cursor.getColumnIndexOrThrow("LREZAGO")) == 1 );
			aso.setDepartamento( cursor.getString(cursor.getColumnIndexOrThrow("VCDEPARTAMENTO")) );
			
			aso.setId_loc( cursor.getInt(cursor.getColumnIndexOrThrow("NID_LOCALIDAD")) );
			aso.setNpredial_nacional( cursor.getString(cursor.getColumnIndexOrThrow("NPREDIAL_NACIONAL")) );
			
			
			aso.setHc(cursor.getDouble(cursor.getColumnIndexOrThrow("NHC")));
			aso.setVc(cursor.getDouble(cursor.getColumnIndexOrThrow("NVC")));
			aso.setCec(cursor.getDouble(cursor.getColumnIndexOrThrow("NCEC")));
			aso.setPorcdesc(cursor.getDouble(cursor.getColumnIndexOrThrow("NPORCDESC")));
			aso.setDt(cursor.getDouble(cursor.getColumnIndexOrThrow("NDT")));
			aso.setDiug(cursor.getDouble(cursor.getColumnIndexOrThrow("NDIUG")));
			aso.setFiug(cursor.getDouble(cursor.getColumnIndexOrThrow("NFIUG")));
			aso.setDiu(cursor.getDouble(cursor.getColumnIndexOrThrow("NDIU")));
			aso.setFiu(cursor.getDouble(cursor.getColumnIndexOrThrow("NFIU")));
			
		}catch(Exception e )
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns the number of asociados rows with the same NIC, period and route as aso, regardless
	 * of vctipo or vcreg; a NIC present once gives 1, and a NIC with two energy-type rows gives 2.
	 */
	public int buscaCantTiposEnergia( Asociado aso, SQLiteDatabase db) {
	    
		// pericon is an int and is concatenated directly, while nic and param go through bound
		// parameters.
		String sql = "Select * from asociados" +
				" where vcnic=? and npericons=" + aso.getPericon() + " and vcparam=? order by vcreg";
  
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(aso.getNic()), String.valueOf(aso.getParam()) });
		int cantTipos =  (cursor.getCount());
		cursor.close();
		
		return cantTipos;
   
	}

	
	/**
	 * Sets one column on the row keyed by route, register, period and type; valor is pasted into
	 * the SQL as-is, so a text value must carry its own quotes (e.g. "'ABC'"), while a number or
	 * an expression like "nlec + 1" can go bare.
	 */
	public void updateAsociadosVar(String campo, String valor, Asociado aso, SQLiteDatabase db)
	{
		
		db.execSQL("UPDATE asociados SET " + campo + "= " + valor + 
				" WHERE vcparam=? AND vcreg=? AND npericons="+aso.pericon+
				" AND vctipo=? ",
				new Object[] { String.valueOf(aso.param), String.valueOf(aso.reg), String.valueOf(aso.tipo) });
		
	}
	
	/**
	 * Same as updateAsociadosVar but keyed by NIC instead of register, so every row of that NIC in
	 * the route, period and type is changed; returns false instead of throwing when the statement
	 * fails.
	 */
	public boolean updateAsociados2Filas(String campo, String valor, Asociado aso, SQLiteDatabase db)
	{
		try {
			String SQL = "UPDATE asociados SET " + campo + "= " + valor + 
					" WHERE vcparam=? AND vcnic=? AND npericons="+aso.pericon+
					" AND vctipo=? ";
			// Logs the statement with the column and value already inlined; bound parameters are
			// not shown.
			Log.d("updateFirma", SQL);
			db.execSQL(SQL, new Object[] { String.valueOf(aso.param), String.valueOf(aso.nic), String.valueOf(aso.tipo) });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	} 
	
	/**
	 * where is appended after the SET clause and must include the WHERE keyword; an empty string
	 * updates every row in asociados. Failures are rethrown unchecked.
	 */
	public void updateEnviados(String campo, String valor, String where, SQLiteDatabase db)
	{
		try {
			db.execSQL("UPDATE asociados SET " + campo + "= " + valor + " " + where);
			
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}
	
	
	/**
	 * campo and valor are joined only by a space, with no equals sign, so together they must form
	 * a full SET assignment and any WHERE clause (for example campo "lrezago" and valor "= 0");
	 * failures are only printed.
	 */
	public void updateRezagos(String campo, String valor, SQLiteDatabase db)
	{
		try {
			db.execSQL("UPDATE asociados SET " + campo + " " + valor );
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Like buscarAsociados but without ORDER BY; where must start with WHERE and supply any
	 * ordering the caller needs.
	 */
	public ArrayList<Asociado> buscarAsociadosList(String where, SQLiteDatabase db, DAO dao,SimpleDateFormat formatter2)
	{
	
		ArrayList<Asociado> aso = new ArrayList<Asociado>();
		
		Cursor cursor = db.rawQuery("Select asociados.*, b.vcdestconsumo " +
									" from asociados INNER JOIN m_tipoconsumo b ON (asociados.vctconsu = b.vccodtconsumo  ) "
				+ where + " ", null);
				  
		while(cursor.moveToNext() )
		{
			Asociado e = new Asociado();
			asignaCarga(e, cursor, dao,formatter2);
			
			aso.add(e);
		}
			
		cursor.close(); 

		return aso;
	}
	
	/**
	 * Inserts a new asociados row from aso; any failure logs the SQL and is rethrown unchecked,
	 * including a constraint violation from a duplicate key.
	 */
	public void grabaAsociado(Asociado aso, SQLiteDatabase db){
		String sql = null;
		try {  
				
				// nperlecant falls back to "0" when it is null or empty so the column never
				// receives an empty text.
				String snperlecant = "0";
				if(aso.getNperlecant() != null && !aso.getNperlecant().equals("") )
					snperlecant = aso.getNperlecant();
				
			// Column names, placeholders and the args array are matched purely by position, so
			// adding or removing a column means editing all three in the same place and order.
			sql = "INSERT INTO asociados (vcparam, vcreg, vcnombre, vcloc, vcdir, vcpta, vcdup, vccgv, " +
					"vcaccfinca, vcaccpm, vcnumapa, vccomarca, vcdesmarca, nleant, nlemin, nlemax, " +
					"nnumrue, vcdestar, vctconsu, vcdconsu, estrato, lrprecritica, ltfoto, vcaviso, " +
					"vcnic, vcnisrad, vctipo_energia, " +
							"nleido, lenviado, nlemin_2, nlemax_2, cns_pend, rev, nlec, vccoan, vccoan2, vccoan3, vccodsubano, " +
					"nreint, nlatitud, nlongitud, nnbateria, lftomada, " +
					"limpreso, ltan_nulo, vcmulti, lrlectura, lrreparto, vctipo, ltdatos_reparto, vc_encuesta, " +
					"nestimados, vccoan_ant, " +
					"npericons, lprefacturado, nnumfact, vccedula, vccategoria, " +
					"vcsuspension, nciclo, vccupo_brilla, nnumpagoele, vctasa_int_mora, nn_tension, ncarga_inst, " +
					"vccircuito_o, vccodtrafo, dperiodo_ini, dperiodo_fin, dfec_ultpago, nval_ultpago, " +
					"ndeudainter, ndeudacapi, vcclase, nconsprom, ninterrup, ncro, ncmp, vcgrupo, " +
					"nval_otros_conceptos, nreclamo, vcpago_opor, " +
					"vccgen, vccperd, vcccomer, vcctrans, vccdist, vccadic, " +
					"nproducto, " +
					"nan_mes_cons1, nan_mes_cons2, nan_mes_cons3, nan_mes_cons4, nan_mes_cons5, nan_mes_cons6, " +   
					"ncons_mes_1, ncons_mes_2, ncons_mes_3, ncons_mes_4, ncons_mes_5, ncons_mes_6, naol, nnif, " +   
					"vcmarca, vctarifa, ncons_obs_1, ncons_obs_2, ncons_obs_3, ncons_obs_4, ncons_obs_5, ncons_obs_6, " +   
					"vctarifa_mes_1, vctarifa_mes_2, vctarifa_mes_3, vctarifa_mes_4, vctarifa_mes_5, vctarifa_mes_6, " +   
					"ncons_subsist, ncons_liq_anoant, nvalor_fact_mesant, dfec_lpago_mesant, nconscz_especial, " +   
					"nc_gm_pcp, nc_pr_pcp, nc_rm_pcp, nc_tr_pcp, nc_di_pcp, nc_co_pcp, nc_costo_unit_pcp, " +   
					"ldesv_sigf, lprod_padrezc, nidprod_padrezc, nidcategoria, nconsecutivo," +  
					" ncontrato, nlatitud_sco, nlongitud_sco," +
					"nsaldo_afavor, ncons_prom_pf, lreparto_esp," +
					" lsuspendido, vcruta, vcfoes_obs, vcmensajeap, vcfec_cbarras," +
					" vcdotacion, vcnic_auditoria, vcmedidor , vctraza_iti, dfechlecant, nperlecant, vcmensaje_fact," +
					" lmens_suspension, lami, lplan_constructor, lsup_lim_cons_const, " +
					"ldtfirma, ltfirma, vcsim_variable, " +
					"ldtcertificacion, ltcertificacion, ldtgps, ltgps," +
					" dfec_lectura, dfec_generacion, lrezago, vcdepartamento, nid_localidad, npredial_nacional," +
					"nhc, nvc, ncec, nporcdesc, ndt, ndiug, nfiug, ndiu, nfiu" +
					"  ) VALUES ("
					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, "
					+ "0, 0, ?, ?, ?, 0, ?"
					+ ", '000', '000', '000', '0'"
					+ ", 0, 0, 0, 0"
					+ ", 0, 0, "
					+ "?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, "
					+ "?, ?, ?, "
					+ "?, ?, ?, "
					+ "?, "
					+ "?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, "
					+ "?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?, ?, ?, ?"
					+ ")";
			// Booleans are stored as 1 or 0 to match the == 1 checks in asignaCarga;
			// String.valueOf turns a null field into the text "null" rather than SQL NULL, and
			// encuesta.trim() throws if encuesta is null.
			Object[] args = new Object[] {
					String.valueOf(aso.param), String.valueOf(aso.reg), String.valueOf(aso.nombre),
					String.valueOf(aso.loc), String.valueOf(aso.dir), String.valueOf(aso.puerta),
					String.valueOf(aso.dup), String.valueOf(aso.cgv),
					String.valueOf(aso.accfinca), String.valueOf(aso.accpm),
					String.valueOf(aso.numapa), String.valueOf(aso.comarca), String.valueOf(aso.desmarca),
					aso.leant, aso.lemin, aso.lemax, aso.numrue,
					String.valueOf(aso.destar), String.valueOf(aso.tconsu), String.valueOf(aso.dconsu),
					String.valueOf(aso.estrato), aso.rprecritica, (aso.tfoto ? 1 : 0),
					String.valueOf(aso.aviso), String.valueOf(aso.nic), String.valueOf(aso.nisrad),
					String.valueOf(aso.tipoenergia),
					aso.lemin_2, aso.lemax_2, aso.cns_pend, aso.lec,
					(aso.an_nulo ? 1 : 0), aso.multi, (aso.r_lectura ? 1 : 0), (aso.r_reparto ? 1 : 0),
					String.valueOf(aso.tipo), (aso.tdatos_reparto ? 1 : 0), aso.encuesta.trim(),
					aso.nestimados, String.valueOf(aso.coan_ant), aso.pericon, aso.prefacturado,
					aso.numFact, String.valueOf(aso.cedula), String.valueOf(aso.categoria),
					String.valueOf(aso.suspension), aso.ciclo, String.valueOf(aso.cupoBrilla),
					aso.numPagoElect, aso.tasaIntMora, aso.nivelTension, aso.cargaInst,
					String.valueOf(aso.circuito), String.valueOf(aso.codTrafo),
					String.valueOf(aso.fechaini_pericons), String.valueOf(aso.fechafin_pericons),
					String.valueOf(aso.fecUltPago), aso.valUltPago, aso.deudaInt, aso.deudaCapi,
					String.valueOf(aso.clase), aso.consProm,
					aso.dura_interrupcion, aso.cro, aso.cmp, aso.grupo_calidad,
					aso.valOtrosConcep, aso.reclamo, String.valueOf(aso.pagoOpor),
					aso.cgen, aso.cperd, aso.ccomer, aso.ctrans, aso.cdist, aso.cadic,
					aso.numProducto,
					aso.an_mes_cons1, aso.an_mes_cons2, aso.an_mes_cons3,
					aso.an_mes_cons4, aso.an_mes_cons5, aso.an_mes_cons6,
					aso.cons_mes1, aso.cons_mes2, aso.cons_mes3,
					aso.cons_mes4, aso.cons_mes5, aso.cons_mes6,
					aso.naol, aso.nnif, String.valueOf(aso.marca), String.valueOf(aso.tarifa),
					String.valueOf(aso.obs__mes_1), String.valueOf(aso.obs__mes_2), String.valueOf(aso.obs__mes_3),
					String.valueOf(aso.obs__mes_4), String.valueOf(aso.obs__mes_5), String.valueOf(aso.obs__mes_6),
					String.valueOf(aso.tarifa_mes_1), String.valueOf(aso.tarifa_mes_2), String.valueOf(aso.tarifa_mes_3),
					String.valueOf(aso.tarifa_mes_4), String.valueOf(aso.tarifa_mes_5), String.valueOf(aso.tarifa_mes_6),
					aso.cons_subsist, aso.cons_liq_anoant,
					aso.valor_fact_mesant, String.valueOf(aso.fec_lpago_mesant), aso.conscz_especial,
					aso.c_gm_pcp, aso.c_pr_pcp, aso.c_rm_pcp, aso.c_tr_pcp,
					aso.c_di_pcp, aso.c_co_pcp, aso.c_costo_unit_pcp,
					(aso.desv_sigf ? 1 : 0), (aso.prod_padrezc ? 1 : 0), aso.idprod_padrezc,
					aso.idcategoria, aso.consecutivo,
					aso.contrato, aso.latitud_ori, aso.longitud_ori,
					aso.saldo_afavor, aso.promCons, (aso.reparto_esp ? 1 : 0),
					(aso.suspendido ? 1 : 0),
					String.valueOf(aso.ruta), String.valueOf(aso.sfoes_obs),
					String.valueOf(aso.mensajeap), String.valueOf(aso.fec_cbarras),
					String.valueOf(aso.dotLector), String.valueOf(aso.nic_auditoria),
					String.valueOf(aso.medidor), String.valueOf(aso.vcTraza_Iti),
					String.valueOf(aso.dfechlecant), snperlecant,
					String.valueOf(aso.vcmensaje_fact), aso.mens_suspension,
					(aso.ami ? 1 : 0), (aso.plan_constructor ? 1 : 0), (aso.sup_lim_cons_const ? 1 : 0),
					(aso.dtfirma ? 1 : 0), (aso.tfirma ? 1 : 0), String.valueOf(aso.simbolo_variable),
					(aso.dtcertificacion ? 1 : 0), (aso.tcertificacion ? 1 : 0),
					(aso.dtgps ? 1 : 0), (aso.tgps ? 1 : 0),
					String.valueOf(aso.fecLectura), String.valueOf(aso.fecGeneracion),
					(aso.rezago ? 1 : 0), String.valueOf(aso.departamento),
					String.valueOf(aso.id_loc), String.valueOf(aso.npredial_nacional),
					aso.hc, aso.vc, aso.cec, aso.porcdesc, aso.dt,
					aso.diug, aso.fiug, aso.diu, aso.fiu
			};
			// execSQL binds the args array to the placeholders in order; a mismatch between their
			// counts makes the statement fail and lands in the catch below.
			db.execSQL(sql, args);
		} catch (Exception e) {
			Log.e("SQL", sql);
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}
	
	
	/**
	 * Marks every row with the same NIC, route, period and type as both read and billed in one
	 * statement, so all registers sharing that NIC change together.
	 */
	public void updateLeidoAsoc( Asociado aso, SQLiteDatabase db){
	 

		ContentValues cv = new ContentValues();
		cv.put("LFACTURADO", 1);
		cv.put("NLEIDO", 1);
		db.update("ASOCIADOS", cv, 
				"VCNIC=? " +
				"AND VCPARAM=? " +
				"AND NPERICONS=" + aso.getPericon() + " " +
				"AND VCTIPO=?",
				new String[] { String.valueOf(aso.getNic()), String.valueOf(aso.getParam()), String.valueOf(aso.getTipo()) });
	}
	
	/**
	 * Finds the nearest unread record (nleido = 0) after or before register mfl in the current
	 * route, period and type, returning null when none remains. tr == 1 searches forward; any
	 * other value searches backward.
	 */
	public Asociado localizaRegistro( int tr, int mfl, boolean ambito, Parametros param, SQLiteDatabase db, DAO dao)
	{
		
		String Where = "", and ="AND";
		Asociado reg= null;
		
		// Sin ámbito se parte del principio (avance) o del final (retroceso)
		if(ambito && tr == 1) mfl = 0;
		// With ambito set, mfl is reset so the search covers the whole route: 0 for forward, 9999
		// for backward, which means a backward search from the top only sees registers whose
		// numeric vcreg is below 9999.
		if(ambito && tr == 0) mfl = 9999;
		
		Where = "SELECT asociados.*, b.vcdestconsumo  " +
				" FROM asociados " +
				"INNER JOIN m_tipoconsumo b ON (asociados.vctconsu = b.vccodtconsumo)" +
				" WHERE vcparam=? AND npericons="+
				param.getPeriodo() +" AND vctipo=? " +
				" " +and+" nleido = 0 AND";
		
		
		// vcreg is cast to a number for the comparison, so register "10" counts as after "9"; e.g.
		// tr = 1 and mfl = 15 returns the first unread row with vcreg above 15.
		if (tr == 1)
		 Where += " cast (vcreg as number)>" + mfl +" ORDER BY vcreg ";
		else
		  Where += " cast(vcreg as number)<" + mfl +" ORDER BY vcreg desc";
		
		Log.d("localizaReg",Where);
			
						Cursor cur = db.rawQuery(Where, new String[] { String.valueOf(param.getVcruta()), String.valueOf(param.getTipo()) });
						while(cur.moveToNext())
						{
							reg = new Asociado();
							
							// Rows are loaded through the DAO's two-argument asignaCarga, not this
							// class's own method, and the loop stops after the first row.
							dao.asignaCarga(reg, cur);
							
							break;
						}
						cur.close();
						
		return reg;

	}
	
	/**
	 * Same navigation as localizaRegistro but ignores the read flag and takes route, period and
	 * type as arguments; any failure is printed and gives null.
	 */
	public Asociado buscaRegistro(int tr, int mfl,  String vcparam, int npericons, String vctipo, SQLiteDatabase db , DAO dao)
	{
		String Where = "", Select = "";
		Asociado asociado =  null;
		
		try {
			
			Select = "SELECT asociados.*, b.vcdestconsumo  " +
					 " FROM asociados " +
					 "INNER JOIN m_tipoconsumo b ON (asociados.vctconsu = b.vccodtconsumo)" +
					" WHERE vcparam=? " +
					" AND npericons="+npericons+" AND vctipo=?";
			
			// tr == 1 selects the next register above mfl in ascending order, any other value the
			// closest register below mfl in descending order; only the first row is used.
			Where = (tr == 1) ? Select + "  AND cast (vcreg as number)>"+mfl+" ORDER BY vcreg " : Select + " AND cast(vcreg as number)<"+mfl+" ORDER BY vcreg desc";
			
				Cursor cur = db.rawQuery(Where, new String[] { String.valueOf(vcparam), String.valueOf(vctipo) });
				while(cur.moveToNext())
				{
					asociado = new Asociado();
					dao.asignaCarga(asociado, cur);
					break;
				}
				cur.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return asociado;
	}
	
	/**
	 * Increments the print counter inside SQL, so the new value depends on the stored one rather
	 * than on aso.nImpFactura, and two calls always add two; no row changes if the key does not
	 * match.
	 */
	public void incrementarNumeroImpresiones( Asociado aso, SQLiteDatabase db)
	{
		String sql = "update asociados set NIMPFACT = NIMPFACT + 1  where " +
				" vcparam = ?" +
				" and vcreg = ?" +
				" and vctipo = ?" +
				" and npericons = ?";
		
		db.execSQL(sql, new Object[] { String.valueOf(aso.getParam()), String.valueOf(aso.getReg()),
				String.valueOf(aso.getTipo()), String.valueOf(aso.getPericon()) });
	}
	
	/**
	 * Returns a light list of every register in the route, period and type, in vcreg order,
	 * carrying only identifiers and position.
	 */
	public ArrayList<Asociado> buscarRutaPrecargada( String ruta, int pericon, String tipo, SQLiteDatabase db)
	{	
		ArrayList<Asociado> lst =  new ArrayList<Asociado>();
		
		Cursor cur = db.rawQuery("select vcparam, vctipo, vcreg, vcnic, nlatitud_sco, nlongitud_sco "
								+" from asociados "
								+" where vcparam = ?"
								+" and npericons = ?"
								+" and vctipo = ? "
								+" order by vcreg ",
								new String[] { String.valueOf(ruta), String.valueOf(pericon), String.valueOf(tipo) });
		  while(cur.moveToNext() )
		  {
			  Asociado aso = new Asociado();
			  
			  aso.setParam( cur.getString(cur.getColumnIndexOrThrow("VCPARAM")) );
			  aso.setReg( cur.getString(cur.getColumnIndexOrThrow("VCREG")) );
			  aso.setNic( cur.getString(cur.getColumnIndexOrThrow("VCNIC")) );
			  aso.setTipo( cur.getString(cur.getColumnIndexOrThrow("VCTIPO")) );
			  // The reference coordinates from NLATITUD_SCO and NLONGITUD_SCO are stored in
			  // latitud and longitud here, not in latitud_ori and longitud_ori as asignaCarga
			  // does.
			  aso.setLatitud( cur.getDouble(cur.getColumnIndexOrThrow("NLATITUD_SCO")) );
			  aso.setLongitud( cur.getDouble(cur.getColumnIndexOrThrow("NLONGITUD_SCO")) );
			  
			  lst.add(aso);
		 			 
		  }
		  
		  cur.close(); 
		  
		  return lst;
	}
	
	/**
	 * Returns the positions logged in mov_reparto_qr for the route and period in tsfecha order,
	 * giving the delivery path in the order it was recorded; each entry reuses Asociado only for
	 * param, period and coordinates.
	 */
	public ArrayList<Asociado> buscarRutaRecorrida( String ruta, int pericon, SQLiteDatabase db)
	{	
		ArrayList<Asociado> lst =  new ArrayList<Asociado>();
		
		Cursor cur = db.rawQuery("select vcparam, npericons, nlatitud, nlongitud"
								+"\n from mov_reparto_qr "
								+" where vcparam = ?"
								+" and npericons = ?"
								+"  order by tsfecha ",
								new String[] { String.valueOf(ruta), String.valueOf(pericon) });
				 
		  while(cur.moveToNext() )
		  {
			  Asociado aso = new Asociado();
			  
			  aso.setParam( cur.getString(cur.getColumnIndexOrThrow("VCPARAM")) );
			  aso.setPericon( cur.getInt(cur.getColumnIndexOrThrow("NPERICONS")) );
			  aso.setLatitud( cur.getDouble(cur.getColumnIndexOrThrow("NLATITUD")) );
			  aso.setLongitud( cur.getDouble(cur.getColumnIndexOrThrow("NLONGITUD")) );
			 
			  lst.add(aso);
		 			 
		  }
		  
		  cur.close(); 
		  
		  return lst;
	}
	
	/**
	 * Same as buscarRutaRecorrida but keeps only log entries whose vcqr is not 0, i.e. points
	 * where a QR value was stored.
	 */
	public ArrayList<Asociado> buscarTomaQR( String ruta, int pericon, SQLiteDatabase db)
	{	
		ArrayList<Asociado> lst =  new ArrayList<Asociado>();
		
		Cursor cur = db.rawQuery("select vcparam, npericons, nlatitud, nlongitud"
								+"\n from mov_reparto_qr "
								+" where vcparam = ?"
								+" and npericons = ?"
								+ " and vcqr <> 0 "
								+" order by tsfecha ",
								new String[] { String.valueOf(ruta), String.valueOf(pericon) });
				 
		  while(cur.moveToNext() )
		  {
			  Asociado aso = new Asociado();
			  
			  aso.setParam( cur.getString(cur.getColumnIndexOrThrow("VCPARAM")) );
			  aso.setPericon( cur.getInt(cur.getColumnIndexOrThrow("NPERICONS")) );
			  aso.setLatitud( cur.getDouble(cur.getColumnIndexOrThrow("NLATITUD")) );
			  aso.setLongitud( cur.getDouble(cur.getColumnIndexOrThrow("NLONGITUD")) );
			 
			  lst.add(aso);
		 			 
		  }
		  
		  cur.close(); 
		  
		  return lst;
	} 
	
	/**
	 * Returns true only when the first matching row has lqr_tomado equal to 1; no row, a different
	 * value or a query error all give false.
	 */
	public Boolean validaQRTomado( Asociado asociado, SQLiteDatabase db)
	{	
		boolean valida =  false;
		Cursor cur = null;
		
		try {
		
		 // The route filter uses asociado.ruta, not asociado.param, so ruta must be filled in
		 // before calling; a null field is bound as the text "null" and matches nothing.
		 cur = db.rawQuery("select lqr_tomado "
								+" from asociados "
								+" where vcparam = ?"
								+" and npericons = ?"
								+" and vctipo = ?"
								+" and vcreg=?",
								new String[] { String.valueOf(asociado.ruta), String.valueOf(asociado.pericon),
										String.valueOf(asociado.tipo), String.valueOf(asociado.reg) });
				 
		  if( cur.moveToNext() && cur.getInt(cur.getColumnIndexOrThrow("LQR_TOMADO")) == 1)
		  {
			  valida = true;
		  }
		  
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			cur.close(); 
		}
		  
		  return valida;
	}
	
}
