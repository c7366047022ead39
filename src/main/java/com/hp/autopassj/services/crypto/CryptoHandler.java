package com.hp.autopassj.services.crypto;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.crypto.CryptoException;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the texts of AutopassJ with AES, with a key of its own for each crypto
 * type: OvKey4 for licenses, ProductDefinition for product definition lines and SecretKey for the
 * secret key files and lookup keys.
 * <p>
 * The cipher is deterministic, because the secret key store finds its entries again by encrypting
 * the same "featureId:version": the initialisation vector is the HMAC of the plain text, which
 * decryption checks, so a cipher text of another type or a changed one is refused. The cipher text
 * is written as upper-case hex digits only.
 */
public class CryptoHandler
{
    private static final Package     PACKAGE         = CryptoHandler.class.getPackage();
    private static final MessageImpl MESSAGES        = MessageFactory.getMessageSource(PACKAGE);

    private static final String[]    CRYPTO_TYPES    = { "OvKey4", "ProductDefinition", "SecretKey" };
    private static final String      CIPHER          = "AES/CBC/PKCS5Padding";
    private static final String      MAC             = "HmacSHA256";
    private static final int         BLOCK_SIZE      = 16;
    private static final Charset     UTF8            = Charset.forName("UTF-8");
    private static final char[]      HEX_DIGITS      = "0123456789ABCDEF".toCharArray();

    private final SecretKeySpec      m_cipherKey;
    private final SecretKeySpec      m_macKey;

    public CryptoHandler(String argCryptoType) throws CryptoException
    {
        if (!Arrays.asList(CRYPTO_TYPES).contains(argCryptoType))
        {
            throw new CryptoException(MESSAGES.getFormattedMessage("exception.crypto.type.unknown", argCryptoType));
        }
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] keyMaterial = digest.digest(("autopassj." + argCryptoType).getBytes(UTF8));
            m_cipherKey = new SecretKeySpec(keyMaterial, 0, BLOCK_SIZE, "AES");
            m_macKey = new SecretKeySpec(keyMaterial, BLOCK_SIZE, keyMaterial.length - BLOCK_SIZE, MAC);
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptoException(MESSAGES.getFormattedMessage("exception.crypto.failed", e.toString()));
        }
    }

    public String getEncryptedString(String argPlainText) throws CryptoException
    {
        try
        {
            byte[] plain = argPlainText.getBytes(UTF8);
            byte[] iv = getIV(plain);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, m_cipherKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            StringBuilder hex = new StringBuilder(2 * (iv.length + encrypted.length));
            appendHex(hex, iv);
            appendHex(hex, encrypted);
            return hex.toString();
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptoException(MESSAGES.getFormattedMessage("exception.crypto.failed", e.toString()));
        }
        catch (NullPointerException e)
        {
            throw new CryptoException(MESSAGES.getFormattedMessage("exception.crypto.failed", e.toString()));
        }
    }

    /**
     * Accepts hex digits of either case and ignores white space and everything from the first
     * double quote on, such as the annotation of a license line.
     */
    public String getDecryptedString(String argCipherText) throws CryptoException
    {
        try
        {
            String cipherText = argCipherText;
            int quote = cipherText.indexOf('"');
            if (quote != -1)
            {
                cipherText = cipherText.substring(0, quote);
            }
            byte[] bytes = parseHex(cipherText.replaceAll("\\s", ""));
            if (bytes.length < 2 * BLOCK_SIZE || bytes.length % BLOCK_SIZE != 0)
            {
                throw new CryptoException(MESSAGES.getMessage("exception.crypto.not.cipher.text"));
            }
            byte[] iv = Arrays.copyOfRange(bytes, 0, BLOCK_SIZE);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, m_cipherKey, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(bytes, BLOCK_SIZE, bytes.length - BLOCK_SIZE);
            if (!MessageDigest.isEqual(iv, getIV(plain)))
            {
                throw new CryptoException(MESSAGES.getMessage("exception.crypto.not.cipher.text"));
            }
            return new String(plain, UTF8);
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptoException(MESSAGES.getMessage("exception.crypto.not.cipher.text"));
        }
        catch (RuntimeException e)
        {
            throw new CryptoException(MESSAGES.getMessage("exception.crypto.not.cipher.text"));
        }
    }

    private byte[] getIV(byte[] argPlain) throws GeneralSecurityException
    {
        Mac mac = Mac.getInstance(MAC);
        mac.init(m_macKey);
        return Arrays.copyOf(mac.doFinal(argPlain), BLOCK_SIZE);
    }

    private static void appendHex(StringBuilder argHex, byte[] argBytes)
    {
        for (byte b : argBytes)
        {
            argHex.append(HEX_DIGITS[(b >> 4) & 0xF]).append(HEX_DIGITS[b & 0xF]);
        }
    }

    private static byte[] parseHex(String argHex)
    {
        if (argHex.length() % 2 != 0)
        {
            throw new IllegalArgumentException(argHex);
        }
        byte[] bytes = new byte[argHex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            int high = Character.digit(argHex.charAt(2 * i), 16);
            int low = Character.digit(argHex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
            {
                throw new IllegalArgumentException(argHex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
