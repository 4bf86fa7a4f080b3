/*
 * Converts Java values to CSV text, either one field at a time or as a row joined by semicolons.
 */
package database.lib;

/**
 * Hilfsklasse für das Umformatieren von Java- in CSV-Werte.
 *
 */
public abstract class CSVFormatter {

    /**
     * Appends each field followed by ";" and then cuts off the last separator. For example, (5,
     * "ab", true) gives 5;"ab";1. With no fields the text is empty, so the final substring call
     * throws.
     */
    public static String format(Object... fields) {
        String csv = "";
        for (Object field : fields) {
            if (field == null) {
                throw new NullPointerException("The fields must not be null");
            }
            // This has one argument, so Java picks the single-field overload here rather than the
            // varargs method.
            csv += format(field) + ";";
        }
        return csv.substring(0, csv.length() - 1);
    }

    public static String format(Object field) {
        assert (field != null);
        if (field instanceof Integer) {
            return "" + (int)field;
        } else if (field instanceof Character) {
            return "" + (char)field;
        } else if (field instanceof String) {
            return "\"" + field + "\"";
        } else if (field instanceof Boolean) {
            // Booleans are written as 1 or 0, not as true or false.
            return (boolean)field == true ? "1" : "0";
        } else if (field instanceof Short) {
            return "" + (short)field;
        } else {
            return field.toString();
        }
    }
}
