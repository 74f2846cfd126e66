/*
 * Maps status code strings to Spanish messages for the user, and falls back to a generic
 * connection error for any other code.
 */
package com.lanvetro.util;

import android.util.Log;

public class CodeError {

    /**
     * A switch on a String throws NullPointerException when message is null, so callers must pass
     * a non-null code.
     */
    public static String traduceError(String message){
        // This default is returned for every code not listed below, such as "200" or "503".
        String messageTraduced = "Error de conexión.";
        switch (message) {
            case "101":messageTraduced = "Sin conexión a internet. No se intentara conectar al servidor. .";
                break;
            case "201":messageTraduced = "Creado.";
            break;
            case "202":messageTraduced = "Conexión aceptada.";
            break;
            case "400":messageTraduced = "Solicitud incorrecta.";
            break;
            case "403":messageTraduced = "Prohibido.";
            break;
            case "404":messageTraduced = "No hay conexión con el servidor.";
            break;
            case "405":messageTraduced = "Método no permitido.";
            break;
            case "408":messageTraduced = "Tiempo de espera de solicitud agotado.";
            break;
            case "409":messageTraduced = "Conflicto.";
            break;
            case "410":messageTraduced = "Desaparecido.";
            break;
            case "413":messageTraduced = "Entidad de solicitud demasiado grande.";
            break;
            case "414":messageTraduced = "URI de solicitud demasiado grande.";
            break;
            case "500":messageTraduced = "Error interno del servidor.";
            break;
            case "502":messageTraduced = "Puerta de enlace incorrecta.";
            break;
            case "504":messageTraduced = "Tiempo de espera de puerta de enlace agotado.";
            break;
            // Codes that are not listed are written to the debug log under the "Code error" tag,
            // and the generic message set above is still returned.
            default:Log.d("Code error", message);
        }
        return messageTraduced;
    }


}
