/*
 * Builds test inputs in memory (PDFs of a given page size and count, blank RGB images in a given
 * format), writes them into a directory, and drives Swing from the test thread. onEdt runs a step
 * on the event thread and waits for it, message runs an action that shows a dialog and reads that
 * dialog back, and closeAllFrames disposes every frame.
 */
package jp.quadevex.posterdivider;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test data made on the fly, and the Swing steps that the window tests share.
 */
class TestFiles
{
	static byte[] pdf( float width, float height, int pages ) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document( new Rectangle( width, height ) );
		PdfWriter.getInstance( doc, out );
		doc.open();
		for( int i = 1; i <= pages; i++ )
		{
			doc.newPage();
			doc.add( new Paragraph( "page " + i ) );
		}
		doc.close();
		return out.toByteArray();
	}

	static byte[] image( String format, int width, int height ) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO.write returns false when no writer handles the format, which leaves the array
		// empty.
		ImageIO.write( new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB ), format, out );
		return out.toByteArray();
	}

	static File write( File dir, String name, byte[] data ) throws Exception
	{
		File file = new File( dir, name );
		Files.write( file.toPath(), data );
		return file;
	}

	static void onEdt( Runnable action ) throws Exception
	{
		SwingUtilities.invokeAndWait( action );
	}

	/**
	 * Starts the action on the event thread, closes the message dialog that it shows and returns
	 * the message, or null when none comes.
	 */
	static String message( Runnable action ) throws Exception
	{
		// invokeLater is used because a modal dialog blocks its action, so invokeAndWait would
		// never return here.
		SwingUtilities.invokeLater( action );
		// 200 polls of 50 ms give about ten seconds before null is returned.
		for( int i = 0; i < 200; i++ )
		{
			for( final Window w : Window.getWindows() )
			{
				if( w instanceof JDialog && w.isShowing() )
				{
					// This relies on the option pane being the first child of the dialog's content
					// pane.
					JOptionPane pane = (JOptionPane)( (JDialog)w ).getContentPane().getComponent( 0 );
					onEdt(new Runnable()
					{
						public void run() { w.dispose(); }
					});
					// The empty step returns only after the events queued ahead of it, including
					// those from closing the dialog, have run.
					onEdt(new Runnable()
					{
						public void run() {}
					});
					return String.valueOf( pane.getMessage() );
				}
			}
			Thread.sleep( 50 );
		}
		return null;
	}

	static void closeAllFrames() throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				for( Frame f : Frame.getFrames() ) f.dispose();
			}
		});
	}
}
