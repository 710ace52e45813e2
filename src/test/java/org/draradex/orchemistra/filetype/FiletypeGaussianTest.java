/*
 * Tests how FiletypeGaussian reads a Gaussian input file and rebuilds its text. read writes the
 * given content to a new file in a temporary folder and parses it. Each test then checks the
 * validity flag, the %chk parts, the route and the rebuilt file content.
 */
package org.draradex.orchemistra.filetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading and rebuilding Gaussian input
 */
public class FiletypeGaussianTest {

	/**
	 * A new empty folder is made for each test and deleted after it, so file names such as a.gjf
	 * never clash between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	FiletypeGaussian read(String name, String content) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return new FiletypeGaussian(file);
	}

	@Test
	public void genuineInputNeedsRouteTitleAndChargeSeparatedByBlankLinesInEveryBlock() throws Exception {
		// Route, title and charge lines separated by blank lines make the file genuine. The text
		// may begin with a blank line.
		assertTrue(read("a.gjf", "\n#p HF/STO-3G\n\ntitle\n\n0 1\nH 0 0 0\n\nH 0 0 0.7\n\n").isgenuine());
		assertFalse(read("b.gjf", "just a note\n").isgenuine());
		// The first block is complete, but the Link1 block stops after its title. One incomplete
		// block makes the whole file not genuine.
		assertFalse(read("c.gjf", "#p HF\n\nt\n\n0 1\nH 0 0 0\n\n--Link1--\n#p HF Guess=Read\n\nt2\n").isgenuine());
		// a line that stops the reading: charge with no spin, a known % key with no value
		assertFalse(read("d.gjf", "#p HF\n\nt\n\n0\nH 0 0 0\n\n").isgenuine());
		assertFalse(read("e.gjf", "%Mem\n#p HF\n\nt\n\n0 1\nH 0 0 0\n\n").isgenuine());
	}

	@Test
	public void chkIsSplitIntoItsFileNameAndOriginalPath() throws Exception {
		// The %chk value is split at the last separator: the bare name, the name with .chk added,
		// and the directory kept as the original path. The log name here is water.log even though
		// the input file is water.b.gjf.
		FiletypeGaussian g = read("water.b.gjf", "%chk=/home/u/water\n%Mem=1GB\n#p HF\n\nt\n\n0 1\nO\n\n");
		assertEquals("water", g.getChk());
		assertEquals("water.chk", g.getChkWithSuffix());
		assertEquals("/home/u", g.getChkOrigPath());
		assertEquals("water.log", g.getLogFileName());

		// Backslash paths and the spelling %Chk are handled too. A suffix already present, even in
		// upper case as .CHK, is kept and not doubled.
		g = read("w.gjf", "%Chk=C:\\calc\\water.CHK\n#p HF\n\nt\n\n0 1\nO\n\n");
		assertEquals("water.CHK", g.getChkWithSuffix());
		assertEquals("C:\\calc", g.getChkOrigPath());
		// When %Chk has no directory, the original path is the input file's own folder. When there
		// is no %chk line at all, the name is empty.
		assertEquals(tmp.getRoot().getPath(), read("x.gjf", "%Chk=water\n#p HF\n\nt\n\n0 1\nO\n\n").getChkOrigPath());
		assertEquals("", read("y.gjf", "#p HF\n\nt\n\n0 1\nO\n\n").getChk());
	}

	@Test
	public void fileContentRebuildsEachLink1Block() throws Exception {
		// The route runs over two lines and the title is empty, yet the blank lines still separate
		// route, title and charge in both blocks.
		FiletypeGaussian g = read("opt.gjf", "%NProcShared=4\n%Chk=/tmp/opt\n%Kjob L301\n#p B3LYP/6-31G*\n Opt\n\n\n\n-1 2\nO 0 0 0\n\n"
				+ "--Link1--\n%Chk=/tmp/opt\n#p Freq Geom=Check\n\nfreq\n\n0 1\n\n");
		assertEquals(2, g.getNumLink1());
		assertTrue(g.isgenuine());
		// getSharp returns the route without its leading # and keeps the inner line break.
		assertEquals("p B3LYP/6-31G*\n Opt", g.getSharp(0));
		g.setChk(g.getChkWithSuffix());
		// The rebuilt text puts %Chk first in each block, keeps the other % lines in their order,
		// fills the empty title with "No title", and uses the name given to setChk in both blocks.
		assertEquals("%Chk=opt.chk\n%NProcShared=4\n%Kjob L301\n#p B3LYP/6-31G*\n Opt\n\nNo title\n\n-1 2\nO 0 0 0\n\n"
				+ "--Link1--\n%Chk=opt.chk\n#p Freq Geom=Check\n\nfreq\n\n0 1\n\n", g.getFileContent());
	}
}
