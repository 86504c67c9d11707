/*
 * Drives MainFrame on the event thread as a user would, by typing into a field and pressing Enter,
 * clicking buttons and pressing Output. It reads results from the frame's package-private fields.
 * The dialog text is caught by TestFiles.message, and windows are closed after each test. The
 * assertions compare the shown messages with their keys as text.
 */
package jp.quadevex.posterdivider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfReader;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainFrameTest
{
	@TempDir
	File dir;

	@AfterEach
	void closeFrames() throws Exception
	{
		TestFiles.closeAllFrames();
	}

	private static MainFrame open( final File file ) throws Exception
	{
		// An array carries the frame out of the Runnable.
		final MainFrame[] frame = new MainFrame[1];
		TestFiles.onEdt(new Runnable()
		{
			public void run() { frame[0] = Program.createFrame( file, true ); }
		});
		return frame[0];
	}

	/** Types the text into the field and presses Enter. */
	private static void type( final JTextField field, final String text ) throws Exception
	{
		TestFiles.onEdt(new Runnable()
		{
			public void run()
			{
				field.setText( text );
				// Fires the field's action listeners as Enter would, so
				// numberField_actionPerformed runs.
				field.postActionEvent();
			}
		});
	}

	private static void click( final AbstractButton button ) throws Exception
	{
		TestFiles.onEdt(new Runnable()
		{
			public void run() { button.doClick(); }
		});
	}

	private static String clickOutput( final MainFrame frame ) throws Exception
	{
		return TestFiles.message(new Runnable()
		{
			public void run() { frame.outputButton.doClick(); }
		});
	}

	private static int count( MainFrame frame )
	{
		// The label holds simulateOutputPaperCount's result.
		return Integer.parseInt( frame.outputPaperCountLabel.getText() );
	}

	@Test
	void pdfAndImageAreWrittenToAsManyA4SheetsAsShown() throws Exception
	{
		File pdf = TestFiles.write( dir, "a.pdf", TestFiles.pdf( 200, 100, 1 ) );
		File png = TestFiles.write( dir, "b.png", TestFiles.image( "png", 30, 20 ) );
		for( File file : new File[] { pdf, png } )
		{
			MainFrame frame = open( file );
			// A 500 x 300 mm poster on A4 less 10 mm margins (190 x 277 printable) needs 3 columns
			// and 2 rows, which makes 6.
			type( frame.posterWidthField, "500" );
			type( frame.posterHeightField, "300" );
			File output = new File( frame.outputFileNameField.getText() );
			assertEquals( "Saved '" + output.getPath() + "'", clickOutput( frame ) );
			PdfReader reader = new PdfReader( output.getPath() );
			// The shown count must equal the sheets actually written.
			assertEquals( count( frame ), reader.getNumberOfPages() );
			assertEquals( 6, reader.getNumberOfPages() );
			// The last sheet is still portrait A4, since the paper was not rotated.
			assertEquals( PageSize.A4.getWidth(), reader.getPageSize( 6 ).getWidth(), 0.01 );
			assertEquals( PageSize.A4.getHeight(), reader.getPageSize( 6 ).getHeight(), 0.01 );
		}
	}

	@Test
	void secondPageIsChosenAndAPageOutOfRangeGoesBack() throws Exception
	{
		MainFrame frame = open( TestFiles.write( dir, "a.pdf", TestFiles.pdf( 200, 100, 2 ) ) );
		// A page within range loads.
		type( frame.pageNumField, "2" );
		assertEquals( 2, frame.canvasPreview.getImageContainer().getPageNum() );
		type( frame.pageNumField, "3" );
		// Page 3 of 2 is refused and the field goes back to 2.
		assertEquals( "2", frame.pageNumField.getText() );
		assertEquals( 2, frame.canvasPreview.getImageContainer().getPageNum() );
	}

	@Test
	void aspectRatioPaperAndRotationChangeTheCount() throws Exception
	{
		// The page is 2:1
		MainFrame frame = open( TestFiles.write( dir, "a.pdf", TestFiles.pdf( 200, 100, 1 ) ) );
		// Turns the aspect ratio on. The source rect is the whole 200 x 100 page.
		click( frame.keepAspectRatioCheckBox );
		type( frame.posterHeightField, "395" );
		// 395 * 200 / 100 = 790.
		assertEquals( 790, frame.posterWidthField.getValue(), 0.01 );
		type( frame.posterWidthField, "800" );
		// 800 * 100 / 200 = 400.
		assertEquals( 400, frame.posterHeightField.getValue(), 0.01 );
		// Back to 790 wide and 395 high for the counts below.
		type( frame.posterWidthField, "790" );

		// A preset paper locks its size fields.
		assertFalse( frame.paperWidthField.isEditable() );
		TestFiles.onEdt(new Runnable()
		{
			// Chosen by its shown text.
			public void run() { frame.paperSizeComboBox.setSelectedItem( "Custom" ); }
		});
		assertTrue( frame.paperWidthField.isEditable() );
		type( frame.paperWidthField, "310" );
		type( frame.paperHeightField, "110" );
		type( frame.marginField, "5" );
		// 790 x 395 over 300 x 100 printable: 3 x 4; rotated over 100 x 300: 8 x 2
		assertEquals( 12, count( frame ) );
		// Rotating gives the 8 x 2 layout.
		click( frame.rotatePaperCheckBox );
		assertEquals( 16, count( frame ) );
		// Optimize finds 12 < 16 and turns rotation off.
		click( frame.optimizeButton );
		assertFalse( frame.rotatePaperCheckBox.isSelected() );
		assertEquals( 12, count( frame ) );

		// On a tie Optimize leaves the rotation as it is
		type( frame.paperHeightField, "310" );
		// With square paper both ways give the same count, so this check must survive Optimize.
		click( frame.rotatePaperCheckBox );
		click( frame.optimizeButton );
		assertTrue( frame.rotatePaperCheckBox.isSelected() );
	}

	@Test
	void outputWithNoFileOrAMissingFolderSaysSo() throws Exception
	{
		// A frame with no file loaded.
		MainFrame empty = open( null );
		assertEquals( "No Input Files", clickOutput( empty ) );

		MainFrame frame = open( TestFiles.write( dir, "a.pdf", TestFiles.pdf( 200, 100, 1 ) ) );
		// The folder does not exist, so the output stream cannot be opened.
		String path = new File( dir, "missing/out.pdf" ).getPath();
		TestFiles.onEdt(new Runnable()
		{
			public void run() { frame.outputFileNameField.setText( path ); }
		});
		assertEquals( "Failed Write '" + path + "'", clickOutput( frame ) );
	}

	@Test
	void previewPaintsThePaperGridOverThePoster() throws Exception
	{
		MainFrame frame = open( TestFiles.write( dir, "a.pdf", TestFiles.pdf( 200, 100, 1 ) ) );
		type( frame.posterWidthField, "800" );
		// 800 x 400 keeps the page's 2:1 shape.
		type( frame.posterHeightField, "400" );
		BufferedImage image = new BufferedImage( frame.canvasPreview.getWidth(), frame.canvasPreview.getHeight(),
				BufferedImage.TYPE_INT_RGB );
		// Paints into an off-screen buffer of the preview's size.
		frame.canvasPreview.paint( image.getGraphics() );
		boolean red = false, blue = false;
		// The grid lies on the right half, over the poster
		for( int x = image.getWidth() / 2; x < image.getWidth(); x++ )
		{
			for( int y = 0; y < image.getHeight(); y++ )
			{
				// Only exact colour matches count.
				red |= image.getRGB( x, y ) == Color.RED.getRGB();
				blue |= image.getRGB( x, y ) == Color.BLUE.getRGB();
			}
		}
		assertTrue( red && blue );
	}
}
