/*
 * Stand-in for com.ibm.OS4690.KeyedFile of the 4690 operating system's Java API, which runs only
 * on the store controller (not served). It keeps the records in a plain local file, in 512-byte
 * blocks: block 0 is the control block, holding the key length and the record size; every other
 * block has a 4-byte header and then a record slot every recordSize bytes from byte 4, slot k used
 * only while 4 + (k+1)*recordSize <= 512. An empty slot is all zero bytes, and a block keeps its
 * records in its first slots. A record's key is its first keyLength bytes. Access modes and the
 * sizing arguments of the creating constructor are taken and not enforced.
 */
package com.ibm.OS4690;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class KeyedFile {

	/** Return codes of the FlexosException thrown here. */
	public static final int FILE_NOT_FOUND = 1;
	public static final int KEY_NOT_FOUND = 2;
	public static final int READ_ONLY = 3;
	public static final int FILE_CLOSED = 4;
	public static final int IO_ERROR = 5;

	private static final int BLOCK = 512;
	private static final int HEADER = 4;

	private RandomAccessFile file;
	private boolean readOnly;
	private int keyLength;
	private int recordSize;

	/**
	 * Creates an empty keyed file, replacing any file of that name, and leaves it open.
	 */
	public KeyedFile(String name, String mode, int access, int keyLength, int recordSize,
			int numberOfRecords, int randomizingDivisor, int chainingThreshold)
			throws FlexosException, InvalidParameterException {
		checkMode(mode);
		if (keyLength <= 0 || recordSize < keyLength || HEADER + recordSize > BLOCK) {
			throw new InvalidParameterException("keyLength " + keyLength + " and recordSize " + recordSize + " do not fit a block");
		}
		this.keyLength = keyLength;
		this.recordSize = recordSize;
		this.readOnly = mode.equals("r");
		try {
			file = new RandomAccessFile(name, "rw");
			file.setLength(0);
			file.writeInt(keyLength);
			file.writeInt(recordSize);
			file.setLength(BLOCK);
		} catch (IOException e) {
			throw new FlexosException("cannot create " + name + ": " + e.getMessage(), IO_ERROR);
		}
	}

	/**
	 * Opens an existing keyed file in mode "r" or "rw".
	 */
	public KeyedFile(File name, String mode, int access) throws FlexosException, InvalidParameterException {
		checkMode(mode);
		if (!name.isFile()) {
			throw new FlexosException("file not found: " + name, FILE_NOT_FOUND);
		}
		this.readOnly = mode.equals("r");
		try {
			file = new RandomAccessFile(name, mode);
			keyLength = file.readInt();
			recordSize = file.readInt();
		} catch (IOException e) {
			throw new FlexosException("cannot open " + name + ": " + e.getMessage(), IO_ERROR);
		}
	}

	/**
	 * Fills buffer with the record whose key is in the first keyLength bytes of buffer.
	 */
	public int read(byte[] buffer, int options) throws FlexosException, InvalidParameterException {
		checkRecord(buffer);
		long pos = find(buffer);
		if (pos < 0) {
			throw new FlexosException("key not found", KEY_NOT_FOUND);
		}
		try {
			file.seek(pos);
			file.readFully(buffer);
		} catch (IOException e) {
			throw new FlexosException(e.getMessage(), IO_ERROR);
		}
		return buffer.length;
	}

	/**
	 * Stores record under the key in its first keyLength bytes, replacing the record stored under
	 * that key. The two int arguments are taken and not used.
	 */
	public int write(byte[] record, int options, int lock) throws FlexosException, InvalidParameterException {
		checkWritable();
		checkRecord(record);
		try {
			long pos = find(record);
			if (pos < 0) {
				pos = find(null);
			}
			if (pos < 0) {
				pos = file.length() + HEADER;
				file.setLength(file.length() + BLOCK);
			}
			file.seek(pos);
			file.write(record);
		} catch (IOException e) {
			throw new FlexosException(e.getMessage(), IO_ERROR);
		}
		return record.length;
	}

	/**
	 * Removes the record stored under key; the later records of its block move up one slot.
	 */
	public void delete(byte[] key) throws FlexosException, InvalidParameterException {
		checkWritable();
		if (key.length != keyLength) {
			throw new InvalidParameterException("key of " + key.length + " bytes, the file's keys have " + keyLength);
		}
		long pos = find(key);
		if (pos < 0) {
			throw new FlexosException("key not found", KEY_NOT_FOUND);
		}
		long at = pos / BLOCK * BLOCK;
		int slot = (int) (pos - at);
		int end = HEADER + (BLOCK - HEADER) / recordSize * recordSize;
		byte[] block = readBlock(at);
		System.arraycopy(block, slot + recordSize, block, slot, end - slot - recordSize);
		Arrays.fill(block, end - recordSize, end, (byte) 0);
		try {
			file.seek(at);
			file.write(block);
		} catch (IOException e) {
			throw new FlexosException(e.getMessage(), IO_ERROR);
		}
	}

	public int getRecordSize() throws FlexosException {
		checkOpen();
		return recordSize;
	}

	public void closeFull() throws FlexosException {
		checkOpen();
		try {
			file.close();
		} catch (IOException e) {
			throw new FlexosException(e.getMessage(), IO_ERROR);
		} finally {
			file = null;
		}
	}

	/**
	 * File position of the used slot whose key equals the first keyLength bytes of key, or of the
	 * first empty slot when key is null; -1 when there is none.
	 */
	private long find(byte[] key) throws FlexosException {
		byte[] wanted = key == null ? null : Arrays.copyOf(key, keyLength);
		try {
			for (long at = BLOCK; at < file.length(); at += BLOCK) {
				byte[] block = readBlock(at);
				for (int s = HEADER; s + recordSize <= BLOCK; s += recordSize) {
					boolean empty = true;
					for (int i = s; i < s + recordSize && empty; i++) {
						empty = block[i] == 0;
					}
					if (wanted == null ? empty : !empty && Arrays.equals(Arrays.copyOfRange(block, s, s + keyLength), wanted)) {
						return at + s;
					}
				}
			}
		} catch (IOException e) {
			throw new FlexosException(e.getMessage(), IO_ERROR);
		}
		return -1;
	}

	private byte[] readBlock(long at) throws FlexosException {
		byte[] block = new byte[BLOCK];
		try {
			file.seek(at);
			file.readFully(block);
		} catch (IOException e) {
			throw new FlexosException(e.getMessage(), IO_ERROR);
		}
		return block;
	}

	private static void checkMode(String mode) throws InvalidParameterException {
		if (!"r".equals(mode) && !"rw".equals(mode)) {
			throw new InvalidParameterException("mode " + mode + " is not r or rw");
		}
	}

	private void checkOpen() throws FlexosException {
		if (file == null) {
			throw new FlexosException("the file is closed", FILE_CLOSED);
		}
	}

	private void checkWritable() throws FlexosException {
		checkOpen();
		if (readOnly) {
			throw new FlexosException("the file is open for reading only", READ_ONLY);
		}
	}

	private void checkRecord(byte[] record) throws FlexosException, InvalidParameterException {
		checkOpen();
		if (record.length != recordSize) {
			throw new InvalidParameterException("record of " + record.length + " bytes, the file's records have " + recordSize);
		}
	}
}
