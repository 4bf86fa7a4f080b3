/*
 * Starts the tool by reading -exportdata from the arguments, letting the user choose a machine,
 * opening the database folder for that machine's config version, and then driving the GUI in an
 * endless polling loop.
 */
package test;

import dordavex.ChooseMachineGUI;

import database.cc.lib.CCDatabase;
import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.lib.ConfigVersion;

import java.io.File;
import java.io.IOException;

import main.MachineType;

import main_gui.ConfigToolGUI;
import main_gui.screens.ImportingConfigurationScreen;

public class GUITest1
{
	public static void main(String[] args) throws IOException, InterruptedException
	{
		// Repeating -exportdata just sets the same static flag again, and any other argument is
		// ignored.
		if(args.length > 0) {
			for(int i = 0; i < args.length; i++) {
				if(args[i].equals("-exportdata")) {
					ImportingConfigurationScreen.EXPORT_DATA_MODE = true;
					System.out.println("HINT: The ConfigTool was started using the -exportdata attribute. This should only be used for debugging purpose.");
				}
			}
		}
		
		ChooseMachineGUI chooseMachineGUI = new ChooseMachineGUI();
		MachineType machine = chooseMachineGUI.choose();
		System.out.println("Reading database...");
		ConfigVersion machineConfigVersion = machine.getConfigVersion();
		CCDatabase database;
		// Only versions 11 and 13 have a database, and the folder paths are relative to the
		// working directory; any other version throws before a GUI exists.
		if (machineConfigVersion.matches(ConfigVersion.VER_11))
			database = new CCDatabase_v11(new File("database/v11"));
		else if (machineConfigVersion.matches(ConfigVersion.VER_13))
			database = new CCDatabase_v13(new File("database/v13"));
		else
			throw new IllegalArgumentException("No database implemented for ConfigVersion " + machineConfigVersion);
		
		// The process exits with status 1 so that no GUI is ever built on a database that failed
		// its check.
		if (!database.checkIntegrity())
		{
			System.err.println("Integrity check failed. Program terminates.");
			System.exit(1);
		}

		System.out.println("Done.\nInitializing GUI...");
		ConfigToolGUI gui = new ConfigToolGUI (database);
		System.out.println("Done.\n");

		// The loop never returns: it calls update(30) and then sleeps 30 ms on each pass until the
		// process is killed.
		while (true)
		{
			gui.update(30);
			Thread.sleep(30);
		}
	}
}
