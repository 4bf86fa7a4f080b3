package database.lib;

/**
 * Einträge/Elemente, die als Zeile in einer Tabelle stehen. Jeder Eintrag kann als CSV-File ausgegeben werden und hat eine eindeutige ID innerhalb einer Tabelle.
 * 
 */
public interface DatabaseEntry extends ConfigVersion {

	/**
	 * Gibt diese Instanz als in eine mit Tiefgang gespeicherte Zeile einer CSV-Datei umgewandelt wieder. Die unterschiedlichen Felder werden dabei mit ";" auseinander
	 * gesetzt.
	 * 
	 * @return Der neue String in CSV-Notation.
	 */
	public String asCsv();

	/**
	 * Gibt dem jeweiligen Objekt eine eindeutige ID innerhalb einer Tabelle. Auch viele Referenzen innerhalb der Datenbank nutzen
	 * nicht die Reihenfolge des Eintrags, sondern basieren auf dieser ID. Hierdurch wird erreicht, dass aus verschiedenen Tabellen auf ein bestimmtes Element
	 * verwiesen werden kann, wobei spätere Veränderungen an der Datenbank daran nicht scheitern.
	 * 
	 * @return Die ID dieses Eintrags.
	 */
	public int getID();


	/**
	 * Prüft dieses Objekt auf Fehlerhaftigkeit. Es ist zum Beispiel überprüfbar, ob Religionen vorkommen, zu denen es keine Regel im ReligionBranch gibt. Oder es
	 * werden Textfelder auf Zeichen überprüft, die nicht zulässig sind und später zu einem Fehler führen können. Dabei ist es nicht unbedingt notwendig, eine ganze
	 * Datenbank zu verfügbar zu haben. Die Methode ist aber auch nur dann nötig, wenn der Parser nicht bereits mit einer Datei scheitert oder ganze Zeilen nicht
	 * interpretieren kann.
	 * 
	 * @param database Die Datenbank zum Prüfen. TODO Die Datenbank muss vollständig mit allen Tabellen vorhanden sein.
	 * 
	 * @return 0 bei korrekter Datenstruktur, sonst der Index eines Feldes, dessen Inhalt nicht in Ordnung ist.
	 */
	public int checkIntegrity(Database database);
	
	/**
	 * @return a copy of this entry.
	 */
	public DatabaseEntry cloneEntry();
	
	public default DatabaseEntry forVersion(ConfigVersion configVersion) {
		if(configVersion.matches(configVersion())) {
			return this;
		}
		else
			throw new InvalidConfigVersionException("This entry can not be converted from " + configVersion() + " to " + configVersion);
	}
	/**
	 * Hilfsmethode für checkIntegrity. Übergeben werden alternierend Werte vom Typ int und boolean.
	 * 
	 * @param conditions int- und boolean-Werte, die prüfen ob die String-Länge der Felder innerhalb der jeweiligen passenden Grenzen liegt.
	 * @return 0 bei gültiger Integrität, sonst die Platzierung des fehlgeschlagenen Parameters - absichtlich via int-Parameter ansprechbar.
	 */
	public default int checkIntegrity(Object... conditions) {
		assert (conditions.length % 2 == 0);
		for (int i = 0; i < conditions.length; i += 2) {
			int fieldIndex = (Integer) conditions[i];
			boolean condition = (boolean) conditions[i + 1];
			if (condition == false) {
				return fieldIndex;
			}
		}
		return 0;
	}
}
