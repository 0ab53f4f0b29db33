/*
 * Lists health (HEL) or maintenance (MEL) log entries from a board, selected by last N events, by
 * an index range, or by age in years, months or days. preValidate clears every selector and parses
 * the parameters. runCommand then fetches the entries: MEL on boards older than X12 goes through
 * an IPMI session and MELListCommand, and everything else goes through a Redfish GET whose entry
 * list is narrowed by RedfishHttpUtils.reviseIndex and printed. The age filter is applied to each
 * entry by isDateOutOfRange, and getDateUnit words the active filter when nothing is printed.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.text.MELListCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;

public class EventListCommand extends RedfishCommand {
    public static final String HEL_URI_SUFFIX = "/redfish/v1/Systems/1/LogServices/Log1/Entries/";
    public static final String MEL_URI_SUFFIX = "/redfish/v1/Managers/1/LogServices/Log1/Entries/";

    /**
     * Values for eventType; getRedfishURL and getEventType treat any value other than
     * EVENT_LOG_HEALTH as maintenance.
     */
    public static final int EVENT_LOG_HEALTH = 0;
    public static final int EVENT_LOG_MAINTENANCE = 1;

    /**
     * Used as keys into the entry maps exactly as written, slashes included in the MEL OEM keys.
     */
    public static final String HEL_NODE_ID = "Id";
    public static final String HEL_NODE_SEVERITY = "Severity";
    public static final String HEL_NODE_DATETIME = "Created";
    public static final String HEL_NODE_SENSOR_TYPE = "SensorType";
    public static final String HEL_NODE_SENSOR_TYPE_OEM = "OemSensorType";
    public static final String HEL_NODE_MESSAGE = "Message";
    public static final String HEL_NODE_ENTRY_CODE = "EntryCode";
    public static final String MEL_NODE_ID = "Id";
    public static final String MEL_NODE_SEVERITY = "Severity";
    public static final String MEL_NODE_DATETIME = "Created";
    public static final String MEL_NODE_INTERFACE = "Oem/Velvera/Interface";
    public static final String MEL_NODE_USER = "Oem/Velvera/User";
    public static final String MEL_NODE_SOURCE = "Oem/Velvera/Source";
    /**
     * outputMaintenanceEvents uses Message when it is present and falls back to Description
     * otherwise.
     */
    public static final String MEL_NODE_MESSAGE_X11 = "Description";
    public static final String MEL_NODE_MESSAGE_X12 = "Message";

    /**
     * Fixed by the constructor; the no-argument constructor leaves 0, which selects the health
     * log.
     */
    private int eventType;
    /**
     * The value -1 means unset. preValidate sets either lastEvents or the beginIndex/endIndex pair
     * and resets the other to -1, so only one mode is active.
     */
    private int beginIndex;
    private int endIndex;
    private int lastEvents;

    /**
     * An offset above zero makes the age filter active; -1 from reset means unused.
     */
    private int offsetYear;    // ex: last n year
    private int offsetMonth;   // ex: last n month
    private int offsetDay;     // ex: last n day

    /**
     * Holds the response state between calls: getEntryList must follow sendRedfishGet, and
     * getLeftIndex/getRightIndex must follow reviseIndex.
     */
    private RedfishHttpUtils utils = new RedfishHttpUtils();

    public EventListCommand() {
        super();
    }

    public EventListCommand(int type) {
        super();
        this.eventType = type;
    }

    @Override
    public boolean preValidate() {
        // Clears the selectors from any earlier run, so a reused instance starts with no range and
        // no age filter.
        this.reset();
        boolean result = true;
        if (null != parameters) {
            for (int index = 0; index < parameters.length; index++) {
                // A flag in the last position has no value after it, so it falls through to number
                // parsing and is rejected as an invalid format.
                if ((index != parameters.length - 1)) {
                    if (parameters[index].equals("-y")) {
                        if (!setOffsetYear(parameters[index + 1])) {
                            MOut.G(this).println("Parameter behind -y should be a positive integer.");
                            return false;
                        }
                        // Skips the flag's value so it is not read again as a positional number.
                        index++;
                        continue;
                    } else if (parameters[index].equals("-m")) {
                        if (!setOffsetMonth(parameters[index + 1])) {
                            MOut.G(this).println("Parameter behind -m should be a positive integer.");
                            return false;
                        }
                        index++;
                        continue;
                    } else if (parameters[index].equals("-d")) {
                        if (!setOffsetDay(parameters[index + 1])) {
                            MOut.G(this).println("Parameter behind -d should be a positive integer.");
                            return false;
                        }
                        index++;
                        continue;
                    }
                }

                try {
                    // Positions count across the whole array, flags included. '20' selects the
                    // last 20 events and '3 8' selects entries 3 to 8. Anything at index 2 or
                    // later is ignored, so in '-d 3 20' the 20 lands at index 2 and has no effect.
                    switch (index) {
                    case 0:
                        lastEvents = Integer.valueOf(parameters[index]);
                        beginIndex = -1;
                        endIndex = -1;
                        break;
                    case 1:
                        // The second number turns the first one, already read as lastEvents, into
                        // the start of a range.
                        lastEvents = -1;
                        beginIndex = Integer.valueOf(parameters[index - 1]);
                        endIndex = Integer.valueOf(parameters[index]);
                        break;
                    default:
                        break;
                    }
                } catch (NumberFormatException ex) {
                    MOut.G(this).println("Parameter format is invalid.");
                    this.statusCode = 147;
                    return false;
                }

                // This check runs after every parameter. Two unset bounds of -1 pass, while '8 3'
                // fails with 147.
                if (endIndex < beginIndex) {
                    MOut.G(this).println("Parameter range is invalid.");
                    this.statusCode = 147;
                    return false;
                }
            }
        }
        return result;
    }

    @Override
    public void runCommand() throws Exception {
        // IPMI command for MEL on X11 or earlier.
        if (eventType == EVENT_LOG_MAINTENANCE) {
            // The board generation comes from the system GUID read over IPMI; the health log
            // always takes the Redfish path.
            byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
            if (IPMIMessagingCommand.isBeforeX12(guid)) {
                ISessionController sessionController = null;
                MELListCommand command = new MELListCommand(null);
                sessionController = SessionControllerFactory.createSessionControllerWithRetry(config, command, 10);
                // A null controller ends the command with 149 before anything is listed.
                if (sessionController == null) {
                    MOut.G(this).println("Session create failed");
                    this.statusCode = 149;
                    return;
                }
                // With an age filter this command object itself is passed; otherwise only the
                // index selectors are. The session is closed afterwards, and the Redfish path is
                // skipped.
                if (isEventFilter()) {
                    this.statusCode = command.runCommand(this);
                } else {
                    this.statusCode = command.runCommand(beginIndex, endIndex, lastEvents);
                }
                sessionController.closeSession();
                return;
            }
        }
        // A 404 is reported as the log being unsupported (153). Any other non-200 code is a
        // failure (149).
        int result = this.utils.sendRedfishGet(super.getConfig(), this.getRedfishURL(this.eventType));
        if (result == 200) {
            this.outputEvents(this.utils.getEntryList());
            this.statusCode = 0;
        } else if (result == 404) {
            MOut.G(this).println(this.getEventType() + " is not supported on this device");
            this.statusCode = 153;
        } else {
            printFailMessage(result, utils.getRedfishResponse());
            MOut.G(this).println("Failed");
            this.statusCode = 149;
        }
    }

    /**
     * Any type other than EVENT_LOG_HEALTH gives the MEL address.
     */
    public String getRedfishURL(int type) {
        String suffixURL;
        if (type == EVENT_LOG_HEALTH) {
            suffixURL = HEL_URI_SUFFIX;
        } else {
            suffixURL = MEL_URI_SUFFIX;
        }
        return "https://" + RedfishHttpUtils.getUrlIP(super.getConfig().getIp()) + suffixURL;
    }

    /*
     * Private Function
     */
    private void outputEvents(List<HashMap<String, String>> entryList) {
        // The selectors become a half-open window [left, right) on the fetched list; equal bounds
        // mean the window is empty.
        utils.reviseIndex(beginIndex, endIndex, lastEvents);
        int rIndex = utils.getRightIndex();
        int lIndex = utils.getLeftIndex();
        // The empty-log check runs before the window check, so an empty log is never reported as
        // 'No events in the range'.
        if (entryList.size() == 0) {
            System.out.println(this.getEventType() + " empty");
        } else if (rIndex == lIndex) {
            System.out.println("No events in the range");
        } else {
            // HEL entries are printed by the same routine with the MEL keys; both logs name Id,
            // Severity and Created the same way.
            outputMaintenanceEvents(entryList, lIndex, rIndex);
        }
    }

    private void outputMaintenanceEvents(List<HashMap<String, String>> entryList, int leftIndex, int rightIndex) {
        StringBuilder stringBuilder = new StringBuilder();
        String datetime;
        boolean isEventFilterOn = isEventFilter();
        for (int index = leftIndex; index < rightIndex; index++) {
            datetime = utils.convertDatetimeFormat(entryList.get(index).get(MEL_NODE_DATETIME));
            // Filtered entries are skipped before the builder is cleared. The builder therefore
            // keeps the last printed event and is empty only when nothing was printed.
            if (isEventFilterOn && isDateOutOfRange(datetime, "-")) {
                continue;
            }
            stringBuilder.setLength(0);
            stringBuilder.append("--------------------------------------------------------------------");
            stringBuilder.append("\n");
            stringBuilder.append("Event:");
            // A key missing from the entry map gives null, which StringBuilder appends as the text
            // 'null'.
            stringBuilder.append(entryList.get(index).get(MEL_NODE_ID));
            stringBuilder.append(" Time:");
            stringBuilder.append(datetime);
            stringBuilder.append(" Severity:");
            stringBuilder.append(entryList.get(index).get(MEL_NODE_SEVERITY));
            stringBuilder.append(" Interface:");
            stringBuilder.append(entryList.get(index).get(MEL_NODE_INTERFACE));
            stringBuilder.append(" User:");
            stringBuilder.append(entryList.get(index).get(MEL_NODE_USER));
            stringBuilder.append("\n");
            stringBuilder.append("Source:");
            stringBuilder.append(entryList.get(index).get(MEL_NODE_SOURCE));
            stringBuilder.append(" Desc:");
            stringBuilder.append(entryList.get(index).get(MEL_NODE_MESSAGE_X12) != null
                    ? entryList.get(index).get(MEL_NODE_MESSAGE_X12) : entryList.get(index).get(MEL_NODE_MESSAGE_X11));

            System.out.println(stringBuilder.toString());
        }
        // For example, with -m 2 and no event in the last two months, this prints 'There are no
        // event in last 2 months'.
        if (isEventFilterOn && (stringBuilder.length() <= 0)) {
            System.out.println("There are no event in last " + getDateUnit());
        }
    }

    private String getEventType() {
        return (eventType == EVENT_LOG_HEALTH) ? "HEL" : "MEL";
    }

    /**
     * Returns true when the age filter should hide an event. The separator builds the pattern, so
     * '-' gives yyyy-MM-dd, and today is formatted and parsed with that same pattern so both dates
     * compare by day. If no offset is above zero, every condition holds and the result is true, so
     * outputMaintenanceEvents checks isEventFilter first.
     */
    public boolean isDateOutOfRange(String datetime, String seperator) {
        final String DATETIME_SEPRATOR = " ";
        String DATETIME_FORMAT = "yyyy" + seperator + "MM" + seperator + "dd";
        boolean result = false;

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATETIME_FORMAT);
        String Current = formatter.format(LocalDateTime.now());

        // Assume the time should be separated by blank.
        // Only apply date to filter
        String value = datetime;
        // Only the part before the first space is kept, which drops any time of day.
        if (value.contains(DATETIME_SEPRATOR)) {
            value = value.split(DATETIME_SEPRATOR)[0];
        }

        LocalDate eventDate = null;
        LocalDate currentDate = null;
        // A date that cannot be parsed hides the entry instead of showing it.
        try {
            eventDate = LocalDate.parse(value, formatter);
            currentDate = LocalDate.parse(Current, formatter);
        } catch (RuntimeException ex) {
            return true;  // method return to true if format exception is occurred.
        }

        if ((eventDate != null) && (currentDate != null)) {
            // An event is skipped only if it is at least as old as every active offset, so it is
            // kept if it is newer than any one of them (the widest window). Example: with -m 1 -d 3
            // on 10 June, an event on 5 June is 5 days old (>= 3) but 0 whole months old (< 1), so
            // it is kept; an event on 10 May is 1 month and 31 days old, so it is dropped. With -d 3
            // alone on the 10th, an event on the 7th (DAYS.between = 3) is dropped and the 8th kept.
            if ( 
                    (offsetYear <= 0 || ChronoUnit.YEARS.between(eventDate, currentDate) >= offsetYear) &&
                    (offsetMonth <= 0 || ChronoUnit.MONTHS.between(eventDate, currentDate) >= offsetMonth) &&
                    (offsetDay <= 0 || ChronoUnit.DAYS.between(eventDate, currentDate) >= offsetDay)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Names only the coarsest active offset, checking year, then month, then day. So -m 1 -d 3
     * gives '1 month' and -y 2 gives '2 years'. outputMaintenanceEvents calls it only when
     * isEventFilter holds.
     */
    public String getDateUnit() {
        if (offsetYear > 0) {
            return offsetYear + " year" + (offsetYear > 1 ? "s" : "");
        } else if (offsetMonth > 0) {
            return offsetMonth + " month" + (offsetMonth > 1 ? "s" : "");
        } else {
            return offsetDay + " day" + (offsetDay > 1 ? "s" : "");
        }

    }

    /**
     * The value -1 marks every selector and offset as unset; isEventFilter treats it as off.
     */
    public void reset() {
        beginIndex = -1;
        endIndex = -1;
        lastEvents = -1;
        offsetYear = -1;
        offsetMonth = -1;
        offsetDay = -1;
    }

    /**
     * One positive offset is enough to turn the filter on. It also makes MEL listing over IPMI
     * receive this object instead of the index selectors.
     */
    public boolean isEventFilter() {
        return ( offsetYear > 0 || offsetMonth > 0 || offsetDay > 0);
    }
    
    /**
     * The parsed value is stored even when it is zero or negative, and false is then returned so
     * preValidate stops. Text that is not a number leaves the previous value and returns false.
     */
    public boolean setOffsetYear(String value) {
        try {
            offsetYear = Integer.valueOf(value);
        } catch (NumberFormatException ex) {
            return false;
        }
        return offsetYear > 0;
    }

    /**
     * Follows the same rules as setOffsetYear.
     */
    public boolean setOffsetMonth(String value) {
        try {
            offsetMonth = Integer.valueOf(value);
        } catch (NumberFormatException ex) {
            return false;
        }
        return offsetMonth > 0;
    }

    /**
     * Follows the same rules as setOffsetYear.
     */
    public boolean setOffsetDay(String value) {
        try {
            offsetDay = Integer.valueOf(value);
        } catch (NumberFormatException ex) {
            return false;
        }
        return offsetDay > 0;
    }
}
