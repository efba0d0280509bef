package com.qualara.util.diraccess;

import com.qualara.util.Copyright;
import com.qualara.util.diraccess.crypto.CipherFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implemntation of InputStreamManager for files store in directories
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class InputStreamManagerDir implements InputStreamManager {

    private File m_dir = null;
    private CipherFactory m_cipherFactory = null;

    /**
     * Constructs a InputStreamManagerDir for the given directory.
     * Files from this directory will not be decrypted.
     * @param dir
     * @throws StreamManagerException if dir is not a directory.
     */
    public InputStreamManagerDir(File dir) throws StreamManagerException {
        this(dir, null);
    }

    /**
     * Constructs a InputStreamManagerDir for the given directory and with a
     * CipherFactory to decrypt the files.
     * @param dir
     * @param cipherFactory
     * @throws StreamManagerException if dir is not a directory.
     */
    public InputStreamManagerDir(File dir, CipherFactory cipherFactory) throws StreamManagerException {
        m_dir = dir;
        m_cipherFactory = cipherFactory;
        // A path that is not a directory fails with NO_DIR. A null dir fails with a
        // NullPointerException.
        if (!m_dir.isDirectory()) {
            throw new StreamManagerException(StreamManagerException.NO_DIR, m_dir.getAbsolutePath());
        }
    }

    /**
     * If a cipher factory was given to this manager's constructor, this will
     * decrypt the stream given the file's name.
     *
     * @see com.qualara.util.diraccess.InputStreamManager#getInputStream(java.lang.String)
     */
    public InputStream getInputStream(String name) throws StreamManagerException {
        InputStream is = getRawInputStream(name);
        // Without a cipher factory, the raw file stream is returned unchanged.
        if (m_cipherFactory != null) {
            try {
                is = m_cipherFactory.createInputStream(is);
            } catch (GeneralSecurityException e) {
                // The exception reports only the file name, not the GeneralSecurityException.
                throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, name);
            }
        }
        return is;
    }

    /**
     * @see com.qualara.util.diraccess.InputStreamManager#getRawInputStream(java.lang.String)
     */
    public InputStream getRawInputStream(String name) throws StreamManagerException {
        // The name is resolved relative to this directory. A file that is missing or cannot be
        // opened fails with NO_FILE and its absolute path.
        File f = new File(m_dir, name);
        try {
            return new FileInputStream(f);
        } catch (FileNotFoundException e) {
            throw new StreamManagerException(StreamManagerException.NO_FILE, f.getAbsolutePath());
        }
    }

    /**
     * @see com.qualara.util.diraccess.InputStreamManager#getDirectory(java.lang.String)
     * When creating the new Manager, this will preserve the parents CipherFactory
     */
    public InputStreamManager getDirectory(String name) throws StreamManagerException {
        File subdir = new File(m_dir, name);
        // The subdirectory manager shares this manager's cipher factory. A name that is not a
        // directory fails with NO_DIR.
        return new InputStreamManagerDir(subdir, this.m_cipherFactory);
    }

    /**
     * There is nothing to closed for this type of manager. This does nothing.
     */
    public void close() throws StreamManagerException {
        //nothing to do
    }

    /**
     * @see com.qualara.util.diraccess.InputStreamManager#listFiles()
     */
    public List<String> listFiles() {
        List<String> result = new ArrayList<String>();
        // Returns bare names, not paths, in the order the file system lists them. Directories are
        // excluded.
        for (File file : m_dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isFile();
            }
        })) {
            result.add(file.getName());
        }
        return result;
    }

    /**
     * @see com.qualara.util.diraccess.InputStreamManager#listDirs()
     */
    public List<String> listDirs() {
        List<String> result = new ArrayList<String>();
        for (File file : m_dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        })) {
            result.add(file.getName());
        }
        return result;
    }

    /**
     * @return the ciperFactory
     */
    CipherFactory getCipherFactory() {
        return m_cipherFactory;
    }
}
