package main_gui.components;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.Alarm;
import database.cc.v11_plus.AlarmTable;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageTextTable;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JPanel;

import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.ScreenManager;
import main_gui.screens.EditAlarmScreen;

public class AlarmEditorList extends ChooserList<Alarm> {
	public static final int ENTRY_HEIGHT = 100;
	public AlarmEditorList(int x, int y, int width, int height) {
		super(x, y, width, height, AlarmEditorList.ENTRY_HEIGHT, true);
	}
	
	@Override
	protected Iterator<Alarm> getIterator() {
		return ((AlarmTable)ConfigToolGUI.INSTANCE.database.getAlarmTable(ConfigVersion.VER_11)).iterator();
	}
	
	@Override
	protected void createClicked() {
		// do nothing
	}
	
	private void editDone() {
	}
	
	private void selectClicked(Alarm alarm) {
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.EDIT_ALARM,
				(EditAlarmScreen.EditAlarmScreenResult)this::editDone);
	}
	
	@Override
	public JPanel createEntry(Alarm data) throws IOException {
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBackground(Color.black);
		
		CCImageButton selectButton = new CCImageButton(0, 0, ENTRY_HEIGHT, ENTRY_HEIGHT, (btn,x,y,userData) -> {selectClicked((Alarm)userData[0]);}, GUIImage.CONFIRM.image, data);
		
		CCDatabase database = ConfigToolGUI.INSTANCE.database;
		LanguageTextTable txtTable = (LanguageTextTable)database.getLanguageTextTable(ConfigVersion.VER_11);
		GeneralSettings genSettings = (GeneralSettings)database.getGeneralSettings(ConfigVersion.VER_11);
		GeneralSettings.Language language = GeneralSettings.Language.byID(genSettings.languageSelection);
		
		CCTextField
			idTextField = new CCTextField(100+10, ENTRY_HEIGHT/4, 100, ENTRY_HEIGHT/2, false, data.id + ""),
			alarmNumberTextField = new CCTextField(200+10, ENTRY_HEIGHT/4, 100, ENTRY_HEIGHT/2, false, data.alarmNumber + ""),
			alarmTypeIDField = new CCTextField(300+10, ENTRY_HEIGHT/4, 100, ENTRY_HEIGHT/2, false, data.alarmTypeID + ""),
			moduleIDField = new CCTextField(400+10, ENTRY_HEIGHT/4, 100, ENTRY_HEIGHT/2, false, data.moduleID + ""),
			specTextIDField = new CCTextField(500+10, ENTRY_HEIGHT/4, 300, ENTRY_HEIGHT/2, false, txtTable.filter(txt -> txt.id == data.specificationTextID).get(0).forLanguage(language))
		;
		
		panel.add(selectButton);
		panel.add(idTextField);
		panel.add(alarmNumberTextField);
		panel.add(alarmTypeIDField);
		panel.add(moduleIDField);
		panel.add(specTextIDField);
		
		return panel;
	}
	
}
