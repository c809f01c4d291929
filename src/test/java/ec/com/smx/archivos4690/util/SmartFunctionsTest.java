/*
 * Checks the SmartFunctions utilities: packing decimal digits two to a byte and unpacking them,
 * splitting strings on a delimiter, the date and weekday helpers, converting a map to an array,
 * and formatting elapsed time as text. It also checks that main prints the tokens of a sample line
 * to standard error.
 */
package ec.com.smx.archivos4690.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.com.smx.archivos4690.field.SmartField;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class SmartFunctionsTest {

	@Test
	public void packsAndUnpacksDecimalDigits() throws Exception {
		char[] even = SmartFunctions.packUPD("9876");
		// Each pair of digits becomes one byte, high nibble first, so 9876 packs to 0x98 0x76.
		assertArrayEquals(new char[] { (char) (byte) 0x98, 0x76 }, even);
		assertEquals("9876", SmartFunctions.unpackUPD(even));
		char[] odd = SmartFunctions.packUPD("123");
		// An odd count of digits gets a fill nibble in front, so 123 takes two bytes; the buffer
		// check below shows the fill is F, since 12345 starts with 0xF1.
		assertEquals(2, odd.length);
		assertEquals("123", SmartFunctions.unpackUPD(odd));
		assertEquals(0, SmartFunctions.packUPD("").length);

		byte[] buff = new byte[4];
		SmartFunctions.packUPD(buff, 1, "12345");
		assertEquals((byte) 0xF1, buff[1]);
		// This reads three bytes from offset 1, and the fill nibble does not appear in the result.
		assertEquals("12345", SmartFunctions.unpackUPD(buff, 1, 3));

		SmartField field = new SmartField(new char[] { 0xF1, 0x23 });
		field.setType("NUMERIC");
		// The same bytes F1 23 unpack by field type: NUMERIC gives 0123 and STRING gives 123
		// followed by a space.
		assertEquals("0123", SmartFunctions.unpackUPD(field));
		field.setType("STRING");
		assertEquals("123 ", SmartFunctions.unpackUPD(field));
	}

	@Test
	public void splitsStringsAndTellsDatesAndTimes() {
		// Empty tokens are kept at both ends and between adjacent delimiters; null input gives
		// null.
		assertArrayEquals(new String[] { "", "f1", "", "f3", "" }, SmartFunctions.getTokens("|f1||f3|", '|'));
		assertNull(SmartFunctions.getTokens(null, '|'));
		// Every occurrence of the delimiter is removed, here all the spaces.
		assertEquals("abc", SmartFunctions.getTokenIgnoreCase(" a b c ", ' '));
		assertEquals(new SimpleDateFormat("yyMMdd").format(new Date()), SmartFunctions.getDate());
		// Months are passed 1-based, as the expected weekdays show.
		assertEquals("THURSDAY", SmartFunctions.getDayInAWeek(2026, 12, 17));
		assertEquals("SUNDAY", SmartFunctions.getDayInAWeek(2026, 12, 20));
		HashMap map = new HashMap();
		// An empty map gives null rather than an empty array.
		assertNull(SmartFunctions.propertiesToArray(map));
		map.put("k", "v");
		assertArrayEquals(new Object[][] { { "k", "v" } }, SmartFunctions.propertiesToArray(map));
		// 3723004 ms is 1 h, 2 min, 3 s and 4 ms; units that are zero are left out, and the
		// milliseconds are dropped once larger units appear, while 4 alone prints as miliseconds.
		assertEquals("1 hours, 2 minutes, 3 seconds", SmartFunctions.createTime(3723004));
		assertEquals("1 minutes", SmartFunctions.createTime(60000));
		assertEquals("4 miliseconds", SmartFunctions.createTime(4));
	}

	@Test
	public void theProgramLogsTheTokensOfItsLine() {
		PrintStream err = System.err;
		ByteArrayOutputStream audit = new ByteArrayOutputStream();
		System.setErr(new PrintStream(audit, true));
		try {
			// main prints each token of its own line as "data[i]: value" on standard error, empty
			// tokens included.
			SmartFunctions.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		String text = audit.toString();
		assertTrue(text, text.contains("data[0]: \n") && text.contains("data[4]: f4\n") && text.contains("data[5]: \n"));
	}
}
