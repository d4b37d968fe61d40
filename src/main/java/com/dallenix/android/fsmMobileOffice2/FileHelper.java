/*
 * Static helpers for downsampled bitmap loading, filtered directory listing, gzip and zip
 * compression and extraction, and whole-file reads, writes and deletes. Multi-file zipping funnels
 * into zip(List, String, listener), which names each entry by its bare file name. Both unzip
 * methods pass each entry's target path through resolveZipEntry before writing. Long operations
 * report whole percentages through OnProgressChangedListener, and several methods close the
 * streams they are given, so callers hand over ownership.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileHelper {

    /**
     * Decodes twice: first only the bounds, then the pixels with a power-of-two inSampleSize that
     * doubles while both halved sides stay at least maxSize. For 4000x3000 and maxSize 1000,
     * sampleSize 1 passes (2000 and 1500) and sampleSize 2 fails on 750, so the image decodes at
     * about 2000x1500. A fresh stream is opened for each pass because the first one is consumed.
     */
    public static Bitmap createScaledBitmap(String fileName, int maxSize) throws FileNotFoundException{
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        FileInputStream boundsStream = new FileInputStream(fileName);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            closeQuietly(boundsStream);
        }

        int sampleSize = 1;

        while ((options.outWidth / sampleSize) / 2 >= maxSize && (options.outHeight / sampleSize) / 2 >= maxSize) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        FileInputStream pixelStream = new FileInputStream(fileName);
        try {
            return BitmapFactory.decodeStream(pixelStream, null, options);
        } finally {
            closeQuietly(pixelStream);
        }
    }

    /**
     * Close failures are swallowed so they cannot replace the decode result or an exception
     * already in flight.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    public static File[] getFileList(String directory, final String endsWith) {
        return getFileList(new File(directory), endsWith);
    }

    /**
     * A path that is not a directory yields an empty array. The filter looks only at names, so
     * matching subdirectories are returned too.
     */
    public static File[] getFileList(File directory, final String endsWith) {
        if(!directory.isDirectory())
            return new File[0];

        return directory.listFiles((File file, String filename) -> filename.endsWith(endsWith));
    }

    public static File[] getFileList(String directory, final String startsWith, final String endsWith) {
        return getFileList(new File(directory), startsWith, endsWith);
    }

    public static File[] getFileList(File directory, final String startsWith, final String endsWith) {

        if(!directory.isDirectory())
            return new File[0];

        return directory.listFiles((File file, String filename) -> filename.endsWith(endsWith) && filename.startsWith(startsWith));
    }

    public static byte[] gzipString(String textData) throws Exception{

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
        gZIPOutputStream.write(textData.getBytes(StandardCharsets.UTF_8));
        // Closing the gzip stream flushes the deflater and writes the trailer; reading the buffer
        // before that would give incomplete data.
        gZIPOutputStream.close();
        byte[] result = outputStream.toByteArray();
        outputStream.close();
        return result;
    }

    /**
     * Copies in 2048-byte chunks until end of data. It then closes both the given output stream
     * and the gzip stream, which also closes compressedData.
     */
    public static void gunzip(InputStream compressedData, OutputStream outputStream) throws Exception {
        GZIPInputStream gzipInputStream = new GZIPInputStream(compressedData);
        byte[] bytes = new byte[2048];
        int read;
        while ((read = gzipInputStream.read(bytes, 0, 2048)) != -1) {
            outputStream.write(bytes, 0, read);
        }
        outputStream.flush();
        outputStream.close();
        gzipInputStream.close();
    }

    public static void gunzipString(byte[] compressedData, OutputStream outputStream) throws Exception {
        gunzip(new ByteArrayInputStream(compressedData), outputStream);
    }

    /**
     * Writes data as a single entry named filename and closes both data and outputStream. The
     * final close also writes the archive's central directory.
     */
    public static void zip(InputStream data, OutputStream outputStream, String filename) throws Exception {

        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(outputStream));
        byte[] bytes = new byte[2048];
        int read;

        BufferedInputStream bufferedInputStream = new BufferedInputStream(data, 2048);
        ZipEntry zipEntry = new ZipEntry(filename);
        zipOutputStream.putNextEntry(zipEntry);

        while ((read = bufferedInputStream.read(bytes, 0, 2048)) != -1) {
            zipOutputStream.write(bytes, 0, read);
        }

        bufferedInputStream.close();
        zipOutputStream.close();
    }

    /**
     * Only regular files directly inside directory are packed and subfolders are skipped. A
     * non-directory path returns without creating outputFile.
     */
    public static void zipDirectory(String directory, String outputFile, OnProgressChangedListener listener) throws Exception{
        File file = new File(directory);

        if(!file.isDirectory())
            return;

        List<File> dataToZip = new ArrayList<>();

        for(File dir : file.listFiles()){
            if(dir.isFile() )
                dataToZip.add(dir);
        }

        zip(dataToZip, outputFile, listener);
    }

    /**
     * Paths that do not exist or are not regular files are dropped without error.
     */
    public static void zip(String[] filenames, String outputfile, OnProgressChangedListener listener) throws Exception {

        List<File> dataToZip = new ArrayList<>();

        for(String sFile : filenames) {
            File f = new File(sFile);
            if (f.exists() && f.isFile())
                dataToZip.add(f);
        }
        zip(dataToZip, outputfile, listener);
    }

    /**
     * Each entry takes only f.getName(), so two files sharing a name in different folders make
     * putNextEntry throw a ZipException for the duplicate.
     */
    public static void zip(List<File> files, String outputFile, OnProgressChangedListener listener) throws Exception {

        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
        try {

            byte bytes[] = new byte[2048];

            int i = 0;
            for (File f : files) {

                FileInputStream fIn = new FileInputStream(f);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fIn, 2048);
                try {

                    ZipEntry zipEntry = new ZipEntry(f.getName());
                    out.putNextEntry(zipEntry);

                    int read;
                    while ((read = bufferedInputStream.read(bytes, 0, 2048)) != -1) {
                        out.write(bytes, 0, read);
                    }
                } finally {
                    bufferedInputStream.close();
                }
                // Reported after each file, but from the count before it, so four files report 0,
                // 25, 50 and 75.
                if(listener != null)
                    listener.progressChanged(100 * i / files.size());
                i++;
            }
        } finally {
            out.close();
        }
    }

    public static void zip(String filename, String outputfile) throws Exception {
        InputStream data = new FileInputStream(filename);
        OutputStream outputStream = new FileOutputStream(outputfile);
        // The entry name is the text after the last slash, so "/data/logs/app.txt" gives
        // "app.txt". With no slash, lastIndexOf is -1 and the whole name is kept.
        String zipEntryName = filename.substring(filename.lastIndexOf("/") + 1);
        zip(data, outputStream, zipEntryName);
    }

    /**
     * Errors, including an entry that escapes the target, are logged and rethrown. Extraction
     * stops there and files already written stay.
     */
    public static void unzip(InputStream data, String outputfile) throws Exception {

        File destinationFile = new File(outputfile);
        if (destinationFile.exists()) {
            // File.delete removes only a file or an empty folder, so an existing non-empty folder
            // stays and matching entries overwrite its files.
            destinationFile.delete();
        }

        destinationFile.mkdir();

        try {
            ZipEntry zipEntry;
            int read;
            ZipInputStream zipInputStream = new ZipInputStream(data);

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + zipEntry.getName());

                // The target is checked against destinationFile before anything is created for
                // this entry.
                File entryFile = resolveZipEntry(destinationFile, outputfile + '/' + zipEntry.getName());

                if(zipEntry.isDirectory()) {
                    File zipDirectory = entryFile;
                    if (!zipDirectory.isDirectory())
                        zipDirectory.mkdirs();
                }
                else {
                    FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                    try {
                        byte[] buffer = new byte[2048];
                        while ((read = zipInputStream.read(buffer, 0, 2048)) != -1) {
                            fileOutputStream.write(buffer, 0, read);
                        }
                        zipInputStream.closeEntry();
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
            zipInputStream.close();
        } catch (Exception ex) {
            Log.e("Decompress", "unzip", ex);
            throw ex;
        }
    }

    public static void unzip(String zipFile, String location, OnProgressChangedListener listener) throws Exception{

        try {
            int size;
            long maxSize = 0;
            FileInputStream inputStream = new FileInputStream(zipFile);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = null;
            // first pass: sum up the uncompressed sizes for the progress calculation
            while((zipEntry = zipInputStream.getNextEntry()) != null){
                // getSize is -1 when an entry's size is unknown, so such entries add nothing to
                // the total.
                if (zipEntry.getSize() > 0)
                    maxSize += zipEntry.getSize();
            }
            zipInputStream.close();
            inputStream.close();
            
            // Reopened because a ZipInputStream cannot rewind after the counting pass.
            inputStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(inputStream);

            // location is a name prefix, not only a folder. "/sdcard/out/" is its own base, while
            // "/sdcard/out/pre_" uses "/sdcard/out" as base and writes entry a.txt to
            // "/sdcard/out/pre_a.txt".
            File baseDirectory = location.isEmpty() || location.endsWith("/") || location.endsWith(File.separator)
                    ? new File(location).getAbsoluteFile()
                    : new File(location).getAbsoluteFile().getParentFile();

            long currentSize = 0;
            try {
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                    byte[] buffer = new byte[2048];
                    String filename = location + zipEntry.getName();
                    File file = resolveZipEntry(baseDirectory, filename);

                    if(file.exists())
                        file.delete();

                    FileOutputStream fout = new FileOutputStream(filename);
                    BufferedOutputStream destinationStream = new BufferedOutputStream(fout);

                    try {
                        while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                            destinationStream.write(buffer, 0, size);
                            currentSize += size;
                            // Capped at 100 because the total can undercount when some sizes were
                            // unknown. With a total of 2000 and 500 bytes written, 25 is reported.
                            if(listener != null && maxSize > 0)
                                listener.progressChanged((int) Math.min(100, 100 * currentSize / maxSize));
                        }

                    } finally {
                        destinationStream.flush();
                        destinationStream.close();
                        fout.close();
                    }
                }
            } finally {
                zipInputStream.close();
                inputStream.close();
            }
        } catch (Exception ex) {
            Log.e("Decompress", "unzip", ex);
            throw ex;
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links, and the base gets a trailing separator so
     * /data/out does not admit /data/outside. With base /data/out, an entry named ../x resolves to
     * /data/x and throws. A name that resolves to the base itself also throws, since /data/out
     * lacks the trailing separator.
     */
    private static File resolveZipEntry(File baseDirectory, String filename) throws IOException {
        String basePath = baseDirectory.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
            basePath += File.separator;
        File file = new File(filename);
        if (!file.getCanonicalPath().startsWith(basePath))
            throw new IOException("Zip entry outside of target directory: " + filename);
        return file;
    }

    public static void writeFile(String filename, byte[] data) throws Exception{

        File file = new File(filename);
        if(file.exists())
            file.delete();

        // Because the file was deleted first, the append-mode stream starts on an empty file.
        FileOutputStream fileOutputStream = new FileOutputStream(file, true);

        try{
            fileOutputStream.write(data);
        } finally{
            fileOutputStream.close();
        }
    }

    public static File getEmptyDatabaseData(){
        try{
            // The path is plain concatenation, so getApplicationDirectory must end with a
            // separator. The File is returned whether or not it exists, and null comes back only
            // if building the path throws.
            String path = Global.getApplicationDirectory() + "fsmMobileOfficeEmpty.db";
            return new File(path);
        }catch(Exception ex) {
            return null;
        }
    }

    public static void renameFile(String source, String destination){
        File sourceFile = new File(source);
        File destinationFile = new File(destination);

        sourceFile.renameTo(destinationFile);
    }

    /**
     * Copies in 1024-byte chunks and closes both streams in finally, so the caller gives up both
     * on success and on failure.
     */
    public static void copyStream(InputStream input, OutputStream output) throws Exception {
        byte[] buffer = new byte[1024];
        int bytesRead;
        try {
            while ((bytesRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
        } finally {
            output.close();
            input.close();
        }
    }

    /**
     * Deletes depth-first because File.delete cannot remove a non-empty folder. A path that is not
     * a directory, including a plain file, is left untouched.
     */
    public static void deleteDirectory(File file) {

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children.length == 0) {
                file.delete();
                return;
            }

            for (File child : children) {
                if (child.isFile())
                    child.delete();
                else
                    deleteDirectory(child);
            }
            file.delete();
        }
    }

    public static byte[] readFile(String filename) throws IOException{
        return readFile(new File(filename));
    }

    public static byte[] readFile(File file) throws IOException {
        // Open file

            RandomAccessFile f = new RandomAccessFile(file, "r");
            try {
                // Get and check length
                long longlength = f.length();
                // The cast-and-compare catches lengths beyond int range: 3,000,000,000 bytes casts
                // to a negative int that differs from the long, so the IOException is thrown
                // before any allocation.
                int length = (int) longlength;
                if (length != longlength)
                    throw new IOException("File size >= 2 GB");
                // Read file and return data
                byte[] data = new byte[length];
                f.readFully(data);
                return data;
            } finally {
                f.close();
            }
    }

    /**
     * Buffers until end of stream and leaves inputStream open for the caller to close.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    public static void ensureDirectoryExists(String directory){
        File dir = new File(directory);
        if(!dir.exists())
            dir.mkdirs();
    }

    /**
     * createNewFile makes only the file, so its parent folder must already exist.
     */
    public static void ensureFileExists(String filename) throws Exception {
        File file = new File(filename);
        if(!file.exists())
            file.createNewFile();
    }

    /**
     * Receives a whole-number percentage from the zip and unzip methods that accept a listener.
     */
    public interface  OnProgressChangedListener{
        void progressChanged(int percentage);
    }
}
