package ec.com.smx.archivos4690.packfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

/**
 * Reads the file through two readers. The line reader only supplies each line's length and the
 * inherited byte stream supplies the characters, so both must stay at the same line.
 */
public class PackFileInputStream extends FileInputStream
{
	private LineNumberReader lnr;
	private int numLine = 0;
	public PackFileInputStream(String file) throws FileNotFoundException{
		super(file);
		lnr = new LineNumberReader(new FileReader(file));
	}
	
	public PackFileInputStream(File file) throws FileNotFoundException {
		super(file);
		lnr = new LineNumberReader(new FileReader(file));
	}
	
	/**
	 * A CR or LF byte met inside the line's length fills no slot; the slot is read again.
	 */
	public char[] readLineTLog() throws IOException {
		String line = lnr.readLine();
		if (line == null) return null;
		char data[] = new char[line.length()];
		for(int i= 0; i< data.length; i++) {
			int c =this.read();
			if(c != '\n' && c != '\r') {
				data[i] = (char) c;
			} else {
				i--;
			}
		}
		return data;
	}
	
	/**
	 * Assumes a two-byte line end; the two extra reads consume it.
	 */
	public char[] readLine() throws IOException {
		String line = lnr.readLine();		
		if (line == null) return null;		
		char data[] = new char[line.length()];		
		for(int i= 0; i< data.length; i++) data[i] = (char) this.read();		
		/**
		 * Para salatarme el fin de linea
		 */
		this.read();this.read();
		
		return data;
	}
	
	/**
	 * Splits on CR LF from the byte stream alone and never advances the line reader. For "AB\r\n",
	 * chars ends at 2 and data is {'A','B'}. A CR not followed by LF is dropped and the next
	 * character kept. The end of the stream ends the last line; at the end of the stream itself
	 * null is returned.
	 */
	public char[] fullReadLine() throws IOException {		
		boolean cont = true;
		char c1 = '0';
		int chars = -1;
		char arr[] = new char[100001];
		
		try {
			while(true) {
				chars++;
				int c = this.read();
				if(c == -1) {
					if(chars == 0) return null;
					break;
				}
				c1 = (char) c;
				if(c1 == '\r'){
					char c2 = (char) this.read();
					if(c2 == '\n')
						cont = false;
					else
						arr[chars] = c2;
				} else {
					arr[chars] = c1;
				}
				if(cont == false)
					break;
				if(chars > 100000)
					break;
			}
		} catch(Exception e) {
			return null;
		}
		
		char[] data = new char[chars];
		System.arraycopy(arr, 0, data, 0, chars);
		arr = null;	
		numLine ++;
		
		return data;
	}
	
	/**
	 * Número de línea en base al fin de línea
	 */
	public int getFullLineNumber() {
		return numLine;
	}
	
	/**
	 * Counts only lines taken by readLine or readLineTLog.
	 */
	public int getLineNumber() {
		return lnr.getLineNumber();
	}
	
	public void close() throws IOException {
		super.close();
		lnr.close();
	}
}
