/*
 * Checks the lookup, comparison and printing methods of SmartRecordSet, SmartRecord and
 * SmartField. Most checks run against a set that setUp builds from the test format XML and a line
 * of six parts; the rest use small hand-built records and fields. Lookups by name, type, values
 * and property are tried on top-level records and, with a true argument, on subrecords too. The
 * singular forms return the first match and the plural forms a collection. The hand-built trees
 * show how returnable, non-returnable and quit-marked members shape the output of toString.
 */
package ec.com.smx.archivos4690.recordset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.smx.archivos4690.exceptions.SmartException;
import ec.com.smx.archivos4690.field.SmartField;
import ec.com.smx.archivos4690.format.SmartFormatTest;
import ec.com.smx.archivos4690.record.SmartRecord;
import ec.com.smx.archivos4690.transformation.SmartTransformation;
import ec.com.smx.archivos4690.wrapper.SmartWrapper;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;

public class LookupsTest {

	private SmartRecordSet set;

	@Before
	public void setUp() throws Exception {
		SmartWrapper wrapper = new SmartWrapper();
		wrapper.startParams(new ByteArrayInputStream(SmartFormatTest.formatsXml().getBytes("UTF-8")));
		// The 23:b part fuses into the 22:a record before it as subrecord EXTRA, so six parts give
		// five records: two SALE records, the 24 group, OTHER for 99, and the 21 record holding
		// field B1. The 6 is the line number that getLine reports.
		set = SmartTransformation.transform(wrapper, "\"22:a\",\"23:b\",\"22:c\",\"24:07:5\",\"99:z\",\"21:5:256:0712:3\"".toCharArray(), 6).getResoultSet();
	}

	@Test
	public void findsRecordsInASetByNameTypeValuesAndProperty() {
		SmartRecord sale = set.recordAt(0), group = set.recordAt(2);
		assertSame(sale, set.getRecordByName("sale"));
		// Without the boolean, lookups search only top-level records, so the nested EXTRA is not
		// found; with true they descend into subrecords.
		assertNull(set.getRecordByName("EXTRA"));
		assertSame(sale.recordAt(0), set.getRecordByName("EXTRA", true));
		// Name matching ignores case: both 'sale' and 'SALE' match the two sale records.
		assertEquals(2, set.getRecordsByName("SALE").size());
		// The extra argument 1 cuts the two name matches down to one.
		assertEquals(1, set.getRecordsByName("SALE", 1).size());
		assertEquals(2, set.getRecordsByName("EXTRA", true).size());
		// A null name matches nothing and gives an empty list, whereas getRecordsByProperty with a
		// null property returns null.
		assertEquals(0, set.getRecordsByName(null).size());

		assertSame(group, set.getRecordByType("24"));
		assertSame(group.recordAt(0), set.getRecordByType("07", true));
		assertEquals(2, set.getRecordsByType("22").size());
		assertEquals(2, set.getRecordsByType("23", true).size());

		assertSame(group, set.getRecordByValues("24"));
		assertSame(group.recordAt(0), set.getRecordByValues("07", true));
		assertEquals(2, set.getRecordsByValues("22").size());
		assertEquals(2, set.getRecordsByValues("23", true).size());

		assertSame(sale, set.getRecordByProperty("afterRecordType", "23"));
		assertEquals(2, set.getRecordsByProperty("name", "sale").size());
		assertSame(group.recordAt(0), set.getRecordByProperty("name", "DETAIL", true));
		assertEquals(2, set.getRecordsByProperty("name", "EXTRA", true).size());
		assertNull(set.getRecordsByProperty(null, "x"));

		assertEquals(6, set.getLine());
		// toString(true) also shows values that are not in the input line (0, 1, 2 and none),
		// including a 23 subrecord for the second sale even though no 23 part follows it.
		assertTrue(set.toString(true).startsWith("\"22:a:0:23:b:1\",\"22:c:2:23:none\""));
		assertTrue(set.print().contains("\n\nRecord #3\nname: OTHER"));
		// copy must give a set that prints identically, subrecords included.
		assertEquals(set.print(), set.copy().print());
	}

	@Test
	public void findsFieldsAndSubrecordsInARecord() throws Exception {
		SmartRecord sale = set.recordAt(0);
		// On a record, field lookups search its own fields, while record lookups search its
		// subrecords, here the single EXTRA.
		assertEquals("a", sale.getFieldByName("ITEM").getValue());
		assertSame(sale.fieldAt(1), sale.getFieldByValue("a"));
		assertSame(sale.fieldAt(0), sale.getFieldByValues("22"));
		assertEquals(1, sale.getFieldsByName("TYPE").fieldsSize());
		assertEquals(1, sale.getFieldsByValue("a").fieldsSize());
		assertSame(sale.fieldAt(1), sale.getFieldByProperty("name", "item"));
		assertEquals(2, sale.getFieldsByProperty("returnable", "TRUE").fieldsSize());
		assertSame(sale.recordAt(0), sale.getRecordByType("23"));
		assertEquals(1, sale.getRecordsByType("23").size());
		assertSame(sale.recordAt(0), sale.getRecordByName("EXTRA"));
		assertEquals(1, sale.getRecordsByName("EXTRA").size());
		assertSame(sale.recordAt(0), sale.getRecordByProperty("fusionWithJustBeforeRecord", "TRUE"));
		assertEquals(1, sale.getRecordsByProperty("name", "extra").size());
		assertTrue(sale.equalsByValues("22") && sale.equalsByProperty("name", "SALE") && !sale.equalsByName(null));
		// Every value, including the empty third field, is followed by '|', and the values of the
		// EXTRA subrecord follow those of its parent.
		assertEquals("22|a||23|b|", sale.toString('|', false));

		SmartRecord holder = new SmartRecord();
		SmartField quit = new SmartField("q");
		quit.setReturnable(false);
		quit.setNotReturnableValue(SmartField.QUIT_RETURNABLE_VALUE);
		holder.addField(quit);
		SmartField v = new SmartField("v"), x = new SmartField("x"), y = new SmartField("y");
		v.setReturnable(true);
		x.setReturnable(true);
		y.setReturnable(true);
		holder.addField(v);
		// getFieldsByValue finds only v among holder's fields q and v.
		assertEquals(1, holder.getFieldsByValue("v").fieldsSize());
		SmartRecord hidden = new SmartRecord(), first = new SmartRecord(), second = new SmartRecord();
		hidden.addField(new SmartField("h"));
		hidden.setReturnable(false);
		first.addField(x);
		second.addField(y);
		first.setReturnable(true);
		second.setReturnable(true);
		holder.setReturnable(true);
		SmartRecord parent = new SmartRecord();
		parent.addRecord(hidden);
		parent.addRecord(first);
		parent.addRecord(second);
		// The non-returnable record hidden prints nothing and adds no separator.
		assertEquals("x:y", parent.toString(false, ':', false));
		parent.addRecord(holder);
		// holder's quit field does not keep its later field v from printing.
		assertEquals("x:y:v", parent.toString(false, ':', false));
		SmartRecordSet three = new SmartRecordSet();
		three.addRecord(hidden);
		three.addRecord(first);
		three.addRecord(second);
		// A record set quotes each printed record and joins the records with commas, skipping the
		// hidden one.
		assertEquals("\"x\",\"y\"", three.toString());

		SmartRecord groups = new SmartRecord();
		String[] names = { "S", "a", "F", "b", "S", "c" };
		for (int i = 0; i < names.length; i++) {
			SmartRecord record = new SmartRecord();
			try { record.setName(names[i]); } catch (Exception e) { fail(); }
			groups.addRecord(record);
		}
		// An S record opens a group and an F record closes it; the second S has no F after it, so
		// only one group comes back, holding S, a and F.
		assertEquals(1, groups.getRecordsbyGroup("S", "F").size());
		assertEquals(3, ((SmartRecordSet) groups.getRecordsbyGroup("S", "F").get(0)).size());
	}

	@Test
	public void findsSubfieldsAndPrintsTheVisibleOnes() throws Exception {
		// recordAt(4) is the 21 record; its field B1 has subfields b0 and b2, and three of its
		// subfields are typed byte.
		SmartField b1 = set.recordAt(4).getFieldByName("B1");
		assertEquals("1", b1.getFieldByName("b0").getValue());
		assertEquals(1, b1.getFieldsByName("b2").fieldsSize());
		assertNull(b1.getFieldsByName("zz"));
		// The subfield at index 1 is itself named B1, so a property lookup inside B1 returns that
		// subfield.
		assertSame(b1.fieldAt(1), b1.getFieldByProperty("name", "B1"));
		assertEquals(3, b1.getFieldsByProperty("type", "byte").fieldsSize());
		// equals(String) is true for either the field's name or its value, here B1 and 5.
		assertTrue(b1.equals("B1") && b1.equals("5") && !b1.equals("6"));
		assertEquals("1:0:1", b1.toString());

		SmartField type = set.recordAt(0).fieldAt(0);
		type.validate();
		// A valid field passes validate without throwing; printPossibleValues joins the allowed
		// values with the given separator, and here there is one.
		assertEquals("22", type.printPossibleValues("|"));
		try {
			// ITEM holds a, which is not among its possible values, so validate is expected to
			// throw with this message.
			set.recordAt(0).fieldAt(1).validate();
			fail();
		} catch (SmartException e) {
			assertEquals("The value is diferent to possible values", e.getMessage());
		}

		SmartField parent = new SmartField("p");
		String[] values = { "hidden", "A", "hidden", "C", "quit" };
		for (int i = 0; i < values.length; i++) {
			SmartField child = new SmartField(values[i]);
			child.setName("c" + i);
			child.setReturnable(!values[i].equals("hidden") && !values[i].equals("quit"));
			if (values[i].equals("quit")) child.setNotReturnableValue(SmartField.QUIT_RETURNABLE_VALUE);
			parent.addField(child);
		}
		// The expected output is A::C: the leading hidden child and the quit child add nothing,
		// while the hidden child between A and C leaves an empty slot.
		assertEquals("A::C", parent.toString());
		SmartField quitFirst = new SmartField("q");
		quitFirst.addField(parent.fieldAt(4));
		// With only the quit child, the field prints its own value q.
		assertEquals("q", quitFirst.toString());
		quitFirst.addField(parent.fieldAt(1));
		quitFirst.addField(parent.fieldAt(3));
		// Once visible children are added, the quit child and the parent's own value no longer
		// show.
		assertEquals("A:C", quitFirst.toString());
		// With true, every child prints, including the hidden and quit ones.
		assertEquals("hidden;A;hidden;C;quit", parent.toString(';', true));
		assertTrue(parent.print().contains("\nField #-4\tname: c4\ttype: STRING\tvalue: [quit]"));
	}
}
