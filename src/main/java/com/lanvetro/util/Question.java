/*
 * Builds the Android input widget for one form question and later reads the answer back from it.
 * The first constructor serves option lists, creating a MultiSpinner when estilo is
 * "ComboMultiple" and a Spinner otherwise; the second builds a length-limited EditText. getElement
 * and getValue pick the widget by type ("String" or "Number" versus "Combo") and, for combos, by
 * estilo. Each constructor creates only its own widget, so type and estilo must match the
 * constructor used.
 */
package com.lanvetro.util;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvetro.lectura.R;

import java.util.ArrayList;
import java.util.List;

public class Question {
	private int id;
	private String description;
	private final int length;
	private String estilo;
	private final String[] options;
	private MultiSpinner combo_multiple;
	private Spinner combo_element;
	private String type;	
	private EditText string_element;
	
	public Question(final Context context, final int id, final String description, final String type, final int length, final String[] options, String estilo,String currentAnswer){
		this.id = id;
		this.estilo = estilo;
		this.description = description;
		this.type = type;
		this.length = length;
		// Prepends an empty entry so the plain spinner starts blank; options {"A","B"} become
		// {"","A","B"}.
		this.options = new String[options.length + 1];
		this.options[0] = "";
        System.arraycopy(options, 0, this.options, 1, options.length);
		
		// estilo and currentAnswer must be non-null, because both are compared with equals.
		if(estilo.equals("ComboMultiple")){
			StringBuilder stringMultiBuilder = new StringBuilder();
            List<String> listArray = new ArrayList<String>();
			for (String arrayElement : options){
				stringMultiBuilder.append(", ").append(arrayElement);
                listArray.add(arrayElement);
			}

            // replaceFirst removes only the leading comma, so {"A","B"} gives " A, B" with a
            // leading space.
            StringBuilder stringMultiSelect = new StringBuilder(stringMultiBuilder.toString().replaceFirst(",", ""));
			combo_multiple = new MultiSpinner(context);
			MultiSpinner.MultiSpinnerListener listener = new MultiSpinner.MultiSpinnerListener() {
				public void onItemsSelected(boolean[] selected) {
				}
			};
			combo_multiple.setItems(listArray, stringMultiSelect.toString(), listener, currentAnswer);
		}else{
			combo_element = new Spinner(context);
			// The spinner uses the padded array with the blank entry, while the MultiSpinner above
			// receives the raw options.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context.getApplicationContext() , android.R.layout.simple_spinner_item, this.options);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			combo_element.setAdapter(adapter);
			// An empty answer leaves the blank first entry selected.
			if(!currentAnswer.equals("")){
				combo_element.setSelection(adapter.getPosition(currentAnswer));
			}
			combo_element.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			    // Forces the shown item's text to black; the cast relies on simple_spinner_item
			    // being a TextView.
			    public void onItemSelected(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
			        ((TextView) arg1).setTextColor(Color.BLACK);
			    }

			    public void onNothingSelected(AdapterView<?> arg0) {

			    }
			});
		}
	}

	/**
	 * Leaves options and estilo null. "Number" accepts signed integers only, and the LengthFilter
	 * rejects typing past length characters, for example an 11th character when length is 10.
	 */
	public Question(final Context context, final int id, final String description, final String type, final int length, final String currentAnswer) {
		this.id = id;
		this.description = description;
		this.type = type;
		this.length = length;
		this.options = null;
		string_element = new EditText(context);
		if (this.type.equals("Number")) {
			string_element.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(length);
		string_element.setFilters(FilterArray);
		if (!currentAnswer.equals("")) {
			string_element.setText(currentAnswer);
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public View getElement() {
		if(this.type.equals("String") || this.type.equals("Number")){
			return this.string_element;
		}else if(this.type.equals("Combo")){
			if(this.estilo.equals("ComboMultiple")){
				return this.combo_multiple;
			}
			return this.combo_element;
		}else{
			return null;
		}
	}
	/**
	 * Combos return the selected item's text, which is "" for the blank entry; an unknown type
	 * also returns "".
	 */
	public String getValue() {
		if(this.type.equals("String") || this.type.equals("Number")){
			return this.string_element.getText().toString();
		}else if(this.type.equals("Combo")){
			if(this.estilo.equals("ComboMultiple")){
				return this.combo_multiple.getSelectedItem().toString();
			}
			return this.combo_element.getSelectedItem().toString();
		}else{
			return "";
		}		
	}
}
