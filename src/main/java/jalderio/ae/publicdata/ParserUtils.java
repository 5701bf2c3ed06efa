/*
 * Helpers for the parsing code that handle raw bytes. They convert between byte and char arrays,
 * concatenate and copy arrays, and render bytes as uppercase hex. They also split a TLV buffer
 * made of two-byte tags and two-byte lengths. A four-byte date is turned into a dd/MM/yyyy string
 * by writing each byte as two hex digits, so the bytes are read as packed decimal digits.
 */
package jalderio.ae.publicdata;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ParserUtils {
	static char[] hexval = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

	static char[] byteArrayToCharArray(byte[] arr){
    	char[] chars = new char[arr.length];
    	for(int i=0;i<arr.length;i++)
    		chars[i]=(char)arr[i];
    	return chars;
    }
    static byte[] charArrayToByteArray(char[] arr){
    	byte[] bytes = new byte[arr.length];
    	for(int i=0;i<arr.length;i++)
    		bytes[i]=(byte)arr[i];
    	return bytes;
    }

    /**
     * If either array is null, the other array itself is returned rather than a new one. If both
     * are null, the result is null.
     */
    static char[] mergeCharArrays(char[] array1,char[] array2){
    	if (array1==null)
    		return array2;
    	if (array2==null)
    		return array1;
		char[] result=new char[array1.length+array2.length];
		int ind=0;
		for(int i=0;i<array1.length;i++)
			result[ind++]=array1[i];
		for(int i=0;i<array2.length;i++)
			result[ind++]=array2[i];
		return result;
	}
	
	static byte[] mergeByteArrays(byte[] array1,byte[] array2){
		if (array1==null)
			return array2;
		if (array2==null)
			return array1;
		byte[] result=new byte[array1.length+array2.length];
		int ind=0;
		for(int i=0;i<array1.length;i++)
			result[ind++]=array1[i];
		for(int i=0;i<array2.length;i++)
			result[ind++]=array2[i];
		return result;
	}

	
	/**
	 * For example, {0x0A, (byte)0xFF} with ":" gives "0A:FF". The & 0x0F removes the sign bits
	 * that >> carries in for negative bytes.
	 */
	static String ByteArrayToHex(byte[] buf,String delimiter)
	{
	   if (buf == null)
	   {
	      return null;
	   }
	   StringBuffer hex = new StringBuffer();

	   for (int i = 0; i < buf.length; i++)
	   {

		  hex.append(hexval[(buf[i] >> 4) & 0x0F]);
		  hex.append(hexval[buf[i] & 0x0F]);
		  
	          if(delimiter!=null && i<buf.length-1)
			hex.append(delimiter);
	   }
	   return hex.toString();
	}
	
	/**
	 * Only the first two bytes are used, read big-endian, so {0x01, 0x02, 0x03} gives "258". A
	 * single byte is read unsigned.
	 */
	static String HexBytesToIntString(byte[] buf)
	{
	   if (buf == null)
	   {
	      return "";
	   }

	   if(buf.length==0)
	       return "";

	   if(buf.length==1){
	       return (buf[0] & 0xFF)+"";
       }

       int i=0;

       for(int k=0;k<2;k++){
           i+=(buf[k] & 0xFF) << (8 * (2 - k -1 ));
       }

	   return i+"";
	}
	
	/**
	 * Each entry is a big-endian two-byte tag, then a two-byte length, then the value. A tag of -1
	 * collects every value; any other tag keeps only the matching values, in stream order.
	 */
	static byte[][] parseTLVArray(byte[] tlv, int tag)
	{
		if(tlv==null || tlv.length<1){
			throw new IllegalArgumentException("Invalid TLV");
		}
		int tg=0;
		int len=0;
		ArrayList<byte[]> al = new ArrayList<byte[]>();
		ByteArrayInputStream is=null;
		try {
			is = new ByteArrayInputStream(tlv);
			while (true) { //-------------------------- loop for tlv tags
				tg=is.read();
				tg=tg << 8;
				tg=tg+is.read();
				// At the end of the stream both reads return -1, so the tag becomes (-1 << 8) +
				// (-1) = -257 and the loop stops.
				if(tg<=-1){
					break;
				}
				len=is.read();
				len=len << 8;
				len=len+is.read();
				if(len<=-1){
					break;
				}
				byte[] value=new byte[len];
				// If fewer than len bytes remain, the rest of value stays zero.
				is.read(value,0,len);
				if(tag==-1 || tag==tg){
					al.add(value);
				}
			} //------------------------------- end of loop
		}
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		byte[][] vals = new byte[al.size()][];
		al.toArray(vals);
		return vals;
	}
	
	/**
	 * The result always has exactly length entries. Positions past the end of the source stay
	 * zero.
	 */
	static byte[] copyFromArray(byte[] array,int start,int length){
		byte[] result=new byte[length];
		int j=0;
		for(int i=start;i<array.length && j<length;i++,j++){
			result[j]=array[i];
		}
		return result;
	}
	
	static char[] copyFromArray(char[] array,int start,int length){
		char[] result=new char[length];
		int j=0;
		for(int i=start;i<array.length && j<length;i++,j++){
			result[j]=array[i];
		}
		return result;
	}

	/**
	 * Returns the unsigned value from 0 to 255, so (byte)0xC8 gives 200.
	 */
	static int parseInt(byte b){
	   return Integer.parseInt(ByteArrayToHex(new byte[]{b}," "),16);
	}
	
	/**
	 * Only the low 8 bits of each char are kept.
	 */
	static byte[] ConcatenateByteArrays(byte[] apdu, char[] SMCryptogram) {
		byte[] res=new byte[apdu.length+SMCryptogram.length];
		for(int i=0;i<apdu.length;i++)
			res[i]=apdu[i];
		for(int i=0;i<SMCryptogram.length;i++)
			res[i+apdu.length]=(byte)SMCryptogram[i];
		return res;
	}

    /**
     * buf[3] gives the day, buf[2] the month, and buf[0] and buf[1] the high and low halves of the
     * year. Any length other than 4 gives "".
     */
    public static String ByteArrayToStringDate(byte[] buf){
        if(buf==null || buf.length!=4)
            return "";

        return  ByteToHex(buf[3])+"/"+ByteToHex(buf[2])+"/"+ByteToHex(buf[0])+ByteToHex(buf[1]);
    }

    public static Date ByteArrayToDate(byte[] buf){
        String strDate=ByteArrayToStringDate(buf);
        if(strDate==null || "".equals(strDate)){
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so out-of-range day or month values roll
            // over instead of failing. A parse failure returns null.
            return new SimpleDateFormat("dd/MM/yyyy").parse(strDate);
        } catch (ParseException e) {
            return null;
        }
    }

    static String ByteToHex(byte c)
    {
        String hex = "";

        hex += hexval[(c >> 4) & 0x0F];
        hex += hexval[c & 0x0F];

        return hex;
    }

    /**
     * A null buffer throws inside the String constructor and is turned into null here.
     */
    public static String ByteArrayToUTF8String(byte[] buf){
        try {
            return new String(buf, "UTF-8");
        }
        catch(Exception ex){
            return null;
        }
    }
}
