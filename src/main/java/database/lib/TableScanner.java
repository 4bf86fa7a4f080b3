package database.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

public abstract class TableScanner {

	/**
	 * The attribute separator of the table data.
	 * Each line is split at this separator into the attributes of one entry.
	 */
	public final static String ATTRIBUTE_SEPARATOR = ";";
	
	
	public final static void scan(Table<?> table, String data) {
		
		BufferedReader b = new BufferedReader(new StringReader(data));
		
		try {
			
			Class<?>[] typeLayout = table.getTypeLayout();
			
			for(int i=0; i<table.getNumMetaLines(); i++)
				b.readLine();
			
			String line;
			int lineNum=1+table.getNumMetaLines();
			
			while((line = b.readLine()) != null) {
				
				boolean stringOpen = false;
				String part = line;
				
				// Quoted cells may span several lines: keep reading until all quotes are closed.
				while(true) {
					// Every quote toggles the state, so a doubled quote leaves it unchanged. An
					// odd count joins the next line with "\n" until the quotes balance or input
					// ends.
					for(int i=0; i<part.length(); i++) {
						if(part.charAt(i) == '"') {
							stringOpen = !stringOpen;
						}
					}
					
					if(!stringOpen) {
						break;
					}
					
					part = b.readLine();
					if(part == null) {
						b.close();
						throw new IllegalArgumentException("Invalid entry in line " + lineNum + " detected.");
					}
					line += "\n" + part;
					lineNum++;
				}
				
				List<String> attributes = new LinkedList<>();

				/*
				 * Workaround:
				 * Da wir mit line.split jegliche ;-s am Zeilenende verlieren,
				 * ist sein Split suboptimal.
				 * Also tracken wir zuvor, ob die Zeile ; am Ende hatte.
				 */
				boolean nullEnded = line.endsWith(ATTRIBUTE_SEPARATOR);
				// split drops trailing empty strings, so "a;b;" would give two attributes. The
				// separator is cut here and an empty attribute is added back after the split.
				if(nullEnded) {
					line = line.substring(0, line.length()-1);
				}
				
				// Separators inside quoted cells belong to the cell: split only where an even number of quotes follows.
				for (String attribute : line.split(ATTRIBUTE_SEPARATOR + "(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
					attributes.add(attribute);
				}

				if(nullEnded) {
					attributes.add("");
				}
				
				Object[] constructorArgs = new Object[attributes.size()];
				
				if(constructorArgs.length != typeLayout.length) {
					b.close();
					throw new IllegalArgumentException("Invalid entry in line " + lineNum + " detected. (found " + constructorArgs.length + " objects, but " + typeLayout.length + " required)");
				}
				
				for(int i=0; i<attributes.size(); i++) {
					constructorArgs[i] = parseAttribute(typeLayout[i], attributes.get(i));
				}
				
				table.addEntry(constructorArgs);
				
				lineNum++;
			}
			b.close();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public final static Object parseAttribute(Class<?> type, String rawInput) throws IllegalArgumentException {
		
		// Empty cells become 0 or false. An unparsable number throws NumberFormatException, which
		// scan does not catch. Other Boolean text is true only for a case-insensitive "true".
		// Strings lose one leading and one trailing quote, and inner quotes stay as they are.
		if(type == Integer.class) {
			return rawInput.isEmpty() ? 0 : Integer.parseInt(rawInput);
		}else if(type == Boolean.class) {
			return rawInput.isEmpty() ? false : 
					   rawInput.equals("1") ? true : rawInput.equals("0") ? false
					 : Boolean.parseBoolean(rawInput);
		}else if(type == String.class) {
			
			if(rawInput.startsWith("\"")) {
				rawInput = rawInput.substring(1);
			}
			if(rawInput.endsWith("\"")) {
				rawInput = rawInput.substring(0, rawInput.length()-1);
			}
			return rawInput;
			
		}else {
			throw new UnsupportedOperationException("The given type " + "\"" + type + "\" is not supported by this scanner (might require expansion of parseAttribute method?).");
		}
	}
}
