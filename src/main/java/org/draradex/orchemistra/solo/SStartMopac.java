/*
 * Queues one MOPAC input on a remote host through the SPrepare parent's SSH connection and watches
 * it until it ends, as its own thread. After checking the connection and that the binary is on the
 * remote path, run copies the local file by scp into a per-UUID working directory. It then submits
 * the run with at, records where the .out log will be, and polls lsof and atq every 30 seconds.
 * When gg.solo.application.direct is not "0", run does nothing after those checks.
 */
package org.draradex.orchemistra.solo;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.Session;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * 
 * 定義済みのMOPAC入力ファイルを間接に計算させるスレッド
 * 
 */

public class SStartMopac extends Thread{
	
	private int debug = 0;					// デバッグ・レベル
	private int status = 0;					// 計算結果
	private String host = null;				// 計算機名
	private int port = 22;					// ポート
	private String command = null;			// 実行されるコマンド
	private String mbin = null;				// 計算を実行するMOPACバイナリ
	private SPrepare parent = null;			// 親オブジェクト
	private File input = null;				// MOPAC入力ファイル
	private Session session = null;			// SSHセッション
	private Channel channel = null;			// SSHチャンネル
	/**
	 * Set by setStop from another thread, and read and reset by the polling loop.
	 */
	private volatile boolean stop = false;
	
	/**
	 * The debug property must parse as an int; any application value other than "mopac2009"
	 * selects the plain mopac binary.
	 */
	public SStartMopac(SPrepare parent, File input){
		this.parent = parent;
		this.input = input;
		
		this.debug = Integer.parseInt(this.parent.getProperty("gg.solo.system.debug"));
		// 計算の種類を確認
		if(this.parent.getProperty("gg.solo.application").equals("mopac2009")){
			this.mbin = "mopac2009";
		} else {
			this.mbin = "mopac";
		}
	}
	
	public String getMbin(){
		return this.mbin;
	}

	public void run(){
		this.stop = false;
		// まずはSSH接続状況を確認
		if(!this.parent.jschaio.isConnected()){
			this.parent.Connect();
		}
		// If Connect did not succeed, run ends here without a message; which exiting 0 below is
		// the test for the binary.
		if(this.parent.jschaio.isConnected()){
			// セッションをコピー
			this.session = this.parent.jschaio.getSession();

			// MOPACの存在確認
			if(parent.jschaio.execcmd("which "+this.mbin)==0){

				// ▼（間接的計算実行のみのため）wdirに置いて実行（＝間接的計算実行）
				if(this.parent.getProperty("gg.solo.application.direct").equals("0")){

					// 作業ディレクトリの作成
					if(this.parent.jschaio.execcmd("mkdir -p "+parent.getProperty("gg.solo.application.wdir")+"/"+parent.getUUID()) == 0){

						// ファイルの転送
						this.parent.jschaio.scpTo(
							this.input.getAbsolutePath(),this.parent.getProperty("gg.solo.application.wdir")+"/"+
							this.parent.getUUID()+"/"+this.input.getName());

						// MOPAC計算実行（at nowコマンドで）
						String atcmd = this.mbin+" "+parent.getProperty("gg.solo.application.wdir")+
							"/"+this.parent.getUUID()+"/"+shellQuote(this.input.getName());
						// The command is quoted once so at receives it whole and runs it detached
						// from this session. at names the job it queues ("job 12 at ...") on standard error.
						this.parent.jschaio.execcmd("echo "+shellQuote(atcmd)+" | at now 2>&1");
						// (?s) lets the pattern cross line breaks, so "job 12 at ..." after any
						// warning yields 12; without a match the text is kept whole.
						String atjob = this.parent.jschaio.getResult().replaceAll("(?s).*job (\\d+) .*", "$1");

						// ログファイルの位置を保存
						this.parent.setLastLogPath(this.parent.getProperty("gg.solo.application.wdir")+"/"+this.parent.getUUID()+"/"+this.input.getName().substring(0,this.input.getName().lastIndexOf("."))+".out");
						this.parent.setLastLogName(this.input.getName().substring(0,this.input.getName().lastIndexOf("."))+".out");
						
						// 取得ボタン、停止ボタン、開始ボタンの有効/無効を切り替え
						this.parent.usermain.setGetButtonEnabled(false);
						this.parent.usermain.setStopButtonEnabled(true);
						this.parent.usermain.setStartButtonEnabled(false);
						
						// breakされるまでループ
						while(true){
							// 状態確認
							if(!this.parent.jschaio.isConnected()){
								this.parent.Connect();
							}
							// 状態確認
							this.command = "/usr/sbin/lsof -c "+this.mbin+" | grep "+this.parent.getUUID();
							this.parent.jschaio.execcmd(this.command);
							// An empty listing is checked against atq, where grep -q exits 0 only
							// if atq printed a line, so a nonzero status means the job has left
							// the queue.
							if(this.parent.jschaio.getResult().equals("")){
								// atq lists the job until it has ended, so a job that has not started yet is waited for
								if(this.parent.jschaio.execcmd("atq "+atjob+" | grep -q .") != 0){
									this.parent.status.setStatus("\u8a08\u7b97\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f\u3002");
									break;
								}
							} else {
								// The second field of the first matching line is the PID.
								this.parent.status.setStatus("\u8a08\u7b97\u306f\u5b9f\u884c\u4e2d\u3067\u3059\u3002(PID: "+this.parent.jschaio.getResult().split("\\s+")[1]+")");
							}
							// 30秒スリープするがストップボタンの影響を受ける
							for(int i = 0; i < 3 && !this.stop; i++){
								this.parent.status.setStatus("\u8a08\u7b97\u72b6\u614b\u78ba\u8a8d\u5f85\u3061\u3067\u3059["+i*10+"\u79d2/30\u79d2]");
								try{
									Thread.sleep(10000);
								} catch(Exception ee){
									ee.printStackTrace();
								}
							}
							// The stop button cuts one wait short, so the job it killed is reported at once
							this.stop = false;
						}
						// 取得ボタン、停止ボタン、開始ボタンの有効/無効を切り替え
						this.parent.usermain.setGetButtonEnabled(true);
						this.parent.usermain.setStopButtonEnabled(false);
						this.parent.usermain.setStartButtonEnabled(true);

					} else {
						// Reached when mkdir -p fails under the working directory; nothing is
						// copied or queued.
						this.parent.status.setStatus("\u30ef\u30fc\u30af\u30c7\u30a3\u30ec\u30af\u30c8\u30ea("+this.parent.getProperty("gg.solo.application.wdir")+")\u3092\u64cd\u4f5c\u3067\u304d\u307e\u305b\u3093\u3002");
						JOptionPane.showMessageDialog(null,"\u30ef\u30fc\u30af\u30c7\u30a3\u30ec\u30af\u30c8\u30ea("+this.parent.getProperty("gg.solo.application.wdir")+")\u3092\u64cd\u4f5c\u3067\u304d\u307e\u305b\u3093\u3002","\u30a8\u30e9\u30fc",JOptionPane.ERROR_MESSAGE);
					}

				}
			} else {
				this.parent.status.setStatus("MOPAC("+this.mbin+")\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
				JOptionPane.showMessageDialog(null,"MOPAC("+this.mbin+")\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002","\u30a8\u30e9\u30fc",JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	/**
	 * Only shortens the current polling wait; the loop clears the flag after each round.
	 */
	public void setStop(){
		this.stop = true;
	}

	private static String shellQuote(String s){
		// Each ' becomes '\'' inside single quotes, so it's becomes 'it'\''s'.
		return "'"+s.replace("'", "'\\''")+"'";
	}
	
}
