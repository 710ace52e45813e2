/*
 * A status log window: a read-only text area in a scroll pane, placed and sized from four
 * gg.solo.status properties. It opens with the application name, start time, OS name and Java
 * version, and gains one line per setStatus call. Closing it only hides it, and it starts hidden.
 */
package org.draradex.orchemistra.solo;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.draradex.orchemistra.VersionInfo;
import org.draradex.orchemistra.util.Now;

public class SStatus extends JFrame{
	
	private SPrepare parent = null;
	private SStatus me = null;

	private JScrollPane jScrollPane = null;
	private JTextArea jTextArea = null;
	
	public SStatus(SPrepare parent){
		this.parent = parent;
		// Kept so the anonymous close listener can reach the frame.
		this.me = this;
		
		this.setIconImage(parent.icon.getImage());
		// Each of the four properties must parse as an int, or construction fails with
		// NumberFormatException.
		this.setBounds(
			Integer.parseInt(this.parent.getProperty("gg.solo.status.locx")),
			Integer.parseInt(this.parent.getProperty("gg.solo.status.locy")),
			Integer.parseInt(this.parent.getProperty("gg.solo.status.width")),
			Integer.parseInt(this.parent.getProperty("gg.solo.status.height"))
		);
		this.setTitle("\u30b9\u30c6\u30fc\u30bf\u30b9\u30e1\u30c3\u30bb\u30fc\u30b8 - "+VersionInfo.APPNAME_SOLO);
		
		// 閉じるボタンでは非表示にするだけ
		this.addWindowListener(
			new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					me.setVisible(false);
				}
			}
		);
		
		// Building the scroll pane also creates the text area that setStatus writes to.
		this.getContentPane().add(this.getJScrollPane());
		this.setVisible(false);
	}
	
	private JScrollPane getJScrollPane(){
		if(this.jScrollPane==null){
			this.jScrollPane = new JScrollPane();
			this.jScrollPane.setViewportView(this.getJTextArea());
		}
		return this.jScrollPane;
	}

	private JTextArea getJTextArea(){
		if(this.jTextArea==null){
			this.jTextArea = new JTextArea();
			this.jTextArea.setFont(new Font("Dialog",Font.PLAIN,10));
			this.jTextArea.setEditable(false);
			this.jTextArea.setText(VersionInfo.APPNAME_SOLO+" starts at "+Now.getNow());
			this.jTextArea.append(" @ "+System.getProperty("os.name")+" (jre:"+System.getProperty("java.version")+")");
		}
		return this.jTextArea;
	}
	
	public void setStatus(String text){
		// Each message goes on a new line after the existing text, and moving the caret to the end
		// scrolls the newest line into view.
		this.jTextArea.append(System.getProperty("line.separator")+text);
		this.jTextArea.setCaretPosition(jTextArea.getText().length());
	}
	
	public static void main(String[] args){
		new SStatus(null);
	}
	
}
