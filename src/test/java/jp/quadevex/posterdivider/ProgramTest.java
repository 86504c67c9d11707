/*
 * Checks how Program opens windows: one per file given on the command line, reuse of a window
 * whose file matches by canonical path, the platform's open-files event, and a file that fails to
 * load. Windows are counted through Frame.getFrames, keeping only visible MainFrames.
 */
package jp.quadevex.posterdivider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.apple.eawt.Application;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProgramTest
{
	@TempDir
	File dir;

	@AfterEach
	void closeFrames() throws Exception
	{
		TestFiles.closeAllFrames();
	}

	private static List<String> openTitles()
	{
		List<String> titles = new ArrayList<String>();
		for( Frame f : Frame.getFrames() )
		{
			// Hidden and closed frames are left out.
			if( f instanceof MainFrame && f.isVisible() ) titles.add( f.getTitle() );
		}
		return titles;
	}

	@Test
	void eachFileOnTheCommandLineGetsOneWindow() throws Exception
	{
		String pdf = TestFiles.write( dir, "a.pdf", TestFiles.pdf( 200, 100, 1 ) ).getPath();
		String png = TestFiles.write( dir, "b.png", TestFiles.image( "png", 30, 20 ) ).getPath();
		Program.main( new String[] { pdf, png } );
		// "./a.pdf" has the same canonical path as a.pdf, so no third window opens.
		Program.main( new String[] { new File( dir, "./a.pdf" ).getPath() } );
		// An empty task on the event thread, placed after the starts that main queued.
		TestFiles.onEdt(new Runnable()
		{
			public void run() {}
		});
		assertEquals( Arrays.asList( "a.pdf", "b.png" ), openTitles() );
	}

	@Test
	void openFilesEventBringsUpAnOpenWindowOrOpensANewOne() throws Exception
	{
		final File pdf = TestFiles.write( dir, "a.pdf", TestFiles.pdf( 200, 100, 1 ) );
		final File png = TestFiles.write( dir, "b.png", TestFiles.image( "png", 30, 20 ) );
		TestFiles.onEdt(new Runnable()
		{
			public void run()
			{
				// a.pdf starts in a hidden frame. The event is expected to show that frame and to
				// open a new one for b.png.
				Program.createFrame( pdf, false );
				Mac.setOpenFileHandler();
				Application.getApplication().openFiles( Arrays.asList( pdf, png ) );
			}
		});
		assertEquals( Arrays.asList( "a.pdf", "b.png" ), openTitles() );
	}

	@Test
	void fileThatIsNoPdfOrImageIsNotOpened() throws Exception
	{
		final File bad = TestFiles.write( dir, "bad.pdf", "not a pdf".getBytes() );
		final MainFrame[] frame = new MainFrame[1];
		String message = TestFiles.message(new Runnable()
		{
			// createFrame still returns a frame, and the failure comes out as a message.
			public void run() { frame[0] = Program.createFrame( bad, false ); }
		});
		assertEquals( "Failed Open '" + bad.getPath() + "'", message );
		// openFile returned before setting the file or the title.
		assertNull( frame[0].getFile() );
		assertTrue( frame[0].getTitle().isEmpty() );
	}
}
