// Stand-in for the Zebra Link-OS SDK's ZebraPrinter: a printer on a connection, with its language and image printing.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.ZebraImageI;

import java.io.IOException;

public interface ZebraPrinter {

    PrinterLanguage getPrinterControlLanguage();

    void printImage(ZebraImageI image, int x, int y, int width, int height, boolean insideFormat) throws ConnectionException;

    void printImage(String imageFilePath, int x, int y, int width, int height, boolean insideFormat) throws ConnectionException, IOException;
}
