/*
 * Downloads the management event log from the BMC as bytes, works out from its first line which of
 * three text layouts it uses, and parses each matching line into a row of strings kept in
 * melEntryArrayList. The getters return rows only after update has run, and each update replaces
 * the earlier rows. A row holds a 1-based sequence number, a timestamp that can optionally be
 * reformatted, and then the fields of that layout.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.lang.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IPMIMELCommand is a class for MEL command
 * 
 */
public class IPMIMELCommand extends IPMICommand {
	public static final byte MEL_DOWNLOAD_OPCODE = 0x16;
	public static final int MEL_FORMAT_HW1_NORMAL = 0;
	public static final int MEL_FORMAT_HW2_NORMAL = 1;
	public static final int MEL_FORMAT_HW2_EXTEND = 2;
	public static final int MEL_FORMAT_UNKNOWN = 3;

	/**
	 * Filled by melParser and read by every getter; cleared at the start of each parse.
	 */
	private ArrayList<Object[]> melEntryArrayList = null;
	/**
	 * If the first line matches this, the log is HW1 and that line is consumed without being
	 * parsed as an entry.
	 */
	private final Pattern checkPattern = Pattern
			.compile("(\\ +\\d+\\ +\\d+)");
	private final Pattern hw1Pattern = Pattern
		     .compile(".*\\ (\\d{4}\\/\\d{2}\\/\\d{2},\\d{2}\\:\\d{2}\\:\\d{2})"
			+ " (\\S+) (\\S+) (\\S+) (.*)");			
	private final Pattern hw2Pattern = Pattern
			.compile("(\\d{1,4}\\/\\d{1,2}\\/\\d{1,2} \\d{1,2}\\:\\d{1,2}\\:\\d{1,2})"
					+ " (\\S{4,15}\\(?\\w?\\)?):(.*):(.*):(.*) ([a-zA-Z0-9:.]+):(\\w+)");
	private final Pattern hw2ExPattern = Pattern
			.compile("(\\d{1,4}\\/\\d{1,2}\\/\\d{1,2} \\d{1,2}\\:\\d{1,2}\\:\\d{1,2})"
					+ " (\\S{4,15}\\(?\\w?\\)?):(.*):(.*):(.*) ([a-zA-Z0-9:.]+):(\\w+):(\\w+)");

	public IPMIMELCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
		melEntryArrayList = new ArrayList<Object[]>();
	}

	public boolean update() throws Exception {
		return update(null);
	}

	/**
	 * A null format keeps timestamps as read; the result is false when no layout is recognised.
	 */
	public boolean update(String datetimeFormat) throws Exception {
		IPMIBMCFileCommand fileCommand = new IPMIBMCFileCommand(ipmiInterface);
		MessageCenter.getInstance().put(this, L.t("mel.Getting_MEL_entry"));
		byte[] melByteArray = fileCommand.generalFileDownloadbyArray(
				MEL_DOWNLOAD_OPCODE, false, false);
		return melParser(melByteArray, datetimeFormat);
	}

	public boolean clear() {
		IPMIOEMCommand utilCommand = new IPMIOEMCommand(ipmiInterface);
		return utilCommand.clearSyslog();
	}

	public ArrayList<Object[]> getEntryArrayList() {
		return melEntryArrayList;
	}
	
	/**
	 * With 10 rows and lastEvent 3 the begin index is 8, giving rows 8 to 10; lastEvent 15 starts
	 * at row 1; zero or negative lastEvent puts begin past the size, so an
	 * IllegalArgumentException is thrown.
	 */
	public ArrayList<Object[]> getEntryArrayList(int lastEvent){
		if (melEntryArrayList.isEmpty())
			return new ArrayList<Object[]>();
		return getEntryArrayList(((lastEvent > melEntryArrayList.size()) )? 1: melEntryArrayList.size() - lastEvent + 1, melEntryArrayList.size());
	}	

	// index from 1 to N
	public ArrayList<Object[]> getEntryArrayList(int beginIndex, int endIndex) {
		if (beginIndex > melEntryArrayList.size()) {
			throw new IllegalArgumentException();
		}
		ArrayList<Object[]> arrayList = new ArrayList<Object[]>();
		// The end index is clamped to the size: with 3 rows, begin 2 and end 5 take subList(1,3),
		// rows 2 and 3. A begin below 1 makes subList throw.
		arrayList.addAll(melEntryArrayList.subList(
				beginIndex - 1,
				(endIndex > melEntryArrayList.size()) ? melEntryArrayList
						.size() : endIndex));
		return arrayList;
	}

	public int getEntrySize() {
		return melEntryArrayList.size();
	}

	private int checkFormatPattern(String melString, Scanner scanner) {
		int newlineIndex = melString.indexOf('\n');
		String firstLine = melString
				.substring(0, (newlineIndex < 0) ? melString.length() : newlineIndex);
		if (checkPattern.matcher(firstLine).find()) {
			scanner.nextLine();
			return MEL_FORMAT_HW1_NORMAL;
		} else if (hw2ExPattern.matcher(firstLine).find()) {
			return MEL_FORMAT_HW2_EXTEND;
		} else if (hw2Pattern.matcher(firstLine).find()) {
			return MEL_FORMAT_HW2_NORMAL;
		} else {
			return MEL_FORMAT_UNKNOWN;
		}
	}

	private Pattern selectFormatPattern(int type) {
		if (type == MEL_FORMAT_HW1_NORMAL) {
			return hw1Pattern;
		} else if (type == MEL_FORMAT_HW2_NORMAL) {
			return hw2Pattern;
		} else if (type == MEL_FORMAT_HW2_EXTEND) {
			return hw2ExPattern;
		} else {
			return null;
		}
	}

	// here is where we do pattern matching for mel entry
	private boolean melParser(byte[] byteArray, String format) {
		// An empty or missing download is a valid empty log, not a failure.
		if (byteArray == null || byteArray.length == 0) {
			melEntryArrayList.clear();
			return true;
		}
		int index = 1;
		String melString = new String(byteArray);
		Scanner scanner = new Scanner(melString);
		int formatPattern = checkFormatPattern(melString, scanner);
		Pattern pattern = selectFormatPattern(formatPattern);
		Vector<String> singleRowEntry = new Vector<String>();
		melEntryArrayList.clear();
		// Unknown layout leaves the list empty and reports false.
		if (pattern == null) {
			scanner.close();
			return false;
		}
		while (scanner.hasNextLine()) {
			String line = scanner.nextLine();
			Matcher macher = pattern.matcher(line);
			if (macher.find()) {
				singleRowEntry.clear();
				// The index advances only for matching lines, so skipped lines leave no gaps in
				// numbering.
				singleRowEntry.add(String.valueOf(index++));
				if (formatPattern == MEL_FORMAT_HW1_NORMAL) {
					singleRowEntry.add(getDateTime(macher.group(1), format));
					singleRowEntry.add(macher.group(2));
					singleRowEntry.add(macher.group(3));
					singleRowEntry.add(macher.group(4));
					singleRowEntry.add(macher.group(5));
				} else if (formatPattern == MEL_FORMAT_HW2_NORMAL
						|| formatPattern == MEL_FORMAT_HW2_EXTEND) {
					singleRowEntry.add(getDateTime(macher.group(1), format));
					// HW2 columns are reordered to group 7, group 2, group 6, then group 3, after
					// the timestamp; groups 4 and 5 are dropped.
					singleRowEntry.add(macher.group(7));
					singleRowEntry.add(macher.group(2));
					singleRowEntry.add(macher.group(6));
					singleRowEntry.add(macher.group(3));
				}
				// toArray copies the current contents, so reusing singleRowEntry for the next line
				// does not alter stored rows.
				melEntryArrayList.add(singleRowEntry.toArray());
			}
		}
		scanner.close();
		return true;
	}

	/**
	 * Reformatting needs input shaped as year/month/day hour:minute:second.
	 */
	private String getDateTime(String datetime, String pattern) {
		if (pattern != null) {
			SimpleDateFormat inFormat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			SimpleDateFormat outFormat = new SimpleDateFormat(pattern);
			String outputDatetime = null;
			try {
				Date inputDatetime = inFormat.parse(datetime);
				outputDatetime = outFormat.format(inputDatetime).toString();
			} catch (ParseException e) {			}
			// If parsing fails, the original text is returned unchanged rather than null.
			return (outputDatetime != null) ? outputDatetime : datetime;
		} else {
			return datetime;
		}
	}
}
