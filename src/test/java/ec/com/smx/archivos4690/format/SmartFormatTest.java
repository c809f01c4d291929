/*
 * Tests SmartFormat and SmartTransformation against formats.xml. Each test compiles a line with
 * SmartDefragment and then applies the formats loaded into a SmartWrapper. The formats pick each
 * record's layout from its first field, split packed, bit and flag fields into subfields, fuse or
 * group records, and fall back to the anonymous record for unknown types. The printed forms name
 * each record and field, list subfields after their parent, and show offsetx, the record's index
 * in the compiled line.
 */
package ec.com.smx.archivos4690.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.com.smx.archivos4690.defragment.SmartDefragment;
import ec.com.smx.archivos4690.record.SmartRecord;
import ec.com.smx.archivos4690.recordset.SmartRecordSet;
import ec.com.smx.archivos4690.result.SmartResoult;
import ec.com.smx.archivos4690.transformation.SmartTransformation;
import ec.com.smx.archivos4690.wrapper.SmartWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;

public class SmartFormatTest {

	/** The test formats, with their fieldFile pointed at fields.xml beside them. */
	public static String formatsXml() throws Exception {
		// Reads the whole resource as one string, since the "\\A" delimiter matches only at the
		// start of the input.
		String xml = new Scanner(SmartFormatTest.class.getResourceAsStream("formats.xml"), "UTF-8").useDelimiter("\\A").next();
		// The placeholder is replaced with the absolute path of fields.xml, so the format that
		// takes its fields from a file finds it wherever the test resources sit.
		return xml.replace("FIELDS_FILE", new File(SmartFormatTest.class.getResource("fields.xml").toURI()).getPath());
	}

	private SmartWrapper wrapper;

	@Before
	public void setUp() throws Exception {
		wrapper = new SmartWrapper();
		// Every test starts from freshly loaded formats, so nothing one test formats carries into
		// the next.
		wrapper.startParams(new ByteArrayInputStream(formatsXml().getBytes("UTF-8")));
	}

	private SmartRecordSet format(String line) {
		// The formatting errors must be empty, checked as getExceptions returning null; errors
		// from compiling are not checked here.
		SmartResoult compiled = SmartDefragment.compileLine(line, 3);
		SmartResoult result = SmartFormat.setFormatToRecords(compiled.getResoultSet(), wrapper.getRecords(), wrapper.getAnonymous());
		assertNull(result.getErrors().getExceptions());
		return result.getResoultSet();
	}

	/**
	 * Prints "NAME: field=value" pairs, each field followed by its own subfields.
	 */
	private static String fields(SmartRecord record) {
		String text = record.getName() + ":";
		for (int i = 0; i < record.fieldsSize(); i++) {
			text += " " + record.fieldAt(i).getName() + "=" + record.fieldAt(i).getValue();
			for (int j = 0; j < record.fieldAt(i).size(); j++) {
				text += " " + record.fieldAt(i).fieldAt(j).getName() + "=" + record.fieldAt(i).fieldAt(j).getValue();
			}
		}
		return text;
	}

	@Test
	public void unpacksPackedFieldsAndSplitsBitsAndFlags() throws Exception {
		// Raw bytes held as chars; the expected AMOUNT=012399 shows each of the bytes 0x01, 0x23
		// and 0x99 read as two digits.
		SmartRecordSet packed = format(new String(new char[] { '"', 0x20, ':', 0x01, 0x23, 0x99, ':', 0xF1, 0x23, '"' }));
		assertEquals("PACKED: TYPE=20 AMOUNT=012399 CODE=123  offsetx=0", fields(packed.recordAt(0)));

		// B1=5 is binary 101, which matches the expected subfields b0=1, b1=0 and b2=1, lowest bit
		// first; FLAGS=0712 splits into f1=0 and f2=712.
		SmartRecordSet bits = format("\"21:5:256:0712:3\"");
		assertEquals("BITS: TYPE=21 B1=5 b0=1 b1=0 b2=1 B2=256 c0=1 c1=0 FLAGS=0712 f1=0 f2=712 N=3 n0=1 offsetx=0", fields(bits.recordAt(0)));
		// In the line form the subfield values are written in place of their parent fields.
		assertEquals("\"21:1:0:1:1:0:0:712:1:\"", bits.toString());

		assertEquals("012399", SmartFormat.setFormatToValue(new String(new char[] { 0xF1, 0x23, 0x99 }), Integer.valueOf(3)));
	}

	@Test
	public void fusesFollowingRecordsGroupsSubrecordsAndTakesTheAnonymousFormat() {
		// A 23 after a 22 is fused into it as a subrecord, 99 has no format and takes the
		// anonymous one, 24 turns its remaining fields into a DETAIL subrecord, and 30 uses the
		// format whose fields come from fields.xml.
		SmartRecordSet set = format("\"22:a\",\"23:b\",\"22:c\",\"99:z\",\"24:07:5\",\"30:x\"");
		assertEquals(5, set.size());
		assertEquals("SALE: TYPE=22 ITEM=a offsetx=0", fields(set.recordAt(0)));
		assertEquals("EXTRA: TYPE=23 NOTE=b offsetx=1", fields(set.recordAt(0).recordAt(0)));
		// The second SALE has no 23 after it, so it is expected to get an EXTRA subrecord with
		// NOTE set to none.
		assertEquals("EXTRA: TYPE=23 NOTE=none", fields(set.recordAt(1).recordAt(0)));
		assertEquals("OTHER: null=99 null=z", fields(set.recordAt(2)));
		assertEquals("GROUP: TYPE=24 offsetx=4", fields(set.recordAt(3)));
		assertEquals("DETAIL: DTYPE=07 QTY=5", fields(set.recordAt(3).recordAt(0)));
		assertEquals("FROMFILE: A=30 B=x offsetx=5", fields(set.recordAt(4)));
		// Offsets count the records of the compiled line, so GROUP sits at 4 and FROMFILE at 5
		// even though the set holds only five records after the fusion.
		assertEquals("\"22:a::23:b:\",\"22:c::23:none\",\"\",\"24::07:5\",\"30:x:\"", set.toString());
	}

	@Test
	public void putsTillRecordsInTheirStandardForm() {
		// A TILL line of 38 fields: type 13, four ones, 7, x, 99, the values 10 to 25, then
		// fourteen zeros.
		String line = "\"13:1:1:1:1:7:x:99";
		for (int i = 10; i < 26; i++) {
			line += ":" + i;
		}
		line += ":0:0:0:0:0:0:0:0:0:0:0:0:0:0\"";
		SmartRecord till = format(line).recordAt(0);
		assertEquals("TILL", till.getName());
		// Worked shift: 99 moves from index 7 to 21, and 10 to 25 move from 8 to 23 up to 22 to
		// 37, with zeros at 7 and 20, so fourteen fields are expected to be inserted after index
		// 6.
		assertEquals("7 x 0 0 99 10 25", till.fieldAt(5).getValue() + " " + till.fieldAt(6).getValue() + " " + till.fieldAt(7).getValue() + " "
				+ till.fieldAt(20).getValue() + " " + till.fieldAt(21).getValue() + " " + till.fieldAt(22).getValue() + " " + till.fieldAt(37).getValue());

		line = "\"13";
		for (int i = 1; i < 23; i++) {
			line += ":" + i;
		}
		// A TILL line of only 23 fields is expected to keep its fields 21 and 22 where they are.
		assertEquals("21 22", format(line + "\"").recordAt(0).fieldAt(21).getValue() + " " + format(line + "\"").recordAt(0).fieldAt(22).getValue());
	}

	@Test
	public void formatsAnExceptionLogLineByItsFourthRecord() {
		// Each of the four records of this exception-log line is expected to get its own EXC field
		// layout.
		SmartResoult result = SmartTransformation.transformExceptionLog(wrapper, "\"E1:a\",\"E2\",\"E3\",\"9\"".toCharArray(), 1);
		assertNull(result.getErrors());
		SmartRecordSet set = result.getResoultSet();
		assertEquals("EXC: CODE=E1 TEXT=a|EXC: SECOND=E2|EXC: THIRD=E3|EXC: FOURTH=9",
				fields(set.recordAt(0)) + "|" + fields(set.recordAt(1)) + "|" + fields(set.recordAt(2)) + "|" + fields(set.recordAt(3)));

		// When the fourth record matches no format, it is expected to take the anonymous format,
		// and the first record is left without a name.
		SmartResoult anonymous = SmartFormat.setFormatToRecordsExceptionLog(SmartDefragment.compileLine("\"1\",\"2\",\"3\",\"4\"", 1).getResoultSet(),
				wrapper.getRecords(), wrapper.getAnonymous());
		assertEquals("OTHER", anonymous.getResoultSet().recordAt(3).getName());
		assertNull(anonymous.getResoultSet().recordAt(0).getName());
	}

	@Test
	public void transformsALineAndGathersTheErrorsOfBothStages() {
		// The empty transaction fails while compiling and ":1" fails while formatting because its
		// id is empty; both errors are expected in one result, while the 22 record still gets its
		// default EXTRA.
		SmartResoult result = SmartTransformation.transform(wrapper, "\"22:a\",\"\",\":1\"".toCharArray(), 7);
		assertEquals("\"22:a::23:none\",\"\"", result.getResoultSet().toString());
		String errors = result.getErrors().toUserString();
		assertTrue(errors, errors.contains("transaction {\"\"} hasn't fields"));
		assertTrue(errors, errors.contains("not has a value of id field"));

		// An empty char array gives no record set.
		assertNull(SmartTransformation.transform(wrapper, new char[0], 1).getResoultSet());
		SmartResoult noRecords = SmartTransformation.transform(wrapper, "x".toCharArray(), 1);
		assertNull(noRecords.getResoultSet());
		assertTrue(noRecords.getErrors().toUserString().contains("there are no valid records in transaction"));

		SmartRecordSet empty = new SmartRecordSet();
		SmartRecord anonymous = wrapper.getAnonymous();
		// Each null or empty argument is expected to produce its own error message instead of a
		// record set.
		assertTrue(SmartFormat.setFormatToRecords(null, wrapper.getRecords(), anonymous).getErrors().toUserString().contains("source is null"));
		assertTrue(SmartFormat.setFormatToRecords(empty, wrapper.getRecords(), anonymous).getErrors().toUserString().contains("not has records"));
		SmartRecordSet one = SmartDefragment.compileLine("\"1\"", 1).getResoultSet();
		assertTrue(SmartFormat.setFormatToRecords(one, null, anonymous).getErrors().toUserString().contains("format records are null"));
		assertTrue(SmartFormat.setFormatToRecords(one, wrapper.getRecords(), null).getErrors().toUserString().contains("anonymous record is null"));
	}
}
