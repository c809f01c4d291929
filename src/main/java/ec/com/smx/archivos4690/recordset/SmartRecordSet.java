package ec.com.smx.archivos4690.recordset;

import ec.com.smx.archivos4690.field.SmartField;
import ec.com.smx.archivos4690.properties.SmartPropertySet;
import ec.com.smx.archivos4690.record.SmartRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Clase encargada de agrupar los registros según la línea que provengan. No es obligatorio
 * agrupar los registros por la línea no obstante es importante ya que en el caso de contener error
 * un registro la clase que utiliza esta información pueda identificar cual es la posición del
 * registro. Agrupar los registros por línea devuelve al evaluar la línea a qué nivel se encuentra el
 * registro. Si un registro contiene más de un registro por línea eso indica que está contenido en un
 * nivel inferior
 */
public class SmartRecordSet implements Serializable {

    /**
     * Never null. Every constructor starts with an empty property set, and clone replaces it with
     * a copy.
     */
    private SmartPropertySet properties = new SmartPropertySet();
    /**
     * Stays null until the first addRecord or setRecords, and size() reports 0 in that state.
     */
    private Vector records;
    //Int de identificación
    private int id = 0;
    /**
     * Source line of the grouped records. Lookup results copy it so a failing record can still be
     * placed.
     */
    private long line;
    //Caracter que deberá ser usado como separador de agrupaciones
    public final static char SEPARATOR = ',';

    //---------------------------- ctor
    public SmartRecordSet() {
    }

    public SmartRecordSet(int id) {
        this.id = id;
    }

    public SmartRecordSet(long line) {
        this.line = line;
    }

    /**
     * Returns null if no vector was ever created. Otherwise it returns a new list holding the same
     * record references, so adding to or removing from it leaves this set unchanged.
     */
    public ArrayList getRecordList(){
        if(records == null){
            return null;
        }

        ArrayList list = new ArrayList();

        for(int i = 0; i < this.records.size(); i++){
            list.add(this.records.get(i));
        }

        return list;
    }

    public SmartRecordSet(int id, long line) {
        this.id = id;
        this.line = line;
    }

    //---------------------------- método
    public Vector getRecords() {
        return records;
    }

    public int getId() {
        return id;
    }

    public long getLine() {
        return line;
    }

    public Object getProperty(String property) {
        return properties.getProperty(property);
    }

    public Object[][] getProperties() {
        return properties.getProperties();
    }

    /**
     * Returns the new value so the call can be used inside an expression.
     */
    public long setLine(long l) {
        this.line = l;
        return l;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProperty(String property, Object value) {
        properties.setProperty(property, value);
    }

    public void setProperties(Object[][] properties) {
        this.properties.setProperties(properties);
    }

    /**
     * Each record and the property set are copied, so changing the clone does not reach this set's
     * records. For an empty set the clone's vector stays null, because addRecord is never called.
     */
    public Object clone() {
        SmartRecordSet clon = new SmartRecordSet(this.id, this.line);

        for (int i = 0; i < this.size(); i++) {
            clon.addRecord(this.recordAt(i).copy());
        }

        clon.properties = this.properties.copy();
        return clon;
    }

    public SmartRecordSet copy() {
        return (SmartRecordSet) clone();
    }

    /**
     * The given vector is kept as is, so later addRecord and remove calls change the caller's
     * vector too.
     */
    public void setRecords(Vector records) {
        this.records = records;
    }

    /**
     * The vector is created on the first call even when record is null. Null records are never
     * stored.
     */
    public void addRecord(SmartRecord record) {
        if (records == null) {
            records = new Vector();
        }

        if (record != null) {
            records.addElement(record);
        }
    }

    public int properties() {
        return this.properties.size();
    }

    public void addRecords(Vector records) {
        if (records == null) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            SmartRecord tmp = (SmartRecord) records.elementAt(i);
            this.addRecord(tmp);
        }
    }

    /**
     * An out-of-range index, including on an empty set, gives null instead of an exception.
     */
    public SmartRecord remove(int i) {
        if (i < 0 || i >= size()) {
            return null;
        }

        return (SmartRecord) records.remove(i);
    }

    public int size() {
        if (records == null) {
            return 0;
        }

        return records.size();
    }

    //Devuelve la estructura de datos almacenada en la posición indicada 
    public SmartRecord recordAt(int pos) {
        if(this.size() == 0){
            return null;
        }

        if (pos >= 0 && pos < size()) {
            return (SmartRecord) records.elementAt(pos);
        }

        return null;
    }

    //Devuelve la estructura de datos que coincida con el nombre dado 
    public SmartRecord getRecordByName(String name) {
        if (name == null) {
            return null;
        }

        if(this.size() == 0){
            return null;
        }

        for (int i = 0; i < this.size(); i++) {
            if (this.recordAt(i).equalsByName(name)) {
                return this.recordAt(i);
            }
        }

        return null;
    }

    /**
     * Devuelve la estructura de datos que coincida con el nombre dado
     * @param name nombre de la estructura de datos
     * @param processSubRecords si es true, busca también dentro de las subestructuras de datos
     */
    public SmartRecord getRecordByName(String name, boolean processSubRecords) {
        if (name == null) {
            return null;
        }

        if(this.size() == 0){
            return null;
        }

        // Search order is depth-first over one level. A record is tested, then its direct
        // sub-records, before the next top-level record.
        for (int i = 0; i < this.size(); i++) {
            SmartRecord rec = this.recordAt(i);
            if (rec.equalsByName(name)) {
                return rec;
            }

            if (processSubRecords) {
                for (int j = 0; j < rec.recordsSize(); j++) {
                    if (rec.recordAt(j).equalsByName(name)) {
                        return rec.recordAt(j);
                    }
                }
            }
        }

        return null;
    }

    //Devuelve todas las estructura de datos que coinciden con el nombre 
    public SmartRecordSet getRecordsByName(String name) {
        // The result keeps this set's id and line and holds the same record objects, not copies.
        // An empty set is returned, never null.
        SmartRecordSet list = new SmartRecordSet(this.id, this.line);

        if (name == null ||  this.size() == 0) {
            return list;
        }

        for (int i = 0; i < this.size(); i++) {
            if (this.recordAt(i).equalsByName(name)) {
                list.addRecord(this.recordAt(i));
            }
        }

        return list;
    }

    //Devuelve todas las estructura de datos que coinciden con el nombre 
    public SmartRecordSet getRecordsByName(String name, int pos) {
        SmartRecordSet list = new SmartRecordSet(this.id, this.line);

        if (name == null ||  this.size() == 0) {
            return list;
        }

        // Scanning starts at pos, so earlier matches are skipped.
        for (int i = pos; i < this.size(); i++) {
            if (this.recordAt(i).equalsByName(name)) {
                list.addRecord(this.recordAt(i));
            }
        }

        return list;
    }

    /**
     * Devuelve todas las estructura de datos que coinciden con el nombre 
     * @param name nombre de la estructura de datos
     * @param processSubRecords si es true, busca también dentro de las subestructuras de datos
     */
    public SmartRecordSet getRecordsByName(String name, boolean processSubRecords) {
        SmartRecordSet list = new SmartRecordSet(this.id, this.line);

        if (name == null ||  this.size() == 0) {
            return list;
        }

        // A sub-record is only searched when its parent does not match, and only one level down.
        for (int i = 0; i < this.size(); i++) {
            SmartRecord rec = this.recordAt(i);
            if (rec.equalsByName(name)) {
                list.addRecord(rec);
            } else if (processSubRecords) {
                // Only the leading run of matching sub-records is collected. The scan of a parent
                // stops at its first non-matching sub-record.
                for (int j = 0; j < rec.recordsSize(); j++) {
                    if (rec.recordAt(j).equalsByName(name)) {
                        list.addRecord(rec.recordAt(j));
                    } else {
                        break;
                    }
                }
            }
        }

        return list;
    }

    //Devuelve la estructura que coincida con el type especificado
    public SmartRecord getRecordByType(String type) {
        if (type == null ||  this.size() == 0) {
            return null;
        }

        for (int i = 0; i < this.size(); i++) {
            if (this.recordAt(i).isTypeOf(type)) {
                return this.recordAt(i);
            }
        }

        return null;
    }

    /**
     * Devuelve la estructura que coincida con el type especificado
     * @param type Tipo a identificar
     * @param processSubRecords si es true, busca también dentro de las subestructuras de datos
     */
    public SmartRecord getRecordByType(String type, boolean processSubRecords) {
        if (type == null ||  this.size() == 0) {
            return null;
        }

        for (int i = 0; i < this.size(); i++) {
            SmartRecord rec = this.recordAt(i);
            if (rec.isTypeOf(type)) {
                return rec;
            }

            if (processSubRecords) {
                for (int j = 0; j < rec.recordsSize(); j++) {
                    if (rec.recordAt(j).isTypeOf(type)) {
                        return rec.recordAt(j);
                    }
                }
            }
        }

        return null;
    }

    //Devuelve todas las estructuras de datos que coinciden con el type especificado 
    public SmartRecordSet getRecordsByType(String type) {
        SmartRecordSet list = new SmartRecordSet(this.id, this.line);

        if (type == null || this.size() == 0) {
            return list;
        }

        for (int i = 0; i < this.size(); i++) {
            if (this.recordAt(i).isTypeOf(type)) {
                list.addRecord(this.recordAt(i));
            }
        }

        return list;
    }

    /**
     * Devuelve todas las estructuras de datos que coinciden con el type especificado 
     * @param type Tipo a identificar
     * @param processSubRecords si es true, busca también dentro de las subestructuras de datos
     */
    public SmartRecordSet getRecordsByType(String type, boolean processSubRecords) {
        SmartRecordSet list = new SmartRecordSet(this.id, this.line);

        if (type == null ||  this.size() == 0) {
            return list;
        }

        // Same rule as the by-name search: sub-records are collected only while they keep
        // matching, starting from the first.
        for (int i = 0; i < this.size(); i++) {
            SmartRecord rec = this.recordAt(i);
            if (rec.isTypeOf(type)) {
                list.addRecord(rec);
            } else if (processSubRecords) {
                for (int j = 0; j < rec.recordsSize(); j++) {
                    if (rec.recordAt(j).isTypeOf(type)) {
                        list.addRecord(rec.recordAt(j));
                    } else {
                        break;
                    }
                }
            }
        }

        return list;
    }

    public String toString(char recordsAggSeparator, char fieldSeparator, boolean includeNonRuturnables, boolean includeIdToken, boolean expressInlines) {
        if (this.size() == 0) {
            return "";
        }

        int i = 0;
        String cmd = "";

        // The first loop writes the first printed record with no separator in front; records left
        // out before it add nothing.
        for (i = 0; i < this.size(); i++) {
            if ((!this.recordAt(i).isReturnable() && !includeNonRuturnables)) {
                continue;
            }
            if (expressInlines) {
                // With expressInlines each record receives {line, i}. The index is the position in
                // this set and counts records that were left out.
                cmd += this.recordAt(i).toString(includeIdToken, fieldSeparator, includeNonRuturnables, new String[]{String.valueOf(this.line), String.valueOf(i)});
            } else {
                cmd += this.recordAt(i).toString(includeIdToken, fieldSeparator, includeNonRuturnables, null);
            }
            break;
        }

        // Skips the record the first loop printed. Every later printed record gets
        // recordsAggSeparator in front of it. Example: A returnable, B not, C returnable, with
        // false, gives "A,C".
        i++;

        for (; i < this.size(); i++) {
            if ((!this.recordAt(i).isReturnable() && !includeNonRuturnables)) {
                continue;
            }
            if (expressInlines) {
                cmd += recordsAggSeparator + this.recordAt(i).toString(includeIdToken, fieldSeparator, includeNonRuturnables, new String[]{String.valueOf(this.line), String.valueOf(i)});
            } else {
                cmd += recordsAggSeparator + this.recordAt(i).toString(includeIdToken, fieldSeparator, includeNonRuturnables, null);
            }
        }
        return cmd;
    }

    //Devuelve la estructura que coincide con la propiedad esperada
    public SmartRecord getRecordByProperty(String name, String value) {
        if (name == null || value == null) {
            return null;
        }

        for (int i = 0; i < this.size(); i++) {
            // Reading the vector directly is fine, because size() is 0 while it is null and the
            // loop does not run.
            SmartRecord rec = (SmartRecord) this.records.get(i);
            // The property value is cast to String, so a non-String value under this name throws
            // ClassCastException. The match ignores case.
            if (rec.getProperty(name) != null) {
                if (((String) rec.getProperty(name)).equalsIgnoreCase(value)) {
                    return rec;
                }
            }
        }

        return null;
    }

    //Devuelve todas las estructuras de datos que coinciden con la propiedad esperada
    public SmartRecordSet getRecordsByProperty(String name, String value) {
        // Unlike the other plural lookups, null arguments give null here, not an empty set.
        if (name == null || value == null) {
            return null;
        }

        SmartRecordSet list = new SmartRecordSet(this.id, this.line);

        for (int i = 0; i < this.size(); i++) {
            SmartRecord rec = (SmartRecord) this.records.get(i);
            if (rec.getProperty(name) != null) {
                if (((String) rec.getProperty(name)).equalsIgnoreCase(value)) {
                    list.addRecord(rec);
                }
            }
        }

        return list;
    }

    /**
     * Records are joined with SEPARATOR and fields with ':', and the id token is always included.
     */
    public String toString(boolean includeNonRuturnables) {
        return this.toString(SEPARATOR, SmartField.SEPARATOR, includeNonRuturnables, true, false);
    }

    /**
     * Only returnable records are written.
     */
    public String toString() {
        return this.toString(SEPARATOR, SmartField.SEPARATOR, false, true, false);
    }

    //Imprime de forma legible el recordset completo junto con sus definiciones
    public String print() {
        // toString(true) is used, so the dump lists non-returnable records too.
        String dump = "\nLine: " + this.line + "\nValue: " + this.toString(true) + "\nRecords found: " + this.size();

        for (int i = 0; i < this.size(); i++) {
            dump += "\n\nRecord #" + i + this.recordAt(i).print();
        }

        return dump;
    }

    //Devuelve la estructura de datos que coincida con el valor dado 
    public SmartRecord getRecordByValues(String value) {
        if (value == null) {
            return null;
        }

        if(this.size() == 0){
            return null;
        }

        for (int i = 0; i < this.size(); i++) {
            if (this.recordAt(i).equalsByValues(value)) {
                return this.recordAt(i);
            }
        }

        return null;
    }

    /**
     * Devuelve la estructura de datos que coincida con el valor dado
     * @param value valor de los campos a buscar
     * @param processSubRecords si es true, busca también dentro de las subestructuras de datos
     */
    public SmartRecord getRecordByValues(String value, boolean processSubRecords) {
        if (value == null) {
            return null;
        }

        if(this.size() == 0){
            return null;
        }

        for (int i = 0; i < this.size(); i++) {
            SmartRecord rec = this.recordAt(i);
            if (rec.equalsByValues(value)) {
                return rec;
            }

            if (processSubRecords) {
                for (int j = 0; j < rec.recordsSize(); j++) {
                    if (rec.recordAt(j).equalsByValues(value)) {
                        return rec.recordAt(j);
                    }
                }
            }
        }

        return null;
    }

    //Devuelve todas las estructura de datos que coinciden con el valor dado 
    public SmartRecordSet getRecordsByValues(String value) {
        SmartRecordSet list = new SmartRecordSet(this.id, this.line);

        if (value == null ||  this.size() == 0) {
            return list;
        }

        for (int i = 0; i < this.size(); i++) {
            if (this.recordAt(i).equalsByValues(value)) {
                list.addRecord(this.recordAt(i));
            }
        }

        return list;
    }

    /**
     * Devuelve todas las estructura de datos que coinciden con el valor dado 
     * @param value valor de los campos a buscar
     * @param processSubRecords si es true, busca también dentro de las subestructuras de datos
     */
    public SmartRecordSet getRecordsByValues(String value, boolean processSubRecords) {
        SmartRecordSet list = new SmartRecordSet(this.id, this.line);

        if (value == null ||  this.size() == 0) {
            return list;
        }

        // Same rule as the by-name search: sub-records are collected only while they keep
        // matching, starting from the first.
        for (int i = 0; i < this.size(); i++) {
            SmartRecord rec = this.recordAt(i);
            if (rec.equalsByValues(value)) {
                list.addRecord(rec);
            } else if (processSubRecords) {
                for (int j = 0; j < rec.recordsSize(); j++) {
                    if (rec.recordAt(j).equalsByValues(value)) {
                        list.addRecord(rec.recordAt(j));
                    } else {
                        break;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Devuelve la estructura que coincida con la propiedad especificada
     * @param property Propiedad del registro a buscar
     * @param value valor de la propiedad a buscar
     * @param processSubRecords si es true, busca también dentro de las subestructuras de datos
     */
    public SmartRecord getRecordByProperty(String property, String value, boolean processSubRecords) {
        if (property == null || value == null ||  this.size() == 0) {
            return null;
        }

        for (int i = 0; i < this.size(); i++) {
            SmartRecord rec = this.recordAt(i);
            if (rec.equalsByProperty(property, value)) {
                return rec;
            }

            if (processSubRecords) {
                for (int j = 0; j < rec.recordsSize(); j++) {
                    if (rec.recordAt(j).equalsByProperty(property, value)) {
                        return rec.recordAt(j);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Devuelve todas las estructuras de datos que coinciden con la propiedad especificada
     * @param property Propiedad del registro a buscar
     * @param value valor de la propiedad a buscar
     * @param processSubRecords si es true, busca también dentro de las subestructuras de datos
     */
    public SmartRecordSet getRecordsByProperty(String property, String value, boolean processSubRecords) {
        SmartRecordSet list = new SmartRecordSet(this.id, this.line);

        if (property == null || value == null ||  this.size() == 0) {
            return list;
        }

        // Same rule as the by-name search: sub-records are collected only while they keep
        // matching, starting from the first.
        for (int i = 0; i < this.size(); i++) {
            SmartRecord rec = this.recordAt(i);
            if (rec.equalsByProperty(property, value)) {
                list.addRecord(rec);
            } else if (processSubRecords) {
                for (int j = 0; j < rec.recordsSize(); j++) {
                    if (rec.recordAt(j).equalsByProperty(property, value)) {
                        list.addRecord(rec.recordAt(j));
                    } else {
                        break;
                    }
                }
            }
        }

        return list;
    }

}
