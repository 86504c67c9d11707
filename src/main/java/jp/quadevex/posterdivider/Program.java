/*
 * Starts the application and keeps track of its windows. Messages for the default locale are
 * loaded once when the class loads. main queues program_start on the Swing event thread, which
 * opens one window per argument, or one empty window if there are none. Frames join the list in
 * createFrame and leave it on windowClosed. openFile uses the list, through getSameFileFrame, to
 * bring forward a window that already shows the file instead of opening it twice.
 */
package jp.quadevex.posterdivider;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class Program
{
	private static Localization localization = new Localization();
	private static ArrayList<MainFrame> frames = new ArrayList<MainFrame>();

	static
	{
		Locale locale = Locale.getDefault();
		localization.addLanguageMessages( locale.getLanguage(), locale.getCountry() );
	}

	public static void main( final String[] args )
	{
		// Set before any Swing work is queued.
		if( Lib.getOS() == Lib.OS_MAC )
		{
			Mac.setUseScreenMenuBar();
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run() { program_start( args ); }
		});
	}

	private static void program_start( String[] args )
	{
		if( Lib.getOS() == Lib.OS_MAC )
		{
			Mac.setOpenFileHandler();
		}
		for( String arg : args )
		{
			// Each argument goes through openFile, so the same file given twice gets one window.
			openFile( new File( arg ) );
		}
		// With no file, one empty window
		if( args.length == 0 )
		{
			createFrame( null, true );
		}
	}

	public static String getMessage( String key )
	{
		return localization.getMessage( key );
	}

	/**
	 * Brings up the frame already showing the file, else opens it in a new frame.
	 */
	public static void openFile( File file )
	{
		MainFrame mf = getSameFileFrame( file );
		if( mf != null )
		{
			mf.setVisible( true );
		}
		else
		{
			createFrame( file, true );
		}
	}

	public static MainFrame createFrame( File file, boolean visible )
	{
		final MainFrame mf = new MainFrame();
		frames.add( mf );
		// A closed frame leaves the list. When the last one is disposed, Swing lets the program end.
		mf.addWindowListener(new WindowAdapter()
		{
			// windowClosed fires on dispose, and DISPOSE_ON_CLOSE makes closing the window dispose
			// it.
			public void windowClosed( WindowEvent e ) { frame_windowClosed( mf ); }
		});
		if( file != null )
		{
			// If the file fails to open, the frame is still returned and shown, empty.
			mf.openFile( file );
		}
		if( visible )
		{
			mf.setVisible( true );
		}
		return mf;
	}

	private static void frame_windowClosed( MainFrame mf )
	{
		frames.remove( mf );
	}

	public static MainFrame getSameFileFrame( File file )
	{
		// Canonical paths let "./a.pdf" and "a.pdf" match. Frames with no file are skipped, and
		// the first match wins.
		String path = Lib.fileGetCanonicalPath( file );
		for( MainFrame mf : frames )
		{
			if( mf.getFile() != null && Lib.fileGetCanonicalPath( mf.getFile() ).equals( path ) )
			{
				return mf;
			}
		}
		return null;
	}
}
