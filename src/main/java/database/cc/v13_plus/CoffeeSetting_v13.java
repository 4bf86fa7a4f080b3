/*
 * Holds one coffee phase setting in the version 13 format: grinder choice and timing, water,
 * pre-brew, sieve carrier and bypass values, plus a name string, all in public fields. The same
 * thirteen values, in one fixed order, feed both constructors, asCsv and cloneEntry, so a CSV row,
 * a parsed attribute array and a copy all line up. checkIntegrity validates the values against the
 * grinder table of a version 13 or later database. toV11 converts the setting back to the older
 * format.
 */
package database.cc.v13_plus;

import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion13;
import database.cc.v11_plus.CoffeeSetting;
import database.cc.v11_plus.Phase;
import database.cc.v11_plus.PhaseType;
import database.lib.CSVFormatter;
import database.lib.ConfigVersion;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class CoffeeSetting_v13
        implements DatabaseEntry, Phase, ConfigVersion13 {

    public int id;
    public int grinder;
    public int grinderTime;
    public int extractionTime;
    public boolean waterFlow;
    public int waterVolume;
    public int waterTemperature;
    public int preBrewVolume;
    public int preBrewWaitTime;
    public int sieveCarrier;
    public int bypassVolume;
    public int bypassTemperature;
    public String nameSetting;

    public CoffeeSetting_v13(int id,
                             int grinder,
                             int grinderTime,
                             int extractionTime,
                             boolean waterFlow,
                             int waterVolume,
                             int waterTemperature,
                             int preBrewVolume,
                             int preBrewWaitTime,
                             int sieveCarrier,
                             int bypassVolume,
                             int bypassTemperature,
                             String nameSetting
                             ) {
        this.id = id;
        this.grinder = grinder;
        this.grinderTime = grinderTime;
        this.extractionTime = extractionTime;
        this.waterFlow = waterFlow;
        this.waterVolume = waterVolume;
        this.waterTemperature = waterTemperature;
        this.preBrewVolume = preBrewVolume;
        this.preBrewWaitTime = preBrewWaitTime;
        this.sieveCarrier = sieveCarrier;
        this.bypassVolume = bypassVolume;
        this.bypassTemperature = bypassTemperature;
        this.nameSetting = nameSetting;
    }

    /**
     * attrs must hold thirteen values, where index 4 is a boolean for waterFlow and index 12 is
     * the name string. A wrong type at any index throws ClassCastException, and a null where an
     * int or boolean is expected throws NullPointerException on unboxing.
     */
    public CoffeeSetting_v13(Object[] attrs) {
        this(
                (int) attrs[0],
                (int) attrs[1],
                (int) attrs[2],
                (int) attrs[3],
                (boolean) attrs[4],
                (int) attrs[5],
                (int) attrs[6],
                (int) attrs[7],
                (int) attrs[8],
                (int) attrs[9],
                (int) attrs[10],
                (int) attrs[11],
                (String) attrs[12]
        );
    }

    @Override
    public String asCsv() {
        // Column order here must match the Object[] constructor, or a written row would be read
        // back into the wrong fields.
        return CSVFormatter.format(
                id,
                grinder,
                grinderTime,
                extractionTime,
                waterFlow,
                waterVolume,
                waterTemperature,
                preBrewVolume,
                preBrewWaitTime,
                sieveCarrier,
                bypassVolume,
                bypassTemperature,
                nameSetting
        );
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public int checkIntegrity(Database database) {
        GrinderTable_v13 grinders;

        // Only databases at version 13 or above are accepted, and older ones throw before any
        // check runs.
        if (database.isAtLeast(ConfigVersion.VER_13))
            grinders = ((CCDatabase_v13) database).grinders;
        else
            throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + database.getClass().getSimpleName() + "\".");

        // Check 2 needs exactly one grinder whose id equals grinder. Both temperatures must lie in
        // 0..100 inclusive, and the sieve carrier must be 1 or 2, so a value of 3 fails check 10.
        // Numbers 5 and 13 are absent, so waterFlow and nameSetting are never checked.
        return checkIntegrity(
                1, id >= 1,
                2, grinders.filter(g -> g.id == grinder).size() == 1,
                3, grinderTime >= 0,
                4, extractionTime >= 0,
                6, waterVolume >= 0,
                7, waterTemperature >= 0 && waterTemperature <= 100,
                8, preBrewVolume >= 0,
                9, preBrewWaitTime >= 0,
                10, sieveCarrier == 1 || sieveCarrier == 2,
                11, bypassVolume >= 0,
                12, bypassTemperature >= 0 && bypassTemperature <= 100);
    }

    @Override
    public int getType() {
        return PhaseType.COFFEE_ID;
    }

    /**
     * Copies every value except nameSetting, which the version 11 CoffeeSetting constructor does
     * not take, so the name is lost in the conversion.
     */
    public CoffeeSetting toV11() {
        return new CoffeeSetting(
                id,
                grinder,
                grinderTime,
                extractionTime,
                waterFlow,
                waterVolume,
                waterTemperature,
                preBrewVolume,
                preBrewWaitTime,
                sieveCarrier,
                bypassVolume,
                bypassTemperature
        );
    }

    @Override
    public DatabaseEntry cloneEntry() {
        // Strings are immutable, so sharing nameSetting still leaves the copy independent of the
        // original.
        return new CoffeeSetting_v13(
                id,
                grinder,
                grinderTime,
                extractionTime,
                waterFlow,
                waterVolume,
                waterTemperature,
                preBrewVolume,
                preBrewWaitTime,
                sieveCarrier,
                bypassVolume,
                bypassTemperature,
                nameSetting
        );
    }
}
