/*
 * Checks an RSA PKCS#1 v1.5 signature by decrypting it with a certificate's public key and
 * comparing the recovered block with a hash of the signed data. The hash is SHA-1 first and then
 * SHA-256, and it may match either bare or with a fixed header in front. The instance method reads
 * every .cer file in the configured folder as an X.509 certificate and hands each one to the
 * static check. It stops at the first certificate that verifies.
 */
package jalderio.ae.publicdata;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.crypto.Cipher;

class PKCS1SignatureValidator {
    /**
     * Header put in front of the SHA-1 digest, so a recovered block that carries it still matches.
     */
    private static final byte[] SHA1_DIGEST_INFO_PREFIX = {
            0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00, 0x04, 0x14
    };
    private static final byte[] SHA256_DIGEST_INFO_PREFIX = {
            0x30, 0x31, 0x30, 0x0D, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01,
            0x05, 0x00, 0x04, 0x20
    };

    private String signingCertificatesPath;

    public PKCS1SignatureValidator(String signingCertificatesPath){
        this.signingCertificatesPath=signingCertificatesPath;
    }

    /**
     * Any failure in the SHA-1 attempt is swallowed and the SHA-256 attempt runs next. A failure
     * there returns false instead of throwing.
     */
    public static boolean validateSignature(Certificate cert,byte[] data_signed,byte[] signature) throws Exception {
        try{
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, cert.getPublicKey());
            byte[] dsig=cipher.doFinal(signature);
            MessageDigest dg = MessageDigest.getInstance("sha1");
            byte[] digest = dg.digest(data_signed);
            if(matchesDigest(dsig, SHA1_DIGEST_INFO_PREFIX, digest)){
                return true;
            }
        }
        catch(Exception ex){

        }
        try {
            // Public keys whose encoded form is 162 bytes or fewer get no SHA-256 attempt, so a
            // SHA-1 mismatch already ends in false.
            if (cert.getPublicKey().getEncoded().length <= 162) {
                return false;
            }

            // create an instance of Cipher
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // init cipher
            cipher.init(Cipher.DECRYPT_MODE, cert.getPublicKey());
            // decrypt signature

            byte[] dsig = cipher.doFinal(signature);

            //hashing
            MessageDigest dg = MessageDigest.getInstance("SHA-256");
            byte[] digest = dg.digest(data_signed);
            return matchesDigest(dsig, SHA256_DIGEST_INFO_PREFIX, digest);
        }
        catch (Exception ex){
            return false;
        }
    }

    /**
     * Accepts the recovered block when it equals either the bare digest or the header followed by
     * the digest.
     */
    private static boolean matchesDigest(byte[] dsig, byte[] digestInfoPrefix, byte[] digest) {
        if (dsig == null || digest == null)
            return false;
        return Arrays.equals(dsig, digest)
                || Arrays.equals(dsig, ParserUtils.mergeByteArrays(digestInfoPrefix, digest));
    }

    public boolean validateSignature(byte[] signedData,byte[] signature) throws Exception{
	    File folder = new File(signingCertificatesPath);
        File[] files=folder.listFiles();
	    // Certificates are tried in the order listFiles returns them, and the first one that
	    // verifies ends the search.
	    for (int i=0;i<files.length;i++) {
            if(!files[i].getPath().endsWith(".cer"))
                continue;
            CertificateFactory factory = CertificateFactory.getInstance("x.509");
            Certificate cert;
            // The stream is closed once parsing finishes, even if generateCertificate throws.
            try (FileInputStream in = new FileInputStream(files[i])) {
                cert = factory.generateCertificate(in);
            }
            if(validateSignature(cert,signedData,signature))
                return true;
        }
        return false;
    }


}
