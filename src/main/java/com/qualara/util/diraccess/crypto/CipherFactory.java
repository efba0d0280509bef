package com.qualara.util.diraccess.crypto;

import com.qualara.util.Copyright;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Produces encrypting and decrypting streams from one password-derived key. Data written by one
 * factory can only be read back by a factory with the same password, algorithm, salt and iteration
 * count.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class CipherFactory
{
    private static final String DEFAULT_ALGORITHM = "PBEWithMD5AndTripleDES";
    private static final String ALTERNATE_ALGORITHM = "PBEWithMD5AndDES";
    private final String m_algorithm;
    private SecretKey m_pbeKey;
    private PBEParameterSpec m_pbeParamSpec;
    /**
     * Fixed salt shared by every instance. Changing it, or the iteration count 23, makes data
     * written earlier unreadable.
     */
    private static final byte[] SALT =
        { (byte) 'p', (byte) 'l', (byte) 'a', (byte) 'c', (byte) 'e',
            (byte) 'h', (byte) 'l', (byte) 'd' };

    /**
     * Creates a CipherFactory that will generate ciphers for encryption with
     * the provided password.
     * 
     * @param password The password with which the ciphers will be generated
     * @throws GeneralSecurityException If the algorithm used to initialize the
     *             Ciphers is not available
     */
    public CipherFactory(final char[] password)
        throws GeneralSecurityException
    {
        this(password, null);
    }

    /**
     * Creates a CipherFactory that will generate ciphers for encryption with
     * the provided password.
     * 
     * @param password The password with which the ciphers will be generated
     * @param algorithm The name of the algorithm to use, or null if the factory
     *            should choose one
     * @throws GeneralSecurityException If the algorithm used to initialize the
     *             Ciphers is not available
     */
    public CipherFactory(final char[] password, String algorithm)
        throws GeneralSecurityException
    {
        if (algorithm == null)
        {
            // findBestAlgorithm uses only the static constants, so it can run before any field is
            // set.
            algorithm = findBestAlgorithm();
        }

        this.m_algorithm = algorithm;

        PBEKeySpec pbeKeySpec = new PBEKeySpec(password);
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance(algorithm);
        // The key and parameter spec are built once and reused by every cipher this factory
        // creates.
        m_pbeKey = keyFac.generateSecret(pbeKeySpec);

        m_pbeParamSpec = new PBEParameterSpec(SALT, 23);
    }

    /**
     * Creates an encryption-enabled output stream which other streams can be
     * wrapped around, such as BufferedOutputStream, ObjectOutputStream, and
     * GZIPOutputStream.
     * 
     * @param outputStream
     *            The underlying outputStream to encrypt
     * @return the CipherOutputStream
     * @throws GeneralSecurityException
     *             If the algorithm used to initialize the Cipher is not
     *             available
     */
    public CipherOutputStream createOutputStream(
            final OutputStream outputStream)
        throws GeneralSecurityException
    {
        // Each stream gets its own Cipher, because a Cipher keeps state between update calls and
        // two streams must not share it.
        Cipher pbeCipher = Cipher.getInstance(m_algorithm);
        pbeCipher.init(Cipher.ENCRYPT_MODE, m_pbeKey, m_pbeParamSpec);

        // The final padded block is written only when the returned stream is closed.
        return new CipherOutputStream(outputStream, pbeCipher);
    }

    /**
     * Creates an encryption-enabled input stream which other streams can be
     * wrapped around, such as BufferedInputStream, ObjectInputStream, and
     * GZIPInputStream.
     * 
     * @param inputStream The underlying inputStream to decrypt
     * @return The encryption-enabled input stream
     * @throws GeneralSecurityException If the algorithm used to initialize the
     *             Cipher is not available
     */
    public CipherInputStream createInputStream(final InputStream inputStream)
        throws GeneralSecurityException
    {
        Cipher pbeCipher = Cipher.getInstance(m_algorithm);
        pbeCipher.init(Cipher.DECRYPT_MODE, m_pbeKey, m_pbeParamSpec);

        return new CipherInputStream(inputStream, pbeCipher);
    }

    public String getAlgorithm()
    {
        return m_algorithm;
    }

    /**
     * Prefers the triple-DES variant and falls back to single DES. It throws if neither passes
     * isAlgorithmUseable.
     */
    public String findBestAlgorithm() throws GeneralSecurityException
    {
        // try the preferred algorithm first
        if (isAlgorithmUseable(DEFAULT_ALGORITHM))
        {
            return DEFAULT_ALGORITHM;
        }

        // otherwise, fall back to the alternate algorithm
        if (isAlgorithmUseable(ALTERNATE_ALGORITHM))
        {
            return ALTERNATE_ALGORITHM;
        }

        // abandon hope!
        throw new GeneralSecurityException("Neither " + DEFAULT_ALGORITHM
            + " nor " + ALTERNATE_ALGORITHM + " are available!");
    }

    private boolean isAlgorithmUseable(final String algorithm)
    {
        try
        {
            // Runs a full key generation and cipher init with a throwaway password, because the
            // key factory and the cipher are looked up separately and either one can fail. Any
            // Throwable, including errors, counts as unusable.
            PBEKeySpec pbeKeySpec = new PBEKeySpec("justtest".toCharArray());
            SecretKeyFactory keyFac = SecretKeyFactory.getInstance(algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            SecretKey key = keyFac.generateSecret(pbeKeySpec);
            PBEParameterSpec pbeParameterSpec =
                new PBEParameterSpec(SALT, 23);
            cipher.init(Cipher.ENCRYPT_MODE, key, pbeParameterSpec);

            return true;
        }
        catch (Throwable e)
        {
            return false;
        }
    }
}
