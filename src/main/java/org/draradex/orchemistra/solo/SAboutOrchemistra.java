/*
 * Shows a fixed-size about window that pairs an icon with an HTML-formatted welcome message and a
 * button that opens the product site in the default browser. The constructor builds and displays
 * the frame at once. The frame is its own button listener, and actionPerformed uses the Desktop
 * captured at construction, so there is no separate setup call.
 */
package org.draradex.orchemistra.solo;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.draradex.orchemistra.VersionInfo;

public class SAboutOrchemistra extends JFrame
implements ActionListener{
	private static final long serialVersionUID = 1L;
	
	SPrepare parent = null;
	Desktop  desktop = null;
	
	/* main message */
	String message = "<html><p style=\"font-size:12px;font-weight:bold;\"><span style=\"color:#cc9900;\">" + 
	                   VersionInfo.APPNAME + "</span> <span style=\"color:#993300;\">SOLO</span>をご利用頂きありがとうございます!!</p>" + 
	                 "<br /><p style=\"font-size:10px;\">" +
	                   "Orche[mi]stra Solo(オーケストラ ソロ)は、小規模な計算機環境で使いやすいようスケジューラの計算投入・取得機能に限定し開発されたOrche[mi]straの機能限定版で、無料でお使いいただけます。<br /><br />" +
	                   "Orche[mi]stra(オーケストラ)は、ユーザに使いやすいウインドウインタフェイスと高性能な計算機資源管理機能を兼ね備えた、スマートなジョブスケジューラです。<br /><br />" +
	                   "Orche[mi]stra Soloを体験されましたら、次は、スマートにジョブスケジューリングを行うことのできるOrche[mi]straの導入を是非ご検討下さい。" + "</p>";
	/*--------------------------*
	 * Constructor
	 *--------------------------*/
	public SAboutOrchemistra(SPrepare obj){
		parent = obj;
		// Desktop.getDesktop throws UnsupportedOperationException on platforms without desktop
		// support, so construction fails there rather than at the button press.
		desktop = Desktop.getDesktop();
		/* Set Title */
		setTitle(VersionInfo.APPNAME_SOLO + " Version." + VersionInfo.VERSION + VersionInfo.VERSUFFIX);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		/* Create Panel */
		JPanel jP = new JPanel();
		jP.setLayout(new BorderLayout());
		JLabel jL_Icon = new JLabel();jL_Icon.setIcon(new ImageIcon("image/music4/png/64x64/3.png"));
		jP.add(jL_Icon,BorderLayout.WEST);
		// Because the text starts with <html>, the label renders it as HTML and wraps the
		// paragraphs to the space the west icon leaves.
		JLabel jL = new JLabel(message);
		jP.add(jL,BorderLayout.CENTER);
		JButton jB = new JButton("Orche[mi]stra紹介サイトへ");jB.addActionListener(this);
		jP.add(jB, BorderLayout.SOUTH);
		// An empty panel in the east slot takes its small preferred size and keeps the text off
		// the right edge.
		JPanel jP2 = new JPanel();jP.add(jP2, BorderLayout.EAST);
		
		/* Put All Objects */
		getContentPane().add(jP);
		setBounds(0,0,520,320);
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(true);
	}
	public void actionPerformed(ActionEvent ev) {
		try {
			// Any failure, such as a malformed URI or no browser being available, is only printed;
			// the window stays open and nothing is shown to the user.
			desktop.browse(new URI(VersionInfo.ORCHEMISTRA_SITE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
