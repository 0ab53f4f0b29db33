/*
 * Holds an IPv4 address and mask taken from one 8-byte array (address in bytes 0–3, mask in 4–7).
 * It compares two such pairs for the same subnet by ANDing each address with its own mask.
 */
package com.velvera.ipmi.text;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

class IPMask
{
  InetAddress ip;
  InetAddress mask;

  IPMask(byte[] address) throws UnknownHostException
  {
    // Passing a dotted numeric literal lets getByName parse the address without a name lookup.
    ip = InetAddress.getByName(convertToIPv4String(address, 0));
    mask = InetAddress.getByName(convertToIPv4String(address, 4));
  }

  boolean isSameSubnet(IPMask ipMask1, IPMask ipMask2)
  {
    BigInteger subnet1 = getSubnetAddress(ipMask1);
    BigInteger subnet2 = getSubnetAddress(ipMask2);
    return subnet1.equals(subnet2);
  }

  BigInteger getSubnetAddress(IPMask ipMask)
  {
    BigInteger ip = new BigInteger(ipMask.ip.getAddress());
    BigInteger mask = new BigInteger(ipMask.mask.getAddress());
    return ip.and(mask);
  }

  String convertToIPv4String(byte[] address, int start)
  {
    // "& 0xff" turns signed bytes into 0–255, so (byte)0xC0 prints as 192, not -64.
    return (address[start] & 0xff) + "."
        + (address[start + 1] & 0xff) + "."
        + (address[start + 2] & 0xff) + "." + (address[start + 3] & 0xff);
  }
}
