/*
 * Checks two ParserUtils conversions: a four-byte BCD date to dd/MM/yyyy text or a Date, where any
 * other length gives "" or null, and bytes to a decimal string read unsigned.
 */
package jalderio.ae.publicdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class ParserUtilsTest {
	@Test
	public void convertsFourByteBcdDatesOnly() throws Exception {
		// Each byte holds two decimal digits: 0x19 and 0x85 give year 1985, 0x07 gives month 07
		// and 0x02 gives day 02, hence 02/07/1985.
		byte[] bcd = {0x19, (byte) 0x85, 0x07, 0x02};
		assertEquals("02/07/1985", ParserUtils.ByteArrayToStringDate(bcd));
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").parse("02/07/1985"), ParserUtils.ByteArrayToDate(bcd));

		byte[] wrongLength = {0x19, (byte) 0x85, 0x07};
		assertEquals("", ParserUtils.ByteArrayToStringDate(wrongLength));
		assertNull(ParserUtils.ByteArrayToDate(wrongLength));
	}

	@Test
	public void readsHexBytesAsUnsignedBigEndian() {
		assertEquals("200", ParserUtils.HexBytesToIntString(new byte[]{(byte) 0xC8}));
		assertEquals("33024", ParserUtils.HexBytesToIntString(new byte[]{(byte) 0x81, 0x00, 0x7F}));
		// This reads as 0x01 * 256 + 0xFF = 511, so 0xFF counts as 255, not -1.
		assertEquals("511", ParserUtils.HexBytesToIntString(new byte[]{0x01, (byte) 0xFF}));
	}
}
