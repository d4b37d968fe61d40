/*
 * Computes the MD5 digest of a file's contents and renders it as hex text. createChecksum streams
 * the file through MessageDigest in 1024-byte chunks and closes the stream even when reading
 * fails. getMD5Checksum then formats each of the digest's bytes as two lowercase hex digits.
 */
package com.dallenix.android.ormapper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Checksum {

    public static byte[] createChecksum(String filename) throws Exception {
        InputStream fis =  new FileInputStream(filename);
        try {

            byte[] buffer = new byte[1024];

            MessageDigest complete = MessageDigest.getInstance("MD5");

            int numRead;
        
            // Only -1 ends the loop, so a read that returns zero bytes is skipped and reading goes
            // on.
            do{
            	numRead = fis.read(buffer);
            	if (numRead > 0) {
            		complete.update(buffer, 0, numRead);
            	}
            }while(numRead != -1);

            return complete.digest();
        } finally {
            fis.close();
        }
    }

    // converts the digest bytes to a lowercase hex string
    public static String getMD5Checksum(String filename) throws Exception {
        byte[] b = createChecksum(filename);
        String result = "";

        for (int i=0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits so that substring(1) keeps any leading zero:
            // byte 0x0A becomes 0x10A, which is "10a" and then "0a".
            result += Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        return result;
    }
}
