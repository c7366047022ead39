/*
 * Checks the crypto handler, the message bundle and the number parsing directly, without a
 * product. For each of three crypto types, the cipher text is repeatable, upper case, read back
 * despite case and surrounding whitespace, and refused by another type. Messages come from one
 * shared bundle, and text that is not a number parses to -1.
 */
package com.hp.autopassj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.demo.AutopassJAPI;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.CryptoHandler;

import java.util.Locale;

import org.junit.Test;

/**
 * The rules of the foundation that the jobs rest on: the ciphers of the three crypto types, the
 * messages and the number conversions.
 */
public class FoundationTest
{
    /**
     * fail throws an AssertionError, which this catch does not take, so a decryption that succeeds
     * still fails the test.
     */
    private static void assertRefused(CryptoHandler argCrypto, String argCipherText)
    {
        try
        {
            argCrypto.getDecryptedString(argCipherText);
            fail(argCipherText);
        }
        catch (CryptoException e)
        {
            assertEquals(CryptoException.CRYPTO_ERROR_CODE, e.getAutopassJErrorDetails().getErrorCode());
        }
    }

    @Test
    public void eachCryptoTypeDecryptsItsOwnCipherTextOnly() throws Exception
    {
        for (String type : new String[] { "OvKey4", "ProductDefinition", "SecretKey" })
        {
            CryptoHandler crypto = new CryptoHandler(type);
            String cipherText = crypto.getEncryptedString("12:1.0");
            // Encrypting the same text twice gives the same cipher text.
            assertEquals(cipherText, crypto.getEncryptedString("12:1.0"));
            assertEquals(cipherText.toUpperCase(), cipherText);
            // Decryption ignores the case of the cipher text and the whitespace around it.
            assertEquals("12:1.0", crypto.getDecryptedString(" " + cipherText.toLowerCase() + "\n"));
            // The other type differs from the one under test on each pass: OvKey4 for SecretKey,
            // and SecretKey otherwise.
            String otherType = type.equals("SecretKey") ? "OvKey4" : "SecretKey";
            assertRefused(new CryptoHandler(otherType), cipherText);
        }
        try
        {
            // A type name outside the known ones is refused when the handler is built.
            new CryptoHandler("Rot13");
            fail();
        }
        catch (CryptoException expected)
        {
        }
    }

    @Test
    public void licenseLineIsDecryptedWithoutItsAnnotationAndRefusedWhenChanged() throws Exception
    {
        CryptoHandler crypto = new CryptoHandler("OvKey4");
        String cipherText = crypto.getEncryptedString("100~1~900703");
        // Text after a space, here a quoted annotation, is left out of decryption.
        assertEquals("100~1~900703", crypto.getDecryptedString(cipherText + " \"Base, 2 seats\""));
        int last = cipherText.length() - 1;
        // The last character is flipped between '0' and '1', so the changed cipher text always
        // differs from the original.
        assertRefused(crypto, cipherText.substring(0, last) + (cipherText.charAt(last) == '0' ? '1' : '0'));
        assertRefused(crypto, "not hex");
    }

    @Test
    public void messagesAreTheBundlesOwnStringsAndAreFormatted()
    {
        MessageImpl messages = MessageFactory.getMessageSource(AutopassJAPI.class.getPackage());
        // assertSame shows that both lookups return the very same String instance from one bundle.
        assertSame(messages.getMessage("exception.args.not.enough"), MessageFactory.getMessageSource(
                "com.hp.autopassj.demo", Locale.getDefault()).getMessage("exception.args.not.enough"));
        assertEquals("Illegal argument: x", messages.getFormattedMessage("exception.illegal.argument", "x"));
        // A key missing from the bundle comes back as itself.
        assertEquals("no.such.key", messages.getMessage("no.such.key"));
    }

    @Test
    public void numbersThatAreNotNumbersGiveMinusOne()
    {
        assertEquals(-1, StringUtils.getIntegerValue("ten"));
        assertEquals(-1, StringUtils.getLongValue(null));
        assertEquals(-1f, StringUtils.getFloatValue(""), 0f);
        assertEquals(42, StringUtils.getIntegerValue(" 42 "));
    }
}
