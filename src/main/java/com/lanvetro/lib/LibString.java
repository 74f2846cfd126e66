/*
 * Static text helpers for the comma-separated records: cleaning fields, splitting and joining
 * lines, removing characters and padding to fixed widths.
 */
package com.lanvetro.lib;

import java.util.Vector;

public class LibString
{
	/**
	 * Null becomes "-". Otherwise the text is trimmed, commas turn into semicolons and apostrophes
	 * are dropped.
	 */
	public static String verificaString(String cadena){
		String cadena1=cadena;
		cadena1 = (cadena1==null) ? "-" : cadena1.trim();
		
		cadena1=cadena1.replace(",", ";");
		cadena1=cadena1.replace("'", "");
		return cadena1;
	}
	
	/**
	 * For a typed text field of a comma-separated record that ends in "\r": commas become
	 * semicolons and line breaks spaces, so the field can't split the record. Null gives "null".
	 */
	public static String textoRegistro(String cadena){
		return String.valueOf(cadena).replace(",", ";").replace("\r", " ").replace("\n", " ");
	}
	
	/**
	 * Splits on commas and trims each piece, turning empty middle fields into "0". For example
	 * "a,,b" gives [a, 0, b], but "a,b," gives [a, b] because the loop stops once nothing is left.
	 * An empty line gives an empty Vector.
	 */
	public static Vector desgloseLinea(String linea)
	{
		Vector fields=new Vector();

		int pos=0;
		String uno="";
		
		while (linea.length()>0)
		{
			pos=linea.indexOf(",");
			if (pos<0) {
				 fields.addElement(linea.trim());
				 break;
			 }
			uno=linea.substring(0,pos).trim();		
			linea=linea.substring(pos+1);
			uno=(uno.length()==0) ? "0" : uno;
			fields.addElement(uno);
		}
		return fields;
	}
	
	/**
	 * Each pass deletes the single character at the first match and searches again from the start.
	 * An empty carac returns the input unchanged.
	 */
	public static String quitaCaracteres(String cadena, String carac)
	{
		int x=0;
		boolean encontro=true;
		while (encontro)
		{
			x=cadena.indexOf(carac);
			if (x<0 || carac.length()==0) break;
			cadena = cadena.substring(0,x) + cadena.substring(x+1);
		}
		return cadena;
	}
	
	/**
	 * lugar 1 left-pads the trimmed text, so padCeros(1, " 42", 5, true) gives "00042". lugar 2
	 * right-pads the untrimmed text by the missing count. Text already at or over longitud, or any
	 * other lugar, comes back unchanged and is never truncated.
	 */
	public static String padCeros(int lugar ,String cadena, int longitud, boolean conCeros)
	{
		String cadena1 = cadena;

		String relleno = conCeros? "0" : " ";
		StringBuilder sb = new StringBuilder();				
		int faltan = longitud - cadena1.length();
		String temp = "";
			
			if (faltan>0 && lugar==1)
			{
				for (int i=1;i<=longitud - cadena1.trim().length();i++)
				{
					sb.append(relleno);
				}
				temp =sb.toString();
				cadena1=temp+cadena1.trim();		
			}
			
			if (faltan>0 && lugar==2)
			{
				sb = new StringBuilder(cadena1);
				for (int i=1;i<=faltan;i++)
				{
					sb.append(relleno);
				}
				cadena1=sb.toString();		
			}			
		return cadena1;
		
	}
	
	/**
	 * Joins the elements from index inicio onward with separator between them. When inicio is at
	 * or past the end, the result is "".
	 */
	public static String vectorToString(Vector vec, int inicio, String separator) {
		StringBuilder containerBuilder = new StringBuilder();   
		// loop through the vector
		for (int i = inicio; i < vec.size(); i++) {
		    if (i == inicio) {
		        containerBuilder.append(vec.elementAt(i));
		    } else {      
		        containerBuilder.append(separator);
		        containerBuilder.append(vec.elementAt(i));
		    }
		}
		return containerBuilder.toString();
	}
}
