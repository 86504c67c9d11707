/*
 * Checks PdfGenerator. createPoster cuts the source rect into paper-sized sheets, left to right
 * and then top to bottom, and each sheet's size and placement matrix is read back from the written
 * PDF. simulateOutputPaperCount must give the same count, or -1 for settings that can't be
 * printed. Impossible settings and page 0 must be refused. All sizes here are in points, with one
 * margin for all four sides.
 */
package jp.quadevex.posterdivider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class PdfGeneratorTest
{
	private static PdfGenerator.CreatePosterArgs args( float left, float bottom, float right, float top,
			float posterWidth, float posterHeight, float paperWidth, float paperHeight, float margin )
	{
		PdfGenerator.CreatePosterArgs args = new PdfGenerator.CreatePosterArgs();
		args.setSrcRect( left, bottom, right, top );
		args.setPosterSize( posterWidth, posterHeight );
		args.setPaperSize( paperWidth, paperHeight );
		args.setMargin( margin, margin, margin, margin );
		return args;
	}

	private static PdfReader poster( byte[] file, int page, PdfGenerator.CreatePosterArgs args ) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Builds the containers from bytes and reads the poster back from memory.
		PdfGenerator.createPoster( new ImageContainer( new FileContainer( file ), page ), args, out );
		return new PdfReader( out.toByteArray() );
	}

	private static void assertPage( PdfReader reader, int page, float width, float height, String placement )
			throws Exception
	{
		assertEquals( width, reader.getPageSize( page ).getWidth(), 0.01 );
		assertEquals( height, reader.getPageSize( page ).getHeight(), 0.01 );
		// ISO-8859-1 maps each byte to one character, so the content text is matched byte for
		// byte. The placement is a PDF cm operator: scale x, two zeros, scale y, then the x and y
		// shifts.
		String content = new String( reader.getPageContent( page ), "ISO-8859-1" );
		assertTrue( content.contains( placement ), content );
	}

	@Test
	void pdfPageIsDividedLeftToRightThenTopToBottom() throws Exception
	{
		// Source rect 100 x 50 at (50, 20) scaled by 2 and 4; paper 150 x 160 with 10 margins
		// prints 130 x 140, so 2 x 2 sheets.
		PdfReader reader = poster( TestFiles.pdf( 200, 100, 2 ), 2, args( 50, 20, 150, 70, 200, 200, 150, 160, 10 ) );
		assertEquals( 4, reader.getNumberOfPages() );
		// The source rect's top-left corner sits at the first sheet's top-left margin
		assertPage( reader, 1, 150, 160, "2 0 0 4 -90 -130 cm" );
		// Scale is 200 / 100 = 2 and 200 / 50 = 4. Sheet 1 shifts x by 10 - 50 * 2 = -90 and y by
		// (160 - 10) - 70 * 4 = -130. Sheet 2 moves left by the printable width, 130, giving -220.
		assertPage( reader, 2, 150, 160, "2 0 0 4 -220 -130 cm" );
		// Sheet 4, one row down, moves up by the printable height, 140: -130 + 140 = 10.
		assertPage( reader, 4, 150, 160, "2 0 0 4 -220 10 cm" );
	}

	@Test
	void imageIsDividedInTheImagesOwnUnits() throws Exception
	{
		PdfReader reader = poster( TestFiles.image( "png", 40, 20 ), 1, args( 10, 0, 40, 20, 60, 40, 100, 60, 5 ) );
		// 60 x 40 over a printable 90 x 50: 1 x 1 sheet
		assertEquals( 1, reader.getNumberOfPages() );
		// The 40 x 20 image is scaled by 60 / 30 = 2 and 40 / 20 = 2, so it is drawn 80 x 40. x is
		// 5 - 10 * 2 = -15, and y is 60 - 5 - 20 * 2 = 15.
		assertPage( reader, 1, 100, 60, "80 0 0 40 -15 15 cm" );
	}

	@Test
	void simulatedCountMatchesTheDivisionOrIsMinusOne()
	{
		// Same division as the first test: 2 x 2.
		assertEquals( 4, PdfGenerator.simulateOutputPaperCount( args( 0, 0, 100, 50, 200, 200, 150, 160, 10 ) ) );
		// A poster of zero width needs no sheets.
		assertEquals( 0, PdfGenerator.simulateOutputPaperCount( args( 0, 0, 100, 50, 0, 200, 150, 160, 10 ) ) );
		assertEquals( -1, PdfGenerator.simulateOutputPaperCount( args( 0, 0, 100, 50, 200, 200, 150, 160, -1 ) ) );
		// Two 75 margins on paper 150 wide leave no printable width.
		assertEquals( -1, PdfGenerator.simulateOutputPaperCount( args( 0, 0, 100, 50, 200, 200, 150, 160, 75 ) ) );
		// Args with nothing set can't be counted.
		assertEquals( -1, PdfGenerator.simulateOutputPaperCount( new PdfGenerator.CreatePosterArgs() ) );
	}

	@Test
	void impossibleSettingsAreRefused() throws Exception
	{
		// Read directly, so createPosterFromPdf is called without containers.
		final PdfReader pdf = new PdfReader( TestFiles.pdf( 200, 100, 1 ) );
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final PdfGenerator.CreatePosterArgs[] wrong = {
			args( 50, 0, 50, 100, 200, 200, 150, 160, 10 ), // source rect of width 0
			args( 0, 0, 200, 100, 200, 200, 150, 160, -1 ), // negative margin
			args( 0, 0, 200, 100, 200, 200, 150, 160, 75 ), // no printable width
		};
		for( final PdfGenerator.CreatePosterArgs a : wrong )
		{
			assertThrows( IllegalArgumentException.class, new Executable()
			{
				public void execute() { PdfGenerator.createPosterFromPdf( pdf, 1, a, out ); }
			});
		}
		assertThrows( IllegalArgumentException.class, new Executable()
		{
			// Pages count from 1, so 0 is refused.
			public void execute() { PdfGenerator.createPosterFromPdf( pdf, 0, args( 0, 0, 200, 100, 200, 200, 150, 160, 10 ), out ); }
		});
	}
}
