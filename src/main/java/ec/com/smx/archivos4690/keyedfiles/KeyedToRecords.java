/*
 * Reads a keyed data file block by block and turns each occupied slot into a Record whose fields
 * follow an XML layout. The two-argument constructor picks a layout bundled as a classpath
 * resource, and open parses it through XMLKeyedFileActorWrapper, takes the slot length from it and
 * opens the data file at rutaArchivo. Each next call then reads up to 4096 bytes, skips the file's
 * first 512-byte block, cuts every later 512-byte block into fixed-size slots and decodes each
 * through convertByteKeyedToRecord. Callers loop on next until it returns an empty array, then
 * call close.
 */
package ec.com.smx.archivos4690.keyedfiles;

import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.archivos4690.logger.AuditoriaArchivosLogger;
import ec.com.smx.archivos4690.record.DefaultRecord;
import ec.com.smx.archivos4690.util.Archivos4690Constantes;
import ec.com.smx.archivos4690.xmlwrapper.XMLKeyedFileActorWrapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class KeyedToRecords{

    private XMLKeyedFileActorWrapper keyedWrapper = null;
    private KeyedFile kf = null;
    private FileInputStream fileInputStream;
    /**
     * Slot length in bytes, copied from the layout's recordSize by open; next sizes its slot
     * buffer and stride from it.
     */
    private int lenRegKeyed;
    /**
     * Rebuilt on every next call, so it holds only the last batch returned.
     */
    private Record[] records = null;
    /**
     * Kept across next calls, so only the first 512-byte block of the whole file is skipped, not
     * the first block of each 4096-byte read.
     */
    private boolean controlBlock = true;

    private String rutaArchivo;

    public KeyedToRecords(String tipoArchivo, String rutaArchivo) throws DocumentNotValidException ,
    DocumentNotFoundException ,DocumentNotWellFormedException {
        // Stored before open runs, because open copies this field into the parsed KeyedFile and
        // opens the data file from there.
        this.rutaArchivo = rutaArchivo;
        // For any other tipoArchivo, open is never called, so fileInputStream stays null and
        // lenRegKeyed stays 0 until the caller opens a layout itself. A failed open throws.
        boolean abierto = true;
        if (tipoArchivo.equals(Archivos4690Constantes.ARCHIVO_NUTCA)) {
            abierto = open(getClass().getResourceAsStream("/ec/com/smx/archivos4690/xml/smxnutca.xml"));
        } else if (tipoArchivo.equals(Archivos4690Constantes.ARCHIVO_EAMOPERA)) {
            abierto = open(getClass().getResourceAsStream("/ec/com/smx/archivos4690/xml/eamopera.xml"));
        }
        if (!abierto) {
            throw new DocumentNotFoundException(rutaArchivo);
        }

    }

    /**
     * Constructor por defecto
     */
    public KeyedToRecords() {
    }

    /**
     * Returns false when the layout is invalid, missing or malformed, or when the data file cannot
     * be opened; any other parse exception is only logged, and the method goes on with whatever
     * the wrapper holds.
     */
    public boolean open(InputStream stream) {
        this.keyedWrapper = new XMLKeyedFileActorWrapper();

        try {
            keyedWrapper.getParams(stream);
            keyedWrapper.getKeyedFile().setRutaArchivo(rutaArchivo);
        }

        catch (DocumentNotValidException dnve) {
            return false;
        }

        catch (DocumentNotFoundException dnfe) {
            return false;
        }
        catch (DocumentNotWellFormedException dnwfe) {
            return false;
        }
        catch (Exception e) {
            // cualquier otro error solo se registra
            AuditoriaArchivosLogger.LOG.error("Error: ", e);
        }

        kf = keyedWrapper.getKeyedFile();
        lenRegKeyed = kf.getRecordSize();

        try {
            // FileNotFoundException is an IOException, so a missing data file also yields false
            // rather than an exception.
            this.fileInputStream = new FileInputStream(kf.getRutaArchivo());
            return true;
        }
        catch (IOException ioe) {
            return false;
        }
    }

    /**
    * Cierra el flujo de entrada.
    *
    * @throws IOException
    */
    public void close() throws IOException {
       // The stream exists only after a successful open.
       this.fileInputStream.close();
    }

    /**
     * Regresa un arreglo de registros leidos del archivo keyed UPD o hexadecimal.
     *
     * @return arreglo de objetos Record peque\u00f1o, mediano o grande.
     */
    public Record[] next() throws DocumentNotValidException ,
                                     DocumentNotFoundException,
                                     DocumentNotWellFormedException {
                                        Record record = null;
                                        // A new zero-filled buffer each call: when read returns,
                                        // say, 1000 bytes, k takes 0 and 512, and the second
                                        // block's tail past byte 1000 is zeros, which a packed key
                                        // parses as 0 and so ends that block.
                                        byte[] block4096 = new byte[4096];
                                        byte[] block512 = new byte[512];
                                        byte[] blockRegKeyed = new byte[lenRegKeyed];
                                        int k = 0;
                                        int l;
                                        int m;
                                        Vector reg = new Vector();
                                        int numRegKeyed = 0;
                                        int bytesLeidos = 0;
                                        try {
                                            // At end of file read gives -1, nothing is decoded and
                                            // next returns an empty array.
                                            if ((bytesLeidos = fileInputStream.read(block4096)) != -1) {
                                                for (k = 0; k < bytesLeidos; k += block512.length) {
                                                    if (controlBlock == false) {
                                                        System.arraycopy(block4096, k, block512, 0, block512.length);
                                                        // For lenRegKeyed 100 this gives 5 slots at offsets
                                                        // 4, 104, 204, 304 and 404, ending at byte 504; the
                                                        // last 8 bytes of the block are not read.
                                                        numRegKeyed = block512.length / lenRegKeyed;
                                                        // A record is taken only while l + lenRegKeyed <=
                                                        // 512, so a record may end exactly at byte 512.
                                                        for (l = 0, m=0; (((l + lenRegKeyed) <= block512.length) && l < block512.length && m < numRegKeyed);l += lenRegKeyed, m++) {
                                                            // el primer registro del bloque empieza despues de 4 bytes
                                                            if (l == 0) {
                                                                System.arraycopy(block512, 4, blockRegKeyed, 0, lenRegKeyed);
                                                                // Setting l to 4 makes the loop's l += lenRegKeyed
                                                                // land on 4 + lenRegKeyed, so every slot in the
                                                                // block is shifted by the 4-byte header.
                                                                l = 4;
                                                            } else {
                                                                System.arraycopy(block512, l, blockRegKeyed, 0, lenRegKeyed);
                                                            }

                                                            record = convertByteKeyedToRecord(blockRegKeyed);
                                                            // A null means a zero or unparsable packed key;
                                                            // break leaves only this 512-byte block, and
                                                            // scanning goes on with the next one.
                                                            if (record == null)
                                                                break;

                                                            reg.add(record);
                                                        }
                                                    } else {
                                                        // el primer bloque es de control y se omite
                                                        controlBlock = false;
                                                        System.arraycopy(block4096, k, block512, 0, block512.length);
                                                    }
                                                }

                                                AuditoriaArchivosLogger.LOG.info("Valor de bytesLeidos: "+bytesLeidos);
                                            }
                                        } catch (IOException e) {
                                            AuditoriaArchivosLogger.LOG.error("Error: ", e);
                                        }
                                        // An empty array means the read hit end of file, failed,
                                        // or found no occupied slot in the whole chunk; main
                                        // treats each of these as the end.
                                        records = new Record[reg.size()];
                                        for(int i = 0; i < reg.size();i++){
                                            records[i] = (Record) reg.get(i);
                                        }

                                        return records;
                                    }

     /**
      * Decodes one slot against the layout's default record. Fields are read back to back from
      * offset 0 in list order, each advancing offSet by its size; their stored positions are
      * copied but not used for slicing, and with a packed key the key bytes are read again as the
      * start of the first field.
      */
     public Record convertByteKeyedToRecord(byte[] reg) {
                                        Record record = new Record();
                                        Vector tmpFields = new Vector();
                                        int offSet = 0;
                                        KeyedFile kf = keyedWrapper.getKeyedFile();
                                        DefaultRecord recordDefault = kf.getDefaultRecord();
                                        int sizeKey = kf.getKeySize();
                                        boolean keyPacked = recordDefault.isKeyPacked();
                                        String valueKey = "";
                                        int size = 0 ,valor = 0;
                                        Vector fields = recordDefault.getFields();
                                        Field[] field = new Field[fields.size()];
                                        long lvalueKey = 0;
                                        //Verifica si clave esta empaquetada
                                        if(keyPacked){
                                            // The key is unpacked from offset 0 over keySize
                                            // bytes; a blank or non-numeric result is treated as 0
                                            // below.
                                            valueKey = KeyedFileActor.unpackUPD(reg,offSet,sizeKey);
                                            //Parsea a long el valor de la clave
                                            try{
                                                    lvalueKey = Long.parseLong(valueKey);
                                                }
                                                catch(NumberFormatException nfe){
                                                    lvalueKey = 0;
                                                }
                                                //Si la clave es cero sale del metodo sin registro
                                                if(lvalueKey == 0){
                                                    // A zero key marks an empty slot, so no Record is
                                                    // built; without a packed key every slot,
                                                    // zero-filled ones included, becomes a Record.
                                                    return null;
                                                }
                                        }
                                        //Implementa el arreglo de fields con los valores leidos del dictionario
                                        for(int i = 0; i < field.length; i++){
                                            Field tmpField = (Field)fields.elementAt(i);
                                            // Fresh Field copies with empty values keep the shared
                                            // layout fields from being overwritten by each decoded
                                            // slot.
                                            field[i] = new Field(tmpField.getName(),tmpField.getSize(), tmpField.getType(),tmpField.getPosition(),"");
                                        }
                                        //Para cada campo del registro
                                        for (int i = 0; i < field.length; i++){
                                            String type = field[i].getType();
                                            String value = "";
                                            size = field[i].getSize();
                                            //procesa si el  tipo es un packed decimal
                                            if (type.equals(KeyedFileField.PD_TYPE)) {
                                                value = KeyedFileActor.unpackUPD(reg,offSet,size);
                                                field[i].setValue(value);
                                            }
                                            //si el tipo de dato es un entero
                                            else if (type.equals(KeyedFileField.INT_TYPE)) {
                                                switch (size) {
                                                    // A single byte is sign-extended, so 0xFF reads as
                                                    // -1.
                                                    case 1: valor = reg[offSet]; break;
                                                    // The two stored bytes are passed in reverse order,
                                                    // higher offset first.
                                                    case 2: valor = KeyedFileActor.getShortInt(new byte[]{ reg[offSet+1], reg[offSet] }); break;
                                                    case 4:
                                                        byte[] fieldFlipped = new byte[4];
                                                        // Passes offSet+3, the index of the field's fourth
                                                        // byte, so KeyedFileActor.mergeBytes fills
                                                        // fieldFlipped from that end.
                                                        KeyedFileActor.mergeBytes(reg, fieldFlipped, offSet+3);
                                                        valor = KeyedFileActor.getMulticharInt(fieldFlipped); break;
                                                }
                                                value=String.valueOf(valor);
                                                field[i].setValue(value);
                                            }
                                            //cualquier otro tipo se procesa como texto
                                            else {
                                                // The text is decoded as ISO-8859-1, one char a
                                                // byte.
                                                value = new String(reg, offSet, size, StandardCharsets.ISO_8859_1);
                                                field[i].setValue(value);
                                            }
                                        // offSet grows by each field's declared size whatever its
                                        // type; sizes 4, 2 and 10 put the fields at 0, 4 and 6.
                                        offSet += size;
                                        tmpFields.add(field[i]);
                                        }
                                        // The fields keep layout order, one Field per layout
                                        // entry.
                                        record.setFields(tmpFields);
                                        return record;
                                    }

    public static void main(String[] args) throws DocumentNotValidException ,
                                                      DocumentNotFoundException,
                                                      DocumentNotWellFormedException,
                                                      IOException {
                                        // args[0] is the file type constant that selects the
                                        // layout and args[1] the data file path.
                                        KeyedToRecords keyedToRecords = new KeyedToRecords(args[0], args[1]);
                                        Record[] rec = keyedToRecords.next();
                                        // Stops at the first empty batch, which may come before
                                        // end of file if a whole 4096-byte chunk holds no occupied
                                        // slot.
                                        while (rec.length > 0){
                                            for(int i = 0;i < rec.length;i++){
                                                AuditoriaArchivosLogger.LOG.info(rec[i].toString());
                                            }
                                            rec = keyedToRecords.next();
                                        }
                                        keyedToRecords.close();
                                    }


}
