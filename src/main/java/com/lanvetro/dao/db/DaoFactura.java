/*
 * Computes the billed quantities, unit tariffs and totals for each invoice concept of a metered
 * account, and the public-lighting third-party charge, working from the account's readings,
 * history and anomaly codes as queried through DAO. Entry points dispatch on function-code strings
 * held by each concept or charge. They share a ParametrosFact that carries active, reactive,
 * common-area and community units and the active tariff from one concept to the next, so concepts
 * must be run in order: active units and tariff before the concepts that read them. Consumption
 * recovery and significant-deviation checks can rewrite the concept with code "1" in the caller's
 * list and reset the stored active units.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.APublico;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.Conf_AP;
import com.lanvetro.dao.entity.CuentaCobro;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.ParametrosFact;
import com.lanvetro.dao.entity.Racodesi;
import com.lanvetro.dao.entity.Rutina_AP;
import com.lanvetro.dao.entity.SubCategoria;
import com.lanvetro.dao.entity.Tarifa;
import com.lanvetro.dao.entity.Tesscc;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibString;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DaoFactura {

	/**
	 * Helper used for rollover consumption, day-overlap counts, list lookups by concept code and
	 * the ten-unit rounding adjustment.
	 */
	final Lib lib=new Lib();

	/**
	 * Every text value spliced into a DAO WHERE clause goes through here; String.valueOf runs
	 * first, so numbers and null become text, and the result is quoted with inner quotes doubled
	 * by DatabaseUtils.sqlEscapeString.
	 */
	private static String literal(Object valor) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}
		
	/**
	 * Returns 0 for a code that matches no case. Several cases read units stored in parm_fact by
	 * earlier cases: UNID_ACT must run before UNID_REA, UNID_CCO, UNID_SUB, UNID_CONT, UNID_ECA
	 * and UNID_CREG97; UNID_ACACT before UNID_ACREA, UNID_AC_SUB and UNID_AC_CONT; UNID_CCO before
	 * UNID_SUBCCO; UNID_REA before UNID_CONT.
	 */
	public double calculaUnidades(ConceptosFact concep,ParametrosFact parm_fact,DAO db,Parametros param,List<ConceptosFact> lista_concep,DecimalFormat df) throws Exception {
				
		double unidades=0;		
		switch(concep.getFunc_calc_unid()) {
			case "UNID_REA":/*UNIDADES REACTIVAS*/
				unidades = unidades_Reactiva(concep.asociado,parm_fact.getUnidAct(),db,param);
				// Stored so UNID_CONT can later add reactive and active units.
				parm_fact.setUniRea(unidades);
				break;
		
			case "UNID_ACT":/*UNIDADES ACTIVAS*/
				unidades = unidades_Activa(concep.asociado,db,param,concep);	
				parm_fact.setUnidAct(unidades);
				// Cleared before the check, because desviacionSignificativa only ever sets the
				// flag to true and reg would otherwise carry the previous account's value.
				parm_fact.hubo_desviacion=false;
				parm_fact.reg=concep.asociado.reg;
				/**************************************
				*		MODULO DE DESV SIGNIFICATIVA *
				**************************************/
				System.out.println("Unidades/antes desviacion--> "+unidades);
				desviacionSignificativa(concep.asociado.nic,param,lista_concep,parm_fact,db,df);
				// Read back because the deviation check may have replaced the active units with
				// the account's average consumption.
				unidades = parm_fact.getUnidAct();
				System.out.println("Unidades/hubo desviacion?--> "+unidades +" / "+parm_fact.hubo_desviacion);
				break;
						
			case "UNID_ACREA":/*UNIDADES ALUMBRADO CONS.COMN. REACTIVA*/
				// Half of the common-area active units stored by UNID_ACACT are allowed free
				// before reactive units are billed.
				unidades = unidades_ACReactiva(concep.asociado,db,parm_fact.unidAC_Act,param);
				parm_fact.setUnidAC_Rea(unidades);
				break;
			case "UNID_ACACT":/*UNIDADES ALUMBRADO CONS.COMN ACTIVA*/		
				unidades = unidades_ACActiva(concep.asociado,db);
				parm_fact.setUnidAC_Act(unidades);
				break;
				
			case "UNID_CCO":/*UNIDADES CONSUMO COMUNITARIO CUALQUIER CONCEPTO*/
				unidades = unidades_Ccomunitario(parm_fact.getUnidAct(),concep.asociado.cons_subsist,
						   concep.asociado.conscz_especial,concep.asociado.idcategoria,concep.asociado.estrato);				
				parm_fact.setUniConsCom(unidades);
				break;
			case "UNID_CREG97":/*UNIDADES COMPENSACION REGULATORIA 97*/					
				unidades = parm_fact.getUnidAct();
				break;
			case "UNID_SUB":				
				unidades =  unidades_Subsidio(concep,parm_fact.getUnidAct());
				break;
			case "UNID_CONT":/*UNIDADES CONTRIBUCION (ACTIVA + REACTIVA)*/			
				unidades = unidades_Contribucion(parm_fact.getUniRea(),parm_fact.getUnidAct());
				break;
			case "UNID_AC_CONT":/*UNIDADES ALUMBRADO CONS.COMUNITA. CONTRIBUCION */	
				unidades = unidades_Contribucion(parm_fact.getUnidAC_Rea(),parm_fact.getUnidAC_Act());	
				break;
			case "UNID_ECA":
				unidades = parm_fact.getUnidAct();
				break;
			case "UNID_AC_SUB":				
				unidades =  unidades_Subsidio(concep,parm_fact.getUnidAC_Act());
				break;
			case "UNID_SUBCCO":			
				unidades = parm_fact.getUniConsCom();
				break;
		}		
		return unidades;
	}
	
	/**
	 * The chosen Tarifa is always stored as the concept's applied tariff, even a blank one when no
	 * case matches, and its value is returned.
	 */
	public double calculaTarifas(ConceptosFact concep,SimpleDateFormat ts_sdf2,ParametrosFact parm_fact,List<ConceptosFact> lista_concep) throws Exception {
		Tarifa tarifa=new Tarifa();		
		switch(concep.getFunc_calc_tarif()){
			case "TARIF_REA":					//Tarifa Activa Referencia
				tarifa = tarifa_Activa(concep,ts_sdf2);
				break;			
			case "TARIF_ACT":					//Tarifa Activa Calculo
				tarifa = tarifa_Activa(concep,ts_sdf2);				
				// Kept in parm_fact because the contribution tariff and the public-lighting charge
				// are computed from it.
				parm_fact.tariAct=tarifa.getNvalortarifa();
				break;
			case "TARIF_CONT":					//Tarifa Contribucion
				// Contribution is 20 percent of the active tariff stored earlier; with tariAct 500
				// the tariff becomes 100. A TARIF_ACT concept must have run first or tariAct keeps
				// its prior value.
				tarifa = tarifa_Contribucion(concep,parm_fact.tariAct,20);
				break;
			case "TARIF_ACT_2":				//Tarifa Activa	
				tarifa = tarifa_Activa(concep,ts_sdf2);
				break;
			case "TARIF_SUB":				//Tarifa Subsidio
				tarifa = tarifa_Activa(concep,ts_sdf2);	
				break;
			case "TARIF_CREG97":					//TARIFA DE COMPENSACION REGULATORIA 97
				// Reads concept "1" from the list, so that concept's tariff must already have been
				// applied.
				tarifa = TCompensacion_Creg97(concep,lista_concep);
				break;
		}
		concep.setTar_apli(tarifa);
		return concep.getTar_apli().getNvalortarifa();
	}

	/**
	 * Starts from the concept's current total, which is returned unchanged for codes that match no
	 * case.
	 */
	public double calculaTotalFact(ConceptosFact concep,SimpleDateFormat ts_sdf2,ParametrosFact parm_fact,List<ConceptosFact> lista_concep_fact,Parametros param,DAO db,DecimalFormat df,ConceptosFact creg97) throws Exception {
		double valor=concep.valor_total;		
		switch(concep.getFunc_calc_total()){
			case "TOTAL_CORCCO":	//Valor Total Correcciones al Consumo Comunitario
				valor=total_Correcc_ConsCom(lista_concep_fact);				
				break;
			case "TOTAL_MORA":	//Interes de Mora
				valor= total_mora(concep,ts_sdf2);
				break;
			case "TOTAL_TESSCC":	//TOTAL SUBSIDIO ESPECIAL COMUNIDADES CRACAS ETC
				valor = total_Tesscc(concep,parm_fact.getUnidAct(),param.getSal_minimo(),db);
				break;
			case "TOTAL_CREG97":	//VALOR TOTAL COMPENSACION REGULATORIA 97
				valor = creg97_ValorTotal(concep,creg97);				
				break;
		}
		return valor;
	}
	
	/**
	 * Only TOTAL_AP produces a value; any other code gives 0. Integer.valueOf throws on a stratum
	 * that is not a whole number.
	 */
	public double calculaTotalTerceros(CargosTerceros terc,ParametrosFact parm_fact,DAO db,Parametros param) throws Exception {
		double total=0;
		
		switch(terc.getFunc_calc_total()) {
			case "TOTAL_AP":
				System.out.println("Calcula Alumbrado publico ..."+terc.asociado.loc+","+terc.asociado.categoria+","+parm_fact.getUnidAct());
				total = ValorTotal_AP1(db,terc.asociado.id_loc,terc.asociado.idcategoria,Integer.valueOf(terc.asociado.estrato),parm_fact.getUnidAct(),parm_fact.tariAct,param,terc.valor_total);
				break;
		}
		return total;
	}
	
	/**
	 * Re-reads the current account row for the route, period, nic and energy type, resolves its
	 * subcategory average and anomaly codes, then picks billed units: measured consumption,
	 * account average, subcategory average, an installed-load estimate, zero, or the concept's own
	 * quantity. Only a value equal to the measured consumption is further reduced by
	 * criticaConsumos. Negative results are clamped to 0 only on the reading-based path.
	 */
	public double unidades_Activa(Asociado aso,DAO db,Parametros param,ConceptosFact concep) throws Exception {		
		double unid_fact=0,consumo=0;
		
		//Buscar El asociado corriente
		Asociado aso_act=db.buscaAsociado("WHERE vcparam="+literal(param.getVcruta())+" AND npericons="+literal(param.getPeriodo())+" AND vcnic="+literal(aso.nic)+" AND vctipo_energia="+literal(param.getTipoenergia())+" ");
		// An unclassified category (-1) forces stratum "-1" so the parseInt below and the
		// subcategory lookup get a value that matches it.
		aso_act.estrato=aso_act.idcategoria==-1?"-1":aso_act.estrato; 
		//Recuperar categoria de la bd
		SubCategoria s=db.buscarSubCategoria(aso_act.idcategoria,Integer.parseInt(aso_act.estrato));
		imprimeValoresCalculo(aso,s);	
		
		//Recuperar anomalia
		Anomalia a=db.buscaAnomalia(" WHERE vccodano="+literal(aso_act.coan));
		
		// Anomaly and sub-anomaly codes are normalized through Integer.valueOf and padding so they
		// can be matched against the two-digit code lists below; membership is tested with
		// String.contains on the comma-separated text.
		String cod_anomalia=LibString.padCeros(1,""+Integer.valueOf(a.codigo),2,true);
		
		//Buscar subanomalia
		String csubano=LibString.padCeros(1,""+Integer.valueOf(db.buscarSubAnomalia(" WHERE s.VCCODSUBANO="+literal(aso_act.codsubano)).codigo),2,true);

		boolean anomalia_pasoxcero=false;
		
		//Anomalias leidas
		if(a.slectura && !aso_act.numapa.equals("CONDIR")) {
			
			//Buscar historicos
			String[] tmes=new String[6];				
			tmes[0]=aso_act.tarifa_mes_1;
			tmes[1]=aso_act.tarifa_mes_2;
			tmes[2]=aso_act.tarifa_mes_3;
			tmes[3]=aso_act.tarifa_mes_4;
			tmes[4]=aso_act.tarifa_mes_5;
			tmes[5]=aso_act.tarifa_mes_6;			
			// Uses the readings and multiplier of the caller's aso, not of the re-read row; for
			// lec 1200, leant 1000 and multi 1 the consumption is 200. A negative value means the
			// register rolled over and lib.pasoxcero recomputes it with numrue.
			consumo = (aso.lec-aso.leant)*aso.multi;
			if(consumo<0) {
				consumo = lib.pasoxcero(aso.lec,aso.leant,aso.multi,aso.numrue);
				anomalia_pasoxcero=true;
			}
			System.out.println("Consumo: "+consumo+" , PasoxCero ?: "+anomalia_pasoxcero);

			//Grupo 1 de anomalias
			if("10,22,59".contains(cod_anomalia) || "43,44,45,46,47,48,49,50,51,58".contains(csubano)){
				if(aso_act.idcategoria!=1) {
					if(aso_act.promCons<=2)
						unid_fact=cargaInstalada(aso_act.cargaInst,aso_act.idcategoria+"");
					else
						unid_fact=aso_act.promCons;
					System.out.println("_Categoria # 1 Consumo :"+unid_fact);
				}else if(consumo>=aso_act.promCons && consumo>=s.promedio) {
					unid_fact=consumo;
					System.out.println("_Categoria 1 Consumo >= Promedios :"+unid_fact);
				}else if(aso_act.promCons>=consumo && aso_act.promCons>=s.promedio) {
					unid_fact=aso_act.promCons;
					System.out.println("_Categoria 1 Consumo < Promedios :"+unid_fact);
				}else {
					unid_fact=s.promedio;
					System.out.println("_Categoria 1 Consumo < Promedios :"+unid_fact);
				}
				
			//Anomalias fuera del grupo 1
			} else {
				System.out.println("Anomalia fuera de grupo 1  : "+cod_anomalia+", Consumo calc : "+consumo);
				// Code 29 bills the average even when read; otherwise a rollover also bills the
				// average, since the rolled-over figure is not trusted.
				if("29".equals(cod_anomalia))
					unid_fact = aso_act.promCons;
				else{
					if(anomalia_pasoxcero)//si la lectura paso por cero;
						unid_fact=aso_act.promCons;
					else
						unid_fact=consumo;
				}
					
			}

			// Only a measured figure is checked against the months since the last real reading: a
			// gap inside 1 to 6 months subtracts the months already billed, otherwise the average
			// is billed. A non-measured choice that happens to equal the consumption also passes
			// here.
			if(unid_fact==consumo) {			
				/*Revisar siempre y cuando no sea igual al promedio segun los criterios para ver si el 
				 * consumo pasa por critica*/				
				if(!igualAlPromedio(aso_act)) {
					unid_fact=unid_fact-criticaConsumos(aso_act);
					System.out.println("Lectura paso por critica --> "+unid_fact);
				} else
					unid_fact=aso_act.promCons;	
			}
			System.out.println("Unidades antes de signo  --> "+unid_fact);
			if(unid_fact<0)
				unid_fact=0;	
			System.out.println("Unidades calc            --> "+unid_fact);
			
		} else {
			//Anomalias liquidadas por promedio
			if("15,33,29,38,37,30,40,32,28".contains(cod_anomalia)|| "52,55,56,57,53,54".contains(csubano)) {
				
				if("32".contains(cod_anomalia) || "57,53,54".contains(csubano)) {
					if(aso_act.idcategoria!=1) {
						if(aso_act.promCons<=2)
							unid_fact=cargaInstalada(aso_act.cargaInst,aso_act.idcategoria+"");
						else
							unid_fact=aso_act.promCons;
					}else {
						if(aso_act.promCons>=2)
							unid_fact=aso_act.promCons;
						else	
							unid_fact=s.promedio;
					}
					
				}else {				
					if(aso_act.promCons<=2) {						
						if(aso_act.idcategoria!=1)
							unid_fact=cargaInstalada(aso_act.cargaInst,aso_act.idcategoria+"");
						else
							unid_fact=s.promedio;
					}
					else
						unid_fact=aso_act.promCons;					
				}
				
			//Anomalias sin cobro
			}else if("14,21,09,74".contains(cod_anomalia)|| "91,92".contains(csubano)) {			
				unid_fact=0;											
			}else {	
				//Anomalias varias
				unid_fact=concep.cantConcep;
			}
		
		}
		
		return unid_fact;
	}
	
	/**
	 * Common-area active units are the meter's consumption minus the units already billed under
	 * concept 1 to products whose parent nic is this one, clamped at 0; with 500 measured and 320
	 * billed to child products, 180 remain.
	 */
	public double unidades_ACActiva(Asociado aso,DAO db){
		//Unidades calc desde consumos		
		double consumo_aact=(aso.lec-aso.leant)*aso.multi,uni_fact=0;
		if(consumo_aact<0) {
			consumo_aact=lib.pasoxcero(aso.lec,aso.leant,aso.multi,aso.numrue);		
		}
		
		//Unidades consumidas por su concepto
		double uni_con=db.totalizaUnidadesConFact(" WHERE a.NIDPROD_PADREZC="+literal(aso.nic)+" AND m.NCODCONCEPTO=1");
		
		// Restar unidades
		uni_fact=consumo_aact-uni_con;				
		if(uni_fact<0)
			uni_fact=0;
		return uni_fact;	
	}
	
	/**
	 * Looks up the REA row for the same route, period and nic; without one, readings of 0 and
	 * multiplier 1 give zero consumption. Half the active units are free, so 300 reactive with 400
	 * active bills 100, and anything below 0 becomes 0.
	 */
	public double unidades_Reactiva(Asociado asoc,double UnidAct,DAO db,Parametros param){
		double unid_fact=0,consumo_area=0;
		double lectura_araet=0,lectura_apriort=0,multir=0;
		int nrue=0;
		Asociado a=db.buscaAsociado("WHERE vcparam="+literal(param.getVcruta())+" AND npericons="+literal(param.getPeriodo())+" AND vcnic="+literal(asoc.nic)+" AND vctipo_energia='REA' ");
		if(a!=null) {			
			lectura_araet=a.lec;
			lectura_apriort=a.leant;
			multir=a.multi;
			nrue=a.numrue;
		}else {
			lectura_araet=0;
			lectura_apriort=0;
			multir=1;
			nrue=1;
		}
		consumo_area=(lectura_araet-lectura_apriort)*multir;
		
		if(consumo_area<0) {
			consumo_area=lib.pasoxcero(lectura_araet,lectura_apriort,multir,nrue);
		}
		
		unid_fact=consumo_area-(UnidAct/2);
		if(unid_fact<0)
			unid_fact=0;
		return unid_fact;
	}
	
	/**
	 * Same as unidades_Reactiva, but the reactive units already billed under concept 2 to child
	 * products are subtracted before the free half of the common-area active units; 300 measured,
	 * 50 billed to children and 400 active give 50.
	 */
	public double unidades_ACReactiva(Asociado aso,DAO db,double UnidAct,Parametros param){
		double consumo_area=0;
		int nrue=1;
		Asociado a=db.buscaAsociado("WHERE vcparam="+literal(param.getVcruta())+" AND npericons="+literal(param.getPeriodo())+" AND vcnic="+literal(aso.nic)+" AND vctipo_energia='REA' ");		
		double lect=0,leant=0,multi=1;
		if(a!=null) {
			lect=a.lec;
			leant=a.leant;
			multi=a.multi;
			nrue=a.numrue;
		}
		consumo_area=(lect-leant)*multi;
		if(consumo_area<0) {
			consumo_area=lib.pasoxcero(lect,leant,multi,nrue);
		}
		double uni_con=db.totalizaUnidadesConFact(" WHERE a.NIDPROD_PADREZC="+literal(aso.nic)+" AND m.NCODCONCEPTO=2");
		
		double resto=consumo_area-uni_con;
		resto=resto-(UnidAct/2);
		if(resto<=0)
			resto=0;
		return resto;
	}

	/**
	 * Subsidised units are capped at the account's subsistence consumption: with 130 subsistence
	 * and 250 units, 130 are subsidised.
	 */
	public double unidades_Subsidio(ConceptosFact concep,double unidAC_Act){
		double cons_subsist=concep.asociado.getCons_subsist(),UnidAct=unidAC_Act,tops=0;
		tops=Math.min(cons_subsist,UnidAct);
		return tops;
	}
	
	/**
	 * Only category 1 in strata 1 to 3 qualifies; the units are the smaller of the unused
	 * subsistence margin and the special consumption allowance, floored at 0. With subsistence
	 * 130, 100 active and allowance 20, min(30, 20) gives 20. parseInt throws on a non-numeric
	 * stratum.
	 */
	public double unidades_Ccomunitario(double UnidAct,double cons_subsist,double conscz_especial,int idcategoria,String estrato){
		double UConsumo_Comu=0, UConsumoSbsist=cons_subsist,UConsEspecial=conscz_especial;
		double Unidad_Calc_ConsumoCom= UConsumoSbsist-UnidAct;
		double min=Math.min(Unidad_Calc_ConsumoCom,UConsEspecial);	
		int estr=Integer.parseInt(estrato);
		boolean eleg=false;
		if((idcategoria==1)&&(estr==1||estr==2||estr==3))
			eleg=true;
		if(eleg) {
			if(min<0)
				UConsumo_Comu=0;
			else
				UConsumo_Comu=min;
		}
		return UConsumo_Comu;
	}
	
	/**
	 * Counts the days from the start of the consumption period to now that fall inside each
	 * tariff's validity range and picks the one covering more days; 12 days under tar_ini and 18
	 * under tar_des selects tar_des, and a tie keeps tar_ini.
	 */
	public Tarifa tarifa_Activa(ConceptosFact concep,SimpleDateFormat ts_sdf2) throws Exception{
		System.out.println("Calculo de Tarifa :"+concep.asociado.getFechaini_pericons()+","+concep.tar_ini.dfecha_ini+","+concep.tar_ini.dfecha_fin);
		double tiniciales=lib.ndiasIntersecion(ts_sdf2.parse(concep.asociado.getFechaini_pericons()),new Date(),concep.tar_ini.dfecha_ini,concep.tar_ini.dfecha_fin);
		double tfinales=lib.ndiasIntersecion(ts_sdf2.parse(concep.asociado.getFechaini_pericons()),new Date(),concep.tar_des.dfecha_ini,concep.tar_des.dfecha_fin);
		return (tiniciales>=tfinales?concep.tar_ini:concep.tar_des);
	}
		
	/**
	 * Writes the computed value into the concept's own tar_ini object and returns that same
	 * object, so tar_ini's original value is overwritten.
	 */
	public Tarifa tarifa_Contribucion(ConceptosFact concep,double tariAct,double porcentaje) {
		Tarifa t;
		t=concep.tar_ini;
		t.nvalortarifa=(porcentaje*tariAct)/100;
		System.out.println("Tarifa Contribucio... "+concep.codConcep+" , "+tariAct+" , "+t.nvalortarifa);
		return t;
	}
	
	/**
	 * Looks up the special-subsidy row for the account's category and stratum; the first factor
	 * applies above the row's tope, the second at or below it, times SMMV. With factor 0.5 and
	 * SMMV 1000000 the total is 500000. A row whose category or stratum differs gives 0.
	 */
	public double total_Tesscc(ConceptosFact con,double UnidAct,double SMMV,DAO db) {
		double total_tesscc=0,factor_aplic=0;
		Tesscc tes=db.buscaTesscc(" WHERE vccategoria="+literal(con.asociado.categoria)+" AND estrato="+literal(con.asociado.estrato)+" ");
		if(con.asociado.categoria.equals(tes.categoria) && con.asociado.estrato.equals(tes.estrato)) {
			factor_aplic=(UnidAct>tes.tope)?tes.factor_1:tes.factor_2;
			total_tesscc=factor_aplic*SMMV;			
		}		
		return total_tesscc;
	}
	
	/**
	 * Concept "36" minus concept "37", negated so the correction is recorded as a negative amount;
	 * totals of 5000 and 2000 give -3000. A missing concept counts as 0.
	 */
	public double total_Correcc_ConsCom(List<ConceptosFact> lista_conceptos)
	{
		double total=0;
		double total_36=0,total_37=0;		
		ConceptosFact cofact=lib.buscaConceptoEnLista(lista_conceptos,"36");
		if(cofact!=null){
			total_36=cofact.getValor_total();		
		}	
		ConceptosFact cofact2=lib.buscaConceptoEnLista(lista_conceptos,"37");
		if(cofact2!=null){
			total_37=cofact2.getValor_total();
		}		
		//mantener en negativo -1
		total=(total_36-total_37)*-1;
		return total;	
	}
	
	/**
	 * Interest is computed only when the last-payment date is blank; otherwise the existing total
	 * is returned.
	 */
	public double total_mora(ConceptosFact concep,SimpleDateFormat ts_sdf2) throws Exception{
		double total=concep.getValor_total();		
		if(concep.asociado.fecUltPago.trim().length()==0){
			double tasa=concep.asociado.tasaIntMora,v_fact1=concep.asociado.valor_fact_mesant;
			double tasa_p=tasa/3000;
			long time_hoy=new Date().getTime();
			long time=ts_sdf2.parse(concep.asociado.fec_lpago_mesant).getTime();
			// Whole days since the previous month's payment date, by integer division of the
			// millisecond gap.
			long dias=(time_hoy-time)/(1000*60*60*24);
			// With tasa 3, a previous bill of 100000 and 10 days: 3/3000 = 0.001, times 100000
			// times 10 gives 1000.
			total=tasa_p*v_fact1*dias;
		}
		return total;
	}

	/**
	 * Returns recovered units for a read account with estimated periods, or 0; it clears
	 * c.recuperado first so a stale flag from an earlier run is not kept.
	 */
	public double recuperaConsumo_2(Asociado aso,Parametros param,ParametrosFact parm_fact,DAO db,ConceptosFact c) {	
		c.recuperado=false;
		Asociado a=db.buscaAsociado("WHERE vcparam="+literal(param.getVcruta())+" AND npericons="+literal(param.getPeriodo())+" AND vcnic="+literal(aso.nic)+" AND vctipo_energia="+literal(param.getTipoenergia())+" ");
		Anomalia an=db.buscaAnomalia(" WHERE vccodano="+literal(a.coan));
		boolean anomalia=an.slectura;
		double unidades_calc=0,desv=0;
		
		if(anomalia && !a.numapa.equals("CONDIR")) {
			if(a.nestimados>0) {
				// Spreads the reading gap over the estimated periods plus the current one; 600
				// units over 2 estimated periods give 200 per period.
				unidades_calc = (a.lec-a.leant)*aso.multi/(a.nestimados+1);
				desv = a.consProm>0?((unidades_calc-a.consProm)/a.consProm)*100:0;	
				Racodesi r=db.buscarRacodesi(unidades_calc);
				if(r!=null) {				
					c.recuperado=true;
					parm_fact.recup_consumo=true;
					// When a deviation range exists for this level, a deviation above its limit
					// bills the prior average, otherwise the per-period figure truncated to a
					// whole number; with no range found the result is 0.
					unidades_calc=desv>r.getNrcdspoau()?a.consProm:Double.valueOf(unidades_calc).intValue();				
				}else{		
					unidades_calc=0;
				}						
			}
		}else {
			unidades_calc = 0;
		}		
		return unidades_calc;
	}
	
	/**
	 * For a read account with estimated periods, compares the per-period average against up to 5
	 * past months and adds to lista one recovery debit per month plus subsidy and contribution
	 * entries when that month's tariff row carries those parts. If the summed differences exceed
	 * the growth cap, all new entries are discarded and concept "1" is billed at the account
	 * average; otherwise concept "1" is billed at the per-period average and the entries are
	 * merged through lib.adicionaRecuperados.
	 */
	public double recuperacionDeConsumos(Asociado aso,Parametros param,List<ConceptosFact> lista_concep,List<ConceptosFact> lista,ParametrosFact parm_fact,DAO db,DecimalFormat df) throws Exception{
		//Calculo Recuperacion de Consumo
		Asociado a=db.buscaAsociado("WHERE vcparam="+literal(param.getVcruta())+" AND npericons="+literal(param.getPeriodo())+" AND vcnic="+literal(aso.nic)+" AND vctipo_energia="+literal(param.getTipoenergia())+" ");
		Anomalia an=db.buscaAnomalia(" WHERE vccodano="+literal(a.coan));
		double unidades_calc=0;
		if(an.slectura && !a.numapa.equals("CONDIR") && a.nestimados>0) {
			double[] arc={a.cons_mes1,a.cons_mes2,a.cons_mes3,a.cons_mes4,a.cons_mes5,a.cons_mes6};
			String[] obs={a.obs__mes_1,a.obs__mes_2,a.obs__mes_3,a.obs__mes_4,a.obs__mes_5,a.obs__mes_6};
			String[] tari={a.tarifa_mes_1,a.tarifa_mes_2,a.tarifa_mes_3,a.tarifa_mes_4,a.tarifa_mes_5,a.tarifa_mes_6};
			//Lectura diaria promedio
			unidades_calc=(a.lec-a.leant)*aso.multi/(a.nestimados+1);
			// At most 5 past months are examined even though six are loaded.
			int numfact=Math.min(a.nestimados,5);
			int id_recupera=0;
			double total_cons=0;
			for(int i=0;i<=numfact-1;i++){
				double diferencia=unidades_calc-arc[i];
				String[] aux=param.getFasi_oble_excl_reco().split("-");
				// A month is skipped when the current average is below it and that month's
				// observation code is in the dash-separated exclusion list; skipped months add 0
				// to total_cons.
				if(diferencia<0 && lib.buscarValorEnArreglo(aux,obs[i])) {
					diferencia=0;
				} else { 
					ConceptosFact conc=new ConceptosFact();
					conc.nic=a.nic;
					id_recupera++;
					// id_recupera numbers every created entry of this run from 1, across months
					// and across the three entry kinds.
					conc.id_recupera=id_recupera;
					conc.vcparam=param.getVcruta();
					conc.pericon=param.getPeriodo();
					conc.factura=a.numFact;
					conc.codConcep="5";
					conc.descConcep="Recuperacion de Energia";
					conc.cantConcep=diferencia;
					// Part 0 of the month's tariff row is the energy price.
					conc.valUnitConcep=seleccionaTarifa(tari[i],0);
					conc.valor_total=(conc.cantConcep*conc.valUnitConcep);
					conc.modificable=0;
					conc.prioriConcep=1;
					conc.envConcep=0;
					conc.leidoConcep=1;
					conc.factor=1;
					conc.recuperado=true;
					conc.signo="DB";
					conc.func_calc_tarif="";
					conc.func_calc_total="";
					conc.cod_concepto_imp=800;
					conc.des_concepto_imp="RECUPERACION DE ENERGIA";
					conc.creado_app=true;
					lista.add(conc);
					
					//Calculo de Subsidio ecdf
					if(tari[i].length()>0 && seleccionaTarifa(tari[i],1)>0) {
						double cons_subsist=a.cons_subsist;
						double MIN=Math.min(arc[i],a.cons_subsist);
						double unidades_subs;
						if(arc[i]!=cons_subsist || diferencia<0) {
							if(diferencia>=0) {
								// Si balance consumo es positivo
								if((diferencia+MIN)>=cons_subsist)
									unidades_subs=cons_subsist-MIN;
								else
									unidades_subs=diferencia;
							}else if(Math.min(arc[i]+diferencia,cons_subsist)-MIN<=-1*cons_subsist) {
								unidades_subs=-1*cons_subsist;
							}else {
								unidades_subs=Math.min(arc[i]+diferencia,cons_subsist)-MIN;
							}
						}else {
							unidades_subs=0;
						}
						if(Math.abs(unidades_subs)>=0){
							conc=new ConceptosFact();
							id_recupera++;
							conc.id_recupera=id_recupera;
							conc.nic=a.nic;
							conc.vcparam=param.getVcruta();
							conc.pericon=param.getPeriodo();
							conc.factura=a.numFact;
							conc.codConcep="6";
							conc.descConcep="SUBSIDIO ECDF";
							conc.cantConcep=unidades_subs;
							conc.valUnitConcep=seleccionaTarifa(tari[i],1);
							conc.valor_total=(conc.cantConcep*conc.valUnitConcep);
							conc.modificable=0;
							conc.prioriConcep=2;
							conc.envConcep=0;
							conc.leidoConcep=1;
							conc.factor=1;
							conc.recuperado=true;
							conc.signo="CR";
							conc.func_calc_tarif="";
							conc.func_calc_total="";
							conc.cod_concepto_imp=801;
							conc.des_concepto_imp="SUBSIDIO ECDF";
							conc.creado_app=true;
							lista.add(conc);
						}
					}
					//Calculo de Contribucion ecdf
					if(tari[i].length()>0 && seleccionaTarifa(tari[i],2)>0) {
						id_recupera++;
						ConceptosFact c1=new ConceptosFact();
						c1.id_recupera=id_recupera;
						c1.nic=a.nic;
						c1.vcparam=param.getVcruta();
						c1.pericon=param.getPeriodo();
						c1.factura=a.numFact;
						c1.codConcep="8";
						c1.descConcep="CONTRIBUCION ECDF";
						c1.cantConcep=diferencia;
						c1.valUnitConcep=seleccionaTarifa(tari[i],2);
						c1.valor_total=(c1.cantConcep*c1.valUnitConcep);
						c1.modificable=0;
						c1.prioriConcep=2;
						c1.envConcep=0;
						c1.leidoConcep=1;
						c1.factor=1;
						c1.recuperado=true;
						c1.signo="DB";
						c1.func_calc_tarif="";
						c1.func_calc_total="";
						c1.cod_concepto_imp=802;
						c1.des_concepto_imp="CONTRIBUCION ECDF";
						c1.creado_app=true;
						lista.add(c1);
					}
				}
				total_cons=total_cons+diferencia;
			}
			// Growth cap exceeded: the whole recovery is dropped and the average is billed
			// instead.
			if(total_cons>param.getTope_crec()){
				//Borrar los recuperados por tope de crecimiento
				lista.clear();
				// lib.buscarIndice finds concept "1" in the list; its unit price is recomputed
				// after the quantity change.
				int indice=lib.buscarIndice(lista_concep,"1");
				ConceptosFact co=lista_concep.get(indice);
				co.cantConcep=a.getConsProm();
				unidades_calc=a.getConsProm();
				parm_fact.reg=a.getReg();
				// reg is set before pricing because the tariff calculation reads it from
				// parm_fact.
				double valor_unit=obtieneValorUnit(co,parm_fact,param,lista_concep,db,df);
				co.setValUnitConcep(co.factor*valor_unit);
				co.setValor_total(co.cantConcep*valor_unit);
				lista_concep.set(indice,co);
				parm_fact.setUnidAct(co.cantConcep);
			}else{
				int indice=lib.buscarIndice(lista_concep,"1");
				ConceptosFact co=lista_concep.get(indice);
				co.cantConcep=unidades_calc;
				parm_fact.reg=a.getReg();
				double valor_unit=obtieneValorUnit(co,parm_fact,param,lista_concep,db,df);
				co.setValUnitConcep(co.factor*valor_unit);
				co.setValor_total(co.cantConcep*valor_unit);
				lista_concep.set(indice,co);
				parm_fact.setUnidAct(unidades_calc);
				lib.adicionaRecuperados(lista,lista_concep,db,param);
			}
		}
		return unidades_calc;
	}

	/**
	 * Sums the given concept code over invoice concepts and third-party charges, then lets
	 * lib.calcularAjusteDecena compute the rounding adjustment for that total and responsible
	 * party.
	 */
	public double calculaAjusteCcbr(String concep_ajt,int responsable,DecimalFormat df, List<ConceptosFact> lista_concep_fact,List<CargosTerceros> t){
		String[] concep={concep_ajt};
		double total=lib.totalConcepFact(lista_concep_fact,concep);
		double total_t=lib.totalTerceros(t, concep);
		total+=total_t;
		return lib.calcularAjusteDecena(total,responsable,df);
	}

	/**
	 * If concept "1" kept its initial tariff the account's cdist value is used, otherwise
	 * c_di_pcp; with no concept "1" the tariff stays at its default.
	 */
	public Tarifa TCompensacion_Creg97(ConceptosFact concep,List<ConceptosFact> lista_concep){
		Tarifa tarifa=new Tarifa();
		ConceptosFact activa=lib.buscaConceptoEnLista(lista_concep,"1");
		if(activa!=null)
			tarifa.setNvalortarifa(activa.tar_ini.ncodtarifa==activa.tar_apli.ncodtarifa?concep.asociado.cdist:concep.asociado.c_di_pcp);
		return tarifa;
	}

	/**
	 * The compensation is capped at the concept's total; 8 units at 100 against a total of 500
	 * return 500 and, because the cap applied, zero creg97's quantity and unit price.
	 */
	public double creg97_ValorTotal(ConceptosFact concep,ConceptosFact creg97){
		double valor=creg97.cantConcep*creg97.valUnitConcep;
		if(valor>concep.valor_total){
			creg97.cantConcep=0;
			creg97.valUnitConcep=0;
		}
		return Math.min(valor,concep.valor_total);
	}

	/**
	 * The row holds semicolon-separated parts, each with the price after the first dash;
	 * "A-120;B-30;C-5" with tipo 1 gives 30. A part without a dash gives 0, and a tipo past the
	 * last part throws.
	 */
	public double seleccionaTarifa(String row_tarifa,int tipo){
		String[] tarifas=row_tarifa.split(";");
		String row_tarifa2=(tarifas[tipo]);
		String[] tar_part=row_tarifa2.split("-");
		if(tar_part.length>1)
			return Double.parseDouble(tar_part[1]);
		else
			return 0;		
	}

	/**
	 * Monthly estimate from installed load: load times 30 days times 24 hours times the category
	 * factor; load 2 in category "2" gives 2 * 720 * 0.5 = 720.
	 */
	public double cargaInstalada(double cInstalada, String categoria) {
		double pot_opera=0,factor=0;
		factor=getFactor(categoria);		
		pot_opera=cInstalada*30*24*factor;
		return pot_opera;
	}
	
	public double getFactor(String categoria) {
		double factor=0;
		// Categories outside "1" to "5" get factor 0, so their installed-load estimate is 0.
		switch(categoria) {
			case "1":
				factor = 0.3;
				break;
			case "2":
			case "4":
			case "5":
				factor = 0.5;
				break;
			case "3":
				factor = 0.6;
				break;
		}
		return factor;
	}

	/**
	 * Recomputes the unit price through the DAO only for concepts with a tariff function; a zero
	 * result or any exception falls back to the stored unit price.
	 */
	public double obtieneValorUnit(ConceptosFact c,ParametrosFact parm_fact,Parametros param,List<ConceptosFact> lista_concep,DAO db,DecimalFormat df) {
		double vu=c.valUnitConcep;
		try{			
			if(c.getFunc_calc_tarif().length()>0)
				vu=db.calculaTarifas(c,db.ts_sdf2,parm_fact,param,df,lista_concep);
			if(vu==0)
				vu=c.valUnitConcep;			
		}catch(Exception e){
			vu=c.valUnitConcep;
		}
		return vu;
	}
	
	/**
	 * True only when each of the first min(numfact, 6) entries is non-blank; numfact of 0 or less
	 * gives true, and an array shorter than numfact throws.
	 */
	public boolean datosRecuperacion(String[] arc,int numfact) {
		
		boolean valido=false;
		numfact=Math.min(numfact,6);
	
		valido=true;
		for(int i=0;i<=numfact-1;i++){
			if(arc[i].trim().length()==0) {			
				valido=false;					
			}			
		}
		
		return valido;				
	}

	/**
	 * Returns the collection account of the first concept row for this invoice and nic, or 0 when
	 * none exists; values are bound as query arguments.
	 */
	public long getCuenta_cbr(long num_fact,String nic,SQLiteDatabase db){		
		Cursor c= db.rawQuery("SELECT * FROM mov_conceptos_fact  WHERE nnum_factura=? AND vcnic=?",
							   new String[]{String.valueOf(num_fact),String.valueOf(nic)});		
		long cuenta=0;		
		if(c.moveToNext()) {
			cuenta=Long.parseLong(c.getString(c.getColumnIndexOrThrow("NCUENCOBR")));		
		}		
		c.close();
		return cuenta;
	}
	
	/**
	 * One entry per distinct non-zero collection account on the invoice, each starting with zero
	 * total and zero adjustment.
	 */
	public ArrayList<CuentaCobro> getVectorCuenta_cbr(long num_fact,SQLiteDatabase db){
		ArrayList<CuentaCobro> vcobrar=new ArrayList<>();		
		Cursor c= db.rawQuery("SELECT ncuencobr FROM mov_conceptos_fact  WHERE nnum_factura=? "+
							   "AND ncuencobr!=0 GROUP BY ncuencobr",new String[]{String.valueOf(num_fact)});		
		CuentaCobro ccbr=null;
		while(c.moveToNext()) {
			ccbr=new CuentaCobro();
			ccbr.cuentacbr=Long.parseLong(c.getString(c.getColumnIndexOrThrow("NCUENCOBR")));
			ccbr.setValortotal(0);
			ccbr.setAjuste(0);
			vcobrar.add(ccbr);
		}		
		c.close();
		return vcobrar;
	}
	
	/**
	 * Applies four checks in order before replacing active units with the average: units above the
	 * minimum level, excess over the average above the allowed difference, percentage above the
	 * deviation-range limit for that unit level, and, when last year's consumption is known, the
	 * same two tests against it. With 400 units, average 150 and allowed difference 100, the
	 * excess of 250 gives 166.7 percent.
	 */
	public void desviacionSignificativa(String nic,Parametros param,List<ConceptosFact> lista_concep,ParametrosFact parm_fact,DAO db,DecimalFormat df) throws Exception{
		
		Asociado aact=db.buscaAsociado("WHERE vcparam="+literal(param.getVcruta())+" AND npericons="+literal(param.getPeriodo())+" AND vcnic="+literal(nic)+" AND vctipo_energia="+literal(param.getTipoenergia())+" ");
		
		System.out.println("Consumo activa           --> "+parm_fact.getUnidAct()+"\n"+"Limite val desviacion    --> "+param.getLcons_desv_sig());
		
		if(parm_fact.getUnidAct()>param.getLcons_desv_sig()){				
			// Comprobar si cumple con el valor de la desviacion
			//Segunda condicion     
			double dif_val = parm_fact.getUnidAct() - aact.getPromCons();		 
			System.out.println("Diferencia : "+dif_val+" Parametro : "+param.getDmcons_desv_sig());

			if(dif_val > param.getDmcons_desv_sig()){
				System.out.println("Calculo pvaria 1--> consprom:"+aact.getPromCons()+" diferencia:"+dif_val+" aact.getPromCons():"+aact.getPromCons());
				//Tercera condicion ( Porcentaje)
				double pvaria = aact.getPromCons() == 0? 0 : dif_val/aact.getPromCons()*100;		  
				Racodesi raco = db.buscarRacodesi(parm_fact.getUnidAct());
				//Si la condicion es true procede a recalcular.
				if(raco!=null){
					System.out.println("Racodesi not null");
					System.out.println("Pvaria:"+pvaria+", Raco.get:"+raco.getNrcdspoau());
					if(pvaria > raco.getNrcdspoau()){
						//Cuarta condicion
						if(aact.getCons_liq_anoant()==0){
							// With both last year's consumption and the average at zero the active
							// units are set to 0 rather than replaced by an average.
							if(aact.cons_liq_anoant==0 && aact.promCons==0){
								parm_fact.setUnidAct(0);
							}else
								aplica_desviacion(lista_concep,parm_fact,aact,db,param,df);
									
						}else{

							// Second round repeats the difference and percentage tests against
							// last year's consumption, with the range looked up again for the same
							// units.
							dif_val = parm_fact.getUnidAct() -aact.getCons_liq_anoant();										
							System.out.println("diferencia:"+dif_val+" pa.getdm:"+param.getDmcons_desv_sig());
							if(dif_val > param.getDmcons_desv_sig()){
								System.out.println("Calculo pvaria 2--> vaact.getCons_liq_anoant():"+aact.getCons_liq_anoant()+" diferencia:"+dif_val+" aact.getCons_liq_anoant():"+aact.getCons_liq_anoant());
								// si el consumo del ano anterior es cero el % debe ser cero
								pvaria = aact.getCons_liq_anoant() == 0? 0 : dif_val/aact.getCons_liq_anoant()*100;
								raco = db.buscarRacodesi(parm_fact.getUnidAct());
								if(raco!=null){
									System.out.println("Raco not null");
									System.out.println("Pvaria:"+pvaria+", Raco.getNrcdspoau:"+raco.getNrcdspoau());
									if(pvaria > raco.getNrcdspoau()){
										if(aact.cons_liq_anoant==0 && aact.promCons==0){
											parm_fact.setUnidAct(0);
										}else{
											//aplicar desviacion
											aplica_desviacion(lista_concep,parm_fact,aact,db,param,df);
										}
									}													
								}												
							}											
						}
					}								
				}		
			}
		}			
	}
	
	/**
	 * Bills concept "1" at the account average and records the deviation; the difference and
	 * percentage are taken from UnidAct before it is overwritten, so reordering would store 0
	 * difference.
	 */
	public void aplica_desviacion(List<ConceptosFact> lista_concep,ParametrosFact parm_fact,Asociado aact,DAO db,Parametros param,DecimalFormat df) throws Exception {		
		int indice=lib.buscarIndice(lista_concep,"1");
		ConceptosFact co=lista_concep.get(indice);
		co.cantConcep=aact.getPromCons();
		// The DAO unit price is multiplied by the concept factor before the total is computed from
		// it.
		co.setValUnitConcep((db.obtieneValorUnit(co,parm_fact,param,lista_concep,df)*co.factor));
		co.setValor_total(co.getCantConcep()*co.getValUnitConcep());
		co.desv_sig_detectada=true;
		parm_fact.setHubo_desviacion(true);
		parm_fact.setDif_desv_sig(parm_fact.getUnidAct()-aact.getPromCons());
		parm_fact.setPor_desv_sig((aact.getPromCons()>0?(100*(parm_fact.getDif_desv_sig()/aact.getPromCons())):0));
		co.dif_desv_sig=(parm_fact.getUnidAct()-aact.getPromCons());
		parm_fact.setUnidAct(aact.getPromCons());	
		lista_concep.set(indice,co);
	}

	/**
	 * Counts months from the previous reading period to the current one and returns true when the
	 * gap exceeds 6 or is under 1; a null, "0" or one-character previous period returns false.
	 */
	public boolean igualAlPromedio(Asociado aso_act) {
		boolean iguala=false;		
		if(aso_act.nperlecant!=null&&(!aso_act.nperlecant.equals("0"))&&aso_act.nperlecant.length()>1){
			// The last three characters are dropped as a sequence number, leaving year and month
			// digits.
			String dfec_aux1=aso_act.nperlecant.substring(0,(aso_act.nperlecant.length()-3));//-3 no toma en cuenta el consecutivo
			String dfec_aux2=(""+aso_act.pericon).substring(0,((""+aso_act.pericon).length()-3));
			String anio1=dfec_aux1.substring(0,dfec_aux1.length()-2);
			String anio2=dfec_aux2.substring(0,dfec_aux2.length()-2);
			String agno1=(Integer.parseInt(anio1)>9?"20":"201");
			String agno2=(Integer.parseInt(anio2)<=9?"201":"20");
			String fecha1=agno1+""+anio1;
			String fecha2=agno2+""+anio2;
			// Periods become yyyymm numbers whose difference counts 100 per year, so 88 per year
			// is subtracted to leave 12. For 2305 and 2402: (2024 - 2023) * 88 = 88, then 202402 -
			// 202305 = 97, and 97 - 88 = 9 months.
			int num__meses= (((Integer.parseInt(fecha2) - Integer.parseInt(fecha1)))*88);
			fecha1=fecha1+dfec_aux1.substring(dfec_aux1.length()-2);
			fecha2=fecha2+dfec_aux2.substring(dfec_aux2.length()-2);
			num__meses = (Integer.parseInt(fecha2) - Integer.parseInt(fecha1)) - num__meses;		
			if(num__meses > 6 || num__meses < 1){
				iguala=true;
			}
		}
		return iguala;
	}
	
	/**
	 * Returns units to subtract from a measured consumption that spans several months: a gap of 2
	 * to 6 months sums the most recent gap-minus-one monthly consumptions, a gap of 1 gives 0 and
	 * any other gap gives the average. A null, "0" or one-character date gives 0.
	 */
	public double criticaConsumos(Asociado aso_act) throws Exception{		
		SimpleDateFormat formato=new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());
		SimpleDateFormat formato_2=new SimpleDateFormat("yyMM",Locale.getDefault());
		double cons=0;

		if(aso_act.dfechlecant!=null&&(!aso_act.dfechlecant.equals("0"))&&aso_act.dfechlecant.length()>1){
			
			// The previous reading date is parsed as dd-MM-yyyy and reformatted as yyMM so it can
			// be compared with the period's year-month digits.
			Date fleant=formato.parse(aso_act.dfechlecant);
			String dfec_aux1 = formato_2.format(fleant);
			String dfec_aux2 = (""+aso_act.pericon).substring(0,((""+aso_act.pericon).length()-3));			
			String anio1=dfec_aux1.substring(0,dfec_aux1.length()-2);
			String anio2=dfec_aux2.substring(0,dfec_aux2.length()-2);
			String agno1 = (Integer.parseInt(anio1)>9?"20":"201");
			String agno2 = (Integer.parseInt(anio2)<=9?"201":"20");
			String fecha1 = agno1+""+anio1;
			String fecha2 = agno2+""+anio2;
			// Same month arithmetic as igualAlPromedio: each year of difference adds 100 to the
			// yyyymm gap and 88 of it is removed.
			int num_meses = (((Integer.parseInt(fecha2) - Integer.parseInt(fecha1)))*88);
			fecha1=fecha1+dfec_aux1.substring(dfec_aux1.length()-2);
			fecha2=fecha2+dfec_aux2.substring(dfec_aux2.length()-2);
			num_meses = (Integer.parseInt(fecha2) - Integer.parseInt(fecha1))-num_meses;			
			if(num_meses>1 && num_meses<=6){				
				
				double mes1=aso_act.cons_mes1;
				double mes2=aso_act.cons_mes2;
				double mes3=aso_act.cons_mes3;
				double mes4=aso_act.cons_mes4;
				double mes5=aso_act.cons_mes5;
				double mes6=aso_act.cons_mes6;
				
				switch(num_meses) {
					case 6://Con 6 meses de cadencia
						// A 6-month gap sums months 1 to 5; for a 3-month gap only months 1 and 2
						// are deducted.
						cons = mes1+(mes5+mes4+mes3+mes2);
						break;
					case 5://Con 5 meses de cadencia
						cons = mes1+mes4+mes3+mes2;
						break;
					case 4://Con 4 meses de cadencia
						cons = mes1+mes2+mes3;
						break;
					case 3://Con 3 meses de cadencia
						cons = mes1+mes2;
						break;
					case 2://Con 2 meses de cadencia
						cons = mes1;
						break;
				}		
			
			}else if(num_meses!=1){
				cons=aso_act.promCons;
			}
		}
		return cons;
	}
	
	/**
	 * Picks the public-lighting formula configured for the location; with no routine or an
	 * unlisted option the incoming valor_total is returned unchanged.
	 */
	public double ValorTotal_AP1(DAO db,int localidad,int categoria,int subcategoria,double unidades,double tarifa,Parametros param,double valor_total) throws Exception
	{
		//Consultamos la configuracion de la localidad
		Rutina_AP rut=db.buscaRutinaAp(" WHERE NLOCATION_ID="+localidad);				
		if(rut!=null){
			System.out.println("Arranca alumbrado publico -> "+rut.getLocation_id()+" , "+rut.getOpcion());
			switch(rut.getOpcion()) {				
				case "M_01":
					valor_total=getAP_Rango_1(db,localidad,categoria,subcategoria,unidades,tarifa);
					break;
				case "M_02":
					valor_total=getAP_Rango_2(db,localidad,categoria,subcategoria,unidades,tarifa);
					break;
				case "M_03":
					valor_total=getAP_Rango_3(db,localidad,categoria,subcategoria,unidades,tarifa,param);
					break;
			}
		}
		return valor_total; 
	}
		
	/**
	 * Keeps an existing non-zero charge; otherwise looks up the amount for the common-area units,
	 * leaving 0 when none is found.
	 */
	public double apublico_ValorTotal(CargosTerceros terc,double UnidAC_Act,DAO db){
		double valor_total=0;
		valor_total=terc.valor_total;
		if(valor_total==0){
			APublico ap=db.buscarAPublico(UnidAC_Act);
			if(ap!=null)
				valor_total=ap.valor_monet;			
		}
		return valor_total;
	}

	/**
	 * Category 1 rows are matched by subcategory, others by category alone; the charge is a
	 * percentage of units times tariff, so 200 units at 500 with 5 percent give 5000. No matching
	 * row gives 0.
	 */
	public double getAP_Rango_1(DAO db,int localidad,int categoria,int subcategoria,double unidades,double tarifa) throws Exception {		
		Conf_AP conf=null;
		String COMANDO="";
		double ap=0;
		if(categoria==1)
			COMANDO="WHERE geograp_location_id="+localidad+" AND category_id="+categoria+" AND subcategory_id="+subcategoria;
		else
			COMANDO="WHERE geograp_location_id="+localidad+" AND category_id="+categoria;
		conf=db.buscaParametroAp(COMANDO);		
		if(conf!=null) 
			ap = (unidades * tarifa * conf.percentage)/100;
		System.out.println("Calculo Algoritmo_1 ... "+unidades+","+tarifa+","+(conf!=null?conf.percentage:0)+" , "+ap);
		return ap;
	}
	
	/**
	 * Category 2 rows are matched by consumption band; only category 3 is charged a percentage of
	 * units times tariff, while every other category, including 1 and 2, gets the row's minimum
	 * value.
	 */
	public double getAP_Rango_2(DAO db,int localidad,int categoria,int subcategoria,double unidades,double tarifa) throws Exception {		
		Conf_AP conf=null;
		String COMANDO="";
		double ap=0;
		if(categoria==1)
			COMANDO="WHERE geograp_location_id="+localidad+" AND category_id="+categoria+" AND subcategory_id="+subcategoria;
		else if(categoria==2)
			COMANDO="WHERE geograp_location_id="+localidad+" AND category_id="+categoria+" AND initial_consumption<="+unidades+" AND final_consumption>="+unidades;
		else
			COMANDO="WHERE geograp_location_id="+localidad+" AND category_id="+categoria;
		conf=db.buscaParametroAp(COMANDO);		
		if(conf!=null) {			
			if(categoria==3) {
				ap = (unidades * tarifa * conf.percentage)/100;
			}else
				ap = conf.min_value;	
		}
		System.out.println("Calculo Algoritmo_2 ... Unidades:"+unidades+" , Tarifa:"+tarifa+" , Porcentaje:"+(conf!=null?conf.percentage:0)+", ValorTotal:,"+ap);
		return ap;
	}	
	
	/**
	 * The percentage-based charge is clamped between the row's minimum and maximum times the UVT;
	 * with UVT 40000, limits 0.1 and 2, a computed 100000 becomes 80000 and 1000 becomes 4000.
	 */
	public double getAP_Rango_3(DAO db,int localidad,int categoria,int subcategoria,double unidades,double tarifa,Parametros param) throws Exception {		
		Conf_AP conf=null;
		String COMANDO="";
		double ap=0;
		if(categoria==1)
			COMANDO="WHERE geograp_location_id="+localidad+" AND category_id="+categoria+" AND subcategory_id="+subcategoria;
		else
			COMANDO="WHERE geograp_location_id="+localidad+" AND category_id="+categoria+" AND initial_consumption<="+unidades+" AND final_consumption>="+unidades;
		
		conf=db.buscaParametroAp(COMANDO);
		
		if(conf!=null) {			
			//valores en uvt
			double calc = (unidades*tarifa)*(conf.percentage/100);
			double min_val=param.getUvt()*conf.min_value;
			double max_val=param.getUvt()*conf.max_value;

			if(calc>=min_val && calc<=max_val)
				ap = calc;
			else
				if(calc < min_val )
					ap=min_val;
				else
					ap=max_val;					
			System.out.println("Calculo Algoritmo_3.... : Uvt:"+param.getUvt()+" , UniAct:"+unidades+" , Tarifa:"+tarifa+" , %Cons:"+conf.percentage+" , ValCons:"+calc+" , UvtMin:"+min_val+" , UvtMax:"+max_val+" , ValTotal:"+ap);
			System.out.println("                        : Minval:"+conf.min_value+" , MaxVal:"+conf.max_value);
		}					
		return ap;
	}
		
	/**
	 * Prints the account's reading inputs and the subcategory average for tracing one calculation.
	 */
	public void imprimeValoresCalculo(Asociado aso,SubCategoria s) {
		System.out.println("=======================================");
		System.out.println("         Factura : "+aso.numFact);
		System.out.println("         Lectura : "+aso.lec);
		System.out.println("Lectura anterior : "+aso.leant);
		System.out.println("        Multiplo : "+aso.multi);
		System.out.println(" Consumo ano ant : "+aso.cons_liq_anoant);
		System.out.println(" Carga Instalada : "+aso.cargaInst);
		System.out.println("  Consumo Prom_1 : "+aso.consProm);
		System.out.println("  Consumo Prom_2 : "+aso.promCons);
		System.out.println("       Localidad : "+aso.id_loc);
		System.out.println("    Id Categoria : "+aso.idcategoria);
		System.out.println("         Estrato : "+aso.estrato);
		System.out.println(" Cod.   Anomalia : "+aso.coan);
		System.out.println("Cod.Sub-Anomalia : "+aso.codsubano);
		if(s!=null)
			System.out.println("  Promedio Subca : "+s.promedio);
		else 
			System.out.println("  Promedio Subca : subca null");
		System.out.println("=======================================");
	}
	
	/**
	 * Contribution units are active plus reactive units.
	 */
	public double unidades_Contribucion(double UnidRea,double UnidAct){	
		return UnidRea+UnidAct;		
	}	
}
