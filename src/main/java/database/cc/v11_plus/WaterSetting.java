/*
 * Holds one water phase setting, an id, a temperature and a volume, written as a CSV row in that
 * order. The setting can be copied and reports the water phase type through getType.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class WaterSetting
        implements DatabaseEntry, Phase, ConfigVersion11 {

    public int id;
    public int temperature;
    public int volume;

    public WaterSetting(int id, int temperature, int volume) {
        this.id = id;
        this.temperature = temperature;
        this.volume = volume;
    }

    public WaterSetting(Object[] attrs) {
        this(
                (int) attrs[0],
                (int) attrs[1],
                (int) attrs[2]
        );
    }

    @Override
    public String asCsv() {
        return CSVFormatter.format(
                id,
                temperature,
                volume);
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public int checkIntegrity(Database database) {
        // Checks use only this entry's own fields, so the database is not read. A temperature of 0
        // or 100 passes check 2 while 101 or -1 fails it, and a volume of 0 passes check 3.
        return checkIntegrity(
                1, id >= 1,
                2, temperature >= 0 && temperature <= 100,
                3, volume >= 0);
    }

    @Override
    public int getType() {
        return PhaseType.WATER_ID;
    }

    @Override
    public DatabaseEntry cloneEntry() {
        return new WaterSetting(
                id,
                temperature,
                volume);
    }
}
