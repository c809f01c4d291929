/*
 * Checks that PackFileInputStream reads the CR LF terminated lines of a TLog-style file as chars,
 * with bytes of 0x80 and above kept as one char each. It tries its three readers, readLine,
 * readLineTLog and fullReadLine, each on a fresh stream, and checks which line counter each one
 * advances. It also checks that a last line without a terminator is still returned, and that a
 * line read this way passes through SmartTransformation with the built-in format.
 */
package ec.com.smx.archivos4690.packfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ec.com.smx.archivos4690.transformation.SmartTransformation;
import ec.com.smx.archivos4690.wrapper.SmartWrapper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackFileInputStreamTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Two lines; the first holds packed bytes of 0x80 and more. */
	private File tlog() throws Exception {
		File file = new File(tmp.getRoot(), "tlog.dat");
		Files.write(file.toPath(), new byte[] { '"', '0', '1', ':', (byte) 0x98, 0x76, (byte) 0x99, ':', '2', '"', '\r', '\n', '"', '9', '9', '"', '\r', '\n' });
		return file;
	}

	@Test
	public void readsTLogLinesPackedBytesAndAll() throws Exception {
		PackFileInputStream in = new PackFileInputStream(tlog());
		char[] line = in.readLine();
		assertEquals("\"01:\u0098\u0076\u0099:2\"", new String(line));
		// readLine counts the lines it returns; after the null at end of file the count stays at
		// 2.
		assertEquals(1, in.getLineNumber());
		assertEquals("\"99\"", new String(in.readLine()));
		assertNull(in.readLine());
		assertEquals(2, in.getLineNumber());
		in.close();

		SmartWrapper wrapper = new SmartWrapper();
		wrapper.startParams();
		// The expected output is the line with a trailing ':' added, so the packed chars pass
		// through the transformation unchanged.
		assertEquals("\"01:\u0098\u0076\u0099:2:\"", SmartTransformation.transform(wrapper, line, 1).getResoultSet().toString());

		in = new PackFileInputStream(tlog().getPath());
		assertEquals("\"01:\u0098\u0076\u0099:2\"", new String(in.readLineTLog()));
		assertEquals("\"99\"", new String(in.readLineTLog()));
		assertNull(in.readLineTLog());
		in.close();

		in = new PackFileInputStream(tlog());
		assertEquals("\"01:\u0098\u0076\u0099:2\"", new String(in.fullReadLine()));
		assertEquals("\"99\"", new String(in.fullReadLine()));
		assertEquals(2, in.getFullLineNumber());
		// fullReadLine advances its own counter and leaves getLineNumber at 0.
		assertEquals(0, in.getLineNumber());
		assertNull(in.fullReadLine());
		in.close();
		File unterminated = new File(tmp.getRoot(), "last.dat");
		// The second line has no CR LF, yet fullReadLine must still return it before returning
		// null.
		Files.write(unterminated.toPath(), "\"1\"\r\n\"2\"".getBytes("ISO-8859-1"));
		in = new PackFileInputStream(unterminated);
		assertEquals("\"1\"", new String(in.fullReadLine()));
		assertEquals("\"2\"", new String(in.fullReadLine()));
		assertNull(in.fullReadLine());
		in.close();
	}
}
