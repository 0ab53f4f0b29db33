/*
 * Reads or sets the System Event Log clock over IPMI. preValidate stores the optional first
 * parameter as a date-time string, and runCommand branches on it. With no string, it prints the
 * current SEL time. Otherwise, if the system is not locked down, it parses the 12- or 14-digit
 * string as UTC and checks the year range. It then sends the time as epoch seconds packed into
 * four bytes. Status codes: 0 success, 156 locked, 147 bad input, 149 set failure. main is a
 * standalone routine that prints a DIMM location label built from two fixed bytes.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.SystemLockdownCommand;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SELTimeCommand extends SuperBladeCommand {
    /**
     * Null selects read mode. It is written by preValidate, so preValidate must run before
     * runCommand.
     */
    String dateTimeString = null;

    /**
     * Inclusive bounds on the four-digit year. A year outside them takes the same error path as an
     * unparsable string.
     */
    public static final int YEAR_LOWER_BOUND = 2005;
    public static final int YEAR_UPPER_BOUND = 2037;

    @Override
    public boolean preValidate() {
        // parameters[0] is date time string with the format of: yyyyMMddHHmm or yyyyMMddHHmmss
        dateTimeString = null;

        // Only the first parameter is used and any further ones are ignored. A missing value
        // leaves the field null, which means read mode.
        if (parameters != null &&
                parameters[0] != null) {
            dateTimeString = parameters[0];
        }
        
        // Never rejects here, because all format checks happen in runCommand's set path.
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        // Both helpers are built with null and then share the IPMI interface of ipmiCMMOEMCommand.
        SystemLockdownCommand systemLockdownCommand = new SystemLockdownCommand(null);
        systemLockdownCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
        ipmiSELCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if (dateTimeString == null) {
            String selTime = ipmiSELCommand.getSELTimeWithFormat();

            MOut.G(SELTimeCommand.this).println(selTime);
            statusCode = 0;    // Success
        }
        else {    // Set SEL Time

            // If system is locked, we will not allow perform this action.
            if (systemLockdownCommand.isSystemLocked()) {
                // The lockdown check guards only the set path; reading the time is still allowed.
                MOut.G(SELTimeCommand.this).println("System is in lock down mode. This action is forbidden.");
                statusCode = 156;
                return ;
            }

            // Now we will check the dateTimeString must be 12 or 14
            if ( !(dateTimeString.length() == 12 || dateTimeString.length() == 14) ) {
                // Any length other than 12 or 14 is rejected before parsing, so exactly one of the
                // two patterns below applies.
                usage();
                statusCode = 147;
                return ;
            }

            byte[] bdtAry = new byte[3];
            Date dt2      = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat();
            // GMT+0 makes the digits UTC. With lenient parsing off, a date such as 201002301200
            // (Feb 30) throws ParseException instead of rolling over to March.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0")); // Use GMT+0
            sdf.setLenient(false);
            if (dateTimeString.length() == 12) {
                sdf.applyPattern("yyyyMMddHHmm");
            } else if (dateTimeString.length() == 14) {
                sdf.applyPattern("yyyyMMddHHmmss");
            }

            try {
                dt2 = sdf.parse(dateTimeString);
                // The year is read from the first four characters only after the parse has
                // succeeded.
                int years = Integer.parseInt(dateTimeString.substring(0, 4));
                if ((years < YEAR_LOWER_BOUND) || YEAR_UPPER_BOUND < years) {
                    // Thrown so an out-of-range year reaches the same catch and message as a
                    // malformed date.
                    throw new ParseException("", 0);
                }
            } catch (ParseException e) {
                // Show error messages
                invalidRange();

                statusCode = 147;
                return ;
            }

            // Example: 200501010000 gives 1104537600000 ms, which the division below turns into
            // 1104537600 seconds.
            long timeValue = dt2.getTime();

            // Converts milliseconds value to seconds
            timeValue = timeValue / 1000;

            byte[] tempAry = new byte[4];
            // Packs the seconds value into the four-byte array that setSELTime receives.
            ByteUtility.longTo4Bytes(tempAry, 0, timeValue);

            System.arraycopy(tempAry, 0, bdtAry, 0, bdtAry.length);
            boolean b = ipmiSELCommand.setSELTime(tempAry);
            // A false result from the IPMI call maps to status 149.
            if (b == true) {
                MOut.G(SELTimeCommand.this).println("Done");
                statusCode = 0;
            }
            else {
                MOut.G(SELTimeCommand.this).println("Set SEL Time failed");
                statusCode = 149;    // Internal Error reported from IPMI interface
            }
        }
    }

    public void usage() {
        MOut.G(SELTimeCommand.this).println("Date/Time format error.");
        MOut.G(SELTimeCommand.this).println("");
        MOut.G(SELTimeCommand.this).println("Format: YYYYMMDDhhmm    ex:201007161200   (2010/07/16 12:00)");
        MOut.G(SELTimeCommand.this).println("Format: YYYYMMDDhhmmss  ex:20100716120030 (2010/07/16 12:30)");
    }

    /**
     * Printed both for unparsable input and for a year outside the bounds.
     */
    private void invalidRange() {
        MOut.G(SELTimeCommand.this).println("[Failed]: Date/Time is invalid.");
        MOut.G(SELTimeCommand.this).println("Year:  2005 - 2037");
        MOut.G(SELTimeCommand.this).println("Month: 1 - 12");
        MOut.G(SELTimeCommand.this).println("Day:   1 - 31");
        MOut.G(SELTimeCommand.this).println("Hour:  0 - 23");
        MOut.G(SELTimeCommand.this).println("Min:   0 - 59");
        MOut.G(SELTimeCommand.this).println("sec:   0 - 59");
    }

    public static void main(String[] args) {
        byte eData2 = (byte) 0xFF;
        byte eData3 = (byte) 0xFF;
        // With both bytes 0xFF, eData2 >> 4 sign-extends to -1, giving 63, and (eData3 & 0x03) * 4
        // is 12, so bank_high is 75 ('K').
        byte bank_high = (byte) (64 + (eData2 >> 4) + ((eData3 & 0x03) * 0x04));
        // 39 + 15 gives 54 ('6'), so the label printed below becomes @DIMMK6(CPU4).
        byte bank_low = (byte) (39 + (eData2 & 0x0F));

        System.out.println("" + (64 + (eData2 >> 4)));
        System.out.println("" + ((eData3 & 0x03) * 0x04));
        System.out.println("bank_high =" + bank_high);
        System.out.println("bank_low =" + bank_low);

        String loc = String.format("@DIMM%c%c(CPU%x)", bank_high, bank_low, (eData3 & 0x03) + 1);
        System.out.println("loc =" + loc);
    }
}
