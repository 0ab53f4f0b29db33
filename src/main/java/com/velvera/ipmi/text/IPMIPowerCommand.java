/*
 * Drives chassis power actions, boot device selection, power cycling and the diagnostic interrupt
 * through IPMIChassisCommand. preValidate maps the first argument to a SubCommand, parses extra
 * arguments into bootDevice and cycleInterval, and prints usage on any rejection. runCommand then
 * dispatches on subCommand, reading those fields, and sets statusCode to 0 on success or 149 when
 * a chassis call reports failure. With no arguments it shows the ACPI power state and the usage
 * text instead.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIPowerCommand extends SuperBladeCommand
{
	/**
	 * NO_COMMAND means no argument was given. It is also the value left in place when the keyword
	 * is unknown, a case preValidate rejects.
	 */
	enum SubCommand {STATUS, ON, OFF, GRACEFULSHUTDOWN, RESET, BOOTOPTION, CYCLE, NO_COMMAND, DIAG};
	private SubCommand subCommand = SubCommand.NO_COMMAND;
	/**
	 * bootDevice starts as BIOS and is overwritten only by a valid bootoption index or a PXE cycle
	 * argument.
	 */
	private GlobalDefine.BootDevice bootDevice = GlobalDefine.BootDevice.BIOS;
	/**
	 * A cycleInterval of 0 makes runCommand leave the device's power cycle interval unchanged.
	 */
	private byte cycleInterval = 0;

	/**
	 * The completion words are the keywords preValidate accepts, not the enum names; for example
	 * "down" maps to OFF.
	 */
	@Override
	public String[] getSubCommandsForTabCompletion() { return new String[] {"status", "up", "down",
																			"softshutdown", "reset", "bootoption", "cycle", "diag"}; }

	@Override
	public boolean preValidate()
	{
		// passValidate starts false, so an unrecognized first argument matches no branch of the
		// keyword chain and ends in printUsage.
		boolean passValidate = false;

		if(parameters != null)
		{
			if(parameters[0].equalsIgnoreCase("status"))
			{
				subCommand = SubCommand.STATUS;
				passValidate = true;
			}
			else if(parameters[0].equalsIgnoreCase("up"))
			{
				subCommand = SubCommand.ON;
				passValidate = true;
			}
			else if(parameters[0].equalsIgnoreCase("down"))
			{
				subCommand = SubCommand.OFF;
				passValidate = true;
			}
			else if(parameters[0].equalsIgnoreCase("softshutdown"))
			{
				subCommand = SubCommand.GRACEFULSHUTDOWN;
				passValidate = true;
			}
			else if(parameters[0].equalsIgnoreCase("reset"))
			{
				subCommand = SubCommand.RESET;
				passValidate = true;
			}
			else if(parameters[0].equalsIgnoreCase("bootoption"))
			{
				subCommand = SubCommand.BOOTOPTION;
				passValidate = true;
			}
			else if(parameters[0].equalsIgnoreCase("cycle"))
			{
				subCommand = SubCommand.CYCLE;
				passValidate = true;
			}
			else if(parameters[0].equalsIgnoreCase("diag"))
			{
				subCommand = SubCommand.DIAG;
				passValidate = true;
			}
		}
		else
		{
			subCommand = SubCommand.NO_COMMAND;
			passValidate = true;
		}

		// The keyword chain only picks the subcommand; this switch checks argument counts. OFF,
		// GRACEFULSHUTDOWN and RESET accept no extra arguments. STATUS, ON and DIAG are not
		// checked here, so any extra arguments they get are ignored.
		switch(subCommand) {

			case OFF:
			case GRACEFULSHUTDOWN:
			case RESET:
				if(parameters != null)
				{
					switch(parameters.length)
					{
						case 1:
							break;
						default:
							passValidate = false;
							break;
					}
				}
				break;
			case BOOTOPTION:
				if(parameters != null)
				{
					switch(parameters.length)
					{
						case 1:
							break;
						case 2:
						case 3:
							// Indexes 1..14 and 0 map to the devices listed in
							// printBootOptionIndex. Anything else clears passValidate, including
							// "01", because the match is on text rather than on the number.
							if(parameters[1].equalsIgnoreCase("1"))
								bootDevice = GlobalDefine.BootDevice.PXE;
							else if(parameters[1].equalsIgnoreCase("2"))
								bootDevice = GlobalDefine.BootDevice.HD_DEFAULT;
							else if(parameters[1].equalsIgnoreCase("3"))
								bootDevice = GlobalDefine.BootDevice.CD_DVD;
							else if(parameters[1].equalsIgnoreCase("4"))
								bootDevice = GlobalDefine.BootDevice.BIOS;
							else if(parameters[1].equalsIgnoreCase("5"))
								bootDevice = GlobalDefine.BootDevice.USB_KEY;
							else if(parameters[1].equalsIgnoreCase("6"))
								bootDevice = GlobalDefine.BootDevice.USB_HDD;
							else if(parameters[1].equalsIgnoreCase("7"))
								bootDevice = GlobalDefine.BootDevice.USB_FLOPPY;
							else if(parameters[1].equalsIgnoreCase("8"))
								bootDevice = GlobalDefine.BootDevice.USB_CD_DVD;
							else if(parameters[1].equalsIgnoreCase("9"))
								bootDevice = GlobalDefine.BootDevice.UEFI_HD;
							else if(parameters[1].equalsIgnoreCase("10"))
								bootDevice = GlobalDefine.BootDevice.UEFI_CD_DVD;
							else if(parameters[1].equalsIgnoreCase("11"))
								bootDevice = GlobalDefine.BootDevice.UEFI_USB_KEY;
							else if(parameters[1].equalsIgnoreCase("12"))
								bootDevice = GlobalDefine.BootDevice.UEFI_USB_HDD;
							else if(parameters[1].equalsIgnoreCase("13"))
								bootDevice = GlobalDefine.BootDevice.UEFI_USB_CDDVD;
							else if(parameters[1].equalsIgnoreCase("14"))
								bootDevice = GlobalDefine.BootDevice.UEFI_PXE;
							else if(parameters[1].equalsIgnoreCase("0"))
								bootDevice = GlobalDefine.BootDevice.NONE;
							else
								passValidate = false;

							// The optional persistence flag must parse as an integer 0 or 1, so
							// "2" and "yes" both fail. runCommand relies on this check when it
							// parses the same argument again.
							if( parameters.length == 3 )
							{
								try
								{
									int value = Integer.valueOf(parameters[2]);

									if( value < 0 || 1 < value )
									{
										passValidate = false;
									}
								}
								catch (NumberFormatException ex)
								{
									passValidate = false;
								}
							}
							break;
						default:
							passValidate = false;
							break;
					}
				}
				break;
			default:
				break;
		}

		// The cycle forms accepted are "cycle", "cycle 10", "cycle PXE" and "cycle PXE 10". "cycle
		// 10 PXE" is rejected because the three-argument form needs PXE first.
		if(parameters != null)
		{
			switch(subCommand) {
				case CYCLE:
					switch(parameters.length)
					{
						case 1:
							cycleInterval = 0;
							break;
						case 2:

							// If isNumeric accepts a value outside -128..127, Byte.valueOf throws
							// NumberFormatException, and it is not caught here.
							if(ByteUtility.isNumeric(parameters[1]))
								cycleInterval = Byte.valueOf(parameters[1]);
							else if(parameters[1].equalsIgnoreCase("PXE"))
								bootDevice = GlobalDefine.BootDevice.PXE;
							else
								passValidate = false;
							break;
						case 3:
							if(parameters[1].equalsIgnoreCase("PXE"))
							{
								bootDevice = GlobalDefine.BootDevice.PXE;
								if(ByteUtility.isNumeric(parameters[2]))
									cycleInterval = Byte.valueOf(parameters[2]);
								else
									passValidate = false;
							}
							else
								passValidate = false;

							break;
						default:
							passValidate = false;
							break;
					}
					break;
				default:
					break;
			}
		}

		// Every check above can only clear the flag, so this single usage print covers every
		// rejection.
		if(passValidate == false)
		{
			printUsage();
			return false;
		}
		return true;
	}

	public void printUsage()
	{
		MOut.G(this).println("Available commands:");
		MOut.G(this).println("status                           power status");
		MOut.G(this).println("up                               power up system");
		MOut.G(this).println("down                             power down system");
		MOut.G(this).println("softshutdown                     power soft shutdown");
		MOut.G(this).println("reset                            power reset");
		MOut.G(this).println("bootoption [Index][Persistent]   Force a boot device in next boot only");
		MOut.G(this).println("cycle [interval]                 power cycle");
		MOut.G(this).println("diag                             pulse diagnostic interrupt");
		MOut.G(this).println("");
		MOut.G(this).println("");
		MOut.G(this).println("Ex: set power cycle interval as 10 seconds and execute power cycle");
		MOut.G(this).println("IPMI>ipmi power cycle 10");
		MOut.G(this).println("");
		printBootOptionIndex();
	}

	public void printBootOptionIndex()
	{
		MOut.G(this).println("For bootoption index :");
		MOut.G(this).println("1: PXE              2:  Hard-drive");
		MOut.G(this).println("3: CD/DVD           4:  Bios");
		MOut.G(this).println("5: USB KEY          6:  USB HDD");
		MOut.G(this).println("7: USB Floppy       8:  USB CD/DVD");
		MOut.G(this).println("9: UEFI Hard-drive  10: UEFI CD/DVD");
		MOut.G(this).println("11: UEFI USB KEY    12: UEFI USB HDD");
		MOut.G(this).println("13: UEFI USB CD/DVD 14: UEFI PXE");
		MOut.G(this).println("0: NONE");
		MOut.G(this).println("Options requested to be persistent :");
		MOut.G(this).println("0: Disable. Options apply to next boot only [Default]");
		MOut.G(this).println("1: Enable. Options requested to be persistent for all future boots");
	}

	@Override
	public void runCommand()
		throws Exception
	{
		boolean boolResult = false;
		// Both helpers wrap the same interface from ipmiCMMOEMCommand; only NO_COMMAND uses the
		// global one.
		IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(ipmiCMMOEMCommand.getIPMIInterface());
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());

		switch(subCommand) {
			case OFF:
				boolResult = ipmiChassisCommand.powerDown();
				if(boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
				break;
			case GRACEFULSHUTDOWN:
				boolResult = ipmiChassisCommand.softShutdown();
				if(boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
				break;
			case RESET:
				boolResult = ipmiChassisCommand.reset();
				if(boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
				break;
			case BOOTOPTION:
				IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
				// The older-boot-order flag is read first because both reading and setting the
				// boot device translate the device through it.
				boolean isOlderBootOrder = ipmiOEMCommand.isOlderBootOptionDevice();
				// After validation BOOTOPTION always has parameters, so length 1 reads the current
				// option and lengths 2 and 3 set it.
				if(parameters != null && parameters.length == 1) { //Get boot option parameter.
					byte[] bootOptionParam = ipmiChassisCommand.getBootOptionsParameter();
					// This local shadows the field, so the device shown here comes from the
					// device's reply, not from preValidate.
					GlobalDefine.BootDevice bootDevice = ipmiChassisCommand.getBootDeviceOption(bootOptionParam, isOlderBootOrder);
					boolean isBootFlagValid = ipmiChassisCommand.isBootDeviceOptionFlagValid(bootOptionParam);
					boolean isBootOptionPersisten = ipmiChassisCommand.isBootDeviceOptionPersistent(bootOptionParam);
					String formatTemplate = " %-15s | %15s %n";
					StringBuffer output = new StringBuffer();
					output.append(String.format(formatTemplate, "Option","Value"));
					output.append(String.format(formatTemplate, "------","-----"));
					output.append(String.format(formatTemplate, "Next boot", bootDevice));
					output.append(String.format(formatTemplate, "Boot flag", isBootFlagValid ? "Valid" : "Invalid"));
					output.append(String.format(formatTemplate, "Persistent", isBootOptionPersisten ? "True" : "False"));
					MOut.G(this).println(output.toString());
					MOut.G(this).println("");
					printBootOptionIndex();
					statusCode = 0;
				} else { //Set boot option parameter.
					// If the inherited lockdown check returns true, the method returns before any
					// set request is sent.
					if (checkIfSystemLockdown())
						return;
					boolean isPersistent = false; // Default
					if (parameters != null && parameters.length > 2)
						isPersistent = Integer.valueOf(parameters[2]) == 1 ? true : false;
					boolResult = ipmiChassisCommand.setBootDeviceOption(bootDevice, isOlderBootOrder, isPersistent);
					if(!boolResult){
						MOut.G(this).println("Set boot device failed");
						statusCode = 149;
						break;
					}
					// This second call runs only after the set succeeds. If it fails, statusCode
					// is 149 even though the boot device was already written.
					boolResult = ipmiChassisCommand.keepBootFlagValidBit();
					if(!boolResult) {
						MOut.G(this).println("Can't keep boot flag valid bit");
						statusCode = 149;
						break;
					}
					MOut.G(this).println("Set boot device done");
					statusCode = 0;
				}
				break;
			case CYCLE:
				// An interval of 0, or a negative byte, skips setting the interval. A failed set
				// breaks before powerCycle and leaves statusCode unassigned.
				if(cycleInterval > 0)
				{
					boolResult = ipmiChassisCommand.setPowerCycleInterval(cycleInterval);
					if(!boolResult)
					{
						MOut.G(this).println("Set power cycle interval fail");
						break;
					}
				}
				boolResult = ipmiChassisCommand.powerCycle();
				if(boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
				break;
			case STATUS:
				// STATUS always ends with statusCode 0; the power state only changes the message.
				boolResult = ipmiChassisCommand.isPowerOn();
				if(boolResult)
				{
					MOut.G(this).println("Power is currently on.");
				}
				else
				{
					MOut.G(this).println("Power is currently off.");
				}
				statusCode = 0;
				break;
			case ON:
				boolResult = ipmiChassisCommand.powerUp();
				if(boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
				break;
			case DIAG:
				boolResult = ipmiChassisCommand.injectNMI();
				if(boolResult)
				{
					MOut.G(this).println("Done");
					statusCode = 0;
				}
				else
				{
					MOut.G(this).println("Failed");
					statusCode = 149;
				}
				break;
			case NO_COMMAND:
				// A null ACPI result just skips the status line; usage is still printed and
				// statusCode is still 0.
				ACPIInfo acpi = ipmiGlobalCommand.getACPI();

				if (acpi != null)
				MOut.G(this).println("ACPI Power Status: " +
						acpi.getSystemStateInfo() + " (" + acpi.getSystemStateDescription() + ")");
				printUsage();
				statusCode = 0;
				break;
			default:
		}
	}
}
