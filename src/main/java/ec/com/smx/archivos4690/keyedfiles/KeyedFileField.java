package ec.com.smx.archivos4690.keyedfiles;

import ec.com.smx.archivos4690.baseobjects.Field;

/**
 * Esta clase representa cada campo del archivo Keyed.
 */
public class KeyedFileField extends Field{

    /**
     * KeyedToRecords compares these with equals: "pd" is unpacked, "int" is read as a binary
     * integer, and any other type, "ascii" included, is read as text.
     */
    public static final String INT_TYPE = "int";
    public static final String PD_TYPE  = "pd";
    public static final String ASCII_TYPE = "ascii";

    private boolean returnable;
    
    private String type;
    
    public boolean isReturnable() {
        return returnable;
    }

    public void setReturnable(boolean returnable) {
        this.returnable = returnable;
    }

    /**
     * @return the type
     */
    @Override
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    @Override
    public void setType(String type) {
        this.type = type;
    }
}
