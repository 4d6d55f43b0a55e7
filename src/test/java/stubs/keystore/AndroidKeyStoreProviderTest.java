package stubs.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

/** SecureStorage's key creation and AES key wrapping, through the same JCA calls it makes. */
@RunWith(RobolectricTestRunner.class)
public class AndroidKeyStoreProviderTest {

    @Test
    public void secureStorageKeyPairWrapsItsAesKey() throws Exception {
        AndroidKeyStoreProvider.install();
        Context context = ApplicationProvider.getApplicationContext();
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias("storage").setSerialNumber(BigInteger.ONE)
                .setStartDate(new Date()).setEndDate(new Date(System.currentTimeMillis() + 86_400_000L))
                .setSubject(new X500Principal("CN=storage")).build();
        KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        kpGen.initialize(spec);
        kpGen.generateKeyPair();

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertTrue(keyStore.containsAlias("storage") && keyStore.isKeyEntry("storage"));
        PrivateKey privateKey = (PrivateKey) keyStore.getKey("storage", null);
        PublicKey publicKey = keyStore.getCertificate("storage").getPublicKey();

        SecretKey aes = KeyGenerator.getInstance("AES").generateKey();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.WRAP_MODE, publicKey);
        byte[] wrapped = rsa.wrap(aes);
        rsa.init(Cipher.UNWRAP_MODE, privateKey);
        Key unwrapped = rsa.unwrap(wrapped, "AES", Cipher.SECRET_KEY);
        assertArrayEquals(aes.getEncoded(), unwrapped.getEncoded());
    }
}
