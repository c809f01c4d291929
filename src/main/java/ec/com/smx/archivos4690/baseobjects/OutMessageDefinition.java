/*
 * Pairs a Header and a Data field list for an outgoing message and renders both as an indented
 * XML-like block under an OutMsgDef root. Both parts are given through setters and stay null until
 * then.
 */
package ec.com.smx.archivos4690.baseobjects;

import java.util.ArrayList;

public class OutMessageDefinition {
	private Header header;
	private Data data;
	
	public OutMessageDefinition() {
	}
	
	public void setHeader(Header header) {
		this.header= header;
	}
	
	public void setData(Data data) {
		this.data= data;
	}
	
	public Header getHeader() {
		return header;
	}
	
	public Data getData() {
		return data;
	}
	
	/**
	 * Needs header and data to be set and every list element to be a Field2; each field becomes
	 * one tab-indented line such as <Field name='A' size='2' type='N' position='0'/>, with header
	 * fields first.
	 */
	public String toString() {
		String strHeaderFields= "", strDataFields= "";
		
		ArrayList headerFields= this.header.getFields();
		ArrayList dataFields= this.data.getFields();
		Field2 field;
		
		for (int i = 0; i < headerFields.size(); i++) {
			field= (Field2)headerFields.get(i);
			strHeaderFields+=  "\t\t<Field name='"+ field.getName()+ "' size='"+ field.getSize()+ "' type='"+ field.getType()+ "' position='"+ field.getPosition()+ "'/>\n";
		}
		
		for (int i = 0; i < dataFields.size(); i++) {
			field= (Field2)dataFields.get(i);
			strDataFields+=  "\t\t<Field name='"+ field.getName()+ "' size='"+ field.getSize()+ "' type='"+ field.getType()+ "' position='"+ field.getPosition()+ "'/>\n";
		}
		
		String msg= "<OutMsgDef>\n"+
					"\t<Header>\n"+
					strHeaderFields+
					"\t</Header>\n"+
					"\t<Data>\n"+
					strDataFields+
					"\t</Data>\n"+
					"</OutMsgDef>";
		return msg;
	}
}
