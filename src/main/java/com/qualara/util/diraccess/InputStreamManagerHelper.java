package com.qualara.util.diraccess;

import com.qualara.util.Copyright;
import com.qualara.util.StreamHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipFile;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\n")
public class InputStreamManagerHelper {

    /**
     * This is the relative path of the subdirectory currently being copied during recursion.
     * Because of this state, a helper instance serves one copy at a time, and the static copy
     * creates a fresh instance for each call.
     */
    private String m_dirPath = "";


    public InputStreamManagerHelper() {
        // default constructor
    }


    /**
     * Copies the inputStreams from the InputStreamManager to the directory.
     * @param inputStreamMgr A InputStreamManager initialized for either a directory or a zip file
     * @param todir The directory to copy the files to.
     * @return number of files copied
     * @throws StreamManagerException
     */
    public static int copy(InputStreamManager inputStreamMgr, File todir) throws StreamManagerException {
        return new InputStreamManagerHelper().doCopy(inputStreamMgr,todir);
    }


    private int doCopy(InputStreamManager inputStreamMgr, File todir) throws StreamManagerException {
        int filesCount = 0;
        if (!todir.exists()) {
            throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, todir.getAbsolutePath()+" NOT found.");
        }
        List<String> files = inputStreamMgr.listFiles();
        for (String fileName : files) {
            // Example: with m_dirPath "/a" and file "x.txt", the target is todir/a/x.txt.
            File destinationFile = new File(todir,m_dirPath+File.separator+fileName);
            // Rejects names that would land outside todir, such as "../x".
            checkInside(todir, destinationFile);
            File parent = destinationFile.getParentFile();
            parent.mkdirs();

            OutputStream out = null;
            InputStream in = null;
            try {
                out = new FileOutputStream(destinationFile);
                in = inputStreamMgr.getInputStream(fileName);
                StreamHelpers.copy(out, in);
                filesCount++;
                in.close();
                out.close();
            } catch (IOException e) {
                // re-throw this error.
                throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION,e);
            }
            finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // collect and look for sub dirs
        List<String> dirs = inputStreamMgr.listDirs();
        for (String dirName : dirs) {
            // The path grows before recursion, for example "" becomes "/a" and then "/a/b".
            m_dirPath += File.separator + dirName;
            File newdir = new File(todir,m_dirPath);
            checkInside(todir, newdir);
            newdir.mkdir();
            InputStreamManager istreamMgr = inputStreamMgr.getDirectory(dirName);
            // Execute "file" calculation for all sub dirs as well.
            filesCount += doCopy(istreamMgr,todir);
        }

        // strip off this dir from the path name and return.
        m_dirPath = new File(m_dirPath).getParent();
        return filesCount;
    }


    /**
     * Canonical paths resolve ".." and symbolic links before the comparison.
     */
    private static void checkInside(File base, File target) throws StreamManagerException {
        String basePath;
        String targetPath;
        try {
            basePath = base.getCanonicalPath();
            targetPath = target.getCanonicalPath();
        } catch (IOException e) {
            throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, e);
        }
        // The trailing separator keeps a sibling such as "/out2/x" from matching the base "/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION, target.getAbsolutePath() + " is outside " + basePath);
        }
    }


    /**
     * Creates an InputStreamManager for the given file.
     * Determines if this file is a zip file or directoy structure.
     * @param file
     * @return InputStreamManager
     * @throws StreamManagerException if file is not a file and not a directory.
     */
    public static InputStreamManager createInputStreamManager(File file) throws StreamManagerException {
        InputStreamManager inputStreamManager=null;
        // Any regular file is opened as a zip archive, and a non-zip file fails with
        // UNEXPECTED_EXCEPTION. Everything else is treated as a directory and fails with NO_DIR if
        // it is not one.
        if (file.isFile()){
            try {
                ZipFile zipFile = new ZipFile(file);
                inputStreamManager = new InputStreamManagerZip(zipFile);
            } catch (IOException e) {
                throw new StreamManagerException(StreamManagerException.UNEXPECTED_EXCEPTION,e);
            }
        }
        else{
            inputStreamManager = new InputStreamManagerDir(file);
        }
        return inputStreamManager;
    }

}
