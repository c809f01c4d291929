/*
 * Checks SmartWrapper, which holds the record formats, properties and logger settings that
 * SmartTransformation uses to name and split a line. It loads the built-in format, and an XML
 * format from a file path, a class-path resource or a stream, the stream optionally validated
 * against an XSD. It rejects a missing file and a wrong root element. It also checks that a saved
 * format, once loaded again, parses a line the same way.
 */
package ec.com.smx.archivos4690.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.smx.archivos4690.format.SmartFormatTest;
import ec.com.smx.archivos4690.recordset.SmartRecordSet;
import ec.com.smx.archivos4690.transformation.SmartTransformation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmartWrapperTest {

	static final String LINE = "\"22:a\",\"23:b\",\"99:z\",\"24:07:5\",\"31:y\",\"21:5:256:0712:3\"";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static String read(File file) throws Exception {
		// The \A delimiter makes Scanner return the whole file as a single token.
		return new Scanner(file, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void theBuiltInFormatNamesTheRecordsOfALine() throws Exception {
		SmartWrapper wrapper = new SmartWrapper();
		wrapper.startParams();
		SmartRecordSet set = SmartTransformation.transform(wrapper, "\"00:0001:0110\",\"01:4000:2\",\"99:1\"".toCharArray(), 1).getResoultSet();
		// Known records get a trailing ':', while the 99 record, named ANONYMOUS, prints as an
		// empty quoted string.
		assertEquals("\"00:0001:0110:\",\"01:4000:2:\",\"\"", set.toString());
		assertEquals("HEADER ITEM ANONYMOUS", set.recordAt(0).getName() + " " + set.recordAt(1).getName() + " " + set.recordAt(2).getName());
		assertEquals("4000", set.recordAt(1).getFieldByName("ITEMCODE").getValue());
		assertEquals("0110", set.recordAt(0).getFieldByName("TRANSNUM").getValue());
		assertTrue(wrapper.getLogger().isStdoutErrorMessagesOn());
	}

	@Test
	public void loadsAFormatFromAFileTheClassPathOrAStream() throws Exception {
		SmartWrapper byPath = new SmartWrapper();
		byPath.startParams(write("formats.xml", SmartFormatTest.formatsXml()).getPath());
		// The test format defines eight records and also carries the property tienda and the
		// logger settings: control file c.log, size 10, file info messages on.
		assertEquals(8, byPath.getRecords().size());
		assertEquals("A", byPath.getRecords().getRecordByName("FROMFILE").fieldAt(0).getName());
		assertEquals("101", byPath.getProperty("tienda"));
		assertEquals("c.log", byPath.getLogger().getControlFile());
		assertEquals(10, byPath.getLogger().getSize());
		assertTrue(byPath.getLogger().isFileInfoMessagesOn());
		assertTrue(byPath.getRecords().getRecordByName("PACKED").fieldAt(1).isPackedState());

		String any = "<xs:complexType><xs:sequence><xs:any processContents='skip' minOccurs='0' maxOccurs='unbounded'/></xs:sequence></xs:complexType>";
		// The schema accepts any content under SmartModule and Fields, so only the elements
		// themselves are checked; a document rooted at Other must fail with a message naming it.
		String schema = write("module.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='SmartModule'>" + any
				+ "</xs:element><xs:element name='Fields'>" + any + "</xs:element></xs:schema>").toURI().toString();
		SmartWrapper validated = new SmartWrapper(schema);
		validated.startParams(new ByteArrayInputStream(SmartFormatTest.formatsXml().getBytes("UTF-8")));
		assertEquals(8, validated.getRecords().size());
		try {
			new SmartWrapper(schema).startParams(new ByteArrayInputStream("<Other><SmartModule/></Other>".getBytes("UTF-8")));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Other"));
		}

		SmartWrapper byClassPath = new SmartWrapper();
		// A resource path on the class path loads as well; the TLog format has three records, one
		// of them ANONYMOUS.
		byClassPath.startParams("ec/com/smx/archivos4690/xml/TLog.xml");
		assertEquals("ANONYMOUS", byClassPath.getAnonymous().getName());
		assertEquals(3, byClassPath.getRecords().size());

		// Both a missing file and an XML whose root is Other must throw.
		String[] bad = { new File(tmp.getRoot(), "missing.xml").getPath(), write("other.xml", "<Other/>").getPath() };
		for (int i = 0; i < bad.length; i++) {
			try {
				new SmartWrapper().startParams(bad[i]);
				fail(bad[i]);
			} catch (Exception e) {
			}
		}
	}

	@Test
	public void savesAFormatThatLoadsAgainTheSame() throws Exception {
		SmartWrapper wrapper = new SmartWrapper();
		wrapper.startParams(write("formats.xml", SmartFormatTest.formatsXml()).getPath());
		File saved = new File(tmp.getRoot(), "saved.xml");
		// The array names the elements written around SmartModule, outermost first: Config, then
		// Modules.
		wrapper.saveWrapper(saved.getPath(), new String[] { "Config", "Modules" });
		assertTrue(read(saved).contains("<Config><Modules><SmartModule><SmartParams><SmartParam name=\"tienda\" value=\"101\" />"));

		SmartWrapper again = new SmartWrapper();
		again.startParams(saved.getPath());
		assertEquals("101", again.getProperty("tienda"));
		assertEquals(10, again.getLogger().getSize());
		// The same line must print identically through both wrappers, so the saved file has to
		// keep every record definition the line uses.
		assertEquals(SmartTransformation.transform(wrapper, LINE.toCharArray(), 1).getResoultSet().print(),
				SmartTransformation.transform(again, LINE.toCharArray(), 1).getResoultSet().print());

		SmartWrapper builtIn = new SmartWrapper();
		builtIn.startParams();
		// With null, no enclosing elements are written, and a wrapper without properties writes no
		// SmartParams; reloading gives the three built-in records.
		builtIn.saveWrapper(saved.getPath(), null);
		assertFalse(read(saved).contains("SmartParams"));
		again.startParams(saved.getPath());
		assertEquals(3, again.getRecords().size());
	}
}
