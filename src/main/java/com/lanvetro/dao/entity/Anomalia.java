package com.lanvetro.dao.entity;

/***********************************************************************************************************************
 *                                                                                                                     *
 * Entidad Bean de anomalías.                                                                                          *
 *                                                                                                                     *
 ***********************************************************************************************************************/
public class Anomalia{

	/**
	 * Fields are public as well as reachable through accessors. No setter checks its value, so
	 * null or empty strings are stored as given.
	 */
	public String codigo;
	public String nombre;
	public String nit;
	/**
	 * Each flag is a primitive boolean, so an instance built by any constructor here starts with
	 * every flag false.
	 */
	public boolean slectura;
	public boolean sobserva;
	public boolean ssanoma;
	public boolean cconsumo;
	public boolean vnulo;
	public boolean vdirectos;
	public boolean afrango;
	/**
	 * layout is a plain String, and nothing here checks it against a known set of values.
	 */
	public String layout;
	public boolean eslectura;
	/**
	 * eslectura and esreparto are independent flags, and the class allows both to be true at once.
	 */
	public boolean esreparto;

//////////////////////////////////
///   Constructores.
//////////////////////////////////

	/**
	 Constructor con código y nombre.
	 */
	public Anomalia(String codigo, String nombre){
		// Only codigo and nombre are set here; nit and layout stay null and every flag stays
		// false.
		this.codigo = codigo;
		this.nombre = nombre;
	}
	/**
	 Constructor por defecto de Anomalia.
	 */
	public Anomalia(){
	}
    /**
     * Constructor con código.
     */
    public Anomalia(String codigo){
        // nombre stays null here, so callers that print or compare the name must handle null.
        this.codigo = codigo;
    }
//////////////////////////////////
///   Fin de constructores.
//////////////////////////////////
	
	public String getCodigo(){
		return codigo;
	}
	/**
	 * codigo
	 * @param value Nuevo valor para codigo.
	 */
	public void setCodigo(String value){
		codigo = value;
	}

	/**
	 * nombre
	 * @return Valor de la propiedad nombre.
	 */
	public String getNombre(){
		return nombre;
	}
	/**
	 * nombre
	 * @param value Nuevo valor para nombre.
	 */
	public void setNombre(String value){
		nombre = value;
	}

	/**
	 * nit
	 * @return Valor de la propiedad nit.
	 */
	public String getNit(){
		return nit;
	}
	/**
	 * nit
	 * @param value Nuevo valor para nit.
	 */
	public void setNit(String value){
		nit = value;
	}

	/**
	 * slectura
	 * @return Valor de la propiedad slectura.
	 */
	public boolean isSlectura(){
		return slectura;
	}
	/**
	 * slectura
	 * @param value Nuevo valor para slectura.
	 */
	public void setSlectura(boolean value){
		slectura = value;
	}

	public boolean isSobserva(){
		return sobserva;
	}
	/**
	 * sobserva
	 * @param value Nuevo valor para sobserva.
	 */
	public void setSobserva(boolean value){
		sobserva = value;
	}

	/**
	 * ssanoma
	 * @return Valor de la propiedad ssanoma.
	 */
	public boolean isSsanoma(){
		return ssanoma;
	}
	/**
	 * ssanoma
	 * @param value Nuevo valor para ssanoma.
	 */
	public void setSsanoma(boolean value){
		ssanoma = value;
	}

	/**
	 * cconsumo
	 * @return Valor de la propiedad cconsumo.
	 */
	public boolean isCconsumo(){
		return cconsumo;
	}
	/**
	 * cconsumo
	 * @param value Nuevo valor para cconsumo.
	 */
	public void setCconsumo(boolean value){
		cconsumo = value;
	}

	/**
	 * vnulo
	 * @return Valor de la propiedad vnulo.
	 */
	public boolean isVnulo(){
		return vnulo;
	}
	/**
	 * vnulo
	 * @param value Nuevo valor para vnulo.
	 */
	public void setVnulo(boolean value){
		vnulo = value;
	}

	/**
	 * vdirectos
	 * @return Valor de la propiedad vdirectos.
	 */
	public boolean isVdirectos(){
		return vdirectos;
	}
	/**
	 * vdirectos
	 * @param value Nuevo valor para vdirectos.
	 */
	public void setVdirectos(boolean value){
		vdirectos = value;
	}

	/**
	 * afrango
	 * @return Valor de la propiedad afrango.
	 */
	public boolean isAfrango(){
		return afrango;
	}
	/**
	 * afrango
	 * @param value Nuevo valor para afrango.
	 */
	public void setAfrango(boolean value){
		afrango = value;
	}

	/**
	 * layout
	 * @return Valor de la propiedad layout.
	 */
	public String getLayout(){
		return layout;
	}
	/**
	 * layout
	 * @param value Nuevo valor para layout.
	 */
	public void setLayout(String value){
		layout = value;
	}

	/**
	 * eslectura
	 * @return Valor de la propiedad eslectura.
	 */
	public boolean isEslectura(){
		return eslectura;
	}
	/**
	 * eslectura
	 * @param value Nuevo valor para eslectura.
	 */
	public void setEslectura(boolean value){
		eslectura = value;
	}

	/**
	 * esreparto
	 * @return Valor de la propiedad esreparto.
	 */
	public boolean isEsreparto(){
		return esreparto;
	}
	/**
	 * esreparto
	 * @param value Nuevo valor para esreparto.
	 */
	public void setEsreparto(boolean value){
		esreparto = value;
	}
}
