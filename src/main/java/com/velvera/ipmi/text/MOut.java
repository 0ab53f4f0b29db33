/*
 * Sends each printed text to a list of PrintStreams: System.out, an optional timestamped record
 * file and an optional in-memory buffer. A static global instance exists alongside a Hashtable of
 * per-Parser instances, and the G lookups fall back to the global one. Filter mode keeps only
 * lines that contain the filter string, ignoring case. isPrintToScreen false skips System.out but
 * still writes to the other streams.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class MOut
{
    /**
     * Streams print in the order they were added. A stream added twice receives every text twice.
     */
    public ArrayList<PrintStream> outputs = new ArrayList<>() ;
    public PrintStream recordOutStream = null;
    public String recordFilename = null;
    public boolean isPrintToScreen = true;
    public boolean isRecord = false;
    public boolean filterMode = false;
    private String filterString = "" ;
    private Pattern pattern;

    private static Hashtable<Parser,MOut> mouts = new Hashtable<>();
    /**
     * Built when the class loads, so the properties file is read and a record file may be opened
     * at that moment.
     */
    private static MOut instance = new MOut(true);
    
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private PrintStream bufferPrintStream;
    
    public static String newline = System.getProperty("line.separator");

    /**
     * Starts with no streams, so nothing is printed until a stream is added.
     */
    public MOut() {
    }

    /**
     * Reads "record" from the properties file named after the software in the current directory.
     * Only "on", in any case, opens a log file named with the software name and a
     * yyyy-MM-dd-HH_mm_ss stamp. If the file cannot be opened, only System.out is used.
     */
    public MOut(boolean isGlobal) {
        outputs.add(System.out);
        ConfigAccessor ca  = new ConfigAccessor( ".",SuperBladeTool.softwareName+".properties" );
        String isRecord = ca.getProperty("record");
        if ( "on".equalsIgnoreCase(isRecord) ) {
            try {
                recordFilename = SuperBladeTool.softwareName + "-" + this.getDateTime()+".log";
                recordOutStream = new PrintStream(recordFilename);
                enableRecord();
            } catch (FileNotFoundException ex ) {
                System.err.println("Cannot record to " + ex.getMessage());
            }
        }
    }

    public String getDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss");
        return f.format(c.getTime());
    }
    
    /**
     * Each call appends the stream again. ArrayList.remove in disableRecord takes out only the
     * first copy.
     */
    public void enableRecord() {
        isRecord = true;
        outputs.add(recordOutStream);
    }


    public void disableRecord() {
        isRecord = false;
        outputs.remove(recordOutStream);
    }

    public void addPrintStream(PrintStream ps) {
        outputs.add(ps);
    }

    public void removePrintStream(PrintStream ps) {
        outputs.remove(ps);
    }

    /**
     * In filter mode a text with no matching line prints nothing at all.
     */
    public void print(String x) {
        if (filterMode) {
            x = filter(x);
            if(x.equals("\n")){ //match failed
                return;
            }
            if(x.length()==0){ //match failed 
                return;
            }
        }
        // "\n" becomes the platform line separator, so "a\nb" is written as "a\r\nb" on Windows.
        if (x!=null)
        	x = x.replaceAll("\n", newline);

        for(int i=0;i<outputs.size();i++) {
            PrintStream ps = (PrintStream)outputs.get(i);
        	if(isPrintToScreen || ps!=System.out) {
        		ps.print(x);
        	}
        }
    }

    
    /**
     * The filter checks the whole formatted string once, not line by line. The newline replacement
     * changes only the format, not the args.
     */
    public void printf(String format, Object ... args) {
        if (filterMode) {
            String x = String.format(format,args);
            if(!match(x)) {
                return;
            }
        }
        
        if (format!=null)
        	format = format.replaceAll("\n", newline);
        
        for(int i=0;i<outputs.size();i++) {
            PrintStream ps = (PrintStream)outputs.get(i);
        	if(isPrintToScreen || ps!=System.out) {
        		if (format!=null)
        			ps.printf(format,args);
        	}
        }
        
    }
    
    /**
     * Prints two line ends, the replaced "\n" and println's own. In filter mode it prints nothing,
     * because "\n" holds no line.
     */
    public void println() {
    	println("\n");
    }

    public void println(String x) {
        if (filterMode) {
            x = filter(x);
            if(x.equals("\n")) { //match failed
                return;
            }

            if(x.length()==0) { //match failed
                return;
            }
        }

        if (x!=null)
        	x = x.replaceAll("\n", newline);

        for(int i=0;i<outputs.size();i++) {
            PrintStream ps = outputs.get(i);
            if(isPrintToScreen || ps!=System.out) {
            	ps.println(x);
            }
        }
    }

    /**
     * Case-insensitive substring test, so an empty filter string matches every line.
     */
    public boolean match(String x) {
    	if(x.toUpperCase().indexOf(filterString.toUpperCase())!=-1) return true;
    	return false;
    }

    /**
     * StringTokenizer drops empty lines. For example, with filter "err", "Error 1\n\nok\nERR2"
     * becomes "Error 1\nERR2".
     */
    public String filter(String x) {
        ArrayList list= new ArrayList<>();
        if (x==null) return "";
        StringTokenizer st = new StringTokenizer(x,"\n",false);
        while(st.hasMoreTokens()) {
            String line = st.nextToken();
            if(match(line)) {
                list.add(line);
            }
        }

        StringBuffer sb = new StringBuffer();
        for(int i=0; i<list.size();i++) {
            String item = (String)list.get(i);
            sb.append(item);
            if(i!=list.size()-1) sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * filterString is set first, then an invalid regex throws PatternSyntaxException.
     */
    public void setFilterString(String x) {
        filterString = x;
        pattern = Pattern.compile(x);
    }

    public void setFilterEnabled(boolean flag) {
        filterMode = flag;
    }

    public static MOut G() {
        return instance;
    }

    /**
     * A null or unregistered parser gets the global instance.
     */
    public static MOut G(Parser parser){
        if(parser == null)
            return G();

        MOut aMout = (MOut) mouts.get(parser);        
        if (aMout==null)
        	return G();
        return aMout;
    }
    
    /**
     * The command must not be null, since its parser is read directly.
     */
    public static MOut G(Command command){
        Parser parser = command.getOriginalParser();

        if(parser == null)
            return G();

        return G(parser);
    }
    
    public void initLogFile(String filename){
        recordFilename = filename;
        try {
            recordOutStream = new PrintStream(recordFilename);
            enableRecord();
        } catch (FileNotFoundException ex ) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Every call wraps the same buffer in a new stream. Text keeps building up across disable and
     * enable until resetBuffer.
     */
    public void enableBufferOutput(){
        bufferPrintStream = new PrintStream( buffer );
        outputs.add(bufferPrintStream);	
    }
    
    public void disableBufferOutput(){
        outputs.remove( bufferPrintStream );
    }
    
    /**
     * Overwrites the file with the buffer in the default charset. Neither this nor
     * bufferAppendFile clears the buffer.
     */
    public void bufferToFile( String filename ) throws IOException{
        FileWriter fw = new FileWriter(filename);
        fw.write( buffer.toString() );
        fw.close();
    }
    
    public void bufferAppendFile( String filename ) throws IOException{
        FileWriter fw = new FileWriter(filename, true);
        fw.append( buffer.toString() );
        fw.close();
    }

    public void resetBuffer(){
        buffer.reset();
    }
    
    public String getBufferContent(){
        return buffer.toString();
    }
      
    public static void addMOut(Parser parser, MOut aMout) {
        mouts.put(parser,aMout);
    }
    
    public static void removeMOut(Parser parser){
        mouts.remove(parser);
    }
    
    public static void removeAllMOut() {
        mouts.clear();
    }
    
    public static void main(String[] args) {
        Parser p1 = new Parser();
        Parser p2 = new Parser();
        Parser p3 = new Parser();

        MOut.G().print("123");
        MOut.G().println("456");
        MOut mout1 = MOutFactory.createMOutInstanceWtihALogFile("c:\\test1.txt");
        addMOut(p1,mout1);
        MOut.G(p1).println("77");

        MOut mout2 = MOutFactory.createMOutInstanceWtihALogFile("c:\\test2.txt");
        addMOut(p2,mout2);
        MOut.G(p2).println("88");

        MOut mout3 = MOutFactory.createMOutInstanceWtihALogFile("c:\\test3.txt");
        addMOut(p3,mout3);
        MOut.G(p3).println("99");
        
        mout3.enableBufferOutput();
        mout3.print("123123123,");
        mout3.print("aaaaaaaaa,");
        mout3.println("bbbbbbbbb");
        System.out.println("m3 content = "+mout3.getBufferContent() );
        try {
            mout3.bufferToFile("c:\\test4.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }        
        mout3.resetBuffer();
        System.out.println("m3 content after reset ="+mout3.getBufferContent() );        
    }
  
}
