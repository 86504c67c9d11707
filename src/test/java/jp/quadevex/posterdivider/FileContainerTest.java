/*
 * Checks that FileContainer tells PDF, PNG and JPEG apart by their contents and counts their
 * pages, that ImageContainer reads a page's size and accepts only page numbers from 1 to the page
 * count, and that the open dialog's extension check reads only the last dot, in either case.
 */
package jp.quadevex.posterdivider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class FileContainerTest
{
	@Test
	void pdfPngAndJpegAreToldApartWithTheirPagesAndSizes() throws Exception
	{
		// The asserted sizes show the arguments as width, height and page count.
		FileContainer pdf = new FileContainer( TestFiles.pdf( 200, 100, 2 ) );
		assertEquals( Lib.FT_PDF, pdf.getFileType() );
		assertEquals( 2, pdf.getPageCount() );
		ImageContainer page = new ImageContainer( pdf, 2 );
		assertEquals( 2, page.getPageNum() );
		assertEquals( 200, page.getImageWidth(), 0 );
		assertEquals( 100, page.getImageHeight(), 0 );

		FileContainer png = new FileContainer( TestFiles.image( "png", 30, 20 ) );
		assertEquals( Lib.FT_PNG, png.getFileType() );
		// An image counts as one page.
		assertEquals( 1, png.getPageCount() );
		ImageContainer image = new ImageContainer( png, 1 );
		assertEquals( 30, image.getImageWidth(), 0 );
		assertEquals( 20, image.getImageHeight(), 0 );

		assertEquals( Lib.FT_JPEG, new FileContainer( TestFiles.image( "jpg", 30, 20 ) ).getFileType() );
	}

	@Test
	void otherBytesAndPagesOutOfRangeAreRefused() throws Exception
	{
		assertThrows( Exception.class, new Executable()
		{
			// Bytes that are neither a PDF nor an image are refused with some exception.
			public void execute() throws Exception { new FileContainer( "not a pdf".getBytes() ); }
		});
		final FileContainer pdf = new FileContainer( TestFiles.pdf( 200, 100, 2 ) );
		assertThrows( IllegalArgumentException.class, new Executable()
		{
			// Pages count from 1, so 0 and the page count plus one (3 here) are both refused.
			public void execute() throws Exception { new ImageContainer( pdf, 0 ); }
		});
		assertThrows( IllegalArgumentException.class, new Executable()
		{
			public void execute() throws Exception { new ImageContainer( pdf, 3 ); }
		});
	}

	@Test
	void typeFromExtentionTakesTheLastDotWithoutCase()
	{
		// Only the text after the last dot counts, and upper case is accepted. A name with no dot
		// has no type.
		assertEquals( Lib.FT_PDF, Lib.judgeFileTypeFromExtention( new File( "A.tar.PDF" ) ) );
		assertEquals( Lib.FT_PNG, Lib.judgeFileTypeFromExtention( new File( "a.pdf.png" ) ) );
		assertEquals( Lib.FT_NONE, Lib.judgeFileTypeFromExtention( new File( "pdf" ) ) );
		assertEquals( Lib.FT_NONE, Lib.judgeFileTypeFromExtention( new File( "a.txt" ) ) );
	}
}
