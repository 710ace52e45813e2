/*
 * Builds the solo client's shared setup object. It fills parallel label/value lists with default
 * settings and overlays them from a properties resource, but only when that resource is a plain
 * file rather than inside a jar. It then applies the debug, log-redirection, look-and-feel and
 * font settings. The constructor then creates three windows, handing each this instance, so they
 * share the settings through getProperty and setProperty. saveProperties writes the current values
 * back to the same resource, and Connect turns the host, auth-method and credential settings into
 * a new JSchAIO.
 */
package org.draradex.orchemistra.solo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.draradex.orchemistra.VersionInfo;
import org.draradex.orchemistra.util.AES128;
import org.draradex.orchemistra.util.ControlThread;
import org.draradex.orchemistra.util.JSchAIO;
import org.draradex.orchemistra.util.Now;

public class SPrepare implements VersionInfo {
	// draradex.open server information
    private static final String DRARADEX_OPENSERVER_KEYWORD = "DRARADEX_ORCHEMISTRA_OPEN_ONE";
    /**
     * Used by Connect in place of the configured host whenever the host setting contains the
     * keyword above; the port below replaces the default 22.
     */
    private static final String DRARADEX_OPENSERVER_HOST = "203.0.113.77";
    private static final int DRARADEX_OPENSERVER_PORT = 9228;
    
	// 1: ON, 0: OFF
	public int DEBUG;

	// client instance ID
	private String uuid = null;
	
	// 最後に保存したファイルパスと名前
	private String lastlogpath = null;
	private String lastlogname = null;
	private String lastchkpath = null;
	private String lastchkname = null;
	
	// ユーザ設定のプロパティファイル
	private Properties property;
	/**
	 * Looked up through the class loader, so the path is relative to the classpath, not the
	 * working directory.
	 */
	private String prop_filename = "properties/orchemistra.solo.properties";
	private String temp = "";
	/**
	 * True only when the resource was found outside a jar and loaded; it also gates
	 * saveProperties.
	 */
	private boolean prop_exist = false;
	
	// プロパティファイル作成用
	public ClassLoader classloader = null;
	/**
	 * list_label and list_value are parallel: the value for list_label.get(i) is
	 * list_value.get(i), and getProperty and setProperty depend on that alignment. The original
	 * lists hold a copy of the defaults.
	 */
	public List<String> list_label = null;
	public List<String> list_value = null;
	public List<String> original_label = null;
	public List<String> original_value = null;
	
	// ログファイルの出力先定義
	private File log_stdout = null;
	private File log_stderr = null;
	private PrintStream print_stdout = null;
	private PrintStream print_stderr = null;
	
	public ControlThread control = null;
	public ImageIcon icon = new ImageIcon("image/music4/png/32x32_mod/3.png");
	
	// 各種ウィンドウ
	public SUserMain usermain;
	public SCalcWindow calcwindow;
	public SStatus status;
	
	// 通信を受け持つクラス
	public JSchAIO jschaio = new JSchAIO();


	//************************
	//* コンストラクタ         *
	//************************
	public SPrepare() {
		// プロパティファイル作成用
		classloader = this.getClass().getClassLoader();
		list_label = new ArrayList<String>();
		list_value = new ArrayList<String>();
		original_label = new ArrayList<String>();
		original_value = new ArrayList<String>();
		
		// UUIDを設定する
		this.uuid = UUID.randomUUID().toString();
		if (DEBUG > 0) System.out.println(this.uuid);

		
		// 初期値の設定
		this.setDefaultValues();
		// Copies the defaults before the properties file is read, so getOriginalProperty returns
		// built-in values even after the file overrides them.
		for (int i = 0; i < list_label.size(); i++) {
			original_label.add(list_label.get(i));
		}
		for (int i = 0; i < list_value.size(); i++) {
			original_value.add(list_value.get(i));
		}

		property = new Properties();
		
		// ControlThreadの設定
		control = new ControlThread();
		
		// プロパティファイルが存在する場合
		// ＝jar内で実行していない場合にはそのまま動作
		try {
			// A missing resource makes getResource return null, and the resulting exception lands
			// in the catch below, leaving prop_exist false; a resource inside a jar is not loaded
			// at all.
			if(classloader.getResource(prop_filename).toString().startsWith("jar:")){
				prop_exist = false;
			} else {
				try (InputStream in = this.classloader.getResourceAsStream(prop_filename)) {
					property.load(in);
				}
				prop_exist = true;
			}
		} catch (Exception e) {
			prop_exist = false;
		}
		
	
		// プロパティファイルから各種変数の値を代入
		if (prop_exist == true) {
			for (int i = 0; i < list_label.size(); i++) {
				temp = property.getProperty(list_label.get(i), "");
				// A key that is absent or set to an empty string keeps its default, so a blank
				// entry in the file cannot clear a value.
				if (!temp.equals("")) {
					list_value.set(i, temp);
				}
			}
		}
		
		
		// 基本設定 
		DEBUG = Integer.parseInt(this.getProperty("gg.solo.system.debug"));
		if(Integer.parseInt(this.getProperty("gg.solo.system.stdout")) == 1) {
			// The name is the configured prefix plus a serial from Now, e.g.
			// log/orchemistra_solo-out-<serial>.log with the defaults; the directory is only
			// checked, never created.
			log_stdout = new File(this.getProperty("gg.solo.system.logout") + "-" + Now.getNowSerial() + ".log");
			if(log_stdout.getParentFile().exists()) {
				try {
					// Autoflush is on so each println reaches the file at once; System.setOut
					// redirects output for the whole JVM, not just this class.
					print_stdout = new PrintStream(new FileOutputStream(log_stdout), true);
					System.setOut(print_stdout);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				System.err.println("logファイルの出力先が見つかりませんでした。: " + log_stdout.getParent());
			}
		}
		if(Integer.parseInt(this.getProperty("gg.solo.system.stderr")) == 1) {
			log_stderr = new File(this.getProperty("gg.solo.system.logerr") + "-" + Now.getNowSerial() + ".log");
			if(log_stderr.getParentFile().exists()) {
				try {
					print_stderr = new PrintStream(new FileOutputStream(log_stderr), true);
					System.setErr(print_stderr);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				System.err.println("logファイルの出力先が見つかりませんでした。: " + log_stderr.getParent());
			}
		}

		
			
		// 各種ウィンドウの作成準備
		makewidgets();	
	}
	
	//************************
	//* 各種ウィンドウの作成     *
	//************************
	private void makewidgets() {
		// ユーザ設定（接続先設定、アプリケーション設定）ウィンドウの作成
		this.usermain = new SUserMain(this);
		// The frames are created in this order: user settings, then calculation, then status. Each
		// one gets the same icon and the configured look and feel.
		this.usermain.setIconImage(this.icon.getImage());
		setuimanager(this.usermain);
		
		// 計算状態表示ウィンドウの作成
		this.calcwindow = new SCalcWindow(this);
		this.calcwindow.setIconImage(this.icon.getImage());
		setuimanager(this.calcwindow);
		
		// モニタリング＋GUIテストウィンドウの作成
		this.status = new SStatus(this);
		this.status.setIconImage(this.icon.getImage());
		setuimanager(this.status);
		
		// フォントスムージング、エイリアスを設定
		this.setFontalias();
	}
	
	//************************
	//* UIマネージャ取得       *
	//************************
	private void setuimanager(final JFrame frame) {
		boolean setlaf = false;

		UIManager.LookAndFeelInfo[] lafinfo = null;
		lafinfo = UIManager.getInstalledLookAndFeels();
		// Matches by display name, e.g. the default "Nimbus"; if no installed look and feel has
		// that name, the system one is used instead.
		for (int i = 0; i < lafinfo.length; i++) {
			if (lafinfo[i].getName().equals(this.getProperty("gg.solo.lookandfeel"))) {
				this.setuimanager(frame, lafinfo[i].getClassName());
				setlaf = true;
				break;
			}
		}
		if (setlaf == false) {
			this.setuimanager(frame, UIManager.getSystemLookAndFeelClassName());
		}
	}
	private void setuimanager(final JFrame frame, String laf) {
		try {
			// setLookAndFeel changes the global default, while updateComponentTreeUI restyles only
			// this frame. Any failure is reported on stdout, and the frame keeps its current look.
			UIManager.setLookAndFeel(laf);
			SwingUtilities.updateComponentTreeUI(frame);
		} catch (Exception ex) {
			System.out.println("Error L&F Setting");
		}
	}
	
	//************************
	//* フォントスムージング     *
	//************************
	private void setFontalias() {
		if (this.getProperty("gg.solo.fontantialias") == null) return;
		
		// Only the exact value "yes" turns antialiasing on; any other value leaves the system
		// properties untouched.
		if ("yes".equals(this.getProperty("gg.solo.fontantialias"))) {
			System.setProperty("awt.useSystemAAFontSettings", "gasp");
			System.setProperty("swing.aatext", "true");
		}
	}
	
	//************************
	//* 初期値の設定　     	*
	//************************
	private void setDefaultValues() {
		// 基本設定
		list_label.add("gg.solo.system.debug");				list_value.add("1");
		list_label.add("gg.solo.system.stdout");			list_value.add("1");
		list_label.add("gg.solo.system.stderr");			list_value.add("1");
		list_label.add("gg.solo.system.logout");			list_value.add("log/orchemistra_solo-out");
		list_label.add("gg.solo.system.logerr");			list_value.add("log/orchemistra_solo-err");
		list_label.add("gg.solo.lookandfeel");				list_value.add("Nimbus");
		list_label.add("gg.solo.fontantialias");			list_value.add("yes");
		list_label.add("gg.solo.ssh.host");					list_value.add("127.0.0.1");
		list_label.add("gg.solo.ssh.username");				list_value.add("root");	
		list_label.add("gg.solo.ssh.password");				list_value.add(AES128.encryptString(""));				
		list_label.add("gg.solo.ssh.authkey");				list_value.add("connection/key/id_dsa");	
		list_label.add("gg.solo.ssh.authmethod");			list_value.add("0");	
		list_label.add("gg.solo.application");				list_value.add("g09");
		list_label.add("gg.solo.application.direct");		list_value.add("1");
		list_label.add("gg.solo.application.wdir");			list_value.add("/tmp");
		list_label.add("gg.solo.usermain.locx");			list_value.add("0");
		list_label.add("gg.solo.usermain.locy");			list_value.add("0");
		list_label.add("gg.solo.usermain.width");			list_value.add("380");
		list_label.add("gg.solo.usermain.height");			list_value.add("200");
		list_label.add("gg.solo.status.locx");				list_value.add("10");
		list_label.add("gg.solo.status.locy");				list_value.add("500");
		list_label.add("gg.solo.status.width");				list_value.add("780");
		list_label.add("gg.solo.status.height");			list_value.add("140");
		list_label.add("gg.solo.calcwindow.locx");			list_value.add("10");
		list_label.add("gg.solo.calcwindow.locy");			list_value.add("10");
		list_label.add("gg.solo.calcwindow.width");			list_value.add("900");
		list_label.add("gg.solo.calcwindow.height");		list_value.add("600");
		list_label.add("gg.solo.last.filepath");				list_value.add("");
		list_label.add("gg.solo.last.savefilepath");		list_value.add("");
		list_label.add("gg.solo.last.notfounddir");			list_value.add("");
		list_label.add("gg.solo.terminal");					list_value.add("swing");
		// These three labels are added before their values. Each branch below appends the values
		// in the same order (exec, edit, terminal), which keeps both lists aligned.
		list_label.add("gg.solo.exec");			
		list_label.add("gg.solo.program.edit");			
		list_label.add("gg.solo.program.terminal");
		// An os.name containing "windows" in any case, e.g. "Windows 10", selects the Windows
		// tools; anything else gets the xterm, vi and ssh set.
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
			list_value.add("");
			list_value.add("notepad.exe");
			list_value.add("telnet.exe");
		} else {
			list_value.add("xterm -e ");
			list_value.add("vi");
			list_value.add("ssh");
		}
	}
	public String getOriginalProperty(String label) {
		// An unknown label gives indexOf -1, and get then throws IndexOutOfBoundsException; there
		// is no fallback value.
		return original_value.get(original_label.indexOf(label));
	}
	public String getProperty(String label) {
		return list_value.get(list_label.indexOf(label));
	}
	public void setProperty(String label, String value) {
		// Changes only the in-memory list; nothing reaches disk until saveProperties runs, and an
		// unknown label throws as in getProperty.
		list_value.set(list_label.indexOf(label), value);
	}
	public void saveProperties() {
		if (prop_exist==true) {
			// Copies every current value, including unchanged defaults, into the Properties object
			// before storing it.
			for (int i = 0; i < list_label.size(); i++) {
				property.setProperty(list_label.get(i), list_value.get(i));
			}
			// The resource URL is turned into a File, which relies on prop_exist meaning it was
			// not inside a jar. Errors are printed, and the save is skipped.
			try (FileOutputStream out = new FileOutputStream(new File(classloader.getResource(prop_filename).toURI()))) {
				property.store(out, "Client Properties for CloudSynthesis");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//************************
	//* UUIDの取得              *
	//************************
	public String getUUID() {
		return this.uuid;
	}
	
	//************************
	//* log/chkの最終保存場所の設定/参照
	//************************
	public void setLastLogPath(String path) {
		// The last log and chk locations live only in these fields and are not written to the
		// properties file.
		this.lastlogpath = path;
	}
	public String getLastLogPath() {
		return this.lastlogpath;
	}
	public void setLastLogName(String name) {
		this.lastlogname = name;
	}
	public String getLastLogName() {
		return this.lastlogname;
	}
	public void setLastChkPath(String path) {
		this.lastchkpath = path;
	}
	public String getLastChkPath() {
		return this.lastchkpath;
	}
	public void setLastChkName(String name) {
		this.lastchkname = name;
	}
	public String getLastChkName() {
		return this.lastchkname;
	}
	
	
	//－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
	//　セッション（接続）を維持する
	//－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
	public void Connect() {
		
		// 接続先を決定
		String host = null;
		int port = 22;
		
		// The keyword can appear anywhere in the host setting and overrides both host and port.
		if (this.getProperty("gg.solo.ssh.host").indexOf(DRARADEX_OPENSERVER_KEYWORD) != -1) {
			host = DRARADEX_OPENSERVER_HOST;
			port = DRARADEX_OPENSERVER_PORT;
		} else if (this.getProperty("gg.solo.ssh.host").indexOf(":") != -1) {
			// Splits at the first colon: "calc1:2222" gives host "calc1" and port 2222. A
			// non-numeric port throws NumberFormatException out of Connect.
			host = this.getProperty("gg.solo.ssh.host").substring(0, this.getProperty("gg.solo.ssh.host").indexOf(":"));
			port = Integer.parseInt(this.getProperty("gg.solo.ssh.host").substring(this.getProperty("gg.solo.ssh.host").indexOf(":") + 1, this.getProperty("gg.solo.ssh.host").length()));
		} else {
			host = this.getProperty("gg.solo.ssh.host");
			port = 22;
		}
		if (DEBUG > 0) System.out.println("Server: " + host + " " + port);
		
		// 接続する
		if (this.getProperty("gg.solo.ssh.authmethod").equals("1")) {
			if (DEBUG > 0) System.out.println("Using ssh authorized key for authentication");
			
			File authkey = new File(this.getProperty("gg.solo.ssh.authkey"));
			if (authkey.exists()) {
				// Returning here skips the password branch, so only one JSchAIO is built per call
				// and it replaces the previous one.
				this.jschaio = new JSchAIO(this.getProperty("gg.solo.ssh.username"), host, port, "", authkey.getAbsolutePath());
				return;
			} else {
				if (DEBUG > 0) System.out.println("however, authorized key not found");
			}
		}
		if (DEBUG > 0) System.out.println("Using password for authentication");
		// The stored password is decrypted only at connect time. The two JSchAIO constructors take
		// their arguments in different orders: here the password comes before host, while above
		// the key path comes last.
		this.jschaio = new JSchAIO(this.getProperty("gg.solo.ssh.username"), AES128.decryptString(this.getProperty("gg.solo.ssh.password")), host, port, "");
	}

}
