package com.lanvetro.util;

/**
 * Layout settings for turning tagged text (title, text, tiny and p30, each optionally bold) into
 * ZPL fields. Setters store values as given, with no range checks.
 */
public class ConfigZPLConverter {
    /**
     * Each style has a font size, a line height and, except p30, a character count at which lines
     * wrap. marginBottom is a number of empty lines, and x and y are the starting coordinates.
     */
    private int x=50, y = 450, sizeTitle = 30,sizeP30 = 30 ,sizeText = 25, sizeTiny = 20, heightTitle = 30,heighP30 = 30, heighText = 25, heighTiny = 20, breakTitleLength = 62, breakTextLength = 62, breakTinyLength = 90,  marginBottom = 2, paragraphBottom = 10, boxWidth = 710;
    /**
     * The *? applies only to the letter before it. Since '>' must follow the name directly, these
     * plain patterns never match the bold tags below.
     */
    private String regexTitle = "<title*?>" ;
    private String regexText = "<text*?>";
    private String regexTiny = "<tiny*?>";

    /**
     * p30 has a size and a height but no wrap length field.
     */
    private String regexP30 = "<p30*?>";

    /**
     * Bold variants: a space and the word bold come after the style name.
     */
    private String regexTitleBold = "<title bold*?>" ;
    private String regexTextBold = "<text bold*?>" ;
    private String regexTinyBold = "<tiny bold*?>" ;

    private String regexP30Bold = "<p30 bold*?>" ;

    /**
     * Matches any tag, opening or closing, bold or not.
     */
    private String regexClosingTag = "<[^>]+>";
    /**
     * Built once during field initialization, after x is already 50, so it holds ^FO50,-1,2. Later
     * setX calls do not change it.
     */
    private String template = "^FO"+getX()+",-1,2";
    private String separator = "---";

    /**
     * Keeps every default, including the template built from x = 50.
     */
    public ConfigZPLConverter() { }

    /**
     * Replaces only the template, which is used as given. x keeps its default of 50.
     */
    public ConfigZPLConverter(String template) {
        this.template = template;
    }

    /**
     * Retorna valor setteado de coord X para el texto
     */
    public int getX() {
        return x;
    }

    /**
     * Settea un valor Coor X para el texto
     */
    public void setX(int x) {
        // Does not rebuild template, which keeps the x it had at construction.
        this.x = x;
    }

    /**
     * Retorna valor settead de Coord Y
     */
    public int getY() {
        return y;
    }

    /**
     * Settea el valor de Coord Y para el texto
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * retorna el valor de font para textos de tipo "Title"
     */
    public int getSizeTitle() {
        return sizeTitle;
    }

    /**
     * Settea el valor de font para textos tipo "Title"
     */
    public void setSizeTitle(int sizeTitle) {
        this.sizeTitle = sizeTitle;
    }

    /**
     * retorna el valor de font para textos de tipo "Text"
     */
    public int getSizeText() {
        return sizeText;
    }

    /**
     * Settea el valor de font para textos tipo "Text"
     */
    public void setSizeText(int sizeText) {
        this.sizeText = sizeText;
    }

    /**
     * Altura de textos de tipo "Title"
     */
    public int getHeightTitle() {
        return heightTitle;
    }

    /**
     * Settea el valor de altura para textos tipo "Title"
     */
    public void setHeightTitle(int heightTitle) {
        this.heightTitle = heightTitle;
    }

    /**
     * Altura de textos de tipo "Text"
     */
    public int getHeighText() {
        return heighText;
    }

    /**
     * Settea el valor de altura para textos tipo "Text"
     */
    public void setHeighText(int heighText) {
        this.heighText = heighText;
    }

    /**
     * Retorna el valor caracteres de longitud para un word-wrapping en un texto "Title"
     */
    public int getBreakTitleLength() {
        return breakTitleLength;
    }

    /**
     * Settea el valor de caracteres a partir del cual se debe aplicar word wrapping para texto "Title"
     */
    public void setBreakTitleLength(int breakTitleLength) {
        this.breakTitleLength = breakTitleLength;
    }

    /**
     * Retorna valor Regex configurado para texto tipo "Tiny"
     */
    public String getRegexTiny() {
        return regexTiny;
    }

    /**
     * Settea el valor regex para textos "Tiny"
     */
    public void setRegexTiny(String regexTiny) {
        this.regexTiny = regexTiny;
    }

    /**
     * Retorna el valor caracteres de longitud para un word-wrapping en un texto "Text"
     */
    public int getBreakTextLength() {
        return breakTextLength;
    }

    /**
     * Settea el valor de caracteres a partir del cual se debe aplicar word wrapping para texto "Text"
     */
    public void setBreakTextLength(int breakTextLength) {
        this.breakTextLength = breakTextLength;
    }

    /**
     * Retorna el valor configurado para el margen que se aplica bajo cada etiqueta de texto formatado
     * (Margen = Cuantas lineas vacias muestra y no mas)
     */
    public int getMarginBottom() {
        return marginBottom;
    }

    /**
     * Settea el margen que se aplica debajo de cada etiqueta de texto como numero de lineas vacias
     * deseadas.
     */
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Retorna el "Regex" configurado para texto tipo "Title"
     */
    public String getRegexTitle() {
        return regexTitle;
    }

    /**
     * Settea el valor "Regex" para textos tipo "Title"
     */
    public void setRegexTitle(String regexTitle) {
        this.regexTitle = regexTitle;
    }

    public String getRegexText() {
        return regexText;
    }

    public void setRegexText(String regexText) {
        this.regexText = regexText;
    }

    public String getRegexClosingTag() {
        return regexClosingTag;
    }

    public void setRegexClosingTag(String regexClosingTag) {
        this.regexClosingTag = regexClosingTag;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getRegexTitleBold() {
        return regexTitleBold;
    }

    public void setRegexTitleBold(String regexTitleBold) {
        this.regexTitleBold = regexTitleBold;
    }

    public String getRegexTextBold() {
        return regexTextBold;
    }

    public void setRegexTextBold(String regexTextBold) {
        this.regexTextBold = regexTextBold;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public int getBoxWidth() {
        return boxWidth;
    }

    public void setBoxWidth(int boxWidth) {
        this.boxWidth = boxWidth;
    }

    public int getSizeTiny() {
        return sizeTiny;
    }

    public void setSizeTiny(int sizeTiny) {
        this.sizeTiny = sizeTiny;
    }

    public int getHeighTiny() {
        return heighTiny;
    }

    public void setHeighTiny(int heighTiny) {
        this.heighTiny = heighTiny;
    }

    public int getBreakTinyLength() {
        return breakTinyLength;
    }

    public void setBreakTinyLength(int breakTinyLength) {
        this.breakTinyLength = breakTinyLength;
    }

    public String getRegexTinyBold() {
        return regexTinyBold;
    }

    public void setRegexTinyBold(String regexTinyBold) {
        this.regexTinyBold = regexTinyBold;
    }

    public int getParagraphBottom() {
        return paragraphBottom;
    }

    public void setParagraphBottom(int paragraphBottom) {
        this.paragraphBottom = paragraphBottom;
    }

    public int getSizeP30() {
        return sizeP30;
    }

    public void setSizeP30(int sizeP30) {
        this.sizeP30 = sizeP30;
    }

    public int getHeighP30() {
        return heighP30;
    }

    public void setHeighP30(int heighP30) {
        this.heighP30 = heighP30;
    }

    public String getRegexP30() {
        return regexP30;
    }

    public void setRegexP30(String regexP30) {
        this.regexP30 = regexP30;
    }

    public String getRegexP30Bold() {
        return regexP30Bold;
    }

    public void setRegexP30Bold(String regexP30Bold) {
        this.regexP30Bold = regexP30Bold;
    }
}
