/*
 * Swing panel that also tracks CCComponent children in a list, forwarding update ticks and display
 * resets to them; tracking and visual placement are separate, so a child can be tracked without
 * being shown.
 */
package main_gui;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.JPanel;

public class CCComponentContainer extends JPanel implements CCComponent
{
	protected LinkedList <CCComponent> ccComponents = new LinkedList<>();
	
	@Override
	public void resetForDisplay()
	{
	}
	
	@Override
	public void update (int deltaTime)
	{
		for (int i=0; i<ccComponents.size(); i++)
			ccComponents.get (i).update (deltaTime);
	}
	
	public void add (CCComponent c)
	{
		add (c, true);
	}
	
	public void remove (CCComponent c)
	{
		remove ((Component) c);
		ccComponents.remove (c);
	}
	
	public void removeAllCCComponents()
	{
		// Clears tracking only; Swing children already added stay on the panel.
		ccComponents.clear();
	}
	
	public void add (CCComponent c, boolean addAsComponent)
	{
		ccComponents.add (c);
		if (addAsComponent)
			add ((Component) c);
	}
	
	public void resetCCComponents()
	{
		for (CCComponent component : ccComponents)
			component.resetForDisplay();
	}
}
