/*
 * Checks the PKCS#1 validator on two kinds of RSA signature over the fixed DATA bytes. One kind
 * comes from the JDK's SHA1withRSA and SHA256withRSA, which wrap the digest in a DigestInfo
 * structure; the other is a bare digest padded and transformed with the private key. Each test
 * builds fresh key pairs and passes only the public key, inside a minimal Certificate. Matching
 * data and key must pass; changed data or another key must fail.
 */
package jalderio.ae.publicdata;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

import org.junit.Test;

public class PKCS1SignatureValidatorTest {
	static final byte[] DATA = "signed block".getBytes();

	/**
	 * Every call generates a new random pair, so separate calls act as unrelated signers. The size
	 * sets the signature length: 256 bytes for 2048 bits, 128 for 1024.
	 */
	static KeyPair keys(int bits) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(bits);
		return generator.generateKeyPair();
	}

	// the validator reads only the certificate's public key
	static Certificate certificate(KeyPair keys) {
		// Both verify methods accept anything, and getEncoded returns only the public key's
		// encoding, so this object carries no real X.509 content.
		return new Certificate("X.509") {
			public PublicKey getPublicKey() { return keys.getPublic(); }
			public byte[] getEncoded() { return keys.getPublic().getEncoded(); }
			public void verify(PublicKey key) {}
			public void verify(PublicKey key, String sigProvider) {}
			public String toString() { return "test certificate"; }
		};
	}

	static byte[] sign(KeyPair keys, String algorithm) throws Exception {
		Signature signature = Signature.getInstance(algorithm);
		signature.initSign(keys.getPrivate());
		signature.update(DATA);
		return signature.sign();
	}

	/**
	 * Unlike sign, the padded block holds only the raw digest, 20 bytes for SHA-1 or 32 for
	 * SHA-256, with no DigestInfo around it.
	 */
	static byte[] signBareDigest(KeyPair keys, String digestAlgorithm) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
		return cipher.doFinal(MessageDigest.getInstance(digestAlgorithm).digest(DATA));
	}

	@Test
	public void acceptsSha1AndSha256OverDigestInfoOrBareDigest() throws Exception {
		KeyPair keys = keys(2048);
		Certificate cert = certificate(keys);
		assertTrue(PKCS1SignatureValidator.validateSignature(cert, DATA, sign(keys, "SHA1withRSA")));
		assertTrue(PKCS1SignatureValidator.validateSignature(cert, DATA, sign(keys, "SHA256withRSA")));
		assertTrue(PKCS1SignatureValidator.validateSignature(cert, DATA, signBareDigest(keys, "SHA-1")));
		assertTrue(PKCS1SignatureValidator.validateSignature(cert, DATA, signBareDigest(keys, "SHA-256")));
		assertFalse(PKCS1SignatureValidator.validateSignature(cert, "other block".getBytes(), sign(keys, "SHA256withRSA")));
		// A second generated pair gives a certificate with a different public key, so the
		// signature made with keys must not verify against it.
		assertFalse(PKCS1SignatureValidator.validateSignature(certificate(keys(2048)), DATA, sign(keys, "SHA256withRSA")));
	}

	@Test
	public void refusesSha256UnderA1024BitKey() throws Exception {
		KeyPair keys = keys(1024);
		Certificate cert = certificate(keys);
		assertTrue(PKCS1SignatureValidator.validateSignature(cert, DATA, sign(keys, "SHA1withRSA")));
		// The same 1024-bit key passes with SHA-1 here, so the expected refusal depends on the
		// digest used with this key size, not on the key alone.
		assertFalse(PKCS1SignatureValidator.validateSignature(cert, DATA, sign(keys, "SHA256withRSA")));
	}
}
