/*
 * Shows the configuration as a tree built from the version-11 tables of the shared database:
 * module product groups under a fixed root, their product groups beneath them, then products. The
 * links come from the set tables, and each set row supplies the guiPosition shown in brackets
 * after a product group's or product's name. Every label is looked up in the language text table
 * for the selected language while the model is built. refresh() must therefore be called to show
 * later data or language changes.
 */
package main_gui.components;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.ModuleProductGroup;
import database.cc.v11_plus.ModuleProductGroupSet;
import database.cc.v11_plus.Product;
import database.cc.v11_plus.ProductGroup;
import database.cc.v11_plus.ProductGroupSet;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

import main_gui.ConfigToolGUI;

public class ConfigTree extends JTree {
    /**
     * Renders each node as a new label built from its user object: red when selected, otherwise
     * gray when expanded and white when collapsed or a leaf.
     */
    private static class ConfigTreeRenderer implements TreeCellRenderer {
        private static final Font FONT = new Font("Liberation Sans", Font.PLAIN, 15);

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            JLabel label = new JLabel(node.getUserObject().toString());
            label.setForeground(selected ? Color.RED : (expanded ? Color.GRAY : Color.WHITE));
            label.setFont(FONT);

            return label;
        }
    }

    public ConfigTree(int x, int y, int width, int height) {
        setBounds(x, y, width, height);

        setCellRenderer(new ConfigTreeRenderer());
        setBackground(Color.black);

        setModel(createModel());
    }

    private DefaultMutableTreeNode createProdTreeNode(Product product, int guiPosition) {
        CCDatabase database = ConfigToolGUI.INSTANCE.database;
        GeneralSettings.Language language = database.getSelectedLanguage();

        // Finds the language text whose id equals the product's nameID. For example, a product
        // named by a text reading Coffee at guiPosition 2 shows as Coffee[2].
        return new DefaultMutableTreeNode(((LanguageText) database.getLanguageTextTable(ConfigVersion.VER_11).find(lTxt -> ((LanguageText) lTxt).id == product.nameID)).forLanguage(language) + "[" + guiPosition + "]");
    }

    private DefaultMutableTreeNode createPGTreeNode(ProductGroup pg, int guiPosition) {
        CCDatabase database = ConfigToolGUI.INSTANCE.database;
        GeneralSettings.Language language = database.getSelectedLanguage();

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(((LanguageText) database.getLanguageTextTable(ConfigVersion.VER_11).find(lTxt -> ((LanguageText) lTxt).id == pg.productGroupNameID)).forLanguage(language) + "[" + guiPosition + "]");

        // Every ProductGroupSet row for this group adds one product child, in table order,
        // labelled with that row's guiPosition.
        database.getProductGroupSetTable(ConfigVersion.VER_11).filter(pgSet -> ((ProductGroupSet) pgSet).productGroupID == pg.id).forEach(pgSet -> {
            Product prod = (Product) database.getProductTable(ConfigVersion.VER_11).find(p -> ((Product) p).id == ((ProductGroupSet) pgSet).productID);
            node.add(createProdTreeNode(prod, ((ProductGroupSet) pgSet).guiPosition));
        });

        return node;
    }

    private DefaultMutableTreeNode createMPGTreeNode(ModuleProductGroup mpg) {
        CCDatabase database = ConfigToolGUI.INSTANCE.database;
        GeneralSettings.Language language = database.getSelectedLanguage();

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(((LanguageText) database.getLanguageTextTable(ConfigVersion.VER_11).find(lTxt -> ((LanguageText) lTxt).id == mpg.nameID)).forLanguage(language));

        // Each matching ModuleProductGroupSet row adds one product-group subtree; the group used
        // is the first entry whose id matches.
        database.getModuleProductGroupSetTable(ConfigVersion.VER_11).filter(mpgSet -> ((ModuleProductGroupSet) mpgSet).moduleProductGroupID == mpg.id).forEach(mpgSet -> {
            ProductGroup pg = (ProductGroup) database.getProductGroupTable(ConfigVersion.VER_11).filter(prodGrp -> ((ProductGroup) prodGrp).id == ((ModuleProductGroupSet) mpgSet).productGroupID).get(0);
            node.add(createPGTreeNode(pg, ((ModuleProductGroupSet) mpgSet).guiPosition));
        });

        return node;
    }

    private TreeModel createModel() {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Configuration Tree");
        DefaultTreeModel model = new DefaultTreeModel(rootNode);

        ConfigToolGUI.INSTANCE.database.getModuleProductGroupTable(ConfigVersion.VER_11).forEach(mpg -> rootNode.add(createMPGTreeNode((ModuleProductGroup) mpg)));

        return model;
    }

    /**
     * Rebuilds the whole model from the database rather than updating nodes in place.
     */
    public void refresh() {
        setModel(createModel());
    }
}
