/*
 * Prints, for each blade the multi-command reaches, a table of that blade's BMC users and their
 * privilege. createCommand builds the per-blade command. Its runOnBMC gets the blade's IPMB link,
 * reads the user count and queries each user ID in turn. The rows go into one buffer that is
 * printed in a single call. privilegeName turns a privilege byte into a label.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * Lists the users of each blade's BMC.
 */
public class BladeBMCUserListMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCUserListMultiCommand() {
		super(BLADE);
	}

	/**
	 * Privilege byte to label: 1 Callback, 2 User, 3 Operator, 4 Administrator, 0x0F No Access;
	 * any other byte, 0 included, gives Unknown.
	 */
	static String privilegeName(byte p) {
		switch (p) {
		case 1:
			return "Callback";
		case 2:
			return "User";
		case 3:
			return "Operator";
		case 4:
			return "Administrator";
		case 0x0F:
			return "No Access";
		default:
			return "Unknown";
		}
	}

	/**
	 * Privilege from a name or its number: user 2, operator 3, admin 4.
	 */
	static byte privilegeValue(String s) {
		if (s.equalsIgnoreCase("user") || s.equals("2")) {
			return 2;
		}
		if (s.equalsIgnoreCase("operator") || s.equals("3")) {
			return 3;
		}
		if (s.equalsIgnoreCase("admin") || s.equalsIgnoreCase("administrator") || s.equals("4")) {
			return 4;
		}
		// Names match without regard to case but digits match exactly, so " 2" or "5" give -1.
		return -1;
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				IPMIMessagingCommand messaging = new IPMIMessagingCommand(ipmb);
				int count = messaging.getNumberOfAvailableUser();
				String f = " %-4s | %-16s | %-13s\n";
				StringBuffer sb = new StringBuffer();
				sb.append(String.format(f, "ID", "Name", "Privilege"));
				sb.append(String.format(f, "--", "----", "---------"));
				// IDs run from 2 up to and including the count, so ID 1 is never listed; a count
				// of 10 queries IDs 2 to 10.
				for (int id = 2; id <= count; id++) {
					String name = messaging.getUserNameByID((byte) id);
					// A null or blank name marks an empty slot and adds no row.
					if (name == null || name.trim().length() == 0) {
						continue;
					}
					sb.append(String.format(f, id, name.trim(), privilegeName(messaging.getUserPrivilegeByID((byte) id))));
				}
				MOut.G(this).print(sb.toString());
				statusCode = 0;
			}
		};
	}
}
