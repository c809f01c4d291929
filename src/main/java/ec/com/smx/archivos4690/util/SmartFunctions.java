package ec.com.smx.archivos4690.util;

import ec.com.smx.archivos4690.exceptions.BadArgumentException;
import ec.com.smx.archivos4690.field.SmartField;
import ec.com.smx.archivos4690.logger.AuditoriaArchivosLogger;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * <b>SmartFunctions</b> Clase que contiene funciones que manipulan objetos de
 * tipo String, int, char, byte, array, Date, etc.
 */
public class SmartFunctions {

    /**
     * Each pair of characters packs into one byte using only the low nibble of each character. For
     * example "1234" gives 0x12 0x34.
     */
    public static void packUPD(byte[] buff, int offset, String value){
        // Si la longitud es impar se antepone un nibble de relleno (0xF)
        if(value.length()%2 == 1) value = ((char)255) + value;
        // buff needs at least (length + 1) / 2 bytes from offset.
        for (int i = 0, j = offset; i < value.length(); i+=2, j++)
            buff[j] = (byte)((((byte)value.charAt(i)&0xf)<<4)+((byte)value.charAt(i+1)&0xf));   
    }
 
    public static char[] packUPD(String token) throws BadArgumentException{
        if(token.equals("")) return new char[0];
        // The packed bytes overwrite the front of the token's own byte copy, which is always long
        // enough since packing halves the length.
        byte[] tokenInBytes = token.getBytes();
        SmartFunctions.packUPD(tokenInBytes, 0, token);
        char[] tokenZip = new char[(token.length()+1)/2];
        for(int i=0; i<tokenZip.length; i++)
            tokenZip[i] = (char)tokenInBytes[i];
        return tokenZip;
    }
    
    /**
     * Transforma un arreglo de caracteres a un arreglo de bytes.
     *
     * @param data  Arreglo de tipo char.
     *
     * @return Arreglo de tipo byte.
     */
    public static byte[] toBytes(char[] data){
        byte[] ans = new byte[data.length];
        for(int i=0; i<ans.length; i++)
            ans[i] = (byte)data[i];
        return ans;
    }
    
    /**
     * Transforma un arreglo de bytes a un arreglo de caracteres.
     *
     * @param data  Arreglo de bytes.
     *
     * @return Arreglo de caracteres.
     */
    public static char[] toChars(byte[] data){
        char[] ans = new char[data.length];
        for(int i=0; i<ans.length; i++)
            ans[i] = (char)data[i];
        return ans;
    }
    
    /**
     * Desempaqueta un arreglo de 0-9 que fue empaquetado internamente en un
     * arreglo de bytes.
     *
     * @param buff  Arreglo de bytes.
     * @param offset donde se inicia el desempaquetamiento.
     * @param bcdLength cantidad de digitos.
     *
     * @return arreglo desempaquetado.
     */
    public static String unpackUPD(byte[] buff, int offset, int bcdLength) {
        int[] bcd = new int[bcdLength * 2];
        for (int i = offset, j = 0; i < offset + bcdLength; i++, j+=2) {
            // The & 0xf0 masks away sign extension of negative bytes before shifting.
            bcd[j] = (buff[i] & 0xf0) >> 4;  // nibble alto
            bcd[j+1] = buff[i] & 0x0f;        // nibble bajo
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bcd.length; i++)    
            if (bcd[i] != 0x0f)    // 1111 - fill
                sb.append(bcd[i]);
        return sb.toString();
    }

    /**
     * Desempaqueta un arreglo de caracteres a un String.
     *
     * @param token  arreglo de caracteres a ser desempaquetado.
     *
     * @return un String.
     */
    public static String unpackUPD(char[] token){
        // Every byte of the token is unpacked, so n chars give up to 2n digits.
        if(token.length == 0) return "";
        byte[] bytes = new byte[token.length];
        for(int i=0; i<token.length; i++)
            bytes[i] = (byte)token[i];
        return SmartFunctions.unpackUPD(bytes, 0, token.length);
    }

    /**
     * Desempaqueta un arreglo de caracteres a un String con el formato del
     * campo especificado.
     *
     * @param field  Objeto de tipo SmartField.
     *
     * @return un String.
     */
    public static String unpackUPD(SmartField field) throws BadArgumentException{
        String unpackedValue = SmartFunctions.unpackUPD(field.getValueData());
        // An odd digit count means a fill nibble was removed. Numeric types get a leading "0"
        // back, so 0xF1 0x23 gives "0123". Other types get a trailing space.
        if(unpackedValue.length()%2 == 0) return unpackedValue;
        if(field.getType().equals(SmartField.NUMERIC_TYPE))
            return "0" + unpackedValue;
        if(field.getType().equals(SmartField.ONE_BYTE_INTEGER))
            return  "0" + unpackedValue;
        if(field.getType().equals(SmartField.TWO_BYTE_INTEGER))
            return  "0" + unpackedValue;
        if(field.getType().equals(SmartField.FOUR_BYTE_INTEGER))
            return  "0" + unpackedValue;
        
        return unpackedValue + " ";
    }

    /**
     * Recupera los tokens de una linea.
     * @param line Linea.
     * @param delim El delimitador de campos.
     * @return arreglo que contiene los campos.
     */
    public static String[] getTokens(String line, char delim) {
        // Empty fields are kept. For example "|f1|f2|f3|f4|" gives six tokens, the first and last
        // empty, and "" gives one empty token.
        if(line == null) return null;
        Vector tokens = new Vector();
        char[] data = line.toCharArray();
        String word = "";
        for(int i=0; i<data.length; i++) {
            if(data[i] == delim) {
                tokens.addElement(word);
                word = "";
            } else word += data[i];
        }
        tokens.addElement(word);
        if(tokens.size() == 0) return null;
        String[] answ = new String[tokens.size()];
        for(int i=0; i<tokens.size(); i++)
            answ[i] = (String)tokens.elementAt(i);
        return answ;
    }


    /**
     * Quita de una linea todas las apariciones de un caracter espec&iacute;fico.
     * @param token Linea.
     * @param ignored Caracter a ser ignorado.
     * @return la linea sin el caracter ignorado.
     */
    public static String getTokenIgnoreCase(String token, char ignored) {
        // Comparison is an exact char match.
        if(token == null) return null;
        String answer = "";
        char[] tokenToChar = token.toCharArray();
        for(int i=0; i<tokenToChar.length; i++)
            if(tokenToChar[i] != ignored)
                answer += tokenToChar[i];
        return answer;
    }

    /**
     * Obtiene la fecha actual. yymmdd
     *
     * @return fecha actual.
     */
    public static String getDate(){
        // Result is always six digits in year, month, day order. A single-digit day or month gets
        // a leading zero, and only the last two digits of the year are kept.
        GregorianCalendar fecha = new GregorianCalendar();
        String day = Integer.toString(fecha.get(Calendar.DAY_OF_MONTH));
        String month = Integer.toString(fecha.get(Calendar.MONTH)+1);
        String year = Integer.toString(fecha.get(Calendar.YEAR));
        if(day.length() == 1) day = "0" + day;
        if(month.length() == 1) month = "0" + month;
        if(year.length() > 2) year = year.substring(year.length()-2, year.length());
        return year + month + day;
    }

    /**
     * Obtiene el d&iacute;a de la semana de una fecha.
     * @param year A&ntilde;o.
     * @param month mes (1..12).
     * @param day d&iacute;a.
     * @return el día de la semana.
     */
    public static String getDayInAWeek(int year, int month, int day){
        // GregorianCalendar months are zero-based, hence month-1. The calendar is lenient by
        // default, so out-of-range values roll over instead of failing.
        GregorianCalendar calendar = new GregorianCalendar(year, month-1, day);
        int dayInAWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String currentDay = "";
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        switch(dayInAWeek){
            case 1: currentDay = "SUNDAY"; break;
            case 2: currentDay = "MONDAY"; break;
            case 3: currentDay = "TUESDAY"; break;
            case 4: currentDay = "WEDNESDAY"; break;
            case 5: currentDay = "THURSDAY"; break;
            case 6: currentDay = "FRIDAY"; break;
            case 7: currentDay = "SATURDAY"; break;
        }
        return currentDay;
    }

    /**
     * Each row is {key, value}. Pairing relies on keySet() and values() of the same unchanged
     * HashMap iterating in the same order. An empty map gives null, not an empty array.
     */
    public static Object[][] propertiesToArray(HashMap properties){
        if(properties == null) return null;
        Set set = properties.keySet();
        Object[] keys = set.toArray();
        Collection collection = properties.values();
        Object[] values = collection.toArray();
        if(values == null) return null;
        if(values.length == 0) return null;
        Object[][] answer = new Object[values.length][2];
        for(int i=0; i < values.length; i++){
            answer[i][0] = keys[i];
            answer[i][1] = values[i];
        }
        return answer;
    }

    public static String createTime(long time){
        // The divisions are long integer divisions, so each unit is already truncated. For example
        // 3723004 ms gives 1 hour, 2 minutes, 3 seconds and 4 ms.
        int horas = new Double(time/1000/60/60).intValue();
        int minutos = new Double(time/1000/60 - (horas * 60)).intValue();
        int segundos = new Double(time/1000 - (minutos * 60) - (horas * 60 * 60)).intValue();
        int miliSegundos = new Double(time - (segundos * 1000) - (minutos * 60 * 1000) - (horas * 60 * 60 * 1000)).intValue();
        String message = "";
        if(horas > 0) message += horas + " hours";
        if(minutos > 0) {
            if(message.equals("")) message += minutos + " minutes";
            else message += ", " + minutos + " minutes";
        }
        if(segundos > 0) {
            if(message.equals("")) message += segundos + " seconds";
            else message += ", " + segundos + " seconds";
        }
        // Milliseconds appear only when no larger unit is non-zero, so 0 gives "0 miliseconds".
        if(message.length() == 0) message += miliSegundos + " miliseconds";
        return message;
    }

    public static void main(String []args){
        // The leading and trailing delimiters show that empty tokens are returned.
        String data = "|f1|f2|f3|f4|";
        String[] out = SmartFunctions.getTokens(data, '|');
        for(int i=0; i < out.length; i++){
        	String msg = "data["+i+"]: "+out[i] ;
            AuditoriaArchivosLogger.LOG.info(msg );
        }
    }
}
