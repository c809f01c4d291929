/*
 * Tests for SmartDefragment, which splits a text line into a SmartRecordSet: quoted transactions
 * separated by commas, fields separated by colons, plus an overload that takes custom separator
 * and delimiter characters and an exception-log variant. Malformed transactions are expected to be
 * dropped and reported together with the line number, while well-formed ones in the same line are
 * kept.
 */
package ec.com.smx.archivos4690.defragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.com.smx.archivos4690.recordset.SmartRecordSet;
import ec.com.smx.archivos4690.result.SmartResoult;

import org.junit.Test;

public class SmartDefragmentTest {

	/**
	 * Renders each record as [v|v|...] and a null set as "none", so a missing result set can be
	 * compared as text.
	 */
	private static String values(SmartRecordSet set) {
		if (set == null) return "none";
		String text = "";
		for (int i = 0; i < set.size(); i++) {
			text += "[";
			for (int j = 0; j < set.recordAt(i).fieldsSize(); j++) {
				text += set.recordAt(i).fieldAt(j).getValue() + "|";
			}
			text += "]";
		}
		return text;
	}

	@Test
	public void splitsALineIntoRecordsAndFields() {
		// Empty fields between and after colons are kept, so "01::2:" yields four fields: 01,
		// empty, 2, empty.
		SmartResoult result = SmartDefragment.compileLine("\"00:0001\",\"01::2:\"", 4);
		assertNull(result.getErrors());
		assertEquals("[00|0001|][01||2||]", values(result.getResoultSet()));
		assertEquals(4, result.getResoultSet().getLine());

		// Here the field separator is ';', the record separator is '|', and the start and end
		// characters are '[' and ']'.
		assertEquals("[a|b|][c|]", values(SmartDefragment.compileLine("[a;b]|[c]", 1, ';', '|', '[', ']').getResoultSet()));
		assertEquals("[E1|a|E2|]", values(SmartDefragment.compileLineExceptionLog("\"E1:a\",\"E2\"".toCharArray(), 1).getResoultSet()));
		// An empty line is expected to yield no result at all, not a result holding errors.
		assertNull(SmartDefragment.compileLine("", 1));
	}

	@Test
	public void reportsBadTransactions() {
		// Each row holds an input line, the records expected to survive it, and a fragment of the
		// expected error text.
		String[][] cases = {
			{ "00:1\",\"01:2\"", "[01|2|]", "init of the transaction {00:1\"} is diferent to '\"' character" },
			{ "\"00:1\",\"01:2", "[00|1|]", "end of the transaction {\"01:2} is diferent to '\"' character" },
			{ "\"00:1\",\"\"", "[00|1|]", "transaction {\"\"} hasn't fields" },
			{ "x", "none", "the transaction {x} not has start and end id token" },
		};
		for (int i = 0; i < cases.length; i++) {
			SmartResoult result = SmartDefragment.compileLine(cases[i][0], 9);
			assertEquals(cases[i][1], values(result.getResoultSet()));
			String errors = result.getErrors().toUserString();
			assertTrue(errors, errors.contains(cases[i][2]));
			assertTrue(errors, errors.contains("line: 9"));
		}
		assertTrue(SmartDefragment.compileLine((char[]) null, 3).getErrors().toUserString().contains("source line variable to defragment is null"));
		assertTrue(SmartDefragment.compileLineExceptionLog(null, 3).getErrors().toUserString().contains("source line variable to defragment is null"));
		// An empty quoted exception-log line leaves no record set and is expected to report two
		// errors.
		SmartResoult none = SmartDefragment.compileLineExceptionLog("\"\"".toCharArray(), 2);
		assertNull(none.getResoultSet());
		assertEquals(2, none.getErrors().size());
	}
}
