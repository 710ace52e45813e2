/*
 * Holds a hidden text window that collects calculation output and lets the user save it to a file
 * or copy it to the clipboard. Callers clear and fill it through flush and append, and append
 * keeps the caret at the end so the view follows new text. Toolbar buttons and menu items share
 * the same action command strings, so one actionPerformed dispatches on that text. The window
 * bounds and the last save path come from properties held by the SPrepare parent, which must hold
 * the four window keys before construction.
 */
package org.draradex.orchemistra.solo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.draradex.orchemistra.VersionInfo;

public class SCalcWindow extends JFrame
implements ActionListener{
	
	/**
	 * File name offered in the save dialog until setDefaultLogName replaces it.
	 */
	private String defaultlogname = "test.log";
	
	private SPrepare parent = null;
	
	public JScrollPane scroll;
	public JTextArea textArea;
	
	private JMenuBar menubar;
	
	private JMenu[] menu;
	JMenuItem[] menuitem_1;
	JMenuItem[] menuitem_2;
	
	private JButton[] jToolButton = null;
	private JToolBar  jToolbar = null;
	
	/* Constructor */
	SCalcWindow(SPrepare obj){
		parent = obj;
		initialize();
	}
	/* Initialize */
	private void initialize(){
		setTitle("計算結果表示");
		
		//create Tool buttons
		jToolButton = new JButton[3];
		jToolButton[0] = new JButton(new ImageIcon("image/icons/shadow/standart/png/24x24/002_07.png"));jToolButton[0].setBorderPainted(false);
		jToolButton[0].setToolTipText("名前を付けて保存");jToolButton[0].setActionCommand("名前を付けて保存");jToolButton[0].addActionListener(this);
		jToolButton[1] = new JButton(new ImageIcon("image/icons/shadow/standart/png/24x24/001_02.png"));
		jToolButton[1].setToolTipText("閉じる");jToolButton[1].setActionCommand("閉じる");jToolButton[1].addActionListener(this);
		jToolButton[2] = new JButton(new ImageIcon("image/icons/shadow/standart/png/24x24/002_24.png"));
		jToolButton[2].setToolTipText("コピー");jToolButton[2].setActionCommand("コピー");jToolButton[2].addActionListener(this);
		//create Toolbar
		jToolbar = new JToolBar(VersionInfo.APPNAME_SOLO + " toolbar");jToolbar.setFloatable(false);
		jToolbar.add(jToolButton[0]);jToolbar.add(jToolButton[2]);jToolbar.add(jToolButton[1]);

		menubar = new JMenuBar();
		menu = new JMenu[2];
		menuitem_1 = new JMenuItem[2];
		menuitem_2 = new JMenuItem[1];
		
		menu[0] = new JMenu("ファイル");
		// A menu item's action command defaults to its label, so these labels must match the
		// toolbar commands to reach the same branch of actionPerformed.
		menuitem_1[0] = new JMenuItem("名前を付けて保存");
		menuitem_1[1] = new JMenuItem("閉じる");
		menuitem_1[0].addActionListener(this);menuitem_1[1].addActionListener(this);
		menubar.add(menu[0]);
		menu[0].add(menuitem_1[0]);menu[0].addSeparator();
		menu[0].add(menuitem_1[1]);
		
		menu[1] = new JMenu("編集");
		menuitem_2[0] = new JMenuItem("コピー");
		menuitem_2[0].addActionListener(this);
		menubar.add(menu[1]);
		menu[1].add(menuitem_2[0]);
		
		textArea = new JTextArea();
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// An alpha of 180 out of 255 draws the text as slightly translucent black.
		textArea.setForeground(new Color(0, 0, 0, 180));
		textArea.setDoubleBuffered(true);
		
		// Keeping the vertical bar always present stops the text width from jumping once output
		// grows past one screen.
		scroll = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setAutoscrolls(true);
		scroll.setWheelScrollingEnabled(true);
		scroll.setDoubleBuffered(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jToolbar,BorderLayout.NORTH);
		getContentPane().add(scroll,BorderLayout.CENTER);
		setJMenuBar(menubar);
		addWindowListener(new WindowAdapter(){
			// Closing from the title bar only hides the window, so the text survives and the same
			// frame is reused later.
			public void windowClosing(WindowEvent e){
				setVisible(false);
			}
		});
		
		setVisible(false);
		// Integer.parseInt throws NumberFormatException when a key is missing or not numeric,
		// which aborts construction.
		setBounds(Integer.parseInt(parent.getProperty("gg.solo.calcwindow.locx")),
		          Integer.parseInt(parent.getProperty("gg.solo.calcwindow.locy")), 
		          Integer.parseInt(parent.getProperty("gg.solo.calcwindow.width")),
		          Integer.parseInt(parent.getProperty("gg.solo.calcwindow.height")));
	}
	/* flush current text */
	public void flush(){
		textArea.setText("");
	}
	/* append text data to textarea */
	public void append(String txt){
		textArea.append(txt);
		// Moving the caret to the text length scrolls to the end; after appending 20 characters to
		// 80, the caret lands at 100.
		textArea.setCaretPosition(textArea.getText().length());
	}
	public void setDefaultLogName(String name){
		defaultlogname = name;
	}
	/*----------------------------------*/
	/* Action Events                    */
	/*----------------------------------*/
	public void actionPerformed(ActionEvent e) {
		
		if(e.getActionCommand().equals("名前を付けて保存")){
			boolean save = true;
			
			// A null last-save path opens the chooser at the user's default directory.
			JFileChooser filechooser = new JFileChooser(parent.getProperty("gg.solo.last.savefilepath"));
			filechooser.setSelectedFile(new File(defaultlogname));
			int selected = filechooser.showSaveDialog(this);
			if(selected == JFileChooser.APPROVE_OPTION){
				File file = filechooser.getSelectedFile();
				/* ファイル状態チェック */
				/* 選択ファイルが存在すれば上書き確認 */
				if(file.exists()){
					int ans = JOptionPane.showConfirmDialog(this,
							file.getName() + "が存在します。上書きしますか？", "上書き確認",JOptionPane.YES_NO_OPTION);
					if(ans == JOptionPane.YES_OPTION){
						save = true;
					} else {
						JOptionPane.showMessageDialog(this, "ファイルの保存をキャンセルしました。");
						save = false;
					}
				} else {
					save = true;
				}
				if(save){
					try{
						// The directory is recorded before writing, so it stays even if the write
						// then fails.
						parent.setProperty("gg.solo.last.filepath",filechooser.getSelectedFile().getParent());
						// FileWriter uses the platform default encoding.
						try(FileWriter filewriter = new FileWriter(file)){
							filewriter.write(textArea.getText());
						}
						// The full save path and the status message are set only after a
						// successful write.
						parent.setProperty("gg.solo.last.savefilepath",file.getAbsolutePath());
						parent.status.setStatus("ファイル " + file.getAbsolutePath() + " を保存しました。");
					} catch(IOException ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(this, "ファイル " + file.getAbsolutePath() + " を保存できませんでした。", "エラー", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		} else if(e.getActionCommand().equals("閉じる")){
			setVisible(false);
		} else if(e.getActionCommand().equals("コピー")){
			// System clipboard object
			final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// copy String data
	        final StringSelection selection = new StringSelection(textArea.getText());
	        // The whole text is copied, not just the selection, and the selection also acts as its
	        // own clipboard owner.
	        clipboard.setContents(selection, selection);
		}
	}
}
