/*
 * Stand-in for the national ID card and its reader, which are a device and are not rebuilt here.
 * It writes the files that a reader hands over: each data block as base64 text in 76-character
 * lines, signed with a stand-in signer's 2048-bit RSA key (made by the JDK's keytool, then
 * dropped), and that signer's certificate under data_signing_certs/. All values are made up.
 *
 * Run from the project's root: java stubs/CardStandIn.java stubs/card
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.HexFormat;

public class CardStandIn {
    static final char[] PASSWORD = "stand-in".toCharArray();
    static File dir;
    static PrivateKey key;
    static byte[] header;

    public static void main(String[] args) throws Exception {
        dir = new File(args.length > 0 ? args[0] : "stubs/card");
        File certs = new File(dir, "data_signing_certs");
        certs.mkdirs();
        File store = new File(dir, "signer.p12");
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
                "-dname", "CN=Stand-in card data signer", "-validity", "3650", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
        if (keytool.waitFor() != 0)
            throw new IllegalStateException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD);
        }
        store.delete();
        key = (PrivateKey) keyStore.getKey("signer", PASSWORD);
        Certificate cert = keyStore.getCertificate("signer");
        Files.write(new File(certs, "signer.cer").toPath(), cert.getEncoded());

        // Outer tags are made up: the parser reads only the tags inside each block.
        header = tlv(0x6101, fields(0xE101, "784198512345671", 0xE102, "101234567"));
        write("EF_IDN_CN.txt", header);
        write("EF_RootCert.txt", tlv(0x6102, tlv(0x7F21, cert.getEncoded())));
        write("EF_Photo.txt", signed(0x6203, 0x6204, 0x6203, hex("FFD8FFE000104A464946FFD9")));
        write("EF_SigImage.txt", signed(0x6732, 0x6733, 0x6732, hex("89504E470D0A1A0A0000")));
        write("EF_NonMod.txt", signed(0x6300, 0x6312,
                0xE305, "Resident", 0x4306, hex("20240310"), 0x4307, hex("20270309"),
                0xA308, "السيد", 0xA309, "عمر خالد حداد", 0xE30A, "Mr.", 0xE30B, "Omar Khalid Haddad",
                0xE30C, "M", 0xA30D, "أردني", 0xE30E, "Jordanian", 0x430F, hex("19850702"),
                0xA310, "هدى", 0xE311, "Huda", 0xA337, "عمّان", 0xE338, "Amman"));
        write("EF_Mod.txt", signed(0x6500, 0x651E,
                0x2515, hex("0231"), 0x2516, hex("02"), 0xE520, "FM0045321", 0xE517, "784199012345678",
                0x2518, hex("02"), 0x2519, hex("00123456"), 0xA51A, "شركة الواحة للتجارة",
                0x251B, hex("01"), 0xE51C, "201/2024/1234567", 0x451D, hex("20270309"),
                0xA510, "هدى صالح ناصر", 0xE511, "Huda Saleh Nasser",
                0xA521, "مهندس", 0xE522, "Engineer", 0x2523, hex("15"),
                0xA524, "شركة الواحة للتجارة", 0xE525, "Oasis Trading LLC",
                0xE526, "N1234567", 0x2527, hex("50"), 0xE528, "JOR", 0xA53B, "الأردن", 0xE53C, "Jordan",
                0x4529, hex("20200115"), 0x452A, hex("20300114"),
                0x252B, hex("05"), 0xA53D, "بكالوريوس", 0xE53E, "Bachelor",
                0xA52C, "بكالوريوس هندسة", 0xE52D, "Bachelor of Engineering", 0x252C, hex("0312"),
                0xA53F, "هندسة مدنية", 0xE540, "Civil Engineering",
                0xA52F, "جامعة المثال", 0xE530, "Sample University", 0x4531, hex("20080620")));
        write("EF_HomeAddress.txt", signed(0x6200, 0x6215,
                0x2201, hex("01"), 0xE202, hex("0105"), 0x2203, hex("03"), 0xA204, "الشارقة", 0xE205, "Sharjah",
                0x2206, hex("0301"), 0xA207, "المجاز", 0xE208, "Al Majaz",
                0xA209, "شارع النموذج 12", 0xE20A, "Sample Street 12", 0xE20B, "12345",
                0x220C, hex("0307"), 0xA20D, "النهدة", 0xE20E, "Al Nahda",
                0xA20F, "برج النخلة", 0xE210, "Palm Tower", 0xE211, "1204",
                0xE212, "065551234", 0xE213, "0505551234", 0xE214, "omar.haddad@example.com"));
        write("EF_WorkAddress.txt", signed(0x6301, 0x632B,
                0x2316, hex("02"), 0xE317, hex("0207"), 0xA318, "شركة الواحة للتجارة", 0xE319, "Oasis Trading LLC",
                0x231A, hex("02"), 0xA31B, "دبي", 0xE31C, "Dubai", 0x231D, hex("0205"), 0xA31E, "ديرة", 0xE31F, "Deira",
                0xE320, "54321", 0xA321, "طريق التجارة 7", 0xE322, "Trade Road 7",
                0x2323, hex("0209"), 0xA324, "الرقة", 0xE325, "Al Rigga",
                0xA326, "مركز التجارة ب", 0xE327, "Trade Centre B",
                0xE328, "042223333", 0xE329, "0505559876", 0xE32A, "omar@oasis-trading.example"));
    }

    static byte[] hex(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    static byte[] tagAndLength(int tag, int length) {
        return new byte[] {(byte) (tag >> 8), (byte) tag, (byte) (length >> 8), (byte) length};
    }

    static byte[] tlv(int tag, byte[] value) {
        return concat(tagAndLength(tag, value.length), value);
    }

    // tag, value, tag, value...: a String value is UTF-8 text, a byte[] value is written as it is
    static byte[] fields(Object... tagsAndValues) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            Object value = tagsAndValues[i + 1];
            out.writeBytes(tlv((Integer) tagsAndValues[i], value instanceof String
                    ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value));
        }
        return out.toByteArray();
    }

    // The signature covers the IDN_CN block, then this block's tag and length and the fields before it.
    static byte[] signed(int tag, int signatureTag, Object... tagsAndValues) throws Exception {
        byte[] inner = fields(tagsAndValues);
        byte[] head = tagAndLength(tag, inner.length + 4 + 256);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(concat(header, head, inner));
        return concat(head, inner, tlv(signatureTag, signature.sign()));
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts)
            out.writeBytes(part);
        return out.toByteArray();
    }

    static void write(String name, byte[] block) throws Exception {
        String text = Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(block) + "\n";
        Files.writeString(new File(dir, name).toPath(), text);
    }
}
