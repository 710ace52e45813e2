/*
 * Main window of the solo client. It builds a fixed-size frame with a menu bar, a file-name field
 * and start, stop and result buttons, and takes its bounds from properties held by parent. Every
 * menu item and button reports to actionPerformed, which branches on the label text. Starting
 * checks the input file and runs an SStartGaussian or SStartMopac thread, chosen by the
 * "gg.solo.application" and "gg.solo.application.direct" properties. Stopping and fetching results
 * go through parent's jschaio connection. Dropped files fill the field, and closing saves the
 * bounds of three windows before the JVM exits.
 */
package org.draradex.orchemistra.solo;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.draradex.orchemistra.VersionInfo;
import org.draradex.orchemistra.filetype.FiletypeGaussian;
import org.draradex.orchemistra.util.FileFilterEx;

/**
 * User interface class of Orche[mi]stra Solo
 */
public class SUserMain extends JFrame implements ActionListener,DropTargetListener {
	private static final long serialVersionUID = 1L;
	//クラスのメンバ変数のdeclaration
	//・SPrepare（全体）のインスタンス
	private SPrepare parent = null;
	//・スタートボタン
	private JButton start = null;
	//・ストップボタン
	private JButton stop = null;
	//・結果取得ボタン
	private JButton get = null;
	//	・ファイル入力用のテキストフィールド
	private JTextField textfield = null;
	//	・計算開始スレッド
	private SStartGaussian gstart = null;
	/**
	 * Like gstart, this is kept after a run starts so that the stop handler can later ask it for
	 * the binary name to search for and mark it stopped.
	 */
	private SStartMopac mstart = null;

	//クラスのコンストラクタ
	public SUserMain(SPrepare parent) {
		this.parent = parent;
		// parent must be set before this call, because initialize reads the window bounds from
		// parent's properties; a missing or non-numeric value makes Integer.parseInt throw there.
		initialize();
	}
	
	//	主にクラスの初期化
	private void initialize() { 
		//	ウィンドウの作成
		//・JFrameの設定
		setTitle(VersionInfo.APPNAME_SOLO);
		//・サイズや位置を設定（どう設定するかはPrepareから受け取ったパラメータを用いる）
		setBounds(Integer.parseInt(parent.getProperty("gg.solo.usermain.locx")), 
				Integer.parseInt(parent.getProperty("gg.solo.usermain.locy")),
				Integer.parseInt(parent.getProperty("gg.solo.usermain.width")), 
				Integer.parseInt(parent.getProperty("gg.solo.usermain.height")));
		//・リサイズは不可
		setResizable(false);
		//・WindowAdapterを用いて安全な終了を実装
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing from the title bar goes through the same path as the close menu item, so
				// window bounds are saved and the process exits rather than only hiding the frame.
				safeCloseing();		//	安全な終了
			}
		});
		//	メニューバーの作成
		//・メニューバー
		JMenuBar menubar = new JMenuBar(); 
		//・	サブメニュー
		JMenu[] menus = new JMenu[4];
		//・アイテム
		//　・ファイル
		JMenuItem[] fileMenuItems = new JMenuItem[2];
		//　・表示
		JMenuItem[] displayMenuItems = new JMenuItem[2];
		//	・設定
		JMenuItem[] settingMenuItems = new JMenuItem[1];
		//　・ヘルプ
		JMenuItem[] helpMenuItems = new JMenuItem[2];
		//・メニュー内容の設定
		menus[0] = new JMenu("ファイル");
		menus[1] = new JMenu("表示");
		menus[2] = new JMenu("設定");
		menus[3] = new JMenu("ヘルプ");
		
		//	・メニューアイテムのリスナーに自分自身を指定
		fileMenuItems[0] = new JMenuItem("ファイル選択");
		// The item labels double as action commands: actionPerformed compares against these exact
		// strings, so renaming a label without changing its branch sends it to the internal-error
		// dialog.
		fileMenuItems[1] = new JMenuItem("閉じる");
		fileMenuItems[0].addActionListener(this);
		fileMenuItems[1].addActionListener(this);
		
		displayMenuItems[0] = new JMenuItem("計算結果");
		displayMenuItems[1] = new JMenuItem("ステータス");
		displayMenuItems[0].addActionListener(this);
		displayMenuItems[1].addActionListener(this);

		settingMenuItems[0] = new JMenuItem("全体設定");
		settingMenuItems[0].addActionListener(this);
		
		helpMenuItems[0] = new JMenuItem("Orche[mi]straについて");
		helpMenuItems[1] = new JMenuItem("バージョン情報");
		helpMenuItems[0].addActionListener(this);
		helpMenuItems[1].addActionListener(this);
		
		//・すべてをメニューバーに追加
		menubar.add(menus[0]);
		menubar.add(menus[1]);
		menubar.add(menus[2]);
		menubar.add(menus[3]);
		
		menus[0].add(fileMenuItems[0]);
		menus[0].addSeparator();
		menus[0].add(fileMenuItems[1]);
		menus[1].add(displayMenuItems[0]);
		menus[1].add(displayMenuItems[1]);
		menus[2].add(settingMenuItems[0]);
		menus[3].add(helpMenuItems[0]);
		menus[3].add(helpMenuItems[1]);

		//・JFrameにメニューバーを追加
		this.setJMenuBar(menubar);
		//　メインとなるウィンドウの構成要素を設定
		JPanel panel = new JPanel();
		JPanel up = new JPanel();		//	ファイル入力用
		JPanel down = new JPanel();		//	ボタン用
		// Three rows, one column, filled in add order: title label, file row, button row.
		panel.setLayout(new GridLayout(3,1));
		//・入力ファイル名用のテキストボックス
		textfield = new JTextField(26);
		// The field and the whole panel both register this frame as an active drop listener, so a
		// file dropped on either one ends up in drop, which writes the field.
		textfield.setDropTarget(new DropTarget(this,DnDConstants.ACTION_COPY_OR_MOVE,this,true));
		up.add(textfield);
		//・Orche[mi]stra Solo 
		JLabel label = new JLabel("<html><span style=\"color:#cc9900;\">Orche[mi]stra</span> <span style=\"color:#993300;\">SOLO</span> <span style=\"color:#cc9900;\">"
				+"(" + VersionInfo.VERSION + ")" + "</span></html>");
		label.setFont(new Font("SansSerif", Font.BOLD, 18));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		//・参照ボタン
		JButton open = new JButton("参照");
		open.addActionListener(this);
		//・スタートボタン
		start = new JButton("計算開始");
		start.addActionListener(this);
		//・ストップボタン
		stop = new JButton("計算停止");
		stop.addActionListener(this);
		// Stop and result retrieval start disabled and are only switched on through the public
		// setters below.
		stop.setEnabled(false);
		//・結果取得ボタン
		get = new JButton("結果取得");
		get.addActionListener(this);
		get.setEnabled(false);
		//	・各パネルにコンポーネントを配置
		up.add(open);
		down.add(start);
		down.add(stop);
		down.add(get);
		panel.add(label);
		panel.add(up);
		panel.add(down);
		panel.setDropTarget(new DropTarget(this,DnDConstants.ACTION_COPY_OR_MOVE,this,true));
		//	・上記パネルをJFrameに追加
		this.add(panel);
		//・ウィンドウを非表示に
		setVisible(false);
	}

	//	安全な終了の実装
	public void safeCloseing() {
		//	現在のウィンドウの位置を保存
		//・ユーザーインターフェースウィンドウ
		parent.setProperty("gg.solo.usermain.locx", String.valueOf(this.getBounds().x));
		parent.setProperty("gg.solo.usermain.locy", String.valueOf(this.getBounds().y));
		parent.setProperty("gg.solo.usermain.width", String.valueOf(this.getBounds().width));
		parent.setProperty("gg.solo.usermain.height", String.valueOf(this.getBounds().height));
		//・結果表示ウィンドウ
		parent.setProperty("gg.solo.calcwindow.locx", String.valueOf(parent.calcwindow.getBounds().x));
		parent.setProperty("gg.solo.calcwindow.locy", String.valueOf(parent.calcwindow.getBounds().y));
		parent.setProperty("gg.solo.calcwindow.width", String.valueOf(parent.calcwindow.getBounds().width));
		parent.setProperty("gg.solo.calcwindow.height", String.valueOf(parent.calcwindow.getBounds().height));
		//・ステータスウィンドウ
		parent.setProperty("gg.solo.status.locx", String.valueOf(parent.status.getBounds().x));
		parent.setProperty("gg.solo.status.locy", String.valueOf(parent.status.getBounds().y));
		parent.setProperty("gg.solo.status.width", String.valueOf(parent.status.getBounds().width));
		parent.setProperty("gg.solo.status.height", String.valueOf(parent.status.getBounds().height));
		// Exit comes only after all twelve bounds have been handed to parent; System.exit also
		// ends any calculation thread still running.
		System.exit(0);
	}
	
	//	各アイテムに対するアクションの実装
	public void actionPerformed(ActionEvent e) {
		// The file menu item and the browse button share one branch.
		if(e.getActionCommand().equals("ファイル選択") || e.getActionCommand().equals("参照")) {
			JFileChooser fc = new JFileChooser(parent.getProperty("gg.solo.last.filepath"));
			FileFilterEx[] ff = new FileFilterEx[2];
			//	Gaussianを用いる場合と、MOPACを用いる場合で作成するFileFilterリストが異なる
			if(parent.getProperty("gg.solo.application").equals("g03") || parent.getProperty("gg.solo.application").equals("g09")) {
				String[] ext = {".com", ".gjc", ".gjf", ".inp"};
				ff[0] = new FileFilterEx(ext, "Gaussian入力ファイル(*.com, *.gjc, *.gjf, *.inp)");
				ff[1] = new FileFilterEx(".txt", "テキストファイル(*.txt)");
				fc.addChoosableFileFilter(ff[0]);
				fc.addChoosableFileFilter(ff[1]);
				fc.setFileFilter(ff[0]);
			}else{
				if(parent.getProperty("gg.solo.application").equals("mopac2009")) {
						String[] ext = {".dat", ".mop"};
						ff[0] = new FileFilterEx(ext, "MOPAC入力ファイル(*.dat, *.mop)");
						ff[1] = new FileFilterEx(".txt", "テキストファイル(*.txt)");
						fc.addChoosableFileFilter(ff[0]);
						fc.addChoosableFileFilter(ff[1]);
						fc.setFileFilter(ff[0]);
				}
			}
			int selected = fc.showOpenDialog(this);
			// On cancel neither the remembered path nor the field changes.
			if(selected == JFileChooser.APPROVE_OPTION) {
				parent.setProperty("gg.solo.last.filepath" ,fc.getSelectedFile().getAbsolutePath());
				textfield.setText(fc.getSelectedFile().getAbsolutePath());
			}
		}else if(e.getActionCommand().equals("閉じる")) {
			safeCloseing();
		}else if(e.getActionCommand().equals("計算結果")){
			parent.calcwindow.setVisible(true);
		}else if(e.getActionCommand().equals("ステータス")){
			parent.status.setVisible(true);
		}else if(e.getActionCommand().equals("全体設定")) {
			// The settings dialog is created only for its side effects; the reference is not kept.
			@SuppressWarnings("unused")
			SSetting setting = new SSetting(parent);
		}else if(e.getActionCommand().equals("バージョン情報")) {
			@SuppressWarnings("unused")
			SAboutMe aboutme = new SAboutMe(parent);
		}else if(e.getActionCommand().equals("計算開始")){
			File input = null;
			
			// Only an exactly empty field is rejected here; any other text is treated as a path
			// and checked with isFile below.
			if(textfield.getText().equals("")) {
				JOptionPane.showMessageDialog(this, "入力ファイルが選択されていません。",
						"入力エラー", JOptionPane.ERROR_MESSAGE);
			}else{
				input = new File(textfield.getText());
				//	Gaussian：入力ファイルを確認して計算を開始
				if(parent.getProperty("gg.solo.application").equals("g03")||parent.getProperty("gg.solo.application").equals("g09")) {
					//	入力ファイルが存在しているかをまず確認
					if(input.isFile()) {
						// isgenuine decides whether the file is accepted as Gaussian input before
						// any thread is created.
						FiletypeGaussian ginput = new FiletypeGaussian(input);
						//	入力ファイルがGaussian入力ファイルかどうかを確認
						if(ginput.isgenuine()) {
							gstart = new SStartGaussian(parent,ginput);
							// A direct value of "1" shows the result window, and any other value
							// shows the status window, before the thread starts.
							if(parent.getProperty("gg.solo.application.direct").equals("1")) {
								//	ダイレクト方式の場合
								parent.calcwindow.setVisible(true);
							}else{
								//	インダイレクト方式の場合
								parent.status.setVisible(true);
							}
							//	Gaussian計算スレッドの開始
							gstart.start();
						}else{
							JOptionPane.showMessageDialog(this, "ファイル "+textfield.getText()+" は、Gaussianの入力形式ではありません。",
									"入力エラー", JOptionPane.ERROR_MESSAGE);
						}
					}else{
						JOptionPane.showMessageDialog(this, "ファイル "+textfield.getText()+" が存在しません。",
								"入力エラー", JOptionPane.ERROR_MESSAGE);
					}
				}else{
					//	MOPAC：入力ファイルが存在しているかをまず確認
					if(parent.getProperty("gg.solo.application").equals("mopac2009")) {
						// MOPAC runs only in indirect mode: with direct set to "1" an error is
						// shown and the settings dialog opens, and no thread starts. An
						// application value that matches none of the three names does nothing.
						if(input.isFile()) {
							//	ローカルでMOPACを呼び出す場合は、実行できない
							if(parent.getProperty("gg.solo.application.direct").equals("1")) {
								JOptionPane.showMessageDialog(this, "MOPACでの計算はインダイレクト方式のみサポートしています。設定をインダイレクト方式に変更して下さい。",
										"計算エラー", JOptionPane.ERROR_MESSAGE);
								//	設定ダイアログ表示
								@SuppressWarnings("unused")
								SSetting setting = new SSetting(parent);
							}else{
								mstart = new SStartMopac(parent, input);
								parent.status.setVisible(true);
								//	Mopac計算スレッドの開始
								mstart.start();
							}
						}else{
							JOptionPane.showMessageDialog(this, "ファイル "+textfield.getText()+" が存在しません。",
									"入力エラー", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}else if(e.getActionCommand().equals("計算停止")){
			//	ダイレクト方式によって分岐
			if(parent.getProperty("gg.solo.application.direct").equals("1")) {
				//	ローカルでGaussianを実行している場合、接続を閉じるのみ
				if(parent.jschaio.isConnected()) {
					// In direct mode stopping means closing the SSH connection if it is open; no
					// kill command is sent.
					parent.jschaio.close();
				}
				stop.setEnabled(false);
			}else{
				//	リモート上でGaussianを実行している場合、リモート上の実行ファイルをkillする
				if(!parent.jschaio.isConnected()) {
					// Remote commands need a live connection, so reconnect first.
					parent.Connect();
				}
				//	実行ファイルを開いているプロセスのうちUUIDを含むものを探し、強制終了する
				if(parent.getProperty("gg.solo.application").equals("g03") || parent.getProperty("gg.solo.application").equals("g09")) {
					// lsof -c lists files held open by processes whose command starts with the
					// binary name, and grep keeps the lines that contain this session's UUID. lsof
					// puts the PID in its second column, so the second whitespace token of the
					// result is taken; for "g09 12345 user ..." that is 12345.
					parent.jschaio.execcmd("/usr/sbin/lsof -c " + gstart.getGbin() + " | grep " + parent.getUUID());
					if(!parent.jschaio.getResult().equals("")) {
						parent.jschaio.execcmd("kill -9 " + parent.jschaio.getResult().split("\\s+")[1]);
						// setStop is called only when a process was found; the stop button is
						// disabled in both cases.
						gstart.setStop();
					}
					stop.setEnabled(false);
				}else if(parent.getProperty("gg.solo.application").equals("mopac2009")) {
					parent.jschaio.execcmd("/usr/sbin/lsof -c " + mstart.getMbin() + " | grep " + parent.getUUID());
					if(!parent.jschaio.getResult().equals("")) {
						parent.jschaio.execcmd("kill -9 " + parent.jschaio.getResult().split("\\s+")[1]);
						mstart.setStop();
					}
					stop.setEnabled(false);
				}
			}
		}else if(e.getActionCommand().equals("結果取得")){
			//	リモート環境に未接続なら接続する
			if(!parent.jschaio.isConnected()) {
				// Retrieval copies files over the connection, which is closed again at the end of
				// this branch.
				parent.Connect();
			}
			int selected = 0;
			// 保存確認
			boolean save = true;
			//・SSHログインの確認用変数
			boolean ok = true;
			JFileChooser filechooser = null;
			
			//	Gaussianを用いる場合と、MOPACを用いる場合で取得するファイルが異なる
			if(parent.getProperty("gg.solo.application").equals("g03") || parent.getProperty("gg.solo.application").equals("g09")) {
				filechooser = new JFileChooser(parent.getProperty("gg.solo.last.savefilepath"));
				// The proposed local name is the last log name, and the dialog opens in the last
				// save location.
				filechooser.setSelectedFile(new File(parent.getLastLogName()));
				//・選択ファイルの一時変数にファイルオブジェクトを指定
				selected = filechooser.showSaveDialog(this);
				if(selected == JFileChooser.APPROVE_OPTION) {
					File file = filechooser.getSelectedFile();
					//・ファイルの上書き確認
					if(file.exists()) {
						// Declining the overwrite cancels this file only; the checkpoint dialog
						// still follows.
						if(JOptionPane.showConfirmDialog(this, file.getName() + "が存在します。上書きしますか？",
								"上書き確認", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							save = true;
						}else {
							JOptionPane.showMessageDialog(this, "ファイルの保存をキャンセルしました。");
							save = false;
						}
					}else{
						save = true;
					}
					//・ファイルスセーブの場合のみScpを行う
					if(save) {
						//	ログファイルの転送
						if(parent.jschaio.scpFrom(file.getAbsolutePath(), parent.getLastLogPath()) == 0) {
							// scpFrom takes the local target first and the remote source second,
							// and a return of 0 is treated as success.
							parent.status.setStatus("ログファイルを " + file.getAbsolutePath() + " へ取得しました。");
						}else{
							parent.status.setStatus("ファイルの取得に失敗しました。");
						}	
						// The save location is remembered whether or not the transfer succeeded.
						parent.setProperty("gg.solo.last.savefilepath", file.getAbsolutePath());
					}
				}
				//	Chkファイル取得
				filechooser = new JFileChooser(parent.getProperty("gg.solo.last.savefilepath"));
				filechooser.setSelectedFile(new File(parent.getLastChkName()));
				selected = filechooser.showSaveDialog(this);
				if(selected == JFileChooser.APPROVE_OPTION) {
					File file = filechooser.getSelectedFile();
					if(file.exists()) {
						if(JOptionPane.showConfirmDialog(this, file.getName() + "が存在します。上書きしますか？",
								"上書き確認", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							save = true;
						}else {
							JOptionPane.showMessageDialog(this, "ファイルの保存をキャンセルしました。");
							save = false;
						}
					}else{
						save = true;
					}
					//・ファイルスセーブの場合のみScpを行う
					if(save) {
						//	チェックファイルの転送
						if(parent.jschaio.scpFrom(file.getAbsolutePath(), parent.getLastChkPath()) == 0) {
							parent.status.setStatus("チェックファイルを " + file.getAbsolutePath() + " へ取得しました。");
						}else{
							parent.status.setStatus("ファイルの取得に失敗しました。");
						}	
						parent.setProperty("gg.solo.last.savefilepath", file.getAbsolutePath());
					}
				}
			}else{
				if(parent.getProperty("gg.solo.application").equals("mopac2009")) {
					// For MOPAC one chosen name sets the base for all six output files.
					filechooser = new JFileChooser(parent.getProperty("gg.solo.last.savefilepath"));
					//・ファイル作成にはパスを付け足さなくて良い
					filechooser.setSelectedFile(new File(parent.getLastLogName()));
					//・選択ファイルの一時変数にファイルオブジェクトを指定
					selected = filechooser.showSaveDialog(this);
					if(selected == JFileChooser.APPROVE_OPTION) {
						File file = filechooser.getSelectedFile();
						//・ファイルの上書き確認
						if(file.exists()) {
							if(JOptionPane.showConfirmDialog(this, file.getName() + "が存在します。上書きしますか？", "上書き確認", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
								save = true;
							}else {
								JOptionPane.showMessageDialog(this, "ファイルの保存をキャンセルしました。");
								save = false;
							}
						}else{
							save = true;
						}
						//・ファイルスセーブの場合のみScpを行う
						if(save) {
							//	保存先に同じベース名で各出力ファイルを転送する
							int dot = file.getName().lastIndexOf(".");
							// For a chosen file "run.out" the base is "run"; a name with no dot is
							// used whole.
							String basename = dot < 0 ? file.getName() : file.getName().substring(0, dot);
							// The .out file comes from the log path itself. The other five swap
							// the log path's extension, so with "/w/job.out" they come from
							// "/w/job.temp", "/w/job.arc" and so on. Their return values are not
							// checked before the status message is set.
							parent.jschaio.scpFrom(file.getParent() + "/" + basename + ".out", parent.getLastLogPath());
							parent.jschaio.scpFrom(file.getParent() + "/" + basename + ".temp", parent.getLastLogPath().substring(0, parent.getLastLogPath().lastIndexOf(".")) + ".temp");
							parent.jschaio.scpFrom(file.getParent() + "/" + basename + ".arc", parent.getLastLogPath().substring(0, parent.getLastLogPath().lastIndexOf(".")) + ".arc");
							parent.jschaio.scpFrom(file.getParent() + "/" + basename + ".pol", parent.getLastLogPath().substring(0, parent.getLastLogPath().lastIndexOf(".")) + ".pol");
							parent.jschaio.scpFrom(file.getParent() + "/" + basename + ".res", parent.getLastLogPath().substring(0, parent.getLastLogPath().lastIndexOf(".")) + ".res");
							parent.jschaio.scpFrom(file.getParent() + "/" + basename + ".esr", parent.getLastLogPath().substring(0, parent.getLastLogPath().lastIndexOf(".")) + ".esr");
							parent.status.setStatus("計算結果ファイルを " + file.getAbsolutePath() + " へ取得しました。");
						}
					}
				}
			}
			// The connection is closed after every retrieval, whichever branch ran.
			parent.jschaio.close();
		}else if(e.getActionCommand().equals("Orche[mi]straについて")) {
			@SuppressWarnings("unused")
			SAboutOrchemistra orche = new SAboutOrchemistra(parent);
		}else{
			// Any command not matched above ends here.
			JOptionPane.showMessageDialog(this, "ボタンの関連付けがされていません", "内部エラー", JOptionPane.ERROR_MESSAGE);
		}
	}

	//	以下ボタンの有効・無効の切り替え
	public void setStopButtonEnabled(boolean bool) {
		//・ストップボタンを有効にするかを決定する変数
		stop.setEnabled(bool);
	}

	/**
	 * Same pattern as the stop button setter, for result retrieval.
	 */
	public void setGetButtonEnabled(boolean bool) {
		//	・	結果取得ボタンを有効にするかを決定する変数
		get.setEnabled(bool);
	}

	/**
	 * Same pattern again, for the start button.
	 */
	public void setStartButtonEnabled(boolean bool) {
		//  ・	スタートボタンを有効にするかを決定する変数
		start.setEnabled(bool);
	}

	/**
	 * The drag callbacks do nothing; whether a drop is taken is decided only in drop.
	 */
	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		// Collects the dropped paths before the field is written.
		String file_field = "";
		// ドロップ(受け取る)処理
		// ドラッグをどんな動作として行うのか指定(ここではコピーまたは移動)
		// ACTION_COPY...コピー
		// ACTION_MOVE...移動
		// ACTION_LINK...リンク
		dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		try{
			// Continues only when the drop action includes copy or move.
			if((dtde.getDropAction()& DnDConstants.ACTION_COPY_OR_MOVE)!=0){
				// ドロップした場所からデータを受け取る。転送可能なものを得る。
				Transferable trans = dtde.getTransferable();
				// 受け取るデータの種類を指定して表形式(javaFileList)で受け取る準備
				List<File> list = (List<File>) trans.getTransferData(DataFlavor.javaFileListFlavor);
				// ファイルのパスを連結する
				for(int i=0;i<list.size();i++) {
					// Absolute paths are joined in list order.
					File file = list.get(i);
					//	ファイルの絶対パスを追加
					file_field += file.getAbsolutePath();
					//	最後以外は区切り文字を加える
					if(i != list.size()-1) {
						// The platform path separator goes between entries, so two files on Unix
						// give "/a/x.com:/b/y.com"; a single file yields just its path.
						file_field += File.pathSeparator;
					}
				}
				// The field is replaced, not appended to.
				textfield.setText(file_field);
				// 受け取りOK
				dtde.dropComplete(true);
			}
		}catch(Exception e) {
			// 受け取り失敗
			dtde.dropComplete(false);
			// Any exception while reading the transfer data marks the drop as failed and leaves
			// the field unchanged.
			e.printStackTrace();
		}
	}
}
