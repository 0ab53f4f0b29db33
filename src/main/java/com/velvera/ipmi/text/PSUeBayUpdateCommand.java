package com.velvera.ipmi.text;

/**
 * psu ebayupdate <slaveAddr> <file>: the customer package uses the same signed power supply
 * firmware format, so it is checked and flashed as by "psu update".
 */
public class PSUeBayUpdateCommand extends IPMIPSUUpdateCommand
{
}
