/*
 * Integration tests for FtpManager against an embedded Apache FtpServer on loopback, with one user
 * whose home folder holds a data file. The first test runs connect, download, upload, listing,
 * existence checks, delete and raw commands in one session, and it checks each result on the
 * server's disk. The second runs the class's main in a separate JVM and checks the file it
 * downloads.
 */
package ec.com.smx.archivos4690.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.enterprisedt.net.ftp.FTPException;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FtpManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FtpServer server;
	private File home;
	private int port;

	/** An FTP server on loopback whose user owns a home folder with ADX_UDT1/SMXEQCAJ.DAT. */
	private int start(int port, String user, String password, String remoteFolder) throws Exception {
		// Port 0 asks for any free port: a ServerSocket is bound to port 0 to learn a free port
		// number, then closed so the server can bind it.
		if (port == 0) {
			ServerSocket socket = new ServerSocket(0);
			port = socket.getLocalPort();
			socket.close();
		}
		home = tmp.newFolder("home");
		new File(home, remoteFolder).mkdirs();
		// The content holds the byte 0x99 and a CR LF, so a transfer that converts line ends or
		// mangles high bytes changes the file and fails the byte comparison.
		write(new File(new File(home, remoteFolder), "SMXEQCAJ.DAT"), "cajas\u0099\r\n");
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(home.getPath());
		List<Authority> authorities = new ArrayList<Authority>();
		// Write permission is needed for the upload, the delete and the MKD in the first test.
		authorities.add(new WritePermission());
		account.setAuthorities(authorities);
		users.save(account);
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		// The chosen port is kept so that later connections in the same test reach the same
		// server.
		this.port = port;
		return port;
	}

	private static void write(File file, String text) throws Exception {
		// ISO-8859-1 maps each char below 256 to one byte, so the bytes written are exactly the
		// string's chars.
		Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
	}

	@After
	public void stop() {
		// The server is null when start threw or was never called.
		if (server != null) server.stop();
	}

	@Test
	public void movesFilesToAndFromTheController() throws Exception {
		// The credentials must match the account saved in start, since the server checks them at
		// login.
		FtpManager ftp = new FtpManager("127.0.0.1", start(0, "ftpuser", "secreto", "ADX_UDT1"), 5000, "ftpuser", "secreto");
		ftp.connect();
		File local = new File(tmp.getRoot(), "local/nuevo");
		// The local folder does not exist yet, and getFile is expected to create it.
		ftp.getFile(local.getPath(), "copia.dat", "ADX_UDT1", "SMXEQCAJ.DAT");
		assertArrayEquals(Files.readAllBytes(new File(home, "ADX_UDT1/SMXEQCAJ.DAT").toPath()), Files.readAllBytes(new File(local, "copia.dat").toPath()));

		write(new File(tmp.getRoot(), "envio.txt"), "enviado");
		// The empty remote folder means the current one, which after getFile is ADX_UDT1, so the
		// file is expected to land there.
		ftp.sendFile(tmp.getRoot().getPath(), "envio.txt", "", "RECIBIDO.TXT");
		assertEquals("enviado", new String(Files.readAllBytes(new File(home, "ADX_UDT1/RECIBIDO.TXT").toPath()), "ISO-8859-1"));
		String[] names = ftp.getFiles("ADX_UDT1", "/");
		Arrays.sort(names);
		assertEquals("[RECIBIDO.TXT, SMXEQCAJ.DAT]", Arrays.toString(names));

		// exists finds RECIBIDO.TXT by its bare name, so the session is expected to still be in
		// ADX_UDT1 after getFiles.
		assertTrue(ftp.exists("RECIBIDO.TXT"));
		assertFalse(ftp.exists("NADA.TXT"));
		// Deleting from / is expected to leave the session at the root, which is why MKD nueva
		// appears directly under the home folder.
		ftp.deleteFile("ADX_UDT1/RECIBIDO.TXT", "/");
		assertFalse(new File(home, "ADX_UDT1/RECIBIDO.TXT").exists());
		ftp.quote("NOOP");
		ftp.execute("MKD nueva");
		assertTrue(new File(home, "nueva").isDirectory());
		ftp.close();

		// A new session starts at the root, so the upload with an empty folder lands in the home
		// folder; the byte comparison checks that the transfer is binary.
		FtpManager fresh = new FtpManager("127.0.0.1", port, 5000, "ftpuser", "secreto");
		fresh.connect();
		write(new File(tmp.getRoot(), "binario.dat"), "a\r\n\u0099\n");
		fresh.sendFile(tmp.getRoot().getPath(), "binario.dat", "", "BINARIO.DAT");
		fresh.close();
		assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "binario.dat").toPath()), Files.readAllBytes(new File(home, "BINARIO.DAT").toPath()));

		FtpManager wrong = new FtpManager("127.0.0.1", port, 5000, "ftpuser", "otra");
		try {
			wrong.connect();
			fail();
		} catch (FTPException e) {
			// 530 is the standard FTP reply code for a failed login.
			assertEquals(530, e.getReplyCode());
		}
	}

	@Test
	public void theProgramDownloadsFromTheHostOfItsSetting() throws Exception {
		try {
			// The program is expected to connect on port 21, which often needs privileges; the
			// test is skipped when that port cannot be bound.
			start(21, "ftpuser", "<password>", "C:/ADX_UDT1");
		} catch (Exception e) {
			Assume.assumeNoException("port 21 cannot be bound here", e);
		}
		File work = tmp.newFolder("work");
		// Runs main in a child JVM with the same class path, points ftp.host at loopback, and uses
		// work as the working directory so the download lands under it.
		Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dftp.host=127.0.0.1",
				"-cp", System.getProperty("java.class.path"), FtpManager.class.getName()).directory(work).inheritIO().start();
		assertEquals(0, program.waitFor());
		// The downloaded bytes must equal what start wrote, the 0x99 byte and the CR LF included.
		assertEquals("cajas\u0099\r\n", new String(Files.readAllBytes(new File(work, "C:/PRUEBAFTP/SMXEQCAJ.DAT").toPath()), "ISO-8859-1"));
	}
}
