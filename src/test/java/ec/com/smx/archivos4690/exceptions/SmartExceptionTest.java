/*
 * Tests the text forms of SmartException trees and of SmartPropertySet. The top exception carries
 * a code, a technical message, a user message and one property, and it holds a nested
 * BadArgumentException that wraps a plain Exception. The user form is expected to use "Error", and
 * the technical form to use "Exception" plus stack frames, with one more tab for each level of
 * nesting.
 */
package ec.com.smx.archivos4690.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.com.smx.archivos4690.properties.SmartPropertySet;

import org.junit.Test;

public class SmartExceptionTest {

	@Test
	public void reportsNestedCausesWithTheirProperties() {
		SmartException top = new SmartException("tecnico", "usuario", 7);
		top.setProperty("k", "v");
		SmartException child = new BadArgumentException(SmartExceptionTest.class, "m()", "arg", "malo");
		child.addException(new SmartException(new Exception("nieto")));
		top.addException(child);
		// A null child is ignored, so the count stays at 1 and index 1 gives null.
		top.addException(null);
		assertEquals(1, top.size());
		assertNull(top.exceptionAt(1));
		assertNull(new SmartException("x").getExceptions());

		String user = top.toUserString();
		assertTrue(user, user.startsWith("Error 7: usuario\n\tk: v\n\tError: Bad argument :malo\n\t\t"));
		assertTrue(user, user.contains("\n\t\tclass: " + SmartExceptionTest.class.getName()));
		assertTrue(user, user.endsWith("\n\t\tError: nieto"));
		// With false and a custom prefix, the property and class lines are left out and each
		// deeper level adds one tab after the prefix.
		assertEquals("Error 7: usuario\n Error: Bad argument :malo\n \tError: nieto", top.toUserString(false, "\n "));

		String technical = top.toString();
		assertTrue(technical, technical.startsWith("Exception 7: tecnico\n\tk: v\n\tException: Bad argument :malo"));
		assertTrue(technical, technical.contains("\n\tat " + SmartExceptionTest.class.getName()));
		// With both flags false the stack frames are expected to be left out.
		assertFalse(top.toString(false, false).contains("at "));

		TransactionBadFormedException bad = new TransactionBadFormedException("\"x\"", 12L, "desc", "para el usuario");
		assertEquals("Error: para el usuario\n\tline: 12\n\ttransaction: {\"x\"}", bad.toUserString());
		assertEquals("The method m(int) it's not defined for actor A", new MethodUnsupportedException("A", "m(int)").getMessage());
		assertEquals("Error: d\nIn Actor: A\nIn Method: m\nIn Argument: a", new BadArgumentException("A", "m", "a", "d").getMessage());
	}

	@Test
	public void keepsPropertiesByTrimmedKey() {
		SmartPropertySet set = new SmartPropertySet();
		assertNull(set.getProperties());
		// Keys are trimmed, so " a " is read back under "a".
		set.setProperty(" a ", "1");
		set.setProperty("b", "2");
		// Setting a null value removes the key, which is why toString then lists only one
		// property.
		set.setProperty("b", null);
		assertEquals("1", set.getProperty("a"));
		assertEquals("Properties: 1\n\tproperty: a = 1", set.toString());
		// The row with a null key is skipped, leaving a and c.
		set.setProperties(new Object[][] { { "c", "3" }, { null, "4" } });
		assertEquals(2, set.size());
		SmartPropertySet copy = set.copy();
		copy.setProperty("a", "changed");
		assertEquals("1", set.getProperty("a"));
		assertEquals(2, copy.getProperties().length);
	}
}
