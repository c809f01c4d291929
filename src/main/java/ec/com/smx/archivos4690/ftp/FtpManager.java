package ec.com.smx.archivos4690.ftp;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.FileTransferClient;

import ec.com.smx.archivos4690.logger.AuditoriaArchivosLogger;

import java.io.File;
import java.io.IOException;

/**
 * Maneja conexiones FTP
 */

public class FtpManager {
    // Datos de conexion del host.
    private String host;
    private int port = 21;
    private int timeout = 0;

    // User de host que se loguea
    private String user;

    // Password de user. Vacio si no se recibe
    private String password;

    // Tipo de transferencia
    private FTPTransferType ftpTransferType = FTPTransferType.BINARY;

    // El cliente ftp
    private FileTransferClient fileTransferClient;

    /**
     * Every field is assigned here, so the defaults on the field declarations never reach the
     * client; a null password is stored as an empty string.
     */
    public FtpManager(String host, int port, int timeout, String user, String password) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.user = user;
        if (password != null) {
            this.password = password;
        } else {
            this.password = "";
        }
    }

    /**
     * Se conecta con el host.
     *
     * @exception IOException
     * @exception FTPException
     */
    public void connect() throws IOException, FTPException {
        // A new client is built on every connect, so every other method needs connect to have run
        // first.
        fileTransferClient = new FileTransferClient();
        fileTransferClient.setRemoteHost(host);
        fileTransferClient.setRemotePort(port);
        fileTransferClient.setTimeout(timeout);
        fileTransferClient.setUserName(user);
        fileTransferClient.setPassword(password);
        // The password has already been set unconditionally just above, so this branch adds
        // nothing.
        if (!password.equals("")) {
            fileTransferClient.setPassword(password);
        }
        fileTransferClient.connect();
    }


    /**
     * Cierra la conexion con el host.
     *
     * @exception IOException
     * @exception FTPException
     */
    public void close() throws IOException, FTPException {
        fileTransferClient.disconnect();
    }

    /**
     * Obtiene un archivo del <code>pathRemote</code>
     * con name <code>nameFileRemote</code> del host y lo gurada
     * en el <code>pathLocal</code> con name <code>nameFileLocal</code>
     *
     * @param pathLocal         Path local donde se guarda el archivo del host
     * @param nameFileLocal     Name local del archivo
     * @param pathRemote        Path remoto donde esta el archvio
     * @param nameFileRemote    Name del archivo remoto
     * @exception IOException
     * @exception FTPException
     */
    public void getFile(String pathLocal, String nameFileLocal,
        String pathRemote, String nameFileRemote) throws IOException,
        FTPException {
        getFile(pathLocal, nameFileLocal, pathRemote, nameFileRemote, ".");

    }

    /**
     * Elimina un archivo del  <code>pathRemote</code>
     *  con name <code>nameFileRemote</code> del host
     * @param fileName            Name del archivo remoto
     * @param separator     Separador
     * @exception IOException
     * @exception FTPException
     */
    public void deleteFile(String fileName, String separator) throws IOException, FTPException {
        // The separator is the directory to change into, and fileName resolves from it; the public
        // getFile and getFiles overloads pass ".".
        fileTransferClient.changeDirectory(separator);
        fileTransferClient.deleteFile(fileName);
    }

    /**
     * Obtiene un archivo del <code>pathRemote</code> con name
     *  <code>nameFileRemote</code> del host y lo gurada en el
     * <code>pathLocal</code> con name <code>nameFileLocal</code> usando un
     * separador
     *
     * @param pathLocal         Path local donde se guarda el archivo del host
     * @param nameFileLocal     Name local del archivo
     * @param pathRemote        Path remoto donde esta el archvio
     * @param nameFileRemote    Name del archivo remoto
     * @param separator     Separador
     * @exception IOException
     * @exception FTPException
     */
    public void getFile(String pathLocal, String nameFileLocal,
        String pathRemote, String nameFileRemote, String separator) throws IOException,
        FTPException {

        // The separator is applied first, and pathRemote then resolves from it; an empty
        // pathRemote stays in that directory.
        fileTransferClient.changeDirectory(separator);
        if (!pathRemote.equals("")) {
            fileTransferClient.changeDirectory(pathRemote);
        }

        // The transfer type is applied on every download, BINARY unless setFtpTransferType changed
        // it.
        fileTransferClient.setContentType(ftpTransferType);
        String pathNameFileLocal = pathLocal + File.separator + nameFileLocal;

        File localFile = new File(pathNameFileLocal);
        // pathLocal is joined with a separator, so the parent is never null; mkdirs creates
        // pathLocal if it is missing.
        localFile.getParentFile().mkdirs();

        fileTransferClient.downloadFile(pathNameFileLocal, nameFileRemote);
    }

    /**
     * Obtiene los archivos del  <code>pathRemote</code>
     *
     * @exception IOException
     * @exception FTPException
     * @return lista de archivos
     */
    public String[] getFiles(String pathRemote) throws IOException,
        FTPException {

        return (getFiles(pathRemote, "."));
    }

    /**
     * Obtiene los archivos del  <code>pathRemote</code> con un separador
     *
     * @param pathRemote        Path remoto donde esta el archvio
     * @param separator     Separador
     * @exception IOException
     * @exception FTPException
     * @return lista de archivos
     */
    public String[] getFiles(String pathRemote,
        String separator) throws IOException,
        FTPException {

        // The same order as getFile: separator first, then the optional pathRemote.
        fileTransferClient.changeDirectory(separator);
        if (!pathRemote.equals("")) {
            fileTransferClient.changeDirectory(pathRemote);
        }

        // The list holds names only, taken from whatever directory the two changes above end in.
        String[] remoteFiles = fileTransferClient.directoryNameList();
        return remoteFiles;
    }

    /**
     * Envia un archivo del <code>pathLocal</code> con name
     *  <code>nameFileLocal</code> al host y lo gurada en el
     * <code>pathRemote</code> con name <code>nameFileRemote</code>
     *
     * @param pathLocal         Path local del archivo
     * @param nameFileLocal     Name local del archivo
     * @param pathRemote        Path remoto donde se envia el archivo
     * @param nameFileRemote    Name del archivo remoto
     * @exception IOException
     * @exception FTPException
     */
    public void sendFile(String pathLocal, String nameFileLocal,
        String pathRemote, String nameFileRemote) throws IOException,
        FTPException {

        sendFile(pathLocal, nameFileLocal, pathRemote, nameFileRemote, ".");
    }

    /**
     * Envia un archivo del <code>pathLocal</code> con name
     *  <code>nameFileLocal</code> al host y lo gurada en el
     * <code>pathRemote</code> con name <code>nameFileRemote</code>
     *
     * @param pathLocal         Path local del archivo
     * @param nameFileLocal     Name local del archivo
     * @param pathRemote        Path remoto donde se envia el archivo
     * @param nameFileRemote    Name del archivo remoto
     * @param separator     Separador (no se usa)
     * @exception IOException
     * @exception FTPException
     */
    public void sendFile(String pathLocal, String nameFileLocal,
        String pathRemote, String nameFileRemote, String separator) throws IOException,
        FTPException {

        // Unlike getFile, nothing resets the directory first, so pathRemote resolves from the
        // remote directory left by earlier calls; the separator argument is never read.
        if (!pathRemote.equals("")) {
            fileTransferClient.changeDirectory(pathRemote);
        }

        String pathNameFileLocal = pathLocal + File.separator + nameFileLocal;
        // The transfer type is applied on every upload too, BINARY unless setFtpTransferType
        // changed it.
        fileTransferClient.setContentType(ftpTransferType);
        fileTransferClient.uploadFile(pathNameFileLocal, nameFileRemote);

    }

    /**
     * @param ftpTransferType the TransferType to set
     */
    public void setFtpTransferType(FTPTransferType ftpTransferType) {
        this.ftpTransferType = ftpTransferType;
    }

    /**
     * @return the FTPTransferType
     */
    public FTPTransferType getFtpTransferType() {
        return ftpTransferType;
    }

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * quote and execute both pass the command unchanged to executeCommand.
     */
    public void quote(String command) throws IOException,
        FTPException {
        fileTransferClient.executeCommand(command);

    }

    public void execute(String command) throws IOException,
        FTPException {
        fileTransferClient.executeCommand(command);
    }

    public boolean exists(String pathRemote) throws IOException,
        FTPException {
        // A relative pathRemote resolves from the current remote directory.
        return (fileTransferClient.exists(pathRemote));
    }

    public static void main(String[] args) {
        FtpManager ftpManager;
        try {
            ftpManager = new FtpManager(System.getProperty("ftp.host", "10.100.91.16"), 21, 0, "ftpuser", "<password>");
            // Nos conectamos al host.
            ftpManager.connect();
            ftpManager.getFile("C:/PRUEBAFTP", "SMXEQCAJ.DAT", "C:/ADX_UDT1/", "SMXEQCAJ.DAT");
            ftpManager.close();

        } catch (Exception e) {
            AuditoriaArchivosLogger.LOG.error("Error: ", e);
        }
    }
}
