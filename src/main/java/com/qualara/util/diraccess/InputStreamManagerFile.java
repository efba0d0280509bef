/*
 * Presents a single file through the InputStreamManager interface as a directory that holds only
 * that file: listFiles yields just its name, listDirs is always empty, and getDirectory always
 * fails with NO_DIR.
 */
package com.qualara.util.diraccess;

import com.qualara.util.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class InputStreamManagerFile implements InputStreamManager {

    private File m_file;

    public InputStreamManagerFile(File f) {
        m_file = f;
    }

    public void close() throws StreamManagerException {
    }

    public InputStreamManager getDirectory(String name) throws StreamManagerException {
        throw new StreamManagerException(StreamManagerException.NO_DIR);
    }

    /**
     * Only the file's bare name matches, so "a/b.txt" never matches b.txt; a failed open of the
     * matching name gives UNEXPECTED_EXCEPTION, and any other name gives NO_FILE.
     */
    public InputStream getInputStream(String name) throws StreamManagerException {
        if (m_file.getName().equals(name)) {
            try {
                return new FileInputStream(m_file);
            } catch (FileNotFoundException e) {
                throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION,e);
            }
        }
        throw new StreamManagerException(StreamManagerException.NO_FILE);

    }

    public InputStream getRawInputStream(String name) throws StreamManagerException {
        return getInputStream(name);
    }

    public List<String> listDirs() {
        return new ArrayList<String>();
    }

    public List<String> listFiles() {
        List<String> files = new ArrayList<String>();
        files.add(m_file.getName());
        return files;
    }
}
