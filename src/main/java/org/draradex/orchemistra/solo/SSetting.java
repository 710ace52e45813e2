/*
 * Builds a fixed-size settings window that shows eighteen properties read from the owning
 * SPrepare, lets the user edit them through text fields and combo boxes, and writes them back.
 * Each property lives at one index shared by the label, text-field and property-name arrays, and
 * combo boxes stand in for some indexes, translated to and from the stored strings. Construction
 * reads every value once. The save handler copies combo choices into the text fields, pushes all
 * eighteen to the parent, saves, and offers to shut the application down so the changes apply.
 */
package org.draradex.orchemistra.solo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.draradex.orchemistra.VersionInfo;
import org.draradex.orchemistra.util.AES128;

public class SSetting extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Source and sink of every value shown here: its icon, getProperty, setProperty,
	 * getOriginalProperty, saveProperties and usermain are all used by this window.
	 */
	SPrepare parent = null;
	JPanel jPanel = null;
	JPanel jLeftPanel = null;
	JPanel jCenterPanel = null;
	JPanel jBottomPanel = null;
	JPanel jBrowsePanel = null;
	JLabel title = null;
	JButton btn_regist = null;
	JButton btn_default = null;
	JButton btn_cancel = null;
	JButton btn_browse = null;

	JPanel[] jPanelItem = null;
	/**
	 * The next three arrays are parallel: index i of jTextField, property_name and jLabel describe
	 * the same setting, so the index, not the label text, decides which key a value is saved
	 * under.
	 */
	JTextField[] jTextField = null;
	String[] property_name = null;
	JLabel[] jLabel = null;
	/**
	 * Combos show settings in readable form; before saving, each choice is converted into a code
	 * such as "0", "1" or "g09" in the text field of the matching index.
	 */
	JComboBox combo_application = null;
	JComboBox combo_lookandfeel = null;
	JComboBox combo_fontantialias = null;
	JComboBox combo_terminal = null;
	JComboBox combo_stdout = null;
	JComboBox combo_stderr = null;
	JComboBox combo_debug = null;
	JComboBox combo_method = null;
	JComboBox combo_authmethod = null;
	/**
	 * Starts with the stored index-2 string, so an untouched field can be recognised on save.
	 */
	JPasswordField	jPasswordField = null;
	/**
	 * Installed look-and-feel list whose names fill combo_lookandfeel.
	 */
	UIManager.LookAndFeelInfo[] lafinfo = null;

	/**
	 * Builds and shows the window at once; parent must already be able to supply its icon and
	 * properties, since initialize reads them.
	 */
	public SSetting(SPrepare parent) {
		this.parent = parent;
		initialize();
	}

	/**
	 * The frame is 500x680, not resizable and centred on screen, and closing it only disposes this
	 * window.
	 */
	private void initialize() {
		this.setTitle("全体設定 - " + VersionInfo.APPNAME_SOLO); //$NON-NLS-1$
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setIconImage(parent.icon.getImage());
		this.setBounds(0, 0, 500, 680);
		this.setResizable(false);
		this.setLocationRelativeTo(null);
		this.getContentPane().add(getJPanel());
		this.setVisible(true);
	}

	/**
	 * Builds the whole form once and caches it in jPanel; later calls return the cached panel.
	 */
	private JPanel getJPanel() {
		// Every row gets a preferred height of 100, labels a width of 130 and editors 350; the
		// BoxLayout columns use these as size hints.
		final int height = 100;
		final int lwidth = 130;
		final int twidth = 350;

		if (jPanel == null) {

			// Sized for the eighteen keys below; the loops rely on all three arrays having this
			// same length.
			jTextField = new JTextField[18];
			jLabel = new JLabel[18];
			property_name = new String[18];

			jLeftPanel = new JPanel();
			jLeftPanel.setLayout(new BoxLayout(jLeftPanel, BoxLayout.PAGE_AXIS));

			jCenterPanel = new JPanel();
			jCenterPanel.setLayout(new BoxLayout(jCenterPanel, BoxLayout.PAGE_AXIS));

			jLabel[0] = new JLabel("計算サーバ", JLabel.RIGHT);
			jLabel[1] = new JLabel("ログインユーザ", JLabel.RIGHT);
			jLabel[2] = new JLabel("パスワード", JLabel.RIGHT);
			jLabel[3] = new JLabel("アプリケーション", JLabel.RIGHT);
			jLabel[4] = new JLabel("LookAndFeel", JLabel.RIGHT);
			jLabel[5] = new JLabel("アンチエイリアス", JLabel.RIGHT);
			jLabel[6] = new JLabel("標準出力", JLabel.RIGHT);
			jLabel[7] = new JLabel("標準エラー出力", JLabel.RIGHT);
			jLabel[8] = new JLabel("ログファイル", JLabel.RIGHT);
			jLabel[9] = new JLabel("エラーログファイル", JLabel.RIGHT);
			jLabel[10] = new JLabel("詳細メッセージ出力", JLabel.RIGHT);
			jLabel[11] = new JLabel("エディタ", JLabel.RIGHT);
			jLabel[12] = new JLabel("ターミナル種別", JLabel.RIGHT);
			jLabel[13] = new JLabel("ターミナル", JLabel.RIGHT);
			jLabel[14] = new JLabel("計算方式", JLabel.RIGHT);
			jLabel[15] = new JLabel("ワークディレクトリ", JLabel.RIGHT);
			jLabel[16] = new JLabel("SSH認証方式", JLabel.RIGHT);
			jLabel[17] = new JLabel("SSH秘密鍵", JLabel.RIGHT);

			property_name[0] = "gg.solo.ssh.host";
			property_name[1] = "gg.solo.ssh.username";
			property_name[2] = "gg.solo.ssh.password";
			property_name[3] = "gg.solo.application";
			property_name[4] = "gg.solo.lookandfeel";
			property_name[5] = "gg.solo.fontantialias";
			property_name[6] = "gg.solo.system.stdout";
			property_name[7] = "gg.solo.system.stderr";
			property_name[8] = "gg.solo.system.logout";
			property_name[9] = "gg.solo.system.logerr";
			property_name[10] = "gg.solo.system.debug";
			property_name[11] = "gg.solo.program.edit";
			property_name[12] = "gg.solo.terminal";
			property_name[13] = "gg.solo.program.terminal";
			property_name[14] = "gg.solo.application.direct";
			property_name[15] = "gg.solo.application.wdir";
			property_name[16] = "gg.solo.ssh.authmethod";
			property_name[17] = "gg.solo.ssh.authkey";

			// ラベルの大きさを揃え、現在の設定値でテキストフィールドを作成
			for (int i = 0; i < jTextField.length; i++) {

				jLabel[i].setPreferredSize(new Dimension(lwidth, height));

				// Every text field is created with its current value, even those never placed in
				// the layout, because the save loop reads all eighteen back.
				jTextField[i] = new JTextField(parent.getProperty(property_name[i]));
				jTextField[i].setPreferredSize(new Dimension(twidth, height));
			}

			// LookAndFeels
			lafinfo = UIManager.getInstalledLookAndFeels();

			// Password
			jPasswordField = new JPasswordField();
			// On save, comparing this field to jTextField[2] is how an unchanged password is
			// detected and kept as stored.
			jPasswordField.setText(jTextField[2].getText());

			// Application
			final String[] select_application = { "Gaussian03", "Gaussian09", "MOPAC2009" };
			combo_application = new JComboBox<String>(select_application);
			combo_application.setPreferredSize(new Dimension(twidth, height));

			// Stored codes map to items case-insensitively, e.g. "G09" selects index 1
			// (Gaussian09); an unknown code leaves the first item, Gaussian03, selected.
			if (parent.getProperty(property_name[3]).toLowerCase().equals("g03")) {
				combo_application.setSelectedIndex(0);
			} else if (parent.getProperty(property_name[3]).toLowerCase().equals("g09")) {
				combo_application.setSelectedIndex(1);
			} else if(parent.getProperty(property_name[3]).toLowerCase().equals("mopac2009")){
				combo_application.setSelectedIndex(2);
			}

			// LookAndFeel
			final String[] select_lookandfeel = new String[lafinfo.length];
			// Display names become the items, in the order UIManager returns them.
			for(int i=0; i<select_lookandfeel.length; i++){
				select_lookandfeel[i] = lafinfo[i].getName();
			}
			combo_lookandfeel = new JComboBox<String>(select_lookandfeel);
			combo_lookandfeel.setPreferredSize(new Dimension(twidth, height));
			// setSelectedItem on a non-editable combo ignores a name that is not in the list, so
			// an unknown stored name leaves the first installed look and feel selected.
			combo_lookandfeel.setSelectedItem(parent.getProperty(property_name[4]));

			// FontAntiAlias
			final String[] select_fontantialias = { "する", "しない" };
			combo_fontantialias = new JComboBox<String>(select_fontantialias);
			combo_fontantialias.setPreferredSize(new Dimension(twidth, height));
			// Only "yes", in any case, selects on; anything else selects off.
			if (parent.getProperty(property_name[5]).toLowerCase().equals("yes")) {
				combo_fontantialias.setSelectedIndex(0);
			} else {
				combo_fontantialias.setSelectedIndex(1);
			}

			// StandardOutput
			final String[] select_std = { "画面出力", "ログファイルへ書き出し" };
			combo_stdout = new JComboBox<String>(select_std);
			combo_stdout.setPreferredSize(new Dimension(twidth, height));
			// "0" means screen output, so the log-file path field is disabled; any other value
			// selects file output and enables it. The listener is added after this initial
			// selection, so this setup does not run through actionPerformed.
			if (parent.getProperty(property_name[6]).equals("0")) {
				combo_stdout.setSelectedIndex(0);
				jTextField[8].setEnabled(false);
			} else {
				combo_stdout.setSelectedIndex(1);
				jTextField[8].setEnabled(true);
			}
			combo_stdout.setActionCommand("combo_stdout");
			combo_stdout.addActionListener(this);

			// StandardError
			combo_stderr = new JComboBox<String>(select_std);
			combo_stderr.setPreferredSize(new Dimension(twidth, height));
			if (parent.getProperty(property_name[7]).equals("0")) {
				combo_stderr.setSelectedIndex(0);
				jTextField[9].setEnabled(false);
			} else {
				combo_stderr.setSelectedIndex(1);
				jTextField[9].setEnabled(true);
			}
			combo_stderr.setActionCommand("combo_stderr");
			combo_stderr.addActionListener(this);

			// DebugMessage
			final String[] select_debug = { "しない", "する(Verbose)" };
			combo_debug = new JComboBox<String>(select_debug);
			combo_debug.setPreferredSize(new Dimension(twidth, height));
			// Only "0" means off; any other stored value selects verbose.
			if (parent.getProperty(property_name[10]).equals("0")) {
				combo_debug.setSelectedIndex(0);
			} else {
				combo_debug.setSelectedIndex(1);
			}

			// Terminal
			final String[] select_terminal = { "Swing", "ssh", "TeraTerm(TTSSH)" };
			combo_terminal = new JComboBox<String>(select_terminal);
			combo_terminal.setPreferredSize(new Dimension(twidth, height));
			// An unknown stored terminal leaves "Swing" selected, which then disables the terminal
			// program field at index 13.
			combo_terminal.setSelectedItem(parent.getProperty(property_name[12]));
			if (combo_terminal.getSelectedItem().equals("Swing")) {
				jTextField[13].setEnabled(false);
			} else {
				jTextField[13].setEnabled(true);
			}
			combo_terminal.setActionCommand("combo_terminal");
			combo_terminal.addActionListener(this);

			// CalcMethod
			final String[] select_method = { "インダイレクト" , "ダイレクト"};
			combo_method = new JComboBox<String>(select_method);
			combo_method.setPreferredSize(new Dimension(twidth, height));
			// Only "1" selects direct, which disables the work-directory field; every other value
			// selects indirect.
			if (parent.getProperty(property_name[14]).equals("1")) {
				combo_method.setSelectedIndex(1);
				jTextField[15].setEnabled(false);
			} else {
				combo_method.setSelectedIndex(0);
				jTextField[15].setEnabled(true);
			}
			combo_method.setActionCommand("combo_method");
			combo_method.addActionListener(this);

			// BrowseButton
			btn_browse = new JButton("参照");
			// Has no explicit action command, so actionPerformed recognises it by its label "参照";
			// the same holds for the three bottom buttons.
			btn_browse.addActionListener(this);

			// SSH 認証方式
			final String[] select_authmethod = { "パスワード" , "秘密鍵"};
			combo_authmethod = new JComboBox<String>(select_authmethod);
			combo_authmethod.setPreferredSize(new Dimension(twidth, height));
			// "0" selects password authentication: the key path and browse button are disabled and
			// the password field enabled; otherwise the reverse.
			if (parent.getProperty(property_name[16]).equals("0")) {
				combo_authmethod.setSelectedIndex(0);
				jTextField[17].setEnabled(false);
				btn_browse.setEnabled(false);
				jPasswordField.setEnabled(true);
			} else {
				combo_authmethod.setSelectedIndex(1);
				jTextField[17].setEnabled(true);
				btn_browse.setEnabled(true);
				jPasswordField.setEnabled(false);
			}
			combo_authmethod.setActionCommand("combo_authmethod");
			combo_authmethod.addActionListener(this);

			// 左側レイアウト
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[0]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[1]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[16]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[17]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[2]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[3]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[14]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[15]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[4]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[5]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[6]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[7]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[8]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[9]);
			jLeftPanel.add(new JPanel());
			jLeftPanel.add(jLabel[10]);
			jLeftPanel.add(new JPanel());

			// Groups the key path field with its browse button so they fill one row of the center
			// column.
			jBrowsePanel = new JPanel();
			jBrowsePanel.setLayout(new BorderLayout());
			jBrowsePanel.add(jTextField[17], BorderLayout.CENTER);
			jBrowsePanel.add(btn_browse, BorderLayout.EAST);

			// 中央レイアウト
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(jTextField[0]);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(jTextField[1]);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(combo_authmethod);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(jBrowsePanel);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(jPasswordField);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(combo_application);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(combo_method);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(jTextField[15]);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(combo_lookandfeel);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(combo_fontantialias);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(combo_stdout);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(combo_stderr);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(jTextField[8]);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(jTextField[9]);
			jCenterPanel.add(new JPanel());
			jCenterPanel.add(combo_debug);
			jCenterPanel.add(new JPanel());

			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getJLabel(), BorderLayout.NORTH);
			jPanel.add(jLeftPanel, BorderLayout.WEST);
			jPanel.add(jCenterPanel, BorderLayout.CENTER);
			jPanel.add(getJBottomPanel(), BorderLayout.SOUTH);
			// The empty panel on the east side adds a margin to the right of the editors.
			jPanel.add(new JPanel(), BorderLayout.EAST);
		}
		return jPanel;
	}

	/**
	 * Lazily builds the button row; empty panels separate the buttons.
	 */
	private JPanel getJBottomPanel() {
		if (jBottomPanel == null) {
			jBottomPanel = new JPanel();

			btn_regist = new JButton("保存");
			btn_default = new JButton("出荷時初期値");
			btn_cancel = new JButton("キャンセル");

			btn_regist.addActionListener(this);
			btn_default.addActionListener(this);
			btn_cancel.addActionListener(this);

			jBottomPanel.add(btn_regist);
			jBottomPanel.add(new JPanel());
			jBottomPanel.add(btn_default);
			jBottomPanel.add(new JPanel());
			jBottomPanel.add(btn_cancel);
		}
		return jBottomPanel;
	}

	/**
	 * Lazily builds the heading; the icon is loaded from a relative file path, so it resolves
	 * against the working directory.
	 */
	private JLabel getJLabel() {

		if (title == null) {
			title = new JLabel("全体設定", JLabel.CENTER);
			// 002_01
			title.setIcon(new ImageIcon("image/icons/shadow/standart/png/24x24/002_01.png"));
			title.setFont(new Font("Dialog", Font.BOLD, 16));
		}
		return title;
	}

	/**
	 * Dispatches on the action command: button labels for the four buttons, and the names set on
	 * the combos for enabling and disabling dependent fields.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("保存")) {
			// CipherText
			if (!jPasswordField.getText().equals(jTextField[2].getText())){
				jTextField[2].setText(AES128.encryptString(jPasswordField.getText()));
			}
			// 認証方式
			if (combo_authmethod.getSelectedItem().equals("パスワード")) {
				jTextField[16].setText("0");
			} else {
				jTextField[16].setText("1");
			}
			// Application
			if (combo_application.getSelectedItem().equals("Gaussian09")) {
				jTextField[3].setText("g09");
			} else if (combo_application.getSelectedItem().equals("Gaussian03")) {
				jTextField[3].setText("g03");
			} else if (combo_application.getSelectedItem().equals("MOPAC2009")) {
				jTextField[3].setText("mopac2009");
			} else{
				jTextField[3].setText("g09");
			}
			// CalcMethod
			if (combo_method.getSelectedItem().equals("ダイレクト")) {
				jTextField[14].setText("1");
			} else {
				jTextField[14].setText("0");
			}
			// LookAndFeel
			jTextField[4].setText(combo_lookandfeel.getSelectedItem().toString());

			// FontAntiAlias
			if (combo_fontantialias.getSelectedIndex() == 0) {
				jTextField[5].setText("yes");
			} else {
				jTextField[5].setText("no");
			}

			// StandardOutput
			if (combo_stdout.getSelectedIndex() == 0) {
				jTextField[6].setText("0");
			} else {
				jTextField[6].setText("1");
			}

			// StandardError
			if (combo_stderr.getSelectedIndex() == 0) {
				jTextField[7].setText("0");
			} else {
				jTextField[7].setText("1");
			}

			// DebugMessage
			if (combo_debug.getSelectedIndex() == 0) {
				jTextField[10].setText("0");
			} else {
				jTextField[10].setText("1");
			}

			// Terminal
			jTextField[12].setText(combo_terminal.getSelectedItem().toString());

			// Writes every index, including fields the user could not see, so all eighteen keys
			// are written from the form's state.
			for (int i = 0; i < jTextField.length; i++) {
				parent.setProperty(property_name[i], jTextField[i].getText());
			}

			// The window is disposed before the confirmation dialog; answering Yes asks the main
			// window to close the application, since the message says settings only apply after a
			// restart.
			parent.saveProperties();
			this.dispose();
			final int restart = JOptionPane
					.showConfirmDialog(
							this,
							"設定内容を反映するには、Orche[mi]stra Soloを一度終了して下さい。\n終了しますか？",
							"終了の確認", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (restart == JOptionPane.YES_OPTION){
				System.out.println("Shutdown Orche[mi]stra Solo for system resetting...");
				parent.usermain.safeCloseing();
			}
		} else if (e.getActionCommand().equals("出荷時初期値")) {
			// Loads factory values into every field, then reselects each combo from them; setting
			// a combo selection fires its action event, so the handlers below refresh which
			// dependent fields are enabled.
			for (int i = 0; i < jTextField.length; i++) {
				jTextField[i].setText(parent.getOriginalProperty(property_name[i]));
			}
			// Copied so that saving right after restoring defaults sees no change and stores the
			// default password string as is.
			jPasswordField.setText(jTextField[2].getText());
			// 認証方式
			if (jTextField[16].getText().equals("0")) {
				combo_authmethod.setSelectedIndex(0);
			} else {
				combo_authmethod.setSelectedIndex(1);
			}

			// Application
			if (jTextField[3].getText().toLowerCase().equals("g03")) {
				combo_application.setSelectedIndex(0);
			} else if (jTextField[3].getText().toLowerCase().equals("g09")) {
				combo_application.setSelectedIndex(1);
			} else if(jTextField[3].getText().toLowerCase().equals("mopac2009")){
				combo_application.setSelectedIndex(2);
			}
			// CalcMethod
			if (jTextField[14].getText().equals("1")) {
				combo_method.setSelectedIndex(1);
			} else {
				combo_method.setSelectedIndex(0);
			}
			// LookAndFeel
			combo_lookandfeel.setSelectedItem(jTextField[4].getText());

			// FontAntiAlias
			if (jTextField[5].getText().toLowerCase().equals("yes")) {
				combo_fontantialias.setSelectedIndex(0);
			} else {
				combo_fontantialias.setSelectedIndex(1);
			}

			// StandardOutput
			if (jTextField[6].getText().equals("0")) {
				combo_stdout.setSelectedIndex(0);
			} else {
				combo_stdout.setSelectedIndex(1);
			}

			// StandardError
			if (jTextField[7].getText().equals("0")) {
				combo_stderr.setSelectedIndex(0);
			} else {
				combo_stderr.setSelectedIndex(1);
			}

			// DebugMessage
			if (jTextField[10].getText().equals("0")) {
				combo_debug.setSelectedIndex(0);
			} else {
				combo_debug.setSelectedIndex(1);
			}

			// Terminal
			combo_terminal.setSelectedItem(jTextField[12].getText());

		} else if (e.getActionCommand().equals("参照")) {
			// Opens at the path currently in the key field; only an approved choice replaces it
			// with the absolute path.
			final JFileChooser filechooser = new JFileChooser(jTextField[17].getText());

			final int selected = filechooser.showSaveDialog(this);
			if (selected == JFileChooser.APPROVE_OPTION) {
				final File file = filechooser.getSelectedFile();
				jTextField[17].setText(file.getAbsolutePath());
			}
		} else if (e.getActionCommand().equals("キャンセル")) {
			// Discards edits: nothing is written to the parent.
			this.dispose();
		} else if (e.getActionCommand().equals("combo_stdout")) {
			// Index 0 is screen output, where the log file path is disabled.
			if (combo_stdout.getSelectedIndex() == 0) {
				jTextField[8].setEnabled(false);
			} else {
				jTextField[8].setEnabled(true);
			}
		} else if (e.getActionCommand().equals("combo_stderr")) {
			if (combo_stderr.getSelectedIndex() == 0) {
				jTextField[9].setEnabled(false);
			} else {
				jTextField[9].setEnabled(true);
			}
		} else if (e.getActionCommand().equals("combo_terminal")) {
			// The terminal program field at index 13 is enabled only when a non-Swing terminal is
			// chosen.
			if (combo_terminal.getSelectedItem().equals("Swing")) {
				jTextField[13].setEnabled(false);
			} else {
				jTextField[13].setEnabled(true);
			}
		} else if(e.getActionCommand().equals("combo_method")){
			// Direct calculation disables the work-directory field, matching the constructor's
			// rule.
			if(combo_method.getSelectedItem().equals("ダイレクト")){
				jTextField[15].setEnabled(false);
			}else{
				jTextField[15].setEnabled(true);
			}
		} else if(e.getActionCommand().equals("combo_authmethod")){
			// Keeps the password field and the key-file controls mutually exclusive, as set at
			// construction.
			if(combo_authmethod.getSelectedItem().equals("パスワード")){
				jTextField[17].setEnabled(false);
				btn_browse.setEnabled(false);
				jPasswordField.setEnabled(true);
			}else{
				jTextField[17].setEnabled(true);
				btn_browse.setEnabled(true);
				jPasswordField.setEnabled(false);
			}
		}
	}
}
