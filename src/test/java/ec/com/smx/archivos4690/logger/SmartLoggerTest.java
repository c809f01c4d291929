/*
 * Checks that SmartLogger sends each severity to the control file, the error file or standard
 * error, according to its flags and the target passed with each call. It captures System.err and
 * then reads both files back after a fixed run of calls. The second part points the main log file
 * at the control file and expects an error sent with FILE_OUT to be appended there, while getSize
 * stays 0.
 */
package ec.com.smx.archivos4690.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmartLoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception {
		// Reads the file as ISO-8859-1 and turns the platform line separator into \n, so the
		// expected strings hold on any OS. A file that was never written reads as an empty string,
		// so a check for no output needs no exception handling.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").replace(System.getProperty("line.separator"), "\n") : "";
	}

	@Test
	public void writesEachSeverityWhereItsFlagsSendIt() throws Exception {
		File control = new File(tmp.getRoot(), "ctrl.log"), errors = new File(tmp.getRoot(), "err.log");
		SmartLogger logger = new SmartLogger();
		logger.setControlFile(control.getPath());
		logger.setErrorFile(errors.getPath());
		logger.setProperty("fileInfoMessagesOn", true);
		logger.setProperty("fileWarningMessagesOn", true);
		logger.setProperty("fileErrorMessagesOn", true);
		logger.setProperty("stdOutWarningMessagesOn", true);
		logger.setProperty("stdoutInfoMessagesOn", true);

		// System.err is swapped for an in-memory stream so its output can be asserted. The finally
		// block restores it even when a call throws, so later tests print normally.
		PrintStream err = System.err;
		ByteArrayOutputStream audit = new ByteArrayOutputStream();
		System.setErr(new PrintStream(audit, true));
		try {
			logger.info("uno", false);
			logger.debug("dos", false);
			logger.warn("tres", false);
			logger.error("cuatro", true);
			logger.fatal("cinco", false);
			logger.warn("seis", false, false, SmartLogger.ALL_OUT);
			logger.info("siete", false, true, SmartLogger.STD_OUT);
			logger.error("ocho", false, false, SmartLogger.STD_OUT);
			SmartLogger.showMessage(SmartLogger.FATAL_SEVERITY, "nueve", false);
		} finally {
			System.setErr(err);
		}
		// Only the info line is expected in the control file; the debug call, which has no flag
		// set here, shows up in neither file.
		assertEquals("<INFO>uno\n", read(control));
		String errorLines = read(errors);
		// error("cuatro", true) is the only call passing true, and its line is the only one with a
		// prefix before a ';', which the regex matches loosely with [^;\n]+.
		assertTrue(errorLines, errorLines.matches("<WARN>tres\n<ERROR>[^;\n]+;cuatro\n<WARN>seis\n"));
		String audited = audit.toString();
		assertTrue(audited, audited.contains("<WARN>seis") && audited.contains("<FATAL>nueve"));
		// Calls aimed at STD_OUT must not reach the captured standard error, and tres, which went
		// only to the error file, must not appear there either.
		assertFalse(audited, audited.contains("siete") || audited.contains("ocho") || audited.contains("tres"));

		logger.setFile(control.getPath());
		logger.setSize(0);
		logger.error("diez", false, false, SmartLogger.FILE_OUT);
		assertEquals("<INFO>uno\n<ERROR>diez\n", read(control));
		assertEquals(0, logger.getSize());
	}
}
