package nn.pp.drvredir;

/*
 * The drive-redirection name of the byte helpers: the same code as
 * com.velvera.ipmi.ByteUtility. Its users read two-byte values that the BMC
 * stores least significant byte first (the SMTP port, written that way by
 * IPMIOEMSMTPPortCommand), so twoBytesToInt under this name reads them so.
 */
public class ByteUtility extends com.velvera.ipmi.ByteUtility {

	/**
	 * Static, so this hides the parent's method instead of overriding it. Example: {0x19, 0x00}
	 * gives 25.
	 */
	public static int twoBytesToInt(byte[] b) {
		return twoBytesToIntLSB(b);
	}
}
