/*
 * Checks both directions of SmartTransformation.transform between an array of base Record objects
 * and a SmartRecordSet. Three records, one of them empty and one with a nameless field, become
 * three smart records with their names and values kept. A smart record holding a nested subrecord
 * becomes one Record.
 */
package ec.com.smx.archivos4690.transformation;

import static org.junit.Assert.assertEquals;

import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.field.SmartField;
import ec.com.smx.archivos4690.record.SmartRecord;
import ec.com.smx.archivos4690.recordset.SmartRecordSet;

import org.junit.Test;

public class SmartTransformationTest {

	@Test
	public void convertsRecordsToSmartRecordsAndBack() throws Exception {
		Record record = new Record();
		record.addField(new Field("TYPE", 1, "pd", 1, "01"));
		record.addField(new Field("CODE", 6, "pd", 2, "4000"));
		Record nameless = new Record();
		// A field with a null name, a null type and zero sizes must still carry its value across.
		nameless.addField(new Field(null, 0, null, 0, "v"));

		SmartRecordSet set = SmartTransformation.transform(new Record[] { record, new Record(), nameless });
		assertEquals(3, set.size());
		// toString(true) quotes the record and joins its field values with ':'.
		assertEquals("\"01:4000\"", set.recordAt(0).toString(true));
		assertEquals("CODE", set.recordAt(0).fieldAt(1).getName());
		assertEquals(0, set.recordAt(1).fieldsSize());
		assertEquals("v", set.recordAt(2).fieldAt(0).getValue());
		assertEquals(null, set.recordAt(2).fieldAt(0).getName());

		SmartRecord smart = new SmartRecord();
		SmartField size = new SmartField("25");
		size.setName("SIZE");
		size.setSize(4);
		smart.addField(size);
		SmartRecord sub = new SmartRecord();
		sub.addField(new SmartField("sub"));
		SmartRecord subSub = new SmartRecord();
		subSub.addField(new SmartField("deep"));
		sub.addRecord(subSub);
		smart.addRecord(sub);
		SmartRecordSet smartSet = new SmartRecordSet();
		smartSet.addRecord(smart);

		Record[] back = SmartTransformation.transform(smartSet);
		assertEquals(1, back.length);
		// Going back, the field of the first-level subrecord is flattened into the record, while
		// the value deep of the deeper subrecord is left out; the size set on SIZE is kept.
		assertEquals("Record[Field: SIZE=25;Field: null=sub;]", back[0].toString());
		assertEquals(4, ((Field) back[0].getFields().get(0)).getSize());
		// An empty set gives an empty array rather than null.
		assertEquals(0, SmartTransformation.transform(new SmartRecordSet()).length);
	}
}
