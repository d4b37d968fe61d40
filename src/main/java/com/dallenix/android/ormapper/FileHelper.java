package com.dallenix.android.ormapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public class FileHelper {
	
    /**
     * Lesen eines *.sql-Skripts
     * @param filename Dateiname des Skripts
     * @return Ein Array mit jeweils einer Anweisung pro Element
     * @throws IOException
     */
	public static String[] parseSqlFile(String filename) throws IOException {
    	return parseSqlFile(new BufferedReader(new FileReader(filename)));
    }

	/**
     * Lesen eines *.sql-Skripts
     * @param inputStream Skript als InputStream
     * @return Ein Array mit jeweils einer Anweisung pro Element
     * @throws IOException
     */
    public static String[] parseSqlFile(InputStream inputStream) throws IOException {
    	return parseSqlFile(new BufferedReader(new InputStreamReader(inputStream)));
    }

    /**
     * Lesen eines *.sql-Skripts
     * @param reader Skript als Reader
     * @return Ein Array mit jeweils einer Anweisung pro Element
     * @throws IOException
     */
    public static String[] parseSqlFile(Reader reader) throws IOException {
    	return parseSqlFile(new BufferedReader(reader));
    }

	/**
     * Lesen einer *.sql-Datei
     * @param buffer Skript als BufferedReader
     * @return Ein Array mit jeweils einer Anweisung pro Element
     * @throws IOException
     */
	public static String[] parseSqlFile(BufferedReader buffer) throws IOException {
        // Lines are joined with a leading space, so a statement can span several lines.
        StringBuilder strBuffer = new StringBuilder();

        String str;
        str = buffer.readLine();
        String comment = null;
        while (str != null) {
    		str = str.trim();
        	if(comment == null && str.startsWith("/*")) {
        		if(!str.endsWith("*/"))
                	comment = "/*";
        	} else if(comment == null && str.startsWith("{")) {
        		if(!str.endsWith("}"))
                	comment = "{";
        	} else if(comment != null && comment.equals("/*") && str.endsWith("*/")) {
        		comment = null;
        	} else if(comment != null && comment.equals("{") && str.endsWith("}")) {
        		comment = null;
        	} else if(comment == null && !str.startsWith("--") && !str.equals("")){
                strBuffer.append(" " + str);
        	}
            str = buffer.readLine();
        }
        // Closing the reader also closes the underlying stream or file.
        buffer.close();
        // Splits on every ";", including any inside string literals. Each statement keeps a
        // leading space, and empty input gives one empty element.
        return strBuffer.toString().split(";");
    }

    public static void copyStream(InputStream is, OutputStream os) throws Exception {
        int bytes_read;
        int bufSize = 1024;
        byte[] buffer = new byte[bufSize];

        try {
            while (true) {
                // Stops when read returns -1 at the end of the stream.
                if ((bytes_read = is.read(buffer)) > 0)
                    os.write(buffer, 0, bytes_read);
                else
                    break;
            }

            os.flush();
        } finally {
            // Both streams are closed here, so callers must not reuse them.
            os.close();
            is.close();
        }
    }
}
