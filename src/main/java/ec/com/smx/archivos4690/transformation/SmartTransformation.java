package ec.com.smx.archivos4690.transformation;

import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.defragment.SmartDefragment;
import ec.com.smx.archivos4690.exceptions.SmartException;
import ec.com.smx.archivos4690.field.SmartField;
import ec.com.smx.archivos4690.format.SmartFormat;
import ec.com.smx.archivos4690.record.SmartRecord;
import ec.com.smx.archivos4690.recordset.SmartRecordSet;
import ec.com.smx.archivos4690.result.SmartResoult;
import ec.com.smx.archivos4690.wrapper.SmartWrapper;

import java.io.Serializable;

/**
 * <b>SmartTransformation</b> Clase utilitaria que proporciona m&eacute;todos para
 * la transformaci&oacute;n de objetos de tipo <tt>Field</tt> y
 * <tt>Record</tt> a objetos de tipo <tt>SmartField</tt> y
 * <tt>SmartRecord</tt> y viceversa, y de transacciones a objetos de tipo
 * <tt>SmartResoult</tt> seg&uacute;n un <tt>SmartWrapper</tt>.
 */

public class SmartTransformation implements Serializable{

    /**
     * Transforma un arreglo de caracteres a un objeto de tipo <tt>SmartResoult</tt>.
     *
     * @param wrapper <tt>SmartWrapper</tt> que describe el formato de la
     * transacci&oacute;n.
     * @param transaction  Arreglo de caracteres que contiene la transacci&oacute;n.
     * @param leng tama&ntilde;o de la transacci&oacute;n.
     *
     * @return Objeto de tipo <tt>SmartResoult</tt>.
     */

    public static SmartResoult transform(SmartWrapper wrapper, char[] transaction, int leng){
        SmartResoult resoult1 = null;
        SmartResoult resoult2 = null;
        SmartRecordSet recordset = null;

        // One exception gathers the errors of both stages. It is returned only if something was
        // added, so a clean run gives a result with no errors.
        SmartException error = new SmartException("Some errors were presented in transformationProcess");

        //Se compila la transacción, para ello se utiliza el método de la clase SmartDefragment.
        //Este proceso devuelve un SmartResoult (que contiene subregistros sin formato)
        resoult1 = SmartDefragment.compileLine(transaction, leng);

        //Si al compilarse la transacción se presentan errores, se los valida y se los almacena en 
        //la excepción (error)
        if(resoult1 != null && resoult1.getErrors() != null && resoult1.getErrors().size() > 0){
            // Errors from compiling are kept even if formatting later succeeds.
            error.addException(resoult1.getErrors());
        }

        //Luego de la primera fase, se procede a convertir subregistros sin formato a subregistros 
        //con el formato especificado en el wrapper. Para ello se utiliza el metodo de la clase SmartFormat.
        //se almacena el resultado en resoult2
        if(resoult1 != null){
            // If compiling gave no record set, formatting is skipped and resoult2 stays null. The
            // returned record set is then null, not empty.
            if(resoult1.getResoultSet() != null){
                //setFormatToRecords devuelve un smartResoult
                resoult2 = SmartFormat.setFormatToRecords(resoult1.getResoultSet(), wrapper.getRecords(),
                                                            wrapper.getAnonymous());
            }else{
                // This also makes the wrapper unused, so a null wrapper only fails when there are
                // records to format.
                resoult2 = null;
            }
        }

        //Si al dar formato a los subregistros se presentan errores, se los almacena en error
        if(resoult2 != null && resoult2.getErrors() != null && resoult2.getErrors().size() > 0){
            error.addException(resoult2.getErrors());
        }

        //Si el resultado (resoult2) no es nulo, y si tiene un recordSet almacenado 
        //se procede a almacenar ese ResultSet en recordset
        if(resoult2 != null){
            if(resoult2.getResoultSet() != null){
                // The record set is returned even when errors were gathered, so callers must check
                // getErrors() and not just test the set for null.
                recordset = resoult2.getResoultSet();
            }
        }

        //Si no se encontraron errores se devuelve solo el recordset
        if(error.size() == 0) return new SmartResoult(recordset);
        else return new SmartResoult(recordset, error); //se devuelve resoult y error
    }

    /**
     * Transforma un arreglo de caracteres a un objeto
     * de tipo <tt>SmartResoult</tt>.
     * Este m&eacute;todo se utiliza exclusivamente para el
     * exception_log del pdv.
     *
     * @param wrapper <tt>SmartWrapper</tt> que describe el formato de la
     * transacci&oacute;n.
     * @param transaction  Arreglo de caracteres que contiene la transacci&oacute;n.
     * @param leng tama&ntilde;o de la transacci&oacute;n.
     *
     * @return Objeto de tipo <tt>SmartResoult</tt>.
     */

    public static SmartResoult transformExceptionLog(SmartWrapper wrapper, char[] transaction, int leng){
        // Same pipeline as transform(SmartWrapper, char[], int). The only difference is that
        // formatting goes through setFormatToRecordsExceptionLog.
        SmartResoult resoult1 = null;
        SmartResoult resoult2 = null;
        SmartRecordSet recordset = null;
        SmartException error = new SmartException("Some errors were presented in transformationProcess");

        // A null from compileLine gives a result with a null record set and no errors.
        resoult1 = SmartDefragment.compileLine(transaction, leng);
        if(resoult1 != null && resoult1.getErrors() != null && resoult1.getErrors().size() > 0)
            error.addException(resoult1.getErrors());

        if(resoult1 != null){
            if(resoult1.getResoultSet() != null)
                resoult2 = SmartFormat.setFormatToRecordsExceptionLog(resoult1.getResoultSet(), wrapper.getRecords(),
                                                                    wrapper.getAnonymous());
            else resoult2 = null;
        }
        if(resoult2 != null && resoult2.getErrors() != null && resoult2.getErrors().size() > 0)
            error.addException(resoult2.getErrors());

        if(resoult2 != null)
            if(resoult2.getResoultSet() != null)
                recordset = resoult2.getResoultSet();

        if(error.size() == 0) return new SmartResoult(recordset);
        else return new SmartResoult(recordset, error);

    }

    /**
     * Crea un nuevo objeto de tipo SmartField y le asigna el nombre y el valor 
     * del objeto de tipo Field.
     *
     * @param field Objeto de tipo <tt>Field</tt>
     * @return Un objeto de tipo SmartField.
     */
    public static SmartField transform(Field field){
        // Any exception from the setters is swallowed, so the returned field may lack its value or
        // name. It is never null for a non-null input.
        if(field == null) return null;
        SmartField smartField = new SmartField();
        try{
            smartField.setValue(field.getValue());
            smartField.setName(field.getName());
        }catch (Exception e){}
        return smartField;
    }

    /**
     * Crea un objeto de tipo <tt>SmartRecord</tt> y le asigna los campos del
     * objeto de tipo <tt>Record</tt>.
     *
     * @param record Objeto de tipo <tt>Record</tt>.
     * 
     * @return un objeto de tipo <tt>SmartRecord</tt>.
     */

    public static SmartRecord transform(Record record){
        if(record == null) return null;
        SmartRecord smartrecord = new SmartRecord();
        // A record without a field list becomes an empty SmartRecord, not null.
        if(record.getFields() == null) return smartrecord;
        for(int i=0; i < record.getFields().size(); i++){
            try{
                // A field whose conversion throws is skipped, and the remaining fields are still
                // added in order.
                smartrecord.addField(transform((Field)record.getFields().elementAt(i)));
            }catch (Exception e){}
        }
        return smartrecord;
    }

   
    /**
     * Transforma un arreglo de objetos de tipo <tt>Record</tt> a un objeto de
     * tipo <tt>SmartRecordSet</tt>.
     *
     * @param records Arreglo de objetos de tipo <tt>Record</tt>.
     *
     * @return Objeto de tipo <tt>SmartRecordSet</tt>.
     */

    public static SmartRecordSet transform(Record[] records){
        // Null input gives null, and an empty array gives an empty set. Records that fail to
        // convert are left out without an error.
        if(records == null) return null;
        SmartRecordSet smartrecords = new SmartRecordSet();
        for(int i=0; i < records.length; i++){
            try{
                smartrecords.addRecord(transform(records[i]));
            }catch (Exception e){}
        }
        return smartrecords;
    }


    /**
     * Crea un objeto de tipo <tt>Field</tt> y le asigna el nombre, el tama&ntilde;o y 
     * el valor del objeto de tipo <tt>SmartField</tt>.
     *
     * @param smartField  Objeto de tipo <tt>SmartField</tt>
     *
     * @return  Objeto de tipo <tt>Field</tt>.
     */

    public static Field transform(SmartField smartField){
        if(smartField == null) return null;
        Field field = new Field();
        field.setValue(smartField.getValue());
        field.setName(smartField.getName());
        // Size is copied here, but the opposite conversion copies only value and name.
        field.setSize(smartField.getSize());
        return field;
    }

    /**
     * Crea un objeto de tipo <tt>Record</tt> y le asigna los campos de un objeto de
     * tipo <tt>SmartRecord</tt>.
     *
     * @param smartRecord objeto de tipo <tt>SmartRecord</tt>.
     *
     * @return un Objeto de tipo <tt>Record</tt>.
     */

    public static Record transform(SmartRecord smartRecord){
        if(smartRecord == null) return null;
        Record record = new Record();
        // The structure is flattened: the record's own fields come first.
        for(int i=0; i < smartRecord.fieldsSize(); i++){
            record.addField(transform(smartRecord.fieldAt(i)));
        }

        // Then the fields of each direct subrecord follow, in order. Only one level of subrecords
        // is read; deeper nesting is not copied.
        for(int i=0; i < smartRecord.recordsSize(); i++)
            for(int j=0; j < smartRecord.recordAt(i).fieldsSize(); j++)
                record.addField(transform(smartRecord.recordAt(i).fieldAt(j)));
       
        return record;
    }
    
    

    
    /**
     * Transforma un objeto de tipo <tt>SmartRecordSet</tt> a un arreglo de objetos
     * de tipo <tt>Record</tt>.
     *
     * @param recordset Objeto de tipo <tt>SmartRecordSet</tt>
     *
     * @return arreglo de objetos de tipo <tt>Record</tt>.
     */

    public static Record[] transform(SmartRecordSet recordset){
        if(recordset == null) return null;
        // The array has exactly recordset.size() entries, so an empty set gives an empty array.
        Record[] records = new Record[recordset.size()];
        for(int i=0; i < recordset.size(); i++){
            records[i] = transform(recordset.recordAt(i));
        }
        return records;
    }

}
