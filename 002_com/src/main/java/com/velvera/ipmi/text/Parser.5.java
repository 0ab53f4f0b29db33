package com.velvera.ipmi.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import jline.console.completer.Completer;

public class Parser implements Completer {
	public boolean shellMode=false;

	Argument argumentRoot = new Argument("Main available commands", "");
	
	/*
	 * add plug in command
	 */
	public void loadPlugInCommands() {
        //load the plug-in command
        PlugInJarClassLoader loader = new PlugInJarClassLoader();
        ArrayList<Argument> arguments = loader.load();
        for (int i = 0; i < arguments.size(); i++) {
            CommandPlugIn commandPlugIn = (CommandPlugIn) arguments.get(i).getCommand();
            // In shell mode only shell-capable plug-ins are added and announced. Otherwise only
            // CLI-capable ones are added, silently.
            if (shellMode) {
                if (commandPlugIn.isSupportShellMode()) {
                    argumentRoot.addNextArgument(arguments.get(i));
                    MOut.G(this).println("PlugIn Command: \"" + commandPlugIn.getName() + "\" Loaded.");
                }
            } else {
                if (commandPlugIn.isSupportCLIMode()) {
                    argumentRoot.addNextArgument(arguments.get(i));
                }
            }
        }
    }

	/*
	 	Main Interface
	 */
	
	public Command parse(Argument argu, String input[])
			throws CommandIncompleteException {

		Argument currentArgu = argu;
		Argument backupArgu = argu;
		ArrayList preParameters = new ArrayList();
		String[] tailParameters = null;
		for (int i = 0; i < input.length; i++) {
			preParameters.add(input[i]);
			for (int j = 0; j < currentArgu.getNextArguments().size(); j++) {
				Argument anArgu = (Argument) currentArgu.getNextArguments().get(j);
				if (anArgu.getValue().length() == 0) {
					// An empty-valued child is a placeholder that accepts any word. The word is
					// stored on the tree node itself, so a later parse of the same tree compares
					// against that stored word like a literal. Children are tried in list order,
					// so a placeholder listed before literals takes the word first.
					anArgu.setValue(input[i]);
					if (!anArgu.validate()) {
						MOut.G(this).println(
								anArgu.getValue() + "," + anArgu.getName() + " format error ");
						return null;
					}
					currentArgu = anArgu;
					break;
				} else if (findAlternate(input[i], anArgu)) {
					currentArgu = anArgu;
					break;
				} else if (anArgu.getValue().equalsIgnoreCase(input[i])) {
					currentArgu = anArgu;
					break;
				}
			}
			// The current node is unchanged only when no child matched this word.
			if (currentArgu.equals(backupArgu)) {
				MOut.G(this).println("Invalid command");
				return null;
			} else {
				backupArgu = currentArgu;
			}
			// A leaf reached with words still left hands the rest to the command as tail
			// parameters. For example, with input {"a","b","x","y"} and a leaf at "b" (i=1), the
			// tail has length 4-1-1=2: {"x","y"}.
			if (currentArgu.getNextArguments().size() == 0 && (input.length - 1 > i)) {
				tailParameters = new String[input.length - i - 1];
				System.arraycopy(input, i + 1, tailParameters, 0, tailParameters.length);
				break;
			}
		}
		// Stopping on an inner node is an error only for non-recursive types. The path and its
		// choices are printed before the exception.
		if (currentArgu.getNextArguments().size() != 0
				&& currentArgu.isNonRecursiveType()) {
			printPreParameter(preParameters);
			helpPrintAvailableCommand(currentArgu);
			throw new CommandIncompleteException();
		}
		Command command = currentArgu.getCommand();
		if (command != null) {
			// The Command belongs to the tree node, so the same instance serves every parse of
			// this path. Earlier parameters must be cleared first.
			command.clearParameter();
			command.setPreParameters(preParameters);
			if (tailParameters != null)
				command.setParameters(tailParameters);
		} else {
			MOut.G(this).println("Not yet implemented");
		}
		return command;
	}

	/**
	 * Matching is case-insensitive. Every alternate is checked even after a match.
	 */
	private boolean findAlternate(String input,Argument anArgu){
		boolean result=false;
		if(anArgu.getAlternateValue().size()!=0){
			for(int i=0;i<anArgu.getAlternateValue().size();i++){
				if(((String) anArgu.getAlternateValue().get(i)).equalsIgnoreCase(input)){
					result=true;
				}
			}
		}
		return result;
	}
	
	public void printPreParameter(ArrayList preParameters) {
		MOut.G(this).print("Command:");
		for (int i = 0; i < preParameters.size(); i++) {
			MOut.G(this).print(preParameters.get(i) + " ");
		}
		MOut.G(this).println("");
	}

	public void helpPrintAvailableCommand(Argument currentArgu) {
		if (currentArgu.getNextArguments().size() != 0) {
			MOut.G(this).println("Command(s): ");
			int commandNameMaxLength = 25;
			int lineMaxLength = 90;
			// The name column is at least 25 wide and grows to the longest visible name, but only
			// when this node formats descriptions.
			for (int j = 0; j < currentArgu.getNextArguments().size() && currentArgu.isFormatDescription(); j++) {
				Argument nextArguments = (Argument) currentArgu.getNextArguments().get(j);

				if (nextArguments.getIsHidden()) {
					continue;
				} else {
					commandNameMaxLength = Math.max(commandNameMaxLength, nextArguments.getName().length());
				}
			}
			for (int j = 0; j < currentArgu.getNextArguments().size(); j++) {
				Argument nextArguments = (Argument) currentArgu.getNextArguments().get(j);

				if (nextArguments.getIsHidden()) {
					continue;
				} else {
					String name = nextArguments.getName();
					String comment = nextArguments.getComment();
					Command command = nextArguments.getCommand();
					int subCommandSize = nextArguments.getNextArguments().size();

					if (comment != null && comment.contains("\r\n")) {
						comment = comment.replaceAll("\r\n", " ");
					}

					// long descriptions are wrapped word by word
					if (nextArguments.isFormatDescription() && comment != null && comment.length() > lineMaxLength) {
						boolean firstLine = true;
						String[] words = comment.split(" ");
						StringBuffer subCommentBuffer = new StringBuffer();
						for (String word : words) {
							// Words are packed until the next one would pass 90 characters. Only
							// the first printed line carries the name.
							if (subCommentBuffer.length() + word.length() > lineMaxLength) {
								MOut.G(this).printf(
									"%-" + commandNameMaxLength + "s" + " \t %-20s \n", 
									firstLine ? name : "", 
									subCommentBuffer.toString()
								);
								subCommentBuffer.setLength(0);
								firstLine = false;
							}
							subCommentBuffer.append(word).append(" ");
						}
						MOut.G(this).printf(
							"%-" + commandNameMaxLength + "s" + " \t %-20s \n", 
							"", 
							subCommentBuffer.toString()
						);
						subCommentBuffer.setLength(0);
					} else {
						// " (!)" marks an entry with no command and no children. "(n)" gives its
						// number of subcommands.
						MOut.G(this).printf(
							"%-" + commandNameMaxLength + "s" + " \t %-20s \n", 
							name, 
							(comment == null ? "" : comment)
							+ ((command == null && nextArguments.nextArguments.size() == 0) ? " (!)" : "")
							+ (subCommandSize > 0 ? " (" + subCommandSize + ")" : "")
						);
					}
				}
			}
			MOut.G(this).println("");
		}
	}

	// For Help option.
	ArrayList commandListTemp = new ArrayList();

	public void printAllCommandsHelp(Argument argu) {

		if (argu.getNextArguments().size() != 0 && argu.getName().length() != 0) {
			MOut.G(this).println("Command: " + previousCommandToString() + argu.getName());
		}
		helpPrintAvailableCommand(argu);
		ArrayList subArgus = argu.getNextArguments();
		if (subArgus == null) {
			return;
		}
		// commandListTemp holds the names on the path to this node while its subtree is printed.
		// The name is removed once the subtree is done.
		commandListTemp.add(argu.getName());
		for (int i = 0; i < subArgus.size(); i++) {
			Argument aSubArgu = (Argument) subArgus.get(i);
			printAllCommandsHelp(aSubArgu);
		}
		commandListTemp.remove(argu.getName());

	}

	public String previousCommandToString() {
		String s = "";
		// Index 0 holds the root's name, which is left out of the printed path.
		for (int i = 1; i < commandListTemp.size(); i++) {
			s += (String) commandListTemp.get(i) + " ";
		}
		return s;
	}

	public void printAllCommandsHelpByKeyword(Argument argu, String keyword) {

		String commandList = "Command: " + previousCommandToString() + argu.getName();
		boolean found = false;
		String tempString = "";
		if (argu.getNextArguments().size() != 0) {
			found = false;
			for (int j = 0; j < argu.getNextArguments().size(); j++) {
				Argument nextArguments = (Argument) argu.getNextArguments().get(j);
				// The keyword is matched case-insensitively against the name plus its alternates,
				// and against the comment.
				String name = nextArguments.getName() + nextArguments.getAlternateValueString();
				String comment = nextArguments.getComment();
				Command command = nextArguments.getCommand();

				if ((name.toUpperCase().indexOf(keyword.toUpperCase()) >= 0) || 
					(comment != null && comment.toUpperCase().indexOf(keyword.toUpperCase()) >= 0)) {
					found = true;
					tempString += String.format(
						"%-25s" + " \t %-20s %n", 
						name,
						(comment == null ? "" : comment)
						+ ((command == null && nextArguments.nextArguments.size() == 0) ? " (!)" : "")
					);
				}

			}
			if (found) {
				MOut.G(this).println(commandList);
				MOut.G(this).println(tempString);
			}
		}

		ArrayList subArgus = argu.getNextArguments();
		if (subArgus == null) {
			return;
		}
		commandListTemp.add(argu.getName());
		for (int i = 0; i < subArgus.size(); i++) {
			Argument aSubArgu = (Argument) subArgus.get(i);
			printAllCommandsHelpByKeyword(aSubArgu, keyword);
		}
		commandListTemp.remove(argu.getName());

	}



	/*
	 * @see jline.console.completer.Completer#complete(java.lang.String, int, java.util.List)
	 */
	public int complete(String buffer, int cursor, List candidates) {
		int lastKeyStartPosition = 0;
		StringTokenizer st = new StringTokenizer(buffer, " ");
		String input[];

		// a trailing space starts a new, empty token
		if (buffer.length() != 0
				&& buffer.charAt(buffer.length() - 1) == ' ') {
			input = new String[st.countTokens() + 1];
			input[st.countTokens()] = "";
		} else {
			input = new String[st.countTokens()];
		}
		int count = 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			input[count] = token;
			count++;
		}
		if (input.length == 0) {
			populateArgument(argumentRoot, "", candidates);
			return 0;
		}
		// The returned position is where the word being completed starts. For "power st" that is
		// 5+1=6.
		lastKeyStartPosition = buffer.lastIndexOf(" ");
		lastKeyStartPosition++;

		Argument currentArgu = argumentRoot;
		Argument backupArgu = argumentRoot;
		for (int i = 0; i < input.length; i++) {

			for (int j = 0; j < currentArgu.getNextArguments().size(); j++) {
				Argument anArgu = (Argument) currentArgu.getNextArguments().get(j);
				// Here a placeholder is taken only if the word validates. Otherwise the next
				// sibling is tried.
				if (anArgu.getValue().length() != 0) {
				    if (findAlternate(input[i], anArgu)) {
				        currentArgu = anArgu;
				        break;
				    }
					if (anArgu.getValue().equalsIgnoreCase(input[i])) {
						currentArgu = anArgu;
						break;
					}
				} else {
					anArgu.setValue(input[i]);
					if (anArgu.validate()) {
						currentArgu = anArgu;
						break;
					}
				}

			}

			if (currentArgu.equals(backupArgu)) {
				populateArgument(currentArgu, input[i], candidates);
				return lastKeyStartPosition;
			} else {
				backupArgu = currentArgu;
			}
			// Reaching a leaf with exactly one word left means that word is completed from the
			// command's own subcommand list.
			if (currentArgu.getNextArguments().size() == 0 && (i == input.length - 2)) {
				populateSubCommand(currentArgu, input[input.length - 1], candidates);
			}
		}
		return cursor;
	}

	public void populateSubCommand(Argument argu, String key, List candidates) //for Tab option.
	{
		Command command = argu.getCommand();
		String[] subCommands = command.getSubCommandsForTabCompletion();
		if (subCommands == null) {
			return;
		}
		for (int i = 0; i < subCommands.length; i++) {
			String item = subCommands[i];
			// Prefix matching here is case-sensitive, unlike matching in parse. An empty key
			// accepts every item.
			if ((item.startsWith(key) ||
				key.length() == 0)) {
				candidates.add(item);
			}
		}
	}

	public void populateArgument(Argument argu, String key, List candidates) {//for Tab option.
		Iterator iter = argu.getNextArguments().iterator();
		for (; iter.hasNext();) {
			Argument item = (Argument) iter.next();
			if ((item.getValue().startsWith(key)
					|| key.length() == 0)) {
				candidates.add(item.getValue());
			}
			Iterator iter2 = item.getAlternateValue().iterator();
			for (; iter2.hasNext();) {
				String alterString =(String) iter2.next();
				if ((alterString.startsWith(key)	|| key.length() == 0)) {
					candidates.add(alterString);
				}
			}

		}

	}

	public static void main(String[] args) {
		Parser p = new Parser();
		p.printAllCommandsHelp(p.argumentRoot);
	}
}
