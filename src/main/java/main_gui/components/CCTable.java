package main_gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Vector;
import java.util.function.BiFunction;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CCTable extends JTable {
	public static class CCTableModel extends DefaultTableModel {
		private BiFunction<Integer,Integer,Boolean> cellEditable;
		
		public CCTableModel(Object[][]data, String head[], BiFunction<Integer,Integer,Boolean>cellEditable) {
			super(data,head);
			this.cellEditable = cellEditable;
		}
		
		@Override
		public boolean isCellEditable(int row, int col) {
			return cellEditable.apply(row, col);
		}
	}
	
	public static class CCTableCellRenderer implements TableCellRenderer {
		private float textAlignmentX;
		private boolean isHeader;
		
		public CCTableCellRenderer(float textAlignmentX, boolean isHeader) {
			this.textAlignmentX = textAlignmentX;
			this.isHeader = isHeader;
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JPanel panel = new JPanel();
			panel.setBounds(0,0,1000,table.getRowHeight());
			panel.setLayout(null);
			panel.setBackground(isHeader ? new Color(50,50,50) : (hasFocus && table.isCellEditable(row, column) ? new Color(32, 83, 125) : Color.black));
			String str = (String)value;
			JLabel label = new JLabel(str);
			label.setBounds(3,0,1000,table.getRowHeight());
			label.setAlignmentX(textAlignmentX);
			label.setForeground(Color.white);
			label.setFont(new Font("Malgun Gothic",isHeader?Font.BOLD:Font.PLAIN,20));
			panel.add(label);
			return panel;
		}
	
	}

	public static class CCTableCellEditor extends DefaultCellEditor {
		private JTextField jTextField = (JTextField)getComponent();
		
		public CCTableCellEditor() {
			super(new JTextField());
			
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			jTextField.setText(value.toString());
			jTextField.setForeground(Color.white);
			jTextField.setBackground(new Color(46,105,153));
			jTextField.setFont(new Font("Malgun Gothic",Font.PLAIN,20));
			return jTextField;
		}
		
		@Override
		public Object getCellEditorValue() {
			return jTextField.getText();
		}
	}
	
	public static interface TableChangeListener {
		public void onChange(int row, int column, Object value);
	}
	
	public CCTable(String[][]data, String[] head, BiFunction<Integer,Integer,Boolean>cellEditable, TableChangeListener l) {
		super(new CCTableModel(data,head,cellEditable));
		setDefaultRenderer(Object.class, new CCTableCellRenderer(0.0f,false));
		getTableHeader().setDefaultRenderer(new CCTableCellRenderer(0.5f,true));
		getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				int row = e.getFirstRow(), col = e.getColumn();
				if(row == -1 || col == -1)
					return;
				l.onChange(row, col, ((CCTableModel)e.getSource()).getValueAt(row, col));
			}
		});
		
		getTableHeader().setReorderingAllowed(false);

		realiseCellEditor();
	}
	
	private void realiseCellEditor() {
		Enumeration<TableColumn> e = getColumnModel().getColumns();
		while(e.hasMoreElements())
			e.nextElement().setCellEditor(new CCTableCellEditor());
	}
	
	public void setHeader(Object[] header) {
		Vector<Object> v = new Vector<>();
		for(Object obj : header)
			v.add(obj);
		((CCTableModel)getModel()).setDataVector(((CCTableModel)getModel()).getDataVector(), v);
		realiseCellEditor();
	}
}
