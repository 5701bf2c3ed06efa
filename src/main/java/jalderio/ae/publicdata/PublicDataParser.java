/*
 * Parses a set of MIME base64 blocks, each a TLV structure, into per-field byte arrays and checks
 * a signature over each block. The constructor must run first. It takes the ID and card numbers
 * from the IDN_CN block, keeps that block's leading bytes as the signature header, and builds the
 * static validator from a certificates path. Each parse method then decodes one block and copies
 * every field tag it finds into a field. It rebuilds the signed bytes as the header plus the block
 * minus its trailing signature, and returns the validator's verdict. Fields persist across calls
 * and are converted only when a getter reads them; main runs the whole sequence over text files.
 */
package jalderio.ae.publicdata;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

import java.util.Base64;

/**
 * Decodes base64 data blocks, splits them into TLV fields and keeps each field as raw bytes.
 * Getters convert on every call: coded fields become hex text, text fields UTF-8 strings, and
 * dates go through ParserUtils. Each parse method also checks its block's signature against the
 * header taken from the IDN_CN block given to the constructor.
 */
public class PublicDataParser
{
	/**
	 * The IDN_CN block's first four bytes plus the number of bytes named by its bytes 2 and 3. It
	 * is set once by the constructor, and every parse method prepends it to the bytes it verifies,
	 * so each block is checked against this same header.
	 */
	private byte[] signatureHeader;

	/**
	 * Set only by the constructor, from tags 0xE101 and 0xE102 inside the first TLV value of the
	 * IDN_CN block; no parse method changes them afterwards.
	 */
	private byte[] idNumber;
	private byte[] cardNumber;
	/**
	 * Filled by parsePhotography from tags 0x6203 and 0x6204. The getters return these arrays
	 * themselves, so a caller that writes into them changes the parser's copy.
	 */
	private byte[] photo;
	private byte[] photo_sig;
	
	/**
	 * Filled by parseNonModifiableData. Each field is assigned only when its tag is found, so a
	 * tag missing from a later call leaves the value from an earlier call in place.
	 */
	private byte[] idType;
	private byte[] issueDate;
	private byte[] expiryDate;

	
	private byte[] title_ar;
	private byte[] fullName_ar;
	
	private byte[] title;
	private byte[] fullName;

	private byte[] sex;
	
	private byte[] nationality_ar;
	private byte[] nationality;
	
	private byte[] dateOfBirth;
	
	/**
	 * Written by two methods: parseNonModifiableData uses tags 0xA310 and 0xE311, and
	 * parseModifiableData uses tags 0xA510 and 0xE511. Whichever method ran last and found its tag
	 * decides the value.
	 */
	private byte[] motherFirstName_ar;
	private byte[] motherFirstName;
	
	/**
	 * Tag 0x6312 of the non-modifiable block. Its length is also what getDataSigned cuts from the
	 * end of that block before verifying.
	 */
	private byte[] cardHolderData_SF3_Signature;
	
	/**
	 * Filled by parseModifiableData. The coded fields here, such as occupation and sponsorType,
	 * are later shown as hex, while names and numbers such as sponsorName are decoded as UTF-8.
	 */
	private byte[] occupation;
	private byte[] maritalStatus;
	private byte[] familyID;
	private byte[] husbandIDN;
	private byte[] sponsorType;
	private byte[] sponsorNumber;
	private byte[] sponsorName;
	private byte[] residencyType;
	private byte[] residencyNumber;
	private byte[] residencyExpiryDate;
	
	/**
	 * Tag 0x651E of the modifiable block, used both as the signature to check and as the length
	 * trimmed from the block in getDataSigned.
	 */
	private byte[] cardHolderData_SF5_Signature;

	/**
	 * Stays null until parseRootCertificate receives text that decodes to at least one byte.
	 */
	private Certificate rootCertificate;
	
	/**
	 * Filled by parseSignatureImage from tags 0x6732 and 0x6733; kept and returned as raw bytes
	 * with no conversion.
	 */
	private byte[] holderSignatureImage;
	private byte[] holderSignatureImage_sig;

	/**
	 * Tags 0xA337 and 0xE338 of the non-modifiable block, both read as UTF-8 text.
	 */
	private byte[] placeOfBirth_ar;
	private byte[] placeOfBirth;

	/**
	 * Modifiable-block fields. occupationField, from tag 0x2523, is read back as hex, while the
	 * two occupationType fields are UTF-8 text.
	 */
	private byte[] occupationType_ar;
	private byte[] occupationType;
	private byte[] occupationField;

	private byte[] companyName_ar;
	private byte[] companyName;
	
	/**
	 * Passport fields from the modifiable block. passportType is shown as hex, the two dates go
	 * through ParserUtils.ByteArrayToDate, and the rest are UTF-8 text.
	 */
	private byte[] passportNumber;
	private byte[] passportType;
	private byte[] passportCountry;
	private byte[] passportCountryDesc_ar;
	private byte[] passportCountryDesc;
	private byte[] passportIssueDate;
	private byte[] passportExpiryDate;

	private byte[] qualificationLevel;
	private byte[] qualificationLevelDesc_ar;
	private byte[] qualificationLevelDesc;

	private byte[] degreeDesc_ar;
	private byte[] degreeDesc;
	
	private byte[] fieldOfStudy;
	private byte[] fieldOfStudy_ar;
	private byte[] fieldOfStudyCode;
	
	private byte[] placeOfStudy_ar;
	private byte[] placeOfStudy;
	
	private byte[] dateOfGraduation;
	
	/**
	 * parseModifiableData reads these from tags 0xA510 and 0xE511, the same tags it stores in the
	 * mother first-name fields. After that call both pairs hold the same bytes whenever those tags
	 * are present.
	 */
	private byte[] motherFullName_ar;
	private byte[] motherFullName;

	/**
	 * Filled by parseHomeAddressData. The signature comes from tag 0x6215, and the type and
	 * location codes are read back as hex.
	 */
	private byte[] homeAddress_Signature;
	private byte[] homeAddressTypeCode;
	private byte[] homeAddressLocationCode;
	
	private byte[] homeAddressEmirateCode;
	private byte[] homeAddressEmirateDesc_ar;
	private byte[] homeAddressEmirateDesc;

	private byte[] homeAddressCityCode;
	private byte[] homeAddressCityDesc_ar;
	private byte[] homeAddressCityDesc;

    private byte[] homeAddressStreet_ar;
    private byte[] homeAddressStreet;
    
    private byte[] homeAddressPOBox;

    private byte[] homeAddressAreaCode;
    private byte[] homeAddressAreaDesc_ar;
    private byte[] homeAddressAreaDesc;

    private byte[] homeAddressBuildingName_ar;
    private byte[] homeAddressBuildingName;

    private byte[] homeAddressFlatNo;
    private byte[] homeAddressResidentPhoneNo;
    private byte[] homeAddressMobilePhoneNo;
    private byte[] homeAddressEmail;

	/**
	 * Filled by parseWorkAddressData, whose signature comes from tag 0x632B. The type, location,
	 * emirate, city and area codes are read back as hex.
	 */
	private byte[] workAddressTypeCode;
	private byte[] workAddressLocationCode;
	
	private byte[] workAddress_Signature;
	
	private byte[] workAddressCompanyName_ar;
	private byte[] workAddressCompanyName;
	
	private byte[] workAddressEmirateCode;
	private byte[] workAddressEmirateDesc_ar;
	private byte[] workAddressEmirateDesc;
	
	private byte[] workAddressCityCode;
	private byte[] workAddressCityDesc_ar;
	private byte[] workAddressCityDesc;

	private byte[] workAddressPOBox;
    private byte[] workAddressStreet_ar;
    private byte[] workAddressStreet;

    private byte[] workAddressAreaCode;
    private byte[] workAddressAreaDesc_ar;
    private byte[] workAddressAreaDesc;

    private byte[] workAddressBuildingName_ar;
    private byte[] workAddressBuildingName;

    private byte[] workAddressLandPhoneNo;
    private byte[] workAddressMobilePhoneNo;
    private byte[] workAddressEmail;

    /**
     * Static, so one validator is shared by every instance and each constructor call replaces it.
     * Any parser's parse methods therefore verify with certificates from the path given to the
     * most recently built parser. It is null until the first constructor reaches its last line.
     */
    private static PKCS1SignatureValidator validator = null;
    
    /**
     * Returns null until parseRootCertificate has stored a certificate.
     */
    public Certificate getRootCertificate ()
    {
    	return rootCertificate;
    }

    /**
     * The raw bytes of tag 0x2515 are shown as hex text and are not decoded as characters; a new
     * string is built on each call.
     */
    public String getOccupation ()
    {
    	return ParserUtils.ByteArrayToHex (occupation, "");
    }
    
    public String getMaritalStatus ()
    {
    	return ParserUtils.ByteArrayToHex (maritalStatus, "");
    }
    
    /**
     * familyID and husbandIDN come from tags 0xE520 and 0xE517 and are decoded as UTF-8 text,
     * unlike the hex-coded fields around them.
     */
    public String getFamilyID ()
    {
    	return ParserUtils.ByteArrayToUTF8String(familyID);
    }
    
    public String getHusbandIDN ()
    {
    	return ParserUtils.ByteArrayToUTF8String(husbandIDN);
    }
    
    public String getSponsorType ()
    {
    	return ParserUtils.ByteArrayToHex (sponsorType, "");
    }
    
    /**
     * Reads the field sponsorNumber, tag 0x2519, and returns its bytes as hex text rather than
     * decoding them as characters.
     */
    public String getSponsorUnifiedNumber ()
    {
    	return ParserUtils.ByteArrayToHex(sponsorNumber, "");
    }
    
    public String getSponsorName ()
    {
    	return ParserUtils.ByteArrayToUTF8String(sponsorName);
    }
    
    public String getResidencyType ()
    {
    	return ParserUtils.ByteArrayToHex(residencyType, "");
    }
    
    public String getResidencyNumber ()
    {
    	return ParserUtils.ByteArrayToUTF8String(residencyNumber);
    }
    
    /**
     * Tag 0x451D of the modifiable block, turned into a Date by ParserUtils.ByteArrayToDate on
     * each call.
     */
    public Date getResidencyExpiryDate ()
    {
    	return ParserUtils.ByteArrayToDate(residencyExpiryDate);
    }
    
    /**
     * Returns the stored array itself, not a copy.
     */
    public byte [] getCardHolderData_SF5_Signature ()
    {
    	return cardHolderData_SF5_Signature;
    }
    
    /**
     * Tag 0xE305 of the non-modifiable block, decoded as UTF-8 text.
     */
    public String getIdType ()
    {
    	return ParserUtils.ByteArrayToUTF8String(idType);
    }
    
    /**
     * issueDate and expiryDate come from tags 0x4306 and 0x4307 and are converted to a Date each
     * time they are read.
     */
    public Date getIssueDate ()
    {
    	return ParserUtils.ByteArrayToDate(issueDate);
    }
    
    public Date getExpiryDate ()
    {
    	return ParserUtils.ByteArrayToDate(expiryDate);
    }
    
    public String getArabicTitle ()
    {
    	return ParserUtils.ByteArrayToUTF8String(title_ar);
    }
    
    /**
     * Tag 0xA309 of the non-modifiable block; the English-side name is tag 0xE30B, read by
     * getFullName.
     */
    public String getArabicFullName ()
    {
    	return ParserUtils.ByteArrayToUTF8String(fullName_ar);
    }
    
    public String getTitle ()
    {
    	return ParserUtils.ByteArrayToUTF8String(title);
    }
    
    public String getFullName ()
    {
    	return ParserUtils.ByteArrayToUTF8String(fullName);
    }
    
    /**
     * Tag 0xE30C, returned as UTF-8 text with no mapping to a fixed set of values.
     */
    public String getSex ()
    {
    	return ParserUtils.ByteArrayToUTF8String(sex);
    }
    
    public String getArabicNationality ()
    {
    	return ParserUtils.ByteArrayToUTF8String(nationality_ar);
    }
    
    public String getNationality ()
    {
    	return ParserUtils.ByteArrayToUTF8String(nationality);
    }    
    
    /**
     * Tag 0x430F of the non-modifiable block, converted with ParserUtils.ByteArrayToDate.
     */
    public Date getDateOfBirth ()
    {
    	return ParserUtils.ByteArrayToDate(dateOfBirth);
    }
        
    /**
     * After parseModifiableData this may hold the bytes of tag 0xA510 rather than tag 0xA310,
     * depending on which parse method ran last.
     */
    public String getArabicMotherFirstName ()
    {
    	return ParserUtils.ByteArrayToUTF8String(motherFirstName_ar);
    }
    
    public String getMotherFirstName ()
    {
    	return ParserUtils.ByteArrayToUTF8String(motherFirstName);
    }
    
    /**
     * Returns the stored signature bytes as they are; the same array was passed to the validator.
     */
    public byte [] getCardHolderData_SF3_Signature ()
    {
    	return cardHolderData_SF3_Signature;
    }
    
    /**
     * Available right after construction. Most other getters need their parse method to have run
     * first.
     */
    public String getIdNumber ()
    {
    	return ParserUtils.ByteArrayToUTF8String(idNumber);
    }
    
    public String getCardNumber ()
    {    
    	return ParserUtils.ByteArrayToUTF8String(cardNumber);    
    }
    
    /**
     * Hands out the stored photo bytes of tag 0x6203 directly, with no conversion or copy.
     */
    public byte[] getPhotography ()
    {    
    	return photo;    
    }
    
    public byte[] getPhotographySignature ()
    {    
    	return photo_sig;    
    }
    
    /**
     * Raw bytes of tag 0x6732, set by parseSignatureImage.
     */
    public byte [] getHolderSignatureImage ()
    {
    	return holderSignatureImage;
    }
    
    public byte [] getHolderSignatureImageSignature ()
    {
    	return holderSignatureImage_sig;
    }
    
    /**
     * Uses the JVM's current working directory, from the user.dir property, as the certificates
     * path.
     */
    public PublicDataParser (String IDN_CN_base64) throws Exception
    {
    	this (IDN_CN_base64, System.getProperty("user.dir"));
    }
    
    /**
     * Must succeed before any parse method is used, because it sets the header and the shared
     * validator that every parse method relies on.
     */
    public PublicDataParser (String IDN_CN_base64, String signingCertificatesPath) throws Exception
    {
        // The MIME decoder ignores line separators and other characters outside the base64
        // alphabet, so wrapped text from a file decodes as one block.
        byte[] data = Base64.getMimeDecoder().decode(IDN_CN_base64);
        // Every parse method first calls parseTLVArray with -1 on the whole block and then looks
        // up field tags inside the first element of the result.
        byte[][] parsedResults = ParserUtils.parseTLVArray (data, -1);

        // Element 0 is read without a length check, so the IDN_CN block must contain both tag
        // 0xE101 and tag 0xE102.
        byte[][] IDNumber = ParserUtils.parseTLVArray (parsedResults[0], 0xE101);
        idNumber = IDNumber[0];
        
        byte[][] cardNumber = ParserUtils.parseTLVArray (parsedResults[0], 0xE102);
        this.cardNumber = cardNumber[0];
        
        // Taken from the whole decoded block rather than from parsedResults, because the header
        // includes the block's four leading bytes.
        this.signatureHeader = getDataSignedHeader (data);

        // Overwrites the static validator for all instances, not just this one.
        validator = new PKCS1SignatureValidator (signingCertificatesPath);
    }
    
    /**
     * parses the root certificate and stores it for {@link #getRootCertificate()}
     * 
     * @param rootCertificate	in X.509 base64 format
     */
    public void parseRootCertificate (String rootCertificate) throws Exception
    {
    	// Null or empty input returns at once and leaves any previously stored certificate
    	// unchanged.
    	if (rootCertificate == null || "".equals(rootCertificate))
    		return;
    	
        byte[] data = Base64.getMimeDecoder().decode(rootCertificate);
        // Non-empty text can still decode to zero bytes, for example text made only of line
        // breaks, which the MIME decoder skips.
        if (data == null || data.length == 0)
        	return;
        	
        byte[][] parsedResults = ParserUtils.parseTLVArray(data, -1);
		// Only the first TLV value is used; the next step drops its first four bytes.
		byte[] certBin = parsedResults[0];
		
		// The bytes from offset 4 to the end are taken as the certificate encoding.
		certBin = ParserUtils.copyFromArray(certBin, 4, certBin.length);
        
		// generateCertificate throws a CertificateException if the remaining bytes are not a
		// certificate encoding. The exception propagates, and the field is left as it was.
		this.rootCertificate = CertificateFactory.getInstance ("x.509").generateCertificate (new ByteArrayInputStream(certBin));
    }
	
	public boolean parsePhotography (String photography_base64) throws Exception
	{
		// Null or empty input returns false before any field is touched.
		if (photography_base64 == null || "".equals(photography_base64))
			return false;
		
        byte[] data = Base64.getMimeDecoder().decode(photography_base64);
        if (data == null || data.length == 0)
        	return false;
		
        byte[][] parsedResults = ParserUtils.parseTLVArray (data, -1);

        // Index 0 is taken without a check, so the block must contain both tag 0x6203 and tag
        // 0x6204.
        byte[][] photography = ParserUtils.parseTLVArray (parsedResults[0], 0x6203);
        photo = photography[0];
        
        byte[][] photographySignature = ParserUtils.parseTLVArray (parsedResults[0], 0x6204);
        photo_sig = photographySignature[0];
        
        // The signed bytes are the IDN_CN header followed by this block minus its trailing
        // signature; see getDataSigned.
        byte[] dataSigned = getDataSigned (signatureHeader, data, photo_sig);
        
        // The fields above are already set, so a false result still leaves the new photo and
        // signature in place.
        return validator.validateSignature(dataSigned, photo_sig);
	}
	
	public boolean parseSignatureImage (String signatureImage_base64) throws Exception
	{
		// Follows the same steps as parsePhotography, with tags 0x6732 and 0x6733.
		if (signatureImage_base64 == null || "".equals(signatureImage_base64))
			return false;
		
        byte[] data = Base64.getMimeDecoder().decode(signatureImage_base64);
        if (data == null || data.length == 0)
        	return false;
        
        byte[][] parsedResults = ParserUtils.parseTLVArray (data, -1);

        byte[][] image = ParserUtils.parseTLVArray (parsedResults[0], 0x6732);
        holderSignatureImage = image[0];
        
        byte[][] image_sig = ParserUtils.parseTLVArray (parsedResults[0], 0x6733);
        holderSignatureImage_sig = image_sig[0];
        
        // The signature length decides how much of the block is cut off before it is joined to the
        // header.
        byte[] dataSigned = getDataSigned (signatureHeader, data, holderSignatureImage_sig);
        
        // As with the photo, the image fields keep their new values whatever the check returns.
        return validator.validateSignature(dataSigned, holderSignatureImage_sig);
	}
	
    private byte[] getDataSignedHeader (byte[] data)
    {
    	// Bytes 2 and 3 form a big-endian 16-bit length. The & 0xff mask stops bytes 0x80 to 0xFF
    	// from turning negative.
    	int signed_data_len_high = data[2] & 0xff;
    	int signed_data_len_low = data[3] & 0xff;
    	
    	// The high byte times 16*16 equals times 256. Example: bytes 0x01 and 0x2C give 256 + 44 =
    	// 300, so the header is the first 304 bytes.
    	return ParserUtils.copyFromArray (data, 0, 4 + signed_data_len_high*16*16 + signed_data_len_low);    	
    }
    
    // the signed data is the header followed by the block without its trailing signature
    private byte[] getDataSigned (byte[] header, byte[] data, byte[] signature)
    {
    	// Uses the same length rule as getDataSignedHeader, but applied to the block being
    	// verified rather than to IDN_CN.
    	int signed_data_len_high = data[2] & 0xff;
    	int signed_data_len_low = data[3] & 0xff;
		
		// Example: a length of 300 and a 256-byte signature keep 44 bytes counted from offset 0,
		// so the block's own four leading bytes are included. The signature must be non-null,
		// since its length is read here.
		byte[] dataSigned = ParserUtils.copyFromArray (data, 0, 
				signed_data_len_high * 16 * 16 + signed_data_len_low  -  signature.length);       

		// Order matters: the header comes first and the trimmed block after it, and the validator
		// checks exactly this byte sequence.
		dataSigned = ParserUtils.mergeByteArrays (header, dataSigned);

		return dataSigned;
    }
	
	public boolean parseNonModifiableData (String nonModData_base64) throws Exception
	{
		// Null or empty input returns false and leaves every field from earlier calls unchanged.
		if (nonModData_base64 == null || "".equals(nonModData_base64))
			return false;
		
        byte[] data = Base64.getMimeDecoder().decode(nonModData_base64);
        if (data == null || data.length == 0)
        	return false;
        
        byte[][] parsedResults = ParserUtils.parseTLVArray (data, -1);
        // A block with no TLV values also returns false before any lookup.
        if (parsedResults.length == 0)
        	return false;

        // Each lookup is guarded, so a missing tag skips just that field and the rest of the block
        // is still read.
        byte[][] val = ParserUtils.parseTLVArray (parsedResults[0], 0xE305);
        if (val != null && val.length != 0)
        	idType = val[0];

        val = ParserUtils.parseTLVArray (parsedResults[0], 0x4306);
        if (val != null && val.length != 0)
        	issueDate = val[0];
            
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x4307);
        if (val != null && val.length != 0)
        	expiryDate = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA308);
        if (val != null && val.length != 0)
        	title_ar = val[0];

        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA309);
        if (val != null && val.length != 0)
        	fullName_ar = val[0];
        
        // Tags 0xE30A and 0xE30B are assigned only when present; otherwise title and fullName keep
        // their earlier values.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE30A);
        if (val != null && val.length != 0) {
        	title = val[0];            	
        }            

        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE30B);
        if (val != null && val.length != 0) {
        	fullName = val[0];            	
        }
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE30C);
        if (val != null && val.length != 0) {
        	sex = val[0];            	
        }
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA30D);
        if (val != null && val.length != 0) {
        	nationality_ar = val[0];            	
        }
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE30E);
        if (val != null && val.length != 0) {
        	nationality = val[0];            	
        }
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x430F);
        if (val != null && val.length != 0) {
        	dateOfBirth = val[0];            	
        }
        
        // These two assignments can be overwritten later by parseModifiableData, which writes the
        // same fields from tags 0xA510 and 0xE511.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA310);
        if (val != null && val.length != 0) {
        	motherFirstName_ar = val[0];            	
        }
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE311);
        if (val != null && val.length != 0) {
        	motherFirstName = val[0];            	
        }
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA337);
        if (val != null && val.length != 0) {
        	placeOfBirth_ar = val[0];
        }
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE338);
        if (val != null && val.length != 0) {
        	placeOfBirth = val[0];
        }
        
        // If tag 0x6312 is absent, the field keeps whatever an earlier call stored, and that value
        // is used for the check below.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x6312);
        if (val != null && val.length != 0) {
        	cardHolderData_SF3_Signature = val[0];
        }
        
        // Same order as the other blocks: all fields are stored first, then the signed bytes are
        // built and verified.
        byte[] dataSigned = getDataSigned (signatureHeader, data, cardHolderData_SF3_Signature);

        return validator.validateSignature(dataSigned, cardHolderData_SF3_Signature);
	}
	
	public boolean parseModifiableData (String modData_base64) throws Exception
	{
		// Null or empty input returns false with no field changed.
		if (modData_base64 == null || "".equals(modData_base64))
			return false;
		
        byte[] data = Base64.getMimeDecoder().decode(modData_base64);
        if (data == null || data.length == 0)
        	return false;
        
        byte[][] parsedResults = ParserUtils.parseTLVArray (data, -1);

        // Coded values such as tags 0x2515 and 0x2516 are stored raw here; their getters later
        // return them as hex text.
        byte[][] val = ParserUtils.parseTLVArray (parsedResults[0], 0x2515);
        if (val != null && val.length != 0)
        	occupation = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x2516);
        if (val != null && val.length != 0)
        	maritalStatus = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE520);
        if (val != null && val.length != 0)
        	familyID = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE517);
        if (val != null && val.length != 0)
        	husbandIDN = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x2518);
        if (val != null && val.length != 0)
        	sponsorType = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x2519);
        if (val != null && val.length != 0)
        	sponsorNumber = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA51A);
        if (val != null && val.length != 0)
        	sponsorName = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x251B);
        if (val != null && val.length != 0)
        	residencyType = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE51C);
        if (val != null && val.length != 0)
        	residencyNumber = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x451D);
        if (val != null && val.length != 0)
        	residencyExpiryDate = val[0];
        
        // Overwrites the mother first-name fields set by parseNonModifiableData, using tags 0xA510
        // and 0xE511.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA510);
        if (val != null && val.length != 0)
        	motherFirstName_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE511);
        if (val != null && val.length != 0)
        	motherFirstName = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA521);
        if (val != null && val.length != 0)
        	occupationType_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE522);
        if (val != null && val.length != 0)
        	occupationType = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x2523);
        if (val != null && val.length != 0)
        	occupationField = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA524);
        if (val != null && val.length != 0)
        	companyName_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE525);
        if (val != null && val.length != 0)
        	companyName = val[0];

        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE526);
        if (val != null && val.length != 0)
        	passportNumber = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x2527);
        if (val != null && val.length != 0)
        	passportType = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE528);
        if (val != null && val.length != 0)
        	passportCountry = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA53B);
        if (val != null && val.length != 0)
        	passportCountryDesc_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE53C);
        if (val != null && val.length != 0)
        	passportCountryDesc = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x4529);
        if (val != null && val.length != 0)
        	passportIssueDate = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x452A);
        if (val != null && val.length != 0)
        	passportExpiryDate = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x252B);
        if (val != null && val.length != 0)
        	qualificationLevel = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA53D);
        if (val != null && val.length != 0)
        	qualificationLevelDesc_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE53E);
        if (val != null && val.length != 0)
        	qualificationLevelDesc = val[0];
        
        // Tags 0xA52C and 0x252C differ only in their high byte and fill different fields:
        // degreeDesc_ar and fieldOfStudyCode.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA52C);
        if (val != null && val.length != 0)
        	degreeDesc_ar = val[0];

        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE52D);
        if (val != null && val.length != 0)
        	degreeDesc = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x252C);
        if (val != null && val.length != 0)
        	fieldOfStudyCode = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA53F);
        if (val != null && val.length != 0)
        	fieldOfStudy_ar = val[0];  
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE540);
        if (val != null && val.length != 0)
        	fieldOfStudy = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA52F);
        if (val != null && val.length != 0)
        	placeOfStudy_ar = val[0];

        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE530);
        if (val != null && val.length != 0)
        	placeOfStudy = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x4531);
        if (val != null && val.length != 0)
        	dateOfGraduation = val[0];

        // Reads tags 0xA510 and 0xE511 a second time, so motherFullName_ar and motherFullName
        // receive the same bytes as the first-name fields above.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA510);
        if (val != null && val.length != 0)
        	motherFullName_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE511);
        if (val != null && val.length != 0)
        	motherFullName = val[0];
        
        // The SF5 signature is taken from tag 0x651E and must be present on the first call,
        // because getDataSigned reads its length.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x651E);
        if (val != null && val.length != 0)
        	cardHolderData_SF5_Signature = val[0];
        
        // The header from IDN_CN is reused here, so this block verifies only for the same parser
        // that read the IDN_CN block.
        byte[] dataSigned = getDataSigned (signatureHeader, data, cardHolderData_SF5_Signature);

        return validator.validateSignature(dataSigned, cardHolderData_SF5_Signature);
	}
	
	public boolean parseHomeAddressData (String homeAddressData_base64) throws Exception
	{
		// Null or empty input returns false and leaves all home address fields unchanged.
		if (homeAddressData_base64 == null || "".equals(homeAddressData_base64))
			return false;
		
        byte[] data = Base64.getMimeDecoder().decode(homeAddressData_base64);
        if (data == null || data.length == 0)
        	return false;
        
        byte[][] parsedResults = ParserUtils.parseTLVArray (data, -1);
        // A block with no TLV values returns false before any tag is looked up.
        if (parsedResults.length == 0)
        	return false;
        
        // The type code is stored raw and later read back as hex; the same holds for the emirate,
        // city and area codes below.
        byte[][] val = ParserUtils.parseTLVArray (parsedResults[0], 0x2201);
        if (val != null && val.length != 0)
        	homeAddressTypeCode = val[0];
        
        // Tag 0xE202 is stored here and read back as hex by getHomeAddressLocationCode, not
        // decoded as text.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE202);
        if (val != null && val.length != 0)
        	homeAddressLocationCode = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x2203);
        if (val != null && val.length != 0)
        	homeAddressEmirateCode = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA204);
        if (val != null && val.length != 0)
        	homeAddressEmirateDesc_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE205);
        if (val != null && val.length != 0)
        	homeAddressEmirateDesc = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x2206);
        if (val != null && val.length != 0)
        	homeAddressCityCode = val[0];

        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA207);
        if (val != null && val.length != 0)
        	homeAddressCityDesc_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE208);
        if (val != null && val.length != 0)
        	homeAddressCityDesc = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA209);
        if (val != null && val.length != 0)
        	homeAddressStreet_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE20A);
        if (val != null && val.length != 0)
        	homeAddressStreet = val[0];
        
        // The PO box value, tag 0xE20B, is decoded as UTF-8 text by its getter, not shown as hex.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE20B);
        if (val != null && val.length != 0)
        	homeAddressPOBox = val[0];

        val = ParserUtils.parseTLVArray (parsedResults[0], 0x220C);
        if (val != null && val.length != 0)
        	homeAddressAreaCode = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA20D);
        if (val != null && val.length != 0)
        	homeAddressAreaDesc_ar = val[0];

        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE20E);
        if (val != null && val.length != 0)
        	homeAddressAreaDesc = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA20F);
        if (val != null && val.length != 0)
        	homeAddressBuildingName_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE210);
        if (val != null && val.length != 0)
        	homeAddressBuildingName = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE211);
        if (val != null && val.length != 0)
        	homeAddressFlatNo = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE212);
        if (val != null && val.length != 0)
        	homeAddressResidentPhoneNo = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE213);
        if (val != null && val.length != 0)
        	homeAddressMobilePhoneNo = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE214);
        if (val != null && val.length != 0)
        	homeAddressEmail = val[0];
        
        // Tag 0x6215 holds the home address signature; when it is absent, the value from an
        // earlier call stays in place.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x6215);
        if (val != null && val.length != 0)
        	homeAddress_Signature = val[0];

        // The home address bytes are verified against the same IDN_CN header as every other block.
        byte[] dataSigned = getDataSigned (signatureHeader, data, homeAddress_Signature);

        return validator.validateSignature(dataSigned, homeAddress_Signature);
	}
	
	public boolean parseWorkAddressData (String workAddressData_base64) throws Exception
	{
		// Null or empty input returns false and leaves all work address fields unchanged.
		if (workAddressData_base64 == null || "".equals(workAddressData_base64))
			return false;
		
        byte[] data = Base64.getMimeDecoder().decode(workAddressData_base64);
        if (data == null || data.length == 0)
        	return false;
        
        byte[][] parsedResults = ParserUtils.parseTLVArray (data, -1);
        // A block with no TLV values returns false before any tag is looked up.
        if (parsedResults.length == 0)
        	return false;
        
        byte[][] val = ParserUtils.parseTLVArray (parsedResults[0], 0x2316);
        if (val != null && val.length != 0)
        	workAddressTypeCode = val[0];
        
        // Tag 0xE317 is stored raw and read back as hex by getWorkAddressLocationCode.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE317);
        if (val != null && val.length != 0)
        	workAddressLocationCode = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA318);
        if (val != null && val.length != 0)
        	workAddressCompanyName_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE319);
        if (val != null && val.length != 0)
        	workAddressCompanyName = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x231A);
        if (val != null && val.length != 0)
        	workAddressEmirateCode = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA31B);
        if (val != null && val.length != 0)
        	workAddressEmirateDesc_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE31C);
        if (val != null && val.length != 0)
        	workAddressEmirateDesc = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x231D);
        if (val != null && val.length != 0)
        	workAddressCityCode = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA31E);
        if (val != null && val.length != 0)
        	workAddressCityDesc_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE31F);
        if (val != null && val.length != 0)
        	workAddressCityDesc = val[0];
        
        // The PO box value, tag 0xE320, is decoded as UTF-8 text by its getter.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE320);
        if (val != null && val.length != 0)
        	workAddressPOBox = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA321);
        if (val != null && val.length != 0)
        	workAddressStreet_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE322);
        if (val != null && val.length != 0)
        	workAddressStreet = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x2323);
        if (val != null && val.length != 0)
        	workAddressAreaCode = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA324);
        if (val != null && val.length != 0)
        	workAddressAreaDesc_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE325);
        if (val != null && val.length != 0)
        	workAddressAreaDesc = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xA326);
        if (val != null && val.length != 0)
        	workAddressBuildingName_ar = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE327);
        if (val != null && val.length != 0)
        	workAddressBuildingName = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE328);
        if (val != null && val.length != 0)
        	workAddressLandPhoneNo = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE329);
        if (val != null && val.length != 0)
        	workAddressMobilePhoneNo = val[0];
        
        val = ParserUtils.parseTLVArray (parsedResults[0], 0xE32A);
        if (val != null && val.length != 0)
        	workAddressEmail = val[0];
        
        // Tag 0x632B holds the work address signature; its length decides how much of the block is
        // trimmed before verification.
        val = ParserUtils.parseTLVArray (parsedResults[0], 0x632B);
        if (val != null && val.length != 0)
        	workAddress_Signature = val[0];
        
        // If no signature was ever stored, getDataSigned cannot read a length, so this tag must be
        // present on the first call.
        byte[] dataSigned = getDataSigned (signatureHeader, data, workAddress_Signature);

        return validator.validateSignature(dataSigned, workAddress_Signature);
	}

    /**
     * Tag 0xA337 of the non-modifiable block, decoded as UTF-8 text.
     */
    public String getPlaceOfBirth_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(placeOfBirth_ar);
	}
    
    public String getPlaceOfBirth ()
	{
		return ParserUtils.ByteArrayToUTF8String(placeOfBirth);
	}
    
    public String getOccupationType_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(occupationType_ar);
	}
    
    public String getOccupationType ()
	{
		return ParserUtils.ByteArrayToUTF8String(occupationType);
	}
    
    /**
     * Tag 0x2523 is returned as hex text, while the two occupationType getters decode their bytes
     * as UTF-8.
     */
    public String getOccupationField ()
	{
		return ParserUtils.ByteArrayToHex (occupationField, "");
	}
    
    public String getCompanyName_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(companyName_ar);
	}
    
    public String getCompanyName ()
	{
		return ParserUtils.ByteArrayToUTF8String(companyName);
	}
    
    public String getPassportNumber ()
	{
		return ParserUtils.ByteArrayToUTF8String(passportNumber);
	}
    
    /**
     * Tag 0x2527 is shown as hex text; the passport country fields are UTF-8 text.
     */
    public String getPassportType ()
	{
		return ParserUtils.ByteArrayToHex (passportType, "");
	}
    
    public String getPassportCountry ()
	{
		return ParserUtils.ByteArrayToUTF8String(passportCountry);
	}
    
    public String getPassportCountryDesc_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(passportCountryDesc_ar);
	}
    
    public String getPassportCountryDesc ()
	{
		return ParserUtils.ByteArrayToUTF8String(passportCountryDesc);
	}
    
    /**
     * passportIssueDate and passportExpiryDate, tags 0x4529 and 0x452A, are converted through
     * ParserUtils.ByteArrayToDate on each call.
     */
    public Date getPassportIssueDate ()
	{
		return ParserUtils.ByteArrayToDate(passportIssueDate);
	}
    
    public Date getPassportExpiryDate ()
	{
		return ParserUtils.ByteArrayToDate(passportExpiryDate);
	}
    
    /**
     * Tag 0x252B, returned as hex text; its descriptions come from tags 0xA53D and 0xE53E.
     */
    public String getQualificationLevel ()
	{
		return ParserUtils.ByteArrayToHex(qualificationLevel, "");
	}
    
    public String getQualificationLevelDesc_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(qualificationLevelDesc_ar);
	}
    
    public String getQualificationLevelDesc ()
	{
		return ParserUtils.ByteArrayToUTF8String(qualificationLevelDesc);
	}
    
    public String getDegreeDesc_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(degreeDesc_ar);
	}
    
    public String getDegreeDesc ()
	{
		return ParserUtils.ByteArrayToUTF8String(degreeDesc);
	}
    
    public String getFieldOfStudy ()
	{
		return ParserUtils.ByteArrayToUTF8String(fieldOfStudy);
	}
    
    public String getFieldOfStudy_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(fieldOfStudy_ar);
	}
    
    /**
     * Reads the field filled from tag 0x252C and returns it as hex text.
     */
    public String getFieldOfStudyCode ()
	{
		return ParserUtils.ByteArrayToHex(fieldOfStudyCode, "");
	}
    
    public String getPlaceOfStudy_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(placeOfStudy_ar);
	}
    
    public String getPlaceOfStudy ()
	{
		return ParserUtils.ByteArrayToUTF8String(placeOfStudy);
	}
    
    /**
     * Reads the field dateOfGraduation, tag 0x4531, converted through ParserUtils.ByteArrayToDate.
     */
    public Date getGraduationDate ()
	{
		return ParserUtils.ByteArrayToDate(dateOfGraduation);
	}
    
    /**
     * Returns the stored home address signature array itself.
     */
    public byte [] getHomeAddress_Signature ()
	{
		return homeAddress_Signature;
	}
    
    public String getHomeAddressTypeCode ()
	{
		return ParserUtils.ByteArrayToHex (homeAddressTypeCode, "");
	}
    
    /**
     * Tag 0xE202 is returned as hex text, not decoded as characters.
     */
    public String getHomeAddressLocationCode ()
	{
		return ParserUtils.ByteArrayToHex (homeAddressLocationCode, "");
	}
    
    public String getHomeAddressEmirateCode ()
	{
		return ParserUtils.ByteArrayToHex (homeAddressEmirateCode, "");
	}
    
    public String getHomeAddressEmirateDesc_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressEmirateDesc_ar);
	}
    
    public String getHomeAddressEmirateDesc ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressEmirateDesc);
	}
    
    public String getHomeAddressCityCode ()
	{
		return ParserUtils.ByteArrayToHex(homeAddressCityCode, "");
	}
    
    public String getHomeAddressCityDesc_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressCityDesc_ar);
	}
    
    public String getHomeAddressCityDesc ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressCityDesc);
	}
    
    public String getHomeAddressStreet_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressStreet_ar);
	}
    
    public String getHomeAddressStreet ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressStreet);
	}
    
    /**
     * Tag 0xE20B, decoded as UTF-8 text.
     */
    public String getHomeAddressPOBox ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressPOBox);
	}
    
    public String getHomeAddressAreaCode ()
	{
		return ParserUtils.ByteArrayToHex(homeAddressAreaCode, "");
	}
    
    public String getHomeAddressAreaDesc_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressAreaDesc_ar);
	}
    
    public String getHomeAddressAreaDesc ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressAreaDesc);
	}
    
    public String getHomeAddressBuildingName_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressBuildingName_ar);
	}
    
    public String getHomeAddressBuildingName ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressBuildingName);
	}
    
    /**
     * Flat number, phone numbers and email, tags 0xE211 to 0xE214, are all decoded as UTF-8 text.
     */
    public String getHomeAddressFlatNo ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressFlatNo);
	}
    
    public String getHomeAddressResidentPhoneNo ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressResidentPhoneNo);
	}
    
    public String getHomeAddressMobilePhoneNo ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressMobilePhoneNo);
	}
    
    public String getHomeAddressEmail ()
	{
		return ParserUtils.ByteArrayToUTF8String(homeAddressEmail);
	}
    
    public String getWorkAddressTypeCode ()
	{
		return ParserUtils.ByteArrayToHex(workAddressTypeCode, "");
	}
    
    /**
     * Tag 0xE317, returned as hex text.
     */
    public String getWorkAddressLocationCode ()
	{
		return ParserUtils.ByteArrayToHex (workAddressLocationCode, "");
	}
    
    /**
     * Returns the stored work address signature array itself.
     */
    public byte [] getWorkAddress_Signature ()
	{
		return workAddress_Signature;
	}   
    
    public String getWorkAddressCompanyName_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressCompanyName_ar);
	}
    
    public String getWorkAddressCompanyName ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressCompanyName);
	}
    
    public String getWorkAddressEmirateCode ()
	{
		return ParserUtils.ByteArrayToHex(workAddressEmirateCode, "");
	}
    
    public String getWorkAddressEmirateDesc_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressEmirateDesc_ar);
	}
    
    public String getWorkAddressEmirateDesc ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressEmirateDesc);
	}
    
    public String getWorkAddressCityCode ()
	{
		return ParserUtils.ByteArrayToHex (workAddressCityCode, "");
	}
    
    public String getWorkAddressCityDesc_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressCityDesc_ar);
	}
    
    public String getWorkAddressCityDesc ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressCityDesc);
	}
    
    /**
     * Tag 0xE320, decoded as UTF-8 text.
     */
    public String getWorkAddressPOBox ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressPOBox);
	}
    
    public String getWorkAddressStreet_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressStreet_ar);
	}
    
    public String getWorkAddressStreet ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressStreet);
	}
    
    public String getWorkAddressAreaCode ()
	{
		return ParserUtils.ByteArrayToHex(workAddressAreaCode, "");
	}
    
    public String getWorkAddressAreaDesc_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressAreaDesc_ar);
	}
    
    public String getWorkAddressAreaDesc ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressAreaDesc);
	}
    
    public String getWorkAddressBuildingName_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressBuildingName_ar);
	}
    
    public String getWorkAddressBuildingName ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressBuildingName);
	}
    
    /**
     * The land phone, mobile phone and email, tags 0xE328 to 0xE32A, are all decoded as UTF-8
     * text.
     */
    public String getWorkAddressLandPhoneNo ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressLandPhoneNo);
	}
    
    public String getWorkAddressMobilePhoneNo ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressMobilePhoneNo);
	}
    
    public String getWorkAddressEmail ()
	{
		return ParserUtils.ByteArrayToUTF8String(workAddressEmail);
	}

    /**
     * After parseModifiableData this holds the bytes of tag 0xA510, the same bytes stored in
     * motherFirstName_ar at that time.
     */
    public String getMotherFullName_ar ()
	{
		return ParserUtils.ByteArrayToUTF8String(motherFullName_ar);
	}
    
    public String getMotherFullName ()
	{
		return ParserUtils.ByteArrayToUTF8String(motherFullName);
	}
    
    /**
     * Reads six base64 text files by name and passes data_signing_certs as the certificates path.
     * It prints each block's verification result and then a selection of fields.
     */
    public static void main(String[] args) {

    	try {
    		FileInputStream inputStream = new FileInputStream ("EF_IDN_CN.txt");
    		// The array is sized from available(), and a single read call fills it.
    		byte [] data = new byte [inputStream.available ()];
    		inputStream.read (data);
    		inputStream.close ();
    		
    		// The IDN_CN file must be processed first, since it supplies the header and the
    		// validator for every later call.
    		PublicDataParser parser = new PublicDataParser (new String (data), "data_signing_certs");

    		System.out.println ("CN: " + parser.getCardNumber ());
    		System.out.println ("IDN: " + parser.getIdNumber ());

    		inputStream = new FileInputStream ("EF_SigImage.txt");
    		data = new byte [inputStream.available ()];
    		inputStream.read (data);
    		inputStream.close ();
    		
    		// Each later block is verified against the header taken from EF_IDN_CN.txt.
    		boolean isValid = parser.parseSignatureImage (new String (data));
    		System.out.println ("Holder Signature Image signature validation: " + isValid);

    		inputStream = new FileInputStream ("EF_HomeAddress.txt");
    		data = new byte [inputStream.available ()];
    		inputStream.read (data);
    		inputStream.close ();
    		
    		isValid = parser.parseHomeAddressData (new String (data));
    		System.out.println ("Home Address signature validation: " + isValid);

    		inputStream = new FileInputStream ("EF_WorkAddress.txt");
    		data = new byte [inputStream.available ()];
    		inputStream.read (data);
    		inputStream.close ();
    		
    		isValid = parser.parseWorkAddressData (new String (data));
    		System.out.println ("Work Address signature validation: " + isValid);

    		inputStream = new FileInputStream ("EF_Photo.txt");
    		data = new byte [inputStream.available ()];
    		inputStream.read (data);
    		inputStream.close ();
    		
    		isValid = parser.parsePhotography (new String (data));
    		System.out.println ("Photography signature validation: " + isValid);

    		inputStream = new FileInputStream ("EF_Mod.txt");
    		data = new byte [inputStream.available ()];
    		inputStream.read (data);
    		inputStream.close ();
    		
    		// The modifiable block is parsed before the non-modifiable one, so the mother
    		// first-name fields end up holding the non-modifiable values of tags 0xA310 and 0xE311
    		// whenever those tags are present.
    		isValid = parser.parseModifiableData (new String (data));
    		System.out.println ("ModifiableData signature validation: " + isValid);

    		inputStream = new FileInputStream ("EF_NonMod.txt");
    		data = new byte [inputStream.available ()];
    		inputStream.read (data);
    		inputStream.close ();
    		
    		// Running this after the modifiable block also means the non-modifiable values of any
    		// fields both blocks share are the ones printed below.
    		isValid = parser.parseNonModifiableData (new String (data));
    		System.out.println ("NonModifiableData signature validation: " + isValid);

    		System.out.println ();
    		System.out.println ();

    		// The fields printed here come from whichever block last stored them; a field no block
    		// contained is passed to its converter as null.
    		System.out.println ("Full Name: " + parser.getFullName ());
    		System.out.println ("Arabic Full Name: " + parser.getArabicFullName ());

    		System.out.println ("Expiry Date: " + parser.getExpiryDate ());
    		System.out.println ("Marital Status: " + parser.getMaritalStatus ());
    		System.out.println ("Occupation: " + parser.getOccupation ());
    		System.out.println ("Sex: " + parser.getSex ());

    		System.out.println ("Sponsor Type: " + parser.getSponsorType ());
    		System.out.println ("Residency Type: " + parser.getResidencyType ());
    		System.out.println ("Date of birth: " + parser.getDateOfBirth ());

    		System.out.println ("Issue Date: " + parser.getIssueDate ());
    		System.out.println ("Residency Expiry Date: " + parser.getResidencyExpiryDate ());
    		System.out.println ("ID Type: " + parser.getIdType ());
    		System.out.println ("Title: " + parser.getTitle ());
    		System.out.println ("Arabic Title: " + parser.getArabicTitle ());
    		System.out.println ("Nationality: " + parser.getNationality ());
    		System.out.println ("Arabic Nationality: " + parser.getArabicNationality ());
    		System.out.println ("Mother first name: " + parser.getMotherFirstName ());
    		System.out.println ("Arabic mother first name: " + parser.getArabicMotherFirstName ());

    		System.out.println ("Family ID: " + parser.getFamilyID ());
    		System.out.println ("Husband IDN: " + parser.getHusbandIDN ());
    		System.out.println ("Sponsor Unified Number: " + parser.getSponsorUnifiedNumber ());

    		System.out.println ("Sponsor Name: " + parser.getSponsorName ());
    		System.out.println ("Residency Number: " + parser.getResidencyNumber ());
    		System.out.println ("Home: City Description: " + parser.getHomeAddressCityDesc ());
    	} catch (Exception e) {
    		// Any exception, such as a missing file, ends the run here, and the remaining steps
    		// are skipped.
    		e.printStackTrace();
    	}
    }

}
