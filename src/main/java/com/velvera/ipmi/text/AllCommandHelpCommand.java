package com.velvera.ipmi.text;

/**
 * list [keyword]: prints the whole command tree, or only the entries whose name or description
 * holds the keyword.
 */
public class AllCommandHelpCommand extends Command {

	@Override
	public void execute() {
		// Without an original parser a fresh one is built, so the full tree is still listed.
		Parser parser = getOriginalParser();
		if (parser == null) {
			parser = new Parser();
		}
		if (parameters == null || parameters.length == 0) {
			parser.printAllCommandsHelp(parser.getArgumentRoot());
		} else {
			// Only the first parameter is used as the keyword; any further ones are ignored.
			parser.printAllCommandsHelpByKeyword(parser.getArgumentRoot(), parameters[0]);
		}
		statusCode = 0;
	}
}
