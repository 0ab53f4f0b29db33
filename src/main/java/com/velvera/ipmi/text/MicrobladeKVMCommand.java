/*
 * Launches the external MicroBladeKVM.jar viewer for the configured chassis, but only when the
 * GUID read from the configured IP passes one of the three MicroBlade CMM checks. Otherwise
 * statusCode is set to 0x99. The child process receives the IP, user name and password as
 * arguments, and it is not waited on.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import dyorgio.runtime.out.process.RunnableSerializable;
import dyorgio.runtime.run.as.root.RootExecutor;
import dyorgio.runtime.run.as.root.UserCanceledException;

import java.io.File;
import java.io.Serializable;

public class MicrobladeKVMCommand extends SuperBladeCommand
{

	@Override
	public void runCommand() throws Exception
	{

		byte [] guid = IPMIMessagingCommand.getSystemGUIDByIP( config.getIp() );

		if(!IPMIMessagingCommand.isMicroBladeCMMGUID(guid) &&
		   !IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) &&
		   !IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid))
		{
			MOut.G(this).println("Not supported device.");
			statusCode = 0x99;
			return;
		}

		String id = config.getUserName();
		String pw = config.getPassword();

		// A jre directory in the working directory supplies the Java runtime if present; otherwise
		// java is looked up on the path.
		File jre = new File("jre");
		String javaExec = null;
		if (jre.isDirectory()) {
			if(System.getProperty("os.name").indexOf("Windows") >= 0){
				javaExec = ".\\jre\\bin\\java";
			}else{
				javaExec = "./jre/bin/java";
			}
		} else {
			javaExec = "java";
		}
		String[] execString = new String[] { javaExec, "-Djava.library.path=.", "-jar", "MicroBladeKVM.jar", config.getIp(), id, pw };

		
		try {
			if(System.getProperty("os.name").indexOf("Windows") >= 0){
				String[] executeString = execString;
				RootExecutor rootExecutor = new RootExecutor();
				// On Windows the launch goes through RootExecutor. The intersection cast makes the
				// lambda serializable as RunnableSerializable. An exec failure inside the lambda
				// is only printed there, so statusCode stays 0.
				rootExecutor.run((RunnableSerializable & Serializable) ()->{
					try
					{
						Runtime.getRuntime().exec(executeString);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				});
			}else{
				Runtime.getRuntime().exec(execString);
			}
		} catch ( UserCanceledException e ) {

			// Declining the elevation prompt lands here and sets statusCode 149.
			MOut.G(this).println("Please accept the UAC of java or run as administrator to launch "+SuperBladeTool.softwareName+".");
			statusCode = 149;
			return;
		
		}catch ( Exception e ) {

			statusCode = 149;
			MOut.G(this).println(e.getMessage());
			return;

		}

		statusCode = 0;
	}

}
