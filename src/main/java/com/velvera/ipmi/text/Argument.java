/*
 * Holds one node of an argument tree: a name, a value, a type code, an optional Command and child
 * arguments in nextArguments. Trees are built with addNextArgument and searched by name with
 * getArgument. They are ordered by sort, reset by clearValue and emptied by clearNextArgument, and
 * each of these walks the children recursively. validate picks a check by argumentType and runs it
 * against the current value.
 */
package com.velvera.ipmi.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Argument {
	public static final int STRING_TYPE = 0;
	public static final int INTEGER_TYPE = 1;
	public static final int DATETIME_TYPE = 2; //MM/DD/YYYY HH:MM:SS
	public static final int IP_TYPE = 3;
	public static final int MULTI_INTEGER_TYPE = 4;
	public static final int BLADE_INDEX_TYPE = 5;

	/**
	 * recursiveType starts at RECURSIVE_NONE_TYPE in the constructor, and isNonRecursiveType
	 * reports exactly that state.
	 */
	public static final int RECURSIVE_NONE_TYPE = -1;
	public static final int RECURSIVE_DONE_TYPE = 0;
	public static final int RECURSIVE_WORK_TYPE = 1;

	private String name;
	private String value;
	ArrayList<String> alternateValue;

	private int argumentType = STRING_TYPE;
	private int recursiveType;

	private String comment;

	ArrayList<Argument> nextArguments;
	Command command;

	private boolean formatDescription;

	private boolean isHidden = false;

	public Argument(String name, String value) {
		this(name, value, "");
	}

	public Argument(String name, String value, String comment) {
		this(name, value, comment, null);
	}

	/**
	 * The shorter constructors chain down to the full one, filling in an empty comment, a null
	 * command and formatDescription true.
	 */
	public Argument(String name, String value, String comment, Command command) {
		this(name, value, comment, command, true);
	}

	public Argument(String name, String value, String comment, Command command,
			boolean formatDesc) {

		this.name = name;
		this.value = value;
		this.comment = comment;
		this.command = command;

		this.recursiveType = Argument.RECURSIVE_NONE_TYPE;

		this.formatDescription = formatDesc;

		nextArguments = new ArrayList<>();
		alternateValue = new ArrayList<>();

	}

	public void addAlternateValue(String value) {
		alternateValue.add(value);
	}
	
	public ArrayList<String> getAlternateValue(){
		return alternateValue;
	}
	
	/**
	 * Joins the alternates with commas inside parentheses, so ["on","off"] gives "(on,off)". No
	 * alternates, or a single empty string, gives "".
	 */
	public String getAlternateValueString(){
		if(alternateValue.size() == 0){
			return "";
		}
		String str="";
		for(int i =0; i < alternateValue.size(); i++){
			str+=alternateValue.get(i);
			if(i!=alternateValue.size()-1){
				str+=",";
			}
		}
		if(str.length()!=0){
			return "("+str+")";
		}
		return "";
		
	}

	/**
	 * Only INTEGER_TYPE and BLADE_INDEX_TYPE values are blanked; other types keep theirs. Children
	 * are visited at every depth.
	 */
	public void clearValue() {
		if (this.argumentType == Argument.INTEGER_TYPE
				|| this.argumentType == Argument.BLADE_INDEX_TYPE) {
			this.value = "";
		}

		if (nextArguments != null) {

			for (int i = 0; i < nextArguments.size(); i++)
				nextArguments.get(i).clearValue();
		}

	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public void setArgumentType(int argumentType) {
		this.argumentType = argumentType;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setIsHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public void setRecursiveType(int type) {
		this.recursiveType = type;
	}

	public String getValue() {
		return this.value;
	}

	public void addNextArgument(Argument argument) {
		this.nextArguments.add(argument);
	}

	/**
	 * A linear scan that returns the first child whose name equals the argument exactly, or null
	 * when none matches.
	 */
	public Argument getArgument(String argument) {
		for (Argument arg : nextArguments) {
			if (arg.getName().equals(argument))
				return arg;
		}

		return null;
	}

	public ArrayList getNextArguments() {
		return nextArguments;
	}

	public String getName() {
		return name;
	}

	public Command getCommand() {
		return command;
	}

	public int getArgumentType() {
		return argumentType;
	}

	public String getComment() {
		return comment;
	}

	public boolean getIsHidden() {
		return isHidden;
	}

	public int getRecursiveType() {
		return this.recursiveType;
	}

	public boolean isNonRecursiveType() {
		return this.recursiveType == Argument.RECURSIVE_NONE_TYPE;
	}

	/**
	 * Orders the children by value, not by name, then sorts each child's own children, so the
	 * whole subtree ends up ordered.
	 */
	public static void sort(Argument arg) {
		if (arg.nextArguments.size() != 0) {
			Collections.sort(arg.nextArguments, new ArgumentSort());

			arg.nextArguments.forEach(a -> sort(a));

		}
	}

	/**
	 * Empties the deepest lists first and this node's own list last. The node itself stays usable
	 * afterwards.
	 */
	public static void clearNextArgument(Argument arg) {
		if (arg.nextArguments.size() != 0) {
			arg.nextArguments.forEach(a -> clearNextArgument(a));
		}
		arg.nextArguments.clear();
	}
	
	/**
	 * MULTI_INTEGER_TYPE and any unlisted type code fall through to false. BLADE_INDEX_TYPE needs
	 * only a non-empty value.
	 */
	public boolean validate(){
		boolean result=false;
		switch(this.argumentType){
		case Argument.STRING_TYPE:
			result= validateString();
			break;
		case Argument.INTEGER_TYPE:
			result= validateInteger();
			break;
		case Argument.DATETIME_TYPE:
			result= validateDateTime();
			break;
		case Argument.IP_TYPE:
			result= validateIP();
			break;
		case Argument.BLADE_INDEX_TYPE:
			result= validateString();
			break;
		}
		return result;
	}
	
	public boolean validateString(){
		if(this.value.length()!=0){
			return true;
		}
		return false;
	}
	
	public boolean validateIP(){
		Pattern macPattern = Pattern
				.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");

		Matcher m = macPattern.matcher(this.value);

		return m.matches();
	}
	
	/**
	 * Fails only when MultiInteger reports UNKNOWN for the value.
	 */
	public boolean validateInteger(){
		if (MultiInteger.validateInteger(this.value) == MultiInteger.UNKNOWN) {
			return false;
		}
		return true;
	}
	
	/**
	 * Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
	 * over. DateFormat.parse(String) may stop before the end of the text, so trailing text after a
	 * valid date can still pass.
	 */
	public boolean validateDateTime(){
		try {

			SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			f.setLenient(false);
			f.parse(this.value);
			return true;
		} catch (ParseException ex1) {
			return false;
		}
	}

	public boolean isFormatDescription() {
		return formatDescription;
	}

	static class ArgumentSort implements Comparator<Argument> {
		@Override
		public int compare(Argument a, Argument b) {
			return a.value.compareTo(b.value);
		}
	}

}
