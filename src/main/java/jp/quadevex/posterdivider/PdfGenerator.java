/*
 * Splits one PDF page or image into a grid of paper sheets and writes them as a PDF using iText.
 * CreatePosterArgs holds the source crop rectangle, the target poster size, the paper size and the
 * margins, and every other method reads only from it. The simulate methods turn those values into
 * a sheet count without writing anything. createPoster picks the PDF or image path by file type.
 * Both paths check the arguments, size a Document, count columns and rows, then place the whole
 * scaled source on every sheet, shifted so each sheet shows a different tile.
 */
package jp.quadevex.posterdivider;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.OutputStream;

public class PdfGenerator {

	// simulate
	
	private static int calcPaperCount(float allDocLen, float pageDocRect) {
		// Rounds up so a partial tile still gets its own sheet: 1000 / 400 = 2.5 gives 3. Returns
		// -1 for a negative length, or when margins leave no printable length. A zero length gives
		// 0 sheets.
		if (allDocLen < 0 || pageDocRect <= 0)
			return -1;
		return (int) Math.ceil(allDocLen / pageDocRect);
	}

	/**
	 * 出力PDFのページ数をシミュレート
	 * @return 計算失敗時 -1
	 */
	public static int simulateOutputPaperCount(final CreatePosterArgs args) {
		// Columns times rows, for example 3 x 2 = 6; -1 if either direction fails.
		int countX = simulateOutputPaperCountX(args);
		int countY = simulateOutputPaperCountY(args);

		if (countX < 0 || countY < 0)
			return -1;

		return countX * countY;
	}

	/**
	 * The printable width is the paper width minus both side margins. Example: paper 595, margins
	 * 20 and 20 give 555, so poster 1190 gives 2.14, which rounds up to 3 columns. Unset fields
	 * are -1 and fail the checks below.
	 */
	public static int simulateOutputPaperCountX(final CreatePosterArgs args) {
		float posterWidth = args.getPosterWidth();
		float paperWidth  = args.getPaperWidth();
		float marginLeft  = args.getMarginLeft();
		float marginRight = args.getMarginRight();

		if (posterWidth < 0)
			return -1;
		if (paperWidth < 0)
			return -1;
		if (marginLeft < 0 || marginRight < 0)
			return -1;

		int countX = calcPaperCount(posterWidth,
				paperWidth - marginLeft - marginRight);

		// Also catches calcPaperCount's -1 when the margins use up the whole paper width.
		if (countX < 0)
			return -1;

		return countX;
	}

	/**
	 * Same as the horizontal count, but uses the heights and the top and bottom margins.
	 */
	public static int simulateOutputPaperCountY(final CreatePosterArgs args) {
		float posterHeight = args.getPosterHeight();
		float paperHeight  = args.getPaperHeight();
		float marginTop   = args.getMarginTop();
		float marginBottom = args.getMarginBottom();

		if (posterHeight < 0)
			return -1;
		if (paperHeight < 0)
			return -1;
		if (marginTop < 0 || marginBottom < 0)
			return -1;

		int countY = calcPaperCount(posterHeight, 
				paperHeight - marginTop - marginBottom);

		if (countY < 0)
			return -1;

		return countY;
	}
	
	// from pdf
	
	public static void createPosterFromPdf(PdfReader pdf, int pageNum, final CreatePosterArgs args, OutputStream os) {
		float srcLeft   = args.getSrcLeft();
		float srcBottom = args.getSrcBottom();
		// Width and height are derived as right - left and top - bottom, not stored.
		float srcWidth  = args.getSrcWidth();
		float srcHeight = args.getSrcHeight();
		float posterWidth  = args.getPosterWidth();
		float posterHeight = args.getPosterHeight();
		float paperWidth = args.getPaperWidth();
		float paperHeight = args.getPaperHeight();
		float marginLeft = args.getMarginLeft();
		float marginTop  = args.getMarginTop();
		float marginRight  = args.getMarginRight();
		float marginBottom = args.getMarginBottom();

		if (pdf == null)
			throw new NullPointerException();

		// Page numbers start at 1, so valid values are 1 to getNumberOfPages().
		if (pageNum <= 0 || pageNum > pdf.getNumberOfPages()) 
			throw new IllegalArgumentException();

		if (os == null)
			throw new NullPointerException();

		// The source size must be positive because it is the divisor of the scale. A zero poster
		// size passes and gives 0 tiles, so the loops add no page.
		if (srcWidth  <= 0 || srcHeight  <= 0)
			throw new IllegalArgumentException();
		if (posterWidth  < 0 || posterHeight  < 0)
			throw new IllegalArgumentException();
		if (paperWidth < 0 || paperHeight < 0)
			throw new IllegalArgumentException();
		if (marginLeft < 0 || marginTop < 0 ||
		    marginRight < 0 || marginBottom < 0)
			throw new IllegalArgumentException();

		// The Document constructor takes margins as left, right, top, bottom, which is not the
		// order of setMargin.
		Document doc = new Document(new Rectangle(paperWidth, paperHeight),
			marginLeft, marginRight, marginTop, marginBottom);
		float paperRectWidth = doc.getPageSize().getWidth();
		float paperRectHeight = doc.getPageSize().getHeight();

		float margin_l = doc.leftMargin();
		float margin_t = doc.topMargin();
		float margin_r = doc.rightMargin();
		float margin_b = doc.bottomMargin();

		// The printable area of one sheet. It is also the distance the content shifts between
		// neighbouring tiles.
		float docRectWidth = paperRectWidth - margin_l - margin_r;
		float docRectHeight = paperRectHeight - margin_t - margin_b;

		// number of pages
		int countX = calcPaperCount(posterWidth, docRectWidth);
		int countY = calcPaperCount(posterHeight, docRectHeight);

		// A -1 here means the margins leave no printable space on the paper.
		if (countX < 0 || countY < 0)
			throw new IllegalArgumentException();

		// open writer
		// should be called before document.open()
		PdfWriter pdfWriter;
		try {
			// The exception is replaced by a RuntimeException that carries no cause.
			pdfWriter = PdfWriter.getInstance(doc, os);
		} catch (Exception e) {
			throw new RuntimeException();
		}

		// open document
		doc.open();
		
		// set pdf template
		// should be after writer.getInstance()
		PdfImportedPage template = pdfWriter.getImportedPage(pdf, pageNum);
		
		// Converts source units to poster units. Example: a source 595 wide drawn as a 1190-wide
		// poster gives scale 2.0.
		float scaleX = posterWidth / srcWidth;
		float scaleY = posterHeight / srcHeight;

		// Subtracting the scaled srcLeft moves the crop's left edge, not the source origin, onto
		// the left margin.
		float left0 = margin_l - srcLeft * scaleX;
		// PDF y grows upward, so this is the y of the source's scaled bottom. It puts the poster's
		// top edge on the first row's top margin. Example: paper 842, margins 20 and 20, poster
		// 1600, srcBottom 0 gives -778. Row 0 then shows poster y 798 to 1600, and after adding
		// the printable height of 802, row 1 sits at 24 and shows the lower part.
		float top = paperRectHeight - margin_t - posterHeight - srcBottom * scaleY;
		// Pages come out row by row, starting with the top row and going left to right within each
		// row.
		for (int row = 0; row < countY; ++row) {
			float left = left0;

			for (int col = 0; col < countX; ++col) {
				// Each tile starts on a fresh page, including the first one after open.
				doc.newPage();

				// The matrix (scaleX, 0, 0, scaleY, left, top) scales the imported page and then
				// translates it. The same template is reused on every sheet.
				pdfWriter.getDirectContent()
					.addTemplate(template, scaleX, 0, 0, scaleY, left, top);

				// Moving the content left by one printable width brings the next column's part
				// into view.
				left -= docRectWidth;
			}

			// Raising the content by one printable height brings the next lower part of the poster
			// into view.
			top += docRectHeight;
		}

		// The document is closed first so its last page is finished before the writer is closed.
		doc.close();
		pdfWriter.close();
	}
	
	// from image (jpeg, png, ...)
	
	public static void createPosterFromImage(Image image, final CreatePosterArgs args, OutputStream os) {
		// Mirrors createPosterFromPdf, except that the source is an Image with no page number.
		float srcLeft   = args.getSrcLeft();
		float srcBottom = args.getSrcBottom();
		float srcWidth  = args.getSrcWidth();
		float srcHeight = args.getSrcHeight();
		float posterWidth  = args.getPosterWidth();
		float posterHeight = args.getPosterHeight();
		float paperWidth = args.getPaperWidth();
		float paperHeight = args.getPaperHeight();
		float marginLeft = args.getMarginLeft();
		float marginTop  = args.getMarginTop();
		float marginRight  = args.getMarginRight();
		float marginBottom = args.getMarginBottom();

		if (image == null)
			throw new NullPointerException();
		if (os == null)
			throw new NullPointerException();

		if (srcWidth  <= 0 || srcHeight  <= 0)
			throw new IllegalArgumentException();
		if (posterWidth  < 0 || posterHeight  < 0)
			throw new IllegalArgumentException();
		if (paperWidth < 0 || paperHeight < 0)
			throw new IllegalArgumentException();
		if (marginLeft < 0 || marginTop < 0 ||
		    marginRight < 0 || marginBottom < 0)
			throw new IllegalArgumentException();

		Document doc = new Document(new Rectangle(paperWidth, paperHeight),
			marginLeft, marginRight, marginTop, marginBottom);
		float paperRectWidth = doc.getPageSize().getWidth();
		float paperRectHeight = doc.getPageSize().getHeight();

		float margin_l = doc.leftMargin();
		float margin_t = doc.topMargin();
		float margin_r = doc.rightMargin();
		float margin_b = doc.bottomMargin();

		float docRectWidth = paperRectWidth - margin_l - margin_r;
		float docRectHeight = paperRectHeight - margin_t - margin_b;

		// number of pages
		int countX = calcPaperCount(posterWidth, docRectWidth);
		int countY = calcPaperCount(posterHeight, docRectHeight);

		if (countX < 0 || countY < 0)
			throw new IllegalArgumentException();

		// open writer
		// should be called before document.open()
		PdfWriter pdfWriter;
		try {
			pdfWriter = PdfWriter.getInstance(doc, os);
		} catch (Exception e) {
			throw new RuntimeException();
		}

		// open document
		doc.open();
		
		float scaleX = posterWidth / srcWidth;
		float scaleY = posterHeight / srcHeight;

		float imgWidth = image.getWidth();
		float imgHeight = image.getHeight();
		// addImage scales a unit square, so its matrix needs the final drawn size and not a scale
		// factor. Example: a 400-wide image at scale 2 is drawn 800 wide.
		float objWidth  = scaleX * imgWidth;
		float objHeight = scaleY * imgHeight;

		float left0 = margin_l - srcLeft * scaleX;
		float top = paperRectHeight - margin_t - posterHeight - srcBottom * scaleY;
		for (int row = 0; row < countY; ++row) {
			float left = left0;

			for (int col = 0; col < countX; ++col) {
				doc.newPage();

				try {
					pdfWriter.getDirectContent()
						.addImage(image, objWidth, 0, 0, objHeight, left, top);
				} catch (Exception e) {
					throw new RuntimeException();
				}

				left -= docRectWidth;
			}

			top += docRectHeight;
		}

		doc.close();
		pdfWriter.close();
	}

	// from image container

	public static void createPoster(final ImageContainer image, final CreatePosterArgs args, OutputStream os) {
		// A PDF is read as a page and the image types as images. Any other type returns without
		// writing anything to os.
		switch (image.getFileType()) {
		// pdf
		case Lib.FT_PDF:
			// A page number outside the reader's range ends in IllegalArgumentException.
			createPosterFromPdf(image.getPdf(), image.getPageNum(), args, os);
			break;
		// image formats
		case Lib.FT_BMP:
		case Lib.FT_GIF:
		case Lib.FT_JBIG2:
		case Lib.FT_JPEG:
		case Lib.FT_JPEG2000:
		case Lib.FT_PNG:
		case Lib.FT_TIFF:
		case Lib.FT_WMF:
		case Lib.FT_OTHERIMAGE:
			createPosterFromImage(image.getImage(), args, os);
			break;
		// Unknown file types produce no output at all.
		default:
			break;
		}
	}

	/**
	 * A mutable value holder shared by the simulate and create methods. The constructor sets every
	 * field to -1, which the checks treat as invalid. An unset source rectangle gives width 0,
	 * which creation rejects.
	 */
	public static class CreatePosterArgs {
		// src image properties
		private float srcLeft;
		private float srcBottom;
		private float srcRight;
		private float srcTop;
		// div poster properties
		private float posterWidth;
		private float posterHeight;
		// paper properties
		private float paperWidth;
		private float paperHeight;
		// margin properties
		private float marginLeft;
		private float marginTop;
		private float marginRight;
		private float marginBottom;

		public CreatePosterArgs() {
			srcLeft   = -1;
			srcBottom = -1;
			srcRight  = -1;
			srcTop    = -1;
			posterWidth  = -1;
			posterHeight = -1;
			paperWidth  = -1;
			paperHeight = -1;
			marginLeft  = -1;
			marginTop   = -1;
			marginRight  = -1;
			marginBottom = -1;
		}

		public float getSrcLeft() {
			return srcLeft;
		}
		public void setSrcLeft(float srcLeft) {
			this.srcLeft = srcLeft;
		}
		public float getSrcBottom() {
			return srcBottom;
		}
		public void setSrcBottom(float srcBottom) {
			this.srcBottom = srcBottom;
		}
		public float getSrcRight() {
			return srcRight;
		}
		public void setSrcRight(float srcRight) {
			this.srcRight = srcRight;
		}
		public float getSrcTop() {
			return srcTop;
		}
		public void setSrcTop(float srcTop) {
			this.srcTop = srcTop;
		}
		public float getSrcWidth() {
			// Example: left 10 and right 300 give 290. If right lies left of left the result is
			// negative, and creation rejects it.
			return srcRight - srcLeft;
		}
		public float getSrcHeight() {
			return srcTop - srcBottom;
		}
		public float getPosterWidth() {
			return posterWidth;
		}
		public void setPosterWidth(float posterWidth) {
			this.posterWidth = posterWidth;
		}
		public float getPosterHeight() {
			return posterHeight;
		}
		public void setPosterHeight(float posterHeight) {
			this.posterHeight = posterHeight;
		}
		public float getPaperWidth() {
			return paperWidth;
		}
		public void setPaperWidth(float paperWidth) {
			this.paperWidth = paperWidth;
		}
		public float getPaperHeight() {
			return paperHeight;
		}
		public void setPaperHeight(float paperHeight) {
			this.paperHeight = paperHeight;
		}
		public float getMarginLeft() {
			return marginLeft;
		}
		public void setMarginLeft(float marginLeft) {
			this.marginLeft = marginLeft;
		}
		public float getMarginTop() {
			return marginTop;
		}
		public void setMarginTop(float marginTop) {
			this.marginTop = marginTop;
		}
		public float getMarginRight() {
			return marginRight;
		}
		public void setMarginRight(float marginRight) {
			this.marginRight = marginRight;
		}
		public float getMarginBottom() {
			return marginBottom;
		}
		public void setMarginBottom(float marginBottom) {
			this.marginBottom = marginBottom;
		}

		/**
		 * The rectangle is in the source's own units, with y increasing upward as in an iText
		 * Rectangle.
		 */
		public void setSrcRect(float left, float bottom, float right, float top) {
			srcLeft   = left;
			srcBottom = bottom;
			srcRight  = right;
			srcTop    = top;
		}
		public void setSrcRect(Rectangle rect) {
			setSrcRect(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
		}
		public void setPosterSize(float width, float height) {
			posterWidth  = width;
			posterHeight = height;
		}
		/**
		 * Only the rectangle's width and height are used; its position is ignored.
		 */
		public void setPosterSize(Rectangle rect) {
			setPosterSize(rect.getWidth(), rect.getHeight());
		}
		public void setPaperSize(float width, float height) {
			paperWidth  = width;
			paperHeight = height;
		}
		public void setPaperSize(Rectangle rect) {
			setPaperSize(rect.getWidth(), rect.getHeight());
		}
		/**
		 * The order here is left, top, right, bottom.
		 */
		public void setMargin(float left, float top, float right, float bottom) {
			marginLeft   = left;
			marginTop    = top;
			marginRight  = right;
			marginBottom = bottom;
		}
	}
}
