package main_gui;

import java.awt.Component;
import java.awt.Dimension;

public interface CCComponent
{
	/**Sets the coordinates and preferred size for this component.*/
	default void init (int x, int y, int width, int height)
	{
		((Component) this).setBounds (x, y, width, height);
		((Component) this).setPreferredSize (new Dimension (width, height));
	}
	
	public void resetForDisplay();
	
	/**Called periodically to update this component.
	 * 
	 * @param deltaTime The time since the last call of this method.
	 */
	public void update (int deltaTime);
	
}
