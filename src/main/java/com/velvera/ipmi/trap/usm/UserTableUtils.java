/*
 * Reads and writes users as comma-separated rows in a text file that begins with a '#' header
 * line. Writing turns a Swing TableModel or a list of UserTable into text through
 * generateFileInput, which emits the header and then one row per user via generetFilePayload,
 * encrypting both passwords. readPropertyFile splits the rows and decrypts the passwords back. The
 * key and IV come from getConfuseKey over the username and that password's protocol name, so a row
 * decrypts only while its name and protocol are unchanged. I/O errors are printed, not thrown.
 */
package com.velvera.ipmi.trap.usm;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.algo.AES_CBC_128;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class UserTableUtils {

    /**
     * Marks the header line; reading skips every line that starts with it.
     */
    private static final String PROPERTIES_FILE_HEADER = "#";
    private static final String PROPERTIES_FILE_SLASH = "/";
    /**
     * Field separator; a name or protocol containing a comma changes the field count, and reading
     * stops at that row.
     */
    private static final String PROPERTIES_FILE_COMMA = ",";

    private static final String PROPERTIES_LINE_SEPARATOR = System.getProperty("line.separator");

    public static final int USER_MAX_COUNT = 10;
    /**
     * Character length of the key from getConfuseKey; the IV is that key reversed, so both have
     * the same length.
     */
    public static final int KEY_MAX_LENGTH = 16;
    /**
     * Column titles; their count, six, is also the number of fields a data row must split into.
     */
    public static final String[] FIELD_NAMES = { "No.", "Username", "Authetication Model", "Password",
            "Privacy Protocol", "Privacy Password" };
    public static final String DEFAULT_FILE_NAME = "snmpUserTable.properties";
    /**
     * Resolved from the working directory when the class loads.
     */
    public static final String DEFAULT_FILE_PATH = System.getProperty("user.dir")
            + System.getProperty("file.separator") + DEFAULT_FILE_NAME;

    /**
     * Returns an empty list when the path is null or the file does not exist; on an I/O error it
     * returns the rows parsed before the failure.
     */
    public static List<UserTable> readPropertyFile(String filePath) {
        List<UserTable> listUserTable = new ArrayList<UserTable>();
        BufferedReader bufferReader = null;
        if (filePath != null) {
            File tempFile = new File(filePath);
            if (tempFile.exists()) {
                try {
                    FileReader fileReader = new FileReader(tempFile);
                    bufferReader = new BufferedReader(fileReader);
                    String line = null;
                    while ((line = bufferReader.readLine()) != null) {
                        if (line.startsWith(PROPERTIES_FILE_HEADER)) {
                            continue;
                        }
                        // Reading stops at the first malformed line
                        String[] value = line.split(PROPERTIES_FILE_COMMA);
                        if (value == null || value.length != FIELD_NAMES.length)
                            break;
                        // value[0], the stored row number, is not read; writing a list renumbers
                        // rows from 1.
                        String username = value[1];
                        String authProtocol = value[2];
                        String authPassword = value[3];
                        String privProtocol = value[4];
                        String privPassword = value[5];
                        UserTable usrTable = new UserTable();
                        usrTable.setName(username);
                        usrTable.setAuthProtocol(new AuthProtocol(authProtocol));
                        // The key must be built from the same username and protocol text that were
                        // used when the row was written.
                        usrTable.setAuthPassword(decryptPassword(authPassword, username, authProtocol));
                        usrTable.setPrivProtocol(new PrivProtocol(privProtocol));
                        usrTable.setPrivPassword(decryptPassword(privPassword, username, privProtocol));
                        listUserTable.add(usrTable);
                    }
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bufferReader != null) {
                            bufferReader.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        return listUserTable;
    }

    public static void writePropertyFile(TableModel tableModel, String fileName) {
        String content = generateFileInput(tableModel);
        writeFile(content, fileName);
    }

    /**
     * Appends one user by rereading and decrypting the whole file, adding the user and rewriting
     * every row numbered from 1; a missing file leaves just this user.
     */
    public static void writePropertyFile(UserTable userTable, String fileName) {
        List<UserTable> listUserTable = readPropertyFile(fileName);
        listUserTable.add(userTable);
        String content = generateFileInput(listUserTable);
        writeFile(content, fileName);
    }

    /**
     * Replaces the file's whole content with the header and these rows.
     */
    public static void writePropertyFile(List<UserTable> listUserTable, String fileName) {
        String content = generateFileInput(listUserTable);
        writeFile(content, fileName);
    }

    /**
     * Files.write with no options creates or truncates the file; getBytes uses the platform
     * default charset.
     */
    private static void writeFile(String content, String fileName) {
        Path path = Paths.get(fileName);
        byte[] contentBytes = content.getBytes();
        try {
            Files.write(path, contentBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String generateFileInput(TableModel tableModel) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(generateFileHeader());
        // Columns are read by position, and String.valueOf turns a null cell into the text "null";
        // column 0 is written as is, not renumbered.
        for (int rowIdx = 0; rowIdx < tableModel.getRowCount(); rowIdx++) {
            String number = String.valueOf(tableModel.getValueAt(rowIdx, 0));
            String username = String.valueOf(tableModel.getValueAt(rowIdx, 1));
            String authProtocol = String.valueOf(tableModel.getValueAt(rowIdx, 2));
            String authPassword = String.valueOf(tableModel.getValueAt(rowIdx, 3));
            String privProtocol = String.valueOf(tableModel.getValueAt(rowIdx, 4));
            String privPassword = String.valueOf(tableModel.getValueAt(rowIdx, 5));
            generetFilePayload(stringBuffer, number, username, authProtocol, authPassword, privProtocol, privPassword);
        }
        return stringBuffer.toString();
    }

    private static String generateFileInput(List<UserTable> listUserTable) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(generateFileHeader());
        for (int rowIdx = 0; rowIdx < listUserTable.size(); rowIdx++) {
            UserTable userTable = listUserTable.get(rowIdx);
            // Row numbers start at 1, and both protocol objects must be non-null.
            generetFilePayload(stringBuffer, String.valueOf(rowIdx + 1), userTable.getName(),
                    userTable.getAuthProtocol().getProtocol(), userTable.getAuthPassword(),
                    userTable.getPrivProtocol().getProtocol(), userTable.getPrivPassword());
        }
        return stringBuffer.toString();
    }

    /**
     * Produces '#' followed by the six titles joined with '/', then the line separator.
     */
    private static String generateFileHeader() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(PROPERTIES_FILE_HEADER);
        for (int index = 0; index < FIELD_NAMES.length; index++) {
            stringBuffer.append(FIELD_NAMES[index]);
            stringBuffer.append(index != FIELD_NAMES.length - 1 ? PROPERTIES_FILE_SLASH : "");
        }
        stringBuffer.append(PROPERTIES_LINE_SEPARATOR);
        return stringBuffer.toString();
    }

    /**
     * Appends one row to the shared buffer; the returned string is the whole buffer so far, and
     * callers use only the buffer.
     */
    private static String generetFilePayload(StringBuffer stringBuffer, String number, String name, String authMode,
            String authPwd, String privMode, String privPwd) {
        stringBuffer.append(number);
        stringBuffer.append(PROPERTIES_FILE_COMMA);
        stringBuffer.append(name);
        stringBuffer.append(PROPERTIES_FILE_COMMA);
        stringBuffer.append(authMode);
        stringBuffer.append(PROPERTIES_FILE_COMMA);
        stringBuffer.append(encryptPassword(authPwd, name, authMode));
        stringBuffer.append(PROPERTIES_FILE_COMMA);
        stringBuffer.append(privMode);
        stringBuffer.append(PROPERTIES_FILE_COMMA);
        stringBuffer.append(encryptPassword(privPwd, name, privMode));
        stringBuffer.append(PROPERTIES_LINE_SEPARATOR);
        return stringBuffer.toString();
    }

    private static String encryptPassword(String plaintext, String username, String protocol) {
        AES_CBC_128 priv = new AES_CBC_128();
        String keyStr = getConfuseKey(username, protocol);
        byte[] key = keyStr.getBytes();
        // The IV is the key string reversed, e.g. key "abc…p" gives IV "p…cba".
        byte[] iv = new StringBuilder(keyStr).reverse().toString().getBytes();
        // Zero-pad the plaintext up to the next 16-byte block
        byte[] input = new byte[plaintext.getBytes().length + (16 - plaintext.getBytes().length % 16)];
        // Example: a 5-byte password pads to 16 bytes, while one of exactly 16 bytes gains a whole
        // zero block and becomes 32.
        System.arraycopy(plaintext.getBytes(), 0, input, 0, plaintext.getBytes().length);
        byte[] encryptedBytes = priv.encrypt(iv, key, input);
        // The ciphertext is stored as text from ByteUtility.bytesToHexNoSpace; decryptPassword
        // converts it back with toBinArray.
        return ByteUtility.bytesToHexNoSpace(encryptedBytes);
    }

    /**
     * Reverses encryptPassword, deriving the same key and IV from the username and protocol.
     */
    private static String decryptPassword(String ciphertext, String username, String protocol) {
        AES_CBC_128 priv = new AES_CBC_128();
        String keyStr = getConfuseKey(username, protocol);
        byte[] key = keyStr.getBytes();
        byte[] iv = new StringBuilder(keyStr).reverse().toString().getBytes();
        byte[] binArray = ByteUtility.toBinArray(ciphertext);
        byte[] decryptedBytes = priv.decrypt(iv, key, binArray);
        // trim removes the zero padding, but it also removes any leading or trailing spaces the
        // password had.
        return new String(decryptedBytes).trim();
    }

    // Builds a 16-character key from the key followed by the seed repeated
    private static String getConfuseKey(String key, String seed) {
        // Example: key "bob" and seed "SHA" grow to "bobSHASHASHASHASHA" and are cut to
        // "bobSHASHASHASHAS". A key of 16 or more characters still gets one seed appended and then
        // cut away. With a key shorter than 16 the seed must be non-empty, or the loop does not
        // end.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(key);
        do {
            stringBuffer.append(seed);
        } while (stringBuffer.length() < KEY_MAX_LENGTH);
        return stringBuffer.substring(0, KEY_MAX_LENGTH);
    }
}
