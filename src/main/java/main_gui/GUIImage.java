package main_gui;

import java.awt.Image;

public enum GUIImage {
	CONFIRM(ImageFactory.get("images/buttons/Confirm.png")),
	ADD(ImageFactory.get("images/buttons/add.png")),
	BACK(ImageFactory.get("images/buttons/Back.png")),

	OPEN_TABLE_EDITOR(ImageFactory.get("images/buttons/openTableEditor.png")),
	NEXT_PAGE(ImageFactory.get("images/buttons/nextPage.png")),
	PREV_PAGE(ImageFactory.get("images/buttons/prevPage.png")),
	IMPORT(ImageFactory.get("images/buttons/importConfig.png")),
	TOGGLE_HERE_TOGO(ImageFactory.get("images/buttons/hereToGoToggle.png")),
	EXPORT(ImageFactory.get("images/buttons/exportConfig.png")),
	CLEAR_CONFIGURATION(ImageFactory.get("images/buttons/clear.png")),

	HERE(ImageFactory.get("images/buttons/Here.png")),
	HERE_ACTIVE(ImageFactory.get("images/buttons/Here_active.png")),
	TOGO(ImageFactory.get("images/buttons/ToGo.png")),
	TOGO_ACTIVE(ImageFactory.get("images/buttons/ToGo_active.png")),
	ENGLISH(ImageFactory.get("images/buttons/English.png")),
	CUSTOM_LANG_1(ImageFactory.get("images/buttons/CustomLang1.png")),
	CUSTOM_LANG_2(ImageFactory.get("images/buttons/CustomLang2.png")),

	X(ImageFactory.get("images/buttons/X.png"))
	;

	public final Image image;

	GUIImage(Image image) {
		this.image = image;
	}
}
