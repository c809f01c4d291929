/*
 * Holds the parsed layout of a keyed data file: the path of the data file, the key and record
 * sizes in bytes, an output separator, a list of special records and the default record whose
 * fields describe each slot. It is a plain bean filled through setters. KeyedToRecords reads
 * recordSize as the slot length and keySize as the length of the packed key.
 */
package ec.com.smx.archivos4690.keyedfiles;

import ec.com.smx.archivos4690.record.DefaultRecord;
import ec.com.smx.archivos4690.record.SpecialRecord;

import java.io.Serializable;
import java.util.Vector;

/**
 * Esta clase representa la estructura del archivo XML que se usa para modelar los key files.
 */
public class KeyedFile implements Serializable {
    
    private String rutaArchivo;
    
    private int keySize;
    /**
     * Bytes per slot; KeyedToRecords cuts each 512-byte block into slots of this length.
     */
    private int recordSize;
    private int numberOfspecialRecords;
    private String outSeparator;
    private Vector specialRecords;
    private DefaultRecord defaultRecord;
    
    public int getKeySize() {
        return keySize;
    }
    
    public int getNumberOfspecialRecords() {
        return numberOfspecialRecords;
    }
    
    public String getOutSeparator() {
        return outSeparator;
    }
    
    public int getRecordSize() {
        return recordSize;
    }
    
    public String getRutaArchivo() {
        return rutaArchivo;
    }
    
    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }
    
    public void setNumberOfspecialRecords(int numberOfspecialRecords) {
        this.numberOfspecialRecords = numberOfspecialRecords;
    }
    
    public void setOutSeparator(String outSeparator) {
        this.outSeparator = outSeparator;
    }
    
    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }
    
    public void setRutaArchivo(String rutaArchivo) {
        this.rutaArchivo = rutaArchivo;
    }
    
    public DefaultRecord getDefaultRecord() {
        return defaultRecord;
    }
    
    public Vector getSpecialRecords() {
        return specialRecords;
    }
    
    public void setDefaultRecord(DefaultRecord defaultRecord) {
        this.defaultRecord = defaultRecord;
    }
    
    public void setSpecialRecords(Vector specialRecords) {
        this.specialRecords = specialRecords;
    }
    
    /**
     * Creates the vector on first use, so special records can be added before setSpecialRecords is
     * ever called; a later setSpecialRecords replaces them.
     */
    public void addSpecialRecord(SpecialRecord sr){
        if (this.specialRecords == null){
            specialRecords = new Vector();
        }
        specialRecords.addElement(sr);
    }
}
