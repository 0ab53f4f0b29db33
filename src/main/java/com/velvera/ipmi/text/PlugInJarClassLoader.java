/*
 * Finds plug-in jars in the working directory and loads them as command plug-ins. A jar qualifies
 * when a .properties file with the same base name exists beside it. load() loads every class of
 * each jar into a fresh URLClassLoader, reads the "class" property, instantiates that class as a
 * CommandPlugIn and wraps it in an Argument. The classLoader field is replaced by each loadJarFile
 * call, so a plug-in class must be looked up right after its own jar is loaded. accept() depends
 * on the shared searchExtname field.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarFile;

public class PlugInJarClassLoader implements FileFilter
{
	File[] jarFiles;
	File[] PropertiesFiles;
	/**
	 * Extension that accept() matches; findJarFiles resets it to "jar" before listing.
	 */
	String searchExtname = "jar";
	/**
	 * Set by loadJarFile and replaced on every call, so it always refers to the most recently
	 * loaded jar.
	 */
	ClassLoader classLoader;

	public String getExtname(String filename)
	{
		// The last dot decides, so "a.b.jar" gives "jar" and "name." gives an empty string; a name
		// with no dot gives null.
		int index = filename.lastIndexOf(".");
		if(index == -1) return null;

		return filename.substring(index+1,filename.length());
	}	
	
	public String getFilenameWithoutExt(String filename)
	{
		// Cuts at the last dot: "plug.v1.jar" gives "plug.v1"; without a dot the result is null,
		// which callers skip.
		int index = filename.lastIndexOf(".");
		if(index == -1) return null;

		return filename.substring(0,index);
	}	
	
	public boolean accept(File pathname)
	{
		String filename = pathname.getName();
		String extname = getExtname(filename);
		// A null extension makes equalsIgnoreCase return false, so files without a dot are
		// rejected; the match ignores case, so "X.JAR" passes.
		if(searchExtname.equalsIgnoreCase(extname))
			return true;

		return false;
	}

	public File[] findJarFiles()
	{
		File f = new File(".");
		searchExtname = "jar";
		// listFiles returns null when "." cannot be listed, which is why findPlugInFiles guards
		// against null.
		return f.listFiles(this);
	}
	
	public ArrayList<String> findPlugInFiles()
	{
		ArrayList<String> found = new ArrayList();
		File[] jarFiles = findJarFiles();
		for(int i=0; jarFiles != null && i < jarFiles.length ; i++ )
		{
			String fNoExt = getFilenameWithoutExt(jarFiles[i].getName());
			if(fNoExt != null)
			{
				// The relative name resolves against the working directory, the same place the
				// jars were listed from.
				File testFile = new File(fNoExt+".properties");
				if(testFile.isFile())
					found.add(fNoExt);
			}
		}		

		return found;
	}

	public void loadJarFile(final String filename)
	{
		try
		{
				// Exceptions thrown inside run reach the catch below and are only printed, so a
				// failed load gives no signal to load().
				AccessController.doPrivileged(
				            new PrivilegedExceptionAction<Void>() 
				            {
				                public Void run() throws Exception 
				                {
									//load jar file
									@SuppressWarnings({"static-access"}) URL[] urlList = {(new File(filename)).toURL() };
									// Delegation to the system class loader means classes already
									// on the application classpath resolve from there first.
									classLoader = new URLClassLoader(urlList, ClassLoader.getSystemClassLoader());
									JarFile jf = new JarFile((new File(filename)));
									for(Enumeration e =  jf.entries();  e.hasMoreElements();)
									{
										String jarEntry= e.nextElement().toString();
										// Entry names like "a/b/C.class" become "a.b.C" by
										// swapping slashes for dots and dropping the 6-character
										// ".class" suffix; entries containing the given path are
										// not loaded.
										if(jarEntry.endsWith(".class") && jarEntry.indexOf("nn/pp/rc/JSSE") == -1)
										{
										    jarEntry=jarEntry.replace('/','.');
										    jarEntry=jarEntry.substring(0,jarEntry.length()-6);
                                                                                    classLoader.loadClass(jarEntry);

										}//end of if 
									}//end of for()
									jf.close();
									return null;
				                } //end of public Object run
				            }//end of new PrivilegedExceptionAction
			);//final of AccessController.doPrivileged

		} catch (Exception e)
		{		    	
		    	System.out.println("Got the exception: "+ e.toString());
		}
	}	

	
	public ArrayList<Argument> load()
	{
		ArrayList<Argument> listArgument = new ArrayList();
                ArrayList<String> list = findPlugInFiles();
                for(int i=0; i < list.size(); i++){
                	// A jar whose base name equals the tool's own software name (ignoring case) is
                	// never loaded as a plug-in.
                	if(! SuperBladeTool.softwareName.equalsIgnoreCase(list.get(i)))
                	{
						// This call must come before classLoader.loadClass below, because it
						// replaces classLoader with the one for this jar.
						loadJarFile(list.get(i) + ".jar");
						ConfigAccessor ca = new ConfigAccessor(".",list.get(i) +".properties");
						
						// A missing or empty class property skips the plug-in without any message.
						String classname = ca.getProperty("class");
						if(classname != null && classname.length()!=0)
						{
							try{
								Class classObject = classLoader.loadClass(classname);
								Object o = classObject.newInstance();
								// A class that is not a CommandPlugIn throws ClassCastException;
								// it is not among the caught exceptions and ends load().
								CommandPlugIn commandPlugIn = (CommandPlugIn)o;
								Argument argument = new Argument(commandPlugIn.getName(),
										commandPlugIn.getValue(), commandPlugIn.getComment(),
										commandPlugIn);
								// The alternate value is optional and is added only when the
								// plug-in supplies one.
								if(commandPlugIn.getAlternateValue() != null){
									argument.addAlternateValue(commandPlugIn.getAlternateValue());
								}
								listArgument.add(argument);
							}catch(IllegalAccessException ex){
								ex.printStackTrace();
							} catch (InstantiationException ex) {
								ex.printStackTrace();
							} catch (ClassNotFoundException ex) {
								ex.printStackTrace();
							}
						}//end if		                	
                	}
				}//end for               	

		return listArgument;
	}	
	
	/**
	 * Runs discovery from the current directory and prints how many plug-in arguments were built.
	 */
	public static void main(String[] args)
	{
		PlugInJarClassLoader c = new PlugInJarClassLoader();
                ArrayList<Argument> arguments = c.load();
                System.out.println(arguments.size());
	}
	
	
/**
 * Class.forName here uses this class's own loader, not the plug-in classLoader, so the looked-up
 * class must be reachable from the application classpath.
 */
public static void main_method_invoke_test(String[] args)
{
        PlugInJarClassLoader c = new PlugInJarClassLoader();
		ArrayList<String> found = c.findPlugInFiles();
		System.out.println(found.size());
		c.loadJarFile("IPMIUDPProxy.jar");

     
		try
		{
		     Class c1 = Class.forName("com.velvera.ipmi.IPMIInterfaceConfig");
		     Object o = c1.newInstance();
		     Method m = c1.getMethod("setIp","".getClass());
		     m.invoke(o,"123123123");
		     
		     m = c1.getMethod("getIp");
		     Object r = m.invoke(o);
		     System.out.println("return ="+r);
		     
		     System.out.println(o.getClass().getName());
		     
		} catch (InvocationTargetException ex)
		{
		     ex.printStackTrace();
		} catch (IllegalArgumentException ex)
		{
		     ex.printStackTrace();
		} catch (SecurityException ex)
		{
		     ex.printStackTrace();
		} catch (NoSuchMethodException ex)
		{
		     ex.printStackTrace();
		} catch (IllegalAccessException ex)
		{
		     ex.printStackTrace();
		} catch (InstantiationException ex)
		{
		     ex.printStackTrace();
		} catch (ClassNotFoundException ex)
		{
		     ex.printStackTrace();
		}
 
}	
}
