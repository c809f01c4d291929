/*
 * Stand-in for com.enterprisedt.net.ftp.FileTransferClient, which edtFTPj 1.5.3 on Maven Central
 * does not hold. It has only the members FtpManager calls, and hands the work on to that
 * release's FTPClient.
 */
package com.enterprisedt.net.ftp;

import java.io.IOException;

public class FileTransferClient {

	private final FTPClient client = new FTPClient();
	private String userName;
	private String password;

	public void setRemoteHost(String remoteHost) throws IOException, FTPException {
		client.setRemoteHost(remoteHost);
	}

	public void setRemotePort(int remotePort) throws FTPException {
		client.setRemotePort(remotePort);
	}

	public void setTimeout(int timeout) throws IOException {
		client.setTimeout(timeout);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Connects and logs in with the user name and password set before.
	 */
	public void connect() throws IOException, FTPException {
		client.connect();
		client.login(userName, password);
	}

	public void disconnect() throws IOException, FTPException {
		client.quit();
	}

	public void changeDirectory(String directory) throws IOException, FTPException {
		client.chdir(directory);
	}

	public void deleteFile(String remoteFile) throws IOException, FTPException {
		client.delete(remoteFile);
	}

	public void setContentType(FTPTransferType type) throws IOException, FTPException {
		client.setType(type);
	}

	public void downloadFile(String localFile, String remoteFile) throws IOException, FTPException {
		client.get(localFile, remoteFile);
	}

	public void uploadFile(String localFile, String remoteFile) throws IOException, FTPException {
		client.put(localFile, remoteFile);
	}

	public String[] directoryNameList() throws IOException, FTPException {
		return client.dir();
	}

	public String executeCommand(String command) throws IOException, FTPException {
		return client.quote(command, null);
	}

	/**
	 * True when the server gives the size of remoteFile.
	 */
	public boolean exists(String remoteFile) throws IOException, FTPException {
		try {
			client.size(remoteFile);
			return true;
		} catch (FTPException e) {
			return false;
		}
	}
}
