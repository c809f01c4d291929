/*
 * Tests for the keyed file layer. XMLKeyedFileActorWrapper parses a layout and creates the file,
 * KeyedFileActor inserts, queries, updates and deletes records through that wrapper, and
 * KeyedToRecords reads a whole file block by block. Records are passed as positional fields, and
 * each test gets a freshly created file in a temporary folder. A special record for one key value
 * uses its own field layout, and each layout must add up to the record size. The last test checks
 * the static helpers that pack decimal digits and read binary integers.
 */
package ec.com.smx.archivos4690.keyedfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.com.smx.archivos4690.baseobjects.Field;
import ec.com.smx.archivos4690.baseobjects.Record;
import ec.com.smx.archivos4690.exceptions.DocumentNotFoundException;
import ec.com.smx.archivos4690.exceptions.DocumentNotValidException;
import ec.com.smx.archivos4690.exceptions.DocumentNotWellFormedException;
import ec.com.smx.archivos4690.exceptions.MethodUnsupportedException;
import ec.com.smx.archivos4690.exceptions.UndefinedException;
import ec.com.smx.archivos4690.record.SpecialRecord;
import ec.com.smx.archivos4690.xmlwrapper.XMLKeyedFileActorWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyedFileActorTest {

	/** A layout with a special record under key 9999 and both message definitions. */
	static final String LAYOUT = "<POSAppFramework><Actors><KeyedFileActor><KeyedFile path='x' keySize='2' recordSize='12'>"
			+ "<SpecialRecord keyValue='9999' keyPacked='true'>"
			+ "<Field name='K' type='pd' size='2' position='1' returnable='true'/>"
			+ "<Field name='TOTAL' type='int' size='4' position='2' returnable='true'/>"
			+ "<Field name='NOTA' type='ascii' size='6' position='3' returnable='true'/></SpecialRecord>"
			+ "<DefaultRecord keyPacked='true'>"
			+ "<Field name='K' type='pd' size='2' position='1' returnable='true'/>"
			+ "<Field name='N' type='int' size='2' position='2' returnable='true'/>"
			+ "<Field name='F' type='int' size='1' position='3' returnable='true'/>"
			+ "<Field name='T' type='ascii' size='7' position='4' returnable='true'/></DefaultRecord>"
			+ "</KeyedFile></KeyedFileActor>"
			+ "<InMsgDef><Header><Field name='H' size='2' type='ascii' position='1'/></Header>"
			+ "<Data><Field name='D' size='4' type='pd' position='2'/></Data></InMsgDef>"
			+ "<OutMsgDef><Header><Field name='OH' size='1' type='int' position='1'/></Header><Data/></OutMsgDef>"
			+ "</Actors></POSAppFramework>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private XMLKeyedFileActorWrapper wrapper;
	private KeyedFileActor actor;

	@Before
	public void setUp() throws Exception {
		wrapper = new XMLKeyedFileActorWrapper();
		wrapper.getParams(write("layout.xml", LAYOUT).getPath());
		// The layout's path attribute is replaced with a file in the temporary folder, so each
		// test works on its own new file.
		wrapper.getKeyedFile().setRutaArchivo(new File(tmp.getRoot(), "TEST.DAT").getPath());
		// createKeyedFile has to run after the path is set, since it works on the configured path.
		wrapper.createKeyedFile(10);
		actor = new KeyedFileActor();
		actor.setAssociatedWrapper(wrapper);
	}

	File write(String name, String text) throws Exception {
		File file = tmp.newFile(name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Names and sizes are left empty, so the actor is expected to match these fields to the layout
	 * by their order alone.
	 */
	static Record record(String... values) {
		Record record = new Record();
		for (int i = 0; i < values.length; i++) {
			record.addField(new Field(null, 0, null, i, values[i]));
		}
		return record;
	}

	/**
	 * Joins every field value with "|", one record per line, so padding and zero-filling show in
	 * the expected strings.
	 */
	static String values(Record[] records) {
		String text = "";
		for (int i = 0; i < records.length; i++) {
			for (int j = 0; j < records[i].getSize(); j++) {
				text += ((Field) records[i].getFields().get(j)).getValue() + "|";
			}
			text += "\n";
		}
		return text;
	}

	@Test
	public void loadsTheLayoutByPathOrStreamAndRefusesBadFields() throws Exception {
		KeyedFile kf = wrapper.getKeyedFile();
		// Both record layouts fill the 12-byte record: 2+2+1+7 for the default and 2+4+6 for the
		// special record.
		assertEquals(2, kf.getKeySize());
		assertEquals(12, kf.getRecordSize());
		assertEquals(4, kf.getDefaultRecord().getSize());
		assertTrue(kf.getDefaultRecord().isKeyPacked());
		SpecialRecord special = (SpecialRecord) kf.getSpecialRecords().get(0);
		assertEquals("9999", special.getKeyValue());
		KeyedFileField total = (KeyedFileField) special.getFields().get(1);
		assertEquals("TOTAL int 4 2 true", total.getName() + " " + total.getType() + " " + total.getSize() + " " + total.getPosition() + " " + total.isReturnable());

		XMLKeyedFileActorWrapper byStream = new XMLKeyedFileActorWrapper();
		byStream.getParams(new ByteArrayInputStream(LAYOUT.getBytes("UTF-8")));
		assertEquals("x", byStream.getKeyedFile().getRutaArchivo());

		// Changing N to a three-byte int or to a float is expected to be rejected with a message
		// naming the field, while the int sizes 1, 2 and 4 used in the layout are accepted.
		String[] bad = { "type='int' size='3'", "type='float' size='4'" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new XMLKeyedFileActorWrapper().getParams(new ByteArrayInputStream(LAYOUT.replace("type='int' size='2'", bad[i]).getBytes("UTF-8")));
				fail(bad[i]);
			} catch (DocumentNotValidException e) {
				assertTrue(e.getMessage().contains("campo N"));
			}
		}
		try {
			// An unclosed root element is expected to fail as not well-formed, both from a path
			// and from a stream.
			new XMLKeyedFileActorWrapper().getParams(write("broken.xml", "<POSAppFramework>").getPath());
			fail();
		} catch (DocumentNotWellFormedException e) {
		}
		try {
			new XMLKeyedFileActorWrapper().getParams(new ByteArrayInputStream("<POSAppFramework>".getBytes("UTF-8")));
			fail();
		} catch (DocumentNotWellFormedException e) {
		}
	}

	@Test
	public void readsTheMessageDefinitions() {
		// Message definitions are expected back as XML text with tab indentation, in their layout
		// order, the empty Data block included.
		assertEquals("<InMsgDef>\n\t<Header>\n\t\t<Field name='H' size='2' type='ascii' position='1'/>\n\t</Header>\n"
				+ "\t<Data>\n\t\t<Field name='D' size='4' type='pd' position='2'/>\n\t</Data>\n</InMsgDef>",
				wrapper.getInMessageDefinition().toString());
		assertEquals("<OutMsgDef>\n\t<Header>\n\t\t<Field name='OH' size='1' type='int' position='1'/>\n\t</Header>\n"
				+ "\t<Data>\n\t</Data>\n</OutMsgDef>", actor.getOutMessageDefinition().toString());
		assertEquals(wrapper.getInMessageDefinition().toString(), actor.getInMessageDefinition().toString());
	}

	@Test
	public void writesReadsUpdatesAndDeletesTheEamoperaLayout() throws Exception {
		XMLKeyedFileActorWrapper eamopera = new XMLKeyedFileActorWrapper();
		eamopera.getParams(KeyedToRecords.class.getResourceAsStream("/ec/com/smx/archivos4690/xml/eamopera.xml"));
		String path = new File(tmp.getRoot(), "EAMOPERA.DAT").getPath();
		eamopera.getKeyedFile().setRutaArchivo(path);
		eamopera.createKeyedFile(100);
		actor.setAssociatedWrapper(eamopera);

		// Values come back padded: the second field as eight digits and the third as twenty
		// characters. The second record stores 127, 32767 and 2147483647, the largest one-, two-
		// and four-byte signed integers, to check that each width round-trips.
		assertTrue(actor.insert("98765432", record("98765432", "1234", "ANA", "-5", "-300", "-70000", "20261217", "A")));
		assertTrue(actor.insert("11", record("11", "99999999", "LUIS PEREZ", "127", "32767", "2147483647", "19991231", "B")));
		assertTrue(actor.insert("12", record("12", "0", "X", "0", "0", "0", "0", "C")));
		assertEquals("98765432|00001234|ANA                 |-5|-300|-70000|20261217|A|\n", values(actor.query("98765432")));

		Record change = new Record();
		change.addField(new Field("NOMBRE", 0, null, 0, "ANA MARIA"));
		change.addField(new Field("LIMITE", 0, null, 0, "500"));
		// update changes only the fields named in the record, NOMBRE and LIMITE, and keeps the
		// rest of the stored record.
		actor.update("98765432", change);
		assertEquals("98765432|00001234|ANA MARIA           |-5|-300|500|20261217|A|\n", values(actor.query("98765432")));

		assertTrue(actor.delete("12"));
		try {
			actor.query("12");
			fail();
		} catch (UndefinedException e) {
			// The missing-key message shows the key zero-filled to eight digits.
			assertTrue(e.getMessage().contains("No se encuentra el registro con key = 00000012"));
		}

		// Reads the file from its start with the layout named EAMOPERA; the deleted record must be
		// absent, and a second next returns an empty array once the file is exhausted.
		KeyedToRecords reader = new KeyedToRecords("EAMOPERA", path);
		assertEquals("98765432|00001234|ANA MARIA           |-5|-300|500|20261217|A|\n"
				+ "00000011|99999999|LUIS PEREZ          |127|32767|2147483647|19991231|B|\n", values(reader.next()));
		assertEquals(0, reader.next().length);
		reader.close();
	}

	@Test
	public void aSpecialKeyUsesItsOwnLayout() throws Exception {
		// Key 9999 matches the special record, so its record has three fields: TOTAL as a
		// four-byte int and a six-character note.
		actor.insert("9999", record("9999", "123456", "TOT"));
		actor.insert("12", record("12", "-2", "3", "ab"));
		assertEquals("9999|123456|TOT   |\n", values(actor.query("9999")));
		// A regular key is zero-filled to four digits, the width of its two packed bytes, and T is
		// padded to seven characters.
		assertEquals("0012|-2|3|ab     |\n", values(actor.query("12")));
	}

	@Test
	public void refusesKeysValuesAndRecordsThatDoNotFit() throws Exception {
		// Each row is a call expected to throw: a five-digit key that cannot fit two packed bytes,
		// a record key that is too long, a value longer than its field, an extra field for either
		// layout, and a key that is not in the file.
		Object[][] calls = {
			{ "query", "12345" },
			{ "insert", "12345", record("12", "1", "1", "a") },
			{ "delete", "12345" },
			{ "insert", "12", record("12345", "1", "1", "a") },
			{ "insert", "12", record("12", "1", "1", "too long") },
			{ "insert", "12", record("12", "1", "1", "a", "extra") },
			{ "insert", "9999", record("9999", "1", "text", "extra") },
			{ "query", "77" },
			{ "delete", "77" },
		};
		for (int i = 0; i < calls.length; i++) {
			try {
				if (calls[i][0].equals("query")) actor.query((String) calls[i][1]);
				else if (calls[i][0].equals("delete")) actor.delete((String) calls[i][1]);
				else actor.insert((String) calls[i][1], (Record) calls[i][2]);
				fail("call " + i);
			} catch (UndefinedException e) {
			}
		}
		XMLKeyedFileActorWrapper longer = new XMLKeyedFileActorWrapper();
		// With a record size of 13 the same fields no longer add up, so every insert, under any
		// access mode, is expected to fail with the length mismatch message.
		longer.getParams(new ByteArrayInputStream(LAYOUT.replace("recordSize='12'", "recordSize='13'").getBytes("UTF-8")));
		longer.getKeyedFile().setRutaArchivo(wrapper.getKeyedFile().getRutaArchivo());
		actor.setAssociatedWrapper(longer);
		for (int i = 0; i < 3; i++) {
			try {
				if (i == 0) actor.insert("12", record("12", "1", "1", "a"));
				else if (i == 1) actor.insert("9999", record("9999", "1", "a"));
				else actor.insert("12", record("12", "1", "1", "a"), KeyedFileActor.KEYED_FILE_EXCLUSIVE_ACCESS);
				fail("call " + i);
			} catch (UndefinedException e) {
				assertTrue(e.getMessage().contains("Inconsistencia de longitud"));
			}
		}
		actor.setAssociatedWrapper(wrapper);
		// An actor with no wrapper is expected to throw UndefinedException on query.
		KeyedFileActor unwired = new KeyedFileActor();
		try {
			unwired.query("1");
			fail();
		} catch (UndefinedException e) {
		}
		// Pointing the layout at a file that does not exist makes the open fail with the message
		// checked below.
		wrapper.getKeyedFile().setRutaArchivo(new File(tmp.getRoot(), "MISSING.DAT").getPath());
		try {
			actor.query("12");
			fail();
		} catch (UndefinedException e) {
			assertTrue(e.getMessage().contains("No se puede abrir"));
		}
	}

	@Test
	public void takesTheAccessModeOfEachCall() throws Exception {
		// Each call takes its own access mode, and after the delete even an exclusive query must
		// not find key 21.
		assertTrue(actor.insert("21", record("21", "7", "1", "uno"), KeyedFileActor.KEYED_FILE_EXCLUSIVE_ACCESS));
		assertEquals("0021|7|1|uno    |\n", values(actor.query("21", KeyedFileActor.KEYED_FILE_SHARED_READ_ACCESS)));
		assertTrue(actor.delete("21", KeyedFileActor.KEYED_FILE_SHARED_READ_WRITE_ACCESS));
		try {
			actor.query("21", KeyedFileActor.KEYED_FILE_EXCLUSIVE_ACCESS);
			fail();
		} catch (UndefinedException e) {
		}
	}

	@Test
	public void runsBurstsOnOneOpenFile() throws Exception {
		// The file stays open across the WithoutOpen calls until closeKeyedFile, and inserting key
		// 31 a second time is expected to replace the first record.
		assertTrue(actor.openKeyedFile("RW", KeyedFileActor.KEYED_FILE_SHARED_READ_WRITE_ACCESS));
		assertTrue(actor.insertWithoutOpen("31", record("31", "1", "0", "a")));
		assertTrue(actor.insertWithoutOpen("9999", record("9999", "-1", "z")));
		assertTrue(actor.insertWithoutOpen("31", record("31", "2", "0", "b")));
		assertEquals("0031|2|0|b      |\n", values(actor.queryWithoutOpen("31")));
		assertTrue(actor.deleteWithoutOpen("31"));
		assertTrue(actor.closeKeyedFile());
		// A plain query opens the file itself and finds the special record written during the open
		// session.
		assertEquals("9999|-1|z     |\n", values(actor.query("9999")));

		// Read mode with exclusive access is accepted, and the query then fails because key 31 was
		// deleted.
		assertTrue(actor.openKeyedFile("r", KeyedFileActor.KEYED_FILE_EXCLUSIVE_ACCESS));
		try {
			actor.queryWithoutOpen("31");
			fail();
		} catch (UndefinedException e) {
		}
		actor.closeKeyedFile();

		// The unknown mode "x", read mode with shared read-write access, and read-write mode with
		// shared read access are all expected to be refused.
		Object[][] wrong = { { "x", KeyedFileActor.KEYED_FILE_EXCLUSIVE_ACCESS },
				{ "r", KeyedFileActor.KEYED_FILE_SHARED_READ_WRITE_ACCESS },
				{ "rw", KeyedFileActor.KEYED_FILE_SHARED_READ_ACCESS } };
		for (int i = 0; i < wrong.length; i++) {
			try {
				actor.openKeyedFile((String) wrong[i][0], ((Integer) wrong[i][1]).intValue());
				fail();
			} catch (UndefinedException e) {
			}
		}
	}

	@Test
	public void saysWhichCallsItDoesNotOffer() throws Exception {
		int refused = 0;
		// Each of these overloads is expected to throw MethodUnsupportedException, and the count
		// makes sure none of them returns normally.
		try { actor.setFile("f"); } catch (MethodUnsupportedException e) { refused++; }
		try { actor.query("q", "f"); } catch (MethodUnsupportedException e) { refused++; }
		try { actor.insert("q"); } catch (MethodUnsupportedException e) { refused++; }
		try { actor.insert("q", "f"); } catch (MethodUnsupportedException e) { refused++; }
		try { actor.delete("q", "f"); } catch (MethodUnsupportedException e) { assertTrue(e.getMessage().startsWith("The method delete(")); refused++; }
		assertEquals(5, refused);
	}

	@Test
	public void readsAnotherLayoutBlockByBlockAndTheProgramDumpsAFile() throws Exception {
		// Keys 1 to 45 are inserted with N set to the negated key, so each row read back can be
		// checked against its key.
		for (int i = 1; i <= 45; i++) {
			actor.insert(String.valueOf(i), record(String.valueOf(i), String.valueOf(-i), "1", "r" + i));
		}
		String path = wrapper.getKeyedFile().getRutaArchivo();
		// Unlike the EAMOPERA reader above, this reader is given its layout through open before
		// any call to next.
		KeyedToRecords reader = new KeyedToRecords("OTRO", path);
		assertTrue(reader.open(new ByteArrayInputStream(LAYOUT.getBytes("UTF-8"))));
		// The 45 records are expected to come back in two blocks, followed by an empty array.
		String all = values(reader.next()) + values(reader.next());
		assertEquals(0, reader.next().length);
		reader.close();
		assertEquals(45, all.split("\n").length);
		assertTrue(all.startsWith("0001|-1|1|r1     |\n"));
		assertTrue(all.endsWith("0045|-45|1|r45    |\n"));

		// Each record here is 254 bytes; three of them are written and all three are expected from
		// a single next call.
		String twoABlock = "<POSAppFramework><Actors><KeyedFileActor><KeyedFile path='x' keySize='2' recordSize='254'><DefaultRecord keyPacked='true'>"
				+ "<Field name='K' type='pd' size='2' position='1' returnable='true'/><Field name='T' type='ascii' size='252' position='2' returnable='true'/>"
				+ "</DefaultRecord></KeyedFile></KeyedFileActor></Actors></POSAppFramework>";
		XMLKeyedFileActorWrapper wide = new XMLKeyedFileActorWrapper();
		wide.getParams(new ByteArrayInputStream(twoABlock.getBytes("UTF-8")));
		wide.getKeyedFile().setRutaArchivo(new File(tmp.getRoot(), "WIDE.DAT").getPath());
		wide.createKeyedFile(3);
		actor.setAssociatedWrapper(wide);
		for (int i = 1; i <= 3; i++) {
			actor.insert(String.valueOf(i), record(String.valueOf(i), "w" + i));
		}
		reader = new KeyedToRecords("OTRO", wide.getKeyedFile().getRutaArchivo());
		assertTrue(reader.open(new ByteArrayInputStream(twoABlock.getBytes("UTF-8"))));
		assertEquals(3, reader.next().length);
		reader.close();
		try {
			// Building a reader on a file that does not exist is expected to throw
			// DocumentNotFoundException at once.
			new KeyedToRecords("EAMOPERA", new File(tmp.getRoot(), "MISSING.DAT").getPath());
			fail();
		} catch (DocumentNotFoundException e) {
		}

		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// main prints the records to standard error, so the stream is captured here and restored
		// in finally, which lets later tests keep the real one.
		System.setErr(new PrintStream(out, true));
		try {
			KeyedToRecords.main(new String[] { "SMXNUTCA", writeNutca() });
		} finally {
			System.setErr(err);
		}
		// CLAVE is expected zero-filled to eight digits, and SERIE padded with one space after the
		// seven characters given.
		assertTrue(out.toString(), out.toString().contains("Record[Field: CLAVE=00000042;Field: NUMERO=-9;Field: SERIE=001-002 ;"));
	}

	private String writeNutca() throws Exception {
		XMLKeyedFileActorWrapper nutca = new XMLKeyedFileActorWrapper();
		nutca.getParams(KeyedToRecords.class.getResourceAsStream("/ec/com/smx/archivos4690/xml/smxnutca.xml"));
		nutca.getKeyedFile().setRutaArchivo(new File(tmp.getRoot(), "SMXNUTCA.DAT").getPath());
		nutca.createKeyedFile(1);
		actor.setAssociatedWrapper(nutca);
		// A single record with key 42, written through the same actor so that main has something
		// to print.
		actor.insert("42", record("42", "-9", "001-002", "1234567890123456", "20261217", "1", "FA"));
		return nutca.getKeyedFile().getRutaArchivo();
	}

	@Test
	public void packsAndUnpacksDecimalAndBinaryIntegers() {
		byte[] packed = new byte[3];
		// Packing "9801" at offset 1 is expected to write 0x98 and 0x01 and leave byte 0 at zero,
		// and unpacking those two bytes gives the digits back.
		KeyedFileActor.packUPD(packed, 1, "9801");
		assertEquals(0, packed[0]);
		assertEquals((byte) 0x98, packed[1]);
		assertEquals(0x01, packed[2]);
		assertEquals("9801", KeyedFileActor.unpackUPD(packed, 1, 2));
		KeyedFileActor.packUPD(packed, 0, "123");
		assertEquals("15123", KeyedFileActor.unpackUPD(packed, 0, 2));

		byte[] flipped = new byte[4];
		// 300 is 0x012C: the four bytes after the leading 9, 2C 01 00 00, are expected to end up
		// in the order that getMulticharInt reads as 300, which getShortInt shows to be high byte
		// first.
		KeyedFileActor.mergeBytes(new byte[] { 9, 0x2C, 0x01, 0x00, 0x00 }, flipped, 4);
		assertEquals(300, KeyedFileActor.getMulticharInt(flipped));
		// Both integer readers are expected to be signed, so all-ones bytes give -1, while
		// unsignedByteToInt maps the byte -1 to 255.
		assertEquals(-1, KeyedFileActor.getMulticharInt(new byte[] { -1, -1, -1, -1 }));
		assertEquals(300, KeyedFileActor.getShortInt(new byte[] { 0x01, 0x2C }));
		assertEquals(-1, KeyedFileActor.getShortInt(new byte[] { -1, -1 }));
		assertEquals(255, KeyedFileActor.unsignedByteToInt((byte) -1));
	}
}
