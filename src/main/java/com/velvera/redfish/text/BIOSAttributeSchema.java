package com.velvera.redfish.text;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/* BIOSAttributeSchema stands for one BIOS attribute with related schema rules. */
public class BIOSAttributeSchema {
    // Public Definition
    public static final int VALUE_TYPE_ENUM     = 0;
    public static final int VALUE_TYPE_BOOL     = 1;
    public static final int VALUE_TYPE_STRING   = 2;
    public static final int VALUE_TYPE_INTEGER  = 3;
    public static final int VALUE_TYPE_PASSWORD = 4;
    public static final int VALUE_TYPE_TEXT     = 5;
    public static final int VALUE_TYPE_SUBTITLE = 6;
    public static final int VALUE_TYPE_GOTO     = 7;
    public static final int VALUE_TYPE_UNDEFINE = 8;

    // Private member
    private int        valueType;
    private boolean    isReadOnly;
    private boolean    isGrayOut;
    private boolean    isHidden;
    private boolean    isProtected;
    private String     path;
    private String     attributeName;
    private String     displayName;
    private String     commandName;
    private String     description;
    private ValueRules valueRules = new ValueRules();

    /**
     * validate if input string is valid according to current schema rules.
     * @param valueString the input string for checking.
     * @return true for valid case, false for invalid.
     */
    public boolean isValidAttribute(String valueString) {
        return valueRules.isValid(valueType, valueString);
    }

    /** getter */
    public boolean isReadOnly()                                 { return isReadOnly; }
    public boolean isGrayOut()                                  { return isGrayOut; }
    public boolean isHidden()                                   { return isHidden; }
    public boolean isProtected()                                { return isProtected; }
    public int     getValueType()                               { return valueType; }
    public String  getPath()                                    { return path; }
    public String  getAttributeName()                           { return attributeName; }
    public String  getDisplayName()                             { return displayName; }
    public String  getCommandName()                             { return commandName; }
    public String  getDescription()                             { return description; }
    public String  getConvertedEnumString(String parameter)     { return valueRules.getEnumString(parameter); }
    public String  getConvertedBoolString(String parameter)     { return valueRules.getBoolString(parameter); }
    public String  getValueRulesDescription()                   { return valueRules.getValueRulesDesc(valueType); }

    /** setter */
    public void setValueType(String type)                       { valueType = getValueTypeEnum(type); }
    public void setReadOnly(boolean flag)                       { isReadOnly = flag; }
    public void setGrayOuty(boolean flag)                       { isGrayOut = flag; }
    public void setHidden(boolean flag)                         { isHidden = flag; }
    public void setProtected(boolean flag)                      { isProtected = flag; }
    public void setPath(String str)                             { path = str; }
    public void setAttributeName(String str)                    { attributeName = str; }
    public void setDisplayName(String str)                      { displayName = str; }
    public void setCommandName(String str)                      { commandName = str; }
    public void setDescription(String str)                      { description = str; }

    /**
     * @brief Set BIOS attribute value rules.
     * update rules for the INTEGER type. (the usage is for Integer type only)
     * @param lowerBound integer value of schema rules.
     * @param upperBound integer value of schema rules.
     * @param scalarIncrement integer value of schema rules.
     */
    public void setValueRules(BigDecimal lowerBound, BigDecimal upperBound, Integer scalarIncrement) {
        valueRules.setIntegerRange(lowerBound, upperBound, scalarIncrement);
    }

    /**
     * @brief Set BIOS attribute value rule.
     * update rules for the String type. (the usage is for String type only)
     * @param minLength String of minimum length of schema rules.
     * @param maxLength String of maximum length of schema rules.
     */
    public void setValueRules(Integer minLength, Integer maxLength) {
        valueRules.setStringLength(minLength, maxLength);
    }

    /**
     * @brief Set BIOS attribute value rule.
     * update rules for the Enum type. (the usage is for Enum type only)
     *
     * @param enumeration: eg. "0`Disabled"~"1`Enabled"  => key: names
     *                        "Specific Options"~"Ready"  => key: order
     *                        "0`Start Secured Boot"~"1`Boot Ready"~"11`Stop Secured Boot"
     */
    public void setValueRules(String enumeration) {
        valueRules.setEnum(enumeration);
    }

    /**
     * @brief Get one ValueType enum.
     * @param type String from bios attribute schema.
     */
    private int getValueTypeEnum(String type) {
        if (type.equalsIgnoreCase("Enumeration"))   return VALUE_TYPE_ENUM;
        if (type.equalsIgnoreCase("Boolean"))       return VALUE_TYPE_BOOL;
        if (type.equalsIgnoreCase("Integer"))       return VALUE_TYPE_INTEGER;
        if (type.equalsIgnoreCase("String"))        return VALUE_TYPE_STRING;
        if (type.equalsIgnoreCase("Password"))      return VALUE_TYPE_PASSWORD;
        return VALUE_TYPE_UNDEFINE;
    }

    /**
     * @brief One inner class for all rules of schema.
     */
    private class ValueRules {
        // Enum rule
        private Map<Integer, String> enumMap;
        private int enumItemMaxLength;

        // Integer rule
        private BigDecimal integerLowerBound;
        private BigDecimal integerUpperBound;
        private Integer    integerScalarIncrement;

        // String rule
        private Integer    stringMinLength;
        private Integer    stringMaxLength;

        /** constructor */
        public ValueRules() { }

        /**
         * Arrange the Enum map in an order flushed left and return a enum string displaying in multiple lines for the ALL.
         * The long string is for describing the ENUM rule to user.
         *
         * @return the ENUM description in form string.
         */
        private String getStringEnum() {
            // Init.
            StringBuffer buffer = new StringBuffer();
            // The width is the longest enum name, so the names line up. Example: with width 8,
            // "Enabled" and 1 give " Enabled  :  1".
            String formatTemplate = " %-" + enumItemMaxLength + "s : %2d";
            List<Map.Entry<Integer, String>> list = new ArrayList<>(enumMap.entrySet());
            // HashMap iteration order is not defined, so the entries are sorted by key for a
            // stable display.
            list.sort(Map.Entry.comparingByKey());

            // Traverse
            for (int index = 0; index != list.size(); index++) {
                buffer.append(String.format(formatTemplate, list.get(index).getValue(), list.get(index).getKey()));
                if (index != list.size() - 1) buffer.append("\n");
            }

            // Output
            return buffer.toString();
        }

        /**
         * Get the Length limitation with tags('Minimum Length:' and 'Maximum Length:').
         * The long string is for describing the String rule to user.
         *
         * @return the String maximum and minimum length in form string.
         */
        private String getStringLengthLimitation() {
            // Init.
            StringBuffer buffer = new StringBuffer();

            // Traverse
            buffer.append("Minimum Length: ").append(stringMinLength.intValue()).append("\n");
            buffer.append("Maximum Length: ").append(stringMaxLength.intValue());

            // Output
            return buffer.toString();
        }

        /**
         * Get the Integer rule information.
         * The long string is for describing the Integer rule to user.
         *
         * @return the information with Lower&Upper Bound, ScalarIncrement in form string.
         */
        private String getIntegerBoundary() {
            // Init.
            StringBuffer buffer = new StringBuffer();

            // Traverse
            buffer.append("LowerBound:      ").append(integerLowerBound.longValue()).append("\n");
            buffer.append("UpperBound:      ").append(integerUpperBound.longValue()).append("\n");
            buffer.append("ScalarIncrement: ").append(integerScalarIncrement.intValue());

            // Output
            return buffer.toString();
        }

        /**
         * Arrange the Boolean enum for display to user.
         *
         * @return the Boolean Enum description in form string.
         */
        private String getBooleanEnum() {
            // Init.
            StringBuffer buffer = new StringBuffer();

            // Traverse
            buffer.append("False: 0").append("\n");
            buffer.append("True:  1");

            // Output
            return buffer.toString();
        }

        /** 
         * @brief Safe convert one string to one Integer object.
         * @return the specific integer object or a null object.
         */
        private Integer getIntegerObject(String obj) {
            Integer result = null;
            if (obj == null) return result;
            // The trim lets " 11" from the backtick format parse as 11. A value that does not
            // parse gives null, not an exception.
            try { result = Integer.valueOf(obj.trim()); }
            catch (NumberFormatException e) { /* Do nothing. */ }

            return result;
        }

        /***************************       Public Method          ***************************/
        /**
         * The method is responsible for arranging different ValueRules according to its type.
         *
         * @param valueType the schema item's type, like Enum, Integer, String, ...
         * @return Print one item's ValueRules Properly.
         */
        public String getValueRulesDesc(int valueType) {
            if (valueType == VALUE_TYPE_ENUM)    return getStringEnum();
            if (valueType == VALUE_TYPE_STRING)  return getStringLengthLimitation();
            if (valueType == VALUE_TYPE_INTEGER) return getIntegerBoundary();
            if (valueType == VALUE_TYPE_BOOL)    return getBooleanEnum();

            // Output
            return "";
        }

        /**
         * The method is responsible for returning the enum from the pre-defined map.
         *
         * @param parameter a string parameter input by user.
         * @return the predefined enum when the input parameter matches.
         */
        public String getEnumString(String parameter) {
            try {
                Integer index = Integer.valueOf(parameter);
                // A key check, so sparse keys such as {0, 1, 11} convert 11; an index that is not
                // a key returns the parameter unchanged.
                if (!enumMap.containsKey(index)) return parameter;
                else return enumMap.get(index);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // The parameter is String type.
                for (Object index : enumMap.keySet()) {
                    if (enumMap.get(index).equals(parameter)) return String.valueOf(index);
                }
            }
            return null;
        }

        /**
         * The method is responsible for returning the boolean string compatible with the schema rule.
         *
         * @param parameter a string parameter input by user.
         * @return the predefined boolean string when the input parameter matches.
         */
        public String getBoolString(String parameter) {
            try {
                // Integer.valueOf(null) throws a NumberFormatException, so a null parameter then
                // reaches toLowerCase and throws a NullPointerException.
                int index = Integer.valueOf(parameter);
                if (index == 0) return "false";
                if (index == 1) return "true";
            } catch (NumberFormatException e) { /* Do nothing. */ }
            // A non-numeric input or a number other than 0 or 1 is passed through in lower case.
            // For example, "TRUE" gives "true" and "2" stays "2".
            return parameter.toLowerCase();
        }

        /**
         * The method is responsible for updating the integer rules.
         *
         * @param lowerBound integer value of schema rules.
         * @param upperBound integer value of schema rules.
         * @param scalarIncrement integer value of schema rules.
         */
        public void setIntegerRange(BigDecimal lowerBound, BigDecimal upperBound, Integer scalarIncrement) {
            this.integerLowerBound = lowerBound;
            this.integerUpperBound = upperBound;
            this.integerScalarIncrement = scalarIncrement;
        }

        /** 
         * The method is responsible for updating the string rules.
         * @param minLength String of minimum length of schema rules.
         * @param maxLength String of maximum length of schema rules.
         */
        public void setStringLength(Integer minLength, Integer maxLength) {
            this.stringMinLength = minLength;
            this.stringMaxLength = maxLength;
        }

        /**
         * The method is responsible for updating the enum rules.
         *
         * @param enumeration: eg. "0`Disabled"~"1`Enabled"  => key: names
         *                        "Specific Options"~"Ready"  => key: order
         *                        "0`Start Secured Boot"~"1`Boot Ready"~"11`Stop Secured Boot"
         */
        public void setEnum(String enumeration) {
            // Entries are added to the existing map, so calling this again merges keys and
            // overwrites duplicates instead of replacing the set.
            if (enumMap == null) enumMap = new HashMap<>();

            // Three formats are handled. "k`name~k`name" is keyed pairs. A backtick with no tilde
            // is a bare list split on the backtick. No backtick is a list split on the tilde. The
            // last two are keyed by position from 0.
            if (enumeration.contains("`")) {
                if (enumeration.contains("~")) {
                    // Key
                    String[] enums = enumeration.split("~");
                    for (String str : enums) {
                        String[] token = str.split("`");
                        Integer index = null;
                        String value = null;

                        // Keyed items may also be written "name`k". If the first token is not a
                        // number, the second token is tried as the key.
                        index = getIntegerObject(token[0]);
                        if (index != null) {
                            value = (token.length > 1)? token[1]: "";
                        } else {
                            // here, index == null
                            index = getIntegerObject(token[1]);
                            value = token[0];
                        }

                        if (value != null) enumItemMaxLength = Math.max(value.length(), enumItemMaxLength);
                        if (index != null) {
                            enumMap.put(index, value);
                        } else {
                            // here, index == null
                            enumMap.put(enumMap.size(), value!=null? value: "N/A");
                        }
                    }
                } else {
                    // Value
                    int index = 0;
                    String[] enums = enumeration.split("`");
                    for (String str : enums) {
                        enumMap.put(index++, str);
                        enumItemMaxLength = Math.max(str.length(), enumItemMaxLength);
                    }
                }
            } else {
                String[] enums = enumeration.split("~");
                for (int idx=0; idx<enums.length; idx++) {
                    enumMap.put(idx, enums[idx]);
                    enumItemMaxLength = Math.max(enums[idx].length(), enumItemMaxLength);
                }
            }
        }

        /**
         * The method is responsible for checking whether parameter is valid or not.
         *
         * @param valueType: VALUE_TYPE_ENUM, VALUE_TYPE_INTEGER, VALUE_TYPE_STRING and VALUE_TYPE_BOOL
         *                   are only checked; other types are always valid.
         * @param valueObject the parameter input by user.
         * @return true to be valid, otherwise not.
         */
        public boolean isValid(int valueType, Object valueObject) {
            boolean result = true;
            if (valueType == VALUE_TYPE_ENUM) {
                // Enumeration
                // Since: 1. enum is written by integer.
                //        2. the real configuration value is string type.
                result = false;
                for (Object index : enumMap.keySet()) {
                    try {
                        // An entry matches by numeric key or by exact name, so both "1" and
                        // "Enabled" are valid for {1: Enabled}.
                        if (index.equals(Integer.valueOf(String.valueOf(valueObject)))) {
                            result = true;
                            break;
                        }
                    } catch (NumberFormatException e) { /* Do nothing. */ }
                    if (enumMap.get(index).equals(valueObject)) {
                        result = true;
                        break;
                    }
                }
            } else if (valueType == VALUE_TYPE_INTEGER) {
                // Integer
                result = false;
                try {
                    BigDecimal val = new BigDecimal(String.valueOf(valueObject));
                    // A null integerScalarIncrement throws a NullPointerException here. Only
                    // number-format errors are caught.
                    BigDecimal rem = new BigDecimal(integerScalarIncrement);
                    if (integerLowerBound.compareTo(val) > 0 || integerUpperBound.compareTo(val) < 0);
                    else if (rem.intValue() != 0 && val.subtract(integerLowerBound).remainder(rem).signum() != 0);
                    else result = true;
                } catch (NumberFormatException e) { /* Do nothing. */ }
            } else if (valueType == VALUE_TYPE_STRING) {
                // String
                String value = String.valueOf(valueObject);
                // String.valueOf never returns null, so a null input becomes the text "null" and
                // is checked as four characters.
                result = (value != null && value.length() >= stringMinLength && stringMaxLength >= value.length());
            } else if (valueType == VALUE_TYPE_BOOL) {
                // Boolean
                String value = String.valueOf(valueObject);
                if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                    result = true;
                } else {
                    try {
                        int index = Integer.valueOf(value);
                        // Boolean accepts "true" or "false" in any case, or the numbers 0 or 1.
                        // Any other number or text is invalid.
                        if ((result = (0 == index || index == 1)) == true);
                        else result = false;
                    } catch (NumberFormatException e) {
                        result = false;
                    }
                }
            }
            return result;
        }
    }
}
