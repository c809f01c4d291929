/*
 * Unit tests for Record: change merges a source record's fields into a target by position,
 * quickSort sorts fields by position in place, searchBin searches a sorted Field array, and copy
 * copies a record. A helper builds each field with a name taken from its position. Results are
 * read back as "position=value " text in list order, so every expectation also checks the sort
 * order.
 */
package ec.com.smx.archivos4690.baseobjects;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class RecordTest {

	static Field field(int position, String type, int size, String value, boolean replace, boolean operation) {
		Field field = new Field("f" + position, size, type, position, value);
		field.setReplace(replace);
		field.setOperation(operation);
		return field;
	}

	/**
	 * Walks the fields by index up to getSize, so the text shows the order left in the record's
	 * own Vector.
	 */
	static String text(Record record) {
		String text = "";
		for (int i = 0; i < record.getSize(); i++) {
			Field field = (Field) record.getFields().get(i);
			text += field.getPosition() + "=" + field.getValue() + " ";
		}
		return text;
	}

	@Test
	public void mergesFieldsByPositionCombiningOneByteFlags() {
		Record target = new Record();
		target.addField(field(5, "integer", 1, "x", false, false));
		target.addField(field(1, "integer", 1, "6", false, false));
		target.addField(field(3, "integer", 1, "6", false, false));
		target.addField(field(2, "ascii", 3, "abc", false, false));
		target.addField(field(4, "integer", 1, "6", false, false));
		target.addField(field(6, "integer", 2, "6", false, false));

		Record source = new Record();
		// Position 9 has no counterpart in the target and is expected to be dropped from the
		// result.
		source.addField(field(9, "ascii", 1, "lost", false, false));
		source.addField(field(4, "integer", 1, "3", true, false));
		source.addField(field(1, "integer", 1, "3", false, false));
		source.addField(field(3, "integer", 1, "3", false, true));
		source.addField(field(5, "integer", 1, "9", true, true));
		source.addField(field(2, "ascii", 3, "xyz", false, false));
		source.addField(field(6, "integer", 2, "3", false, false));

		// Worked values: position 1 has neither flag, so 6 OR 3 = 7; position 3 has operation
		// only, so 6 AND 3 = 2; position 4 has replace only and takes 3; position 5 has both flags
		// and becomes 0; the ascii field and the two-byte integer at 6 just take the source value.
		Record result = new Record().change(target, source);
		assertEquals("1=7 2=xyz 3=2 4=3 5=0 6=3 ", text(result));
		// The target itself is expected to end up sorted and changed, not only the returned
		// record.
		assertEquals("1=7 2=xyz 3=2 4=3 5=0 6=3 ", text(target));
	}

	@Test
	public void sortsSearchesAndCopies() {
		Record record = new Record();
		int[] positions = { 9, 1, 4, 7, 4, 2 };
		for (int i = 0; i < positions.length; i++) {
			record.addField(field(positions[i], "ascii", 1, String.valueOf(i), false, false));
		}
		// The Vector and the Record built from record are taken before sorting, and the next two
		// assertions expect both to see the sort, so quickSort must work on the shared Vector in
		// place.
		Vector shared = record.getFields();
		Record sharing = new Record(record);
		record.quickSort();
		assertEquals(6, sharing.getSize());
		assertEquals(1, ((Field) shared.get(0)).getPosition());
		new Record(new Vector()).quickSort();
		assertEquals(0, new Record().change(new Record(new Vector()), new Record(new Vector())).getSize());
		Field[] sorted = (Field[]) record.getFields().toArray(new Field[0]);
		String order = "";
		for (int i = 0; i < sorted.length; i++) {
			order += sorted[i].getPosition();
		}
		// The duplicate position 4 is kept twice in the sorted order.
		assertEquals("124479", order);
		// searchBin returns the array index of the matching position, or -1 when it is absent, an
		// empty array included.
		assertEquals(5, Record.searchBin(sorted, 9));
		assertEquals(1, Record.searchBin(sorted, 2));
		assertEquals(-1, Record.searchBin(sorted, 5));
		assertEquals(-1, Record.searchBin(new Field[0], 1));

		// Editing the copy's first field must leave the original's field untouched, so copy has to
		// copy each Field and not just the list.
		Record copy = record.copy();
		((Field) copy.getFields().get(0)).setValue("changed");
		((Field) copy.getFields().get(0)).setPosition(8);
		assertEquals("1", ((Field) record.getFields().get(0)).getValue());
		assertEquals(1, ((Field) record.getFields().get(0)).getPosition());
	}
}
