/*
 * Stages writes in a temporary file that stands in for a target path. commit moves it onto the
 * target, and rollback discards it. The object is itself the temp file, so callers write to it as
 * to any File. The transaction flag is only reported, not checked by commit or rollback.
 */
package com.dallenix.android.fsmMobileOffice2;

import com.dallenix.android.ormapper.ISupportsTransactions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TransactionFile extends File implements ISupportsTransactions  {
    private static final long serialVersionUID = 1969629766878013669L;
    private final File _targetFile;
    private boolean _inTransaction = false;

    public TransactionFile(String targetPath) throws Exception {
        // createTempFile already creates an empty file, so exists() is true from construction, and
        // a commit without any writes still puts an empty file at the target.
        super(File.createTempFile("tmp", null).getPath());
        _targetFile = new File(targetPath);
    }

    @Override
    public void beginTransaction() {
        _inTransaction = true;
    }

    @Override
    public void commit() {
        _inTransaction = false;
        // Renaming is tried first; if it fails, for instance across file systems, the content is
        // copied instead and the temp file is deleted afterwards.
        if (this.exists() && !this.renameTo(_targetFile)) {
            try (InputStream in = new FileInputStream(this); OutputStream out = new FileOutputStream(_targetFile)) {
                FileHelper.copyStream(in, out);
            } catch (Exception e) {
                // no half-copied target is left behind
                _targetFile.delete();
                throw new RuntimeException(e);
            } finally {
                this.delete();
            }
        }
    }

    @Override
    public void rollback() {
        _inTransaction = false;
        if (this.exists())
            this.delete();
    }

    @Override
    public boolean inTransaction() {
        return _inTransaction;
    }
}
