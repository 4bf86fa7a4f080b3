/*
 * Loads the version 11 database from the relative directory database/v11 and prints the id of the
 * first alarm whose id is not 1.
 */
package main;

import database.cc.lib.CCDatabase_v11;
import database.cc.v11_plus.Alarm;

import java.io.File;
import java.io.IOException;

public class Main
{
	public static void main (String[] args)
	{
		try
		{
			CCDatabase_v11 db = new CCDatabase_v11 (new File ("database/v11"));
			
			Alarm alarm = db.alarms
					.filter (a -> a.id != 1)
					.get (0);
			System.out.println (alarm.id);
		}
		catch (IOException ioe)
		{
			System.err.println ("Database read unsuccessful.");
			ioe.printStackTrace();
			System.exit (1);
		}
	}
}
