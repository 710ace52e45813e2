/*
 * Runs one Gaussian input on a remote host over the SSH connection held by the SPrepare parent, as
 * its own thread. run first makes sure the connection is up and that the chosen binary is on the
 * remote path. When gg.solo.application.direct is "0", it writes the input into a per-UUID working
 * directory, queues it with at, and polls lsof and atq every 30 seconds until the job is gone.
 * Otherwise it pipes the input straight into the binary on an exec channel and streams the output
 * into the calculation window. setStop, called from another thread, only shortens the polling
 * wait.
 */
package org.draradex.orchemistra.solo;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.InputStream;

import javax.swing.JOptionPane;

import org.draradex.orchemistra.filetype.FiletypeGaussian;

/**
 * 
 * 定義済みのGaussian入力ファイルを直接/間接に計算させるスレッド
 * 
 */

public class SStartGaussian extends Thread{
	
	private int debug = 0;					// デバッグ・レベル
	/**
	 * Set only in the direct route: the channel's exit status, or -1 when opening or reading the
	 * channel throws.
	 */
	private int status = 0;					// 計算結果
	private String host = null;				// 計算機名
	private int port = 22;					// ポート
	private String command = null;			// 実行されるコマンド
	private String gbin = null;				// 計算を実行するGaussianバイナリ
	private SPrepare parent = null;			// 親オブジェクト
	private FiletypeGaussian ginput = null;	// Gaussian入力ファイル
	private Session session = null;			// SSHセッション
	private Channel channel = null;			// SSHチャンネル
	/**
	 * Written by setStop on another thread and read by the polling loop, hence volatile; run and
	 * each polling round reset it to false.
	 */
	private volatile boolean stop = false;
	
	/**
	 * The debug property must parse as an int, and any application value other than "g09" selects
	 * g03; the binary name is fixed here for the whole run.
	 */
	public SStartGaussian(SPrepare parent, FiletypeGaussian ginput){
		this.parent = parent;
		this.ginput = ginput;
		this.debug = Integer.parseInt(this.parent.getProperty("gg.solo.system.debug"));
		// 計算の種類を確認
		if(this.parent.getProperty("gg.solo.application").equals("g09")){
			this.gbin = "g09";
		} else {
			this.gbin = "g03";
		}
	}
	
	public String getGbin(){
		return this.gbin;
	}

	public void run(){
		this.stop = false;
		// まずはSSH接続状況を確認
		if(!this.parent.jschaio.isConnected()){
			// Connect is tried once; if the connection is still down, the check below skips all
			// work without a message.
			this.parent.Connect();
		}
		// The session reference is used only by the direct route, which opens its own exec channel
		// on it; which exiting 0 is the test that the binary is on the remote path.
		if(this.parent.jschaio.isConnected()){
			// セッションをコピー
			this.session = this.parent.jschaio.getSession();

			// Gaussianの存在確認
			if(parent.jschaio.execcmd("which "+this.gbin)==0){
				
				// まずは場合分け：一旦計算実行し、直ぐにLogを取得（＝直接的計算実行）or 計算機にジョブを投げておいてから後でLogを取得（＝間接的計算実行）

				// ▼場合分け：wdirに移動して実行（＝間接的計算実行）
				if(this.parent.getProperty("gg.solo.application.direct").equals("0")){
					
					// チェックポイントファイルの定義を確認
					if(!this.ginput.getChk().equals("")){
						this.parent.status.setStatus("\u30a4\u30f3\u30c0\u30a4\u30ec\u30af\u30c8\u65b9\u5f0f\u3067\u306e\u8a08\u7b97\u306e\u305f\u3081\u30c1\u30a7\u30c3\u30af\u30d5\u30a1\u30a4\u30eb\u306e\u5b9a\u7fa9\u3092\u5909\u66f4\u3057\u307e\u3059\u3002");
						this.parent.status.setStatus(this.ginput.getChkOrigPath()+File.separator+this.ginput.getChkWithSuffix()+" => "+this.ginput.getChkWithSuffix());
						// Only the checkpoint's file name is kept, so the queued run writes the
						// checkpoint into the working directory next to the input instead of its
						// original path.
						this.ginput.setChk(this.ginput.getChkWithSuffix());
					}

					// 作業ディレクトリの作成
					if(this.parent.jschaio.execcmd("mkdir -p "+parent.getProperty("gg.solo.application.wdir")+"/"+parent.getUUID()) == 0){

						// ファイルの転送：コマンドでファイルを作成しinputファイルを転送する
						String content = this.ginput.getFileContent();
						// The delimiter is chosen from the content so that no line of the input
						// can end the here-document early; quoting it in the command keeps the
						// shell from expanding $ or backticks inside the input.
						String eot = hereDocDelimiter(content);
						// The delimiter follows the content directly, so it stands on its own line
						// only when the content ends with a line break.
						this.command = "cat <<'"+eot+"' > "+this.parent.getProperty("gg.solo.application.wdir")+"/"+this.parent.getUUID()+"/"+shellQuote(this.ginput.getFileName())+"\n"+content+eot;
						this.parent.jschaio.execcmd(this.command);

						// Gaussian計算実行（at nowコマンドで）
						String atcmd = "cd "+this.parent.getProperty("gg.solo.application.wdir")+"/"+this.parent.getUUID()+"; "+this.gbin+" "+parent.getProperty("gg.solo.application.wdir")+"/"+this.parent.getUUID()+"/"+shellQuote(this.ginput.getFileName());
						// The whole command is quoted once so the pipe to at receives it intact;
						// at runs it detached, so the job survives this thread and the SSH session
						// ending. at names the job it queues ("job 12 at ...") on standard error.
						this.parent.jschaio.execcmd("echo "+shellQuote(atcmd)+" | at now 2>&1");
						// (?s) lets .* cross line breaks, so any warning lines before the job line
						// are dropped and "job 12 at ..." yields 12; without a match the text
						// comes back unchanged.
						String atjob = this.parent.jschaio.getResult().replaceAll("(?s).*job (\\d+) .*", "$1");

						// ログファイルの位置を保存
						this.parent.setLastLogPath(this.parent.getProperty("gg.solo.application.wdir")+"/"+this.parent.getUUID()+"/"+this.ginput.getLogFileName());
						// These paths on the parent tell the later retrieval where the log and
						// checkpoint lie; an empty checkpoint name marks that there is none.
						this.parent.setLastLogName(ginput.getLogFileName());
						
						if(!this.ginput.getChk().equals("")){
							this.parent.setLastChkPath(this.parent.getProperty("gg.solo.application.wdir")+"/"+this.parent.getUUID()+"/"+this.ginput.getChkWithSuffix());
							this.parent.setLastChkName(ginput.getChkWithSuffix());
						} else {
							this.parent.setLastChkName("");
						}
						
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
							this.command = "/usr/sbin/lsof -c "+this.gbin+" | grep "+this.parent.getUUID();
							// lsof -c picks processes whose command begins with the binary name,
							// and grep keeps only lines naming this run's UUID directory, so the
							// header line and other runs of the same binary do not count.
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
								// The second whitespace-separated field of the first matching lsof
								// line is the PID, e.g. "g09 4711 user cwd ..." shows 4711.
								this.parent.status.setStatus("\u8a08\u7b97\u306f\u5b9f\u884c\u4e2d\u3067\u3059\u3002(PID: "+this.parent.jschaio.getResult().split("\\s+")[1]+")");
							}
							// 30秒スリープするがストップボタンの影響を受ける
							for(int i = 0; i < 3 && !this.stop; i++){
								// Three 10-second sleeps make one 30-second round, shown as 0, 10
								// and 20 seconds; the flag is read only between sleeps, so a stop
								// takes effect within 10 seconds.
								this.parent.status.setStatus("\u8a08\u7b97\u72b6\u614b\u78ba\u8a8d\u5f85\u3061\u3067\u3059["+i*10+"\u79d2/30\u79d2]");
								try{
									Thread.sleep(10000);
								} catch(Exception ee){
									// An interrupt is only printed, and the round goes on to its
									// next sleep.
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
						// Reached when mkdir -p fails under the configured working directory;
						// nothing is queued and the buttons are left as they were.
						this.parent.status.setStatus("\u30ef\u30fc\u30af\u30c7\u30a3\u30ec\u30af\u30c8\u30ea("+this.parent.getProperty("gg.solo.application.wdir")+")\u3092\u64cd\u4f5c\u3067\u304d\u307e\u305b\u3093\u3002");
						JOptionPane.showMessageDialog(null,"\u30ef\u30fc\u30af\u30c7\u30a3\u30ec\u30af\u30c8\u30ea("+this.parent.getProperty("gg.solo.application.wdir")+")\u3092\u64cd\u4f5c\u3067\u304d\u307e\u305b\u3093\u3002","\u30a8\u30e9\u30fc",JOptionPane.ERROR_MESSAGE);
					}



				// ▼場合分け：直接Gaussianを実行（＝直接的計算実行）
				} else {
					
					// チェックポイントファイルの定義を確認
					if(!this.ginput.getChk().equals("")){
						this.parent.status.setStatus("\u30c0\u30a4\u30ec\u30af\u30c8\u65b9\u5f0f\u3067\u306e\u8a08\u7b97\u306e\u305f\u3081\u30c1\u30a7\u30c3\u30af\u30d5\u30a1\u30a4\u30eb\u306e\u5b9a\u7fa9\u3092\u524a\u9664\u3057\u307e\u3059\u3002");
						// The direct route has no working directory, so the checkpoint line is
						// removed from the input before it is sent.
						this.ginput.setChk("");
					}

					this.parent.status.setStatus("\u30c0\u30a4\u30ec\u30af\u30c8\u65b9\u5f0f\u3067\u8a08\u7b97\u3092\u5b9f\u65bd\u3057\u307e\u3059\u3002("+this.gbin+" "+this.ginput.getFileName()+")");
					this.parent.calcwindow.setDefaultLogName(this.ginput.getLogFileName());
					this.parent.calcwindow.flush();

					// Gaussianを直接計算
					// コマンドの確定（Note:ヒアドキュメントで用意されたGaussian入力ファイルを渡す）
					String content = this.ginput.getFileContent();
					String eot = hereDocDelimiter(content);
					// Here the here-document feeds the input to the binary's standard input, so no
					// input file is written on the remote host.
					this.command = "cat <<'"+eot+"' | "+this.gbin+"\n"+content+eot;

					// 取得ボタン、停止ボタン、開始ボタンの有効/無効を切り替え
					this.parent.usermain.setGetButtonEnabled(false);
					this.parent.usermain.setStopButtonEnabled(true);
					this.parent.usermain.setStartButtonEnabled(false);

					// execコマンドを実行
					try{
						this.channel = session.openChannel("exec");
						((ChannelExec)this.channel).setCommand(this.command+"\0");
						// The command gets no local standard input; its standard error goes to
						// this process's System.err, which the true flag keeps open when the
						// channel closes.
						this.channel.setInputStream(null);
						((ChannelExec)this.channel).setErrStream(System.err, true);
						InputStream in = this.channel.getInputStream();
						this.channel.connect();
						if(this.debug > 0){
							System.out.print("[EXEC CMD] `"+this.command+"`");
						}
						// 1秒スリープ
						try{
							Thread.sleep(1000);
						}catch(Exception ee){}

						// ログ取得し続ける
						byte[] tmp=new byte[1024];
						while(true){
							// Each pass drains the bytes already buffered, up to 1024 at a time,
							// before testing whether the channel has closed.
							while(in.available()>0){
								int i = in.read(tmp,0,1024);
								if(i<0) break;
								this.parent.calcwindow.append( new String(tmp,0,i) );
							}
							if(channel.isClosed()){
								// The exit status is read only after the channel reports closed,
								// once the remote command has ended.
								this.status = this.channel.getExitStatus();
								if(this.debug > 0){
									System.out.println(" => "+this.channel.getExitStatus()+"(exit)");
								}
								break;
							}
							// The 100 ms pause keeps the loop from spinning while the command
							// runs.
							try{Thread.sleep(100);}catch(Exception ee){}
						}
						this.channel.disconnect();
					}catch(Exception e){
						e.printStackTrace();
						// -1 marks a channel failure rather than an exit status from the remote
						// command; the channel is disconnected if it was opened.
						this.status = -1;
						if(this.channel != null) this.channel.disconnect();
					}
					
					// 停止ボタン、開始ボタンの有効/無効を切り替え
					this.parent.usermain.setStopButtonEnabled(false);
					this.parent.usermain.setStartButtonEnabled(true);
				}
			} else {
				// Reached when which fails; the name shown is the binary chosen in the
				// constructor.
				this.parent.status.setStatus("Gaussian("+this.gbin+")\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
				JOptionPane.showMessageDialog(null,"Gaussian("+this.gbin+")\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002","\u30a8\u30e9\u30fc",JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	/**
	 * Called from another thread; the flag only shortens the current 30-second wait and is cleared
	 * by the next round or the next run.
	 */
	public void setStop(){
		this.stop = true;
	}

	private static String shellQuote(String s){
		// Wraps the text in single quotes and turns each ' into '\'' (close, escaped quote,
		// reopen), so it's becomes 'it'\''s'.
		return "'"+s.replace("'", "'\\''")+"'";
	}

	/**
	 * Starts from _EOT_ and adds an underscore while any whole line of the content equals the
	 * candidate; wrapping the content in line breaks lets its first and last lines be tested too.
	 * An input line _EOT_ gives _EOT__.
	 */
	private static String hereDocDelimiter(String content){
		String d = "_EOT_";
		String text = "\n"+content+"\n";
		while(text.contains("\n"+d+"\n")){
			d = d+"_";
		}
		return d;
	}
	
}
