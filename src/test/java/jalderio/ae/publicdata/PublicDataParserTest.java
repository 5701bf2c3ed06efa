/*
 * Runs PublicDataParser on base64 text files read relative to the working directory. A parser is
 * built from the card-number and ID-number block plus a folder of signing certificates. Each parse
 * method then takes one block's text, fills its getters and returns a boolean. The altered-block
 * and certificate-folder tests show that this boolean tracks signature validation. Every test
 * builds its own parser, so no state carries between tests; main is checked through the text it
 * prints.
 */
package jalderio.ae.publicdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs in the stand-in card's folder (surefire's workingDirectory), as main does. */
public class PublicDataParserTest {
	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	/**
	 * The whole file is decoded as US-ASCII, which fits base64 text. A missing file makes
	 * Files.readAllBytes throw, which fails the test.
	 */
	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get(name)), StandardCharsets.US_ASCII);
	}

	/**
	 * The first argument is the header block's text, not a file name; the second is a folder path
	 * that the parser searches for certificates.
	 */
	static PublicDataParser parser(String signingCertificatesPath) throws Exception {
		return new PublicDataParser(read("EF_IDN_CN.txt"), signingCertificatesPath);
	}

	/**
	 * The date is parsed at midnight in the default time zone. Because assertEquals compares Date
	 * values by milliseconds, the parser's dates must also fall on local midnight.
	 */
	static Date date(String text) throws Exception {
		return new SimpleDateFormat("dd/MM/yyyy").parse(text);
	}

	@Test
	public void constructorReadsCardAndIdNumbers() throws Exception {
		PublicDataParser parser = parser("data_signing_certs");
		// Both numbers come from the constructor's block alone, with no parse call before the
		// getters.
		assertEquals("101234567", parser.getCardNumber());
		assertEquals("784198512345671", parser.getIdNumber());
	}

	@Test
	public void parsesNonModifiableData() throws Exception {
		PublicDataParser parser = parser("data_signing_certs");
		// A true result means this block's signature verified against a certificate in
		// data_signing_certs.
		assertTrue(parser.parseNonModifiableData(read("EF_NonMod.txt")));
		assertEquals("Omar Khalid Haddad", parser.getFullName());
		assertEquals("عمر خالد حداد", parser.getArabicFullName());
		assertEquals("Mr.", parser.getTitle());
		assertEquals("السيد", parser.getArabicTitle());
		assertEquals("M", parser.getSex());
		assertEquals("Jordanian", parser.getNationality());
		assertEquals("أردني", parser.getArabicNationality());
		assertEquals("Resident", parser.getIdType());
		assertEquals(date("10/03/2024"), parser.getIssueDate());
		assertEquals(date("09/03/2027"), parser.getExpiryDate());
		assertEquals(date("02/07/1985"), parser.getDateOfBirth());
		assertEquals("Huda", parser.getMotherFirstName());
		assertEquals("Amman", parser.getPlaceOfBirth());
		assertEquals("عمّان", parser.getPlaceOfBirth_ar());
	}

	@Test
	public void parsesModifiableData() throws Exception {
		PublicDataParser parser = parser("data_signing_certs");
		assertTrue(parser.parseModifiableData(read("EF_Mod.txt")));
		// Codes are compared as text, so leading zeros such as in "0231" and "00123456" must
		// survive parsing.
		assertEquals("0231", parser.getOccupation());
		assertEquals("02", parser.getMaritalStatus());
		assertEquals("02", parser.getSponsorType());
		assertEquals("00123456", parser.getSponsorUnifiedNumber());
		assertEquals("01", parser.getResidencyType());
		assertEquals("15", parser.getOccupationField());
		assertEquals("0312", parser.getFieldOfStudyCode());
		assertEquals("FM0045321", parser.getFamilyID());
		assertEquals("784199012345678", parser.getHusbandIDN());
		assertEquals("شركة الواحة للتجارة", parser.getSponsorName());
		assertEquals("201/2024/1234567", parser.getResidencyNumber());
		assertEquals(date("09/03/2027"), parser.getResidencyExpiryDate());
		assertEquals("Engineer", parser.getOccupationType());
		assertEquals("Oasis Trading LLC", parser.getCompanyName());
		assertEquals("N1234567", parser.getPassportNumber());
		assertEquals("50", parser.getPassportType());
		assertEquals("Jordan", parser.getPassportCountryDesc());
		assertEquals(date("15/01/2020"), parser.getPassportIssueDate());
		assertEquals(date("14/01/2030"), parser.getPassportExpiryDate());
		assertEquals("05", parser.getQualificationLevel());
		assertEquals("Bachelor of Engineering", parser.getDegreeDesc());
		assertEquals("Civil Engineering", parser.getFieldOfStudy());
		assertEquals("Sample University", parser.getPlaceOfStudy());
		assertEquals(date("20/06/2008"), parser.getGraduationDate());
		assertEquals("Huda Saleh Nasser", parser.getMotherFullName());
		assertEquals("هدى صالح ناصر", parser.getMotherFullName_ar());
	}

	@Test
	public void parsesHomeAddressData() throws Exception {
		PublicDataParser parser = parser("data_signing_certs");
		assertTrue(parser.parseHomeAddressData(read("EF_HomeAddress.txt")));
		// Address codes, like the other codes, keep their leading zeros as text.
		assertEquals("01", parser.getHomeAddressTypeCode());
		assertEquals("0105", parser.getHomeAddressLocationCode());
		assertEquals("03", parser.getHomeAddressEmirateCode());
		assertEquals("Sharjah", parser.getHomeAddressEmirateDesc());
		assertEquals("0301", parser.getHomeAddressCityCode());
		assertEquals("المجاز", parser.getHomeAddressCityDesc_ar());
		assertEquals("Sample Street 12", parser.getHomeAddressStreet());
		assertEquals("12345", parser.getHomeAddressPOBox());
		assertEquals("0307", parser.getHomeAddressAreaCode());
		assertEquals("Al Nahda", parser.getHomeAddressAreaDesc());
		assertEquals("Palm Tower", parser.getHomeAddressBuildingName());
		assertEquals("1204", parser.getHomeAddressFlatNo());
		assertEquals("0505551234", parser.getHomeAddressMobilePhoneNo());
		assertEquals("omar.haddad@example.com", parser.getHomeAddressEmail());
	}

	@Test
	public void parsesWorkAddressData() throws Exception {
		PublicDataParser parser = parser("data_signing_certs");
		assertTrue(parser.parseWorkAddressData(read("EF_WorkAddress.txt")));
		assertEquals("02", parser.getWorkAddressTypeCode());
		assertEquals("0207", parser.getWorkAddressLocationCode());
		assertEquals("Oasis Trading LLC", parser.getWorkAddressCompanyName());
		assertEquals("02", parser.getWorkAddressEmirateCode());
		assertEquals("دبي", parser.getWorkAddressEmirateDesc_ar());
		assertEquals("0205", parser.getWorkAddressCityCode());
		assertEquals("Deira", parser.getWorkAddressCityDesc());
		assertEquals("54321", parser.getWorkAddressPOBox());
		assertEquals("Trade Road 7", parser.getWorkAddressStreet());
		assertEquals("0209", parser.getWorkAddressAreaCode());
		assertEquals("Trade Centre B", parser.getWorkAddressBuildingName());
		assertEquals("042223333", parser.getWorkAddressLandPhoneNo());
		assertEquals("omar@oasis-trading.example", parser.getWorkAddressEmail());
	}

	@Test
	public void parsesPhotography() throws Exception {
		PublicDataParser parser = parser("data_signing_certs");
		assertTrue(parser.parsePhotography(read("EF_Photo.txt")));
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0x00, 0x10, 0x4A, 0x46, 0x49, 0x46,
				(byte) 0xFF, (byte) 0xD9}, parser.getPhotography());
		// 256 bytes is the length of an RSA signature under a 2048-bit key, so the signature field
		// comes back whole and apart from the image bytes.
		assertEquals(256, parser.getPhotographySignature().length);
	}

	@Test
	public void parsesSignatureImage() throws Exception {
		PublicDataParser parser = parser("data_signing_certs");
		assertTrue(parser.parseSignatureImage(read("EF_SigImage.txt")));
		assertArrayEquals(new byte[] {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0x00, 0x00},
				parser.getHolderSignatureImage());
		assertEquals(256, parser.getHolderSignatureImageSignature().length);
	}

	@Test
	public void parsesRootCertificate() throws Exception {
		PublicDataParser parser = parser("data_signing_certs");
		// Unlike the other parse methods, this one returns nothing, so the test can only compare
		// the resulting certificate.
		parser.parseRootCertificate(read("EF_RootCert.txt"));
		try (FileInputStream in = new FileInputStream("data_signing_certs/signer.cer")) {
			// Certificate.equals compares encoded forms, so the parsed root certificate must be
			// byte-for-byte the certificate stored in signer.cer.
			assertEquals(CertificateFactory.getInstance("x.509").generateCertificate(in), parser.getRootCertificate());
		}
	}

	@Test
	public void mainPrintsTheCard() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream standardOut = System.out;
		// Autoflush and UTF-8 keep the Arabic text intact in the buffer; restoring in finally
		// keeps later tests printing to the console even if main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			PublicDataParser.main(new String[0]);
		} finally {
			System.setOut(standardOut);
		}
		String printed = out.toString("UTF-8");
		// Splitting with limit -1 keeps trailing empty parts, so parts minus one counts
		// occurrences: "a X b X" gives three parts, hence two. Exactly six are required.
		assertEquals(6, printed.split("signature validation: true", -1).length - 1);
		assertTrue(printed.contains("CN: 101234567\nIDN: 784198512345671\n"));
		assertTrue(printed.contains("Arabic Full Name: عمر خالد حداد\n"));
		assertTrue(printed.contains("Mother first name: Huda\n"));
		// The home city is printed as the English description "Al Majaz", which the getters tested
		// above do not check.
		assertTrue(printed.contains("Home: City Description: Al Majaz\n"));
		// Any field left unset and printed as null would fail this check.
		assertFalse(printed.contains("null"));
	}

	@Test
	public void blockChangedAfterSigningFailsButKeepsItsFields() throws Exception {
		PublicDataParser parser = parser("data_signing_certs");
		byte[] block = Base64.getMimeDecoder().decode(read("EF_NonMod.txt"));
		// ISO-8859-1 maps each byte to one char and back, so the UTF-8 Arabic bytes survive
		// unchanged. Because "Umar" has the same length as "Omar", every length field still
		// matches and only the signed content differs.
		String changed = new String(block, StandardCharsets.ISO_8859_1).replace("Omar", "Umar");
		assertFalse(parser.parseNonModifiableData(
				Base64.getEncoder().encodeToString(changed.getBytes(StandardCharsets.ISO_8859_1))));
		// The result is false, yet the new name is stored, so fields are kept even when the
		// signature fails.
		assertEquals("Umar Khalid Haddad", parser.getFullName());
	}

	@Test
	public void onlyCerFilesInTheFolderAreTried() throws Exception {
		File folder = temporaryFolder.newFolder();
		// The file has the signer's bytes but ends in .txt, and with it alone the parse fails.
		Files.copy(Paths.get("data_signing_certs/signer.cer"), folder.toPath().resolve("signer.cer.txt"));
		PublicDataParser parser = parser(folder.getPath());
		assertFalse(parser.parsePhotography(read("EF_Photo.txt")));
		Files.copy(Paths.get("data_signing_certs/signer.cer"), folder.toPath().resolve("signer.cer"));
		// The same parser now succeeds once the .cer copy exists, so the folder is read when
		// parsing, not only at construction.
		assertTrue(parser.parsePhotography(read("EF_Photo.txt")));
	}

	@Test
	public void nullOrEmptyInputIsRefusedAndLeavesEarlierValues() throws Exception {
		PublicDataParser parser = parser("data_signing_certs");
		// A valid root certificate and block are loaded first, so the checks below can show that
		// bad input does not overwrite them.
		parser.parseRootCertificate(read("EF_RootCert.txt"));
		Certificate rootCertificate = parser.getRootCertificate();
		assertTrue(parser.parseNonModifiableData(read("EF_NonMod.txt")));
		for (String input : new String[] {null, ""}) {
			// Null and empty input must not throw here; every boolean parse must return false for
			// both.
			parser.parseRootCertificate(input);
			assertFalse(parser.parseNonModifiableData(input));
			assertFalse(parser.parseModifiableData(input));
			assertFalse(parser.parseHomeAddressData(input));
			assertFalse(parser.parseWorkAddressData(input));
			assertFalse(parser.parsePhotography(input));
			assertFalse(parser.parseSignatureImage(input));
		}
		assertEquals("Omar Khalid Haddad", parser.getFullName());
		// assertSame, not assertEquals: the very same object must remain, not an equal
		// replacement.
		assertSame(rootCertificate, parser.getRootCertificate());
	}
}
