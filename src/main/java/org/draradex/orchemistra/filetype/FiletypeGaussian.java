package org.draradex.orchemistra.filetype;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A class to deal with Gaussian input ".gjf" file
 */
public class FiletypeGaussian{
	/** Number of Link1 in this Gaussian file */
	private int num_link1 = 0;
	/** Mark of Link1 */
	private String mark_link1 = "--Link1--";
	
	/** Line feed string */
	private String nl = "\n";
	/** Class object for this Gaussian file */
	private File file;
	
	/** Filename */
	private String f_name = "";
	/** Default Gaussian-form title */
	private String g_title_default = "No title";
	
	/** Array for counting the number of empty rows (per Link1) */
	private List<Integer> emptyrows = null;
	/** (% sign of) gjf-parameter (Mem) */
	private List<String> p_mem = null;
	/** (% sign of) gjf-parameter (Chk) */
	private List<String> p_chk = null;
	/** (% sign of) gjf-parameter (ChkOrigPath) */
	private List<String> p_chk_origpath = null;
	/** (% sign of) gjf-parameter (Rwf) */
	private List<String> p_rwf = null;
	/** (% sign of) gjf-parameter (Int) */
	private List<String> p_int = null;
	/** (% sign of) gjf-parameter (D2E) */
	private List<String> p_d2e = null;
	/** (% sign of) gjf-parameter (NProcShared) */
	private List<String> p_nproc = null;
	/** (% sign of) gjf-parameter (NProcLinda) */
	private List<String> p_nprocl = null;
	/** (% sign of) gjf-parameter (others) */
	private List<String> p_others = null;
	/** (# sign of) gjf-parameter */
	private List<String> sharp = null;
	/** Gaussian-form title */
	private List<String> g_title = null;
	/** Gaussian-form charge */
	private List<String> g_charge = null;
	/** Gaussian-form spin */
	private List<String> g_spin = null;
	/** Gaussian-form body-all (excluding the charge/spin line) */
	private List<String> g_bodyall = null;
	/** The string of orginal gjf file */
	private String g_raw = "";
	/** Whether the gjf file was read to its end without error */
	private boolean g_read = false;
	

	/** --------- Constructor ------------- **/
	/**
	 * Constructor with Filename
	 * @param filename Filename to use (absolute path)
	 */
	public FiletypeGaussian(String filename){
		this(new File(filename));
	}
	/**
	 * Constructor with File object to use
	 * @param file File object
	 */
	public FiletypeGaussian(File file){
		this.file = file;
		int dot = file.getName().indexOf('.');
		// Everything from the first dot is cut, so "a.b.gjf" gives "a", and the log name becomes
		// "a.log".
		f_name = dot >= 0 ? file.getName().substring(0, dot) : file.getName();

		emptyrows = new ArrayList<Integer>();
		p_mem = new ArrayList<String>();
		p_chk = new ArrayList<String>();
		p_chk_origpath = new ArrayList<String>();
		p_rwf = new ArrayList<String>();
		p_int = new ArrayList<String>();
		p_d2e = new ArrayList<String>();
		p_nproc = new ArrayList<String>();
		p_nprocl = new ArrayList<String>();
		p_others = new ArrayList<String>();
		sharp = new ArrayList<String>();

		g_charge = new ArrayList<String>();
		g_spin = new ArrayList<String>();
		g_title = new ArrayList<String>();
		g_bodyall = new ArrayList<String>();
		
		// Parsing runs in the constructor, before any getter or setter is used. After a read error
		// the lists may be partial, and isgenuine() is false.
		_analyze(); // read -> analyze contents
	}
	
	/**
	 * Returns whether or not the gjf contents is genuine
	 * @return Status of genuine
	 */
	public boolean isgenuine(){
		int emptyrows_;
		if(!g_read) return false;
		for(int i=0; i<this.getNumLink1(); i++){
			emptyrows_ = emptyrows.get(i);
			// A block is valid only if it has at least the two blank lines separating route, title
			// and charge/spin. Blank lines inside the body are subtracted again, so they do not
			// count.
			if(emptyrows_ < 2){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns raw string of loaded file
	 * @return Raw string
	 */
	public String getFileRawContent(){
		return g_raw;
	}
	
	/**
	 * Returns the number of Link1 in the gjf file
	 * @return Number of Link1
	 */
	public int getNumLink1(){
		// num_link1 counts marks, so the number of blocks is one more: a file with two marks has 3
		// blocks.
		return num_link1+1;
	}
	
	/**
	 * Returns the stored file contents in form of string
	 * @return File contents
	 */
	public String getFileContent(){
		String content = "";
		for(int i=0; i<this.getNumLink1(); i++){
			// Blocks after the first are preceded by the Link1 mark. Empty parameters are left
			// out, and %ChkOrigPath is never written back.
			if(i>0) content += mark_link1+nl;
			if(!p_mem.get(i).equals(""))    content += "%Mem="+p_mem.get(i)+nl;
			if(!p_chk.get(i).equals(""))    content += "%Chk="+p_chk.get(i)+nl;
			if(!p_rwf.get(i).equals(""))    content += "%Rwf="+p_rwf.get(i)+nl;
			if(!p_int.get(i).equals(""))    content += "%Int="+p_int.get(i)+nl;
			if(!p_d2e.get(i).equals(""))    content += "%D2E="+p_d2e.get(i)+nl;
			if(!p_nproc.get(i).equals(""))  content += "%NProcShared="+p_nproc.get(i)+nl;
			if(!p_nprocl.get(i).equals("")) content += "%NProcLinda="+p_nprocl.get(i)+nl;
			if(!p_others.get(i).equals(""))content += p_others.get(i);
			
			content += "#"+sharp.get(i)+nl;
			content += nl;
			// An empty title is replaced by a default, since the blank lines around it must keep
			// the title/body structure intact.
			if(g_title.get(i).equals("")) content += g_title_default+nl;
			else                          content += g_title.get(i)+nl;
			content += nl;
			content += g_charge.get(i)+" "+g_spin.get(i)+nl;
			content += g_bodyall.get(i);
			
			// This makes sure each block ends in a newline before the next mark is appended.
			if(!content.endsWith(nl)) content += nl;
		}
		
		return content;
	}
	
	/**
	 * Sets %Mem value for all Link1
	 * @param mem %Mem value to set
	 */
	public void setMem(String mem){
		for(int i=0; i<this.getNumLink1(); i++){
			setMem(mem,i);
		}
	}
	/**
	 * Sets %Mem value for each Link1
	 * @param mem %Mem value to set
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 */
	public void setMem(String mem, int id_link){
		// id_link must be less than getNumLink1(), otherwise set throws IndexOutOfBoundsException.
		p_mem.set(id_link,mem);
		return;
	}
	/**
	 * Sets %Chk value for Link1
	 * @param chk %Chk value to set
	 */
	public void setChk(String chk){
		for(int i=0; i<this.getNumLink1(); i++){
			setChk(chk,i);
		}
	}
	/**
	 * Sets %Chk value for each Link1
	 * @param chk %Chk value to set
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 */
	public void setChk(String chk, int id_link){
		p_chk.set(id_link,chk);
		return;
	}
	/**
	 * Sets %ChkOrigPath value for Link1
	 * @param chk_origpath %ChkOrigPath value to set
	 */
	public void setChkOrigPath(String chk_origpath){
		for(int i=0; i<this.getNumLink1(); i++){
			setChkOrigPath(chk_origpath,i);
		}
	}
	/**
	 * Sets %ChkOrigPath value for each Link1
	 * @param chk_origpath %ChkOrigPath value to set
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 */
	public void setChkOrigPath(String chk_origpath, int id_link){
		p_chk_origpath.set(id_link,chk_origpath);
		return;
	}	
	/**
	 * Sets %NProcShared value for Link1
	 * @param num %NProcShared value to set (number)
	 */
	public void setNProcShared(int num){
		for(int i=0; i<this.getNumLink1(); i++){
			setNProcShared(num,i);
		}
	}
	/**
	 * Sets %NProcShared value for each Link1
	 * @param num NProcShared value to set (number)
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 */
	public void setNProcShared(int num, int id_link){
		p_nproc.set(id_link,String.valueOf(num));
		return;
	}
	/**
	 * Sets %NProcLinda value for Link1
	 * @param num %NProcLinda value to set (number)
	 */
	public void setNProcLinda(int num){
		for(int i=0; i<this.getNumLink1(); i++){
			setNProcLinda(num,i);
		}
	}
	/**
	 * Sets %NProcLinda value for each Link1
	 * @param num NProcLinda value to set (number)
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 */
	public void setNProcLinda(int num, int id_link){
		p_nprocl.set(id_link,String.valueOf(num));
		return;
	}
	/**
	 * Sets # (gjf-parameter) value for Link1
	 * @param line # (gjf) value to set
	 */
	public void setSharp(String line){
		for(int i=0; i<this.getNumLink1(); i++){
			setSharp(line,i);
		}
	}
	/**
	 * Sets # (gjf-parameter) value for each Link1
	 * @param line # (gjf) value to set
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 */
	public void setSharp(String line, int id_link){
		sharp.set(id_link,line);
		return;
	}
	/**
	 * Sets Filename for the gjf file
	 * @param f_name Filename to use
	 */
	public void setFName(String f_name){
		this.f_name = f_name;
	}
	
	/**
	 * Returns %Mem value of default Link1
	 * @return %Mem value
	 */
	public String getMem(){
		return getMem(0);
	}
	/**
	 * Returns %Mem value
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 * @return %Mem value
	 */
	public String getMem(int id_link){
		return p_mem.get(id_link);
	}
	/**
	 * Returns %Chk value of default Link1
	 * @return %Chk value
	 */
	public String getChk(){
		return getChk(0);
	}
	/**
	 * Returns %Chk value
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 * @return %Chk value
	 */
	public String getChk(int id_link){
		return p_chk.get(id_link);
	}
	/**
	 * Returns %Chk value of default Link1 (with .chk suffix)
	 * @return %Chk value
	 */
	public String getChkWithSuffix(){
		return getChkWithSuffix(0);
	}
	/**
	 * Returns %Chk value (with .chk suffix)
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 * @return %Chk value (with .chk suffix)
	 */
	public String getChkWithSuffix(int id_link){
		// The check is case-insensitive, so "X.CHK" is returned as is and no second suffix is
		// added.
		if(p_chk.get(id_link).toLowerCase().endsWith(".chk")){
			return p_chk.get(id_link);
		}
		return p_chk.get(id_link)+".chk";
	}
	/**
	 * Returns Original path of %Chk -> %ChkOrigPath value of default Link1
	 * @return Original path of %Chk
	 */
	public String getChkOrigPath(){
		return getChkOrigPath(0);
	}
	/**
	 * Returns Original path of %Chk -> %ChkOrigPath value
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 * @return Original path of %Chk
	 */
	public String getChkOrigPath(int id_link){
		return p_chk_origpath.get(id_link);
	}
	
	/**
	 * Returns %NProcShared value of default Link1
	 * @return %NProcShared value (specified number)
	 */
	public String getNProcShared(){
		return getNProcShared(0);
	}
	/**
	 * Returns %NProcShared value
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 * @return %NProcShared value (specified number)
	 */
	public String getNProcShared(int id_link){
		return p_nproc.get(id_link);
	}
	/**
	 * Returns %NProcLinda value of default Link1
	 * @return %NProcLinda value (specified number)
	 */
	public String getNProcLinda(){
		return getNProcLinda(0);
	}
	/**
	 * Returns %NProcLinda value
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 * @return %NProcLinda value (specified number)
	 */
	public String getNProcLinda(int id_link){
		return p_nprocl.get(id_link);
	}
	
	/**
	 * Returns # (gjf) value of default Link1
	 * @return # (gjf) value
	 */
	public String getSharp(){
		return getSharp(0);
	}
	/**
	 * Returns # (gjf) value
	 * @param id_link ID for Link1 (0:default, 1-N:link1)
	 * @return # (gjf) value
	 */
	public String getSharp(int id_link){
		return sharp.get(id_link);
	}
	/**
	 * Returns absolute path to the gjf file
	 * @return Absolute path
	 */
	public String getAbsolutePath(){
		return file.getAbsolutePath();
	}
	/**
	 * Returns only filename field in path to the gjf file
	 * @return Filename field
	 */
	public String getFileName(){
		return file.getName();
	}
	/**
	 * Returns filename that corresponds to the gjf file
	 * @return Filename (-extension)
	 */
	public String getLogFileName(){
		return f_name+".log";
	}
	
	/**
	 * Analyze the gjf file contents
	 */
	private void _analyze(){
		int rows, bodyrows;
		String line;
		boolean insharp = false;
		StringTokenizer token = null;
		
		try(FileReader read = new FileReader(file); BufferedReader buf = new BufferedReader(read)){
			/* --- Grasp contents line by line --- */
			rows = 0;
			// Block 0 is created before reading, so a file with no Link1 marks still has one entry
			// in each list.
			emptyrows.add(0);
			bodyrows = 0;
			p_mem.add("");p_chk.add("");p_chk_origpath.add("");p_rwf.add("");p_int.add("");p_d2e.add("");
			p_nproc.add("");p_nprocl.add("");p_others.add("");
			sharp.add("");
			g_charge.add("0");g_spin.add("1");g_title.add("");g_bodyall.add("");
			// ready() only tells whether input is buffered. The loop relies on it being true until
			// the end of a plain file.
			while(buf.ready()){
				line = buf.readLine(); // get each line
				g_raw += line+nl; // accumulate each line (raw)
				if(line.trim().equals("")){ // check empty rows (trim->remove space/tab characters)
					// An empty line before the body raises the count for the current block, but
					// not on the first line of a block: rows is reset to -1 at a Link1 mark and
					// raised to 0 at the end of that pass, so the next line still counts as the
					// block's first line. Leading blank lines are therefore ignored.
					if(rows>0) emptyrows.set(num_link1,emptyrows.get(num_link1)+1);
					// Once the charge/spin line has been read, the count is lowered again and the
					// blank line is kept in the body. The count stays at 2 or more, so blank lines
					// between geometry and later sections never switch parsing back to the title
					// or header state.
					if(bodyrows>0){
						emptyrows.set(num_link1,emptyrows.get(num_link1) -1);
						bodyrows++;
						g_bodyall.set(num_link1,g_bodyall.get(num_link1)+line+nl);
					}
				}
				// check Link1
				else if(line.trim().toLowerCase().equals(mark_link1.toLowerCase())){
					// -1 so that the increment at the end of this pass leaves rows at 0, and the
					// first line after the mark does not count as a blank separator.
					rows = -1;
					emptyrows.add(0);
					bodyrows = 0;
					num_link1++;
					insharp = false;
					// Every Link1 block gets a full set of entries, so all per-block lists keep
					// the same length, num_link1 + 1. Charge and spin default to "0" and "1" when
					// a block has no charge/spin line.
					p_mem.add("");p_chk.add("");p_chk_origpath.add("");p_rwf.add("");p_int.add("");p_d2e.add("");
					p_nproc.add("");p_nprocl.add("");p_others.add("");
					sharp.add("");
					g_charge.add("0");g_spin.add("1");g_title.add("");g_bodyall.add("");
				}
				else if(emptyrows.get(num_link1)==0 && line.substring(0,1).equals("%")){ // Make sure the sign "%" exists at the beginning part of string, also No Empty rows has yet occured
					_analyze_p(line); // analyze parameters (%)
				}
				else if(emptyrows.get(num_link1)==0 && line.substring(0,1).equals("#")){ // Make sure the sign "#" exists at the beginning part of string, also No Empty rows has yet occured
					sharp.set(num_link1,line.substring(1));
					insharp = true;
				}
				else if(emptyrows.get(num_link1)==0 && insharp){
					sharp.set(num_link1,sharp.get(num_link1)+nl+line);
				}
				else if(emptyrows.get(num_link1)==1){ // Make sure that "only one empty row" exists (upper) -> title
					g_title.set(num_link1,g_title.get(num_link1)+line);
				}
				else if(emptyrows.get(num_link1)>=2){ // Check after the "two" empty rows exist (upper) -> body
					// The first non-empty line after the second blank line must hold at least two
					// tokens, charge then spin. With fewer tokens nextToken throws, and the catch
					// below ends the whole read with the remaining lines unparsed: the file is not
					// genuine.
					if(bodyrows++==0){
						token = new StringTokenizer(line);
						g_charge.set(num_link1,token.nextToken());g_spin.set(num_link1,token.nextToken());
					}else{
						g_bodyall.set(num_link1,g_bodyall.get(num_link1)+line+nl);
					}
				}
				rows++;
			}
			g_read = true;
		}catch(Exception e){
			e.printStackTrace(); // Read/Write error global
		}
	}
	
	/**
	 * Analyze gjf-parameter ("%" symbol lines)
	 * @param line One row including the leading '%' symbol
	 */
	private void _analyze_p(String line){
		String line_1 = null;
		String[] str = null;
		
		line_1 = line.substring(1);
		// A value that itself contains "=" is cut at the second "=". A line with no "=" leaves str
		// with one element, so str[1] throws for the known keys, and the exception reaches the
		// catch in _analyze.
		str = line_1.split("=");
		if(str[0].trim().compareToIgnoreCase("mem")==0){
			p_mem.set(num_link1,str[1].trim());
		}else if(str[0].trim().compareToIgnoreCase("chk")==0){
			p_chk.set(num_link1,str[1].trim());
			// The directory part goes to %ChkOrigPath and only the file name stays in %Chk. A
			// backslash separator is checked before "/". A bare name takes the gjf file's own
			// directory, which may be null for a relative File with no parent.
			if(p_chk.get(num_link1).indexOf("\\")!=-1){
				p_chk_origpath.set(num_link1,p_chk.get(num_link1).substring(0,p_chk.get(num_link1).lastIndexOf("\\")));
				p_chk.set(num_link1,p_chk.get(num_link1).substring(p_chk.get(num_link1).lastIndexOf("\\")+1,p_chk.get(num_link1).length()));
			}else if(p_chk.get(num_link1).indexOf("/")!=-1){
				p_chk_origpath.set(num_link1,p_chk.get(num_link1).substring(0,p_chk.get(num_link1).lastIndexOf("/")));
				p_chk.set(num_link1,p_chk.get(num_link1).substring(p_chk.get(num_link1).lastIndexOf("/")+1,p_chk.get(num_link1).length()));
			}else{
				p_chk_origpath.set(num_link1,file.getParent());
			}
		}else if(str[0].trim().compareToIgnoreCase("rwf")==0){
			p_rwf.set(num_link1,str[1].trim());
		}else if(str[0].trim().compareToIgnoreCase("int")==0){
			p_int.set(num_link1,str[1].trim());
		}else if(str[0].trim().compareToIgnoreCase("d2e")==0){
			p_d2e.set(num_link1,str[1].trim());
		}else if(str[0].trim().compareToIgnoreCase("nproc")==0
				|| str[0].trim().compareToIgnoreCase("nprocshared")==0){
			p_nproc.set(num_link1,str[1].trim());
		}else if(str[0].trim().compareToIgnoreCase("nprocl")==0
				|| str[0].trim().compareToIgnoreCase("nproclinda")==0){
			p_nprocl.set(num_link1,str[1].trim());
		}else{
			// Unrecognized lines are stored whole, with their "%" and a trailing newline, so
			// getFileContent can write them back as they were.
			p_others.set(num_link1,p_others.get(num_link1)+line+nl);
		}
	}
}
