/*
 * Test stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks.
 * Replaces: the Android Keystore system (hardware-backed key storage).
 * A provider of that name backed by one in-memory key store per process: KeyStore, key pair
 * generation (RSA, EC) and key generation (AES, HMAC) from KeyPairGeneratorSpec or
 * KeyGenParameterSpec, and KeyFactory.getKeySpec(key, KeyInfo.class). Keys are ordinary software
 * keys; a key pair is stored with a self-signed certificate. Tests and the start command call
 * AndroidKeyStoreProvider.install() once.
 */
package stubs.keystore;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** alias → entry; shared by every KeyStore instance of the process, as on a device. */
    static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    static final class Entry {
        final Key key;
        final Certificate certificate;
        final Date created = new Date();

        Entry(Key key, Certificate certificate) {
            this.key = key;
            this.certificate = certificate;
        }
    }

    private AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the Android Keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", PairGenerator.Rsa.class.getName());
        put("KeyPairGenerator.EC", PairGenerator.Ec.class.getName());
        put("KeyGenerator.AES", SecretGenerator.Aes.class.getName());
        put("KeyGenerator.HmacSHA256", SecretGenerator.HmacSha256.class.getName());
        // Only KeyFactory services give KeyInfo here; no SecretKeyFactory is registered, so AES
        // and HMAC keys get no KeyInfo in this stub. On a device, the AndroidKeyStore provider
        // gives KeyInfo for secret keys through SecretKeyFactory.
        put("KeyFactory.RSA", InfoFactory.class.getName());
        put("KeyFactory.EC", InfoFactory.class.getName());
    }

    /** Registers the provider once per process (again in a test whose Robolectric sandbox has classes of its own). */
    public static synchronized void install() {
        if (!(Security.getProvider(NAME) instanceof AndroidKeyStoreProvider)) {
            Security.removeProvider(NAME);
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.key;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null || entry.certificate == null ? null : new Certificate[]{entry.certificate};
        }
        @Override public Certificate engineGetCertificate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.certificate;
        }
        @Override public Date engineGetCreationDate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.created;
        }
        /**
         * Stores any key under the alias, with or without a chain, and keeps only the chain's
         * first certificate. The device keystore refuses a private key that comes with no
         * certificate, and it keeps the whole chain.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            ENTRIES.put(alias, new Entry(key, chain == null || chain.length == 0 ? null : chain[0]));
        }
        /**
         * Throws UnsupportedOperationException. The device keystore refuses encoded keys with a
         * KeyStoreException instead.
         */
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys are not imported");
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            ENTRIES.put(alias, new Entry(null, cert));
        }
        @Override public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }
        @Override public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }
        @Override public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }
        @Override public int engineSize() {
            return ENTRIES.size();
        }
        @Override public boolean engineIsKeyEntry(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry != null && entry.key != null;
        }
        @Override public boolean engineIsCertificateEntry(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry != null && entry.key == null;
        }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                if (cert.equals(e.getValue().certificate)) {
                    return e.getKey();
                }
            }
            return null;
        }
        /**
         * Does nothing in this stub, while the device keystore throws
         * UnsupportedOperationException because it cannot be written to a stream.
         */
        @Override public void engineStore(OutputStream stream, char[] password) {
        }
        /**
         * Ignores the stream in this stub. The device keystore accepts load(null) but throws
         * IllegalArgumentException for a non-null stream.
         */
        @Override public void engineLoad(InputStream stream, char[] password) {
        }
    }

    public abstract static class PairGenerator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private String alias;
        private int keySize;
        private AlgorithmParameterSpec parameters;
        private X500Principal subject;
        private BigInteger serial = BigInteger.ONE;
        private Date notBefore = new Date(0);
        private Date notAfter = new Date(2461449600000L);

        PairGenerator(String algorithm, int defaultKeySize) {
            this.algorithm = algorithm;
            this.keySize = defaultKeySize;
        }

        public static final class Rsa extends PairGenerator {
            public Rsa() {
                super("RSA", 2048);
            }
        }

        public static final class Ec extends PairGenerator {
            public Ec() {
                super("EC", 256);
            }
        }

        @Override public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("AndroidKeyStore needs a KeyPairGeneratorSpec or KeyGenParameterSpec");
        }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            if (params instanceof KeyPairGeneratorSpec) {
                KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
                alias = spec.getKeystoreAlias();
                keySize = spec.getKeySize() > 0 ? spec.getKeySize() : keySize;
                parameters = spec.getAlgorithmParameterSpec();
                subject = spec.getSubjectDN();
                serial = spec.getSerialNumber();
                notBefore = spec.getStartDate();
                notAfter = spec.getEndDate();
            } else if (params instanceof KeyGenParameterSpec) {
                KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
                alias = spec.getKeystoreAlias();
                keySize = spec.getKeySize() > 0 ? spec.getKeySize() : keySize;
                parameters = spec.getAlgorithmParameterSpec();
                subject = spec.getCertificateSubject();
                serial = spec.getCertificateSerialNumber();
                notBefore = spec.getCertificateNotBefore();
                notAfter = spec.getCertificateNotAfter();
            } else {
                throw new IllegalArgumentException("unsupported spec: " + params);
            }
            if (subject == null) {
                subject = new X500Principal("CN=" + alias);
            }
        }

        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                if (parameters != null) {
                    generator.initialize(parameters);
                } else {
                    generator.initialize(keySize);
                }
                // The private key stored here gives its material through getEncoded(), which a
                // device keystore key never does: there it returns null.
                KeyPair pair = generator.generateKeyPair();
                ENTRIES.put(alias, new Entry(pair.getPrivate(), selfSigned(pair)));
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException("key pair generation failed", e);
            }
        }

        private Certificate selfSigned(KeyPair pair) throws Exception {
            boolean rsa = "RSA".equals(algorithm);
            AlgorithmIdentifier signatureAlgorithm = rsa
                    ? new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE)
                    : new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
            X500Name name = X500Name.getInstance(subject.getEncoded());
            V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
            tbs.setSerialNumber(new ASN1Integer(serial));
            tbs.setIssuer(name);
            tbs.setSubject(name);
            tbs.setStartDate(new Time(notBefore));
            tbs.setEndDate(new Time(notAfter));
            tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
            tbs.setSignature(signatureAlgorithm);
            TBSCertificate certificate = tbs.generateTBSCertificate();

            Signature signer = Signature.getInstance(rsa ? "SHA256withRSA" : "SHA256withECDSA");
            signer.initSign(pair.getPrivate());
            signer.update(certificate.getEncoded(ASN1Encoding.DER));
            ASN1EncodableVector parts = new ASN1EncodableVector();
            parts.add(certificate);
            parts.add(signatureAlgorithm);
            parts.add(new DERBitString(signer.sign()));
            byte[] der = new DERSequence(parts).getEncoded(ASN1Encoding.DER);
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        }
    }

    public abstract static class SecretGenerator extends KeyGeneratorSpi {
        private final String algorithm;
        private String alias;
        private int keySize = -1;

        SecretGenerator(String algorithm) {
            this.algorithm = algorithm;
        }

        public static final class Aes extends SecretGenerator {
            public Aes() {
                super(KeyProperties.KEY_ALGORITHM_AES);
            }
        }

        public static final class HmacSha256 extends SecretGenerator {
            public HmacSha256() {
                super(KeyProperties.KEY_ALGORITHM_HMAC_SHA256);
            }
        }

        @Override protected void engineInit(SecureRandom random) {
            throw new IllegalArgumentException("AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new IllegalArgumentException("unsupported spec: " + params);
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            keySize = spec.getKeySize();
        }

        @Override protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance(algorithm);
                if (keySize > 0) {
                    generator.init(keySize);
                }
                // The stored secret key exposes its bytes through getEncoded(), unlike a device
                // keystore secret key, which returns null.
                SecretKey key = generator.generateKey();
                ENTRIES.put(alias, new Entry(key, null));
                return key;
            } catch (Exception e) {
                throw new IllegalStateException("key generation failed", e);
            }
        }
    }

    /** Answers getKeySpec(key, KeyInfo.class) for keys of this store: software keys, never in secure hardware. */
    public static final class InfoFactory extends KeyFactorySpi {
        @Override protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("keys are not imported");
        }
        @Override protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("keys are not imported");
        }
        @SuppressWarnings("unchecked")
        @Override protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
            if (!KeyInfo.class.equals(keySpec)) {
                throw new InvalidKeySpecException("only KeyInfo is given out");
            }
            for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                if (key.equals(e.getValue().key)) {
                    int size = key instanceof java.security.interfaces.RSAKey
                            ? ((java.security.interfaces.RSAKey) key).getModulus().bitLength()
                            : ((java.security.interfaces.ECKey) key).getParams().getCurve().getField().getFieldSize();
                    // The purposes (sign and decrypt) and every authorization field are fixed
                    // values, whatever spec generated the key. On a device, KeyInfo reports the
                    // key's own purposes and user-authentication settings.
                    return (T) new KeyInfo(e.getKey(), false, KeyProperties.ORIGIN_GENERATED, size,
                            null, null, null, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_DECRYPT,
                            new String[0], new String[0], new String[0], new String[0],
                            false, 0, 0, false, false, false, false, false, false,
                            KeyProperties.SECURITY_LEVEL_SOFTWARE, KeyProperties.UNRESTRICTED_USAGE_COUNT);
                }
            }
            throw new InvalidKeySpecException("key is not in the AndroidKeyStore");
        }
        @Override protected Key engineTranslateKey(Key key) {
            return key;
        }
    }
}
