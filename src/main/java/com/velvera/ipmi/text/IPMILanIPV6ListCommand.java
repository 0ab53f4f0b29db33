/*
 * Lists IPv6 addresses in two tables, static slots first and dynamic ones second, after refusing
 * IPv4-only devices with 156. Each slot is fetched as a raw byte array and decoded by the parse
 * methods. Bytes 3 to 18 hold the address, byte 19 the prefix, and byte 2 (static) or byte 20
 * (dynamic) the enabled state. Every static slot gets a row with its id, shown as "Disabled" when
 * off; dynamic rows carry no id and are printed only when enabled.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6ListCommand extends SuperBladeCommand {
  /**
   * Three columns: the id right-aligned in 5 characters, the address left-aligned in 50 and the
   * prefix in 6; each row ends with a newline.
   */
  String formatTemplate = "%5s | %-50s | %-6s \n";
  
  public void runCommand() throws Exception {
    IPMILanCommand tmpLanCommand = new IPMILanCommand(null);
    tmpLanCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
    byte protocol = tmpLanCommand.getIPProtocol();
    // 0 = IPv4 only
    if(protocol == 0) { 
      MOut.G(this).println("Current protocol is IPv4 only");
      this.statusCode = 156; 
      return; 
    }
    
    int maxStatic = tmpLanCommand.getMaxStaticIPv6Number();
    int maxDynamic = tmpLanCommand.getMaxDynamicIPv6Number();
    MOut.G(this).println("Maximum number of IPv6 static address: " + maxStatic);
    MOut.G(this).print(toFormatedHeader());
    StringBuffer formatedString = new StringBuffer();
    int j;
    // j runs from 0 to maxStatic-1 and is cast to byte both for the request and for the id column.
    for (j = 0; j < maxStatic; j++) {
      byte[] data = tmpLanCommand.getStaticIPv6Array((byte)j);
      formatedString.append(String.format(this.formatTemplate, new Object[] { Byte.valueOf((byte)j), parseIP(data), Integer.valueOf(parsePrefix(data)) }));
    } 
    MOut.G(this).println(formatedString.toString());
    MOut.G(this).println("");
    MOut.G(this).println("Maximum number of IPv6 dynamic address: " + maxDynamic);
    MOut.G(this).print(toFormatedHeaderDynamic());
    formatedString = new StringBuffer();
    for (j = 0; j < maxDynamic; j++) {
      byte[] data = tmpLanCommand.getDynamicIPv6Array((byte)j);
      // Disabled dynamic entries are skipped entirely, whereas static ones keep a row showing
      // "Disabled".
      if (parseIPDynamic(data).equals("Disabled"))
        continue; 
      formatedString.append(String.format(this.formatTemplate, new Object[] { "", parseIPDynamic(data), Integer.valueOf(parsePrefix(data)) }));
    } 
    MOut.G(this).println(formatedString.toString());
    this.statusCode = 0;
  }
  
  /**
   * Header rows use the same template, so their columns line up with the data rows; the dynamic
   * header leaves the id column blank.
   */
  public String toFormatedHeader() {
    StringBuffer formatedString = new StringBuffer();
    formatedString.append(String.format(this.formatTemplate, new Object[] { "ID", "IPv6 Address", "Prefix" }));
    formatedString.append(String.format(this.formatTemplate, new Object[] { "---", "------------", "------" }));
    return formatedString.toString();
  }
  
  public String toFormatedHeaderDynamic() {
    StringBuffer formatedString = new StringBuffer();
    formatedString.append(String.format(this.formatTemplate, new Object[] { "", "IPv6 Address", "Prefix" }));
    formatedString.append(String.format(this.formatTemplate, new Object[] { "", "------------", "------" }));
    return formatedString.toString();
  }
  
  /**
   * Returns "" for null and "Disabled" when the enable bit is clear; otherwise it returns the
   * address, or "" when the array has fewer than 19 bytes.
   */
  public String parseIP(byte[] data) {
    if (data == null)
      return ""; 
    // the static address counts as disabled unless the high bit of byte 2 is set
    if (data.length > 2 && (
      data[2] & ~0x7f) != -128)
      return "Disabled"; 
    String ip = "";
    // Each of the eight groups joins the hex of two consecutive bytes, from bytes 3 and 4 up to
    // bytes 17 and 18.
    if (data.length > 18)
      ip = ByteUtility.byteToHex(data[3]) + ByteUtility.byteToHex(data[4]) + ":" + ByteUtility.byteToHex(data[5]) + ByteUtility.byteToHex(data[6]) + ":" + ByteUtility.byteToHex(data[7]) + ByteUtility.byteToHex(data[8]) + ":" + ByteUtility.byteToHex(data[9]) + ByteUtility.byteToHex(data[10]) + ":" + ByteUtility.byteToHex(data[11]) + ByteUtility.byteToHex(data[12]) + ":" + ByteUtility.byteToHex(data[13]) + ByteUtility.byteToHex(data[14]) + ":" + ByteUtility.byteToHex(data[15]) + ByteUtility.byteToHex(data[16]) + ":" + ByteUtility.byteToHex(data[17]) + ByteUtility.byteToHex(data[18]); 
    return ip;
  }
  
  public String parseIPDynamic(byte[] data) {
    if (data == null)
      return ""; 
    // Dynamic entries use a different test: any non-zero byte 20 means disabled, and an array of
    // 20 bytes or fewer is never treated as disabled.
    if (data.length > 20 && 
      data[20] != 0)
      return "Disabled"; 
    String ip = "";
    if (data.length > 18)
      ip = ByteUtility.byteToHex(data[3]) + ByteUtility.byteToHex(data[4]) + ":" + ByteUtility.byteToHex(data[5]) + ByteUtility.byteToHex(data[6]) + ":" + ByteUtility.byteToHex(data[7]) + ByteUtility.byteToHex(data[8]) + ":" + ByteUtility.byteToHex(data[9]) + ByteUtility.byteToHex(data[10]) + ":" + ByteUtility.byteToHex(data[11]) + ByteUtility.byteToHex(data[12]) + ":" + ByteUtility.byteToHex(data[13]) + ByteUtility.byteToHex(data[14]) + ":" + ByteUtility.byteToHex(data[15]) + ByteUtility.byteToHex(data[16]) + ":" + ByteUtility.byteToHex(data[17]) + ByteUtility.byteToHex(data[18]); 
    return ip;
  }
  
  /**
   * The prefix is byte 19 read unsigned, so 0x80 gives 128 rather than -128; null or short data
   * gives 0.
   */
  public int parsePrefix(byte[] data) {
    if (data != null && 
      data.length > 19)
      return 0xFF & data[19]; 
    return 0;
  }
}
